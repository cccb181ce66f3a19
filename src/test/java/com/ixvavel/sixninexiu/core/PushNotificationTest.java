package com.ixvavel.sixninexiu.core;

import static org.junit.Assert.assertEquals;

import com.igexin.sdk.message.GTTransmitMessage;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.push.GeTuiBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /** N1: an "anchor went live" push for a logged-in user is kept as an unread notice. */
    @Test
    public void anchorLivePushIsStoredAsUnreadForLoggedInUser() {
        UserBase user = new UserBase();
        user.setUid(7);
        user.setToken("t");
        ZalvoTiaApplication.cacheManager.saveUser(user, "", "", "zalvotia");
        ZalvoTiaApplication.clearNotifications();

        String payload = "{\"msgtype\":2,\"title\":\"开播\",\"body\":\"主播开播了\",\"sn\":\"s1\","
                + "\"nickname\":\"主播A\",\"rid\":\"1001\",\"uid\":\"88\",\"time\":\"1700000000\",\"room_type\":\"6\"}";
        GeTuiBroadcastReceiver receiver = Robolectric.setupService(GeTuiBroadcastReceiver.class);
        receiver.onReceiveMessageData(RuntimeEnvironment.getApplication(), new GTTransmitMessage(payload.getBytes()));

        assertEquals(1, ZalvoTiaApplication.unreadAnchorCount);
        assertEquals(1, ZalvoTiaApplication.anchorNotifications.size());
        assertEquals("1001", ZalvoTiaApplication.anchorNotifications.get(0).getRoomid());
    }
}
