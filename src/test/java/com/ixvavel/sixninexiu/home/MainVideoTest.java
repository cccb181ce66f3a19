/*
 * Hosts MainVideoFragment in a bare FragmentActivity and checks two behaviours. Its top tabs
 * change which child fragment is visible in the fl_content container. Its camera button, with no
 * signed-in user, starts the login screen. The helper only requires that exactly one child in that
 * container is not hidden, so switching is judged by hide and show, and hidden children may
 * remain.
 */
package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.MainVideoFragment;
import com.ixvavel.sixninexiu.fragment.MicroVideoFollowFragment;
import com.ixvavel.sixninexiu.fragment.RecommendVideoFragment;
import com.ixvavel.sixninexiu.fragment.TopicListFragment;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainVideoTest {

    /** The video tab opens on 推荐 (RecommendVideoFragment); 关注 and 话题 swap the shown feed. */
    @Test
    public void tabsSwapTheShownFeed() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainVideoFragment videoTab = new MainVideoFragment();
        // commitNow adds the fragment synchronously so its view and child fragments exist before
        // the looper is idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videoTab).commitNow();
        ShadowLooper.idleMainLooper();

        // The first visible feed is the recommend feed, before any tab is tapped.
        assertTrue(only(videoTab) instanceof RecommendVideoFragment);
        StandIn.tap(videoTab.getView().findViewById(R.id.tv_tt_fllow));
        ShadowLooper.idleMainLooper();
        assertTrue(only(videoTab) instanceof MicroVideoFollowFragment);
        StandIn.tap(videoTab.getView().findViewById(R.id.tv_tt_topic));
        ShadowLooper.idleMainLooper();
        assertTrue(only(videoTab) instanceof TopicListFragment);
    }

    /** The camera button asks a visitor to log in instead of opening the recorder. */
    @Test
    public void cameraButtonSendsAVisitorToLogin() throws Exception {
        // currentUser is static, so the null set here is what the fragment sees when the button is
        // tapped below.
        ZalvoTiaApplication.currentUser = null;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainVideoFragment videoTab = new MainVideoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videoTab).commitNow();

        StandIn.tap(videoTab.getView().findViewById(R.id.bt_micro_video));
        // Takes the intent the tap started from the shadow's queue; its component must name
        // LoginActivity.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The one child fragment of the video tab's container that is not hidden. */
    private static Fragment only(Fragment videoTab) {
        Fragment shown = null;
        int count = 0;
        for (Fragment f : videoTab.getChildFragmentManager().getFragments()) {
            // A child counts only when it was added to fl_content, since a fragment's id is its
            // container id, and is not hidden.
            if (f.getId() == R.id.fl_content && !f.isHidden()) {
                shown = f;
                count++;
            }
        }
        // Exactly one: zero means nothing is shown, two means the previous feed was left visible.
        assertEquals(1, count);
        assertFalse(shown.isHidden());
        return shown;
    }
}
