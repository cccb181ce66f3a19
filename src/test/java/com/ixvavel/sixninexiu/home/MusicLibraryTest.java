/*
 * Drives MusicLibraryActivity against a server started once per class. It checks the library's
 * first page, the search page it opens through SubPageActivity, and the round trip from the video
 * recorder through library, download and back. Under Robolectric, started activities and services
 * are only recorded, so each step takes the intent the previous screen started and builds the next
 * component from it. Results are delivered back by hand with receiveResult. Lists filled from the
 * server are awaited with StandIn.waitFor before anything is asserted.
 */
package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MusicLibraryActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TXUGCVideoRecordActivity;
import com.ixvavel.sixninexiu.fragment.MusicSearchFragment;
import com.ixvavel.sixninexiu.server.StandIn;
import com.ixvavel.sixninexiu.service.DownLoadMusicServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    /**
     * Shared by every test; set in startServer and released in stopServer.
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

    /** The library opens on the downloaded tracks (type "0"), and a track chosen on the search page goes back to the recorder. */
    @Test
    public void opensOnMyTracksAndHandsBackTheChosenTrack() throws Exception {
        ActivityController<MusicLibraryActivity> controller = Robolectric.buildActivity(MusicLibraryActivity.class).setup();
        MusicLibraryActivity library = controller.get();
        ShadowLooper.idleMainLooper();
        ViewPager pages = (ViewPager) library.findViewById(R.id.music_viewpager);
        // Page 0 of the library is the downloaded tracks, titled 我的.
        assertEquals("我的", pages.getAdapter().getPageTitle(0).toString());

        // The search box opens a separate SubPageActivity hosting MusicSearchFragment rather than
        // searching in place.
        StandIn.tap(library.findViewById(R.id.search_edit_layout));
        Intent search = Shadows.shadowOf(library).getNextStartedActivity();
        assertEquals(MusicSearchFragment.class, search.getSerializableExtra("CLASSFRAMENT"));
        Intent chosen = new Intent().putExtra("locationMusicPath", "/music/7_a.mp3");
        // Feeds the search page's reply to the library as result code 100 with a chosen path. The
        // library must finish with the same code and path.
        Shadows.shadowOf(library).receiveResult(search, 100, chosen);
        assertTrue(library.isFinishing());
        assertEquals(100, Shadows.shadowOf(library).getResultCode());
        assertEquals("/music/7_a.mp3", Shadows.shadowOf(library).getResultIntent().getStringExtra("locationMusicPath"));
    }

    /** The search page, opened from the library, finds the tracks named by the words typed. */
    @Test
    public void searchFindsTheTrackAskedFor() throws Exception {
        MusicLibraryActivity library = Robolectric.buildActivity(MusicLibraryActivity.class).setup().get();
        StandIn.tap(library.findViewById(R.id.search_edit_layout));
        Intent search = Shadows.shadowOf(library).getNextStartedActivity();
        // Builds the search host from the captured intent, so the real search fragment runs with
        // the extras the library set.
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, search).setup().get();
        ((EditText) page.findViewById(R.id.search)).setText("晚风");
        StandIn.tap(page.findViewById(R.id.search_btn));
        ListView found = (ListView) page.findViewById(R.id.search_list);
        // Results come back from the server asynchronously, so the count is polled before it is
        // checked.
        StandIn.waitFor(() -> found.getAdapter().getCount() > 0);
        assertEquals(1, found.getAdapter().getCount());
        // getView(0, null, found) inflates the first row straight from the adapter, with no layout
        // pass needed.
        assertEquals("晚风", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.tv_musicName)).getText().toString());
    }

    /** A second search that finds nothing takes the first search's tracks off the shown list. */
    @Test
    public void aSearchThatFindsNothingClearsTheShownTracks() throws Exception {
        MusicLibraryActivity library = Robolectric.buildActivity(MusicLibraryActivity.class).setup().get();
        StandIn.tap(library.findViewById(R.id.search_edit_layout));
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, Shadows.shadowOf(library).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(R.id.search)).setText("晚风");
        StandIn.tap(page.findViewById(R.id.search_btn));
        ListView found = (ListView) page.findViewById(R.id.search_list);
        // Waits on laid-out child rows, not the adapter count, because the final check reads
        // getChildCount.
        StandIn.waitFor(() -> found.getChildCount() > 0);
        ((EditText) page.findViewById(R.id.search)).setText("没有这首歌");
        StandIn.tap(page.findViewById(R.id.search_btn));
        // The no-match search ends with a toast starting 服务器异常. String.valueOf turns a missing
        // toast into "null", so startsWith cannot throw while polling.
        StandIn.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("服务器异常"));
        // Lets the list's update reach layout before its children are counted.
        ShadowLooper.idleMainLooper();
        // Zero children means the earlier 晚风 row was taken off the list, not merely left in place.
        assertEquals(0, found.getChildCount());
    }

    /** The recorder's 音乐 opens the library; each category's own track, downloaded and used, comes back with its length (35 s: trim offered; 20 s: none). */
    @Test
    public void aDownloadedTrackOfEachCategoryGoesToTheRecorder() throws Exception {
        // Granted before the recorder is built, so its setup runs with camera and audio access.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        TXUGCVideoRecordActivity recorder = Robolectric.buildActivity(TXUGCVideoRecordActivity.class).setup().get();
        View trim = recorder.findViewById(R.id.record_musicedit);
        StandIn.tap(recorder.findViewById(R.id.record_music));
        use(recorder, 1, "小星星");
        // Page 1's track, 小星星, is the 35 s one, so the trim control is shown.
        assertEquals(View.VISIBLE, trim.getVisibility());

        StandIn.tap(recorder.findViewById(R.id.record_music));
        StandIn.tap(recorder.tv_01); // 更换
        use(recorder, 2, "晚风");
        // Page 2's track, 晚风, is the 20 s one, so the trim control goes away after replacing the
        // first track.
        assertEquals(View.GONE, trim.getVisibility());
    }

    /** In the library the recorder opened: page's only track is named name; it is downloaded, then 使用 hands it back. */
    private static void use(TXUGCVideoRecordActivity recorder, int page, String name) throws Exception {
        // The same intent is passed back to receiveResult at the end, so the recorder matches the
        // result to its request.
        Intent open = Shadows.shadowOf(recorder).getNextStartedActivity();
        MusicLibraryActivity library = Robolectric.buildActivity(MusicLibraryActivity.class, open).setup().get();
        ViewPager pages = (ViewPager) library.findViewById(R.id.music_viewpager);
        // The pager's adapter grows to three pages once the categories load. Positions 1 and 2 are
        // the categories used here, and 0 is 我的.
        StandIn.waitFor(() -> pages.getAdapter().getCount() == 3);
        // false skips the smooth scroll, so the current page changes at once.
        pages.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        // instantiateItem gives the page's fragment for that position, which is how its list view
        // is reached.
        Fragment type = (Fragment) pages.getAdapter().instantiateItem(pages, page);
        ListView list = (ListView) type.getView().findViewById(R.id.listview);
        // The adapter counts footer rows too. With one footer, a count of 2 means one real track
        // has arrived.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        View row = list.getChildAt(0);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_musicName)).getText().toString());
        // The status icon starts DownLoadMusicServer, which Robolectric only records. The next
        // line builds it from that intent and runs onStartCommand with flags 0 and start id 1.
        StandIn.tap(row.findViewById(R.id.iv_musicStatus));
        Robolectric.buildService(DownLoadMusicServer.class, Shadows.shadowOf(library).getNextStartedService()).create().startCommand(0, 1);
        // The 使用 button only shows once the download has finished, so its visibility marks
        // completion.
        StandIn.waitFor(() -> list.getChildAt(0).findViewById(R.id.tv_musicUse).isShown());
        StandIn.tap(list.getChildAt(0).findViewById(R.id.tv_musicUse));
        // Hands the library's result code and intent to the recorder as onActivityResult would,
        // updating its track and trim control.
        Shadows.shadowOf(recorder).receiveResult(open, Shadows.shadowOf(library).getResultCode(), Shadows.shadowOf(library).getResultIntent());
    }
}
