// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: response signing. The hub's signing key is
// not available, so no signature matches and every signed answer is refused.
package com.fentenix.alpha.util;

public class SignUtil {
    public static String sign(String body) {
        return "";
    }
}
