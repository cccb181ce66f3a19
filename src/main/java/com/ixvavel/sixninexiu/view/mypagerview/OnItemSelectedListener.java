/*
 * Told the position and child view that the ring has brought to the front.
 */
package com.ixvavel.sixninexiu.view.mypagerview;

import android.view.View;

public interface OnItemSelectedListener {

    void onItemSelected(int position, View item);
}
