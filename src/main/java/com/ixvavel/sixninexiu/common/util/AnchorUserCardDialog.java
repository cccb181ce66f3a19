/*
 * Shows a profile card in a dialog for a room user, a room's anchor, the voice-mic host or a PK
 * opponent, and runs the actions offered on it. showOperationPanel or showPkAnchorPanel must run
 * first: they create the dialog, store the activity and inputs, and call bindViews to pick the
 * user layer or the anchor layer. The card is filled twice. A fill method in first mode draws
 * whatever the caller passed in, then a request fetches fresh data. The response sets the shared
 * roomInfo, userBase, anchorInfo or pkAnchorDetail field and posts a handler message that redraws
 * in refresh mode. The class is the click listener for every card button, and onClick routes each
 * button by view id to chat, gift, follow, friend, report, blacklist, kick, ban-speak or
 * room-manager actions.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.BadgeAdapter;
import com.ixvavel.sixninexiu.adapter.LiveRoomGuardAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.Badge;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.MBUserInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.listener.BroadcastReceiverCallback;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.PlayLiveFragment;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is reused across shows: each show replaces the dialog and rebinds the view fields,
 * while other fields such as isRobot, blackStatus, pkAnchorDetail and the popup menus carry over
 * until something overwrites them. Being a ReceiverBaseFragment lets it get the close broadcasts
 * handled in onReceive.
 */
public class AnchorUserCardDialog extends ReceiverBaseFragment implements View.OnClickListener {
    /**
     * The card dialog. Each show method builds a new one, and getReceiverManager, the kick handler
     * message and several click handlers dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Set by the show methods after the dialog is created. Until a show method has run it is null,
     * so the fill methods, requests and click handlers that read it need a prior show.
     */
    private Activity activity;
    private ImageView backButton;
    /**
     * Text is "举报" when the person is already blacklisted or uses a stealth card, otherwise
     * "举报拉黑". The click handler for tv_report follows the same split.
     */
    private TextView reportTextView; // 拉黑、举报
    private TextView cancelButton;

    private LinearLayout popLayout;
    private TextView reportButton;
    private TextView pushToBlacklistButton;

    /**
     * Shared by showReportMenu, showSimpleReportMenu and showVideoMenu. Each menu re-inflates
     * reportPopupView when the current view lacks one of its own ids, and nulls this window so it
     * is rebuilt around the new view.
     */
    private PopupWindow reportPopupWindow;
    private View reportPopupView;

    /**
     * First-use guidance overlay shown by bindViews. The first click on any card button after it
     * appears only hides it again.
     */
    private View guidanceView;
    private LinearLayout guidanceLayout;
    private LinearLayout anchorInfoRootLayout;
    private ImageView guidanceOkIcon;

    // for common layer
    private LinearLayout commonLayer;
    /**
     * Holds the anchor-card widgets. bindViews shows this layer or commonLayer, never both.
     */
    private LinearLayout anchorLayer;
    /**
     * Shown in place of userInfoLayout in first mode when the user's identity is "3" and the
     * nickname passed in is not "神秘人".
     */
    private ImageView operatorIcon; //房管
    private LinearLayout userNameLayout; // 用户信息第一行
    private TextView userNameText; // 用户昵称
    private ImageView levelIcon; // 用户等级
    private TextView addFriendsButton; // 加好友
    private TextView delFriendsButton;

    private TextView accountText; // 用户ID
    private TextView familyText;// 家族
    private TextView familyBadgeText;
    private TextView familyTitleText;
    private TextView memberLabelText;
    private TextView familyLabelText;
    private HorizontalListView badgeListView; // 用户徽章列表
    private LinearLayout badgeLayout;

    private TextView publicChatView; // 用户公聊
    private TextView privateChatView; // 用户私聊

    private TextView sendGiftButton; // 发送礼物

    /**
     * Bound in both branches of bindViews. fillPkAnchorInfo hides it and shows
     * pkAnchorOperationLayout instead.
     */
    private LinearLayout anchorOperationLayout; // 主播操作布局
    private LinearLayout pkAnchorOperationLayout;

    /**
     * Row of kick, ban-speak and set-manager buttons. It is only bound on the user-layer path of
     * bindViews, and showOperationPanel makes it visible for user cards.
     */
    private LinearLayout manageLayout; // 房管平台管理布局
    private TextView kickoutButton; // 踢人
    private TextView banSpeakButton; // 禁言
    private TextView setManagerButton; // 设置管理

    private LinearLayout commonInfoLayout;
    private TextView mysteryNoticeText;
    private TextView fansCountText; // 用户粉丝数

    private TextView followCountText; // 用户关注数
    private TextView userHomepageButton; // 用户主页
    private ImageView crownIcon; // 用户贵族皇冠
    private LinearLayout userInfoLayout;

    // for anchor layer
    private LinearLayout anchorInfoLayout;
    private CircularImageView anchorIcon;
    private TextView anchorNameText; // 主播昵称
    private ImageView levelAnchorIcon;
    private ImageView anchorLevelIcon; // 主播等级
    private ImageView anchorBadgeIcon;
    private ImageView anchorNextLevelIcon;
    private MyRoundCornerProgressBar levelProgressBar; // 主播等级进度条
    private TextView progressTipsView; // 进度说明
    private TextView anchorAddFriendButton;
    private TextView anchorDelFriendButton;
    private LinearLayout locationLayout; // 定位布局
    private TextView cityText; // 主播所在城市
    private TextView roomIdText; // 房间ID
    private TextView publicNoticeText; // 主播公告
    private TextView fansNumText; // 主播粉丝数
    private TextView openTimeText; // 开播时间
    private TextView attentionButton; // 主播关注
    private TextView publicChatToAnchorButton; // 主播-公聊
    private TextView privateChatToAnchorButton; // 主播-私聊
    private TextView anchorHomepageButton; // 主播主页
    private TextView moreGuardText;//更多守护
    private TextView beGuardText;//成为守护

    private TextView pkHomepageButton;
    private TextView jumpRoomButton;

    private GridView guardGridView;

    /**
     * Room or anchor data for anchor cards. applyAnchorInfo creates it when it is missing and
     * copies the refreshed anchor fields into it.
     */
    private RoomInfo roomInfo;
    /**
     * The person shown on a user card. The value passed in is replaced by the server copy when
     * requestUserInfo succeeds, and the kick, ban, manager, report and friend actions all read it.
     */
    private UserBase userBase;
    /**
     * Live-room view that receives chat, gift and guard actions. When it is null the refresh-mode
     * redraws in the handler are skipped, and the chat, gift and guard-list actions do nothing.
     */
    private LiveRoomView chatController;

    /**
     * Anchor data passed in or fetched by requestAnchorInfo. Its friend flag decides the anchor
     * friend buttons, and its grade, dan and badges are copied into the @ target for public chat.
     */
    private AnchorInfo anchorInfo;
    /**
     * Full detail fetched for the PK opponent. fillPkAnchorInfo only uses it when its uid matches
     * pkAnchorInfo.
     */
    private AnchorInfo pkAnchorDetail;
    /**
     * PK opponent passed to showPkAnchorPanel. The PK homepage and jump-room buttons read its uid,
     * rid and room type.
     */
    private PKAnchorInfo pkAnchorInfo;

    private Dialog loadingDialog;
    private View kickoutPopupView;
    private PopupWindow kickoutPopupWindow;
    private TextView saveVideoButton;
    private TextView deleteVideoButton;
    public static final String TAG = "MBOperationManager";
    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_LIVE_ROOM = 1;
    public static final int SOURCE_PK = 2;
    /**
     * 身份 普通用户
     */
    public static final int TYPE_USER = 1;
    /**
     * 身份 主播
     */
    public static final int TYPE_ANCHOR = 2;
    /**
     * 身份 主麦模式
     */
    public static final int ROOM_TYPE_VOICE_MIC = 8;
    /**
     * 身份 房管、超管
     */
    public static final int ROLE_MANAGER = 3;
    /**
     * openFrom values. MODE_PRIVATE_CHAT and MODE_CHAT_BAN open an anchor card (the second for the
     * voice-mic host), while MODE_USER_CARD and MODE_OTHER open a user card.
     */
    public static final int MODE_PRIVATE_CHAT = 4;
    public static final int MODE_USER_CARD = 5; // 查看普通用户信息
    public static final int MODE_OTHER = 7;
    public static final int MODE_CHAT_BAN = 6;

    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_NINE = 9;
    private static final int TYPE_TEN = 10;

    /**
     * True only when the panel was opened with MODE_PRIVATE_CHAT. The homepage click and
     * blacklistListener use it to choose between the anchor and the user.
     */
    private boolean isAnchorPanel = false;
    /**
     * Takes TYPE_USER, TYPE_ANCHOR, ROOM_TYPE_VOICE_MIC or ROLE_MANAGER. It picks the branch in
     * showOperationPanel and decides which manage buttons work.
     */
    private int panelType; // 面板类型,主要用于区分普通用户/主播等
    private int openFrom; // 打开入口
    private int chatMode; // 聊天模式
    private String roomId;
    private String fallbackId;
    private String userNickname;
    /**
     * 0 means no block. 1 means the viewer has blacklisted this person, so chat and follow first
     * offer to lift the block. 2 means this person has blacklisted the viewer, so those actions
     * only show a toast. Set from the server responses.
     */
    private int blackStatus = 0;
    /**
     * Guards of the shown anchor. It is cleared on each showOperationPanel and filled by
     * applyAnchorInfo. The card shows at most three, and 更多守护 passes the whole list to the live
     * room.
     */
    private ArrayList<GuardEntity> guardList = new ArrayList<>();
    private boolean isPkMode;
    private List<String> badgeUrls = new ArrayList<>();
    /**
     * Mode values for the fill methods: 0 draws the first pass from caller data, 1 redraws after a
     * response.
     */
    private final int FIRST_PANEL_MODE = 0;
    private final int SECOND_PANEL_MODE = 1;
    /**
     * Image options for head images. A stub is shown while loading and on failure, and a default
     * head for an empty URI, which is how an empty URL gives a placeholder head.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Set from userBase.isRobot() on each showOperationPanel. When true, requestUserInfo sends
     * nothing and the first-pass card stays.
     */
    private boolean isRobot = false;
    /**
     * Runs the follow request for the anchor follow button and reports back through
     * followListener.
     */
    private FollowHelper followManager;
    /**
     * 是否关闭 onFragmentClose
     */
    private boolean closeOnFragmentClose = false;
    /**是否隐藏皇冠 */
    private boolean hideCrownMode = false;

