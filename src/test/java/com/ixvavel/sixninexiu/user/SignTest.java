package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.bean.SignDataNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

    /** K1: the week shows seven days; a missed day offers a make-up sign-in, a future day does not. */
    @Test
    public void signPageShowsTheWeekAndOffersAMakeUpForAMissedDay() {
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
        days.measure(0, 0);
        days.layout(0, 0, 1080, 1920);
        assertEquals(7, days.getAdapter().getItemCount());
        assertEquals("第一天", ((TextView) days.getChildAt(0).findViewById(R.id.tv_day_label)).getText().toString());

        days.getChildAt(4).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        days.getChildAt(1).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
