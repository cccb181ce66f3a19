package com.ixvavel.sixninexiu.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A themed dialog whose window the callers fill and place after show().
 */
public class ShareAlerDialog extends AlertDialog {

    public ShareAlerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
