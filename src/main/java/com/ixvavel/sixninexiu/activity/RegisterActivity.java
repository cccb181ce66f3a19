/*
 * Runs one phone-number screen whose integer "type" extra picks the mode: register an account (1),
 * reset a password (2), bind or unbind the user's phone (3) or set a password (4); any other value
 * only gets the register title. onCreate reads the extras and the bound state, then findViewById
 * shapes the views for the mode, setListener wires the text watchers and clicks, and initData sets
 * hints and the share handle, so that order must hold. An SMS code is requested through
 * LoginRequest, and a 60-second CountDownTimer then locks the code button. Submit is routed to
 * register, sure2FindPSW or sureOrCancelBindingMobile. The phoneNum field is shared between click
 * handlers and network callbacks, and result code 20 tells the caller to finish as well.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.login.ErrorCodes;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.LoginValidator;
import com.umeng.socialize.UMShareAPI;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own OnClickListener, so most views share the single onClick switch, keyed by
 * view id.
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {

    private EditText mRegAccount_et, mRegPassword_et, mVerifyCode_et;

    private ImageView psw_del, psw_see, mobile_num_del;

    private TextView title, mRegSubmit_btn, mGet_code, service_center;
    private ImageView back;

    private ImageButton left_backBtn, right_backBtn;
    private TextView regist_pro_tv;

    private RelativeLayout rl_protocol;
    private boolean isFromLiveRoom = false;
    /**
     * Share SDK handle created in initData. onActivityResult forwards every result to it, so
     * initData must run before any result arrives.
     */
    private UMShareAPI umSharedAPI;
    private boolean isFromLogin = false;
    /**
     * True while the password is shown in clear text; only the psw_see branch of onClick flips it.
     */
    private boolean showText = false;

    /**
     * Phone number of the current operation. It is written just before a code request or a submit,
     * and read later by sureOrCancelBindingMobile and its response callbacks.
     */
    private String phoneNum;
    /**
     * Mode taken from the "type" extra, 0 when the extra is absent. It selects titles, visible
     * fields, the kind of code requested and which submit call runs.
     */
    private int type;
    private FrameLayout pswLayout;

    @Override
    protected void setContentView() {
        setContentView(R.layout.register_new);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When true, a successful register() also opens MainTabActivity.
        isFromLogin = getIntent().getBooleanExtra("isfromLogin", false);
        type = getIntent().getIntExtra("type", 0);
        // Read once, before any view is built; case 3 of findViewById, getVerification and both
        // submit paths depend on it, and no shown code reassigns it after a bind or unbind.
        isBinding = ZalvoTiaApplication.cacheManager.isPhoneBound();
        findViewById();
        setListener();
        initData();

    }

    /**
     * Looks up the views and configures them for the current type. It must run after type and
     * isBinding are set, and before setListener uses these views.
     */
    protected void findViewById() {
        if (isFromLogin) {
            back = (ImageView) findViewById(R.id.left_btn);
            back.setVisibility(View.GONE);
        }
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        left_backBtn = (ImageButton) findViewById(R.id.left_btn);
        left_backBtn.setVisibility(View.VISIBLE);
        left_backBtn.setImageResource(R.drawable.login_back);
        regist_pro_tv = (TextView) findViewById(R.id.regist_protocol_tv);
        rl_protocol = (RelativeLayout) findViewById(R.id.relativeLayout1);
        // The right button ends up hidden and disabled, whatever the earlier calls on it set.
        right_backBtn = (ImageButton) findViewById(R.id.right_btn);
        right_backBtn.setVisibility(View.VISIBLE);
        right_backBtn.setImageResource(R.drawable.login_exit);
        right_backBtn.setVisibility(View.GONE);
        right_backBtn.setEnabled(false);
        regist_pro_tv.setOnClickListener(this);

        mRegAccount_et = (EditText) findViewById(R.id.regist_account);
        mRegPassword_et = (EditText) findViewById(R.id.regist_password);
        mRegSubmit_btn = (TextView) findViewById(R.id.register_regist_btn);

        pswLayout = (FrameLayout) findViewById(R.id.fl_psw);
        pswLayout.setVisibility(View.VISIBLE);
        mVerifyCode_et = (EditText) findViewById(R.id.regist_verifyCode);
        psw_del = (ImageView) findViewById(R.id.psw_reset);
        psw_del.setVisibility(View.GONE);       // 默认不显示输入密码的删除按钮
        psw_see = (ImageView) findViewById(R.id.psw_see);
        mobile_num_del = (ImageView) findViewById(R.id.mobile_num_reset);
        psw_see = (ImageView) findViewById(R.id.psw_see);
        psw_see.setImageResource(R.drawable.login_psw_hide);
        psw_see.setVisibility(View.GONE);
        mobile_num_del.setVisibility(View.GONE);
        mGet_code = (TextView) findViewById(R.id.get_vercation_code);
        switch (type) {
            case 1:
                title.setText("注册账号");
                mRegSubmit_btn.setText("注册");
                rl_protocol.setVisibility(View.VISIBLE);
                break;
            case 2:
                title.setText("找回密码");
                mRegSubmit_btn.setText("提交");
                service_center = (TextView) findViewById(R.id.to_service_tv);
                service_center.setVisibility(View.VISIBLE);
                // Underline and highlight colour cover characters 22 and 23 of the find_tips text
                // (end index 24 is exclusive), so the resource must be at least 24 characters long
                // or setSpan throws.
                SpannableString spanString = new SpannableString(getResources().getString(R.string.find_tips));
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spanString.setSpan(underlineSpan, 22, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor)), 22
                        , 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                service_center.setText(spanString);
                service_center.setOnClickListener(this);
                break;
            case 3:
                pswLayout.setVisibility(View.GONE);
                regist_pro_tv.setVisibility(View.GONE);
                // For an already bound phone, the field shows a masked copy and is disabled, so
                // requests take the real number from currentUser rather than from the field.
                if (isBinding) {
                    title.setText("解绑手机号");
                    mRegSubmit_btn.setText("确认解绑");
                    mRegAccount_et.setText(getPrivacyPhoneNum());
                    mRegAccount_et.setEnabled(false);
                } else {
                    title.setText("绑定手机号");
                    mRegSubmit_btn.setText("确认绑定");
                    // 第三方登录用户绑定时需要输入密码
                    if (CommonUtils.isThirdPartyLogin()) {
                        pswLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:
                title.setText("设置密码");
                mRegSubmit_btn.setText("提交");
                // The account field shows the user's phone, or a placeholder text when there is no
                // user or no phone.
                if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getPhone() != null) {
                    mRegAccount_et.setText(ZalvoTiaApplication.currentUser.getPhone());
                } else {
                    mRegAccount_et.setText("信息异常");
                }
                //非手机号登录用户 可输入手机号
                if (ZalvoTiaApplication.currentUser != null && !TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getPhone())) {
                    // Only a non-empty phone locks the field; an empty or missing phone leaves it
                    // editable, so the user can enter a number.
                    mRegAccount_et.setFocusable(false);//不可编辑
                    mRegAccount_et.setFocusableInTouchMode(false);
                }
                break;
            default:
                title.setText("注册账号");
                break;
        }
    }

    protected void setListener() {
        mRegSubmit_btn.setOnClickListener(this);
        // Submit starts disabled; the account watcher enables it once the field has text, and the
        // code watcher enables it in binding mode.
        mRegSubmit_btn.setEnabled(false);
        mGet_code.setOnClickListener(this);
        psw_see.setOnClickListener(this);
        mobile_num_del.setOnClickListener(this);
        psw_del.setOnClickListener(this);

        // Runs on every edit of the account field and drives the clear button and the submit
        // button. In mode 4 the clear button stays hidden.
        mRegAccount_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(mRegAccount_et.getText())) {
                    if (type != 4) {
                        mobile_num_del.setVisibility(View.VISIBLE);
                    }
                    mRegSubmit_btn.setEnabled(true);

                    // Each non-empty edit installs a fresh listener, which replaces the activity's
                    // onClick for the submit button. Its branches mirror the register_regist_btn
                    // case in onClick, so any change must be made in both places.
                    mRegSubmit_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String codeNum = mVerifyCode_et.getText().toString().trim();

                            if (type == 3) {
                                if (isBinding) {
                                    phoneNum = ZalvoTiaApplication.currentUser.getPhone();
                                    mRegSubmit_btn.setEnabled(true);
                                } else {
                                    phoneNum = mRegAccount_et.getText().toString().trim();
                                }
                                sureOrCancelBindingMobile(isBinding, codeNum);

                            } else {
                                String passWord = mRegPassword_et.getText().toString().trim();
                                phoneNum = mRegAccount_et.getText().toString().trim();
                                /* 验证不为空 */
                                if (!TextUtils.isEmpty(codeNum) && codeNum.length() == 6) {
                                    if (type == 1) {
                                        register(phoneNum, passWord, codeNum);

                                    } else if (type == 2 || type == 4) {
                                        // The same password goes in as both the new and the
                                        // confirmation value, because the screen has only one
                                        // password field.
                                        sure2FindPSW(phoneNum, codeNum, passWord, passWord);
                                    }

                                } else {
                                    CommonUtils.showToast("您输入的验证码长度不正确");
                                }

                            }

                        }
                    });

                } else {
                    mobile_num_del.setVisibility(View.GONE);
                    mRegSubmit_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        mRegPassword_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The show-password and clear buttons appear only while the password field holds
                // text.
                if (!TextUtils.isEmpty(mRegPassword_et.getText())) {
                    psw_see.setVisibility(View.VISIBLE);
                    psw_del.setVisibility(View.VISIBLE);
                } else {
                    psw_see.setVisibility(View.GONE);
                    psw_del.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every password edit, so mode 4 can re-check its submit rule.
                checkSubmitListener();
            }
        });
        mVerifyCode_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //解绑短信验证码监听
                if (isBinding) {
                    // findViewById sets the masked account text before these watchers exist, so in
                    // binding mode the account watcher never fires, and this branch is what
                    // enables submit.
                    if (!TextUtils.isEmpty(mVerifyCode_et.getText())) {
                        mRegSubmit_btn.setEnabled(true);
                    } else {
                        mRegSubmit_btn.setEnabled(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitListener();
            }
        });


    }

    /**
     * 检查提交按钮变灰
     */
    private void checkSubmitListener() {
        // Only mode 4 changes anything here; the other cases leave the button as the watchers set
        // it. Because this runs after the watchers' onTextChanged, in mode 4 it can disable a
        // button the account watcher just enabled.
        boolean isHave;

        switch (type) {
            case 1:

                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                isHave = false;
                // The code is trimmed but the password is not. For example, code "123456" with
                // password "abc12" (5 characters) disables submit, while "abc123" (6 characters)
                // enables it; more than 20 characters disables it again.
                if (mVerifyCode_et.getText() != null && mVerifyCode_et.getText().toString().trim().length() == 6
                        && mRegPassword_et.getText() != null) {
                    int pswLength = mRegPassword_et.getText().toString().length();
                    if (pswLength >= 6 && pswLength <= 20) {
                        isHave = true;
                    }
                }

                if (isHave) {
                    mRegSubmit_btn.setEnabled(true);
                } else {
                    mRegSubmit_btn.setEnabled(false);
                }


                break;


        }
    }

    protected void initData() {
        // Sets the activity title from a resource; the title TextView was already set per mode in
        // findViewById.
        setTitle(getString(R.string.reg_title));
        isFromLiveRoom = getIntent().getBooleanExtra("isfromliveroom", false);
        mRegAccount_et.setHint(R.string.mobile_num);
        mRegPassword_et.setHint(R.string.login_password_hint);
        umSharedAPI = UMShareAPI.get(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_vercation_code:
                // A click that CommonUtils.isFastClick600 reports as too fast is ignored, so
                // repeated taps cannot send repeated code requests.
                if(CommonUtils.isFastClick600()){
                    return;
                }
                // Once a phone is bound, the field holds only a masked copy, so the number comes
                // from currentUser instead.
                if (isBinding) {
                    phoneNum = ZalvoTiaApplication.currentUser.getPhone();
                } else {
                    phoneNum = mRegAccount_et.getText().toString().trim();
                }
                // The number must pass isValidString, be exactly 11 characters after trimming, and
                // pass isMobileNumber; otherwise a toast is shown and nothing is sent.
                if (CommonUtils.isValidString(phoneNum) && phoneNum.trim().length() == 11 && CommonUtils.isMobileNumber(phoneNum)) {
                    getVerification(phoneNum);
                } else {
                    CommonUtils.showToast("手机号码输入错误,请核对后从新输入");
                }
                break;
            case R.id.mobile_num_reset:
                mRegAccount_et.setText("");
                break;
            case R.id.psw_reset:
                mRegPassword_et.setText("");
                break;
            case R.id.psw_see:
                if (!showText) {
                    // Switches between visible and hidden password input and swaps the eye icon to
                    // match.
                    mRegPassword_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Moves the cursor back to the end of the text after the input type changes.
                    mRegPassword_et.setSelection(mRegPassword_et.length());
                    psw_see.setImageResource(R.drawable.login_psw_show);
                    showText = true;
                } else {
                    showText = false;
                    mRegPassword_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mRegPassword_et.setSelection(mRegPassword_et.length());
                    psw_see.setImageResource(R.drawable.login_psw_hide);
                }
                break;
            case R.id.regist_protocol_tv:
                if(CommonUtils.isFastClick600()){
                    return;
                }
                // Opens the user agreement page in AdvertiseActivity, passing the URL and the
                // titles as extras.
                Intent intent = new Intent(this, AdvertiseActivity.class);
                intent.putExtra("url", "http://www.showapp.example/activity/activity_useragreement");
                intent.putExtra("title", "星光用户协议");
                intent.putExtra("advertiseMentTitle", "星光用户协议");
                startActivity(intent);
                break;
            case R.id.register_regist_btn:
                // Used only until the account field is first edited; after that, the listener
                // installed by the account watcher handles submit clicks.
                String codeNum = mVerifyCode_et.getText().toString().trim();
                /* 判断输入框中是否有数据 */
                if (type == 3) {
                    if (isBinding) {
                        phoneNum = ZalvoTiaApplication.currentUser.getPhone();
                    } else {
                        phoneNum = mRegAccount_et.getText().toString().trim();
                    }
                    sureOrCancelBindingMobile(isBinding, codeNum);
                } else {
                    String passWord = mRegPassword_et.getText().toString().trim();
                    phoneNum = mRegAccount_et.getText().toString().trim();
                    /* 验证不为空 */
                    if (!TextUtils.isEmpty(codeNum) && codeNum.length() == 6) {
                        if (type == 1) {
                            register(phoneNum, passWord, codeNum);
                        } else if (type == 2 || type == 4) {
                            sure2FindPSW(phoneNum, codeNum, passWord, passWord);
                        }
                    } else {
                        CommonUtils.showToast("您输入的验证码长度不正确");

                    }

                }
                break;
            case R.id.right_btn:
                CommonUtils.applyCloseTransition(this);
                break;
            case R.id.to_service_tv:
                Intent toNewService = new Intent(this, ServiceCenterActivity.class);
                startActivity(toNewService);
                // The service centre replaces this screen instead of stacking on top of it.
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Shows a progress dialog, picks the code kind from type and isBinding, and asks LoginRequest
     * to send an SMS to the given number. Each callback closes the dialog before it reacts.
     */
    private void getVerification(String phoneNum) {
        showProgressDialog(R.string.reg_get_captcha);
        LoginRequest.LoginCallback callback = new LoginRequest.LoginCallback() {
            @Override
            public void success(Object obj) {
                dismissProgressDialog();
                String result = (String) obj;
                // Only the exact string "200" counts as success. It starts the countdown and makes
                // the code button unclickable until onFinish restores it.
                if (CommonUtils.isValidString(result) && "200".equals(result)) {
                    CommonUtils.showToast("获取手机验证码成功！");
                    countDownTimer.start();
                    mGet_code.setClickable(false);
                }
            }

            @Override
            public void error(int errorCode) {
                dismissProgressDialog();
                ErrorCodes.showErrorToast(RegisterActivity.this, errorCode);
            }

            @Override
            public void neterror(int code, String msg) {
                dismissProgressDialog();
                if (!TextUtils.isEmpty(msg)) {
                    CommonUtils.showToast(msg);
                }
            }
        };
        // Mode 1 asks for a register code, modes 2 and 4 for a reset code, and mode 3 for a
        // binding or unbinding code; for any other type, codeType stays null and is passed on as
        // null.
        LoginRequest.AuthCodeType codeType = null;
        if (type == 1) {
            codeType = LoginRequest.AuthCodeType.REGISTER;
        } else if (type == 2 || type == 4) {
            codeType = LoginRequest.AuthCodeType.FIND;
        } else if (type == 3) {
            if (isBinding) {
                codeType = LoginRequest.AuthCodeType.UNBINDING;
            } else {
                codeType = LoginRequest.AuthCodeType.BINDING;
            }
        }

        LoginRequest.sendAuthCode(codeType, phoneNum, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 from a child screen is passed up the chain, so every screen above it also
        // finishes.
        if (resultCode == 20) {
            setResult(20, new Intent());
            finish();
        }
        umSharedAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Validates with the three-argument checkRegister. On 200 it posts the registration; otherwise
     * it shows the error for the returned code, which it computes a second time.
     */
    private void register(final String username, final String password, String codeNum) {
        if (checkRegister(username, password, codeNum) == 200) {
            LogUtil.info("MobileRegisterActivity", "username" + username);
            showProgressDialog(R.string.reg_registoring);
            LoginRequest.register(username, password, codeNum, new LoginRequest.LoginCallback() {

                @Override
                public void success(Object obj) {
                    dismissProgressDialog();
                    ZalvoTiaApplication.setOnkeyRegistChangePwd(true);
                    UserBase user = (UserBase) obj;
                    ToastUtil.showToast(RegisterActivity.this, "手机注册成功");

                    // The statistics event is sent only when CommonUtils.tryAcquireFlag returns
                    // false.
                    if (!CommonUtils.tryAcquireFlag()) {
                        StatisticsUtil.onEvent(getApplicationContext(), "94016");
                    }

                    if (isFromLogin) {
                        Intent intent = new Intent(RegisterActivity.this, MainTabActivity.class);
                        startActivity(intent);
                    }
                    Intent intent = new Intent();
                    // Returns result 20, so a caller's onActivityResult finishes too, then closes
                    // with CommonUtils.applyCloseTransition.
                    setResult(20, intent);
                    CommonUtils.applyCloseTransition(RegisterActivity.this);
                }

                @Override
                public void error(int errorCode) {
                    dismissProgressDialog();
                    ErrorCodes.showErrorToast(RegisterActivity.this, errorCode);
                }

                @Override
                public void neterror(int code, String msg) {
                    dismissProgressDialog();
                    if (!TextUtils.isEmpty(msg)) {
                        // This callback runs on the request's parsing thread, so the toast is
                        // shown from the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showToast(msg);
                            }
                        });
                    }
                }
            });
        } else {
            ErrorCodes.showErrorToast(RegisterActivity.this, checkRegister(username, password, codeNum));
        }
    }

    /**
     * Same flow as register but with the two-argument check and an empty code. On success it
     * returns 20 and simply finishes; network errors go to ErrorCodes with the server message.
     */
    private void registerFromLiveRoom(final String username, final String password) {
        if (checkRegister(username, password) == 200) {
            showProgressDialog(R.string.reg_registoring);
            LoginRequest.register(username, password, "", new LoginRequest.LoginCallback() {
                @Override
                public void success(Object obj) {
                    dismissProgressDialog();
                    ZalvoTiaApplication.setOnkeyRegistChangePwd(true);
                    UserBase user = (UserBase) obj;
                    ToastUtil.showToast(RegisterActivity.this, "注册成功");
                    Intent intent = new Intent();
                    setResult(20, intent);
                    finish();
                }

                @Override
                public void error(int error) {
                    dismissProgressDialog();
                    ErrorCodes.showErrorToast(RegisterActivity.this, error);
                }

                @Override
                public void neterror(int code, String msg) {
                    dismissProgressDialog();
                    ErrorCodes.showErrorToastWithMessage(RegisterActivity.this, code, msg);
                }
            });
        } else {
            ErrorCodes.showErrorToast(RegisterActivity.this, checkRegister(username, password));
        }
    }

    @Override
    protected String getActStatisticsTag() {
        return getClass().getSimpleName();
    }

    /**
     * The loading dialog currently on screen, or null when none is showing.
     */
    private Dialog mDialog;

    /**
     * 显示 加载对话框
     */
    public void showProgressDialog(int id) {
        // Each call builds a new loading dialog and overwrites mDialog, so only the dialog
        // referenced last can be closed through dismissProgressDialog.
        mDialog = CommonUtils.createLoadingDialog(this, getResources().getString(id), false);
        mDialog.show();
    }

    /**
     * 取消 加载对话框
     */
    public void dismissProgressDialog() {
        // Acts only on a showing dialog, so a call when nothing is showing does nothing; that is
        // the case in sure2FindPSW, where no dialog was shown.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 手机号注册验证
     *
     * @param username
     * @param password
     * @param icode
     * @return
     */
    public int checkRegister(String username, String password, String icode) {
        // Returns 200 when valid, otherwise an error code for ErrorCodes. Trace: "13800138000",
        // "abcd", "123456" passes the empty check, username length 11 (within 4–16), password
        // length 4 (within 4–16) and code length 6, then returns 200 if isValidString accepts the
        // code.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(icode)) {
            if (username.length() < 4 || username.length() > 16) {
                return 4126;
            } else if (password.length() < 4 || password.length() > 16) {
                return 4127;
            } else if (icode.length() != 6) {
                return 4131;
            } else {
                try {
                    // When isValidString rejects the code, the first character of the username
                    // decides: a digit parses and returns 4126, while a non-digit throws and the
                    // catch returns 200.
                    if (!CommonUtils.isValidString(icode)) {
                        int i = Integer.parseInt(username.substring(0, 1));
                        return 4126;
                    } else {
                        return 200;
                    }
                } catch (Exception e) {
                    return 200;
                }
            }
        } else {
            return 4110;
        }
    }

    /**
     * 帐号注册验证
     *
     * @param username
     * @param password
     * @return
     */
    public int checkRegister(String username, String password) {
        // Returns 200 only for a username and password of 4–16 characters whose first username
        // character is not a digit. For example, "abcd" returns 200, while "1abc" parses and
        // returns 4126; any empty input returns 4110.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (username.length() < 4 || username.length() > 16) {
                return 4126;
            } else if (password.length() < 4 || password.length() > 16) {
                return 4127;
            } else {
                try {
                    int i = Integer.parseInt(username.substring(0, 1));
                    return 4126;
                } catch (Exception e) {
                    return 200;
                }

            }
        } else {
            return 4110;
        }
    }

    private boolean isBinding;

    /**
     * 请求新接口 进行找回登录密码
     *
     * @param mobileNumber
     * @param code
     * @param newPwd
     * @param surePwd
     */
    private void sure2FindPSW(String mobileNumber, String code, String newPwd, String surePwd) {
        // Posts the reset form and handles the JSON reply; callers have already checked that the
        // code is 6 characters long.
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("mobile", mobileNumber);
        params.put("code", code);
        params.put("pwd", newPwd);
        params.put("pwd2", surePwd);
        client.postRequest("https://api.showapp.example/message/resetPWD", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dismissProgressDialog();
                try {
                    JSONObject jsonResponse = new JSONObject(responseString);
                    // A reply without "code" is ignored silently. A missing "message" makes
                    // getString throw, and the catch only prints the stack trace, so no toast is
                    // shown.
                    if (jsonResponse.has("code")) {
                        int code = jsonResponse.optInt("code");
                        String message = jsonResponse.getString("message");
                        if (code == 200) {
                            // In mode 4 the user is logged out and sent to LoginActivity; the
                            // other modes show the server message and close this screen.
                            if (type == 4) {
                                CommonUtils.logout2();
                                CommonUtils.showToast("设置密码成功,请重新登录");
                                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showShortToast(RegisterActivity.this, message);
                                CommonUtils.applyCloseTransition(RegisterActivity.this);
                            }
                        } else {
                            CommonUtils.showToast(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissProgressDialog();
                // Any failure, whatever its status, shows the same timeout toast.
                CommonUtils.showToast("网络连接超时");
            }
        });
    }

    /**
     * 计时器
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        // Created with the activity and started only by a successful code request. It runs 60
        // seconds in 1-second ticks.
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down; for example, 45 300 ms remaining shows 45.
            mGet_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            mGet_code.setBackgroundResource(R.drawable.button_shape_grey);

        }

        @Override
        public void onFinish() {
            // Re-enables the code button that getVerification made unclickable, and restores its
            // look and label.
            mGet_code.setClickable(true);
            mGet_code.setBackgroundResource(R.drawable.button_shape);
            mGet_code.setText(R.string.get_vercation);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no tick or finish callback touches the views of a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * 解绑或绑定手机号
     *
     * @param codeNum
     */
    private void sureOrCancelBindingMobile(final boolean isCancel, String codeNum) {
        // Returns without feedback when no user is logged in. phoneNum must be set by the caller
        // before this runs, since it is sent as "mobile". No progress dialog is used here.
        if (ZalvoTiaApplication.currentUser == null) {
            return;
        }
        if (!TextUtils.isEmpty(codeNum) && codeNum.length() == 6) {
            NSHttpClient client = NSHttpClient.create();
            NSRequestParams params = new NSRequestParams();
            params.put("mobile", phoneNum);
            params.put("code", codeNum);
            params.put("uid", ZalvoTiaApplication.currentUser.getUid());
            if (isCancel) {
                // 解绑手机号
                client.postRequest("https://api.showapp.example/message/unBinding", params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject jsonResponse = new JSONObject(responseString);
                            if (jsonResponse.has("code")) {
                                int code = jsonResponse.optInt("code");
                                String message = jsonResponse.getString("message");
                                if (code == 200) {
                                    CommonUtils.showToast(message);
                                    // A successful unbind clears the phone stored on currentUser,
                                    // then closes the screen.
                                    ZalvoTiaApplication.currentUser.setPhone("");
                                    CommonUtils.applyCloseTransition(RegisterActivity.this);


                                } else {
                                    CommonUtils.showToast(message);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        CommonUtils.showToast("网络连接超时");
                    }
                });
            } else {
                // 第三方登录用户需要验证密码
                if (CommonUtils.isThirdPartyLogin()) {
                    // Phone and password are checked together by LoginValidator. A non-200 result
                    // shows its error and stops, and a valid password is stored on currentUser so
                    // it can be sent as "pwd".
                    String password = mRegPassword_et.getText().toString().trim();
                    int errorCode = LoginValidator.checkAccountAndPassword(phoneNum, password);
                    if (errorCode != 200) {
                        ErrorCodes.showErrorToast(this, errorCode);
                        return;
                    }

                    ZalvoTiaApplication.currentUser.setPassword(password);
                }
                // 绑定手机号
                params.put("pwd", ZalvoTiaApplication.currentUser.getPassword());
                // For users who did not sign in through a third party, "pwd" comes from the
                // password already held on currentUser.
                client.postRequest("https://api.showapp.example/user/bindingMobile", params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject jsonResponse = new JSONObject(responseString);
                            if (jsonResponse.has("code")) {
                                int code = jsonResponse.optInt("code");
                                String message = jsonResponse.getString("message");
                                if (code == 200) {
                                    CommonUtils.showToast(message);
                                    CommonUtils.applyCloseTransition(RegisterActivity.this);
                                    // phoneNum is a field read when the response arrives, so the
                                    // stored phone is whatever number phoneNum holds at that
                                    // moment.
                                    ZalvoTiaApplication.currentUser.setPhone(phoneNum);

                                }else {
                                    CommonUtils.showToast(message);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        CommonUtils.showToast("网络连接超时");
                    }
                });
            }

        } else {
            CommonUtils.showToast("短信验证码长度不正确");
        }
    }

    /**
     * 获取隐藏手机号码
     *
     * @return
     */
    public String getPrivacyPhoneNum() {
        // Masks the middle of the current user's phone. With no user the exception path returns
        // "", and a null phone is returned unchanged.
        String phoneNum = "";
        try {
            phoneNum = ZalvoTiaApplication.currentUser.getPhone();

        } catch (Exception e) {
            return phoneNum;
        }
        try {
            if (!TextUtils.isEmpty(phoneNum)) {
                // Keeps the first three and the last four characters of an 11-digit number:
                // "13812345678" becomes "138****5678". A number shorter than 7 characters makes
                // substring throw, and it is returned unmasked.
                phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, phoneNum.length());
            }
        } catch (Exception e) {

        }
        return phoneNum;
    }

}
