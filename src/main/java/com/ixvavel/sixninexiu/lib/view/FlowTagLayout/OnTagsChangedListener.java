/*
 * Declares a callback that receives the layout and its list of selected tag indices.
 */
package com.ixvavel.sixninexiu.lib.view.FlowTagLayout;

import java.util.List;

public interface OnTagsChangedListener {

    void onTagsChanged(FlowTagLayout parent, List<Integer> selectedIndex);
}
