/*
 * Checks how GeTuiBroadcastReceiver handles a transmitted push whose msgtype is 2. The first two
 * tests save a logged-in user, clear the stored notices, and pass a JSON payload to
 * onReceiveMessageData. They then read the static unread count and anchorNotifications list on
 * ZalvoTiaApplication. The third test sends a payload with a poster address. It takes the service
 * intent the receiver starts and runs NotificationIconService with it by hand. It then waits until
 * the NotificationManager holds a notification. One StubServer is started for the whole class.
 */
package com.ixvavel.sixninexiu.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.push.GeTuiBroadcastReceiver;
import com.ixvavel.sixninexiu.server.StandIn;
import com.ixvavel.sixninexiu.service.NotificationIconService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    /** An "anchor went live" push for a logged-in user is kept as an unread notice. */
    @Test
    public void anchorLivePushIsStoredAsUnreadForLoggedInUser() {
        receiveAsLoggedInUser("{\"msgtype\":2,\"title\":\"开播\",\"body\":\"主播开播了\",\"sn\":\"s1\","
                + "\"nickname\":\"主播A\",\"rid\":\"1001\",\"uid\":\"88\",\"time\":\"1700000000\",\"room_type\":\"6\"}");

        // The expected count is 1, not a running total, because receiveAsLoggedInUser clears the
        // notices before each push.
        assertEquals(1, ZalvoTiaApplication.unreadAnchorCount);
        assertEquals(1, ZalvoTiaApplication.anchorNotifications.size());
        assertEquals("1001", ZalvoTiaApplication.anchorNotifications.get(0).getRoomid());
    }

    /** An anchor push that names no room type is kept as an unread notice all the same. */
    @Test
    public void anchorLivePushWithoutRoomTypeIsStoredAsUnread() {
        // This payload has no room_type key at all, unlike the first test's payload.
        receiveAsLoggedInUser("{\"msgtype\":2,\"title\":\"开播\",\"body\":\"主播开播了\",\"sn\":\"s3\","
                + "\"nickname\":\"主播B\",\"rid\":\"1002\",\"uid\":\"89\",\"time\":\"1700000000\"}");

        assertEquals(1, ZalvoTiaApplication.unreadAnchorCount);
        assertEquals("1002", ZalvoTiaApplication.anchorNotifications.get(0).getRoomid());
    }

    /** Saves a logged-in user with no notices yet, then hands the push payload to the receiver. */
    private static void receiveAsLoggedInUser(String payload) {
        UserBase user = new UserBase();
        user.setUid(7);
        user.setToken("t");
        ZalvoTiaApplication.cacheManager.saveUser(user, "", "", "zalvotia");
        // Counts and lists live in static fields, so without this clear a notice kept by an
        // earlier test could raise the count this test checks.
        ZalvoTiaApplication.clearNotifications();
        // setupService builds the receiver as a Service and runs its creation, so
        // onReceiveMessageData is called on a set-up instance.
        GeTuiBroadcastReceiver receiver = Robolectric.setupService(GeTuiBroadcastReceiver.class);
        receiver.onReceiveMessageData(RuntimeEnvironment.getApplication(), new GTTransmitMessage(payload.getBytes()));
    }

    /** The anchor's poster is fetched from the app's server and the push is posted as a notification. */
    @Test
    public void anchorLivePushWithPosterPostsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String payload = "{\"msgtype\":2,\"title\":\"开播\",\"body\":\"主播开播了\",\"sn\":\"s2\",\"nickname\":\"主播A\","
                + "\"rid\":\"1001\",\"uid\":\"88\",\"time\":\"1700000000\",\"room_type\":\"6\",\"phonehallposter\":\"http://img.livehost.example/poster/88.jpg\"}";
        Robolectric.setupService(GeTuiBroadcastReceiver.class).onReceiveMessageData(app, new GTTransmitMessage(payload.getBytes()));
        // Robolectric only records a started service and does not run it, so the intent is taken
        // here and replayed below.
        Intent push = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        Robolectric.buildService(NotificationIconService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting the notification waits on the poster fetch, so the test polls until one appears
        // instead of checking at once.
        StandIn.waitFor(() -> shadowOf(manager).size() > 0);

        // Exactly one notification means the push was posted once.
        assertEquals(1, shadowOf(manager).size());
    }
}
