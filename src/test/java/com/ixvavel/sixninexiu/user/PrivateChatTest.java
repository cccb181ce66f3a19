package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MyMessageActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.ixvavel.sixninexiu.im.ConversationActivity;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import stubserver.StubServer;

/** The conversation screen the IM link opens, its messages, and its chat settings. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    /**
     * Started once in startServer and handed back to StandIn.stop after the class's tests.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Test
    public void chatWithAFriendFromHerPage() throws Exception {
        UserBase demo = StandIn.signIn("demo", "123456");
        // App code reads the signed-in user from this static field.
        ZalvoTiaApplication.currentUser = demo;
        NSHttpClient.instance = null;
        IMUserInfoManager.getInstans().getRongyunToken();
        // Polls until the IM manager lists 10000002 as a friend, after the token request just
        // made.
        StandIn.waitFor(() -> IMUserInfoManager.getInstans().hasFriend("10000002"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslucentSubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", UserPageFragment.class);
        intent.putExtra("uid", "10000002");
        TranslucentSubPageActivity page = Robolectric.buildActivity(TranslucentSubPageActivity.class, intent).setup().get();
        TextView name = (TextView) page.findViewById(R.id.user_nickname);
        // Waits for the page to show the nickname before tapping, so the tap acts on a loaded
        // page.
        StandIn.waitFor(() -> "莉莉".equals(name.getText().toString()));
        StandIn.tap(page.findViewById(R.id.ll_sendMsg));

        // the IM link is handled by the screen the manifest declares for it
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, link).setup().get();
        assertEquals("莉莉", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        // The conversation fragment's view is read by position: child 0 is the message list, child
        // 1 the input bar, whose child 0 is the text field and child 1 the send button. A layout
        // reorder breaks these casts.
        ViewGroup conversation = (ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        ListView messages = (ListView) conversation.getChildAt(0);
        ViewGroup inputBar = (ViewGroup) conversation.getChildAt(1);
        for (String text : new String[]{"你好", "在吗"}) {
            ((EditText) inputBar.getChildAt(0)).setText(text);
            StandIn.tap(inputBar.getChildAt(1));
        }
        // Two texts were sent, so the adapter holds 2 items, and index 1 is the later one, 在吗.
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("在吗", messages.getAdapter().getItem(1));
        List<Message> sent = new ArrayList<>();
        // Asks for one message (count 1) of the private conversation with 10000002. The callback
        // fills sent, which is read right after this call, so the test expects onSuccess to have
        // run by then.
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "10000002", -1, 1,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        sent.addAll(list);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // The sender id is the demo user's uid as a string. If onError ran instead, sent stays
        // empty and get(0) throws.
        assertEquals(String.valueOf(demo.getUid()), sent.get(0).getSenderUserId());

        MyMessageActivity myMessages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView rows = (ListView) ((ViewGroup) myMessages.findViewById(R.id.conversation_container)).getChildAt(0);
        // Makes the shadow list build its row views so that getChildAt returns them.
        shadowOf(rows).populateItems();
        // The last row joins the friend's nickname and the last message with a newline.
        assertEquals("莉莉\n在吗", ((TextView) rows.getChildAt(rows.getCount() - 1)).getText().toString());

        StandIn.tap(chat.findViewById(R.id.btn_right));
        // The intent started by the right button is fed to a SubPageActivity to open the settings
        // page.
        SubPageActivity settings = Robolectric.buildActivity(SubPageActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        TextView friend = (TextView) settings.findViewById(R.id.friend_name);
        StandIn.waitFor(() -> "莉莉".equals(friend.getText().toString()));
        assertEquals("莉莉", friend.getText().toString());
    }
}
