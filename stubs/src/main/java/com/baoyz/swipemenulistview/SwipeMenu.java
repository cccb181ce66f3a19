// Stand-in for baoyz SwipeMenuListView's SwipeMenu.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Only collects added items; no public getter.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
