package com.ixvavel.sixninexiu.common.listener;

/**
 * A fragment that may consume the back key; true means it was handled.
 */
public interface BackHandledFragment {
    boolean onBackPressed();
}
