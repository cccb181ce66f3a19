/*
 * Shows a system notification that an anchor has gone live, handling one request at a time on the
 * IntentService worker thread. The anchor's host image is fetched through getImageStream, scaled
 * to a banner and placed with the title and body in a custom expanded layout. Tapping broadcasts
 * notification_clicked to NotificationClickReceiver with the same extras. Sound and vibration
 * combine NotifySettingsManager with the notifysound extra. Any exception is caught and logged,
 * and then no notification is shown.
 */
package com.ixvavel.sixninexiu.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.database.NotifySettingsManager;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.common.util.BitmapUtil;
import com.ixvavel.sixninexiu.receiver.NotificationClickReceiver;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NotificationIconService extends IntentService {
	public NotificationIconService() {
		super("NotificationIconService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
			Log.e("NotificationIconService", "NotificationIconService启动");
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			final NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			try {
				Anchor anchor = (Anchor) intent.getSerializableExtra("data");
				String title =intent.getStringExtra("title");
				String content =intent.getStringExtra("body");
				String appstatus = intent.getStringExtra("pushAppstatus");
				String sn = intent.getStringExtra("sn");
				boolean serviceHasSound = intent.getBooleanExtra("notifysound", true);
				// If the data or notification extra is missing, a NullPointerException follows,
				// the catch takes it, and no notification is shown.
				final AnchorNotification anchorNotification = (AnchorNotification) intent.getSerializableExtra("notification");
				Log.e("NotificationIconService", "推送主播信息" + "  主播名称：" + anchorNotification.getName() + "  房间id" + ":" + anchorNotification.getRoomid());
				final int version = android.os.Build.VERSION.SDK_INT;
				Bitmap bmp = null;
				if (version >= Build.VERSION_CODES.JELLY_BEAN) {
					// The banner is the screen width wide and 13/20 of that width high, e.g. 1080
					// x 702 on a screen 1080 pixels wide.
					int height = wm.getDefaultDisplay().getWidth()
							* 13 / 20;// 高度
					int width = wm.getDefaultDisplay().getWidth();// 宽度
					Bitmap bitmap = null;
					 // The bundled default image is used when the host image is empty, when the
					 // request returns no stream, or when decoding yields null.
					 if (TextUtils.isEmpty(anchor.getHostImage())) {
						bitmap = BitmapUtil.decodeResource(this,
								R.drawable.pushanchor_default);
					} else {
						InputStream inputStream = getImageStream(anchor.getHostImage());
						if(inputStream ==null){
							bitmap = BitmapUtil.decodeResource(this,
									R.drawable.pushanchor_default);
						} else{
							bitmap = BitmapUtil.decodeStream(this,
									inputStream);
						}

					}

					if (bitmap == null) {
						bitmap = BitmapUtil.decodeResource(this,
								R.drawable.pushanchor_default);
					}
					bmp = BitmapUtil.scaleBitmap(bitmap, width, height);
				}
				NotifySettingsManager notifySettingsManager = new NotifySettingsManager(getApplicationContext());
				Notification mNotification = null;
				Intent intent2 = new Intent(getApplicationContext(),
						NotificationClickReceiver.class);
				intent2.putExtra("pushAppstatus", appstatus);
				intent2.putExtra("notification", anchorNotification);
				intent2.putExtra("data",  anchor);
				intent2.putExtra("sn", sn);
				intent2.setAction("notification_clicked");
				// The request code and the notification id are the current time modulo 1000000, so
				// ids range from 0 to 999999. Two notifications created in the same millisecond
				// share an id, and the later one replaces the earlier.
				PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), (int) (System.currentTimeMillis()%1000000), intent2, PendingIntent.FLAG_UPDATE_CURRENT);
				if (version >= Build.VERSION_CODES.JELLY_BEAN) {
					RemoteViews contentView = new RemoteViews(getPackageName(),
							R.layout.ns_notification_item);
					contentView.setImageViewBitmap(R.id.anthor_poster_icon, bmp);
					contentView.setTextViewText(R.id.anthor_name, title);
					contentView.setTextViewText(R.id.anthor_describe, content);
					contentView.setTextViewText(R.id.anthor_isplay, "正在开播");
					contentView.setTextViewText(R.id.anthor_time, showTime(anchor.getTime()));
				NotificationCompat.Builder builder =
						new NotificationCompat.Builder(this)
									.setTicker("主播开播")
									.setSmallIcon(R.drawable.ns_logo_push)
									.setContentTitle(title)
									.setContentText(content)
									.setAutoCancel(true)
									.setPriority(NotificationCompat.PRIORITY_MAX);
				mNotification = builder.build();
					// The poster layout is used only as the expanded view; the collapsed view
					// comes from the builder's title and text.
					mNotification.bigContentView=contentView;
					mNotification.contentIntent = contentIntent;
					// Sound plays only when both the user setting and the notifysound extra allow
					// it. Vibration is cleared when either forbids it; otherwise the builder's
					// default stays.
					if (notifySettingsManager.isSound()
							&& serviceHasSound) {
						mNotification.sound = Uri
								.parse("android.resource://com.ixvavel.sixninexiu/2131492864");
					} else {
						mNotification.sound = null;
					}
					if (!notifySettingsManager.isShock()
							|| !serviceHasSound) {
						mNotification.vibrate = null;
					}
					mManager.notify((int) (System.currentTimeMillis()%1000000), mNotification);
				} else if (version > Build.VERSION_CODES.HONEYCOMB) {
					Notification.Builder builder = new Notification.Builder(
							this)
							.setTicker("主播开播").setAutoCancel(true)
							.setContentTitle(title).setContentText(content)
							.setContentIntent(contentIntent)
							.setSmallIcon(R.drawable.logo)
							.setWhen(System.currentTimeMillis())
							.setOngoing(true);
					mNotification = builder.getNotification();
					if (notifySettingsManager.isSound() && serviceHasSound) {
						mNotification.sound = Uri
								.parse("android.resource://com.ixvavel.sixninexiu/2131492864");
					} else {
						mNotification.sound = null;
					}
					if (!notifySettingsManager.isShock() || !serviceHasSound) {
						mNotification.vibrate = null;
					}
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mManager.notify((int) (System.currentTimeMillis()%1000000), mNotification);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("NotificationIconService", "TryCatch_NotificationIconService_bitmaperror");
			}

	}

	/**
	 * time is seconds since the epoch; minute and hour are taken in UTC, shifted by 8 hours and
	 * written as H:mm without padding the hour. Example: 57900 gives minute 5 and hour 16, so the
	 * result is "0:05". A null time fails on unboxing.
	 */
	public String showTime(Long time) {

		long nowmin = (time / 60) % 60;// 得到分钟
		long nowhour = (time / 60 / 60) % 24;// 得到小时

		if (nowmin < 10) {
			return (nowhour + 8) % 24 + ":0" + nowmin;
		}
		return (nowhour + 8) % 24 + ":" + nowmin;
	}

	/**
	 * getInputStream throws on error statuses, so null is returned only for non-200 responses
	 * below 400. The connection stays open for the caller to read the stream.
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(ServerAddress.url(path));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return inStream;
		}
		return null;
	}

	/**
	 * 得到图片字节数组
	 * */
	public byte[] getImage(String path) throws Exception {
		// Same request as getImageStream, but the whole body is read into memory through
		// readStream.
		URL url = new URL(ServerAddress.url(path));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return readStream(inStream);
		}
		return null;
	}

	/**
	 * 读取流
	 * 
	 * @return 字节数组
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1 KB chunks until end of stream, then closes both streams and
		// returns the collected bytes.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

}
