// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: the order handed to a channel.
package com.fentenix.alpha.interfaces.bean;

import java.io.Serializable;

public class PayInfoBean implements Serializable {
    private String orderID;
    private String payParam;
    private int payChannel_child;

    public String getOrderID() {
        return orderID;
    }

    public String getPayParam() {
        return payParam;
    }

    public int getPayChannel_child() {
        return payChannel_child;
    }
}
