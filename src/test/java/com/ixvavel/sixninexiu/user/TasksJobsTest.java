/*
 * Drives the sign page, the task centre and the daily-task list end to end against a StubServer
 * that StandIn starts once for the class. The demo account is signed in before each test and
 * currentUser is cleared after it. personal() and dailyTasks() build the two entry screens and
 * poll until server data has filled them. The tests then tap views with StandIn.tap, poll with
 * StandIn.waitFor, and check both what is shown and what reached currentUser. The PK test runs
 * across the task list, LiveHallFragment and MBLiveRoomActivity, then reopens the list to find its
 * task's button in the claim state.
 */
package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.FullScreenSubPageActivity;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.ChannelTypePageFragment;
import com.ixvavel.sixninexiu.fragment.LiveHallFragment;
import com.ixvavel.sixninexiu.fragment.PersonalFragment;
import com.ixvavel.sixninexiu.fragment.pk.PkDailyTaskFragment;
import com.ixvavel.sixninexiu.live.LiveRoomTest;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.StubServer;

/** Sign-in and task jobs against the stand-in server, signed in as demo (小鱼). */
@RunWith(RobolectricTestRunner.class)
public class TasksJobsTest {

    /**
     * One instance serves every test in the class; startServer creates it and stopServer shuts it
     * down.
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

    @Before
    public void signIn() throws Exception {
        // Every test starts with the user StandIn.signIn returns; personal() then waits for that
        // user's name to show.
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
    }

    @After
    public void logout() {
        // The field is static, so clearing it keeps the signed-in user from leaking into whatever
        // test runs next.
        ZalvoTiaApplication.currentUser = null;
    }

    /** The 我的 tab once the server's user info has come. */
    private static PersonalFragment personal() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalFragment personal = new PersonalFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line; a plain commit would leave it null until the looper ran.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, personal).commitNow();
        TextView name = (TextView) personal.getView().findViewById(R.id.textView_personal_userName);
        // The user name turning into the server's value marks the user-info reply as applied, so
        // callers get a fully filled page.
        StandIn.waitFor(() -> "小鱼".equals(name.getText().toString()));
        return personal;
    }

    /** 我的 → 签到 loads the week from the server; signing in today is kept by the server. */
    @Test
    public void signInTodayFromTheSignPage() throws Exception {
        PersonalFragment personal = personal();
        StandIn.tap(personal.getView().findViewById(R.id.rl_sign));
        // The start may come after an async step, so the test polls peekNextStartedActivity, which
        // leaves the intent queued, and only then takes it with getNextStartedActivity.
        StandIn.waitFor(() -> shadowOf(personal.getActivity()).peekNextStartedActivity() != null);
        Intent open = shadowOf(personal.getActivity()).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), open.getComponent().getClassName());

        // Robolectric only records the start, so the captured intent is replayed into a real
        // SignActivity build.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, open).setup().get();
        RecyclerView days = (RecyclerView) sign.findViewById(R.id.rcl_sign_content);
        // Seven rows, one per weekday, show once the week has loaded.
        StandIn.waitFor(() -> days.getChildCount() == 7);
        for (int i = 0; i < 7; i++) { // the see-through page draws its own card under the days' words
            StandIn.assertReadable(days.getChildAt(i), R.id.tv_day_label, R.id.tv_day_award, R.id.tv_day_award_value);
        }
        // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, so subtracting one
        // gives the row index; on a Wednesday, 3 - 1 = 2.
        View todayCell = days.getChildAt(LocalDate.now().getDayOfWeek().getValue() - 1); // picked: its own fill
        assertTrue(todayCell.findViewById(R.id.v_select_bg).isShown());
        // The selected background must be a ColorDrawable; its colour is the fill that each of
        // today's three texts is checked against.
        int picked = ((ColorDrawable) todayCell.findViewById(R.id.v_select_bg).getBackground()).getColor();
        for (int id : new int[] {R.id.tv_day_label, R.id.tv_day_award, R.id.tv_day_award_value}) {
            StandIn.assertReadsOn((TextView) todayCell.findViewById(id), picked);
        }
        View close = sign.findViewById(R.id.iv_sign_close);
        // The close icon's parent holds the caption as its second child, checked against the
        // colour that StandIn.fill samples from the icon.
        StandIn.assertReadsOn((TextView) ((ViewGroup) close.getParent()).getChildAt(1), StandIn.fill(close)); // 关闭 on its fill
        StandIn.assertReadable(sign.getWindow().getDecorView(), R.id.tv_sign_cycle);
        StandIn.tap(sign.findViewById(R.id.iv_sign_help));
        // getLatestPopupWindow is tracked for the whole application, so this is the most recent
        // popup, the one the help tap opened.
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View art = ((ViewGroup) help.getContentView()).getChildAt(0); // its picture, of a real size
        // View sizes are in pixels, so dp bounds are multiplied by density; at density 2, 32 dp is
        // 64 px and 360 dp is 720 px.
        float dp = help.getContentView().getResources().getDisplayMetrics().density;
        assertTrue("the help is empty", art != null && art.isShown() && art.getWidth() >= 32 * dp && art.getHeight() >= 32 * dp
                && ((ImageView) art).getDrawable() != null);
        Rect tips = StandIn.onScreen(help.getContentView());
        assertTrue("the help opens off the page: " + tips, tips.left >= 0 && tips.right <= 360 * dp);
        // The right edges are compared with a tolerance of one dp, so pixel rounding does not fail
        // the check.
        assertEquals(StandIn.onScreen(sign.findViewById(R.id.iv_sign_help)).right, tips.right, dp); // its right side meets 帮助's
        help.dismiss();
        // Index 6 is always the last row, whatever weekday today is.
        StandIn.tap(days.getChildAt(6)); // 第七天's chest, not opened yet: its preview
        PopupWindow chest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View box = chest.getContentView().findViewById(R.id.iv_open_box_award_info);
        assertTrue("the chest's picture doesn't fill its preview", box.getWidth() == chest.getWidth() && box.getHeight() == chest.getHeight());
        chest.dismiss();
        StandIn.tap(sign.findViewById(R.id.iv_sign_btn));
        // The server's sign list is keyed by the weekday number as a string, the same number the
        // row index above was derived from.
        String today = String.valueOf(LocalDate.now().getDayOfWeek().getValue());
        // Polled because the sign request answers asynchronously; the value 1 marks today as
        // signed.
        StandIn.waitFor(() -> Integer.valueOf(1).equals(ZalvoTiaApplication.currentUser.mSignDataNew.list.get(today)));
        assertEquals(Integer.valueOf(1), ZalvoTiaApplication.currentUser.mSignDataNew.list.get(today));
    }

    /** 我的 → 我的任务 opens the task centre web page and clears the task dot. */
    @Test
    public void taskCentreOpensAsAWebPage() throws Exception {
        PersonalFragment personal = personal();
        StandIn.tap(personal.getView().findViewById(R.id.rl_task));

        // There is no wait here, so the tap must start AdvertiseActivity without an async step.
        Intent web = shadowOf(personal.getActivity()).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), web.getComponent().getClassName());
        // Uses contains, not equals, so the host and any other parameters may vary, but the token
        // must be the signed-in user's.
        assertTrue(web.getStringExtra("url").contains("/mobileapp/mobile_task?openSource=1&token="
                + ZalvoTiaApplication.currentUser.getToken()));
        assertEquals("我的任务", web.getStringExtra("advertiseMentTitle"));
        // Opening the task centre hides the notice dot and sets the user's task status to 0.
        assertEquals(View.INVISIBLE, personal.getView().findViewById(R.id.tv_task_notice).getVisibility());
        assertEquals(0, ZalvoTiaApplication.currentUser.getTaskStatus());
    }

    /**
     * host is a one-element array used as an out-parameter: callers need the built activity as
     * well as the returned list, and the same array is refilled when the page is opened again.
     */
    private static ListView dailyTasks(FullScreenSubPageActivity[] host) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenSubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", PkDailyTaskFragment.class);
        host[0] = Robolectric.buildActivity(FullScreenSubPageActivity.class, intent).setup().get();
        ListView list = (ListView) host[0].findViewById(R.id.lv_task_list);
        // Ready once the adapter holds two tasks and at least one row is laid out, so
        // getChildAt(0) works; row 0 is taken as the PK task and row 1 as the recharge task.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() > 0);
        return list;
    }

    /**
     * The PK task's button leads to the PK page, whose rooms are in a PK: watching one does the task. Its reward is
     * taken once and the award's button reloads the page; its points open the first box, which can't be taken twice.
     */
    @Test
    public void pkTaskIsDoneFromThePkPageAndItsPointsOpenABox() throws Exception {
        FullScreenSubPageActivity[] host = new FullScreenSubPageActivity[1];
        ListView list = dailyTasks(host);
        View go = list.getChildAt(0).findViewById(R.id.iv_pk_task_action);
        // Not selected is the go state; its fill is kept so the claim state can be shown to look
        // different.
        assertFalse(go.isSelected());
        int goColour = StandIn.fill(go);
        StandIn.tap(go);
        // Tapping go finishes the task page, so the PK page is opened by hand below.
        StandIn.waitFor(() -> host[0].isFinishing());
        assertTrue(host[0].isFinishing());

        LiveHallFragment hallPage = new LiveHallFragment(); // the hall's PK page (channel 16)
        FragmentActivity hall = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before the fragment is added, because the fragment's views are inflated
        // with the host activity's theme.
        hall.setTheme(R.style.AppTheme);
        hall.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hallPage).commitNow();
        ((android.support.v4.view.ViewPager) hallPage.getView().findViewById(R.id.moretab_viewPager)).setCurrentItem(3);
        // Idling lets the pager create the child fragment for the page just selected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ChannelTypePageFragment pk = null;
        for (android.support.v4.app.Fragment f : hallPage.getChildFragmentManager().getFragments()) {
            // Keeps the last ChannelTypePageFragment whose channelType is "16", so the match does
            // not depend on the pager index; pk stays null if none matches.
            pk = f instanceof ChannelTypePageFragment && "16".equals(f.getArguments().getString("channelType")) ? (ChannelTypePageFragment) f : pk;
        }
        ListView anchors = (ListView) pk.getView().findViewById(R.id.listview);
        // The list's adapter is a HeaderViewListAdapter while headers exist; a non-null wrapped
        // adapter means the room list has been set.
        StandIn.waitFor(() -> anchors.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) anchors.getAdapter()).getWrappedAdapter() != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Child indices count visible rows, headers included, so the first data row is headers
        // minus first visible position; with one header and position 0 on top, that is child 1.
        View cell = anchors.getChildAt(anchors.getHeaderViewsCount() - anchors.getFirstVisiblePosition()); // the first anchor's row
        StandIn.tap(cell.findViewById(R.id.item_left));
        // The room is built from the intent the tap queued on hall.
        MBLiveRoomActivity room = Robolectric.buildActivity(MBLiveRoomActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        // The PK panel showing confirms the room is in a PK before the room is closed.
        StandIn.waitFor(() -> room.findViewById(R.id.ll_pk_panel).getVisibility() == View.VISIBLE);
        room.finish();

        // A fresh task page, so the list reflects task state after the room visit; host[0] now
        // points at this new activity.
        ListView tasks = dailyTasks(host);
        View claim = tasks.getChildAt(0).findViewById(R.id.iv_pk_task_action);
        // Selected now means the claim state, and its fill must differ from the go state recorded
        // earlier.
        assertTrue(claim.isSelected());
        assertNotEquals("领取 looks like 去完成", goColour, StandIn.fill(claim));
        StandIn.tap(claim);
        StandIn.waitFor(() -> dialog().equals("经验值 +20\n活跃度 +30"));
        assertEquals("经验值 +20\n活跃度 +30", dialog());
        StandIn.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the award reloads the page; the first box's flag turning visible is what the
        // test waits for.
        StandIn.waitFor(() -> host[0].findViewById(R.id.iv_box_flag_01).getVisibility() == View.VISIBLE);
        // A further idle lets the list rows rebind before their visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, tasks.getChildAt(0).findViewById(R.id.iv_pk_task_action).getVisibility());
        assertEquals(View.VISIBLE, host[0].findViewById(R.id.iv_box_flag_01).getVisibility());
        assertEquals(View.GONE, host[0].findViewById(R.id.iv_box_flag_02).getVisibility());
        // onScreen gives positions in screen space, so views under different parents can be
        // compared for the row and stacking checks.
        Rect box1 = StandIn.onScreen(host[0].findViewById(R.id.iv_box_01)), box5 = StandIn.onScreen(host[0].findViewById(R.id.iv_box_05));
        Rect mark1 = StandIn.onScreen(host[0].findViewById(R.id.iv_box_flag_01));
        assertEquals("the boxes stand in a row", box1.top, box5.top);
        assertTrue(box5.left >= box1.right);
        assertTrue("box 1's mark is under it", mark1.top >= box1.bottom && mark1.left < box1.right && mark1.right > box1.left);
        assertTrue("the title bar is on top", StandIn.onScreen(host[0].findViewById(R.id.tv_title_contet)).bottom <= box1.top);

        StandIn.tap(host[0].findViewById(R.id.iv_box_01));
        StandIn.waitFor(() -> dialog().equals("玫瑰 x10"));
        assertEquals("玫瑰 x10", dialog());
        // cancel() acts like the back key; a second tap on the same box must then be refused with
        // a toast.
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // closed with back: the page still offers the box
        StandIn.tap(host[0].findViewById(R.id.iv_box_01));
        StandIn.waitFor(() -> "该宝箱已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该宝箱已领取", ShadowToast.getTextOfLatestToast());
        StandIn.tap(host[0].findViewById(R.id.iv_box_02)); // not reached yet: a tip lists its prizes, on the tip's own fill
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StandIn.assertReadable(tip.getContentView(), R.id.tv_award_01);
        tip.dismiss(); // a touch outside closes it
        View back = host[0].findViewById(R.id.ll_back);
        // Only a plain ColorDrawable background fails this check; any other drawable passes.
        assertFalse("back is a grey box", back.getBackground() instanceof ColorDrawable);
        StandIn.tap(back);
        assertTrue(host[0].isFinishing());
    }

    /**
     * Message of the newest AlertDialog as text; String.valueOf turns a null message into "null",
     * so the equals calls in the polls don't throw.
     */
    private static String dialog() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** An unfinished recharge task leads to the recharge page. */
    @Test
    public void rechargeTaskLeadsToPay() throws Exception {
        FullScreenSubPageActivity[] host = new FullScreenSubPageActivity[1];
        ListView list = dailyTasks(host);
        StandIn.tap(StandIn.shownRow(list, 1).findViewById(R.id.iv_pk_task_action)); // the second task's button
        StandIn.waitFor(() -> host[0].isFinishing());
        // The recharge button finishes the task page and starts ZhifuActivity.
        assertEquals(ZhifuActivity.class.getName(), shadowOf(host[0]).getNextStartedActivity().getComponent().getClassName());
    }
}
