package com.ixvavel.sixninexiu.common.util;

/**
 * Older name of DebugLog; its methods are inherited.
 */
public class Logger extends DebugLog {
}
