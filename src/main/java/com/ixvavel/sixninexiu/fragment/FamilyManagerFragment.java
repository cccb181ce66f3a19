/*
 * Builds the family management menu and the server calls behind it: each row opens a sub page, and
 * the bottom button either leaves or asks to dissolve the family. Lifecycle order matters here.
 * onCreateView binds the views through initViews, onActivityCreated then reads the arguments and
 * hides rows by member type, and onResume re-enables the rows and refreshes the
 * pending-application dot. A row that launches a sub page disables itself so a second tap does
 * nothing until onResume runs again. memberType is shared by the click handler and the confirm
 * dialog, which both use it to choose between leaving and dissolving.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyHonor;
import com.ixvavel.sixninexiu.bean.FamilyManagerResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家族管理
 */
public class FamilyManagerFragment extends BaseFragment implements View.OnClickListener {
	
	private final static String TAG = "FamilyManagerFragment";
	
	private TextView titleView;
	private TextView rightTextView;
	
	/**
	 * Red dot on the audit row, shown by requestApplyList while pending applications exist.
	 */
	private ImageView auditDotView;
	
	private RelativeLayout auditLayout;
	private RelativeLayout noticeLayout;
	private RelativeLayout posterLayout;
	private RelativeLayout introduceLayout;
	private RelativeLayout managerLayout;
	private RelativeLayout memberTitleLayout;
	private LinearLayout exitFamilyLayout;
	private TextView dissolveView;
	
	//家族id
	private String familyId;
	/**
	 * One dialog field shared by all three requests; each request overwrites it with a new dialog
	 * before showing it.
	 */
	private Dialog loadingDialog;
	/**
	 * Sent only by signoutFamily, as the "id" parameter.
	 */
	private String memberId;
    /**
     * Created in loadArguments; requestApplyList, leaveFamily and signoutFamily all use it, so
     * none of them may run before onActivityCreated.
     */
    private NSHttpClient httpClient;
	/**
	 * Parsed from the "mtype" argument; 4 and 5 take the leave path, and any other value takes the
	 * dissolve path.
	 */
	private int memberType;
	
