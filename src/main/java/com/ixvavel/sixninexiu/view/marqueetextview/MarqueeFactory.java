/*
 * Builds one view per data item for a marquee and routes clicks on those views to a listener.
 * setData replaces the views, clears the binding flag and hands the factory to the MarqueeView, if
 * one was set with setMarqueeView. Click binding happens in bindItems, which setData and
 * setOnItemClickListener both call, so the two may be called in either order. Subclasses supply
 * createView. Each view's tag holds a MarqueeItem with that view, its data and its index, and the
 * click handler reads the tag back.
 */
package com.ixvavel.sixninexiu.view.marqueetextview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {
    protected Context context;
    protected List<T> views;
    protected List<E> data;
    private boolean initialized;  // click listeners already bound to the views

    protected OnMarqueeItemClickListener<T, E> listener;

    public MarqueeFactory(Context context) {
        this.context = context;
    }

    public void setData(List<E> data) {
        // Null or empty input returns early, so the earlier data, views and binding stay in place.
        if (data == null || data.size() == 0) return;
        this.data = data;
        views = new ArrayList<>();
        // The new views have no click listeners yet, so the flag is cleared to let bindItems bind
        // them.
        initialized = false;
        for (int i = 0; i < data.size(); i++) {
            T needRender = createView(data.get(i));
            views.add(needRender);
        }
        bindItems();
        // Only a factory given a MarqueeView before this call pushes itself to that view;
        // otherwise the caller must pass it on.
        if(marqueeView!=null){
            marqueeView.setMarqueeFactory(this);
        }

    }

    public void setOnItemClickListener(OnMarqueeItemClickListener<T, E> listener) {
        this.listener = listener;
        bindItems();
    }

    public List<T> getViews() {
        return views;
    }

    private void bindItems() {
        // Binding needs both a listener and data, so whichever of setData or
        // setOnItemClickListener runs second does it. It runs at most once per set of views.
        if (initialized || listener == null || data == null) return;

        for (int i = 0; i < data.size(); i++) {

            T itemView = views.get(i);
            E itemData = data.get(i);
            itemView.setTag(new MarqueeItem(itemView, itemData, i));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler reads the listener field at click time, so a listener set after
                    // binding is the one that gets called.
                    listener.onItemClick((MarqueeItem<T, E>) v.getTag());
                }
            });
        }

        initialized = true;
    }

    private MarqueeView marqueeView;

    public void setMarqueeView(MarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }

    /**
     * Called once per item, in data order, from setData.
     */
    public abstract T createView(E data);

    public static class MarqueeItem<V extends View, P> {
        public V view;
        public P data;
        public int position;

        public MarqueeItem(V view, P data, int position) {
            this.view = view;
            this.data = data;
            this.position = position;
        }
    }


    public interface OnMarqueeItemClickListener<V extends View, E> {
        void onItemClick(MarqueeItem<V, E> marqueeItem);
    }

}
