/*
 * Exposes @JavascriptInterface methods that page scripts in a WebView can call once this object is
 * added to it; Android runs such calls on a background thread, not the UI thread. Most calls are
 * forwarded to the WebViewCallback supplied by the host. Returning the user data as JSON, building
 * the ncode, showing toasts and dialogs, and opening an anchor video are handled here.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.fragment.VideoDetailFragment;

public class WebViewInterface {

	private Context mContext;
	/**
	 * Serialized again on every getUserData call, so changes made to this same object later are
	 * visible to the page.
	 */
	private HtmlUserInfo info;
	private WebViewCallback webViewJsCallback;

	public WebViewInterface(Context c, HtmlUserInfo info, WebViewCallback webViewJsCallback) {
		mContext = c;
		this.webViewJsCallback = webViewJsCallback;
		this.info = info;
	}


	@JavascriptInterface
	public String getUserData() {
		Gson gson = new Gson();
		String infoStr = gson.toJson(info);
		return infoStr;
	}
	/**
	 * Requires a logged-in user. It signs token + deviceIdentity + "1" + time, the same input
	 * buildUrlWithCommonParams uses, so time 1000 returns "<key>:1000".
	 */
	@JavascriptInterface
	public String getNcodeAndTime() {
		String reqTime = System.currentTimeMillis() + "";
		StringBuffer sb = new StringBuffer();
		sb.append(ZalvoTiaApplication.currentUser.getToken() + ZalvoTiaApplication.deviceIdentity + "1" + reqTime);
		// returned as "<ncode>:<reqtime>"
		String ncode = CommonUtils.buildKey(sb.toString()) + ":" + reqTime;
		return ncode;
	}
	@JavascriptInterface
	public void jsAlertShow(String content){
		// Shows the page's text as a toast, with a fixed prefix.
		ToastUtil.showToast(mContext, "提示："+content);
	}

	@JavascriptInterface
	public void jsAlertShowDialog(String content){
		// A null context shows nothing; both dialog callbacks are empty, so the button only closes
		// the dialog.
		if(mContext != null) {
			CommonUtils.showSingleButtonDialog(mContext, "确定", content, 1, new CommonUtils.DialogCallback() {

				@Override
				public void confirm(String datas) {
				}

				@Override
				public void cancle() {

				}

			});
		}
	}
	@JavascriptInterface
	public void getUploadImg(String pic){
		
		webViewJsCallback.getUploadImg(pic);
	}

	@JavascriptInterface
	public void openPage(String url, String PageTitle) {
		webViewJsCallback.openPage(url, PageTitle);
	}
	@JavascriptInterface
	public void doShareavascript(String content) {

		webViewJsCallback.doShareavascript(content);
	}

	@JavascriptInterface
	public void resetBackground() {
		webViewJsCallback.resetWebViewBackground();
	}

	@JavascriptInterface
	public void closePage() {
		DebugLog.errorWithTag("schtest", "closepage");
		webViewJsCallback.closeWebViewPage();
	}

	@JavascriptInterface
	public void jump2Mv(){
		DebugLog.errorWithTag("RRRRRR","jump2Mv");
		webViewJsCallback.jump2Mv();
	}
	@JavascriptInterface
	public void bindMobile(){
		DebugLog.errorWithTag("RRRRRR","bindMobile");
		webViewJsCallback.bindMobile();
	}
	@JavascriptInterface
	public void jump2Main(){
		DebugLog.errorWithTag("RRRRRR","jump2Main");
		webViewJsCallback.jump2Main();
	}
	@JavascriptInterface
	public void webApp(String content){
		webViewJsCallback.webApp(content);
	}

	@JavascriptInterface
	public void shareMessage(String content) {
		webViewJsCallback.shareMessage(content);
	}

	@JavascriptInterface
	public void setNavTitle(String content) {
		webViewJsCallback.setNavTitle(content);
	}

	@JavascriptInterface
	public void playAnchorVideo(final String videoId) {
		DebugLog.errorWithTag("schtest", "videoId="+videoId);
		AnchorVideo video = new AnchorVideo();
		// A non-numeric videoId makes Integer.valueOf throw NumberFormatException. The video
		// object carries only its id.
		video.setId(Integer.valueOf(videoId));
		Intent intent = new Intent(mContext, AnchorVideoInfoActivity.class);
		// The target activity receives the fragment class under "CLASSFRAMENT" and a bundle
		// holding the video under "videoInfo".
		intent.putExtra("CLASSFRAMENT", VideoDetailFragment.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("videoInfo", video);
		intent.putExtra("bundle", bundle);

		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void goPay(int type) {
		// This method checks the callback for null and does nothing when there is none.
		if(null != webViewJsCallback) {
			webViewJsCallback.goPay(type);
		}
	}
}
