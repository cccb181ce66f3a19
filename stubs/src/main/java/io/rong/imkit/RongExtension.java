// Stand-in for the RongCloud IM kit input extension bar.
package io.rong.imkit;

public class RongExtension {
}
