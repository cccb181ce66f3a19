/*
 * Robolectric tests of the profile editor. After a test sign-in, the user id field must read 1001.
 * Tapping the level row must start the level page with noShare set, and tapping the VIP row must
 * start a sub-page that carries ShopFragment. The static current user is cleared after each test
 * so that no sign-in leaks into the next one.
 */
package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.EditUserInfoActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @After
    public void logout() {
        // The current user is a static field shared across tests, so it is reset to null here;
        // otherwise the next test would start signed in.
        ZalvoTiaApplication.currentUser = null;
    }

    /** The profile editor shows my id and leads to the level page and to the VIP shop. */
    @Test
    public void profileEditorLeadsToLevelPageAndShop() throws Exception {
        // The editor reads the signed-in user as it is built, so the sign-in must come before
        // buildActivity.
        UserTestSupport.signIn();
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        assertEquals("1001", ((android.widget.TextView) activity.findViewById(R.id.tv_user_id)).getText().toString());

        StandIn.tap(activity.findViewById(R.id.rl_user_level));
        // getNextStartedActivity takes intents off the shadow's queue in order, so this call
        // returns the level intent and the next call returns the shop intent.
        Intent level = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), level.getComponent().getClassName());
        // The default is false, so this passes only if the extra was put and set to true.
        assertEquals(true, level.getBooleanExtra("noShare", false));

        StandIn.tap(activity.findViewById(R.id.rl_user_priority));
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubPageActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(ShopFragment.class, shop.getSerializableExtra("CLASSFRAMENT"));
    }
}
