package com.ixvavel.sixninexiu.common.util;

/**
 * Older name of ApiConstants; its constants are inherited.
 */
public class Constants extends ApiConstants {
}
