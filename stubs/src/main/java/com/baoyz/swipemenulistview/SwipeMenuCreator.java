// Stand-in for baoyz SwipeMenuListView's SwipeMenuCreator: fills the menu shown behind each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
