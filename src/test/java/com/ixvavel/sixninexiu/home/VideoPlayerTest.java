package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.bean.VideoRoomBean;
import com.ixvavel.sixninexiu.fragment.VideoDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private static VideoRoomBean.VideoInfo video(int id) {
        VideoRoomBean.VideoInfo info = new VideoRoomBean.VideoInfo();
        info.setVideoid(id);
        info.setVideourl("http://video.example/" + id + ".mp4");
        return info;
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
