/*
 * Plain public-field holder with no accessors, so callers read and write the fields directly.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 弹幕item
 */
public class DanmuItem {
    public String key;
    public String postContent;
    public String posterName;
    public String posterAvatarUrl;
    public int wealthlevel;
}
