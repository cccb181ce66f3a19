/*
 * Shows a bottom-anchored login sheet, turns third-party provider credentials into an app login
 * through LoginRequest, then announces success and closes. Each provider button opens a shared
 * progress dialog and starts authorization. Results come back through the ThirdPartyLoginCallback
 * methods or a BaiduLogin callback, and each of these calls register. register's callbacks dismiss
 * the dialog and then either show the error or call happyEnding, which posts a login-success
 * message on MessageBus and finishes. The account button instead launches LoginActivity for a
 * result.
 */
package com.ixvavel.sixninexiu.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginDialogActivity extends BaseActivity implements ThirdPartyLogin.ThirdPartyLoginCallback {

    private TextView tips;
    private String tipsStr;
    private UMShareAPI umShareAPI;
    /**
     * Created lazily by showThirdProgressDialog and reused across attempts; every login outcome
     * closes it through dismissProgressDialog.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        // The launching intent must carry extras; when the "tips" key is absent, the
        // live_login_more string resource is shown instead.
        tipsStr = getIntent().getExtras().getString("tips",getString(R.string.live_login_more));
        tips = findViewById(R.id.tv_login_tips);
        tips.setText(tipsStr);
        // Kept in a field because onActivityResult forwards every activity result to it.
        umShareAPI = UMShareAPI.get(this);
        findViewById(R.id.login_wx_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThirdProgressDialog();
                // This activity is passed as the ThirdPartyLoginCallback, so the provider's answer
                // arrives in one of the callback methods below, each of which calls register.
                ThirdPartyLogin.authorize(umShareAPI, LoginDialogActivity.this, SHARE_MEDIA.WEIXIN, LoginDialogActivity.this);
            }
        });
        findViewById(R.id.login_tencent_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThirdProgressDialog();
                ThirdPartyLogin.authorize(umShareAPI, LoginDialogActivity.this, SHARE_MEDIA.QQ, LoginDialogActivity.this);
            }
        });
        findViewById(R.id.login_baidu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThirdProgressDialog();
                // This only installs a callback on the singleton: dialogDismiss closes the
                // progress dialog, and baiduLoginCallBack is the one path that passes a non-empty
                // blend_openid to register.
                BaiduLogin.getInstance(LoginDialogActivity.this).setCallback(new BaiduLogin.BaiduLoginCallback() {
                    @Override
                    public void dialogDismiss() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void baiduLoginCallBack(String loginid, String accessid, String type, String blend_openid) {
                        LoginDialogActivity.this.register(LoginDialogActivity.this,loginid,accessid,type,blend_openid);
                    }
                });
            }
        });
        findViewById(R.id.login_zalvotia_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account screen is started with from = 3 and request code 20;
                // onActivityResult treats a result code of 20 as a finished login.
                Intent intent = new Intent(LoginDialogActivity.this, LoginActivity.class);
                intent.putExtra("from", 3);
                startActivityForResult(intent, 20);
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login_dialog);
        // Touching outside the window finishes the activity, which acts as the sheet's dismiss
        // gesture.
        setFinishOnTouchOutside(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reshapes the window into a full-width, content-height sheet pinned to the bottom center,
        // and removes the decor view's padding so the sheet reaches the screen edges.
        View v = getWindow().getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) v.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        v.setPadding(0, 0, 0, 0);
        getWindowManager().updateViewLayout(v, layoutParams);
    }


    @Override
    public void sinaCallBack(final String loginid, final String accessid, final String type) {
        // Posts register to the UI thread, while qqCallBack and wxLoginCallBack call it on
        // whatever thread invokes them; blend_openid is empty for these providers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginDialogActivity.this.register(LoginDialogActivity.this, loginid, accessid, type,"");
            }
        });
    }

    @Override
    public void qqCallBack(String loginid, String accessid, String type) {
        this.register(this, loginid, accessid, type,"");
    }

    @Override
    public void wxLoginCallBack(String loginid, String accessid, String type) {
        this.register(this, loginid, accessid, type,"");
    }

    @Override
    public void onCancel() {

    }

    /**
     * Sends loginid, accessid, type and blend_openid through LoginRequest; context is used only
     * for toasts, and on success a null context simply skips the toast.
     */
    public void register(final Context context, final String loginid, final String accessid, final String type, String blend_openid) {
        LoginRequest.request(loginid, accessid, type,blend_openid, new LoginRequest.LoginRequestCallback() {
            @Override
            public void success(Object data) {
                // An analytics event fires only for a non-visitor login whose type is qq, weixin
                // or baidu; any other type records nothing.
                if (!CommonUtils.isVisitor() && !TextUtils.isEmpty(type)) {
                    if (type.equals("qq")) {
                        StatisticsUtil.onEvent(LoginDialogActivity.this.getApplicationContext(), "94005");
                    } else if (type.equals("weixin")) {
                        StatisticsUtil.onEvent(LoginDialogActivity.this.getApplicationContext(), "94006");
                    } else if (type.equals("baidu")) {
                        StatisticsUtil.onEvent(LoginDialogActivity.this.getApplicationContext(), "94007");
                    }
                }
                dismissProgressDialog();
                if (context != null)
                    Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
                happyEnding();
            }

            @Override
            public void error(int code) {
                dismissProgressDialog();
                // Both failure paths dismiss the dialog and leave the sheet open, so another
                // method can be tried.
                ErrorToast.show(context, code);
            }

            @Override
            public void neterror(int netCode, String msg) {
                dismissProgressDialog();
                ErrorToast.show(context, netCode, msg);
            }
        });
    }

    /**
     * Ends every successful login by broadcasting action_login_success with the default type and
     * no payload, then closing the sheet.
     */
    private void happyEnding() {
        // Notify listeners that the login succeeded
        MessageBus.getInstance().post("action_login_success", Broadcaster.DEFAULT_TYPE, null);
        dismissProgressDialog();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share SDK first; a resultCode of 20 is then treated as a
        // completed login and closes the sheet.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 20) {
            happyEnding();
            finish();
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations disables the transition, so the sheet vanishes immediately
        // on every finish.
        overridePendingTransition(0, 0);
    }

    public void showThirdProgressDialog() {
        // Built only on the first tap, so later taps show the same dialog instead of stacking new
        // ones.
        if (mDialog == null) {
            mDialog = CommonUtils.createProgressDialog(LoginDialogActivity.this, getResources().getString(R.string.login_logining), true);
        }
        mDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is already hidden, so the repeated dismiss
        // calls on the success path have no extra effect.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
