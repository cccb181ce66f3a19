/*
 * Checks PayHelper's order polling on the main looper, with Robolectric's paused clock moved
 * forward by hand. A shared callback counts each checkOrder and failure call in two fields. The
 * test resets those fields between its two runs. In the first run, an order that is never
 * confirmed is queried three times after a 5000 ms delay and then fails once. In the second run,
 * stopCheckOrder cancels the polling after the first query, and no failure is reported.
 */
package com.ixvavel.sixninexiu.core;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.ixvavel.sixninexiu.pay.PayHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OrderPollingTest {

    /**
     * Both counters belong to this test instance and grow only through the callback below.
     */
    private int checks;
    private int failures;

    private final PayHelper.CheckOrderCallback callback = new PayHelper.CheckOrderCallback() {
        @Override
        public void checkOrder() {
            checks++;
        }

        @Override
        public void failure() {
            failures++;
        }
    };

    /** An order that never gets confirmed is queried maxCount times and then reported failed. */
    @Test
    public void unconfirmedOrderFailsAfterMaxChecksAndStopEndsPolling() {
        PayHelper helper = new PayHelper();
        helper.startCheckOrder(callback, 5000, 1000, 3, new Handler(Looper.getMainLooper()));
        // This stops one millisecond short of the 5000 ms delay, so a count of zero shows that the
        // first query waits out the whole delay.
        ShadowLooper.idleMainLooper(4999, TimeUnit.MILLISECONDS);
        assertEquals(0, checks);
        // Ten seconds leaves room for far more than three queries, so counts of exactly 3 and 1
        // show that polling stops itself once maxCount is reached.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(3, checks);
        assertEquals(1, failures);

        checks = 0;
        failures = 0;
        helper.startCheckOrder(callback, 1000, 1000, 5, new Handler(Looper.getMainLooper()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first query ran at 1000 ms. The next 30 s would allow the other four, so one check
        // and no failure show that the stop drops the pending work.
        helper.stopCheckOrder();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(1, checks);
        assertEquals(0, failures);
    }
}
