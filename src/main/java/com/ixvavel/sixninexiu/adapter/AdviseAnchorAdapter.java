/*
 * Shows one anchor's head image per AdviseAnchorInfo entry, loading it through
 * ZalvoTiaApplication.displayImage into a row that is inflated once and then reused through a
 * holder kept in its tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AdviseAnchorInfo;

import java.util.List;

public class AdviseAnchorAdapter extends BaseAdapter {
	private Context context;
	private List<AdviseAnchorInfo> anchors;
	private LayoutInflater inflater;
	
	public AdviseAnchorAdapter(Context context, List<AdviseAnchorInfo> anchors,LayoutInflater inflater) {
		super();
		this.context = context;
		this.anchors = anchors;
		this.inflater=inflater;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return anchors == null ? 0 : anchors.size();
	}

	@Override
	public Object getItem(int position) {
		return anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the icon lookup so recycled rows skip findViewById.
	 */
	class AnchorIconHolder {
		ImageView icon;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnchorIconHolder holder;
		
		// A recycled view already carries the holder that was stored in its tag when it was first
		// inflated below.
		if (convertView != null) {
			holder = (AnchorIconHolder) convertView.getTag();
		} else {
			holder = new AnchorIconHolder();
			convertView = inflater.inflate(R.layout.play_end_gv_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_anchor_icon);
			convertView.setTag(holder);
		}
		
		// Runs on every bind, whether the row is new or recycled, so a reused row never keeps the
		// previous anchor's image.
		ZalvoTiaApplication.displayImage(holder.icon, anchors.get(position).getHeadimage());
		
		return convertView;
	}

}
