/*
 * Shows a list of strings as single text rows. A tap on a row's text reports that string and its
 * position to the CallBack. A null list is treated as empty by getCount, getItem and getItemId.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.CallBack;

import java.util.List;

public class StringListAdapter extends BaseAdapter {

    private List<String> items;
    private CallBack callback;
    private Context context;
    public StringListAdapter(Context context, List<String> items , CallBack callBack) {
        this.items = items;
        this.callback = callBack;
        this.context = context;
    }
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives "" here instead of throwing.
        return items == null ? "" :items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StringItemViewHolder holder = null;
        if (convertView == null) {
            holder = new StringItemViewHolder();
            // Inflating against the parent without attaching gives the row the list's layout
            // params.
            convertView  = LayoutInflater.from(context).inflate(R.layout.shop_superaccount_dialog_list_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else {
            holder = (StringItemViewHolder) convertView.getTag();
        }
        holder.nameText.setText(items.get(position));
        // A new listener is set on every bind and captures the current position. It reads
        // items.get(position) at tap time, so it reports whatever the list holds there when
        // tapped.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.doClick(items.get(position) ,position);
            }
        });
        return convertView;
    }

    class StringItemViewHolder {
        TextView nameText;
    }
}
