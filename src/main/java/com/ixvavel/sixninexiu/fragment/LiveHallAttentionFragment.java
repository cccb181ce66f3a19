/*
 * Shows a pull-to-refresh expandable list of followed and recommended anchors fetched in one
 * request, with a header that switches between a no-follows notice and a login prompt.
 * loadFollowList drives the list: it runs on first view creation, on pull-to-refresh, after each
 * successful login and on resume when the static needRefresh flag is set, and every successful
 * response rebuilds the adapter. A login popup offers account/password or third-party sign-in.
 * onFollowClick sends a follow or unfollow request for a recommended anchor and flips its follow
 * flag when the server answers 200.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorListAdapter2;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AttentionRecommendedResultInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.login.BaiduLoginManager;
import com.ixvavel.sixninexiu.login.ErrorCodes;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.LoginValidator;
import com.ixvavel.sixninexiu.login.ThirdPartyLogin;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the popup controls, as the adapter's follow-button
 * listener, and as the callback target for third-party authorization.
 */
public class LiveHallAttentionFragment extends BaseFragment implements OnClickListener, AnchorListAdapter2.OnFollowClickListener , ThirdPartyLogin.ThirdPartyLoginCallback {
	
	private View rootView;
	private PtrClassicFrameLayout refreshLayout;
	private ExpandableListView expandListView;
	private View headerView;
	private RelativeLayout noDataLayout;
	private RelativeLayout loginLayout;
	private RelativeLayout titleLayout;
	private AnchorListAdapter2 anchorAdapter;
	private UMShareAPI shareApi;
	/**
	 * Header state: 0 means the header is not attached, 1 means it is attached showing the no-data
	 * notice for a logged-in user, and 2 means it is attached showing the login prompt.
	 */
	private int followState = 0;
	/**
	 * Always null; it is set as the list adapter to clear the old adapter just before
	 * addHeaderView.
	 */
	private ExpandableListAdapter emptyAdapter = null;

	private View popupView;
	private PopupWindow popupWindow;
	
	private EditText accountEdit;
	private EditText passwordEdit;
	private TextView registView;
	private TextView loginButton;
	private Dialog loadingDialog;
	
	private LinearLayout weixinLoginLayout;
	private LinearLayout qqLoginLayout;
	private LinearLayout sinaLoginLayout;
	private LinearLayout baiduLoginLayout;
	private LinearLayout popupLoginLayout;
	private View loadingLayout;
	
	/**
	 * When set to true, the next onResume clears it and reloads the list once.
	 */
	public static boolean needRefresh = false;
	/**
	 * Stays 0 until a pull-to-refresh response succeeds, then becomes 1; after that, plain loads
	 * no longer show the full-screen loading layout.
	 */
	private int refreshState = 0;
	
