/*
 * An immutable pair: the kind of anchor point, and a pixel offset added to it when
 * BadgePagerTitleView positions a badge.
 */
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge;

public class BadgeRule {

    private final BadgeAnchor anchor;
    private final int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public BadgeAnchor getAnchor() {
        return anchor;
    }

    public int getOffset() {
        return offset;
    }
}
