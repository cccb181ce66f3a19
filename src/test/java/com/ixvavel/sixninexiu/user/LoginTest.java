package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.LoginEntryActivity;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @After
    public void signOut() {
        ZalvoTiaApplication.currentUser = null;
    }

    /** With the account left empty no request goes out; the empty-field error is shown. The password field's show and clear icons work. */
    @Test
    public void loginWithAnEmptyAccountShowsItsError() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = (EditText) activity.findViewById(R.id.login_password);
        password.setText("secret1");
        assertEquals(0x81, password.getInputType()); // typed as dots
        StandIn.tap(activity.findViewById(R.id.psw_see)); // the typed password shows
        assertEquals(0x91, password.getInputType());
        StandIn.tap(activity.findViewById(R.id.psw_see)); // and hides again
        assertEquals(0x81, password.getInputType());

        StandIn.tap(activity.findViewById(R.id.login_login_btn));
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.ERROR_CODE_4110), ShadowToast.getTextOfLatestToast());
        assertNull(ZalvoTiaApplication.currentUser);
        StandIn.tap(activity.findViewById(R.id.psw_reset));
        assertEquals("", password.getText().toString());
    }

    /** 微信, QQ and 百度 each sign in the user of this phone's account there (made at its first login), the same user next time. */
    @Test
    public void thirdPartyLoginSignsInTheSameUserEachTime() throws Exception {
        long weixin = thirdPartyLogin(R.id.login_wx_btn);
        long qq = thirdPartyLogin(R.id.login_tencent_btn);
        assertNotEquals(weixin, qq);
        assertNotEquals(qq, thirdPartyLogin(R.id.login_baidu_btn));
        assertEquals(weixin, thirdPartyLogin(R.id.login_wx_btn));
        assertEquals(qq, thirdPartyLogin(R.id.login_tencent_btn));
    }

    /** Taps a platform's button on the login screen; answers the uid of the user signed in. */
    private static long thirdPartyLogin(int button) throws Exception {
        UserBase before = ZalvoTiaApplication.currentUser;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StandIn.tap(activity.findViewById(button));
        StandIn.waitFor(activity::isFinishing);
        StandIn.settle(); // what the login starts (the IM token) is answered before the next login or test

        assertEquals(20, shadowOf(activity).getResultCode());
        assertNotSame(before, ZalvoTiaApplication.currentUser);
        return ZalvoTiaApplication.currentUser.getUid();
    }

    /** The entry screen's "other login" opens the account login, marked as coming from it. */
    @Test
    public void entryScreenOpensAccountLogin() throws Exception {
        LoginEntryActivity activity = Robolectric.buildActivity(LoginEntryActivity.class).setup().get();

        StandIn.tap(activity.findViewById(R.id.tv_other_login));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("from", 0));
    }
}
