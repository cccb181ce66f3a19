/*
 * Declares a callback that reports, for a tag position, a boolean decision.
 */
package com.ixvavel.sixninexiu.lib.view.FlowTagLayout;

public interface OnTagClickListener {

    boolean isSelectedFirst(int position);

}
