package com.ixvavel.sixninexiu.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.ixvavel.sixninexiu.login.LoginRequest;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * For tests of jobs that read or change the app's data: the stand-in server named through the
 * app's one setting, and a user signed in through the app's own login.
 */
public final class StandIn {

    /** The least width and height, in dp, of a view that a finger taps (a short word's height at 12sp). */
    public static final int FINGER = 16;

    private static String before;

    private StandIn() {
    }

    /** Starts the stand-in on a free port and points the app at it (call before the app starts, e.g. in @BeforeClass). */
    public static StubServer start() throws Exception {
        StubServer server = StubServer.start(0);
        before = System.setProperty(ServerAddress.KEY, server.address());
        return server;
    }

    /** Puts the setting back as it was before start() (the pom's loopback address), so no test reaches a named host. */
    public static void stop(StubServer server) throws Exception {
        if (before == null) {
            System.clearProperty(ServerAddress.KEY);
        } else {
            System.setProperty(ServerAddress.KEY, before);
        }
        server.stop();
    }

    /**
     * Logs in through LoginRequest, which saves the session as a login does; e.g. "demo", "123456". Returns once
     * what the login starts (the IM token, then the friends) is answered, so that it isn't answered in the next test.
     */
    public static UserBase signIn(String account, String password) throws InterruptedException {
        Answer answer = new Answer();
        LoginRequest.login(account, password, answer);
        answer.await();
        settle();
        return (UserBase) answer.user;
    }

    /** Runs the main looper while the app's requests to the stand-in are answered, until done or 10 s. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until no thread of the app's HTTP client (loopj) is at a request or its answer, twice in a row. */
    public static void settle() throws InterruptedException {
        int[] quiet = {0};
        waitFor(() -> (shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().values().stream()
                .flatMap(Arrays::stream).noneMatch(f -> f.getClassName().startsWith("com.loopj.")) ? ++quiet[0] : (quiet[0] = 0)) > 1);
    }

