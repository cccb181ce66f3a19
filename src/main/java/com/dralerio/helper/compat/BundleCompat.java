/*
 * Reads and writes IBinder values in a Bundle on any API level. From API 18 (JELLY_BEAN_MR2) it
 * uses the public getBinder/putBinder calls. Below that it uses the hidden getIBinder/putIBinder
 * methods, which the static initializer looks up once by reflection and caches in the two Method
 * fields. A null field means the lookup failed or was skipped, and the matching helper then
 * returns null or does nothing.
 */
package com.dralerio.helper.compat;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.Method;

public class BundleCompat {

    /**
     * Stays null on API 18 and above, where the initializer skips the reflective lookup because
     * the public methods are used instead.
     */
    static Method getIBinder;
    static Method putIBinder;

    //低于Android4.3(API 18)时通过反射兼容，其他版本使用原生方法
    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                getIBinder = Bundle.class.getDeclaredMethod("getIBinder", new Class[]{String.class});
            } catch (NoSuchMethodException e) {
                //Ignore
            }
            try {
                putIBinder = Bundle.class.getDeclaredMethod("putIBinder", new Class[]{String.class, IBinder.class});
            } catch (NoSuchMethodException e) {
                //Ignore
            }
        }
    }

    /**
     * 从Bundle中获取Binder
     *
     * @param bundle 目标bundle
     * @param key    键
     * @return 返回得到的值
     */
    public static IBinder getBinder(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return bundle.getBinder(key);
        } else if (getIBinder != null) {
            try {
                // An invocation failure is only printed and falls through to the null return, so
                // callers cannot tell it apart from a missing key.
                return (IBinder) getIBinder.invoke(bundle, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 保存binder到bundle中
     *
     * @param bundle 目标bundle
     * @param key    键
     * @param value  值
     */
    public static void putBinder(Bundle bundle, String key, IBinder value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bundle.putBinder(key, value);
        } else if (putIBinder != null) {
            try {
                // A failure here is only printed, so the caller cannot tell whether the binder was
                // stored.
                putIBinder.invoke(bundle, key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
