/*
 * Downloads one game APK in the background, shows its progress in a notification and starts
 * installation when it is done. onStartCommand takes the URL, game name, install pattern and
 * version from the intent, prepares the local file through GameFileUtil, then builds the
 * notification and starts DownLoadThread. The thread streams the response to disk and posts
 * DOWNING, DOWN_OK or DOWN_ERROR to a main-thread Handler. The Handler updates the notification,
 * installs or deletes the file, and stops the service. The static isDownloading flag allows one
 * download at a time, and requests arriving while it is set are ignored.
 */
package com.ixvavel.sixninexiu.game;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.gamebuttjoint.GameValue;
import com.ixvavel.sixninexiu.gamebuttjoint.InstallApkTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.ixvavel.sixninexiu.common.util.FileUtils;

/**
 * apk下载更新service
 */
public class UpdateService extends Service {
	private static final int NOTIFICATION_ID = 1000;
	private static final int DOWN_ERROR = 0;
	private static final int DOWN_OK = 1;
	private static final int DOWNING = 2;
	private static final int TIMEOUT = 25 * 1000;
	private Notification notification;
	private NotificationManager notificationManager;
	private RemoteViews contentView;
	public static boolean isDownloading;// 是否正在下载
	private String downUrl; // 下载地址
	private PendingIntent pendingIntent;
	/**
	 * Progress is reported in steps of this many percent, which limits how often the notification
	 * is redrawn.
	 */
	final static private int down_step_custom = 4; // 每次通知栏刷新间隔%比
	private int installPattern;// 安装模式
	private String gameName;// 游戏名称
	private static int appVersion;// 服务器上最新的版本

	// 下载异常0，下载完成1，下载中2，
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_ERROR:// 下载异常0
				Log.i("UpdateService", "下载失败");
				isDownloading = false;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				contentView.setTextViewText(R.id.notificationTitle, gameName + getString(R.string.down_fail));
				notificationManager.notify(R.layout.notification_item, notification);
				// On failure the partial file is deleted, so a later attempt starts from a freshly
				// created empty file.
				File apkFile = new File(GameFileUtil.getApkLocalPath(downUrl));
				if (apkFile != null) {
					apkFile.delete();
				}
				stopSelf();
				break;
			case DOWN_OK:// 下载完成1
				Log.i("UpdateService", "下载完成");
				isDownloading = false;
				File apkfile = new File(GameFileUtil.getApkLocalPath(downUrl));
				if (apkfile != null && apkfile.exists()) {
					Log.i("UpdateService", "下载完成   apk文件存在");
					Uri uri = Uri.fromFile(apkfile);
					Intent installApkIntent = null;
					// Under pattern 0 a tap on the notification opens the system installer on the
					// file. Other patterns attach an empty intent.
					if (installPattern == 0) {
						installApkIntent = new Intent(Intent.ACTION_VIEW);
						installApkIntent.setDataAndType(uri,
								"application/vnd.android.package-archive");
					} else {
						installApkIntent = new Intent();
					}
					pendingIntent = PendingIntent.getActivity(
							UpdateService.this, 1000, installApkIntent, 0);
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.contentIntent = pendingIntent;
					contentView.setTextViewText(R.id.notificationTitle,
							gameName + getString(R.string.down_sucess));
					notificationManager.notify(R.layout.notification_item,
							notification);
					GameFileUtil.isApkDownload = true;
					String localPath = GameFileUtil.getApkLocalPath(downUrl);
					// Pattern 0 starts the installer straight away. Patterns 1 and 2 hand the file
					// to InstallApkTask for the package in GameValue, with 2 passing an extra
					// argument. Any other value starts no install.
					if (installPattern == 0) {
						installApk(UpdateService.this, apkfile);
					} else if (installPattern == 1) {
						new InstallApkTask(ZalvoTiaApplication.getApkOperator(),
								GameValue.GUODONG_APK_PACKNAME, localPath)
								.execute();
					} else if (installPattern == 2) {
						new InstallApkTask(ZalvoTiaApplication.getApkOperator(),
								GameValue.GUODONG_APK_PACKNAME, localPath, 2).execute();
					}
				} else {
					Log.i("UpdateService", "下载完成   apk文件丢失");
					Toast.makeText(getBaseContext(), "文件已丢失，请重新下载!", Toast.LENGTH_SHORT)
							.show();
					// A DOWN_OK with no file is turned into a queued DOWN_ERROR. stopSelf below
					// runs first, but the Handler still processes the error afterwards.
					Message errorMsg = handler.obtainMessage();
					errorMsg.what = DOWN_ERROR;
					handler.sendMessage(errorMsg);

				}
				stopSelf();
				break;

