// Stand-in for the Alipay payment SDK. No payment is possible here: pay answers "user cancelled" (6001), unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={user cancelled};result={}";
    }
}