	/**
	 * The recommended anchors are refilled in place on each successful response; onFollowClick
	 * indexes into this same list by the adapter's position.
	 */
	private List<AnchorInfo> anchors = new ArrayList<AnchorInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public String getFragmentTag() {
		return "首页关注";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built, wired and first loaded only once; later calls reuse the cached view
		// without reloading.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ns_livehall_mainpage_list, container, false);
			refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
			expandListView = (ExpandableListView) rootView.findViewById(R.id.expand_listview);
			loadingLayout = rootView.findViewById(R.id.loading_layout);
			// The header is inflated without a parent and is attached to the list only while the
			// follow list comes back empty.
			headerView = inflater.inflate(R.layout.ns_livehall_attention_list_head, null);
			noDataLayout = (RelativeLayout) headerView.findViewById(R.id.rl_nodata_attention);
			loginLayout = (RelativeLayout) headerView.findViewById(R.id.rl_login);
			titleLayout = (RelativeLayout) headerView.findViewById(R.id.rl_title);
			shareApi = UMShareAPI.get(getActivity());
			titleLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", AllFollowFragment.class);
					startActivity(intent);
				}
			});
			loginLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					CommonUtils.showLoginDialog(getActivity(),getString(R.string.login_dynam));
				}
			});
			refreshLayout.setPtrHandler(new com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler() {
				
				@Override
				public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
					loadFollowList(true);
				}
			});
			// The first load uses the non-refresh path, so the loading layout shows while
			// refreshState is still 0.
			loadFollowList(false);
		}
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached rootView must leave its old parent, or the next onCreateView would hand back
		// a view that already has a parent and the container could not add it.
		ViewGroup parent = (ViewGroup) rootView.getParent();  
	    if (parent != null) {  
	        parent.removeView(rootView);  
	    } 
	}
	
	/**
	 * 加载关注主播 和  推荐主播列表
	 * @param isRefresh 是否为下拉刷新
	 */
	private void loadFollowList(final boolean isRefresh){
		if (getActivity() == null)  return;
		NSHttpClient client = NSHttpClient.create();
		// Timeout in milliseconds.
		client.setTimeout(8000);
		NSRequestParams params = new NSRequestParams();
		// Without a token the request is sent anonymously; an empty follow list then leads to the
		// login prompt in the header.
		if (ZalvoTiaApplication.currentUser != null) {
			params.put("token", ZalvoTiaApplication.currentUser.getToken());
		}
		client.getRequest("https://api.liveshow.example/channel/main/openFollow", params, new NSJsonResponseHandler<AttentionRecommendedResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
				// A pull refresh shows its own indicator, so the loading layout is hidden. A plain
				// load shows it only before the first successful pull: initial load gives
				// refreshState 0 and the layout is visible, while a reload after login that
				// follows a pull gives refreshState 1 and the layout stays hidden.
				if (isRefresh) {
					loadingLayout.setVisibility(View.GONE);
				} else {
					if (refreshState == 0) {
						loadingLayout.setVisibility(View.VISIBLE);
					} else {
						loadingLayout.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onSuccess(int code, String responseString, AttentionRecommendedResultInfo response) {
				handleFollowResponse(code, responseString, response);
			}
			public void handleFollowResponse(int code, String responseString, AttentionRecommendedResultInfo obj){
				loadingLayout.setVisibility(View.GONE);
				// Only a pull-started load ends the pull animation on success and marks
				// refreshState.
				if (isRefresh) {
					refreshState = 1;
					if (refreshLayout != null) {
						// 刷新完毕
						refreshLayout.refreshComplete();
					}
				}
				// Only a code-200 response with data updates the list; a null response only hides
				// the loading layout.
				if (obj != null && obj.getCode() == 200) {
					if (obj.getData() != null) {
						List<AnchorInfo> follow = obj.getData().getFollow();
						// An empty but non-null follow list selects the header path; whether a
						// user is logged in decides between the notice and the login prompt.
						if (follow != null && obj.getData().getFollow().size() == 0) {
							if (ZalvoTiaApplication.currentUser != null) {
								// From state 0 the header is attached for the first time; from the
								// other header state only the two layouts are swapped, and an
								// unchanged state does nothing.
								if (followState == 0) {
									followState = 1;
									// The adapter is cleared before addHeaderView; the real
									// adapter is set further down in this same response.
									expandListView.setAdapter(emptyAdapter);
									expandListView.addHeaderView(headerView);
									
									noDataLayout.setVisibility(View.VISIBLE);
									loginLayout.setVisibility(View.GONE);
								} else {
									if (followState == 2) {
										followState = 1;
										noDataLayout.setVisibility(View.VISIBLE);
										loginLayout.setVisibility(View.GONE);
									}
								}
							} else {
								if (followState == 0) {
									followState = 2;
									expandListView.setAdapter(emptyAdapter);
									expandListView.addHeaderView(headerView);
									
									noDataLayout.setVisibility(View.GONE);
									loginLayout.setVisibility(View.VISIBLE);
								} else {
									if (followState == 1) {
										followState = 2;
										noDataLayout.setVisibility(View.GONE);
										loginLayout.setVisibility(View.VISIBLE);
									}
								}
							}
						} else {
							// A non-empty follow list detaches the header and resets the state to
							// 0, so a later empty list attaches it again; a null follow list
							// matches neither branch and leaves the header as it was.
							if (obj.getData().getFollow() != null && obj.getData().getFollow().size() > 0) {
								expandListView.removeHeaderView(headerView);
								followState = 0;
							}
						}
						// The follow list goes straight to the new adapter, while recommendations
						// are copied into the shared anchors list so follow clicks can find them
						// by position.
						anchors.clear();
						anchors.addAll(obj.getData().getRecommend());
						anchorAdapter = new AnchorListAdapter2(getActivity(), obj.getData().getFollow(), anchors, LiveHallAttentionFragment.this);
						expandListView.setAdapter(anchorAdapter);
						expandListView.setGroupIndicator(null);
						// Every group is expanded right away, and the group indicator is removed
						// above, so the list reads as flat sections.
						for(int i = 0; i < anchorAdapter.getGroupCount(); i++) 
						{ 
							expandListView.expandGroup(i); 
						} 
						expandListView.setOnGroupClickListener(new OnGroupClickListener() {
							@Override
							public boolean onGroupClick(ExpandableListView parent, View v,
									int groupPosition, long id) {
								// Returning true consumes every group click, so groups never
								// collapse; only a type-0 group header opens the full follow list
								// page.
								if (anchorAdapter.getGroupViewType(groupPosition) == 0) {
									Intent intent = new Intent(getActivity(), SubPageActivity.class);
									intent.putExtra("CLASSFRAMENT", AllFollowFragment.class);
									startActivity(intent);
								}
								return true;
							}
						});
					} else {
						ToastUtil.showToast(getActivity(), "暂无热门直播数据");
					}
				} else if (obj != null) {
					// The server code and message are shown for any non-200 response.
					ToastUtil.showToast(getActivity(), "服务器异常   code = "+obj.getCode()+"  "+obj.getMessage());
				}
			};
			@Override
			public void onFailure(int code, String responseString) {
				// The pull animation is ended on failure whether or not the load was pull-started,
				// and no message is shown.
				if (refreshLayout != null) {
					refreshLayout.refreshComplete();
				}
				loadingLayout.setVisibility(View.GONE);
			}
		});
	}
   
	/**
	 * 显示登陆弹出窗
	 */
	private void showLoginPopup(View parent){
		// The popup view and window are built once; later calls only show the existing window
		// again.
		if (popupView == null) {
			popupView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_attention_login, null);
			 
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Focus lets the edit fields take input; the background drawable together with
			// outside-touchable lets touches outside the window dismiss it.
			popupWindow.setFocusable(true);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			//初始化弹出窗的控件
			popupLoginLayout = (LinearLayout) popupView.findViewById(R.id.ll_pop);
			accountEdit = (EditText) popupView.findViewById(R.id.et_account);
			passwordEdit = (EditText) popupView.findViewById(R.id.et_pwd);
			registView = (TextView) popupView.findViewById(R.id.tv_regist);
			loginButton = (TextView) popupView.findViewById(R.id.tv_login_bt);
			weixinLoginLayout = (LinearLayout) popupView.findViewById(R.id.login_weixin);
			qqLoginLayout = (LinearLayout) popupView.findViewById(R.id.login_qq);
			sinaLoginLayout = (LinearLayout) popupView.findViewById(R.id.login_sina);
			baiduLoginLayout = (LinearLayout) popupView.findViewById(R.id.login_baidu);
			//设置监听
			popupLoginLayout.setOnClickListener(this);
			registView.setOnClickListener(this);
			loginButton.setOnClickListener(this);
			weixinLoginLayout.setOnClickListener(this);
			qqLoginLayout.setOnClickListener(this);
			sinaLoginLayout.setOnClickListener(this);
			baiduLoginLayout.setOnClickListener(this);
		}
		// The popup is shown full-screen, anchored at the bottom of the given parent's window.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_regist:
			// The popup closes before the fast-click check, so even a repeated tap dismisses it.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (CommonUtils.isFastClick600()) return;
			// The activity, not this fragment, starts the register screen with request code 20, so
			// the result returns to the activity's onActivityResult.
			getActivity().startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 20);
			break;
			
		case R.id.tv_login_bt:
			if (CommonUtils.isFastClick600()) return;
			// Both fields are trimmed before validation.
			String account = accountEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			loginWithAccount(account, password);
			break;
			
		case R.id.login_weixin:
			if (CommonUtils.isFastClick600()) return;
			ThirdPartyLogin.authorize(shareApi, getActivity(), SHARE_MEDIA.WEIXIN, this);
			break;
			
		case R.id.login_qq:
			if (CommonUtils.isFastClick600()) return;
			ThirdPartyLogin.authorize(shareApi, getActivity(), SHARE_MEDIA.QQ, this);
			break;
			
		case R.id.login_sina:
			if (CommonUtils.isFastClick600()) return;
			ThirdPartyLogin.authorize(shareApi, getActivity(), SHARE_MEDIA.SINA, this);
			break;
			
		case R.id.login_baidu:
			if (CommonUtils.isFastClick600()) return;
			// The nickname from this callback is not used; an empty nickname is passed on.
			BaiduLoginManager.create(getActivity()).login(new BaiduLoginManager.BaiduLoginCallback() {
				
				@Override
				public void dialogDismiss() {
					
				}
				
				@Override
				public void baiduLoginCallBack(String userId, String accessToken,
						String from, String nickname) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					loginWithThirdParty(getActivity(), userId, accessToken, from, "");
				}
			});
			break;
		// A tap on the popup's ll_pop layout dismisses the window.
		case R.id.ll_pop:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 账号密码登陆
	 */
	private void loginWithAccount(String account, String password){
		// The validator returns 200 for acceptable input; any other code is turned into an error
		// toast and no request is sent.
		if (LoginValidator.checkAccountAndPassword(account, password)!= 200) {
			ErrorCodes.showErrorToast(getActivity(), LoginValidator.checkAccountAndPassword(account, password));
			return;
		}
		
		// The loading dialog from showLoading cannot be cancelled, so it stays up until one of the
		// three callbacks dismisses it.
		showLoading();
		LoginRequest.login(account, password, new LoginRequest.LoginCallback() {
			@Override
			public void success(Object response) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				dismissLoading();
				ToastUtil.showToast(getActivity(), "登录成功");
				// Reloading after login lets the header and follow flags reflect the signed-in
				// user.
				loadFollowList(false);
			}
			@Override
			public void error(int code) {
				dismissLoading();
				ErrorCodes.showErrorToast(getActivity(), code);
			}
			@Override
			public void neterror(int code, String des) {
				dismissLoading();
				ErrorCodes.showErrorToastWithMessage(getActivity(), code, des);
			}
		});
	}
	/**
	 * 显示loading
	 */
	public void showLoading(){
		// The dialog is created once and reused afterward.
		if (loadingDialog == null) {
			loadingDialog = CommonUtils.createLoadingDialog(getActivity(), getResources().getString(R.string.login_logining), false);
		}
		loadingDialog.show();
	}
	/**
	 * 显示可点击取消的loading
	 */
	public void showCancelableLoading(){
		// Both loading methods share one dialog, so whichever creates it first fixes whether it
		// can be cancelled; a later call to the other method only shows the existing dialog.
		if (loadingDialog == null) {
			loadingDialog = CommonUtils.createLoadingDialog(getActivity(), getResources().getString(R.string.login_logining), true);
		}
		loadingDialog.show();
	}
	
	
	/**
	 * 消除loading
	 */
	public void dismissLoading(){
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * The context is cast to Activity for the error toasts; the callers in this class pass
	 * getActivity() and an empty nickName.
	 */
	public void loginWithThirdParty(final Context context, String openId, String accessToken, String source, String nickName){
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		LoginRequest.thirdPartyLogin(openId, accessToken, source, nickName, new LoginRequest.LoginCallback() {
			@Override
			public void success(Object response) {
				if (context != null)  Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
				loadFollowList(false);
			}
			@Override
			public void error(int code) {
				ErrorCodes.showErrorToast((Activity)context, code);
			}
			@Override
			public void neterror(int code, String des) {
				ErrorCodes.showErrorToastWithMessage((Activity)context, code, des);
			}
		});
	}
	@Override
	public void sinaCallBack(String openId, String accessToken, String type) {
		// Authorization callbacks can arrive after the fragment has detached, so the login request
		// runs only while an activity is attached.
		if (getActivity() != null) {
			loginWithThirdParty(getActivity(), openId, accessToken, type, "");
		}
	}
	@Override
	public void qqCallBack(String openId, String accessToken, String type) {
		if (getActivity() != null) {
			loginWithThirdParty(getActivity(), openId, accessToken, type, "");
		}
	}
	@Override
	public void wxLoginCallBack(String openId, String accessToken, String type) {
		if (getActivity() != null) {
			loginWithThirdParty(getActivity(), openId, accessToken, type, "");
		}
	}

	@Override
	public void onCancel(String des) {
		// A cancelled authorization closes any loading dialog and shows the description only when
		// it is non-empty.
		dismissLoading();
		if (!TextUtils.isEmpty(des))
			ToastUtil.showShortToast(getActivity(), des);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the share API so that third-party authorization flows returning
		// through an activity result can complete.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so each time it is set it triggers one reload.
		if (needRefresh) {
			needRefresh = false;
			loadFollowList(false);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onFollowClick(final int position) {
		if (ZalvoTiaApplication.currentUser == null) {
			CommonUtils.showLoginDialog(getActivity(), getString(R.string.login_dynam));
			return;
		} else {
			if (anchors != null && position < anchors.size()) {
				final AnchorInfo anchor = anchors.get(position);
				NSHttpClient client = NSHttpClient.create();
				// URL encoding of the parameters is turned off for this request.
				client.setURLEncodingEnabled(false);
				NSRequestParams params = new NSRequestParams();
				params.put("followuid", anchor.getUid());
				// identify is 2 when the anchor is already followed (isfollow 1), and 1 otherwise.
				params.put("identify", anchor.getIsfollow() == 1 ? 2 : 1);
				params.put("token", ZalvoTiaApplication.currentUser.getToken());
				client.getRequest("https://api.liveshow.example/user/subscribeFollow", params,
						new BaseJsonHttpResponseHandler() {
							
							@Override
							public void onStart() {
								super.onStart();
							}
							
							@Override
							public void onSuccess(int code, Header[] headers,
									String rawJsonResponse, Object response) {
								BaseResultInfo result = (BaseResultInfo) response;
								handleSubscribeResult(code, headers,
										rawJsonResponse, result);
							}
							
							@Override
							public void onFailure(int code, Header[] headers,
									Throwable e, String rawJsonData,
									Object errorResponse) {
								BaseResultInfo result = (BaseResultInfo) errorResponse;
								handleSubscribeFailure(code, headers, e, rawJsonData,
										result);
							}
							
							@Override
							protected Object parseResponse(String rawJsonData,
									boolean isFailure) throws Throwable {
								// The body is parsed with Gson into a BaseResultInfo for both the
								// success and failure paths; the callbacks then cast it back.
								return parseResult(rawJsonData, isFailure);
							}

							protected BaseResultInfo parseResult(String rawJsonData,
									boolean isFailure){
								Gson gson = new GsonBuilder().create();
								BaseResultInfo status = null;
								// Malformed JSON is logged and rethrown instead of producing a
								// null result.
								try {
									status = gson.fromJson(rawJsonData,
											BaseResultInfo.class);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									throw e;
								}
								return status;
							}

							public void handleSubscribeResult(int code, Header[] headers,
									String rawJsonData, BaseResultInfo result) {
								// Results are dropped when the body parsed to null or the activity
								// is gone or finishing.
								if (result != null) {
									if (getActivity() != null
											&& !getActivity().isFinishing()) {
										if (result.getCode() == 200) {
											// On 200, isfollow is flipped 0 to 1 or 1 to 0 (other
											// values are left as they are) on the UI thread, and
											// the adapter is refreshed there so the button shows
											// the new state.
											getActivity().runOnUiThread(new Runnable() {

												@Override
												public void run() {
													if (anchor.getIsfollow() == 0) {
														anchor.setIsfollow(1);
													} else if (anchor.getIsfollow() == 1) {
														anchor.setIsfollow(0);
													}
													anchorAdapter.notifyDataSetChanged();
												}
											});
											ToastUtil.showToast(getActivity(), "关注成功！");
										} else if (4403 == (result.getCode())) {
											ToastUtil.showToast(getActivity(),"不是主播，无法关注！");
										} else if (4404 == (result.getCode())) {
											ToastUtil.showToast(getActivity(), "用户在您的黑名单列表，无法关注！");
										} else if (4405 == (result.getCode())) {
											ToastUtil.showToast(getActivity(), "您被对方拉黑了，无法关注！");
										} else {
											// For other codes the server's message is shown, or,
											// when it is empty, a fallback text that includes the
											// code.
											String message = result.getMessage();
											if (TextUtils.isEmpty(message)) {
												message = "关注失败！ 错误码 = "+ result.getCode();
											}
											ToastUtil.showToast(getActivity(), message);
										}
									}
								}
							}
							
							public void handleSubscribeFailure(int code, Header[] headers,
									Throwable e, String rawJsonData, BaseResultInfo result) {
								// Every failure shows the same timeout message, whatever the code
								// or exception.
								ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
							}
						});
			}
		}
	}
}
