package com.ixvavel.sixninexiu.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.bean.Badge;
import com.ixvavel.sixninexiu.bean.BadgesData;
import com.ixvavel.sixninexiu.bean.BadgesResult;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.RoomSystemMsgResultInfo;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AdvertiseMentManager;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.RatingDialogPrefs;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.database.NotifySettingsManager;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.login.LoginEntryActivity;
import com.ixvavel.sixninexiu.login.LoginErrorHandler;
import com.ixvavel.sixninexiu.push.GeTuiBroadcastReceiver;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.ixvavel.sixninexiu.service.LuckDrawDownLoadService;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 启动界面
 */
@SuppressLint("NewApi")
public class SplashActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /** 默认显示启动页面的最长时间(毫秒) */
    private final long DEFAULT_SPLASH_DISPLAY_TIME = 800;

    /** 设置的显示广告的时间(毫秒) */
    private long countdown = DEFAULT_SPLASH_DISPLAY_TIME;

    /** 点击广告 */
    private boolean isClicked = false;

    /**
     * Filled lazily in initData from the push SDK singleton and used only to apply the saved
     * notification setting.
     */
    private PushManager pushManager;

    private AdvertiseMentManager mAdvertiseMentManager;

    /**
     * First entry of the saved ad list; it stays null when there is no saved JSON or the list is
     * empty. The image click listener is set only when a bitmap was loaded, and that load happens
     * only after this field was assigned.
     */
    private AdvertiseMent advertiseMent;

    private ImageView img;

    /**
     * Locally cached ad image; when it is non-null, initData shows the ad instead of the plain
     * splash. It is recycled in onDestroy.
     */
    private Bitmap bitmap = null;

    /**
     * Message codes for uiHandler; initData sends either this one or MSG_LOGIN_SUCCESS to choose
     * the destination.
     */
    private final int MSG_LOGIN_FAILED = 301;

    private final int MSG_LOGIN_SUCCESS = 201;

    private final int MSG_CHECK_FACETRECK = 98;

    private RelativeLayout rela;

    /**
     * Raw ad JSON as saved by AdvertiseMentManager, read once in initAdInfo.
     */
    private String jsonStr;

    private final int FIRSTPUBLIC_TYPE_ZALVOTIA = 0;
    private final int FIRSTPUBLIC_TYPE_360 = 1;
    private final int FIRSTPUBLIC_TYPE_SOUGOU = 2;
    private final int FIRSTPUBLIC_TYPE_SHANPING = 3;

    private ImageView iv_firstPublish;
    private TextView tv_adver_into;
    /**
     * Set asynchronously by getRoominfo, so it can still be null when the ad is tapped.
     */
    private RoomInfo roomInfo;

    /**
     * Empty body, so nothing is done for the status bar here; the window is made full screen in
     * setContentView instead.
     */
    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void setContentView() {
        // The navigation bar is hidden only up to Lollipop; newer versions keep it.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
            hideBottomUIMenu();
        }
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ns_splash);
        initView();
        toDoAccessibility();
    }

    private void initView() {
        rela = (RelativeLayout) this.findViewById(R.id.linear_advertisement);
        this.findViewById(R.id.iv_copyright_info).setVisibility(View.VISIBLE);
        iv_firstPublish = (ImageView) findViewById(R.id.iv_copyright_shoufa);
        tv_adver_into = (TextView) findViewById(R.id.tv_adver_into);
        setFirstPublish(FIRSTPUBLIC_TYPE_ZALVOTIA);
    }

    private void setFirstPublish(int type) {
        switch (type) {
            case FIRSTPUBLIC_TYPE_ZALVOTIA:
                iv_firstPublish.setVisibility(View.GONE);
                break;
            case FIRSTPUBLIC_TYPE_360:
                iv_firstPublish.setVisibility(View.VISIBLE);
                iv_firstPublish.setImageResource(R.drawable.icon_copyright_360info);
                break;
            case FIRSTPUBLIC_TYPE_SOUGOU:
                iv_firstPublish.setVisibility(View.VISIBLE);
                iv_firstPublish.setImageResource(R.drawable.icon_copyright_sougouinfo);
                break;
            case FIRSTPUBLIC_TYPE_SHANPING:
                iv_firstPublish.setVisibility(View.VISIBLE);
                iv_firstPublish.setImageResource(R.drawable.icon_copyright_shanpininfo);
                break;
            default:
                break;
        }
    }

    private void initAdInfo() {
        jsonStr = mAdvertiseMentManager.getSavedJson();
        // With no saved JSON, or an empty list, the method returns early and countdown stays at
        // the 800 ms default.
        if (!TextUtils.isEmpty(jsonStr)) {

            ArrayList<AdvertiseMent> list = mAdvertiseMentManager.parseResult(jsonStr).getData();

            if (list == null || list.size() <= 0) {
                return;
            }

            // The local bitmap is read only after a usable ad entry is known to exist.
            bitmap = mAdvertiseMentManager.loadLocalBitmap();

            advertiseMent = list.get(0);
            // down_time is in seconds: "3" gives 3000 ms, which replaces the 800 ms default as the
            // delay before leaving the splash. A value that parseLong cannot read throws
            // NumberFormatException.
            countdown = Long.parseLong(advertiseMent.getDown_time()) * 1000;

            // An empty rid or "0" means the ad has no room. Otherwise the room is fetched in the
            // background so a later tap can open it.
            if (!TextUtils.isEmpty(advertiseMent.getRid()) && !"0".equals(advertiseMent.getRid())) {
                getRoominfo(advertiseMent.getRid());
            }
        }
    }

    /**
     * Called once permissions allow it, or directly below Android 6.0. It runs setup in order and
     * ends by scheduling the exit from the splash.
     */
    protected void initData() {
        // isNetworkReady is cleared before init2 and before any request below is issued.
        ZalvoTiaApplication.isNetworkReady = false;
        ZalvoTiaApplication.getInstance().init2(ZalvoTiaApplication.application);
        StatisticsUtil.getInstance().configureMobclick();

        new LoginErrorHandler().checkToken();
        mAdvertiseMentManager = AdvertiseMentManager.getInstance();
        initAdInfo();
        // The push SDK is initialized and its intent service registered before the saved
        // notification setting is applied to it.
        PushManager.getInstance().initialize(this.getApplicationContext(), null);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiBroadcastReceiver.class);
        if (pushManager == null)
            pushManager = PushManager.getInstance();
        NotifySettingsManager notify = new NotifySettingsManager(getApplicationContext());
        // Time quantum 0 turns push on and 2 turns it off. 1 calls setSilentTime with 0 and 8 and
        // then turns push on. Any other value leaves push unchanged.
        if (notify.getTimeQuantum() == 0) {
            pushManager.turnOnPush(getApplicationContext());
        } else if (notify.getTimeQuantum() == 2) {
            pushManager.turnOffPush(getApplicationContext());
        } else if (notify.getTimeQuantum() == 1) {
            pushManager.setSilentTime(getApplicationContext(), 0, 8);
            pushManager.turnOnPush(getApplicationContext());
        }

        // These requests run in the background and write their results into static application
        // state, not into this activity.
        GameCenterHelper.loadVersionList(null);
        getRoomSystemMessage();
        getSystemBadgesData();

        ZalvoTiaApplication.analyticsEnabled = true;

        RatingDialogPrefs.resetRatingState();

        StatisticsUtil.onEventAndTrack("90902");

        // The channel name is lowercased, so "A_SC01" also matches the "a_sc" prefix and fires
        // event 601.
        String ch = ZalvoTiaApplication.channelName.toLowerCase();
        DebugLog.error("ch = " + ch + "umch = " + ZalvoTiaApplication.channelName);
        if (!TextUtils.isEmpty(ch) && ch.startsWith("a_sc")) {
            StatisticsUtil.onEventAndTrack("601");
        }

        // A new ad list is requested here, but this launch already took its ad and countdown from
        // the saved copy in initAdInfo.
        mAdvertiseMentManager.fetchAdvertise();
        // A non-empty nickname saved under "user_edit" replaces the loaded user's nickname;
        // without a loaded user it is ignored.
        SharedPreferences preferences = getSharedPreferences("user_edit", Context.MODE_PRIVATE);
        String nickname = "";
        if (preferences != null) {
            nickname = preferences.getString("nickname", "");
        }
        if (!"".equals(nickname) && ZalvoTiaApplication.currentUser != null) {
            ZalvoTiaApplication.currentUser.setNickname(nickname);
        }

        // 启动下载服务
        ComponentName componentName = new ComponentName(SplashActivity.this, DownLoadService.class);
        Intent intent2 = new Intent("com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist");
        intent2.setComponent(componentName);
        startService(intent2);
        ComponentName componentName2 = new ComponentName(SplashActivity.this, LuckDrawDownLoadService.class);
        Intent intent3 = new Intent();
        intent3.setComponent(componentName2);
        startService(intent3);

        img = (ImageView) findViewById(R.id.iv_splash);
        if (bitmap != null) {
            img.setImageBitmap(bitmap);
            rela.setVisibility(View.VISIBLE);
            tv_adver_into.setVisibility(View.VISIBLE);
            iv_firstPublish.setVisibility(View.GONE);
            tv_adver_into.setOnClickListener(this);
            img.setOnClickListener(this);
        } else {
            if (!(advertiseMent == null || TextUtils.isEmpty(advertiseMent.getPic_url()))) {
                mAdvertiseMentManager.downloadImageAsync(advertiseMent.getPic_url());
            }
        }
        // One delayed message is sent, after countdown ms. It is MSG_LOGIN_SUCCESS if the cache
        // manager exists and holds a current user, otherwise MSG_LOGIN_FAILED.
        if (!isClicked) {
            if (!isFinishing() && (ZalvoTiaApplication.cacheManager != null) && ZalvoTiaApplication.cacheManager.hasCurrentUser()) {
                uiHandler.sendEmptyMessageDelayed(MSG_LOGIN_SUCCESS, countdown);
            } else {
                uiHandler.sendEmptyMessageDelayed(MSG_LOGIN_FAILED, countdown);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page-end and pause tracking here pair with the page-start and resume calls in onResume.
        StatisticsUtil.onPageEndOf(SplashActivity.this);
        StatisticsUtil.onPause(SplashActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStartOf(this);
        StatisticsUtil.onResume(SplashActivity.this);
    }

    /**
     * 启动到首页
     */
    private void goMain() {
        // Notifications are marked enabled in the cache manager before the main tabs open and the
        // splash finishes.
        ZalvoTiaApplication.cacheManager.setNotifyEnabled(true);
        Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 跳到登录
     */
    private void goMainWithoutLogin() {
        if (ZalvoTiaApplication.currentUser != null) {

            // Only accounts whose third value is "zalvotia" are sent to LoginActivity. Every other
            // user, or no user, is cleared and sent to the entry screen.
            if (TextUtils.equals("zalvotia", ZalvoTiaApplication.currentUser.getThird())) {
                goMainUsedLogin();
            } else {
                ZalvoTiaApplication.currentUser = null;
                Intent intent = new Intent(SplashActivity.this, LoginEntryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
                finish();
            }
        } else {
            // With no user loaded, this takes the same entry-screen path as a user whose third
            // value is not "zalvotia".
            ZalvoTiaApplication.currentUser = null;
            Intent intent = new Intent(SplashActivity.this, LoginEntryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
            finish();
        }
    }

    private void goMainUsedLogin() {
        // LoginActivity receives the "login" extra set to true and uses the same fade transition
        // as the entry path.
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        intent.putExtra("login", true);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_splash:
                // isClicked is set after the fast-click check, so an ignored repeated tap keeps the
                // value the earlier tap left.
                if (DisplayUtil.isFastClick600()) {
                    return;
                }
                isClicked = true;
                // For ad_type "1" the main tabs open with the ad's action class. If room info has
                // arrived, the room fields are added. If not, the link, the title and notification
                // type 99 are added instead.
                if (TextUtils.equals(advertiseMent.getAd_type(), "1")) {

                    Intent intent = new Intent(this, MainTabActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("className", advertiseMent.getAction_class_and());
                    if (roomInfo != null) {
                        bundle.putString("roomId", roomInfo.getRid() + "");
                        bundle.putInt("roomType", roomInfo.getRoomType());
                        bundle.putInt("isPlay", roomInfo.getStatus());
                        bundle.putString("anchorId", roomInfo.getUid() + "");
                    } else {
                        bundle.putString("url", advertiseMent.getLink_url());
                        bundle.putString("title", advertiseMent.getTitle());
                        bundle.putBoolean("pushOutActivity", true);
                        bundle.putString("advertiseMentTitle", advertiseMent.getTitle());
                        bundle.putInt("notificationtype", 99);
                        bundle.putBoolean("isLoginIn", true);
                    }
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    finish();
                } else if (TextUtils.equals(advertiseMent.getAd_type(), "2")) {
                    if (roomInfo != null) {
                        Intent intent = new Intent(this, MainTabActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("roomId", advertiseMent.getRid());
                        bundle.putInt("roomType", roomInfo.getRoomType());
                        bundle.putInt("isPlay", roomInfo.getStatus());
                        bundle.putString("anchorId", roomInfo.getUid() + "");
                        bundle.putString("className", advertiseMent.getAction_class_and());
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        isClicked = false;
                    }
                } else if (TextUtils.equals(advertiseMent.getAd_type(), "3")) {
                    isClicked = false;
                }
                break;
            // The skip text goes straight to the main tabs; with isClicked set, a later delayed
            // message does nothing.
            case R.id.tv_adver_into:
                isClicked = true;
                goMain();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad bitmap is recycled only if it was loaded and not already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (uiHandler != null) {
            // Pending messages are dropped so a delayed navigation cannot run after the activity
            // is destroyed; uiHandler is null afterwards.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    /**
     * 获取系统聊天内容
     */
    public void getRoomSystemMessage() {
        // Failures are ignored. On success each part of the data is copied into static state only
        // when it is present.
        NSHttpClient.create().getRequest("https://api.showlive.example/v2/common/appConf", new NSRequestParams(), new NSJsonResponseHandler<RoomSystemMsgResultInfo>() {

            @Override
            public void onFailure(int responseCode, String errorMessage) {
            }

            @Override
            public void onSuccess(int statusCode, String response, RoomSystemMsgResultInfo resultInfo) {
                if (resultInfo == null)
                    return;
                if (resultInfo.getData() != null && resultInfo.getData().getPriv() != null && resultInfo.getData().getPriv().size() > 0) {
                    ZalvoTiaApplication.setRoomSystemMessages(resultInfo.getData().getPriv());
                }
                if (resultInfo.getData() != null && resultInfo.getData().getChatWord() != null && resultInfo.getData().getChatWord().size() > 0) {
                    ZalvoTiaApplication.setBlockedUserIds(resultInfo.getData().getChatWord());
                }
                if (resultInfo.getData() != null) {
                    // The doupic flag is copied into ZalvoTiaApplication.initialized, true or
                    // false, whenever data is present.
                    if (resultInfo.getData().isDoupic()) {
                        ZalvoTiaApplication.initialized = true;
                    } else {
                        ZalvoTiaApplication.initialized = false;
                    }
                }

                if (resultInfo.getData() != null && resultInfo.getData().getPayType() != null) {
                    // The ali_pay value goes to AppConstants.sessionToken and the wx_pay value to
                    // AppConstants.sessionId.
                    AppConstants.sessionToken = resultInfo.getData().getPayType().getAli_pay();
                    AppConstants.sessionId = resultInfo.getData().getPayType().getWx_pay();
                }
                // A showwwj of 1 sets debugMode; other values leave it as it was.
                if (resultInfo.getData() != null && resultInfo.getData().getShowwwj() == 1) {
                    ZalvoTiaApplication.debugMode = true;
                }
            }
        });
    }

    /**
     * 获取房间数据
     */
    private void getRoominfo(String rid) {
        final NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("rid", rid);
        NSHttpClient.create().getRequest("https://api.showlive.example/v2/room_live/getRoomInfo", requestParams, new NSJsonResponseHandler<EnterRoomResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String response, EnterRoomResultInfo resultInfo) {
                if (resultInfo != null) {
                    // Written when the response arrives. onClick reads it later, so a slow or
                    // failed response leaves it null for the tap.
                    roomInfo = resultInfo.getData();
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMessage) {
            }
        });
    }

    /**
     * 获取系统徽章数据
     */
    private void getSystemBadgesData() {
        final NSRequestParams requestParams = new NSRequestParams();

        NSHttpClient.create().getRequest("https://api.showlive.example/ucenter/my/sysBadge", requestParams, new NSJsonResponseHandler<BadgesResult>() {

            @Override
            public void onSuccess(int statusCode, String response, BadgesResult resultInfo) {
                // Badges are stored only when both the result and its data are present; failures
                // are ignored.
                if (resultInfo != null && resultInfo.getData() != null) {
                    storeDefaultBadgeUrls(resultInfo.getData());
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMessage) {
            }
        });
    }

    /**
     * 存储默认加载的徽章链接
     * 
     * @param data BadgesData
     */
    private void storeDefaultBadgeUrls(BadgesData data) {
        // Activity badge URLs come first, unchanged, then user badge URLs, so the saved list keeps
        // that order.
        List<String> badgeUrlList = new ArrayList<String>();
        List<Badge> badgeList = data.getActBageList();
        if (badgeList != null && badgeList.size() > 0) {
            for (int i = 0; i < badgeList.size(); i++) {
                badgeUrlList.add(badgeList.get(i).getUrl());
            }
        }
        List<TaskBadge> userBadgeList = data.getUserBadgeList();
        if (userBadgeList != null && userBadgeList.size() > 0) {
            for (int i = 0; i < userBadgeList.size(); i++) {
                // 增加用户默认徽章url
                String badgeUrl = userBadgeList.get(i).getUrl();
                // Each user badge URL gets the fixed suffix, so "a.png" becomes "a.png?9696".
                badgeUrlList.add(badgeUrl + "?9696"); // 增加URL固定后缀
            }
        }
        DisplayUtil.saveStringList(badgeUrlList);
    }

    public void toDoAccessibility() {
        // Below Android 6.0 permissions are granted at install, so setup runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 6.0 以下版本
            initData();
        } else {
            appPermissionTask(); // 6.0 动态权限
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions triggers onPermissionsDenied or the
        // @AfterPermissionGranted(120) method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Request 120 still goes on when only optional permissions were refused. For example,
        // camera denied with phone state and storage granted runs initData here. If a PER_LIST
        // permission is refused, nothing goes on from this callback.
        if (requestCode == 120 && checkSdkMustPermisson()) {
            initData();
        }
    }

    /**
     * 申请应用所需权限，已全部授予时初始化数据
     */
    @AfterPermissionGranted(120)
    public void appPermissionTask() {
        // 检测动态权限
        if (!checkSdkMustPermisson()) {
            // All five permissionList entries are requested, though only PER_LIST is checked. When
            // every requested one is granted, EasyPermissions calls this method again through the
            // annotation, and the else branch runs.
            EasyPermissions.requestPermissions(this, getString(R.string.tips_miss_permisson), 120, permissionList);
        } else {
            // initData is posted rather than called, so it runs after the current callback
            // returns.
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    initData();
                }
            });
        }

    }

    /**
     * The only permissions that gate setup, a subset of permissionList.
     */
    private static final String[] PER_LIST = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE };

    /** 检测必须权限 */
    public boolean checkSdkMustPermisson() {
        return EasyPermissions.hasPermissions(this, PER_LIST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 16061 is handled, by showing a long toast.
        if (requestCode == 16061) {
            Toast.makeText(this, "act", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * An instance field set at construction, so it is filled before appPermissionTask can run.
     */
    private String[] permissionList = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE };

    /**
     * 隐藏底部虚拟按键
     */
    protected void hideBottomUIMenu() {
        // From just above Honeycomb up to below KitKat only the navigation bar is hidden. From
        // KitKat on, sticky immersive full-screen flags are used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
                                                                                                       // nav
                                                                                                       // bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status
                                                      // bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Set before navigating so any message that is already queued returns at once.
     */
    private boolean isJump = false;

    /**
     * Created at construction with the constructing thread's looper; onDestroy sets it to null.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isJump)
                return;
            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    // While an ad tap is being handled, the timed navigation is skipped.
                    if (isClicked) {
                        return;
                    } else {
                        isJump = true;
                        goMain();
                        // Pending messages are removed after navigating, so a second message
                        // cannot cause another jump.
                        uiHandler.removeCallbacksAndMessages(null);
                    }
                    break;
                case MSG_LOGIN_FAILED:
                    if (isClicked) {
                        return;
                    } else {
                        isJump = true;
                        goMainWithoutLogin();
                        uiHandler.removeCallbacksAndMessages(null);
                    }
                    break;
                default:
                    break;
            }

        }

    };
}
