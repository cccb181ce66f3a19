package com.ixvavel.sixninexiu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.fragment.MbLiveRoomFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.lib.codec.ByteCodec;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.server.StandIn;
import com.ixvavel.sixninexiu.service.DownLoadService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Viewer jobs of the mobile live room, against the stand-in server and its chat gateway. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    private static StubServer server;
    private MBLiveRoomActivity activity;
    private MbLiveRoomFragment room;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Before
    public void signIn() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
    }

    @After
    public void leave() {
        if (room != null) {
            room.exitRoom(); // leaves the chat as back does, so no line reaches the next test
        }
        if (activity != null) {
            activity.finish();
        }
        ZalvoTiaApplication.currentUser = null;
    }

    /** Opens 甜甜's room as a room cell does (CommonUtils.openAnchorRoom) and waits until the user's chat socket has joined. */
    private void enterRoom(String rid) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.openAnchorRoom(from, 6, rid, 1, "甜甜");
        Intent started = shadowOf(from).getNextStartedActivity();
        activity = Robolectric.buildActivity(MBLiveRoomActivity.class, started).setup().get();
        room = (MbLiveRoomFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        StandIn.waitFor(() -> chat().contains(ZalvoTiaApplication.currentUser.getNickname()));
    }

    /** The text the room's chat list shows, row by row. */
    private String chat() {
        ListView list = (ListView) activity.findViewById(R.id.lv_mb_liveroom_chat);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text(list.getAdapter().getView(i, null, list), all);
            all.append('\n');
        }
        return all.toString();
    }

    private static void text(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                text(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The text a view tree shows. */
    private static String shown(View v) {
        StringBuilder out = new StringBuilder();
        text(v, out);
        return out.toString();
    }

    /** Asks the stand-in directly (as the signed-in user) what it now holds, e.g. after a change the app made. */
    private static String ask(String pathAndQuery) throws Exception {
        return get(pathAndQuery + "&token=" + ZalvoTiaApplication.currentUser.getToken());
    }

    /** The signed-in user's coins as the stand-in holds them (the tests of this class share the stand-in). */
    private static long money() throws Exception {
        return Long.parseLong(ask("/user/getuserinfo?x=1").replaceAll("(?s).*\"money\":(\\d+).*", "$1"));
    }

    /** Asks the stand-in as another user, signed in with the stand-in's login path. */
    private static String askAs(String account, String pathAndQuery) throws Exception {
        String login = get("/oAuth/regLogin/login?accountname=" + account + "&password=123456");
        String token = login.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
        return get(pathAndQuery + "&token=" + token);
    }

    private static String get(String pathAndQuery) throws Exception {
        try (java.io.InputStream in = new java.net.URL(server.address() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * Entering a room loads it from the server, shows its anchor and joins its chat; 夏天 (no car) enters on the plain
     * line and her leave adds no empty row, the lines stay; on each enter line the red covers the account tag whole.
     */
    @Test
    public void enteringARoomShowsTheAnchorAndJoinsTheChat() throws Exception {
        enterRoom("20001");
        RoomInfo info = room.getRoomInfo();
        assertNotNull(info);
        assertEquals(10000101, info.getArtistuid());
        assertEquals("甜甜", ((TextView) activity.findViewById(R.id.tv_anchor_name)).getText().toString());
        assertTrue(chat().contains("小鱼"));
        TextView count = (TextView) activity.findViewById(R.id.tv_anchor_fans);
        try (java.net.Socket summer = joinChat(10000104, "20001")) {
            StandIn.waitFor(() -> chat().contains("夏天"));
            String before = count.getText().toString();
            summer.close();
            StandIn.waitFor(() -> !count.getText().toString().equals(before)); // her leave (msgid 2) has come in
        }
        assertTrue(chat(), enterLine("夏天").toString().endsWith("夏天 [200004] 进入了直播间"));
        noEmptyRow();
        int red = activity.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font);
        assertTrue(enterLine("小鱼").toString(), covers(enterLine("小鱼"), "[100001]", red));
        assertTrue(enterLine("夏天").toString(), covers(enterLine("夏天"), "[200004]", red));
    }

    /** No row of the room's chat is empty. */
    private void noEmptyRow() {
        for (String row : chat().split("\n")) {
            assertFalse(chat(), row.trim().isEmpty());
        }
    }

    /** The chat's enter line (1001) of the user nickname. */
    private android.text.Spanned enterLine(String nickname) {
        return chatLine(".*" + nickname + ".*进入.*");
    }

    /** The first line of the room's chat that matches the pattern, as the row shows it (its spans). */
    private android.text.Spanned chatLine(String pattern) {
        ListView list = (ListView) activity.findViewById(R.id.lv_mb_liveroom_chat);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView[] line = new TextView[1];
            find(list.getAdapter().getView(i, null, list), TextView.class, line);
            if (line[0] != null && line[0].getText().toString().matches(pattern)) {
                return (android.text.Spanned) line[0].getText();
            }
        }
        fail("no line " + pattern + " in the chat: " + chat());
        return null;
    }

    /** Whether a badge, or a span of the colour, lies over text in line, starting and ending with it. */
    static boolean covers(android.text.Spanned line, String text, int colour) {
        int at = line.toString().indexOf(text);
        for (Object span : line.getSpans(at, at + text.length(), Object.class)) {
            boolean drawn = span instanceof com.ixvavel.sixninexiu.view.BadgeSpan || span instanceof android.text.style.ForegroundColorSpan
                    && ((android.text.style.ForegroundColorSpan) span).getForegroundColor() == colour;
            if (at >= 0 && drawn && line.getSpanStart(span) == at && line.getSpanEnd(span) == at + text.length()) {
                return true;
            }
        }
        return false;
    }

    /** In a room whose show is over, the end card lists other rooms to go on to, each with its viewers. */
    @Test
    public void aRoomWhoseShowIsOverRecommendsOtherRooms() throws Exception {
        enterRoom("20004");
        ViewGroup recommend = ShadowDialog.getLatestDialog().findViewById(R.id.rv_recommend_anchor);
        StandIn.waitFor(() -> recommend.getChildCount() > 0);
        assertTrue(shown(recommend.getChildAt(0)).matches(".*\\d.*"));
    }

    /**
     * Opening the input panel shows no server error and its sticker grid lists the stand-in's stickers; a message typed
     * in it shows in the room's chat (its echo read whole, with the user's identity) and reaches another viewer (莉莉),
     * whose line shows under her name; each line's name colour covers the name whole, after its level badge. The 斗图 tab
     * (turned on by the config the app reads at its start) shows the stickers with no image server error and leaves the
     * face tabs on screen to pick, its 推荐 and 我的 read on their bar, picked or not; a sticker needs the 斗图卡: bought
     * from the tab's 购买, a sticker reaches 莉莉 and shows in the chat at its size, and its 收藏 puts it in 我的, which
     * lists it when the room is opened again.
     */
    @Test
    public void chatMessageTypedInTheInputPanelAppearsInTheRoom() throws Exception {
        startTheApp();
        try (java.net.Socket lily = joinChat(10000002, "20001")) {
            enterRoom("20001");
            openTheStickerTab();
            GridView stickers = stickerPage(0);
            assertEquals(3, stickers.getAdapter().getCount());
            StandIn.settle();
            assertFalse(ShadowToast.showedToast("抱歉，服务器异常！"));
            assertFalse(ShadowToast.showedToast("抱歉，图片服务器异常！"));
            StandIn.tap(StandIn.shownRow(stickers, 0));
            assertEquals("发送失败，请先购买斗图卡！", ShadowToast.getTextOfLatestToast());
            // the other face tabs stay on screen to be picked after 斗图
            StandIn.tap(activity.findViewById(R.id.common_face));
            assertTrue(activity.findViewById(R.id.live_room_face_viewpager).isShown());
            StandIn.tap(activity.findViewById(R.id.vip_face));
            StandIn.tap(activity.findViewById(R.id.tv_sylario_title));
            ((EditText) activity.findViewById(R.id.et_mb_liveroom_input)).setText("大家好呀");
            java.io.PrintStream err = System.err;
            java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
            System.setErr(new java.io.PrintStream(log, true)); // where the app prints the exceptions it catches
            try {
                StandIn.tap(activity.findViewById(R.id.bt_mb_liveroom_input_send));
                StandIn.waitFor(() -> chat().contains("大家好呀"));
            } finally {
                System.setErr(err);
            }
            assertTrue(chat().contains("大家好呀"));
            assertFalse(log.toString(), log.toString().contains("No value for identity"));
            assertTrue(heard(lily, "大家好呀", 5000).contains("\"nickname\":\"小鱼\""));
            // 莉莉's line, sent as her app sends it (her own record without identity, her wealth level 1).
            say(lily, "{\"msghead\":{\"msgid\":3,\"rid\":\"20001\",\"uid\":10000002},\"msgbody\":{\"srcuid\":10000002,"
                    + "\"srcnickname\":\"莉莉\",\"srclevel\":1,\"src\":{\"user\":{}},\"dstuid\":0,\"dst\":0,\"content\":\"主播唱得真好\"}}");
            StandIn.waitFor(() -> chat().contains("主播唱得真好"));
            assertTrue(chat(), chat().matches("(?s).*莉莉[^\n]*主播唱得真好.*"));
            nameColoured("大家好呀", "我");
            nameColoured("主播唱得真好", "莉莉");

            buyAStickerCard();
            // back in the room (its sticker tab now holds the user's sticker ticket, from his refreshed record), a sticker is sent
            reopenTheStickerTab();
            StandIn.tap(StandIn.shownRow(stickerPage(0), 0));
            assertTrue(heard(lily, "sticker/301", 5000).contains("\"nickname\":\"小鱼\""));
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, null); // the user closes the chat input to see the chat
            ListView list = (ListView) activity.findViewById(R.id.lv_mb_liveroom_chat);
            StandIn.waitFor(() -> stickerRow(list) >= 0);
            View face = StandIn.shownRow(list, stickerRow(list)).findViewById(R.id.iv_liveroom_sylario_face);
            // the fixed height the app's loader (ViewUtil.loadImageKeepRatio) works the width out from
            assertEquals(60 * face.getResources().getDisplayMetrics().density, face.getHeight(), 1);
            if (!StandIn.shownRow(list, stickerRow(list)).findViewById(R.id.iv_sylario_collect).isShown()) {
                // a tap on the sticker shows its 收藏; its width comes from its image, which Fresco never loads here (the
                // host's windows report GONE to it), so the sticker is 1 px wide and is clicked, not tapped as a finger
                face.performClick();
            }
            StandIn.tap(StandIn.shownRow(list, stickerRow(list)).findViewById(R.id.iv_sylario_collect));
            StandIn.waitFor(() -> "已收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("已收藏成功！", ShadowToast.getTextOfLatestToast());
        }
        // 我的 lists the collected sticker when the room is opened again
        reopenTheStickerTab();
        StandIn.tap(activity.findViewById(R.id.tv_tab_mine));
        StandIn.assertReadable((View) activity.findViewById(R.id.tv_tab_mine).getParent(), R.id.tv_tab_recommend); // now unpicked
        StandIn.waitFor(() -> stickerPage(1) != null && stickerPage(1).getAdapter().getCount() == 1);
        assertEquals(301, ((com.sylario.sdk.net.module.Emotion) stickerPage(1).getAdapter().getItem(0)).getId());
        assertTrue(StandIn.shownRow(stickerPage(1), 0).isShown());
    }

    /** A system notice the room's chat receives shows the time it came at, hours and minutes, before its words. */
    @Test
    public void systemNoticeInTheChatShowsItsTime() throws Exception {
        try (java.net.Socket lily = joinChat(10000002, "20001")) {
            enterRoom("20001");
            say(lily, "{\"msghead\":{\"msgid\":34,\"rid\":\"20001\",\"uid\":0},\"msgbody\":{\"type\":\"4\",\"content\":\"今晚八点开播\"}}");
            StandIn.waitFor(() -> chat().contains("今晚八点开播"));
            String line = chatLine(".*今晚八点开播.*").toString();
            assertTrue(line, line.matches("\\d\\d:\\d\\d 【系统消息】今晚八点开播"));
        }
    }

    /** Leaves the room, enters it again and opens the input's 斗图 tab. */
    private void reopenTheStickerTab() throws Exception {
        room.exitRoom();
        activity.finish();
        enterRoom("20001");
        openTheStickerTab();
    }

    /** Opens the room's chat input, its faces and their 斗图 tab, once its 推荐 page lists the three stickers. */
    private void openTheStickerTab() throws Exception {
        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_chat));
        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_input_face));
        StandIn.tap(activity.findViewById(R.id.tv_sylario_title));
        StandIn.waitFor(() -> stickerPage(0).getAdapter().getCount() == 3);
        // the buy guide, shown until a card is bought, sits above the tab bar: 管理 and 购买 stay uncovered
        View guide = activity.findViewById(R.id.ll_sylario_buy_guid);
        View tabs = (View) activity.findViewById(R.id.tv_sylario_buy).getParent();
        assertTrue(!guide.isShown() || StandIn.onScreen(guide).bottom <= StandIn.onScreen(tabs).top);
        StandIn.assertReadable(tabs, R.id.tv_tab_recommend, R.id.tv_tab_mine); // before a tab is picked
    }

    /** The user starts the app: its splash (permissions granted) reads the app's config, downloads the chat's gift and car pictures and leads on. */
    private void startTheApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(com.ixvavel.sixninexiu.activity.SplashActivity.class).setup().get();
        StandIn.waitFor(splash::isFinishing);
        StandIn.settle();
        Robolectric.buildService(DownLoadService.class, downloadStarted()).create().startCommand(0, 1);
        StandIn.waitFor(() -> splash.getSharedPreferences("gift_version", 0).getLong("giftversion", 0) > 0);
    }

    /** The next start of the download of the chat's pictures (DownLoadService) the app asked for, or null. */
    private static Intent downloadStarted() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (DownLoadService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Whether line draws a picture (BadgeSpan) over its characters from, to. */
    private static boolean pictured(android.text.Spanned line, int from, int to) {
        for (com.ixvavel.sixninexiu.view.BadgeSpan b : line.getSpans(from, to, com.ixvavel.sixninexiu.view.BadgeSpan.class)) {
            if (line.getSpanStart(b) == from && line.getSpanEnd(b) == to && b.getDrawable().getIntrinsicWidth() > 0) {
                return true;
            }
        }
        return false;
    }

    /** The grid of a page of the 斗图 tab (0 推荐, 1 on 我的), null before that page is there. */
    private GridView stickerPage(int page) {
        ViewPager pages = (ViewPager) activity.findViewById(R.id.vp_sylario_content);
        java.util.List<View> views = org.robolectric.util.ReflectionHelpers.getField(pages.getAdapter(), "views");
        GridView[] grid = new GridView[1];
        find(views.size() > page ? views.get(page) : null, GridView.class, grid);
        return grid[0];
    }

    /** The chat's row of a sticker, -1 before one shows. */
    private static int stickerRow(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getView(i, null, list).findViewById(R.id.iv_liveroom_sylario_face) != null) {
                return i;
            }
        }
        return -1;
    }

    /** Buys the 斗图卡 from the 斗图 tab's 购买, on the shop's 道具 page. */
    private void buyAStickerCard() throws Exception {
        StandIn.tap(activity.findViewById(R.id.tv_sylario_buy));
        Intent started = shadowOf(activity).getNextStartedActivity();
        SubPageActivity shop = Robolectric.buildActivity(SubPageActivity.class, started).setup().get();
        StandIn.settle();
        StandIn.tap(shop.findViewById(R.id.tv_shop_prop));
        StandIn.tap(shop.findViewById(R.id.doubi_card_buy));
        StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.shop_super_buy));
        StandIn.waitFor(() -> ZalvoTiaApplication.currentUser.getPictureState() == 1);
        assertEquals(1, ZalvoTiaApplication.currentUser.getPictureState());
        shop.finish();
    }

    /** In the chat row showing text, the name's colour starts at the name and covers it, and a level badge lies before it. */
    private void nameColoured(String text, String name) {
        android.text.Spanned shown = chatLine("(?s).*" + java.util.regex.Pattern.quote(text) + ".*");
        android.text.style.ForegroundColorSpan colour = nameSpan(shown, name);
        assertTrue(shown.toString(), colour != null && colour.getForegroundColor() == activity.getResources().getColor(R.color.mb_live_chat_user_name));
        com.ixvavel.sixninexiu.view.BadgeSpan[] badge = shown.getSpans(0, shown.toString().indexOf(name), com.ixvavel.sixninexiu.view.BadgeSpan.class);
        assertTrue(shown.toString(), badge.length == 1 && badge[0].getDrawable().getIntrinsicWidth() > 0);
    }

    /** The one colour span at the name in line, if it starts at the name and covers it (it may take the next character too); else null. */
    static android.text.style.ForegroundColorSpan nameSpan(android.text.Spanned line, String name) {
        int at = line.toString().indexOf(name);
        android.text.style.ForegroundColorSpan[] colour = line.getSpans(at, at, android.text.style.ForegroundColorSpan.class);
        return colour.length == 1 && line.getSpanStart(colour[0]) == at && line.getSpanEnd(colour[0]) >= at + name.length() ? colour[0] : null;
    }

    /**
     * A gift picked in the gift panel is paid on the server and announced in the room's chat, with its icon from the
     * start's download; the header's coins of the anchor (her earlier gifts in her room) grow by its price; it runs on the
     * runway of this room and of another (阿杰 in 星辰's), but none with 关闭跑道 ticked.
     */
    @Test
    public void giftSentFromTheGiftPanelIsPaidAndShownInChat() throws Exception {
        startTheApp();
        java.net.Socket ajie = joinChat(10000103, "20002");
        enterRoom("20001");
        TextView coins = (TextView) activity.findViewById(R.id.tv_anchor_coin);
        long had = Long.parseLong(coins.getText().toString());
        assertTrue(coins.getText().toString(), had >= 8000); // 小鱼's 8000 to 甜甜 in data.json, and any gifts since
        long before = money();
        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_gift));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = panel.getContentView();
        StandIn.waitFor(() -> giftGrid(content) != null);
        GridView grid = giftGrid(content);
        int rose = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            rose = "玫瑰".equals(((GiftInfo) grid.getAdapter().getItem(i)).getName()) ? i : rose;
        }
        StandIn.tap(StandIn.shownRow(grid, rose));
        StandIn.tap(content.findViewById(R.id.tv_send_gift));
        StandIn.waitFor(() -> chat().contains("玫瑰"));
        assertTrue(chat().contains("玫瑰"));
        assertEquals(before - 1, money());
        android.text.Spanned line = chatLine(".*送给.*玫瑰.*");
        int icon = line.toString().indexOf("玫瑰") + 2; // the icon takes the space after the gift's name
        assertTrue(line.toString(), pictured(line, icon, icon + 1));
        assertNull(downloadStarted()); // no reload asked for
        StandIn.waitFor(() -> coins.getText().toString().equals(String.valueOf(had + 1)));
        assertEquals(String.valueOf(had + 1), coins.getText().toString());
        TextView runway = (TextView) activity.findViewById(R.id.tv_mb_runway);
        StandIn.waitFor(() -> runway.getText().toString().contains("玫瑰"));
        android.text.Spanned road = (android.text.Spanned) runway.getText();
        int roseAt = road.toString().indexOf("玫瑰");
        assertTrue(road.toString(), pictured(road, roseAt - 3, roseAt - 1)); // the picture on the two spaces before the name
        assertEquals(0, road.getSpans(roseAt, roseAt + 2, com.ixvavel.sixninexiu.view.BadgeSpan.class).length); // the name is read
        assertEquals("小鱼 送给 甜甜 1个    玫瑰", runway.getText().toString());
        try (java.net.Socket other = ajie) {
            assertTrue(heard(other, "\"msgid\":25", 5000).contains("\"giftname\":\"玫瑰\""));
            StandIn.tap(content.findViewById(R.id.is_runway_btn)); // 关闭跑道
            StandIn.tap(content.findViewById(R.id.tv_send_gift));
            StandIn.waitFor(() -> chat().split("送给[^\n]*玫瑰", -1).length == 3); // the second rose's line (sent after its runway)
            assertEquals(before - 2, money());
            try {
                fail(heard(other, "\"msgid\":25", 500));
            } catch (java.net.SocketTimeoutException expected) {
            }
        }
    }

    /** A gift sent from the gift panel's 背包 comes out of the bag: its cell's count drops by one, as the stand-in's does. */
    @Test
    public void bagGiftSentFromTheGiftPanelLowersItsCount() throws Exception {
        startTheApp();
        enterRoom("20001");
        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_gift));
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        StandIn.waitFor(() -> giftGrid(content) != null);
        StandIn.tap(content.findViewById(R.id.mblive_room_gift_tab_store));
        View root = content.getRootView(); // the panel's pages move on to the bag as they are drawn
        StandIn.frames(root, new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)), 60);
        GridView[] bag = new GridView[1];
        StandIn.waitFor(() -> (bag[0] = bagGrid(content)) != null);
        View cell = StandIn.shownRow(bag[0], 0);
        TextView count = (TextView) cell.findViewById(R.id.gift_num);
        long had = Long.parseLong(count.getText().toString().replace("x", "")); // 小鱼's 5 棒棒糖 in data.json
        StandIn.tap(cell);
        StandIn.tap(content.findViewById(R.id.tv_send_gift));
        StandIn.waitFor(() -> count.getText().toString().equals("x" + (had - 1)));
        assertEquals("x" + (had - 1), count.getText().toString());
        assertTrue(ask("/send/getUserGift?x=1").contains("\"num\":" + (had - 1)));
    }

    /** The grid of the gift panel's 背包 once it lists the bag's 棒棒糖, or null. */
    private static GridView bagGrid(View v) {
        if (v instanceof GridView && ((GridView) v).getAdapter() != null && ((GridView) v).getAdapter().getCount() > 0) {
            GiftInfo first = (GiftInfo) ((GridView) v).getAdapter().getItem(0);
            return "棒棒糖".equals(first.getName()) && first.getNum() > 0 ? (GridView) v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView found = bagGrid(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static GridView giftGrid(View root) {
        ViewPager pages = (ViewPager) root.findViewById(R.id.mblive_room_gift_viewpager);
        if (pages.getAdapter() == null || pages.getAdapter().getCount() == 0) {
            return null;
        }
        GridView[] found = new GridView[1];
        find(pages, GridView.class, found);
        return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() > 0 ? found[0] : null;
    }

    private static <T extends View> void find(View v, Class<T> type, T[] out) {
        if (out[0] == null && type.isInstance(v)) {
            out[0] = type.cast(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** Flying barrages sent from the input panel (fly box ticked) are paid on the server and fly across the room; a loudspeaker runs along its runway. */
    @Test
    public void flyingBarrageFromTheInputPanelIsPaidAndShown() throws Exception {
        enterRoom("20001");
        long before = money();
        String lines = chat();
        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_chat));
        ((CheckBox) activity.findViewById(R.id.cb_fly_message)).setChecked(true);
        for (String text : new String[]{"今晚一起嗨", "主播唱得好"}) {
            ((EditText) activity.findViewById(R.id.et_mb_liveroom_input)).setText(text);
            StandIn.tap(activity.findViewById(R.id.bt_mb_liveroom_input_send));
            StandIn.waitFor(() -> shown(activity.findViewById(R.id.rl_mb_gift_effect)).contains("小鱼:" + text));
            String flying = shown(activity.findViewById(R.id.rl_mb_gift_effect));
            assertTrue(flying, flying.contains("小鱼:" + text));
        }
        assertEquals("发送飞屏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before - 200, money());
        // A loudspeaker (sent here straight to the stand-in) runs along the room's runway.
        ask("/send/loudspeaker?rid=20001&msg=" + java.net.URLEncoder.encode("大家晚上好", "UTF-8"));
        View runway = activity.findViewById(R.id.live_broadcast_linear);
        StandIn.waitFor(() -> shown(runway).contains("大家晚上好"));
        assertTrue(runway.isShown());
        assertTrue(shown(runway), shown(runway).contains("小鱼: 大家晚上好"));
        // the fly texts (msgid 13) and the loudspeaker (12) add no empty row to the chat, and its lines stay
        noEmptyRow();
        assertTrue(chat(), chat().startsWith(lines));
    }

    /** The header's follow button (星辰's room, neither in a PK nor a voice room) follows the anchor on the server and then hides. */
    @Test
    public void followButtonFollowsTheAnchor() throws Exception {
        enterRoom("20002");
        View follow = activity.findViewById(R.id.iv_add_attention);
        for (int id : new int[]{R.id.tv_pk_anchor_nickname, R.id.tv_mic_pk_main, R.id.iv_close_pk, R.id.iv_sounds_attention}) {
            assertFalse(activity.getResources().getResourceEntryName(id), activity.findViewById(id).isShown()); // no PK, no voice room
        }
        StandIn.tap(follow);
        StandIn.waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(ask("/v2/room_userlist/getFollowData?uid=10000102").contains("\"isfollow\":1"));
    }

    /**
     * The anchor's card, opened from the header avatar, shows her guards (小鱼 once he bought 普通守护) and sends a
     * friend request to the anchor; 更多守护 says there are no more guards while she has three or fewer, and opens the
     * room's guard list once she has four; 成为守护 opens the shop's guard page for her. Her fans count, open time, city and
     * room id each stand apart with their labels. The seat panel's guard tab, opened in the same visit while 小鱼 was her
     * only guard, lists all four once 更多守护 hands them over; the grid's last cell offers 成为守护 to a viewer.
     */
    @Test
    public void anchorCardSendsAFriendRequest() throws Exception {
        String order = ask("/pay/createOrder?money=10000").replaceAll("(?s).*\"orderid\":\"([^\"]+)\".*", "$1");
        assertTrue(server.markPaid(order)); // the four guards below cost more than 小鱼's coins
        assertTrue(ask("/shop/buyGuard?gid=90001&month=1&anchor_uid=10000101").contains("\"code\":200"));
        enterRoom("20001");
        View decor = openAnchorCard();
        GridView guards = (GridView) decor.findViewById(R.id.gv_guard_list);
        StandIn.waitFor(() -> guards.getChildCount() > 1);
        assertEquals("小鱼", ((TextView) guards.getChildAt(0).findViewById(R.id.tv_guard_item)).getText().toString());
        assertTrue(guards.getChildAt(0).getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue(decor.findViewById(R.id.tv_anchor_add_friend).getGlobalVisibleRect(new android.graphics.Rect())); // on the card, not pushed off it
        assertTrue(shown(decor.findViewById(R.id.ll_anchor_info)), shown(decor.findViewById(R.id.ll_anchor_info)).matches("粉丝： \\d+ 开播时间： .+"));
        assertTrue(shown(decor.findViewById(R.id.mbop_location_ll)).startsWith("地区："));
        assertTrue(gapDp(decor.findViewById(R.id.mbop_fans_num_tv), decor.findViewById(R.id.mbop_opentime_tv)) >= 8);
        assertTrue(gapDp(decor.findViewById(R.id.mbop_location_ll), decor.findViewById(R.id.mbop_roomid)) >= 8);
        StandIn.tap(decor.findViewById(R.id.tv_anchor_add_friend));
        StandIn.waitFor(() -> shadowOf(android.os.Looper.getMainLooper()).isIdle() && ShadowToast.shownToastCount() > 0);
        // The anchor finds the request and accepts it.
        assertTrue(askAs("tiantian", "/im/assentfriendrequest?srcuid=10000001").contains("\"code\":200"));
        StandIn.tap(decor.findViewById(R.id.mbop_more_guard_tv));
        assertEquals("没有更多守护", ShadowToast.getTextOfLatestToast());
        StandIn.tap(decor.findViewById(R.id.mbop_be_guard_tv));
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopFragment.class, shop.getSerializableExtra("CLASSFRAMENT"));
        assertEquals("10000101", shop.getStringExtra("anchorUid"));

        ShadowDialog.getLatestDialog().dismiss();
        // The seat panel's guard tab, opened now, seats 小鱼 alone; back closes it.
        StandIn.tap(activity.findViewById(R.id.iv_sofa_gateway));
        StandIn.tap(activity.findViewById(R.id.ll_guard_button));
        TextView chair = (TextView) activity.findViewById(R.id.tv_guard_1);
        StandIn.waitFor(() -> "小鱼".equals(chair.getText().toString()));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // 小鱼 gives 莉莉, 星辰 and 阿杰 (by their account numbers) 普通守护 of 甜甜: four guards.
        for (String friend : new String[]{"100002", "200002", "200003"}) {
            assertTrue(ask("/shop/buyGuard?gid=90001&month=1&anchor_uid=10000101&profit_uid=" + friend).contains("\"code\":200"));
        }
        View card = openAnchorCard();
        GridView four = (GridView) card.findViewById(R.id.gv_guard_list);
        StandIn.waitFor(() -> four.getChildCount() == 4); // three of them and the 成为守护 cell
        assertEquals(4, four.getChildCount());
        assertEquals("成为守护", ((TextView) four.getChildAt(3).findViewById(R.id.tv_guard_item)).getText().toString());
        StandIn.tap(card.findViewById(R.id.mbop_more_guard_tv));
        View list = activity.findViewById(R.id.guard_listview);
        StandIn.waitFor(() -> list.isShown() && shown(list).contains("阿杰"));
        assertTrue(list.isShown());
        assertTrue(shown(list), shown(list).contains("莉莉") && shown(list).contains("星辰") && shown(list).contains("阿杰"));
    }

    /** How far (in dp) view b starts on the screen to the right of where view a ends. */
    private static float gapDp(View a, View b) {
        int[] at = new int[2];
        int[] bt = new int[2];
        a.getLocationOnScreen(at);
        b.getLocationOnScreen(bt);
        return (bt[0] - at[0] - a.getWidth()) / a.getResources().getDisplayMetrics().density;
    }

    /** Taps the header avatar and returns the anchor's card that opens (its first-time guide closed). */
    private View openAnchorCard() throws Exception {
        StandIn.tap(activity.findViewById(R.id.iv_anchor_avatar));
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        View decor = card.getWindow().getDecorView();
        StandIn.closeCardGuide(decor);
        return decor;
    }

    /**
     * A viewer's card, opened from the audience panel: 公聊 closes the panel and leaves "@name" in the chat input over
     * the room, the chat list keeping its place under the header while the footer hides, and '@莉莉 你好' shows with no
     * JSONException printed; 私聊 closes the panel and opens the private chat with her, whose 发送 a finger reaches; 送礼 the
     * gift panel for her.
     */
    @Test
    public void viewerCardChatsWithAndGivesToThatViewer() throws Exception {
        try (java.net.Socket lily = joinChat(10000002, "20001"); java.net.Socket ajie = joinChat(10000103, "20001")) {
            enterRoom("20001");
            View chatList = activity.findViewById(R.id.lv_mb_liveroom_chat);
            int[] listAt = new int[2];
            chatList.getLocationOnScreen(listAt);
            StandIn.tap(openCard("莉莉").findViewById(R.id.tv_public_chat));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            EditText input = (EditText) activity.findViewById(R.id.et_mb_liveroom_input);
            assertEquals("@莉莉 ", input.getText().toString());
            assertFalse(activity.findViewById(R.id.fl_content_float).isShown()); // the audience panel closed
            assertTrue(input.isShown() && !activity.findViewById(R.id.ll_mb_liveroom_footer).isShown());
            int[] listNow = new int[2];
            chatList.getLocationOnScreen(listNow);
            assertEquals(listAt[1], listNow[1]); // the chat list stays where it was, below the header
            input.append("你好");
            java.io.PrintStream err = System.err;
            java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
            System.setErr(new java.io.PrintStream(log, true)); // where the app prints the exceptions it catches
            long said;
            try {
                StandIn.tap(activity.findViewById(R.id.bt_mb_liveroom_input_send));
                said = System.currentTimeMillis();
                StandIn.waitFor(() -> chat().contains("@莉莉 你好"));
                heard(lily, "你好", 5000); // the room has sent the line on
                StandIn.settle();
            } finally {
                System.setErr(err);
            }
            assertTrue(chat().contains("@莉莉 你好"));
            assertFalse(log.toString(), log.toString().contains("JSONException"));
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, null); // the user closes the chat input before going on

            StandIn.tap(openCard("莉莉").findViewById(R.id.tv_privatechat));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertFalse(activity.findViewById(R.id.fl_content_float).isShown()); // the audience panel closed
            TextView privateChat = (TextView) activity.findViewById(R.id.mblive_privatechat_title);
            assertTrue(privateChat.isShown());
            assertEquals("莉莉", privateChat.getText().toString());
            // A private line reaches 莉莉 and shows as sent, but not to 阿杰, also in the room.
            ((EditText) activity.findViewById(R.id.et_mb_privatechat_input)).setText("悄悄话");
            Thread.sleep(Math.max(0, said + 5000 - System.currentTimeMillis())); // the user waits out the app's pause between lines
            StandIn.tap(activity.findViewById(R.id.bt_mb_privatechat_input_send));
            assertTrue(heard(lily, "悄悄话", 5000).contains("\"dstuid\":10000002"));
            assertEquals(R.drawable.ph_close, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.latelychat_del)).getDrawable()).getCreatedFromResId());
            ListView sent = (ListView) activity.findViewById(R.id.latelychat_list);
            StandIn.waitFor(() -> sent.getAdapter().getCount() > 0);
            assertTrue(shown(sent.getAdapter().getView(0, null, sent)).contains("悄悄话"));
            try {
                fail(heard(ajie, "悄悄话", 500));
            } catch (java.net.SocketTimeoutException expected) {
            }

            StandIn.tap(openCard("莉莉").findViewById(R.id.tv_send_gift));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            PopupWindow gifts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(gifts.isShowing());
            assertEquals("莉莉", ((TextView) gifts.getContentView().findViewById(R.id.send_object_name)).getText().toString());
        }
    }

    /** Another viewer's app joins room rid: its chat login (msgid 1) over the gateway. */
    private static java.net.Socket joinChat(long uid, String rid) throws Exception {
        java.net.Socket socket = new java.net.Socket("127.0.0.1", server.port() + 1);
        say(socket, "{\"msghead\":{\"msgid\":1,\"rid\":\"" + rid + "\",\"uid\":" + uid + "},\"msgbody\":{}}");
        return socket;
    }

    /** Sends a chat command from another viewer's app, framed as lib/network frames it. */
    static void say(java.net.Socket socket, String json) throws Exception {
        byte[] text = ByteCodec.encode(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        java.io.DataOutputStream out = new java.io.DataOutputStream(socket.getOutputStream());
        out.writeShort(text.length + 2);
        out.writeShort(text.length);
        out.write(text);
        out.flush();
    }

    /** The first command another viewer's app receives that holds text; SocketTimeoutException if none comes within ms. */
    private static String heard(java.net.Socket socket, String text, int ms) throws Exception {
        socket.setSoTimeout(ms);
        java.io.DataInputStream in = new java.io.DataInputStream(socket.getInputStream());
        while (true) {
            in.readUnsignedShort();
            byte[] b = new byte[in.readUnsignedShort()];
            in.readFully(b);
            String line = new String(ByteCodec.decode(b), java.nio.charset.StandardCharsets.UTF_8);
            if (line.contains(text)) {
                return line;
            }
        }
    }

    /**
     * A manager of the room (made one by its anchor) sees kick on a viewer's card and bans her; her app is told; the
     * audience list marks her. Coming back, she is still muted; kicked by the anchor, she is turned away when she comes back.
     */
    @Test
    public void managerBansAViewerFromHerCard() throws Exception {
        assertTrue(askAs("tiantian", "/userright/setRoomManager?rid=20001&dstuid=10000001&type=1").contains("\"code\":200"));
        try (java.net.Socket lily = joinChat(10000002, "20001")) {
            enterRoom("20001");
            View card = openCard("莉莉");
            assertTrue(card.findViewById(R.id.tv_kickout_mbroom).isShown());
            StandIn.tap(card.findViewById(R.id.tv_ban_to_post));
            assertTrue(heard(lily, "\"msgid\":16", 5000).contains("\"dstuid\":10000002"));
            ListView audience = (ListView) activity.findViewById(R.id.audienceListView); // her row shows the manager icon
            View mine = audience.getAdapter().getView(rowOf(audience, "小鱼"), null, audience);
            assertEquals(View.VISIBLE, mine.findViewById(R.id.mb_audience_manager).getVisibility());
            ViewGroup pages = (ViewGroup) activity.findViewById(R.id.mblive_audience_pager); // the 管理员 tab lists her
            ListView managers = null;
            for (int i = 0; i < pages.getChildCount(); i++) {
                managers = pages.getChildAt(i) instanceof ListView ? (ListView) pages.getChildAt(i) : managers;
            }
            assertTrue(rowOf(managers, "小鱼") >= 0);
        } finally {
            askAs("tiantian", "/userright/setRoomManager?rid=20001&dstuid=10000001&type=2");
        }
        room.exitRoom();
        ZalvoTiaApplication.currentUser = StandIn.signIn("lily", "123456");
        enterRoom("20001");
        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_chat));
        ((EditText) activity.findViewById(R.id.et_mb_liveroom_input)).setText("我回来了");
        StandIn.tap(activity.findViewById(R.id.bt_mb_liveroom_input_send));
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
        // the anchor kicks her (from her own app); she is put out, and turned away when she comes back
        assertTrue(askAs("tiantian", "/userright/kickuser?rid=20001&dstuid=10000002").contains("\"code\":200"));
        StandIn.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.openAnchorRoom(from, 6, "20001", 1, "甜甜");
        activity = Robolectric.buildActivity(MBLiveRoomActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        StandIn.waitFor(activity::isFinishing);
        assertEquals("你已被踢出房间", ShadowToast.getTextOfLatestToast());
    }

    /** The anchor in her own room opens a viewer's card from the audience panel; making her a manager and unmaking her is told in the room. */
    @Test
    public void anchorOpensAViewersCardFromTheAudiencePanel() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        try (java.net.Socket lily = joinChat(10000002, "20001")) {
            enterRoom("20001");
            View card = openCard("莉莉");
            assertTrue(card.findViewById(R.id.tv_ban_to_post).isShown());
            TextView set = (TextView) card.findViewById(R.id.tv_set_manager);
            StandIn.tap(set);
            StandIn.waitFor(() -> chat().contains("莉莉 被设为管理员") && set.getText().toString().equals("取消管理"));
            assertTrue(chat().contains("莉莉 被设为管理员"));
            StandIn.tap(set);
            StandIn.waitFor(() -> chat().contains("莉莉 被取消了管理员"));
            assertTrue(chat().contains("莉莉 被取消了管理员"));
        }
    }

    /** Taps the user's row in the audience panel (opening the panel unless it still shows) and returns the card that opens (its first-time guide closed). */
    private View openCard(String nickname) throws Exception {
        View panel = activity.findViewById(R.id.fl_content_float);
        if (panel == null || !panel.isShown()) {
            StandIn.tap(activity.findViewById(R.id.ll_liveroom_liveinfo));
        }
        int[] row = {-1};
        StandIn.waitFor(() -> (row[0] = rowOf((ListView) activity.findViewById(R.id.audienceListView), nickname)) >= 0);
        StandIn.tap(StandIn.shownRow((ListView) activity.findViewById(R.id.audienceListView), row[0]));
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandIn.waitFor(() -> card.findViewById(R.id.operation_guidance) != null);
        StandIn.closeCardGuide(card);
        return card;
    }

    private static int rowOf(ListView list, String text) {
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shown(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The audience panel lists who is in the room, from the server's list of the chat's users; after the chat input was opened and closed, back closes the panel, then leaves the room. */
    @Test
    public void audiencePanelListsTheUsersInTheRoom() throws Exception {
        enterRoom("20001");
        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_chat));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null); // closes the input, stays in the room
        assertFalse(activity.isFinishing());
        StandIn.tap(activity.findViewById(R.id.ll_liveroom_liveinfo));
        View panel = activity.findViewById(R.id.fl_content_float);
        StandIn.waitFor(() -> shown(panel).contains("小鱼"));
        assertTrue(shown(panel).contains("小鱼"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        StandIn.waitFor(() -> !panel.isShown());
        assertFalse(panel.isShown());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    /** From the anchor's card, report menu, the viewer blacklists the anchor on the server. */
    @Test
    public void anchorCardReportMenuBlacklistsTheAnchor() throws Exception {
        enterRoom("20001");
        StandIn.tap(activity.findViewById(R.id.iv_anchor_avatar));
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandIn.closeCardGuide(card);
        StandIn.tap(card.findViewById(R.id.tv_report));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        StandIn.assertReadable(menu, R.id.tv_report, R.id.tv_cancel); // on the menu's own panel
        StandIn.tap(menu.findViewById(R.id.tv_pushto_backlist));
        StandIn.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.confirm));
        StandIn.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(ask("/user/getUserBlackList?page=0").contains("10000101"));
    }

    /**
     * The sofa panel buys the first seat for the amount asked (the room muted while its dialog is open); the server then seats the
     * viewer, his name and face on it. 莉莉, opening the panel afterwards, sees him there too; the free seats show no face.
     */
    @Test
    public void sofaSeatIsBoughtFromTheSeatPanel() throws Exception {
        enterRoom("20001");
        StandIn.tap(activity.findViewById(R.id.iv_sofa_gateway));
        StandIn.tap(activity.findViewById(R.id.occupy1));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The room is muted while the seat dialog is open.
        android.media.AudioManager audio = (android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        assertTrue(audio.isStreamMute(android.media.AudioManager.STREAM_MUSIC));
        ((EditText) dialog.findViewById(R.id.eidt)).setText("3");
        StandIn.tap(dialog.findViewById(R.id.confirm));
        assertFalse(audio.isStreamMute(android.media.AudioManager.STREAM_MUSIC));
        StandIn.waitFor(() -> "抢座成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("抢座成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ask("/room/getSeatUser?rid=20001").contains("\"srcuid\":10000001"));
        // the room is told (23): the panel seats him, and the seat's next bid starts one above his
        TextView holder = (TextView) activity.findViewById(R.id.name1);
        StandIn.waitFor(() -> "小鱼".equals(holder.getText().toString()));
        assertEquals("小鱼", holder.getText().toString());
        assertTrue(activity.findViewById(R.id.head1).isShown());
        assertFalse(activity.findViewById(R.id.head2).isShown());
        StandIn.tap(activity.findViewById(R.id.occupy1));
        assertEquals("4", ((EditText) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.eidt)).getText().toString());
        room.exitRoom();
        activity.finish();
        ZalvoTiaApplication.currentUser = StandIn.signIn("lily", "123456");
        enterRoom("20001");
        StandIn.tap(activity.findViewById(R.id.iv_sofa_gateway));
        TextView seen = (TextView) activity.findViewById(R.id.name1);
        StandIn.waitFor(() -> "小鱼".equals(seen.getText().toString()));
        assertTrue(seen.isShown());
        assertTrue(activity.findViewById(R.id.head1).isShown());
        assertFalse(activity.findViewById(R.id.head2).isShown());
    }

    /** The guard tab of the seat panel leads to the shop's guard page for this anchor. */
    @Test
    public void guardTabLeadsToTheShopGuardPageForTheAnchor() throws Exception {
        enterRoom("20001");
        StandIn.tap(activity.findViewById(R.id.iv_sofa_gateway));
        StandIn.tap(activity.findViewById(R.id.ll_guard_button));
        StandIn.tap(activity.findViewById(R.id.tv_add_guard));
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubPageActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(ShopFragment.class, shop.getSerializableExtra("CLASSFRAMENT"));
        assertEquals(1, shop.getIntExtra("toPage", -1));
        assertEquals("10000101", shop.getStringExtra("anchorUid"));
    }

    /**
     * A car the viewer has bought is parked in the room's car tab while he is in the room; he enters driving it, the
     * car (its badge, or its name in red) over its name whole. While the tab is open, 可可 (given 越野车 by him) drives in and
     * her car shows; she leaves and it goes.
     */
    @Test
    public void boughtCarIsParkedInTheRoomsCarTab() throws Exception {
        assertTrue(ask("/shop/buyCar?gid=2000301&month=1").contains("\"code\":200"));
        assertTrue(ask("/shop/buyCar?gid=2000302&month=1&profit_uid=200008").contains("\"code\":200"));
        startTheApp();
        enterRoom("20001");
        android.text.Spanned line = enterLine("小鱼");
        assertTrue(line.toString(), line.toString().contains("小鱼 [100001] 开着 小跑车进入"));
        int at = line.toString().indexOf("小跑车");
        assertTrue(line.toString(), pictured(line, at, at + 3)); // its picture from the start's download
        assertNull(downloadStarted()); // no reload asked for
        assertTrue(line.toString(), covers(line, "[100001]", activity.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)));
        StandIn.tap(activity.findViewById(R.id.iv_sofa_gateway));
        StandIn.tap(activity.findViewById(R.id.ll_car_space_button));
        android.widget.AdapterView<?> cars = (android.widget.AdapterView<?>) activity.findViewById(R.id.car_listview);
        StandIn.waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() > 0);
        StandIn.waitFor(() -> cars.getChildCount() > 0);
        View car = cars.getChildAt(0);
        assertEquals("小鱼", ((TextView) car.findViewById(R.id.car_owner_name)).getText().toString());
        StandIn.assertReadable(car, R.id.car_owner_name);
        assertEquals(2000301, ((com.ixvavel.sixninexiu.bean.LiveCar) cars.getAdapter().getItem(0)).getCarId()); // 小跑车
        try (java.net.Socket keke = joinChat(10000108, "20001")) {
            StandIn.waitFor(() -> shown(cars).contains("可可"));
            assertTrue(shown(cars), shown(cars).contains("可可"));
        }
        StandIn.waitFor(() -> !shown(cars).contains("可可"));
        assertFalse(shown(cars), shown(cars).contains("可可"));
        assertTrue(shown(cars), shown(cars).contains("小鱼"));
    }

    /** A guard bought for the anchor takes the first chair of the room's guard tab; each tab's word stands out from its fill, chosen or not. */
    @Test
    public void guardBoughtForTheAnchorSitsInTheGuardTab() throws Exception {
        assertTrue(ask("/shop/buyGuard?gid=90001&month=1&anchor_uid=10000101").contains("\"code\":200"));
        enterRoom("20001");
        StandIn.tap(activity.findViewById(R.id.iv_sofa_gateway));
        StandIn.tap(activity.findViewById(R.id.ll_guard_button));
        TextView chair = (TextView) activity.findViewById(R.id.tv_guard_1);
        StandIn.waitFor(() -> "小鱼".equals(chair.getText().toString()));
        assertEquals("小鱼", chair.getText().toString());
        for (int id : new int[]{R.id.ll_occupy_seat_button, R.id.ll_car_space_button, R.id.ll_guard_button}) {
            ViewGroup tab = (ViewGroup) activity.findViewById(id);
            TextView word = (TextView) tab.getChildAt(0);
            int fill = ((android.graphics.drawable.ColorDrawable) tab.getBackground()).getColor();
            float contrast = Math.abs(android.graphics.Color.luminance(word.getCurrentTextColor()) - android.graphics.Color.luminance(fill));
            assertTrue(word.getText() + " on its tab: luminance apart " + contrast, contrast > 0.5f);
        }
    }

    /** A room with events shows its red packet, which the viewer grabs for coins, its chest, and its banner, whose camp choice is kept. */
    @Test
    public void roomEventsOfferARedPacketToGrabAChestAndABannerCamp() throws Exception {
        enterRoom("20003");
        long before = money();
        ViewGroup packets = (ViewGroup) activity.findViewById(R.id.fl_redpacket);
        View packet = packets.getChildAt(0);
        assertEquals(View.VISIBLE, packet.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_chests).getVisibility());
        StandIn.tap(packet);
        StandIn.waitFor(() -> "抢到50九币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("抢到50九币", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 50, money());

        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.ad_pager);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_activity_ad).getVisibility());
        StandIn.tap(banner.getChildAt(0));
        Dialog camp = ShadowDialog.getLatestDialog();
        StandIn.tap(camp.findViewById(R.id.layout_sweet));
        StandIn.tap(camp.findViewById(R.id.btn_submit));
        StandIn.waitFor(() -> {
            try {
                return ask("/v2/room_live/enterRoom?rid=20003").contains("\"userCampStatus\":1");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(ask("/v2/room_live/enterRoom?rid=20003").contains("\"userCampStatus\":1"));
    }

    /** A song picked from the anchor's song list is bought and joins the room's requested songs. */
    @Test
    public void songRequestedFromThePlaylistIsBought() throws Exception {
        View input = orderFromThePlaylist("小星星");
        StandIn.assertReadable(input, R.id.txt_dialog_edit); // on the input's own fill
        ((EditText) input.findViewById(R.id.txt_dialog_edit)).setText("送给甜甜");
        StandIn.tap(input.findViewById(R.id.txt_standard_dialog_confirm));
        StandIn.waitFor(() -> "点歌成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("点歌成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ask("/room/getSelectSongList?rid=20001").contains("小星星"));
    }

    /** A song ordered by name after one picked from the list leaves the picked song's row as it was. */
    @Test
    public void songOrderedByNameLeavesThePickedSongInTheList() throws Exception {
        View input = orderFromThePlaylist("小星星");
        View panel = activity.findViewById(R.id.fl_content_float);
        StandIn.tap(input.findViewById(R.id.txt_standard_dialog_cancel));
        StandIn.waitFor(() -> "点歌成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_input_songName)).setText("月亮代表我的心");
        StandIn.tap(activity.findViewById(R.id.btn_input_song_confirm));
        assertNotNull(songRow(panel, "小星星"));
        assertNull(songRow(panel, "月亮代表我的心"));
    }

    /** In room 20001, opens the song panel and taps the order button on the song's row; gives the input popup that opens. */
    private View orderFromThePlaylist(String song) throws Exception {
        enterRoom("20001");
        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_song));
        View panel = activity.findViewById(R.id.fl_content_float);
        View[] row = new View[1];
        StandIn.waitFor(() -> (row[0] = songRow(panel, song)) != null);
        StandIn.tap(row[0].findViewById(R.id.btn));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The row of the song list (in the panel) that shows the song, scrolled into sight, or null while it loads. */
    private static View songRow(View v, String song) {
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (shown(row).contains(song) && row.findViewById(R.id.btn) != null) {
                    try {
                        return StandIn.shownRow(list, i);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View row = songRow(((ViewGroup) v).getChildAt(i), song);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * A room whose anchor is in a PK shows the PK panel with both anchors' scores; the header's words (the picked
     * anchor, 连麦PK, ✕) show once the viewer picks the other anchor (月月), whose name opens her card: her name, level
     * and room, 主页 her home page, 进入房间 her room; her card offers none of the room anchor's guard controls. In 月月's
     * room a gift (莉莉's, from the panel) moves her score, and one given in 小雨's room moves 小雨's here; the PK's end
     * shows each anchor's row, 月月 beaten; her 解救 fails with too few coins, then, with a recharge's, turns her row back
     * to 去看他; 小雨's 去看他 opens her room.
     */
    @Test
    public void roomInAPkShowsThePkPanel() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("lily", "123456"); // 50 coins: fewer than a rescue's 100
        enterRoom("20005");
        View panel = activity.findViewById(R.id.ll_pk_panel);
        StandIn.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("1200", ((TextView) panel.findViewById(R.id.fristAnchor_contributionvalue)).getText().toString());
        assertTrue(shown(panel).contains("800"));
        assertFalse(panel.findViewById(R.id.fristAnchor_voice_on).isShown()); // no voice switch until an anchor is picked
        TextView picked = (TextView) activity.findViewById(R.id.tv_pk_anchor_nickname);
        assertFalse(picked.isShown() || activity.findViewById(R.id.tv_mic_pk_main).isShown() || activity.findViewById(R.id.iv_close_pk).isShown());
        StandIn.tap(panel.findViewById(R.id.ll_pk_secondAnchor)); // the other anchor's stream
        assertTrue(panel.findViewById(R.id.secondAnchor_voice_on).isShown());
        assertTrue(picked.isShown() && activity.findViewById(R.id.tv_mic_pk_main).isShown());
        assertEquals("月月", picked.getText().toString());

        View card = openPkCard(picked);
        for (int id : new int[]{R.id.gv_guard_list, R.id.mbop_more_guard_tv, R.id.mbop_be_guard_tv}) {
            assertFalse(activity.getResources().getResourceEntryName(id), card.findViewById(id).isShown());
        }
        StandIn.tap(card.findViewById(R.id.tv_pk_homepage));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalHomePageFragment.class, home.getSerializableExtra("CLASSFRAMENT"));
        assertEquals("10000106", home.getStringExtra("uid"));
        StandIn.tap(openPkCard(picked).findViewById(R.id.tv_jump_room));
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("20006", ((com.ixvavel.sixninexiu.bean.AnchorInfo) room.getBundleExtra("bundle").getSerializable("mb_anchor")).getRid());

        this.room.exitRoom(); // 进入房间 finished 小雨's room: the viewer is in 月月's
        activity = Robolectric.buildActivity(MBLiveRoomActivity.class, room).setup().get();
        this.room = (MbLiveRoomFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        View herPanel = activity.findViewById(R.id.ll_pk_panel);
        TextView hers = (TextView) herPanel.findViewById(R.id.fristAnchor_contributionvalue);
        TextView his = (TextView) herPanel.findViewById(R.id.secondAnchor_contributionvalue);
        StandIn.waitFor(() -> chat().contains("莉莉") && hers.getText().toString().equals("800"));
        sendFromThePanel("玫瑰");
        StandIn.waitFor(() -> hers.getText().toString().equals("801"));
        assertEquals("801", hers.getText().toString());
        askAs("demo", "/send/sendgift?rid=20005&gid=5&count=1"); // 小鱼's 城堡 (5000) to 小雨, in her room
        StandIn.waitFor(() -> his.getText().toString().equals("6200"));
        assertEquals("6200", his.getText().toString());
        assertTrue(ask("/v2/room_live/getRoomPkState?rid=20005").contains("\"totalprice\":\"6200\""));

        assertTrue(server.endPk("20006"));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_frist) != null);
        assertNotNull("no result shown", ShadowDialog.getLatestDialog().findViewById(R.id.ll_frist));
        View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View lost = result.findViewById(R.id.ll_frist);
        View won = result.findViewById(R.id.ll_second);
        assertEquals("月月 801 失败 解救", shownIn(lost, R.id.pk_anchor_name, R.id.pk_anchor_contributionvalue, R.id.pk_anchor_record, R.id.pk_save));
        assertEquals("小雨 6200 胜利 去看他", shownIn(won, R.id.pk_anchor_name, R.id.pk_anchor_contributionvalue, R.id.pk_anchor_record, R.id.pk_save));
        assertTrue(ask("/v2/room_live/getRoomPkState?rid=20006").contains("\"is_pk\":0"));
        StandIn.tap(lost.findViewById(R.id.pk_save));
        StandIn.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("解救失败"));
        assertEquals("解救失败 余额不足，请充值", ShadowToast.getTextOfLatestToast());
        String order = ask("/pay/createOrder?money=1").replaceAll("(?s).*\"orderid\":\"([^\"]+)\".*", "$1");
        assertTrue(server.markPaid(order)); // 100 coins
        StandIn.tap(lost.findViewById(R.id.pk_save));
        StandIn.waitFor(() -> shownIn(lost, R.id.pk_save).equals("去看他") && "解救成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("解救成功", ShadowToast.getTextOfLatestToast());
        assertEquals("去看他", shownIn(lost, R.id.pk_save));
        StandIn.tap(won.findViewById(R.id.pk_save));
        StandIn.waitFor(activity::isFinishing);
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertNotNull("去看他 opened no room", visit);
        assertEquals("20005", ((com.ixvavel.sixninexiu.bean.AnchorInfo) visit.getBundleExtra("bundle").getSerializable("mb_anchor")).getRid());
    }

    /**
     * A qualifying PK (阿宝 against 可可) ends in its result with each anchor's top givers: 可可's MVP, and 莉莉's first
     * blood among 阿宝's; 分享 shares the room. 阿宝 lost: her room shows the black house until 小鱼 rescues her from it,
     * its punishment icon gone once 解救成功.
     */
    @Test
    public void qualifyingPkEndsInItsResultAndItsLoserInTheBlackHouse() throws Exception {
        enterRoom("20007");
        StandIn.waitFor(() -> activity.findViewById(R.id.iv_qualifying).isShown());
        assertTrue(activity.findViewById(R.id.iv_qualifying).isShown());
        askAs("lily", "/send/sendgift?rid=20007&gid=1&count=1"); // the first gift: 莉莉's 玫瑰 to 阿宝
        sendFromThePanel("掌声"); // 5 to 阿宝
        StandIn.settle(); // its answer is in before the PK ends
        askAs("demo", "/send/sendgift?rid=20008&gid=4&count=1"); // 跑车 (1000) to 可可
        assertTrue(server.endPk("20007"));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_frist_item) != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue("no qualifying result shown", shown != null && shown.findViewById(R.id.ll_frist_item) != null);
        View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View ours = result.findViewById(R.id.ll_frist_item);
        View theirs = result.findViewById(R.id.ll_second_item);
        StandIn.waitFor(() -> drawn(theirs.findViewById(R.id.iv_one_tag)) == R.drawable.qualifying_result_mvp);
        assertEquals("阿宝 PK值 :   6", shownIn(ours, R.id.pk_anchor_name, R.id.pk_anchor_value));
        assertTrue(shownIn(theirs, R.id.pk_anchor_name, R.id.pk_anchor_value), shownIn(theirs, R.id.pk_anchor_name, R.id.pk_anchor_value)
                .matches("可可 PK值 : +1000"));
        assertEquals(R.drawable.qualifying_pk_lose, drawn(result.findViewById(R.id.iv_pk_result)));
        assertEquals(R.drawable.qualifying_result_mvp, drawn(theirs.findViewById(R.id.iv_one_tag)));
        assertEquals(R.drawable.qualifying_first_blood, drawn(ours.findViewById(R.id.iv_two_tag))); // 小鱼's 5 first, then 莉莉's 1
        assertEquals(R.drawable.live_placeholder, drawn(ours.findViewById(R.id.iv_one_tag)));
        StandIn.tap(result.findViewById(R.id.result_back_share));
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        for (boolean rescued : new boolean[]{false, true}) {
            room.exitRoom();
            activity.finish();
            enterRoom("20007");
            View punished = activity.findViewById(R.id.iv_pk_punishment);
            StandIn.waitFor(() -> punished.isShown() != rescued);
            assertEquals(!rescued, punished.isShown());
            if (!rescued) {
                StandIn.tap(punished);
                View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                assertTrue(shownIn(dialog, R.id.pk_punishment_content), shownIn(dialog, R.id.pk_punishment_content).contains("100"));
                StandIn.tap(dialog.findViewById(R.id.punishment_save));
                StandIn.waitFor(() -> "解救成功".equals(ShadowToast.getTextOfLatestToast()) && !punished.isShown());
                assertEquals("解救成功", ShadowToast.getTextOfLatestToast());
                assertFalse("the punishment stays after 解救成功", punished.isShown()); // the room's 97 redraws its header
            }
        }
    }

    /** Sends one of the named gift from the room's gift panel to the room's anchor. */
    private void sendFromThePanel(String name) throws Exception {
        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_gift));
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        StandIn.waitFor(() -> giftGrid(content) != null);
        GridView grid = giftGrid(content);
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            at = name.equals(((GiftInfo) grid.getAdapter().getItem(i)).getName()) ? i : at;
        }
        StandIn.tap(StandIn.shownRow(grid, at));
        StandIn.tap(content.findViewById(R.id.tv_send_gift));
    }

    /** The words of the given views under root, joined by spaces. */
    private static String shownIn(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
        }
        return out.toString();
    }

    /** The drawable resource an image view shows. */
    private static int drawn(View image) {
        return shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Taps the picked PK anchor's name in the header and returns her card once its detail is shown. */
    private View openPkCard(TextView picked) throws Exception {
        StandIn.tap(picked);
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView roomId = (TextView) card.findViewById(R.id.mbop_roomid);
        StandIn.waitFor(() -> roomId.getText().toString().contains("20006"));
        StandIn.closeCardGuide(card);
        assertEquals("月月", ((TextView) card.findViewById(R.id.anchor_name)).getText().toString());
        assertTrue(roomId.getText().toString(), roomId.getText().toString().contains("20006"));
        assertTrue(((TextView) card.findViewById(R.id.tv_progress_tips)).getText().length() > 0); // her level's progress
        return card;
    }
}
