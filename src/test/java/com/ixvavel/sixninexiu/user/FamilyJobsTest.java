package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.FamilyActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.FamilyHallAdapter;
import com.ixvavel.sixninexiu.adapter.FamilyMemberAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.FamilyCreateFragment;
import com.ixvavel.sixninexiu.fragment.FamilyDetailFragment;
import com.ixvavel.sixninexiu.fragment.FamilyHallFragment;
import com.ixvavel.sixninexiu.fragment.FamilyManagerAuditFragment;
import com.ixvavel.sixninexiu.fragment.FamilyManagerEditFragment;
import com.ixvavel.sixninexiu.fragment.FamilyManagerFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StubServer;

/**
 * Family jobs against the stand-in: 星光家族 (fid 601) is led by 甜甜 (tiantian), 阿杰 (ajie) is a member, and
 * lily has applied to join it; 新月家族 (fid 602) is led by 海浪; demo (小鱼) and 星辰 (xingchen) are in no family.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @After
    public void logout() {
        ZalvoTiaApplication.currentUser = null;
    }

    private static void signIn(String account) throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn(account, "123456");
    }

    /** The family hall (tab 发现 → 家族) once the families and my own family have come. */
    private static FamilyHallFragment hall() throws Exception {
        FamilyActivity activity = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        FamilyHallFragment hall = (FamilyHallFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = (ListView) hall.getView().findViewById(R.id.listview);
        StandIn.waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
        return hall;
    }

    /** Opens the sub page a tap started from the given activity. */
    private static Fragment next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        return page.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    /** Taps the hall's row of 星光家族 and returns its detail page once loaded. */
    private static FamilyDetailFragment detail() throws Exception {
        FamilyHallFragment hall = hall();
        ListView list = (ListView) hall.getView().findViewById(R.id.listview);
        View row = StandIn.shownRow(list, list.getHeaderViewsCount());
        assertEquals("星光家族", text(row, R.id.family_age));
        StandIn.tap(row.findViewById(R.id.item));
        FamilyDetailFragment detail = (FamilyDetailFragment) next(hall.getActivity());
        StandIn.waitFor(() -> text(detail.getView(), R.id.family_leader_name).equals("甜甜"));
        return detail;
    }

    /** Taps the hall's title 创建, as a user can only while it shows. */
    private static void tapCreate(FamilyHallFragment hall) throws Exception {
        StandIn.tap(hall.getView().findViewById(R.id.right_tv));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void confirmDialog() throws Exception {
        StandIn.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** A family's page, loaded, shows no 加载中...; its members page lists its members under the titles of their ranks. */
    @Test
    public void membersPageListsMembersUnderTheirTitles() throws Exception {
        signIn("xingchen");
        FamilyDetailFragment detail = detail();
        assertFalse(detail.getView().findViewById(R.id.loading_layout).isShown());
        StandIn.tap(detail.getView().findViewById(R.id.family_member_rl));
        StickyListHeadersListView list = (StickyListHeadersListView) next(detail.getActivity()).getView().findViewById(R.id.lv_content);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        FamilyMemberAdapter members = (FamilyMemberAdapter) list.getAdapter();
        assertEquals("甜甜", text(members.getView(0, null, list.getWrappedList()), R.id.family_member_item_name));
        assertFalse(text(members.getHeaderView(0, null, list.getWrappedList()), R.id.family_member_groupname).isEmpty()); // the leader's title
    }

    /** A hall row first made for an empty place in the family list shows the family it is later reused for. */
    @Test
    public void hallRowMadeForAnEmptyPlaceShowsTheFamilyItIsReusedFor() throws Exception {
        ListView list = (ListView) hall().getView().findViewById(R.id.listview);
        FamilyHallAdapter families = (FamilyHallAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        families.getFamilies().add(0, null); // the server's list may hold an empty place
        View row = families.getView(0, null, list);
        assertEquals("星光家族", text(families.getView(1, row, list), R.id.family_age));
    }

    /** A family's page, left for another page where the user logs out, loads again on return. */
    @Test
    public void familyPageReloadsAfterTheUserLoggedOutElsewhere() throws Exception {
        signIn("xingchen");
        FamilyHallFragment hall = hall();
        ListView list = (ListView) hall.getView().findViewById(R.id.listview);
        StandIn.tap(StandIn.shownRow(list, list.getHeaderViewsCount()).findViewById(R.id.item));
        org.robolectric.android.controller.ActivityController<SubPageActivity> page =
                Robolectric.buildActivity(SubPageActivity.class, shadowOf(hall.getActivity()).getNextStartedActivity()).setup();
        FamilyDetailFragment detail = (FamilyDetailFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.main);
        StandIn.waitFor(() -> text(detail.getView(), R.id.family_leader_name).equals("甜甜"));
        page.pause().stop();
        ZalvoTiaApplication.currentUser = null; // logged out on another page
        page.restart().resume();
        StandIn.settle();
        assertEquals("星光家族", text(detail.getView(), R.id.family_name_tv));
        assertEquals("甜甜", text(detail.getView(), R.id.family_leader_name));
    }

    /** The family search finds a family by the name typed, and the family's honours page gives its places. */
    @Test
    public void searchFindsAFamilyByNameAndItsHonoursShowItsPlace() throws Exception {
        FamilyHallFragment hall = hall();
        StandIn.tap(hall.getView().findViewById(R.id.family_search_fl));
        Fragment search = next(hall.getActivity());
        ((EditText) search.getView().findViewById(R.id.family_search_input)).setText("星光");
        StandIn.tap(search.getView().findViewById(R.id.family_search_btn));
        ListView found = (ListView) search.getView().findViewById(R.id.listview);
        StandIn.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount());
        View row = found.getAdapter().getView(found.getHeaderViewsCount(), null, found);
        assertEquals("星光家族", text(row, R.id.family_age));

        FamilyDetailFragment detail = detail();
        StandIn.tap(detail.getView().findViewById(R.id.family_richer));
        Fragment honours = next(detail.getActivity());
        StandIn.waitFor(() -> text(honours.getView(), R.id.tv_consume).startsWith("第"));
        assertEquals("第1名", text(honours.getView(), R.id.tv_consume));
    }

    /** A family's leader is told she has one; a user in no family creates one step by step (checks, name and badge (an empty name refused), notice, poster) and then has it. */
    @Test
    public void userCreatesAFamily() throws Exception {
        signIn("tiantian");
        FamilyHallFragment leader = hall();
        TextView createBtn = (TextView) leader.getView().findViewById(R.id.right_tv);
        double readable = StandIn.contrast(createBtn.getCurrentTextColor(), ((android.graphics.drawable.ColorDrawable) createBtn.getBackground()).getColor());
        assertTrue("创建 on its fill: contrast " + readable, readable >= 4);
        tapCreate(leader);
        assertEquals("您已经有家族了,请先退出家族!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(leader.getActivity()).getNextStartedActivity());

        signIn("demo");
        FamilyHallFragment hall = hall();
        tapCreate(hall);
        FamilyCreateFragment create = (FamilyCreateFragment) next(hall.getActivity());
        View page = create.getView();
        TextView sure = (TextView) page.findViewById(R.id.family_surebtn);

        StandIn.tap(sure);
        StandIn.waitFor(() -> page.findViewById(R.id.family_createname).getVisibility() == View.VISIBLE);
        StandIn.tap(sure);
        StandIn.waitFor(() -> "参数不能为空: name".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("参数不能为空: name", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.family_username_et)).setText("新星家族");
        ((EditText) page.findViewById(R.id.family_badgename_et)).setText("新星");
        StandIn.tap(sure);
        StandIn.waitFor(() -> page.findViewById(R.id.family_introduce_ll).getVisibility() == View.VISIBLE);
        ((EditText) page.findViewById(R.id.family_editor_et)).setText("欢迎新朋友");
        StandIn.tap(sure);
        StandIn.waitFor(() -> sure.getText().toString().equals("上传海报"));

        StandIn.tap(page.findViewById(R.id.right_tv));
        assertEquals("您还没有上传家族海报", ShadowToast.getTextOfLatestToast());

        // the poster: picked from the gallery, cropped, uploaded
        StandIn.tap(sure);
        ListView sources = (ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.shop_pop_listview);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StandIn.tap(StandIn.shownRow(sources, 1));
        Activity host = create.getActivity();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)));
        StandIn.waitFor(() -> ((ImageView) page.findViewById(R.id.family_default_poster_iv)).getDrawable() != null);

        StandIn.tap(page.findViewById(R.id.right_tv));
        StandIn.waitFor(() -> sure.getText().toString().equals("完成"));
        assertEquals("完成", sure.getText().toString());

        View myFamily = hall().getView().findViewById(R.id.family_my_ll);
        assertEquals(View.VISIBLE, myFamily.getVisibility());
    }

    /**
     * From a family's page a user applies to join, is told so when applying again (from a page opened before),
     * and can take the application back; a member of another family (甜甜, who leads 星光家族; the test of a leader kicking a member may have
     * kicked 阿杰 out) applying to 新月家族, found by the family search (the hall offers a member no application),
     * is told she is one.
     */
    @Test
    public void userAppliesToJoinAndCancels() throws Exception {
        signIn("xingchen");
        TextView older = (TextView) detail().getView().findViewById(R.id.right_tv);
        FamilyDetailFragment detail = detail();
        TextView action = (TextView) detail.getView().findViewById(R.id.right_tv);
        assertEquals("申请加入", action.getText().toString());

        StandIn.tap(action);
        confirmDialog();
        StandIn.waitFor(() -> action.getText().toString().equals("取消申请"));
        assertEquals("取消申请", action.getText().toString());

        assertEquals("申请加入", older.getText().toString());
        StandIn.tap(older);
        confirmDialog();
        StandIn.waitFor(() -> "已经申请过该家族".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经申请过该家族", ShadowToast.getTextOfLatestToast());

        StandIn.tap(action);
        confirmDialog();
        StandIn.waitFor(() -> action.getText().toString().equals("申请加入"));
        assertEquals("取消申请成功", ShadowToast.getTextOfLatestToast());

        signIn("tiantian");
        FamilyHallFragment hall = hall();
        StandIn.tap(hall.getView().findViewById(R.id.family_search_fl));
        Fragment search = next(hall.getActivity());
        ((EditText) search.getView().findViewById(R.id.family_search_input)).setText("新月");
        StandIn.tap(search.getView().findViewById(R.id.family_search_btn));
        ListView found = (ListView) search.getView().findViewById(R.id.listview);
        StandIn.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount());
        View row = StandIn.shownRow(found, found.getHeaderViewsCount());
        assertEquals("新月家族", text(row, R.id.family_age));
        StandIn.tap(row.findViewById(R.id.item));
        FamilyDetailFragment other = (FamilyDetailFragment) next(search.getActivity());
        StandIn.waitFor(() -> text(other.getView(), R.id.family_leader_name).equals("海浪"));
        TextView apply = (TextView) other.getView().findViewById(R.id.right_tv);
        assertEquals("申请加入", apply.getText().toString());
        StandIn.tap(apply);
        confirmDialog();
        StandIn.waitFor(() -> "你已经是家族成员,不能申请家族".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("你已经是家族成员,不能申请家族", ShadowToast.getTextOfLatestToast());
    }

    /** The leader sees lily's application under 审批 and accepts it with the title 骨干 picked (the dialog's words read on its fill); lily is then in the family with it. */
    @Test
    public void leaderAcceptsAnApplication() throws Exception {
        signIn("tiantian");
        FamilyDetailFragment detail = detail();
        TextView action = (TextView) detail.getView().findViewById(R.id.right_tv);
        assertEquals("管理", action.getText().toString());
        StandIn.tap(action);
        FamilyManagerFragment manager = (FamilyManagerFragment) next(detail.getActivity());

        StandIn.tap(manager.getView().findViewById(R.id.audit));
        FamilyManagerAuditFragment audit = (FamilyManagerAuditFragment) next(manager.getActivity());
        ListView list = (ListView) audit.getView().findViewById(R.id.listview);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter applies = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        View row = StandIn.shownRow(list, list.getHeaderViewsCount());
        assertEquals("莉莉", text(row, R.id.tv_nickname));

        Thread.sleep(850); // the rows drop a tap within 800 ms of the previous one
        StandIn.tap(row.findViewById(R.id.tv_accept));
        View titles = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandIn.assertReadable(titles, R.id.family_manager_tv, R.id.txt_standard_dialog_confirm, R.id.txt_standard_dialog_cancel);
        View backbone = StandIn.shownRow((ListView) titles.findViewById(R.id.family_manager_listView), 4);
        assertEquals("骨干", text(backbone, R.id.setGrade));
        StandIn.tap(backbone);
        StandIn.tap(titles.findViewById(R.id.txt_standard_dialog_confirm));
        StandIn.waitFor(() -> applies.getCount() == 0);
        assertEquals("级别设置成功", ShadowToast.getTextOfLatestToast());

        assertTrue(read("/family/family/getFamilyMember?fid=601&content=" + java.net.URLEncoder.encode("莉莉", "UTF-8"))
                .contains("\"mtype\":\"2\"")); // 骨干, the second of the family's titles
        signIn("lily");
        assertEquals(View.VISIBLE, hall().getView().findViewById(R.id.family_my_ll).getVisibility());
    }

    private static String read(String pathAndQuery) throws Exception {
        try (java.io.InputStream in = new java.net.URL(server.address() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The leader kicks a member out, and gives the family another set of titles, which the members page then shows; the dialogs' words read on their fills. */
    @Test
    public void leaderKicksAMemberAndSetsTitles() throws Exception {
        signIn("tiantian");
        FamilyDetailFragment detail = detail();
        StandIn.tap(detail.getView().findViewById(R.id.right_tv));
        FamilyManagerFragment manager = (FamilyManagerFragment) next(detail.getActivity());

        StandIn.tap(manager.getView().findViewById(R.id.manager));
        Fragment members = next(manager.getActivity());
        StickyListHeadersListView list = (StickyListHeadersListView) members.getView().findViewById(R.id.lv_content);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals("阿杰", text(list.getAdapter().getView(1, null, list.getWrappedList()), R.id.family_member_item_name));
        int before = list.getAdapter().getCount();
        StandIn.tap(StandIn.shownRow(list.getWrappedList(), 1));
        StandIn.assertReadable(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.family_manager_tv, R.id.family_manager_leave, R.id.txt_standard_dialog_confirm, R.id.txt_standard_dialog_cancel);
        StandIn.tap(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.family_manager_leave));
        confirmDialog();
        StandIn.waitFor(() -> list.getAdapter().getCount() == before - 1);
        assertEquals(before - 1, list.getAdapter().getCount());

        StandIn.tap(manager.getView().findViewById(R.id.member_title));
        StandIn.waitFor(() -> shadowOf(manager.getActivity()).peekNextStartedActivity() != null); // once the titles have come
        Fragment titles = next(manager.getActivity());
        StandIn.tap(titles.getView().findViewById(R.id.iv_zidingyi)); // the custom titles' dialog, left with 取消
        View custom = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandIn.assertReadable(custom, R.id.et_lv1, R.id.et_lv6, R.id.bt_confirm, R.id.bt_cancel);
        StandIn.tap(custom.findViewById(R.id.bt_cancel));
        StandIn.tap(titles.getView().findViewById(R.id.rl_settile2));
        confirmDialog();
        StandIn.waitFor(() -> "设置头衔成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置头衔成功!", ShadowToast.getTextOfLatestToast());

        detail = detail();
        StandIn.tap(detail.getView().findViewById(R.id.family_member_rl));
        StickyListHeadersListView shown = (StickyListHeadersListView) next(detail.getActivity()).getView().findViewById(R.id.lv_content);
        StandIn.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0);
        assertEquals("帮主", text(((FamilyMemberAdapter) shown.getAdapter()).getHeaderView(0, null, shown.getWrappedList()), R.id.family_member_groupname));
        assertEquals(before - 1, shown.getAdapter().getCount()); // the kick was kept
    }

    /** The leader's member search keeps what it found when Enter is pressed again at once. */
    @Test
    public void leaderMemberSearchKeepsItsResultsOnAQuickSecondEnter() throws Exception {
        signIn("tiantian");
        FamilyDetailFragment detail = detail();
        StandIn.tap(detail.getView().findViewById(R.id.right_tv));
        FamilyManagerFragment manager = (FamilyManagerFragment) next(detail.getActivity());
        StandIn.tap(manager.getView().findViewById(R.id.manager));
        Fragment members = next(manager.getActivity());
        StandIn.tap(members.getView().findViewById(R.id.family_search));
        Fragment search = next(members.getActivity());
        EditText input = (EditText) search.getView().findViewById(R.id.family_search_input);
        input.setText("甜甜");
        Thread.sleep(650); // past the app's guard against a second tap within 600 ms
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        StickyListHeadersListView found = (StickyListHeadersListView) search.getView().findViewById(R.id.lv_content);
        StandIn.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        StandIn.settle();
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("甜甜", text(found.getAdapter().getView(0, null, found.getWrappedList()), R.id.family_member_item_name));
    }

    /** The leader asks to dissolve the family; asking again is refused while the request waits. */
    @Test
    public void leaderAsksToDissolveTheFamily() throws Exception {
        signIn("tiantian");
        FamilyDetailFragment detail = detail();
        StandIn.tap(detail.getView().findViewById(R.id.right_tv));
        FamilyManagerFragment manager = (FamilyManagerFragment) next(detail.getActivity());
        StandIn.tap(manager.getView().findViewById(R.id.dissolve));
        confirmDialog();
        StandIn.waitFor(() -> "解散家族申请成功，请等待审批".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("解散家族申请成功，请等待审批", ShadowToast.getTextOfLatestToast());

        StandIn.tap(manager.getView().findViewById(R.id.dissolve));
        confirmDialog();
        StandIn.waitFor(() -> "已提交过申请，请等待审批!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已提交过申请，请等待审批!", ShadowToast.getTextOfLatestToast());
    }

    /** The leader publishes a new notice (an empty one is refused; its page shows no poster box), which the family's page then shows. */
    @Test
    public void leaderPublishesANotice() throws Exception {
        signIn("tiantian");
        FamilyDetailFragment detail = detail();
        StandIn.tap(detail.getView().findViewById(R.id.right_tv));
        FamilyManagerFragment manager = (FamilyManagerFragment) next(detail.getActivity());

        StandIn.tap(manager.getView().findViewById(R.id.notice));
        FamilyManagerEditFragment edit = (FamilyManagerEditFragment) next(manager.getActivity());
        assertFalse(edit.getView().findViewById(R.id.family_default_poster_iv).isShown()); // the poster's box and 上传海报 are the poster page's
        assertFalse(edit.getView().findViewById(R.id.family_surebtn).isShown());
        StandIn.tap(edit.getView().findViewById(R.id.right_tv));
        StandIn.waitFor(() -> "内容不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.getView().findViewById(R.id.family_editor_et)).setText("周六晚八点家族活动");
        StandIn.tap(edit.getView().findViewById(R.id.right_tv));
        StandIn.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        assertEquals("周六晚八点家族活动", text(detail().getView(), R.id.family_detail_notice_content));
    }
}
