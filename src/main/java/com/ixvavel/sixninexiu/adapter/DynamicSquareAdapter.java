/*
 * Binds a list of Dynamic feed posts to list rows and wires each row's taps to follow, like,
 * detail, profile and photo-viewer actions. getView inflates a row or reuses a recycled one,
 * caching its child views in a ViewHolder. It then sets text, icons, counts and visibility from
 * the post at that position and attaches new click listeners that capture that post. Follow and
 * like taps call followDynamicUser and praiseDynamic, which send a GET request with the signed-in
 * user's token. On a 200 result code, those methods update the Dynamic object in place and the row
 * views passed to them. Taps that open the detail page also store the post in selectedDynamic,
 * which getDynamic hands back to callers.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.common.data.DynamicDataSource;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateUtil;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.FollowHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.DynamicDetailFragment;
import com.ixvavel.sixninexiu.fragment.DynamicTabFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the caller's list rather than a copy, so getCount and getItem reflect later changes the
 * caller makes to it.
 */
@SuppressLint("NewApi") public class DynamicSquareAdapter extends BaseAdapter
{
	// 动态数据集合
	private List<Dynamic> dynamics;
	// 上下文对象
	private Context context;
	private View seePlayView;
	private View attentionView;
	private TextView attentionTextView;
	private View loveView;
	private TextView levelView;
	// 对话框
	private Dialog dialog;
	// 当前被点击的动态
	private Dynamic selectedDynamic;
	private TextView picNumView;

	// 列表项的宽度
	private int itemWidth;
	/**
	 * Display settings for post thumbnails, built once in the constructor and reused for every
	 * row.
	 */
	private DisplayImageOptions imageOptions;
	private TextView loveCount;

	// 动态的数据源
	private DynamicDataSource dataSource;

	private PopupWindow popupWindow;

	private View attentionLayout;

	private int commentCount;
	/**
	 * Converts face codes in post text into inline images when getView binds the description.
	 */
	private EmojiHelper dynamicCallback;

	private TextView freshnewsTextView;
    private DynamicTabFragment squareFragment;

