package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.AnchorDynamicCommentFragment;
import com.ixvavel.sixninexiu.fragment.AnchorPraiseFragment;
import com.ixvavel.sixninexiu.fragment.DynamicDetailFragment;
import com.ixvavel.sixninexiu.fragment.DynamicTabFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Dynamics jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DynamicsJobsTest {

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
    public void signOut() {
        ZalvoTiaApplication.currentUser = null;
    }

    /** Asks the stand-in directly (as the signed-in user) what it now holds. */
    private static String ask(String pathAndQuery) throws Exception {
        String url = server.address() + pathAndQuery + "&token=" + ZalvoTiaApplication.currentUser.getToken();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static String shown(SubPageActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** A viewer opens a text dynamic (its words show once, 喜欢 and 评论 each with its sign) and from its detail page comments on it and likes it; the stand-in keeps both. */
    @Test
    public void viewerCommentsOnAndLikesADynamic() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class); // as a feed row opens it
        intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putLong("id", 702);
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        SubPageActivity detail = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        StandIn.waitFor(() -> "阿杰".equals(shown(detail, R.id.owner_name)));
        assertEquals("阿杰", shown(detail, R.id.owner_name));
        assertWordsShowOnce(detail);
        assertFalse(detail.findViewById(R.id.fl_textAndImage_image2).isShown());
        assertFalse(detail.findViewById(R.id.right_tv).isShown()); // 删除 is the owner's
        for (int count : new int[] {R.id.love_num, R.id.comment_num}) { // 喜欢 and 评论 each with its sign
            assertNotNull(((TextView) detail.findViewById(count)).getCompoundDrawables()[0]);
        }
        assertEquals(0, detail.findViewById(R.id.bottom_love_ll).getHeight()); // no room for what does nothing
        assertEquals(0, detail.findViewById(R.id.bottom_comment_ll).getHeight());

        StandIn.tap(detail.findViewById(R.id.ll_freshnews_comment));
        ((EditText) detail.findViewById(R.id.live_chat_input)).setText("加油");
        StandIn.tap(detail.findViewById(R.id.live_chat_send));
        StandIn.waitFor(() -> askOrEmpty("/dynamic/comment/getComment?type=1&subid=702").contains("加油"));
        assertTrue(ask("/dynamic/comment/getComment?type=1&subid=702").contains("加油"));

        StandIn.tap(detail.findViewById(R.id.love_iv));
        StandIn.waitFor(() -> askOrEmpty("/dynamic/praise/getPraiseList?id=702").contains("小鱼"));
        assertTrue(ask("/dynamic/praise/getPraiseList?id=702").contains("小鱼"));

        ListView comments = comments(detail(702, "阿杰")); // opened again: the comment shows at once
        StandIn.waitFor(() -> comments.getAdapter().getCount() > 0);
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("加油", ((TextView) row.findViewById(R.id.send_content)).getText().toString());
    }

    /** A liked dynamic with a photo opens with its words and photo (which opens the album) and its likers: who liked it, and how long ago. */
    @Test
    public void likedDynamicOpensWithItsLikers() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putLong("id", 701); // liked by lily
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        SubPageActivity detail = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        StandIn.waitFor(() -> "甜甜".equals(shown(detail, R.id.owner_name)));
        assertWordsShowOnce(detail);
        StandIn.tap(detail.findViewById(R.id.fl_textAndImage_image2).findViewById(R.id.iv_item));
        assertEquals(AlbumBrowerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        StandIn.tap(detail.findViewById(R.id.ll_freshnews_love));
        android.support.v4.app.Fragment page = detail.getSupportFragmentManager().findFragmentById(R.id.main);
        AnchorPraiseFragment likers = null;
        for (android.support.v4.app.Fragment f : page.getChildFragmentManager().getFragments()) {
            likers = f instanceof AnchorPraiseFragment ? (AnchorPraiseFragment) f : likers;
        }
        ListView list = (ListView) likers.getView().findViewById(R.id.listview);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("莉莉", ((TextView) row.findViewById(R.id.send_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.receive_time)).getText().toString().endsWith("前"));
    }

    /** A viewer replies to a comment under a dynamic; the stand-in keeps the reply and the list shows it as one. */
    @Test
    public void viewerRepliesToACommentOnADynamic() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        SubPageActivity detail = detail(701, "甜甜");
        ListView comments = comments(detail); // shown as soon as the page opens
        StandIn.waitFor(() -> comments.getAdapter().getCount() > 0);
        View first = comments.getChildAt(0); // 莉莉's 一定来！, shown under the page once it has loaded
        assertTrue(first.isShown() && first.getHeight() > 0);
        StandIn.tap(first);
        ((EditText) detail.findViewById(R.id.live_chat_input)).setText("谢谢捧场");
        StandIn.tap(detail.findViewById(R.id.live_chat_send));
        StandIn.waitFor(() -> comments.getAdapter().getCount() > 1);
        View reply = comments.getAdapter().getView(0, null, comments);
        assertEquals("回复 莉莉：谢谢捧场", ((TextView) reply.findViewById(R.id.send_content)).getText().toString());
        assertTrue(ask("/dynamic/comment/getComment?type=1&subid=701").contains("\"touid\":\"10000002\""));
    }

    /** A viewer reports a dynamic from its detail page, with a picture as evidence; the stand-in takes the report of that dynamic. */
    @Test
    public void viewerReportsADynamicWithAPicture() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        SubPageActivity detail = detail(702, "阿杰");
        StandIn.tap(detail.findViewById(R.id.ll_freshnews_report));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) report.findViewById(R.id.et_contactway)).setText("10001");
        StandIn.tap(report.findViewById(R.id.ll_selector_2));
        ((EditText) report.findViewById(R.id.et_report_content)).setText("广告");
        StandIn.tap(report.findViewById(R.id.iv_add_icon));
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
        StandIn.tap(report.findViewById(R.id.tv_submit));
        StandIn.waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /** The dynamic's words show once, in its text, and no other text of the page repeats them. */
    private static void assertWordsShowOnce(SubPageActivity detail) {
        TextView words = (TextView) detail.findViewById(R.id.tv_dynamic_textAndImage_text);
        assertTrue(words.isShown() && words.getText().length() > 0);
        assertFalse(detail.findViewById(R.id.rl_dynamic_text).isShown());
    }

    /** A dynamic's detail page as a feed row opens it, once the server's dynamic (by this owner) is shown. */
    private static SubPageActivity detail(long id, String owner) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        SubPageActivity detail = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        StandIn.waitFor(() -> owner.equals(shown(detail, R.id.owner_name)));
        assertEquals(owner, shown(detail, R.id.owner_name));
        return detail;
    }

    /** The comment tab's list of a detail page. */
    private static ListView comments(SubPageActivity detail) {
        android.support.v4.app.Fragment page = detail.getSupportFragmentManager().findFragmentById(R.id.main);
        ListView list = null;
        for (android.support.v4.app.Fragment f : page.getChildFragmentManager().getFragments()) {
            list = f instanceof AnchorDynamicCommentFragment ? (ListView) f.getView().findViewById(R.id.listview) : list;
        }
        return list;
    }

    /** ask() for a wait condition: "" when the stand-in can't be asked. */
    private static String askOrEmpty(String pathAndQuery) {
        try {
            return ask(pathAndQuery);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An anchor opens the feed as Discovery's 动态 tile does: no input bar shows on it; 全屏 on 星辰's video
     * and a tap on the video bring back the feed's rows, the video paused in its row. Her dynamic's row shows her face
     * at a face's size, with her name and its time on the screen; a photo or text dynamic's row shows no system face
     * and no 长图. She sees 举报 on her dynamic's row (it opens the report page), taps the row's 评论, sees the
     * dynamic in full (words once, photo), comments on
     * it (the comment shows) and deletes it from the 删除 menu.
     */
    @Test
    public void anchorOpensHerDynamicFromTheFeedAndDeletesIt() throws Exception {
        SubPageActivity host = openTheFeed("tiantian");
        View feed = host.getSupportFragmentManager().findFragmentById(R.id.main).getView();
        ListView list = feedList(host);
        StandIn.waitFor(() -> row(list, "新人报道") != null);
        assertFalse(feed.findViewById(R.id.live_chat_send).isShown()); // no bar until a row's 评论
        View video = row(list, "新人报道");
        StandIn.tap(video.findViewById(R.id.cd_ijkPlayer)); // 全屏
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        StandIn.tap(host.findViewById(R.id.rl_root)); // a tap on the video leaves full screen
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(list.isShown() && video.isShown());
        View player = ((ViewGroup) video.findViewById(R.id.rl_ijk_box)).getChildAt(0);
        assertTrue(player.isShown() && !((com.fenlato.widget.media.IjkVideoViewNew) player).isPlaying());

        View mine = row(list, "今晚八点不见不散"); // her face at a face's size, her name and the time beside it on the screen
        View face = mine.findViewById(R.id.ahthor_head_portrait);
        int size = Math.round(40 * face.getResources().getDisplayMetrics().density);
        assertTrue(face.getWidth() + "x" + face.getHeight(), face.getWidth() == size && face.getHeight() == size);
        android.util.DisplayMetrics screen = face.getResources().getDisplayMetrics();
        for (int words : new int[] {R.id.tv_anthor_name, R.id.tv_dynamic_sendTime}) {
            assertTrue(new android.graphics.Rect(0, 0, screen.widthPixels, screen.heightPixels).contains(StandIn.onScreen(mine.findViewById(words))));
        }
        for (String words : new String[] {"今晚八点不见不散", "新舞蹈练习中"}) { // a photo and a text dynamic: no system face, no 长图
            View shown = row(list, words);
            assertFalse(words, shown.findViewById(R.id.fl_system_icon).isShown() || shown.findViewById(R.id.tv_longpoto).isShown());
        }
        View report = row(list, "今晚八点不见不散").findViewById(R.id.ll_freshnews_report);
        assertEquals("举报", ((TextView) ((ViewGroup) report).getChildAt(0)).getText().toString());
        StandIn.tap(report);
        assertEquals(ReportActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        StandIn.tap(row(list, "今晚八点不见不散").findViewById(R.id.ll_freshnews_comment));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull(opened);
        SubPageActivity detail = Robolectric.buildActivity(SubPageActivity.class, opened).setup().get();
        StandIn.waitFor(() -> "甜甜".equals(shown(detail, R.id.owner_name)));
        assertEquals("甜甜", shown(detail, R.id.owner_name));
        assertWordsShowOnce(detail);
        assertTrue(detail.findViewById(R.id.fl_textAndImage_image2).isShown());
        StandIn.tap(detail.findViewById(R.id.ll_freshnews_comment)); // the owner comments too
        ((EditText) detail.findViewById(R.id.live_chat_input)).setText("谢谢大家");
        StandIn.tap(detail.findViewById(R.id.live_chat_send));
        StandIn.waitFor(() -> askOrEmpty("/dynamic/comment/getComment?type=1&subid=701").contains("谢谢大家"));
        assertTrue(ask("/dynamic/comment/getComment?type=1&subid=701").contains("谢谢大家"));
        ListView comments = comments(detail); // and shows at the top of its comments
        java.util.function.Supplier<String> top = () -> ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.send_content)).getText().toString();
        StandIn.waitFor(() -> comments.getAdapter().getCount() > 0 && "谢谢大家".equals(top.get()));
        assertEquals("谢谢大家", top.get());

        StandIn.tap(detail.findViewById(R.id.right_tv));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StandIn.tap(menu.getContentView().findViewById(R.id.tv_save));
        StandIn.waitFor(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertTrue(ask("/dynamic/dynamic/getDynamicDetail?id=701").contains("动态不存在"));
    }

    /**
     * The square shows 小雨's system message (开通守护), her face beside its words, which read; a finger scroll
     * down and back reuses its row view for a text dynamic, whose row shows no system face.
     */
    @Test
    public void systemFaceStaysOnTheSystemMessage() throws Exception {
        ListView list = feedList(openTheFeed("demo"));
        StandIn.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
        assertEquals("小雨's system message, the newest, first on the square", 4, type(list, 0));
        View system = StandIn.shownRow(list, 0);
        View face = system.findViewById(R.id.fl_system_icon);
        TextView words = (TextView) system.findViewById(R.id.tv_dynamic_text);
        assertTrue(face.isShown() && StandIn.onScreen(list).contains(StandIn.onScreen(face)));
        assertTrue(words.isShown() && words.getText().toString().contains("守护"));
        assertFalse(android.graphics.Rect.intersects(StandIn.onScreen(face), StandIn.onScreen(words)));
        StandIn.assertReadable(system, R.id.tv_dynamic_text);
        boolean reused = false;
        for (int dy : new int[] {-300, -300, -300, -300, -300, 300, 300, 300, 300, 300}) { // down to the end and back
            StandIn.swipe(list, 0, dy);
            for (int c = 0; c < list.getChildCount(); c++) {
                int type = type(list, list.getFirstVisiblePosition() + c);
                if (type == 0 || type == 1) {
                    reused |= list.getChildAt(c) == system;
                    assertFalse(list.getChildAt(c).findViewById(R.id.fl_system_icon).isShown());
                }
            }
        }
        assertTrue("the system message's row view showed no text dynamic", reused);
    }

    /** The user signs in and opens the feed as Discovery's 动态 tile does. */
    private static SubPageActivity openTheFeed(String account) throws InterruptedException {
        ZalvoTiaApplication.currentUser = StandIn.signIn(account, "123456");
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class);
        tile.putExtra("CLASSFRAMENT", DynamicTabFragment.class);
        return Robolectric.buildActivity(SubPageActivity.class, tile).setup().get();
    }

    /** The square's list on the feed's first page. */
    private static ListView feedList(SubPageActivity host) {
        ViewPager pager = (ViewPager) host.getSupportFragmentManager().findFragmentById(R.id.main).getView().findViewById(R.id.dynamic_viewPager);
        return (ListView) ((DynamicTabFragment.DynamicPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.listview);
    }

    /** The type of the dynamic at a list position, or -1 for a footer or the adapter's blank filler rows. */
    private static int type(ListView list, int position) {
        try {
            Object item = list.getAdapter().getItem(position);
            return item instanceof com.ixvavel.sixninexiu.bean.Dynamic ? ((com.ixvavel.sixninexiu.bean.Dynamic) item).getType() : -1;
        } catch (IndexOutOfBoundsException filler) {
            return -1;
        }
    }

    /** The feed row shown in the list whose text contains the given words (the list scrolled to it, as a user does). */
    private static View row(ListView list, String words) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            TextView text = v == null ? null : (TextView) v.findViewById(R.id.tv_dynamic_textAndImage_text);
            if (text != null && text.getText().toString().contains(words)) {
                list.setSelection(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        return null;
    }
}
