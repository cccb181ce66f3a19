/*
 * Lets a logged-in user set a new account name and password. A tap on bt_ok checks the two trimmed
 * inputs locally, then changeAccountTask posts them with the user's token. On server code 200 the
 * shared current user is updated and cached, a flag is set on the application, and the screen
 * closes. A loading dialog covers the request and is dismissed on every outcome and on destroy.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.login.LoginValidator;
import com.ixvavel.sixninexiu.login.ErrorCodes;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ChangeAccountActivity extends BaseActivity implements View.OnClickListener{

	private TextView title;
	private Dialog mDialog;
	private UserBase mUser;
	private EditText et_set_accountname, et_set_accountpwd;
	private String[] errorMsgs;
	private String accountname,accountpwd,url;
	private EditText etNewAgin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = (TextView) findViewById(R.id.title);
		title.setText("设置账号");
		et_set_accountname = (EditText) findViewById(R.id.et_set_accountname);
		et_set_accountpwd = (EditText) findViewById(R.id.et_set_accountpwd);
		errorMsgs = getResources().getStringArray(R.array.error_msg);
		// mUser is the global current user object itself, so changes after a successful update act
		// on that shared user. changeAccountTask reads its token and needs it to be non-null.
		mUser = ZalvoTiaApplication.currentUser;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			 accountname = et_set_accountname.getText().toString().trim();
			 accountpwd = et_set_accountpwd.getText().toString().trim();

			// The validator returns 200 when both values pass; any other value is an error code
			// that ErrorCodes turns into a toast.
			if(LoginValidator.checkAccountAndPasswordStart(accountname, accountpwd) != 200){
					ErrorCodes.showErrorToast(this, LoginValidator.checkAccountAndPasswordStart(accountname, accountpwd));
				return;
			}

			changeAccountTask();
			break;
		default:
			break;
		}	
	}

	private void changeAccountTask() {
		NSHttpClient client = NSHttpClient.create();
		NSRequestParams params = new NSRequestParams();
		url = "https://api.showroom.example/auth/updateUserAccountInfo";
		params.put("token", mUser.getToken());
		params.put("accountname", accountname);
		params.put("password", accountpwd);
		client.postRequest(url.toString(), params , new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// A new dialog is created for each request and kept in mDialog so onSuccess,
				// onFailure and onDestroy can dismiss it.
				mDialog = CommonUtils.createLoadingDialog(ChangeAccountActivity.this, "处理中...", true);
				mDialog.show();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseString) {
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				System.out.println("ChangeAccountActivity"+responseString);
				if(responseString!=null){
					try{
						JSONObject jsonObject = new JSONObject(responseString);
						// optInt gives 0 when "code" is missing, which falls through to the
						// generic failure toast.
						int state = jsonObject.optInt("code");
						if(state ==200){
							mUser.setPassword(accountpwd);
							mUser.setUsername(accountname);
							ZalvoTiaApplication.currentUser = mUser;
							ZalvoTiaApplication.cacheManager.saveUser( mUser, null, "", "ZALVOTIA");
							CommonUtils.showCustomToast("修改成功");
							ZalvoTiaApplication.setOnkeyRegistChangePwd(true);
							finish();
						}else if(state == 410){
							CommonUtils.showCustomToast("该用户名已被占用");
						}else{
							CommonUtils.showCustomToast("修改失败");
						}
					}catch (Exception e) {
						e.printStackTrace();
						CommonUtils.showCustomToast("修改失败");
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				// Every transport failure, not only a timeout, shows this same toast.
				CommonUtils.showCustomToast("网络连接超时");
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity when it closes during a
		// request.
		if(mDialog != null)
		mDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.change_account);
	}

	@Override
	protected String getActStatisticsTag() {
		return this.getClass().getSimpleName();
	}
}
