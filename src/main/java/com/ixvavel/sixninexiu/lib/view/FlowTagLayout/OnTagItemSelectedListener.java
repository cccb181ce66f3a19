package com.ixvavel.sixninexiu.lib.view.FlowTagLayout;

import android.view.View;

/**
 * listener for flow tag selection
 *
 */
public interface OnTagItemSelectedListener {

    /**
     * @param parent   Flowlayout
     * @param view     Tag Item View
     * @param position position for selected item
     */
    void onTagItemSelected(FlowTagLayout parent, View view, int position);
}
