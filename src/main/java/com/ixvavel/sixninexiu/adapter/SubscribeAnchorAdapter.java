/*
 * Lists the anchors the user follows, or a single placeholder row when the list is null or empty.
 * Each row shows the avatar, name, live title, host level, an icon shown when is_love is 1, and
 * live status. Tapping a row opens the live room when the status is 1 and the personal home page
 * otherwise. The follow button calls CommonUtils.changeAttention; on a 200 result it drops the
 * anchor from the list, refreshes the view and tells the OnFollowChangeListener.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.SubscribeAnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAnchorAdapter extends BaseAdapter{

	/**
	 * The constructor and setItems replace this reference, and an unfollow removes entries from
	 * this same list, so the caller's list changes too.
	 */
	private List<SubscribeAnchorInfo> items=new ArrayList<SubscribeAnchorInfo>();
	private Context context;
	private DisplayImageOptions imageOptions;
	private OnFollowChangeListener listener;
	private Dialog loadingDialog;
	private View emptyView;
	
	/**
	 * Swaps the list without notifying; callers must call notifyDataSetChanged for the view to
	 * update.
	 */
	public void setItems(
			List<SubscribeAnchorInfo> items) {
		this.items = items;
	}

	public List<SubscribeAnchorInfo> getItems() {
		return items;
	}

	public SubscribeAnchorAdapter(List<SubscribeAnchorInfo> items,Context context,View EmptyView) {
		super();
		this.items = items;
		this.context = context;
		this.emptyView=EmptyView;
		imageOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.anthor_moren)
		.showImageOnFail(R.drawable.anthor_moren)
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}
	@Override
	public int getCount() {
		// An empty list still shows one (empty) row.
		if (items == null || items.size() == 0) {
			return 1;
		}
		
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SubscribeViewHolder viewHolder;
		// The empty-state view and the content views live in the same layout, so one view type
		// serves both states.
		if (convertView == null){
			viewHolder = new SubscribeViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ns_my_attention_item, null);
			viewHolder.noDataView = convertView.findViewById(R.id.no_data);
			viewHolder.noDataText = (TextView) convertView.findViewById(R.id.no_data_text);
			viewHolder.anchorPoster = (ImageView) convertView.findViewById(R.id.anthor_poster);
			viewHolder.hostLevel =(ImageView) convertView.findViewById(R.id.host_level);
			viewHolder.anchorName = (TextView) convertView.findViewById(R.id.anthor_name);
			viewHolder.idText = (TextView) convertView.findViewById(R.id.tv_id);
			viewHolder.subscribeButton = (TextView) convertView.findViewById(R.id.subscribe_btn);
			viewHolder.dividerLine = convertView.findViewById(R.id.line);
			viewHolder.liveStatusOff = (ImageView) convertView.findViewById(R.id.iv_live_status_off);
			viewHolder.liveStatusOn = (ImageView) convertView.findViewById(R.id.iv_live_status_on);
			viewHolder.onlineText = (TextView) convertView.findViewById(R.id.tv_online);
			viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
			viewHolder.loveIcon = (ImageView)convertView.findViewById(R.id.iv_loveAnchor);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (SubscribeViewHolder) convertView.getTag();
		}
		// In the empty state, noDataView is shown, whatever visibility the layout or an earlier
		// bind left it with.
		if (items == null || items.size() ==0) {
			viewHolder.noDataView.setVisibility(View.VISIBLE);
			viewHolder.contentLayout.setVisibility(View.GONE);
			viewHolder.dividerLine.setVisibility(View.GONE);
		}else {
			// position is in range here because getCount returned the list size.
			final SubscribeAnchorInfo anchor = items.get(position);
			viewHolder.contentLayout.setVisibility(View.VISIBLE);
			viewHolder.dividerLine.setVisibility(View.VISIBLE);
			viewHolder.noDataView.setVisibility(View.GONE);
			// An empty live title falls back to the default description string.
			if(!TextUtils.isEmpty(anchor.getMobilelivetitle()))
			{
				viewHolder.idText.setText(anchor.getMobilelivetitle());
			}
			else
			{
				viewHolder.idText.setText(context.getResources().getString(R.string.anthor_describe_moren));
			}
			
			viewHolder.anchorName.setText(anchor.getNickname());
			// Visibility is set both ways because the row may be recycled from an anchor with the
			// other value.
			if(anchor.getIs_love()==1){
				viewHolder.loveIcon.setVisibility(View.VISIBLE);
			}else
			{
				viewHolder.loveIcon.setVisibility(View.GONE);
			}
			// status must be non-null; only "1" counts as live, and any other string as off-air.
			if(anchor.getStatus().equals("1"))
			{	viewHolder.onlineText.setText("直播中");
				viewHolder.liveStatusOff.setVisibility(View.GONE);
				viewHolder.liveStatusOn.setVisibility(View.VISIBLE);
				viewHolder.onlineText.setTextColor(context.getResources().getColor(R.color.attention_list_live_red));
				Glide.with(context).load(Integer.valueOf(R.drawable.attention_list_live)).into(viewHolder.liveStatusOn);
			}else {
				viewHolder.onlineText.setText("未开播");
				viewHolder.onlineText.setTextColor(context.getResources().getColor(R.color.public_normal_textcolor));
				viewHolder.liveStatusOff.setVisibility(View.VISIBLE);
				viewHolder.liveStatusOn.setVisibility(View.GONE);
			}
			
			CommonUtils.setHostLevelImage(anchor.getCreditlevel(), viewHolder.hostLevel);

			// The listener is attached again on each bind so that it holds this row's anchor;
			// getIs_love is read at click time from that anchor object.
			viewHolder.subscribeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Needs a logged-in ZalvoTiaApplication.currentUser, otherwise getToken
					// throws.
					CommonUtils.changeAttention(context,anchor.getIs_love(), anchor.getFollowuid(),ZalvoTiaApplication.currentUser.getToken(), true, new CommonUtils.ResultCallback() {
						@Override
						public void onSuccess(BaseResultInfo result) {
							// A null result does nothing. Any code other than 200 shows the
							// result's message, or, when the message is empty, a fallback text
							// with the code.
							if(result!=null)
							{
								if (result.getCode() == 200 && items != null) {
									// Removing by object and then notifying shrinks the list; once
									// the last entry goes, getCount returns 1 and the placeholder
									// row appears. The listener gets followuid parsed as an int,
									// and a non-numeric followuid throws NumberFormatException.
									items.remove(anchor);
									notifyDataSetChanged();
									if (listener != null) {
										listener.onFollowChanged(
												Integer.parseInt(anchor.getFollowuid()), false);
									}
								} else {
									String msg = result.getMessage();
									if (TextUtils.isEmpty(msg)) {
										msg = "操作失败！ 错误码 = "
												+ result.getCode();
									}
									ToastUtil.showToast(context, msg);
								}
							}
							
						}
					});

				}
			});
			RequestOptions options = new RequestOptions()
			.placeholder(R.drawable.anthor_moren)
			.error(R.drawable.anthor_moren)
			.dontAnimate();
			// The avatar uses the default drawable as both placeholder and error image, with no
			// transition animation on recycled rows.
			Glide.with(context).load(anchor.getHeadimage()).apply(options).into(viewHolder.anchorPoster);	
			viewHolder.contentLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Here the status is parsed as an int instead of compared as a string, so a
					// non-numeric status throws on tap.
					if(Integer.parseInt(anchor.getStatus())!=1)
					{
						// An anchor who is not live opens PersonalHomePageFragment inside
						// TranslucentSubPageActivity, passing the fragment class as "CLASSFRAMENT"
						// and followuid as "uid".
						Intent intent = new Intent(
								context,
								TranslucentSubPageActivity.class);
						intent.putExtra("CLASSFRAMENT",
								PersonalHomePageFragment.class);
						Bundle personData = new Bundle();
						personData.putString("uid", anchor.getFollowuid());
						intent.putExtras(personData);
						context.startActivity(intent);
					}else {
						// A live anchor opens its room with its room type, its rid and a status of
						// 1.
						CommonUtils.openAnchorRoom(context,anchor.getRoomType(), anchor.getRid(), 1, anchor.getNickname());
					}
				}
			});
		}
		return convertView;
	}


	/**
	 * Optional: when unset, unfollows still update the list, but no one outside the adapter is
	 * told.
	 */
	public void setListener(OnFollowChangeListener listener) {
		this.listener = listener;
	}

	class SubscribeViewHolder {
		View noDataView;
		TextView noDataText;
		ImageView anchorPoster;
		ImageView hostLevel;
		TextView anchorName;
		TextView idText;
		TextView subscribeButton;
		View dividerLine;
		ImageView liveStatusOff;
		ImageView liveStatusOn;
		TextView onlineText;
		LinearLayout contentLayout;
		ImageView loveIcon;
	}
	/**
	 * Receives the anchor's uid after a successful unfollow; this adapter's one call passes false
	 * for isAttention.
	 */
	public interface OnFollowChangeListener {
		void onFollowChanged(int id, boolean isAttention);
	}
}
