package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvavel.sixninexiu.PhoneMediaStore;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.AnchorPhotoFragment;
import com.ixvavel.sixninexiu.fragment.DynamicTabFragment;
import com.ixvavel.sixninexiu.server.StandIn;
import com.ixvavel.sixninexiu.view.photowings.PhotoShareActivity;
import com.ixvavel.sixninexiu.view.photowings.PhtotoWingsActivity;
import com.ixvavel.sixninexiu.view.photowings.ShowMorePicActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/** Posting a dynamic against the stand-in server: the photo goes up through the upload SDK. */
@RunWith(RobolectricTestRunner.class)
public class PostDynamicJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ZalvoTiaApplication.currentUser = null;
        StandIn.stop(server);
    }

    /** The picker as Android runs it: startActivity parcels the intent at once; the picker clears its own list right after. */
    public static class Picker extends PhtotoWingsActivity {
        Intent sent;

        @Override
        public void startActivity(Intent intent) {
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            sent = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            super.startActivity(intent);
        }
    }

    /** The preview of a photo, as Android runs it: startActivity parcels the intent at once; the preview clears its own list right after. */
    public static class Preview extends ShowMorePicActivity {
        @Override
        public void startActivity(Intent intent) {
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            super.startActivity(Intent.CREATOR.createFromParcel(parcel));
            parcel.recycle();
        }
    }

    /** The camera's photo in the preview an activity opens; its 完成 opens the share page. */
    public static PhotoShareActivity share(android.app.Activity from) throws Exception {
        Preview preview = Robolectric.buildActivity(Preview.class, shadowOf(from).getNextStartedActivity()).setup().get();
        StandIn.tap(preview.findViewById(R.id.photo_select_ok));
        return Robolectric.buildActivity(PhotoShareActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
    }

    private static String myDynamics() {
        String url = server.address() + "/dynamic/dynamic/getArtistDynamicList?uid=10000101&token="
                + ZalvoTiaApplication.currentUser.getToken();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** A small photo in the phone's camera folder, where the album looks first. */
    private static File cameraPhoto(String name) throws java.io.IOException {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File photo = new File(camera, name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** Holds a finger on a shown view's centre past the long-press time, through its window's root view. */
    private static void longPress(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
        v.getRootView().dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        down.setAction(MotionEvent.ACTION_UP);
        v.getRootView().dispatchTouchEvent(down);
        down.recycle();
    }

    /**
     * A user sends two photos, the second gone from the phone: the first goes up, the second stops the send. She
     * long-presses the grid, removes the missing photo with its badge and sends again: the dynamic goes up.
     */
    @Test
    public void sendAgainWithoutAMissingPhoto() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        File kept = cameraPhoto("kept.jpg");
        Intent picked = new Intent(RuntimeEnvironment.getApplication(), PhotoShareActivity.class);
        picked.putStringArrayListExtra("uploadPathList", new ArrayList<>(Arrays.asList(kept.getPath(), kept.getParent() + "/gone.jpg")));
        PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class, picked).setup().get();
        ((EditText) share.findViewById(R.id.et_photo_dynamic)).setText("只剩一张");
        StandIn.tap(share.findViewById(R.id.right_btn));
        StandIn.waitFor(() -> "压缩图片出错，请重新选择上传图片".equals(ShadowToast.getTextOfLatestToast()));

        GridView grid = (GridView) share.findViewById(R.id.gridview);
        longPress(StandIn.shownRow(grid, 1));
        StandIn.tap(StandIn.shownRow(grid, 1).findViewById(R.id.id_item_select));
        StandIn.tap(share.findViewById(R.id.right_btn));
        StandIn.waitFor(share::isFinishing);
        assertTrue(share.isFinishing());
    }

    /** The system recreates the share page (the phone turned); its emoji panel still types into the text box. */
    @Test
    public void emojiPanelTypesAfterTheSharePageIsRecreated() throws Exception {
        Intent picked = new Intent(RuntimeEnvironment.getApplication(), PhotoShareActivity.class);
        PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class, picked).setup().recreate().get();
        StandIn.tap(share.findViewById(R.id.swich_input_btn));
        ViewPager faces = (ViewPager) share.findViewById(R.id.vp_emotionview_layout);
        StandIn.tap(StandIn.shownRow((GridView) faces.getChildAt(0), 0));
        assertTrue(((EditText) share.findViewById(R.id.et_photo_dynamic)).getText().length() > 0);
    }

    /** The album's folder list names a folder deleted since the scan; picking it shows an empty grid. */
    @Test
    public void pickAFolderDeletedSinceTheScan() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cameraPhoto("sunset.jpg");
        PhoneMediaStore.install();
        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.Media.TITLE, "shot");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        Picker album = Robolectric.buildActivity(Picker.class).setup().get();
        StandIn.waitFor(() -> album.mAdapter != null);

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        new File(pictures, "shot.jpg").delete();
        pictures.delete();
        StandIn.tap(album.findViewById(R.id.photo_title)); // the title opens the folder list
        ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_list_dir);
        StandIn.tap(StandIn.shownRow(folders, 0));
        assertEquals(0, ((GridView) album.findViewById(R.id.id_gridView)).getCount());
    }

    /** In the album's preview a user swipes to the next photo; after the screen pauses and resumes it still shows it. */
    @Test
    public void previewKeepsTheSwipedPhotoOverAPause() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cameraPhoto("dawn.jpg");
        cameraPhoto("dusk.jpg");
        Picker album = Robolectric.buildActivity(Picker.class).setup().get();
        StandIn.waitFor(() -> album.mAdapter != null);
        StandIn.tap(StandIn.shownRow((GridView) album.findViewById(R.id.id_gridView), 0).findViewById(R.id.id_item_image));
        ActivityController<ShowMorePicActivity> preview = Robolectric.buildActivity(ShowMorePicActivity.class,
                shadowOf(album).getNextStartedActivity()).setup();
        ViewPager pager = (ViewPager) preview.get().findViewById(R.id.photo_viewpager);
        StandIn.swipe(pager, -300, 0);
        assertEquals(1, pager.getCurrentItem());
        preview.pause().resume();
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * An anchor taps + on the dynamics feed and 拍照; the camera's photo opens the share page, whose add tile picks
     * a second from the album; she writes and sends. The stand-in holds the dynamic with both photos, and her 图片 tab
     * shows them after her own two.
     */
    @Test
    public void userPostsAPhotoDynamic() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456"); // only anchors get the + button
        Intent feed = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class); // as Discovery's 动态 tile
        feed.putExtra("CLASSFRAMENT", DynamicTabFragment.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cameraPhoto("sunset.jpg");
        SubPageActivity host = Robolectric.buildActivity(SubPageActivity.class, feed).setup().get();

        PhoneMediaStore.install();
        StandIn.tap(host.findViewById(R.id.add_dynamic_icon));
        StandIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_report_camera));
        PhoneMediaStore.takePicture(host);
        PhotoShareActivity taken = share(host);
        StandIn.tap(StandIn.shownRow((GridView) taken.findViewById(R.id.gridview), 1).findViewById(R.id.id_item_image)); // the add tile
        StandIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photoalbum));

        // the album: a photo in the camera folder, ticked in the picker's grid
        Picker album = Robolectric.buildActivity(Picker.class,
                shadowOf(taken).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> album.mAdapter != null);
        GridView grid = (GridView) album.findViewById(R.id.id_gridView);
        StandIn.tap(grid.getChildAt(0).findViewById(R.id.id_item_select));
        StandIn.tap(album.findViewById(R.id.bt_send_pic));
        PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class, album.sent).setup().get();
        ((EditText) share.findViewById(R.id.et_photo_dynamic)).setText("今天的晚霞");
        StandIn.tap(share.findViewById(R.id.right_btn));

        StandIn.waitFor(share::isFinishing);
        String mine = myDynamics();
        assertTrue(mine, mine.contains("\"content\":\"今天的晚霞\"") && mine.split("\"photoname\":\"up").length == 3);

        Intent tab = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class); // her 图片 tab
        tab.putExtra("CLASSFRAMENT", AnchorPhotoFragment.class);
        Bundle her = new Bundle();
        her.putString("uid", "10000101");
        tab.putExtra("bundle", her);
        ListView photos = (ListView) Robolectric.buildActivity(SubPageActivity.class, tab).setup().get().findViewById(R.id.listview);
        View sent = StandIn.shownRow(photos, 1); // after the private album's tile and her two
        assertTrue(sent.findViewById(R.id.anchor_ll2).isShown() && !sent.findViewById(R.id.anchor_ll3).isShown());
    }
}
