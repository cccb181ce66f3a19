/*
 * Builds share-target cells from a list of string keys. Five known keys each get an icon and a
 * label, and any other key produces a collapsed cell, so unknown keys take no space.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import java.util.List;

public class ShareItemAdapter extends BaseAdapter {
	private List<String> shareKeys;
	private Context context;

	/**
	 * 构造方法
	 */
	public ShareItemAdapter(Context context, List<String> shareKeys) {
		this.shareKeys = shareKeys;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The key list must not be null; the adapter keeps the caller's list and does not copy it.
		return shareKeys.size();
	}

	@Override
	public Object getItem(int position) {
		return shareKeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused.
		View view=View.inflate(context, R.layout.ns_share_item,null);
		LinearLayout ll_item=(LinearLayout) view.findViewById(R.id.ll_item);
		ImageView shareStyle_icon=(ImageView) view.findViewById(R.id.shareStyle_icon);
		TextView shareStyle_text=(TextView) view.findViewById(R.id.shareStyle_text);
		String shareKey=shareKeys.get(position); 
		// The item is set visible first and hidden only in the final branch, so each key decides
		// its own visibility.
		ll_item.setVisibility(View.VISIBLE);
		if("wx_frend".equals(shareKey)){
			shareStyle_icon.setImageResource(R.drawable.icon_login_wx);
			shareStyle_text.setText("微信");
		}else if ("wx_circle".equals(shareKey)) {
			shareStyle_icon.setImageResource(R.drawable.sign_share_wx);
			shareStyle_text.setText("朋友圈");
		}else if ("qq_frend".equals(shareKey)) {
			shareStyle_icon.setImageResource(R.drawable.sign_share_qq);
			shareStyle_text.setText("QQ");
		}else if ("qq_zone".equals(shareKey)) {
			shareStyle_icon.setImageResource(R.drawable.sign_share_qqarea);
			shareStyle_text.setText("QQ空间");
		}else if ("wb".equals(shareKey)) {
			shareStyle_icon.setImageResource(R.drawable.sign_share_sina);
			shareStyle_text.setText("微博");
		}else{
			// Unknown keys still occupy a position but are collapsed with GONE.
			ll_item.setVisibility(View.GONE);
		}
		return view;
	}
}
