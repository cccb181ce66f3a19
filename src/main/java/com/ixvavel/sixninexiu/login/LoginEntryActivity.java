/*
 * Entry screen that offers one-key phone login, a route to the full LoginActivity and a skip to
 * MainTabActivity, over an endlessly scrolling three-column background. setContentView inflates
 * the layout, finds the views, starts the scroll animation, configures the shared one-key SDK and
 * builds its token listener. The one-key button shows a loading dialog and calls loginAuth. The
 * LoginCallback methods open the password screen or the main tabs on success, and LoginActivity on
 * failure. Screens started with LOGIN_REQUEST report back to onActivityResult, where result code
 * 20 opens the main tabs.
 */
package com.ixvavel.sixninexiu.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.account.onekeylogin.LoginCallback;
import com.ixvavel.sixninexiu.onekeylogin.OneKeyLoginConfig;
import com.ixvavel.sixninexiu.onekeylogin.OneKeyLoginHelper;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.activity.MainTabActivity;
import com.ixvavel.sixninexiu.activity.OneKeyConfirmPasswordActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.statusbar.util.StatusBarHelper;
import com.umeng.socialize.UMShareAPI;

/**
 * 登录模式选择
 */
public class LoginEntryActivity extends BaseActivity implements View.OnClickListener, LoginCallback {

    private TextView goMain;
    private RelativeLayout mLayout_onekey;
    private TextView mTv_other;

    private UMShareAPI umShareAPI;
    /**
     * Loading dialog for the one-key button; onResume closes it.
     */
    private Dialog mLogindialog;
    /**
     * Loading dialog for showLoading. dismissProgressDialog sets it back to null, so the next show
     * builds a new one.
     */
    private Dialog mDialog;

    private String mOpenId;

    private String mAccessToken;
    /**
     * Milliseconds between one-pixel scroll steps.
     */
    private static final int SCROLL_DELAY = 10;

    /**
     * Request code used for both the LoginActivity and the OneKeyConfirmPasswordActivity launches.
     */
    public static final int LOGIN_REQUEST = 1001;

    private static final String CM_SOURCE = "cmquick";
    private com.cmic.sso.sdk.auth.TokenListener mListener;

    private ImageView mIv_left, mIv_right, mIv_center;

    /**
     * Screen height in pixels, which is also the height of the strip copied onto the top of each
     * image.
     */
    private int height;
    /**
     * Kept so the scroll handler can compute the center image's start offset when it wraps.
     */
    private Bitmap centerResult;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A message that arrives while any view is null is dropped without rescheduling, which
            // stops the loop.
            if (mIv_left == null || mIv_right == null || mIv_center == null) {
                return;
            }

