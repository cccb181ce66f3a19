/*
 * Shows the user's real-name verification status and routes to the next step. The starting layout
 * comes from the isCert flag on the global current user. A value of 1 shows the verified layout
 * with start-live and apply-contract buttons; otherwise the start-verification button is shown.
 * Starting or redoing verification opens ContractEditActivity, whose result code 200 or 400
 * switches the layout to verified or failed. Every onResume also calls getUserInfo, which
 * refreshes the global current user from the server.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

/**
 * 主播合约
 */
public class ContractActivity extends BaseActivity implements View.OnClickListener {
	private Button startVerify, applyVerify, startLive, reVerify;
	private ImageView verifyIcon;
	private TextView verifyContent, verifyTitle;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before setListener registers this activity on the four buttons.
		findViewsById();
		setListener();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_live_contract);
	}

	@Override
	public void onClick(View v) {
		// Ignores the tap when CommonUtils.isFastClick600 returns true, so repeated taps do not
		// open a screen twice.
		if(CommonUtils.isFastClick600()){
			return;
		}
		switch (v.getId()) {
		case R.id.btn_apply_verify:
			Intent intent = new Intent(ContractActivity.this, AdvertiseActivity.class);
			// The contract page is a web page that receives the user's uid and token in its query
			// string. noShare is passed to AdvertiseActivity as true.
			intent.putExtra("url", "https://www.showroom.example/mobileapp/mobile_apply?uid=" + ZalvoTiaApplication.currentUser.getUid() + "&token=" + ZalvoTiaApplication.currentUser.getToken());
			intent.putExtra("advertiseMentTitle", "申请签约");
			intent.putExtra("noShare", true);
			startActivity(intent);
			break;
		case R.id.btn_start_verify:
		// Both buttons open the same edit screen. Request code 0 is not checked in
		// onActivityResult, which reacts only to the result code.
		case R.id.btn_reverify:	
			Intent intent2 = new Intent(ContractActivity.this,ContractEditActivity.class);
			startActivityForResult(intent2, 0);
			break;
		case R.id.btn_start_live:// 开始直播
			if(ZalvoTiaApplication.currentUser ==null ){
				Intent intent3 =new Intent(ContractActivity.this,LoginActivity.class);
				startActivity(intent3);
			}else{
				startActivity(new Intent(this, MBPhoneLiveActivity.class));
				// Plays the custom open animation with no exit animation (0), then finishes so
				// going back does not return here.
				overridePendingTransition(R.anim.mb_phonelive_activity_open, 0);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This builds the same verified layout that findViewsById shows when isCert is 1.
		if (200 == resultCode) {// 提交认证成功
			verifyTitle.setText("授权成功");
			verifyIcon.setImageResource(R.drawable.my_live_verify_success);
			verifyContent.setText(getResources().getString(R.string.my_live_verify_success));

			startLive.setVisibility(View.VISIBLE);
			applyVerify.setVisibility(View.VISIBLE);
			startVerify.setVisibility(View.GONE);
			
		} else if (400 == resultCode) { // 认证失败
			verifyTitle.setText("授权失败");
			// The start button is relabelled and shown so the user can retry from the same screen.
			startVerify.setText("重新授权");
			startVerify.setVisibility(View.VISIBLE);
			verifyIcon.setImageResource(R.drawable.my_live_verify_fail);
			verifyContent.setText(getResources().getString(R.string.my_live_verify_fail));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including after ContractEditActivity closes.
		getUserInfo();
	}

	private void setListener() {
		startVerify.setOnClickListener(this);
		applyVerify.setOnClickListener(this);
		startLive.setOnClickListener(this);
		reVerify.setOnClickListener(this);
	}

	private void findViewsById() {
		title = (TextView) findViewById(R.id.title);
		title.setText("实名认证");
		findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		verifyIcon = (ImageView) findViewById(R.id.iv_verify_icon);
		verifyContent = (TextView) findViewById(R.id.iv_verify_content);
		verifyTitle = (TextView) findViewById(R.id.iv_verify_title);

		startVerify = (Button) findViewById(R.id.btn_start_verify);
		CommonUtils.resetView(startVerify);

		applyVerify = (Button) findViewById(R.id.btn_apply_verify);
		// Hidden by default; only the verified state shows it.
		applyVerify.setVisibility(View.GONE);
		CommonUtils.resetView(applyVerify);

		startLive = (Button) findViewById(R.id.btn_start_live);
		CommonUtils.resetView(startLive);

		reVerify = (Button) findViewById(R.id.btn_reverify);
		CommonUtils.resetView(reVerify);
		// currentUser is used without a null check, so this screen expects a logged-in user when
		// it is created.
		if (ZalvoTiaApplication.currentUser.getIsCert() == 1) {
			verifyTitle.setText("授权成功");
			verifyIcon.setImageResource(R.drawable.my_live_verify_success);
			verifyContent.setText(getResources().getString(R.string.my_live_verify_success));

			startLive.setVisibility(View.VISIBLE);
			applyVerify.setVisibility(View.VISIBLE);
			startVerify.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getActStatisticsTag() {
		return this.getClass().getSimpleName();
	}
	public void getUserInfo() {
		if (ZalvoTiaApplication.currentUser == null) {
			return;
		}
		NSHttpClient client = NSHttpClient.create();
		// A failed or timed-out refresh leaves the cached user fields as they were, since
		// onFailure does nothing.
		client.setTimeout(1000);
		NSRequestParams params = new NSRequestParams();
		client.setURLEncodingEnabled(false);
		client.getRequest("https://api.showroom.example/user/getuserinfo", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] headers, String responseString) {
				if (responseString != null) {
					Gson gson = new Gson();
					try {
						UserInfoResult userInfoResult = gson.fromJson(responseString, UserInfoResult.class);
						if (userInfoResult != null && userInfoResult.getData() != null) {
							// Code 4101 marks an expired token. The response then carries a
							// replacement token, which is saved, and no other field is copied. The
							// outer check means data must be present even in this case.
							if (userInfoResult.getCode() == 4101) {
								// token失效时，保存服务器返回的新token
								if (!TextUtils.isEmpty(userInfoResult.getData().getToken())) {
									ZalvoTiaApplication.cacheManager.updateToken(userInfoResult.getData().getToken());
								} else {
									ToastUtil.showToast(ZalvoTiaApplication.appContext, "token服务器异常");
								}
								return;
							}
							// Copies the listed server fields into the existing current user
							// object instead of replacing it, so unlisted fields such as the token
							// and uid keep their local values.
							UserBase base = userInfoResult.getData();
							ZalvoTiaApplication.currentUser.setMoney(base.getMoney());
							ZalvoTiaApplication.currentUser.setWealth(base.getWealth());
							ZalvoTiaApplication.currentUser.setTokencoin(base.getTokencoin());
							ZalvoTiaApplication.currentUser.setNextlevelvalues(base.getNextlevelvalues());
							ZalvoTiaApplication.currentUser.setStealthState(base.getStealthState());
							ZalvoTiaApplication.currentUser.setStealthDueTime(base.getStealthDueTime());
							ZalvoTiaApplication.currentUser.setWealthlevel(base.getWealthlevel());
							ZalvoTiaApplication.currentUser.setRid(base.getRid());
							ZalvoTiaApplication.currentUser.setIs_anchor(base.getIs_anchor());
							ZalvoTiaApplication.currentUser.setVipId(base.getVipId());
							ZalvoTiaApplication.currentUser.setPhone(base.getPhone());
							ZalvoTiaApplication.currentUser.setIsCharge(base.getIsCharge());
							ZalvoTiaApplication.currentUser.setIsCert(base.getIsCert());
							ZalvoTiaApplication.currentUser.setPictureState(base.getPictureState());
							ZalvoTiaApplication.currentUser.setPictureDueTime(base.getPictureDueTime());
							ZalvoTiaApplication.currentUser.setDt_ticket(base.getDt_ticket());
							ZalvoTiaApplication.currentUser.setIsOneBag(base.getIsOneBag());
						}
					} catch (Exception e) {
				
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

			}
		});
	}
}
