package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseAppCompatActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TXUGCVideoEditActivity;
import com.ixvavel.sixninexiu.activity.TXUGCVideoRecordActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.fragment.MainVideoFragment;
import com.ixvavel.sixninexiu.fragment.MyShortVideoFragment;
import com.ixvavel.sixninexiu.fragment.TopicDetailFragment;
import com.ixvavel.sixninexiu.fragment.TopicListFragment;
import com.ixvavel.sixninexiu.server.StandIn;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Short-video jobs D2-D5 against the stand-in server. */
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

    /** Opens the full-screen player on one video as a feed tap does, once the server's record of it is bound. */
    private static VideoShowActivity openPlayer(int videoid, String author) throws Exception {
        VideoRoomBean.VideoInfo info = new VideoRoomBean.VideoInfo();
        info.setVideoid(videoid);
        info.setVideourl("http://video.liveshow.example/v/" + videoid + ".mp4");
        ArrayList<VideoRoomBean.VideoInfo> list = new ArrayList<>();
        list.add(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class);
        intent.putExtra("id", "0");
        intent.putExtra("from", 1);
        intent.putExtra("live_show_data", list);
        VideoShowActivity player = Robolectric.buildActivity(VideoShowActivity.class, intent).setup().get();
        passTimeUntil(() -> player.findViewById(R.id.tv_name) != null
                && ("@" + author).contentEquals(((TextView) player.findViewById(R.id.tv_name)).getText()));
        return player;
    }

    /** D2: a viewer likes 阿杰's video, comments on it and follows him; the stand-in keeps all three. */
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

    /** D2: after a viewer's comment, the comment button opens the list with both of the video's comments; one more from there counts 3. */
    @Test
    public void commentListShowsTheVideosComments() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        VideoShowActivity player = openPlayer(501, "甜甜");
        ((EditText) player.findViewById(R.id.et_input)).setText("真好听");
        StandIn.tap(player.findViewById(R.id.bt_mb_liveroom_input_send));
        passTimeUntil(() -> ((EditText) player.findViewById(R.id.et_input)).getText().length() == 0);

        StandIn.tap(player.findViewById(R.id.iv_comment_bt));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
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

    /** D3: the author's more-menu deletes the video on the server and closes the player. */
    @Test
    public void authorDeletesOwnVideoFromTheMoreMenu() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("xingchen", "123456");
        VideoShowActivity player = openPlayer(503, "星辰");

        StandIn.tap(player.findViewById(R.id.iv_more));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("删除视频 保存视频 取消 ", text(menu.getContentView()));
        StandIn.tap(menu.getContentView().findViewById(R.id.tv_delete_video));
        passTimeUntil(player::isFinishing);

        assertTrue(player.isFinishing());
        assertTrue(ask("/dynamic/videoshort/playVideo?videoid=503").contains("视频不存在"));
    }

    /** D3: the share sheet's 微信 shares the video; each share adds one to its share count on the stand-in. */
    @Test
    public void viewerSharesAVideoToWeChat() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        VideoShowActivity player = openPlayer(502, "阿杰");
        assertEquals("1", ((TextView) player.findViewById(R.id.tv_share_num)).getText().toString());
        for (int count = 2; count <= 3; count++) {
            StandIn.tap(player.findViewById(R.id.ll_share));
            GridView sheet = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
            assertEquals("微信 ", text(sheet.getAdapter().getView(0, null, sheet)));
            shadowOf(sheet).performItemClick(0);
            assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
            String shared = "\"sharenum\":" + count;
            StandIn.waitFor(() -> ask("/dynamic/videoshort/playVideo?videoid=502").contains(shared));
            assertTrue(ask("/dynamic/videoshort/playVideo?videoid=502").contains(shared));
        }
    }

    /** D4: the 话题 tab lists the server's topics; a topic opens its page, whose join button opens the recorder for it. */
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
        StandIn.tap(dance);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicDetailFragment.class, opened.getSerializableExtra("CLASSFRAMENT"));

        BaseAppCompatActivity detail = Robolectric.buildActivity(BaseAppCompatActivity.class, opened).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.topic_title);
        passTimeUntil(() -> "舞蹈秀".contentEquals(title.getText()));
        assertEquals("舞蹈秀", title.getText().toString());

        StandIn.tap(detail.findViewById(R.id.iv_join_activity));
        Intent record = shadowOf(detail).getNextStartedActivity();
        assertEquals(TXUGCVideoRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(2, record.getIntExtra("actid", 0));
    }

    /** D5, D7: the camera button opens the recorder; an open panel or a take hides its operation area, not the record buttons; 11 s recorded, finishing saves a draft and opens the editor on it, whose open panel hides its operation area; 发布 makes it my video with its title. */
    @Test
    public void recordedTakeIsEditedAndPublishedAsMyVideo() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainVideoFragment videoTab = new MainVideoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videoTab).commitNow();
        StandIn.tap(videoTab.getView().findViewById(R.id.bt_micro_video));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(TXUGCVideoRecordActivity.class.getName(), opened.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        TXUGCVideoRecordActivity recorder = Robolectric.buildActivity(TXUGCVideoRecordActivity.class, opened).setup().get();
        View start = recorder.findViewById(R.id.record_star);
        StandIn.tap(recorder.findViewById(R.id.record_filter)); // an open panel hides the operation area and the record buttons
        assertShown(recorder, false, RECORD_OPERATION);
        assertFalse(start.isShown());
        StandIn.tap(recorder.findViewById(R.id.filter_touch));
        assertShown(recorder, true, RECORD_OPERATION);
        press(start);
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
        boolean saved = false;
        for (com.ixvavel.sixninexiu.bean.NativeVideo draft : ZalvoTiaApplication.getNativeVideos()) {
            saved |= draft.getVideoIndex().equals(index);
        }
        assertTrue(saved);

        TXUGCVideoEditActivity editor = Robolectric.buildActivity(TXUGCVideoEditActivity.class, edit).setup().get();
        passTimeUntil(() -> "视频加载成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("视频加载成功!", ShadowToast.getTextOfLatestToast());
        StandIn.tap(editor.findViewById(R.id.record_sound)); // an open panel hides the editor's operation area
        assertShown(editor, false, EDIT_OPERATION);
        StandIn.tap(editor.findViewById(R.id.sound_close));
        assertShown(editor, true, EDIT_OPERATION);

        ((EditText) editor.findViewById(R.id.ed_title)).setText("第一条短视频");
        StandIn.tap(editor.findViewById(R.id.ll_send));
        passTimeUntil(editor::isFinishing);
        assertEquals("短视频上传成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(ask("/dynamic/videoshort/newList?page=0").contains("第一条短视频"));
        assertTrue(ask("/dynamic/videoshort/shareUrl?").contains("第一条短视频"));
        Intent mine = new Intent(host, SubPageActivity.class).putExtra("uid", "" + ZalvoTiaApplication.currentUser.getUid())
                .putExtra("CLASSFRAMENT", MyShortVideoFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, mine).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        passTimeUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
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

    /** A finger put down on the record button (the button toggles recording on touch-down). */
    private static void press(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }
}
