package com.ixvavel.sixninexiu.common.listener;

import android.view.View;

/**
 * Click on a RecyclerView item.
 */
public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
