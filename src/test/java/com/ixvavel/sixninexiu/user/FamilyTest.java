/*
 * Checks, under Robolectric and with no server, that FamilyActivity starts with FamilyHallFragment
 * in its container. It also checks that a tap on the hall's search box starts SubPageActivity with
 * FamilySearchFragment as its CLASSFRAMENT extra. The test then builds the host from that same
 * intent to prove it shows the fragment.
 */
package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.FamilyActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.fragment.FamilyHallFragment;
import com.ixvavel.sixninexiu.fragment.FamilySearchFragment;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    /** The family hall opens, and its search box opens the family search page. */
    @Test
    public void familyHallOpensTheSearchPage() throws Exception {
        FamilyActivity activity = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        Fragment hall = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(hall instanceof FamilyHallFragment);

        StandIn.tap(hall.getView().findViewById(R.id.family_search_fl));

        // getNextStartedActivity removes the intent it returns, so the intent is read once and
        // reused for the asserts and for the host below.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubPageActivity.class.getName(), next.getComponent().getClassName());
        // The extra holds the Class object itself, so it is compared with the class and not with a
        // class name.
        assertEquals(FamilySearchFragment.class, next.getSerializableExtra("CLASSFRAMENT"));
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.main) instanceof FamilySearchFragment);
    }
}