	@Override
	protected View inflate(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.family_manager_layout, null);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views it hides or relabels are already bound.
		loadArguments();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the rows that onClick disabled when it opened a sub page, since returning
		// from that page triggers onResume.
		auditLayout.setEnabled(true);
		noticeLayout.setEnabled(true);
		posterLayout.setEnabled(true);
		introduceLayout.setEnabled(true);
		managerLayout.setEnabled(true);
		memberTitleLayout.setEnabled(true);
		// A static flag set outside this class; when set, the user is treated as type 5 so the
		// button and dialog switch to leaving, and the flag is cleared so it applies once. Row
		// visibility is not recomputed here.
		if(FamilyManagerMemberFragment.roleReset)  {
			memberType = 5;
			FamilyManagerMemberFragment.roleReset = false;
		}
		// Runs on every resume, so the dot reflects applications handled on the audit page.
		requestApplyList();
		if(!memberTitleLayout.isEnabled()) {
			memberTitleLayout.setEnabled(true);
		}
	}

	/*
	 * 通过参数加载view
	 */
	private void loadArguments() {
		httpClient =  NSHttpClient.create();
		Bundle bundle = getArguments();
		// Requires non-null arguments holding a numeric "mtype"; a missing or non-numeric value
		// throws NumberFormatException.
		memberType = Integer.parseInt(bundle.getString("mtype"));
		familyId = bundle.getString("fid");
		memberId = bundle.getString("id");
		// Type 4 keeps only the audit and manager rows and gets the leave label; type 5 keeps
		// every row but also gets the leave label.
		if(memberType == 4) {
			noticeLayout.setVisibility(View.GONE);
			posterLayout.setVisibility(View.GONE);
			introduceLayout.setVisibility(View.GONE);
			memberTitleLayout.setVisibility(View.GONE);
			dissolveView.setText("退出家族");
		} else if (memberType == 5) {
			dissolveView.setText("退出家族");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(R.string.family_manager);
		
		rightTextView = (TextView) view.findViewById(R.id.right_tv);
		rightTextView.setVisibility(View.GONE);
		
		auditLayout = (RelativeLayout) view.findViewById(R.id.audit);
		CommonUtils.resetView(auditLayout);
		auditLayout.setOnClickListener(this);

		noticeLayout = (RelativeLayout) view.findViewById(R.id.notice);
		CommonUtils.resetView(noticeLayout);
		noticeLayout.setOnClickListener(this);
		
		posterLayout = (RelativeLayout) view.findViewById(R.id.poster);
		CommonUtils.resetView(posterLayout);
		posterLayout.setOnClickListener(this);
		
		introduceLayout = (RelativeLayout) view.findViewById(R.id.introduce);
		CommonUtils.resetView(introduceLayout);
		introduceLayout.setOnClickListener(this);
		
		managerLayout = (RelativeLayout) view.findViewById(R.id.manager);
		CommonUtils.resetView(managerLayout);
		managerLayout.setOnClickListener(this);
		
		memberTitleLayout = (RelativeLayout) view.findViewById(R.id.member_title);
		CommonUtils.resetView(memberTitleLayout);
		memberTitleLayout.setOnClickListener(this);
		
		exitFamilyLayout = (LinearLayout) view.findViewById(R.id.exit_family);
		dissolveView = (TextView) view.findViewById(R.id.dissolve);
		CommonUtils.resetView(dissolveView);
		dissolveView.setOnClickListener(this);
		
		auditDotView = (ImageView) view.findViewById(R.id.family_audit_dot);
	}
	
	/**
	 * 请求申请审批列表
	 */
	private void requestApplyList() {
		// The token goes in the query string, and currentUser must be non-null here or getToken
		// throws.
		String URL = "https://api.service.example/family/familyManage/applyLists?token=" + ZalvoTiaApplication.currentUser.getToken();
		NSRequestParams params = new NSRequestParams();
		params.put("fid", familyId);
		params.put("per_page", "0");
		httpClient.postRequest(URL, params, new BaseJsonHttpResponseHandler<FamilyManagerResult>() {

			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FamilyManagerResult response) {
				handleFailure(statusCode, headers, throwable, rawJsonData, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,FamilyManagerResult response) {
				handleSuccess(statusCode, headers, rawJsonResponse, response);
			}

			@Override
			protected FamilyManagerResult parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// Delegates to parseResult, which returns null for an empty body or any Gson error
				// instead of throwing, so a bad body reaches onSuccess as a null response.
				return parseResult(rawJsonData, isFailure);
			}
			
            protected FamilyManagerResult parseResult(String responseString,
					boolean isFailure) {
				FamilyManagerResult familyManagerResult = null;
				try {
					Gson gson = new Gson();
					familyManagerResult =null;
					if (!TextUtils.isEmpty(responseString)) {
						familyManagerResult = gson.fromJson(responseString,
								FamilyManagerResult.class);
					} 
				} catch (Exception e) {
					familyManagerResult = null;
				}
				return familyManagerResult;
			}

			public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse,FamilyManagerResult response) {
				// A null response leaves the dot as it was. Otherwise three pending entries show
				// it, and zero hides it.
				if(response!=null){
					if(response.getData().size()!=0){
						auditDotView.setVisibility(View.VISIBLE);
					}else{
						auditDotView.setVisibility(View.GONE);
					}
				}
				
			}

			public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FamilyManagerResult response) {
				// Every failure, whatever its status code, shows the same timeout toast.
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audit: //审批
			if(getActivity() != null) {
				Intent intent = new Intent(getActivity(), SubPageActivity.class);
				// SubPageActivity receives the fragment class under "CLASSFRAMENT" and that
				// fragment's arguments under "bundle".
				intent.putExtra("CLASSFRAMENT",FamilyManagerAuditFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("mtype", String.valueOf(memberType));
				bundle.putString("fid", familyId);
				intent.putExtra("bundle", bundle);
				getActivity().startActivity(intent);
				// Stays disabled until onResume, so a double tap cannot open two audit pages.
				auditLayout.setEnabled(false);
			}
			break;
		case R.id.notice://通知
			if (getActivity() != null) {
				Intent editIntent = new Intent(getActivity(), SubPageActivity.class);
				editIntent.putExtra("CLASSFRAMENT", FamilyManagerEditFragment.class);
				Bundle bundleNotice = new Bundle();
				// The notice, poster and introduce rows open the same edit fragment and differ
				// only in "type", which is 1, 2 or 3.
				bundleNotice.putString("type", "1");
				bundleNotice.putString("fid", familyId);
				editIntent.putExtra("bundle", bundleNotice);
				getActivity().startActivity(editIntent);
				noticeLayout.setEnabled(false);
			}
			break;
		case R.id.poster://公告
			if (getActivity() != null) {
				Intent editIntent = new Intent(getActivity(), SubPageActivity.class);
				editIntent.putExtra("CLASSFRAMENT", FamilyManagerEditFragment.class);
				Bundle bundlePoster = new Bundle();
				bundlePoster.putString("type", "2");
				bundlePoster.putString("fid", familyId);
				editIntent.putExtra("bundle", bundlePoster);
				getActivity().startActivity(editIntent);
				posterLayout.setEnabled(false);
			}
			break;
		case R.id.introduce://介绍
			if (getActivity() != null) {
				Intent editIntent = new Intent(getActivity(), SubPageActivity.class);
				editIntent.putExtra("CLASSFRAMENT", FamilyManagerEditFragment.class);
				Bundle bundleIntroduce = new Bundle();
				bundleIntroduce.putString("type", "3");
				bundleIntroduce.putString("fid", familyId);
				editIntent.putExtra("bundle", bundleIntroduce);
				getActivity().startActivity(editIntent);
				introduceLayout.setEnabled(false);
			}
			break;
		case R.id.manager://管理
			if (getActivity() != null) {
				Intent manager = new Intent(getActivity(), SubPageActivity.class);
				manager.putExtra("CLASSFRAMENT", FamilyManagerMemberFragment.class);
				Bundle bundleManager = new Bundle();
				bundleManager.putString("mtype", "" + memberType);
				bundleManager.putString("fid", familyId);
				manager.putExtra("bundle", bundleManager);
				getActivity().startActivity(manager);
				managerLayout.setEnabled(false);
			}
			break;
		case R.id.member_title: //成員職位
			// Navigation waits for the honor list response, so this row is disabled inside
			// requestFamilyHonor rather than here.
			requestFamilyHonor();
			break;
		case R.id.dissolve:
			// The same test is repeated in showConfirmDialog, so the wording shown and the request
			// sent stay in step.
			if(memberType == 4 || memberType == 5) {
				showConfirmDialog("您确定要退出家族吗?");
			}else {
				Log.i(TAG, "解散家族对话框");
				showConfirmDialog("您确定要解散家族吗?");
			}
	
			break;
		default:
			break;
		}
	}

	protected void requestFamilyHonor() {
		// Disabled before the request so repeated taps cannot stack requests. Only a JSON error or
		// a network failure re-enables it; all other paths leave it for onResume.
		memberTitleLayout.setEnabled(false);
		loadingDialog =CommonUtils.createLoadingDialog(getActivity(), "加载中...", true);
		loadingDialog.show();
		// A new local client shadows the field, so this request does not depend on loadArguments
		// having run.
		NSHttpClient httpClient = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		String URL = "https://api.service.example/family/familyManage/honorList?token=" + ZalvoTiaApplication.currentUser.getToken();
		params.put("fid", "" + familyId);
		httpClient.postRequest(URL, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,	String responseString) {
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				if(responseString != null){
					try {
						JSONObject obj = new JSONObject(responseString);
						//响应代码code = 200 能够设置
						//响应代码code = 411 无权限设置
						FamilyHonor honor = new FamilyHonor();
						int code = obj.optInt("code");
						// Only code 200 opens the title page, 411 shows the no-permission toast,
						// and any other code shows a generic error.
						if(code == 200) {
							JSONObject data = obj.optJSONObject("data");
							honor.setNow(data.optString("now"));
							honor.setModify(data.optBoolean("isModify"));
							JSONObject familyHonor = data.optJSONObject("familyHonor");
							// Without a usable familyHonor object, only the family id from the
							// arguments is set, and l1 to l6 keep FamilyHonor's defaults.
							if(familyHonor != null && familyHonor.has("family_id")) {
								honor.setFamily_id(familyHonor.optString("family_id"));
								honor.setL6(familyHonor.optString("l6"));
								honor.setL5(familyHonor.optString("l5"));
								honor.setL4(familyHonor.optString("l4"));
								honor.setL3(familyHonor.optString("l3"));
								honor.setL2(familyHonor.optString("l2"));
								honor.setL1(familyHonor.optString("l1"));
							} else {
								honor.setFamily_id(familyId);
							}
							if (getActivity() != null) {
								Intent intent = new Intent(getActivity(), SubPageActivity.class);
								intent.putExtra("CLASSFRAMENT",MemberTitleFragment.class);
								Bundle bundle = new Bundle();
								// Unlike the other rows, the data travels as a Serializable under
								// "familyHonor" inside the "familyHonorBundle" extra.
								bundle.putSerializable("familyHonor", honor);
								intent.putExtra("familyHonorBundle", bundle);
								getActivity().startActivity(intent);
								memberTitleLayout.setEnabled(false);
							}
						} else if(code == 411) {
							ToastUtil.showToast(getActivity(),"亲,您没有设置权限！");
						} else {
							ToastUtil.showToast(getActivity(),"操作异常！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						memberTitleLayout.setEnabled(true);
						ToastUtil.showToast(getActivity(),"操作异常！");
					}	
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				memberTitleLayout.setEnabled(true);
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				CommonUtils.showCustomToast("网络连接超时，请重试");
				
			}
		});
	}
	
	/**
	 * 退出家族
	 */
	private void leaveFamily() {
		NSRequestParams params = new NSRequestParams();
		params.put("fid", familyId);
		// Unlike the other requests, the token goes in the parameters and the call is a GET.
		params.put("token", ZalvoTiaApplication.currentUser.getToken());
		String URL = "https://api.service.example/family/family/leavefamily";
		httpClient.getRequest(URL, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog is created in onStart and stored in the field, so onSuccess and
				// onFailure dismiss this same instance.
				loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中...", true);
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (responseString != null) {
					try {
						JSONObject exitJson = new JSONObject(responseString);
						int exitCode = exitJson.optInt("code");
						// Only code 200 counts as success, while any other code or an unparsable
						// body shows the failure toast. The screen stays open either way.
						if (exitCode == 200) {
							CommonUtils.showCustomToast("退出家族成功");
						}else {
							CommonUtils.showCustomToast("退出家族失败");
						}
					} catch (Exception e) {
						CommonUtils.showCustomToast("退出家族失败");
					}

				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				loadingDialog.dismiss();
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}
		});
		
	}
	
	
	private void showConfirmDialog(String text) {
		// Cancel does nothing, and confirm runs the request that matches memberType.
		CommonUtils.showDialogHideSecondButton(getActivity(), "确定", "取消", text, AppConstants.modeFirst, false, new CommonUtils.DialogCallback() {
			@Override
			public void confirm(String result) {
				Log.i("onClick", "confirm1");
				// Both requests read the token from currentUser, so without a user the login
				// screen opens instead.
				if (ZalvoTiaApplication.currentUser != null) {
					if (memberType == 4 || memberType == 5) {
						leaveFamily();
					} else {
						signoutFamily();
					}
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}
			}
			@Override
			public void cancle() {						
			}
		}); 
	}
	
	/**
	 * 注销家族
	 */
	private void signoutFamily() {
		NSRequestParams params = new NSRequestParams();
		String URL = "https://api.service.example/family/familyManage/signoutFamily?token=" + ZalvoTiaApplication.currentUser.getToken();
		params.put("fid", familyId);
		// The member id from the arguments goes with the family id, and the log line above records
		// it.
		params.put("id", memberId);
		Log.i(TAG, "解散家族id" + memberId);
		httpClient.postRequest(URL, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "加载中...", true);
				loadingDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				Log.i(TAG, "responseString" + responseString);
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (responseString != null) {
					try {
						JSONObject exitJson = new JSONObject(responseString);
						int exitCode = exitJson.optInt("code");
						// Code 200 reports that the request was submitted, 6016 shows the
						// already-submitted toast, and every other code shows the
						// awaiting-confirmation message. An unparsable body shows the failure
						// toast.
						if (exitCode == 200) {
							CommonUtils.showCustomToast("解散家族申请成功，请等待审批");
						} else if(exitCode == 6016) {
							
							CommonUtils.showCustomToast("已提交过申请，请等待审批!");
						}else {
							
							CommonUtils.showCustomToast("正在申请中,等待家族成员的确认！");
						}
					} catch (Exception e) {
						CommonUtils.showCustomToast("申请失败");
						
					}

				}
				
			}
						@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Dismisses the dialog created in onStart, then shows the same timeout toast as
				// the other requests.
				loadingDialog.dismiss();
				CommonUtils.showCustomToast("网络连接超时，请重试");
			}
		});
		
	}
}
