/*
 * Binds a list of followed anchors to rows showing name, avatar, credit level, public notice and a
 * reminder checkbox, and lets the user switch each anchor's go-live reminder. A checkbox tap in
 * getView calls toggleRemind with the opposite of the anchor's current remindStatus. toggleRemind
 * sends a GET to either the open or the close endpoint. Only when the parsed reply has code 200
 * does it redraw the checkbox and write the new status back into the AnchorInfo, so the next tap
 * flips again. One loading dialog is shown when a request starts and dismissed on success or
 * failure.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class AnchorMsgSettingAdapter extends BaseAdapter{
	private Context context;
	private List<AnchorInfo> anchors;
	/**
	 * Holds the dialog from the latest showLoading call; hideLoading acts on this reference only.
	 */
	private Dialog loadingDialog;
	
	public AnchorMsgSettingAdapter(Context context,List<AnchorInfo> anchors){
		this.context = context;
		this.anchors = anchors;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		if(anchors != null)
			return anchors.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final AnchorViewHolder holder;
		
		// Rows are recycled: a row is inflated and its children looked up once, then the holder is
		// read back from the tag on later binds.
		if(convertView == null){
			holder = new AnchorViewHolder();
			convertView = View.inflate(context, R.layout.ns_anchormsg_setting_item, null);
			
			holder.nameText = (TextView) convertView.findViewById(R.id.anchor_name);
			holder.anchorIcon = (CircularImageView) convertView.findViewById(R.id.anchor_icon);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.anthor_level);
			holder.noticeText = (TextView) convertView.findViewById(R.id.anthor_notice);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
			convertView.setTag(holder);
		}else{
			holder = (AnchorViewHolder) convertView.getTag();
		}
		
		final AnchorInfo anchor = anchors.get(position);
		
		if(anchor != null){
			holder.nameText.setText(anchor.getNickname());
			ZalvoTiaApplication.displayImage(holder.anchorIcon, anchor.getHeadimage());
			CommonUtils.setCreditLevelIcon(anchor.getCreditLevel() + "", holder.levelIcon);
			if(TextUtils.isEmpty(anchor.getPublicnotice())){
				// A fixed placeholder text fills an empty notice, so a recycled row never keeps
				// the previous anchor's notice.
				holder.noticeText.setText("这家伙很懒，什么都没有留下");
			}else {
				holder.noticeText.setText(anchor.getPublicnotice());
			}
			// remindStatus 1 means the reminder is on; any other value shows the unchecked box.
			holder.checkBox.setImageResource(anchor.getRemindStatus() == 1 ? R.drawable.checkbox_pressed : R.drawable.checkbox_normal);
		}
			
		// The listener is set again on every bind so it captures the anchor at this position, not
		// the one the recycled view showed before.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Log.i("FocusAnchor","onClick = " );
				
				// The requested state is the inverse of the stored one: status 1 asks to close,
				// and any other value asks to open.
				toggleRemind(holder.checkBox, anchor.getRemindStatus() != 1,anchor);
			}
		});
		
		return convertView;
	}
	
	class AnchorViewHolder{
		TextView nameText,noticeText;
		CircularImageView anchorIcon;
		ImageView levelIcon,checkBox;
	}
	
	/**
	 * 开播提醒参数设置
	 * @param checkBox
	 * @param notice
	 * @param anchorInfo
	 */
	public void toggleRemind(final ImageView checkBox ,final boolean notice, final AnchorInfo anchorInfo) {
		NSHttpClient client = NSHttpClient.create();
		client.setTimeout(8000);

		NSRequestParams params = new NSRequestParams();
		
		params.put("followuid", anchorInfo.getUid());
		String url = null ;
		// Opening sends the follow's addtime along with followuid, while closing sends followuid
		// only.
		if(notice){
			url = "https://api.example/user/openRemind";
			params.put("addtime", anchorInfo.getAddtime());
		}else{
			url = "https://api.example/user/closeRemind";
		}
		client.getRequest(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
				handleFailureResult(statusCode, headers, throwable, rawJsonData, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
				handleSuccessResult(statusCode, headers, rawJsonResponse, response);
			}

			@Override
			protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return parseBody(rawJsonData, isFailure);
			}

			@Override
			public void onStart() {
				super.onStart();
				// Runs before the request goes out, so the dialog covers the whole round trip.
				showLoading();
			}
			
			protected BaseResultInfo parseBody(String rawJsonData, boolean arg1) {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo responseInfo = null;

				// A malformed body yields null plus a toast; handleSuccessResult then leaves the
				// checkbox and model unchanged.
				try {
					responseInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					ToastUtil.showToast(context,"数据解析异常，请重试");
				}
				return responseInfo;
			}

			public void handleSuccessResult(int arg0, Header[] arg1, String arg2, BaseResultInfo response) {
				hideLoading();
				// The view and model change only after the server confirms. Any other code toasts
				// the code and message, and a null reply shows nothing.
				if (response != null && response.getCode() == 200) {
					checkBox.setImageResource(notice ? R.drawable.checkbox_pressed : R.drawable.checkbox_normal);
					anchorInfo.setRemindStatus(notice ? 1 : 0);
				}else {
					if (response != null) {
						ToastUtil.showToast(context,"错误码：" + response.getCode() + response.getMessage());
					}
				}
			}

			public void handleFailureResult(int arg0, Header[] arg1, Throwable arg2, String arg3, BaseResultInfo arg4) {
				hideLoading();
				// Transport errors and failing HTTP statuses show the same retry message as a
				// parse error.
				ToastUtil.showToast(context, "数据解析异常，请重试");
			}

		});
	}
	
	void showLoading() {
		// Each call creates a new dialog with empty text and overwrites the field.
		loadingDialog = CommonUtils.createLoadingDialog(context, "", false);
		loadingDialog.show();
	}
	void hideLoading() {
		// The isShowing check lets this run when no dialog exists or it was already dismissed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

}
