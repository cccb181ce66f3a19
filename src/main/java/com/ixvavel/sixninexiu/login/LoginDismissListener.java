/*
 * Single-method interface for a no-argument dismiss notification.
 */
package com.ixvavel.sixninexiu.login;

public interface LoginDismissListener {
    public void onDismiss();
}
