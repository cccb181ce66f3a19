package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MusicLibraryActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.fragment.MusicSearchFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    /** D6: the library opens on the downloaded tracks (type "0"), and a track chosen on the search page goes back to the recorder. */
    @Test
    public void opensOnMyTracksAndHandsBackTheChosenTrack() {
        ActivityController<MusicLibraryActivity> controller = Robolectric.buildActivity(MusicLibraryActivity.class).setup();
        MusicLibraryActivity library = controller.get();
        ShadowLooper.idleMainLooper();
        ViewPager pages = (ViewPager) library.findViewById(R.id.music_viewpager);
        assertEquals("我的", pages.getAdapter().getPageTitle(0).toString());

        library.findViewById(R.id.search_edit_layout).performClick();
        Intent search = Shadows.shadowOf(library).getNextStartedActivity();
        assertEquals(MusicSearchFragment.class, search.getSerializableExtra("CLASSFRAMENT"));
        Intent chosen = new Intent().putExtra("locationMusicPath", "/music/7_a.mp3");
        Shadows.shadowOf(library).receiveResult(search, 100, chosen);
        assertTrue(library.isFinishing());
        assertEquals(100, Shadows.shadowOf(library).getResultCode());
        assertEquals("/music/7_a.mp3", Shadows.shadowOf(library).getResultIntent().getStringExtra("locationMusicPath"));
    }

    /** D6: the search page, opened from the library, finds the tracks named by the words typed. */
    @Test
    public void searchFindsTheTrackAskedFor() throws Exception {
        MusicLibraryActivity library = Robolectric.buildActivity(MusicLibraryActivity.class).setup().get();
        library.findViewById(R.id.search_edit_layout).performClick();
        Intent search = Shadows.shadowOf(library).getNextStartedActivity();
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, search).setup().get();
        ((EditText) page.findViewById(R.id.search)).setText("晚风");
        StandIn.tap(page.findViewById(R.id.search_btn));
        ListView found = (ListView) page.findViewById(R.id.search_list);
        StandIn.waitFor(() -> found.getAdapter().getCount() > 0);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("晚风", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.tv_musicName)).getText().toString());
    }
}
