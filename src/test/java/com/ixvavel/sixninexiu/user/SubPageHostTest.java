/*
 * Checks under Robolectric that SubPageActivity builds the fragment class from the CLASSFRAMENT
 * extra into R.id.main and gives it arguments. Those arguments come from the "bundle" extra when
 * there is one, and otherwise from the intent's own extras. Each test builds an intent, runs the
 * activity through setup(), then reads the fragment back from the support fragment manager.
 */
package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.fragment.FamilyRichRankFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SubPageHostTest {

    /** The family page opens its rich list the way FamilyDetailFragment does: class + "bundle". */
    @Test
    public void hostsTheFragmentNamedInClassframentWithItsBundle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", FamilyRichRankFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("fid", "42");
        intent.putExtra("bundle", bundle);

        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        // Runs pending main-looper tasks so any posted fragment work is done before the lookup.
        ShadowLooper.idleMainLooper();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main);
        assertTrue(fragment instanceof FamilyRichRankFragment);
        assertEquals("42", fragment.getArguments().getString("fid"));
        // The title check also needs the fragment's view to exist, so it fails when the fragment
        // was added but its view never built.
        assertEquals("家族富豪榜", ((TextView) fragment.getView().findViewById(R.id.title)).getText().toString());
    }

    /** Callers that put their values straight into the intent (e.g. "toPage") reach the page too. */
    @Test
    public void intentExtrasBecomeTheArgumentsWhenThereIsNoBundle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", FamilyRichRankFragment.class);
        // There is no "bundle" extra here, so "fid" sits beside CLASSFRAMENT among the intent's
        // extras and must still come out of getArguments().
        intent.putExtra("fid", "7");

        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main);
        assertEquals("7", fragment.getArguments().getString("fid"));
    }
}
