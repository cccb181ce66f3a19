/*
 * Robolectric tests drive the app's home screens (announcement dialog, follow lists, channel
 * pages, city chooser, history, events, search) against one StubServer started for the whole
 * class. A test usually signs in through StandIn, sometimes changes the server's state with direct
 * HTTP requests, opens a page in a bare FragmentActivity or a SubPageActivity, waits on a
 * condition for its load, and then asserts on adapters or on rows the list shows. The helper texts
 * flattens a view tree into bracketed strings so that assertions can match whole labels. Shared
 * static state on ZalvoTiaApplication is cleared after each test.
 */
package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter2;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.fragment.ActivityListFragment;
import com.ixvavel.sixninexiu.fragment.AllFollowFragment;
import com.ixvavel.sixninexiu.fragment.ChannelTypePageFragment;
import com.ixvavel.sixninexiu.fragment.CityChooseFragment;
import com.ixvavel.sixninexiu.fragment.CityFragment;
import com.ixvavel.sixninexiu.fragment.HistoryFragment;
import com.ixvavel.sixninexiu.fragment.LiveHallAttentionFragment;
import com.ixvavel.sixninexiu.fragment.LiveHallFragment;
import com.ixvavel.sixninexiu.fragment.SearchFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Home jobs against the stand-in server: the announcement, follows, the channel pages, search. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Static because JUnit's BeforeClass and AfterClass methods are static, so every test in the
     * class talks to this one instance.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before any test, so every request in the class goes to the address this
        // server reports.
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Stops the server only after the last test has run.
        StandIn.stop(server);
    }

    /**
     * currentUser and province are static fields, so they outlive a test in the same JVM. Clearing
     * them stops a sign-in or a chosen province from reaching the next test.
     */
    @After
    public void signOut() {
        ZalvoTiaApplication.currentUser = null;
        ZalvoTiaApplication.province = null;
    }

    /**
     * setup() creates, starts and resumes the activity. The theme is set before the fragment is
     * added so its views inflate with the app's styles. commitNow attaches the fragment
     * synchronously, so getView() is non-null as soon as this returns.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Walks the tree depth-first and writes each TextView's text in brackets. For example, a row
     * holding "甜甜" and then "Lv3" gives "[甜甜][Lv3]". The brackets make contains("[星辰]") match only
     * a whole label, not part of a longer one. Views that are neither text nor groups add nothing,
     * and an empty text adds "[]".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Pops the next started intent from the activity's shadow queue. If nothing was started it
     * returns null, and getComponent then throws a NullPointerException, which fails the test.
     */
    private static AnchorInfo roomOpenedBy(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), next.getComponent().getClassName());
        // The room is identified through the AnchorInfo sent under "mb_anchor" in the "bundle"
        // extra. Callers compare its room id.
        return (AnchorInfo) next.getBundleExtra("bundle").getSerializable("mb_anchor");
    }

    /** A signed-in user's main screen shows the platform's announcement; its ✕ shows the close placeholder and closes it. */
    @Test
    @Config(shadows = {MainTabTest.PlainTabHost.class, MainTabTest.PlainTabSpec.class})
    public void announcementShowsAndItsCloseClosesIt() throws Exception {
        // The announcement is fetched for the signed-in user, so the sign-in must come before the
        // activity is built.
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        org.robolectric.android.controller.ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        // The dialog appears only after the announcement's answer arrives. The test waits for both
        // the dialog and its close button.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_close_bt) != null);
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("平台公告", ((TextView) notice.findViewById(R.id.tv_main_tittle)).getText().toString());
        StandIn.assertReadable(notice.getWindow().getDecorView(), R.id.tv_main_tittle, R.id.tv_content); // on the notice's own fill, not on the room beneath
        ImageView close = (ImageView) notice.findViewById(R.id.iv_close_bt);
        // getCreatedFromResId tells which drawable resource the ImageView was given. Here it must
        // be the close placeholder.
        assertEquals(R.drawable.ph_close, shadowOf(close.getDrawable()).getCreatedFromResId());
        StandIn.tap(close);
        // After the tap the same dialog object must report that it is no longer showing.
        assertFalse(notice.isShowing());
        main.pause().stop().destroy(); // it leaves no observer of the IM's unread count to the next test
    }

    /** The 关注 page lists my followed anchor and recommends live ones; following one moves it to my follows. */
    @Test
    public void followPageListsFollowsAndFollowsARecommendedAnchor() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        LiveHallAttentionFragment page = new LiveHallAttentionFragment();
        host(page);
        ExpandableListView list = (ExpandableListView) page.getView().findViewById(R.id.expand_listview);
        StandIn.waitFor(() -> list.getExpandableListAdapter() instanceof AnchorListAdapter2);
        StandIn.settle(); // a page made after a login loads twice (its view, then its resume); the later answer resets the list
        AnchorListAdapter2 adapter = (AnchorListAdapter2) list.getExpandableListAdapter();
        // Two groups: 0 holds the user's follows and 1 holds the recommendations.
        assertEquals(2, adapter.getGroupCount());
        assertTrue(texts(adapter.getChildView(0, 0, false, null, list)).contains("[甜甜]"));
        View recommended = adapter.getChildView(1, 0, false, null, list);
        assertTrue(texts(recommended).contains("[星辰]"));

        // Packs child (1, 0) into a position, converts it to a flat list position (group headers
        // count as rows), and taps the subscribe button on the row the list actually shows. This
        // is not the detached view that getChildView builds.
        StandIn.tap(StandIn.shownRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0))).findViewById(R.id.subscribe_btn));
        StandIn.waitFor(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());

        // A second, new fragment loads again from the server. Finding 星辰 in group 0 there shows
        // the follow was stored, not only drawn in the first list.
        LiveHallAttentionFragment again = new LiveHallAttentionFragment();
        host(again);
        ExpandableListView listAgain = (ExpandableListView) again.getView().findViewById(R.id.expand_listview);
        StandIn.waitFor(() -> listAgain.getExpandableListAdapter() instanceof AnchorListAdapter2);
        View follows = ((AnchorListAdapter2) listAgain.getExpandableListAdapter()).getChildView(0, 0, false, null, listAgain);
        assertTrue(texts(follows).contains("[甜甜]") && texts(follows).contains("[星辰]"));
    }

    /** 全部关注, drawn before the answer as on a phone, shows a page of 10 follows; a swipe to its end appends the next page: each anchor once; a finger tap on 星辰's 取消关注 unfollows him and his row leaves. */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void allFollowsPageByPageEachAnchorOnce() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("lily", "123456");
        // uid runs from 10000101 to 10000113 inclusive, giving 13 follow requests, each made with
        // the signed-in token.
        for (int uid = 10000101; uid <= 10000113; uid++) { // lily follows the 13 anchors
            String url = server.address() + "/user/subscribeFollow?identify=1&followuid=" + uid
                    + "&token=" + ZalvoTiaApplication.currentUser.getToken();
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                // Reading the whole body makes the request complete before the next one starts.
                // try-with-resources closes the stream.
                in.readAllBytes();
            }
        }
        Intent intent = new Intent().putExtra("CLASSFRAMENT", AllFollowFragment.class);
        // Only create and start run here. The layout pass below then happens while the load is in
        // flight, before postCreate and resume.
        org.robolectric.android.controller.ActivityController<SubPageActivity> page = Robolectric.buildActivity(SubPageActivity.class, intent).create().start();
        Thread.sleep(500); // the answer is on its way while the phone draws the first frame
        View screen = page.get().getWindow().getDecorView();
        android.util.DisplayMetrics size = screen.getResources().getDisplayMetrics();
        // Measures and lays out the window at the qualifier's screen size in pixels. This gives
        // the list real row heights before its data arrives.
        screen.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, size.widthPixels, size.heightPixels);
        SubPageActivity activity = page.postCreate(null).resume().visible().get();
        ListView list = (ListView) activity.findViewById(R.id.subscribe_list);
        // The list carries header or footer views, so the wrapped adapter is used to count only
        // data rows. Ten rows is the first page.
        android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        StandIn.waitFor(() -> rows.getCount() == 10);
        assertEquals(10, rows.getCount());

        // At most 20 drags, stopping once the last list position is visible. Each drag presses at
        // y=400 and then moves from 390 to 50 in 10-pixel steps, which is 35 moves 500 ms apart.
        // It ends with an up 1000 ms after the last move, so the gesture is slow and even.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) { // the user drags slowly up to the last row
            long t = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
            for (int y = 390; y >= 50; y -= 10) {
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 500, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 100, 50, 0));
        }
        // Waits for the next page to be appended past the first ten.
        StandIn.waitFor(() -> rows.getCount() > 10);
        java.util.Set<String> names = new java.util.HashSet<>();
        int xingchen = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(texts(rows.getView(i, null, list).findViewById(R.id.anthor_name)));
            // The name set contains 星辰 from the row where he first appears onward. The xingchen <
            // 0 check keeps only that first index.
            xingchen = names.contains("[星辰]") && xingchen < 0 ? i : xingchen;
        }
        assertEquals(13, rows.getCount());
        // 13 rows with 13 distinct names means the second page repeated no anchor.
        assertEquals(13, names.size());

        // setSelection counts header views as positions, so the adapter index is shifted by the
        // header count.
        list.setSelection(list.getHeaderViewsCount() + xingchen); // back up to 星辰; a finger taps his 取消关注 where it shows
        StandIn.waitFor(() -> shownRow(list, "星辰") != null);
        // This uses the by-name shownRow below, which searches only the rows currently attached to
        // the list.
        StandIn.tap(shownRow(list, "星辰").findViewById(R.id.subscribe_btn));
        // Unfollowing must remove the row from the adapter, leaving 12.
        StandIn.waitFor(() -> rows.getCount() == 12);
        assertEquals(12, rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            assertTrue(!"[星辰]".equals(texts(rows.getView(i, null, list).findViewById(R.id.anthor_name))));
        }
    }

    /** 夏天 follows only 阿杰; a tap on his 取消关注 empties 全部关注, and its one row shows the empty note in his row's place. */
    @Test
    public void unfollowingTheLastAnchorLeavesTheEmptyNote() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("xiatian", "123456");
        // identify=1 with 阿杰's uid makes this account's only follow.
        String url = server.address() + "/user/subscribeFollow?identify=1&followuid=10000103&token=" + ZalvoTiaApplication.currentUser.getToken();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            in.readAllBytes();
        }
        Intent intent = new Intent().putExtra("CLASSFRAMENT", AllFollowFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.subscribe_list);
        // Waits until the first load has drawn his row.
        StandIn.waitFor(() -> shownRow(list, "阿杰") != null);
        StandIn.tap(shownRow(list, "阿杰").findViewById(R.id.subscribe_btn));
        StandIn.waitFor(() -> shownRow(list, "阿杰") == null);
        // The first position after the headers. Even with no follows the list keeps one row there.
        View row = StandIn.shownRow(list, list.getHeaderViewsCount());
        // That row hides its content layout and shows the no_data note instead.
        assertFalse(row.findViewById(R.id.ll_content).isShown());
        assertTrue(row.findViewById(R.id.no_data).isShown());
    }

    /** 小雨 follows only 阿杰 and unfollows him on another phone; a pull down on 全部关注 takes his row away for the empty note. */
    @Test
    public void pullingDownAfterTheLastFollowEndsElsewhereLeavesTheEmptyNote() throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn("xiaoyu", "123456");
        // The base URL has no identify. Appending identify=1 follows and identify=0 later
        // unfollows, so both requests share one uid and token.
        String url = server.address() + "/user/subscribeFollow?followuid=10000103&token=" + ZalvoTiaApplication.currentUser.getToken();
        try (java.io.InputStream in = new java.net.URL(url + "&identify=1").openStream()) {
            in.readAllBytes();
        }
        Intent intent = new Intent().putExtra("CLASSFRAMENT", AllFollowFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.subscribe_list);
        StandIn.waitFor(() -> shownRow(list, "阿杰") != null);
        // The unfollow goes straight to the server while the page is open, so the list still shows
        // 阿杰 until it reloads.
        try (java.io.InputStream in = new java.net.URL(url + "&identify=0").openStream()) {
            in.readAllBytes();
        }
        // Dragging 300 pixels downward is the pull that reloads the list.
        StandIn.swipe(list, 0, 300);
        // Checks the child just after the headers for its note, because the pulled list is at its
        // top.
        StandIn.waitFor(() -> list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.no_data).isShown());
        View row = StandIn.shownRow(list, list.getHeaderViewsCount());
        assertFalse(row.findViewById(R.id.ll_content).isShown());
        assertTrue(row.findViewById(R.id.no_data).isShown());
    }

    /** The row the list shows with this name among its words. */
    private static View shownRow(ListView list, String name) {
        // Only attached children are scanned, which are the rows on screen. It returns the first
        // match, or null when no visible row carries the name.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("[" + name + "]")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** 附近 lists the live anchors; after the user picks 广东 in the city chooser it lists only those of 广东. */
    @Test
    public void nearbyFollowsTheChosenProvince() throws Exception {
        LiveHallFragment hall = new LiveHallFragment();
        // The controller is kept, unlike in host, so the test can later pause and resume the
        // activity.
        org.robolectric.android.controller.ActivityController<FragmentActivity> main = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = main.get();
        activity.setTheme(R.style.AppTheme);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hall).commitNow();
        ((ViewPager) hall.getView().findViewById(R.id.moretab_viewPager)).setCurrentItem(2);
        // Idling the main looper lets the ViewPager run its posted work and create the page
        // fragments.
        ShadowLooper.idleMainLooper();
        CityFragment nearby = null;
        for (Fragment f : hall.getChildFragmentManager().getFragments()) {
            // The last CityFragment found wins. If there is none, nearby stays null and the next
            // line throws.
            nearby = f instanceof CityFragment ? (CityFragment) f : nearby;
        }
        ListView list = (ListView) nearby.getView().findViewById(R.id.listview);
        // Waits until the list holds more than three items, which is enough to hold the anchors
        // checked next.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        assertTrue(texts(list).contains("[甜甜]") && texts(list).contains("[星辰]"));

        // Tapping the group layout starts the chooser. The test then builds that started intent
        // into a real SubPageActivity.
        StandIn.tap(nearby.getView().findViewById(R.id.group_layout));
        SubPageActivity chooser = Robolectric.buildActivity(SubPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView provinces = (ListView) chooser.findViewById(R.id.quick_listview_noSwipe);
        for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
            View row = provinces.getAdapter().getView(i, null, provinces);
            // Each province is named through a fresh adapter view. Then the row shown at the same
            // index is tapped, the way a user would.
            if (texts(row.findViewById(R.id.city_name)).equals("[广东]")) {
                StandIn.tap(StandIn.shownRow(provinces, i).findViewById(R.id.simple_content));
            }
        }
        // Picking a province finishes the chooser.
        assertTrue(chooser.isFinishing());
        main.pause().resume(); // back on the hall
        // After the resume the list must drop 甜甜 and keep 星辰, that is, only 广东's anchors.
        StandIn.waitFor(() -> !texts(list).contains("[甜甜]"));
        assertTrue(texts(list).contains("[星辰]"));
        assertTrue(!texts(list).contains("[甜甜]"));
    }

    /** In the city chooser a touch on the index bar's lit letter (that of the list's top row) brings the letter's first province into sight. */
    @Test
    public void litIndexLetterBringsItsFirstProvinceIntoSight() throws Exception {
        Intent intent = new Intent().putExtra("CLASSFRAMENT", CityChooseFragment.class);
        SubPageActivity chooser = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ListView provinces = (ListView) chooser.findViewById(R.id.quick_listview_noSwipe);
        int mongolia = 0;
        // Finds 内蒙古's adapter index by name. Whatever index that is, the rest of the test works
        // relative to it.
        while (!texts(provinces.getAdapter().getView(mongolia, null, provinces).findViewById(R.id.city_name)).equals("[内蒙古]")) {
            mongolia++;
        }
        // the user scrolls 宁夏 to the top: N, the bar's middle letter, is lit and 内蒙古 is out of sight
        assertEquals("[宁夏]", texts(StandIn.shownRow(provinces, mongolia + 1).findViewById(R.id.city_name)));
        // 宁夏, the row after 内蒙古, is at the top of the list. 内蒙古 itself is above the visible range.
        assertEquals(mongolia + 1, provinces.getFirstVisiblePosition());
        StandIn.tap(chooser.findViewById(R.id.quick_indexbar_view));
        // The visible range runs from getFirstVisiblePosition() up to, but not including, that
        // position plus getChildCount(). These two checks put 内蒙古 inside it.
        assertTrue(provinces.getFirstVisiblePosition() <= mongolia);
        assertTrue(mongolia < provinces.getFirstVisiblePosition() + provinces.getChildCount());
    }

    /** The watch history shows when each room was last seen. */
    @Test
    public void historyShowsWhenARoomWasSeen() throws Exception {
        // History belongs to a user, so a sign-in comes first.
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
        Intent intent = new Intent().putExtra("CLASSFRAMENT", HistoryFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.subscribe_list);
        StandIn.waitFor(() -> texts(list).contains("[甜甜]"));
        // The seen time is shown in its own TextView, with two spaces between the date and the
        // time.
        assertTrue(texts(list).contains("[2024-01-01  20:30]"));
    }

    /** 活动 lists the running events, then the finished ones. */
    @Test
    public void eventsListShowsRunningAndFinishedEvents() throws Exception {
        Intent intent = new Intent().putExtra("CLASSFRAMENT", ActivityListFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expand_listview);
        // Waits for both groups: running events and then finished ones.
        StandIn.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        android.widget.ExpandableListAdapter events = list.getExpandableListAdapter();
        assertEquals(2, events.getGroupCount());
        assertTrue(texts(events.getGroupView(0, true, null, list)).contains("[当前活动]"));
        assertTrue(texts(events.getChildView(0, 0, true, null, list)).contains("[周末歌王争霸]"));
        // With events present, the no_data view must be GONE, not just hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.no_data).getVisibility());
    }

    /** The hall's PK page lists the anchors of channel 16, and a cell opens that anchor's room. */
    @Test
    public void pkPageListsItsAnchorsAndACellOpensTheRoom() throws Exception {
        LiveHallFragment hall = new LiveHallFragment();
        FragmentActivity activity = host(hall);
        ((ViewPager) hall.getView().findViewById(R.id.moretab_viewPager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        ChannelTypePageFragment pk = null;
        for (Fragment f : hall.getChildFragmentManager().getFragments()) {
            // The hall can hold several ChannelTypePageFragments. Only the one whose channelType
            // argument is "16" is the PK page.
            if (f instanceof ChannelTypePageFragment && "16".equals(f.getArguments().getString("channelType"))) {
                pk = (ChannelTypePageFragment) f;
            }
        }
        ListView list = (ListView) pk.getView().findViewById(R.id.listview);
        // The list is wrapped for its headers. The test waits until the wrapped adapter exists
        // before reading it.
        StandIn.waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
        android.widget.ListAdapter cells = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Each cell row pairs two anchors, left and right. Two rows hold 甜甜 and 阿杰 in the first,
        // then 大勇.
        assertEquals(2, cells.getCount());
        View row = cells.getView(0, null, list);
        assertEquals("[甜甜]", texts(row.findViewById(R.id.item_left).findViewById(R.id.anchor_name)));
        assertEquals("[阿杰]", texts(row.findViewById(R.id.item_right).findViewById(R.id.anchor_name)));
        assertTrue(texts(cells.getView(1, null, list)).contains("[大勇]"));

        // Taps the right cell of the first data row, which is 阿杰. His room id must be 20003.
        StandIn.tap(StandIn.shownRow(list, list.getHeaderViewsCount()).findViewById(R.id.item_right));
        assertEquals("20003", roomOpenedBy(activity).getRid());
    }

    /** Search needs two characters; a name finds the anchor, and the live result opens the room; back on the page, 清空 by the history empties it and 取消 by the input leaves. */
    @Test
    public void searchFindsAnAnchorByNameAndOpensTheRoom() throws Exception {
        Intent intent = new Intent().putExtra("CLASSFRAMENT", SearchFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.search_input);
        // One character is refused with a toast before any search is made.
        input.setText("星");
        StandIn.tap(activity.findViewById(R.id.search_icon_iv));
        assertEquals("亲，抱歉，搜索关键字需大于一个字哦", ShadowToast.getTextOfLatestToast());

        input.setText("星辰");
        StandIn.tap(activity.findViewById(R.id.search_icon_iv));
        ListView results = (ListView) activity.findViewById(R.id.search_list);
        // The outer adapter's count includes header and footer items, so the test waits until it
        // is above one.
        StandIn.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 1);
        android.widget.ListAdapter rows = ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter();
        // Inside the wrapper there is exactly one result row, 星辰's.
        assertEquals(1, rows.getCount());
        View row = rows.getView(0, null, results);
        assertTrue(texts(row).contains("[星辰]"));

        // Tapping the row's content layout opens 星辰's room, whose id is 20002.
        StandIn.tap(StandIn.shownRow(results, results.getHeaderViewsCount()).findViewById(R.id.context_layout));
        assertEquals("20002", roomOpenedBy(activity).getRid());

        input.setText(""); // back on the search page: 星辰 in the history, 清空 by it empties it, 取消 by the input leaves
        View history = activity.findViewById(R.id.ll_search_history);
        assertTrue(history.isShown() && texts(history).contains("[星辰]"));
        // 清空 clears the history, so its section stops showing.
        StandIn.tap(activity.findViewById(R.id.tv_clean));
        assertFalse(history.isShown());
        // 取消 finishes the activity.
        StandIn.tap(activity.findViewById(R.id.cacle_btn));
        assertTrue(activity.isFinishing());
    }
}
