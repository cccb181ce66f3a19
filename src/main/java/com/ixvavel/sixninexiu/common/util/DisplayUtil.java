package com.ixvavel.sixninexiu.common.util;

/**
 * Older name of CommonUtils; its helpers are inherited.
 */
public class DisplayUtil extends CommonUtils {
}
