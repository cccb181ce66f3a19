/*
 * Turns a tap on a live-room push notification into an activity launch. It reads the notification
 * payload from the broadcast and copies its room fields into one Bundle, together with a stub
 * AnchorInfo built from the same payload. It then picks the target by the "pushAppstatus" extra:
 * "offline" opens MainTabActivity, and anything else opens MBLiveRoomActivity directly.
 */
package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.MbLiveRoomFragment;

public class NotificationClickReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
	    Log.e("NotificationIconService","通知栏消息被点击");
		// While DisplayUtil reports the game app as running, the tap only shows a toast and
		// launches nothing.
		if(DisplayUtil.isGameAppRunning()){
			ToastUtil.showToast(context, "当前游戏正在运行，请先关闭游戏");
			return;
		}
		String pushAppstatus = intent.getStringExtra("pushAppstatus");
		String sn = intent.getStringExtra("sn");
		AnchorNotification anchorNotification = null;
		// A cast or deserialization failure on the "notification" extra is logged and ends the
		// handler without launching anything.
		try {
			anchorNotification = (AnchorNotification) intent.getSerializableExtra("notification");
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.errorWithTag("notification error","anchorNotification get error");
			return;
		}
		Bundle data = new Bundle();
        data.putString("roomId", anchorNotification.getRoomid());//锚点Id
        data.putString("isPlay", anchorNotification.getStatus());//直播状态 1或0
        data.putString("nickname", anchorNotification.getName());//锚点昵称
        data.putInt("roomType", anchorNotification.getRoom_type());
        data.putSerializable("notification", anchorNotification);
        data.putString("sn", sn);
        AnchorInfo tempAnchor = new AnchorInfo();
        tempAnchor.setRid(anchorNotification.getRoomid());
        // The status is parsed into an int only when it is non-empty; a non-numeric status would
        // make Integer.parseInt throw here.
        if (!TextUtils.isEmpty(anchorNotification.getStatus())) {
            tempAnchor.setStatus(Integer.parseInt(anchorNotification.getStatus()));
        }
        // The host image URL fills both the poster field and the 120 head-image field of the stub
        // anchor.
        tempAnchor.setPhonehallposter(anchorNotification.getHostimage());
        tempAnchor.setHeadimage120(anchorNotification.getHostimage());
        data.putSerializable("mb_anchor",tempAnchor);
		// TextUtils.equals is null-safe, so a missing pushAppstatus falls through to the in-app
		// branch.
		if (TextUtils.equals(pushAppstatus, "offline")) {
            Log.e("NotificationIconService","应用外跳转直播间");
		    // app已关闭，点击通知栏先进入MainTabActivity
            Intent mIntent = new Intent(context, MainTabActivity.class);
            // notificationtype tells the targets apart: -1 for the MainTabActivity route, which
            // also receives pushAppstatus, and 0 for the live-room route.
            data.putInt("notificationtype",  -1);
            data.putString("pushAppstatus",  pushAppstatus);
            mIntent.putExtra("bundle", data);
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an Activity;
            // both branches set it.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        } else {
            Log.e("NotificationIconService","应用内直播间跳转直播间");
            // app未退出的情况需要直播间的ACTVITY
            Intent mIntent = new Intent(context, MBLiveRoomActivity.class);
            // The live-room activity receives the fragment class it should host under
            // "CLASSFRAMENT", next to the shared bundle.
            mIntent.putExtra("CLASSFRAMENT", MbLiveRoomFragment.class);
            data.putInt("notificationtype",  0);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("bundle",data);
            context.startActivity(mIntent);
        }
	}

}
