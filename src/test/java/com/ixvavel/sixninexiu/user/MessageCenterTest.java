package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MyMessageActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.MessageCenterFragment;
import com.ixvavel.sixninexiu.im.message.IMSystemMessage;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /** The colour of ph_back, the back placeholder. */
    private static final int BACK = 0xFF607D8B;

    @After
    public void logout() {
        ZalvoTiaApplication.currentUser = null;
    }

    /** J1: the message centre opens the live-start reminders and the system notices; each page's back (ph_back) sits on its title bar on top and leaves. */
    @Test
    public void messageCentreOpensTheLiveReminders() throws Exception {
        UserTestSupport.signIn();
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();

        StandIn.tap(activity.findViewById(R.id.rl_live_notice));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageCenterFragment.class, next.getSerializableExtra("CLASSFRAMENT"));
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.main) instanceof MessageCenterFragment);
        assertEquals("开播提醒", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(BACK, StandIn.fill(page.findViewById(R.id.left_btn)));
        StandIn.tap(page.findViewById(R.id.left_btn));
        assertTrue(page.isFinishing());

        // a notice in the system conversation: the list fills, and the title bar stays above it
        IMSystemMessage notice = new IMSystemMessage(("{\"title\":\"维护通知\",\"content\":\"今晚维护\",\"url\":\"\",\"send_time\":\""
                + System.currentTimeMillis() + "\"}").getBytes("UTF-8"));
        UserTestSupport.deliver(Message.obtain("100000", Conversation.ConversationType.SYSTEM, notice));
        StandIn.tap(activity.findViewById(R.id.rl_system_msg));
        SubPageActivity notices = Robolectric.buildActivity(SubPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.msg_listview);
        StandIn.shownRow(list, 0);
        assertEquals("系统消息", ((TextView) notices.findViewById(R.id.title)).getText().toString());
        View back = notices.findViewById(R.id.left_btn);
        assertTrue(StandIn.onScreen(back).bottom <= StandIn.onScreen(list).top);
        assertEquals(BACK, StandIn.fill(back));
        StandIn.tap(back);
        assertTrue(notices.isFinishing());
    }
}