            if (msg.what == 0) {
                mIv_center.scrollBy(0, -1);
                mIv_left.scrollBy(0, 1);
                mIv_right.scrollBy(0, 1);
                // The wrap is seamless because each composed image also carries its bottom
                // screen-height strip at the top. Example: a 2000 px source on a 1920 px screen
                // gives a 3920 px image. The center starts at offset 2000, showing rows 2000 to
                // 3919, and reaches 0 after 2000 steps, showing the copied strip with the same
                // pixels, then jumps back to 2000. When their sources share the center's height,
                // the side images are then at offset 2000, showing the strip they started with at
                // 0.
                if (mIv_center.getScrollY() == 0) {
                    mIv_center.scrollTo(0, centerResult.getHeight() - height);
                    mIv_left.scrollTo(0, 0);
                    mIv_right.scrollTo(0, 0);
                    sendEmptyMessageDelayed(0, SCROLL_DELAY);
                } else {
                    sendEmptyMessageDelayed(0, SCROLL_DELAY);
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void findAllViews() {
        goMain = (TextView) findViewById(R.id.tv_go_main);
        mLayout_onekey = (RelativeLayout) findViewById(R.id.layout_onekey_login);
        mTv_other = (TextView) findViewById(R.id.tv_other_login);
        mIv_left = (ImageView) findViewById(R.id.iv_login_left);
        mIv_center = (ImageView) findViewById(R.id.iv_login_center);
        mIv_right = (ImageView) findViewById(R.id.iv_login_right);

        initScrollSplash();
        StatisticsUtil.onEventAndTrack("94204");
    }

    private void initScrollSplash() {
        boolean showLargePic = false;
        boolean isNewPic = ZalvoTiaApplication.getScreenShortSide(this) > 1265;  // 屏幕较大时使用大图
        if(isNewPic) showLargePic = true;

        Bitmap resultBitmap, cutBitmap;
        height = getResources().getDisplayMetrics().heightPixels;

        Bitmap leftOrgBitmap;
        if(showLargePic){
            leftOrgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_large_left);
        }else{
            leftOrgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_show_left);
        }
        // Only the left source is compared with the screen height. When it is shorter, all three
        // views get the large drawables as static backgrounds and the scroll loop never starts.
        if ((leftOrgBitmap.getHeight() - height) < 0){
            mIv_left.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_large_left));
            mIv_center.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_large_center));
            mIv_right.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_large_right));
            return;
        }

        //左边
        cutBitmap = Bitmap.createBitmap(leftOrgBitmap, 0, leftOrgBitmap.getHeight() - height, leftOrgBitmap.getWidth(), height);
        // cutBitmap holds the source's bottom screen-height rows. It is drawn at the top of a new
        // image whose height is the source height plus the screen height, with the whole source
        // below it.
        resultBitmap = Bitmap.createBitmap(leftOrgBitmap.getWidth(), leftOrgBitmap.getHeight() + cutBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(resultBitmap);
        cacheCanvas.drawBitmap(cutBitmap, 0, 0, null);
        cacheCanvas.drawBitmap(leftOrgBitmap, 0, cutBitmap.getHeight(), null);
        mIv_left.setImageBitmap(resultBitmap);
        // Side images start at offset 0, showing the copied strip.
        mIv_left.scrollTo(0, 0);

        //中间
        Bitmap centerOrgBitmap;
        if(showLargePic){
            centerOrgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_large_center);
        }else{
            centerOrgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_show_center);
        }
        cutBitmap = Bitmap.createBitmap(centerOrgBitmap, 0, centerOrgBitmap.getHeight() - height, centerOrgBitmap.getWidth(), height);
        centerResult = Bitmap.createBitmap(centerOrgBitmap.getWidth(), centerOrgBitmap.getHeight() + cutBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(centerResult);
        cacheCanvas.drawBitmap(cutBitmap, 0, 0, null);
        cacheCanvas.drawBitmap(centerOrgBitmap, 0, cutBitmap.getHeight(), null);
        mIv_center.setImageBitmap(centerResult);
        // The center image starts at the bottom, at an offset equal to the source height, showing
        // the same rows as its top strip.
        mIv_center.scrollTo(0, centerResult.getHeight() - height);

        Bitmap rightOrgBitmap;
        if(showLargePic){
            rightOrgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_large_right);
        }else{
            rightOrgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_show_right);
        }
        cutBitmap = Bitmap.createBitmap(rightOrgBitmap, 0, rightOrgBitmap.getHeight() - height, rightOrgBitmap.getWidth(), height);
        resultBitmap = Bitmap.createBitmap(rightOrgBitmap.getWidth(), rightOrgBitmap.getHeight() + cutBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(resultBitmap);
        mCanvas.drawBitmap(cutBitmap, 0, 0, null);
        mCanvas.drawBitmap(rightOrgBitmap, 0, cutBitmap.getHeight(), null);
        mIv_right.setImageBitmap(resultBitmap);
        mIv_right.scrollTo(0, 0);

        // Starts the scroll loop; only the early return above skips it.
        handler.sendEmptyMessage(0);
    }

    private void setListener() {
        mLayout_onekey.setOnClickListener(this);
        mTv_other.setOnClickListener(this);
        goMain.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_onekey_login:
                // A tap that CommonUtils.isFastClick600 flags as a fast repeat does nothing.
                if (!CommonUtils.isFastClick600()) {
                    // Each accepted tap builds a new loading dialog and stores it in mLogindialog,
                    // replacing any earlier one.
                    mLogindialog = CommonUtils.createLoadingDialog(LoginEntryActivity.this, getResources().getString(R.string.login_logining),
                            true);
                    mLogindialog.show();
                    OneKeyLoginConfig.ssoSdk.loginAuth(OneKeyLoginConfig.appId,
                            OneKeyLoginConfig.appKey, mListener);
                    StatisticsUtil.onEventAndTrack("94201");
                }
                break;
            case R.id.tv_other_login:
                if (!CommonUtils.isFastClick600()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("from", 1);
                    // Uses LOGIN_REQUEST, so a result code of 20 opens the main tabs in
                    // onActivityResult.
                    startActivityForResult(intent, LOGIN_REQUEST);
                    StatisticsUtil.onEventAndTrack("94202");
                }
                break;
            case R.id.tv_go_main:
                StatisticsUtil.onEvent(getApplicationContext(), "94200");
                // Opens the main tabs without finishing this screen.
                startActivity(new Intent(this, MainTabActivity.class));
                CommonUtils.applyOpenTransition(this, true);
                break;
            default:
                break;
        }

    }

    /**
     * Builds the dialog on first use and shows it again if it is hidden. Does nothing while the
     * activity is finishing.
     */
    public void showProgressDialog() {
        if (mDialog == null && !isFinishing()) {
            mDialog = CommonUtils.createLoadingDialog2(this, "登录中..", false);
            mDialog.show();
        } else {
            if (mDialog != null && !mDialog.isShowing() && !isFinishing()) {
                mDialog.show();
            }
        }
    }

    /**
     * The field is set to null only after a successful dismiss, so a later show builds a new
     * dialog.
     */
    public void dismissProgressDialog() {
        try {
            if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (IllegalArgumentException e) {
            /*
             * Activity 已销毁时 dismiss 可能抛出异常，此处忽略。
             */
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen first clears the progress dialog.
        dismissProgressDialog();
        if (requestCode == LOGIN_REQUEST && resultCode == 20) {
            startActivity(new Intent(this, MainTabActivity.class));
            CommonUtils.applyOpenTransition(this, true);
        }
        // Every result is passed on to the share SDK, including the LOGIN_REQUEST results handled
        // above.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        super.onResume();
        // The one-key loading dialog is closed whenever the screen returns to the foreground.
        if (mLogindialog != null && mLogindialog.isShowing() && !isFinishing())
            mLogindialog.dismiss();
    }

    public void onPause() {
        super.onPause();

    }

    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing every pending message stops the scroll loop, which would otherwise keep
            // rescheduling itself after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected String getActStatisticsTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_new_entry_login);
        // findAllViews also builds the background images and starts the scroll loop, so it must
        // follow the layout inflation above.
        findAllViews();
        setListener();
        umShareAPI = UMShareAPI.get(getApplicationContext());

        /**
         * 一键登录
         */
        if (OneKeyLoginConfig.ssoSdk == null) {
            // The one-key SDK instance is a static field shared with other screens, and it is
            // created only when none exists yet.
            OneKeyLoginConfig.ssoSdk = com.cmic.sso.sdk.auth.AuthnHelper
                    .getInstance(getApplicationContext());
        }
        OneKeyLoginConfig.ssoSdk.getPhoneInfo(OneKeyLoginConfig.appId,
                OneKeyLoginConfig.appKey, 8000, mListener);
        OneKeyLoginConfig.ssoSdk.setDebugMode(false);

        OneKeyLoginConfig.ssoSdk.setAuthThemeConfig(new com.cmic.sso.sdk.AuthThemeConfig.Builder().c(Color.parseColor("#00ffffff"))
                .d(ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext) / 4)
                .e(ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext) / 18)
                .b(true).build());

        // 使用自定义 view 作为标题栏
        View mTitleView = View.inflate(this, R.layout.title_tab_bar, null);

        TextView title = (TextView) mTitleView.findViewById(R.id.title);
        title.setText("使用手机号一键登录");
        final View backBtn = mTitleView.findViewById(R.id.left_btn);
        backBtn.setVisibility(View.GONE);
        // The title bar, with a fixed caption and a hidden back button, is registered with the SDK
        // as a custom view.
        com.cmic.sso.sdk.AuthRegisterViewConfig.Builder viewConfigBuilder = new com.cmic.sso.sdk.AuthRegisterViewConfig.Builder();
        OneKeyLoginConfig.ssoSdk.addAuthRegistViewConfig("title_button_umcskd_authority_finish",
                viewConfigBuilder.setView(mTitleView).setRootViewId(1).setCustomInterface(new com.cmic.sso.sdk.utils.rglistener.CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // 无需处理
                    }
                }).build());
        // Listener used by the one-key button's loginAuth call, built with this activity.
        mListener = new OneKeyLoginHelper(this).createAuthListener(LoginEntryActivity.this);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void dissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showErrorToast(int code, String message) {
        ErrorCodes.showErrorToastWithMessage(this, code, message);
    }

    @Override
    public void showErrorToast(int code) {
        ErrorCodes.showErrorToast(this, code);
    }

    @Override
    public void gotoSuccess(Object user) {
        UserBase userBase = (UserBase) user;
        // A first login whose password was never edited is sent to set a password. Every other
        // case goes straight to the main tabs.
        boolean isFirstLogin = userBase.isFirstLogin();
        boolean isEditedPwd = userBase.isEditedPwd();

        if (!isEditedPwd && isFirstLogin) {
            Intent intent = new Intent(this, OneKeyConfirmPasswordActivity.class);
            // Launched with LOGIN_REQUEST, so a result code of 20 from the password screen opens
            // the main tabs in onActivityResult.
            startActivityForResult(intent, LoginEntryActivity.LOGIN_REQUEST);
        } else {
            startActivity(new Intent(this, MainTabActivity.class));
            CommonUtils.applyOpenTransition(this, true);
        }
    }

    @Override
    public void gotoFailed() {
        // 跳转到登录界面
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("from", 1);
        startActivityForResult(intent, LoginEntryActivity.LOGIN_REQUEST);
        CommonUtils.applyOpenTransition(this, false);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setTranslucentForView(this, 0, goMain);
    }
}