    /** Closes the guide that the first user card a user opens shows over it (its OK), once the card has drawn it. */
    public static void closeCardGuide(View card) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (card.findViewById(R.id.operation_guidance).isShown()) {
            tap(card.findViewById(R.id.iv_guidance_ok));
        }
    }

    /**
     * Taps like a user's finger on the phone's screen (robolectric.properties): brings the view into sight (its
     * scroll view or list scrolls to it), requires it shown, its centre inside its window and the screen, and at
     * least FINGER dp each way, then sends a down and an up at its centre through its window's root view. Fails
     * when the down doesn't reach the view (another view above it takes it), then lets the time a tapped row shows
     * pressed pass (a list clicks its row after it). The app drops a tap within 600 ms of the last one, by the wall
     * clock.
     */
    public static void tap(View v) throws InterruptedException {
        Thread.sleep(650);
        shadowOf(Looper.getMainLooper()).idle();
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
        float dp = v.getResources().getDisplayMetrics().density;
        assertTrue(name + " is not shown", v.isShown());
        assertTrue(name + " is " + v.getWidth() + "x" + v.getHeight() + " px, smaller than a finger",
                v.getWidth() >= FINGER * dp && v.getHeight() >= FINGER * dp);
        int[] at = new int[2];
        int[] screen = new int[2];
        v.getLocationInWindow(at);
        v.getLocationOnScreen(screen);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        Rect seen = new Rect();
        assertTrue(name + " at " + at[0] + "," + at[1] + " lies outside its window or under its parent's edge",
                v.getGlobalVisibleRect(seen) && seen.contains((int) x, (int) y));
        float sx = screen[0] + v.getWidth() / 2f;
        float sy = screen[1] + v.getHeight() / 2f;
        android.util.DisplayMetrics metrics = v.getResources().getDisplayMetrics();
        assertTrue(name + " centre " + sx + "," + sy + " lies off the " + metrics.widthPixels + "x" + metrics.heightPixels
                + " screen", sx >= 0 && sy >= 0 && sx < metrics.widthPixels && sy < metrics.heightPixels);
        Object listeners = ReflectionHelpers.callInstanceMethod(v, "getListenerInfo");
        View.OnTouchListener own = ReflectionHelpers.getField(listeners, "mOnTouchListener");
        boolean[] reached = {false};
        v.setOnTouchListener((view, event) -> {
            reached[0] = true;
            return own != null && own.onTouch(view, event);
        });
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0);
        View root = v.getRootView();
        root.dispatchTouchEvent(down);
        v.setOnTouchListener(own);
        assertTrue(name + " is covered: the finger's down at its centre went to another view", reached[0] || !v.isEnabled());
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /**
     * Swipes like a user's finger from the centre of a shown view by dx, dy dp (dy < 0: up): the screen is drawn as
     * the user sees it, then a down, ten moves over 200 ms and an up go through its window's root view, whichever
     * view takes them; then a second of frames passes, each drawn as the phone's screen draws it (a pager's page
     * moves on as it is drawn).
     */
    public static void swipe(View v, float dx, float dy) throws InterruptedException {
        View root = v.getRootView();
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        frames(root, screen, 10);
        assertTrue(v + " is not shown", v.isShown());
        float dp = v.getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float step = Math.min(i, 10) / 10f;
            MotionEvent e = MotionEvent.obtain(t, t + Math.min(i, 10) * 20, action, x + dx * dp * step, y + dy * dp * step, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        frames(root, screen, 60);
    }

    /** Lets n frames of 16 ms pass, drawing the window's root view at each. */
    public static void frames(View root, android.graphics.Canvas screen, int n) {
        for (int frame = 0; frame < n; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(screen);
        }
    }

    /** A view's area on the screen. */
    public static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** Whether the centre of a view lies inside another's area on the screen. */
    public static boolean within(View inner, View outer) {
        Rect in = onScreen(inner);
        return onScreen(outer).contains(in.centerX(), in.centerY());
    }

    /** The fill of the placeholder shape an image shows, in the image's current state. */
    public static int fill(View image) {
        return ((android.graphics.drawable.GradientDrawable) ((android.widget.ImageView) image).getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    /** Contrast of two colours (1 to 21), as a reader tells a word from its fill. */
    public static double contrast(int a, int b) {
        double[] l = new double[2];
        int[] c = {a, b};
        for (int i = 0; i < 2; i++) {
            double[] rgb = {android.graphics.Color.red(c[i]), android.graphics.Color.green(c[i]), android.graphics.Color.blue(c[i])};
            for (int k = 0; k < 3; k++) {
                rgb[k] /= 255;
                rgb[k] = rgb[k] <= 0.03928 ? rgb[k] / 12.92 : Math.pow((rgb[k] + 0.055) / 1.055, 2.4);
            }
            l[i] = 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2];
        }
        return (Math.max(l[0], l[1]) + 0.05) / (Math.min(l[0], l[1]) + 0.05);
    }

    /** The solid fill a view's words lie on: its own background's or the nearest ancestor's that has one, or 0 (none, see-through) up to the window. */
    public static int fillBehind(View v) {
        for (Object at = v; at instanceof View; at = ((View) at).getParent()) {
            android.graphics.drawable.Drawable d = ((View) at).getBackground();
            d = d == null ? null : d.getCurrent();
            int colour = d instanceof android.graphics.drawable.ColorDrawable ? ((android.graphics.drawable.ColorDrawable) d).getColor()
                    : d instanceof android.graphics.drawable.GradientDrawable && ((android.graphics.drawable.GradientDrawable) d).getColor() != null
                    ? ((android.graphics.drawable.GradientDrawable) d).getColor().getDefaultColor() : 0;
            if (android.graphics.Color.alpha(colour) == 255) {
                return colour;
            }
        }
        return 0;
    }

    /** Asserts that each word (an id under root) lies on a solid fill, not on what shows through a see-through window, and reads on it (4.5:1). */
    public static void assertReadable(View root, int... words) {
        for (int id : words) {
            android.widget.TextView word = (android.widget.TextView) root.findViewById(id);
            assertReadsOn(word, fillBehind(word));
        }
    }

    /** Asserts that a word reads (4.5:1) on the given solid fill, a see-through word's colour laid over it as it shows. */
    public static void assertReadsOn(android.widget.TextView word, int fill) {
        int seen = android.support.v4.graphics.ColorUtils.compositeColors(word.getCurrentTextColor(), fill);
        assertTrue(word.getText() + " on fill " + Integer.toHexString(fill), fill != 0 && contrast(seen, fill) >= 4.5);
    }

    /** The row a list shows for an adapter position (headers count), once the list has scrolled to it as a user would. */
    public static View shownRow(AbsListView list, int position) throws InterruptedException {
        waitFor(() -> list.getCount() > position && list.getChildCount() > 0);
        list.setSelection(position);
        waitFor(() -> position >= list.getFirstVisiblePosition() && position - list.getFirstVisiblePosition() < list.getChildCount());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** What a LoginCallback received: the user, or the server's error code and message. */
    public static class Answer implements LoginRequest.LoginCallback {
        volatile Object user;
        volatile Integer code;
        volatile String message;

        @Override
        public void success(Object result) {
            user = result;
        }

        @Override
        public void error(int errorCode) {
            code = errorCode;
        }

        @Override
        public void neterror(int errorCode, String msg) {
            message = msg;
            code = errorCode;
        }

        Answer await() throws InterruptedException {
            waitFor(() -> user != null || code != null);
            return this;
        }
    }
}
