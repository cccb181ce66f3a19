// Stand-in for baoyz SwipeMenuListView: a ListView whose rows open a menu of buttons (made by the SwipeMenuCreator)
// on a leftward swipe; tapping a button reports it to the OnMenuItemClickListener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private View openMenu;
    private float downX, downY;
    private int downPosition;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    /**
     * Hides the open menu at once, whereas the library's version slides the row back with an
     * animation.
     */
    public void smoothCloseMenu() {
        if (openMenu != null) {
            openMenu.setVisibility(GONE);
            openMenu = null;
        }
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout row = (FrameLayout) convertView;
                View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
                if (row == null) {
                    row = new FrameLayout(getContext());
                    row.addView(content);
                } else if (row.getChildAt(0) != content) {
                    row.removeViewAt(0);
                    row.addView(content, 0);
                }
                if (row.getChildCount() > 1) {
                    row.removeViewAt(1);
                }
                // The menu is laid over the right end of the row and the content never moves,
                // whereas in the library the content slides left to uncover a menu lying behind
                // it.
                row.addView(createMenuView(position), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
                return row;
            }
        });
    }

    private View createMenuView(final int position) {
        final SwipeMenu menu = new SwipeMenu();
        if (menuCreator != null) {
            menuCreator.create(menu);
        }
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setVisibility(GONE);
        for (int index = 0; index < menu.items.size(); index++) {
            SwipeMenuItem item = menu.items.get(index);
            TextView button = new TextView(getContext());
            button.setText(item.title);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            button.setTextColor(item.titleColor);
            button.setBackground(item.background);
            button.setGravity(Gravity.CENTER);
            final int menuIndex = index;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, menuIndex)) {
                        smoothCloseMenu();
                    }
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menuView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The menu opens as soon as a leftward move passes the touch slop and outweighs
                // the vertical move, whereas the library lets the row follow the finger and opens
                // the menu only past half its width or on a fling.
                if (-dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && downPosition != INVALID_POSITION) {
                    View row = getChildAt(downPosition - getFirstVisiblePosition());
                    if (row instanceof FrameLayout && ((FrameLayout) row).getChildCount() > 1) {
                        smoothCloseMenu();
                        openMenu = ((FrameLayout) row).getChildAt(1);
                        openMenu.setVisibility(VISIBLE);
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
