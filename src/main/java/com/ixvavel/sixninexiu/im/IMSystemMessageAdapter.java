/*
 * Binds a list of system messages to list rows, one row per message. Each row shows the title, the
 * content and the send time. An image appears only when the message has an image URL. A link text
 * appears only when it has a jump URL, and tapping the link opens AdvertiseActivity with the url
 * and title as extras. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.ixvavel.sixninexiu.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.TimeUtils;
import com.ixvavel.sixninexiu.im.message.IMSystemMessage;

import java.util.List;

/**
 * 系统消息适配器
 * @ClassName: IMSystemMessageAdapter   
 *
 */
public class IMSystemMessageAdapter extends BaseAdapter {
	private List<IMSystemMessage> list;
	private Context context;
	/**
	 * The context must be an Activity, because getView casts it to get a layout inflater.
	 */
	public IMSystemMessageAdapter(List<IMSystemMessage> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Replaces the held list reference and then calls notifyDataSetChanged so the list view
	 * rebinds its visible rows.
	 */
	public void updateListView(List<IMSystemMessage> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list, or a position at or past the end, gives null rather than an exception.
		if(list == null)
			return null;
		if(position >= list.size())
			return null;
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final IMSystemMessage msg = list.get(position);
		// Rows are inflated and looked up only when nothing is recycled; after that the tag
		// carries the holder, so findViewById is skipped.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.im_sysmsg_item, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			holder.noti_activity_img = (ImageView) convertView.findViewById(R.id.noti_activity_img);
			holder.tv_jump_url = (TextView) convertView.findViewById(R.id.tv_jump_url);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(msg.getTitle());
		holder.tv_msg_content.setText(msg.getContent());
		// Both branches set visibility, so a recycled row that showed an image for an earlier
		// message does not keep it.
		if(!TextUtils.isEmpty(msg.getImg_url())){
			holder.noti_activity_img.setVisibility(View.VISIBLE);
			ZalvoTiaApplication.displayImage(holder.noti_activity_img,msg.getImg_url());
		}else
		{
			holder.noti_activity_img.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(msg.getUrl())){
			holder.tv_jump_url.setVisibility(View.VISIBLE);
			holder.tv_jump_url.setText(msg.getUrl_content());
			// The listener is set again on each bind, so a recycled row opens this message's URL
			// and not an earlier one.
			holder.tv_jump_url.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, AdvertiseActivity.class);
					intent.putExtra("url", msg.getUrl());
					intent.putExtra("title", msg.getTitle());
					context.startActivity(intent);
				}
			});
		}else
		{
			holder.tv_jump_url.setVisibility(View.GONE);
		}
		// send_time is a string holding a numeric timestamp; a non-numeric value makes parseLong
		// throw NumberFormatException.
		long timestamp= Long.parseLong(msg.getSend_time());
		
		holder.tv_time.setText(TimeUtils.formatDateChinese(timestamp));
		return convertView;
	}

	class ViewHolder {
		TextView tv_time;
		TextView tv_title;
		TextView tv_msg_content;
		ImageView noti_activity_img;
		TextView tv_jump_url;
	}
}
