/*
 * Robolectric tests of the shop. A sub-page built with ShopFragment and a toPage value must open
 * on that page of its pager with the matching tab selected. The quick pay screen must finish
 * without charging when no order can be made. The signed-in user is cleared after each test.
 */
package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.fragment.ShopFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @After
    public void logout() {
        ZalvoTiaApplication.currentUser = null;
    }


    /** A room's "buy a car" link opens the shop on its car page (toPage 2). */
    @Test
    public void shopOpensOnThePageTheCallerAsks() {
        UserTestSupport.signIn();
        // The fragment class goes in the CLASSFRAMENT extra and the page number in a bundle merged
        // into the same intent, so the sub-page receives both.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", ShopFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("toPage", 2);
        intent.putExtras(bundle);

        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();

        // With toPage 2 the pager starts on its third item, counting from 0.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.shop_viewpager)).getCurrentItem());
        // The car tab must show as selected to match the page the pager opened on.
        assertTrue(activity.findViewById(R.id.tv_shop_car).isSelected());
    }

    /** The quick pay screen pays nothing when the order cannot be made. */
    @Test
    public void quickPayWithoutAnOrderStaysUnpaid() throws Exception {
        UserBase user = UserTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslucentPayActivity.class);
        // The count travels as a String while type, formType and rid are ints.
        intent.putExtra("count", "1");
        intent.putExtra("type", 159);
        intent.putExtra("formType", 10001);
        intent.putExtra("rid", 5);

        TranslucentPayActivity activity = Robolectric.buildActivity(TranslucentPayActivity.class, intent).setup().get();
        // The loop polls for at most 100 rounds of 100 ms, about 10 seconds. Each round idles the
        // main looper so that callbacks posted from other threads run, and it stops early once the
        // activity finishes.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(activity.isFinishing());
        // Both the application-wide charged flag and the user's balance must show that nothing was
        // paid.
        assertFalse(ZalvoTiaApplication.isCharged());
        assertEquals(0, user.getMoney());
    }
}
