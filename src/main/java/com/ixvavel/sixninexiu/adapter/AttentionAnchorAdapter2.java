/*
 * Binds a list of followed anchors into rows that show avatar, nickname, wealth level, live title
 * or a default description, fan count and a follow toggle. getView reads each AnchorInfo from the
 * shared list. The toggle's listener calls requestFollow, which sends a follow or unfollow
 * request. Only a confirmed reply sets isfollow on that same AnchorInfo and calls
 * notifyDataSetChanged, so the next getView redraws the button from the new value. Tapping the row
 * body opens a profile page, and the fragment it uses depends on whether the entry is an anchor.
 */
package com.ixvavel.sixninexiu.adapter;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * Every list element must be an AnchorInfo, since getView casts each one without checking;
 * getCount treats a null list as empty.
 */
public class AttentionAnchorAdapter2 extends BaseAdapter {
	private Context context;
	private List<?> items;
	public DisplayImageOptions displayOptions;
	public ImageLoader imageLoader = null;
	private boolean enableClick = false;
	private boolean showFans = false;
	/**
	 * The list is kept by reference, so changes made to it elsewhere appear after
	 * notifyDataSetChanged; the Universal Image Loader options use the default anchor drawable for
	 * stub, empty-URI, failed and loading states.
	 */
	public AttentionAnchorAdapter2(Context context, List<?> items,
			boolean enableClick, boolean showFans) {
		this.context = context;
		this.items = items;
		this.enableClick = enableClick;
		this.showFans = showFans;
		imageLoader = ZalvoTiaApplication.getImageLoader();
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren)
				.showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}
	@Override
	public int getCount() {
		if (items == null) {
			return 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final AnchorInfo anchor = (AnchorInfo) items.get(position);
		ViewHolder holder;
		// Child views are looked up only for a freshly inflated row; a recycled row reuses the
		// ViewHolder stored as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(
					context,
					R.layout.ns_attention_user_item,
					null);
			holder.liveTitle = (TextView) convertView.findViewById(R.id.no_data_text);
			 holder.posterImage = (ImageView) convertView
					.findViewById(R.id.anthor_poster);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.host_level);
			holder.nameText = (TextView) convertView.findViewById(R.id.anthor_name);
			holder.idText = (TextView) convertView.findViewById(R.id.tv_id);
			holder.followButton =  (TextView) convertView.findViewById(R.id.subscribe_btn);
			holder.divider = convertView.findViewById(R.id.line);
			holder.fansText = (TextView) convertView.findViewById(R.id.tv_fans_num);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.loveIcon = (ImageView) convertView.findViewById(R.id.iv_loveAnchor);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both are set visible on every bind so a recycled row always starts from the same state.
		holder.contentLayout.setVisibility(View.VISIBLE);
		holder.divider.setVisibility(View.VISIBLE);	
		// A null or empty live title falls back to the default description string resource.
		if(!TextUtils.isEmpty(anchor.getMobilelivetitle())) {
			holder.idText.setText(anchor.getMobilelivetitle());
		}else {
			holder.idText.setText(context.getResources().getString(R.string.anthor_describe_moren));
		}
		holder.nameText.setText(anchor.getNickname());
		// The numeric wealth level is turned into a string before the icon is chosen, e.g. level
		// 12 becomes "12".
		CommonUtils.setUserLevelIcon(anchor.getWealthlevel() + "", holder.levelIcon);
		RequestOptions glideOptions =new RequestOptions()
				.priority(Priority.NORMAL)
				.placeholder(R.drawable.anthor_moren)
				.error(R.drawable.anthor_moren);
		// Glide shows the default anchor drawable while the head image loads and if loading fails.
		Glide.with(context).load(anchor.getHeadimage()).apply(glideOptions).into(holder.posterImage);
		
		// Only isfollow equal to 1 counts as followed; any other value, such as 0, gets the follow
		// label and style.
		if(anchor.getIsfollow() == 1){
			holder.followButton.setText("已关注");
			holder.followButton.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
			holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.shape_livehall_unattention));
		}else {
			holder.followButton.setText("关注");
			holder.followButton.setTextColor(context.getResources().getColor(R.color.white));
			holder.followButton.setBackground(context.getResources().getDrawable(R.drawable.shape_livehall_addattention));
		}
		
		holder.fansText.setText("粉丝数: " + anchor.getFansnum());
		holder.followButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The follow state is read when the button is tapped, not when the row was bound,
				// so after a confirmed change the next tap sends the opposite request.
				if(anchor.getIsfollow() == 1){
					requestFollow(false,anchor);
				}else {
					requestFollow(true,anchor);
				}
			}
		});
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// anchor equal to 1 opens PersonalHomePageFragment and any other value opens
				// UserPageFragment; both are hosted by TranslucentSubPageActivity, which receives
				// the fragment class under CLASSFRAMENT and the uid as a string, e.g. uid 1001
				// becomes "1001".
				if(anchor.getAnchor() == 1){
					Intent intent = new Intent(context,TranslucentSubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", anchor.getUid() + "");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else {
					Intent intent = new Intent(context,TranslucentSubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", UserPageFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", anchor.getUid() + "");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}

			}
		});
		return convertView;
	}
	/**
	 * Sends follow when ischeck is true and unfollow when false; the row changes only after the
	 * server confirms, and a failure leaves it as it was and shows a message.
	 */
	private void requestFollow(final boolean ischeck,final AnchorInfo anchor) {
		// The followed uid is the only parameter; ischeck selects the follow or the cancel
		// endpoint.
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", anchor.getUid());
		String url;
		if(ischeck){
			url = "https://api.liveshow.example/dynamic/videoshort/followUser"; 
		}else {
			url = "https://api.liveshow.example/dynamic/videoshort/cancleFollowUser"; 
		}
		client.getRequest(url, params,
				new BaseJsonHttpResponseHandler<BaseResultInfo>() {

					@Override
					public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, 
							final String rawJsonData, final BaseResultInfo response) {
						// The throwable may be null, so the stack trace is printed only when one
						// is present.
						if (throwable != null) {
							throwable.printStackTrace();
						}
						ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络请求失败，请重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseResultInfo response) {
						handleResult(statusCode, headers, rawJsonResponse, response);

					}

					@Override
					protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						// Success and failure bodies both go through parseBody, so the response
						// passed to onSuccess or onFailure is null whenever the JSON is malformed.
						return parseBody(rawJsonData,isFailure);
					}

					public void handleResult(final int statusCode,
							final Header[] headers, final String rawJsonData,
							final BaseResultInfo response) {
							// Only a parsed body with code 200 changes the row; a null body or any
							// other code leaves isfollow and the button as they were and shows no
							// message.
							if (response != null && response.getCode() == 200) {
								if(ischeck){
									anchor.setIsfollow(1);
								}else {
									anchor.setIsfollow(0);
								}
								// The changed AnchorInfo is the same object held in the adapter's
								// list, so a redraw is enough to restyle its button.
								AttentionAnchorAdapter2.this.notifyDataSetChanged();
								if (!TextUtils.isEmpty(response.getMessage())) {
									ToastUtil.showShortToast(
											ZalvoTiaApplication.appContext,
											response.getMessage());
								}

							}
					}

					protected BaseResultInfo parseBody(
							final String rawJsonData,boolean isFailure) {
						// Returns null when the text is not valid JSON for BaseResultInfo, after
						// printing the error and showing a parse-failure toast.
						BaseResultInfo loginInfo = null;
						Gson gson = new GsonBuilder().create();
						try {
							loginInfo = gson.fromJson(rawJsonData,
									BaseResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常，请重试");
						}
						return loginInfo;
					}
				});

	}
	/**
	 * Caches one row's child views so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder{
		TextView liveTitle;
		ImageView posterImage;
		ImageView levelIcon;
		TextView nameText;
		TextView idText;
		TextView followButton;
		View divider;
		TextView fansText;
		LinearLayout contentLayout;
		ImageView loveIcon;
	}

}
