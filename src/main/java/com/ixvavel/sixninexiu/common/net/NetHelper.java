/*
 * Declares an empty class with no fields or methods.
 */
package com.ixvavel.sixninexiu.common.net;

public class NetHelper {
}
