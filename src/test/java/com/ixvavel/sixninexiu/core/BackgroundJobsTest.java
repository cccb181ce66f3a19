package com.ixvavel.sixninexiu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TabHost;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.database.NotificationCache;
import com.ixvavel.sixninexiu.home.MainTabTest;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.ixvavel.sixninexiu.im.db.Friend;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.server.StandIn;
import com.ixvavel.sixninexiu.service.DownLoadMusicServer;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.ixvavel.sixninexiu.view.txugc.EditorPaths;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import stubserver.StubServer;

/** Background jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainTabTest.PlainTabHost.class, MainTabTest.PlainTabSpec.class})
public class BackgroundJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @After
    public void signOut() {
        ZalvoTiaApplication.currentUser = null;
    }

    private static MainTabActivity openMain(Intent intent) {
        return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
    }

    /** The started activities of the main screen, up to the first one of the given class. */
    private static Intent started(MainTabActivity main, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The main screen of a signed-in user (reopened from the saved session) connects the IM with the server's token, syncs the friend list and takes the user's identity from the server. */
    @Test
    public void mainScreenConnectsImAndSyncsFriends() throws Exception {
        UserBase me = StandIn.signIn("demo", "123456");
        UserBase saved = new UserBase(); // the session as the next start of the app holds it (the saved record keeps no identity)
        saved.setUid(me.getUid());
        saved.setNickname(me.getNickname());
        saved.setAvatarUrl120(me.getAvatarUrl120());
        saved.setToken(me.getToken());
        ZalvoTiaApplication.cacheManager.saveUser(saved, me.getToken(), "demo", "小鱼");
        openMain(null);
        StandIn.waitFor(() -> {
            List<Friend> friends = IMUserInfoManager.getInstans().getFriends();
            return friends != null && !friends.isEmpty();
        });

        assertEquals(me.getUid() + "@im", UserConfig.getInstance().getString("" + me.getUid()));
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIM.getInstance().getCurrentConnectionStatus());
        List<Friend> friends = IMUserInfoManager.getInstans().getFriends();
        assertEquals(1, friends.size());
        assertEquals("莉莉", friends.get(0).getNickname());
        StandIn.waitFor(() -> ZalvoTiaApplication.currentUser.getIdentity() != null);
        assertEquals("1", ZalvoTiaApplication.currentUser.getIdentity());
    }

    /** The gift sync the splash starts fetches the gift and car images and remembers the resource version. */
    @Test
    public void giftSyncDownloadsTheResourcesAndKeepsTheVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(DownLoadService.GET_GIFT_LIST).setClass(app, DownLoadService.class);
        Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1);
        StandIn.waitFor(() -> app.getSharedPreferences("gift_version", 0).getLong("giftversion", 0) > 0);

        assertEquals(1, app.getSharedPreferences("gift_version", 0).getLong("giftversion", 0));
        File dir = DisplayUtil.getZipDir(app);
        assertTrue(new File(dir, "mgift1").exists()); // the names the chat's lines look their pictures up by
        assertTrue(new File(dir, "car2000301").exists());
    }

    /** A track chosen in the music library is downloaded into the music folder and reported done. */
    @Test
    public void chosenTrackIsDownloadedIntoTheMusicFolder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadMusicServer.class)
                .putExtra("musicId", "1").putExtra("musicUrl", "http://static.example/music/1.mp3");
        Robolectric.buildService(DownLoadMusicServer.class, intent).create().startCommand(0, 1);
        StandIn.waitFor(() -> NotificationCache.keys.contains("1"));

        assertTrue(NotificationCache.keys.contains("1"));
        assertTrue(new File(EditorPaths.musicDir, "1_1.mp3").length() > 0);
    }

    /** A saved session the server no longer knows is ended at start: the user is signed out and sent to login. */
    @Test
    public void staleSessionIsSignedOutAndSentToLogin() throws Exception {
        UserBase saved = new UserBase();
        saved.setUid(10000001);
        saved.setToken("expired-token");
        ZalvoTiaApplication.cacheManager.saveUser(saved, "expired-token", "demo", "小鱼");
        MainTabActivity main = openMain(null);
        StandIn.waitFor(() -> ZalvoTiaApplication.currentUser == null);

        assertNull(ZalvoTiaApplication.currentUser);
        assertEquals("用户信息异常，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(started(main, LoginActivity.class) != null);
    }

    /** IM unread messages put a dot on 我的, and the stream line refresh repeats every 5 minutes. */
    @Test
    public void unreadDotAndTheFiveMinuteLineRefresh() {
        MainTabActivity main = openMain(null);
        View dot = ((TabHost) main.findViewById(R.id.tb_main)).getTabWidget().getChildAt(3).findViewById(R.id.imageview_tag);
        main.onCountChanged(2);
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.onCountChanged(0);
        assertEquals(View.GONE, dot.getVisibility());

        assertTrue(main.mHandler.hasMessages(MainTabActivity.MSG_UPDATE_LINE_IP));
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertTrue(main.mHandler.hasMessages(MainTabActivity.MSG_UPDATE_LINE_IP));
    }

    /** A room link, which the manifest hands to the main screen, opens that room. */
    @Test
    public void roomLinkOpensTheRoom() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sixninexiu://liveroom?rid=20002&type=6"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        MainTabActivity main = openMain(link.setClassName(target.activityInfo.packageName, target.activityInfo.name));

        Intent room = started(main, MBLiveRoomActivity.class);
        Bundle bundle = room.getBundleExtra("bundle");
        assertEquals("20002", bundle.getString("roomId"));
        assertEquals(6, bundle.getInt("roomType"));
        assertEquals("20002", ((AnchorInfo) bundle.getSerializable("mb_anchor")).getRid());
    }

    /** A chat push opens its conversation once: coming back to the main screen later does not open it again. */
    @Test
    public void chatPushOpensItsConversationOnce() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "10000002", false, // the chat the IM holds
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean done) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("PUSH_CONVERSATIONTYPE", "PRIVATE").putExtra("PUSH_TARGETID", "10000002");
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, push).setup();
        assertEquals(1, chatsOpened(main.get()));
        main.pause().resume();
        assertEquals(0, chatsOpened(main.get()));
    }

    /** How many IM conversation links the main screen has started since last asked. */
    private static int chatsOpened(MainTabActivity main) {
        int chats = 0;
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            chats += next.getData() != null && next.getData().toString().startsWith("rong://") ? 1 : 0;
        }
        return chats;
    }

    /** The phone-state and network broadcasts reach the receivers the manifest declares, which relay them in the app. */
    @Test
    public void phoneAndNetworkBroadcastsAreRelayed() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> relayed = new ArrayList<>();
        IntentFilter filter = new IntentFilter("action_phone_comein");
        filter.addAction("action_switch_network");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent.getAction());
            }
        }, filter);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("action_phone_comein", "action_switch_network"), relayed);
    }
}