			case DOWNING:
				Log.i("UpdateService", "下载进度" + msg.arg1);
				// arg1 is the stepped percentage from downloadUpdateFile, drawn on a 0 to 100 bar.
				contentView.setTextViewText(R.id.notificationPercent, msg.arg1
						+ "%");
				contentView.setProgressBar(R.id.notificationProgress, 100,
						msg.arg1, false);
				notification.contentView = contentView;
				notificationManager.notify(R.layout.notification_item,
						notification);
				break;
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//解决Service出现空的Intent启动出现空指针
		if(intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// While a download runs, a new start request leaves the current URL, name and pattern
		// untouched.
		if (isDownloading) {
			return super.onStartCommand(intent, flags, startId);
		}
		downUrl = intent.getStringExtra("KeyDownUrl");
		gameName = intent.getStringExtra("KeyGameName");
		installPattern = intent.getIntExtra("installpattern", 0);
		appVersion = intent.getIntExtra("KeyVersion", 0);
		if (!TextUtils.isEmpty(downUrl)) {
			GameFileUtil.createFile(downUrl);
			// createNotification must run before createThread. It returns early once isDownloading
			// is set, and the Handler relies on the notification and contentView that it creates.
			if (GameFileUtil.isCreateFileSucess) {
				createNotification();
				createThread();
			} else {
				Toast.makeText(this, R.string.insert_card, Toast.LENGTH_SHORT)
						.show();
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 安装apk
	 * 
	 * @param mContext
	 * @param file
	 *            apk文件地址
	 */
	public static void installApk(Context mContext, File file) {
		if (file != null && file.exists()) {
			Uri uri = Uri.fromFile(file);
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			mContext.startActivity(installIntent);
		} else {
			Toast.makeText(mContext, "文件已丢失，请重新下载!", Toast.LENGTH_SHORT).show();
		}
	}

	/** 启动线程下载 */
	public void createThread() {
		if (!isDownloading) {
			isDownloading = true;
			DownLoadThread downLoadThread = new DownLoadThread();
			downLoadThread.start();
		}
	}

	/** 创建通知栏 */
	public void createNotification() {
		if (isDownloading) {
			return;
		}
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = gameName + getString(R.string.is_downing);
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		Intent downingIntent = new Intent();
		// The in-progress notification carries the ongoing flag and an empty intent until the
		// Handler switches its flags to auto-cancel.
		notification.contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, downingIntent, 0);
		contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
		
		contentView.setTextViewText(R.id.notificationTitle, gameName + getString(R.string.is_downing));
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = contentView;

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(R.layout.notification_item, notification);
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 * @param saveFilePath
	 */
	public void downloadUpdateFile(String downloadUrl, String saveFilePath) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		HttpURLConnection httpURLConnection = null;
		try {
			int downStep = 0;
			int totalSize;// 文件总大小
			int downloadCount = 0;// 已经下载好的大小

			URL url = new URL(ServerAddress.url(downloadUrl));
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setConnectTimeout(TIMEOUT);
			httpURLConnection.setReadTimeout(TIMEOUT);
			totalSize = httpURLConnection.getContentLength();

			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpURLConnection.getInputStream();
				// 文件输出流
				outputStream = new FileOutputStream(saveFilePath, false);

				byte buffer[] = new byte[1024];
				int readsize = 0;
				while ((readsize = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, readsize);
					downloadCount += readsize;
					// With a step of 4, the first chunk always reports 4. After that, a report is
					// sent only when the real percentage reaches downStep + 4, and each report
					// raises downStep by just 4. E.g. with totalSize 10000, reads reaching 1024
					// and then 2048 bytes report 4 and then 8, although 20% has been written.
					if (downStep != 0
							&& downloadCount * 100 / totalSize
									- down_step_custom < downStep) {
						continue;
					}
					downStep += down_step_custom;
					// 告诉handler更新进度条
					Message updateMsg = handler.obtainMessage();
					updateMsg.what = DOWNING;
					updateMsg.arg1 = downStep;
					handler.sendMessage(updateMsg);
				}
				// The streams are closed before DOWN_OK is posted, so the installer opens a
				// completely written file. The finally block closes them again quietly.
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
				inputStream.close();
				outputStream.close();
				// 告诉主线程下载完成
				Message doneMsg = handler.obtainMessage();
				doneMsg.what = DOWN_OK;
				handler.sendMessage(doneMsg);
			} else {
				Message doneMsg = handler.obtainMessage();
				doneMsg.what = DOWN_ERROR;
				handler.sendMessage(doneMsg);
			}
		} catch (IOException e) {
			Message msg = handler.obtainMessage();
			msg.what = DOWN_ERROR;
			handler.sendMessage(msg);
		} finally {
			FileUtils.closeQuietly(inputStream);
			FileUtils.closeQuietly(outputStream);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}

	private class DownLoadThread extends Thread {
		@Override
		public void run() {
			// The blocking network work runs on this thread. It writes to the same path that
			// createFile prepared in onStartCommand.
			isDownloading = true;
			downloadUpdateFile(downUrl,
					GameFileUtil.getApkLocalPath(downUrl));
		}
	}

}
