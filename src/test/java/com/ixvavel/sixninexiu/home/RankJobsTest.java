package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.ixvavel.sixninexiu.fragment.FamilyRankFragment;
import com.ixvavel.sixninexiu.fragment.a.RankListFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Rank jobs against the stand-in server (H1 and H3 are opened in DiscoveryTest and QualifyingTest). */
@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    private static String firstFamily(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_nickname)).getText().toString();
    }

    /** H1: the rich rank's podium offers 关注 (laid over 已关注) for the users the signed-in anchor does not follow. */
    @Test
    public void podiumOffersToFollowWhoIsNotFollowed() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("xingchen", "123456");
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        ViewPager pages = (ViewPager) rank.findViewById(R.id.vp_rank);
        StandIn.waitFor(() -> pages.getChildCount() == 4);
        View rich = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView(); // 富豪榜, made by the pager already
        StandIn.waitFor(() -> "莉莉".contentEquals(((TextView) rich.findViewById(R.id.rank_two_name)).getText()));
        assertEquals("关注", shown(rich.findViewById(R.id.cacel_attention)));
        assertEquals("关注", shown(rich.findViewById(R.id.cacel_attention_2)));
        ZalvoTiaApplication.currentUser = null;
    }

    /** What a podium slot shows: the text of its top-most visible view. */
    private static String shown(View button) {
        ViewGroup slot = (ViewGroup) button.getParent();
        for (int i = slot.getChildCount() - 1; i >= 0; i--) {
            View v = slot.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) {
                return v instanceof ViewGroup ? ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString()
                        : ((TextView) v).getText().toString();
            }
        }
        return "";
    }

    /** H1: the star board's day list is led by today's gifts, and its week list (from 周榜 in the span menu) by the week's. */
    @Test
    public void starBoardWeekDiffersFromDay() throws Exception {
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        Fragment board = rank.getSupportFragmentManager().findFragmentById(R.id.container);
        RankListFragment stars = null;
        for (Fragment f : rank.getSupportFragmentManager().getFragments()) {
            stars = stars == null && f instanceof RankListFragment ? (RankListFragment) f : stars;
        }
        TextView first = (TextView) stars.getView().findViewById(R.id.rank_one_name);
        StandIn.waitFor(() -> first.getText().length() > 0);
        assertEquals("阿杰", first.getText().toString()); // today: 600 coins from 小鱼

        StandIn.tap(board.getView().findViewById(R.id.rank_topbtn));
        StandIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rank_week));
        assertEquals("星辰", first.getText().toString()); // this week: 3100 coins
    }

    /** H2: 家族排行 shows the families by day/week/month/all, and the type popup switches to the rich members' list. */
    @Test
    public void familyRankShowsThePagesAndSwitchesType() throws Exception {
        FamilyActivity hall = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        StandIn.tap(hall.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.family_rank_ll));
        Intent next = shadowOf(hall).getNextStartedActivity();
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        Fragment rank = page.getSupportFragmentManager().findFragmentById(R.id.main);
        assertTrue(rank instanceof FamilyRankFragment);

        ViewPager pages = (ViewPager) rank.getView().findViewById(R.id.family_rankviewpager);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals("日榜", pages.getAdapter().getPageTitle(0).toString());
        ListView day = (ListView) pages.getChildAt(0);
        StandIn.waitFor(() -> day.getAdapter() != null && day.getAdapter().getCount() > 0);
        assertEquals("星光家族", firstFamily(day));

        StandIn.tap(rank.getView().findViewById(R.id.family_rank_topbtn));
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.family_rank_pop_listview);
        assertTrue(types.getChildAt(2).isShown());
        StandIn.tap(types.getChildAt(2));
        ListView rich = (ListView) rank.getView().findViewById(R.id.lv_rank_listview);
        StandIn.waitFor(() -> rich.getAdapter() != null);
        assertEquals("富豪成员榜", ((TextView) rank.getView().findViewById(R.id.family_rank_topbtn)).getText().toString());
        assertEquals(View.VISIBLE, rich.getVisibility());
        assertEquals(View.GONE, pages.getVisibility());
        assertEquals("星光家族", firstFamily(rich));
    }
}
