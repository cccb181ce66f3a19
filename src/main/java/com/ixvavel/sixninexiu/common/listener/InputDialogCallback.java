package com.ixvavel.sixninexiu.common.listener;

/**
 * Result of a text input dialog.
 */
public interface InputDialogCallback {
    void onConfirm(String value);

    void onCancel();
}
