/*
 * Posts and clears one ongoing notification for the live room being watched. Tapping it relaunches
 * the given activity's own class with the room details in a bundle. Both methods use notification
 * id 1, so a new show replaces the previous notification and cancel removes it.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.fragment.MbLiveRoomFragment;

public class NotificationHelper {
	private Activity activity;

	public NotificationHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 *  显示当前正在直播间的Notification
	 */
	@SuppressWarnings("deprecation")
	public void showLiveNotification(AnchorInfo anchor) {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		String contentTitle = "您正在观看" + anchor.getNickname() + "的直播";
		// The intent targets the activity's runtime class with MAIN and LAUNCHER, so a tap returns
		// to that screen; the fragment class and the room bundle travel as extras.
		Intent intent = new Intent(activity, activity.getClass());
		intent.putExtra("CLASSFRAMENT", MbLiveRoomFragment.class);
		Bundle bundle = new Bundle();
		bundle.putString("roomId", anchor.getRid());
		// isplay is stored as a string by concatenation, so readers must use getString, not
		// getInt.
		bundle.putString("isPlay", "" + anchor.getIsplay());
		bundle.putString("nickname", anchor.getNickname());
		bundle.putBoolean("ishome", true);
		bundle.putSerializable("mb_anchor", anchor);
		intent.putExtra("bundle", bundle);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Request code 0 with FLAG_UPDATE_CURRENT means a later call for another anchor reuses the
		// same PendingIntent and replaces its extras, so a tap opens the room from the latest
		// call.
		PendingIntent pendingIntent = PendingIntent.getActivity(activity,
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(activity)
		.setAutoCancel(true)
		.setContentTitle(contentTitle)
		.setContentText("点击返回直播间")
		.setContentIntent(pendingIntent)
		.setSmallIcon(R.drawable.logo)
		.setWhen(System.currentTimeMillis()).getNotification();
		// FLAG_ONGOING_EVENT keeps the entry from being swept away by the user's clear-all, so
		// cancelLiveNotification is needed when leaving the room. The LED is set to blue with a
		// 5000 ms on-time.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;

		nm.notify(1, notification);
	}

	/**
	 *  退出直播间时移除提示Notification
	 */
	public void cancelLiveNotification() {
		// This uses the application context, so it still works after the activity that posted the
		// notification is gone.
		NotificationManager nm = (NotificationManager) ZalvoTiaApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1);
	}

}
