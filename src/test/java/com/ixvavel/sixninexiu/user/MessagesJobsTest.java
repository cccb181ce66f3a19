/*
 * Tests 私信, friend requests and the chat settings against the stub server, with IM messages put
 * into local conversations by UserTestSupport.deliver. signIn() sets the static user and waits
 * until the IM friend list holds a given uid; homePage() and chatSettings() build the hosts the
 * way the app's intents do. Several tests switch the user partway through, and each opened page
 * then works for whoever is signed in at that moment. The server is shared by the class; the user
 * is cleared after each test, but IM messages persist, so one test deletes what it delivered.
 */
package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MyMessageActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.ixvavel.sixninexiu.im.ConversationActivity;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.ixvavel.sixninexiu.im.PrivateChatDetailFragment;
import com.ixvavel.sixninexiu.im.message.AddFriendMessage;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import stubserver.StubServer;

/** Messages and IM jobs against the stand-in server and the in-process IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    /**
     * One server for the whole class, started before the first test and stopped after the last.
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

    @After
    public void logout() {
        // currentUser is static; clearing it keeps a test's user from leaking into the next test.
        ZalvoTiaApplication.currentUser = null;
    }

    /** Signs in and fetches the IM token and friend list, as the login screen does after a login. */
    private static void signIn(String account, String friendUid) throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn(account, "123456");
        // Starts the IM token fetch, which leads to the friend list fetch that the wait below
        // watches.
        IMUserInfoManager.getInstans().getRongyunToken();
        // friendUid must be on the server's friend list for this account, because the wait is met
        // only when IMUserInfoManager holds that uid.
        StandIn.waitFor(() -> IMUserInfoManager.getInstans().hasFriend(friendUid));
        // Lets the remaining requests of the login finish before the caller goes on.
        StandIn.settle();
    }

    /** A home page as the app opens one: a fragment class on the translucent host, the uid in the extras. */
    private static TranslucentSubPageActivity homePage(Class<? extends Fragment> page, String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslucentSubPageActivity.class);
        // The host takes the Class object under CLASSFRAMENT and the uid as a String extra.
        intent.putExtra("CLASSFRAMENT", page);
        intent.putExtra("uid", uid);
        return Robolectric.buildActivity(TranslucentSubPageActivity.class, intent).setup().get();
    }

    private static SubPageActivity chatSettings(String uid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", PrivateChatDetailFragment.class);
        intent.putExtra("uid", uid);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.friend_name);
        View block = activity.findViewById(R.id.ll_block);
        View unblock = activity.findViewById(R.id.ll_unblock);
        // the server's answer shows one of block and unblock (the cached friend only names the contact)
        StandIn.waitFor(() -> name.getText().length() > 0 && block.getVisibility() != unblock.getVisibility());
        // Called before the activity is handed back, so any tap the caller makes comes after it.
        UserTestSupport.pastClickGuard();
        return activity;
    }

    /** Below wealth level 3 the private chat is refused; one's own page offers neither 关注 nor 加好友. */
    @Test
    public void privateChatIsRefusedBelowWealthLevelThree() throws Exception {
        signIn("lily", "10000001");
        TranslucentSubPageActivity page = homePage(UserPageFragment.class, "10000001");
        TextView name = (TextView) page.findViewById(R.id.user_nickname);
        // The nickname arrives from the server, so the test waits for it before tapping.
        StandIn.waitFor(() -> "小鱼".equals(name.getText().toString()));

        StandIn.tap(page.findViewById(R.id.ll_sendMsg));
        // A refusal starts nothing; the toast on the next line is the only response.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("三富以下不能私聊", ShadowToast.getTextOfLatestToast());

        // uid 10000002 is lily's own, so neither 关注 nor 加好友 may be shown here.
        TranslucentSubPageActivity own = homePage(UserPageFragment.class, "10000002");
        // isShown is false if the view or any parent is not visible.
        assertFalse(own.findViewById(R.id.ll_attention).isShown());
        assertFalse(own.findViewById(R.id.ll_add_friend).isShown());
    }

    /** Each login fetches the friends of the user signed in now (the shared client's uid header follows), with no error toast. */
    @Test
    public void eachLoginFetchesItsOwnFriendsWithoutAnErrorToast() throws Exception {
        signIn("lily", "10000001");
        // demo's friend fetch must return a list holding 10000002; if the request still went out
        // for the first user, this wait would not be met.
        signIn("demo", "10000002");
        assertTrue(IMUserInfoManager.getInstans().hasFriend("10000002"));
        // Checks only that the latest toast is not the network error.
        assertNotEquals("网络连接出错!请重试!", ShadowToast.getTextOfLatestToast());
    }

    /** demo asks 甜甜 from her home page; 甜甜 gets the request in 好友消息 and accepts it; her page then offers him 私信, which opens the chat. */
    @Test
    public void friendRequestIsSentAndAccepted() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        // uid 10000101 is the account whose nickname the wait below expects to be 甜甜.
        TranslucentSubPageActivity home = homePage(PersonalHomePageFragment.class, "10000101");
        TextView anchor = (TextView) home.findViewById(R.id.tv_anchor_nickname);
        StandIn.waitFor(() -> "甜甜".equals(anchor.getText().toString()));
        StandIn.tap(home.findViewById(R.id.tv_add_friend));
        // The add-friend answer comes back after the tap, so the test waits for the success toast.
        StandIn.waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        // what the IM delivers to 甜甜 for the request: a friend message in the system conversation 200000
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        // The request is built the way the IM would hand it to 甜甜; the UserInfo below names the
        // sender, 10000001.
        AddFriendMessage request = new AddFriendMessage("{\"content\":\"请求加为好友\",\"isAnchor\":\"0\"}".getBytes("UTF-8"));
        request.setUserInfo(new UserInfo("10000001", "小鱼", Uri.parse("http://img.cdn.example/public/img/avatar/u1.png")));
        // Request messages travel in the PRIVATE conversation 200000, which is the same one the
        // later test clears.
        UserTestSupport.deliver(Message.obtain("200000", Conversation.ConversationType.PRIVATE, request));

        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        StandIn.tap(messages.findViewById(R.id.rl_new_friends));
        SubPageActivity friends = Robolectric.buildActivity(SubPageActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.friend_message_list);
        View row = StandIn.shownRow(list, 0);
        // Exactly one request is expected here, which relies on the other request test having
        // deleted its message from conversation 200000.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小鱼", ((TextView) row.findViewById(R.id.friendname)).getText().toString());

        ViewGroup accept = (ViewGroup) row.findViewById(R.id.ll_accept);
        assertEquals("同意", ((TextView) accept.getChildAt(0)).getText().toString());
        // The accept button's background must be a plain ColorDrawable.
        assertTrue(accept.getBackground() instanceof ColorDrawable);
        StandIn.tap(accept);
        ViewGroup empty = (ViewGroup) friends.findViewById(R.id.ns_emptyview);
        // After the accept, the last request leaves the list, so the page swaps the list for its
        // empty view.
        StandIn.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无好友消息", ((TextView) empty.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        TranslucentSubPageActivity again = homePage(PersonalHomePageFragment.class, "10000101");
        TextView name = (TextView) again.findViewById(R.id.tv_anchor_nickname);
        StandIn.waitFor(() -> "甜甜".equals(name.getText().toString()));
        // The two users are friends now, so 加好友 is no longer shown.
        assertFalse(again.findViewById(R.id.ll_add_friend).isShown());
        StandIn.tap(again.findViewById(R.id.ll_sendMsg));
        // The chat intent is matched by its data URI and not by a class name, so the package
        // manager resolves which activity it opens.
        Intent chat = shadowOf(again).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        // The target of the chat is read from the URI's targetId query parameter.
        assertEquals("10000101", chat.getData().getQueryParameter("targetId"));
    }

    /** A friend request from a user with no portrait is listed in 好友消息 (with the default avatar). */
    @Test
    public void friendRequestWithoutAPortraitIsListed() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        AddFriendMessage request = new AddFriendMessage("{\"content\":\"请求加为好友\",\"isAnchor\":\"0\"}".getBytes("UTF-8"));
        request.setUserInfo(new UserInfo("10000002", "莉莉", null));
        UserTestSupport.deliver(Message.obtain("200000", Conversation.ConversationType.PRIVATE, request));

        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        StandIn.tap(messages.findViewById(R.id.rl_new_friends));
        SubPageActivity friends = Robolectric.buildActivity(SubPageActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.friend_message_list);
        try {
            // The newest request comes first, so row 0 is this one even if older requests remain.
            View row = StandIn.shownRow(list, 0); // newest first
            assertEquals("莉莉", ((TextView) row.findViewById(R.id.friendname)).getText().toString());
        } finally { // the IM stand-in keeps its messages across tests
            // Clears conversation 200000 whatever the outcome, so that the accept test's one-row
            // count is not raised by this request. Both callbacks ignore the result.
            RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, "200000", new RongIMClient.ResultCallback<Boolean>() {
                @Override public void onSuccess(Boolean done) { }
                @Override public void onError(RongIMClient.ErrorCode e) { }
            });
        }
    }

    /** Blocking a contact in the chat settings is kept by the server. */
    @Test
    public void blockAContactInTheChatSettings() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        SubPageActivity settings = chatSettings("10000002");
        assertEquals("莉莉", ((TextView) settings.findViewById(R.id.friend_name)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_block).getVisibility());

        StandIn.tap(settings.findViewById(R.id.ll_block));
        // Blocking goes through a confirm dialog; only the positive button sends it.
        StandIn.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The server's answer swaps the block row for the unblock row.
        StandIn.waitFor(() -> settings.findViewById(R.id.ll_unblock).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, settings.findViewById(R.id.ll_block).getVisibility());

        // A fresh settings page reads the server again, so seeing unblock here shows that the
        // block was kept.
        SubPageActivity again = chatSettings("10000002");
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_unblock).getVisibility());
    }

    /** A remark set in the chat settings is what the server's next reads give (the contact's info and the friend list). */
    @Test
    public void remarkSetInTheChatSettingsShowsOnTheNextRead() throws Exception {
        signIn("lily", "10000001");
        // chatSettings waits for the server's first answer, so ll_set_name is tapped on a loaded
        // page.
        StandIn.tap(chatSettings("10000001").findViewById(R.id.ll_set_name));
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("同桌");
        // The remark is sent only when the dialog's positive button is tapped.
        StandIn.tap(input.getButton(AlertDialog.BUTTON_POSITIVE));
        StandIn.waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));

        // read from the server alone: the local friend record is dropped first
        IMUserInfoManager.getInstans().deleteFriendByID("10000001");
        // With no local record, the name can come only from the server's contact info.
        assertEquals("同桌", ((TextView) chatSettings("10000001").findViewById(R.id.friend_name)).getText().toString());
        // The record is dropped again so that the friend fetch in signIn must bring 10000001 back
        // from the server list.
        IMUserInfoManager.getInstans().deleteFriendByID("10000001");
        signIn("lily", "10000001");
        // The record read here is the one that fetch rebuilt, so its remark is the server's value.
        assertEquals("同桌", IMUserInfoManager.getInstans().getFriendByID("10000001").getRemark_name());
    }
}
