/*
 * Checks the Discovery tab's navigation with Robolectric against a StubServer started once for the
 * class. discovery() hosts a DiscoveryFragment in a bare FragmentActivity. It returns only when
 * the hot-slide container has children, which shows the server's data has arrived. tapTile builds
 * on it: it taps one tile and returns the activity intent that the tap starts. The first two tests
 * build the started screen from that intent and inspect its pager pages. The third checks the
 * search icon, the slides' profile pages, and the login gate on the market tile.
 */
package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.RankActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.DiscoveryFragment;
import com.ixvavel.sixninexiu.fragment.DynamicSquareFragment;
import com.ixvavel.sixninexiu.fragment.DynamicTabFragment;
import com.ixvavel.sixninexiu.fragment.FollowDynamicFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.RankFragment;
import com.ixvavel.sixninexiu.fragment.SearchFragment;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    /**
     * The field is static so that the class-level start and stop methods share one server for
     * every test.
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

    /** The Discovery tab in an activity, its hot slides loaded. */
    private static DiscoveryFragment discovery() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryFragment discovery = new DiscoveryFragment();
        // commitNow attaches the fragment at once, so getView() is not null when the wait below
        // starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discovery).commitNow();
        // The slide container fills only after the server answers, so this wait orders every tap
        // after the data load.
        StandIn.waitFor(() -> ((ViewGroup) discovery.getView().findViewById(R.id.ll_hot_ac)).getChildCount() > 0);
        return discovery;
    }

    /** Taps a tile of the Discovery tab and returns the screen it starts. */
    private static Intent tapTile(int tileId) throws InterruptedException {
        DiscoveryFragment discovery = discovery();
        StandIn.tap(discovery.getView().findViewById(tileId));
        // If the tap starts nothing, this returns null and the caller's getComponent call fails.
        return Shadows.shadowOf(discovery.getActivity()).getNextStartedActivity();
    }

    /** 排行榜 opens the leaderboards with the star / rich / PK / charm pages. */
    @Test
    public void rankingTileOpensTheFourLeaderboards() throws Exception {
        Intent intent = tapTile(R.id.ll_ranking);
        assertEquals(RankActivity.class.getName(), intent.getComponent().getClassName());

        // The RankActivity is built from the captured intent, so any extras the tile put on it
        // reach the new screen.
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        // Idling the main looper runs posted fragment work, so the container holds RankFragment
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        Fragment page = rank.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(page instanceof RankFragment);
        PagerAdapter pages = ((ViewPager) page.getView().findViewById(R.id.vp_rank)).getAdapter();
        // Only the first and last page titles are checked; the two middle pages are counted but
        // not named.
        assertEquals(4, pages.getCount());
        assertEquals("明星榜", pages.getPageTitle(0).toString());
        assertEquals("魅力榜", pages.getPageTitle(3).toString());
    }

    /** 动态 opens the dynamics feed, whose pager holds the square and the followed feed. */
    @Test
    public void hotTileOpensTheDynamicsFeed() throws Exception {
        Intent intent = tapTile(R.id.ll_hot);
        // For SubPageActivity, the CLASSFRAMENT extra carries the fragment class the host shows in
        // R.id.main.
        assertEquals(DynamicTabFragment.class, intent.getSerializableExtra("CLASSFRAMENT"));

        SubPageActivity host = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment feed = host.getSupportFragmentManager().findFragmentById(R.id.main);
        ViewPager pager = (ViewPager) feed.getView().findViewById(R.id.dynamic_viewPager);
        // The adapter is cast to the fragment's own DynamicPagerAdapter to reach getItem, which a
        // plain PagerAdapter does not have.
        DynamicTabFragment.DynamicPagerAdapter pages = (DynamicTabFragment.DynamicPagerAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof DynamicSquareFragment);
        assertTrue(pages.getItem(1) instanceof FollowDynamicFragment);
    }

    /**
     * The search icon shows whole in the title bar under the status bar and opens the search page; a finger
     * on 甜甜's and 星辰's hot slides opens their pages; the activity list needs a login, a visitor is sent to the
     * login screen.
     */
    @Test
    public void searchSlidesAndMarketTile() throws Exception {
        StandIn.signIn("demo", "123456");
        DiscoveryFragment discovery = discovery();
        View search = discovery.getView().findViewById(R.id.iv_hall_search);
        assertEquals(search.getLayoutParams().height, search.getHeight()); // whole, not squeezed by the status bar's padding
        StandIn.tap(search);
        // The search tap starts an activity whose CLASSFRAMENT extra names SearchFragment.
        assertEquals(SearchFragment.class, Shadows.shadowOf(discovery.getActivity()).getNextStartedActivity().getSerializableExtra("CLASSFRAMENT"));
        ViewGroup slides = (ViewGroup) discovery.getView().findViewById(R.id.ll_hot_ac);
        // Each pair gives a slide's shown name and the uid expected in the "uid" extra of the page
        // it opens.
        String[][] anchors = {{"甜甜", "10000101"}, {"星辰", "10000102"}};
        for (String[] anchor : anchors) {
            View slide = null;
            // The loop keeps the last slide whose name matches. If none matches, slide stays null
            // and the tap below fails.
            for (int i = 0; i < slides.getChildCount(); i++) {
                if (anchor[0].equals(((TextView) slides.getChildAt(i).findViewById(R.id.tv_hot_name)).getText().toString())) {
                    slide = slides.getChildAt(i);
                }
            }
            // The tap goes to the image inside the slide, which is the view that opens the profile
            // page.
            StandIn.tap(slide.findViewById(R.id.iv_hot_item));
            Intent page = Shadows.shadowOf(discovery.getActivity()).getNextStartedActivity();
            assertEquals(PersonalHomePageFragment.class, page.getSerializableExtra("CLASSFRAMENT"));
            assertEquals(anchor[1], page.getStringExtra("uid"));
        }

        // Clearing currentUser just before the tap makes the market tile see a visitor, whatever
        // the earlier sign-in did.
        ZalvoTiaApplication.currentUser = null;
        StandIn.tap(discovery.getView().findViewById(R.id.ll_market));
        Intent intent = Shadows.shadowOf(discovery.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
