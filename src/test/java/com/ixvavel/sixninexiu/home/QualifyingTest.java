package com.ixvavel.sixninexiu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.FullScreenSubPageActivity;
import com.ixvavel.sixninexiu.fragment.pk.DanPrizeFragment;
import com.ixvavel.sixninexiu.fragment.pk.QualifyingHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QualifyingTest {

    /** H3: the PK season home (opened as the hot banner opens it) leads to the tier rewards with their three tabs. */
    @Test
    public void seasonHomeOpensTheTierRewards() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), FullScreenSubPageActivity.class);
        home.putExtra("CLASSFRAMENT", QualifyingHomeFragment.class);
        FullScreenSubPageActivity activity = Robolectric.buildActivity(FullScreenSubPageActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment season = activity.getSupportFragmentManager().findFragmentById(R.id.main);
        assertTrue(season instanceof QualifyingHomeFragment);

        season.getView().findViewById(R.id.iv_go_dan_reward).performClick();
        Intent rewards = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DanPrizeFragment.class, rewards.getSerializableExtra("CLASSFRAMENT"));

        FullScreenSubPageActivity rewardPage = Robolectric.buildActivity(FullScreenSubPageActivity.class, rewards).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment prize = rewardPage.getSupportFragmentManager().findFragmentById(R.id.main);
        assertEquals(3, ((RadioGroup) prize.getView().findViewById(R.id.rg_tabs)).getChildCount());
    }
}
