// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: resource lookup by name.
package com.fentenix.alpha.base.res;

import android.content.Context;

public class ResourceUtil {
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
