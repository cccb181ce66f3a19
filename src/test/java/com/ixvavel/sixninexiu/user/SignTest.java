package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.activity.SignNewActivity;
import com.ixvavel.sixninexiu.bean.SignDataNew;
import com.ixvavel.sixninexiu.server.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

    /** K1: the week shows seven days; a missed day offers a make-up sign-in, a future day does not. */
    @Test
    public void signPageShowsTheWeekAndOffersAMakeUpForAMissedDay() throws Exception {
        SignDataNew data = new SignDataNew();
        data.list = new HashMap<String, Integer>();
        data.list.put("1", 1);
        data.list.put("2", 0);
        data.list.put("3", 2);
        data.setRepSignMoney(100);
        Intent intent = new Intent();
        intent.putExtra("SignCellInfo", data);

        SignActivity activity = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        RecyclerView days = (RecyclerView) activity.findViewById(R.id.rcl_sign_content);
        StandIn.waitFor(() -> days.getChildCount() > 4);
        assertEquals(7, days.getAdapter().getItemCount());
        assertEquals("第一天", ((TextView) days.getChildAt(0).findViewById(R.id.tv_day_label)).getText().toString());

        StandIn.tap(days.getChildAt(4));
        assertNull(ShadowDialog.getLatestDialog());
        StandIn.tap(days.getChildAt(1));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    /** The share-enabled sign page (SignNewActivity): the month's chest asks for a share; once shared to 朋友圈 the share sheet closes and the chest no longer asks. */
    @Test
    public void monthsChestIsSharedOnceToday() throws Exception {
        SignDataNew data = new SignDataNew();
        data.setMonthDay("3");
        data.list = new HashMap<String, Integer>();
        data.list.put("0", 1);
        data.list.put("1", 1);
        data.list.put("2", 1);
        data.awardList = new HashMap<>();
        data.awardList.put("2", new ArrayList<>());
        data.setSignStatus(1);
        data.setChestStatus(1);
        Intent intent = new Intent();
        intent.putExtra("SignInfo", data);

        SignNewActivity activity = Robolectric.buildActivity(SignNewActivity.class, intent).setup().get();
        GridView days = (GridView) activity.findViewById(R.id.gv_sign_area);
        StandIn.waitFor(() -> days.getChildCount() > 2);
        StandIn.tap(days.getChildAt(2).findViewById(R.id.iv_sign_box));
        Dialog share = ShadowDialog.getLatestDialog();
        StandIn.tap(share.findViewById(R.id.sign_share_wx));
        assertFalse(share.isShowing());

        StandIn.tap(days.getChildAt(2).findViewById(R.id.iv_sign_box));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.sign_share_wx));
    }
}
