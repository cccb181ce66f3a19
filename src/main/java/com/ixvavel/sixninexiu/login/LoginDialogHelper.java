/*
 * Shows a bottom-sheet dialog with WeChat, QQ, Baidu and one-key phone login buttons, and carries
 * each choice through to a server login. Every button first shows a shared loading dialog and then
 * starts the provider's authorization. Provider results arrive through the qq, wx and sina
 * callback methods or a Baidu callback and go to doThirdPartyLogin, which calls
 * LoginRequest.thirdPartyLogin. One-key results are handled by the LoginCallback methods.
 * doThirdPartyLogin's success and gotoSuccess both end in onLoginSuccess, which broadcasts the
 * login and closes the loading dialog and the sheet; server errors close both and show a toast by
 * code.
 */
package com.ixvavel.sixninexiu.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.account.onekeylogin.LoginCallback;
import com.ixvavel.sixninexiu.onekeylogin.OneKeyLoginConfig;
import com.ixvavel.sixninexiu.onekeylogin.OneKeyLoginHelper;
import com.ixvavel.sixninexiu.activity.OneKeyConfirmPasswordActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.ixvavel.sixninexiu.view.ShareAlerDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginDialogHelper implements LoginCallback, ThirdPartyLogin.ThirdPartyLoginCallback {

    private UMShareAPI umShareAPI;
    /**
     * Created on first use by showLoadingDialog and reused afterwards; it is never reset to null.
     */
    private Dialog mLogindialog;

    private Activity activity;

    private ShareAlerDialog shareDialog;
    /**
     * Token listener for the one-key SDK, built in the constructor from a OneKeyLoginHelper that
     * wraps this helper. The one-key button passes it to loginAuth.
     */
    private com.cmic.sso.sdk.auth.TokenListener mListener;

    /**
     * The sheet is shown at construction. It spans the screen's short side, is 160.5 dp tall, sits
     * at the bottom of the screen and closes on a touch outside it.
     */
    public LoginDialogHelper(Activity act) {
        activity = act;
        shareDialog = new ShareAlerDialog(activity, R.style.share_dialog_new);
        shareDialog.show();
        shareDialog.getWindow().setLayout(ZalvoTiaApplication.getScreenShortSide(activity), CommonUtils.dpToPxChecked(activity, 160.5f));
        shareDialog.setCanceledOnTouchOutside(true);
        Window window = shareDialog.getWindow();
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.activity_login_dialog, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(dialogView);
        window.setWindowAnimations(R.style.bottomAnimation);
        OneKeyLoginConfig.ssoSdk.getPhoneInfo(OneKeyLoginConfig.appId,
                OneKeyLoginConfig.appKey, 8000, mListener);
        OneKeyLoginConfig.ssoSdk.setDebugMode(false);
        mListener = new OneKeyLoginHelper(this).createAuthListener(act);
        bindLoginButtons(dialogView, act);
    }

    private void bindLoginButtons(View dialogView, final Activity activity) {
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.iv_bg_dim);
        ZalvoTiaApplication.imageLoader.displayImage(null, imageView);
        // Obtained once here and shared by the WeChat and QQ buttons.
        umShareAPI = UMShareAPI.get(activity);
        dialogView.findViewById(R.id.login_wx_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog(activity);
                ThirdPartyLogin.authorize(umShareAPI, activity, SHARE_MEDIA.WEIXIN, LoginDialogHelper.this);
            }
        });
        dialogView.findViewById(R.id.login_tencent_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog(activity);
                ThirdPartyLogin.authorize(umShareAPI, activity, SHARE_MEDIA.QQ, LoginDialogHelper.this);
            }
        });
        dialogView.findViewById(R.id.login_baidu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog(activity);
                // Each tap builds a new BaiduLoginManager. Its failures close both dialogs, and
                // its success goes to doThirdPartyLogin with the Baidu nickname.
                BaiduLoginManager.create(activity).login(new BaiduLoginManager.BaiduLoginCallback() {
                    @Override
                    public void dialogDismiss() {
                        dismissDialogs();
                    }

                    @Override
                    public void baiduLoginCallBack(String userId, String accessToken, String from, String nickname) {
                        doThirdPartyLogin(activity, userId, accessToken, from, nickname);
                    }
                });
            }
        });
        dialogView.findViewById(R.id.login_zalvotia_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog(activity);
                // Starts the one-key SDK's authorization with the listener built in the
                // constructor.
                OneKeyLoginConfig.ssoSdk.loginAuth(OneKeyLoginConfig.appId, OneKeyLoginConfig.appKey, mListener);
            }
        });
    }

    /**
     * Unlike the QQ and WeChat callbacks, this one moves to the UI thread before logging in. All
     * three drop the result when the activity is null or finishing, and all three pass an empty
     * nickname.
     */
    public void sinaCallBack(final String userId, final String token, final String from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doThirdPartyLogin(activity, userId, token, from, "");
            }
        });
    }

    public void qqCallBack(String userId, String token, String from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        doThirdPartyLogin(activity, userId, token, from, "");
    }

    public void wxLoginCallBack(String userId, String token, String from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        doThirdPartyLogin(activity, userId, token, from, "");
    }

    /**
     * Closes both dialogs and toasts the message only when it is non-empty.
     */
    public void onCancel(String error) {
        dismissDialogs();
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.showShortToast(activity, error);
        }
    }

    /**
     * Sends the provider's user id and token to the server. On success it records a statistics
     * event for qq, weixin or baidu, but only when CommonUtils.tryAcquireFlag returns false and
     * the platform is non-empty; any other platform records none. It then toasts through context,
     * starts the IM token fetch and message setup, and finishes with onLoginSuccess. error and
     * neterror close the dialogs and show a toast by code.
     */
    public void doThirdPartyLogin(final Context context, String userid,
                                  final String tokenId, final String platform, String nickName) {
        LoginRequest.thirdPartyLogin(userid, tokenId, platform, nickName, new LoginRequest.LoginCallback() {
            @Override
            public void success(Object arg0) {
                if (!CommonUtils.tryAcquireFlag() && !TextUtils.isEmpty(platform)) {
                    if (platform.equals("qq")) {
                        StatisticsUtil.onEvent(activity, "94005");
                    } else if (platform.equals("weixin")) {
                        StatisticsUtil.onEvent(activity, "94006");
                    } else if (platform.equals("baidu")) {
                        StatisticsUtil.onEvent(activity, "94007");
                    }
                }

                dismissDialogs();
                if (context != null) {
                    Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
                }
                IMUserInfoManager.getInstans().getRongyunToken();
                IMAppContext.getInstance().initMsg();

                // This calls dismissDialogs a second time; its isShowing checks make the repeat
                // harmless.
                onLoginSuccess();
            }

            @Override
            public void error(int code) {
                dismissDialogs();
                ErrorCodes.showErrorToast(context, code);
            }

            @Override
            public void neterror(int resCode, String errMsg) {
                dismissDialogs();
                ErrorCodes.showErrorToastWithMessage(context, resCode, errMsg);
            }
        });
    }

    /**
     * Reached from both the provider login path and the one-key gotoSuccess path.
     */
    private void onLoginSuccess(){
        // Broadcasts login success with the default type so other screens can refresh.
        MessageBus.getInstance().post("action_login_success", Broadcaster.DEFAULT_TYPE, null);
        dismissDialogs();
    }

    /**
     * ctx is used only when the dialog is first created; later calls show the same dialog again.
     */
    public void showLoadingDialog(Activity ctx) {
        if (mLogindialog == null) {
            mLogindialog = CommonUtils.createLoadingDialog(ctx, ctx.getResources().getString(R.string.login_logining), true);
        }
        mLogindialog.show();
    }

    /**
     * Each dialog is dismissed only while it is showing, so repeated calls are harmless. Because
     * the sheet is closed too, any finished attempt, success or failure, ends the whole login UI.
     */
    public void dismissDialogs() {
        if (mLogindialog != null && mLogindialog.isShowing()) {
            mLogindialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * These one-key callbacks, except dissLoading, skip all UI work once the activity is null or
     * finishing.
     */
    @Override
    public void showLoading() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showLoadingDialog(activity);
    }

    @Override
    public void dissLoading() {
        dismissDialogs();
    }

    @Override
    public void showErrorToast(int code, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ErrorCodes.showErrorToastWithMessage(activity, code, message);
    }

    @Override
    public void showErrorToast(int code) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ErrorCodes.showErrorToast(activity, code);
    }

    @Override
    public void gotoSuccess(Object user) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The cast expects the one-key flow to deliver a UserBase. A first login whose password
        // was never edited also opens OneKeyConfirmPasswordActivity, and every successful case
        // then broadcasts and closes the dialogs.
        UserBase userBase = (UserBase) user;
        boolean isFirstLogin = userBase.isFirstLogin();
        boolean isEditedPwd = userBase.isEditedPwd();

        if (!isEditedPwd && isFirstLogin) {
            Intent intent = new Intent(activity, OneKeyConfirmPasswordActivity.class);
            activity.startActivity(intent);
        }

        onLoginSuccess();
    }

    /**
     * Closes the same two dialogs as dismissDialogs, but sends no broadcast and opens no screen.
     */
    @Override
    public void gotoFailed() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (mLogindialog != null && mLogindialog.isShowing()) {
            mLogindialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }
}