	/**
	 * Takes an Activity because the click handlers later cast context back to Activity for the
	 * login helper and the photo-viewer transition.
	 */
	public DynamicSquareAdapter(Activity context, List<Dynamic> items, EmojiHelper dynamicCallback,DynamicTabFragment squareFragment)
	{
		this.context = context;
		this.dynamics = items;
		this.dynamicCallback = dynamicCallback;
		this.squareFragment = squareFragment;
		// Short screen side minus 20 dp in pixels, truncated to int; for example, 1080 px at
		// density 3 gives 1080 - 60 = 1020.
		itemWidth = ZalvoTiaApplication.getScreenShortSide(this.context) - (int)(20 * ZalvoTiaApplication.getDensity(context));
		// RGB_565 uses 2 bytes per pixel instead of 4. The same placeholder covers stub, empty
		// URI, failure and loading. Images are cached on disc and downsampled by an integer
		// factor.
		imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	/**
	 * Returns the post whose detail page was last opened from a row, or null if no detail tap has
	 * happened yet.
	 */
	public Dynamic getDynamic()
	{
		return selectedDynamic;
	}

	@Override
	public int getCount()
	{
		return dynamics.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position itself, so an id names a different post once items are inserted
		// or removed.
		return position;
	}

	/**
	 * 布局对象实例
	 */
	class ViewHolder
	{
		// 其他用户界面
		RelativeLayout anchorInfoLayout;
		// 主播头像
		CircularImageView avatar;
		// 主播昵称
		TextView nicknameView;

		// "看TA直播"
		TextView seePlayView;
		// 动态发布时间
		TextView timeView;
		// 主播等级
		ImageView levelIconView;
		// 关注人数
		LinearLayout attentionNumLayout;
		// 关注竖线
		View attentionLine;
		// 关注人数数字
		TextView attentionNumView;
		// 关注人的小图标
		ImageView attentionIconView;
		// 动态的文字描述
		TextView describeView;
		// 查看更多
		TextView lookMoreView;

		/**
		 * Frame holding the thumbnail and the photo-count badge; the whole frame is hidden when
		 * the post has no photos.
		 */
		FrameLayout freshnewsIconLayout;
		// 动态小图显示
		ImageView freshnewsIconView;
		// 图标数量显示
		TextView picNumView;

		// 评论区域
		LinearLayout commentLayout;
		// 评论数量显示
		TextView commentNumView;

		/**
		 * Tap area for liking; getView attaches a new listener to it on each bind.
		 */
		LinearLayout loveLayout;
		// 喜欢的标志
		ImageView loveIconView;
		// 喜欢的数量
		TextView loveNumView;

	}

	/**
	 * Every field and listener is set again on each call because a recycled row still carries the
	 * previous post's state. Each listener captures this position's final dynamic, so a tap acts
	 * on the post the row shows now.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final Dynamic dynamic = dynamics.get(position);
		ViewHolder holder;
		View view = null;

		// A new row is inflated with no parent and its views are looked up once. A recycled row
		// gets its holder back from its tag.
		if (null == convertView)
		{
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.dynamic_square_list_item, null);

			holder.avatar = (CircularImageView)view.findViewById(R.id.iv_header);

			holder.nicknameView = (TextView)view.findViewById(R.id.owner_name);

			holder.timeView = (TextView)view.findViewById(R.id.freshnews_time);

			holder.levelIconView = (ImageView)view.findViewById(R.id.anchor_level);

			holder.attentionNumLayout = (LinearLayout)view.findViewById(R.id.attention_num_ll);
			holder.attentionLine = view.findViewById(R.id.attention_num_line);

			holder.attentionNumView = (TextView)view.findViewById(R.id.tv_attention_num);

			holder.attentionIconView = (ImageView)view.findViewById(R.id.attention_iv);
			// Keep the layout's own follow icon so a recycled row can show it again.
			holder.attentionIconView.setTag(holder.attentionIconView.getDrawable());

			holder.seePlayView = (TextView)view.findViewById(R.id.see_play_tv);
			holder.describeView = (TextView)view.findViewById(R.id.tv_freshnews_describe);
			holder.lookMoreView = (TextView)view.findViewById(R.id.look_more_describe);
			holder.anchorInfoLayout = (RelativeLayout)view.findViewById(R.id.anchor_info_rl);
			holder.freshnewsIconLayout = (FrameLayout)view.findViewById(R.id.fl_freshnews_icon);

			holder.freshnewsIconView = (ImageView)view.findViewById(R.id.iv_freshnews_icon);

			holder.picNumView = (TextView)view.findViewById(R.id.pic_num);

			holder.commentLayout = (LinearLayout)view.findViewById(R.id.ll_freshnews_comment);
			holder.commentNumView = (TextView)view.findViewById(R.id.comment_num);

			holder.loveLayout = (LinearLayout)view.findViewById(R.id.ll_freshnews_love);

			holder.loveIconView = (ImageView)view.findViewById(R.id.love_iv);

			holder.loveNumView = (TextView)view.findViewById(R.id.love_num);

			// Later calls that receive this view as convertView read the holder from here instead
			// of searching the layout again.
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
			view = convertView;
		}

		// 设置一些内容
		// 主播的头像
		if (null == holder.avatar.getTag() || !holder.avatar.getTag().equals(holder.levelIconView))
		{
			ZalvoTiaApplication.displayImage(holder.avatar, dynamic.getInfo().getHeadimage());
			holder.anchorInfoLayout.setTag(holder.levelIconView);

		}
		//主播名称
		holder.nicknameView.setText(dynamic.getInfo().getNickname());
		//动态时间
		holder.timeView.setText(DateUtil.timeAgo(dynamic.getAddtime()) + "");
		// 主播等级
		CommonUtils.setHostLevelImage(dynamic.getInfo().getCreditLevel() + "", holder.levelIconView);
		// 是否显示发布文字的内容
		if (!TextUtils.isEmpty(dynamic.getContent()))
		{
			// EmojiHelper swaps face codes in the text for image spans before the text is set.
			holder.describeView.setVisibility(View.VISIBLE);
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(dynamic.getContent());
			holder.describeView.setText(dynamicCallback.replaceWithResourceFaces(stringBuilder));
		}
		else
		{
			holder.describeView.setVisibility(View.GONE);
		}
		// Hidden on every bind; the detail page opens from the description text or the comment
		// area instead.
		holder.lookMoreView.setVisibility(View.GONE);
		// Picks one of three header states. isplay 1 shows the watch-live link and hides the
		// follow block. Otherwise, isfollow 0 shows the follow block with the fan count. Any other
		// case hides both; for example, isplay 0 with isfollow 1 hides both.
		if (1 == dynamic.getIsplay())
		{
			holder.seePlayView.setVisibility(View.VISIBLE);
			holder.attentionNumLayout.setVisibility(View.GONE);
			holder.seePlayView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (CommonUtils.isFastClick600())
					{
						return;
					}
					CommonUtils.openAnchorRoom(context, dynamic.getRoomType(), "" + dynamic.getRid(), (int)dynamic.getIsplay(), dynamic.getInfo().getNickname());
				}
			});
		}
		else if (0 == dynamic.getIsfollow())
		{
			holder.attentionNumLayout.setVisibility(View.VISIBLE);
			holder.attentionNumView.setVisibility(View.VISIBLE);
			holder.attentionIconView.setVisibility(View.VISIBLE);
			holder.attentionLine.setVisibility(View.VISIBLE);
			// Restores the layout's original follow icon from the tag, since a row recycled from a
			// just-followed post may still show the selected icon set in handleFollowSuccess.
			holder.attentionIconView.setImageDrawable((Drawable)holder.attentionIconView.getTag());
			holder.seePlayView.setVisibility(View.GONE);

			// Shows the count with the 人 suffix, so 12 shows as 12人; after a follow succeeds,
			// handleFollowSuccess writes the bare number instead.
			holder.attentionNumView.setText((dynamic.getFanscount()) + "人");
			final ViewHolder capturedHolder = holder;
			holder.attentionNumLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Either throttle check in CommonUtils can drop the tap before the login check
					// runs.
					if (CommonUtils.isRecentClick800())
					{
						return;
					}

					if (CommonUtils.isFastClick600())
					{
						return;
					}
					if (ZalvoTiaApplication.currentUser == null)
					{
						CommonUtils.initLoginHelper((Activity)context, ZalvoTiaApplication.appContext.getString(R.string.login_dynam));
						return;
					}
					// Checks isfollow again at tap time, since a follow may have completed after
					// the row was bound; if it has, the follow block is just hidden.
					if (0 == dynamic.getIsfollow())
					{
						followDynamicUser(dynamic, capturedHolder.attentionNumView, capturedHolder.attentionIconView, capturedHolder.attentionNumLayout,
										capturedHolder.attentionLine);
					}
					else
					{
						capturedHolder.attentionNumLayout.setVisibility(View.GONE);
						capturedHolder.seePlayView.setVisibility(View.GONE);
					}

				}
			});
		}
		else
		{
			holder.attentionNumLayout.setVisibility(View.GONE);
			holder.seePlayView.setVisibility(View.GONE);
		}
		// getPhoto() must not be null here; an empty list hides the thumbnail frame.
		if (dynamic.getPhoto().size() > 0)
		{
			holder.freshnewsIconLayout.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams params = holder.freshnewsIconView.getLayoutParams();
			int screenShortSide = ZalvoTiaApplication.getScreenShortSide(context);
			// Makes the thumbnail a square of the same size as itemWidth; for example, 1080 px
			// minus 60 px at density 3 gives 1020 x 1020.
			screenShortSide = screenShortSide - CommonUtils.dpToPxChecked(context, 20);
			params.width = screenShortSide;
			params.height = screenShortSide;
			holder.freshnewsIconView.setLayoutParams(params);
			// The first photo's thumbnail URL is kept in the tag, so rebinding a row to the same
			// photo skips a reload.
			if (holder.freshnewsIconView.getTag() == null || !holder.freshnewsIconView.getTag().equals(dynamic.getPhoto().get(0).getPhotothumburl()))
			{
				ZalvoTiaApplication.imageLoader.displayImage(dynamic.getPhoto().get(0).getPhotothumburl(), holder.freshnewsIconView, imageOptions);
				holder.freshnewsIconView.setTag(dynamic.getPhoto().get(0).getPhotothumburl());
			}
		}
		else
		{
			holder.freshnewsIconLayout.setVisibility(View.GONE);

		}
		// The badge appears only for two or more photos; for example, 3 photos shows 3图.
		if (dynamic.getPhoto().size() > 1)
		{
			holder.picNumView.setVisibility(View.VISIBLE);
			holder.picNumView.setText(dynamic.getPhoto().size() + "图");
			holder.picNumView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.picNumView.setVisibility(View.GONE);
		}
		// The liked or unliked drawable is set as the background. setBackground exists only from
		// API 16, so older devices use setBackgroundDrawable.
		if (dynamic.getIspraise() == 1)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				holder.loveIconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.freshnews_praise__icon_select));
			}
			else
			{
				holder.loveIconView.setBackground(context.getResources().getDrawable(R.drawable.freshnews_praise__icon_select));
			}
		}
		else
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				holder.loveIconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.freshnews_praise__icon_unselect));
			}
			else
			{
				holder.loveIconView.setBackground(context.getResources().getDrawable(R.drawable.freshnews_praise__icon_unselect));
			}
		}

		final ViewHolder capturedHolder = holder;
		holder.loveLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (CommonUtils.isFastClick600())
				{
					return;
				}
				if (ZalvoTiaApplication.currentUser == null)
				{
					CommonUtils.initLoginHelper((Activity)context, ZalvoTiaApplication.appContext.getString(R.string.login_dynam));
					return;
				}
				if (CommonUtils.isRecentClick800())
				{
					return;
				}
				// The request is sent only while the post is not yet liked; a tap on a liked post
				// does nothing.
				if (dynamic.getIspraise() == 0)
				{
					praiseDynamic(dynamic, capturedHolder.loveNumView, capturedHolder.loveIconView);
				}

			}
		});

		holder.describeView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (CommonUtils.isFastClick600())
				{
					return;
				}
				if (ZalvoTiaApplication.currentUser == null)
				{
					CommonUtils.initLoginHelper((Activity)context, ZalvoTiaApplication.appContext.getString(R.string.login_dynam));
					return;
				}
				Intent intent = new Intent(context, SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
				Bundle bundle = new Bundle();
				bundle.putLong("id", dynamic.getDynamicid());
				// The post is stored before the detail page starts, so the host can read it
				// through getDynamic.
				selectedDynamic = dynamic;
				bundle.putInt("type", 0);// 动态评论传0
				intent.putExtras(bundle);
				context.startActivity(intent);

			}
		});
		holder.lookMoreView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (CommonUtils.isFastClick600())
				{
					return;
				}
				if (ZalvoTiaApplication.currentUser == null)
				{
					CommonUtils.initLoginHelper((Activity)context, ZalvoTiaApplication.appContext.getString(R.string.login_dynam));
					return;
				}
				Intent intent = new Intent(context, SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
				Bundle bundle = new Bundle();
				bundle.putLong("id", dynamic.getDynamicid());
				selectedDynamic = dynamic;
				bundle.putInt("type", 0);// 动态评论传0
				selectedDynamic = dynamic;
				intent.putExtras(bundle);
				context.startActivity(intent);

			}
		});
		holder.commentLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (CommonUtils.isFastClick600())
				{
					return;
				}
				if (ZalvoTiaApplication.currentUser == null)
				{
					CommonUtils.initLoginHelper((Activity)context, ZalvoTiaApplication.appContext.getString(R.string.login_dynam));
					return;
				}

				Intent intent = new Intent(context, SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
				Bundle bundle = new Bundle();
				bundle.putLong("id", dynamic.getDynamicid());
				selectedDynamic = dynamic;
				// Only the comment-area tap adds toPage 1; the text and more-link taps send id and
				// type alone.
				bundle.putInt("toPage", 1);
				bundle.putInt("type", 0);// 动态评论传0
				intent.putExtras(bundle);
				context.startActivity(intent);

			}
		});

		// 用户至其他主播界面
		holder.anchorInfoLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (CommonUtils.isFastClick600())
				{
					return;
				}
				if (ZalvoTiaApplication.currentUser == null)
				{
					CommonUtils.initLoginHelper((Activity)context, ZalvoTiaApplication.appContext.getString(R.string.login_dynam));
					return;
				}
				// The profile page opens only when the post carries owner info, and passes the
				// owner's uid with roomType 1.
				if (dynamic.getInfo()!=null) {
					Intent intent = new Intent(context, TranslucentSubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
					Bundle bundle = new Bundle();
					bundle.putInt("roomType", 1);
					bundle.putString("uid", dynamic.getInfo().getUid());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		// 点击查看大图
		holder.freshnewsIconView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (CommonUtils.isFastClick600())
				{
					return;
				}
				// Opens the photo viewer at index 0 with the post id and owner uid; unlike the
				// other taps, this one has no login check.
				Intent intent = new Intent(context, AlbumBrowerActivity.class);
				intent.putExtra("curPosition", 0);
				intent.putExtra("dynamicType", 1);
				intent.putExtra("eId", dynamic.getDynamicid());
				intent.putExtra("owerId", dynamic.getInfo().getUid());
				ArrayList<String> bigPics = new ArrayList<String>();
				if (dynamic.getPhoto() != null && dynamic.getPhoto().size() > 0)
				{
					for (int i = 0; i < dynamic.getPhoto().size(); i++)
					{
						// The viewer receives the thumbnail URL of each photo, in list order.
						bigPics.add(dynamic.getPhoto().get(i).getPhotothumburl());
					}
				}
				intent.putStringArrayListExtra("photoList", bigPics);
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.zoom_in, 0);
				return;
			}
		});
		// A zero count shows the label 评论 instead of 0; any other count shows as its number, so 5
		// shows 5. The like count below follows the same rule.
		if (dynamic.getReplynum() == 0)
		{
			holder.commentNumView.setText("评论");
		}
		else
		{
			holder.commentNumView.setText(dynamic.getReplynum() + "");

		}
		if (dynamic.getUpnum() == 0)
		{
			holder.loveNumView.setText("喜欢");
		}
		else
		{
			holder.loveNumView.setText(dynamic.getUpnum() + "");
		}

		return view;
	}

	private FollowHelper helper = new FollowHelper();
	private Bundle extras = new Bundle();

	// 关注一个用户
	private void followDynamicUser(final Dynamic dynamic, final TextView attentionNumView, final ImageView attentionIconView,
					final LinearLayout attentionNumLyt, final View attentionLine)
	{
		// Posts a follow for the dynamic's owner. On code 200, it updates the Dynamic and the
		// given follow-block views, then fades the block out.
		String url = "https://api.liveshow.example/user/subscribeFollow";

		NSHttpClient httpClient = NSHttpClient.create();

		httpClient.setURLEncodingEnabled(false);

		NSRequestParams params = new NSRequestParams();
		params.put("followuid", dynamic.getInfo().getUid());

		// identify is 1 when isfollow is 0 and 2 otherwise; getView calls this method only while
		// isfollow is 0, so it sends 1.
		String temp = dynamic.getIsfollow() + "";
		DebugLog.errorWithTag("sch", "temp=" + temp);
		// 取消关注传2
		params.put("identify", TextUtils.equals("0", dynamic.getIsfollow() + "") ? 1 : 2);

		// The token is added only for a signed-in user; the tap handler has already sent
		// signed-out users to the login helper.
		if (null != ZalvoTiaApplication.currentUser)
		{
			String token = ZalvoTiaApplication.currentUser.getToken();
			params.put("token", token);
		}

		// parseResponse runs first, and its result becomes the response argument of onSuccess or
		// onFailure.
		httpClient.getRequest(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>()
		{
			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable
			{
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();
				BaseResultInfo data = null;

				// Malformed JSON is rethrown, so the failure handler shows its toast.
				try
				{
					data = gson.fromJson(rawJsonData, BaseResultInfo.class);
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
					throw e;
				}

				return data;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response)
			{
				handleFollowSuccess(statusCode, headers, rawJsonResponse, response);
			}

			public void handleFollowSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response)
			{
				// A null response (an empty body) shows nothing.
				if (response != null)
				{
					// 成功状态
					if (200 == response.getCode())
					{
						// 对吐土进行提示
						ToastUtil.showToast(context, "关注成功");
						// Updating the shared Dynamic means a later rebind takes the hidden
						// branch, because isfollow is now 1.
						dynamic.setFanscount(dynamic.getFanscount() + 1);
						dynamic.setIsfollow(1);
						// Writes the bare number without the suffix; for example, 12人 becomes 13.
						attentionNumView.setText(dynamic.getFanscount() + "");
						attentionIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.dynamic_square_attention_icon_selected));

						// The follow block fades out, and when the fade ends the listener below
						// hides the block.
						Animation anim = AnimationUtils.loadAnimation(context, R.anim.dynamic_square_attention_alpha);
						anim.setAnimationListener(new Animation.AnimationListener()
						{

							@Override
							public void onAnimationStart(Animation arg0)
							{
								DebugLog.infoWithTag("doUnAttTask", "onAnimationStart");
							}

							@Override
							public void onAnimationRepeat(Animation arg0)
							{
								DebugLog.infoWithTag("doUnAttTask", "onAnimationRepeat");

							}

							@SuppressLint("NewApi")
							@Override
							public void onAnimationEnd(Animation arg0)
							{
								DebugLog.infoWithTag("doUnAttTask", "onAnimationEnd");
								// The background is cleared and the layout, count, icon and
								// divider are all hidden, so the follow block collapses in the
								// header.
								attentionNumLyt.setBackgroundDrawable(null);
								attentionNumLyt.setVisibility(View.GONE);
								attentionNumView.setVisibility(View.GONE);
								attentionIconView.setVisibility(View.GONE);
								attentionLine.setVisibility(View.GONE);
							}
						});
						attentionNumLyt.startAnimation(anim);
					}
					else
					{
						String message = response.getMessage();
						// 没有返回信息时显示默认提示
						if (TextUtils.isEmpty(message))
						{
							// Falls back to a message with the code; for example, code 500 gives
							// 关注失败！ 错误码 = 500.
							message = "关注失败！ 错误码 = " + response.getCode();
						}

						ToastUtil.showToast(context, message);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse)
			{
				handleFollowFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			}

			public void handleFollowFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse)
			{
				// Every failure, including the JSON error rethrown by parseResponse, shows the
				// same timeout toast.
				ToastUtil.showToast(context, "网络连接超时，请重试");

			}

			@Override
			public void onStart()
			{
				super.onStart();
			}
		});
	}

	/**
	 * Posts a like for the post by its id. On code 200, it marks the post liked, adds one to
	 * upnum, and updates the given count and icon views.
	 */
	public void praiseDynamic(final Dynamic dynamic, final TextView praiseNum, final ImageView loveIconView)
	{
		String url = "https://api.liveshow.example/dynamic/praise/addPraise";

		NSHttpClient httpClient = NSHttpClient.create();

		httpClient.setURLEncodingEnabled(false);

		NSRequestParams params = new NSRequestParams();
		params.put("subid", dynamic.getDynamicid());

		if (null != ZalvoTiaApplication.currentUser)
		{
			String token = ZalvoTiaApplication.currentUser.getToken();
			params.put("token", token);
		}

		httpClient.getRequest(url, params, new BaseJsonHttpResponseHandler<CommentResult>()
		{

			@Override
			protected CommentResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable
			{
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();
				CommentResult data = null;

				try
				{
					data = gson.fromJson(rawJsonData, CommentResult.class);
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
					// Unlike the follow handler, malformed JSON becomes null here, so onSuccess
					// receives null and shows nothing.
					data = null;
				}

				return data;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentResult response)
			{
				handlePraiseSuccess(statusCode, headers, rawJsonResponse, response);
			}

			public void handlePraiseSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentResult response)
			{
				if (response != null)
				{
					// 成功
					if (200 == response.getCode())
					{
						dynamic.setIspraise(1);
						// For example, upnum 0 becomes 1 and the 喜欢 label is replaced with 1.
						dynamic.setUpnum(dynamic.getUpnum() + 1);
						praiseNum.setText(dynamic.getUpnum() + "");

						Drawable drawable = context.getResources().getDrawable(R.drawable.freshnews_praise__icon_select);

						// This call uses setBackgroundDrawable on every API level, unlike the
						// version check in getView.
						loveIconView.setBackgroundDrawable(drawable);

						// A scale-and-shake animation plays on the icon to confirm the like.
						Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.praise_scale_shake);
						loveIconView.startAnimation(loadAnimation);
					}
					else
					{
						// Any code other than 200 shows the raw code and message in a toast.
						ToastUtil.showToast(context, "code == " + response.getCode() + " message == " + response.getMessage());
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentResult errorResponse)
			{
				handlePraiseFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			}

			public void handlePraiseFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentResult errorResponse)
			{
				ToastUtil.showToast(context, "网络连接超时，请重试");

			}

			@Override
			public void onStart()
			{
				super.onStart();

			}

		});
	}

}
