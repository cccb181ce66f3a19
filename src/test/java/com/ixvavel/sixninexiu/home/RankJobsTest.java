/*
 * Robolectric tests exercise the leaderboards of RankActivity and the family rank reached from
 * FamilyActivity, all against one StubServer started for the class. Tests that need a viewer sign
 * one in and clear ZalvoTiaApplication.currentUser at their end; the others run signed out.
 * Several tests open the span popup through rank_topbtn and pick 总榜 or 周榜, then read back the
 * podium or rows. Shared helpers read a slot's visible label (shown), measure a podium column's
 * edges (column) and collect each board's first name (podiumFirsts), so layout, follow state and
 * data are checked together.
 */
package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.FamilyActivity;
import com.ixvavel.sixninexiu.activity.RankActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.fragment.FamilyRankFragment;
import com.ixvavel.sixninexiu.fragment.RankListFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/** Rank jobs against the stand-in server (the leaderboards and the qualifying season are opened in DiscoveryTest and QualifyingTest). */
@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {

    /**
     * Started once in startServer and stopped in stopServer; every test in the class talks to this
     * one server.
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

    /**
     * Asks the adapter to build row 0 afresh with no convert view, so the name can be read even
     * from a list with no laid-out children.
     */
    private static String firstFamily(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_nickname)).getText().toString();
    }

    /** The rich rank's podium stands #2, #1, #3 side by side and offers 关注 (laid over 已关注) for the users the signed-in anchor does not follow. */
    @Test
    public void podiumOffersToFollowWhoIsNotFollowed() throws Exception {
        // The podium's 关注 checks below depend on whom this account follows.
        ZalvoTiaApplication.currentUser = StandIn.signIn("xingchen", "123456");
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        ViewPager pages = (ViewPager) rank.findViewById(R.id.vp_rank);
        // Waits until the pager holds all four boards as children.
        StandIn.waitFor(() -> pages.getChildCount() == 4);
        View rich = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView(); // 富豪榜, made by the pager already
        // The indicator's first child holds the tabs in page order, so its child 1 pairs with page
        // 1 above.
        StandIn.tap(((ViewGroup) ((ViewGroup) rank.findViewById(R.id.moretab_indicator)).getChildAt(0)).getChildAt(1)); // 富豪榜
        for (int i = 0; i < 40; i++) { // the pager slides to the tab, a step each frame a phone draws
            // Each step advances the looper 16 ms and lets the pager scroll once, so 40 steps give
            // 640 ms of sliding.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pages.computeScroll();
        }
        // rank_topbtn opens the span popup, and rank_sumup in it picks 总榜.
        StandIn.tap(rank.findViewById(R.id.rank_topbtn));
        StandIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rank_sumup));
        StandIn.waitFor(() -> "莉莉".contentEquals(((TextView) rich.findViewById(R.id.rank_two_name)).getText()));
        assertEquals("小鱼", ((TextView) rich.findViewById(R.id.rank_one_name)).getText().toString());
        // Both #1 and #2 must offer 关注.
        assertEquals("关注", shown(rich.findViewById(R.id.cacel_attention)));
        assertEquals("关注", shown(rich.findViewById(R.id.cacel_attention_2)));

        int[] two = column(rich, R.id.rank_two_head, R.id.rank_two_name, R.id.rank_two_money, R.id.ll_subscribe_btn_2);
        int[] one = column(rich, R.id.rank_one_head, R.id.rank_one_name, R.id.rank_one_money, R.id.ll_subscribe_btn);
        int[] three = column(rich, R.id.rank_three_head, R.id.rank_three_name, R.id.rank_three_money, R.id.ll_subscribe_btn_3);
        // two[1] is #2's right edge and one[0] is #1's left edge, so each column must end at or
        // before the next begins; overlapping columns fail.
        assertTrue("the podium reads #2, #1, #3 from the left", two[1] <= one[0] && one[1] <= three[0]);
        StandIn.tap(rich.findViewById(R.id.ll_subscribe_btn_2)); // 关注 莉莉
        // Following flips the #2 slot from 关注 to 已关注.
        StandIn.waitFor(() -> "已关注".equals(shown(rich.findViewById(R.id.cacel_attention_2))));
        assertEquals("已关注", shown(rich.findViewById(R.id.cacel_attention_2)));
        // Cleared only when the test reaches here, since this class has no After method.
        ZalvoTiaApplication.currentUser = null;
    }

    /** A podium column's left and right edges: its head, name, value and 关注 stand one under the other in it. */
    private static int[] column(View podium, int head, int name, int value, int follow) {
        int[] at = new int[2];
        // The left edge starts at Integer.MAX_VALUE and the right edge at 0, so the first view
        // sets both through min and max.
        int[] edges = {Integer.MAX_VALUE, 0};
        int bottom = 0;
        for (int id : new int[] {head, name, value, follow}) {
            View v = podium.findViewById(id);
            assertTrue(podium.getResources().getResourceEntryName(id) + " takes no room", v.getHeight() > 0); // #3 may be an empty column
            v.getLocationOnScreen(at);
            // Each view's top must lie at or below the previous view's bottom: a head at y 100
            // that is 64 px tall forces the name's top to 164 or lower.
            assertTrue(podium.getResources().getResourceEntryName(id) + " is not under the one above it", at[1] >= bottom);
            bottom = at[1] + v.getHeight();
            edges[0] = Math.min(edges[0], at[0]);
            edges[1] = Math.max(edges[1], at[0] + v.getWidth());
        }
        // At density 3.0 the head must be at least 96 px wide.
        assertTrue("the head is a finger wide", podium.findViewById(head).getWidth() >= 32 * podium.getResources().getDisplayMetrics().density);
        // Returned as {left, right} in screen pixels.
        return edges;
    }

    /** What a podium slot shows: the text of its top-most visible view. */
    private static String shown(View button) {
        // Children are scanned from the last one, which draws on top, so a label laid over another
        // label wins.
        ViewGroup slot = (ViewGroup) button.getParent();
        for (int i = slot.getChildCount() - 1; i >= 0; i--) {
            View v = slot.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) {
                // A visible group is read through its first child, which must be a TextView; any
                // other visible view is cast to TextView directly.
                return v instanceof ViewGroup ? ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString()
                        : ((TextView) v).getText().toString();
            }
        }
        // When no child is visible the result is empty, so any assertion for a label fails.
        return "";
    }

    /** The star board's day list is led by today's gifts, and its week list (from 周榜 in the span menu) by the week's. */
    @Test
    public void starBoardWeekDiffersFromDay() throws Exception {
        // This test runs signed out.
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        Fragment board = rank.getSupportFragmentManager().findFragmentById(R.id.container);
        RankListFragment stars = null;
        // The ternary keeps the first RankListFragment found and ignores any later ones.
        for (Fragment f : board.getChildFragmentManager().getFragments()) {
            stars = stars == null && f instanceof RankListFragment ? (RankListFragment) f : stars;
        }
        TextView first = (TextView) stars.getView().findViewById(R.id.rank_one_name);
        StandIn.waitFor(() -> first.getText().length() > 0);
        assertEquals("阿杰", first.getText().toString()); // today: 600 coins from 小鱼
        board.getChildFragmentManager().beginTransaction().detach(stars).commitNow(); // its view goes and comes back, as a page does
        board.getChildFragmentManager().beginTransaction().attach(stars).commitNow();
        // Exactly one header: reattaching the fragment must not add the header a second time.
        assertEquals(1, ((ListView) stars.getView().findViewById(R.id.lv_rank)).getHeaderViewsCount());

        StandIn.tap(board.getView().findViewById(R.id.rank_topbtn));
        // rank_week picks 周榜, and the new first name is read right after the tap, with no wait.
        StandIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rank_week));
        assertEquals("星辰", first.getText().toString()); // this week: 3100 coins
    }

    /** On the star board's 总榜 a row of an anchor not followed reads 关注 only (取消关注 lies under it); 关注 follows, then 取消关注 unfollows. */
    @Test
    public void starBoardRowOffersOnlyFollow() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("xingchen", "123456");
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        View board = rank.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        StandIn.tap(board.findViewById(R.id.rank_topbtn));
        StandIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rank_sumup));
        ListView list = (ListView) board.findViewById(R.id.lv_rank);
        // Waits for the adapter and for more than four entries before searching for 夏天.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getCount() > 4);
        // Position 0 is skipped. The loop has no bound, so 夏天 must be in the list, and every entry
        // before her must be an Anchor.
        int at = 1;
        while (!"夏天".equals(((Anchor) list.getItemAtPosition(at)).getNickName())) {
            at++;
        }
        View row = StandIn.shownRow(list, at);
        View follow = row.findViewById(R.id.ll_subscribe_btn);
        View cancel = row.findViewById(R.id.cacel_attention);
        assertEquals("关注", shown(follow));
        assertFalse("the live icon shows beside 关注", row.findViewById(R.id.iv_attention).isShown());
        assertTrue("取消关注 shows beside 关注", StandIn.onScreen(follow).contains(StandIn.onScreen(cancel)));
        StandIn.tap(follow);
        // Following shows 取消关注 in the cancel slot; tapping it brings 关注 back in the follow slot.
        StandIn.waitFor(() -> "取消关注".equals(shown(cancel)));
        assertEquals("取消关注", shown(cancel));
        StandIn.tap(cancel);
        StandIn.waitFor(() -> "关注".equals(shown(follow)));
        assertEquals("关注", shown(follow));
        ZalvoTiaApplication.currentUser = null;
    }

    /** On the star board's 总榜 a finger scroll down and back reuses a live anchor's row view for 夏天, who is not live: her row shows no live icon. */
    @Test
    public void starBoardRowOfAnchorNotLiveShowsNoLiveIcon() throws Exception {
        // This test runs signed out.
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        View board = rank.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        StandIn.tap(board.findViewById(R.id.rank_topbtn));
        StandIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rank_sumup));
        ListView list = (ListView) board.findViewById(R.id.lv_rank);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getCount() > 4);
        // Holds the row views that showed a live anchor (getIsPlay "1"). View does not override
        // equals, so membership is by identity.
        java.util.Set<View> liveRows = new java.util.HashSet<>();
        boolean reused = false;
        // Six swipes of 300 px each, three in each direction.
        for (int dy : new int[] {-300, -300, -300, 300, 300, 300}) { // down to the end and back
            StandIn.swipe(list, 0, dy);
            for (int c = 0; c < list.getChildCount(); c++) {
                // Each child's item is found at the first visible position plus its index; header
                // entries are not Anchors and are skipped.
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + c);
                if (!(item instanceof Anchor)) {
                    continue;
                }
                View row = list.getChildAt(c);
                if ("1".equals(((Anchor) item).getIsPlay())) {
                    liveRows.add(row);
                } else {
                    // Becomes true once a not-live anchor is drawn in a view that earlier showed a
                    // live one; the next line checks the icon was hidden when that view was
                    // rebound.
                    reused |= liveRows.contains(row);
                    assertFalse(((Anchor) item).getNickName() + "'s row shows the live icon", row.findViewById(R.id.iv_attention).isShown());
                }
            }
        }
        // If scrolling never recycled a live row into a not-live one, the icon check proved
        // nothing, so the test fails.
        assertTrue("no live anchor's row view showed an anchor not live", reused);
    }

    /** 家族排行 shows the families by day/week/month/all, and the type popup switches to the rich members' list. */
    @Test
    public void familyRankShowsThePagesAndSwitchesType() throws Exception {
        FamilyActivity hall = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        StandIn.tap(hall.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.family_rank_ll));
        // The family rank tap only records its intent, which is then used to build the
        // SubPageActivity.
        Intent next = shadowOf(hall).getNextStartedActivity();
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        Fragment rank = page.getSupportFragmentManager().findFragmentById(R.id.main);
        assertTrue(rank instanceof FamilyRankFragment);

        ViewPager pages = (ViewPager) rank.getView().findViewById(R.id.family_rankviewpager);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals("日榜", pages.getAdapter().getPageTitle(0).toString());
        // The pager's child 0 is cast to ListView as the day page.
        ListView day = (ListView) pages.getChildAt(0);
        StandIn.waitFor(() -> day.getAdapter() != null && day.getAdapter().getCount() > 0);
        assertEquals("星光家族", firstFamily(day));

        StandIn.tap(rank.getView().findViewById(R.id.family_rank_topbtn));
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.family_rank_pop_listview);
        // Item 2 of the type popup picks 富豪成员榜, as the title check below confirms.
        assertTrue(types.getChildAt(2).isShown());
        StandIn.tap(types.getChildAt(2));
        ListView rich = (ListView) rank.getView().findViewById(R.id.lv_rank_listview);
        StandIn.waitFor(() -> rich.getAdapter() != null);
        assertEquals("富豪成员榜", ((TextView) rank.getView().findViewById(R.id.family_rank_topbtn)).getText().toString());
        assertEquals(View.VISIBLE, rich.getVisibility());
        // Switching type hides the pager and shows lv_rank_listview in its place.
        assertEquals(View.GONE, pages.getVisibility());
        assertEquals("星光家族", firstFamily(rich));
    }

    /** The rank screen that the system recreates (a turn of the phone) comes back with each board's own podium. */
    @Test
    public void boardsComeBackAfterTheScreenIsRecreated() throws Exception {
        org.robolectric.android.controller.ActivityController<RankActivity> screen = Robolectric.buildActivity(RankActivity.class).setup();
        String[] before = podiumFirsts(screen.get());
        assertEquals("阿杰 小鱼 星辰 甜甜", String.join(" ", before)); // star, rich, PK and charm boards
        // recreate tears the activity down and builds a new one, so screen.get() now returns the
        // new instance, whose boards are read afresh.
        screen.recreate();
        assertEquals(String.join(" ", before), String.join(" ", podiumFirsts(screen.get())));
    }

    /** The #1 name of each of the four boards, once it has loaded. */
    private static String[] podiumFirsts(RankActivity rank) throws InterruptedException {
        ViewPager pages = (ViewPager) rank.findViewById(R.id.vp_rank);
        StandIn.waitFor(() -> pages.getChildCount() == 4);
        String[] firsts = new String[4];
        for (int i = 0; i < 4; i++) {
            // instantiateItem returns each page's fragment. Each board is waited on separately,
            // since each loads its own podium.
            TextView one = (TextView) ((Fragment) pages.getAdapter().instantiateItem(pages, i)).getView().findViewById(R.id.rank_one_name);
            StandIn.waitFor(() -> one.getText().length() > 0);
            firsts[i] = one.getText().toString();
        }
        return firsts;
    }

    /** On the rich board's 总榜 a podium user followed through 关注 still reads 已关注 when the span is shown again; 已关注 then unfollows, #1 as the others. */
    @Test
    public void richPodiumKeepsWhoWasFollowed() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456"); // 甜甜 follows nobody on the rich board
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        ViewPager pages = (ViewPager) rank.findViewById(R.id.vp_rank);
        StandIn.waitFor(() -> pages.getChildCount() == 4);
        View rich = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView(); // 富豪榜
        StandIn.tap(((ViewGroup) ((ViewGroup) rank.findViewById(R.id.moretab_indicator)).getChildAt(0)).getChildAt(1));
        // Same slide to the 富豪榜 tab as in podiumOffersToFollowWhoIsNotFollowed: 40 steps of 16 ms.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pages.computeScroll();
        }
        StandIn.tap(rank.findViewById(R.id.rank_topbtn));
        StandIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rank_sumup));
        StandIn.waitFor(() -> "莉莉".contentEquals(((TextView) rich.findViewById(R.id.rank_two_name)).getText()));
        assertEquals("关注", shown(rich.findViewById(R.id.cacel_attention_2)));
        StandIn.tap(rich.findViewById(R.id.ll_subscribe_btn_2)); // 关注 莉莉
        StandIn.waitFor(() -> "已关注".equals(shown(rich.findViewById(R.id.cacel_attention_2))));
        // 总榜 is picked again, and 已关注 is read right after the tap with no wait.
        StandIn.tap(rank.findViewById(R.id.rank_topbtn));
        StandIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rank_sumup));
        assertEquals("已关注", shown(rich.findViewById(R.id.cacel_attention_2)));
        StandIn.tap(rich.findViewById(R.id.cacel_attention_2)); // unfollow 莉莉
        StandIn.waitFor(() -> "关注".equals(shown(rich.findViewById(R.id.cacel_attention_2))));
        assertEquals("关注", shown(rich.findViewById(R.id.cacel_attention_2)));
        // The #1 slot goes through the same follow and unfollow, using ll_subscribe_btn and
        // cacel_attention instead of the _2 views.
        StandIn.tap(rich.findViewById(R.id.ll_subscribe_btn)); // 关注 小鱼, #1
        StandIn.waitFor(() -> "已关注".equals(shown(rich.findViewById(R.id.cacel_attention))));
        StandIn.tap(rich.findViewById(R.id.cacel_attention));
        StandIn.waitFor(() -> "关注".equals(shown(rich.findViewById(R.id.cacel_attention))));
        assertEquals("关注", shown(rich.findViewById(R.id.cacel_attention)));
        // Cleared only when the test reaches here.
        ZalvoTiaApplication.currentUser = null;
    }
}
