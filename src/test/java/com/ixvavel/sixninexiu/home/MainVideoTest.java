package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.MainVideoFragment;
import com.ixvavel.sixninexiu.fragment.MicroVideoFollowFragment;
import com.ixvavel.sixninexiu.fragment.RecommendVideoFragment;
import com.ixvavel.sixninexiu.fragment.TopicListFragment;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainVideoTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    /** The 推荐 feed's record disc rotates for ever: frames run only as the test lets time pass. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void signOut() {
        ZalvoTiaApplication.currentUser = null;
    }

    /** D1: the video tab opens on 推荐 (RecommendVideoFragment); 关注 and 话题 swap the shown feed; 关注's tiles are half the screen wide and 160dp high, each with a face. */
    @Test
    public void tabsSwapTheShownFeed() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456"); // who follows 甜甜
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainVideoFragment videoTab = new MainVideoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videoTab).commitNow();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // laid out at the next frame

        assertTrue(only(activity) instanceof RecommendVideoFragment);
        StandIn.tap(videoTab.getView().findViewById(R.id.tv_tt_fllow));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame lets the tab's commit run
        assertTrue(only(activity) instanceof MicroVideoFollowFragment);
        ViewGroup pull = (ViewGroup) ((ViewGroup) only(activity).getView().findViewById(R.id.pullLoadMoreRecyclerView)).getChildAt(0);
        RecyclerView tiles = null;
        for (int i = 0; i < pull.getChildCount(); i++) {
            tiles = pull.getChildAt(i) instanceof RecyclerView ? (RecyclerView) pull.getChildAt(i) : tiles;
        }
        RecyclerView grid = tiles;
        for (int i = 0; i < 100 && (grid.getChildCount() == 0 || grid.isLayoutRequested()); i++) { // the stand-in answers, time passes
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        View cover = grid.getChildAt(0).findViewById(R.id.anchor_cover);
        View head = grid.getChildAt(0).findViewById(R.id.iv_anchor_head);
        android.util.DisplayMetrics screen = cover.getResources().getDisplayMetrics();
        assertTrue("cover " + cover.getWidth() + "x" + cover.getHeight() + " px", cover.isShown()
                && cover.getWidth() == screen.widthPixels / 2 && cover.getHeight() == Math.round(160 * screen.density));
        assertTrue("head " + head.getWidth() + "x" + head.getHeight() + " px", head.isShown() && head.getWidth() == head.getHeight()
                && head.getWidth() >= 20 * screen.density && head.getWidth() <= 48 * screen.density);
        StandIn.tap(videoTab.getView().findViewById(R.id.tv_tt_topic));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame lets the tab's commit run
        assertTrue(only(activity) instanceof TopicListFragment);
    }

    /** D5: the camera button asks a visitor to log in instead of opening the recorder. */
    @Test
    public void cameraButtonSendsAVisitorToLogin() throws Exception {
        ZalvoTiaApplication.currentUser = null;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainVideoFragment videoTab = new MainVideoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videoTab).commitNow();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // laid out at the next frame
        StandIn.tap(videoTab.getView().findViewById(R.id.bt_micro_video));
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The one child fragment of the video tab's container that is not hidden. */
    private static Fragment only(FragmentActivity activity) {
        Fragment shown = null;
        int count = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_content && !f.isHidden()) {
                shown = f;
                count++;
            }
        }
        assertEquals(1, count);
        assertFalse(shown.isHidden());
        return shown;
    }
}
