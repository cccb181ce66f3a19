/*
 * Robolectric tests of RegisterActivity in the three modes chosen by its type extra: 1 registers,
 * 2 recovers a password and 3 binds a phone for a third-party user. One StubServer runs for the
 * whole class; it is started before the first test and stopped after the last, while the signed-in
 * user is cleared after each test. Each test fills the form's fields and taps a button. It then
 * lets queued work run before it checks the latest toast, the next started activity, the live
 * threads or the user object.
 */
package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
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

import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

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

    /**
     * Builds the activity from an intent that carries only the type extra, taken through create,
     * start and resume by setup(), so the mode's title and fields are in place before a test
     * touches them.
     */
    private RegisterActivity open(int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /** A code is asked only for an 11-digit mobile number. */
    @Test
    public void registerRefusesToSendACodeToAWrongNumber() throws Exception {
        RegisterActivity activity = open(1);
        assertEquals("注册账号", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // 0x81 is TYPE_CLASS_TEXT (0x1) combined with TYPE_TEXT_VARIATION_PASSWORD (0x80).
        assertEquals(0x81, ((EditText) activity.findViewById(R.id.regist_password)).getInputType()); // a password is typed as dots
        ((EditText) activity.findViewById(R.id.regist_account)).setText("1380013");

        // 1380013 has 7 digits, not 11, so the refusal is expected before any code is requested.
        StandIn.tap(activity.findViewById(R.id.get_vercation_code));
        // The toast may be posted to the main looper, so queued tasks run before the toast text is
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals("手机号码输入错误,请核对后从新输入", ShadowToast.getTextOfLatestToast());
    }

    /** Password recovery offers the service centre. */
    @Test
    public void findPasswordLeadsToTheServiceCentre() throws Exception {
        RegisterActivity activity = open(2);
        assertEquals("找回密码", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        StandIn.tap(activity.findViewById(R.id.to_service_tv));

        assertEquals(ServiceCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A registration the server refuses shows the server's message, and the request's thread ends. */
    @Test
    public void refusedRegistrationShowsTheServersMessage() throws Exception {
        RegisterActivity activity = open(1);
        ((EditText) activity.findViewById(R.id.regist_account)).setText("13900000105");
        ((EditText) activity.findViewById(R.id.regist_verifyCode)).setText("000000"); // no code was sent to it
        ((EditText) activity.findViewById(R.id.regist_password)).setText("abc123");

        StandIn.tap(activity.findViewById(R.id.register_regist_btn));
        // The request answers asynchronously, so its work must finish before the toast is checked.
        StandIn.settle();

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Every live thread's stack frames are flattened into one stream, and the test fails if
        // any frame belongs to a class under com.loopj.
        assertTrue("the request's thread still runs", Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().startsWith("com.loopj.")));
    }

    /** A user signed in through a third party types a password when binding a phone, and that password is kept. */
    @Test
    public void thirdPartyUserBindingAPhoneKeepsTheTypedPassword() throws Exception {
        // The user has an openId set and is made current before the activity is built, so mode 3
        // opens for a third-party user.
        UserBase user = new UserBase();
        user.setOpenId("weixin-openid");
        ZalvoTiaApplication.currentUser = user;
        RegisterActivity activity = open(3);
        ((EditText) activity.findViewById(R.id.regist_account)).setText("13900000106");
        ((EditText) activity.findViewById(R.id.regist_verifyCode)).setText("123456");
        // The password field must be visible in this mode, or the user could not type the password
        // that is kept.
        assertTrue(activity.findViewById(R.id.regist_password).isShown());
        ((EditText) activity.findViewById(R.id.regist_password)).setText("abc123");

        StandIn.tap(activity.findViewById(R.id.register_regist_btn));
        StandIn.settle();

        // The test checks the same UserBase object that was set as the current user, so the
        // password must be written onto that instance.
        assertEquals("abc123", user.getPassword());
    }
}
