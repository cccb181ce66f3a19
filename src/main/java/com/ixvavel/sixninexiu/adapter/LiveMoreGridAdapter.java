/*
 * Builds the cells of a "more" grid from parallel lists of drawable ids and labels, read at the
 * same position. Each cell's clickable layout carries a tag under tag_live_more that names its
 * action, normally its own drawable id, and all cells share one click listener. Two cells act as
 * toggles, the audio-switch cell and the only-chat cell. They keep their current mode in that tag
 * across rebinds, so once the tag is set to the alternate drawable id, the cell shows that
 * drawable with a fixed label. The task cell also shows a badge when the current user's task
 * status is 1.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout;
import com.ixvavel.sixninexiu.view.ScaleLinearLayout.OnLayoutClickListener;

import java.util.List;

public class LiveMoreGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * getCount counts only this list, and texts is read at the same positions, so texts needs at
	 * least as many entries.
	 */
	private List<Integer> iconIds;
	private List<String> texts;
	private OnLayoutClickListener clickListener;
	private int gridColumns;
	
	public LiveMoreGridAdapter(Context context, List<Integer> iconIds, List<String> texts,int columns) {
		this.context = context;
		this.iconIds = iconIds;
		this.texts = texts;
		this.gridColumns = columns;
	}
	
	@Override
	public int getCount() {
		return iconIds.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveMoreViewHolder holder = null;
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.live_more_grid_item, null);
			holder = new LiveMoreViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.more_icon);
			holder.label = (TextView) convertView.findViewById(R.id.more_text);
			holder.badge = (TextView)convertView.findViewById(R.id.tv_has_commplete);
			holder.item = (ScaleLinearLayout) convertView.findViewById(R.id.more_item);
			convertView.setTag(holder);
		}else {
			holder = (LiveMoreViewHolder)convertView.getTag();
		}
		
		// The null check on currentUser comes before the status read, so the badge simply stays
		// hidden when no user is set.
		if (iconIds.get(position) == R.drawable.live_more_task&&ZalvoTiaApplication.currentUser!=null&&ZalvoTiaApplication.currentUser.getTaskStatus()==1) {
			holder.badge.setVisibility(View.VISIBLE);
		}else {
			holder.badge.setVisibility(View.GONE);
		}
		
		if((iconIds.get(position)).intValue() == R.drawable.live_more_switch_audio) {
			Object modeTag = holder.item.getTag(R.id.tag_live_more);
			// A null tag means this layout was never bound, so the toggle starts in its default
			// audio-switch state.
			if (modeTag == null) {
				//默认视频模式
				int modeName = R.drawable.live_more_switch_audio;
				holder.item.setTag(R.id.tag_live_more, Integer.valueOf(modeName));
				holder.icon.setImageResource((iconIds.get(position)));
				holder.label.setText((texts.get(position)));	
			}else {
				// Only the video drawable id is shown as the video state; any other tag value keeps the default.
				int modeValue = ((Integer)modeTag).intValue();
				if (modeValue!=R.drawable.live_more_switch_video) {
					//视频模式
					int modeName = R.drawable.live_more_switch_audio;
					holder.item.setTag(R.id.tag_live_more, Integer.valueOf(modeName));
					holder.icon.setImageResource((iconIds.get(position)));
					holder.label.setText((texts.get(position)));
				}else {
					//音频模式
					int modeName = R.drawable.live_more_switch_video;
					// Storing the same value again keeps the toggle in this state on later
					// rebinds.
					holder.item.setTag(R.id.tag_live_more, Integer.valueOf(modeName));
					holder.icon.setImageResource(R.drawable.live_more_switch_video);
					// In this state the label is a fixed string rather than the entry from texts.
					holder.label.setText("视频");
				}
			}
			
		}else if((iconIds.get(position)).intValue() == R.drawable.mb_live_only_chat_btn){
			// Same scheme as the audio toggle, with mb_live_show_all_btn as the alternate state.
			Object modeTag = holder.item.getTag(R.id.tag_live_more);
			if (modeTag == null) {
				int modeName = R.drawable.mb_live_only_chat_btn;
				holder.item.setTag(R.id.tag_live_more, Integer.valueOf(modeName));
				holder.icon.setImageResource((iconIds.get(position)));
				holder.label.setText((texts.get(position)));	
			}else {
				int modeValue = ((Integer)modeTag).intValue();
				// Any other tag, including one left by a recycled cell of another action, falls
				// back to the only-chat look.
				if (modeValue!=R.drawable.mb_live_show_all_btn) {
					int modeName = R.drawable.mb_live_only_chat_btn;
					holder.item.setTag(R.id.tag_live_more, Integer.valueOf(modeName));
					holder.icon.setImageResource((iconIds.get(position)));
					holder.label.setText((texts.get(position)));
				}else {
					//显示全部
					int modeName = R.drawable.mb_live_show_all_btn;
					holder.item.setTag(R.id.tag_live_more, Integer.valueOf(modeName));
					holder.icon.setImageResource(R.drawable.mb_live_show_all_btn);
					holder.label.setText("显示全部");
				}
			}
			
		}else {
			// Plain cells tag the layout with their own drawable id, which overwrites any mode
			// left by a recycled toggle cell.
			holder.item.setTag(R.id.tag_live_more, iconIds.get(position));
			holder.icon.setImageResource((iconIds.get(position)));
			holder.label.setText((texts.get(position)));		
		}
		
		// Set on every bind, so cells pick up a listener from setLayoutClickListener the next time
		// they are bound.
		holder.item.setOnLayoutClickListener(clickListener);
		return convertView;
	}
	
	static class LiveMoreViewHolder{
		public TextView badge;
		public ImageView icon;
		public TextView label;
		public ScaleLinearLayout item;
	}
	
	public void setLayoutClickListener(OnLayoutClickListener clickListener){
		this.clickListener = clickListener;
	}
}
