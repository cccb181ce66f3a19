package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

/**
 * The obfuscated name of a PtrDefaultHandler subclass, kept because callers extend it by this name.
 */
public abstract class a_2 extends PtrDefaultHandler {
}
