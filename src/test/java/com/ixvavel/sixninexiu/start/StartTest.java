package com.ixvavel.sixninexiu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.ApiConstants;
import com.ixvavel.sixninexiu.home.MainTabTest;
import com.ixvavel.sixninexiu.login.LoginEntryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.ixvavel.sixninexiu.server.StandIn;

import stubserver.StubServer;

/**
 * The program's start, as Android runs it, against the stand-in server: the Application from the manifest, then the launcher
 * activity the manifest names, whose splash leads on to the next screen. Each screen reached is
 * printed (class and visible texts) and drawn to target/screens/NAME.png. The test without a saved
 * user runs first, as on a clean checkout; the second saves a user through the app and starts again.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MainTabTest.PlainTabHost.class, MainTabTest.PlainTabSpec.class})
public class StartTest {

    private static StubServer server;

    /** The app's servers are the stand-in on this machine, through the app's one setting. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Test
    public void noSavedUserReachesTheLoginEntry() throws Exception {
        assertEquals(LoginEntryActivity.class, start("login_entry").getClass());
    }

    /** A user who refuses the camera, which the start does not need, still gets past the splash. */
    @Test
    public void refusedCameraStillLeadsPastTheSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(com.ixvavel.sixninexiu.activity.SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (android.Manifest.permission.CAMERA.equals(asked.requestedPermissions[i])) {
                results[i] = android.content.pm.PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions[i]);
            }
        }
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        waitFor(splash::isFinishing, 10);
        assertTrue("the splash stays", splash.isFinishing());
        assertEquals(LoginEntryActivity.class, next(splash).getClass());
    }

    /** From the login entry: register with the app's register screen, log in, see the anchors. */
    @Test
    public void registeredUserLogsInAndSeesTheAnchors() throws Exception {
        Activity entry = start("login_entry");
        Activity login = open(entry, R.id.tv_other_login);
        Activity register = open(login, R.id.quick_regist);
        type(register, R.id.regist_account, "13912345678");
        click(register, R.id.get_vercation_code);
        waitFor(() -> false, 1);
        type(register, R.id.regist_verifyCode, "123456");
        type(register, R.id.regist_password, "abc123");
        click(register, R.id.register_regist_btn);
        waitFor(register::isFinishing, 10);
        show(register, "register");
        type(login, R.id.login_account, "13912345678");
        type(login, R.id.login_password, "abc123");
        click(login, R.id.login_login_btn);
        waitFor(login::isFinishing, 10);
        show(login, "login");
        assertEquals(20, shadowOf(login).getResultCode());
        assertEquals("1", ZalvoTiaApplication.currentUser.getIdentity()); // the server's: not an anchor
        shadowOf(entry).receiveResult(login.getIntent(), 20, null);
        Activity main = next(entry);
        assertEquals(MainTabActivity.class, main.getClass());
        waitFor(() -> texts(main).contains("甜甜"), 10);
        show(main, "main_tab_anchors");
        assertTrue(texts(main).contains("甜甜"));
        waitFor(() -> notice() != null, 10); // the platform's notice, once
        assertEquals("平台公告", notice());
    }

    @Test
    public void savedUserReachesTheMainTabs() throws Exception {
        UserBase user = new UserBase();
        user.setUid(10001);
        user.setNickname("tester");
        ZalvoTiaApplication.cacheManager.saveUser(user, "token-10001", "tester", "tester");
        assertEquals(MainTabActivity.class, start("main_tab").getClass());
    }

    /** The first start keeps the server's splash ad; the next start shows it, with its skip button. */
    @Test
    public void splashAdOfTheServerShowsOnTheNextStart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start("login_entry");
        File image = new File(ApiConstants.zalvoTiaDirectory, "advertiseMent.jpg");
        waitFor(() -> image.length() > 0, 10);
        Activity splash = launch();
        waitFor(() -> splash.findViewById(R.id.tv_adver_into).isShown(), 2);
        show(splash, "splash_ad");
        assertTrue(splash.findViewById(R.id.iv_splash).isShown());
        assertTrue(splash.findViewById(R.id.tv_adver_into).isShown());
    }

    /** The title of the notice dialog the main screen shows, if it shows one. */
    private static String notice() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView title = d.isShowing() ? (TextView) d.findViewById(R.id.tv_main_tittle) : null;
            if (title != null) {
                return title.getText().toString();
            }
        }
        return null;
    }

    /** Starts the launcher, lets the splash run its course and opens the screen it starts. */
    private static Activity start(String shot) throws Exception {
        Activity splash = launch();
        waitFor(splash::isFinishing, 10);
        Activity screen = next(splash);
        show(screen, shot);
        return screen;
    }

    /** Starts the launcher; the user grants the permissions its splash asks for. */
    private static Activity launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        Class<? extends Activity> splashClass = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(splashClass, launch).setup().get();
        show(splash, "splash");
        // The user grants the permissions the splash asks for.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        return splash;
    }

    /** Opens the screen that the given activity starts next. */
    private static Activity next(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    private static Activity open(Activity from, int clickId) throws Exception {
        click(from, clickId);
        Activity screen = next(from);
        show(screen, screen.getClass().getSimpleName());
        return screen;
    }

    /** Taps like a user's finger (StandIn.tap waits out the app's 600 ms between taps). */
    private static void click(Activity activity, int id) throws Exception {
        StandIn.tap(activity.findViewById(id));
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper, while the app's requests to the stand-in are answered, until done or the time is up. */
    private static void waitFor(BooleanSupplier done, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName() + " texts:" + texts(activity)
                + " toast: " + ShadowToast.getTextOfLatestToast());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
