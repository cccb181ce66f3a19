/*
 * Lists followed anchors. Each element of the list is cast to AnchorInfo, and its row shows the
 * live title or a default description, nickname, a love badge, live status, host level, a
 * Glide-loaded avatar and a follow button. Tapping the follow button calls requestFollow, which
 * posts the anchor uid to a follow or unfollow endpoint. Only after a 200 reply does it flip the
 * bean's isfollow and call notifyDataSetChanged, so the button redraws from that state. Tapping
 * the row body opens TranslucentSubPageActivity with the anchor's or the user's page fragment and
 * the uid, then finishes the current activity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class AttentionAnchorAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Wildcard-typed list, but getView casts every element to AnchorInfo, so any other element
	 * type fails with ClassCastException when its row is bound.
	 */
	private List<?> anchors;
	public ImageLoader imageLoader = null;
	public DisplayImageOptions imageOptions;
	private boolean flagOne = false;
	private boolean flagTwo = false;
	

	public AttentionAnchorAdapter(Context context, List<?> list_data , boolean flagOne , boolean flagTwo) {
		this.context = context;
		this.anchors = list_data;
		this.flagOne = flagOne;
		this.flagTwo = flagTwo;
		imageLoader = ZalvoTiaApplication.getImageLoader();
		imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		if(anchors == null)return 0;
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
	public View getView(int position, View convertview, ViewGroup viewGroup) {
		// The bean is read before the view is reused; it is final so the click listeners below see
		// this row's anchor.
		final AttentionAnchorBean.AnchorInfo anchor = (AttentionAnchorBean.AnchorInfo)anchors.get(position);
		AnchorHolder holder;
		if (convertview == null) {
			holder = new AnchorHolder();
			convertview = View.inflate(context, R.layout.ns_user_page_attention_anchor_item, null);
			holder.noDataText = (TextView) convertview.findViewById(R.id.no_data_text);
			holder.posterImage = (ImageView) convertview.findViewById(R.id.anthor_poster);
			holder.levelImage = (ImageView) convertview.findViewById(R.id.host_level);
			holder.nameText = (TextView) convertview.findViewById(R.id.anthor_name);
			holder.idText = (TextView) convertview.findViewById(R.id.tv_id);
			holder.followButton = (TextView) convertview.findViewById(R.id.subscribe_btn);
			holder.divider = convertview.findViewById(R.id.line);
			holder.liveOffIcon = (ImageView) convertview.findViewById(R.id.iv_live_status_off);
			holder.liveOnIcon = (ImageView) convertview.findViewById(R.id.iv_live_status_on);
			holder.onlineText = (TextView) convertview.findViewById(R.id.tv_online);
			holder.content = (LinearLayout) convertview.findViewById(R.id.ll_content);
			holder.loveIcon = (ImageView) convertview.findViewById(R.id.iv_loveAnchor);
			convertview.setTag(holder);
		} else {
			holder = (AnchorHolder) convertview.getTag();
		}
		// Content and divider are forced visible on every bind.
		holder.content.setVisibility(View.VISIBLE);
		holder.divider.setVisibility(View.VISIBLE);
		// A null or empty live title falls back to the default description string.
		if (!TextUtils.isEmpty(anchor.getMobilelivetitle())) {
			holder.idText.setText(anchor.getMobilelivetitle());
		} else {
			holder.idText.setText(context.getResources().getString(R.string.anthor_describe_moren));
		}
		holder.nameText.setText(anchor.getNickname());
		// The love badge shows only when is_love is exactly 1.
		if (anchor.getIs_love() == 1) {
			holder.loveIcon.setVisibility(View.VISIBLE);
		} else {
			holder.loveIcon.setVisibility(View.GONE);
		}
		// Status is compared as a string, so only "1" counts as live and any other value, such as
		// "0", shows the not-live state. getStatus must not return null here.
		if(anchor.getStatus().equals("1")){
			holder.onlineText.setText("直播中");
			holder.liveOffIcon.setVisibility(View.GONE);
			holder.liveOnIcon.setVisibility(View.VISIBLE);
			holder.onlineText.setTextColor(context.getResources().getColor(R.color.attention_list_live_red));
			
			// Loads the live-indicator drawable through Glide at normal priority, with Glide's
			// animation turned off for this load.
			RequestOptions options = new RequestOptions()
				.priority(Priority.NORMAL)
				.dontAnimate();
			Glide.with(context)
			.load(R.drawable.attention_list_live)
			.apply(options)
			.into(holder.liveOnIcon);
		}else{
			holder.onlineText.setText("未开播");
			holder.onlineText.setTextColor(context.getResources().getColor(R.color.public_normal_textcolor));
			holder.liveOffIcon.setVisibility(View.VISIBLE);
			holder.liveOnIcon.setVisibility(View.GONE);
		}
		
		// The credit level is passed as a string, for example 12 becomes "12".
		CommonUtils.setHostLevelImage(anchor.getCreditlevel()+"", holder.levelImage);
		
		// The default drawable is shown while the avatar loads and again if the load fails.
		RequestOptions posterOptions = new RequestOptions()
		.priority(Priority.NORMAL)
		.placeholder(R.drawable.anthor_moren)
		.error(R.drawable.anthor_moren);
		Glide.with(context)
		.load(anchor.getHeadimage())
		.apply(posterOptions)
		.into(holder.posterImage);
		
		// isfollow 1 draws the followed style; any other value draws the follow style.
		if (anchor.getIsfollow() == 1) {
			holder.followButton.setText("已关注");
			holder.followButton.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
			holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.shape_livehall_unattention));
		} else {
			holder.followButton.setText("关注");
			holder.followButton.setTextColor(context.getResources().getColor(R.color.white));
			holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.shape_livehall_addattention));
		}
		holder.followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isfollow is read at click time, not at bind time, so after a successful call the
				// next tap goes the other way. For example, isfollow 1 sends requestFollow(false,
				// anchor) to the unfollow endpoint.
				if (anchor.getIsfollow() == 1) {
					requestFollow(false, anchor);
				} else {
					requestFollow(true, anchor);
				}
			}
		});
		
		holder.content.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// anchor == 1 opens PersonalHomePageFragment, otherwise UserPageFragment. Both
				// pass the fragment class under "CLASSFRAMENT" and the uid as a string under
				// "uid".
				if (anchor.getAnchor() == 1) {
					Intent intent = new Intent(context,TranslucentSubPageActivity.class);
					intent.putExtra("CLASSFRAMENT",PersonalHomePageFragment.class);
					Bundle b = new Bundle();
					b.putString("uid", anchor.getUid()+"");
					intent.putExtras(b);
					// The context must be an Activity, because the next line casts it to finish
					// the current screen after starting the new one.
					context.startActivity(intent);
					((Activity)context).finish();
				} else {
					Intent intent = new Intent(context,TranslucentSubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", UserPageFragment.class);
					Bundle b = new Bundle();
					b.putString("uid", anchor.getUid()+"");
					intent.putExtras(b);
					context.startActivity(intent);
					((Activity)context).finish();
				}
			}
		});
		return convertview;
	}
	
	public class AnchorHolder {
		TextView noDataText;
		ImageView posterImage;
		ImageView levelImage;
		TextView nameText;
		TextView idText;
		TextView followButton;
		View divider;
		ImageView liveOffIcon;
		ImageView liveOnIcon;
		TextView onlineText;
		LinearLayout content;
		ImageView loveIcon;
	}


	/**
	 * Asks the server to follow (attention true) or unfollow (false) the anchor, and updates the
	 * row only when the reply says the call succeeded.
	 */
	private void requestFollow(final boolean attention, final AttentionAnchorBean.AnchorInfo anchor) {
		NSHttpClient httpClient = NSHttpClient.create();
		NSRequestParams request = new NSRequestParams();
		// The anchor's uid is sent as the followuid parameter for both endpoints.
		request.put("followuid", anchor.getUid());
		
		String url = "";
		if (attention) {
			url = "https://api.liveapp.example/dynamic/videoshort/followUser";
		} else {
			url = "https://api.liveapp.example/dynamic/videoshort/cancleFollowUser";
		}
		  
		httpClient.getRequest(url, request, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			// Parses the body with a default Gson. On malformed JSON it prints the trace, shows a
			// parse-error toast and returns null. Other throwables propagate to the handler.
			protected BaseResultInfo parseBody(String s, boolean arg1) throws Throwable {
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				try {
					return gson.fromJson(s, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常，请重试");        }
				return null;
			}
			
			@Override
			protected BaseResultInfo parseResponse(String s, boolean isFailure) throws Throwable {
				// Success and failure bodies are parsed the same way.
				return parseBody(s, isFailure);
			}

			// Any failure prints the throwable if there is one and shows a generic network-error
			// toast; the follow state stays unchanged.
			public void handleFailure(int arg0, Header[] arg1, Throwable throwable, String arg3, BaseResultInfo arg4) {
				if (throwable != null) {
					throwable.printStackTrace();
				}
				ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络请求失败，请重试");
				
			}

			public void handleSuccess(int arg0, Header[] arg1, String arg2, BaseResultInfo baseResult) {
				// A null result, as after a parse error, or any code other than 200 leaves the
				// bean as it was and shows nothing.
				if (baseResult == null || baseResult.getCode() != 200) {
					return;
				}
				// The local flag changes only after the server confirms. notifyDataSetChanged then
				// rebinds every row, so the button text, colour and background follow the new
				// value.
				if (attention) {
					anchor.setIsfollow(1);
				} else {
					anchor.setIsfollow(0);
				}
				notifyDataSetChanged();
				// The server's message is shown only when it is non-empty.
				if (!TextUtils.isEmpty(baseResult.getMessage())) {
            		ToastUtil.showShortToast(ZalvoTiaApplication.appContext, baseResult.getMessage());
        		}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					BaseResultInfo objectResponse) {
				// Forwards to handleFailure.
				handleFailure(statusCode, headers, throwable, rawJsonData, objectResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo objectResponse) {
				// Forwards to handleSuccess.
				handleSuccess(statusCode, headers, rawJsonResponse, objectResponse);
			}
		});
	}
}
