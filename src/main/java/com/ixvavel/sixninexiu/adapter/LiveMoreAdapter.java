/*
 * Shows a grid of extra actions built from parallel icon and label lists that share indexes. Each
 * cell tags its ScaleLinearLayout with the icon resource id under R.id.tag_live_more and attaches
 * the one shared click listener. That listener can then tell cells apart by the icon id alone.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;

import java.util.List;

public class LiveMoreAdapter extends BaseAdapter {

    private List<Integer> icons;
    private List<String> labels;
    private Context context;

    private ScaleLinearLayout.ItemClickListener onLayoutClickListener;


    public LiveMoreAdapter(Context context,List<Integer> icons,List<String> labels){
        this.context = context;
        this.icons = icons;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        // The count comes from icons, so labels must be at least as long.
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; a cell's identity travels in the layout tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MoreViewHolder holder = null;

        if(convertView == null){
            convertView = View.inflate(context, R.layout.live_room_more_griditem, null);
            holder = new MoreViewHolder();
            holder.layout = (ScaleLinearLayout) convertView.findViewById(R.id.more_item);
            holder.icon = (ImageView) convertView.findViewById(R.id.more_icon);
            holder.text = (TextView) convertView.findViewById(R.id.more_text);
            convertView.setTag(holder);
        } else{
            holder = (MoreViewHolder) convertView.getTag();
        }

        // The icon resource id doubles as the action's identifier for the click listener.
        holder.layout.setTag(R.id.tag_live_more,icons.get(position));
        // The listener is read at bind time, so cells bound before setOnLayoutClickListener is
        // called keep the old value, which is null at first, until they are rebound.
        holder.layout.setOnLayoutClickListener(onLayoutClickListener);

        holder.icon.setImageResource(icons.get(position));
        holder.text.setText(labels.get(position));

        return convertView;
    }

    public void setOnLayoutClickListener(ScaleLinearLayout.ItemClickListener onLayoutClickListener) {
        this.onLayoutClickListener = onLayoutClickListener;
    }

    static class MoreViewHolder{
        public ScaleLinearLayout layout;
        public ImageView icon;
        public TextView text;
    }
}
