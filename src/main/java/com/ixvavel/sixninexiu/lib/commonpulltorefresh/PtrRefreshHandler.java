/*
 * An abstract subtype of PtrDefaultHandler that adds no members of its own.
 */
package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

public abstract class PtrRefreshHandler extends PtrDefaultHandler {
}
