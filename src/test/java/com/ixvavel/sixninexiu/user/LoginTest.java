package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.LoginEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** A3: with the account left empty no request goes out; the empty-field error is shown. */
    @Test
    public void loginWithAnEmptyAccountShowsItsError() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_password)).setText("secret1");

        activity.findViewById(R.id.login_login_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.ERROR_CODE_4110), ShadowToast.getTextOfLatestToast());
        assertNull(ZalvoTiaApplication.currentUser);
    }

    /** A4: the third-party sign-in answers cancelled, so nobody is signed in. */
    @Test
    public void thirdPartyLoginThatIsCancelledSignsNobodyIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        UserTestSupport.pastClickGuard();
        activity.findViewById(R.id.login_tencent_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(ZalvoTiaApplication.currentUser);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** A2/A3: the entry screen's "other login" opens the account login, marked as coming from it. */
    @Test
    public void entryScreenOpensAccountLogin() {
        LoginEntryActivity activity = Robolectric.buildActivity(LoginEntryActivity.class).setup().get();

        UserTestSupport.pastClickGuard();
        activity.findViewById(R.id.tv_other_login).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("from", 0));
    }
}