    /**
     * Default constructor with the crown shown for high wealth levels. The image options use
     * RGB_565 bitmaps with in-sample scaling and a disk cache.
     */
    public AnchorUserCardDialog() {
        followManager = new FollowHelper();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.mbop_headimage_default)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Same as the default constructor, but passing true hides the wealth-level crown on user
     * cards.
     */
    public AnchorUserCardDialog(boolean hideCrownMode) {
        followManager = new FollowHelper();
        this.hideCrownMode = hideCrownMode;
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.mbop_headimage_default)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * @param activity      上下文
     * @param panelType     操作面板类型
     * @param openFrom      打开入口
     * @param roomInfo      房间信息
     * @param userBase      用户信息
     * @param roomId        房间rid
     * @param fallbackId    用户uid，不为空时按此uid请求用户信息
     * @param callback      执行操作后的回调
     * @param anchorInfo    主播信息，没有可传入null
     * @param userNickname  用户昵称，没有可传null
     * @param chatController 可传null
     * @param chatMode      0默认模式、1上下屏模式
     */
    public void showOperationPanel(Activity activity, int panelType, int openFrom,
                                   RoomInfo roomInfo, UserBase userBase, String roomId, String fallbackId, ActionCallback callback,
                                   AnchorInfo anchorInfo, String userNickname, LiveRoomView chatController
            , int chatMode) {
        // Orientation is read before anything else because it decides the dialog window size
        // below.
        boolean isLandscape = CommonUtils.isLandscape();
        this.chatController = chatController;
        this.chatMode = chatMode;
        isPkMode = false;
        // Viewers who are not logged in get the login screen and no card.
        if (ZalvoTiaApplication.currentUser == null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            return;
        }
        // 此处判断的是本次打开时的房间信息
        if (roomInfo != null && roomInfo.getRoomType() == ROOM_TYPE_VOICE_MIC) {
            String micNickname = roomInfo.getVoiceMicInfo().getMicNickname();
            if (TextUtils.isEmpty(micNickname) || micNickname.equals("0")) {
                return;
            }
        }

        // A finishing activity cannot host a dialog, so nothing is shown.
        if (activity.isFinishing()) {
            return;
        }

        // MODE_CHAT_BAN also shows the anchor layer, but only private-chat openings count as an
        // anchor panel for homepage and blacklist handling.
        if (openFrom == MODE_PRIVATE_CHAT) {
            isAnchorPanel = true;
        } else {
            isAnchorPanel = false;
        }

        actionCallback = callback;
        // The content view is set on the window after show(). AlertDialog installs its own layout
        // during its first show, so a view set before show() would be replaced.
        dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        Window window;
        // Landscape gives a square window with the screen's short side as both width and height,
        // centred. Portrait keeps the short-side width and wraps the height. Example: on a 1080 by
        // 1920 screen, landscape is 1080 by 1080.
        if (isLandscape) {//横屏
            if(dialog.getWindow()!=null){
                dialog.getWindow().setLayout(ZalvoTiaApplication.getScreenShortSide(activity),
                            ZalvoTiaApplication.getScreenShortSide(activity)); // 宽度、高度
                dialog.getWindow().setGravity(Gravity.CENTER);// 设置dialog的对齐方式
            }
        } else {
            if(dialog.getWindow()!=null){
                dialog.getWindow().setLayout(ZalvoTiaApplication.getScreenShortSide(activity),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        window = dialog.getWindow();
        // Back does not close the card, but a touch outside it does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // The audience-view listener is dropped on each dismiss, so callers must set it again
        // after every show.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (audienceViewListener != null) {
                    audienceViewListener = null;
                }
            }
        });
        window.setWindowAnimations(R.style.dialogWindowAnim);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_anchor_info, null);
        window.setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for input fields inside the
        // dialog window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // These fields are assigned before bindViews because bindViews reads openFrom, roomId,
        // roomInfo and isPkMode to choose and adjust the layer.
        this.activity = activity;
        this.panelType = panelType;
        this.openFrom = openFrom;
        this.roomInfo = roomInfo;
        this.userBase = userBase;
        this.roomId = roomId;
        this.fallbackId = fallbackId;
        this.anchorInfo = anchorInfo;
        this.userNickname = userNickname;
        // Robot users keep their first-pass card, since requestUserInfo returns early for them.
        if (userBase != null && userBase.isRobot()) {
            isRobot = true;
        } else {
            isRobot = false;
        }

        // Badge URLs and guards from the previous card are cleared so they don't carry into this
        // one.
        badgeUrls.clear();
        guardList.clear();
        bindViews(view);
        switch (panelType) {
            // For a plain user viewer, private chat opens the room anchor, user-card modes open
            // the tapped user, and chat-ban opens the voice-mic host. Any other openFrom value
            // leaves the card empty.
            case TYPE_USER:
                if (openFrom == MODE_PRIVATE_CHAT) { // 私聊模式
                    fillRoomInfo(this.activity, FIRST_PANEL_MODE);
                    requestAnchorInfo(activity, roomId);
                } else if (openFrom == MODE_USER_CARD || openFrom == MODE_OTHER) {//查看普通用户信息
                    manageLayout.setVisibility(View.VISIBLE);
                    // The uid to fetch comes from userBase only when no fallbackId is given.
                    // Otherwise the card starts as a placeholder from null and is keyed by
                    // fallbackId. Example: userBase uid 1001 with fallbackId "2002" requests uid
                    // 2002.
                    if (userBase != null && TextUtils.isEmpty(fallbackId)) {
                        fillUserInfo(this.activity, userBase, MODE_USER_CARD, FIRST_PANEL_MODE);
                        requestUserInfo(activity, "" + userBase.getUid(), roomId);
                    } else {
                        fillUserInfo(this.activity, null, MODE_USER_CARD, FIRST_PANEL_MODE);
                        requestUserInfo(activity, fallbackId, roomId);
                    }
                } else if (openFrom == MODE_CHAT_BAN) {
                    fillVoiceMicInfo(this.activity, FIRST_PANEL_MODE);
                    // roomInfo must be non-null on this path, since the mic room id comes from its
                    // voice-mic info.
                    requestAnchorInfo(activity, "" + roomInfo.getVoiceMicInfo().getMicRid());
                }
                break;
            // A voice-mic panel is handled like an anchor panel, and every openFrom other than
            // private chat and chat-ban shows a user card with manage buttons.
            case ROOM_TYPE_VOICE_MIC:
            case TYPE_ANCHOR:
                if (openFrom == MODE_PRIVATE_CHAT) {
                    fillRoomInfo(this.activity, FIRST_PANEL_MODE);
                    requestAnchorInfo(activity, roomId);
                } else if (openFrom == MODE_CHAT_BAN) {
                    fillVoiceMicInfo(this.activity, FIRST_PANEL_MODE);
                    requestAnchorInfo(activity, "" + roomInfo.getVoiceMicInfo().getMicRid());
                } else {
                    manageLayout.setVisibility(View.VISIBLE);
                    if (userBase != null && TextUtils.isEmpty(fallbackId)) {
                        fillUserInfo(this.activity, userBase, MODE_USER_CARD, FIRST_PANEL_MODE);
                        requestUserInfo(activity, "" + userBase.getUid(), roomId);
                    } else {
                        fillUserInfo(this.activity, null, MODE_USER_CARD, FIRST_PANEL_MODE);
                        requestUserInfo(activity, fallbackId, roomId);
                    }
                    // Runs after the first fill so that the role rules decide which manage buttons
                    // stay visible.
                    updateManageVisibility();
                }

                break;
            // Room managers get the same cards as anchors, but updateManageVisibility then removes
            // kick and set-manager.
            case ROLE_MANAGER:
                if (openFrom == MODE_PRIVATE_CHAT) {
                    fillRoomInfo(this.activity, FIRST_PANEL_MODE);
                    requestAnchorInfo(activity, roomId);
                } else if (openFrom == MODE_CHAT_BAN) {
                    fillVoiceMicInfo(this.activity, FIRST_PANEL_MODE);
                    requestAnchorInfo(activity, "" + roomInfo.getVoiceMicInfo().getMicRid());
                } else {
                    manageLayout.setVisibility(View.VISIBLE);
                    if (userBase != null && TextUtils.isEmpty(fallbackId)) {
                        fillUserInfo(this.activity, userBase, MODE_USER_CARD, FIRST_PANEL_MODE);
                        requestUserInfo(activity, "" + userBase.getUid(), roomId);
                    } else {
                        fillUserInfo(this.activity, null, MODE_USER_CARD, FIRST_PANEL_MODE);
                        requestUserInfo(activity, fallbackId, roomId);
                    }

                    updateManageVisibility();
                }
                break;
        }
    }

    /**
     * Managers lose kick and set-manager, while anchor roles get all three buttons. Any other
     * panel type leaves the layout defaults.
     */
    private void updateManageVisibility() {
        if (panelType == ROLE_MANAGER) {
            kickoutButton.setVisibility(View.GONE);
            setManagerButton.setVisibility(View.GONE);
        } else if (panelType == ROOM_TYPE_VOICE_MIC || panelType == TYPE_ANCHOR) {
            kickoutButton.setVisibility(View.VISIBLE);
            banSpeakButton.setVisibility(View.VISIBLE);
            setManagerButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * pkAnchorInfo and PK mode are set before the login and finishing checks. pkAnchorDetail from
     * an earlier PK card is not cleared, and the uid check in fillPkAnchorInfo keeps it from being
     * shown for another anchor.
     */
    public void showPkAnchorPanel(Activity activity, PKAnchorInfo pkAnchorInfo) {
        this.pkAnchorInfo = pkAnchorInfo;
        isPkMode = true;
        if (ZalvoTiaApplication.currentUser == null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            return;
        }

        // A null PK anchor is rejected here because the head image, name and rid below all come
        // from it.
        if (activity.isFinishing() || pkAnchorInfo == null) {
            return;
        }

        dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The PK card is sized to the screen's short side by its long side, in either orientation.
        dialog.getWindow().setLayout(ZalvoTiaApplication.getScreenShortSide(activity),
                ZalvoTiaApplication.getScreenLongSide(activity)); // 宽度、高度
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (audienceViewListener != null) {
                    audienceViewListener = null;
                }
            }
        });
        window.setWindowAnimations(R.style.dialogWindowAnim);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_anchor_info, null);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.activity = activity;

        // bind views
        bindViews(view);
        // update component info
        ZalvoTiaApplication.displayImageWithOptions(anchorIcon, pkAnchorInfo.getHeadimage(), displayOptions);
        anchorNameText.setText(pkAnchorInfo.getNickname());
        // The first call only swaps the operation rows, since the detail is not fetched yet. The
        // request below fills the rest through HANDLER_MSG_PK_ANCHOR_INFO.
        fillPkAnchorInfo(activity, pkAnchorInfo);
        requestPkAnchorInfo(activity, pkAnchorInfo.getRid());
    }

    /**
     * Public because the handler calls it again once the detail arrives. It switches the card to
     * the PK operation row on every call.
     */
    public void fillPkAnchorInfo(Context ctx, PKAnchorInfo pkAnchorInfo) {
        anchorOperationLayout.setVisibility(View.GONE);
        pkAnchorOperationLayout.setVisibility(View.VISIBLE);
        // This also returns when the fetched detail is for another anchor than pkAnchorInfo. In
        // that case only the initial name and head image stay shown.
        if (pkAnchorDetail == null || pkAnchorInfo == null
                || !pkAnchorDetail.getUid().equals(pkAnchorInfo.getUid())) {
            return;
        }

        ZalvoTiaApplication.displayImageWithOptions(anchorIcon, pkAnchorDetail.getHeadimage(), displayOptions);
        reportTextView.setVisibility(View.VISIBLE);
        anchorNameText.setText(pkAnchorDetail.getNickname());
        // The current and next level icons come from the credit level, and the progress bar from
        // the raw credit amount.
        int level = pkAnchorDetail.getCreditLevel();
        updateLevelIcons(level);
        updateLevelProgress("" + pkAnchorDetail.getCredit());
        locationLayout.setVisibility(View.VISIBLE);
        // The location falls back from city to "中国 " plus province, then to "中国 " alone. Example:
        // empty city with province "浙江" shows "中国 浙江".
        if (TextUtils.isEmpty(pkAnchorDetail.getCity())) {
            if (TextUtils.isEmpty(pkAnchorDetail.getProvince())) {
                cityText.setText("中国 ");
            } else {
                cityText.setText("中国 " + pkAnchorDetail.getProvince());
            }
        } else {
            cityText.setText(pkAnchorDetail.getCity());
        }
        // The room id shown is the PK anchor's rid, formatted through the mbop_roomid string
        // resource.
        roomIdText.setText(ctx.getResources().getString(R.string.mbop_roomid, "" + pkAnchorInfo.getRid()));
        if (!TextUtils.isEmpty(pkAnchorDetail.getPublicnotice())) {
            publicNoticeText.setText(pkAnchorDetail.getPublicnotice());
        }
        if (!TextUtils.isEmpty("" + pkAnchorDetail.getFanscount())) {
            fansNumText.setText("" + pkAnchorDetail.getFanscount());
        }
        if (!TextUtils.isEmpty(pkAnchorDetail.getOpentime())) {
            // A space is added after each colon of the open time for display. Example: "20:30"
            // becomes "20: 30".
            openTimeText.setText(pkAnchorDetail.getOpentime().replace(":", ": "));
        }
        // The PK homepage button is wired only after the detail matches, so it stays inert until
        // then.
        pkHomepageButton.setOnClickListener(this);
    }

    /**
     * Binds one of two layer sets, chosen by openFrom. Outside PK mode, MODE_USER_CARD and
     * MODE_OTHER get the user layer, and every other case gets the anchor layer. Fields of the unused layer keep their old
     * values or stay null.
     */
    private void bindViews(View view) {
        // Guidance, back, report and head-image views exist in both layers and are bound first.
        guidanceView = view.findViewById(R.id.operation_guidance);
        guidanceLayout = (LinearLayout) view.findViewById(R.id.ll_operation_guidance);
        anchorInfoRootLayout = (LinearLayout) view.findViewById(
                R.id.mb_anchor_info_ll);
        guidanceOkIcon = (ImageView) view.findViewById(R.id.iv_guidance_ok);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        reportTextView = (TextView) view.findViewById(R.id.tv_report);
        // golbal component, including anchor and user
        anchorIcon = (CircularImageView) view.findViewById(R.id.anchor_icon);

        // for user
        commonLayer = (LinearLayout) view.findViewById(R.id.ll_common_layer);
        // for anchor
        anchorLayer = (LinearLayout) view.findViewById(R.id.ll_anchor_layer);

        // Outside PK mode, only user-card openings bind the user layer. Every other case,
        // including private chat and chat-ban, binds the anchor layer.
        if (!isPkMode && (openFrom == MODE_USER_CARD || openFrom == MODE_OTHER)) {
            commonLayer.setVisibility(View.VISIBLE);
            anchorLayer.setVisibility(View.GONE);

            operatorIcon = (ImageView) view.findViewById(R.id.operator_icon);
            userNameLayout = (LinearLayout) view.findViewById(R.id.ll_user_name);
            levelIcon = (ImageView) view.findViewById(R.id.anchor_level);
            userNameText = (TextView) view.findViewById(R.id.user_name);
            addFriendsButton = (TextView) view.findViewById(R.id.tv_add_friends);
            delFriendsButton = (TextView) view.findViewById(R.id.tv_del_friends);
            accountText = (TextView) view.findViewById(R.id.mbop_account_content);
            familyText = (TextView) view.findViewById(R.id.mbop_family_tv);
            familyBadgeText = (TextView) view.findViewById(R.id.mbop_family_badge);
            familyTitleText = (TextView) view.findViewById(R.id.mbop_family_title);
            badgeLayout = (LinearLayout) view.findViewById(R.id.ll_badge_view);
            badgeListView = (HorizontalListView) view.findViewById(R.id.hlv_badge_list);
            publicChatView = (TextView) view.findViewById(R.id.tv_public_chat);
            privateChatView = (TextView) view.findViewById(R.id.tv_privatechat);
            sendGiftButton = (TextView) view.findViewById(R.id.tv_send_gift);
            anchorOperationLayout = (LinearLayout) view.findViewById(R.id.ll_anchor_operation);
            // roomId must be non-null on this path. Rooms "666" and "999" hide chat, gift, anchor
            // operation and friend buttons on the user card.
            if(roomId.equals("666")||roomId.equals("999")){
                publicChatView.setVisibility(View.GONE);
                privateChatView.setVisibility(View.GONE);
                sendGiftButton.setVisibility(View.GONE);
                anchorOperationLayout.setVisibility(View.GONE);
                delFriendsButton.setVisibility(View.GONE);
                addFriendsButton.setVisibility(View.GONE);
            }
            pkAnchorOperationLayout = (LinearLayout) view.findViewById(R.id.ll_pk_anchor_operation);
            manageLayout = (LinearLayout) view.findViewById(R.id.ll_manage);
            kickoutButton = (TextView) view.findViewById(R.id.tv_kickout_mbroom);
            banSpeakButton = (TextView) view.findViewById(R.id.tv_ban_to_post);
            setManagerButton = (TextView) view.findViewById(R.id.tv_set_manager);
            commonInfoLayout = (LinearLayout) view.findViewById(R.id.common_info_view);
            mysteryNoticeText = (TextView) view.findViewById(R.id.tv_mystery_notice);
            fansCountText = (TextView) view.findViewById(R.id.mbop_user_fans_num);
            followCountText = (TextView) view.findViewById(R.id.mbop_user_attention);
            userInfoLayout = (LinearLayout) view.findViewById(R.id.ll_user_info);
            // The user info block starts visible and the crown hidden. fillUserInfo then applies
            // identity and wealth-level rules.
            userInfoLayout.setVisibility(View.VISIBLE);
            userHomepageButton = (TextView) view.findViewById(R.id.tv_user_homepage);
            crownIcon = (ImageView) view.findViewById(R.id.iv_crown);
            crownIcon.setVisibility(View.GONE);
        } else {
            commonLayer.setVisibility(View.GONE);
            anchorLayer.setVisibility(View.VISIBLE);

            anchorNameText = (TextView) view.findViewById(R.id.anchor_name);
            anchorLevelIcon = (ImageView) view.findViewById(R.id.iv_anchor_level);
            anchorNextLevelIcon = (ImageView) view.findViewById(R.id.iv_anchor_level_next);
            levelProgressBar = (MyRoundCornerProgressBar) view.findViewById(R.id.pb_anchor_uplevel_progress);
            // Progress starts at zero so that a card reused from an earlier anchor shows no stale
            // bar before updateLevelProgress runs.
            levelProgressBar.setProgress(0);
            progressTipsView = (TextView) view.findViewById(R.id.tv_progress_tips);
            anchorAddFriendButton = (TextView) view.findViewById(R.id.tv_anchor_add_friend);
            anchorDelFriendButton = (TextView) view.findViewById(R.id.tv_anchor_del_friend);
            locationLayout = (LinearLayout) view.findViewById(R.id.mbop_location_ll);
            cityText = (TextView) view.findViewById(R.id.mbop_loction_city_tv);
            roomIdText = (TextView) view.findViewById(R.id.mbop_roomid);
            publicNoticeText = (TextView) view.findViewById(R.id.mbop_anchor_notice);
            anchorInfoLayout = (LinearLayout) view.findViewById(R.id.ll_anchor_info);
            fansNumText = (TextView) view.findViewById(R.id.mbop_fans_num_tv);
            openTimeText = (TextView) view.findViewById(R.id.mbop_opentime_tv);
            anchorOperationLayout = (LinearLayout) view.findViewById(R.id.ll_anchor_operation);
            pkAnchorOperationLayout = (LinearLayout) view.findViewById(R.id.ll_pk_anchor_operation);
            attentionButton = (TextView) view.findViewById(R.id.tv_anchor_attention);
            publicChatToAnchorButton = (TextView) view.findViewById(R.id.tv_public_chat_toanchor);
            privateChatToAnchorButton = (TextView) view.findViewById(R.id.tv_privatechat_toanchor);
            anchorHomepageButton = (TextView) view.findViewById(R.id.tv_homepage);
            guardGridView = (GridView) view.findViewById(R.id.gv_guard_list);
            moreGuardText = (TextView) view.findViewById(R.id.mbop_more_guard_tv);
            beGuardText = (TextView) view.findViewById(R.id.mbop_be_guard_tv);
            // In a voice-mic room the anchor card drops chat and friend buttons and keeps only the
            // homepage button.
            if(roomInfo!=null&&roomInfo.getRoomType()==ROOM_TYPE_VOICE_MIC){//判断是否为主麦
                publicChatToAnchorButton.setVisibility(View.GONE);
                privateChatToAnchorButton.setVisibility(View.GONE);
                anchorAddFriendButton.setVisibility(View.GONE);
                anchorDelFriendButton.setVisibility(View.GONE);
                anchorHomepageButton.setVisibility(View.VISIBLE);
            }
            levelAnchorIcon = (ImageView) view.findViewById(R.id.iv_level_anchor);
        }


        // Jump-room and PK homepage are bound in every layer. Jump-room gets its listener here, PK
        // homepage only in fillPkAnchorInfo.
        jumpRoomButton = (TextView) view.findViewById(R.id.tv_jump_room);
        pkHomepageButton = (TextView) view.findViewById(R.id.tv_pk_homepage);
        // add listener
        jumpRoomButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        reportTextView.setOnClickListener(this);
        anchorIcon.setOnClickListener(this);

        // After 800 ms, when the dialog is still showing, the overlay is shown and set to the
        // measured height of the info root layout. Without the delay that height could still be 0.
        // Example: an info block measured at 600 px gives an overlay 600 px tall.
        if (ZalvoTiaApplication.isFirstShowOperation()) {
            // delay
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (dialog == null || !dialog.isShowing()) {
                        return;
                    }
                    int infoHeight = anchorInfoRootLayout.getMeasuredHeight();
                    guidanceOkIcon.setOnClickListener(AnchorUserCardDialog.this);
                    guidanceView.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) guidanceLayout.getLayoutParams();
                    params.height = infoHeight;
                    guidanceLayout.setLayoutParams(params);
                }
            }, 800);
        }

    }

    /**
     * Dismisses the card dialog if it is showing. Click handlers call it before navigating or
     * opening a menu so the card is gone first.
     */
    public void getReceiverManager() {
        if (dialog == null) {
            return;
        }

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 填充用户信息
     *
     * @param mode 0首次填充、1请求返回后刷新
     */
    public void fillUserInfo(Context ctx, UserBase userBase, int type, int mode) {
        if (mode == 0) {
            if (userBase != null) {
                reportTextView.setVisibility(View.VISIBLE);
                // Already-blacklisted or stealth users only get the plain report label, matching
                // tv_report, which skips the report menu for them.
                reportTextView.setText(userBase.getIs_black() == 1 || userBase.getStealthCard() == 1 ? "举报" : "举报拉黑");
                if(userBase.getStealthCard() == 1){
                    // Stealth users get an empty image URI, which displayOptions turns into the
                    // default head.
                    ZalvoTiaApplication.displayImageWithOptions(anchorIcon, "", displayOptions);

                }else{
                    ZalvoTiaApplication.displayImageWithOptions(anchorIcon, userBase.getHeadimage120(), displayOptions);
                    // The comparison uses the field, which equals the parameter on first calls
                    // from showOperationPanel. Viewing yourself hides both friend buttons.
                    if(ZalvoTiaApplication.currentUser.getUid()==this.userBase.getUid()){//判断是否为同一用户
                        delFriendsButton.setVisibility(View.GONE);
                        addFriendsButton.setVisibility(View.GONE);
                    }else{
                        // A friend gets the delete button and a non-friend the add button. Rooms
                        // "666" and "999" hide both either way.
                        if (userBase.getIs_friend() == 1) {
                            if (!roomId.equals("666") && !roomId.equals("999")) {
                                addFriendsButton.setVisibility(View.GONE);
                                delFriendsButton.setVisibility(View.VISIBLE);
                            } else {
                                addFriendsButton.setVisibility(View.GONE);
                                delFriendsButton.setVisibility(View.GONE);
                            }
                        } else {
                            if (!roomId.equals("666") && !roomId.equals("999")) {
                                addFriendsButton.setVisibility(View.VISIBLE);
                                delFriendsButton.setVisibility(View.GONE);
                            } else {
                                addFriendsButton.setVisibility(View.GONE);
                                delFriendsButton.setVisibility(View.GONE);
                            }
                        }
                    }

                }
                userNameText.setText(userBase.getNickname());
                String level = userBase.getWealthlevel() + "";
                CommonUtils.setUserLevelIcon(level, levelIcon);
                // Wealth levels 13 to 18 show a green crown, 19 and above a yellow one, and lower
                // levels none. Example: level 15 is green, level 20 yellow, level 12 hidden.
                // hideCrownMode overrides all of these.
                if (hideCrownMode) {
                    crownIcon.setVisibility(View.GONE);
                } else {
                    if (userBase.getWealthlevel() >= 13 && userBase.getWealthlevel() < 19) {
                        crownIcon.setVisibility(View.VISIBLE);
                        crownIcon.setBackgroundResource(R.drawable.level_crown_green);
                    } else if (userBase.getWealthlevel() >= 19) {
                        crownIcon.setBackgroundResource(R.drawable.level_crown_yellow);
                        crownIcon.setVisibility(View.VISIBLE);
                    } else {
                        crownIcon.setVisibility(View.GONE);
                    }
                }

                // Account ids of one to seven characters use the highlight colour, and longer or
                // empty ones grey. Example: "1234567" is highlighted and "12345678" is grey.
                if(!TextUtils.isEmpty(userBase.getAccountid())&&userBase.getAccountid().length()<=7 ){
                    accountText.setTextColor(activity.getResources().getColor(R.color.mbop_accout_color));
                }else {
                    accountText.setTextColor(activity.getResources().getColor(R.color.mbop_grey_3));
                }
                accountText.setText(userBase.getAccountid());
                //设置家族
                if (TextUtils.isEmpty(userBase.getFbadge())) {
                    familyText.setText("家族：" + " 无");
                    familyBadgeText.setVisibility(View.GONE);
                } else {
                    familyBadgeText.setText(userBase.getFbadge());
                    if (!TextUtils.isEmpty(userBase.getMemberTitle())){
                        CommonUtils.setFamilyTitleBadge(userBase.getMemberType(),familyTitleText,userBase.getMemberTitle());
                    }
                }
                // In first mode the adapter is set only when the user has badges, and the
                // visibility of the badge row is left as it was.
                if(loadBadgeUrls()){
                    BadgeAdapter badgeAdapter = new BadgeAdapter(activity,badgeUrls);
                    badgeListView.setAdapter(badgeAdapter);
                }

                publicChatView.setOnClickListener(this);
                privateChatView.setOnClickListener(this);
                sendGiftButton.setOnClickListener(this);
                delFriendsButton.setOnClickListener(this);
                addFriendsButton.setOnClickListener(this);
                userHomepageButton.setOnClickListener(this);
                //处理禁言按钮显示
                banSpeakButton.setText(userBase.getIsBanSpeak() == 0 ? "禁言" : "恢复发言");
                banSpeakButton.setOnClickListener(this);
                updateKickoutButton();
                updateManagerButton();
                // Identity "3" shows the operator icon and hides the info row, unless the nickname
                // passed in is "神秘人".
                if (TextUtils.equals(userBase.getIdentity(),
                        "3") && !TextUtils.equals("神秘人", userNickname)) {
                    operatorIcon.setVisibility(View.VISIBLE);
                    userInfoLayout.setVisibility(View.GONE);
                } else {
                    operatorIcon.setVisibility(View.GONE);
                    userInfoLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Placeholder while the user is fetched by fallbackId: the report link keeps its
                // space but is invisible, and the head and family line show defaults.
                reportTextView.setVisibility(View.INVISIBLE);
                ZalvoTiaApplication.displayImageWithOptions(anchorIcon, "", displayOptions);
                familyText.setText("家族：" + " 无");
                familyBadgeText.setVisibility(View.GONE);
                operatorIcon.setVisibility(View.GONE);
            }
        } else {
            if (userBase != null) {
                reportTextView.setVisibility(View.VISIBLE);
                reportTextView.setText(userBase.getIs_black() == 1 || userBase.getStealthCard() == 1? "举报" : "举报拉黑");
                publicChatView.setOnClickListener(this);
                privateChatView.setOnClickListener(this);
                sendGiftButton.setOnClickListener(this);
                delFriendsButton.setOnClickListener(this);
                addFriendsButton.setOnClickListener(this);
                // 处理禁言按钮显示
                banSpeakButton.setText(userBase.getIsBanSpeak() == 0 ? "禁言" : "恢复发言");
                banSpeakButton.setOnClickListener(this);
                updateKickoutButton();
                updateManagerButton();
                // A fetched user without a nickname gets a fixed badge list from
                // RobotUserProvider, a hidden badge row, fallbackId as the account and the
                // caller's nickname. The early return also skips fan counts and operator icon.
                if (TextUtils.isEmpty(userBase.getNickname())) {
                    accountText.setText(fallbackId);
                    badgeUrls = new RobotUserProvider().getBadgeUrls();
                    badgeLayout.setVisibility(View.GONE);
                    BadgeAdapter badgeAdapter = new BadgeAdapter(activity,
                            badgeUrls);
                    badgeListView.setAdapter(badgeAdapter);
                    this.userBase.setNickname(userNickname);
                    return;
                }else {
                    // The stealth flag is copied into the stealth state of the stored user before
                    // the card is drawn.
                    this.userBase.setStealthState(userBase.getStealthCard());
                    // Stealth users show a fixed head, name and level icon, hide the common info
                    // block, and show the notice whose link opens the shop.
                    if(userBase.getStealthCard() == 1){
                        anchorIcon.setImageResource(R.drawable.mystery_head_icon);
                        userNameText.setText("神秘人");
                        levelIcon.setImageResource(R.drawable.mystery_level_icon);
                        commonInfoLayout.setVisibility(View.INVISIBLE);
                        mysteryNoticeText.setVisibility(View.VISIBLE);
                        setMysteryNotice();
                    } else{
                        commonInfoLayout.setVisibility(View.VISIBLE);
                        mysteryNoticeText.setVisibility(View.GONE);
                        ZalvoTiaApplication.displayImageWithOptions(anchorIcon, userBase.getHeadimage120(), displayOptions);
                        userNameText.setText(userBase.getNickname());
                        String level = userBase.getWealthlevel() + "";
                        CommonUtils.setUserLevelIcon(level, levelIcon);
                        // Refresh mode only sets friend buttons for other users. For yourself it
                        // leaves what the first pass set.
                        if(ZalvoTiaApplication.currentUser.getUid()!=this.userBase.getUid()){//判断是否为同一用户
                            if(userBase.getIs_friend() == 1){
                                if (!roomId.equals("666") && !roomId.equals("999")) {
                                    addFriendsButton.setVisibility(View.GONE);
                                    delFriendsButton.setVisibility(View.VISIBLE);
                                } else {
                                    addFriendsButton.setVisibility(View.GONE);
                                    delFriendsButton.setVisibility(View.GONE);
                                }
                            }else{
                                if (!roomId.equals("666") && !roomId.equals("999")) {
                                    addFriendsButton.setVisibility(View.VISIBLE);
                                    delFriendsButton.setVisibility(View.GONE);
                                } else {
                                    addFriendsButton.setVisibility(View.GONE);
                                    delFriendsButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                if(!TextUtils.isEmpty(userBase.getAccountid())&&userBase.getAccountid().length()<=7 ){
                    accountText.setTextColor(activity.getResources().getColor(R.color.mbop_accout_color));
                }else {
                    accountText.setTextColor(activity.getResources().getColor(R.color.mbop_grey_3));
                }
                accountText.setText(userBase.getAccountid());

                //设置家族
                if (TextUtils.isEmpty(userBase.getFbadge())) {
                    familyText.setText("家族：" + " 无");
                    familyBadgeText.setVisibility(View.GONE);
                } else {
                    familyText.setText("家族：");
                    familyBadgeText.setVisibility(View.VISIBLE);
                    familyBadgeText.setText(userBase.getFbadge());
                    if (!TextUtils.isEmpty(userBase.getMemberTitle())){
                        CommonUtils.setFamilyTitleBadge(userBase.getMemberType(),familyTitleText,userBase.getMemberTitle());
                    }
                }

                // Counts are read from the field, which the successful request has just replaced
                // with the fetched user.
                fansCountText.setText("" + this.userBase.getFansnum());
                followCountText.setText("" + this.userBase.getFollownum());
                // In refresh mode the badge row is shown when badges exist, and the adapter is
                // replaced.
                if(loadBadgeUrls()){
                    badgeLayout.setVisibility(View.VISIBLE);
                    BadgeAdapter badgeAdapter = new BadgeAdapter(activity,badgeUrls);
                    badgeListView.setAdapter(badgeAdapter);
                }
                // Refresh mode toggles only the operator icon. The info row keeps the visibility
                // the first pass gave it.
                if (TextUtils.equals(userBase.getIdentity(),
                        "3") && !TextUtils.equals("神秘人", userNickname)) {
                    operatorIcon.setVisibility(View.VISIBLE);
                } else {
                    operatorIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only a plain-user panel with a known user gets a working button. It reads 取消管理 text when
     * managerLevel is above 0 and 设为管理 text otherwise. Every other case greys it out and removes
     * the listener.
     */
    private void updateManagerButton() {
        if (userBase == null) {
            setManagerButton.setTextColor(activity.getResources().getColor(R.color.mbop_unable_text_color));
            setManagerButton.setOnClickListener(null);
        } else if (panelType == TYPE_USER) {
            if (userBase.getManagerLevel() > 0) { // 房管
                setManagerButton.setTextColor(activity.getResources().getColor(R.color.umeng_fb_color_btn_normal));
                setManagerButton.setText(activity.getResources().getString(R.string.mbop_cancle_manager));
                setManagerButton.setOnClickListener(this);
            } else { // 非房管
                setManagerButton.setTextColor(activity.getResources().getColor(R.color.umeng_fb_color_btn_normal));
                setManagerButton.setText(activity.getResources().getString(R.string.mbop_set_manager));
                setManagerButton.setOnClickListener(this);
            }
        } else {
            setManagerButton.setTextColor(activity.getResources().getColor(R.color.mbop_unable_text_color));
            setManagerButton.setOnClickListener(null);
        }
    }

    /**
     * kickoutButton can be null because only the user layer binds it. Kicking works on plain-user
     * and voice-mic panels when a user is known, and anchor or manager panels get a greyed, inert
     * button.
     */
    private void updateKickoutButton() {
        if (kickoutButton == null) {
            return;
        }
        if (userBase == null) {
            kickoutButton.setTextColor(activity.getResources().getColor(R.color.mbop_unable_text_color));
            kickoutButton.setOnClickListener(null);
        } else if (panelType == TYPE_USER || panelType == ROOM_TYPE_VOICE_MIC) {
            kickoutButton.setTextColor(activity.getResources().getColor(R.color.umeng_fb_color_btn_normal));
            kickoutButton.setOnClickListener(this);
        } else {
            kickoutButton.setTextColor(activity.getResources().getColor(R.color.mbop_unable_text_color));
            kickoutButton.setOnClickListener(null);
        }
    }

    /**
     * 填充房间信息
     *
     * @param mode 0首次填充、1请求返回后刷新
     */
    public void fillRoomInfo(Context context, int mode) {
        if (mode == 0) {
            if (roomInfo == null) {
                return;
            }
            ZalvoTiaApplication.displayImageWithOptions(anchorIcon, roomInfo.getHeadimage(), displayOptions);
            reportTextView.setVisibility(View.VISIBLE);
            reportTextView.setText(roomInfo.getIsBlack() == 1 ? "举报" : "举报拉黑");
            anchorNameText.setText(roomInfo.getNickname());
            int level = roomInfo.getCreditlevel();
            updateLevelIcons(level);
            updateLevelProgress(roomInfo.getCredit());

            locationLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(roomInfo.getCity())) {
                if (TextUtils.isEmpty(roomInfo.getProvince())) {
                    cityText.setText("中国 ");
                } else {
                    cityText.setText("中国 " + roomInfo.getProvince());
                }
            } else {
                cityText.setText(roomInfo.getCity());
            }
            roomIdText.setText(context.getResources().getString(R.string.mbop_roomid, "" + roomInfo.getRid()));
            if (!TextUtils.isEmpty(roomInfo.getPublicnotice())) {
                publicNoticeText.setText(roomInfo.getPublicnotice());
            }
            // The fan count is always drawn, since the number converted to text is never empty.
            if (!TextUtils.isEmpty(roomInfo.getFans_count() + "")) {
                fansNumText.setText(roomInfo.getFans_count() + "");
            }
            if (!TextUtils.isEmpty(roomInfo.getOpentime())) {
                openTimeText.setText(roomInfo.getOpentime().replace(":", ": "));
            }
            // 是否已关注主播
            attentionButton.setText(roomInfo.isfollow() ? "已关注" : "关注");
            // A plain user opening the anchor card from private chat gets no follow or chat
            // buttons. Their listeners are still set below.
            if (panelType == TYPE_USER && openFrom == MODE_PRIVATE_CHAT) {
                attentionButton.setVisibility(View.GONE);
                publicChatToAnchorButton.setVisibility(View.GONE);
                privateChatToAnchorButton.setVisibility(View.GONE);
            }
            attentionButton.setOnClickListener(this);
            publicChatToAnchorButton.setOnClickListener(this);
            privateChatToAnchorButton.setOnClickListener(this);
            anchorHomepageButton.setOnClickListener(this);
            anchorAddFriendButton.setOnClickListener(this);
            anchorDelFriendButton.setOnClickListener(this);
            moreGuardText.setOnClickListener(this);
            beGuardText.setOnClickListener(this);
            // A friend flag on anchorInfo hides both friend buttons. Otherwise the add button
            // shows. Voice-mic rooms then hide both again.
            if(anchorInfo != null && anchorInfo.getIs_friend() != 0){
                anchorDelFriendButton.setVisibility(View.GONE);
                anchorAddFriendButton.setVisibility(View.GONE);
            }else{
                anchorDelFriendButton.setVisibility(View.GONE);
                anchorAddFriendButton.setVisibility(View.VISIBLE);
            }
            if(roomInfo!=null&&roomInfo.getRoomType()==ROOM_TYPE_VOICE_MIC){//判断是否为主麦
                anchorDelFriendButton.setVisibility(View.GONE);
                anchorAddFriendButton.setVisibility(View.GONE);
            }
        } else {
            reportTextView.setVisibility(View.VISIBLE);
            reportTextView.setText(roomInfo.getIsBlack() == 1 ? "举报" : "举报拉黑");
            attentionButton.setText(roomInfo.isfollow() ? "已关注" : "关注");
            if (TextUtils.isEmpty(roomInfo.getCity())) {
                if (TextUtils.isEmpty(roomInfo.getProvince())) {
                    cityText.setText("中国 ");
                } else {
                    cityText.setText("中国 " + roomInfo.getProvince());
                }
            } else {
                cityText.setText(roomInfo.getCity());
            }
            updateLevelIcons(roomInfo.getCreditlevel());
            updateLevelProgress(roomInfo.getCredit());
            if (!TextUtils.isEmpty(roomInfo.getFans_count() + "")) {
                fansNumText.setText(roomInfo.getFans_count() + "");
            }
            if(anchorInfo != null && anchorInfo.getIs_friend() != 0){
                anchorDelFriendButton.setVisibility(View.GONE);
                anchorAddFriendButton.setVisibility(View.GONE);
            }else{
                anchorDelFriendButton.setVisibility(View.GONE);
                anchorAddFriendButton.setVisibility(View.VISIBLE);
            }
            if(roomInfo!=null&&roomInfo.getRoomType()==ROOM_TYPE_VOICE_MIC){//判断是否为主麦
                anchorDelFriendButton.setVisibility(View.GONE);
                anchorAddFriendButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 填充主麦信息
     *
     * @param mode 0首次填充、1请求返回后刷新
     */
    public void fillVoiceMicInfo(Context context, int mode) {
        if (mode == 0) {
            if (roomInfo == null) {
                return;
            }
            ZalvoTiaApplication.displayImageWithOptions(anchorIcon, roomInfo.getHeadimage(), displayOptions);
            reportTextView.setVisibility(View.VISIBLE);
            reportTextView.setText(roomInfo.getIsBlack() == 1 ? "举报" : "举报拉黑");
            anchorNameText.setText(roomInfo.getVoiceMicInfo().getMicNickname());
            int level = roomInfo.getCreditlevel();
            updateLevelIcons(level);
            updateLevelProgress(roomInfo.getCredit());

            locationLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(roomInfo.getCity())) {
                if (TextUtils.isEmpty(roomInfo.getProvince())) {
                    cityText.setText("中国 ");
                } else {
                    cityText.setText("中国 " + roomInfo.getProvince());
                }
            } else {
                cityText.setText(roomInfo.getCity());
            }
            roomIdText.setText(context.getResources().getString(R.string.mbop_roomid, "" + roomInfo.getVoiceMicInfo().getMicRid()));
            if (!TextUtils.isEmpty(roomInfo.getPublicnotice())) {
                publicNoticeText.setText(roomInfo.getPublicnotice());
            }
            if (!TextUtils.isEmpty(roomInfo.getFans_count() + "")) {
                fansNumText.setText(roomInfo.getFans_count() + "");
            }
            if (!TextUtils.isEmpty(roomInfo.getOpentime())) {
                openTimeText.setText(roomInfo.getOpentime().replace(":", ": "));
            }
            // 是否已关注主播
            attentionButton.setText(roomInfo.isfollow() ? "已关注" : "关注");
            // Mic cards for a plain user in private-chat mode hide the chat buttons, and the
            // follow button stays.
            if (panelType == TYPE_USER && openFrom == MODE_PRIVATE_CHAT) {
                publicChatToAnchorButton.setVisibility(View.GONE);
                privateChatToAnchorButton.setVisibility(View.GONE);
            }
            attentionButton.setOnClickListener(this);
            publicChatToAnchorButton.setOnClickListener(this);
            privateChatToAnchorButton.setOnClickListener(this);
            anchorHomepageButton.setOnClickListener(this);
        } else {
            reportTextView.setVisibility(View.VISIBLE);
            reportTextView.setText(roomInfo.getIsBlack() == 1 ? "举报" : "举报拉黑");
            attentionButton.setText(roomInfo.isfollow() ? "已关注" : "关注");
            if (TextUtils.isEmpty(roomInfo.getCity())) {
                if (TextUtils.isEmpty(roomInfo.getProvince())) {
                    cityText.setText("中国 ");
                } else {
                    cityText.setText("中国 " + roomInfo.getProvince());
                }
            } else {
                cityText.setText(roomInfo.getCity());
            }
            updateLevelIcons(roomInfo.getCreditlevel());
            updateLevelProgress(roomInfo.getCredit());
            if (!TextUtils.isEmpty(roomInfo.getFans_count() + "")) {
                fansNumText.setText(roomInfo.getFans_count() + "");
            }
        }
    }



    /**
     * Robot users are never fetched. Otherwise rid, uid and, when logged in, the token are sent. A
     * code 200 reply with data replaces userBase and blackStatus and posts HANDLER_MSG_USER_INFO.
     * Any other parsed reply posts HANDLER_MSG_USER_INFO_FAILED.
     */
    private void requestUserInfo(Activity mActivity, String uid, String roomId) {
        if (isRobot) {
            return;
        }

        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("uid", uid);
        if (ZalvoTiaApplication.currentUser != null) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        client.getRequest("https://api.liveshow.example/v2/room_userlist/getUserInfo",
                params, new BaseJsonHttpResponseHandler<MBUserInfo>() {

                    @Override
                    protected MBUserInfo parseResponse(String rawJsonData,
                                                       boolean isFailure) throws Throwable {
                        DebugLog.infoWithTag(TAG, "MBUserInfo:rawJsonData= "
                                + rawJsonData);
                        // Malformed JSON is logged and gives a null result, which onSuccess routes
                        // to the failure message.
                        MBUserInfo userInfo = null;
                        Gson gson = new GsonBuilder().create();
                        try {
                            userInfo = gson.fromJson(rawJsonData, MBUserInfo.class);
                        } catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                        }
                        return userInfo;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String responseString,
                                          MBUserInfo errorResponse) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, MBUserInfo response) {
                        if (response != null && response.getCode() == 200
                                && response.getData() != null) {
                            // The fetched block status feeds the chat, follow and report branches
                            // in onClick.
                            userBase = response.getData();
                            blackStatus = userBase.getIs_black();
                            handler.sendEmptyMessage(HANDLER_MSG_USER_INFO);
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_USER_INFO_FAILED);
                        }
                    }
                });
    }

    /**
     * Not logged in gives a toast and no request. A code 200 reply with data replaces anchorInfo
     * and blackStatus, applies the anchor fields at once and posts HANDLER_MSG_ANCHOR_INFO for the
     * redraw. Failures are only logged.
     */
    private void requestAnchorInfo(Activity mActivity, String rid) {
        if (ZalvoTiaApplication.currentUser == null) {
            ToastUtil.showToast(mActivity, "您还没有登录");
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        client.getRequest("https://api.liveshow.example/v2/room_userlist/getAnchorInfo",
                params, new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {

                    @Override
                    protected DynamicAnchorInfo parseResponse(String rawJsonData,
                                                              boolean isFailure) {
                        DebugLog.errorWithTag("anchorInfo", "rawJsonData=" + rawJsonData);
                        DynamicAnchorInfo anchorInfo = null;
                        Gson gson = new GsonBuilder().create();
                        try {
                            anchorInfo = gson.fromJson(rawJsonData, DynamicAnchorInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return anchorInfo;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (activity != null && activity.isFinishing()) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          DynamicAnchorInfo errorResponse) {
                        throwable.printStackTrace();
                        DebugLog.infoWithTag("mbop", "获取主播信息失败！");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse,
                                          DynamicAnchorInfo response) {
                        if (response != null && response.getCode() == 200
                                && response.getData() != null) {
                            anchorInfo = response.getData();
                            blackStatus = anchorInfo.getIs_black();
                            // roomInfo is updated here, before the handler message, so the
                            // refresh-mode fill already reads the new values.
                            applyAnchorInfo(anchorInfo);
                            handler.sendEmptyMessage(HANDLER_MSG_ANCHOR_INFO);
                        }
                    }

                });
    }

    /**
     * Uses the same anchor endpoint with a numeric rid. Success only stores pkAnchorDetail and
     * posts the PK message, and it does not touch blackStatus or roomInfo.
     */
    private void requestPkAnchorInfo(Activity mActivity, long rid) {
        if (ZalvoTiaApplication.currentUser == null) {
            ToastUtil.showToast(mActivity, "您还没有登录");
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        client.getRequest("https://api.liveshow.example/v2/room_userlist/getAnchorInfo",
                params, new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {

                    @Override
                    protected DynamicAnchorInfo parseResponse(String rawJsonData,
                                                              boolean isFailure) {
                        DebugLog.errorWithTag("anchorInfo", "rawJsonData=" + rawJsonData);
                        DynamicAnchorInfo anchorInfo = null;
                        Gson gson = new GsonBuilder().create();
                        try {
                            anchorInfo = gson.fromJson(rawJsonData, DynamicAnchorInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return anchorInfo;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (activity != null && activity.isFinishing()) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          DynamicAnchorInfo errorResponse) {
                        throwable.printStackTrace();
                        DebugLog.infoWithTag("mbop", "获取主播信息失败！");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse,
                                          DynamicAnchorInfo response) {
                        if (response != null && response.getCode() == 200
                                && response.getData() != null) {
                            pkAnchorDetail = response.getData();
                            handler.sendEmptyMessage(HANDLER_MSG_PK_ANCHOR_INFO);
                        }
                    }

                });
    }

    /**
     * Copies only the fields the room card redraws, and shows the anchor's guards. When no room info exists yet, a fresh RoomInfo
     * is created so that refresh mode has something to read.
     */
    private void applyAnchorInfo(AnchorInfo info) {
        if (info == null) {
            return;
        }

        if (roomInfo == null) {
            roomInfo = new RoomInfo();
        }
        // Credit is kept as text because updateLevelProgress takes a string. Example: credit 12500
        // becomes "12500".
        roomInfo.setCreditlevel(info.getCreditLevel());
        roomInfo.setCredit(info.getCredit() + "");
        roomInfo.setIsBlack(info.getIs_black());
        roomInfo.setIsfollow(info.getIsfollow() == 1);
        roomInfo.setFans_count(info.getFanscount());
        roomInfo.setProvince(info.getProvince());
        roomInfo.setCity(info.getCity());
        // The anchor's recent guards: the card shows the first three, 更多守护 hands on the whole list.
        guardList.addAll(info.getGuardList());
        guardGridView.setAdapter(new LiveRoomGuardAdapter(activity, trimGuardList(guardList),
                LayoutInflater.from(activity), roomInfo));
    }

    /**
     * type MODE_PRIVATE_CHAT reports and blacklists the anchor, taken from param or else roomInfo.
     * Any other type acts on userBase. Listeners are set again on every call because they capture
     * this call's activity, type and param.
     */
    public void showReportMenu(View parent, final Activity activity, final int type, final AnchorInfo param) {
        if (activity == null) {
            return;
        }

        // The report, simple-report and video menus share reportPopupView and reportPopupWindow.
        // The view is inflated again when it holds another menu's layout.
        if (reportPopupView == null || reportPopupView.findViewById(R.id.tv_pushto_backlist) == null) {
            reportPopupView = activity.getLayoutInflater().inflate(R.layout.popupwindow_report, null);
            reportPopupWindow = null;
        }

        if (reportPopupWindow == null) {
            // 创建一个pop窗口
            int w = ViewGroup.LayoutParams.MATCH_PARENT;
            int h = ViewGroup.LayoutParams.MATCH_PARENT;
            reportPopupWindow = new PopupWindow(reportPopupView, w, h);
            reportPopupWindow.setFocusable(true);
            reportPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            reportPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            reportPopupWindow.setOutsideTouchable(true);// 设置点击区域外可点击

            popLayout = (LinearLayout) reportPopupView.findViewById(R.id.ll_pop);
            reportButton = (TextView) reportPopupView.findViewById(R.id.tv_report);
            pushToBlacklistButton = (TextView) reportPopupView.findViewById(R.id.tv_pushto_backlist);
            cancelButton = (TextView) reportPopupView.findViewById(R.id.tv_cancel);

        }

        // Tapping the dimmed area around the menu closes it.
        popLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                // The card and the menu close before ReportActivity opens. Report tag 0 carries a
                // room id and tag 1 a user id.
                getReceiverManager();
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
                if (type == MODE_PRIVATE_CHAT) {
                    if (param != null) {
                        Intent intent = new Intent(activity, ReportActivity.class);
                        intent.putExtra("reportTag", 0);
                        intent.putExtra("reportRid", "" + param.getRid());
                        activity.startActivity(intent);
                    } else {
                        if (roomInfo == null) {
                            return;
                        }
                        Intent intent = new Intent(activity, ReportActivity.class);
                        intent.putExtra("reportTag", 0);
                        intent.putExtra("reportRid", "" + roomInfo.getRid());
                        activity.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(activity, ReportActivity.class);
                    intent.putExtra("reportTag", 1);
                    intent.putExtra("reportUid", "" + userBase.getUid());
                    activity.startActivity(intent);
                }

            }
        });

        pushToBlacklistButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ZalvoTiaApplication.currentUser == null) {
                    return;
                }
                getReceiverManager();
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
                // The anchor's uid comes from param when one is given, otherwise from roomInfo's
                // artist uid.
                if (type == MODE_PRIVATE_CHAT) { // 进入主播私聊
                    long uid = 0;
                    if (param != null) {
                        uid = Long.valueOf(param.getUid());
                    } else {
                        uid = roomInfo.getArtistuid();
                    }
                    showPushToBlacklistDialog(activity, true, uid);
                } else { // 推入普通用户
                    if (ZalvoTiaApplication.currentUser == null) {
                        return;
                    }
                    // A user already on the blacklist gets a tip instead of the confirm dialog.
                    if (userBase.getIs_black() == 1) {
                        CommonUtils.showTip("此用户已经在您的黑名单！");
                    } else {
                        long uid = userBase.getUid();
                        showPushToBlacklistDialog(activity, false, uid);
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
            }
        });

        // showAtLocation on a finishing activity's window would throw, so the menu is not shown
        // then.
        if (!activity.isFinishing()) {
            reportPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 举报拉黑菜单
     * @param parent 父布局
     * @param activity  上下文
     * @param id    举报用户的id
     */
    public void showSimpleReportMenu(View parent, final Activity activity, final int id) {
        if (activity == null) {
            return;
        }

        if (reportPopupView == null || reportPopupView.findViewById(R.id.tv_pushto_backlist) == null) {
            reportPopupView = activity.getLayoutInflater().inflate(R.layout.popupwindow_report, null);
            reportPopupWindow = null;
        }

        if (reportPopupWindow == null) {
            // 创建一个pop窗口
            int w = ViewGroup.LayoutParams.MATCH_PARENT;
            int h = ViewGroup.LayoutParams.MATCH_PARENT;
            reportPopupWindow = new PopupWindow(reportPopupView, w, h);
            reportPopupWindow.setFocusable(true);
            reportPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            reportPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            reportPopupWindow.setOutsideTouchable(true);// 设置点击区域外可点击

            popLayout = (LinearLayout) reportPopupView.findViewById(R.id.ll_pop);
            reportButton = (TextView) reportPopupView.findViewById(R.id.tv_report);
            pushToBlacklistButton = (TextView) reportPopupView.findViewById(R.id.tv_pushto_backlist);
            cancelButton = (TextView) reportPopupView.findViewById(R.id.tv_cancel);

        }

        popLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                getReceiverManager();
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
                Intent intent = new Intent(activity, ReportActivity.class);
                intent.putExtra("reportTag", 1);
                intent.putExtra("reportUid", "" + id);
                activity.startActivity(intent);
            }
        });

        pushToBlacklistButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getReceiverManager();
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
                showPushToBlacklistDialog(activity, false, id);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
            }
        });

        if (!activity.isFinishing()) {
            reportPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Uses the video layout and re-inflates when the current view lacks the delete button. Delete
     * calls the listener before closing, and save closes before calling it. activity is used
     * without a null check here.
     */
    public void showVideoMenu(View parent, final Activity activity, final BroadcastReceiverCallback listener) {
        if (reportPopupView == null || reportPopupView.findViewById(R.id.tv_delete_video) == null) {
            reportPopupView = activity.getLayoutInflater().inflate(R.layout.popupwindow_video_operation, null);
            reportPopupWindow = null;
        }

        if (reportPopupWindow == null) {
            // 创建一个pop窗口
            int w = ViewGroup.LayoutParams.MATCH_PARENT;
            int h = ViewGroup.LayoutParams.MATCH_PARENT;
            reportPopupWindow = new PopupWindow(reportPopupView, w, h);
            reportPopupWindow.setFocusable(true);
            reportPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            reportPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            reportPopupWindow.setOutsideTouchable(true);// 设置点击区域外可点击

            popLayout = (LinearLayout) reportPopupView.findViewById(R.id.ll_pop);
            deleteVideoButton = (TextView) reportPopupView.findViewById(R.id.tv_delete_video);
            saveVideoButton = (TextView) reportPopupView.findViewById(R.id.tv_save_video);
            cancelButton = (TextView) reportPopupView.findViewById(R.id.tv_cancel);

        }

        popLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
            }
        });

        deleteVideoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                listener.deleteVideo();
                getReceiverManager();
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }

            }
        });

        saveVideoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getReceiverManager();
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
                listener.downloadVideo();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
            }
        });

        if (!activity.isFinishing()) {
            reportPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The kick popup view and window are created once and reused. Confirming is throttled to one
     * tap per 600 ms and kicks this card's userBase in roomId through banOrKickUser type 0.
     */
    public void showKickoutMenu(View parent, final Activity activity) {
        if (activity == null) {
            return;
        }
        if (kickoutPopupView == null) {
            kickoutPopupView = activity.getLayoutInflater().inflate(
                    R.layout.popupwindow_kickout, null);
        }

        if (kickoutPopupWindow == null) {
            // 创建一个pop窗口
            int w = ViewGroup.LayoutParams.MATCH_PARENT;
            int h = ViewGroup.LayoutParams.MATCH_PARENT;
            kickoutPopupWindow = new PopupWindow(kickoutPopupView, w, h);
            kickoutPopupWindow.setFocusable(true);
            kickoutPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置点击区域外可点击
            kickoutPopupWindow.setOutsideTouchable(true);
        }


        kickoutPopupView.findViewById(R.id.ll_pop).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
            }
        });

        kickoutPopupView.findViewById(R.id.tv_kickout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(CommonUtils.isFastClick600())return;
                if (kickoutPopupWindow != null) {
                    kickoutPopupWindow.dismiss();
                }
                // Uses the card's stored activity, not the parameter, so the request result is
                // shown on the card's activity.
                banOrKickUser(AnchorUserCardDialog.this.activity, "https://api.liveshow.example/userright/kickuser", 0
                        ,AnchorUserCardDialog.this.userBase,
                        AnchorUserCardDialog.this.roomId);
            }
        });

        kickoutPopupView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (kickoutPopupWindow != null) {
                    kickoutPopupWindow.dismiss();
                }
            }
        });

        // Tapping the dimmed area around the kick menu closes it.
        kickoutPopupView.findViewById(R.id.ll_pop).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (kickoutPopupWindow != null) {
                    kickoutPopupWindow.dismiss();
                }
            }
        });
        if (!activity.isFinishing()) {
            kickoutPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 举报拉黑
     *
     * @param activity 上下文
     * @param isAnchor true 举报主播卡片 false 举报普通用户卡片
     * @param uid      被拉黑的uid
     */
    public void showPushToBlacklistDialog(final Activity activity, final boolean isAnchor, final long uid) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.push_to_backlist_dialog, null);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Display d = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 获取屏幕解析度
        lp.width = (int) (d.getWidth() / 10.0f * 8.0f);
        dialog.getWindow().setAttributes(lp);
        window.setContentView(view);

        TextView tipsView = (TextView) view.findViewById(R.id.tv_pulltoblacklist_tips);
        Button btnCancel = (Button) view.findViewById(R.id.cancel);
        Button btnConfirm = (Button) view.findViewById(R.id.confirm);

        // The anchor and the user cases differ only in the tip string shown.
        if (isAnchor) { // 主播私信
            tipsView.setText(activity.getResources().getString(R.string.blacktips_anchor));
        } else { // 普通用户私信
            tipsView.setText(activity.getResources().getString(R.string.blacktips_user));
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    if (ZalvoTiaApplication.currentUser != null) {
                        GiftEffectUtil.setBlacklist(1, uid, blacklistListener);
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 中豪车
     *
     * @param context
     * @param carName  豪车名
     * @param days     天数
     * @param carColor 车型
     */
    public void showLuckyCarDialog(Context context, String carName, int days, String carColor) {
        if (luckyDialog != null) {
            if (luckyDialog.isShowing()) {
                luckyDialog.dismiss();
            }
        }
        luckyDialog = new Dialog(context, R.style.fullDialog);
        luckyDialog.setContentView(R.layout.dialog_lucky);

        ImageView colsedButton = (ImageView) luckyDialog.findViewById(R.id.iv_close);
        TextView nameTextView = (TextView) luckyDialog.findViewById(R.id.tv_lucky_car_name);
        TextView colorTextView = (TextView) luckyDialog.findViewById(R.id.tv_lucky_car_type);
        TextView dayTextView = (TextView) luckyDialog.findViewById(R.id.tv_lucky_days);
        colsedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (luckyDialog != null) {
                    if (luckyDialog.isShowing()) {
                        luckyDialog.dismiss();
                    }
                }
            }
        });

        if (!(TextUtils.isEmpty(carName) || TextUtils.isEmpty(carColor) || nameTextView == null
                || dayTextView == null || colorTextView == null)) {

            colorTextView.setText(carColor);
            // The car name and days go through format string resources. Example: days 7 is passed
            // as "7".
            nameTextView.setText(context.getResources().getString(R.string.string_chests_car, carName));
            dayTextView.setText(context.getResources().getString(R.string.string_chests_days, String.valueOf(days)));

        }

        luckyDialog.show();
    }

    /**
     * Set by showOperationPanel or setActionCallback. blacklistListener calls it after an anchor
     * has been blacklisted from an anchor panel.
     */
    private ActionCallback actionCallback;

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public interface ActionCallback {
        void onUserChanged();
    }

    /**
     * No-op without an activity, while it is finishing, or while a loading dialog is already
     * showing, so repeated calls never stack dialogs.
     */
    public void showLoadingDialog() {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                return;
            }
        }
        loadingDialog = CommonUtils.createLoadingDialog(activity, "信息获取中...", false);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Type 0 kicks, and the type parameter is then left out. Type 1 bans speech and type 2 lifts
     * the ban. On code 200 the passed user's ban flag is updated and the matching handler message
     * redraws the button or closes the card.
     */
    private void banOrKickUser(final Activity activity, String url, final int type, final UserBase user, String rid) {
        if (ZalvoTiaApplication.currentUser == null) {
            return;
        }

        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        params.put("dstuid", user.getUid());
        if (type != 0) {
            params.put("type", type);
        }
        client.getRequest(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showToast(activity, "连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        int code = json.optInt("code");
                        String message = json.optString("message");
                        if (code == 200) {
                            if (type == 1) {
                                user.setIsBanSpeak(1);
                                handler.sendEmptyMessage(HANDLER_MSG_BAN_TO_POST);
                            } else if (type == 2) {
                                user.setIsBanSpeak(0);
                                handler.sendEmptyMessage(HANDLER_MSG_BAN_TO_POST_REVERT);
                            } else if (type == 0) {
                                handler.sendEmptyMessage(HANDLER_MSG_BAN_KICK);
                                ToastUtil.showToast(AnchorUserCardDialog.this.activity,
                                        "该用户已经被踢出房间!");
                            }
                        } else {
                            // Non-200 replies show the server message, or ToastUtil's text for the
                            // code when the message is empty.
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.showToast(activity, message);
                            } else {
                                ToastUtil.showToast(activity,
                                        ToastUtil.getErrorMessage(code));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Type 1 makes the user a room manager when managerLevel is 0, and any other level sends type
     * 2 to remove it. Token, rid and target uid go in the query string and type in the body.
     * Example: level 1 sends type 2, stores level 0, and the button then reads 设为管理.
     */
    private void setRoomManager(final UserBase user, String rid) {
        if (ZalvoTiaApplication.currentUser == null) {
            ToastUtil.showToast(this.activity, "请先登录！");
            return;
        }

        NSHttpClient client = NSHttpClient.create();

        NSRequestParams params = new NSRequestParams();
        // type: 1设置房管, 2解除房管
        final int type = user.getManagerLevel() == 0 ? 1 : 2;
        params.put("type", "" + type);
        client.postRequest("https://api.liveshow.example/userright/setRoomManager?token=" + ZalvoTiaApplication.currentUser.getToken() + "&rid=" + rid + "&dstuid=" + user.getUid(), params,
                new BaseJsonHttpResponseHandler<BaseResultInfo>() {

                    @Override
                    protected BaseResultInfo parseResponse(String rawJsonData,
                                                           boolean isFailure) throws Throwable {
                        DebugLog.infoWithTag(TAG, "获取管理数据：" + rawJsonData);
                        BaseResultInfo result = null;
                        Gson gson = new GsonBuilder().create();
                        try {
                            result = gson.fromJson(rawJsonData,
                                    BaseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            result = null;
                            // A parse error shows a toast and returns null, so onSuccess does
                            // nothing.
                            ToastUtil.showToast(activity, "数据解析异常，请重试");
                        }
                        return result;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int code, Header[] headers,
                                          Throwable throwable, String responseString,
                                          BaseResultInfo response) {
                        ToastUtil.showToast(activity, "网络连接超时，请重试");
                    }

                    @Override
                    public void onSuccess(int code, Header[] headers,
                                          String rawJsonData, BaseResultInfo response) {
                        if (response != null && response.getCode() == 200) {
                            if (type == 1) {  //设为房管
                                user.setManagerLevel(1);
                                handler.sendEmptyMessage(HANDLER_MSG_SET_MANAGER_ED);
                            } else {  //取消房管
                                user.setManagerLevel(0);
                                handler.sendEmptyMessage(HANDLER_MSG_CANCEL_MANAGER_ED);
                            }
                        } else if (response != null) {
                            ToastUtil.showToast(activity, response.getMessage());
                        }
                    }

                });
    }

    /**
     * While the first-use guidance is pending, the first click anywhere only clears the flag and
     * hides the overlay, and the tapped action does not run.
     */
    @Override
    public void onClick(View v) {
        if (ZalvoTiaApplication.isFirstShowOperation()) {
            ZalvoTiaApplication.setFirstShowOperation(false);
            guidanceView.setVisibility(View.GONE);
            return;
        } else {
            switch (v.getId()) {
                case R.id.iv_back:
                    getReceiverManager();
                    break;
                // Head image and user homepage open a homepage. PK mode uses the fetched PK
                // detail. An anchor panel uses the mic uid in voice-mic rooms and the artist uid
                // otherwise. A user card opens the user page unless the user is stealth.
                case R.id.anchor_icon:
                case R.id.tv_user_homepage:
                    if (isPkMode) {
                        if (pkAnchorDetail != null) {
                            Intent intent = new Intent(activity, TranslucentSubPageActivity.class);
                            intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("roomType", pkAnchorDetail.getRoomType());
                            bundle.putString("uid", "" + pkAnchorDetail.getUid());
                            bundle.putBoolean("isSelf", true);
                            intent.putExtras(bundle);
                            this.activity.startActivity(intent);
                        }
                    } else {
                        if (isAnchorPanel) { // 主播卡片
                            if (roomInfo != null) {
                                Intent intent = new Intent(activity, TranslucentSubPageActivity.class);
                                intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                                Bundle bundle = new Bundle();
                                // roomType is filled from chatMode on this path, while the PK path
                                // uses the room type of the PK detail.
                                bundle.putInt("roomType", chatMode);
                                if(roomInfo.getRoomType()==ROOM_TYPE_VOICE_MIC){//判断是否为主麦
                                    bundle.putString("uid", "" + roomInfo.getVoiceMicInfo().getMicUid());
                                }else {
                                    bundle.putString("uid", "" + roomInfo.getArtistuid());
                                }
                                bundle.putBoolean("isSelf", true);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        } else { // 普通用户卡片
                            if (ZalvoTiaApplication.currentUser == null) {
                                return;
                            }
                            if (userBase == null) {
                                ToastUtil.showToast(ZalvoTiaApplication.appContext, "当前用户信息异常");
                                return;
                            }
                            if(userBase.getStealthCard() == 1){
                                ToastUtil.showToast(ZalvoTiaApplication.appContext, "神秘人无法查看主页");
                                return;
                            }
                            Intent intent = new Intent(activity, TranslucentSubPageActivity.class);
                            intent.putExtra("CLASSFRAMENT", UserPageFragment.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user", userBase);
                            bundle.putString("uid", "" + userBase.getUid());
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }

                    }
                    break;
                // Opens the shop on page 1 to buy a guard for this anchor. It needs roomInfo and
                // chatController non-null, and love level above 0 marks true love.
                case R.id.mbop_be_guard_tv: {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("toPage", 1);
                    bundle.putString("choosePeopleName", roomInfo.getNickname());
                    bundle.putString("anchorUid", "" + roomInfo.getArtistuid());
                    bundle.putString("hostImage", roomInfo.getHeadimage());
                    bundle.putBoolean("trueLove", chatController.getRoomInfo().getLoveLevel() > 0);
                    bundle.putBoolean("fromLiveRoom", true);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    break;
                }
                // The card already shows up to three guards, so three or fewer means none to add.
                // Example: five guards dismisses the card and pushes all five.
                case R.id.mbop_more_guard_tv:
                    if (guardList.size() <= 3) {
                        CommonUtils.showTip("没有更多守护");
                        break;
                    }
                    dialog.dismiss();
                    pushGuardList(guardList);
                    break;
                // Private chat first hides the audience view and closes the card. A block by the
                // viewer asks to lift it, and a block by the other side only shows a toast.
                case R.id.tv_privatechat:
                case R.id.tv_privatechat_toanchor:
                    hideAudienceView();
                    getReceiverManager();
                    if (blackStatus == 1) {
                        CommonUtils.showConfirmDialog(activity, "确定", "取消",
                                "对方已被您拉黑，是否将其从黑名单内移出？", 1,
                                new CommonUtils.DialogCallback() {

                                    @Override
                                    public void confirm(String msg) {
                                        // The uid to unblock is the artist uid for anchor modes
                                        // and the user's uid otherwise. -1 is passed when neither
                                        // object is known.
                                        long uid = -1L;
                                        if (openFrom == MODE_PRIVATE_CHAT || openFrom == MODE_CHAT_BAN) {
                                            if (roomInfo != null) {
                                                uid = roomInfo.getArtistuid();
                                            }
                                        } else {
                                            if (userBase != null) {
                                                uid = userBase.getUid();
                                            }
                                        }
                                        GiftEffectUtil.setBlacklist(0, uid, null);
                                    }

                                    @Override
                                    public void cancle() {

                                    }
                                });
                    } else if (blackStatus == 2) {
                        ToastUtil.showToast(activity, "您已被对方拉黑");
                    } else {// 进入私聊
                        // Runs 500 ms after the card was dismissed, and does nothing unless
                        // chatController and its chat panel exist.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (openFrom == MODE_PRIVATE_CHAT || openFrom == MODE_CHAT_BAN) {
                                    if (roomInfo != null) {
                                        UserBase user = null;
                                        // Voice-mic rooms chat with the mic host's uid and name,
                                        // other rooms with the artist. The wealth level is derived
                                        // from the room's wealth through getLevelIndex.
                                        if(roomInfo.getRoomType()==ROOM_TYPE_VOICE_MIC){
                                            user = new UserBase(Long.valueOf(roomInfo.getVoiceMicInfo().getMicUid()), roomInfo.getVoiceMicInfo().getMicNickname());
                                        }else{
                                            user = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
                                        }

                                        user.setHeadimage120(roomInfo.getHeadimage());
                                        user.setWealthlevel(CommonUtils.getLevelIndex(Long
                                                .valueOf(roomInfo.getWealth())));
                                        user.setUnRead(0);
                                        user.setOs(0);
                                        if (chatController != null && chatController.getChatPanel() != null) {
                                            // Mode 0 sets the current user and panel user, then
                                            // opens private chat. The other mode sets the panel
                                            // user and calls showPrivateChat.
                                            if (chatMode == 0) {   //默认模式下处理
                                                chatController.setCurrentUser(user);
                                                chatController.getChatPanel().setPrivateChatUser(user);
                                                chatController.openPrivateChat();
                                            } else {
                                                chatController.getChatPanel().setPrivateChatUser(user);
                                                chatController.showPrivateChat(user);
                                            }
                                        }

                                    }
                                } else {
                                    if (userBase != null) {
                                        if (chatController != null && chatController.getChatPanel() != null) {
                                            if (chatMode == 0) {//默认模式下处理
                                                DebugLog.errorWithTag("private", "mUserBase.getNickname" + userBase.getNickname());
                                                userBase.setUnRead(0);
                                                chatController.setCurrentUser(userBase);
                                                chatController.openPrivateChat();
                                                chatController.getChatPanel().setPrivateChatUser(userBase);
                                            } else {
                                                userBase.setUnRead(0);
                                                chatController.getChatPanel().setPrivateChatUser(userBase);
                                                chatController.showPrivateChat(userBase);
                                            }
                                        }
                                    }

                                }
                            }
                        }, 500);
                    }
                    break;
                // Public chat also hides the audience view and closes the card, then after 500 ms
                // targets the anchor, mic host or user. Mode 0 opens public chat with that person,
                // and the other mode sets them as the @ target.
                case R.id.tv_public_chat:
                case R.id.tv_public_chat_toanchor:
                    hideAudienceView();
                    getReceiverManager();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (chatController != null) {
                                if (openFrom == MODE_PRIVATE_CHAT || openFrom == MODE_CHAT_BAN) {
                                    if (roomInfo != null) {
                                        if (chatMode == 0) {//默认模式下处理
                                            UserBase chatUser = null;
                                            if(roomInfo.getRoomType()==ROOM_TYPE_VOICE_MIC){
                                                chatUser = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getVoiceMicInfo().getMicNickname());
                                                chatUser.setNickname(roomInfo.getVoiceMicInfo().getMicNickname());
                                            }else{
                                                chatUser = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
                                            }

                                            chatUser.setHeadimage120(roomInfo.getHeadimage());
                                            chatUser.setWealthlevel(CommonUtils.getLevelIndex(Long.valueOf(roomInfo.getWealth())));
                                            chatUser.setUnRead(0);
                                            chatUser.setOs(0);
                                            if (anchorInfo != null) {
                                                chatUser.setDan(anchorInfo.getDan());
                                                chatUser.setGrade(anchorInfo.getGrade());
                                            }
                                            chatController.setCurrentUser(chatUser);
                                            chatController.getChatPanel().setPublicChatUser(chatUser);
                                            chatController.openPublicChat();
                                            if(roomInfo.getRoomType()==ROOM_TYPE_VOICE_MIC){
                                                chatController.atNickname(roomInfo.getVoiceMicInfo().getMicNickname());
                                            }else{
                                                chatController.atNickname(roomInfo.getNickname());
                                            }
                                        } else {
                                            // The @ target built for the anchor gets identity "2",
                                            // manager level 2, and the dan, grade, badges, account
                                            // and credit of anchorInfo when it is known.
                                            UserBase at = null;
                                            if(roomInfo.getRoomType()==ROOM_TYPE_VOICE_MIC){
                                                at = new UserBase(Long.valueOf(roomInfo.getVoiceMicInfo().getMicUid()),roomInfo.getVoiceMicInfo().getMicNickname());
                                            }else{
                                                at = new UserBase(Long.valueOf(roomInfo.getArtistuid()),roomInfo.getNickname());
                                            }
                                            at.setOs(0);
                                            if(anchorInfo!= null){
                                                at.setDan(anchorInfo.getDan());
                                                at.setGrade(anchorInfo.getGrade());
                                                at.setIdentity("2");
                                                at.setManagerLevel(2);
                                                at.setStar(0);
                                                at.setWealth(at.getWealth());
                                                at.setTaskBadge(anchorInfo.getTaskBadge());
                                                at.setAccountid(anchorInfo.getAccountid());
                                                at.setSrcLoveLevel(0);
                                                at.setSrcLoveTitle("");
                                                at.setCredit(anchorInfo.getCredit()+"");
                                            }
                                            chatController.setAtUser(at);
                                            if(roomInfo.getRoomType()==ROOM_TYPE_VOICE_MIC){
                                                chatController.atNickname(roomInfo.getVoiceMicInfo().getMicNickname());
                                            }else{
                                                chatController.atNickname(roomInfo.getNickname());
                                            }
                                        }
                                    } else if (userBase != null) {
                                        userBase.setUnRead(0);
                                        chatController.setCurrentUser(userBase);
                                        chatController.getChatPanel().setPublicChatUser(userBase);
                                        chatController.openPublicChat();
                                    }
                                } else {
                                    if (userBase != null) {
                                        if (chatMode == 0) { //默认模式
                                            userBase.setUnRead(0);
                                            chatController.setCurrentUser(userBase);
                                            chatController.getChatPanel().setPublicChatUser(userBase);
                                            chatController.openPublicChat();
                                        } else {
                                            chatController.setAtUser(userBase);
                                            chatController.atNickname(userBase.getNickname());
                                        }
                                    }
                                }
                                // Posted after any public-chat action while chatController exists.
                                MessageBus.getInstance().post("action_hide_footer_and_show_clickbg", Broadcaster.DEFAULT_TYPE, null);
                            }
                        }
                    }, 500);
                    break;
                // Blacklisted or stealth targets go straight to ReportActivity: anchor modes send
                // the mic rid (chat-ban) or the room rid, and user cards the user uid. Everyone
                // else gets the report menu with openFrom as its type.
                case R.id.tv_report:
                    getReceiverManager();
                    if (blackStatus == 1 || (userBase != null && userBase.getStealthCard() == 1)) {
                        if (openFrom == MODE_PRIVATE_CHAT || openFrom == MODE_CHAT_BAN) {
                            if (roomInfo == null) {
                                return;
                            }
                            Intent intent = new Intent(activity, ReportActivity.class);
                            intent.putExtra("reportTag", 0);
                            intent.putExtra("reportRid", "" + (openFrom == MODE_CHAT_BAN
                                    ? roomInfo.getVoiceMicInfo().getMicRid() : roomInfo.getRid()));
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, ReportActivity.class);
                            intent.putExtra("reportTag", 1);
                            intent.putExtra("reportUid", "" + userBase.getUid());
                            activity.startActivity(intent);
                        }
                    } else {
                        showReportMenu(v, activity, openFrom, null);
                    }
                    break;
                // Gift targets the anchor in private-chat mode and the user otherwise. The gift
                // panel opens 200 ms later through refreshChatAfterDelay.
                case R.id.tv_send_gift:
                    hideAudienceView();
                    getReceiverManager();
                    if (chatController != null) {
                        if (openFrom == MODE_PRIVATE_CHAT) {
                            if (roomInfo != null) {
                                UserBase at = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
                                chatController.setGiftTarget(at);
                                refreshChatAfterDelay();
                            }
                        } else {
                            if (userBase != null) {
                                chatController.setGiftTarget(userBase);
                                refreshChatAfterDelay();
                            }
                        }
                    }
                    break;
                // Taps within 600 ms of the last one are dropped. The kick menu opens only for a
                // known user, after the card closes.
                case R.id.tv_kickout_mbroom:
                	if(CommonUtils.isFastClick600())return;
                    if (userBase != null) {
                        getReceiverManager();
                        showKickoutMenu(v, activity);
                    }
                    break;
                case R.id.tv_set_manager:
                	if(CommonUtils.isFastClick600())return;
                    if (userBase != null) {
                        setRoomManager(userBase, roomId);
                    }
                    break;
                // An already-banned user is unbanned with type 2, and anyone else is banned with
                // type 1.
                case R.id.tv_ban_to_post:
                	if(CommonUtils.isFastClick600())return;
                    if (userBase != null) {
                        if (userBase.getIsBanSpeak() == 1) { // 恢复发言
                            banOrKickUser(this.activity, "https://api.liveshow.example/userright/banspeak", 2
                                    ,userBase,
                                    roomId);
                        } else { // 禁言
                            banOrKickUser(this.activity, "https://api.liveshow.example/userright/banspeak", 1
                                    ,userBase,
                                    roomId);
                        }
                    }
                    break;
                // Friend requests use type 5 for the user card's uid and type 4 for the anchor's
                // artist uid.
                case R.id.tv_add_friends:
                    sendFriendRequest(5);
                    break;
                case R.id.tv_anchor_add_friend:
                    sendFriendRequest(4);
                    break;
                // Deleting a friend needs a confirm. Type 5 removes the user and type 4 the
                // anchor.
                case R.id.tv_del_friends:
                    if(activity != null){
                        CommonUtils.showConfirmDialog(activity, "确定", "取消", "是否确认删除该好友?", 1, new CommonUtils.DialogCallback() {

                            @Override
                            public void confirm(String msg) {
                                deleteFriendLink(5);
                            }

                            @Override
                            public void cancle() {

                            }
                        });
                    }
                    break;
                case R.id.tv_anchor_del_friend:
                    if(activity != null){
                        CommonUtils.showConfirmDialog(activity, "确定", "取消", "是否确认删除该好友?", 1, new CommonUtils.DialogCallback() {

                            @Override
                            public void confirm(String msg) {
                                deleteFriendLink(4);
                            }

                            @Override
                            public void cancle() {

                            }
                        });
                    }
                    break;
                // The anchor homepage button only acts on anchor cards opened from private chat or
                // chat-ban.
                case R.id.tv_homepage:
                    if (openFrom != MODE_PRIVATE_CHAT && openFrom != MODE_CHAT_BAN) {
                        break;
                    }
                    getReceiverManager();
                    if (roomInfo != null) {
                        Intent intent = new Intent(activity, TranslucentSubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("roomType", chatMode);
                        if (roomInfo.getRoomType() == ROOM_TYPE_VOICE_MIC) {
                            bundle.putString("uid", "" + roomInfo.getVoiceMicInfo().getMicUid());
                        } else {
                            bundle.putString("uid", "" + roomInfo.getArtistuid());
                        }
                        bundle.putBoolean("isSelf", true);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                    break;
                // Not logged in starts login with request code 20. A block by the viewer offers to
                // lift it, a block by the other side shows a toast. Otherwise a followed room gets
                // the unfollow dialog and an unfollowed one a follow through followManager.
                case R.id.tv_anchor_attention:
                	if(CommonUtils.isFastClick600())return;
                    if (ZalvoTiaApplication.currentUser == null) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivityForResult(intent, 20);
                    } else {
                        if (blackStatus == 1) {
                            CommonUtils.showConfirmDialog(activity, "确定", "取消",
                                    "对方已被您拉黑，是否将其从黑名单内移出？", 1,
                                    new CommonUtils.DialogCallback() {

                                        @Override
                                        public void confirm(String msg) {
                                            GiftEffectUtil.setBlacklist(0, roomInfo != null ? roomInfo.getArtistuid() : -1L, null);
                                        }

                                        @Override
                                        public void cancle() {

                                        }
                                    });
                        } else if (blackStatus == 2) {
                            ToastUtil.showToast(activity, "您已被对方拉黑");
                        } else {// 关注
                            if (roomInfo != null) {
                                if (roomInfo.isfollow()) {
                                    // The unfollow dialog gets 1 when the viewer has a love level
                                    // with the room and 0 otherwise. The target is the mic host in
                                    // voice-mic rooms and the artist otherwise.
                                    CommonUtils.showUnsubscribeDialog(activity, roomInfo.getLoveLevel() > 0 ? 1 : 0,
                                            (roomInfo.getRoomType() == ROOM_TYPE_VOICE_MIC ? roomInfo.getVoiceMicInfo().getMicUid() : roomInfo.getArtistuid()) + "", ZalvoTiaApplication.currentUser.getToken(), false,
                                            new CommonUtils.ResultCallback() {

                                                @Override
                                                public void onSuccess(BaseResultInfo result) {
                                                    if (result != null) {
                                                        if (result.getCode() == 200) {
                                                            // On success the button, follow flag and love level
                                                            // are reset, and fans are redrawn after
                                                            // REFRESH_DELAY.
                                                            attentionButton.setText("关注");
                                                            roomInfo.setIsfollow(false);
                                                            roomInfo.setLoveLevel(0);
                                                            handler.sendEmptyMessageDelayed(HANDLER_MSG_REFRESH_FANS, REFRESH_DELAY);
                                                            ToastUtil.showToast(activity, "已取消关注");
                                                        } else {
                                                            String error = result.getMessage();
                                                            if (TextUtils.isEmpty(error)) {
                                                                error = "操作失败！ 错误码 = " + result.getCode();
                                                            }
                                                            ToastUtil.showToast(activity, error);
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    followManager.toggleFollow(activity, (roomInfo.getRoomType() == ROOM_TYPE_VOICE_MIC ? roomInfo.getVoiceMicInfo().getMicUid() : roomInfo.getArtistuid()) + "", roomInfo.isfollow(), followListener);
                                }
                            } else {
                                ToastUtil.showToast(activity, "数据尚未获取完整，您暂时无法使用该功能");
                            }
                        }
                    }
                    break;
                // Opens the PK opponent's homepage and logs a statistics event. The card closes
                // first.
                case R.id.tv_pk_homepage:
                    getReceiverManager();
                    if (pkAnchorInfo != null) {
                        Intent intent = new Intent(activity, TranslucentSubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("roomType", pkAnchorInfo.getRoomtype());
                        bundle.putString("uid", "" + pkAnchorInfo.getUid());
                        bundle.putBoolean("isSelf", true);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        StatisticsUtil.onEventAndTrack("920005");
                    }
                    break;
                // Opens the opponent's room, finishes the current activity, and broadcasts a
                // destroy request to the play control.
                case R.id.tv_jump_room: {
                    if (pkAnchorInfo == null) {
                        return;
                    }

                    StatisticsUtil.onEventAndTrack("920003");
                    CommonUtils.openAnchorRoom(activity, pkAnchorInfo.getRoomtype(),
                            pkAnchorInfo.getRid() + "", 1, pkAnchorInfo.getNickname());
                    activity.finish();

                    Bundle bundle = new Bundle();
                    bundle.putInt("act", 123323);
                    bundle.putBoolean("destroy", true);
                    MessageBus.getInstance().post("act_mb_play_control", bundle);
                    break;
                }
            }

        }
    }

    /**
     * Shows the current level and the next one. Example: level 12 shows icons for 12 and 13.
     * Nothing changes unless both icons are bound, which happens only on the anchor layer.
     */
    public void updateLevelIcons(int level) {
        if (anchorLevelIcon != null && anchorNextLevelIcon != null) {
            CommonUtils.setAnchorLevelIcon("" + level, anchorLevelIcon);
            CommonUtils.setAnchorLevelIcon("" + (level + 1), anchorNextLevelIcon);
            if (levelAnchorIcon != null) {
                CommonUtils.setAnchorLevelIcon("" + level, levelAnchorIcon);
            }
        }
    }

    /**
     * The bar is current credit as a percentage of current plus needed. Example: 300 earned and
     * 700 still needed gives 300*100/1000 = 30. The tips text shows the 700.
     */
    public void updateLevelProgress(String credit) {
        long needCredit = CommonUtils.getCreditToNextLevel(credit);
        long currentCredit = CommonUtils.getCreditInCurrentLevel(credit);
        if (progressTipsView != null) {
            String tips = "还需<font color=\"#ff638a\">" + needCredit
                    + "</font>九币达到下一级";
            progressTipsView.setText(Html.fromHtml(tips));
        }
        if (levelProgressBar != null) {
            long total = needCredit + currentCredit;
            if (total > 0L) {
                levelProgressBar.setProgress(0);
                levelProgressBar.setProgress((int) (currentCredit * 100L / total));
                return;
            }
        }
        // When both amounts are 0 the bar is shown full.
        if (levelProgressBar != null && needCredit + currentCredit == 0L) {
            levelProgressBar.setProgress(0);
            levelProgressBar.setProgress(100);
        }
    }

    /**
     * Public entry that passes the stored guard list to the live room again.
     */
    public void refreshGuardList() {
        pushGuardList(guardList);
    }

    /**
     * what codes for handler messages. REFRESH_DELAY is in milliseconds.
     */
    private static final int HANDLER_MSG_REFRESH_FANS = 11;
    private static final int HANDLER_MSG_ANCHOR_INFO = 2;
    private static final int HANDLER_MSG_PK_ANCHOR_INFO = 14;
    private static final int HANDLER_MSG_USER_INFO = 0;
    private static final int HANDLER_MSG_USER_INFO_FAILED = 3;
    private static final int HANDLER_MSG_SET_MANAGER_ED = 7;
    private static final int HANDLER_MSG_CANCEL_MANAGER_ED = 8;
    private static final int HANDLER_MSG_BAN_TO_POST = 4;
    private static final int HANDLER_MSG_BAN_TO_POST_REVERT = 5;
    private static final int HANDLER_MSG_BAN_KICK = 6;
    private static final int REFRESH_DELAY = 300;

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * this object. Request callbacks post here, and views are touched only from these messages.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_REFRESH_FANS:
                    DebugLog.errorWithTag("sch", "刷新关注人数");
                    // Needs roomInfo. Fan counts are drawn from the values already stored in it.
                    if (!TextUtils.isEmpty(roomInfo.getFans_count() + "")) {
                        fansNumText.setText(roomInfo.getFans_count() + "");
                    }
                    break;
                case HANDLER_MSG_ANCHOR_INFO:
                    // roomInfo was already updated by applyAnchorInfo before this message was
                    // sent.
                    if (chatController != null) {
                        fillRoomInfo(activity, SECOND_PANEL_MODE);
                    }
                    break;
                // fillPkAnchorInfo still checks that the detail uid matches the current PK anchor.
                case HANDLER_MSG_PK_ANCHOR_INFO:
                    if (pkAnchorDetail != null && pkAnchorInfo != null) {
                        fillPkAnchorInfo(activity, pkAnchorInfo);
                    }
                    break;
                case HANDLER_MSG_USER_INFO:
                    if (chatController != null) {
                        fillUserInfo(activity, userBase, MODE_USER_CARD, SECOND_PANEL_MODE);
                    }

                    break;
                // The null user makes refresh mode do nothing, so the placeholder card stays.
                case HANDLER_MSG_USER_INFO_FAILED:
                    if (chatController != null) {
                        fillUserInfo(activity, null, MODE_USER_CARD, SECOND_PANEL_MODE);
                    }
                    break;
                case HANDLER_MSG_BAN_TO_POST:
                    banSpeakButton.setText("恢复发言");
                    break;
                case HANDLER_MSG_BAN_TO_POST_REVERT:
                    banSpeakButton.setText("禁言");
                    break;
                // A successful kick closes the card.
                case HANDLER_MSG_BAN_KICK:
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                    break;
                case HANDLER_MSG_SET_MANAGER_ED:
                    setManagerButton.setText("取消管理");
                    break;
                case HANDLER_MSG_CANCEL_MANAGER_ED:
                    setManagerButton.setText("设为管理");
                    break;
            }
            super.handleMessage(msg);


        }

    };

    /**
     * On follow, sets the button to 已关注 and broadcasts success. Room types 8 and 10 also broadcast
     * a refresh. The follow flag is stored and fans are redrawn after 300 ms. On unfollow, only
     * the button and flag are reset.
     */
    private FollowHelper.FollowCallback followListener = new FollowHelper.FollowCallback() {

        @Override
        public void onFollowStateChanged(boolean isFollow) {
            if (attentionButton != null) {
                if (isFollow) {
                    attentionButton.setText("已关注");
                    MessageBus.getInstance().post("action_attention_success",
                            Broadcaster.DEFAULT_TYPE, null);
                    if (roomInfo != null) {
                        if (roomInfo.getRoomType() == ROOM_TYPE_VOICE_MIC
                                || roomInfo.getRoomType() == 10) {
                            MessageBus.getInstance().post("action_refersh",
                                    Broadcaster.DEFAULT_TYPE, null);
                        }
                    }
                    roomInfo.setIsfollow(true);
                    handler.sendEmptyMessageDelayed(HANDLER_MSG_REFRESH_FANS, 300);
                } else {
                    attentionButton.setText("关注");
                    roomInfo.setIsfollow(false);
                }
            }

        }

    };
    private Dialog luckyDialog;

    /**
     * Returning true keeps this object registered for bus events until onEvent unregisters it.
     */
    @Override
    public boolean isRegisterBusEvent() {
        return true;
    }

    /**
     * Opens the gift panel 200 ms after the card was dismissed. chatController must be non-null,
     * which both callers check.
     */
    private void refreshChatAfterDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatController.showGiftPanel();
            }
        }, 200);
    }

    /**
     * LinkMovementMethod is needed for the ClickableSpan to receive taps. The span covers
     * characters 10 to 14 of the mystery_notice string, so changing that string means moving these
     * offsets.
     */
    private void setMysteryNotice(){
        mysteryNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
        mysteryNoticeText.setTextColor(activity.getResources().getColor(R.color.umeng_fb_color_btn_normal));
        SpannableStringBuilder ssb = new SpannableStringBuilder(activity.getResources().getString(R.string.mystery_notice));
        ssb.setSpan(new MysteryNoticeSpan(), 10, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mysteryNoticeText.setText(ssb);
    }
    /**
     * Badge image URLs are prefix + badge id + suffix. Example: badge id 42 ends in "42_B.png".
     */
    private String badgeUrlPrefix = "http://img.liveshow.example/public/img/badge/";
    private String badgeUrlSuffix  = "_B.png";


    /**
     * Closing the live room drops all pending handler work and unregisters at once. Closing a
     * fragment does the same 500 ms later, but only when setCloseOnFragmentClose(true) was called.
     */
    @Override
    public void onReceive(String action, int from, Bundle param) {
        super.onReceive(action, from, param);
        if ("action_closeing_liveroom".equals(action)) {
            handler.removeCallbacksAndMessages(null);
            onEvent();
        }
        if (closeOnFragmentClose) {
            if ("action_closeing_fragment".equals(action)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacksAndMessages(null);
                        onEvent();
                    }
                }, 500);
            }
        }
    }

    /**
     * Adds both close actions so onReceive gets them.
     */
    @Override
    public void initFilter(IntentFilter filter) {
        super.initFilter(filter);
        filter.addAction("action_closeing_liveroom");
        filter.addAction("action_closeing_fragment");
    }

    /**
     * Opt-in switch for the fragment-close handling in onReceive.
     */
    public void setCloseOnFragmentClose(boolean closeOnFragmentClose) {
        this.closeOnFragmentClose = closeOnFragmentClose;
    }

    /**
     * Unregisters the inherited receiver from the message bus when bus events are enabled.
     */
    @Override
    public void onEvent() {
        if (isRegisterBusEvent()) {
            MessageBus.getInstance().getBus().unregister(receiver);
        }

    }

    /**
     * Only live-room and play-live fragments can show the guard list. Any other controller, or
     * none, ignores the call.
     */
    private void pushGuardList(ArrayList<GuardEntity> guardList) {
        if (chatController == null) {
            return;
        }

        if (chatController instanceof LiveRoomFragment) {
            ((LiveRoomFragment) chatController).showGuardList(guardList);
        } else if (chatController instanceof PlayLiveFragment) {
            ((PlayLiveFragment) chatController).showGuardList(guardList);
        }
    }

    /**
     * Lists of fewer than four are returned as they are. Longer lists give a new list of the first
     * three. Example: five guards give guards 0 to 2, three guards give the same list.
     */
    private List<GuardEntity> trimGuardList(List<GuardEntity> guardList) {
        if (guardList.size() < 4) {
            return guardList;
        } else {
            List<GuardEntity> list = new ArrayList<GuardEntity>();
            for (int i = 0; i < 3; i++) {
                list.add(guardList.get(i));
            }
            return list;
        }
    }

    /**
     * Rebuilds badgeUrls from the current userBase, which must be non-null: regular badges first
     * as prefix, id and suffix, then task badge URLs with a fixed query suffix. Example: two
     * badges and one task badge give three URLs and true.
     */
    private boolean loadBadgeUrls(){
        badgeUrls.clear();
        List<Badge> badge = userBase.getBadge();
        if(badge != null && badge.size() > 0){
            for (int i = 0; i < badge.size(); i++){
                badgeUrls.add(badgeUrlPrefix
                        + badge.get(i).getId() + badgeUrlSuffix);
            }
        }
        List<TaskBadge> taskBadge = userBase.getTaskBadge();
        if(taskBadge != null && taskBadge.size() > 0){
            for (int i = 0; i < taskBadge.size(); i++){
                badgeUrls.add(taskBadge.get(i).getUrl()+"?9696");
            }
        }
        return (badgeUrls.size() > 0);
    }

    /**
     * Opens the shop on page 3. The mystery notice link is the caller.
     */
    private void openSubPage(){
        Intent intent = new Intent(activity, SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", ShopFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("toPage", 3);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Must be set after each show, since the dismiss listener clears it.
     */
    public void setAudienceViewListener(AudienceViewListener listener) {
        this.audienceViewListener = listener;

    }

    private AudienceViewListener audienceViewListener;

    public interface AudienceViewListener {
        void onHide();
    }

    /**
     * Broadcasts the hide request on the bus and also tells the listener, if one is set.
     */
    private void hideAudienceView() {
        MessageBus.getInstance().post("action_hide_audience_view", Broadcaster.DEFAULT_TYPE, null);
        if (audienceViewListener != null) {
            audienceViewListener.onHide();
        }
    }

    /**
     * Type 5 removes the user card's uid and type 4 the anchor's artist uid. On code 200 the
     * matching add button comes back and delete hides. The server message is shown in both
     * outcomes, and network failures are silent.
     */
    private void deleteFriendLink(final int type){
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        if(type == 5){
            params.put("dstuid", userBase.getUid());
        }else if(type == 4){
            params.put("dstuid", roomInfo.getArtistuid());
        }
        client.postRequest("https://api.liveshow.example/im/delfriendlink",params,new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {}

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if(response!=null){
                    if(response.getCode()==200){
                        if(type == 5){
                            addFriendsButton.setVisibility(View.VISIBLE);
                            delFriendsButton.setVisibility(View.GONE);
                        }else if(type == 4){
                            anchorAddFriendButton.setVisibility(View.VISIBLE);
                            anchorDelFriendButton.setVisibility(View.GONE);
                        }
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
                    }else {
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
                    }
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo resultInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    resultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    // Parse errors show a toast and return null, which onSuccess skips.
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "数据解析异常!");
                    e.printStackTrace();
                    resultInfo = null;
                }
                return resultInfo;
            }
        });
    }

    /**
     * Sends a friend request with fixed text. Code 408 opens RegisterActivity with type 3. Every
     * parsed reply shows the server message, and the friend buttons are not changed here.
     */
    private void sendFriendRequest(int type){
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        if(type == 5){
            params.put("dstuid", userBase.getUid());
        }else if(type == 4){
            params.put("dstuid", roomInfo.getArtistuid());
        }
        params.put("content", "请求加为好友");
        client.postRequest("https://api.liveshow.example/im/sendfriendrequest", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接失败,请重试!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if(response!=null){
                    if(response.getCode()==200){
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
                    }else if(response.getCode()==408){
                        Intent intent = new Intent(activity, RegisterActivity.class);
                        intent.putExtra("type", 3);
                        activity.startActivity(intent);
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
                    }else {
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
                    }
                }
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo resultInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    resultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "数据解析异常!");
                    e.printStackTrace();
                    resultInfo = null;
                }
                return resultInfo;
            }
        });
    }

    /**
     * Link inside the mystery notice. It opens the shop and closes the card, and is drawn in the
     * selection colour without an underline.
     */
    class MysteryNoticeSpan extends ClickableSpan {
        public MysteryNoticeSpan(){}
        @Override
        public void onClick(View widget) {
            openSubPage();
            dialog.dismiss();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(activity.getResources().getColor(R.color.public_selece_textcolor));
            ds.setUnderlineText(false);
        }
    }
    /**
     * After a blacklist, an anchor panel clears the follow flag, marks the room blacklisted and
     * notifies actionCallback. A user card only marks the user as blacklisted.
     */
    private GiftEffectUtil.BlacklistCallback blacklistListener = new GiftEffectUtil.BlacklistCallback() {
        @Override
        public void onResult(boolean result) {
            if (isAnchorPanel && roomInfo != null) {
                roomInfo.setIsfollow(false);
                roomInfo.setIsBlack(1);
                if (actionCallback != null) {
                    actionCallback.onUserChanged();
                }
            } else if (!isAnchorPanel && userBase != null) {
                userBase.setIs_black(1);
            }
        }
    };

}
