/*
 * Drives the broadcaster's screens under Robolectric against a StubServer that StandIn starts once
 * for the class and stops after it: the anchor contract and real-name form, the live screen's
 * beauty panel, and MV recording. Each test signs a user in through StandIn and stores that user
 * in ZalvoTiaApplication.currentUser, which the @After method clears so no sign-in carries into
 * the next test. Screens are driven by taps and by idling the main looper, while StandIn.waitFor
 * polls for states that depend on the server's replies.
 */
package com.ixvavel.sixninexiu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ContractActivity;
import com.ixvavel.sixninexiu.activity.ContractEditActivity;
import com.ixvavel.sixninexiu.activity.MBPhoneLiveActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The broadcaster's jobs: apply to become an anchor and broadcast one's own show, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastJobsTest {

    /**
     * Shared by every test in the class; the MV test also writes its address back into the
     * ServerAddress system property after pointing that property elsewhere.
     */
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
    public void logout() {
        ZalvoTiaApplication.currentUser = null;
    }

    /**
     * Lets a waitFor lambda read a reflected field, since a lambda there cannot throw the checked
     * IllegalAccessException; that exception is rethrown as an AssertionError so the test fails.
     */
    private static Object get(java.lang.reflect.Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** A user who is not an anchor (我的 → 我的直播) is offered only 开始授权, which starts the real-name check. */
    @Test
    public void contractScreenLeadsToTheRealNameCheck() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        ContractActivity contract = Robolectric.buildActivity(ContractActivity.class).setup().get();
        // shownButtons joins the visible buttons' texts in a fixed order, so a single bracketed
        // word means exactly one of the four buttons shows.
        assertEquals("[开始授权]", shownButtons(contract)); // not certified: no 开始直播, no 申请签约
        StandIn.tap(contract.findViewById(R.id.btn_start_verify));
        // The tap only records the intent it starts; the form activity is built from that intent
        // next.
        Intent edit = shadowOf(contract).getNextStartedActivity();
        assertEquals(ContractEditActivity.class.getName(), edit.getComponent().getClassName());

        // the filled form gets the server's certify url, handed to the wallet app (absent here, so its download is offered)
        org.robolectric.android.controller.ActivityController<ContractEditActivity> back = Robolectric.buildActivity(ContractEditActivity.class, edit).setup();
        // The controller is kept so the form can later be paused and resumed, as when the user
        // comes back from another app.
        ContractEditActivity form = back.get();
        ((EditText) form.findViewById(R.id.et_real_name)).setText("王小鱼");
        ((EditText) form.findViewById(R.id.et_phoneNumber)).setText("13800000001");
        ((EditText) form.findViewById(R.id.et_id_number)).setText("11010519900307123X");
        StandIn.tap(form.findViewById(R.id.btn_commit));
        // The dialog appears only after the server answers the commit, so it is polled for rather
        // than checked at once.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("是否下载并安装支付宝完成认证?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // back from the wallet without certifying: the form polls the server until it gives up, and the screen offers 重新授权 alone
        back.pause().resume();
        // Forty-two seconds of looper time let the form's repeated status checks run until it
        // gives up and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
        StandIn.waitFor(form::isFinishing);
        // Robolectric does not pass the finished form's result back on its own, so its result code
        // is handed to the contract screen by hand; that delivery is what switches it to 重新授权.
        shadowOf(contract).receiveResult(edit, shadowOf(form).getResultCode(), null);
        assertEquals("[重新授权]", shownButtons(contract));
    }

    /** The words of the contract screen's buttons that show. */
    private static String shownButtons(ContractActivity contract) {
        StringBuilder out = new StringBuilder();
        // The order of ids fixes the order of the words: if only btn_start_verify and
        // btn_start_live showed, with texts A and B, the result would be "[A][B]".
        for (int id : new int[] {R.id.btn_start_verify, R.id.btn_apply_verify, R.id.btn_start_live, R.id.btn_reverify}) {
            TextView button = contract.findViewById(id);
            out.append(button.getVisibility() == android.view.View.VISIBLE ? "[" + button.getText() + "]" : "");
        }
        return out.toString();
    }

    /** 美颜 opens the beauty panel with its options; 全能美图 level 2 is saved; 美颜 again closes the whole panel. */
    @Test
    public void beautyPanelSavesTheChosenLevelAndClosesWhole() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        MBPhoneLiveActivity live = Robolectric.buildActivity(MBPhoneLiveActivity.class).setup().get();
        StandIn.tap(live.findViewById(R.id.iv_phonelive_beauty));
        // The same list is checked twice, all shown while the panel is open and all hidden once it
        // closes.
        int[] options = {R.id.tv_face_beautify, R.id.tv_camera_filter, R.id.tv_beauty_source, R.id.tv_full_beauty,
                R.id.iv_full_beauty_level_none, R.id.tv_full_beauty_level_01, R.id.tv_full_beauty_level_02, R.id.tv_full_beauty_level_03};
        TextView fullBeauty = live.findViewById(R.id.tv_full_beauty);
        assertEquals("全能美图", fullBeauty.getText().toString());
        StandIn.tap(fullBeauty);
        for (int id : options) {
            assertTrue(live.getResources().getResourceEntryName(id), live.findViewById(id).isShown());
        }
        StandIn.tap(live.findViewById(R.id.tv_full_beauty_level_02));
        // The level is read back from the UserConfig singleton, so it outlives this activity; a
        // delta of 0 demands exactly 2.0.
        assertEquals(2.0f, UserConfig.getInstance().getMbPlayBtLevel(), 0f);

        // The button that opened the panel also closes it, including the level row that 全能美图
        // opened.
        StandIn.tap(live.findViewById(R.id.iv_phonelive_beauty));
        for (int id : options) {
            assertFalse(live.getResources().getResourceEntryName(id), live.findViewById(id).isShown());
        }
    }

    /** The anchor's broadcast screen loads her own room; an MV takes a title (not an empty one), counts down, records and is saved; a stop that fails leaves the next MV free to start. */
    @Test
    public void anchorBroadcastScreenLoadsHerRoomAndRecordsAnMv() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        MBPhoneLiveActivity live = Robolectric.buildActivity(MBPhoneLiveActivity.class).setup().get();
        // roomInfo is private and is filled when the room's reply arrives, so it is read by
        // reflection and polled until it is non-null.
        java.lang.reflect.Field room = MBPhoneLiveActivity.class.getDeclaredField("roomInfo");
        room.setAccessible(true);
        StandIn.waitFor(() -> get(room, live) != null);
        assertEquals(20001, ((RoomInfo) room.get(live)).getRid());
        StandIn.tap(live.findViewById(R.id.iv_phonelive_record_mv));
        StandIn.waitFor(() -> "可以进行录制MV".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("可以进行录制MV", ShadowToast.getTextOfLatestToast());

        // The first dialog is confirmed with an empty title; the app answers with a new dialog, so
        // the test waits for a different dialog object rather than for a text.
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        StandIn.tap(empty.getButton(DialogInterface.BUTTON_POSITIVE));
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != empty);
        AlertDialog titled = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(empty, titled);
        assertEquals("请输入标题", shadowOf(titled).getTitle().toString());
        ((EditText) shadowOf(titled).getView()).setText("今晚的歌");
        StandIn.tap(titled.getButton(DialogInterface.BUTTON_POSITIVE));
        TextView time = live.findViewById(R.id.tv_mv_endTime);
        // An end time of 00:00 marks the MV layout as ready to start.
        StandIn.waitFor(() -> "00:00".equals(time.getText().toString()));
        StandIn.tap(live.findViewById(R.id.tv_mv_button)); // 开始: a 4-second countdown, then the recording
        // Six seconds of looper time cover the four-second countdown before recording begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        StandIn.waitFor(() -> "录制mv开始".equals(ShadowToast.getTextOfLatestToast()));
        // Another 2.5 seconds make the shown time move off 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNotEquals("00:00", time.getText().toString()); // the time counts
        // The stop's report must fail here: the system property that ServerAddress reads is
        // pointed at a local port with nothing listening, and it is restored right after the
        // timeout toast so later requests reach the server again.
        System.setProperty(ServerAddress.KEY, "http://127.0.0.1:9"); // no server: the stop's report fails
        StandIn.tap(live.findViewById(R.id.tv_mv_button)); // 停止
        StandIn.waitFor(() -> "网络连接超时，请重试".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty(ServerAddress.KEY, server.address());
        // Reopening the MV layout and starting again checks that the failed stop did not leave a
        // recording blocking the next one.
        StandIn.tap(live.findViewById(R.id.iv_phonelive_record_mv)); // the MV layout again, with its title
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != titled);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(again).getView()).setText("今晚的歌");
        StandIn.tap(again.getButton(DialogInterface.BUTTON_POSITIVE));
        StandIn.waitFor(() -> live.findViewById(R.id.tv_mv_button).isShown());
        StandIn.tap(live.findViewById(R.id.tv_mv_button)); // 开始 starts a new recording
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        StandIn.waitFor(() -> "录制mv开始".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("录制mv开始", ShadowToast.getTextOfLatestToast());
        StandIn.tap(live.findViewById(R.id.tv_mv_button)); // 停止
        StandIn.waitFor(() -> "录制mv结束".equals(ShadowToast.getTextOfLatestToast()));
        // A stop whose report succeeds ends in this save dialog; confirming it publishes the MV.
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("录制完成，您是否保存并发布MV视频", shadowOf(save).getMessage().toString());
        StandIn.tap(save.getButton(DialogInterface.BUTTON_POSITIVE));
        // String.valueOf turns a missing toast's null text into "null", so startsWith can be
        // called before any toast exists.
        StandIn.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存成功"));
    }
}
