/*
 * Adapts a list of prebuilt views: getView returns each stored view as it is and ignores
 * convertView. A null list reports zero rows, and getItem then returns the position itself.
 */
package com.ixvavel.sixninexiu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ViewListAdapter extends BaseAdapter {
	List<View> views;
	
	public ViewListAdapter(List<View> views){
		this.views = views;
	}
	
	@Override
	public int getCount() {
		if (views != null) {
			return views.size();
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (views!=null) {
			return views.get(position);
		}else {
			return position;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No recycling is done, because each row is its own prebuilt view.
		View view = views.get(position);
		return view;
	}

}
