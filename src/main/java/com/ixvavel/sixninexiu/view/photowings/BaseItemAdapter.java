/*
 * Generic list adapter for ListView or GridView rows. It keeps a data list and a row layout id.
 * getView obtains a recycled or newly inflated ViewHolder, then hands it, with the item at that
 * position, to the subclass's bindView. Subclasses only supply bindView; count, item lookup and
 * ids come straight from the list.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {
	protected Context context;

	/**
	 * 布局填充类
	 */
	protected LayoutInflater inflater;

	/**
	 * 每个条目的布局
	 */
	protected final int layoutId;

	/**
	 * 列表数据
	 */
	protected List<T> items;

	/**
	 * 上下文，数据源，布局
	 */
	public BaseItemAdapter(Context context, List<T> items, int layoutId) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.layoutId = layoutId;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes whenever items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = createViewHolder(position, convertView, parent);
		bindView(viewHolder, position, getItem(position));
		return viewHolder.getRootView();
	}

	private ViewHolder createViewHolder(int position, View convertView,
			ViewGroup parent) {
		return ViewHolder.obtain(context, convertView, parent, layoutId,
				position);
	}

	/**
	 * 绑定ViewHolder显示数据
	 */
	public abstract void bindView(ViewHolder viewHolder, int position, T item);

}
