/*
 * Drives the game centre against the stub server, signed in as demo. The list must fill with the
 * server's four games. Tapping the third must, once the server answers, start AdvertiseActivity
 * with a game URL that carries the game id, the openid, an access token and the room id. The
 * server starts once for the class, and the static signed-in user is cleared after each test.
 */
package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.GameActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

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
    public void logout() {
        ZalvoTiaApplication.currentUser = null;
    }

    /** The game centre lists the server's catalogue; an H5 game gets its token from the server and opens as a web page. */
    @Test
    public void gameCentreOpensAnH5GameWithItsToken() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");

        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ListView games = (ListView) activity.findViewById(R.id.lv_games);
        // The adapter fills from the server's answer after setup has returned, so the count is
        // polled and not read once.
        StandIn.waitFor(() -> games.getAdapter().getCount() == 4);
        assertEquals("捕鱼达人", games.getAdapter().getItem(2));

        StandIn.tap(games.getChildAt(2));
        // peek leaves the intent queued; the get below takes it.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), next.getComponent().getClassName());
        // The token part accepts any value up to the next ampersand, and the trailing &.* requires
        // at least one more parameter after rid=1.
        assertTrue(next.getStringExtra("url").matches(".*/mobileapp/game/fish\\.html\\?gameId=21&openid=10000001&accessToken=[^&]+&rid=1&.*"));
    }
}
