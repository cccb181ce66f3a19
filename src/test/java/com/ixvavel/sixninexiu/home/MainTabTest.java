/*
 * Boots MainTabActivity under Robolectric and walks its bottom tab bar: the four labels, which
 * fragment each tab shows, and the exit question on back. Tab fragments are looked up in the
 * support fragment manager by their label as tag, so the checks depend on the activity tagging
 * each fragment that way. The two custom shadows let the real TabHost build real tab views to read
 * and tap. The main looper is idled after each tap so the fragment switch has run before it is
 * checked.
 */
package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import android.support.v4.app.Fragment;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.fragment.DiscoveryFragment;
import com.ixvavel.sixninexiu.fragment.LiveHallFragment;
import com.ixvavel.sixninexiu.fragment.MainVideoFragment;
import com.ixvavel.sixninexiu.fragment.PersonalFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowLooper;

/**
 * Applies both shadow classes to every test in this class in place of Robolectric's defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainTabTest.PlainTabHost.class, MainTabTest.PlainTabSpec.class})
public class MainTabTest {

    /** Robolectric's own TabHost shadow keeps the tab buttons out of the TabWidget; this one lets the real TabHost run. */
    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    // Declares no shadowed methods, so TabSpec calls reach the real framework code, matching
    // PlainTabHost.
    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }

    /** The main screen shows its four tabs, opens on 直播, a tap on a tab shows that tab's fragment; back asks before leaving. */
    @Test
    public void showsFourTabsAndATapShowsTheTabsFragment() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // tb_main is the TabHost; its TabWidget holds one child view per tab, in the order the
        // labels are checked.
        TabWidget tabs = ((TabHost) activity.findViewById(R.id.tb_main)).getTabWidget();
        assertEquals(4, tabs.getTabCount());
        String[] labels = {"直播", "视频", "发现", "我的"};
        for (int i = 0; i < 4; i++) {
            // Each tab view carries its label in a TextView with id textview.
            assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textview)).getText().toString());
        }
        assertTrue(shown(activity, "直播") instanceof LiveHallFragment);

        // Taps go 2, 1, 3, so switching is checked out of order, not only to the next tab.
        StandIn.tap(tabs.getChildTabViewAt(2));
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity, "发现") instanceof DiscoveryFragment);
        // The previous tab's fragment is hidden, not removed: it is still found by tag, and a
        // missing one would throw here.
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("直播").isVisible());

        StandIn.tap(tabs.getChildTabViewAt(1));
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity, "视频") instanceof MainVideoFragment);

        StandIn.tap(tabs.getChildTabViewAt(3));
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity, "我的") instanceof PersonalFragment);

        activity.onBackPressed(); // back asks before leaving: 取消 stays, 确定 leaves
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(ask).getMessage().toString());
        // In this dialog the positive button is the one labelled 取消, so tapping it must keep the
        // activity running.
        assertEquals("取消", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        StandIn.tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The negative button confirms the exit, after which the activity is finishing.
        StandIn.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    // Fails with the tag in the message when no fragment has that tag or it is not visible;
    // otherwise returns it for an instanceof check.
    private static Fragment shown(MainTabActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag + " visible", fragment != null && fragment.isVisible());
        return fragment;
    }
}
