/*
 * Shows a fixed array of strings as one text row each, with getItem returning the string at that
 * position and rows reused through a holder kept in the view tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

public class PopItemAdapter extends BaseAdapter {

	String[] items;
	Context context;
	class PopItemHolder{
		TextView label;
	}
	
	public PopItemAdapter(Context context,String[] items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// items must be non-null; its length is the row count.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the element at position.
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopItemHolder holder;
		View rowView;
		// Only new rows are inflated and given a holder; recycled rows reuse the holder from their
		// tag.
		if(convertView==null){
			holder = new PopItemHolder();
			rowView = LayoutInflater.from(context).inflate(R.layout.edit_popitem, null);
			holder.label = (TextView) rowView.findViewById(R.id.shop_mounth);
			rowView.setTag(holder);
		}else{
			rowView = convertView;
			holder = (PopItemHolder) convertView.getTag();
		}
		
		// Set on every bind so a recycled row shows the current string, not its previous one.
		holder.label.setText(items[position]);
		return rowView;
	}

}
