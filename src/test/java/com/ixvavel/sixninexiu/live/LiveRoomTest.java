package com.ixvavel.sixninexiu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.ChatManager;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.UserSessionManager;
import com.ixvavel.sixninexiu.common.util.ViewUtil;
import com.ixvavel.sixninexiu.fragment.HotNewFragment;
import com.ixvavel.sixninexiu.fragment.LiveHallFragment;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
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

    /** The gift cell, on any page of the panel, whose count reads the given words. */
    private static View cellCounting(View v, String count) {
        if (v instanceof GridView) {
            for (int i = 0; i < ((GridView) v).getChildCount(); i++) {
                TextView num = (TextView) ((GridView) v).getChildAt(i).findViewById(R.id.gift_num);
                if (num != null && count.contentEquals(num.getText())) {
                    return ((GridView) v).getChildAt(i);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View cell = cellCounting(((ViewGroup) v).getChildAt(i), count);
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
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
     * A room opened as MobileAnchorListFragment.openRoom() opens it hosts MbLiveRoomFragment,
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
        // the first page's 8 cells lie inside its pager on the screen (RoomJobsTest sends a gift from it).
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
        // 爱心, the first cell, is sent free from my two: its count goes down, and with none left the server refuses
        assertEquals("2", ((TextView) grid.getChildAt(0).findViewById(R.id.gift_num)).getText().toString());
        View hearts = grid.getChildAt(0).findViewById(R.id.gift_num); // on screen, inside its cell
        assertTrue(hearts.getHeight() + " px tall", hearts.isShown() && hearts.getHeight() > 0 && StandIn.onScreen(grid.getChildAt(0)).contains(StandIn.onScreen(hearts)));
        StandIn.tap(grid.getChildAt(0));
        StandIn.tap(panel.findViewById(R.id.tv_send_gift));
        StandIn.waitFor(() -> "1".equals(((TextView) grid.getChildAt(0).findViewById(R.id.gift_num)).getText().toString()));
        assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(R.id.gift_num)).getText().toString());
        StandIn.tap(panel.findViewById(R.id.tv_send_gift));
        StandIn.waitFor(() -> !grid.getChildAt(0).findViewById(R.id.gift_num).isShown());
        assertFalse(grid.getChildAt(0).findViewById(R.id.gift_num).isShown());
        StandIn.tap(panel.findViewById(R.id.tv_send_gift));
        StandIn.waitFor(() -> "爱心不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("爱心不足", ShadowToast.getTextOfLatestToast());
        // the bag's 棒棒糖 shows its x5 inside its cell
        StandIn.tap(panel.findViewById(R.id.mblive_room_gift_tab_store));
        StandIn.waitFor(() -> cellCounting(panel, "x5") != null);
        StandIn.settle();
        View bagCell = cellCounting(panel, "x5");
        View bagCount = bagCell.findViewById(R.id.gift_num);
        assertTrue(bagCount.getHeight() + " px tall", bagCount.isShown() && bagCount.getHeight() > 0 && StandIn.onScreen(bagCell).contains(StandIn.onScreen(bagCount)));
        StandIn.tap(panel.findViewById(R.id.ll_charge_layout));
        assertEquals(ZhifuActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.finish();

        // 甜甜, whom 小鱼 follows, is a signed anchor.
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
     * Chat text is limited by wealth level (15 characters below level 3, 50 from level 3) and a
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

    /** A panel slid in from gone shows while it slides, not only once the slide is over. */
    @Test
    public void panelSlidInFromGoneShowsWhileSliding() {
        View panel = new View(RuntimeEnvironment.getApplication());
        panel.setVisibility(View.GONE);
        ViewUtil.slideIn(panel, 300);
        assertEquals(300f, panel.getTranslationY(), 0f); // the slide has begun, 300 px below its place
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    /** Each room a signed-in user enters asks whether the anchor can be given hearts, and tells the chat. */
    @Test
    public void enteringRoomsLoadsTheLoverState() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZalvoTiaApplication.currentUser = user(1, 2);
        RoomInfo room = new RoomInfo();
        room.setRid(1001);
        UserSessionManager.isSessionValid = false;
        ChatManager chat = new ChatManager(activity, ClientManager.getInstance(), null, false);
        int[] updates = {0};
        chat.setCallback(new ChatManager.ChatCallback() {
            public void onLoverStateUpdated(String count, int isGetLover) { updates[0]++; }
            public void onFlowerCountUpdated(int flowerNum) { }
        });
        chat.onRoomEntered(ZalvoTiaApplication.currentUser, room);
        StandIn.waitFor(() -> updates[0] == 1);
        chat.onRoomEntered(ZalvoTiaApplication.currentUser, room);
        StandIn.waitFor(() -> updates[0] == 2);
        assertEquals(2, updates[0]);
    }

    /** Asks the stand-in directly, as the signed-in user. */
    private static String ask(String pathAndQuery) throws Exception {
        try (java.io.InputStream in = new java.net.URL(server.address() + pathAndQuery + "&token="
                + ZalvoTiaApplication.currentUser.getToken()).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Signs 小鱼 in, not following 小雨 (10000105), the first anchor on the voice room's mic (the other test may follow her). */
    private static void signInNotFollowingTheMicAnchor() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        ask("/user/subscribeFollow?followuid=10000105&identify=2");
    }

    /** The page of the room's float panel (FansRankFragment2) that shows, once its list has rows: 出场主播 has its header. */
    private static ListView shownPage(Activity activity, boolean micOrder) throws InterruptedException {
        ListView[] page = new ListView[1];
        StandIn.waitFor(() -> {
            ViewGroup pager = (ViewGroup) activity.findViewById(R.id.mblive_fans_pager);
            for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
                ListView list = (ListView) pager.getChildAt(i);
                if ((list.getHeaderViewsCount() > 0) == micOrder && list.getAdapter() != null
                        && list.getAdapter().getCount() > list.getHeaderViewsCount()) {
                    page[0] = list;
                }
            }
            return page[0] != null;
        });
        assertNotNull(page[0]);
        return page[0];
    }

    /** The names of the mic order (出场主播) as its rows show them, after its header. */
    private static String micOrder(ListView turns) throws InterruptedException {
        StringBuilder names = new StringBuilder();
        for (int i = turns.getHeaderViewsCount(); i < turns.getCount(); i++) {
            names.append(((TextView) StandIn.shownRow(turns, i).findViewById(R.id.mb_rank_nickname)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The voice room (天籁之音, rid 666, roomType 8): 热门's 推荐 shows it first, and it opens with the row of 小雨, the
     * anchor whose mic turn it is; its list opens from the list icon and from the row's box, 出场主播 listing the turns
     * in order with the time left of 小雨's; the row's 关注 follows 小雨 and then hides.
     */
    @Test
    public void hotPicksOpenTheVoiceRoomOnItsMicAnchor() throws Exception {
        signInNotFollowingTheMicAnchor();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.setTheme(R.style.AppTheme);
        LiveHallFragment hall = new LiveHallFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hall).commitNow();
        ExpandableListView[] hot = new ExpandableListView[1];
        StandIn.waitFor(() -> {
            for (Fragment f : hall.getChildFragmentManager().getFragments()) {
                if (f instanceof HotNewFragment && f.getView() != null) {
                    hot[0] = (ExpandableListView) f.getView().findViewById(R.id.expand_listview);
                }
            }
            return hot[0] != null && hot[0].getExpandableListAdapter() != null;
        });
        StandIn.settle(); // the page's other requests (its ads) are answered, which lay its list out again
        // 推荐 and its first row show at the top of the page as it opens
        int picks = hot[0].getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)) - hot[0].getFirstVisiblePosition();
        assertTrue(words(hot[0].getChildAt(picks)).startsWith("推荐"));
        View first = hot[0].getChildAt(picks + 1).findViewById(R.id.item_left);
        assertEquals("天籁之音", ((TextView) first.findViewById(R.id.anchor_name)).getText().toString());
        StandIn.tap(first);
        MBLiveRoomActivity activity = Robolectric.buildActivity(MBLiveRoomActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        MbLiveRoomFragment room = (MbLiveRoomFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        StandIn.waitFor(() -> room.getRoomInfo() != null);
        StandIn.settle();
        assertEquals("666", room.getRoomId());
        TextView mic = (TextView) activity.findViewById(R.id.tv_liveroom_anchor_name);
        assertTrue(mic.isShown());
        assertEquals("小雨", mic.getText().toString());
        View follow = activity.findViewById(R.id.iv_sounds_attention);
        assertTrue(follow.isShown());

        // the list icon opens the list: 出场主播 in the turns' order, the first with the time left of its turn
        StandIn.tap(activity.findViewById(R.id.iv_sounds_anchor_list_btn));
        ListView turns = shownPage(activity, true);
        assertEquals("小雨 月月 阿宝", micOrder(turns));
        TextView left = (TextView) StandIn.shownRow(turns, 1).findViewById(R.id.tv_time);
        assertTrue(left.isShown());
        long outtime = Long.parseLong(ask("/voiceroom/anchorMicList?rid=666").replaceAll("(?s).*?\"outtime\":(\\d+).*", "$1"));
        int minutes = Integer.parseInt(left.getText().toString().replaceAll("剩余时间: 0小时(\\d+)分", "$1"));
        assertTrue(left.getText() + " for " + outtime + " s", outtime > 0 && Math.abs(minutes * 60 - outtime) <= 120);
        assertFalse(StandIn.shownRow(turns, 2).findViewById(R.id.tv_time).isShown());
        assertFalse(activity.findViewById(R.id.tv_nodata_content).isShown());
        back(activity);

        // so does the row's box
        StandIn.tap(activity.findViewById(R.id.fl_souds_anchor_info));
        assertEquals("小雨 月月 阿宝", micOrder(shownPage(activity, true)));
        back(activity);

        StandIn.tap(follow);
        StandIn.waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(ask("/v2/room_userlist/getFollowData?uid=10000105").contains("\"isfollow\":1"));
        room.exitRoom();
    }

    /**
     * In the voice room the gift panel names 小雨, the anchor on the mic, and a gift reaches her; it shows on the list's
     * 房间贡献 under 小鱼 with its coins. 小雨's 关注 on 出场主播 hides the room's 关注 as well, and the header keeps the coins;
     * her name opens her card, whose 取消关注 and 关注 act on her.
     */
    @Test
    public void voiceRoomGiftReachesTheMicAnchorAndShowsOnTheRoomsContribution() throws Exception {
        signInNotFollowingTheMicAnchor();
        MBLiveRoomActivity activity = open("666");
        MbLiveRoomFragment room = (MbLiveRoomFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        StandIn.settle();

        StandIn.tap(activity.findViewById(R.id.tv_liveroom_anchor_name));
        android.app.Dialog card = ShadowDialog.getLatestDialog();
        StandIn.settle();
        assertEquals("小雨", ((TextView) card.findViewById(R.id.anchor_name)).getText().toString());
        assertEquals("房间号：20005", ((TextView) card.findViewById(R.id.mbop_roomid)).getText().toString());
        card.dismiss();

        String credit = "(?s).*\"credit\":\"?(\\d+).*";
        long before = Long.parseLong(ask("/v2/room_userlist/getUserInfo?uid=10000105").replaceAll(credit, "$1"));
        TextView coins = (TextView) activity.findViewById(R.id.tv_fans_value); // the room's coins, all its gifts to its mic anchors
        long had = Long.parseLong(coins.getText().toString());
        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_gift));
        PopupWindow giftPanel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View panel = giftPanel.getContentView();
        assertEquals("送给 小雨", words(panel.findViewById(R.id.ll_sendobject_layout)));
        StandIn.waitFor(() -> panel.findViewById(R.id.mblive_room_gift_gridview) != null);
        StandIn.settle();
        GridView grid = (GridView) panel.findViewById(R.id.mblive_room_gift_gridview);
        int clap = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            clap = "掌声".equals(((GiftInfo) grid.getAdapter().getItem(i)).getName()) ? i : clap;
        }
        StandIn.tap(StandIn.shownRow(grid, clap));
        StandIn.tap(panel.findViewById(R.id.tv_send_gift));
        StandIn.settle();
        assertEquals(before + 5, Long.parseLong(ask("/v2/room_userlist/getUserInfo?uid=10000105").replaceAll(credit, "$1")));
        StandIn.waitFor(() -> coins.getText().toString().equals(String.valueOf(had + 5)));
        assertEquals(String.valueOf(had + 5), coins.getText().toString());
        giftPanel.dismiss();

        StandIn.tap(activity.findViewById(R.id.fl_souds_anchor_info));
        shownPage(activity, true);
        StandIn.tap(activity.findViewById(R.id.mblive_fans_month));
        View giver = StandIn.shownRow(shownPage(activity, false), 0);
        assertEquals("小鱼", ((TextView) giver.findViewById(R.id.mb_rank_nickname)).getText().toString());
        assertEquals("5", ((TextView) giver.findViewById(R.id.mb_rank_coin)).getText().toString());

        View follow = activity.findViewById(R.id.iv_sounds_attention);
        assertEquals(View.VISIBLE, follow.getVisibility());
        StandIn.tap(activity.findViewById(R.id.mblive_fans_now));
        StandIn.tap(StandIn.shownRow(shownPage(activity, true), 1).findViewById(R.id.mb_live_sounds_subscribe));
        StandIn.waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals(View.GONE, follow.getVisibility());
        assertEquals(String.valueOf(had + 5), coins.getText().toString()); // the header drawn again after the follow keeps the gift
        back(activity);

        // her card's 取消关注 and 关注 act on 小雨, not on the room's owner 天籁之音 (10000166)
        StandIn.tap(activity.findViewById(R.id.tv_liveroom_anchor_name));
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView attention = (TextView) again.findViewById(R.id.tv_anchor_attention);
        StandIn.settle();
        StandIn.closeCardGuide(again);
        assertEquals("已关注", attention.getText().toString());
        StandIn.tap(attention);
        StandIn.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        StandIn.settle();
        assertTrue(ask("/v2/room_userlist/getFollowData?uid=10000105").contains("\"isfollow\":0"));
        StandIn.tap(attention);
        StandIn.waitFor(() -> "已关注".equals(attention.getText().toString()));
        assertTrue(ask("/v2/room_userlist/getFollowData?uid=10000105").contains("\"isfollow\":1"));
        assertTrue(ask("/v2/room_userlist/getFollowData?uid=10000166").contains("\"isfollow\":0"));
        room.exitRoom();
    }

    /** A reconnect asked for while the room's chat is still connecting leaves one chat connection open, not two. */
    @Test
    public void reconnectWhileTheChatIsConnectingLeavesOneConnectionOpen() throws InterruptedException {
        int[] opened = {0};
        int[] closed = {0};
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                opened[0] += msg.what == com.ixvavel.sixninexiu.lib.network.ChatClient.MSG_CONNECTED ? 1 : 0;
                closed[0] += msg.what == com.ixvavel.sixninexiu.lib.network.ChatClient.MSG_DISCONNECTED ? 1 : 0;
            }
        };
        RoomInfo room = new RoomInfo();
        room.setRid(20001);
        room.setG_ip("127.0.0.1");
        room.setG_port("8081");
        ClientManager socket = ClientManager.getInstance();
        socket.init(user(1, 2), handler, room);
        socket.connectGateway();
        socket.reconnect(); // the first connect has not returned yet
        StandIn.waitFor(() -> opened[0] == 2 && opened[0] - closed[0] == 1);
        assertEquals(2, opened[0]);
        assertEquals(1, opened[0] - closed[0]);
        socket.exit();
    }
}
