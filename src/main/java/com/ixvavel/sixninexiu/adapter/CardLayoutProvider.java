/*
 * Contract for supplying CardView items with a corner radius, an item count and a fixed span count
 * of 8.
 */
package com.ixvavel.sixninexiu.adapter;

import android.support.v7.widget.CardView;

/**
 * 提供CardView子项
 */
public interface CardLayoutProvider {
    float getRadius();
    int getCount();
    int SPAN_COUNT = 8;
    CardView getCardView(int position);
}
