package com.ixvavel.sixninexiu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.ChatManager;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.fragment.MbLiveRoomFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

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

    private static UserBase user(long uid, int wealthLevel) {
        UserBase user = new UserBase(uid, "viewer" + uid);
        user.setWealthlevel(wealthLevel);
        return user;
    }

    /**
     * C1-C5: a room opened as MobileAnchorListFragment.openRoom() opens it hosts MbLiveRoomFragment,
     * which shows the chat list and follow button and, once the stand-in has let it in, the chat
     * input panel and the gift panel.
     */
    @Test
    public void roomOpenedFromAnchorListShowsChatInputGiftAndFollow() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid("20002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MBLiveRoomActivity.class);
        intent.putExtra("CLASSFRAMENT", MbLiveRoomFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mb_anchor", anchor);
        intent.putExtra("bundle", bundle);
        MBLiveRoomActivity activity = Robolectric.buildActivity(MBLiveRoomActivity.class, intent).setup().get();

        MbLiveRoomFragment room = (MbLiveRoomFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        assertNotNull(room);
        assertEquals("20002", room.getRoomId());
        assertTrue(activity.findViewById(R.id.lv_mb_liveroom_chat) instanceof ListView);

        // The room enters through its enterRoom request to the stand-in; the viewer does not follow this anchor.
        StandIn.waitFor(() -> room.getRoomInfo() != null);
        assertEquals(10000102, room.getRoomInfo().getArtistuid());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_add_attention).getVisibility());

        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_chat));
        EditText input = (EditText) activity.findViewById(R.id.et_mb_liveroom_input);
        assertNotNull(input);
        assertTrue(input.isShown());

        StandIn.tap(activity.findViewById(R.id.iv_mb_liveroom_gift));
        PopupWindow giftPanel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(giftPanel);
        assertTrue(giftPanel.isShowing());
        assertNotNull(giftPanel.getContentView().findViewById(R.id.tv_send_gift));
        activity.finish();
    }

    /**
     * C2: chat text is limited by wealth level (15 characters below level 3, 50 from level 3) and a
     * second message within the send interval is refused.
     */
    @Test
    public void chatTextLengthDependsOnWealthAndSendsAreThrottled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZalvoTiaApplication.currentUser = user(1, 2);
        RoomInfo room = new RoomInfo();
        room.setRid(1001);
        ClientManager socket = ClientManager.getInstance();
        socket.init(ZalvoTiaApplication.currentUser, null, room);
        ChatManager poor = new ChatManager(activity, socket, null, false);
        String twenty = "12345678901234567890";
        assertFalse(poor.sendText(twenty, user(1, 2)));

        ChatManager rich = new ChatManager(activity, socket, null, false);
        assertTrue(rich.sendText(twenty, user(1, 3)));
        assertFalse(rich.sendText("another message", user(1, 3)));
    }
}
