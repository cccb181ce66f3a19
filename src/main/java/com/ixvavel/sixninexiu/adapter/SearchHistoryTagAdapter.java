/*
 * Supplies tag views for a FlowTagLayout from a list that the adapter owns. Callers fill it
 * through addItems or replaceItems, and both redraw the tags.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.OnTagClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryTagAdapter<T> extends BaseAdapter implements OnTagClickListener {
	
	private final Context context;
    private final List<T> items;

    
    public SearchHistoryTagAdapter(Context context){
    	this.context = context;
        this.items = new ArrayList<T>();
    }
    
	@Override
	public boolean isSelectedFirst(int pos) {
		// Reports even positions (0, 2, 4 and so on) as selected first to the tag layout.
		return (pos % 2 == 0);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.search_history_tag_item,  null);
		TextView tv =(TextView) view.findViewById(R.id.tv_tag);
		Object o = this.items.get(position) ;
		// Only String items get text; items of any other type show an empty tag.
		if(o instanceof String){
			tv.setText((String)o);
		}
		return view;
	}
	
	  public void addItems(List<T> items){
		  this.items.addAll(items);
		  notifyDataSetChanged();
	    }

	public void replaceItems(List<T> items) {
		this.items.clear();
		addItems(items);
	}
	
	/**
	 * Unlike addItems, this does not call notifyDataSetChanged, so the views stay until the
	 * adapter refreshes.
	 */
	public void clearItems(){
		if(this.items != null){
			this.items.clear();
		}
	}
}
