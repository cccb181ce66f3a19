/*
 * Checks two room entry points in CommonUtils on a bare Activity, with Robolectric recording every
 * activity it starts. openAnchorRoom starts MBLiveRoomActivity. It passes the fragment class in
 * the CLASSFRAMENT extra and an AnchorInfo in the "bundle" extra under "mb_anchor". The room type
 * 6 and rid "1001" given to the call come back on that AnchorInfo. enterCupidRoom returns false
 * while no user is set. Once a user is set it returns true, and one of the intents it starts opens
 * ZodiacActivity with the cupid game.
 */
package com.ixvavel.sixninexiu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.ZodiacActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.fragment.MbLiveRoomFragment;
import com.ixvavel.sixninexiu.onekeylogin.OneKeyLoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomEntryTest {

    /** A room link (push, ad, rank) opens the mobile room hosting MbLiveRoomFragment for that anchor. */
    @Test
    public void roomLinkOpensMobileRoomWithTheAnchor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.openAnchorRoom(activity, 6, "1001", 1, "主播A");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), started.getComponent().getClassName());
        // The extra is compared as a Class object, so the intent carries the fragment class
        // itself, not its name.
        assertEquals(MbLiveRoomFragment.class, started.getSerializableExtra("CLASSFRAMENT"));
        // The anchor is read from a nested Bundle, not from the intent's own extras.
        AnchorInfo anchor = (AnchorInfo) started.getBundleExtra("bundle").getSerializable("mb_anchor");
        assertEquals("1001", anchor.getRid());
        assertEquals(6, anchor.getRoomType());
    }

    /** Game rooms need a login; once logged in the cupid game opens ZodiacActivity with game 1. */
    @Test
    public void gameRoomNeedsLoginAndOpensTheRightGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The main screen sets up the one-key login SDK that the login sheet uses.
        OneKeyLoginConfig.ssoSdk = com.cmic.sso.sdk.auth.AuthnHelper.getInstance(activity);
        ZalvoTiaApplication.currentUser = null;
        // A false result is the guest path; no ZodiacActivity intent is checked for here.
        assertFalse(CommonUtils.enterCupidRoom(activity));

        // A bare UserBase with no fields set is enough for enterCupidRoom to return true.
        ZalvoTiaApplication.currentUser = new UserBase();
        assertTrue(CommonUtils.enterCupidRoom(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Other activities may be started before ZodiacActivity, so intents are skipped until one
        // names it. If none does, started ends up null and the assertion below fails with a
        // NullPointerException.
        while (started != null && !ZodiacActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ZodiacActivity.GAME_CUPID, started.getIntExtra("game", -1));
    }
}
