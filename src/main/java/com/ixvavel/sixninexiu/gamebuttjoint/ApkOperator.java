/*
 * Installs, updates and uninstalls game APKs through the plugin manager, reporting each outcome as
 * a small integer code that InstallApkTask turns into a toast. The codes are 0 for success, 1 for
 * already installed, -1 when the manager is not connected, -2 for the manager's -100001 result,
 * and -3 for other failures. openApk decides what opening a game means for the given version. It
 * can install a downloaded file, show the install dialog, force an update, or fetch a token and
 * then launch the game's activity.
 */
package com.ixvavel.sixninexiu.gamebuttjoint;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.RemoteException;

import com.dralerio.droidplugin.pm.PluginManager;
import com.dralerio.helper.Log;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.GameFileUtil;
import com.ixvavel.sixninexiu.game.UpdateService;
import com.ixvavel.sixninexiu.game.Version;

import java.io.File;

public class ApkOperator {
	
	public static final int TYPE_START= 1;
	public static final int TYPE_STORE=0;
	/**
	 * Context kept from construction; openApk launches the game with this one, not with its own
	 * context argument.
	 */
	private Context mContext;
	public ApkOperator(Context context) {
		this.mContext=context;
	}
	
	/**
	 * Installs with flag 0, returning 1 without touching the manager when the package is already a
	 * plugin.
	 */
	public int installApk(String packname,String filepath){
		if(!PluginManager.getInstance().isConnected()){
			return -1;
		}
		PackageInfo info=isApkInstall(packname);
		if(null!=info){
			return 1;
		}
		boolean isNeedCopy=false;
		try {
			int result=PluginManager.getInstance().installPackage(filepath, 0);
			// -100001 is the plugin manager's failure code for this install
			if(result==-100001){
				isNeedCopy=true;
			}else if(result<0){
				return -3;
			}else {
				return 0;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return -3;
		}
		// Every other branch above has already returned, so execution only continues when the
		// install returned -100001.
		if(!isNeedCopy){
			return 0;
		}
				
		// InstallApkTask shows -2 as an insufficient permission message.
		return -2;
	}
	
	/**
	 * Same code mapping as installApk, but uses install flag 2 and does not check whether the
	 * package is already installed.
	 */
	public int updataInstallApk(String pakName,String filePath){
		if(!PluginManager.getInstance().isConnected()){
			return -1;
		}
		boolean isNeedCopy=false;
		try {
			int result=PluginManager.getInstance().installPackage(filePath, 2);
			// -100001 is the plugin manager's failure code for this install
			if(result==-100001){
				isNeedCopy=true;
			}else if(result<0){
				return -3;
			}else {
				return 0;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return -3;
		}
		if(!isNeedCopy){
			return 0;
		}
		return -2;
	}
	
	/**
	 * The result of deletePackage is ignored, so 0 means only that the call was made without a
	 * RemoteException.
	 */
	public int uninstallApk(String pkgName){
		if(!PluginManager.getInstance().isConnected()){
			return -1;
		}
		try {
			PluginManager.getInstance().deletePackage(pkgName, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
			return -3;
		}
		return 0;
	}
	
	/**
	 * Returns null both for a package that is not installed and for a RemoteException, so callers
	 * treat a failed query as not installed.
	 */
	private PackageInfo isApkInstall(String pkgName){
		PackageInfo packageInfo=null;
		try {
			packageInfo=PluginManager.getInstance().getPackageInfo(pkgName, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}
	/**
	 * 打开已经下载或下载中的游戏
	 */
	public void openApk(final Context context,final Version version,final String rid){
		if (version==null) {
			ToastUtil.showToast(ZalvoTiaApplication.appContext,"很抱歉，游戏已下线；如有问题，请联系客服");
			return;
		}
		final PackageInfo info = isApkInstall(version.getPackage_name());
		if (null == info) {//处理未安装成功的情况
			Log.i("ApkOperator", "未安装成功");
			// While UpdateService reports a download in progress, only a toast is shown. Otherwise
			// an already downloaded APK is installed in the background, and a missing file leads
			// to the install dialog.
			if (!UpdateService.isDownloading) {
				String apkLocalPath = GameFileUtil.getApkLocalPath(version.getApp_download_url());
				File downloadFile = new File(apkLocalPath);
				if (downloadFile != null && downloadFile.exists()) {
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "正在安装，请稍后再试...");
					InstallApkTask installApkTask = new InstallApkTask(ZalvoTiaApplication.getApkOperator(), version.getPackage_name(), apkLocalPath);
					installApkTask.execute();
				} else {
					GameCenterHelper.installApk(context, version, context.getString(R.string.dialog_title_install,version.getGame_name()),false,1);
				}

			} else {
				Log.i("ApkOperator", "正在下载，请稍后再试...");
				ToastUtil.showToast(ZalvoTiaApplication.appContext,"正在下载，请稍后再试...");
			}
			return;
		}

		// Forces an update only when the flag is 1 and the server's version code is higher. For
		// example, installed 5 and remote 6 updates, while remote 5 goes on to launch.
		if (version.getIs_force_update() == 1 && version.getVersion_code() > info.versionCode) { //如果需要更新正常处理更新逻辑
			DebugLog.infoWithTag("ApkOperator","强制更新");
			// Takes the file name after the last "/" of the download URL and keeps its first five
			// characters. For example, ".../game123.apk" gives "game1", and every file in
			// ZalvoTiaGame starting with that is deleted before the update.
			String urlName = version.getApp_download_url().substring(version.getApp_download_url().lastIndexOf("/")+1);
			String subString = urlName.substring(0,5);
			for (String fileName : FileUtils.listFilesStartingWith(Environment.getExternalStorageDirectory() +"/ZalvoTiaGame", subString)){
				DebugLog.infoWithTag("ApkOperator","删除文件的名称"+fileName);
				File file = new File(Environment.getExternalStorageDirectory() +"/ZalvoTiaGame/"+fileName);
				if (file != null && file.exists()){
					file.delete();
				}
			}
			// Same dialog helper as the not-installed path, but with the update title and a last
			// argument of 2 instead of 1.
			GameCenterHelper.installApk(context,version,context.getString(R.string.dialog_title_update),false,2);
		} else { //正常走登录逻辑
			// The game is launched only from this success callback, after thirdGameAuthorize
			// obtains a token.
			GameCenterHelper.GetTokenCallBack getTokenCallBack = new GameCenterHelper.GetTokenCallBack() {
				@Override
				public void getTokenSuccess(String token) {
					StatisticsUtil.onEvent(context,"90114");
					Log.i("Tag","开始启动游戏");
					ToastUtil.showToast(ZalvoTiaApplication.appContext,
							"正在启动游戏，请稍等...");

					Intent intent = new Intent();
					intent.setComponent(new ComponentName(version.getPackage_name(), version.getLaunch_activity_name()));
					intent.setAction(Intent.ACTION_MAIN);
					// The login extra carries the current user's uid as openid, the new token as
					// session, the game id and the rid passed to openApk.
					intent.putExtra("login","{'openid':'"+ZalvoTiaApplication.currentUser.getUid()+"','session':'"+token+"','gameid':'"
							+version.getGameId()+"','rid':'"+rid+"'}");
					// NEW_TASK lets the activity start from a context that may not be an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);

				}
			};
			GameCenterHelper.thirdGameAuthorize(context, version.getGameId(), "https://api.liveshow.example/game/common/genToken", getTokenCallBack);

		}

	}


}
