// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: a payment channel.
package com.fentenix.alpha.interfaces;

import android.app.Activity;

import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.callback.PayCallback;

public interface PayChannelInterface {
    void startPay(PayInfoBean payInfo, PayCallback callback, Activity activity);
}
