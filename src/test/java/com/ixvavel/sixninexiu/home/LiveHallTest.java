/*
 * Hosts LiveHallFragment in a bare FragmentActivity under Robolectric and checks its pager, tab
 * strip, page fragments and ad poster, against a server started once for the whole class. The
 * advertisement fetch runs and is waited on before the fragment is added, so a saved ad already
 * exists when the hall is created. After adding the fragment, the test idles the main looper so
 * that work posted during creation has run before any view is read.
 */
package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.AdvertiseMentManager;
import com.ixvavel.sixninexiu.fragment.CityFragment;
import com.ixvavel.sixninexiu.fragment.HotNewFragment;
import com.ixvavel.sixninexiu.fragment.LiveHallAttentionFragment;
import com.ixvavel.sixninexiu.fragment.LiveHallFragment;
import com.ixvavel.sixninexiu.fragment.pk.QualifyingHomeFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveHallTest {

    /**
     * Shared by every test in the class: set in startServer and handed back to StandIn.stop in
     * stopServer.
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

    /** The hall's pager holds its nine pages, its tabs PK and 游戏 show a tip dot, it opens on 热门, and the pages are the hall's fragments; the splash's saved PK ad (show_icon 1) shows as the hot page's poster, which opens the PK season page. */
    @Test
    public void hallPagerHoldsNinePagesAndOpensOnHot() throws Exception {
        AdvertiseMentManager.getInstance().fetchAdvertise(); // as the splash does
        // fetchAdvertise returns before the ad is stored, so this polls until the saved JSON is
        // non-empty.
        StandIn.waitFor(() -> !AdvertiseMentManager.getInstance().getSavedJson().isEmpty());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before the fragment is added, so the hall's views inflate against AppTheme.
        activity.setTheme(R.style.AppTheme);
        LiveHallFragment hall = new LiveHallFragment();
        // commitNow runs the transaction synchronously, so hall.getView() is already non-null on
        // the next lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hall).commitNow();
        ShadowLooper.idleMainLooper();

        ViewPager pager = (ViewPager) hall.getView().findViewById(R.id.moretab_viewPager);
        PagerAdapter adapter = pager.getAdapter();
        // Nine pages: index 1 is 热门 and the last, index 8, is 畅聊. Opening on 1 rather than 0
        // leaves the attention page to its left.
        assertEquals(9, adapter.getCount());
        assertEquals("热门", adapter.getPageTitle(1).toString());
        assertEquals("畅聊", adapter.getPageTitle(8).toString());
        assertEquals(1, pager.getCurrentItem());
        // The indicator's first child holds one tab view per page, so child i is page i's tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) hall.getView().findViewById(R.id.moretab_indicator)).getChildAt(0);
        for (int i : new int[] {3, 5}) { // PK and 游戏 read plainly, each with the tip dot (the tips are on by default)
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(i == 3 ? "PK" : "游戏", tab.getText().toString());
            // Index 2 of getCompoundDrawables is the right-hand drawable, where the tip dot is
            // drawn.
            assertNotNull(tab.getCompoundDrawables()[2]);
        }

        // The cast also proves the pager uses the hall's own adapter, whose getItem gives the
        // fragment for each position.
        LiveHallFragment.HallPagerAdapter hallAdapter = (LiveHallFragment.HallPagerAdapter) adapter;
        assertTrue(hallAdapter.getItem(0) instanceof LiveHallAttentionFragment);
        assertTrue(hallAdapter.getItem(1) instanceof HotNewFragment);
        assertTrue(hallAdapter.getItem(2) instanceof CityFragment);
        // The PK page is told its channel through the channelType argument.
        assertEquals("16", hallAdapter.getItem(3).getArguments().getString("channelType"));

        View poster = hall.getView().findViewById(R.id.iv_poster);
        assertTrue(poster.isShown());
        StandIn.tap(poster);
        // The poster starts SubPageActivity-style hosting: the CLASSFRAMENT extra names the
        // fragment to show, read from the shadow's queue of started intents.
        assertEquals(QualifyingHomeFragment.class, shadowOf(activity).getNextStartedActivity().getSerializableExtra("CLASSFRAMENT"));
    }
}
