/*
 * Caches a row's inflated root view and its child views by id, so recycled list rows skip
 * inflation and repeated findViewById calls. The holder is stored as the root view's tag, which is
 * how obtain finds it again from a convertView.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {
    private View rootView;
    private final SparseArray<View> views;
    private int position;

    /**
     * 简易ViewHolder类，配合ListView、GridView等使用
     */
    private ViewHolder(Context context, ViewGroup parent,
            int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray();
        this.rootView = LayoutInflater.from(context).inflate(layoutId,
                parent, false);
        // obtain reads this tag back to reuse the holder for a recycled convertView.
        this.rootView.setTag(this);
    }

    public static ViewHolder obtain(Context context,
            View convertView, ViewGroup parent,
            int layoutId, int position) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder(context, parent, layoutId, position);
            return holder;
        }else{
            holder = (ViewHolder) convertView.getTag();
            // Only the position changes on reuse; cached child views stay valid because the root
            // view is the same.
            holder.position = position;
            return holder;
        }
    }

    public View getRootView() {
        return this.rootView;
    }

    public <T extends View> T findView(int viewId) {
        View view = this.views.get(viewId);
        if (null == view) {
            view = this.rootView.findViewById(viewId);
            this.views.put(viewId, view);
        }
        // Unchecked cast: the caller's type must match the real view or a ClassCastException
        // follows at the call site.
        return (T) view;
    }
    
    public ViewHolder setText2(int viewId, String text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }
    
    public int getPosition(){
        return this.position;
    }
}
