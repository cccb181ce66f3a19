package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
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
     * D1: the full-screen player opens on the tapped video of the list it was given; swiping on binds the room to
     * the next video as the server describes it. The page's record disc rotates for ever, so the choreographer is
     * paused and time is let pass in bounded steps.
     */
    @Test
    public void playerPagesThroughTheGivenListFromTheTappedVideo() throws Exception {
        ShadowChoreographer.setPaused(true);
        ArrayList<VideoRoomBean.VideoInfo> list = new ArrayList<>();
        list.add(video(501));
        list.add(video(502));
        list.add(video(503));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class);
        intent.putExtra("id", "1");
        intent.putExtra("from", 1);
        intent.putExtra("live_show_data", list);
        VideoShowActivity player = Robolectric.buildActivity(VideoShowActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) player.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        passTimeUntil(() -> "@阿杰".equals(author(player)));
        assertEquals("@阿杰", author(player));

        pager.setCurrentItem(2, false);
        passTimeUntil(() -> "@星辰".equals(author(player)));
        assertEquals("@星辰", author(player));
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

    /** D8: an anchor's recorded video opens (as the home page's video list opens it) with its player and comment / hot tabs. */
    @Test
    public void recordedVideoOpensWithPlayerAndTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorVideoInfoActivity.class);
        intent.putExtra("CLASSFRAMENT", VideoDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfo", video(7));
        intent.putExtra("bundle", bundle);
        AnchorVideoInfoActivity activity = Robolectric.buildActivity(AnchorVideoInfoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.main);
        assertTrue(detail instanceof VideoDetailFragment);
        assertNotNull(detail.getView().findViewById(R.id.ijk_videoview));
        assertEquals(2, ((ViewPager) detail.getView().findViewById(R.id.videoinfo_viewPager)).getAdapter().getCount());
    }
}
