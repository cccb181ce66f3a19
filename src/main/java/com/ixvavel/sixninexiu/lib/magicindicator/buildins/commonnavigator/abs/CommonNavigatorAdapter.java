/*
 * Adds nothing to NavigatorAdapter; subclasses supply the count, title views and indicator.
 */
package com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs;

public abstract class CommonNavigatorAdapter extends NavigatorAdapter {
}
