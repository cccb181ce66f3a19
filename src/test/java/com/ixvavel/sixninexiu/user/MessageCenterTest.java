/*
 * Tests the 我的消息 screen against the stub server, using IM messages put into local conversations
 * with UserTestSupport.deliver. Each test sets the static current user, builds MyMessageActivity
 * and taps an entry, then builds the SubPageActivity that the tap started. The checks cover the
 * page's fragment, title, back button, list rows and layout. notices() opens 互动通知, selects a tab,
 * draws frames until the pager reaches that page and returns the page's list. titled() finds tab
 * titles by their text. The server is shared by the whole class, and the user is reset after each
 * test.
 */
package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MyMessageActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.DynamicCommentNoticeFragment;
import com.ixvavel.sixninexiu.fragment.DynamicDetailFragment;
import com.ixvavel.sixninexiu.fragment.MessageCenterFragment;
import com.ixvavel.sixninexiu.fragment.PraiseMeFragment;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.ixvavel.sixninexiu.im.message.AnchorNoticMessage;
import com.ixvavel.sixninexiu.im.message.DynamicNoticMessage;
import com.ixvavel.sixninexiu.im.message.IMSystemMessage;
import com.ixvavel.sixninexiu.server.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /** The colour of ph_back, the back placeholder. */
    private static final int BACK = 0xFF607D8B;

    /**
     * Started once before any test and stopped after the last, so every test in the class talks to
     * the same server state.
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
        // currentUser is a static field that outlives a test; clearing it keeps one test's sign-in
        // from carrying into the next.
        ZalvoTiaApplication.currentUser = null;
    }

    /** The message centre opens the live-start reminders, the system notices (each page's back, ph_back, sits on its title bar on top and leaves) and 互动通知, whose 赞 and 评论 list who liked and commented on 甜甜's posts. */
    @Test
    public void messageCentreOpensTheLiveReminders() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();

        StandIn.tap(activity.findViewById(R.id.rl_live_notice));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageCenterFragment.class, next.getSerializableExtra("CLASSFRAMENT"));
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.main) instanceof MessageCenterFragment);
        assertEquals("开播提醒", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // StandIn.fill reads the back view's fill colour so that it can be matched against BACK.
        assertEquals(BACK, StandIn.fill(page.findViewById(R.id.left_btn)));
        StandIn.tap(page.findViewById(R.id.left_btn));
        // Only the sub page finishes; MyMessageActivity stays open for the taps that follow.
        assertTrue(page.isFinishing());

        // a notice in the system conversation: the list fills, and the title bar stays above it
        IMSystemMessage notice = new IMSystemMessage(("{\"title\":\"维护通知\",\"content\":\"今晚维护\",\"url\":\"\",\"send_time\":\""
                + System.currentTimeMillis() + "\"}").getBytes("UTF-8"));
        // Delivered before the system notices page is opened, so the page has this notice to list.
        UserTestSupport.deliver(Message.obtain("100000", Conversation.ConversationType.SYSTEM, notice));
        StandIn.tap(activity.findViewById(R.id.rl_system_msg));
        // The intent comes through MyMessageActivity's shadow; the tap on the next line is what
        // queued it.
        SubPageActivity notices = Robolectric.buildActivity(SubPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.msg_listview);
        // Asking for row 0 is the check that the delivered notice reached the list.
        StandIn.shownRow(list, 0);
        assertEquals("系统消息", ((TextView) notices.findViewById(R.id.title)).getText().toString());
        View back = notices.findViewById(R.id.left_btn);
        // Compares on-screen rectangles: the back button's bottom must not pass the list's top, so
        // the list does not cover the title bar.
        assertTrue(StandIn.onScreen(back).bottom <= StandIn.onScreen(list).top);
        assertEquals(BACK, StandIn.fill(back));
        StandIn.tap(back);
        assertTrue(notices.isFinishing());

        // 互动通知: its tab bar leaves the pages their room; 赞 lists 莉莉's like on 701, which opens it; 评论 her two comments
        ListView praises = notices(activity, "赞", PraiseMeFragment.class);
        View row = StandIn.shownRow(praises, 0);
        // The row must lie inside the view pager's bounds, so that the tab bar above it does not
        // cover the row.
        assertTrue(StandIn.within(row, praises.getRootView().findViewById(R.id.viewpager)));
        // getCount includes footer views, so they are subtracted to count data rows only; exactly
        // one like is expected here.
        assertEquals(1, praises.getCount() - praises.getFooterViewsCount());
        assertEquals("莉莉", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("今晚八点不见不散", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
        StandIn.tap(row.findViewById(R.id.ll_comment_body));
        // The detail page is started from the notices page, yet it is read through
        // MyMessageActivity's shadow, because Robolectric keeps started intents in one queue for
        // the whole application.
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicDetailFragment.class, post.getSerializableExtra("CLASSFRAMENT"));
        assertEquals(701L, post.getLongExtra("id", 0));
        // Each notices() call taps 互动通知 again and builds a fresh host, so this list is not the 赞
        // page from above.
        ListView comments = notices(activity, "评论", DynamicCommentNoticeFragment.class);
        assertTrue(StandIn.within(StandIn.shownRow(comments, 1), comments.getRootView().findViewById(R.id.viewpager)));
        // getChildAt indexes laid-out rows and not adapter positions, so these two reads rely on
        // rows 0 and 1 both being on screen from the top.
        assertEquals("一定来！", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("好听", ((TextView) comments.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());

        // 莉莉 has no post anyone liked: her 赞 is empty
        ZalvoTiaApplication.currentUser = StandIn.signIn("lily", "123456");
        ListView none = notices(activity, "赞", PraiseMeFragment.class);
        assertEquals(0, none.getCount() - none.getFooterViewsCount());
        // An empty 赞 list must also have shown this toast, besides having no data rows.
        assertTrue(ShadowToast.showedToast("暂无更多点赞"));
    }

    /** A live-start reminder whose extra data carries no room type is listed under 开播提醒 with its anchor. */
    @Test
    public void liveReminderWithoutRoomTypeIsListed() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        // The extra data names the anchor, room, uid, status and time, and it has no room-type
        // key; that missing key is the case under test.
        String extra = "{\"nickname\":\"主播A\",\"rid\":\"1001\",\"uid\":\"88\",\"status\":\"1\",\"time\":\"1700000000\"}";
        // JSONObject.quote turns extra into a JSON string literal, so the message carries extra as
        // a string field and not as a nested object.
        AnchorNoticMessage reminder = new AnchorNoticMessage(("{\"title\":\"开播提醒\",\"content\":\"主播A开播了\",\"extra\":"
                + JSONObject.quote(extra) + "}").getBytes("UTF-8"));
        // Delivered before MyMessageActivity is built, so the reminder is already in the
        // conversation when the page reads it.
        UserTestSupport.deliver(Message.obtain("400000", Conversation.ConversationType.SYSTEM, reminder));
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();

        StandIn.tap(activity.findViewById(R.id.rl_live_notice));
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) page.findViewById(R.id.msglist);
        // The test expects the delivered reminder in the last row, whatever rows come before it.
        View row = StandIn.shownRow(list, list.getCount() - 1);
        assertEquals("主播A", ((TextView) row.findViewById(R.id.anchor_title)).getText().toString());
    }

    /** Nobody commented on 莉莉's posts: her 评论 lists none and shows its empty note. */
    @Test
    public void commentsNoticesWithoutCommentsShowTheEmptyNote() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("lily", "123456");
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView comments = notices(activity, "评论", DynamicCommentNoticeFragment.class);
        // The empty note sits beside the list in the page layout, two parents up from the
        // ListView.
        View none = ((View) comments.getParent().getParent()).findViewById(R.id.no_data);
        // The note appears only after the server's empty answer, so the test waits for it before
        // checking the count.
        StandIn.waitFor(none::isShown);
        assertEquals(0, comments.getCount() - comments.getFooterViewsCount());
        assertTrue(none.isShown());
    }

    /** A comment notice followed by a newer like: 互动通知 puts the red dot on 评论 as well as on 赞. */
    @Test
    public void commentNoticeUnderANewerLikeDotsTheCommentTab() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        // Two dynamic notices go into conversation 500000 in this order; the later one is the
        // newer like, and it must not clear the earlier notice's dot.
        UserTestSupport.deliver(Message.obtain("500000", Conversation.ConversationType.SYSTEM, new DynamicNoticMessage("{\"acttype\":\"1\"}".getBytes("UTF-8"))));
        UserTestSupport.deliver(Message.obtain("500000", Conversation.ConversationType.SYSTEM, new DynamicNoticMessage("{\"acttype\":\"2\"}".getBytes("UTF-8"))));
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        StandIn.tap(activity.findViewById(R.id.rl_dynamic_notice));
        SubPageActivity notice = Robolectric.buildActivity(SubPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup bar = (ViewGroup) notice.findViewById(R.id.magic_indicator);
        // The tab titles exist only once the indicator has been filled, so the wait holds off the
        // badge checks below.
        StandIn.waitFor(() -> titled(bar, "评论") != null);
        // Each title TextView is wrapped by a BadgePagerTitleView, and the badge hangs on that
        // wrapper, so the parent is cast.
        assertNotNull(((BadgePagerTitleView) titled(bar, "赞").getParent()).getBadgeView());
        assertNotNull(((BadgePagerTitleView) titled(bar, "评论").getParent()).getBadgeView());
    }

    /** From 评论 back to 关注: once the tab bar has slid there, 关注 alone takes the selected colour. */
    @Test
    public void noticeTabTappedLastAloneTakesTheSelectedColour() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("lily", "123456");
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // notices() leaves 评论 selected; the test then returns to 关注.
        View root = notices(activity, "评论", DynamicCommentNoticeFragment.class).getRootView();
        View bar = root.findViewById(R.id.magic_indicator);
        StandIn.tap(titled(bar, "关注"));
        // Draws the whole screen 60 times onto an off-screen bitmap of its own size so that the
        // tab bar's slide can run. The root must already be laid out, because Bitmap.createBitmap
        // throws on a zero width or height.
        StandIn.frames(root, new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)), 60);
        // Both unselected tabs must fall back to the plain black colour; only 关注 keeps the
        // selected one.
        int normal = activity.getResources().getColor(R.color.black);
        assertEquals(activity.getResources().getColor(R.color.public_selece_textcolor), ((TextView) titled(bar, "关注")).getCurrentTextColor());
        assertEquals(normal, ((TextView) titled(bar, "赞")).getCurrentTextColor());
        assertEquals(normal, ((TextView) titled(bar, "评论")).getCurrentTextColor());
    }

    /** Opens 互动通知 from 我的消息, taps the tab of that title and returns its page's list, once answered. */
    private static ListView notices(MyMessageActivity activity, String tab, Class<? extends Fragment> page) throws Exception {
        // The flow always starts from the 互动通知 entry, so every call gets a new host and new child
        // fragments.
        StandIn.tap(activity.findViewById(R.id.rl_dynamic_notice));
        SubPageActivity notice = Robolectric.buildActivity(SubPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup bar = (ViewGroup) notice.findViewById(R.id.magic_indicator);
        // Tabs are added after setup, so the tap waits until a title with this text exists.
        StandIn.waitFor(() -> titled(bar, tab) != null);
        StandIn.tap(titled(bar, tab));
        // Lets the requests that the tab tap started be answered before the frames are drawn.
        StandIn.settle();
        View root = bar.getRootView(); // the pager scrolls to the page as the screen is drawn
        StandIn.frames(root, new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)), 60);
        // The pages live in the child fragment manager of the fragment hosted in R.id.main. The
        // first one that is an instance of the wanted class gives the list.
        for (Fragment f : notice.getSupportFragmentManager().findFragmentById(R.id.main).getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.listview);
            }
        }
        // Fails the test and names the wanted class if no pager page matches.
        throw new AssertionError(page + " not in 互动通知");
    }

    /**
     * Depth-first, pre-order search from v for the first TextView whose text equals the given
     * string; it answers null when there is none. contentEquals compares characters only, so
     * styled text still matches. The loop test includes the ViewGroup check, so a view that is not
     * a group ends the search at once.
     */
    private static View titled(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = titled(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
