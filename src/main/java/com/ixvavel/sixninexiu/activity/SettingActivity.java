/*
 * Builds the settings screen. onCreate looks up each setting row and routes all their clicks
 * through one shared listener that switches on the view id. onResume refreshes the password,
 * phone-binding and logout rows from the application's current user. Rows open sub-screens, some
 * through SubPageActivity with a fragment class, or they start an update check, clear the video
 * cache, or log out. Logout either shows an AuthDialog or asks for confirmation and sends a
 * request whose "200" code clears user info and closes the screen. A "com.zalvotia.logout"
 * broadcast also closes the screen, and activity results are forwarded to UMShareAPI.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.FileUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.AuthDialog;
import com.ixvavel.sixninexiu.common.util.UpdateChecker;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.fragment.EffectSettingFragment;
import com.ixvavel.sixninexiu.fragment.FriendSettingFragment;
import com.ixvavel.sixninexiu.fragment.NotifySettingFragment;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.umeng.socialize.UMShareAPI;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    /**
     * Counts consecutive quick taps on the title-bar channel view; it returns to 0 after a slow
     * tap or once it reaches 3.
     */
    private int quickTapCount = 0;

    private Button btVersion;
    private TextView mMobileOption;
    /**
     * Set in initview from the cache manager, only while a user is present; it picks the label of
     * the mobile-binding row.
     */
    private boolean isBinding;
    private TextView title;
    /**
     * Created at the end of onCreate and used only by the update check, which shows it before the
     * request and cancels it in onReqFinish.
     */
    private Dialog mProgressDialog;
    View ll_live, loginOutView, modify_linear;
    View channel;
    TextView tv_modify_pwd;
    ImageView modify_pwd_tag;
    /**
     * Both flags are re-read on every resume; the pair (true, false) sends both the password row
     * and the logout button down their account-setup paths.
     */
    boolean isUseOnekeyRegister, isChangePwd;
    /**
     * Logout progress dialog, created lazily by showProgressDialog and reused for later logout
     * attempts.
     */
    private Dialog outDialog;
    private UMShareAPI umShareAPI;
    /**
     * One listener is shared by every setting row, so each row's behaviour is chosen by view id in
     * the switch below.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Created on the first logout click by a one-key-registered user who has not changed the
        // password, then kept for later clicks.
        private AuthDialog boundDialogUtils;

        @Override
        public void onClick(View view) {
            // When DisplayUtil.isFastClick600 returns true the click is dropped before any row is
            // handled.
            if (DisplayUtil.isFastClick600()) {
                return;
            }
            switch (view.getId()) {
                case R.id.layout_modify_pwd: {
                    // Without a user, the row opens the login screen and returns before
                    // isEditedPwd could be called on null.
                    if (ZalvoTiaApplication.currentUser == null) {
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    Intent intent;
                    // The three branches match the labels set in initview. A user with an edited
                    // password, one-key registration and no password change goes to
                    // ChangeAccountActivity; a user with no edited password goes to
                    // RegisterActivity with type 4.
                    if (!ZalvoTiaApplication.currentUser.isEditedPwd()) {
                        intent = new Intent(SettingActivity.this, RegisterActivity.class);
                        intent.putExtra("type", 4);
                    } else if (isUseOnekeyRegister && !isChangePwd)
                        intent = new Intent(SettingActivity.this, ChangeAccountActivity.class);
                    else
                        intent = new Intent(SettingActivity.this, ModifyPasswordActivity.class);
                    startActivity(intent);
                }
                break;

                case R.id.layout_notify: {
                    Intent intent = new Intent(SettingActivity.this, SubPageActivity.class);
                    // The fragment class travels as a Serializable extra under the key
                    // "CLASSFRAMENT", and SubPageActivity must read it with that exact spelling.
                    intent.putExtra("CLASSFRAMENT", NotifySettingFragment.class);
                    startActivity(intent);
                }
                break;
                case R.id.layout_effect: {
                    Intent intent = new Intent(SettingActivity.this, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", EffectSettingFragment.class);
                    startActivity(intent);
                }
                break;
                case R.id.layout_rating: {
                    // This row is hidden in onCreate, so this branch runs only if the row is made
                    // visible again.
                    openMarket();
                }
                break;
                case R.id.layout_mobile_register: {
                    Intent intent = new Intent(SettingActivity.this, RegisterActivity.class);
                    // Type 3 selects the mobile-registration flow of RegisterActivity, while the
                    // password row passes type 4.
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
                break;
                case R.id.layout_blacklist: {
                    Intent intent = new Intent(SettingActivity.this, BlackListActivity.class);
                    startActivity(intent);
                    // The transition is applied after startActivity so it affects the screen being
                    // opened.
                    DisplayUtil.applyOpenTransition(SettingActivity.this, false);
                }
                break;
                case R.id.layout_im_setting: {
                    Intent intent = new Intent(SettingActivity.this, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", FriendSettingFragment.class);
                    startActivity(intent);
                }
                break;
                case R.id.layout_feedback: {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "加载中...");

                    // The feedback SDK is initialised on every click before its screen opens;
                    // onDestroy releases it with cleanActivity.
                    FeedbackAPI.init(getApplication(), "YOUR_FEEDBACK_APP_KEY");
                    FeedbackAPI.openFeedbackActivity();
                }
                break;

                case R.id.layout_feedback_problem: {
                    Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                    intent.putExtra("intoType", 0);
                    startActivity(intent);
                }
                break;

                case R.id.layout_check_update: {
                    // The dialog is shown only while the activity is not finishing, and
                    // onReqFinish checks for null and isShowing before cancelling it.
                    if (mProgressDialog != null && !isFinishing())
                        mProgressDialog.show();
                    UpdateChecker.getInstance().checkUpdate(SettingActivity.this, true, new UpdateChecker.UpdateCallback() {

                        @Override
                        public void onReqFinish() {
                            if (null == mProgressDialog)
                                return;
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.cancel();
                            }
                        }
                    });
                }
                break;
                case R.id.layout_clean_video: {

                    DisplayUtil.showConfirmDialog(SettingActivity.this, "是否清除视频缓存?", AppConstants.modeSecond, new DisplayUtil.DialogCallback() {
                        @Override
                        public void confirm(String result) {

                            // The cache is cleared only after the user confirms, and the toast
                            // reflects the boolean result; cancel does nothing.
                            boolean success = FileUtils.clearVideoCache();

                            if (success) {
                                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "清除成功!");
                            } else {
                                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "清除失败!");
                            }
                        }

                        @Override
                        public void cancle() {

                        }
                    });

                }
                break;
                case R.id.layout_about: {
                    Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                    startActivity(intent);
                    DisplayUtil.applyOpenTransition(SettingActivity.this, false);
                }
                break;
                case R.id.bt_login_out: {
                    // Uses the same flag pair as the password row, so users who still need to set
                    // up their account get the AuthDialog instead of a logout.
                    if (isUseOnekeyRegister && !isChangePwd) {
                        if (boundDialogUtils == null)
                            boundDialogUtils = new AuthDialog();
                        boundDialogUtils.show(SettingActivity.this);
                    } else {
                        DisplayUtil.showConfirmDialog(SettingActivity.this, "是否确认注销?",
                                AppConstants.modeSecond, new DisplayUtil.DialogCallback() {

                                    @Override
                                    public void confirm(String result) {
                                        // If the user was cleared while the dialog was open, no
                                        // request is sent.
                                        if (ZalvoTiaApplication.currentUser == null) {
                                            return;
                                        }
                                        NSRequestParams params = new NSRequestParams();
                                        // The request carries empty parameters; onStart shows
                                        // outDialog, and each path that ends the request dismisses
                                        // it.
                                        NSHttpClient.create().getRequest("https://api.liveshow.example/auth/loginout", params, new TextHttpResponseHandler() {

                                            @Override
                                            public void onStart() {
                                                showProgressDialog();
                                            }

                                            @Override
                                            public void onSuccess(int arg0, Header[] arg1, String responseString) {
                                                dismissProgressDialog();
                                                // A null body only dismisses the dialog; no toast is
                                                // shown and the screen stays open.
                                                if (responseString != null) {
                                                    try {
                                                        JSONObject jsonobject = new JSONObject(responseString);
                                                        // optString returns an empty string for a missing
                                                        // "code", so such a reply falls to the else branch
                                                        // and shows the server message, which may also be
                                                        // empty.
                                                        if (jsonobject.optString("code").equals("200")) {

                                                            // User info is cleared before finish, so the screens
                                                            // underneath see the logged-out state.
                                                            DisplayUtil.clearUserInfo();
                                                            finish();

                                                        } else {
                                                            DisplayUtil.showToast(jsonobject.optString("message"));
                                                        }
                                                    } catch (JSONException e) {
                                                        // A reply that is not valid JSON leaves the user
                                                        // logged in and shows a generic failure toast.
                                                        e.printStackTrace();
                                                        DisplayUtil.showToast("注销失败");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                                                // Any transport failure, whatever the status, shows
                                                // the same timeout toast.
                                                DisplayUtil.showToast("网络连接超时");
                                                dismissProgressDialog();
                                            }
                                        });


                                    }

                                    @Override
                                    public void cancle() {
                                    }
                                });
                    }

                }
                break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btVersion = (Button) findViewById(R.id.bt_version);
        umShareAPI = UMShareAPI.get(this);

        btVersion.setText("3.8.4");
        title = (TextView) findViewById(R.id.title);
        title.setText("设置");


        // The title bar's right view is turned into a transparent 100 by 48 dp tap target for the
        // debug gestures below.
        channel = findViewById(R.id.right_tv);
        channel.setVisibility(View.VISIBLE);
        channel.setClickable(true);
        channel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // three rapid taps show the channel info
                if (DisplayUtil.isFastClick600()) {
                    // Each tap that isFastClick600 reports as fast adds one, and any other tap
                    // resets the count to 0. For example, after a slow tap, fast taps give 1, 2
                    // and 3, and the third shows the toast.
                    quickTapCount++;
                    if (quickTapCount >= 3) {

                        //Umeng渠道号
                        Toast.makeText(SettingActivity.this, "umeng_channel: " + ZalvoTiaApplication.channelName + "Env isDebug:" + "false",
                                Toast.LENGTH_SHORT).show();
                        quickTapCount = 0;

                        // Once the third quick tap shows the channel, the log level is also set to
                        // debug, and the counter starts over.
                        DebugLog.setLevel(DebugLog.LEVEL_DEBUG);
                    }

                } else {
                    quickTapCount = 0;
                }


            }
        });

        channel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press sets the recording flag. Returning false leaves it unconsumed, so
                // Android can still deliver the click listener on release.
                ZalvoTiaApplication.isRecording = true;
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "调试模式打开!");
                return false;
            }
        });

        // The existing layout params are changed in place and then set again so the new size takes
        // effect.
        ViewGroup.LayoutParams lp = channel.getLayoutParams();
        lp.width = DisplayUtil.dpToPxChecked(SettingActivity.this, 100.0F);
        lp.height = DisplayUtil.dpToPxChecked(SettingActivity.this, 48.0F);
        channel.setLayoutParams(lp);
        channel.setBackgroundColor(getResources().getColor(R.color.transparent));
        findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);

        tv_modify_pwd = (TextView) findViewById(R.id.tv_modify_pwd);
        modify_pwd_tag = (ImageView) findViewById(R.id.modify_pwd_tag);

        View modifyPwd = findViewById(R.id.layout_modify_pwd);
        // Every row below follows the same order: resetView, then the shared listener.
        DisplayUtil.resetView(modifyPwd);
        modifyPwd.setOnClickListener(mOnClickListener);

        View feedback = findViewById(R.id.layout_feedback);
        DisplayUtil.resetView(feedback);
        feedback.setOnClickListener(mOnClickListener);

        View feedback_problem = findViewById(R.id.layout_feedback_problem);
        DisplayUtil.resetView(feedback_problem);
        feedback_problem.setOnClickListener(mOnClickListener);

        View check_update = findViewById(R.id.layout_check_update);
        DisplayUtil.resetView(check_update);
        check_update.setOnClickListener(mOnClickListener);

        View check_clean = findViewById(R.id.layout_clean_video);
        DisplayUtil.resetView(check_clean);
        check_clean.setOnClickListener(mOnClickListener);

        View about = findViewById(R.id.layout_about);
        DisplayUtil.resetView(about);
        about.setOnClickListener(mOnClickListener);

        loginOutView = findViewById(R.id.bt_login_out);
        DisplayUtil.resetView(loginOutView);
        loginOutView.setOnClickListener(mOnClickListener);

        View notify = findViewById(R.id.layout_notify);
        DisplayUtil.resetView(notify);
        notify.setOnClickListener(mOnClickListener);


        View effectSetting = findViewById(R.id.layout_effect);
        DisplayUtil.resetView(effectSetting);
        effectSetting.setOnClickListener(mOnClickListener);


        View rating = findViewById(R.id.layout_rating);
        DisplayUtil.resetView(rating);
        rating.setOnClickListener(mOnClickListener);
        // The rating row gets its listener but is hidden at once, so openMarket is not reachable
        // from the screen.
        rating.setVisibility(View.GONE);

        View register = findViewById(R.id.layout_mobile_register);
        DisplayUtil.resetView(register);
        register.setOnClickListener(mOnClickListener);

        View blacklist = findViewById(R.id.layout_blacklist);
        DisplayUtil.resetView(blacklist);
        blacklist.setOnClickListener(mOnClickListener);

        View im_setting = findViewById(R.id.layout_im_setting);
        DisplayUtil.resetView(im_setting);
        im_setting.setOnClickListener(mOnClickListener);

        mMobileOption = (TextView) findViewById(R.id.tv_mobile_option);
        modify_linear = findViewById(R.id.modify_linear);
        ll_live = findViewById(R.id.ll_live);

        // The update-check dialog text says version info is being fetched; it is created once and
        // reused for every check.
        mProgressDialog = DisplayUtil.createProgressDialog(SettingActivity.this, "正在获取版本信息…", false);
    }

    @Override
    public void setBroadcastFilter(IntentFilter mFilter) {
        super.setBroadcastFilter(mFilter);
        // Adds the logout action to the filter, so a logout broadcast reaches onReceive;
        // registerReceiver returning true goes with this.
        mFilter.addAction("com.zalvotia.logout");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        super.onReceive(action, type, bundle);
        // action is dereferenced directly, so a null action would throw here.
        if (action.equals("com.zalvotia.logout")) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initview runs on every resume so the labels reflect changes made on the password or
        // binding screens.
        initview();

    }

    private void initview() {
        // 设置密码显示
        isUseOnekeyRegister = ZalvoTiaApplication.isUseOnkeyRegist();
        // Both flags are read before the user check, so the click handlers always see values from
        // the latest resume.
        isChangePwd = ZalvoTiaApplication.isOnkeyRegistChangePwd();

        // With no user, the password, live and logout rows are hidden; this method has no branch
        // that shows them again.
        if (ZalvoTiaApplication.currentUser != null) {
            if (!ZalvoTiaApplication.currentUser.isEditedPwd()) {
                tv_modify_pwd.setText("设置密码");
                modify_pwd_tag.setVisibility(View.GONE);
            } else if (isUseOnekeyRegister && !isChangePwd) {
                tv_modify_pwd.setText("设置帐号");
                modify_pwd_tag.setVisibility(View.VISIBLE);
            } else {
                tv_modify_pwd.setText("修改密码");
                modify_pwd_tag.setVisibility(View.GONE);
            }
            // The binding row only toggles its label between bind and unbind; the click handler
            // for it opens registration type 3.
            isBinding = ZalvoTiaApplication.cacheManager.isBindPhone();
            if (isBinding) {
                mMobileOption.setText(R.string.cancle_binding_mobile);
            } else {
                mMobileOption.setText(R.string.binding_mobile);
            }
        } else {
            modify_linear.setVisibility(View.GONE);
            ll_live.setVisibility(View.GONE);
            loginOutView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getActStatisticsTag() {
        // The statistics tag is the simple class name, "SettingActivity".
        return getClass().getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the feedback SDK that the feedback row initialises on each click.
        FeedbackAPI.cleanActivity();
    }

    @Override
    protected void setContentView() {
        // The layout is supplied through this override instead of being set directly in onCreate.
        setContentView(R.layout.setting_layout);
    }

    public void showProgressDialog() {
        if (outDialog == null) {
            // The dialog is created only once and reused on later logout attempts.
            outDialog = DisplayUtil.createCancelableLoadingDialog(this, "正在注销中...请稍候", false);
        }
        outDialog.show();
    }

    public void dismissProgressDialog() {
        // Skips dismissal once the activity is finishing.
        if (isFinishing())
            return;
        if (outDialog != null && outDialog.isShowing()) {
            outDialog.dismiss();
        }
    }


    public void openMarket() {
        // Builds a market URI from this app's package name; if no app handles ACTION_VIEW for it,
        // ActivityNotFoundException is caught and a toast is shown.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to UMShareAPI before super so share and login callbacks still reach it.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean registerReceiver() {
        // Always returns true, enabling the receiver that uses the filter from setBroadcastFilter.
        return true;
    }
}
