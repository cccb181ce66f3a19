/*
 * Persists longs and strings in one private SharedPreferences file. Longs are stored as they are.
 * Strings are RC4-encrypted with the fixed KEY and then Base64-encoded, and getString reverses
 * both steps. Every method catches any Throwable and logs it, so callers get 0, the default value
 * or no write instead of an exception.
 */
package com.getui.gs.ias.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.getui.gs.ias.util.Logger;
import com.getui.gs.ias.util.Rc4Cipher;

public class PrefsStore {

    private static final String SPSTORE = "ias_sp";

    /**
     * 存取信息时使用的 RC4 密钥
     */
    private static final String KEY = "YOUR_PREFS_KEY";

    public static long getLong(Context context, final String key) {
        // A missing key and any failure both give 0, so a caller cannot tell an unset value from a
        // stored zero.
        long result = 0L;
        try {
            SharedPreferences sp = context.getSharedPreferences(SPSTORE, Context.MODE_PRIVATE);
            result = sp.getLong(key, 0L);
        } catch (Throwable t) {
            Logger.logError(t);
        }
        return result;
    }

    public static void putLong(Context context, final String key, final long value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(SPSTORE, Context.MODE_PRIVATE).edit();
            editor.putLong(key, value);
            // commit writes synchronously and blocks the calling thread until the file is saved.
            editor.commit();
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

    public static void putString(Context context, final String key, final String value) {
        try {
            // Null or empty values return before anything is written, so an existing entry under
            // this key stays unchanged.
            if (value == null || TextUtils.isEmpty(value)) return;
            byte[] keyBytes = KEY.getBytes();
            byte[] encoded = Rc4Cipher.crypt(value.getBytes("utf-8"), keyBytes);
            // keyBytes is reused here to hold the Base64 text of the ciphertext, not the key.
            keyBytes = Base64.encode(encoded, Base64.DEFAULT);
            String newStr = new String(keyBytes, "utf-8");
            SharedPreferences.Editor editor = context.getSharedPreferences(SPSTORE, Context.MODE_PRIVATE).edit();
            editor.putString(key, newStr);
            editor.commit();
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

    public static String getString(Context context, final String key, final String def) {
        String result = def;
        try {
            SharedPreferences sp = context.getSharedPreferences(SPSTORE, Context.MODE_PRIVATE);
            result = sp.getString(key, def);
            // A stored text equal to def is returned without decoding, and so is the missing-key
            // case. With a null def and no entry, this equals call throws, and the catch returns
            // null.
            if (!result.equals(def)) {
                byte[] keyBytes = KEY.getBytes();
                byte[] encoded = result.getBytes("utf-8");
                encoded = Base64.decode(encoded, Base64.DEFAULT);
                // The cipher is symmetric, so the same crypt call with the same key that encrypted
                // in putString decrypts here.
                result = new String(Rc4Cipher.crypt(encoded, keyBytes), "utf-8");
            }
        } catch (Throwable t) {
            Logger.logError(t);
            // Text that fails Base64 decoding or decryption falls back to def rather than
            // returning a partial value.
            result = def;
        }
        return result;
    }
}
