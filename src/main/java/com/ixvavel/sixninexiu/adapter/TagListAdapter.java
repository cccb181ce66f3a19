/*
 * Feeds a FlowTagLayout from its own list of items, copied in by addItems or setItems, which both
 * call notifyDataSetChanged. Each getView inflates a new tag_item view and sets its text only when
 * the item is a String. isSelectedFirst answers FlowTagLayout's question about which tags start
 * selected.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter<T> extends BaseAdapter implements FlowTagLayout.OnInitSelectedPosition {

    private final Context context;

    private final List<T> items;

    public TagListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No convertView reuse: a new view is inflated on every call, and an item that is not a
        // String keeps the layout's default text.
        View itemView = LayoutInflater.from(context).inflate(R.layout.tag_item,null);
        TextView textViewtag = (TextView) itemView.findViewById(R.id.tv_tag);
        T t =items.get(position);
        if(t instanceof String){
            String text = (String) t;
            textViewtag.setText(text);
        }
        return itemView;
    }

    public void addItems(List<T> items){
        // Copies the given elements into the adapter's own list, so later changes to the caller's
        // list are not shown; a null argument would throw from addAll.
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public void setItems(List<T> items){
        // Clearing first and then delegating gives replace semantics with a single
        // notifyDataSetChanged from addItems.
        this.items.clear();
        addItems(items);
    }
    public void clear() {
        // Empties the list without notifying, so the layout keeps the old tags until the next
        // notifyDataSetChanged or setItems.
        if (items != null) {
            items.clear();
        }
    }
    @Override
    public boolean isSelectedFirst(int index) {
        // Even indices start selected: with five tags, 0, 2 and 4 are selected and 1 and 3 are
        // not.
        return index % 2 == 0;
    }
}
