package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.PhoneMediaStore;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.EditUserInfoActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.AnchorPhotoFragment;
import com.ixvavel.sixninexiu.fragment.FansAttentionFragment;
import com.ixvavel.sixninexiu.fragment.GuardFragment;
import com.ixvavel.sixninexiu.fragment.MyPropsFragment;
import com.ixvavel.sixninexiu.fragment.MyShortVideoFragment;
import com.ixvavel.sixninexiu.fragment.PersonalBadgesFragment;
import com.ixvavel.sixninexiu.fragment.PersonalFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.fragment.TrueLoveFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.ixvavel.sixninexiu.fragment.VideoHallFragment;
import com.ixvavel.sixninexiu.home.PostDynamicJobTest;
import com.ixvavel.sixninexiu.server.StandIn;
import com.ixvavel.sixninexiu.view.MyToggleButton;
import com.ixvavel.sixninexiu.view.photowings.PhotoShareActivity;
import com.ixvavel.sixninexiu.view.photowings.PhtotoWingsActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/** Personal / profile jobs against the stand-in server, signed in as demo (小鱼); in name order (a follow added on an anchor's home page is seen by the follow list). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Before
    public void signIn() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
    }

    @After
    public void logout() {
        ZalvoTiaApplication.currentUser = null;
    }

    /** The 我的 tab after the server's user info and badges have come. */
    private static PersonalFragment personal() throws Exception {
        ZalvoTiaApplication.currentUser.setFollowNum(-1); // until the server's user info has come
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalFragment personal = new PersonalFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, personal).commitNow();
        TextView follows = (TextView) personal.getView().findViewById(R.id.tv_attention);
        StandIn.waitFor(() -> !follows.getText().toString().startsWith("-1 "));
        UserTestSupport.pastClickGuard();
        shadowOf(Looper.getMainLooper()).idle();
        return personal;
    }

    /** Taps a view of a fragment and opens the sub page it starts; returns the hosted fragment. */
    private static Fragment open(Fragment from, int viewId) throws Exception {
        StandIn.tap(from.getView().findViewById(viewId));
        Intent next = shadowOf(from.getActivity()).getNextStartedActivity();
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        return page.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 我的 shows the server's account summary, and 徽章 shows my badges. */
    @Test
    public void personalTabShowsMySummaryAndBadges() throws Exception {
        PersonalFragment personal = personal();
        View root = personal.getView();
        assertEquals("小鱼", text(root, R.id.textView_personal_userName));
        assertEquals("ID : 10000001", text(root, R.id.tv_user_id));
        assertEquals("0  粉丝", text(root, R.id.tv_fans_count));
        assertTrue(text(root.findViewById(R.id.layout_recharge), R.id.tv_cell_hint).contains("50万 金币"));

        Fragment badges = open(personal, R.id.layout_my_badge);
        assertTrue(badges instanceof PersonalBadgesFragment);
        StandIn.waitFor(() -> badges.getView().findViewById(R.id.gv_badges) != null);
        GridView grid = (GridView) badges.getView().findViewById(R.id.gv_badges);
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** The avatar picked from the gallery (and cropped) goes up through the upload SDK; the server's user has it. */
    @Test
    public void editorUploadsAPickedAvatar() throws Exception {
        java.lang.reflect.Field cached = ZalvoTiaApplication.class.getDeclaredField("uploadManager");
        cached.setAccessible(true);
        cached.set(null, null); // made by an earlier class for its own stand-in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        String before = ZalvoTiaApplication.currentUser.getAvatarUrl120();

        assertEquals(R.drawable.ph_camera, shadowOf(((android.widget.ImageView) editor.findViewById(R.id.layout_head)).getDrawable()).getCreatedFromResId());
        StandIn.tap(editor.findViewById(R.id.layout_head));
        ListView menu = (ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.shop_pop_listview);
        StandIn.assertReadable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.vipName); // on the menu's own fill
        StandIn.tap(StandIn.shownRow(menu, 1)); // 从相册选择
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // the crop app writes the square into the file it was handed
        Intent crop = shadowOf(editor).getNextStartedActivity();
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(out.getPath()).getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, null);
        StandIn.waitFor(() -> !before.equals(ZalvoTiaApplication.currentUser.getAvatarUrl120()));

        String avatar = ZalvoTiaApplication.currentUser.getAvatarUrl120();
        assertTrue(avatar, avatar.contains("/photo/up"));
        assertEquals(avatar, StandIn.signIn("demo", "123456").getAvatarUrl120());
    }

    /** A gender picked alone (性别 → 女) is saved, beside my two-character nickname, which stays as it is. */
    @Test
    public void editorSavesAGenderPickedAlone() throws Exception {
        EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        StandIn.tap(editor.findViewById(R.id.layout_sex));
        Intent picker = shadowOf(editor).getNextStartedActivity();
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, picker).setup().get();
        StandIn.tap(page.findViewById(R.id.female_btn));
        shadowOf(editor).receiveResult(picker, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        StandIn.tap(editor.findViewById(R.id.right_tv));
        StandIn.waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
        assertEquals("2", StandIn.signIn("demo", "123456").getSex());
        assertEquals("小鱼", StandIn.signIn("demo", "123456").getNickname());
        get("/user/updateuserinfo?sex=1", "demo"); // 男 again, as the later jobs know me
    }

    /** The UGC "delete" page of an anchor's own photos, as her home page opens it (flag 1). */
    private static ListView ownPhotos() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", AnchorPhotoFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 1);
        intent.putExtra("bundle", bundle);
        return photos(intent);
    }

    /** The photos page an intent opens, once its list has come. */
    private static ListView photos(Intent intent) throws Exception {
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ListView list = (ListView) page.getSupportFragmentManager().findFragmentById(R.id.main).getView().findViewById(R.id.listview);
        StandIn.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Taps the + of an anchor's own page: once the items' animations have ended, 删除, 拍照 and 相册 show in their row. */
    private static void openUploadArea(View page) throws Exception {
        assertFalse(page.findViewById(R.id.ugc_pic).isShown() || page.findViewById(R.id.bg_View).isShown());
        StandIn.tap(page.findViewById(R.id.ugc_add)); // the + lies on the area that opens the items
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        String[] words = {"删除", "拍照", "相册"};
        int[] items = {R.id.ugc_delete, R.id.ugc_photo, R.id.ugc_pic};
        for (int i = 0; i < 3; i++) {
            View item = page.findViewById(items[i]);
            assertEquals(words[i], ((TextView) ((ViewGroup) item).getChildAt(0)).getText().toString());
            assertTrue(words[i] + " stays in its row", item.isShown() && StandIn.within(item, page.findViewById(R.id.home_ugc)));
        }
        assertTrue(page.findViewById(R.id.bg_View).isShown());
    }

    /**
     * On her own page an anchor's + opens the upload area (删除, 拍照, 相册); + again or the dimmed strip closes it.
     * 相册 opens the album. 删除 opens her photos, where she picks one of her
     * two (after her private album's tile) and deletes it; her album then holds one. 拍照 opens the camera; its photo,
     * and one more taken from the share page's add tile, go up to her 私密相册, which then holds five.
     */
    @Test
    public void anchorDeletesAPhoto() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        Fragment home = homePage("10000101");
        View page = home.getView();
        StandIn.waitFor(() -> text(page, R.id.tv_anchor_nickname).equals("甜甜"));
        for (int close : new int[] {R.id.ugc_add, R.id.bg_View}) {
            openUploadArea(page);
            StandIn.tap(page.findViewById(close));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        openUploadArea(page);
        StandIn.tap(page.findViewById(R.id.ugc_pic)); // the album, whose pick and upload PostDynamicJobTest follows
        assertEquals(PhtotoWingsActivity.class.getName(), shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());

        openUploadArea(page);
        StandIn.tap(page.findViewById(R.id.ugc_delete));
        Intent delete = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(View.GONE, page.findViewById(R.id.ugc_delete).getVisibility());

        ListView list = photos(delete);
        View row = StandIn.shownRow(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_secret_1).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.anchor_ll3).getVisibility());

        StandIn.tap(row.findViewById(R.id.anchor_iv2));
        View root = (View) list.getParent();
        while (root.findViewById(R.id.photo_delete_selected_number_tv) == null) {
            root = (View) root.getParent();
        }
        assertEquals("选择照片（1）", text(root, R.id.photo_delete_selected_number_tv));
        StandIn.tap(root.findViewById(R.id.rl_photo_delete));
        StandIn.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        ListView after = ownPhotos();
        assertEquals(View.INVISIBLE, after.getAdapter().getView(0, null, after).findViewById(R.id.anchor_ll3).getVisibility());

        PhoneMediaStore.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openUploadArea(page);
        StandIn.tap(page.findViewById(R.id.ugc_photo));
        PhoneMediaStore.takePicture(home.getActivity());
        PhotoShareActivity first = PostDynamicJobTest.share(home.getActivity());
        StandIn.tap(StandIn.shownRow((GridView) first.findViewById(R.id.gridview), 1).findViewById(R.id.id_item_image)); // the add tile after the photo
        StandIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_takephoto));
        PhoneMediaStore.takePicture(first);
        PhotoShareActivity both = PostDynamicJobTest.share(first);
        assertEquals(3, ((GridView) both.findViewById(R.id.gridview)).getCount()); // the two photos and the add tile
        StandIn.tap(both.findViewById(R.id.tv_upload_path));
        TextView privateRow = (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_takephoto);
        assertEquals("私密相册", privateRow.getText().toString()); // the row that picks the private album says so
        StandIn.tap(privateRow);
        StandIn.tap(both.findViewById(R.id.right_btn));
        StandIn.waitFor(both::isFinishing);
        assertEquals("私密照片上传成功!请等待审核!", ShadowToast.getTextOfLatestToast());
        ListView secret = openPrivateAlbum(photoTab());
        View second = secret.getAdapter().getView(1, null, secret);
        assertTrue(second.findViewById(R.id.anchor_ll2).getVisibility() == View.VISIBLE && second.findViewById(R.id.anchor_ll3).getVisibility() != View.VISIBLE);
    }

    /** An anchor's home page, opened as a list row opens it. */
    private static Fragment homePage(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslucentSubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
        intent.putExtra("uid", uid);
        return Robolectric.buildActivity(TranslucentSubPageActivity.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.main);
    }

    /** The photos tab (图片) of 甜甜's home page (her profile loaded), tapped; its list. */
    private static ListView photoTab() throws Exception {
        Fragment home = homePage("10000101");
        StandIn.waitFor(() -> text(home.getView(), R.id.tv_anchor_nickname).equals("甜甜"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.moretab_indicator)).getChildAt(0);
        assertEquals("图片", ((TextView) tabs.getChildAt(2)).getText().toString());
        StandIn.tap(tabs.getChildAt(2));
        View pager = home.getView().findViewById(R.id.dyanmic_viewPager);
        for (int i = 0; i < 40; i++) { // the pager slides to the tab, a step each frame a phone draws
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        ListView[] list = {null};
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            list[0] = f instanceof AnchorPhotoFragment ? (ListView) f.getView().findViewById(R.id.listview) : list[0];
        }
        StandIn.waitFor(() -> list[0].getAdapter() != null);
        return list[0];
    }

    /** Taps the private album's tile (the first cell); returns the list of the private album it opens, once it has come. */
    private static ListView openPrivateAlbum(ListView photos) throws Exception {
        View row = StandIn.shownRow(photos, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_secret_1).getVisibility());
        StandIn.tap(row.findViewById(R.id.anchor_iv1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ListView album = (ListView) Robolectric.buildActivity(SubPageActivity.class, next).setup().get().findViewById(R.id.listview);
        StandIn.waitFor(() -> album.getAdapter() != null);
        return album;
    }

    /**
     * The private tile on 甜甜's photos offers me (her follower) a guard, its tick on the month picked under either guard;
     * 确认开通 pays the price shown, then the tile opens her private photos, as it does for her: under its title bar, with no
     * picking row (选择照片) for me; 返回 leaves.
     */
    @Test
    public void privateAlbumOfAnAnchorOpensToHerGuardAndToHer() throws Exception {
        get("/dynamic/videoshort/followUser?uid=10000101", "demo"); // followed again (followListShowsMyAnchorsAndUnfollows unfollowed her)
        long money = ZalvoTiaApplication.currentUser.getMoney();
        ListView photos = photoTab();
        View tile = StandIn.shownRow(photos, 0);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.anchor_ll2).getVisibility()); // her photos after the private tile
        StandIn.tap(tile.findViewById(R.id.anchor_iv1));
        Dialog offer = ShadowDialog.getLatestDialog();
        android.widget.AdapterView<?> prices = (android.widget.AdapterView<?>) offer.findViewById(R.id.badges_gv);
        assertEquals("299000九币", text(prices.getAdapter().getView(0, null, prices), R.id.tv_moner_one));
        // 十二个月 picked, then 钻石守护: the tick stays on 十二个月, the months 确认开通 would buy
        android.widget.AbsListView cells = (android.widget.AbsListView) prices;
        StandIn.tap(StandIn.shownRow(cells, 3).findViewById(R.id.ll_shop_one));
        StandIn.tap(offer.findViewById(R.id.tv_service2));
        assertTrue(StandIn.shownRow(cells, 3).findViewById(R.id.shop_ischecked_one).isShown());
        assertFalse(StandIn.shownRow(cells, 0).findViewById(R.id.shop_ischecked_one).isShown());
        StandIn.tap(offer.findViewById(R.id.tv_service1));
        StandIn.tap(StandIn.shownRow(cells, 0).findViewById(R.id.ll_shop_one));
        StandIn.tap(offer.findViewById(R.id.shop_super_buy));
        StandIn.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(money - 299000, StandIn.signIn("demo", "123456").getMoney());

        ListView album = openPrivateAlbum(photoTab());
        View row = album.getAdapter().getView(0, null, album);
        assertEquals(View.VISIBLE, row.findViewById(R.id.anchor_ll3).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_secret_1).getVisibility());
        SubPageActivity page = (SubPageActivity) album.getContext();
        View secret = page.getSupportFragmentManager().findFragmentById(R.id.main).getView();
        assertEquals("私密相册", text(secret, R.id.title));
        assertTrue(StandIn.onScreen(secret.findViewById(R.id.title)).bottom <= StandIn.onScreen(album).top);
        for (int hidden : new int[] {R.id.photo_delete_back_btn, R.id.photo_delete_selected_number_tv, R.id.loading_layout, R.id.no_data}) {
            assertFalse(secret.findViewById(hidden).isShown());
        }
        StandIn.tap(secret.findViewById(R.id.left_btn));
        assertTrue(page.isFinishing());
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        ListView own = openPrivateAlbum(photoTab());
        assertEquals(View.VISIBLE, own.getAdapter().getView(0, null, own).findViewById(R.id.anchor_ll3).getVisibility());
    }

    /**
     * An anchor's home page (opened as a list row opens it) shows the anchor; 关注 follows her on the server, and its
     * button then reads 取消关注. Another anchor (甜甜) on her page keeps 关注, 私信 and 加好友 on each tab, with no upload area.
     */
    @Test
    public void anchorHomePageShowsTheAnchorAndFollows() throws Exception {
        View page = homePage("10000102").getView();
        StandIn.waitFor(() -> text(page, R.id.tv_anchor_nickname).equals("星辰"));
        assertEquals("星辰", text(page, R.id.tv_anchor_nickname));
        assertEquals("关注", text(page, R.id.tv_is_attention));

        StandIn.tap(page.findViewById(R.id.ll_attention));
        StandIn.waitFor(() -> text(page, R.id.tv_is_attention).equals("已关注"));
        assertEquals("已关注", text(page, R.id.tv_is_attention));

        View again = homePage("10000102").getView();
        StandIn.waitFor(() -> text(again, R.id.tv_anchor_nickname).equals("星辰"));
        assertEquals("1  粉丝", text(again, R.id.tv_fans_num));
        assertEquals("取消关注", text(again, R.id.tv_is_attention));
        // the code's words are the words on its buttons
        assertEquals("取消关注", text(again.findViewById(R.id.ll_attention), R.id.tv_is_attention));
        assertEquals("私信", text(again.findViewById(R.id.ll_sendMsg), R.id.tv_sendMsg));
        assertEquals("加好友", text(again.findViewById(R.id.ll_add_friend), R.id.tv_add_friend));

        // an anchor on another anchor's page keeps 关注, 私信 and 加好友 on every tab, and gets no upload area
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        View visit = homePage("10000102").getView();
        StandIn.waitFor(() -> text(visit, R.id.tv_anchor_nickname).equals("星辰"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) visit.findViewById(R.id.moretab_indicator)).getChildAt(0);
        for (int tab : new int[] {1, 2, 3, 0}) {
            StandIn.tap(tabs.getChildAt(tab));
            assertTrue(visit.findViewById(R.id.ll_attention).isShown());
            assertTrue(visit.findViewById(R.id.ll_sendMsg).isShown() || visit.findViewById(R.id.ll_add_friend).isShown());
            assertFalse(visit.findViewById(R.id.home_ugc).isShown());
        }
    }

    /** The 视频 tab of 甜甜's home page shows each of her videos once, of both kinds, and no empty-page text. */
    @Test
    public void anchorHomePageVideoTabShowsEachVideoOnce() throws Exception {
        Fragment home = homePage("10000101");
        ((ViewPager) home.getView().findViewById(R.id.dyanmic_viewPager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View videos = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            videos = f instanceof VideoHallFragment ? f.getView() : videos;
        }
        ViewGroup pull = (ViewGroup) ((ViewGroup) videos.findViewById(R.id.pullLoadMoreRecyclerView)).getChildAt(0);
        RecyclerView tiles = null;
        for (int i = 0; i < pull.getChildCount(); i++) {
            tiles = pull.getChildAt(i) instanceof RecyclerView ? (RecyclerView) pull.getChildAt(i) : tiles;
        }
        RecyclerView.Adapter<?> shown = tiles.getAdapter();
        StandIn.waitFor(() -> shown.getItemCount() > 0);
        assertEquals(2, shown.getItemCount()); // 今晚唱首新歌 (type 1) and 甜甜的直播回放 (type 0)
        assertFalse(videos.findViewById(R.id.tv_nodata_content).isShown());
        RecyclerView grid = tiles;
        StandIn.waitFor(() -> grid.getChildCount() > 0 && !grid.isLayoutRequested());
        com.ixvavel.sixninexiu.home.VideoPlayerTest.assertVideoTile(grid.getChildAt(0));
    }

    /** On the page of an anchor I follow (星辰, from the test above), 取消关注 and its confirmation unfollow her on the server. */
    @Test
    public void unfollowOnAnAnchorsHomePageLastsOnTheServer() throws Exception {
        View page = homePage("10000102").getView();
        StandIn.waitFor(() -> text(page, R.id.tv_is_attention).equals("取消关注"));
        StandIn.tap(page.findViewById(R.id.ll_attention));
        StandIn.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        StandIn.waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));

        View again = homePage("10000102").getView();
        StandIn.waitFor(() -> text(again, R.id.tv_anchor_nickname).equals("星辰"));
        assertEquals("0  粉丝", text(again, R.id.tv_fans_num));
        assertEquals("关注", text(again, R.id.tv_is_attention));
    }

    /**
     * 甜甜's 粉丝 lists her fans (me and lily), and a row opens that fan's page; lily's own, with no fan, shows its
     * no-data view. 关注 lists the anchors I follow; unfollowing one there takes it off on the server.
     */
    @Test
    public void followListShowsMyAnchorsAndUnfollows() throws Exception {
        get("/dynamic/videoshort/followUser?uid=10000101", "lily");
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        Fragment fans = open(personal(), R.id.tv_fans_count);
        ListView fanList = (ListView) fans.getView().findViewById(R.id.attention_list);
        StandIn.waitFor(() -> fanList.getCount() > fanList.getHeaderViewsCount() + fanList.getFooterViewsCount()); // the rows, beside 上拉加载更多
        View fan = StandIn.shownRow(fanList, 0);
        assertEquals("小鱼", text(fan, R.id.anthor_name));
        assertEquals("莉莉", text(StandIn.shownRow(fanList, 1), R.id.anthor_name));
        assertFalse(fans.getView().findViewById(R.id.no_data).isShown());
        StandIn.tap(StandIn.shownRow(fanList, 0).findViewById(R.id.ll_content));
        Intent fanPage = shadowOf(fans.getActivity()).getNextStartedActivity();
        assertEquals(UserPageFragment.class, fanPage.getSerializableExtra("CLASSFRAMENT"));
        assertEquals("10000001", fanPage.getStringExtra("uid"));
        Activity fanHome = Robolectric.buildActivity(TranslucentSubPageActivity.class, fanPage).setup().get();
        StandIn.waitFor(() -> ((TextView) fanHome.findViewById(R.id.tv_sex)).getText().toString().equals("男"));
        assertTrue(fanHome.findViewById(R.id.tv_sex).isShown());
        assertFalse(fanHome.findViewById(R.id.loading_layout).isShown()); // 资料: 小鱼's data, and no 加载中... beside it
        ZalvoTiaApplication.currentUser = StandIn.signIn("lily", "123456");
        View none = open(personal(), R.id.tv_fans_count).getView().findViewById(R.id.no_data);
        StandIn.waitFor(none::isShown);
        assertTrue(none.isShown());

        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        Fragment manage = open(personal(), R.id.tv_attention);
        assertTrue(manage instanceof FansAttentionFragment);
        assertEquals("主播", text(manage.getView().findViewById(R.id.rl_attention_anchor), R.id.tv_attention_anchor));
        int[] anchorTab = new int[2], userTab = new int[2], back = new int[2];
        manage.getView().findViewById(R.id.rl_attention_anchor).getLocationOnScreen(anchorTab);
        manage.getView().findViewById(R.id.rl_attention_user).getLocationOnScreen(userTab);
        manage.getView().findViewById(R.id.left_btn).getLocationOnScreen(back);
        assertTrue("the tabs side by side, under the title bar", anchorTab[1] == userTab[1] && back[1] < anchorTab[1]);
        ListView list = (ListView) manage.getView().findViewById(R.id.attention_list);
        StandIn.waitFor(() -> list.getAdapter().getCount() > 0);
        View row = StandIn.shownRow(list, 0);
        assertEquals("甜甜", text(row, R.id.anthor_name));
        assertEquals("已关注", text(row, R.id.subscribe_btn));

        StandIn.tap(row.findViewById(R.id.subscribe_btn));
        StandIn.waitFor(() -> text(list.getAdapter().getView(0, null, list), R.id.subscribe_btn).equals("关注"));
        assertEquals("关注", text(list.getAdapter().getView(0, null, list), R.id.subscribe_btn));

        Fragment again = open(personal(), R.id.tv_attention);
        ListView left = (ListView) again.getView().findViewById(R.id.attention_list);
        StandIn.waitFor(() -> left.getAdapter().getCount() > 0);
        assertEquals(1, ((HeaderViewListAdapter) left.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("星辰", text(left.getAdapter().getView(0, null, left), R.id.anthor_name));
    }

    /** 我的短视频 opens the page of my videos with the server's video of mine. */
    @Test
    public void myShortVideosListMyVideo() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        Fragment mine = open(personal(), R.id.layout_my_short_video);
        assertTrue(mine instanceof MyShortVideoFragment);
        RecyclerView list = (RecyclerView) mine.getView().findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the page starts its refresh 400 ms later
        StandIn.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** 道具 lists what I own (a bought car, my top cards, the bag's gifts) on cards as high as their words; a car ridden from 全部 shows ridden on 座驾; a top card used on a free period counts down, and its period shows taken; the stealth switch without a stealth card leads to the shop. */
    @Test
    public void propsShowMyBagAndStealthWithoutCardLeadsToShop() throws Exception {
        read("/shop/buyCar?gid=2000301&month=1&token=" + ZalvoTiaApplication.currentUser.getToken()); // 小跑车, first on 全部
        PersonalFragment personal = personal();
        Fragment props = open(personal, R.id.layout_my_props);
        assertTrue(props instanceof MyPropsFragment);
        ViewPager pages = (ViewPager) props.getView().findViewById(R.id.myprops_viewpager);
        StandIn.waitFor(() -> pages.getAdapter() != null);
        RecyclerView all = (RecyclerView) pages.getChildAt(0).findViewById(R.id.my_props_rv);
        assertEquals(3, all.getAdapter().getItemCount());
        View page = props.getView(), row = page.findViewById(R.id.ll_view), index = page.findViewById(R.id.iv_index);
        android.graphics.Rect bar = StandIn.onScreen(row), under = StandIn.onScreen(index);
        float dp = page.getResources().getDisplayMetrics().density;
        assertTrue("title bar above the tabs", StandIn.onScreen(page.findViewById(R.id.title)).bottom <= bar.top);
        int[] tabs = {R.id.myprop_tab_all, R.id.myprop_tab_car, R.id.myprop_tab_prerogative, R.id.myprop_tab_gift};
        for (int i = 0; i < 4; i++) { // side by side in ll_view, a quarter each, a finger high
            View tab = page.findViewById(tabs[i]);
            assertTrue(StandIn.within(tab, row) && StandIn.onScreen(tab).top == bar.top && tab.getHeight() >= 32 * dp);
            assertEquals(bar.left + bar.width() * i / 4f, StandIn.onScreen(tab).left, dp);
            assertEquals(bar.width() / 4f, tab.getWidth(), dp);
        }
        StandIn.assertReadable(page, tabs);
        assertTrue("iv_index under the row, seen apart from it", under.top >= bar.bottom && under.top - bar.bottom < 8 * dp
                && under.height() > 0 && StandIn.contrast(StandIn.fillBehind(index), StandIn.fillBehind(row)) >= 3);
        assertEquals(bar.width() / 4f, under.width(), dp);
        for (int i = 0; i < 2; i++) { // each card as high as its picture and words
            ViewGroup card = (ViewGroup) all.getChildAt(i);
            int content = card.getPaddingTop() + card.getPaddingBottom();
            for (int j = 0; j < card.getChildCount(); j++) {
                content += card.getChildAt(j).getVisibility() == View.GONE ? 0 : card.getChildAt(j).getHeight();
            }
            assertTrue(card.getHeight() + " px card for " + content + " px of content", card.getHeight() <= content);
        }
        assertEquals("小跑车", text(all.getChildAt(0), R.id.tv_carname));
        StandIn.tap(all.getChildAt(0).findViewById(R.id.usetop_btn));
        StandIn.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        StandIn.waitFor(() -> "驾驶中".equals(text(all.getChildAt(0), R.id.tv_using)));
        assertEquals("驾驶中", text(all.getChildAt(0), R.id.tv_using));
        assertTrue(read("/user/myStock?token=" + ZalvoTiaApplication.currentUser.getToken()).contains("\"isactive\":1"));
        // 置顶卡 x2: its dialog offers today's first free period; without a room number 确定 shows the hint, with one it uses a card
        assertEquals("x2", text(all.getChildAt(1), R.id.tv_prop_num));
        StandIn.tap(all.getChildAt(1).findViewById(R.id.usetop_btn));
        Dialog use = ShadowDialog.getLatestDialog();
        assertTrue("the top card's dialog is open", use.isShowing());
        TextView period = (TextView) use.findViewById(R.id.tv_period);
        StandIn.waitFor(() -> period.getText().toString().matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d"));
        String used = period.getText().toString();
        TextView sure = (TextView) use.findViewById(R.id.tv_sure);
        assertTrue("确定's white words on its pink", StandIn.contrast(sure.getCurrentTextColor(), StandIn.fillBehind(sure)) >= 3);
        StandIn.tap(sure);
        assertEquals("请输入房间号", text(use.getWindow().getDecorView(), R.id.tv_tips));
        ((TextView) use.findViewById(R.id.et_rid)).setText("20001");
        StandIn.tap(use.findViewById(R.id.tv_sure));
        StandIn.waitFor(() -> "x1".equals(text(all.getChildAt(1), R.id.tv_prop_num)));
        assertEquals("x1", text(all.getChildAt(1), R.id.tv_prop_num));
        assertFalse(use.isShowing());
        StandIn.tap(all.getChildAt(1).findViewById(R.id.usetop_btn)); // opened again: the used period is grey in the list
        Dialog again = ShadowDialog.getLatestDialog();
        TextView next = (TextView) again.findViewById(R.id.tv_period);
        StandIn.waitFor(() -> !"选择时段".equals(next.getText().toString()));
        StandIn.tap(next);
        ListView periods = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int at = 0;
        while (!used.equals(periods.getAdapter().getItem(at))) {
            at++;
        }
        TextView taken = (TextView) StandIn.shownRow(periods, at).findViewById(R.id.tv_name);
        assertEquals(page.getResources().getColor(R.color.period_taken_grey), taken.getCurrentTextColor());
        Bitmap fill = ((android.graphics.drawable.BitmapDrawable) periods.getBackground()).getBitmap();
        StandIn.assertReadsOn(taken, fill.getPixel(fill.getWidth() / 2, fill.getHeight() / 2)); // grey, apart from the free ones' black, and read on the list's fill
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        again.dismiss();
        View car = page.findViewById(R.id.myprop_tab_car);
        StandIn.tap(car);
        StandIn.frames(page.getRootView(), new android.graphics.Canvas(Bitmap.createBitmap(page.getRootView().getWidth(),
                page.getRootView().getHeight(), Bitmap.Config.ARGB_8888)), 30);
        android.view.animation.Transformation slid = new android.view.animation.Transformation();
        index.getAnimation().getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), slid);
        float[] m = new float[9];
        slid.getMatrix().getValues(m);
        assertEquals("the indicator under 座驾", StandIn.onScreen(car).left, under.left + m[android.graphics.Matrix.MTRANS_X], dp);
        assertEquals(1, pages.getCurrentItem());
        View ridden = ((RecyclerView) pages.getChildAt(1).findViewById(R.id.my_props_rv)).getChildAt(0); // 座驾 shows it ridden
        assertTrue("小跑车".equals(text(ridden, R.id.tv_carname)) && "驾驶中".equals(text(ridden, R.id.tv_using))
                && ridden.findViewById(R.id.tv_using).isShown());

        StandIn.tap(personal.getView().findViewById(R.id.layout_my_stealth));
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        StandIn.tap(tip.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shop = shadowOf(personal.getActivity()).getNextStartedActivity();
        assertEquals(ShopFragment.class, shop.getSerializableExtra("CLASSFRAMENT"));
        assertEquals(3, shop.getIntExtra("toPage", 0));
    }

    /** 道具's 续费 on my car, after a look at the yearly price in an earlier sheet, renews it for the three months shown and priced: the server then keeps it 90 days longer. */
    @Test
    public void propsWithMyCarRenewItForTheMonthsShown() throws Exception {
        Fragment props = open(personal(), R.id.layout_my_props); // 小跑车 (2000 a month) was bought in the test before
        ViewPager pages = (ViewPager) props.getView().findViewById(R.id.myprops_viewpager);
        StandIn.waitFor(() -> pages.getAdapter() != null);
        RecyclerView all = (RecyclerView) pages.getChildAt(0).findViewById(R.id.my_props_rv);
        assertEquals("小跑车", text(all.getChildAt(0), R.id.tv_carname));
        int days = myCarsDaysLeft();
        StandIn.tap(all.getChildAt(0).findViewById(R.id.tv_buy_car));
        Dialog first = ShadowDialog.getLatestDialog();
        StandIn.tap(first.findViewById(R.id.shop_super_buyyear));
        first.dismiss();
        StandIn.tap(all.getChildAt(0).findViewById(R.id.tv_buy_car));
        Dialog sheet = ShadowDialog.getLatestDialog();
        StandIn.tap(sheet.findViewById(R.id.tv_add));
        StandIn.tap(sheet.findViewById(R.id.tv_add));
        assertEquals("3", text(sheet.getWindow().getDecorView(), R.id.shop_super_buytime));
        assertEquals("6000", text(sheet.getWindow().getDecorView(), R.id.shop_super_buyprice));
        StandIn.tap(sheet.findViewById(R.id.shop_super_buy));
        StandIn.waitFor(() -> "购买成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("购买成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(days + 90, myCarsDaysLeft());
    }

    private static int myCarsDaysLeft() throws Exception {
        String stock = read("/user/myStock?token=" + ZalvoTiaApplication.currentUser.getToken());
        return new com.google.gson.JsonParser().parse(stock).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("carlist").get(0)
                .getAsJsonObject().get("deadLine").getAsInt();
    }

    /** A stealth card bought in the shop shows in 道具 with its days left, its words reading on its card; 我的's switch turns stealth off, and on again once confirmed; the server keeps each. */
    @Test
    public void stealthCardFromTheShopSwitchesOffAndOn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", ShopFragment.class);
        intent.putExtra("toPage", 3);
        SubPageActivity shop = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        StandIn.tap(shop.findViewById(R.id.invisibility_card_buy));
        for (Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing() && d.findViewById(R.id.shop_super_buy) != null) {
                StandIn.tap(d.findViewById(R.id.shop_super_buy));
            }
        }
        StandIn.waitFor(() -> "购买成功!".equals(ShadowToast.getTextOfLatestToast()));

        PersonalFragment personal = personal();
        Fragment props = open(personal, R.id.layout_my_props);
        ViewPager pages = (ViewPager) props.getView().findViewById(R.id.myprops_viewpager);
        StandIn.waitFor(() -> pages.getAdapter() != null);
        RecyclerView all = (RecyclerView) pages.getChildAt(0).findViewById(R.id.my_props_rv);
        RecyclerView.ViewHolder card = all.getAdapter().createViewHolder(all, all.getAdapter().getItemViewType(0));
        all.getAdapter().bindViewHolder(card, 2); // after 小跑车, bought in the first 道具 test, and the top card
        assertEquals("隐身卡", text(card.itemView, R.id.tv_carname));
        assertEquals("有效期:30天", text(card.itemView, R.id.tv_validity));
        android.graphics.Bitmap fill = ((android.graphics.drawable.BitmapDrawable) card.itemView.getBackground().getCurrent()).getBitmap();
        for (int id : new int[] {R.id.tv_validity, R.id.tv_carname, R.id.tv_buy_car, R.id.usetop_btn}) { // its words read on the card
            StandIn.assertReadsOn((TextView) card.itemView.findViewById(id), fill.getPixel(fill.getWidth() / 2, fill.getHeight() / 2));
        }

        View stealth = personal.getView().findViewById(R.id.layout_my_stealth);
        MyToggleButton on = (MyToggleButton) stealth.findViewById(R.id.mytogglebutton);
        assertTrue(on.getStatus());
        StandIn.tap(stealth);
        StandIn.waitFor(() -> "进入在线状态".equals(ShadowToast.getTextOfLatestToast()));
        // the tab reads the user back from the server after each switch
        StandIn.waitFor(() -> ZalvoTiaApplication.currentUser.getStealthState() == 2);
        assertEquals(2, ZalvoTiaApplication.currentUser.getStealthState());
        assertFalse(on.getStatus());

        StandIn.tap(stealth);
        StandIn.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        StandIn.waitFor(() -> "进入隐身状态".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.waitFor(() -> ZalvoTiaApplication.currentUser.getStealthState() == 1);
        assertEquals(1, ZalvoTiaApplication.currentUser.getStealthState());
        assertTrue(on.getStatus());
    }

    /** 守护团 for a user shows the rooms I manage and my guards; with none, it offers to open a guard. */
    @Test
    public void guardPageShowsAUsersTabsAndOffersAGuard() throws Exception {
        Fragment guard = open(personal(), R.id.layout_guard);
        assertTrue(guard instanceof GuardFragment);
        View page = guard.getView();
        assertEquals("我管理的直播间", text(page, R.id.tv_my_guard));
        assertEquals("我的守护", text(page, R.id.tv_guard_me));
        ViewPager pager = (ViewPager) page.findViewById(R.id.content_viewpager);
        Fragment mine = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        StandIn.waitFor(() -> mine.getView() != null && mine.getView().findViewById(R.id.bt_recharge).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.no_data).getVisibility());
        assertFalse(mine.getView().findViewById(R.id.loading_layout).isShown()); // loaded: no 加载中...
    }

    /** Once an anchor has made me her room's manager and I have bought her a guard, 守护团 lists her room and my guard, whose entry effect switched off stays off when the page is opened again. */
    @Test
    public void roomsIManageAndGuardsIBoughtShowOnTheGuardPage() throws Exception {
        assertTrue(get("/userright/setRoomManager?rid=20001&dstuid=10000001&type=1", "tiantian").contains("\"code\":200"));
        assertTrue(get("/shop/buyGuard?gid=90003&month=1&anchor_uid=10000101", "demo").contains("\"code\":200"));
        Fragment guard = open(personal(), R.id.layout_guard);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) guard.getView().findViewById(R.id.content_viewpager)).getAdapter();
        for (int tab = 0; tab < 2; tab++) {
            Fragment page = tabs.getItem(tab);
            StandIn.waitFor(() -> page.getView() != null && ((ListView) page.getView().findViewById(R.id.guard_me_list)).getCount() > 0);
            ListView list = (ListView) page.getView().findViewById(R.id.guard_me_list);
            assertEquals(tab == 0 ? "甜甜" : "守护: 甜甜", text(list.getAdapter().getView(0, null, list), R.id.anchor_name));
            assertFalse(page.getView().findViewById(R.id.loading_layout).isShown()); // no 加载中... and no empty state by the rows
            assertFalse(page.getView().findViewById(R.id.no_data_text_noble).isShown());
        }
        StandIn.tap(guard.getView().findViewById(R.id.rl_guard_me)); // 我的守护
        StandIn.frames(guard.getView().getRootView(), new android.graphics.Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)), 30);
        MyToggleButton effect = (MyToggleButton) StandIn.shownRow((ListView) tabs.getItem(1).getView().findViewById(R.id.guard_me_list), 0)
                .findViewById(R.id.gurad_btn);
        assertTrue(effect.getStatus());
        StandIn.tap(effect);
        StandIn.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        StandIn.waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        Fragment again = ((FragmentPagerAdapter) ((ViewPager) open(personal(), R.id.layout_guard).getView()
                .findViewById(R.id.content_viewpager)).getAdapter()).getItem(1);
        StandIn.waitFor(() -> again.getView() != null && ((ListView) again.getView().findViewById(R.id.guard_me_list)).getCount() > 0);
        View row = StandIn.shownRow((ListView) again.getView().findViewById(R.id.guard_me_list), 0);
        assertFalse(((MyToggleButton) row.findViewById(R.id.gurad_btn)).getStatus());
    }

    /** The anchor's 守护团 lists who guards her and her managers (after the test above); removing a manager takes him off on the server. */
    @Test
    public void theAnchorSeesHerGuardAndRemovesHerManager() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("tiantian", "123456");
        Fragment guard = open(personal(), R.id.layout_guard);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) guard.getView().findViewById(R.id.content_viewpager)).getAdapter();
        ListView[] lists = new ListView[2];
        for (int tab = 0; tab < 2; tab++) {
            Fragment page = tabs.getItem(tab);
            StandIn.waitFor(() -> page.getView() != null && ((ListView) page.getView().findViewById(R.id.guard_me_list)).getCount() > 0);
            lists[tab] = (ListView) page.getView().findViewById(R.id.guard_me_list);
            assertFalse(page.getView().findViewById(R.id.loading_layout).isShown());
            assertFalse(page.getView().findViewById(R.id.no_data_text_noble).isShown());
        }
        assertEquals("小鱼", text(lists[1].getAdapter().getView(0, null, lists[1]), R.id.tv_name));
        View manager = StandIn.shownRow(lists[0], 0);
        assertEquals("小鱼", text(manager, R.id.manager_name));

        StandIn.tap(manager.findViewById(R.id.ll_cancel_btn));
        StandIn.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        StandIn.waitFor(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(get("/ucenter/usermanager/myManager?page=1", "tiantian").contains("\"list\":[]"));
    }

    /** Calls the stand-in as the given user (signed in through its login path). */
    private static String get(String pathAndQuery, String account) throws Exception {
        String login = read("/oAuth/regLogin/login?accountname=" + account + "&password=123456");
        return read(pathAndQuery + "&token=" + login.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1"));
    }

    private static String read(String pathAndQuery) throws Exception {
        try (java.io.InputStream in = new java.net.URL(server.address() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** 真爱主播 lists the anchors I love; 设为代言 makes one my represented anchor on the server. */
    @Test
    public void trueLoveListsMyAnchorsAndSetsTheRepresented() throws Exception {
        Fragment love = open(personal(), R.id.layout_truelove_anchor);
        assertTrue(love instanceof TrueLoveFragment);
        ListView list = (ListView) love.getView().findViewById(R.id.subscribe_list);
        StandIn.waitFor(() -> list.getAdapter() != null);
        View row = StandIn.shownRow(list, 0);
        assertEquals("甜甜", text(row, R.id.true_love_achor_name));
        org.junit.Assert.assertSame(row.findViewById(R.id.root_item), row.findViewById(R.id.true_love_achor_name).getParent()); // the row a finger taps shows her
        assertEquals(View.VISIBLE, row.findViewById(R.id.set_represent_btn).getVisibility());

        StandIn.tap(row.findViewById(R.id.set_represent_btn));
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list reloads 500 ms later
        StandIn.waitFor(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.cancel_represent_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.set_represent_btn).getVisibility());
    }
}
