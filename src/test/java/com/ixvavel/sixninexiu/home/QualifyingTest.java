/*
 * Robolectric tests drive the PK qualifying screens through FullScreenSubPageActivity, which hosts
 * the fragment class given in the CLASSFRAMENT extra, against one StubServer that serves the whole
 * class. Each test signs in as demo first, and ZalvoTiaApplication.currentUser is cleared after
 * it, so the tests share the server but not a session. The page helper builds the activity, drains
 * the main looper and returns the fragment in R.id.main. From there the tests follow each started
 * intent into the next screen and check texts, button states and colours.
 */
package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.FullScreenSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.pk.DanPrizeFragment;
import com.ixvavel.sixninexiu.fragment.pk.FragmentExchangeFragment;
import com.ixvavel.sixninexiu.fragment.pk.LotteryBoxFragment2;
import com.ixvavel.sixninexiu.fragment.pk.QualifyingHomeFragment;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The PK qualifying season and its lucky boxes against the stand-in, signed in as demo (tier 2). */
@RunWith(RobolectricTestRunner.class)
public class QualifyingTest {

    /**
     * Set once in startServer and shared by both tests; the synchronized blocks in
     * luckyBoxOpensForDiamonds lock on this same object.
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
        // currentUser is a static on the application class, so each test signs in anew and logout
        // clears it after every test.
        ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
    }

    @After
    public void logout() {
        ZalvoTiaApplication.currentUser = null;
    }

    /**
     * setup runs the activity through create, start, resume and visible; the looper is then idled
     * so that posted work runs before R.id.main is looked up.
     */
    private static Fragment page(Intent intent) {
        FullScreenSubPageActivity activity = Robolectric.buildActivity(FullScreenSubPageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    /** The season home (opened as the hot banner opens it) shows the running season; its tier rewards give a reached tier's prize once. */
    @Test
    public void seasonHomeShowsTheSeasonAndAReachedTierPrizeIsTaken() throws Exception {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), FullScreenSubPageActivity.class);
        home.putExtra("CLASSFRAMENT", QualifyingHomeFragment.class);
        Fragment season = page(home);
        assertTrue(season instanceof QualifyingHomeFragment);
        TextView time = (TextView) season.getView().findViewById(R.id.tv_tips_act_time);
        // The time text is checked only by its prefix, and the test waits for it before reading
        // the other tip.
        StandIn.waitFor(() -> time.getText().toString().startsWith("活动时间：01月01日00:00"));
        assertEquals("距离赛季结束", ((TextView) season.getView().findViewById(R.id.tv_pk_home_top_tips)).getText().toString());

        StandIn.tap(season.getView().findViewById(R.id.iv_go_dan_reward));
        // The tap only records the intent on the shadow; page is then called with that intent to
        // build the rewards screen.
        Intent rewards = Shadows.shadowOf(season.getActivity()).getNextStartedActivity();
        assertEquals(DanPrizeFragment.class, rewards.getSerializableExtra("CLASSFRAMENT"));
        Fragment prize = page(rewards);
        assertEquals(3, ((RadioGroup) prize.getView().findViewById(R.id.rg_tabs)).getChildCount());
        RecyclerView prizes = (RecyclerView) prize.getView().findViewById(R.id.rv_user_award);
        // Waiting on position 2 means all three tier rows are bound before any colour is read.
        StandIn.waitFor(() -> prizes.findViewHolderForAdapterPosition(2) != null);
        int canTake = colour(prizes, 0); // tier 1 and 2 reached, tier 3 not
        assertEquals(canTake, colour(prizes, 1));
        // Colours are compared with one another, not with fixed values: rows 0 and 1 must match,
        // and row 2 must differ from them.
        assertNotEquals("a prize not reached looks like one to take", canTake, colour(prizes, 2));

        // Takes the tier 1 prize; the toast then names the amount granted.
        StandIn.tap(prizes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_btn));
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("领取成功，获得100九币", ShadowToast.getTextOfLatestToast());
        // The holder is looked up again on each poll rather than kept, so a row that was rebound
        // after the take is still seen.
        StandIn.waitFor(() -> !prizes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_btn).isEnabled());
        assertFalse(prizes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_btn).isEnabled()); // 已领取: no second take
        assertNotEquals("a taken prize looks like one to take", canTake, colour(prizes, 0));
        // A taken prize must differ from both a takeable and an unreached one, which gives three
        // distinct looks.
        assertNotEquals("a taken prize looks like one not reached", colour(prizes, 2), colour(prizes, 0));
    }

    /** The colour of a tier prize's button, which is a finger's size. */
    private static int colour(RecyclerView prizes, int row) {
        ImageView button = (ImageView) prizes.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_btn);
        // Both sides must be at least 32 dp: at density 2.0 that is 64 by 64 px, and at 3.0 it is
        // 96 by 96.
        float dp = button.getResources().getDisplayMetrics().density;
        assertTrue("the prize button is " + button.getWidth() + "x" + button.getHeight() + " px",
                button.getWidth() >= 32 * dp && button.getHeight() >= 32 * dp);
        return StandIn.fill(button);
    }

    /** A lucky box opens for its diamonds and gives one of its prizes. */
    @Test
    public void luckyBoxOpensForDiamonds() throws Exception {
        Intent lucky = new Intent(RuntimeEnvironment.getApplication(), FullScreenSubPageActivity.class);
        lucky.putExtra("CLASSFRAMENT", LotteryBoxFragment2.class);
        Fragment boxes = page(lucky);
        TextView diamonds = (TextView) boxes.getView().findViewById(R.id.tv_diamonds_num);
        // The balance starts at 60; one opening costs 10 and leaves the 50 checked below.
        StandIn.waitFor(() -> "60".equals(diamonds.getText().toString()));

        RecyclerView list = (RecyclerView) boxes.getActivity().findViewById(R.id.recycler_view);
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        StandIn.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_single));
        // The positive button of the confirm dialog sends the opening; the dialog shown after it
        // carries the prize message.
        StandIn.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        StandIn.waitFor(() -> "50".equals(diamonds.getText().toString()));
        assertEquals("50", diamonds.getText().toString());
        String won = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Either prize name passes, because which one is won is not fixed.
        assertTrue(won, won.equals("玫瑰 x1") || won.equals("棒棒糖 x1"));

        // leaving the page before a box's opening or a fragment exchange is answered closes it quietly
        ActivityController<FullScreenSubPageActivity> left = Robolectric.buildActivity(FullScreenSubPageActivity.class, lucky).setup();
        // A second activity is built from the same intent, so the list has to load again before
        // its first row can be tapped.
        RecyclerView again = (RecyclerView) left.get().findViewById(R.id.recycler_view);
        StandIn.waitFor(() -> again.findViewHolderForAdapterPosition(0) != null);
        StandIn.tap(again.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_single));
        synchronized (server) { // the stand-in answers under its lock: held, the answer comes once the page is left
            StandIn.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            // Pause, stop and destroy run in lifecycle order. Nothing after this asserts, so the
            // test fails only if handling the late reply throws.
            left.pause().stop().destroy();
        }
        // Called outside the lock, so the held reply can arrive before the next page is built.
        StandIn.settle();
        left = Robolectric.buildActivity(FullScreenSubPageActivity.class, lucky).setup();
        // The exchange page is then found by its class name, used as the fragment tag.
        StandIn.tap(left.get().findViewById(R.id.iv_fragments_exchange));
        RecyclerView pieces = (RecyclerView) left.get().getSupportFragmentManager()
                .findFragmentByTag(FragmentExchangeFragment.class.getName()).getView().findViewById(R.id.recycler_view);
        StandIn.waitFor(() -> pieces.findViewHolderForAdapterPosition(0) != null);
        StandIn.tap(pieces.findViewHolderForAdapterPosition(0).itemView);
        // Same pattern as the box opening: the exchange confirmation is sent while the lock is
        // held, and the page is torn down before it is answered.
        synchronized (server) {
            StandIn.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            left.pause().stop().destroy();
        }
        StandIn.settle();
    }
}
