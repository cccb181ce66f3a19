/*
 * Builds a new holder each time the banner needs a page.
 */
package com.ixvavel.sixninexiu.view.mzbanner.holder;

public interface HolderCreator<VH extends BannerHolder> {

    VH createViewHolder();
}
