// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: a channel's result callback.
package com.fentenix.alpha.interfaces.callback;

public interface PayCallback {
    void updateOrderID(String orderId);

    void OnorderSuccess();

    void onOrderFail(String orderId, int errorCode, String errorMsg, Object extra);

    void onPaySuccess(String orderId);

    void onPayFail(String orderId, int errorCode, String errorMsg);

    void onPayCancel(int code);
}
