/*
 * Handles GeTui push SDK callbacks: it records the client id and turns JSON push payloads into
 * anchor or activity notifications. onReceiveMessageData parses the payload, reports it, decides
 * from the shared static firstTime whether a sound is allowed, and branches on msgtype. Anchor
 * messages (type 2) are handed to NotificationIconService, and when a user is logged in they are
 * stored and broadcast first. Activity messages (type 3) are posted here directly and, for a
 * logged-in user, also stored. The helper methods below only copy JSON fields into beans, Intent
 * extras or a PendingIntent.
 */
package com.ixvavel.sixninexiu.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ActivityNotification;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.database.NotificationDatabase;
import com.ixvavel.sixninexiu.database.NotifySettingsManager;
import com.ixvavel.sixninexiu.service.NotificationIconService;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GeTuiBroadcastReceiver extends GTIntentService {
    /**
     * Holds the time of the last received push and is shared by all instances. It starts at class
     * load, so a push within ten seconds of loading plays no sound.
     */
    public static long firstTime = System.currentTimeMillis();
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.i("GTIntentService", "onReceiveServicePid -> pid = " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.i("GTIntentService", "onReceiveServicePid -> msg = " + msg);
        byte[] payload = msg.getPayload();
        // Messages without a payload are ignored.
        if (payload != null) {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            try {
                // A payload that is not JSON throws here, so the message is dropped after printing
                // the trace and is never reported. Every message that parses is reported with its
                // sn before any type or settings check.
                JSONObject object = new JSONObject(data);
                Log.i("GTIntentService", "object = " + object);
                //消息类型
                int type = object.optInt("msgtype");
                Log.i("GTIntentService", "type = " + type);
                //消息标题
                String title = object.optString("title");
                //消息内容
                String body = object.optString("body");
                //消息唯一标识 
                String sn = object.optString("sn");
                //上报推送数据
                StatisticsUtil.getInstance().reportPush(0, sn);
                //推送声音间隔时间超过10秒才会播放
                boolean notifysound = false;
                // The gap is measured from the previous push, not the previous sound. Pushes at 0
                // s, 7 s and 14 s all stay silent because firstTime moves to each arrival, while
                // one at 25 s (11 s after the one at 14 s) may sound.
                if (System.currentTimeMillis() - firstTime >= 10*1000) {
                    notifysound = true;
                }
                // This is updated on every parsed push, even when no notification is shown.
                firstTime = System.currentTimeMillis();

                // Both stay false when cacheManager is null, which skips anchor messages entirely
                // and treats activity messages as if no user were logged in.
                boolean isNotifyEnabled = false;
                boolean hasUserBase = false;
                if (ZalvoTiaApplication.cacheManager != null) {
                    isNotifyEnabled = ZalvoTiaApplication.cacheManager.isNotifyEnabled();
                    hasUserBase = ZalvoTiaApplication.cacheManager.hasCurrentUser();
                }

                switch (type) {
                    // Anchor messages need both the live-message setting and the global notify
                    // switch.
                    case 2:// 主播通知
                        NotifySettingsManager manager2 = new NotifySettingsManager(context);
                        if (manager2.isLiveMsg()&&isNotifyEnabled) {
                            AnchorNotification notification = parseAnchorNotification(object);
                            Anchor anchor = this.parseAnchor(object);
                            // A logged-out user gets only the notification built by the service;
                            // nothing is stored or counted.
                            if (!hasUserBase) {
                                Log.i("GeTuiBroadcastReceiver", "ZalvoTiaApplication.currentUser==NULL");
                                startService(context, anchor, title, body, notification, "offline", sn, notifysound);
                            } else {// 登录
                                // The notification is marked unread, counted, saved, added to the
                                // in-memory list and announced on the bus before the service is
                                // started, so the message center can refresh.
                                notification.setClicked("false");
                                ZalvoTiaApplication.unreadAnchorCount++;
                                NotificationDatabase.getInstance(context)
                                        .insertAnchor(notification);
                                ZalvoTiaApplication.anchorNotifications.add(notification);
                                MessageBus.getInstance().post(
                                        "action_refersh_message_center",
                                        Broadcaster.DEFAULT_TYPE, null);
                                startService(context, anchor, title, body, notification, "online", sn, notifysound);
                            }

                        }
                        break;
                    case 3: // type=3表示活动推送
                        // Every activity push reuses notification id 2, so a new one replaces any
                        // earlier one still shown.
                        int notificationId = 2;
                        NotifySettingsManager manager3 = new NotifySettingsManager(context);
                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent intent;
                        // Unlike anchor messages, activity pushes ignore isNotifyEnabled and use
                        // only the sound and vibrate settings.
                        if (!hasUserBase) {// 没有登录
                            ActivityNotification activityNotification = initNotificationManager(
                                    context, title, object);
                            // A tap here opens MainTabActivity with pushOutActivity true and
                            // notificationtype -1.
                            intent = new Intent(context, MainTabActivity.class);
                            // For a logged-out user this bean travels only inside the
                            // PendingIntent and is not saved anywhere.
                            PendingIntent contentIntent = getPendingIntent(context,
                                    intent, true, -1, sn, object, title,
                                    activityNotification);
                            // API 16 and above use the compat builder, the branch below covers API
                            // 12 to 15, and older versions get no notification.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                        .setTicker("活动通知").setSmallIcon(R.drawable.logo).setContentTitle(title)
                                        .setContentText(body).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX);

                                Notification notification = builder.build();
                                notification.contentIntent = contentIntent;
                                // Sound and vibration need both the user setting and at least ten
                                // seconds since the previous push; otherwise they are cleared
                                // explicitly.
                                if (manager3.isSound() && notifysound) {
                                    notification.defaults |= Notification.DEFAULT_SOUND;
                                } else {
                                    notification.sound = null;
                                }
                                if (manager3.isShock() && notifysound) {
                                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                                } else {
                                    notification.vibrate = null;
                                }
                                nm.notify(notificationId, notification);
                            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                // Notification.Builder takes this service as its context, and
                                // getNotification is the older form of build.
                                @SuppressWarnings("deprecation")
                                Notification compat = new Notification.Builder(this)
                                        .setTicker("活动通知")
                                        .setAutoCancel(true).setContentTitle(title)
                                        .setContentText(body)
                                        .setContentIntent(contentIntent)
                                        .setSmallIcon(R.drawable.logo)
                                        .setWhen(System.currentTimeMillis())
                                        .getNotification();
                                // Assigning flags replaces any flags the builder set, leaving
                                // auto-cancel alone.
                                compat.flags = Notification.FLAG_AUTO_CANCEL;
                                if (manager3.isSound() && notifysound) {
                                    compat.defaults |= Notification.DEFAULT_SOUND;
                                } else {
                                    compat.sound = null;
                                }
                                if (manager3.isShock() && notifysound) {
                                    compat.defaults |= Notification.DEFAULT_VIBRATE;
                                } else {
                                    compat.vibrate = null;
                                }
                                nm.notify(notificationId, compat);
                            }

                        } else {
                            // On the logged-in path the bean gets body, time and unread state, is
                            // saved to the database and the list, and the message center is told
                            // to refresh.
                            ActivityNotification notification = initNotificationManager(
                                    context, title, object);
                            notification.setBody(body);
                            notification.setClicked("false");
                            notification.setTime(object.optString("time"));
                            ZalvoTiaApplication.unreadActivityCount++;
                            NotificationDatabase.getInstance(context)
                                    .insertActivity(notification);
                            ZalvoTiaApplication.activityNotifications.add(notification);
                            MessageBus.getInstance().post(
                                    "action_refersh_message_center",
                                    Broadcaster.DEFAULT_TYPE, null);

                            // A tap here opens AdvertiseActivity with pushOutActivity false and
                            // notificationtype 1.
                            intent = new Intent(context, AdvertiseActivity.class);
                            PendingIntent contentIntent = getPendingIntent(context,
                                    intent, false, 1, sn, object, title,
                                    notification);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                        .setTicker("活动通知").setSmallIcon(R.drawable.logo).setContentTitle(title)
                                        .setContentText(body).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX);


                                Notification notification2 = builder.build();
                                notification2.contentIntent = contentIntent;
                                // For logged-in users, sound and vibration follow the settings
                                // alone, and the ten-second gap is not applied.
                                if (manager3.isSound()) {
                                    notification2.defaults |= Notification.DEFAULT_SOUND;
                                } else {
                                    notification2.sound = null;
                                }
                                if (manager3.isShock()) {
                                    notification2.defaults |= Notification.DEFAULT_VIBRATE;
                                } else {
                                    notification2.vibrate = null;
                                }
                                nm.notify(notificationId, notification2);
                            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                @SuppressWarnings("deprecation")
                                Notification compat = new Notification.Builder(this)
                                        .setTicker("活动通知")
                                        .setAutoCancel(true).setContentTitle(title)
                                        .setContentText(body)
                                        .setContentIntent(contentIntent)
                                        .setSmallIcon(R.drawable.logo)
                                        .setWhen(System.currentTimeMillis())
                                        .getNotification();
                                if (manager3.isSound()) {
                                    compat.defaults |= Notification.DEFAULT_SOUND;
                                } else {
                                    compat.sound = null;
                                }
                                if (manager3.isShock()) {
                                    compat.defaults |= Notification.DEFAULT_VIBRATE;
                                } else {
                                    compat.vibrate = null;
                                }

                                nm.notify(notificationId, compat);
                            }

                        }
                        break;

                    // Any other msgtype is only reported.
                    default:
                        break;
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }
    }

    /* (non-Javadoc)
   * @see com.igexin.sdk.GTIntentService#onReceiveClientId(android.content.Context, java.lang.String)
   */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.i("GTIntentService", "onReceiveClientId -> clientid = " + clientId);
        // The client id is kept both in a static application field and in UserConfig.
        ZalvoTiaApplication.pushClientId = clientId;
        UserConfig.getInstance().setCid(clientId);
    }

    /* (non-Javadoc)
     * @see com.igexin.sdk.GTIntentService#onReceiveOnlineState(android.content.Context, boolean)
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.i("GTIntentService", "onReceiveOnlineState -> online = " + online);
    }

    /* (non-Javadoc)
     * @see com.igexin.sdk.GTIntentService#onReceiveCommandResult(android.content.Context, com.igexin.sdk.message.GTCmdMessage)
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.i("GTIntentService", "onReceiveCommandResult -> cmdMessage = " + cmdMessage.toString());
    }

    /**
     * 解析个推返回的数据
     */
    private Anchor parseAnchor(JSONObject object) {
        // Missing keys become empty strings, and a missing time becomes 0.
        Anchor anchor = new Anchor();
        anchor.setNickName(object.optString("nickname"));
        anchor.setRoomId(object.optString("rid"));
        anchor.setIsPlay(object.optString("status"));
        anchor.setAvatar120(object.optString("headimage120"));
        anchor.setWeath(object.optString("wealth"));
        anchor.setAudice(object.optString("usercount"));
        anchor.setHostImage(object.optString("phonehallposter"));
        anchor.setRoomTag(object.optString("video_line"));
        anchor.setUid(object.optString("uid"));
        anchor.setTime(object.optLong("time"));
        return anchor;
    }

    /**
     * 启动通知图标服务
     *
     * @param pushAppStatus 未登录为offline，登录为online
     * @param sn           消息的sn编号
     * @param notifysound     距上次推送是否超过10秒
     */
    private void startService(Context context, Anchor anchor, String title,
                              String body, AnchorNotification notification, String pushAppStatus, String sn,
                              boolean notifysound) {
        // Extras go under fixed keys, including pushAppstatus with a lower-case s, so the service
        // must read them by those exact names. Because anchor and notification are put as extras,
        // their classes have to be Parcelable or Serializable.
        Intent intent = new Intent(context, NotificationIconService.class);
        intent.putExtra("data", anchor);
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        intent.putExtra("notification", notification);
        intent.putExtra("pushAppstatus", pushAppStatus);
        intent.putExtra("sn", sn);
        intent.putExtra("notifysound", notifysound);
        context.startService(intent);
    }

    /**
     * 解析主播通知
     */
    private AnchorNotification parseAnchorNotification(JSONObject object) {
        // Unlike parseAnchor, the avatar comes from headimage rather than headimage120, and time
        // stays a string.
        AnchorNotification notification = new AnchorNotification();
        notification.setName(object.optString("nickname"));
        notification.setRoomid(object.optString("rid"));
        notification.setStatus(object.optString("status"));
        notification.setAvatar(object.optString("headimage"));
        notification.setWealth(object.optString("wealth"));
        notification.setAudice(object.optString("usercount"));
        notification.setHostimage(object.optString("phonehallposter"));
        notification.setRoomtag(object.optString("video_line"));
        notification.setUid(object.optString("uid"));
        notification.setTime(object.optString("time"));
        notification.setTitle(object.optString("title"));
        notification.setBody(object.optString("body"));
        // room_type must be a decimal integer string; a missing or non-numeric value leaves it
        // unset.
        try {
            notification.setRoom_type(Integer.valueOf(object.optString("room_type")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return notification;
    }

    private ActivityNotification initNotificationManager(Context context,
                                                         String title, JSONObject object) {
        // This only builds the bean from title, imageUrl and url; no system notification is
        // touched.
        ActivityNotification activityNotification = new ActivityNotification();
        activityNotification.setTitle(title);
        activityNotification.setImageUrl(object.optString("imageUrl"));
        activityNotification.setUrl(object.optString("url"));
        return activityNotification;
    }

    /**
     * 获取PendingIntent对象
     * @param sn  唯一标识
     * @param activityNotification  点击推送的数据
     */
    private PendingIntent getPendingIntent(Context context, Intent intent,
                                           boolean pushOutActivity, int notificationtype, String sn, JSONObject object,
                                           String title, ActivityNotification activityNotification) {
        // All tap data travels in one Bundle stored under the extra key bundle, and isPush is
        // always true.
        Bundle bundle = new Bundle();
        bundle.putString("sn",sn);//唯一标识
        bundle.putString("url", object.optString("url"));
        bundle.putString("title", title);
        bundle.putBoolean("pushOutActivity", pushOutActivity);
        bundle.putInt("notificationtype", notificationtype);
        bundle.putSerializable("notification", activityNotification);
        bundle.putBoolean("isPush", true);
        intent.putExtra("bundle", bundle);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later push for the same activity updates
        // the extras of the existing PendingIntent instead of creating a second one.
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
