// Stand-in for baoyz SwipeMenuListView's SwipeMenu (obfuscated a(item) = addMenuItem).
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void a(SwipeMenuItem item) {
        items.add(item);
    }
}
