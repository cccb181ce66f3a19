/*
 * Drives the app's login requests and raw HTTP calls against a stub server that StandIn starts
 * before each test and stops after it. The login tests pass a StandIn.Answer as the callback and
 * block on await() until the reply comes. The gift test calls server paths directly through get
 * and matches text in the JSON.
 */
package com.ixvavel.sixninexiu.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.login.LoginRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The app's own login code, pointed at the stand-in server through the one setting. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Test
    public void loginWithAWrongPasswordGetsTheServersError() throws Exception {
        StandIn.Answer answer = new StandIn.Answer();
        LoginRequest.login("demo", "wrong-password", answer);
        // The asserts below read code and message only after await returns, once the callback has
        // filled them.
        answer.await();
        assertEquals(Integer.valueOf(4003), answer.code);
        assertEquals("账号或密码错误", answer.message);
    }

    @Test
    public void registerByPhoneThenLoginGetsASessionToken() throws Exception {
        StandIn.Answer code = new StandIn.Answer();
        LoginRequest.sendAuthCode(LoginRequest.AuthCodeType.REGISTER, "13911112222", code);
        assertEquals("200", code.await().user);

        StandIn.Answer registered = new StandIn.Answer();
        LoginRequest.register("13911112222", "secret8", "123456", registered);
        // await returns the same Answer, so user holds whatever the register callback delivered.
        UserBase newUser = (UserBase) registered.await().user;
        assertNotNull(newUser);

        StandIn.Answer login = new StandIn.Answer();
        LoginRequest.login("13911112222", "secret8", login);
        UserBase user = (UserBase) login.await().user;
        assertEquals(newUser.getUid(), user.getUid());
        assertFalse(user.getToken().isEmpty());
    }

    /** A gift to a recorded video that the catalogue lacks is refused, as a missing gift is, and costs nothing. */
    @Test
    public void videoGiftOutsideTheCatalogueIsRefusedAndCostsNothing() throws Exception {
        String login = get("/oAuth/regLogin/login?accountname=demo&password=123456");
        // (?s) lets .* cross line breaks; if no token field matches, the whole reply is left
        // unchanged and used as the token.
        String token = login.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
        assertTrue(get("/dynamic/video/sendGift?videoId=504&gid=999&count=1&token=" + token).contains("\"code\":4004"));
        // The balance must still read 1500000, showing the refused gift was not charged.
        assertTrue(get("/user/getuserinfo?token=" + token).contains("\"money\":1500000"));
    }

    private String get(String pathAndQuery) throws Exception {
        // openStream throws IOException on an HTTP error status, so a failing path ends the test
        // with an exception.
        try (java.io.InputStream in = new java.net.URL(server.address() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
