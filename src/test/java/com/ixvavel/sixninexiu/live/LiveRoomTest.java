package com.ixvavel.sixninexiu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.ChatManager;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.fragment.MbLiveRoomFragment;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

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

    private static UserBase user(long uid, int wealthLevel) {
        UserBase user = new UserBase(uid, "viewer" + uid);
        user.setWealthlevel(wealthLevel);
        return user;
    }

    /** Opens room rid as MobileAnchorListFragment.openRoom() does and waits for the stand-in to let it in. */
    private static MBLiveRoomActivity open(String rid) throws InterruptedException {
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid(rid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MBLiveRoomActivity.class);
        intent.putExtra("CLASSFRAMENT", MbLiveRoomFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mb_anchor", anchor);
        intent.putExtra("bundle", bundle);
        MBLiveRoomActivity activity = Robolectric.buildActivity(MBLiveRoomActivity.class, intent).setup().get();
        MbLiveRoomFragment room = (MbLiveRoomFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        assertNotNull(room);
        assertEquals(rid, room.getRoomId());
        StandIn.waitFor(() -> room.getRoomInfo() != null);
        return activity;
    }

    /** The words a control shows, its TextViews' texts in order. */
    private static String words(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(words(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * C1-C5: a room opened as MobileAnchorListFragment.openRoom() opens it hosts MbLiveRoomFragment,
     * which shows the chat list and follow button and, once the stand-in has let it in, the chat
     * input panel and the gift panel, whose balance, recipient and count each show their word and
     * take a finger; its free 爱心 count down as they are sent, and none left shows 爱心不足. The
     * true-love icon shows in the room of a followed, signed anchor only.
     */
    @Test
    public void roomOpenedFromAnchorListShowsChatInputGiftAndFollow() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        MBLiveRoomActivity activity = open("20002");
        MbLiveRoomFragment room = (MbLiveRoomFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        assertTrue(activity.findViewById(R.id.lv_mb_liveroom_chat) instanceof ListView);

        // The room enters through its enterRoom request to the stand-in; the viewer does not follow this anchor.
        assertEquals(10000102, room.getRoomInfo().getArtistuid());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_add_attention).getVisibility());
        assertFalse(activity.findViewById(R.id.iv_lovefans).isShown());

        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_chat));
        EditText input = (EditText) activity.findViewById(R.id.et_mb_liveroom_input);
        assertNotNull(input);
        assertTrue(input.isShown());

        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_gift));
        PopupWindow giftPanel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(giftPanel);
        assertTrue(giftPanel.isShowing());
        View panel = giftPanel.getContentView();
        assertNotNull(panel.findViewById(R.id.tv_send_gift));
        assertTrue(words(panel.findViewById(R.id.ll_charge_layout)).matches("余额 \\d+ 九币 \\d+ 九点充值"));
        assertEquals("送给 星辰", words(panel.findViewById(R.id.ll_sendobject_layout)));
        assertEquals("数量 1", words(panel.findViewById(R.id.ll_gift_num)));
        // C3: the first page's 8 cells lie inside its pager on the screen (RoomJobsTest sends a gift from it).
        StandIn.waitFor(() -> panel.findViewById(R.id.mblive_room_gift_gridview) != null);
        StandIn.settle();
        ViewPager page = (ViewPager) panel.findViewById(R.id.mblive_viewpager);
        GridView grid = (GridView) page.findViewById(R.id.mblive_room_gift_gridview);
        Rect screen = new Rect(0, 0, grid.getResources().getDisplayMetrics().widthPixels, grid.getResources().getDisplayMetrics().heightPixels);
        assertTrue(screen.contains(StandIn.onScreen(page)));
        assertEquals(8, grid.getChildCount());
        for (int i = 0; i < 8; i++) {
            assertTrue("gift cell " + i, StandIn.onScreen(page).contains(StandIn.onScreen(grid.getChildAt(i))));
        }
        StandIn.tap(grid.getChildAt(7)); // the second row takes a finger
        StandIn.tap(panel.findViewById(R.id.ll_gift_num));
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != giftPanel);
        StandIn.tap(panel.findViewById(R.id.ll_sendobject_layout));
        // C3: 爱心, the first cell, is sent free from my two: its count goes down, and with none left the server refuses
        assertEquals("2", ((TextView) grid.getChildAt(0).findViewById(R.id.gift_num)).getText().toString());
        StandIn.tap(grid.getChildAt(0));
        StandIn.tap(panel.findViewById(R.id.tv_send_gift));
        StandIn.waitFor(() -> "1".equals(((TextView) grid.getChildAt(0).findViewById(R.id.gift_num)).getText().toString()));
        assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(R.id.gift_num)).getText().toString());
        StandIn.tap(panel.findViewById(R.id.tv_send_gift));
        StandIn.waitFor(() -> !grid.getChildAt(0).findViewById(R.id.gift_num).isShown());
        StandIn.tap(panel.findViewById(R.id.tv_send_gift));
        StandIn.waitFor(() -> "爱心不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("爱心不足", ShadowToast.getTextOfLatestToast());
        StandIn.tap(panel.findViewById(R.id.ll_charge_layout));
        assertEquals(ZhifuActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.finish();

        // C5: 甜甜, whom 小鱼 follows, is a signed anchor.
        MBLiveRoomActivity followed = open("20001");
        StandIn.settle();
        assertTrue(followed.findViewById(R.id.iv_lovefans).isShown());
        followed.finish();

        // 星辰, once followed, is not signed: no icon in his room.
        MBLiveRoomActivity unsigned = open("20002");
        View follow = unsigned.findViewById(R.id.iv_add_attention);
        StandIn.tap(follow);
        StandIn.waitFor(() -> follow.getVisibility() == View.GONE);
        unsigned.finish();
        MBLiveRoomActivity again = open("20002");
        StandIn.settle();
        assertEquals(View.GONE, again.findViewById(R.id.iv_add_attention).getVisibility());
        assertFalse(again.findViewById(R.id.iv_lovefans).isShown());
        again.finish();
    }

    /**
     * C2: chat text is limited by wealth level (15 characters below level 3, 50 from level 3) and a
     * second message within the send interval is refused.
     */
    @Test
    public void chatTextLengthDependsOnWealthAndSendsAreThrottled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZalvoTiaApplication.currentUser = user(1, 2);
        RoomInfo room = new RoomInfo();
        room.setRid(1001);
        ClientManager socket = ClientManager.getInstance();
        socket.init(ZalvoTiaApplication.currentUser, null, room);
        ChatManager poor = new ChatManager(activity, socket, null, false);
        String twenty = "12345678901234567890";
        assertFalse(poor.sendText(twenty, user(1, 2)));

        ChatManager rich = new ChatManager(activity, socket, null, false);
        assertTrue(rich.sendText(twenty, user(1, 3)));
        assertFalse(rich.sendText("another message", user(1, 3)));
    }
}
