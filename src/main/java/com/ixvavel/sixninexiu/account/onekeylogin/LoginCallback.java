package com.ixvavel.sixninexiu.account.onekeylogin;

/**
 * Screen side of the one-key login flow.
 */
public interface LoginCallback {
    void showLoading();

    void dissLoading();

    void showErrorToast(int code, String message);

    void showErrorToast(int code);

    void gotoSuccess(Object user);

    void gotoFailed();
}
