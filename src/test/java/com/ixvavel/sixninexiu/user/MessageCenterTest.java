package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MyMessageActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.MessageCenterFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @After
    public void logout() {
        ZalvoTiaApplication.currentUser = null;
    }

    /** J1: the message centre opens the live-start reminders. */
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
    }
}
