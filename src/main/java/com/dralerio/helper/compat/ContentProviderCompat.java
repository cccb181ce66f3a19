/*
 * Calls a content provider method and hands out provider clients, retrying when acquisition fails.
 * Below API 17, call() uses ContentResolver.call directly. From API 17 it acquires a client
 * through crazyAcquireContentProvider, invokes it, and releases it in a finally block. Acquisition
 * prefers unstable clients from API 16. If the first attempt yields null, it tries up to five more
 * times, 100 ms apart, so the calling thread may block for about half a second. Clients returned
 * by the public acquire methods belong to the caller, who must free them, for example with
 * releaseQuietly.
 */
package com.dralerio.helper.compat;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

public class ContentProviderCompat {

    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        // On this older path no client is acquired, so nothing needs releasing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.getContentResolver().call(uri, method, arg, extras);
        }
        ContentProviderClient unstableProviderClient = crazyAcquireContentProvider(context, uri);
        if (unstableProviderClient == null) {
            return null;
        }
        Bundle ret = null;
        try {
            // A RemoteException is printed and ret stays null, so a null result can mean no
            // client, a failed call, or a provider that returned null.
            ret = unstableProviderClient.call(method, arg, extras);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            releaseQuietly(unstableProviderClient);
        }
        return ret;
    }

    private static ContentProviderClient acquireContentProviderClient(Context context, Uri uri) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From API 16 an unstable client is requested.
            return context.getContentResolver().acquireUnstableContentProviderClient(uri);
        }


        return context.getContentResolver().acquireContentProviderClient(uri);
    }

    public static ContentProviderClient crazyAcquireContentProvider(Context context, Uri uri) {
        //先正常连接一次
        ContentProviderClient unstableProviderClient = acquireContentProviderClient(context, uri);
        //如果没成功，循环尝试五次
        if (unstableProviderClient == null) {
            int tryCount = 0; //保证尝试次数为5次
            // Worst case: the first attempt returns null, then tryCount goes from 1 to 5, with a
            // 100 ms sleep before each retry. That makes six attempts and about 500 ms of sleeping
            // before null is returned.
            while (tryCount < 5 && unstableProviderClient == null) {
                tryCount++;
                SystemClock.sleep(100);
                unstableProviderClient = acquireContentProviderClient(context, uri);
            }
        }
        return unstableProviderClient;
    }

    /**
     * Same retry scheme as the Uri overload, but the provider is looked up by authority name.
     */
    public static ContentProviderClient crazyAcquireContentProvider(Context context, String name) {
        //先正常连接一次
        ContentProviderClient unstableProviderClient = acquireContentProviderClient(context, name);
        //如果没成功，循环尝试五次
        if (unstableProviderClient == null) {
            int tryCount = 0; //保证尝试次数为5次
            while (tryCount < 5 && unstableProviderClient == null) {
                tryCount++;
                SystemClock.sleep(100);
                unstableProviderClient = acquireContentProviderClient(context, name);
            }
        }
        return unstableProviderClient;
    }

    private static ContentProviderClient acquireContentProviderClient(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return context.getContentResolver().acquireUnstableContentProviderClient(name);
        }



        return context.getContentResolver().acquireContentProviderClient(name);
    }

    public static void releaseQuietly(ContentProviderClient contentProviderClient) {
        try {
            if (contentProviderClient != null) {
                // close() is used from API 24 (N) and release() before it; any exception from
                // either is swallowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentProviderClient.close();
                } else {
                    contentProviderClient.release();
                }
            }
        } catch (Exception e) {
            //ignore . ContentProviderClient 没办法了。
        }
    }
}
