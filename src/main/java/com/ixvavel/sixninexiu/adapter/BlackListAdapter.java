/*
 * Binds a list of blocked users to swipe-row views and lets the user take an entry off the block
 * list. getView fills each recycled row through a view holder. For anchors, tapping the row opens
 * the live room or the user's home page. Tapping the remove button opens a confirm dialog, and
 * confirming calls removeBlack. On a server code of "200", removeBlack takes the entry out of the
 * shared list, posts message 0 to the owner's Handler, and then asks RongIM to unblock the same
 * uid. updateBlack is a separate GET-based call that removes by index.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BlackItem;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateUtil;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.SwipeView;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class BlackListAdapter extends BaseAdapter {

	/**
	 * Caches the row's child views so they are looked up once per inflated row; it is stored as
	 * the row view's tag and read back when the view is recycled.
	 */
	class BlackListViewHolder {
		SwipeView swipeView;
		TextView cancelButton;
		LinearLayout contextLayout;

		ImageView levelImage;
		CircularImageView avatar;
		TextView nameText;

		LinearLayout onlineLayout;
		LinearLayout subscribeLayout;
		TextView subscribeButton;
		TextView startTimeText;
		TextView accountText;

	}

	private Context context;

	/**
	 * Holds the caller's own ArrayList reference, not a copy, so removals made by removeBlack are
	 * seen by the caller as well.
	 */
	private ArrayList<BlackItem> blackItems;
	/**
	 * Only ever receives empty message 0 after a successful removal; the adapter never calls
	 * notifyDataSetChanged itself, so the row stays on screen until whoever handles this message
	 * refreshes the list.
	 */
	private Handler handler;
    private DisplayImageOptions imageOptions;

	public BlackListAdapter(Context context,ArrayList<BlackItem> blackItems,Handler handler) {
		this.context = context;
		this.blackItems=blackItems;
		this.handler=handler;
        initImageLoader();
	}

    private ImageLoader imageLoader = null;

    //初始化图片配置
    private void initImageLoader() {

        imageLoader = ZalvoTiaApplication.getImageLoader();
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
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
		// A null list counts as empty, so getView is not reached in that case.
		return blackItems == null ? 0 : blackItems.size();
	}

	@Override
	public Object getItem(int position) {
		return blackItems == null ? null : blackItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift when an entry above is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BlackListViewHolder holder;
		final BlackItem item=blackItems.get(position);
		if (null == convertView) {
			holder = new BlackListViewHolder();
			convertView = View.inflate(context, R.layout.blacklist_item, null);
			holder.swipeView = (SwipeView) convertView
					.findViewById(R.id.swipeView);
			holder.cancelButton = (TextView) convertView.findViewById(R.id.cacel_black);
			holder.contextLayout = (LinearLayout) convertView
					.findViewById(R.id.context_layout);
			holder.levelImage = (ImageView) convertView
					.findViewById(R.id.anthor_level);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.anchor_name);
			holder.onlineLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_online);
			holder.subscribeLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_subscribe_btn);
			holder.subscribeButton = (TextView) convertView
					.findViewById(R.id.ns_live_subscribe_btn);
			holder.startTimeText = (TextView) convertView
					.findViewById(R.id.anchor_start_time);
			holder.accountText = (TextView) convertView
					.findViewById(R.id.anchor_account_num);
			holder.avatar = (CircularImageView) convertView
					.findViewById(R.id.ns_live_subscribe_avatar);
			convertView.setTag(holder);
		} else {
			holder = (BlackListViewHolder) convertView.getTag();
		}
		// An isanchor value of 0 marks a plain user. Both branches overwrite levelImage (wealth
		// icon here, credit icon for anchors), so a recycled row never keeps the previous row's
		// icon.
		if(item.getIsanchor()==0){
			holder.onlineLayout.setVisibility(View.GONE);
			holder.contextLayout.setOnClickListener(null);
			//设置财富等级
			CommonUtils.setWealthLevelIcon(item.getWealthlevel()+"",holder.levelImage);
		}else {
			// The online strip with stream duration and viewer count appears only for status 1;
			// every other status hides it.
			if(item.getStatus()==1){
				holder.onlineLayout.setVisibility(View.VISIBLE);
                holder.startTimeText.setText("开播" + DateUtil.formatDuration(item.getTimeLength()));
                holder.accountText.setText(item.getUsercount());
			}else {
				holder.onlineLayout.setVisibility(View.GONE);
			}
			//设置信用等级
			CommonUtils.setCreditLevelIcon(item.getCreditlevel()+"",holder.levelImage);
			// The click listener on contextLayout is only set in the anchor branch; the plain-user
			// branch clears it, so a recycled view does not keep an old anchor listener.
			holder.contextLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status is read from the captured item at tap time. For status 1, an
					// AnchorInfo is built and the live room is entered; its small head image is
					// reused for both the headimage and headimage120 fields.
					if(item.getStatus()==1){
						AnchorInfo anchorInfo = new AnchorInfo();
						anchorInfo.setRoomType(item.getRoom_type());
						anchorInfo.setStatus(item.getStatus());
						anchorInfo.setRid(item.getRid());
						anchorInfo.setPhonehallposter(item.getPhonehallposter());
						anchorInfo.setHeadimage(item.getHeadimage());
						anchorInfo.setHeadimage120(item.getHeadimage());
						CommonUtils.enterLiveRoom(context, anchorInfo);
					}else {
						// For anchors who are not live, the target fragment class goes in the
						// "CLASSFRAMENT" extra and the uid goes in a bundle that
						// TranslucentSubPageActivity receives.
						Intent intent=new Intent(context,TranslucentSubPageActivity.class);
						intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
						Bundle b=new Bundle();
						b.putString("uid", item.getUid());
						intent.putExtras(b);
						context.startActivity(intent);
					}
				}
			});
		}
		// The avatar is requested on every bind, so a recycled row is repainted even when the new
		// item has no image URL.
		imageLoader.displayImage(item.getHeadimage(),holder.avatar,imageOptions,null);
		holder.nameText.setText(item.getNickName());
		// Swiping is turned off on every bind, and the subscribe layout is reused as the
		// always-visible remove button.
		holder.swipeView.setCanSwipe(false);
		holder.subscribeLayout.setVisibility(View.VISIBLE);
		holder.subscribeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling the dialog does nothing; only confirm leads to a network request.
				CommonUtils.showConfirmDialog(context, "确定移出黑名单？",
						1, false, new CommonUtils.DialogCallback() {
					@Override
					public void confirm(String msg) {
						// The index is looked up again at confirm time, so changes to the list
						// since bind do not pick a different entry.
						int index = blackItems.indexOf(item);
						if (index >= 0) {
							removeBlack(index,blackItems,handler);
						}
					}
					@Override
					public void cancle() {
					}
				});
			}
		});


		return convertView;
	}
	/**
	 * Only swaps the reference and does not notify, so the new list appears at the next getView or
	 * confirm.
	 */
	public void setBlackItems(ArrayList<BlackItem> blackItems){
		this.blackItems=blackItems;

	}

	/**
	 * Does nothing beyond a login toast when no user is signed in. The target object is read once,
	 * before the request, and later removed with remove(Object), so entries shifting during the
	 * request cannot make it remove a different item.
	 */
	public static void removeBlack(final int position, final ArrayList<BlackItem> blackItems, final Handler handler){
		if(ZalvoTiaApplication.currentUser==null) {
			ToastUtil.showToast(ZalvoTiaApplication.appContext, "请先登录！");
			return;
		}
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		final BlackItem target = blackItems.get(position);
		params.put("dstuid", target.getUid());
		client.postRequest("https://api.liveshow.example/im/delBlackStaus", params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						// A null body shows a server-error toast. Codes 4403 and 400 each show a
						// toast. Any other code, or unparsable JSON (stack trace only), leaves the
						// list untouched with no message.
						if (responseString != null) {
							try {
								JSONObject jo = new JSONObject(responseString);
								String code = jo.optString("code");
								DebugLog.errorWithTag("LiveUtil", "responseString="+responseString);
								if ("200".equals(code)) {
									CommonUtils.showToast("移出成功！");
									// The uid is saved before removal and used afterwards for the
									// RongIM unblock; the callbacks of that call are empty, so its
									// outcome is not acted on.
									String uid = target.getUid();
									blackItems.remove(target);
									handler.sendEmptyMessage(0);
									RongIM.getInstance().removeFromBlacklist(uid, new RongIMClient.OperationCallback(){


										@Override
										public void onError(RongIMClient.ErrorCode errorCode) {

										}

										@Override
										public void onSuccess() {

										}
									});
								} else if ("4403".equals(code)) {
									CommonUtils.showToast( "用户不存在！");
								} else if ("400".equals(code)) {
									CommonUtils.showToast( "操作失败！");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							CommonUtils.showToast("服务端异常！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						// Any transport failure, whatever its status code, shows the same timeout
						// toast.
						CommonUtils.showToast("网络连接超时");
					}
				});
	}
	/**
	 * Sends the uid and caller-given type as a GET. On code "200" it removes by the original index
	 * as the list stands when the reply arrives, posts message 0, and does not touch RongIM.
	 */
	public static void updateBlack(final int type, final int position, final ArrayList<BlackItem> blackItems, final Handler handler){
		if(ZalvoTiaApplication.currentUser==null){
			ToastUtil.showToast(ZalvoTiaApplication.appContext, "请先登录！");
			return;
		}
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		params.put("uid", blackItems.get(position).getUid());
		params.put("type", type);
		client.getRequest("https://api.liveshow.example/user/setBlack",
				params, new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						if (responseString != null) {
							try {
								JSONObject jo = new JSONObject(responseString);
								String code = jo.optString("code");
								DebugLog.errorWithTag("LiveUtil", "responseString="+responseString);
								if ("200".equals(code)) {
									CommonUtils.showToast("移出成功！");
									blackItems.remove(position);
									handler.sendEmptyMessage(0);
								} else if ("4403".equals(code)) {
									CommonUtils.showToast( "用户不存在！");
								} else if ("400".equals(code)) {
									CommonUtils.showToast( "操作失败！");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							CommonUtils.showToast("服务端异常！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						CommonUtils.showToast("网络连接超时");
					}
				});
	}

}
