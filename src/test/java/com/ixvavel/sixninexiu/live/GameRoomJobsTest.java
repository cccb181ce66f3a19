package com.ixvavel.sixninexiu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ZodiacActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.EggImageUtils;
import com.ixvavel.sixninexiu.fragment.AudienceListFragment;
import com.ixvavel.sixninexiu.game.LiveRoomGamesActivity;
import com.ixvavel.sixninexiu.server.StandIn;
import com.ixvavel.sixninexiu.service.LuckDrawDownLoadService;
import com.zalvotia.luckdraw.LuckDrawRodBallView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The game rooms (zodiac, cupid) and a game their More page offers, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameRoomJobsTest {

    private static StubServer server;
    private ZodiacActivity activity;
    private ActivityController<ZodiacActivity> room;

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
        if (activity != null) {
            leaveRoom();
        }
        ZalvoTiaApplication.currentUser = null;
    }

    /** Opens a game room the way the app does (CommonUtils.enterGameRoom / enterCupidRoom). */
    private void enterGame(boolean cupid) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (cupid) {
            CommonUtils.enterCupidRoom(from);
        } else {
            CommonUtils.enterGameRoom(from);
        }
        Intent started = shadowOf(from).getNextStartedActivity();
        while (!ZodiacActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(from).getNextStartedActivity();
        }
        room = Robolectric.buildActivity(ZodiacActivity.class, started).setup();
        activity = room.get();
    }

    /** Leaves the room as a user does, back twice, so it closes its sockets, then lets it pause and go. */
    private void leaveRoom() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.pause().stop().destroy();
        activity = null;
    }

    /** Game rooms are for users of wealth level 六富 and above (raw wealth 742000); demo is made one. */
    private void enterGameAsRichUser(boolean cupid) throws Exception {
        ZalvoTiaApplication.currentUser.setWealth(800000L);
        enterGame(cupid);
        StandIn.waitFor(() -> shown().contains("小鱼"));
    }

    private String shown() {
        StringBuilder out = new StringBuilder();
        for (View v : all(activity.getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown()) {
                out.append(((TextView) v).getText()).append(' ');
            }
        }
        return out.toString();
    }

    /** Opens the room's More page, whose items all lie in its grid without scrolling, and taps the item with the given icon. */
    private void more(int icon) throws Exception {
        StandIn.tap(activity.findViewById(R.id.tab_03));
        View pager = activity.findViewById(R.id.moretab_viewPager);
        for (int i = 0; i < 40; i++) { // the pager slides to the More page, a step each frame a phone draws
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        GridView grid = (GridView) activity.findViewById(R.id.live_more_grid);
        assertEquals("更多's items shown without scrolling", grid.getAdapter().getCount(), grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertTrue("更多's item " + i + " lies outside the grid", StandIn.onScreen(grid).contains(StandIn.onScreen(grid.getChildAt(i))));
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (find(grid.getChildAt(i), icon) != null) {
                StandIn.tap(find(grid.getChildAt(i), icon));
                return;
            }
        }
        throw new AssertionError("no such item");
    }

    private static View find(View v, int icon) {
        if (Integer.valueOf(icon).equals(v.getTag(R.id.tag_live_more))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), icon);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The zodiac room is entered on the server and its chat joined; its audience tab, listed while the chat was still empty, then holds me.
     * The chat's lines colour what they name: 小鱼's entry in his bought 小跑车 and 莉莉's (a level badge over [level], the red over the
     * account tag whole, the car over its name whole), and the name colour of 莉莉's line over her name.
     */
    @Test
    public void zodiacRoomIsEnteredAndItsChatJoined() throws Exception {
        get("/shop/buyCar?gid=2000301&month=1&token=" + ZalvoTiaApplication.currentUser.getToken());
        enterGameAsRichUser(false);
        assertTrue(shown().contains("小鱼"));
        try (java.net.Socket lily = new java.net.Socket("127.0.0.1", server.port() + 1)) { // 莉莉's app joins the room's chat and says 晚上好
            RoomJobsTest.say(lily, "{\"msghead\":{\"msgid\":1,\"rid\":\"99001\",\"uid\":10000002},\"msgbody\":{}}");
            RoomJobsTest.say(lily, "{\"msghead\":{\"msgid\":3,\"rid\":\"99001\",\"uid\":10000002},\"msgbody\":{\"srcuid\":10000002,"
                    + "\"srcnickname\":\"莉莉\",\"srclevel\":1,\"dstuid\":0,\"dst\":0,\"content\":\"晚上好\"}}");
            StandIn.waitFor(() -> shown().contains("晚上好"));
        }
        int red = activity.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font);
        android.text.Spanned xiaoyu = chatLine(".*小鱼.*进入.*");
        assertTrue(xiaoyu.toString(), xiaoyu.toString().matches("\\[level] 小鱼 【100001】 开着 小跑车进入.*") && RoomJobsTest.covers(xiaoyu, "[level]", 0)
                && RoomJobsTest.covers(xiaoyu, "【100001】", red)
                && RoomJobsTest.covers(xiaoyu, "小跑车", activity.getResources().getColor(R.color.live_chat_nickname_red)));
        android.text.Spanned lilyIn = chatLine(".*莉莉.*进入.*");
        assertTrue(lilyIn.toString(), RoomJobsTest.covers(lilyIn, "[level]", 0) && RoomJobsTest.covers(lilyIn, "【100002】", red));
        android.text.Spanned said = chatLine(".*晚上好.*");
        assertNotNull(said.toString(), RoomJobsTest.nameSpan(said, "莉莉"));
        assertFalse(activity.isFinishing());
        StandIn.tap(activity.findViewById(R.id.tab_02));
        ListView[] audience = {null};
        for (android.support.v4.app.Fragment room : activity.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment tab : room.getChildFragmentManager().getFragments()) {
                audience[0] = tab instanceof AudienceListFragment ? (ListView) tab.getView().findViewById(R.id.listview) : audience[0];
            }
        }
        StandIn.waitFor(() -> audience[0].getAdapter() != null && audience[0].getAdapter().getCount() > 0);
        assertEquals("小鱼", ((UserBase) audience[0].getAdapter().getItem(0)).getNickname());
    }

    /**
     * Bets placed in the zodiac room's bet panel, whose columns show their stakes, take their coins; on a
     * phone's clock each round's wheel stops on its draw and shows it in the chat, and a round won shows its line
     * there, the newest, inside the chat page, coloured, with the room open; a bet on 马 wins when 马 is drawn, not
     * 牛; the drawn rounds show in the room's record on the next entry.
     */
    @Test
    public void zodiacBetTakesCoinsAndShowsInTheRecord() throws Exception {
        long coins = ZalvoTiaApplication.currentUser.getMoney();
        enterGameAsRichUser(false);
        wall = System.currentTimeMillis();
        StandIn.tap(activity.findViewById(R.id.iv_tab_type));
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertOver("100", panel.findViewById(R.id.horse_a)); // ZodiacBetsManager charges 10^(column+2)
        assertOver("10万", panel.findViewById(R.id.horse_d));
        placeBet(panel.findViewById(R.id.horse_a));
        assertEquals(coins - 100, StandIn.signIn("demo", "123456").getMoney());

        // Six of the twelve zodiacs take bets; with one on each but 牛, rounds run till one is won and one draws 牛 or 马
        // (at most ten rounds: about one run in six draws neither, and so leaves the two rows unchecked).
        ListView chat = chatList(activity.getWindow().getDecorView());
        int[] stakes = {R.id.sheep_a, R.id.tiger_a, R.id.dog_a, R.id.dragon_a, R.id.horse_a};
        int won = -1;
        boolean cattleOrHorse = false;
        for (int round = 0; round < 10 && (won < 0 || !cattleOrHorse); round++) {
            inRealTime(() -> !placed(panel.findViewById(R.id.horse_a)), 40); // the next round opens (100) with no bets
            for (int stake : stakes) {
                placeBet(panel.findViewById(stake));
            }
            int drawn = lines(chat, -7);
            // the draw comes while the wheel turns, the round's last 18 s; the wheel then stops on it before the next round
            inRealTime(() -> lines(chat, -7) > drawn || !placed(panel.findViewById(R.id.horse_a)), 40);
            assertTrue("the wheel stopped on no draw in the round", lines(chat, -7) > drawn);
            String zodiac = null;
            boolean wonNow = false;
            for (int i = 0; i < chat.getAdapter().getCount(); i++) {
                ChatMessage m = (ChatMessage) chat.getAdapter().getItem(i);
                won = m.getMsgId() == -5 || m.getMsgId() == -6 ? i : won; // a winner's line
                wonNow = m.getMsgId() == -7 ? false : wonNow || i == won;
                zodiac = m.getMsgId() == -7 ? m.getGifts().get(1).getMessage() : zodiac;
            }
            StringBuilder mine = new StringBuilder(); // the zodiacs bet on this round, shown till the next opens
            for (int k = 0; k < stakes.length; k++) {
                mine.append(placed(panel.findViewById(stakes[k])) ? "羊虎狗龙马".charAt(k) : '-');
            }
            assertEquals(zodiac + " drawn, bets on " + mine, mine.indexOf(zodiac) >= 0, wonNow); // the round's winner line exactly when won
            cattleOrHorse |= "牛马".contains(zodiac);
            if (wonNow) { // the newest line, the win, shows in the chat page as the list scrolls to it
                inRealTime(() -> chat.getLastVisiblePosition() == chat.getCount() - 1, 2);
                View row = chat.getChildAt(won - chat.getFirstVisiblePosition());
                assertTrue("the win line lies under the chat page's edge", StandIn.onScreen(activity.findViewById(R.id.chat_viewpager)).contains(StandIn.onScreen(row)));
            }
        }
        assertTrue("no round won in ten", won >= 0);
        TextView line = (TextView) StandIn.shownRow(chat, won);
        String text = line.getText().toString();
        assertTrue(text, text.contains("恭喜 小鱼在十二生肖中获得 1个小色孩")); // 100 on the drawn zodiac pays 10 times
        assertEquals("十二生肖", coloured(line, R.color.live_chat_gamename));
        assertEquals("小鱼", coloured(line, R.color.live_chat_username));
        assertFalse(activity.isFinishing());

        assertEquals(View.VISIBLE, history().getVisibility()); // the round is drawn when its betting time ends
        assertEquals(R.drawable.ph_close, shadowOf(((android.widget.ImageView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_close)).getDrawable()).getCreatedFromResId());
        leaveRoom();

        enterGameAsRichUser(false);
        assertTrue(history().getAdapter().getCount() > 0);
    }

    /** Taps a stake until the stand-in takes it, while the round takes bets; the first taps may come before the game socket's login. */
    private void placeBet(View bet) throws Exception {
        View waitForDraw = bet.getRootView().findViewById(R.id.countdown_layout); // covers the bets while a round is drawn
        for (int i = 0; i < 10 && !placed(bet); i++) {
            inRealTime(() -> !waitForDraw.isShown(), 40);
            StandIn.tap(bet);
            inRealTime(() -> placed(bet), 1);
        }
    }

    /** The wall clock's time up to which the app's main looper has run (from the room's opening). */
    private long wall;

    /** Runs the app's main looper in step with the wall clock, as a phone's runs, in small steps, until done or the seconds pass. */
    private void inRealTime(java.util.function.BooleanSupplier done, int seconds) throws Exception {
        for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - wall));
            wall = now;
        }
    }

    /** The word shown over the stake's column. */
    private static void assertOver(String word, View stake) {
        int[] at = new int[2];
        stake.getLocationOnScreen(at);
        boolean over = false;
        for (View v : all(stake.getRootView())) {
            int[] w = new int[2];
            v.getLocationOnScreen(w);
            over |= v instanceof TextView && v.isShown() && word.equals(((TextView) v).getText().toString())
                    && w[1] < at[1] && Math.abs(w[0] + v.getWidth() / 2 - at[0] - stake.getWidth() / 2) < stake.getWidth() / 2;
        }
        assertTrue(word + " over its column", over);
    }

    private static java.util.List<View> all(View v) {
        java.util.List<View> out = new java.util.ArrayList<>();
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static ListView chatList(View root) {
        for (View v : all(root)) {
            if (v.getId() == R.id.live_chat_list && v.isShown()) {
                return (ListView) v;
            }
        }
        throw new AssertionError("no chat shown");
    }

    private static int lines(ListView chat, int msgId) {
        int n = 0;
        for (int i = 0; chat.getAdapter() != null && i < chat.getAdapter().getCount(); i++) {
            n += ((ChatMessage) chat.getAdapter().getItem(i)).getMsgId() == msgId ? 1 : 0;
        }
        return n;
    }

    /** The part of a line drawn in the given colour. */
    private static String coloured(TextView line, int color) {
        android.text.Spanned text = (android.text.Spanned) line.getText();
        for (android.text.style.ForegroundColorSpan span : text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == line.getResources().getColor(color)) {
                return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            }
        }
        return null;
    }

    /** Opens the room's record of drawn rounds, again each second (up to 20 s) until it lists one. */
    private ListView history() throws Exception {
        ListView list = null;
        for (int i = 0; i < 20 && (list == null || list.getVisibility() != View.VISIBLE); i++) {
            if (list != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
                Thread.sleep(350);
            }
            StandIn.tap(activity.findViewById(R.id.zodiac_history));
            list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.zodiac_history_lv);
        }
        return list;
    }

    private static boolean placed(View bet) {
        return bet.getBackground() != null && shadowOf(bet.getBackground()).getCreatedFromResId() == R.drawable.zodiac_bets_selected;
    }

    /** Below 六富 the game room refuses the user and closes. */
    @Test
    public void gameRoomRefusesUsersBelowTheWealthLevel() {
        enterGame(false);
        assertTrue(ShadowToast.showedToast("六富以下不允许进入该房间！"));
        assertTrue(activity.isFinishing());
    }

    /** The cupid room is entered on the server and its chat joined; its top row, words measured as a phone draws them, fits the screen up to 说明, which opens the instructions, shown whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cupidRoomIsEnteredAndItsChatJoined() throws Exception {
        enterGameAsRichUser(true);
        assertTrue(shown().contains("小鱼"));
        View help = activity.findViewById(R.id.zodiac_instruction);
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue("说明 is cut at the screen's edge", help.getGlobalVisibleRect(seen) && seen.width() == help.getWidth());
        StandIn.tap(help);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView text = (TextView) ((ViewGroup) popup.getContentView()).getChildAt(1); // its lines, as a phone draws them, fit it and the popup
        assertTrue("说明's text is cut", text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom()
                && StandIn.onScreen(popup.getContentView()).contains(StandIn.onScreen(text)));
    }

    /** The More page's 广播 sends the typed words as a loudspeaker: the input sheet closes and its 500 coins are paid. */
    @Test
    public void broadcastFromTheMorePageIsSent() throws Exception {
        enterGameAsRichUser(true);
        long coins = ZalvoTiaApplication.currentUser.getMoney();
        more(R.drawable.ns_live_more_broadcast);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        ((EditText) sheet.getContentView().findViewById(R.id.editcontent)).setText("大家好");
        StandIn.tap(sheet.getContentView().findViewById(R.id.submit));
        StandIn.waitFor(() -> !sheet.isShowing());
        assertFalse(sheet.isShowing());
        assertEquals(coins - 500, StandIn.signIn("demo", "123456").getMoney());
    }

    /** The football game of the More page opens in the room's game sheet. */
    @Test
    public void footballGameOpensInTheGameSheet() throws Exception {
        enterGameAsRichUser(false);
        more(R.drawable.ns_live_more_football);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveRoomGamesActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getStringExtra("url").endsWith("/mobilegame/football"));
        // The game page's own links stay in its web view; a link to another site opens outside the app.
        LiveRoomGamesActivity page = Robolectric.buildActivity(LiveRoomGamesActivity.class, game).setup().get();
        WebView web = (WebView) page.findViewById(R.id.game_webview);
        String round = ServerAddress.url(game.getStringExtra("url") + "?round=2");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, round);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.news.example/");
        assertEquals(round, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://www.news.example/", shadowOf(page).getNextStartedActivity().getDataString());
    }

    /** A rich user's first tap on the More page's eggs fetches the egg images, and the download service stores them. */
    private void fetchEggImages() throws Exception {
        ZalvoTiaApplication.eggImageResult = null;
        enterGameAsRichUser(false);
        more(R.drawable.ns_live_more_luck);
        StandIn.waitFor(() -> ZalvoTiaApplication.eggImageResult != null);
        Intent download = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(LuckDrawDownLoadService.class, download).create().startCommand(0, 1);
        StandIn.waitFor(() -> new File(CommonUtils.getLuckDrawDir(activity), "egg-2").exists());
    }

    /** The egg images are fetched and cached, then the egg panel shows the jackpots and a drop gives a prize. */
    @Test
    public void goldenEggsAreFetchedThenDropped() throws Exception {
        fetchEggImages();
        assertFalse(EggImageUtils.needsDownload(ZalvoTiaApplication.eggImageResult, activity));
        more(R.drawable.ns_live_more_luck);
        StandIn.waitFor(() -> shown().contains("头奖：跑车"));
        assertTrue(shown().contains("头奖：城堡x2"));
        assertTrue(new File(CommonUtils.getLuckDrawDir(activity), "egg-0").exists()); // shown as the egg's background (one that fails to decode is deleted)
        ((LuckDrawRodBallView) activity.findViewById(R.id.ganggan)).startDrop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        StandIn.waitFor(() -> shown().contains("恭喜砸中"));
        assertTrue(shown().contains("恭喜砸中"));
        // The silver egg (2500 a drop, prizes 城堡 5000, 跑车 1000, 星星 20); a tap on an egg while the wheel turns is refused.
        View rod = activity.findViewById(R.id.ganggan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ((com.zalvotia.luckdraw.LuckDrawRodView) rod.findViewById(R.id.rocker_ball)).scroller.abortAnimation(); // no frames drawn here
        long before = money();
        StandIn.tap(activity.findViewById(R.id.ironLinearLayout));
        ((LuckDrawRodBallView) rod).startDrop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        StandIn.tap(activity.findViewById(R.id.woodLinearLayout));
        assertEquals("本次抽奖尚未结束，操作无效", ShadowToast.getTextOfLatestToast());
        ViewGroup wheel = (ViewGroup) activity.findViewById(R.id.Lottery);
        StandIn.waitFor(((com.zalvotia.luckdraw.LuckDrawPointerView) wheel.getChildAt(wheel.getChildCount() - 1))::isStopped);
        shadowOf(Looper.getMainLooper()).idle();
        String won = shown().replaceAll("(?s).*恭喜砸中(\\S+) .*", "$1");
        assertEquals(won, 2500 - ("城堡".equals(won) ? 5000 : "跑车".equals(won) ? 1000 : "星星".equals(won) ? 20 : -1), before - money());
    }

    /** A drop's prize message, after the egg panel was closed and opened again, stays up though the last message's five seconds run out meanwhile. */
    @Test
    public void eggMessageAfterReopeningStaysUp() throws Exception {
        fetchEggImages();
        more(R.drawable.ns_live_more_luck);
        View rod = activity.findViewById(R.id.ganggan);
        ((LuckDrawRodBallView) rod).startDrop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        StandIn.waitFor(() -> shown().contains("恭喜砸中"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ((com.zalvotia.luckdraw.LuckDrawRodView) rod.findViewById(R.id.rocker_ball)).scroller.abortAnimation(); // no frames drawn here
        Thread.sleep(2500); // the message opens fully; it is to close 5 s later
        StandIn.tap(activity.findViewById(R.id.first_warn)); // the guide
        StandIn.tap(activity.findViewById(R.id.first_warn)); // closes the panel
        more(R.drawable.ns_live_more_luck);
        ((LuckDrawRodBallView) rod).startDrop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        StandIn.waitFor(() -> shown().contains("恭喜砸中"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the first message's 5 s are over, the new one's not
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown().contains("恭喜砸中"));
    }

    /** The first line of the room's chat that matches the pattern, as its row shows it (its spans). */
    private android.text.Spanned chatLine(String pattern) {
        ListView chat = chatList(activity.getWindow().getDecorView());
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            TextView line = (TextView) chat.getAdapter().getView(i, null, chat);
            if (line.getText().toString().matches(pattern)) {
                return (android.text.Spanned) line.getText();
            }
        }
        throw new AssertionError("no line " + pattern + " in the chat: " + shown());
    }

    private static String get(String pathAndQuery) throws Exception {
        try (java.io.InputStream in = new java.net.URL(server.address() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static long money() throws Exception {
        return Long.parseLong(get("/user/getuserinfo?token=" + ZalvoTiaApplication.currentUser.getToken()).replaceAll("(?s).*\"money\":(\\d+).*", "$1"));
    }

    /** A cupid round's summary line in the chat shows the chosen spirit's icon after its name. */
    @Test
    public void cupidRoundLineShowsTheChosenSpirit() throws Exception {
        enterGameAsRichUser(true);
        wall = System.currentTimeMillis();
        ListView chat = chatList(activity.getWindow().getDecorView());
        inRealTime(() -> lines(chat, -7) > 0, 60);
        int at = 0;
        while (((ChatMessage) chat.getAdapter().getItem(at)).getMsgId() != -7) {
            at++;
        }
        android.text.Spanned line = (android.text.Spanned) ((TextView) StandIn.shownRow(chat, at)).getText();
        com.ixvavel.sixninexiu.view.BadgeSpan[] icons = line.getSpans(0, line.length(), com.ixvavel.sixninexiu.view.BadgeSpan.class);
        assertTrue(line.toString(), icons.length == 1 && icons[0].getDrawable() != null);
    }
}
