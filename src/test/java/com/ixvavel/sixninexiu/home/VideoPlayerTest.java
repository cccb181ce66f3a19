package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.fragment.MicroVideoFollowFragment;
import com.ixvavel.sixninexiu.fragment.VideoDetailFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    private static VideoRoomBean.VideoInfo video(int id) {
        VideoRoomBean.VideoInfo info = new VideoRoomBean.VideoInfo();
        info.setVideoid(id);
        info.setVideourl("http://video.example/" + id + ".mp4");
        return info;
    }

    /**
     * 莉莉 follows 甜甜 and 阿杰 and opens 甜甜's video from 关注; a finger swiping up over the playing video shows
     * 阿杰's; swiping to the end loads the square's next page, so a further swipe shows a video of it (18 videos
     * of hers make the square a second page). The page's record disc rotates for ever, so the choreographer is
     * paused and time is let pass in bounded steps.
     */
    @Test
    public void fingerSwipesFromAFollowedVideoToTheNextAndLoadsMore() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("lily", "123456");
        ask("/user/subscribeFollow?identify=1&followuid=10000101");
        ask("/user/subscribeFollow?identify=1&followuid=10000103");
        for (int i = 0; i < 18; i++) {
            String key = new com.google.gson.JsonParser().parse(ask("/dynamic/videoshort/getUploadToken?desc=v" + i))
                    .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("key").getAsString();
            ask("/?key=" + key);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MicroVideoFollowFragment follows = new MicroVideoFollowFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, follows).commitNow();
        StandIn.waitFor(() -> cell(follows.getView(), "甜甜") != null && !cell(follows.getView(), "甜甜").isLayoutRequested());
        assertVideoTile(cell(follows.getView(), "甜甜"));
        StandIn.tap(cell(follows.getView(), "甜甜"));
        Intent opened = shadowOf(host).getNextStartedActivity();
        ShadowChoreographer.setPaused(true);
        VideoShowActivity player = Robolectric.buildActivity(VideoShowActivity.class, opened).setup().get();
        ViewPager pager = (ViewPager) player.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        passTimeUntil(() -> "@甜甜".equals(author(player)));
        assertEquals("@甜甜", author(player));

        StandIn.swipe(pager, 0, -300);
        passTimeUntil(() -> "@阿杰".equals(author(player)));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("@阿杰", author(player));
        passTimeUntil(() -> pager.getAdapter().getCount() == 3);
        assertEquals(3, pager.getAdapter().getCount());
        StandIn.swipe(pager, 0, -300);
        passTimeUntil(() -> "@莉莉".equals(author(player)));
        assertEquals("@莉莉", author(player));
        ZalvoTiaApplication.currentUser = null;
    }

    /** A video tile, as the 关注 feed and an anchor's 视频 tab show it: the cover half the screen wide and 160dp high, the face a face's size. */
    public static void assertVideoTile(View tile) {
        View cover = tile.findViewById(R.id.anchor_cover);
        View face = tile.findViewById(R.id.iv_anchor_head);
        android.util.DisplayMetrics screen = tile.getResources().getDisplayMetrics();
        assertTrue("cover " + cover.getWidth() + "x" + cover.getHeight() + ", face " + face.getWidth() + "x" + face.getHeight() + " px",
                cover.getWidth() == screen.widthPixels / 2 && cover.getHeight() == Math.round(160 * screen.density)
                && face.getWidth() == face.getHeight() && face.getWidth() >= 20 * screen.density && face.getWidth() <= 48 * screen.density);
    }

    /** The 关注 feed's cell of this author. */
    private static View cell(View feed, String author) {
        if (feed instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) feed).getChildCount(); i++) {
                View child = ((ViewGroup) feed).getChildAt(i);
                TextView name = (TextView) child.findViewById(R.id.tv_nickname);
                View found = feed instanceof RecyclerView ? (name != null && author.contentEquals(name.getText()) ? child : null) : cell(child, author);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Asks the stand-in as the signed-in user. */
    private static String ask(String pathAndQuery) throws Exception {
        String url = server.address() + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "token=" + ZalvoTiaApplication.currentUser.getToken();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The author's name the player's room shows ("" until the room is there). */
    private static String author(VideoShowActivity player) {
        TextView name = (TextView) player.findViewById(R.id.tv_name);
        return name == null ? "" : name.getText().toString();
    }

    /** Lets the looper's time pass in 100 ms steps while the stand-in answers, until done or 10 s. */
    private static void passTimeUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void anIndexPastTheListClosesThePlayer() {
        ArrayList<VideoRoomBean.VideoInfo> list = new ArrayList<>();
        list.add(video(1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class);
        intent.putExtra("id", "3");
        intent.putExtra("live_show_data", list);
        VideoShowActivity player = Robolectric.buildActivity(VideoShowActivity.class, intent).create().get();
        assertTrue(player.isFinishing());
    }

    /** An anchor's recorded video opens (as the home page's video list opens it) with the server's details and its comments. */
    @Test
    public void recordedVideoOpensWithItsDetailsAndComments() throws Exception {
        Fragment detail = openRecorded();
        TextView anchor = (TextView) detail.getView().findViewById(R.id.tv_anthor_name);
        passTimeUntil(() -> "甜甜".equals(anchor.getText().toString()));
        assertEquals("甜甜", anchor.getText().toString());
        ViewPager tabs = (ViewPager) detail.getView().findViewById(R.id.videoinfo_viewPager);
        assertEquals(2, tabs.getAdapter().getCount());
        ListView comments = tabList(detail, 0);
        assertEquals("回放也好看", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.tv_comment_content)).getText().toString());
    }

    /** A tap on the middle of a playing video's bar (shown by a tap on the video) seeks there, and the bar goes on moving from there. */
    @Test
    public void seekingAPlayingVideoKeepsItsBarMoving() throws Exception {
        Fragment detail = openRecorded();
        android.widget.SeekBar bar = (android.widget.SeekBar) detail.getView().findViewById(R.id.seekbar);
        passTimeUntil(() -> bar.getProgress() > 0);
        StandIn.tap(detail.getView().findViewById(R.id.click_areas)); // the bars, hidden after a second, show again
        StandIn.tap(bar);
        int sought = bar.getProgress();
        assertTrue("bar at " + sought, sought >= 40);
        passTimeUntil(() -> bar.getProgress() > sought);
        assertTrue("bar still at " + bar.getProgress(), bar.getProgress() > sought);
    }

    /** A viewer sends the video a gift from its 礼物 popup; the video's heat rises and its hot rank lists her. */
    @Test
    public void viewerSendsARecordedVideoAGift() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        Fragment detail = openRecorded();
        TextView heat = (TextView) detail.getView().findViewById(R.id.tv_videoinfo_hotNum);
        passTimeUntil(() -> heat.getText().toString().startsWith("热度："));
        long before = Long.parseLong(heat.getText().toString().substring(3));
        StandIn.tap(detail.getView().findViewById(R.id.live_chat_gift));
        PopupWindow gifts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StandIn.assertReadable(gifts.getContentView(), R.id.anchorvideo_gift_money); // on the sheet's own fill
        StandIn.tap(gifts.getContentView().findViewById(R.id.iv_giftGiveing_button));
        passTimeUntil(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());

        Fragment again = openRecorded();
        TextView heatNow = (TextView) again.getView().findViewById(R.id.tv_videoinfo_hotNum);
        passTimeUntil(() -> heatNow.getText().toString().startsWith("热度："));
        assertTrue(before + " -> " + heatNow.getText(), Long.parseLong(heatNow.getText().toString().substring(3)) > before);
        ListView rank = tabList(again, 1);
        assertEquals("小鱼", ((TextView) rank.getAdapter().getView(0, null, rank).findViewById(R.id.hot_userName)).getText().toString());
        ZalvoTiaApplication.currentUser = null;
    }

    /** Video 504's page, as the home page's video list opens it. */
    private static Fragment openRecorded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorVideoInfoActivity.class);
        intent.putExtra("CLASSFRAMENT", VideoDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfo", video(504));
        intent.putExtra("bundle", bundle);
        AnchorVideoInfoActivity activity = Robolectric.buildActivity(AnchorVideoInfoActivity.class, intent).setup().get();
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.main);
        assertTrue(detail instanceof VideoDetailFragment);
        return detail;
    }

    /** The list of the page's tab (0 comments, 1 hot rank), once the server has filled it. */
    private static ListView tabList(Fragment detail, int position) throws InterruptedException {
        ViewPager tabs = (ViewPager) detail.getView().findViewById(R.id.videoinfo_viewPager);
        Fragment tab = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(position);
        passTimeUntil(() -> tab.getView() != null && ((ListView) tab.getView().findViewById(R.id.listview)).getAdapter() != null);
        return (ListView) tab.getView().findViewById(R.id.listview);
    }
}
