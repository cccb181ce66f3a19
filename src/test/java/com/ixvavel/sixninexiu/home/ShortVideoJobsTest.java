package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseAppCompatActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TXUGCVideoEditActivity;
import com.ixvavel.sixninexiu.activity.TXUGCVideoRecordActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.fragment.MainVideoFragment;
import com.ixvavel.sixninexiu.fragment.MicroVideoFragment;
import com.ixvavel.sixninexiu.fragment.MyShortVideoFragment;
import com.ixvavel.sixninexiu.fragment.RecommendVideoFragment;
import com.ixvavel.sixninexiu.fragment.TopicDetailFragment;
import com.ixvavel.sixninexiu.fragment.TopicListFragment;
import com.ixvavel.sixninexiu.server.StandIn;
import com.ixvavel.sixninexiu.service.DownLoadVideoService;
import com.ixvavel.sixninexiu.view.txugc.EditorPaths;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Short-video jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    /** The player's record disc rotates for ever: frames run only as the test lets time pass. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void signOut() {
        ZalvoTiaApplication.currentUser = null;
    }

    /** Lets the looper's time pass in 100 ms steps while the stand-in answers, until done or 10 s. */
    private static void passTimeUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Asks the stand-in directly (as the signed-in user) what it now holds. */
    private static String ask(String pathAndQuery) {
        String url = server.address() + pathAndQuery + "&token=" + ZalvoTiaApplication.currentUser.getToken();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The content of the popup that a tap opens, once it shows (the tap's click runs as time passes, the frames being paused). */
    private static View popup() throws InterruptedException {
        passTimeUntil(() -> {
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing() && shown.getContentView().getHeight() > 0 && !shown.getContentView().isLayoutRequested();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The intent a feed tap sends for the full-screen player on these videos. */
    private static Intent playerIntent(int... ids) {
        ArrayList<VideoRoomBean.VideoInfo> list = new ArrayList<>();
        for (int id : ids) {
            VideoRoomBean.VideoInfo info = new VideoRoomBean.VideoInfo();
            info.setVideoid(id);
            info.setVideourl("http://video.liveshow.example/v/" + id + ".mp4");
            list.add(info);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class);
        intent.putExtra("id", "0");
        intent.putExtra("from", 1);
        intent.putExtra("live_show_data", list);
        return intent;
    }

    /** Opens the full-screen player on one video (and any next ones) as a feed tap does, once the server's record of it is bound. */
    private static VideoShowActivity openPlayer(int videoid, String author, int... next) throws Exception {
        int[] ids = java.util.stream.IntStream.concat(java.util.stream.IntStream.of(videoid), java.util.Arrays.stream(next)).toArray();
        VideoShowActivity player = Robolectric.buildActivity(VideoShowActivity.class, playerIntent(ids)).setup().get();
        passTimeUntil(() -> player.findViewById(R.id.tv_name) != null
                && ("@" + author).contentEquals(((TextView) player.findViewById(R.id.tv_name)).getText()));
        return player;
    }

    /** A viewer likes 阿杰's video, comments on it and follows him; the stand-in keeps all three. */
    @Test
    public void viewerLikesCommentsAndFollowsTheAuthor() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        VideoShowActivity player = openPlayer(502, "阿杰");
        TextView hearts = (TextView) player.findViewById(R.id.tv_video_hearts);
        assertEquals("0", hearts.getText().toString());

        StandIn.tap(player.findViewById(R.id.iv_like));
        passTimeUntil(() -> "1".contentEquals(hearts.getText()));
        assertEquals("1", hearts.getText().toString());
        assertTrue(ask("/dynamic/videoshort/playVideo?videoid=502").contains("\"islike\":1"));

        ((EditText) player.findViewById(R.id.et_input)).setText("跳得真好");
        StandIn.tap(player.findViewById(R.id.bt_mb_liveroom_input_send));
        passTimeUntil(() -> ((EditText) player.findViewById(R.id.et_input)).getText().length() == 0);
        assertTrue(ask("/dynamic/comment/getComment?type=5&subid=502").contains("跳得真好"));

        View follow = player.findViewById(R.id.tv_attention);
        StandIn.tap(follow);
        passTimeUntil(() -> follow.getVisibility() == View.GONE);
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(ask("/dynamic/videoshort/playVideo?videoid=502").contains("\"isfollow\":1"));
    }

    /** After a viewer's comment, the comment button opens the list with both of the video's comments; one more from there counts 3. */
    @Test
    public void commentListShowsTheVideosComments() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        VideoShowActivity player = openPlayer(501, "甜甜");
        ((EditText) player.findViewById(R.id.et_input)).setText("真好听");
        StandIn.tap(player.findViewById(R.id.bt_mb_liveroom_input_send));
        passTimeUntil(() -> ((EditText) player.findViewById(R.id.et_input)).getText().length() == 0);

        StandIn.tap(player.findViewById(R.id.iv_comment_bt));
        View popup = popup();
        ListView list = (ListView) popup.findViewById(R.id.comment_list);
        passTimeUntil(() -> text(list).contains(" 真好听 ")); // the rows on screen
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertTrue(text(list), text(list).contains(" 好听 ") && text(list).contains(" 真好听 "));

        EditText input = (EditText) popup.findViewById(R.id.et_input); // a comment from the popup: the answer's count shows
        input.setText("再听一遍");
        StandIn.tap(popup.findViewById(R.id.bt_mb_liveroom_input_send));
        passTimeUntil(() -> input.getText().length() == 0);
        assertEquals("3", ((TextView) popup.findViewById(R.id.tv_comment_count)).getText().toString());
    }

    /** A viewer backs out of a video while its loading bar still runs: the bar stops with the closed player. */
    @Test
    public void leavingAVideoWhileItLoadsStopsItsLoadingBar() throws Exception {
        org.robolectric.android.controller.ActivityController<VideoShowActivity> opened =
                Robolectric.buildActivity(VideoShowActivity.class, playerIntent(502)).setup();
        passTimeUntil(() -> opened.get().findViewById(R.id.loading_progress) != null
                && opened.get().findViewById(R.id.loading_progress).getVisibility() == View.VISIBLE
                && opened.get().findViewById(R.id.iv_back).getWidth() > 0);
        View bar = opened.get().findViewById(R.id.loading_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        StandIn.tap(opened.get().findViewById(R.id.iv_back));
        ShadowLooper.idleMainLooper();
        assertTrue(opened.get().isFinishing());
        opened.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        int width = bar.getLayoutParams().width;
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(width, bar.getLayoutParams().width);
    }

    /** The author's more-menu saves the video to the device (星辰 503), and deletes it on the server and closes the player. */
    @Test
    public void authorSavesAndDeletesOwnVideoFromTheMoreMenu() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("xingchen", "123456");
        VideoShowActivity player = openPlayer(503, "星辰");
        save(player, 503);

        StandIn.tap(player.findViewById(R.id.iv_more));
        View menu = popup();
        assertEquals("删除视频 保存视频 取消 ", text(menu));
        StandIn.tap(menu.findViewById(R.id.tv_delete_video));
        passTimeUntil(player::isFinishing);

        assertTrue(player.isFinishing());
        assertTrue(ask("/dynamic/videoshort/playVideo?videoid=503").contains("视频不存在"));
    }

    /** 甜甜 opens the more-menu on 阿杰's video (report), closes it and swipes on to her own 501, whose more-menu saves it. */
    @Test
    public void authorsMoreMenuAfterAnotherVideosSavesHers() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        VideoShowActivity player = openPlayer(502, "阿杰", 501);
        TextView author = (TextView) player.findViewById(R.id.tv_name);
        StandIn.tap(player.findViewById(R.id.iv_more));
        View report = popup();
        assertTrue(report.findViewById(R.id.tv_pushto_backlist).isShown());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // back closes it

        StandIn.swipe(player.findViewById(R.id.view_pager), 0, -300);
        passTimeUntil(() -> "@甜甜".contentEquals(author.getText()));
        assertEquals("@甜甜", author.getText().toString());
        StandIn.tap(player.findViewById(R.id.iv_more));
        View menu = popup();
        assertEquals("删除视频 保存视频 取消 ", text(menu));
        StandIn.tap(menu.findViewById(R.id.tv_save_video));
        passTimeUntil(() -> shadowOf(player).peekNextStartedService() != null);
        assertEquals("501", shadowOf(player).getNextStartedService().getStringExtra("videoId"));
    }

    /** In the 推荐 feed 莉莉 opens 甜甜's home page from her video and follows her: 甜甜's page hides 关注, 阿杰's next page keeps it. */
    @Test
    public void followingOneAuthorLeavesTheNextAuthorsPageUnfollowed() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("lily", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainVideoFragment videoTab = new MainVideoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videoTab).commitNow();
        java.util.Map<String, View> pages = new java.util.HashMap<>(); // each live page's view by its author
        passTimeUntil(() -> {
            for (android.support.v4.app.Fragment feed : videoTab.getChildFragmentManager().getFragments()) {
                if (feed instanceof RecommendVideoFragment) {
                    for (android.support.v4.app.Fragment page : feed.getChildFragmentManager().getFragments()) {
                        if (page instanceof MicroVideoFragment && page.getView() != null) {
                            pages.put(((TextView) page.getView().findViewById(R.id.tv_name)).getText().toString(), page.getView());
                        }
                    }
                }
            }
            return pages.containsKey("@甜甜") && pages.containsKey("@阿杰") && pages.get("@甜甜").findViewById(R.id.live_avatar).getWidth() > 0;
        });
        View sweet = pages.get("@甜甜").findViewById(R.id.tv_attention);
        View next = pages.get("@阿杰").findViewById(R.id.tv_attention);
        assertEquals(View.VISIBLE, sweet.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        StandIn.tap(pages.get("@甜甜").findViewById(R.id.live_avatar));
        passTimeUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        TranslucentSubPageActivity home = Robolectric.buildActivity(TranslucentSubPageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView anchor = (TextView) home.findViewById(R.id.tv_anchor_nickname);
        passTimeUntil(() -> "甜甜".contentEquals(anchor.getText()));
        StandIn.tap(home.findViewById(R.id.ll_attention));
        passTimeUntil(() -> sweet.getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, sweet.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    /** The more-menu's 保存视频 downloads the video through DownLoadVideoService, which reports success; the file is the one the stand-in serves. */
    private static void save(VideoShowActivity player, int videoid) throws Exception {
        StandIn.tap(player.findViewById(R.id.iv_more));
        StandIn.tap(popup().findViewById(R.id.tv_save_video));
        passTimeUntil(() -> shadowOf(player).peekNextStartedService() != null);
        Robolectric.buildService(DownLoadVideoService.class, shadowOf(player).getNextStartedService()).create().startCommand(0, 1);
        String done = "下载成功!已保存到SD卡xingbo/Download目录下!";
        passTimeUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        java.io.File file = new java.io.File(EditorPaths.videoDir, videoid + ".mp4");
        try (java.io.InputStream in = new java.net.URL(server.address() + "/v/" + videoid + ".mp4").openStream()) {
            assertArrayEquals(in.readAllBytes(), java.nio.file.Files.readAllBytes(file.toPath()));
        }
    }

    /** The share sheet's 微信 shares the video; each share adds one to its share count on the stand-in. */
    @Test
    public void viewerSharesAVideoToWeChat() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        VideoShowActivity player = openPlayer(502, "阿杰");
        assertEquals("1", ((TextView) player.findViewById(R.id.tv_share_num)).getText().toString());
        for (int count = 2; count <= 3; count++) {
            StandIn.tap(player.findViewById(R.id.ll_share));
            passTimeUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share)).getChildCount() > 0);
            GridView sheet = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
            assertEquals("微信 ", text(sheet.getChildAt(0)));
            ShadowToast.reset();
            StandIn.tap(sheet.getChildAt(0));
            passTimeUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
            String shared = "\"sharenum\":" + count;
            StandIn.waitFor(() -> ask("/dynamic/videoshort/playVideo?videoid=502").contains(shared));
            assertTrue(ask("/dynamic/videoshort/playVideo?videoid=502").contains(shared));
        }
    }

    /** The 话题 tab lists the server's topics, each with a strip of its videos' tiles; a topic opens its page, whose video tiles are a cell wide with a face on the cover and whose join button opens the recorder for it. */
    @Test
    public void topicListOpensATopicWhoseJoinButtonOpensTheRecorder() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicListFragment topics = new TopicListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topics).commitNow();
        passTimeUntil(() -> text(topics.getView()).contains("舞蹈秀"));
        assertTrue(text(topics.getView()).contains("唱歌挑战"));

        View dance = null;
        ViewGroup rows = (ViewGroup) topics.getView().findViewById(R.id.topic_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i)).contains("舞蹈秀")) {
                dance = rows.getChildAt(i).findViewById(R.id.tv_video_count);
            }
        }
        assertEquals("1", ((TextView) dance).getText().toString());
        RecyclerView strip = (RecyclerView) ((View) dance.getParent().getParent()).findViewById(R.id.recycler_view_list);
        StandIn.waitFor(() -> strip.getChildCount() > 0 && !strip.isLayoutRequested());
        View tile = strip.getChildAt(0); // its video's tile: the cover and its title fill the strip's height
        View picture = tile.findViewById(R.id.itemImage);
        float dp = strip.getResources().getDisplayMetrics().density;
        assertTrue("cover " + picture.getWidth() + "x" + picture.getHeight() + " px in a " + strip.getHeight() + " px strip",
                picture.getWidth() >= 64 * dp && picture.getHeight() >= 64 * dp && StandIn.within(tile.findViewById(R.id.tvTitle), strip)
                && Math.abs(picture.getHeight() + tile.findViewById(R.id.tvTitle).getHeight() - strip.getHeight()) <= 1);
        StandIn.tap(dance);
        passTimeUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicDetailFragment.class, opened.getSerializableExtra("CLASSFRAMENT"));

        BaseAppCompatActivity detail = Robolectric.buildActivity(BaseAppCompatActivity.class, opened).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.topic_title);
        passTimeUntil(() -> "舞蹈秀".contentEquals(title.getText()));
        assertEquals("舞蹈秀", title.getText().toString());
        RecyclerView grid = (RecyclerView) detail.findViewById(R.id.topic_video_list_content); // its video shows under the tabs and opens the player
        passTimeUntil(() -> grid.getChildCount() > 0);
        assertTrue(grid.getChildCount() > 0 && StandIn.within(grid.getChildAt(0), detail.findViewById(R.id.view_pager)));
        View cover = grid.getChildAt(0).findViewById(R.id.anchor_cover); // a video tile: the cover the cell's width, 160dp high, a face on it
        View head = grid.getChildAt(0).findViewById(R.id.iv_anchor_head);
        assertTrue("cover " + cover.getWidth() + "x" + cover.getHeight() + " px in a " + grid.getWidth() + " px grid of 3",
                Math.abs(cover.getWidth() - grid.getWidth() / 3) <= 4 && cover.getHeight() == Math.round(160 * dp));
        assertTrue("head " + head.getWidth() + "x" + head.getHeight() + " px", head.getWidth() == head.getHeight()
                && head.getWidth() >= 20 * dp && head.getWidth() <= 48 * dp && StandIn.onScreen(cover).contains(StandIn.onScreen(head)));
        StandIn.tap(grid.getChildAt(0));
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoShowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(502, ((ArrayList<VideoRoomBean.VideoInfo>) play.getSerializableExtra("live_show_data")).get(0).getVideoid());

        StandIn.tap(detail.findViewById(R.id.iv_join_activity));
        passTimeUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent record = shadowOf(detail).getNextStartedActivity();
        assertEquals(TXUGCVideoRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(2, record.getIntExtra("actid", 0));
    }

    /** The 话题 tab shows its list from the top: the first topic's row sits at the list's top edge. */
    @Test
    public void topicListStartsAtItsFirstTopic() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicListFragment topics = new TopicListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topics).commitNow();
        passTimeUntil(() -> text(topics.getView()).contains("舞蹈秀"));
        RecyclerView rows = (RecyclerView) topics.getView().findViewById(R.id.topic_content);
        StandIn.waitFor(() -> rows.getChildCount() > 0 && !rows.isLayoutRequested());
        View first = rows.getChildAt(0);
        assertEquals(0, rows.getChildAdapterPosition(first));
        assertEquals(rows.getPaddingTop(), first.getTop());
    }

    /** The camera button opens the recorder; an open panel or a take hides its operation area, not the record buttons; 11 s recorded, finishing saves a draft and opens the editor on it, whose open panel hides its operation area; 发布 makes it my video with its title. */
    @Test
    public void recordedTakeIsEditedAndPublishedAsMyVideo() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainVideoFragment videoTab = new MainVideoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videoTab).commitNow();
        passTimeUntil(() -> videoTab.getView().getHeight() > 0); // laid out at the next frame
        StandIn.tap(videoTab.getView().findViewById(R.id.bt_micro_video));
        passTimeUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(TXUGCVideoRecordActivity.class.getName(), opened.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        TXUGCVideoRecordActivity recorder = Robolectric.buildActivity(TXUGCVideoRecordActivity.class, opened).setup().get();
        passTimeUntil(() -> recorder.findViewById(R.id.record_filter).getWidth() > 0);
        View start = recorder.findViewById(R.id.record_star);
        StandIn.tap(recorder.findViewById(R.id.record_filter)); // an open panel hides the operation area and the record buttons
        passTimeUntil(() -> slidIn(recorder, R.id.filter_touch));
        assertShown(recorder, false, RECORD_OPERATION);
        assertFalse(start.isShown());
        StandIn.tap(recorder.findViewById(R.id.filter_touch));
        passTimeUntil(() -> start.isShown());
        assertShown(recorder, true, RECORD_OPERATION);
        StandIn.tap(recorder.findViewById(R.id.record_countdown)); // 倒计时: 4 to 0, each its own colour, then the take starts
        ImageView countdown = recorder.findViewById(R.id.iv_countdown);
        java.util.Map<Integer, Integer> shown = new java.util.TreeMap<>();
        passTimeUntil(() -> {
            if (countdown.isShown()) {
                shown.put(countdown.getDrawable().getLevel(), colour(countdown));
            }
            return shown.size() == 5 && !countdown.isShown();
        });
        assertEquals("[0, 1, 2, 3, 4]", shown.keySet().toString());
        assertEquals(shown.toString(), 5, new java.util.HashSet<>(shown.values()).size());
        assertShown(recorder, false, RECORD_OPERATION); // while recording, only the record buttons stay
        assertTrue(start.isShown());
        SystemClock.sleep(11000); // the take's length is on the recorder's (Robolectric's) clock
        Thread.sleep(300);        // the button drops a second toggle within 200 ms by the wall clock
        press(start);
        assertShown(recorder, true, RECORD_OPERATION);
        View finish = recorder.findViewById(R.id.record_ok);
        assertTrue(finish.isShown());

        StandIn.tap(finish);
        passTimeUntil(() -> shadowOf(recorder).peekNextStartedActivity() != null);
        Intent edit = shadowOf(recorder).getNextStartedActivity();
        assertEquals(TXUGCVideoEditActivity.class.getName(), edit.getComponent().getClassName());
        String index = edit.getStringExtra("videoIndex");
        byte[] take = java.nio.file.Files.readAllBytes(new java.io.File(drafted(index).getNativeRecordPath()).toPath()); // the editor generates it unedited

        TXUGCVideoEditActivity editor = Robolectric.buildActivity(TXUGCVideoEditActivity.class, edit).setup().get();
        passTimeUntil(() -> "视频加载成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("视频加载成功!", ShadowToast.getTextOfLatestToast());
        java.util.List<String> keys = new ArrayList<>(); // the keyboard opens over half the screen; a later layout pass leaves it shown
        Broadcaster bus = MessageBus.getInstance().getBus();
        IntentFilter shownOrHidden = new IntentFilter("act_key_show");
        shownOrHidden.addAction("act_key_hide");
        bus.register(bus.createReceiver((action, type, extras) -> keys.add(action)), shownOrHidden);
        android.view.Display display = ShadowDisplay.getDefaultDisplay();
        int height = display.getHeight();
        shadowOf(display).setHeight(height / 2);
        android.view.ViewTreeObserver layout = ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0).getViewTreeObserver();
        Thread.sleep(300); // the listener skips layout passes within 300 ms of the last by the wall clock
        layout.dispatchOnGlobalLayout();
        Thread.sleep(300);
        layout.dispatchOnGlobalLayout();
        ShadowLooper.idleMainLooper();
        assertEquals("[act_key_show]", keys.toString());
        shadowOf(display).setHeight(height);
        int[] targets = {R.id.share_qq, R.id.share_wx, R.id.share_wxc, R.id.share_qqzone, R.id.share_sina};
        assertHuesApart(editor, targets); // 微信 chosen
        ImageView qq = editor.findViewById(R.id.share_qq);
        int notChosen = colour(qq);
        StandIn.tap(qq);
        passTimeUntil(() -> colour(qq) != notChosen);
        assertHuesApart(editor, targets); // QQ chosen, in another colour than before
        Thread.sleep(200); // the editor drops a click within 800 ms of the last by the wall clock (a tap waits 650)
        View send = editor.findViewById(R.id.ll_send);
        StandIn.tap(editor.findViewById(R.id.record_sound)); // an open panel hides the editor's operation area
        passTimeUntil(() -> slidIn(editor, R.id.sound_close));
        assertShown(editor, false, EDIT_OPERATION);
        StandIn.tap(editor.findViewById(R.id.sound_close));
        passTimeUntil(send::isShown);
        assertShown(editor, true, EDIT_OPERATION);

        ((EditText) editor.findViewById(R.id.ed_title)).setText("第一条短视频");
        StandIn.tap(send);
        passTimeUntil(editor::isFinishing);
        assertEquals("短视频上传成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(ask("/dynamic/videoshort/newList?page=0").contains("第一条短视频"));
        assertTrue(ask("/dynamic/videoshort/shareUrl?").contains("第一条短视频"));
        java.util.regex.Matcher file = java.util.regex.Pattern.compile("/v/up\\d+\\.mp4").matcher(ask("/dynamic/videoshort/newList?page=0"));
        assertTrue(file.find());
        try (java.io.InputStream in = new java.net.URL(server.address() + file.group()).openStream()) { // the video's file is the one uploaded
            assertArrayEquals(take, in.readAllBytes());
        }
        Intent mine = new Intent(host, SubPageActivity.class).putExtra("uid", "" + ZalvoTiaApplication.currentUser.getUid())
                .putExtra("CLASSFRAMENT", MyShortVideoFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, mine).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        passTimeUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The draft of that index that the app keeps (null if none). */
    private static com.ixvavel.sixninexiu.bean.NativeVideo drafted(String index) {
        for (com.ixvavel.sixninexiu.bean.NativeVideo draft : ZalvoTiaApplication.getNativeVideos()) {
            if (draft.getVideoIndex().equals(index)) {
                return draft;
            }
        }
        return null;
    }

    /** The recorder's operation area: close, import, countdown, camera, 美颜, 滤镜, 音乐 and the speeds. */
    private static final int[] RECORD_OPERATION = {R.id.record_close, R.id.record_import, R.id.record_countdown,
            R.id.record_camera, R.id.record_beauty, R.id.record_filter, R.id.record_music, R.id.fl_speed3};
    /** The editor's operation area: back, 特效, 音乐, 音量, 封面, the title, the share targets, 保存 and 发布. */
    private static final int[] EDIT_OPERATION = {R.id.iv_edit_back, R.id.record_effects, R.id.record_music,
            R.id.record_sound, R.id.tv_change_cover, R.id.ed_title, R.id.share_wx, R.id.ll_save, R.id.ll_send};

    private static void assertShown(Activity screen, boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(screen.getResources().getResourceEntryName(id), shown, screen.findViewById(id).isShown());
        }
    }

    /** Whether the view shows, laid out, with no animation running on it or its panel (a panel slides in). */
    private static boolean slidIn(Activity screen, int id) {
        View v = screen.findViewById(id);
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getAnimation() != null) {
                return false;
            }
        }
        return v != null && v.isShown() && v.getWidth() > 0;
    }

    /** The colour of the image a view shows (a placeholder's fill, or a picture's centre). */
    private static int colour(ImageView v) {
        Drawable image = v.getDrawable().getCurrent();
        if (image instanceof GradientDrawable) {
            return ((GradientDrawable) image).getColor().getDefaultColor();
        }
        Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Each of the images tells itself apart from the others by its hue (30 degrees or more). */
    private static void assertHuesApart(Activity screen, int... ids) {
        for (int a : ids) {
            for (int b : ids) {
                int ca = colour(screen.findViewById(a));
                int cb = colour(screen.findViewById(b));
                float hue = Math.abs(java.awt.Color.RGBtoHSB(Color.red(ca), Color.green(ca), Color.blue(ca), null)[0]
                        - java.awt.Color.RGBtoHSB(Color.red(cb), Color.green(cb), Color.blue(cb), null)[0]) * 360;
                String pair = screen.getResources().getResourceEntryName(a) + " " + screen.getResources().getResourceEntryName(b);
                assertTrue(pair + ": " + Integer.toHexString(ca) + " " + Integer.toHexString(cb), a == b || Math.min(hue, 360 - hue) >= 30);
            }
        }
    }

    /** A finger put down on the record button (the button toggles recording on touch-down). */
    private static void press(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }
}
