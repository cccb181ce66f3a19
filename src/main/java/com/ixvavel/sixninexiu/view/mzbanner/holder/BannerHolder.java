package com.ixvavel.sixninexiu.view.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one banner page and shows a page's data in it.
 */
public interface BannerHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
