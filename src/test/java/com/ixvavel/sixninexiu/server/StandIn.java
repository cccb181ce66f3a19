package com.ixvavel.sixninexiu.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.ixvavel.sixninexiu.login.LoginRequest;

import java.util.Arrays;

import stubserver.StubServer;

/**
 * For tests of jobs that read or change the app's data: the stand-in server named through the
 * app's one setting, and a user signed in through the app's own login.
 */
public final class StandIn {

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

    /** Taps like a user: the app drops a tap within 600 ms of the last one, by the wall clock. */
    public static void tap(View v) throws InterruptedException {
        Thread.sleep(650);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a LoginCallback received: the user, or the server's error code and message. */
    public static class Answer implements LoginRequest.LoginCallback {
        volatile Object user;
        volatile Integer code;
        volatile String message;

        @Override
        public void success(Object obj) {
            user = obj;
        }

        @Override
        public void error(int i) {
            code = i;
        }

        @Override
        public void neterror(int c, String msg) {
            message = msg;
            code = c;
        }

        Answer await() throws InterruptedException {
            waitFor(() -> user != null || code != null);
            return this;
        }
    }
}
