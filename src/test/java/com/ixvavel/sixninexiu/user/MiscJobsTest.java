package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BlackListActivity;
import com.ixvavel.sixninexiu.activity.FeedbackActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.ModifyPasswordActivity;
import com.ixvavel.sixninexiu.activity.OneKeyConfirmPasswordActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.GiftEffectUtil;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.LoginEntryActivity;
import com.ixvavel.sixninexiu.onekeylogin.OneKeyLoginConfig;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** One-key login, password reset and the settings jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

    /**
     * Static so the class-level hooks can reach it; its data (new passwords, unbound phone,
     * blacklist) carries over from one test to the next.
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

    @Before
    public void newProcess() {
        OneKeyLoginConfig.ssoSdk = null; // as in a new process, the app makes its SDK instance from this test's Application
    }

    @After
    public void signOut() {
        // currentUser is static, so a user left here would be signed in for the next test; the
        // failed one-key login test asserts that it starts out null.
        ZalvoTiaApplication.currentUser = null;
    }

    /** Opens the settings screen and taps one of its rows, as the user does from tab 我的. */
    private static <T extends Activity> T fromSettings(int row, Class<T> screen) throws InterruptedException {
        // setup() runs the lifecycle through resume so the rows exist; the tap only records the
        // intent in the shadow, so the target screen is built from that intent to keep its extras.
        // If the row starts nothing, next is null and the test fails with a NullPointerException.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StandIn.tap(settings.findViewById(row));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * The first idle lets the dialog posted by the previous tap show before it is fetched. The
     * second lets the positive button's posted work run. The latest dialog must be an AlertDialog,
     * or the cast fails.
     */
    private static void confirm() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        StandIn.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // The assert repeats the condition so that a wait that ends without a match fails showing
        // both texts.
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Without the phone-state permission the carrier's SDK refuses the one-key login, so the entry falls back to the account login. */
    @Test
    public void oneKeyLoginThatFailsFallsBackToTheAccountLogin() throws Exception {
        LoginEntryActivity entry = Robolectric.buildActivity(LoginEntryActivity.class).setup().get();
        StandIn.tap(entry.findViewById(R.id.layout_onekey_login));
        // Runs the SDK's failure callback posted on the main looper; the fallback screen is only
        // started from that callback.
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing "from" extra fails here as well as a wrong
        // value.
        assertEquals(1, next.getIntExtra("from", 0));
        assertNull(ZalvoTiaApplication.currentUser);
    }

    /** 一键登录 registers the phone's number at its first login (whose user then sets a password) and logs the same user in next time. */
    @Test
    public void oneKeyLoginSignsInTheUserOfThePhonesNumber() throws Exception {
        // The permission and a line number for the SDK to read are both needed; without the
        // permission the flow takes the fallback of the previous test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13700000777");

        LoginEntryActivity entry = Robolectric.buildActivity(LoginEntryActivity.class).setup().get();
        StandIn.tap(entry.findViewById(R.id.layout_onekey_login));
        // The login runs off the main thread, so the test waits until the entry has started its
        // next screen.
        StandIn.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertEquals("13700000777", ZalvoTiaApplication.currentUser.getPhone());
        // Kept to show that the second one-key login reaches the same account rather than
        // registering a new one.
        long uid = ZalvoTiaApplication.currentUser.getUid();
        Intent next = shadowOf(entry).getNextStartedActivity();
        OneKeyConfirmPasswordActivity password = Robolectric.buildActivity(OneKeyConfirmPasswordActivity.class, next).setup().get();
        // 129 is 0x81, InputType TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD; 145 further on
        // is 0x91, the same class with TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
        assertEquals(129, ((EditText) password.findViewById(R.id.et_password)).getInputType()); // typed as dots
        assertEquals(129, ((EditText) password.findViewById(R.id.et_confirm)).getInputType());
        StandIn.tap(password.findViewById(R.id.iv_password)); // each field's toggle shows its password
        StandIn.tap(password.findViewById(R.id.iv_confirm));
        assertEquals(145, ((EditText) password.findViewById(R.id.et_password)).getInputType());
        assertEquals(145, ((EditText) password.findViewById(R.id.et_confirm)).getInputType());
        StandIn.tap(password.findViewById(R.id.iv_password)); // a second tap hides it again
        assertEquals(129, ((EditText) password.findViewById(R.id.et_password)).getInputType());
        ((EditText) password.findViewById(R.id.et_password)).setText("abcdefghij0123456789x"); // 21: longer than the screen takes
        ((EditText) password.findViewById(R.id.et_confirm)).setText("abcdefghij0123456789x");
        StandIn.tap(password.findViewById(R.id.btn_confirm));
        // The toast is read without waiting, so the length check runs on the screen before any
        // request is sent.
        assertEquals("密码需为6到16位", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.et_password)).setText("abc12"); // 5: shorter than the screen takes
        ((EditText) password.findViewById(R.id.et_confirm)).setText("abc12");
        StandIn.tap(password.findViewById(R.id.btn_confirm));
        // Together with the 21-character case and the 6-character success below, this bounds the
        // accepted length from both sides.
        assertEquals("密码需为6到16位", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.et_password)).setText("abc123");
        ((EditText) password.findViewById(R.id.et_confirm)).setText("abc123");
        StandIn.tap(password.findViewById(R.id.btn_confirm));
        StandIn.waitFor(password::isFinishing);
        assertEquals(20, shadowOf(password).getResultCode());
        // Signing in with the phone number as the account and the new password returns the same
        // uid, so the password was stored on the server.
        assertEquals(uid, StandIn.signIn("13700000777", "abc123").getUid()); // the server kept it
        shadowOf(entry).receiveResult(next, 20, null);
        assertEquals(MainTabActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        CommonUtils.logout2(); // 退出登录
        LoginEntryActivity again = Robolectric.buildActivity(LoginEntryActivity.class).setup().get();
        StandIn.tap(again.findViewById(R.id.layout_onekey_login));
        StandIn.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        // After logout2 the same number signs in to the same uid and goes straight to the main
        // tabs, skipping the password screen.
        assertEquals(uid, ZalvoTiaApplication.currentUser.getUid());
        assertEquals(MainTabActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the login screen, a forgotten password is reset with an SMS code; the new one logs in. */
    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The find-password link opens RegisterActivity, which serves here as the reset form.
        StandIn.tap(login.findViewById(R.id.find_password));
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) reset.findViewById(R.id.regist_account)).setText("13900000103");
        StandIn.tap(reset.findViewById(R.id.get_vercation_code));
        awaitToast("获取手机验证码成功！");
        ((EditText) reset.findViewById(R.id.regist_verifyCode)).setText("123456");
        EditText password = (EditText) reset.findViewById(R.id.regist_password);
        password.setText("newpass88");
        // 0x81 and 0x91 are the same values as 129 and 145 in the one-key test.
        assertEquals(0x81, password.getInputType()); // typed as dots; the eye shows it, a second tap hides it
        StandIn.tap(reset.findViewById(R.id.psw_see));
        assertEquals(0x91, password.getInputType());
        StandIn.tap(reset.findViewById(R.id.psw_see));
        assertEquals(0x81, password.getInputType());
        StandIn.tap(reset.findViewById(R.id.register_regist_btn));
        StandIn.waitFor(reset::isFinishing);

        assertTrue(reset.isFinishing());
        // The reset went to the account bound to that number: the account ajie signs in with the
        // new password and reports that phone.
        assertEquals("13900000103", StandIn.signIn("ajie", "newpass88").getPhone());
    }

    /** 修改密码 is refused with a wrong old password; with the right one the server keeps the new password, which logs in. */
    @Test
    public void passwordIsChangedWithTheRightOldPassword() throws Exception {
        // Setting currentUser makes the settings screens act for this account.
        ZalvoTiaApplication.currentUser = StandIn.signIn("xiatian", "123456");
        ModifyPasswordActivity change = fromSettings(R.id.layout_modify_pwd, ModifyPasswordActivity.class);
        ((EditText) change.findViewById(R.id.et_old_password)).setText("654321");
        ((EditText) change.findViewById(R.id.et_new_password)).setText("newpass7");
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText("newpass7");
        StandIn.tap(change.findViewById(R.id.bt_ok));
        awaitToast("原密码错误");

        ((EditText) change.findViewById(R.id.et_old_password)).setText("123456");
        // The same screen is reused; only the old password is corrected, while the new and confirm
        // fields keep newpass7.
        StandIn.tap(change.findViewById(R.id.bt_ok));
        StandIn.waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Checks the uid, so the new password is known to belong to xiatian's account.
        assertEquals(10000104L, StandIn.signIn("xiatian", "newpass7").getUid());
    }

    /** A user with a bound phone unbinds it with an SMS code (a wrong code is refused); the server drops the number. */
    @Test
    public void boundPhoneIsUnboundWithAnSmsCode() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("lily", "123456");
        // For a user with a bound phone the same row opens RegisterActivity in unbind mode, titled
        // and showing the masked number.
        RegisterActivity unbind = fromSettings(R.id.layout_mobile_register, RegisterActivity.class);
        assertEquals("解绑手机号", ((TextView) unbind.findViewById(R.id.title)).getText().toString());
        assertEquals("138****0002", ((TextView) unbind.findViewById(R.id.regist_account)).getText().toString());

        StandIn.tap(unbind.findViewById(R.id.get_vercation_code));
        awaitToast("获取手机验证码成功！");
        ((EditText) unbind.findViewById(R.id.regist_verifyCode)).setText("654321");
        StandIn.tap(unbind.findViewById(R.id.register_regist_btn));
        awaitToast("验证码错误");
        // After the wrong code the server still holds the number.
        assertEquals("13800000002", StandIn.signIn("lily", "123456").getPhone());
        ((EditText) unbind.findViewById(R.id.regist_verifyCode)).setText("123456");
        StandIn.tap(unbind.findViewById(R.id.register_regist_btn));
        StandIn.waitFor(unbind::isFinishing);

        assertTrue(unbind.isFinishing());
        // On success both the local user and the server hold an empty string, not null.
        assertEquals("", ZalvoTiaApplication.currentUser.getPhone());
        assertEquals("", StandIn.signIn("lily", "123456").getPhone());
    }

    /** A user I blocked is listed in my blacklist; removing them empties it on the server too. */
    @Test
    public void blockedUserIsListedAndCanBeRemoved() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        // Called directly rather than from a screen; its toast shows the server accepted the
        // block.
        GiftEffectUtil.setBlacklist(1, 10000102L, null);
        awaitToast("拉黑成功！");

        BlackListActivity blacklist = fromSettings(R.id.layout_blacklist, BlackListActivity.class);
        ListView list = (ListView) blacklist.findViewById(R.id.blacklist_lv);
        // Once the list has a header, its adapter is wrapped in a HeaderViewListAdapter; the
        // wrapped adapter is set only once the rows have loaded.
        StandIn.waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, rows.getCount());
        // Lets the ListView lay out its child views before one is read.
        ShadowLooper.idleMainLooper();
        // The first data row sits at adapter position headerCount, and child views are counted
        // from the first visible position. With one header and nothing scrolled this is child 1.
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals("星辰", ((TextView) row.findViewById(R.id.anchor_name)).getText().toString());

        StandIn.tap(row.findViewById(R.id.ll_subscribe_btn));
        confirm();
        awaitToast("移出成功！");
        // The same adapter drops the row at once, without a reload.
        assertEquals(0, rows.getCount());

        // A fresh screen loads the list from the server again, so the empty state shows that the
        // removal reached the server.
        BlackListActivity again = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        StandIn.waitFor(() -> again.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.no_data).getVisibility());
        // The empty-state text is the first child of the no_data group.
        assertEquals("暂无黑名单用户", ((TextView) ((android.view.ViewGroup) again.findViewById(R.id.no_data)).getChildAt(0)).getText().toString());
    }

    /** The network diagnosis needs a contact; with one it uploads the checked problem and closes. */
    @Test
    public void networkDiagnosisNeedsAContactAndIsUploaded() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        FeedbackActivity feedback = fromSettings(R.id.layout_feedback_problem, FeedbackActivity.class);
        TextView submit = (TextView) feedback.findViewById(R.id.tv_submit);
        // The label is read until it becomes 提交 before the first tap.
        StandIn.waitFor(() -> "提交".equals(submit.getText().toString()));

        StandIn.tap(submit);
        // An empty contact is refused at once, so this toast is read without waiting.
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_contactway)).setText("13800000001");
        // Tapping the row's layout toggles its checkbox, not only the box itself.
        StandIn.tap(feedback.findViewById(R.id.ll_selector_1));
        assertTrue(((CheckBox) feedback.findViewById(R.id.problem_select_1)).isChecked());
        StandIn.tap(submit);
        StandIn.waitFor(feedback::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    /** 检查更新 asks the server for the latest version, which is this one. */
    @Test
    public void updateCheckFindsThisIsTheLatestVersion() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StandIn.tap(settings.findViewById(R.id.layout_check_update));
        awaitToast("已是最新版本");
    }

    /** Clearing the video cache, once confirmed, removes the cached videos. */
    @Test
    public void clearingTheVideoCacheRemovesCachedVideos() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        // The external cache dir is null when there is no external storage, so the file falls back
        // to the internal cache, under video-cache as the clear action expects.
        File base = RuntimeEnvironment.getApplication().getExternalCacheDir();
        File cached = new File(new File(base == null ? RuntimeEnvironment.getApplication().getCacheDir() : base,
                "video-cache"), "1.mp4");
        // mkdirs returns false if the directory already exists, so this assert needs a cache
        // directory that has not been created yet.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        StandIn.tap(settings.findViewById(R.id.layout_clean_video));
        confirm();

        // The file is gone once confirm has idled the looper after the positive tap.
        assertFalse(cached.exists());
        assertEquals("清除成功!", ShadowToast.getTextOfLatestToast());
    }

    /** Logging out, once confirmed, ends the session on the server, forgets the user and closes settings. */
    @Test
    public void logoutEndsTheSessionAndForgetsTheUser() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        StandIn.tap(settings.findViewById(R.id.bt_login_out));
        confirm();
        StandIn.waitFor(settings::isFinishing);

        assertTrue(settings.isFinishing());
        assertNull(ZalvoTiaApplication.currentUser);
        // Beyond the static user, the cache manager's login flag is cleared too.
        assertFalse(ZalvoTiaApplication.cacheManager.isLogin());
    }

    /** The service centre lists the server's QQ contacts; a contact above my wealth level is refused. */
    @Test
    public void serviceCentreOpensAQqChatWithinMyLevel() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        // Opened directly rather than through settings; it still needs the signed-in user set
        // above.
        ServiceCenterActivity service = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
        ListView list = (ListView) service.findViewById(R.id.lv_service);
        StandIn.waitFor(() -> list.getAdapter() != null);
        // Three contacts come from the server once the adapter has been set.
        assertEquals(3, list.getAdapter().getCount());
        // getView with no convert view builds a fresh row, so the label can be read without
        // layout.
        assertEquals("客服QQ", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_qq)).getText().toString());

        StandIn.tap(StandIn.shownRow(list, 0));
        // The first contact, within reach, opens a chat intent whose data URI carries uin 10000.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000",
                shadowOf(service).getNextStartedActivity().getData().toString());

        StandIn.tap(StandIn.shownRow(list, 1));
        // The second contact is above the user's level: no activity starts and the notice string,
        // formatted with "10", is toasted instead.
        assertNull(shadowOf(service).getNextStartedActivity());
        assertEquals(service.getString(R.string.service_qq_notice, "10"), ShadowToast.getTextOfLatestToast());
    }
}
