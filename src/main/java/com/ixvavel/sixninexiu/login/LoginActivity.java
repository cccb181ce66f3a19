/*
 * Runs the login screen, where a user signs in with an account and password or through a
 * third-party provider: Weibo, QQ and WeChat via the Umeng share SDK, and Baidu via
 * BaiduLoginManager. setContentView reads the intent extras, binds the views, attaches listeners
 * and creates umShareAPI, in that order. A click either validates the fields and calls
 * LoginRequest.login, or starts a provider authorization whose result comes back through one of
 * the callback methods, each of which calls a LoginRequest third-party login. Every successful
 * path marks UserSessionManager logged in, may log a statistics event chosen by fromWhere, sets
 * result code 20, closes with the close transition and starts IM setup. mDialog is the one loading
 * dialog shared by all these flows.
 */
package com.ixvavel.sixninexiu.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.statusbar.util.StatusBarHelper;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.UserSessionManager;
import com.ixvavel.sixninexiu.database.UserGiftDbManager;
import com.ixvavel.sixninexiu.im.IMAppContext;
import com.ixvavel.sixninexiu.im.IMUserInfoManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 登录页面 说明： 包含四个登录模式第三方登录和官方账号登录，提供快速注册和忘记密码功能
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        BaiduLoginManager.BaiduLoginCallback, ThirdPartyLogin.ThirdPartyLoginCallback {

    private static final String TAG = "LoginActivity";
    private EditText mAccount_et;
    private EditText mPassword_et;
    private TextView mRegister_btn;
    private TextView mLogin_btn;
    private ImageView mLoginWX_btn;
    private ImageView mLoginSina_btn;
    private ImageView mLoginTencent_btn;
    private ImageView mLoginBaidu_btn;
    private ImageView mOfficial_btn;
    private TextView mFindPassword;
    private LinearLayout goMain;
    private LinearLayout login_layout;
    /**
     * Read from the "isfromliveroom" extra; it only changes which extras quick registration passes
     * to RegisterActivity.
     */
    private boolean isFromLiveRoom = false;
    /**
     * Read from the "from" extra, default 0. Values 1, 2 and 3 each pick a statistics event ID on
     * success, and 0 or any other value logs nothing. A value of 3 also stops the password flow
     * from posting the login-success message.
     */
    private int fromWhere = 0;
    /**
     * Read from the "login" extra. When true, the guest entry is shown and every successful login
     * also starts MainTabActivity.
     */
    private boolean isFromLogin = false;
    /**
     * Shared by the password and third-party flows. It is set to null after a successful dismiss,
     * so the next show call builds a fresh dialog using that method's own flag.
     */
    private Dialog mDialog;
    /**
     * Created at the end of setContentView. The provider buttons and onActivityResult dereference
     * it, so it must exist before any click is handled.
     */
    private UMShareAPI umShareAPI;
    private View left_backBtn;
    private Bundle bundle;
    /**
     * Snapshot of ZalvoTiaApplication.currentUser taken in onStart. The login button compares the
     * typed account with it to decide the one-key registration flags.
     */
    private UserBase mUserBase;
    private LinearLayout login_ll_official;
    private LinearLayout login_ll_weibo;
    private ImageView back;
    private ImageView account_reset, psw_reset, psw_see;
    /**
     * Tracks whether the password is shown in plain text and must stay in step with the icon on
     * psw_see.
     */
    private boolean showText = false;
    private TextView title;

    /**
     * Binds every view field. It needs the layout already set and isFromLogin already read, which
     * setContentView guarantees. setListener and initData dereference these fields, so they must
     * run after it.
     */
    @SuppressLint("WrongViewCast")
    protected void findViewById() {
        if (isFromLogin) {
            back = (ImageView) findViewById(R.id.left_btn);
            back.setVisibility(View.GONE);
            goMain = (LinearLayout)findViewById(R.id.id_entry_guest_layout);
            goMain.setVisibility(View.VISIBLE);
            goMain.setOnClickListener(this);
        }
        TextView login_protocol = (TextView) findViewById(R.id.tv_login_protocol);
        login_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        login_protocol.getPaint().setAntiAlias(true);//抗锯齿

        //点击协议跳转
        login_protocol.setOnClickListener(this);

        // Same view id as back above, so setting it VISIBLE here overrides the GONE set in the
        // isFromLogin branch. The status-bar offset also uses this view.
        left_backBtn = this.findViewById(R.id.left_btn);
        left_backBtn.setVisibility(View.VISIBLE);
        left_backBtn.setOnClickListener(this);
        mAccount_et = (EditText) findViewById(R.id.login_account);
        mPassword_et = (EditText) findViewById(R.id.login_password);
        mRegister_btn = (TextView) findViewById(R.id.quick_regist);
        mLogin_btn = (TextView) findViewById(R.id.login_login_btn);
        mLogin_btn.setClickable(true);
        mLoginSina_btn = (ImageView) findViewById(R.id.login_sina_btn);
        mLoginSina_btn.setVisibility(View.VISIBLE);
        mLoginTencent_btn = (ImageView) findViewById(R.id.login_tencent_btn);
        mFindPassword = (TextView) findViewById(R.id.find_password);
        mLoginBaidu_btn = (ImageView) findViewById(R.id.login_baidu_btn);
        mLoginWX_btn = (ImageView) findViewById(R.id.login_wx_btn);
        mOfficial_btn = (ImageView) findViewById(R.id.login_zalvotia_btn);
        login_layout = (LinearLayout) findViewById(R.id.login_layout);
        // Hides the official-account entry. Its row and the clear, eye and reset icons all start
        // hidden, and the password watcher shows the password icons once text is entered.
        mOfficial_btn.setVisibility(View.GONE);
        account_reset = (ImageView) findViewById(R.id.account_reset);
        account_reset.setVisibility(View.GONE);
        psw_reset = (ImageView) findViewById(R.id.psw_reset);
        psw_reset.setImageResource(R.drawable.login_input_del);
        psw_reset.setVisibility(View.GONE);
        psw_see = (ImageView) findViewById(R.id.psw_see);
        psw_see.setImageResource(R.drawable.login_psw_hide);
        psw_see.setVisibility(View.GONE);
        login_ll_official = (LinearLayout) findViewById(R.id.login_ll_official);
        login_ll_official.setVisibility(View.GONE);
        login_ll_weibo = (LinearLayout) findViewById(R.id.login_ll_weibo);
        login_ll_weibo.setVisibility(View.VISIBLE);

    }

    /**
     * Routes all icon and provider taps to onClick. The login button gets its own listener so that
     * it can adjust the one-key registration flags before calling login.
     */
    protected void setListener() {
        mRegister_btn.setOnClickListener(this);
        mLoginSina_btn.setOnClickListener(this);
        mLoginTencent_btn.setOnClickListener(this);
        mFindPassword.setOnClickListener(this);
        mLoginBaidu_btn.setOnClickListener(this);
        mLoginWX_btn.setOnClickListener(this);
        account_reset.setOnClickListener(this);
        psw_reset.setOnClickListener(this);
        psw_see.setOnClickListener(this);

        mLogin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mAccount_et.getText().toString().trim();
                String password = mPassword_et.getText().toString().trim();
                // Runs only when a user was prefilled and one-key registration is active. If the
                // typed account differs from the prefilled username, say "bob" against "alice",
                // one-key mode is switched off and the change-password flag is set before login
                // runs.
                if (mUserBase != null && ZalvoTiaApplication.isUseOnkeyRegist()) {
                    if (!account.equals(mUserBase.getUsername())) {
                        ZalvoTiaApplication.setUseOnkeyRegist(false);
                        ZalvoTiaApplication.setOnkeyRegistChangePwd(true);
                    }
                }
                login(account, password);
            }
        });

        mAccount_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Shows the eye and clear icons while the password field holds any text and hides both
        // when it becomes empty, including after psw_reset clears it.
        mPassword_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(mPassword_et.getText())) {
                    psw_see.setVisibility(View.VISIBLE);
                    psw_reset.setVisibility(View.VISIBLE);
                } else {
                    psw_see.setVisibility(View.GONE);
                    psw_reset.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sets the screen title and puts the register arrow on the right of the quick-register text.
     */
    protected void initData() {
        setTitle(getString(R.string.login_welcome));
        Drawable right = getResources().getDrawable(
                R.drawable.ic_login_register);
        // setCompoundDrawables draws with the bounds the drawable already has, so these explicit
        // 15 by 30 pixel bounds are needed for the arrow to appear at that size.
        right.setBounds(0, 0, 15, 30);
        mRegister_btn.setCompoundDrawables(null, null, right, null);
        mRegister_btn.setCompoundDrawablePadding(8);
    }

    /**
     * Runs on every start, including a return from RegisterActivity or a provider screen. When a
     * current user exists, it overwrites both fields with that user's name and the password saved
     * in UserGiftDbManager.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mUserBase = ZalvoTiaApplication.currentUser;
        if (mUserBase != null) {
            mAccount_et.setText(mUserBase.getUsername());
            mPassword_et.setText(UserGiftDbManager.getInstance(LoginActivity.this).getSavedPassword());
        }
        SystemClock.sleep(500);
    }

    /**
     * Handles every tap except the login button. The provider and protocol cases return early when
     * CommonUtils.isFastClick600 reports a repeated tap, so a double tap starts only one
     * authorization.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Guest entry: clears any current user so that MainTabActivity opens logged out, then
            // finishes this screen.
            case R.id.id_entry_guest_layout:
                intent = new Intent(this, MainTabActivity.class);
                if(ZalvoTiaApplication.currentUser != null){
                    ZalvoTiaApplication.currentUser = null;
                }
                this.startActivity(intent);
                this.finish();
                break;
            case R.id.left_btn:
                CommonUtils.applyCloseTransition(LoginActivity.this);
                break;
            case R.id.login_sina_btn:
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                showThirdProgressDialog();
                // The provider's result comes back through sinaCallBack, qqCallBack or
                // wxLoginCallBack, or through onCancel. The Umeng SDK only delivers it if
                // onActivityResult forwards to umShareAPI.
                ThirdPartyLogin.authorize(umShareAPI, LoginActivity.this, SHARE_MEDIA.SINA, LoginActivity.this);
                break;
            case R.id.login_tencent_btn:
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                showThirdProgressDialog();
                ThirdPartyLogin.authorize(umShareAPI, LoginActivity.this, SHARE_MEDIA.QQ, LoginActivity.this);
                break;
            case R.id.login_baidu_btn:
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                showThirdProgressDialog();
                // The result arrives in baiduLoginCallBack().
                BaiduLoginManager.create(LoginActivity.this).login(LoginActivity.this);
                break;
            case R.id.login_wx_btn:
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                // Unlike the other providers, the dialog is shown after authorization starts
                // rather than before.
                ThirdPartyLogin.authorize(umShareAPI, LoginActivity.this, SHARE_MEDIA.WEIXIN, LoginActivity.this);
                showThirdProgressDialog();
                break;

            case R.id.account_reset:
                mAccount_et.setText("");
                break;
            case R.id.psw_reset:
                mPassword_et.setText("");
                break;
            // Changing the input type moves the cursor to the start, so the selection is reset
            // to the end of the text each time.
            // showText must flip together with the icon, or the next tap toggles the wrong way.
            case R.id.psw_see:
                // Switching between the visible-password and password variations toggles masking.
                // The selection is moved to the end each time so the cursor stays after the text.
                if (!showText) {
                    mPassword_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPassword_et.setSelection(mPassword_et.length());
                    psw_see.setImageResource(R.drawable.login_psw_show);
                    showText = true;
                } else {
                    showText = false;
                    mPassword_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassword_et.setSelection(mPassword_et.length());
                    psw_see.setImageResource(R.drawable.login_psw_hide);
                }
                break;
            // Every branch opens RegisterActivity with type 1 and request code 20. Only the
            // default branch adds the open transition, and the other two add an extra naming where
            // the user came from.
            case R.id.quick_regist:
                if (isFromLiveRoom) {
                    intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("isfromliveroom", true);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 20);
                } else if (isFromLogin) {
                    intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("isfromLogin", true);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 20);
                } else {
                    intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 20);
                    CommonUtils.applyOpenTransition(LoginActivity.this,false);
                }
                break;
            // Type 2 opens RegisterActivity for password recovery. No result is requested, so
            // finishing it never closes this screen.
            case R.id.find_password:
                intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("type", 2);
                this.startActivity(intent);
                break;
            case R.id.tv_login_protocol:
               if (CommonUtils.isFastClick600()) {
                    return;
                }
                // Opens the user agreement page in AdvertiseActivity, passing the URL and the same
                // title under two keys.
                intent = new Intent(this, AdvertiseActivity.class);
                intent.putExtra("url", "http://www.clearsky-live.example/activity/activity_useragreement");
                intent.putExtra("title", "晴空用户协议");
                intent.putExtra("advertiseMentTitle", "晴空用户协议");
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * A result code of 20, for example from RegisterActivity after registration, is passed on to
     * this screen's caller, and this screen finishes. The Umeng SDK still receives every result so
     * that provider authorizations can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 20) {
            setResult(20, new Intent());
            finish();
        }
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * LoginRequest.login is reached only when LoginValidator.checkAccountAndPassword returns 200.
     * Any other return value is an error code, and ErrorCodes turns it into a toast.
     */
    private void login(String username, String password) {
        if (LoginValidator.checkAccountAndPassword(username, password) != 200) {
            ErrorCodes.showErrorToast(
                    LoginActivity.this,
                    LoginValidator.checkAccountAndPassword(username, password));
            return;
        }
        showProgressDialog();
        // Each outcome dismisses the loading dialog. error shows the toast for the code, and
        // neterror also shows the server message.
        LoginRequest.login(username, password, new LoginRequest.LoginCallback() {
            @Override
            public void success(Object data) {
                UserSessionManager sessionManager = ZalvoTiaApplication.sessionManager;
                UserSessionManager.isLoggedIn = true;
                // Statistics are logged only when CommonUtils.tryAcquireFlag returns false. For
                // password login, fromWhere 1 logs 94003, 2 logs 94013 and 3 logs 94008.
                if (!CommonUtils.tryAcquireFlag()) {
                    switch (fromWhere) {
                        case 1:
                            StatisticsUtil.onEvent(getApplicationContext(),"94003");
                            break;
                        case 2:
                            StatisticsUtil.onEvent(getApplicationContext(),"94013");
                            break;
                        case 3:
                            StatisticsUtil.onEvent(getApplicationContext(),"94008");
                        default:
                            break;
                    }
                }
                dismissProgressDialog();
                ToastUtil.showToast(LoginActivity.this, "登录成功");
                // Only the password flow posts "action_login_success" on MessageBus, and it skips
                // the post when fromWhere is 3.
                if(fromWhere != 3){
                    MessageBus.getInstance().post("action_login_success", Broadcaster.DEFAULT_TYPE, bundle);
                }
                Intent intent = new Intent();
                // The result must be set before the close transition finishes the screen, so the
                // caller receives code 20.
                LoginActivity.this.setResult(20, intent);
                if (isFromLogin) {
                    Intent pIntent = new Intent(LoginActivity.this, MainTabActivity.class);
                    LoginActivity.this.startActivity(pIntent);
                }
                CommonUtils.applyCloseTransition(LoginActivity.this);

                // IM setup runs after the screen starts closing: a token is requested and the
                // message layer is initialised.
                IMUserInfoManager.getInstans().getRongyunToken();
                IMAppContext.getInstance().initMsg();
            }

            @Override
            public void error(int code) {
                dismissProgressDialog();
                ErrorCodes.showErrorToast(LoginActivity.this, code);
            }

            @Override
            public void neterror(int code, String errorMsg) {
                dismissProgressDialog();
                ErrorCodes.showErrorToastWithMessage(LoginActivity.this, code, errorMsg);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getActStatisticsTag() {
        return getClass().getSimpleName();
    }

    /**
     * Reads the extras first because findViewById branches on isFromLogin. It then binds views,
     * listeners and data, and creates umShareAPI last, before any click can be delivered.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login_new_x);
        isFromLiveRoom = this.getIntent().getBooleanExtra("isfromliveroom",
                false);
        fromWhere = this.getIntent().getIntExtra("from", 0);
        isFromLogin = this.getIntent().getBooleanExtra("login", false);
        findViewById();
        setListener();
        initData();
        umShareAPI = UMShareAPI.get(this);
    }

    /**
     * Reuses mDialog if one is still held, otherwise creates one showing the logging-in text. It
     * passes false as the last argument, where showThirdProgressDialog passes true.
     */
    public void showProgressDialog() {
        if (mDialog == null) {
            mDialog = CommonUtils.createLoadingDialog(LoginActivity.this,
                    LoginActivity.this.getResources().getString(
                            R.string.login_logining), false);
        }
        mDialog.show();
    }

    /**
     * Same as showProgressDialog except for the true flag. Because dismissal nulls mDialog, the
     * flag of whichever method runs first after a dismissal takes effect.
     */
    public void showThirdProgressDialog() {
        if (mDialog == null) {
            mDialog = CommonUtils.createLoadingDialog(LoginActivity.this,
                    LoginActivity.this.getResources().getString(
                            R.string.login_logining), true);
        }
        mDialog.show();
    }

    public void dismissProgressDialog() {
        // Skips the dismiss when the activity is finishing. In that case mDialog stays set and a
        // later show call reuses it.
        if (mDialog != null && mDialog.isShowing() && !this.isFinishing()) {
            try {
                // Dialog.dismiss can throw IllegalArgumentException when its window is no longer
                // attached. The exception is caught, and mDialog is then left unchanged.
                mDialog.dismiss();
                mDialog = null;
            } catch (IllegalArgumentException e) {

            }
        }
    }

    /**
     * Receives the Baidu credentials and nickname and exchanges them through
     * LoginRequest.thirdPartyLogin. On success it logs 94002, 94012 or 94007 for fromWhere 1, 2 or
     * 3, sets the change-password flag, sets result 20 and closes. Every outcome restores the
     * provider buttons.
     */
    @Override
    public void baiduLoginCallBack(String userId, String bdToken, String from,
            String nickname) {
        LoginRequest.thirdPartyLogin(userId, bdToken, from, nickname,
                new LoginRequest.LoginCallback() {

                    @Override
                    public void success(Object data) {
                        if (!CommonUtils.tryAcquireFlag()) {
                            switch (fromWhere) {
                                case 1:
                                    StatisticsUtil.onEvent(getApplicationContext(),"94002");
                                    break;
                                case 2:
                                    StatisticsUtil.onEvent(getApplicationContext(),"94012");
                                    break;
                                case 3:
                                    StatisticsUtil.onEvent(getApplicationContext(),"94007");
                                default:
                                    break;
                            }
                        }
                        dismissProgressDialog();
                        UserSessionManager sessionManager = ZalvoTiaApplication.sessionManager;
                        UserSessionManager.isLoggedIn = true;
                        ZalvoTiaApplication.setOnkeyRegistChangePwd(true);
                        ToastUtil.showToast(LoginActivity.this, "登录成功");
                        if (isFromLogin) {
                            Intent intent = new Intent(LoginActivity.this,MainTabActivity.class);
                            LoginActivity.this.startActivity(intent);
                        }

                        IMUserInfoManager.getInstans().getRongyunToken();
                        IMAppContext.getInstance().initMsg();

                        Intent intent = new Intent();
                        LoginActivity.this.setResult(20, intent);
                        CommonUtils.applyCloseTransition(LoginActivity.this);
                        setThridBtnClickable();
                    }

                    @Override
                    public void error(int code) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        ErrorCodes.showErrorToast(LoginActivity.this, code);
                    }

                    @Override
                    public void neterror(int code, String errorMsg) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        ErrorCodes.showErrorToastWithMessage(LoginActivity.this, code, errorMsg);
                    }
                });

    }

    /**
     * 恢复第三方登录按钮的可点击状态
     */
    public void setThridBtnClickable() {
        // Makes all four provider buttons clickable again. Every third-party success, error and
        // network error calls it, so a failed attempt never leaves them locked.
        mLoginSina_btn.setClickable(true);
        mLoginWX_btn.setClickable(true);
        mLoginTencent_btn.setClickable(true);
        mLoginBaidu_btn.setClickable(true);
    }

    /**
     * 设置第三方登录按钮为不可点击状态
     */
    public void setThridBtnEnabled() {
        // Despite its name, this makes all four provider buttons unclickable rather than disabling
        // them; setThridBtnClickable undoes it.
        mLoginSina_btn.setClickable(false);
        mLoginWX_btn.setClickable(false);
        mLoginTencent_btn.setClickable(false);
        mLoginBaidu_btn.setClickable(false);
    }

    @Override
    public void dialogDismiss() {
        dismissProgressDialog();
    }

    /**
     * 微信登录回调
     */
    @Override
    public void wxLoginCallBack(String openid, String accessToken, String type) {
        LoginRequest.thirdPartyLoginNoNickname(openid, accessToken,
                type, new LoginRequest.LoginCallback() {

                    @Override
                    public void success(Object data) {
                        if (!CommonUtils.tryAcquireFlag()) {
                            switch (fromWhere) {
                                case 1:
                                    StatisticsUtil.onEvent(getApplicationContext(),"94001");
                                    break;
                                case 2:
                                    StatisticsUtil.onEvent(getApplicationContext(),"94011");
                                    break;
                                case 3:
                                    StatisticsUtil.onEvent(getApplicationContext(),"94006");
                                default:
                                    break;
                            }
                        }
                        dismissProgressDialog();
                        UserSessionManager sessionManager = ZalvoTiaApplication.sessionManager;
                        UserSessionManager.isLoggedIn = true;
                        // The cast assumes LoginRequest passes a UserBase; any other non-null type
                        // throws ClassCastException here, before the toast and result.
                        UserBase userBase = (UserBase) data;
                        ToastUtil.showToast(LoginActivity.this, "登录成功");
                        if (isFromLogin) {
                            Intent intent = new Intent(LoginActivity.this,MainTabActivity.class);
                            LoginActivity.this.startActivity(intent);
                        }

                        IMUserInfoManager.getInstans().getRongyunToken();
                        IMAppContext.getInstance().initMsg();

                        Intent intent = new Intent();
                        LoginActivity.this.setResult(20, intent);
                        CommonUtils.applyCloseTransition(LoginActivity.this);
                        setThridBtnClickable();
                    }

                    @Override
                    public void error(int code) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        ErrorCodes.showErrorToast(LoginActivity.this, code);
                    }

                    @Override
                    public void neterror(int code, String errorMsg) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        ErrorCodes.showErrorToastWithMessage(LoginActivity.this,
                                code, errorMsg);
                    }
                });
    }

    /**
     * qq登录回调
     */
    @Override
    public void qqCallBack(String openid, String accessToken, String type) {
        LoginRequest.thirdPartyLoginNoNickname(openid, accessToken,
                type, new LoginRequest.LoginCallback() {
                    @Override
                    public void success(Object userBase) {
                        if (!CommonUtils.tryAcquireFlag()) {
                            switch (fromWhere) {
                                case 1:
                                    StatisticsUtil.onEvent(getApplicationContext(),"94000");
                                    break;
                                case 2:
                                    StatisticsUtil.onEvent(getApplicationContext(),"94010");
                                    break;
                                case 3:
                                    StatisticsUtil.onEvent(getApplicationContext(),"94005");
                                default:
                                    break;
                            }
                        }
                        dismissProgressDialog();
                        UserSessionManager sessionManager = ZalvoTiaApplication.sessionManager;
                        UserSessionManager.isLoggedIn = true;
                        ZalvoTiaApplication.setOnkeyRegistChangePwd(true);
                        ToastUtil.showToast(LoginActivity.this, "登录成功");
                        if (isFromLogin) {
                            Intent intent = new Intent(LoginActivity.this,MainTabActivity.class);
                            LoginActivity.this.startActivity(intent);
                        }
                        IMUserInfoManager.getInstans().getRongyunToken();
                        IMAppContext.getInstance().initMsg();

                        Intent intent = new Intent();
                        LoginActivity.this.setResult(20, intent);
                        CommonUtils.applyCloseTransition(LoginActivity.this);
                        setThridBtnClickable();
                    }

                    @Override
                    public void error(int code) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        ErrorCodes.showErrorToast(LoginActivity.this, code);
                    }

                    @Override
                    public void neterror(int code, String errorMsg) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        ErrorCodes.showErrorToastWithMessage(LoginActivity.this,
                                code, errorMsg);
                    }
                });
    }

    /**
     * 新浪微博登录回调
     */
    @Override
    public void sinaCallBack(String openid, String accessToken, String type) {
        LoginRequest.thirdPartyLoginNoNickname(openid, accessToken,
                type, new LoginRequest.LoginCallback() {

                    @Override
                    public void success(Object data) {
                        if (!CommonUtils.tryAcquireFlag()) {
                            switch (fromWhere) {
                                case 1:
                                    StatisticsUtil.onEvent(getApplicationContext(),"94004");
                                    break;
                                case 2:
                                    StatisticsUtil.onEvent(getApplicationContext(),"94014");
                                    break;
                                case 3:
                                    StatisticsUtil.onEvent(getApplicationContext(),"94009");
                                default:
                                    break;
                            }
                        }
                        dismissProgressDialog();
                        setThridBtnClickable();
                        UserSessionManager sessionManager = ZalvoTiaApplication.sessionManager;
                        UserSessionManager.isLoggedIn = true;
                        ZalvoTiaApplication.setOnkeyRegistChangePwd(true);
                        ToastUtil.showToast(LoginActivity.this, "登录成功");
                        if (isFromLogin) {
                            Intent intent = new Intent(LoginActivity.this,MainTabActivity.class);
                            LoginActivity.this.startActivity(intent);
                        }

                        IMUserInfoManager.getInstans().getRongyunToken();
                        IMAppContext.getInstance().initMsg();

                        Intent intent = new Intent();
                        LoginActivity.this.setResult(20, intent);
                        CommonUtils.applyCloseTransition(LoginActivity.this);
                        setThridBtnClickable();
                    }

                    @Override
                    public void error(int code) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        ErrorCodes.showErrorToast(LoginActivity.this, code);
                    }

                    @Override
                    public void neterror(int code, String errorMsg) {
                        setThridBtnClickable();
                        dismissProgressDialog();
                        ErrorCodes.showErrorToastWithMessage(LoginActivity.this,
                                code, errorMsg);
                    }
                });
    }

    @Override
    public void onCancel(String msg) {
        dismissProgressDialog();
        if (!TextUtils.isEmpty(msg))
            ToastUtil.showShortToast(this, msg);
    }

    @Override
    protected void setStatusBar() {
        // Offsets the title area by the status bar height using left_backBtn, so that view must
        // already be bound by findViewById when this runs.
        StatusBarHelper.applyTopOffset(this, 0, left_backBtn);
    }

}
