/*
 * Robolectric tests of the two sign-in pages, each built from a SignDataNew passed in its intent.
 * The first checks SignActivity's week: seven days, day one's label, mark and reward laid out
 * without overlap or clipping, the words on its image buttons, which day taps open a dialog, and
 * that close finishes the page. The second checks that in SignNewActivity the chest on the third
 * day asks for a share, and stops asking after a share to 朋友圈.
 */
package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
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

    /** The week shows seven days; a missed day offers a make-up sign-in, a future day does not. */
    @Test
    public void signPageShowsTheWeekAndOffersAMakeUpForAMissedDay() throws Exception {
        SignDataNew data = new SignDataNew();
        data.list = new HashMap<String, Integer>();
        data.list.put("1", 1);
        data.list.put("2", 0);
        data.list.put("3", 2);
        // The make-up price is set so that a missed day has something to offer.
        data.setRepSignMoney(100);
        Intent intent = new Intent();
        intent.putExtra("SignCellInfo", data);

        SignActivity activity = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        RecyclerView days = (RecyclerView) activity.findViewById(R.id.rcl_sign_content);
        // Day views are laid out after the page opens, so the test waits for at least five
        // children, enough for getChildAt(4) to exist.
        StandIn.waitFor(() -> days.getChildCount() > 4);
        assertEquals(7, days.getAdapter().getItemCount());
        View day1 = days.getChildAt(0);
        assertEquals("第一天", ((TextView) day1.findViewById(R.id.tv_day_label)).getText().toString());
        Rect label = new Rect(), mark = new Rect(), value = new Rect();
        day1.findViewById(R.id.tv_day_label).getGlobalVisibleRect(label);
        assertTrue(day1.findViewById(R.id.iv_sign_result).getGlobalVisibleRect(mark)); // signed: its mark shows
        // The label and the mark must not overlap vertically: the label lies wholly below or
        // wholly above the mark.
        assertTrue("day 1's mark covers 第一天", label.top >= mark.bottom || label.bottom <= mark.top);
        View amount = day1.findViewById(R.id.tv_day_award_value);
        assertTrue(amount.getGlobalVisibleRect(value));
        // getGlobalVisibleRect gives only the visible part, so a visible height smaller than the
        // view's full height means the amount is cut off.
        assertEquals("the reward amount is cut", amount.getHeight(), value.height());
        assertEquals("帮助", word(activity.findViewById(R.id.iv_sign_help)));
        assertEquals("关闭", word(activity.findViewById(R.id.iv_sign_close)));
        assertEquals("签到", word(activity.findViewById(R.id.iv_sign_btn)));

        // The fifth day gets no dialog, but the second day, left unsigned, does. Robolectric
        // resets shown dialogs between tests, so the null check sees no dialog from earlier.
        StandIn.tap(days.getChildAt(4));
        assertNull(ShadowDialog.getLatestDialog());
        StandIn.tap(days.getChildAt(1));
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        StandIn.tap(activity.findViewById(R.id.iv_sign_close));
        assertTrue(activity.isFinishing());
    }

    /** The word shown on an image button: a label laid over it in its frame. */
    private static String word(View button) {
        // Only the button's own parent frame is searched for an overlaid label.
        ViewGroup frame = (ViewGroup) button.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View v = frame.getChildAt(i);
            if (v instanceof TextView && v.isShown()) {
                Rect on = new Rect(), under = new Rect();
                v.getGlobalVisibleRect(on);
                button.getGlobalVisibleRect(under);
                // The first shown TextView in the frame decides the result. Its text is returned
                // only if its visible area covers the button's centre; otherwise the result is an
                // empty string, and later children are not checked.
                return on.contains(under.centerX(), under.centerY()) ? ((TextView) v).getText().toString() : "";
            }
        }
        return "";
    }

    /** The share-enabled sign page (SignNewActivity): the month's chest asks for a share; once shared to 朋友圈 the share sheet closes and the chest no longer asks. */
    @Test
    public void monthsChestIsSharedOnceToday() throws Exception {
        SignDataNew data = new SignDataNew();
        // Month day 3, with days 0 to 2 all marked 1 and an award list under key 2, puts the chest
        // on the third cell.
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
        // The test waits for three cells to be laid out so that getChildAt(2) exists before its
        // chest is tapped.
        StandIn.waitFor(() -> days.getChildCount() > 2);
        StandIn.tap(days.getChildAt(2).findViewById(R.id.iv_sign_box));
        Dialog share = ShadowDialog.getLatestDialog();
        StandIn.tap(share.findViewById(R.id.sign_share_wx));
        // Sharing to 朋友圈 must close the share sheet itself.
        assertFalse(share.isShowing());

        StandIn.tap(days.getChildAt(2).findViewById(R.id.iv_sign_box));
        // After the share, a second tap on the chest must not bring back a dialog with the share
        // button.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.sign_share_wx));
    }
}
