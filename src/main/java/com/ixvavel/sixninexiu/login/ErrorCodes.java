/*
 * Turns numeric error codes into user-facing text and shows it on screen. Each code is looked up
 * at run time as a string resource named "ERROR_CODE_" plus the number, and a generic
 * "ERRORCODE_error" resource is used when that name has no resource. The show methods resolve the
 * text on the calling thread, then post the display to the Activity's UI thread. LoginValidator
 * returns some of these constants (4110, 4126, 4127) as its failure results.
 */
package com.ixvavel.sixninexiu.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

/**
 * <错误信息类>
 * 
 */
public class ErrorCodes {

    public static final int ERROR_CODE_400 = 400;
    
    public static final int ERROR_CODE_401 = 401;
    
    public static final int ERROR_CODE_413 = 413;
    
    public static final int ERROR_CODE_4100 = 4100;
    
    public static final int ERROR_CODE_4101 = 4101;
    
    public static final int ERROR_CODE_4110 = 4110;
    
    public static final int ERROR_CODE_4111 = 4111;
    
    public static final int ERROR_CODE_4112 = 4112;
    
    public static final int ERROR_CODE_4113 = 4113;
    
    public static final int ERROR_CODE_4114 = 4114;
    
    public static final int ERROR_CODE_4115 = 4115;
    
    public static final int ERROR_CODE_4116 = 4116;
    
    public static final int ERROR_CODE_4120 = 4120;
    
    public static final int ERROR_CODE_4121 = 4121;
    
    public static final int ERROR_CODE_4122 = 4122;
    
    public static final int ERROR_CODE_4123 = 4123;
    
    public static final int ERROR_CODE_4124 = 4124;
    
    public static final int ERROR_CODE_4125 = 4125;
    
    /**
     * 登录用户名不正确
     */
    public static final int ERROR_CODE_4126 = 4126;
    
    /**
     * 登录密码不正确
     */
    public static final int ERROR_CODE_4127 = 4127;

    public static final int ERROR_CODE_4130 = 4130;
    
    public static final int ERROR_CODE_4200 = 4200;
    
    public static final int ERROR_CODE_4201 = 4201;
    
    public static final int ERROR_CODE_4400 = 4400;
    
    private static final long serialVersionUID = 1L;

    /**
     * The single code an instance carries. It is set once in the constructor and only read
     * afterwards.
     */
    private int code;

    public ErrorCodes(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * <根据错误码获取错误信息>
     */
    public static String getErrorMessage(int error) {
        // Needs ZalvoTiaApplication.appContext to be set before the first call, or this line
        // throws.
        Resources res = ZalvoTiaApplication.appContext.getResources();

        // getIdentifier returns 0 when no resource has that name. For example, error 4126 looks up
        // "ERROR_CODE_4126".
        int resId = res.getIdentifier("ERROR_CODE_" + error, "string",
            ZalvoTiaApplication.appContext.getPackageName());
        if (resId == 0) {
            resId = res.getIdentifier("ERRORCODE_error", "string",
                ZalvoTiaApplication.appContext.getPackageName());

        }

        // The fallback resource must exist. If both lookups give 0, getString throws
        // Resources.NotFoundException.
        return res.getString(resId);
    }

    public static void showErrorToast(final Context context, final int error) {
        final String message = getErrorMessage(error);

        // A null context skips the toast, but the message has already been resolved. A non-null
        // context must be an Activity or the cast throws.
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static void showErrorToastWithMessage(final Context context, final int error,
        final String msgError) {
        String message = getErrorMessage(error);
        // A non-empty server message takes priority over the resource text. The resource lookup
        // still runs first, so its preconditions still apply.
        if (!TextUtils.isEmpty(msgError)) {
            message = msgError;
        }
        final String finalMessage = message;
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    // The toast shows both the numeric code and the chosen text.
                    Toast.makeText(context, "错误码 ："+error+"   错误信息 = "+finalMessage, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static void showErrorDialog(final Context context, final int error, final String msgError, final String title) {
        // The message is chosen the same way as in showErrorToastWithMessage, then handed to
        // CommonUtils.showCustomToast on the UI thread.
        String message = getErrorMessage(error);
        if (!TextUtils.isEmpty(msgError)) {
            message = msgError;
        }
        final String finalMessage = message;

        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    CommonUtils.showCustomToast(finalMessage);
                }
            });
        }
    }
}
