package com.ixvavel.sixninexiu.gamebuttjoint;

import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.umeng.socialize.utils.Log;

/**
 * Runs an ApkOperator install or update off the main thread. When it finishes, it maps the
 * returned code to a toast and a log message on the main thread. The mode chosen at construction
 * selects both the operation and the success or failure wording.
 */
public class InstallApkTask extends AsyncTask<Void, Void, String> {

	private ApkOperator mApkOperator;
	private String mPackName;
	private String mApkPath;
	private Dialog mDialog;
	/**
	 * 1 means install; any other value runs the update path and uses the update wording.
	 */
	private int installOrUn=1;
	public InstallApkTask(ApkOperator apkOperator,String packName,String apkPath) {
		mApkOperator=apkOperator;
		mPackName=packName;
		mApkPath=apkPath;
	}

	public InstallApkTask(ApkOperator apkOperator,String packName,String apkPath, int installOrUn) {
		mApkOperator=apkOperator;
		mPackName=packName;
		mApkPath= apkPath;
		this.installOrUn= installOrUn;
	}


	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
		String tips = "";
		switch (Integer.parseInt(result)) {
		case -1:
			tips = "连接失败";
			break;
		case -2:
			tips = "权限不足";
			break;
		case -3:
			if(installOrUn== 1){
				tips = "安装失败";
			}else {
				tips = "更新失败";
			}

			break;
		case 0:
			if(installOrUn== 1){
				tips = "安装成功";
			}else {
				tips = "更新成功";
			}

			break;
		// updataInstallApk never returns 1, so only install mode gets a message here. In update
		// mode the toast text stays empty.
		case 1:
			if(installOrUn== 1){
			tips = "应用已安装";
			}
			break;
		default:
			break;
		}
		
		Log.i("InstallApkTask", tips);

		ToastUtil.showToast(ZalvoTiaApplication.appContext, tips);

	}

	/**
	 * The integer code is turned into a string here and parsed back to an int in onPostExecute.
	 */
	@Override
	protected String doInBackground(Void... params) {

		if(installOrUn== 1){
			return "" + mApkOperator.installApk(mPackName, mApkPath);
		}else {
			return "" + mApkOperator.updataInstallApk(mPackName, mApkPath);
		}
	}
	
}
