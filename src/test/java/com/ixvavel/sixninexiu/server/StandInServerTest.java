package com.ixvavel.sixninexiu.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.ixvavel.sixninexiu.login.LoginRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

/** The app's own login code, pointed at the stand-in server through the one setting. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    private StubServer server;

    /** What a LoginCallback received: the user, or the server's error code and message. */
    private static class Answer implements LoginRequest.LoginCallback {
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
            for (int i = 0; i < 500 && user == null && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return this;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.KEY, server.address());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(ServerAddress.KEY);
        server.stop();
    }

    @Test
    public void loginWithAWrongPasswordGetsTheServersError() throws Exception {
        Answer answer = new Answer();
        LoginRequest.login("demo", "wrong-password", answer);
        answer.await();
        assertEquals(Integer.valueOf(4003), answer.code);
        assertEquals("账号或密码错误", answer.message);
    }

    @Test
    public void registerByPhoneThenLoginGetsASessionToken() throws Exception {
        Answer code = new Answer();
        LoginRequest.sendAuthCode(LoginRequest.AuthCodeType.REGISTER, "13911112222", code);
        assertEquals("200", code.await().user);

        Answer registered = new Answer();
        LoginRequest.register("13911112222", "secret8", "123456", registered);
        UserBase newUser = (UserBase) registered.await().user;
        assertNotNull(newUser);

        Answer login = new Answer();
        LoginRequest.login("13911112222", "secret8", login);
        UserBase user = (UserBase) login.await().user;
        assertEquals(newUser.getUid(), user.getUid());
        assertFalse(user.getToken().isEmpty());
    }
}
