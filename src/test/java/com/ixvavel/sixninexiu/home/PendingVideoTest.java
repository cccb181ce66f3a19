/*
 * Saves three video drafts through ZalvoTiaApplication, then hosts PendingVideoFragment in
 * SubPageActivity. Two drafts point at real temporary files and one at a file that is never
 * created. The test checks that only drafts with an existing file are listed. It then checks that
 * edit, select all and delete remove both the files and their saved drafts. The drafts are saved
 * before the page is built, and after deletion the store is read back through getNativeVideos.
 */
package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.NativeVideo;
import com.ixvavel.sixninexiu.fragment.PendingVideoFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PendingVideoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sets only the index and the encoded-file path, then saves the draft. The path's existence
     * decides whether it is listed.
     */
    private NativeVideo draft(String index, File file) {
        NativeVideo video = new NativeVideo();
        video.setVideoIndex(index);
        video.setNativeEncordPath(file.getAbsolutePath());
        ZalvoTiaApplication.saveNativeVideo(video);
        return video;
    }

    /**
     * Depth-first search returning the view itself or the first RecyclerView among its
     * descendants, or null if there is none. pullLoadMoreRecyclerView wraps its RecyclerView, so
     * the adapter is reached this way.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drafts whose file is gone are not listed; select all + delete removes the files and the drafts. */
    @Test
    public void listsDraftsWithAFileAndDeletesTheSelectedOnes() throws Exception {
        File first = folder.newFile("a.mp4");
        File second = folder.newFile("b.mp4");
        draft("1", first);
        draft("2", second);
        // gone.mp4 is never created, so this draft has no file.
        draft("3", new File(folder.getRoot(), "gone.mp4"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class);
        // CLASSFRAMENT names the fragment class SubPageActivity hosts in R.id.main.
        intent.putExtra("CLASSFRAMENT", PendingVideoFragment.class);
        SubPageActivity host = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View page = host.getSupportFragmentManager().findFragmentById(R.id.main).getView();
        // Two, not three: the draft without a file is left out.
        assertEquals(2, findList(page.findViewById(R.id.pullLoadMoreRecyclerView)).getAdapter().getItemCount());
        // The empty-state view stays hidden while the list has rows.
        assertEquals(View.GONE, page.findViewById(R.id.no_data).getVisibility());

        StandIn.tap(page.findViewById(R.id.right_tv));   // 编辑
        StandIn.tap(page.findViewById(R.id.tv_select_all));
        StandIn.tap(page.findViewById(R.id.tv_delete));
        ShadowLooper.idleMainLooper();

        assertFalse(first.exists());
        assertFalse(second.exists());
        // Select all only covered the listed drafts, so draft 3, whose file never existed, is the
        // single one left.
        assertEquals(1, ZalvoTiaApplication.getNativeVideos().size());
        assertEquals("3", ZalvoTiaApplication.getNativeVideos().get(0).getVideoIndex());
        // With no rows left, the empty-state view is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data).getVisibility());
    }
}
