/*
 * Checks that UserSessionManager persists a login across a simulated process restart. restart()
 * clears both the singleton and ZalvoTiaApplication.currentUser, so only saved storage can bring
 * the user back. The steps must run in order, because each one builds on what the step before
 * saved. The user is saved, then restored with uid, token and nickname. The token is updated and
 * restored, and finally logout leaves nothing to restore.
 */
package com.ixvavel.sixninexiu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SavedLoginTest {

    /** Simulates a new process: the session manager is built again and reads the saved login. */
    private static UserSessionManager restart() throws Exception {
        // The private static field "instance" is reached by reflection, and set(null, null) clears
        // it because a static field takes no target object.
        Field field = UserSessionManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        // Clearing the in-memory user makes sure any user seen after getInstance was loaded from
        // storage, not left over.
        ZalvoTiaApplication.currentUser = null;
        return UserSessionManager.getInstance();
    }

    @Test
    public void loginIsRestoredAfterRestartAndGoneAfterLogout() throws Exception {
        UserBase user = new UserBase();
        user.setUid(1234);
        user.setNickname("小明");
        user.setToken("tok-1");
        restart().saveUser(user, "secret", "", "zalvotia");

        UserSessionManager manager = restart();
        assertTrue(manager.isLogin());
        assertEquals(1234, ZalvoTiaApplication.currentUser.getUid());
        assertEquals("tok-1", ZalvoTiaApplication.currentUser.getToken());
        assertEquals("小明", ZalvoTiaApplication.currentUser.getNickname());

        manager.updateToken("tok-2");
        // The returned manager is not needed; building a new one is enough to reload the token
        // into currentUser.
        restart();
        assertEquals("tok-2", ZalvoTiaApplication.currentUser.getToken());

        // This getInstance returns the manager built by the previous restart, not the older
        // manager variable.
        UserSessionManager.getInstance().logout();
        manager = restart();
        assertFalse(manager.isLogin());
        // After logout, a fresh manager finds no saved login and leaves currentUser null.
        assertNull(ZalvoTiaApplication.currentUser);
    }
}
