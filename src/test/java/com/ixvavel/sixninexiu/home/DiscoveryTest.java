package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.RankActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.DiscoveryFragment;
import com.ixvavel.sixninexiu.fragment.DynamicSquareFragment;
import com.ixvavel.sixninexiu.fragment.DynamicTabFragment;
import com.ixvavel.sixninexiu.fragment.FollowDynamicFragment;
import com.ixvavel.sixninexiu.fragment.RankFragment;
import com.ixvavel.sixninexiu.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    /** Taps a tile of the Discovery tab and returns the screen it starts. */
    private static Intent tapTile(int tileId) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryFragment discovery = new DiscoveryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discovery).commitNow();
        Thread.sleep(600); // the tiles ignore a tap within 500 ms of the previous one
        discovery.getView().findViewById(tileId).performClick();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** H1: 排行榜 opens the leaderboards with the star / rich / PK / charm pages. */
    @Test
    public void rankingTileOpensTheFourLeaderboards() throws Exception {
        Intent intent = tapTile(R.id.ll_ranking);
        assertEquals(RankActivity.class.getName(), intent.getComponent().getClassName());

        RankActivity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment page = rank.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(page instanceof RankFragment);
        PagerAdapter pages = ((ViewPager) page.getView().findViewById(R.id.vp_rank)).getAdapter();
        assertEquals(4, pages.getCount());
        assertEquals("明星榜", pages.getPageTitle(0).toString());
        assertEquals("魅力榜", pages.getPageTitle(3).toString());
    }

    /** E1: 动态 opens the dynamics feed, whose pager holds the square and the followed feed. */
    @Test
    public void hotTileOpensTheDynamicsFeed() throws Exception {
        Intent intent = tapTile(R.id.ll_hot);
        assertEquals(DynamicTabFragment.class, intent.getSerializableExtra("CLASSFRAMENT"));

        SubPageActivity host = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment feed = host.getSupportFragmentManager().findFragmentById(R.id.main);
        ViewPager pager = (ViewPager) feed.getView().findViewById(R.id.dynamic_viewPager);
        DynamicTabFragment.DynamicPagerAdapter pages = (DynamicTabFragment.DynamicPagerAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof DynamicSquareFragment);
        assertTrue(pages.getItem(1) instanceof FollowDynamicFragment);
    }

    /** B6: the activity list needs a login; a visitor is sent to the login screen. */
    @Test
    public void marketTileSendsAVisitorToLogin() throws Exception {
        ZalvoTiaApplication.currentUser = null;
        Intent intent = tapTile(R.id.ll_market);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
