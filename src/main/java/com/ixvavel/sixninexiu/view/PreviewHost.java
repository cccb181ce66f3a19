package com.ixvavel.sixninexiu.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * An adapter of an AutoLocateHorizontalView: told when an item becomes or stops being the selected
 * one.
 */
public interface PreviewHost {

    void onItemEvent(boolean isSelected, int eventType, RecyclerView.ViewHolder viewHolder, int position);

    View getCurrentView();
}
