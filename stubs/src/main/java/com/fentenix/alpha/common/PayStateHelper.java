// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: payment state reporting; accepts and
// reports nothing.
package com.fentenix.alpha.common;

public class PayStateHelper {
    public static void setPayState(int state) {
    }
}
