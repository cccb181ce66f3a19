// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: server-sent channel settings (none here).
package com.fentenix.alpha.interfaces.bean;

public class PayConfigHelper {
    private static final PayConfigHelper instance = new PayConfigHelper();

    public static PayConfigHelper getInstance() {
        return instance;
    }

    public String getWeiXin_Referer() {
        return null;
    }
}
