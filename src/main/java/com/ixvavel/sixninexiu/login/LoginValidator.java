/*
 * Checks login form input locally and returns 200 when it passes, or the ErrorCodes constant for
 * the first rule that fails. An empty field gives 4110, a bad account gives 4126 and a bad
 * password gives 4127. Checks run in that order, so an empty password reports 4110 even when the
 * account is also too short. The three variants differ only in the password length range and in
 * whether the account may start with a digit.
 */
package com.ixvavel.sixninexiu.login;

import android.annotation.SuppressLint;
import android.text.TextUtils;

/**
 * <用户验证器>
 */
@SuppressLint("InlinedApi")
public class LoginValidator {

    public static int checkAccountAndPassword(final String account, final String psw) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(psw)) {
            return ErrorCodes.ERROR_CODE_4110;
        }
        // Lengths are counted in chars, inclusive 4 to 16. For example, "abc" fails with 4126.
        if (account.length() < 4 || account.length() > 16)
        {
            return ErrorCodes.ERROR_CODE_4126;
        }
        if (psw.length() < 4 || psw.length() > 16)
        {
            return ErrorCodes.ERROR_CODE_4127;
        }
        return 200;
    }

    public static int checkAccountAndStrongPassword(final String account, final String psw) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(psw)) {
            return ErrorCodes.ERROR_CODE_4110;
        }
        if (account.length() < 4 || account.length() > 16)
        {
            return ErrorCodes.ERROR_CODE_4126;
        }
        // Stronger rule: a 5-char password fails with 4127, while 6 to 20 chars pass.
        if (psw.length() < 6 || psw.length() > 20)
        {
            return ErrorCodes.ERROR_CODE_4127;
        }
        return 200;
    }

    public static int checkAccountAndPasswordStart(final String account, final String psw) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(psw)) {
            return ErrorCodes.ERROR_CODE_4110;
        }
        if (account.length() < 4 || account.length() > 16)
        {
            return ErrorCodes.ERROR_CODE_4126;
        }
        if (psw.length() < 4 || psw.length() > 16)
        {
            return ErrorCodes.ERROR_CODE_4127;
        }
        // parseInt succeeds only when the first char is a digit, which rejects the account.
        // "9user" returns 4126, while "user9" throws, the exception is swallowed, and the method
        // returns 200.
        try {
            // 账号不能以数字开头
            Integer.parseInt(account.substring(0, 1));
            return ErrorCodes.ERROR_CODE_4126;
        } catch (Exception e) {
        }
        return 200;
    }
}
