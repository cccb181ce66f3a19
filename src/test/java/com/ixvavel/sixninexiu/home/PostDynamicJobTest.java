package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.GridView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.DynamicTabFragment;
import com.ixvavel.sixninexiu.server.StandIn;
import com.ixvavel.sixninexiu.view.photowings.PhotoShareActivity;
import com.ixvavel.sixninexiu.view.photowings.PhtotoWingsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** Dynamics job E2 against the stand-in server: the photo goes up through the upload SDK. */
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

    private static String myDynamics() {
        String url = server.address() + "/dynamic/dynamic/getArtistDynamicList?uid=10000101&token="
                + ZalvoTiaApplication.currentUser.getToken();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** E2: an anchor taps + on the dynamics feed, picks a photo from the album, writes and sends; the stand-in holds the dynamic with its photo. */
    @Test
    public void userPostsAPhotoDynamic() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456"); // only anchors get the + button
        Intent feed = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class); // as Discovery's 动态 tile
        feed.putExtra("CLASSFRAMENT", DynamicTabFragment.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(camera, "sunset.jpg"))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SubPageActivity host = Robolectric.buildActivity(SubPageActivity.class, feed).setup().get();

        StandIn.tap(host.findViewById(R.id.add_dynamic_icon));
        StandIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_report_picture));

        // the album: a photo in the camera folder, ticked in the picker's grid
        PhtotoWingsActivity album = Robolectric.buildActivity(PhtotoWingsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> album.mAdapter != null);
        GridView grid = (GridView) album.findViewById(R.id.id_gridView);
        StandIn.tap(grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_select));
        Thread.sleep(650);
        album.findViewById(R.id.bt_send_pic).performClick();
        // Android parcels the extras at the start; the picker clears its own list right after
        Parcel sent = Parcel.obtain();
        shadowOf(album).getNextStartedActivity().writeToParcel(sent, 0);
        sent.setDataPosition(0);
        PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class,
                Intent.CREATOR.createFromParcel(sent)).setup().get();
        ((EditText) share.findViewById(R.id.et_photo_dynamic)).setText("今天的晚霞");
        StandIn.tap(share.findViewById(R.id.right_btn));

        StandIn.waitFor(share::isFinishing);
        String mine = myDynamics();
        assertTrue(mine, mine.contains("\"content\":\"今天的晚霞\"") && mine.contains("\"photoname\":\"up"));
    }
}
