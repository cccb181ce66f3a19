/*
 * Lists anchors the user has watched. Each row shows an avatar, nickname, host level, public
 * notice, live or offline status and when the anchor was last seen, with buttons to follow or
 * unfollow. Tapping a row opens the anchor's room or personal home page. Follow and unfollow send
 * a request through subscribe; on a 200 reply the optional SubscribeListener is told, the row's
 * subscribed flag is flipped and the list is redrawn. Rows are recycled through AnchorViewHolder,
 * and every click listener is attached again in each getView call so it acts on the current row's
 * anchor.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReadAnchorAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the one it is given, and the adapter then
	 * shares that list with the caller.
	 */
	private List<ReadAnchorInfo> anchors = new ArrayList<ReadAnchorInfo>();
	private Context context;
	private SubscribeListener subscribeListener;
	/**
	 * These options are used for every avatar load: RGB_565 bitmaps, disc caching, in-sample
	 * scaling, and the same default anchor drawable while loading, on failure and for an empty
	 * URL.
	 */
	private DisplayImageOptions imageOptions;

	public ReadAnchorAdapter(List<ReadAnchorInfo> anchors, Context context) {
		super();
		this.anchors = anchors;
		this.context = context;

		imageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren)
				.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller has to trigger the
	 * redraw.
	 */
	public void setAnchors(List<ReadAnchorInfo> anchors) {
		this.anchors = anchors;
	}

	public List<ReadAnchorInfo> getAnchors() {
		return anchors;
	}

	@Override
	public int getCount() {
		// Requires a non-null list, since the constructor and setAnchors store whatever they are
		// given.
		return anchors.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnchorViewHolder holder;
		final ReadAnchorInfo anchor = anchors.get(position);
		if (convertView == null) {
			holder = new AnchorViewHolder();
			convertView = View.inflate(context,R.layout.ns_attentandrecomment_item, null);
			holder.cancelButton = (TextView) convertView.findViewById(R.id.cacel_attention);
			holder.container = (LinearLayout)convertView.findViewById(R.id.context_layout);
			holder.levelIcon = (ImageView)convertView.findViewById(R.id.user_level_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.anchor_name);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_isdbsing);
			holder.onlineText = (TextView) convertView.findViewById(R.id.recommend_anthor_online);
			holder.offlineIcon = (ImageView) convertView.findViewById(R.id.iv_nobeging);
			holder.liveIcon = (ImageView) convertView.findViewById(R.id.iv_beging);
			holder.describeText = (TextView) convertView.findViewById(R.id.recommend_anthor_describe);
			holder.subscribeButton = convertView.findViewById(R.id.ll_subscribe_btn);
			holder.avatar = (ImageView)convertView.findViewById(R.id.ns_live_subscribe_avatar);
			convertView.setTag(holder);
		} else {
			holder = (AnchorViewHolder) convertView.getTag();
		}

		// A non-empty open time means the anchor is live, and getOpentime must not return null
		// here. The live icon is loaded through Glide with animation turned off. Both branches set
		// the icons and text colour because rows are recycled.
		if (!anchor.getOpentime().equals("")) {
			holder.statusText.setText("直播中");
			holder.liveIcon.setVisibility(View.VISIBLE);
			com.bumptech.glide.request.RequestOptions mOptions = new com.bumptech.glide.request.RequestOptions()
					.priority(Priority.NORMAL)
					.dontAnimate();
			Glide.with(context)
					.load(Integer.valueOf(R.drawable.attentandrecomment_item_being))
					.apply(mOptions)
					.into(holder.liveIcon);
			holder.offlineIcon.setVisibility(View.INVISIBLE);
			holder.statusText.setTextColor(Color.parseColor("#ff638a"));
		} else {
			holder.statusText.setText("未开播");
			holder.liveIcon.setVisibility(View.INVISIBLE);
			holder.offlineIcon.setVisibility(View.VISIBLE);
			holder.statusText.setTextColor(Color.parseColor("#999999"));
		}

		String currentDate = CommonUtils.getCurrentDay();
		// The raw date and time are set first as a default, which the branches below overwrite.
		holder.onlineText.setText(anchor.getSeeDate() + "  " + anchor.getSeeTime());
		currentDate = CommonUtils.getCurrentDay();
		String seeDate = anchor.getSeeDate();
		if (!TextUtils.isEmpty(seeDate) && !TextUtils.isEmpty(currentDate)) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date nowDate = df.parse(currentDate);
				Date beginDate = df.parse(seeDate);
				// Both dates are parsed as yyyy-MM-dd at midnight, so dividing the millisecond
				// difference by 86,400,000 counts whole days. A seen date one day before today
				// gives 1 and the yesterday text, and the same day gives 0 and the today text.
				// Anything else, including a future date, falls back to the raw date.
				long between_days = (nowDate.getTime() - beginDate.getTime()) / (1000 * 3600 * 24);

				if (between_days == 1) {
					holder.onlineText.setText("昨天" + "  " + anchor.getSeeTime());
				} else if (between_days == 0) {
					holder.onlineText.setText("今天" + "  " + anchor.getSeeTime());
				} else {
					holder.onlineText.setText(anchor.getSeeDate() + "  " + anchor.getSeeTime());
				}
			} catch (ParseException e) {
				// A date that does not match the pattern also falls back to the raw date and time.
				e.printStackTrace();
				holder.onlineText.setText(anchor.getSeeDate() + "  " + anchor.getSeeTime());
			}
		} else {
			holder.onlineText.setText("获取时间失败");
		}
		// The avatar URL kept in the image tag skips reloading when a recycled view already shows
		// this anchor's picture.
		if (holder.avatar.getTag() == null || !holder.avatar.getTag().equals(anchor.getHeadimage())) {

			ZalvoTiaApplication.imageLoader.displayImage(anchor.getHeadimage(), holder.avatar, imageOptions, null);
			
			holder.avatar.setTag(anchor.getHeadimage());
		}
		holder.nameText.setText(anchor.getNickname());
		// The credit level is passed as a string through concatenation.
		CommonUtils.setHostLevelImage(""+anchor.getCreditlevel(),holder.levelIcon);
		holder.describeText.setText(anchor.getPublicnotice());
		
		//检查是否关注
		if (anchor.isIssubscribe()) {
			// Followed anchors hide the follow button and the others show it again, which a
			// recycled row needs.
			holder.subscribeButton.setVisibility(View.GONE);
		} else {
			holder.subscribeButton.setVisibility(View.VISIBLE);
		}

		// Both buttons use the same guard: a repeated fast click is ignored, and a signed-out user
		// gets a login prompt instead of a request. Otherwise subscribe runs with state 1 to
		// follow or 2 to unfollow, using the current user's token.
		holder.subscribeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonUtils.isFastClick600()) {
					return;
				}
				if (ZalvoTiaApplication.currentUser == null) {
					ToastUtil.showToast(context, "亲，登录后才能关注主播哦~");
				} else {
					subscribe(anchor, 1, ZalvoTiaApplication.currentUser.getToken());
				}
			}
		});

		holder.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonUtils.isFastClick600()) {
					return;
				}
				if (ZalvoTiaApplication.currentUser == null) {
					ToastUtil.showToast(context, "亲，登录后才能关注主播哦~");
				} else {
					subscribe(anchor, 2, ZalvoTiaApplication.currentUser.getToken());
				}
			}
		});

		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastClick600()) {
					return;
				}
				// Room type defaults to 0 when empty. An offline anchor whose room type is not 4
				// opens the personal home page fragment with the anchor uid. Otherwise the room
				// opens with live flag 1 when the open time is set and 0 when it is not, so an
				// offline type-4 room opens with flag 0.
				int id = 0;
				if (!TextUtils.isEmpty(anchor.getRoomType())) {
					id = Integer.parseInt(anchor.getRoomType());
				}
				if (anchor.getOpentime().equals("") && id != 4) {
					Intent intent = new Intent(context,
					        TranslucentSubPageActivity.class);
					intent.putExtra("CLASSFRAMENT",
									PersonalHomePageFragment.class);
					Bundle data = new Bundle();
					data.putString("uid", anchor.getArtistuid() + "");
					intent.putExtras(data);
					context.startActivity(intent);
				} else {
					CommonUtils.openAnchorRoom(context, id, anchor.getRid()+"",
							anchor.getOpentime().equals("") ? 0 : 1,anchor.getNickname());
				}
			}
		});
		
		return convertView;
	}

	class AnchorViewHolder {
		LinearLayout container;
		ImageView avatar;
		TextView nameText;
		TextView onlineText;
		TextView statusText;
		ImageView liveIcon;
		ImageView offlineIcon;
		TextView describeText;
		TextView cancelButton;
		View subscribeButton;
		ImageView levelIcon;
	}

	/**
	 * Clears the shared list in place, so the list the caller passed in is emptied too; a null
	 * list is ignored.
	 */
	public void clearAnchors() {
		if (anchors != null) {
			anchors.clear();
			notifyDataSetChanged();
		}
	}
	
	public void setSubscribeListener(SubscribeListener subscribeListener) {
		this.subscribeListener = subscribeListener;
	}
	
	/**
	 * 关注 or 取消关注
	 * 
	 * @param state
	 *            1: subscribe
	 * 
	 *            2: unsubscribe
	 */
	private void subscribe(final ReadAnchorInfo info, final int state, String token) {
		// Sends the follow uid, the state as identify and the token, with URL encoding turned off
		// for this client.
		NSHttpClient client = NSHttpClient.create();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", info.getArtistuid());
		params.put("identify", state);
		params.put("token", token);
		String subscribeURL = "https://api.live-host.example/user/subscribeFollow";
		client.getRequest(subscribeURL, params,
		        new BaseJsonHttpResponseHandler<BaseResultInfo>() {
			        
			        @Override
			        protected BaseResultInfo parseResponse(String rawJsonData,
			                boolean isFailure) throws Throwable {
				        // Rethrows when the body is not valid JSON, so the handler reports it through
				        // onFailure.
				        BaseResultInfo result = null;
				        Gson gson = new GsonBuilder().create();
				        try {
					        result = gson.fromJson(rawJsonData,
									BaseResultInfo.class);
				        } catch (JsonSyntaxException e) {
					        e.printStackTrace();
					        throw e;
				        }
				        return result;
			        }
			        
			        // Any failure, including a body that does not parse, shows the same timeout
			        // toast and leaves the subscribed flag unchanged.
			        @Override
			        public void onFailure(int statusCode, Header[] headers,
					        Throwable throwable, String rawJsonData,
			                BaseResultInfo response) {
				        ToastUtil.showToast(context, "网络连接超时，请重试");
			        }
			        
			        @Override
			        public void onStart() {
				        super.onStart();
			        }
			        
			        @Override
			        public void onSuccess(int statusCode, Header[] headers,
					        String rawJsonResponse, BaseResultInfo response) {
				        // A null parsed response is ignored without any message.
				        if (response != null) {
					        if (response.getCode() == 200) {
						        //通知
						        if (subscribeListener != null) {
							        // The listener gets the new state, computed from the flag
							        // before it is flipped below. The flag is then inverted rather
							        // than set from state, and the list is redrawn.
							        subscribeListener.onSubscribe(info, !info.isIssubscribe());
						        }
						        
						        // 改变adapter
						        info.setIssubscribe(!info.isIssubscribe());
						        notifyDataSetChanged();
					        } else {
						        // Other codes show the server message, or a fallback text with the
						        // code when the message is empty.
						        String tips = response.getMessage();
						        if (TextUtils.isEmpty(tips)) {
							        tips = "失败！ 错误码 = " + response.getCode();
						        }
						        ToastUtil.showToast(context, tips);
					        }
				        }
				        
			        }
		        });
		
	}
	
	/**
	 * Notified after a successful follow or unfollow with the anchor and its subscribed state
	 * after the change.
	 */
	public interface SubscribeListener {
		public void onSubscribe(ReadAnchorInfo info, boolean issubscribe);
	}
}
