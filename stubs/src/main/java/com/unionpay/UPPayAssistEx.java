// Stand-in for the UnionPay SDK launcher: opens the stand-in PayActivity, which answers cancelled (unpaid).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return startPayByJAR(activity, PayActivity.class, spId, sysProvider, orderInfo, mode);
    }

    /**
     * Order data is ignored and 0 returned; the SDK pays that order.
     */
    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String orderInfo, String mode) {
        activity.startActivityForResult(new Intent(activity, payActivity), REQUEST_CODE);
        return 0;
    }
}
