package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge;

/**
 * Where a badge is placed: the title's horizontal centre, or the bottom of its text.
 */
public enum BadgeAnchor {
    CENTER_X,
    CONTENT_BOTTOM
}
