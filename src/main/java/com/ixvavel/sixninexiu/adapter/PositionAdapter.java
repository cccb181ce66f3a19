/*
 * Binds a list of location names to rows of a single TextView each, inflating a row only when no
 * recycled view is offered and reusing its holder from the view tag otherwise.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import java.util.ArrayList;

/**
 * 选择所在位置的适配器
 */
public class PositionAdapter extends BaseAdapter {

	private ArrayList<String> names;  //数据列表
	

	private Context context;

	public PositionAdapter(Context context, ArrayList<String> names) {
		this.context = context;
		this.names = names;

	}

	@Override
	public int getCount() {
		// names must be non-null; each entry is one row.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	class PositionHolder {
		TextView nameView;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PositionHolder holder;
		View itemView;
		// New rows inflate ns_position_item and cache the name TextView; recycled rows take it
		// from their tag.
		if (convertView == null) {
			holder = new PositionHolder();
			itemView = View.inflate(context, R.layout.ns_position_item, null);
			holder.nameView = (TextView) itemView.findViewById(R.id.name);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (PositionHolder) convertView.getTag();
		}
		// The text is set on every bind because a recycled row still shows its previous name.
		String name = names.get(position);		
		holder.nameView.setText(name);
		
		
		return itemView;
	}	
}
