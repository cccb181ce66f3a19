/*
 * Feeds a live-room chat list. It keeps the shown messages and picks one of three row layouts for
 * each one. In getView it turns each message into a SpannableStringBuilder, covering placeholder
 * tags and fixed character offsets with badge images, colors and clickable spans. Badge images are
 * decoded once and reused from small LRU caches keyed by drawable id, gift id or car id, and a
 * missing gift or car file triggers a download-service reload. New messages enter through
 * addMessage, or queue through addPendingMessage until flushPendingMessages; both paths trim the
 * list past 180 entries and keep only the newest low-wealth entry notice. Tapping a row that has a
 * sender opens a report popup or an operation panel.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.AnchorUserCardDialog;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.ViewUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.emotion.SylarioHelper;
import com.ixvavel.sixninexiu.emotion.callback.EmotionStoreCallback;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.ixvavel.sixninexiu.view.BadgeSpan;
import com.ixvavel.sixninexiu.view.NSGifView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All rows share the caches and listeners declared below, so one BadgeSpan instance can sit in
 * many builders at once. Every row is rebuilt from its ChatMessage on each bind, and nothing from
 * a previous row survives a recycle except view tags and the holder's listener object.
 */
public class ChatMessageAdapter extends BaseAdapter {

    /**
     * Holder for both TYPE_SYLARIO and TYPE_CAITIAO rows. The caitiao layout binds no collect
     * button, so collectButton stays null there, and only the sylario branch of getView touches
     * it.
     */
    public class SylarioViewHolder {
        public TextView contentView;
        public NSGifView sylarioFace;
        public ImageView collectButton;
        /**
         * Created once per holder and retargeted with setTarget on every bind, so a recycled row
         * never keeps a listener that points at the message it showed before.
         */
        public UserClickListener clickListener = new UserClickListener();
    }

    /**
     * Link span for system messages that carry a game id. A tap looks the id up in the room's game
     * version list and hands each match to GameCenterHelper, together with the roomInfo set
     * through setRoomInfo.
     */
    class GameLinkSpan extends ClickableSpan {

        private String gameId;

        public GameLinkSpan(String id) {
            this.gameId = id;
        }

        @Override
        public void onClick(View widget) {
            // Returns early when CommonUtils reports a recent click, so a quick double tap does
            // not open the game twice.
            if (CommonUtils.isRecentClick800()) {
                return;
            }
            // The loop scans the whole list and does not stop at the first hit, so a game id
            // listed twice is opened once per entry, and an id with no match does nothing.
            for (Version info : GameCenterHelper.getRoomVersionListData()) {
                if (TextUtils.equals(info.getGameId(), gameId)) {
                    GameCenterHelper.onClick(activity, info, roomInfo);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super applies the default link style first. This line then replaces the color with
            // the system-message color and forces an underline, so the link stands out from the
            // rest of the line.
            ds.setColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Link span for system messages that carry an activity url. A tap opens AdvertiseActivity and
     * passes the url under the "url" extra.
     */
    class AdvertiseLinkSpan extends ClickableSpan {
        private String url;

        public AdvertiseLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(activity, AdvertiseActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Link span that jumps to another room. It covers the whole line of system and red-packet
     * notices whose rid is set.
     */
    class RoomLinkSpan extends ClickableSpan {

        private String rid;

        private String isPlay;
        private int roomType;

        public RoomLinkSpan(String rid, String isPlay, int roomType) {
            this.rid = rid;
            this.isPlay = isPlay;
            this.roomType = roomType;
        }

        @Override
        public void onClick(View widget) {
            // The current room is stopped before the new one opens. When no room context was
            // given, the jump happens without a stop.
            if (roomContext != null) {
                roomContext.stop();
            }

            // A rid of "99001" replaces the room type from the message with 2 before opening,
            // whatever type the server sent.
            if ("99001".equals(rid + "")) {
                roomType = 2;
            }
            CommonUtils.openAnchorRoom(activity, roomType, rid + "", 1, "");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Span for the fixed words in guest prompts. Action 0 opens registration and 1 opens login.
     * Action 2 opens the payment page for a logged-in user, or login for a guest.
     */
    class LoginLinkSpan extends ClickableSpan {

        private int action;

        public LoginLinkSpan(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View widget) {
            // Guards against a second tap in quick succession, which would otherwise start the
            // target activity twice.
            if (CommonUtils.isFastClick600()) {
                return;
            }
            switch (action) {
                case 0: {// 注册
                    Intent intent = new Intent(activity, RegisterActivity.class);
                    intent.putExtra("isfromliveroom", true);
                    // Started through the room's own activity with request code 0, so that
                    // activity receives the result. The login actions below use code 1.
                    roomContext.getActivity2().startActivityForResult(intent, 0);
                }
                break;
                case 1: {// 登录
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("isfromliveroom", true);
                    roomContext.getActivity2().startActivityForResult(intent, 1);
                }
                break;
                case 2: {
                    // A guest who taps the pay word is sent to login first, with the same request
                    // code 1 as the plain login action.
                    if (ZalvoTiaApplication.currentUser == null) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("isfromliveroom", true);
                        roomContext.getActivity2().startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(activity, ZhifuActivity.class);
                        // The room id string is parsed to an int for the "rid" extra. A
                        // non-numeric id makes Integer.parseInt throw NumberFormatException here.
                        intent.putExtra("rid", Integer.parseInt(roomContext.getRoomId()));
                        roomContext.getActivity2().startActivity(intent);
                    }
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(activity.getResources().getColor(R.color.public_selece_textcolor));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Holder for TYPE_TEXT rows, which carry every non-sylario message, system notices included.
     */
    public class TextViewHolder {
        public TextView contentView;
        public UserClickListener clickListener = new UserClickListener();
    }


    /**
     * Row click handler. It opens user actions for the message's sender, or a two-choice popup
     * when the message also names a target user.
     */
    public class UserClickListener implements View.OnClickListener {
        private String nickname;
        private ChatMessage message;

        /**
         * Called on every bind with the formatted nickname, which getView leaves empty for notice
         * rows.
         */
        public void setTarget(String nickname, ChatMessage message) {
            this.nickname = nickname;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            String nickname = this.nickname;
            // Guests only see a login dialog. This also keeps the currentUser reads below from
            // running when nobody is logged in.
            if (ZalvoTiaApplication.currentUser == null) {
                String login = ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_audience);
                CommonUtils.showLoginDialog(activity, login);
                return;
            }
            // Notice rows pass an empty nickname from getView, so tapping them does nothing past
            // the login check.
            if (TextUtils.isEmpty(nickname)) {
                return;
            }
            if (CommonUtils.isFastClick600()) {
                return;
            }
            // A dstuid of 0 means the message has no target, and it falls through to the
            // single-user path at the end.
            String dstuid = message.getDstuid() + "";
            if (!TextUtils.isEmpty(dstuid) && !"0".equals(dstuid)) {
                UserBase leftBase;
                UserBase rightBase;
                // When the current user wrote the message, the other party goes on the left and
                // the current user on the right; otherwise the sender is left and the target is
                // right. Example: user 7 writes to user 9, so left is 9 and right is 7, which the
                // popup labels "我".
                if (message.getUid() == ZalvoTiaApplication.currentUser.getUid()) {
                    leftBase = new UserBase(message.getDstuid(), message.getDstusername());
                    rightBase = new UserBase(message.getUid(), message.getNickname());
                } else {
                    leftBase = new UserBase(message.getUid(), message.getNickname());
                    rightBase = new UserBase(message.getDstuid(), message.getDstusername());
                }
                // The popup is shown over the room's root view, and the method returns here so
                // reportUser is not also called.
                showReportPopup(roomContext.getRootView(), activity, leftBase, rightBase);
                return;
            }
            // Only the sender's uid is passed here. The nickname kept by setTarget is the
            // formatted one, which can differ from message.getNickname().
            String username = String.valueOf(message.getUid());
            reportUser(username, nickname);

        }

    }

    /**
     * Static, so every adapter instance shares it. Once any face tap or collect tap clears it, it
     * stays false for the life of the process.
     */
    private static boolean autoCollectEnabled = true;

    /**
     * Row type values must run from 0 to getViewTypeCount() - 1, as ListView requires of
     * getItemViewType. A new type has to be added to viewTypes as well.
     */
    private static final int TYPE_CAITIAO = 2;

    private static final int TYPE_SYLARIO = 1;

    private static final int TYPE_TEXT = 0;

    /**
     * Only its size is read, as the view type count, so it must list each row type exactly once.
     */
    private static final List viewTypes;

    static {
        viewTypes = new ArrayList<>(Arrays.asList(new Integer[]{TYPE_TEXT, TYPE_SYLARIO, TYPE_CAITIAO}));
    }


    /**
     * Used to inflate rows, resolve colors and strings, decode drawables and start activities and
     * services.
     */
    private Activity activity;

    /**
     * Card dialog reused for every user-action panel. reportUser and the popup listeners recreate
     * it when it is null.
     */
    private AnchorUserCardDialog bottomPopup;

    /**
     * Placeholder tags that the chat templates carry. stripDisabledTags removes the ones a message
     * should not show, and setPrefixSpans covers the rest with badge images set over the tag
     * characters.
     */
    private String SYLARIO_TAG = "[sylario]";

    private EmojiHelper emojiHelper;

    private String FIRST_CHARGE_TAG = "[chage]";

    private String GUARD_TAG = "[guard]";

    private String LEVEL_TAG = "[level]";

    private String LOVE_TAG = "[love]";

    private String VIP_TAG = "[vip]";

    /**
     * Passed to the card dialog when a choice in the report popup opens it, so hiding the card
     * also closes the popup behind it.
     */
    private AnchorUserCardDialog.AudienceViewListener dismissListener = new AnchorUserCardDialog.AudienceViewListener() {

        @Override
        public void onHide() {
            if (reportPopup != null && reportPopup.isShowing()) {
                reportPopup.dismiss();
            }

        }
    };
    private String OPERATION_TAG = "[yunying]";

    private String RANK_TAG = "[rank]";

    /**
     * Shared by the level, rank, guard, vip and love badge helpers, all keyed by drawable resource
     * id. clearCaches empties it.
     */
    private LruCache<Integer, BadgeSpan> badgeCache;

    /**
     * Holds the love title last drawn onto the badge cached under the same id, so setBadgeSpan can
     * tell when a cached image shows a different title.
     */
    private LruCache<Integer, String> badgeKeyCache;

    private String SIGN_TAG = "[sgn]";

    /**
     * Car badge spans keyed by car id, built from the car files in the zip directory.
     */
    private LruCache<Integer, BadgeSpan> carBadgeCache;

    /**
     * Rows the list shows, in arrival order. appendMessage, flushPendingMessages and trimMessages
     * are the only places that change it after construction.
     */
    private List<ChatMessage> messages;

    /**
     * Created on the first addPendingMessage call. flushPendingMessages empties it after moving
     * its contents into messages.
     */
    private List<ChatMessage> pendingMessages;

    // 当前显示收藏按钮的斗图消息
    private ChatMessage lastCollectMessage = null;


    /**
     * Built on the first showReportPopup call and reused afterwards, together with its inflated
     * view and the text views cached below.
     */
    private PopupWindow reportPopup;


    private View reportPopupView;


    private RoomInfo roomInfo;

    private LiveRoomView roomContext;

    private TextView reportView, pushToBlacklistView, cancelView;

    private LinearLayout popupLayout;


    /**
     * operatorBadgeCache holds the operator, sign and first-charge icons, keyed by drawable id.
     * clearCaches leaves this cache and sylarioBadgeCache alone.
     */
    private LruCache<Integer, BadgeSpan> operatorBadgeCache, sylarioBadgeCache;

    /**
     * Scratch list reused by trimMessages to hold the kept tail while messages is cleared.
     */
    private List<ChatMessage> trimmedMessages;
    /**
     * Keyed by string. A key is either a gift id, for downloaded gift images, or a drawable id,
     * for the built-in heart, sofa and flower icons, so both kinds share one 10-entry cache.
     */
    private LruCache<String, BadgeSpan> giftBadgeCache;

    /**
     * roomContext must be non-null for most rows, since getView and the span helpers read its room
     * info and room id.
     */
    public ChatMessageAdapter(Activity activity, LiveRoomView roomContext) {
        this.activity = activity;
        this.messages = new ArrayList();
        this.trimmedMessages = new ArrayList();
        this.emojiHelper = EmojiHelper.getInstance();
        this.roomContext = roomContext;
        bottomPopup = new AnchorUserCardDialog();
        // No sizeOf is overridden, so each LruCache counts entries. Each one holds at most 10
        // spans before the least recently used span is dropped.
        giftBadgeCache = new LruCache(10);
        badgeCache = new LruCache(10);
        carBadgeCache = new LruCache(10);
        badgeKeyCache = new LruCache(10);
        sylarioBadgeCache = new LruCache(10);
        operatorBadgeCache = new LruCache(10);
    }

    /**
     * Only GameLinkSpan reads this field. Every other room lookup goes through
     * roomContext.getRoomInfo().
     */
    public void setRoomInfo(RoomInfo info) {
        roomInfo = info;
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the ChatMessage at that position.
        return i;
    }

    /**
     * Places badge spans over the bracketed tags at the start of content. Returns the index where
     * the nickname starts, which is the end of the last tag found plus one for the following
     * space. For example, "[level] Nick" returns 8. The result is 1 when no tag is present, and it
     * also returns 1 early when both srclevel and srcwealth are -1.
     */
    public int setPrefixSpans(final String content, final ChatMessage msg, SpannableStringBuilder builder) {

        // Tracks the end of the last tag handled. The return adds one for the space before the
        // nickname.
        int i = 0;

        boolean isSecUser = isSecretUser(msg);
        // A secret user gets one mystery icon over all the tags instead of one badge per tag, so
        // here only the tag lengths are summed. Example: "[level] [vip] Nick" gives 7 + 6 = 13,
        // the icon covers 0..13, and the result is 14.
        if (isSecUser) {//神秘人  添加 显示 神秘人图标
            if (content.contains(LEVEL_TAG)) {
                i += LEVEL_TAG.length();
            }

            if (content.contains(RANK_TAG)) {
                i += RANK_TAG.length() + 1;
            }

            if (content.contains(GUARD_TAG)) {
                i += GUARD_TAG.length() + 1;
            }

            if (content.contains(VIP_TAG)) {
                i += VIP_TAG.length() + 1;
            }

            if (content.contains(SYLARIO_TAG)) {
                i += SYLARIO_TAG.length() + 1;
            }

            if (content.contains(LOVE_TAG)) {
                i += LOVE_TAG.length() + 1;
            }

            if (content.contains(SIGN_TAG)) {
                i += SIGN_TAG.length() + 1;
            }
            if (content.contains(FIRST_CHARGE_TAG)) {
                i += FIRST_CHARGE_TAG.length() + 1;
            }

            // setLevelIconSpan picks the mystery icon from role -1 alone, so the level passed here
            // has no effect.
            setLevelIconSpan(builder, -1, msg.getSrclevel(), 0, i);

        } else {
            if (content.contains(LEVEL_TAG)) {
                // The level tag is taken to start at index 0 rather than searched for, so a
                // template with this tag must begin with it.
                int tagStartIndex = 0;
                int tagEndIndex = LEVEL_TAG.length();
                i = tagEndIndex;
                int role = 1;

                // Role 0 selects host icons when the sender is the room's artist. Role 1 selects
                // user icons for everyone else, and also when room info is missing.
                if (roomContext.getRoomInfo() != null && msg.getUid() == roomContext.getRoomInfo().getArtistuid()) {
                    role = 0;
                }

                // A srclevel of -1 means no level was sent. The level is then derived from
                // srcwealth with the host table or the user table and written back into the
                // message, so later binds of the same message skip this step.
                if (msg.getSrclevel() == -1) {
                    if (msg.getSrcwealth() == -1) {
                        return 1;
                    }
                    if (role == 0) {
                        msg.setSrclevel(CommonUtils.getHostLevel(msg.getSrcwealth() + ""));
                    } else {
                        msg.setSrclevel(CommonUtils.getLevelIndex(msg.getSrcwealth()));
                    }
                }

                setLevelIconSpan(builder, role, msg.getSrclevel(), tagStartIndex, tagEndIndex);
            }

            // Each later tag overwrites i with its own end, so the result is the end of the last
            // tag in check order, not of the rightmost tag. Templates must put their tags in this
            // order for the nickname offset to land right.
            if (content.contains(RANK_TAG)) {
                int tagStartIndex = content.indexOf(RANK_TAG);
                int tagEndIndex = tagStartIndex + RANK_TAG.length();
                i = tagEndIndex;
                // The rank badge comes from dan, grade and star. stripDisabledTags removes the tag
                // first when CommonUtils has no rank icon for them.
                setResourceSpan(builder, msg.getDan(), msg.getGrade(), msg.getStar(), tagStartIndex, tagEndIndex);
            }

            if (content.contains(GUARD_TAG)) {
                int tagStartIndex = content.indexOf(GUARD_TAG);
                int tagEndIndex = tagStartIndex + GUARD_TAG.length();
                i = tagEndIndex;
                // The guard badge comes from the guard id together with the guard level.
                setIdSpan(builder, msg.getGuardId(), msg.getGuardLevel(), tagStartIndex, tagEndIndex);
            }

            if (content.contains(VIP_TAG)) {
                int tagStartIndex = content.indexOf(VIP_TAG);
                int tagEndIndex = tagStartIndex + VIP_TAG.length();
                i = tagEndIndex;
                // setLevelSpan returns without adding a span when CommonUtils has no icon for the
                // vip id.
                setLevelSpan(builder, msg.getVipId(), tagStartIndex, tagEndIndex);
            }

            if (content.contains(SYLARIO_TAG)) {
                int tagStartIndex = content.indexOf(SYLARIO_TAG);
                int tagEndIndex = tagStartIndex + SYLARIO_TAG.length();

                i = tagEndIndex;

                // The sylario icon is the same drawable every time, so one decoded span is reused
                // through an LRU cache keyed by resource id.
                if (sylarioBadgeCache.get(R.drawable.mb_live_chat_sylario_icon) == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mb_live_chat_sylario_icon);
                    BadgeSpan badgeSpan = new BadgeSpan(activity, bitmap);
                    builder.setSpan(badgeSpan, tagStartIndex, tagEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    badgeCache.put(R.drawable.mb_live_chat_sylario_icon, badgeSpan);
                } else {
                    builder.setSpan(badgeCache.get(R.drawable.mb_live_chat_sylario_icon), tagStartIndex, tagEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            if (content.contains(LOVE_TAG)) {

                int tagStartIndex = content.indexOf(LOVE_TAG);
                int tagEndIndex = tagStartIndex + LOVE_TAG.length();
                i = tagEndIndex;
                // The love badge is a bitmap with the love title drawn on it. setBadgeSpan
                // rebuilds it when the title differs from the cached one.
                setBadgeSpan(builder, msg.getLoveLevel(), tagStartIndex, tagEndIndex, msg.getSrcLoveTitle(), msg.getSrcLoveBadge());
            }

            // The operation tag survives stripDisabledTags only for srcidentity "3" and a sender
            // who is not secret.
            if (content.contains(OPERATION_TAG)) {

                int tagStartIndex = content.indexOf(OPERATION_TAG);
                int tagEndIndex = tagStartIndex + OPERATION_TAG.length();
                i = tagEndIndex;
                if (operatorBadgeCache.get(R.drawable.chat_operator_icon) == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.chat_operator_icon);
                    BadgeSpan badgeSpan = new BadgeSpan(activity, bitmap);
                    builder.setSpan(badgeSpan, tagStartIndex, tagEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    operatorBadgeCache.put(R.drawable.chat_operator_icon, badgeSpan);
                } else {
                    builder.setSpan(operatorBadgeCache.get(R.drawable.chat_operator_icon), tagStartIndex, tagEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }

            if (content.contains(SIGN_TAG)) {

                int tagStartIndex = content.indexOf(SIGN_TAG);
                int tagEndIndex = tagStartIndex + SIGN_TAG.length();
                i = tagEndIndex;

                // The icon is chosen from signBadgeId. It shares operatorBadgeCache with the
                // operator icon, and each entry stays separate because it is keyed by its own
                // drawable id.
                int iconRes = CommonUtils.getChatSignIcon(msg.signBadgeId);

                if (operatorBadgeCache.get(iconRes) == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), iconRes);
                    BadgeSpan badgeSpan = new BadgeSpan(activity, bitmap);

                    builder.setSpan(badgeSpan, tagStartIndex, tagEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    operatorBadgeCache.put(iconRes, badgeSpan);
                } else {
                    builder.setSpan(operatorBadgeCache.get(iconRes), tagStartIndex, tagEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }
            if (content.contains(FIRST_CHARGE_TAG)) {

                int tagStartIndex = content.indexOf(FIRST_CHARGE_TAG);
                int tagEndIndex = tagStartIndex + FIRST_CHARGE_TAG.length();
                i = tagEndIndex;

                // Same pattern as the sign badge, with the icon chosen from firstChargeBadgeId.
                int iconRes = CommonUtils.getFirstChargeBadgeIcon(msg.firstChargeBadgeId);

                if (operatorBadgeCache.get(iconRes) == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), iconRes);
                    BadgeSpan badgeSpan = new BadgeSpan(activity, bitmap);

                    builder.setSpan(badgeSpan, tagStartIndex, tagEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    operatorBadgeCache.put(iconRes, badgeSpan);
                } else {
                    builder.setSpan(operatorBadgeCache.get(iconRes), tagStartIndex, tagEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }

        }

        // Adding one skips the space between the last badge and the nickname.
        return i + 1;
    }

    /**
     * Builds an inline expression token from the file name between the last "_" before ".gif" and
     * ".gif". For example, "x_12.gif" gives " [#colorbar12#] ". If ".gif" is missing, substring
     * throws.
     */
    public SpannableStringBuilder createColorBarSpan(ChatMessage message) {
        int startIndex = message.getContent().lastIndexOf("_", message.getContent().indexOf(".gif"));
        int endIndex = message.getContent().indexOf(".gif");
        String resContent = " [#colorbar" + message.getContent().substring(startIndex + 1, endIndex) + "#] ";

        // The token is handed to CommonUtils.parseExpressions with a pattern that matches [#word#]
        // tokens.
        return CommonUtils.parseExpressions(activity, resContent, "\\[#\\w+#\\]");


    }

    /**
     * Logged-in viewers get the name passed through CommonUtils.displayNameOrMe with their own
     * nickname, and guests get the raw nickname. The name spans measure this same result, so text
     * and offsets stay in step.
     */
    private String formatNickname(String nickname) {
        if (ZalvoTiaApplication.currentUser != null) {
            return CommonUtils.displayNameOrMe(nickname, ZalvoTiaApplication.currentUser.getNickname());
        }
        return nickname;
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself, so ids shift whenever trimMessages drops old rows.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Three row types, the size of viewTypes.
        return viewTypes.size();
    }

    /**
     * Only chat messages (ids 3 and -33) use the special layouts. An img-style color bar gets its
     * own row type only in room type 8. In other rooms the color bar is inlined into a text row. A
     * message with emojiId -1 is plain text, and any other value is a sylario row.
     */
    @Override
    public int getItemViewType(int position) {
        // A position past the end reports TYPE_TEXT. getView matches this by hiding the text of
        // such a row.
        if (position >= this.messages.size()) {
            return TYPE_TEXT;
        } else {
            ChatMessage msg = this.messages.get(position);

            if (msg.getMsgId() == 3 || msg.getMsgId() == -33) {
                // roomContext.getRoomInfo() must be set here. The room type is read only for chat
                // messages whose content contains "<img style=".
                if (msg.getContent().indexOf("<img style=") != -1 && roomContext.getRoomInfo().getRoomType() == 8) {
                    return TYPE_CAITIAO;
                } else {
                    if (msg.getEmojiId() == -1) {
                        return TYPE_TEXT;
                    } else {
                        return TYPE_SYLARIO;
                    }
                }

            }
            return TYPE_TEXT;
        }
    }

    /**
     * Reuses the recycled row's holder, then builds the row in one of three branches. Sylario rows
     * show the sender line and a loaded face image. Caitiao rows show the sender line and a
     * bundled color-bar image. Text rows switch on msgId and build each notice with spans at
     * computed offsets.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only the holder that matches the row type gets set. The other stays null and is not used
        // in this call.
        TextViewHolder textViewHolder = null;

        SylarioViewHolder sylarioViewHolder = null;
        // convertView is null for a fresh row. Otherwise it is a recycled row that ListView has
        // already matched to this row type.
        View view = convertView;
        int type = getItemViewType(position);

        // A new row inflates the layout for its type and stores the holder as the view tag.
        // ListView passes back only views of the same type, so the casts on the recycled path
        // match.
        if (view == null) {
            switch (type) {
                case TYPE_TEXT: {
                    textViewHolder = new TextViewHolder();
                    view = View.inflate(activity, R.layout.mb_item_liveroom_chat, null);
                    textViewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
                    view.setTag(textViewHolder);
                }
                break;
                case TYPE_SYLARIO: {
                    sylarioViewHolder = new SylarioViewHolder();
                    view = View.inflate(activity, R.layout.mb_item_liveroom_chat_sylario, null);
                    sylarioViewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
                    sylarioViewHolder.sylarioFace = (NSGifView) view.findViewById(R.id.iv_liveroom_sylario_face);
                    sylarioViewHolder.collectButton = (ImageView) view.findViewById(R.id.iv_sylario_collect);
                    view.setTag(sylarioViewHolder);
                }
                break;
                case TYPE_CAITIAO: {//彩条设置
                    sylarioViewHolder = new SylarioViewHolder();
                    view = View.inflate(activity, R.layout.mb_item_liveroom_chat_caitiao, null);
                    sylarioViewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
                    sylarioViewHolder.sylarioFace = (NSGifView) view.findViewById(R.id.iv_liveroom_sylario_face);
                    view.setTag(sylarioViewHolder);
                }
                break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TEXT:
                    textViewHolder = (TextViewHolder) view.getTag();
                    break;
                case TYPE_SYLARIO:
                    sylarioViewHolder = (SylarioViewHolder) view.getTag();
                    break;
                case TYPE_CAITIAO:
                    sylarioViewHolder = (SylarioViewHolder) view.getTag();
                    break;
                default:
                    break;
            }
        }

        // Rows past the end are returned empty with the text hidden. The text branch below makes
        // the text visible again when the row is reused.
        if (messages != null && messages.size() <= position) {
            if (type == TYPE_TEXT && textViewHolder != null && textViewHolder.contentView != null) {
                textViewHolder.contentView.setVisibility(View.GONE);
            }
            return view;
        }

        final ChatMessage message = messages.get(position);

        String nickname = null;
        SpannableStringBuilder builder = null;

        if (type == TYPE_SYLARIO) {
            // A sylario row carries only the sender line. The message content is the image address
            // loaded into sylarioFace below, so an empty string fills the content slot of the
            // template.
            sylarioViewHolder.contentView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_msg));
            boolean hasToUser = false;
            String rawText;
            // A positive dstuid selects the say2b template, which also names the target. hasToUser
            // then tells setNameSpans to color that second name.
            if (message.getDstuid() > 0) {
                hasToUser = true;
                rawText = activity.getString(R.string.mb_live_chat_user_say2b, formatNickname(message.getNickname()), message.getDstusername(), "");
            } else {
                rawText = activity.getString(R.string.mb_live_chat_user_say, formatNickname(message.getNickname()), "");
            }
            // Tags are stripped before the builder is made, so every offset that setPrefixSpans
            // and setNameSpans compute refers to this exact string.
            final String formattedStr = stripDisabledTags(rawText, message);

            // The builder's text equals formattedStr, so the string offsets computed below apply
            // to the builder.
            builder = new SpannableStringBuilder(formattedStr);
            setNameSpans(formattedStr, message, builder, hasToUser);

            // The builder goes through emojiHelper.replaceWithResourceFaces after the name spans
            // are set, and the result becomes the row text.
            sylarioViewHolder.contentView.setText(emojiHelper.replaceWithResourceFaces(builder));
            nickname = formatNickname(message.getNickname());
            // Clearing the movement method makes the TextView pass taps to the row click listener
            // instead of handling them as link taps.
            if (!TextUtils.isEmpty(nickname)) {
                sylarioViewHolder.contentView.setMovementMethod(null);
            }
            // The listener is retargeted before it is attached, so this row's tap opens actions
            // for this message.
            sylarioViewHolder.clickListener.setTarget(nickname, message);
            sylarioViewHolder.contentView.setOnClickListener(sylarioViewHolder.clickListener);
            Object tag = sylarioViewHolder.sylarioFace.getTag(R.id.tag_sylario_content);
            // The face view remembers the emoji id it last loaded, so a recycled row that shows
            // the same emoji does not load the image again.
            if (tag == null || !tag.equals(message.getEmojiId())) {
                ViewUtil.loadImageKeepRatio(sylarioViewHolder.sylarioFace, message.getContent());
                sylarioViewHolder.sylarioFace.setTag(R.id.tag_sylario_content, message.getEmojiId());
            }

            // Tapping a sylario face toggles its collect button. Any other message showing the
            // button is hidden first, so at most one button is open. This also turns off automatic
            // showing for every adapter instance, since the flag is static.
            sylarioViewHolder.sylarioFace.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (lastCollectMessage != null) {
                        // Tapping the face of the message that already shows its button only
                        // forgets it as the open one. The toggle below then closes that button.
                        if (lastCollectMessage.equals(message)) {//当前就是上一个收藏对象
                            lastCollectMessage = null;
                            DebugLog.error("eq  ===");
                        } else {
                            lastCollectMessage.isShowCollectBtn = false;
                            lastCollectMessage = null;
                            DebugLog.error("not eq  ===");
                        }
                    }
                    message.isShowCollectBtn = !message.isShowCollectBtn;
                    autoCollectEnabled = false;
                    // Redrawing every row makes the button of the previously open message
                    // disappear.
                    notifyDataSetChanged();
                }
            });

            // The button shows when the message already has it open. It also shows automatically
            // on positions 4, 24, 44 and so on, while auto mode is on and loadingStates has no
            // entry for the emoji. The automatic case marks the message, so later binds keep the
            // button.
            if (message.isShowCollectBtn || (position % 20 == 4 && autoCollectEnabled && ZalvoTiaApplication.loadingStates != null && ZalvoTiaApplication.loadingStates.get(message.getEmojiId()) == null)) {
                message.isShowCollectBtn = true;
                lastCollectMessage = message;
                sylarioViewHolder.collectButton.setVisibility(View.VISIBLE);
            } else {
                sylarioViewHolder.collectButton.setVisibility(View.GONE);
            }
            // The emoji id rides on the button's tag and is read back as the pid when the button
            // is tapped.
            sylarioViewHolder.collectButton.setTag(message.getEmojiId());
            final SylarioViewHolder finalSylarioViewHolder = sylarioViewHolder;
            finalSylarioViewHolder.collectButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // The tap is recorded through StatisticsUtil before any check, so taps by
                    // users who lack the feature are counted too.
                    StatisticsUtil.onEventAndTrack("90052");
                    // Only a logged-in user whose pictureState is 1 can store images. Everyone
                    // else gets the dialog that offers to open the feature.
                    if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getPictureState() == 1) {
                        // A collect tap by a user who has the feature turns automatic showing off
                        // for every row.
                        autoCollectEnabled = false;
                        // The tag was set to the Integer emoji id above, so this cast matches.
                        int pid = (Integer) v.getTag();

                        EmotionStoreCallback callback = new EmotionStoreCallback() {

                            @Override
                            public void onSuccess(int pid) {
                                // On success the button is hidden both in the message state and on
                                // the holder. recordPhoto then syncs the stored id to the server.
                                message.isShowCollectBtn = false;
                                finalSylarioViewHolder.collectButton.setVisibility(View.GONE);
                                ToastUtil.showToast(activity, "已收藏成功！");
                                recordPhoto(pid);
                            }

                            @Override
                            public void onError(Throwable arg0, int pid) {
                                ToastUtil.showToast(activity, "收藏失败！");
                            }
                        };
                        // Exceptions thrown while starting the store request are logged and
                        // swallowed. Failures reported later arrive through onError and show a
                        // toast.
                        try {
                            SylarioHelper.storeEmotion(pid, callback);
                        } catch (Exception e) {
                            DebugLog.error("parse INt  error ");
                        }

                    } else {
                        // Users without the feature are offered the shop page through
                        // showOpenSylarioDialog.
                        showOpenSylarioDialog();
                    }
                }
            });
        } else if (TYPE_CAITIAO == type) {
            // getItemViewType returns TYPE_CAITIAO only in room type 8, so this check repeats that
            // rule.
            if (roomContext.getRoomInfo().getRoomType() == 8) {//彩条设置

                boolean hasToUser = false;
                String rawText = null;
                if (message.getDstuid() > 0) {
                    hasToUser = true;
                    rawText = activity.getString(R.string.mb_live_chat_user_say2b, formatNickname(message.getNickname()), message.getDstusername(), "");

                } else {
                    rawText = activity.getString(R.string.mb_live_chat_user_say, formatNickname(message.getNickname()), "");
                }
                final String formattedStr = stripDisabledTags(rawText, message);


                builder = new SpannableStringBuilder(formattedStr);
                setNameSpans(formattedStr, message, builder, hasToUser);//设置用户名信息

                nickname = formatNickname(message.getNickname());
                sylarioViewHolder.contentView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_msg));
                // The sender line is set without the emoji pass that sylario and plain chat rows
                // use.
                sylarioViewHolder.contentView.setText(builder);

                Object tag = sylarioViewHolder.sylarioFace.getTag(R.id.tag_caitiao);

                // The color-bar name sits between the last "//color_bar/" and the last ".". For
                // example, "a//color_bar/blue.gif" gives "blue", which is looked up as the
                // drawable "live_blue".
                int length = "//color_bar/".length();
                //获得.属性 最后的位置
                int index = message.getContent().lastIndexOf(".");
                String name = message.getContent().substring(message.getContent().lastIndexOf("//color_bar/") + length, index);
                //根据名称得到 资源ID
                int resid = ViewUtil.getResourceIdByName("live_" + name);
                Uri uri = Uri.parse("res://com.ns.mmlive/" + resid);

                // The face view keeps the resource id in its tag, so a recycled row that already
                // shows this bar is not reloaded.
                if (tag == null || !tag.equals(resid)) {
                    ViewUtil.loadUriKeepRatio(sylarioViewHolder.sylarioFace, uri);
                    sylarioViewHolder.sylarioFace.setTag(R.id.tag_caitiao, resid);
                }
            }
        } else {
            // A reused text row may have been hidden by the out-of-range path or colored by a
            // previous message, so visibility, link handling and the base color are reset before
            // every bind.
            textViewHolder.contentView.setVisibility(View.VISIBLE);
            textViewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            textViewHolder.contentView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_msg));
            // Stays empty for every notice type except chat and gift rows, so only those rows open
            // user actions when tapped.
            nickname = "";
            switch (message.getMsgId()) {
                case -33:
                case 3: {//普通消息

                    boolean hasToUser = false;
                    // Guard ids 90001 and 90002 color the line with the normal guard color, and
                    // 90003 and 90004 with the higher one. Other positive ids keep the default
                    // color.
                    if (hasGuard(message)) {//聊天消息有开通守护,则显示  守护等级颜色
                        if (isGuardLevelOne(message.getGuardId())) {
                            textViewHolder.contentView.setTextColor(activity.getResources().getColor(R.color.mb_liveroom_chat_guard_normal));
                        } else if (isGuardLevelTwo(message.getGuardId())) {
                            textViewHolder.contentView.setTextColor(activity.getResources().getColor(R.color.mb_liveroom_chat_guard_higher));
                        }
                    }

                    String rawText;
                    //判断消息是否包含彩条
                    if (message.getContent().indexOf("<img style=") != -1 && message.getContent().indexOf(".gif") != -1 && roomContext.getRoomInfo().getRoomType() != 8) {

                        if (message.getDstuid() > 0) {
                            hasToUser = true;
                            rawText = activity.getString(R.string.mb_live_chat_user_say2b, formatNickname(message.getNickname()), message.getDstusername(), "");

                        } else {
                            rawText = activity.getString(R.string.mb_live_chat_user_say, formatNickname(message.getNickname()), "");
                        }
                        final String formattedStr = stripDisabledTags(rawText, message);


                        builder = new SpannableStringBuilder(formattedStr);
                        setNameSpans(formattedStr, message, builder, hasToUser);//设置用户名信息

                        SpannableStringBuilder spannableStringBuilder = createColorBarSpan(message);

                        // The bar is appended after the name spans are set, so their offsets are
                        // unaffected.
                        builder.append(spannableStringBuilder);
                        textViewHolder.contentView.setText(builder);
                    } else {

                        // Plain chat places the content into the template's content slot.
                        if (message.getDstuid() > 0) {
                            hasToUser = true;
                            rawText = activity.getString(R.string.mb_live_chat_user_say2b, formatNickname(message.getNickname()), message.getDstusername(), message.getContent());

                        } else {
                            rawText = activity.getString(R.string.mb_live_chat_user_say, formatNickname(message.getNickname()), message.getContent());
                        }
                        final String formattedStr = stripDisabledTags(rawText, message);


                        builder = new SpannableStringBuilder(formattedStr);
                        setNameSpans(formattedStr, message, builder, hasToUser);

                        // The emoji pass runs on the finished builder, after the name spans are
                        // set.
                        textViewHolder.contentView.setText(emojiHelper.replaceWithResourceFaces(builder));
                    }

                    nickname = formatNickname(message.getNickname());
                }
                break;

                case 1001:
                // Entry notices. Car ids below 2000000 use the no-car templates, and
                // CommonUtils.isAboveLevelThreshold on the wealth value picks the rich or the
                // normal wording. The name slot holds the entry identity followed by the nickname.
                case 1100: {// 进房消息
                    textViewHolder.contentView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_user_enter));
                    boolean hasCar = true;
                    String rawText;

                    if (message.getCarId() < 2000000) {
                        if (CommonUtils.isAboveLevelThreshold(message.getWealth())) {
                            // getAccountTag adds the bracketed account id, or an empty string, in
                            // the slot after the name.
                            rawText = this.activity.getString(R.string.mb_live_enter_room_rich, message.getIntoRoomIdentity() + message.getNickname(), getAccountTag(message));
                        } else {
                            rawText = this.activity.getString(R.string.mb_live_enter_room_nomal, message.getIntoRoomIdentity() + message.getNickname(), getAccountTag(message));
                        }
                        hasCar = false;
                    } else {
                        if (CommonUtils.isAboveLevelThreshold(message.getWealth())) {
                            rawText = this.activity
                                    .getString(R.string.mb_live_enter_room_rich_car, message.getIntoRoomIdentity() + message.getNickname(), getAccountTag(message), message.getCarName());
                        } else {
                            rawText = this.activity.getString(R.string.mb_live_enter_room_car, message.getIntoRoomIdentity() + message.getNickname(), getAccountTag(message), message.getCarName());
                        }
                    }


                    final String formattedStr = stripDisabledTags(rawText, message);
                    builder = new SpannableStringBuilder(formattedStr);
                    // hasCar fills the hasToUser parameter of setCarNameSpans, so only car
                    // templates get a span over the car name.
                    this.setCarNameSpans(formattedStr, message, builder, hasCar);
                    textViewHolder.contentView.setText(builder);
                }
                break;

                case -8: {
                    // The -8 notice uses the public template with the "系统消息：" prefix and the
                    // message content.
                    textViewHolder.contentView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
                    String formattedStr = activity.getString(R.string.mb_live_chat_item_text_public, "系统消息：", message.getContent());
                    builder = new SpannableStringBuilder(formattedStr);

                    // Type "248" puts a share icon on the single character at index 5. The prefix
                    // "系统消息：" passed into the template is five characters long.
                    if ("248".equals(message.getType())) {
                        BadgeSpan badgeSpan = new BadgeSpan(this.activity, R.drawable.mb_chat_share_caidan);
                        builder.setSpan(badgeSpan, 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    // A room link takes priority over an activity url. Either one covers the whole
                    // line, so a tap anywhere on it follows the link.
                    if (!TextUtils.isEmpty(message.getRid()) && !"0".equals(message.getRid())) {
                        builder.setSpan(new RoomLinkSpan(message.getRid(), message.getIsplay(), message.getRoomType()), 0, formattedStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (!TextUtils.isEmpty(message.getActivityUrl())) {
                        builder.setSpan(new AdvertiseLinkSpan(message.getActivityUrl()), 0, formattedStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    textViewHolder.contentView.setText(builder);
                }
                break;

                case 34: {// 系统消息
                    textViewHolder.contentView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
                    String formattedStr;
                    // A message with no type is a generic notice. The first getTime().length()
                    // characters get the description color, and a game id other than "0" adds a
                    // game link over the whole line on top of any room or advert link.
                    if (TextUtils.isEmpty(message.getType())) {
                        formattedStr = activity.getString(R.string.mb_live_chat_item_text_public, "系统消息：", message.getContent());
                        builder = new SpannableStringBuilder(formattedStr);
                        // The time is not passed to this template, so this color range is just the
                        // first getTime().length() characters of the built text.
                        int startIndex = message.getTime().length();
                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_description)), 0, startIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        if (!TextUtils.isEmpty(message.getRid()) && !"0".equals(message.getRid())) {
                            builder.setSpan(new RoomLinkSpan(message.getRid(), message.getIsplay(), message.getRoomType()), 0, formattedStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if (!TextUtils.isEmpty(message.getActivityUrl())) {
                            builder.setSpan(new AdvertiseLinkSpan(message.getActivityUrl()), 0, formattedStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        if (!TextUtils.isEmpty(message.getGame_id()) && !TextUtils.equals(message.getGame_id(), "0")) {
                            builder.setSpan(new GameLinkSpan(message.getGame_id()), 0, formattedStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        textViewHolder.contentView.setText(builder);
                    } else {
                        String msgType = message.getType();
                        // Type "1" is a small red packet. The offsets step through the text by
                        // adding the lengths of the literal pieces "在", "房间派发了", "个" and "小红包~！",
                        // so the template wording and this code must change together.
                        if ("1".equals(msgType)) {
                            formattedStr = activity.getString(R.string.mblive_chat_bonuses_text4,
                                    message.getNickname(), message.getDstusername(), message.getGiftCount() + "",
                                    message.getDstusername());
                            builder = new SpannableStringBuilder(formattedStr);
                            // Example: nickname "Ann", dstusername "Bob" and 10 packets put icons
                            // at 5, 10, 22 and 28. That comes from 6 + 3 + 1 = 10, then 11 + 3 + 5
                            // + 2 + 1 = 22, then 23 + 5 = 28.
                            int start = 0 + "系统消息：".length();

                            int endIndex_1 = start + 1;

                            // The first icon is the mystery icon for a secret sender, a host icon
                            // when the sender is the host (nickname equals dstusername), and a
                            // user icon by wealth level otherwise.
                            if (isSecretUser(message)) {
                                setLevelIconSpan(builder, -1, message.getWealthlevel(), start, endIndex_1);
                            } else if (message.getNickname().equals(message.getDstusername())) {
                                setLevelIconSpan(builder, 0, message.getDstlevel(), start, endIndex_1);
                            } else {
                                setLevelIconSpan(builder, 1, message.getWealthlevel(), start, endIndex_1);
                            }


                            start = endIndex_1 + message.getNickname().length() + "在".length();
                            endIndex_1 = start + 1;
                            // The second icon is the host's level icon, one character past the
                            // nickname and "在".
                            setLevelIconSpan(builder, 0, message.getDstlevel(), start, endIndex_1);


                            start = endIndex_1 + message.getDstusername().length() + "房间派发了".length() + (message.getGiftCount() + "").length() + "个".length();

                            endIndex_1 = start + 1;

                            builder.setSpan(new BadgeSpan(activity, R.drawable.ns_small_bonuses, 1),
                                    start, endIndex_1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            start = endIndex_1 + "小红包~！".length();
                            endIndex_1 = start + 1;

                            setLevelIconSpan(builder, 0, message.getDstlevel(), start, endIndex_1);

                            textViewHolder.contentView.setText(builder);

                        } else if ("2".equals(msgType)) {// 大红包

                            // Type "2" splits on seconds. Exactly 3 is the call that also links to
                            // the room, any other positive value is the advance notice, and zero
                            // or less is the handout itself.
                            if (message.getSeconds() == 3) {
                                formattedStr = activity.getString(R.string.mblive_chat_bonuses_text1,
                                        message.getNickname(), message.getDstusername(), message.getSeconds() + "",
                                        message.getGiftCount() + "", "大红包");

                                builder = new SpannableStringBuilder(formattedStr);
                                int startIndex_1 = 0 + "系统消息：".length();

                                int endIndex_1 = startIndex_1 + 1;

                                if (isSecretUser(message)) {
                                    setLevelIconSpan(builder, -1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                } else if (message.getNickname().equals(message.getDstusername())) {
                                    setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);
                                } else {
                                    setLevelIconSpan(builder, 1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                }

                                startIndex_1 = endIndex_1 + message.getNickname().length() + "在".length();
                                endIndex_1 = startIndex_1 + 1;
                                setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);


                                // The packet icon follows the host name, "直播间准备", the seconds
                                // digits, "分钟之后派发", the count digits and "个", each measured by its
                                // length.
                                startIndex_1 = endIndex_1 + message.getDstusername().length() + "直播间准备".length() + (message.getSeconds() + "").length() + "分钟之后派发".length() + (message.getGiftCount() + "").length() + "个".length();

                                endIndex_1 = startIndex_1 + 1;

                                builder.setSpan(new BadgeSpan(activity, R.drawable.ns_big_bonuses, 1),
                                        startIndex_1, endIndex_1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                                // The room link starts at getTime().length() and runs to the end
                                // of the 15-character closing phrase after the packet icon.
                                int startIndex_2 = message.getTime().length();
                                endIndex_1 = endIndex_1 + "大红包，见者有份，速来领红包！".length();

                                // The link uses the rid, play flag and room type from the message,
                                // so a tap leaves this room for that one.
                                builder.setSpan(new RoomLinkSpan(message.getRid(), message.getIsplay(), message.getRoomType()),
                                        startIndex_2, endIndex_1,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                                textViewHolder.contentView.setText(builder);

                            } else if (message.getSeconds() > 0L) {//大红包通知
                                formattedStr = activity.getString(R.string.mblive_chat_bonuses_text2,
                                        message.getNickname(), message.getSeconds() + "", message.getGiftCount() + "", "大红包");

                                builder = new SpannableStringBuilder(formattedStr);
                                int startIndex_1 = 0 + "系统消息：".length();

                                int endIndex_1 = startIndex_1 + 1;

                                if (isSecretUser(message)) {
                                    setLevelIconSpan(builder, -1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                } else if (message.getNickname().equals(message.getDstusername())) {
                                    setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);
                                } else {
                                    setLevelIconSpan(builder, 1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                }

                                // This offset adds the seconds length and the gift count length,
                                // in the order text2 inserts them.
                                startIndex_1 = endIndex_1 + message.getNickname().length() + "将在".length() + (message.getSeconds() + "").length() + "分钟之后派发".length() + (message.getGiftCount() + "").length() + "个".length();

                                builder.setSpan(new BadgeSpan(activity, R.drawable.ns_big_bonuses, 1),
                                        startIndex_1, startIndex_1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                textViewHolder.contentView.setText(builder);
                            } else {
                                // The handout text thanks the host. Icons go on the sender, on the
                                // host after "向", on the packet after the count and "个", and on
                                // the host again after "大红包，感谢".
                                formattedStr = activity.getString(R.string.mblive_chat_bonuses_text3,
                                        message.getNickname(), message.getDstusername(), message.getGiftCount() + "",
                                        "大红包", message.getNickname());

                                builder = new SpannableStringBuilder(formattedStr);
                                int startIndex_1 = 0 + "系统消息：".length();

                                int endIndex_1 = startIndex_1 + 1;

                                if (isSecretUser(message)) {
                                    setLevelIconSpan(builder, -1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                } else if (message.getNickname().equals(message.getDstusername())) {
                                    setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);
                                } else {
                                    setLevelIconSpan(builder, 1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                }

                                startIndex_1 = endIndex_1 + message.getNickname().length() + "向".length();

                                endIndex_1 = startIndex_1 + 1;

                                setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);

                                startIndex_1 = endIndex_1 + message.getDstusername().length() + "直播间的所有用户派发了".length()
                                        + (message.getGiftCount() + "").length() + "个".length();
                                endIndex_1 = startIndex_1 + 1;

                                builder.setSpan(new BadgeSpan(activity, R.drawable.ns_big_bonuses, 1),
                                        startIndex_1, endIndex_1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                startIndex_1 = endIndex_1 + "大红包，感谢".length();

                                setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, startIndex_1 + 1);

                                textViewHolder.contentView.setText(builder);

                            }

                        } else if ("3".equals(msgType)) {// 财神红包

                            // Type "3" repeats the type "2" layout with the name "财神红包" and the
                            // mammon icon. Its closing phrase is 16 characters, one longer than
                            // before, which the link end below accounts for.
                            if (message.getSeconds() == 3) {
                                formattedStr = activity.getString(R.string.mblive_chat_bonuses_text1,
                                        message.getNickname(), message.getDstusername(), message.getSeconds() + "",
                                        message.getGiftCount() + "", "财神红包");

                                builder = new SpannableStringBuilder(formattedStr);
                                int startIndex_1 = 0 + "系统消息：".length();

                                int endIndex_1 = startIndex_1 + 1;

                                if (isSecretUser(message)) {
                                    setLevelIconSpan(builder, -1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                } else if (message.getNickname().equals(message.getDstusername())) {
                                    setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);
                                } else {
                                    setLevelIconSpan(builder, 1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                }

                                startIndex_1 = endIndex_1 + message.getNickname().length() + "在".length();
                                endIndex_1 = startIndex_1 + 1;
                                setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);


                                startIndex_1 = endIndex_1 + message.getDstusername().length() + "直播间准备".length() + (message.getSeconds() + "").length() + "分钟之后派发".length() + (message.getGiftCount() + "").length() + "个".length();

                                endIndex_1 = startIndex_1 + 1;


                                builder.setSpan(new BadgeSpan(activity, R.drawable.ns_mammon_bonuses, 1),
                                        startIndex_1, endIndex_1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                startIndex_1 = message.getTime().length();

                                endIndex_1 = endIndex_1 + "财神红包，见者有份，速来领红包！".length();


                                builder.setSpan(new RoomLinkSpan(message.getRid(), message.getIsplay(), message.getRoomType()),
                                        startIndex_1, endIndex_1,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                                textViewHolder.contentView.setText(builder);


                            } else if (message.getSeconds() > 0L) {// 财神红包通知
                                formattedStr = activity.getString(R.string.mblive_chat_bonuses_text2,
                                        message.getNickname(), message.getSeconds() + "", message.getGiftCount() + "", "财神红包");

                                builder = new SpannableStringBuilder(formattedStr);
                                int startIndex_1 = 0 + "系统消息：".length();

                                int endIndex_1 = startIndex_1 + 1;

                                if (isSecretUser(message)) {
                                    setLevelIconSpan(builder, -1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                } else if (message.getNickname().equals(message.getDstusername())) {
                                    setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);
                                } else {
                                    setLevelIconSpan(builder, 1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                }

                                startIndex_1 = endIndex_1 + message.getNickname().length() + "将在".length() + (message.getSeconds() + "").length() + "分钟之后派发".length() + (message.getGiftCount() + "").length() + "个".length();
                                builder.setSpan(new BadgeSpan(activity, R.drawable.ns_mammon_bonuses, 1),
                                        startIndex_1, startIndex_1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                                textViewHolder.contentView.setText(builder);

                            } else {
                                formattedStr = activity.getString(R.string.mblive_chat_bonuses_text3,
                                        message.getNickname(), message.getDstusername(), message.getGiftCount() + "",
                                        "财神红包", message.getNickname());

                                builder = new SpannableStringBuilder(formattedStr);
                                int startIndex_1 = 0 + "系统消息：".length();

                                int endIndex_1 = startIndex_1 + 1;

                                if (isSecretUser(message)) {
                                    setLevelIconSpan(builder, -1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                } else if (message.getNickname().equals(message.getDstusername())) {
                                    setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);
                                } else {
                                    setLevelIconSpan(builder, 1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                }

                                startIndex_1 = endIndex_1 + message.getNickname().length() + "向".length();

                                endIndex_1 = startIndex_1 + 1;

                                setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);

                                startIndex_1 = endIndex_1 + message.getDstusername().length() + "直播间的所有用户派发了".length() + (message.getGiftCount() + "").length() + "个".length();
                                endIndex_1 = startIndex_1 + 1;

                                builder.setSpan(new BadgeSpan(activity, R.drawable.ns_mammon_bonuses, 1),
                                        startIndex_1, endIndex_1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                startIndex_1 = endIndex_1 + "财神红包，感谢".length();

                                setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, startIndex_1 + 1);


                                textViewHolder.contentView.setText(builder);
                            }
                        } else if ("5".equals(msgType)) {//家族红包

                            // Type "5" uses the same layout again with "家族红包", and it also uses
                            // the mammon icon.
                            if (message.getSeconds() == 3) {
                                formattedStr = activity.getString(R.string.mblive_chat_bonuses_text1,
                                        message.getNickname(), message.getDstusername(), message.getSeconds() + "",
                                        message.getGiftCount() + "", "家族红包");

                                builder = new SpannableStringBuilder(formattedStr);
                                int startIndex_1 = 0 + "系统消息：".length();

                                int endIndex_1 = startIndex_1 + 1;

                                if (isSecretUser(message)) {
                                    setLevelIconSpan(builder, -1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                } else if (message.getNickname().equals(message.getDstusername())) {
                                    setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);
                                } else {
                                    setLevelIconSpan(builder, 1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                }

                                startIndex_1 = endIndex_1 + message.getNickname().length() + "在".length();
                                endIndex_1 = startIndex_1 + 1;
                                setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);


                                startIndex_1 = endIndex_1 + message.getDstusername().length() + "直播间准备".length() + (message.getSeconds() + "").length() + "分钟之后派发".length() + (message.getGiftCount() + "").length() + "个".length();

                                endIndex_1 = startIndex_1 + 1;


                                builder.setSpan(new BadgeSpan(activity, R.drawable.ns_mammon_bonuses, 1),
                                        startIndex_1, endIndex_1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                startIndex_1 = message.getTime().length();

                                endIndex_1 = endIndex_1 + "家族红包，见者有份，速来领红包！".length();


                                builder.setSpan(new RoomLinkSpan(message.getRid(), message.getIsplay(), message.getRoomType()),
                                        startIndex_1, endIndex_1,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                                textViewHolder.contentView.setText(builder);


                            } else if (message.getSeconds() > 0L) {// 家族红包通知
                                formattedStr = activity.getString(R.string.mblive_chat_bonuses_text2,
                                        message.getNickname(), message.getSeconds() + "", message.getGiftCount() + "", "家族红包");

                                builder = new SpannableStringBuilder(formattedStr);
                                int startIndex_1 = 0 + "系统消息：".length();

                                int endIndex_1 = startIndex_1 + 1;

                                if (isSecretUser(message)) {
                                    setLevelIconSpan(builder, -1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                } else if (message.getNickname().equals(message.getDstusername())) {
                                    setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);
                                } else {
                                    setLevelIconSpan(builder, 1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                }

                                startIndex_1 = endIndex_1 + message.getNickname().length() + "将在".length() + (message.getSeconds() + "").length() + "分钟之后派发".length() + (message.getGiftCount() + "").length() + "个".length();

                                builder.setSpan(new BadgeSpan(activity, R.drawable.ns_mammon_bonuses, 1),
                                        startIndex_1, startIndex_1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                                textViewHolder.contentView.setText(builder);

                            } else {
                                formattedStr = activity.getString(R.string.mblive_chat_bonuses_text3,
                                        message.getNickname(), message.getDstusername(), message.getGiftCount() + "",
                                        "家族红包", message.getNickname());

                                builder = new SpannableStringBuilder(formattedStr);
                                int startIndex_1 = 0 + "系统消息：".length();

                                int endIndex_1 = startIndex_1 + 1;

                                if (isSecretUser(message)) {
                                    setLevelIconSpan(builder, -1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                } else if (message.getNickname().equals(message.getDstusername())) {
                                    setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);
                                } else {
                                    setLevelIconSpan(builder, 1, message.getWealthlevel(), startIndex_1, endIndex_1);
                                }

                                startIndex_1 = endIndex_1 + message.getNickname().length() + "向".length();

                                endIndex_1 = startIndex_1 + 1;

                                setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, endIndex_1);

                                startIndex_1 = endIndex_1 + message.getDstusername().length() + "直播间的所有用户派发了".length() + (message.getGiftCount() + "").length() + "个".length();
                                endIndex_1 = startIndex_1 + 1;

                                builder.setSpan(new BadgeSpan(activity, R.drawable.ns_mammon_bonuses, 1),
                                        startIndex_1, endIndex_1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                startIndex_1 = endIndex_1 + "家族红包，感谢".length();

                                setLevelIconSpan(builder, 0, message.getDstlevel(), startIndex_1, startIndex_1 + 1);


                                textViewHolder.contentView.setText(builder);
                            }
                        } else if ("4".equals(msgType)) {

                            // Type "4" uses the template that takes the time and "【系统消息】". Only a
                            // rid equal to "0" skips the room link, and only then is an advert url
                            // considered.
                            formattedStr = activity.getString(R.string.live_chat_item_text_public, message.getTime(), "【系统消息】", message.getContent());

                            builder = new SpannableStringBuilder(formattedStr);
                            builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_description)), 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            if (!"0".equals(message.getRid())) {
                                builder.setSpan(new RoomLinkSpan(message.getRid(), message.getIsplay(), message.getRoomType()),
                                        0, formattedStr.length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else if (!TextUtils.isEmpty(message.getActivityUrl())) {
                                builder.setSpan(new AdvertiseLinkSpan(message.getActivityUrl()), 0, formattedStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            }
                            textViewHolder.contentView.setText(builder);
                        } else {
                            // Any other type falls back to the generic notice wording, with the
                            // description color over the first getTime().length() characters.
                            formattedStr = activity.getString(R.string.mb_live_chat_item_text_public, "系统消息：", message.getContent());
                            builder = new SpannableStringBuilder(formattedStr);
                            int startIndex_1 = message.getTime().length();
                            builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_description)), 0, startIndex_1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            if (!"0".equals(message.getRid())) {
                                builder.setSpan(new RoomLinkSpan(message.getRid(), message.getIsplay(), message.getRoomType()),
                                        0, formattedStr.length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else if (!TextUtils.isEmpty(message.getActivityUrl())) {
                                builder.setSpan(new AdvertiseLinkSpan(message.getActivityUrl()), 0, formattedStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            }
                            textViewHolder.contentView.setText(builder);
                        }
                    }
                }
                break;

                case 8:
                case 11:
                case 23:
                case 61:
                case 1008: {// 送礼消息
                    textViewHolder.contentView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_description_gift));
                    String rawText = activity.getString(R.string.mb_live_chat_send_gift, formatNickname(message.getNickname()), message.getDstusername(), message.getGiftName(), message.getGiftCount() + "");

                    final String formattedStr = stripDisabledTags(rawText, message);

                    builder = new SpannableStringBuilder(formattedStr);
                    // setPrefixSpans returns where the nickname begins. The code then colors the
                    // nickname, the two characters one past its end in white, and the target name
                    // starting four past the nickname's end.
                    int startIndex_3 = setPrefixSpans(formattedStr, message, builder);

                    int endIndex_5 = startIndex_3 + formatNickname(message.getNickname()).length();

                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.white)), endIndex_5 + 1, endIndex_5 + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name));

                    builder.setSpan(foregroundColorSpan, startIndex_3, endIndex_5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                    ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name));

                    int dstuidStartindex = (endIndex_5 + 4);
                    int dstuidEndindex = (dstuidStartindex + message.getDstusername().length());

                    builder.setSpan(foregroundColorSpan2, dstuidStartindex, dstuidEndindex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    nickname = formatNickname(message.getNickname());

                    // Example with no tags, nickname "Ann", target "Bob" and gift "Rose": the
                    // nickname spans 1..4, white covers 5..7, the target covers 8..11, and the
                    // gift icon sits on 16..17, one past the gift name.
                    int start = (dstuidEndindex + message.getGiftName().length() + 1);

                    int end = start + 1;

                    // msgId 8 draws the gift image from the downloaded file "mgift" plus the gift
                    // id in the zip directory. When the file is missing, the line shows no icon
                    // and the download service is asked to reload the gift list.
                    if (8 == message.getMsgId()) {
                        File zipDir = CommonUtils.getZipDir(this.activity);
                        // The gift image is loaded synchronously on this thread from the file
                        // path, then wrapped in a span and cached under the gift id.
                        File file = new File(zipDir, "/mgift" + message.getGid());

                        if (file.exists()) {
                            if (giftBadgeCache.get(message.getGid() + "") == null) {
                                final Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
                                BadgeSpan gsb = new BadgeSpan(this.activity, bitmap, 1);
                                builder.setSpan(gsb, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                giftBadgeCache.put(message.getGid() + "", gsb);
                            } else {
                                builder.setSpan(giftBadgeCache.get(message.getGid() + ""), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            startGiftListService();
                        }
                    } else if (11 == message.getMsgId()) {

                        // msgIds 11, 23 and 1008 use the bundled heart, sofa and flower drawables,
                        // cached under their drawable id as a string. msgId 61 gets no icon.
                        if (giftBadgeCache.get(R.drawable.ns_live_chat_sendheart + "") == null) {
                            BadgeSpan gsb = new BadgeSpan(this.activity, R.drawable.ns_live_chat_sendheart, 1);
                            builder.setSpan(gsb, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            giftBadgeCache.put(R.drawable.ns_live_chat_sendheart + "", gsb);
                        } else {
                            builder.setSpan(giftBadgeCache.get(R.drawable.ns_live_chat_sendheart + ""), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    } else if (23 == message.getMsgId()) {
                        if (giftBadgeCache.get(R.drawable.ns_live_chat_sendsofa + "") == null) {
                            BadgeSpan gsb = new BadgeSpan(this.activity, R.drawable.ns_live_chat_sendsofa, 1);
                            builder.setSpan(gsb, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            giftBadgeCache.put(R.drawable.ns_live_chat_sendsofa + "", gsb);
                        } else {
                            builder.setSpan(giftBadgeCache.get(R.drawable.ns_live_chat_sendsofa + ""), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    } else if (1008 == message.getMsgId()) {

                        if (giftBadgeCache.get(R.drawable.pic_gift_flower_chat + "") == null) {
                            BadgeSpan gsb = new BadgeSpan(this.activity, R.drawable.pic_gift_flower_chat, 1);
                            builder.setSpan(gsb, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            giftBadgeCache.put(R.drawable.pic_gift_flower_chat + "", gsb);
                        } else {
                            builder.setSpan(giftBadgeCache.get(R.drawable.pic_gift_flower_chat + ""), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                    }

                    // The gift row keeps the nickname set above, so tapping it opens actions for
                    // the sender.
                    textViewHolder.contentView.setText(builder);
                }
                break;
                case 14: {
                    // Manager, mute, unmute and kick notices color the whole line in one color and
                    // have no clickable part.
                    String formattedStr = activity.getString(R.string.mb_live_chat_item_set_manager, message.getDstusername());
                    builder = new SpannableStringBuilder(formattedStr);
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, formattedStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textViewHolder.contentView.setText(builder);
                }
                break;
                case 15: {
                    String formattedStr = activity.getString(R.string.mb_live_chat_item_cancel_manager, message.getDstusername());
                    builder = new SpannableStringBuilder(formattedStr);
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, formattedStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textViewHolder.contentView.setText(builder);
                }
                break;
                case 16: {
                    String formattedStr = activity.getString(R.string.mb_live_chat_item_banspeak, message.getDstusername());
                    builder = new SpannableStringBuilder(formattedStr);
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, formattedStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textViewHolder.contentView.setText(builder);
                }
                break;
                case 17: {
                    String formattedStr = activity.getString(R.string.mb_live_chat_item_recoverspeak, message.getDstusername());
                    builder = new SpannableStringBuilder(formattedStr);
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, formattedStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textViewHolder.contentView.setText(builder);
                }
                break;
                case 18: {
                    String formattedStr = activity.getString(R.string.mb_live_chat_item_kick, message.getNickname(), message.getDstusername());
                    builder = new SpannableStringBuilder(formattedStr);
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, formattedStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textViewHolder.contentView.setText(builder);
                }
                break;

                case 26: {//砸蛋称号
                    // The nickname starts one past getTime().length() + 3, which is 9 for a time
                    // of "12:00". The later spans use fixed widths: 3 characters for the game name
                    // after one separator, the prize list 4 characters later, and in the lucky
                    // wording 7, then 5, then the award gift name with its count and 3 more
                    // characters.
                    int startIndex_1 = message.getTime().length() + 1 + 2;

                    StringBuffer awardBuff = new StringBuffer();
                    List<GiftInfo> eggRewardList = message.getEggRewardList();


                    String awardContent;
                    if (eggRewardList != null && eggRewardList.size() > 0) {
                        // The prize list is built as "count个name" items joined by ", ". An empty
                        // or null list leaves it empty.
                        for (int i = 0; i < eggRewardList.size(); i++) {
                            if (i == eggRewardList.size() - 1) {
                                awardBuff.append(eggRewardList.get(i).getNum() + "个" + eggRewardList.get(i).getName());
                            } else {
                                awardBuff.append(eggRewardList.get(i).getNum() + "个" + eggRewardList.get(i).getName() + ", ");
                            }
                        }
                    }

                    if (message.getAwardCount() > 0) {
                        awardContent = activity.getString(R.string.live_chat_glod_egg_luck, message.getTime(), message.getNickname(), awardBuff.toString(), message.getAwardCount() + "", message.getAwardGiftName());
                    } else {
                        awardContent = activity.getString(R.string.live_chat_glod_egg, message.getTime(), message.getNickname(), awardBuff.toString());

                    }

                    builder = new SpannableStringBuilder(awardContent);
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    int srcStartIndex = startIndex_1 + 1;
                    int srcEndIndex = srcStartIndex + message.getNickname().length();
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    int start = srcEndIndex + 1;
                    // These fixed widths assume the template wording between the slots. A change
                    // to that wording shifts every later span.
                    int end = start + 3;
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_gamename)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    start = end + 4;
                    end = start + awardBuff.toString().length();

                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    if (message.getAwardCount() > 0) {
                        start = end + 1;
                        end = start + 7;
                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_gamename)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        start = end;
                        end = start + 5;
                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_congratulations)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        start = end + 1;
                        end = start + message.getAwardGiftName().length() + (message.getAwardCount() + "").length() + 3;

                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    textViewHolder.contentView.setText(builder);
                }
                break;

                case 78: {
                    // Same layout as case 26 with other wording. There is no time color, and the
                    // game name is 5 characters long and starts two characters past the nickname.
                    int startIndex_1 = message.getTime().length() + 1 + 2;

                    StringBuffer awardBuff = new StringBuffer();
                    List<GiftInfo> eggRewardList = message.getEggRewardList();
                    String awardContent;
                    if (eggRewardList != null && eggRewardList.size() > 0) {
                        for (int i = 0; i < eggRewardList.size(); i++) {
                            if (i == eggRewardList.size() - 1) {
                                awardBuff.append(eggRewardList.get(i).getNum() + "个" + eggRewardList.get(i).getName());
                            } else {
                                awardBuff.append(eggRewardList.get(i).getNum() + "个" + eggRewardList.get(i).getName() + ", ");
                            }
                        }
                    }

                    if (message.getAwardCount() > 0) {
                        awardContent = activity.getString(R.string.live_chat_big_sailing_luck, message.getTime(), message.getNickname(), awardBuff.toString(), message.getAwardCount() + "", message.getAwardGiftName());
                    } else {
                        awardContent = activity.getString(R.string.live_chat_big_sailing, message.getTime(), message.getNickname(), awardBuff.toString());
                    }

                    builder = new SpannableStringBuilder(awardContent);
                    int srcStartIndex = startIndex_1 + 1;
                    int srcEndIndex = srcStartIndex + message.getNickname().length();

                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    int start = srcEndIndex + 2;
                    int end = start + 5;
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_gamename)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    start = end + 4;
                    end = start + awardBuff.toString().length();

                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    if (message.getAwardCount() > 0) {
                        start = end + 1;
                        end = start + 7;
                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_gamename)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        start = end;
                        end = start + 5;
                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_congratulations)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        start = end + 1;
                        end = start + message.getAwardGiftName().length() + (message.getAwardCount() + "").length() + 3;

                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    textViewHolder.contentView.setText(builder);
                }
                break;
                case 90: {
                    // The nickname starts one past getTime().length() + 3. A 4-character game name
                    // begins three past the nickname, and the prize span begins 7 characters later
                    // and covers the gift name, the count digits and 3 more characters.
                    int startIndex_1 = message.getTime().length() + 1 + 2;

                    String awardContent;
                    if (message.getAwardCount() > 0) {
                        awardContent = activity.getString(R.string.live_chat_luck_football_luck, message.getTime(), message.getNickname(), message.getGiftCount() + "", message.getGiftName(), message.getAwardCount() + "", message.getAwardGiftName());
                    } else {
                        awardContent = activity.getString(R.string.live_chat_luck_football, message.getTime(), message.getNickname(), message.getGiftCount() + "", message.getGiftName());
                    }
                    builder = new SpannableStringBuilder(awardContent);
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    int srcStartIndex = startIndex_1 + 1;
                    int srcEndIndex = srcStartIndex + message.getNickname().length();

                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    int start = srcEndIndex + 3;
                    int end = start + 4;
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_gamename)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    start = end + 7;
                    end = start + message.getGiftName().length() + (message.getGiftCount() + "").length() + 3;

                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    if (message.getAwardCount() > 0) {
                        start = end + 1;
                        end = start + 7;
                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_gamename)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        start = end;
                        end = start + 5;
                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_congratulations)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        start = end + 1;
                        end = start + message.getAwardGiftName().length() + (message.getAwardCount() + "").length() + 3;

                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    textViewHolder.contentView.setText(builder);
                }
                break;

                case -7: {
                    // Each gift message is followed by a space, and that space carries the gift's
                    // icon. Example: time "12:00" and content "ab" give "12:00 ab", of length 8,
                    // so a gift message "x1" puts its icon at 10..11.
                    String content = message.getTime() + " " + message.getContent();
                    int iconIndex = content.length();
                    // The text is built in full first, so every icon index below falls inside it.
                    for (ZodiacGiftInfo info : message.getGifts()) {
                        content = content + info.getMessage() + " ";
                    }
                    builder = new SpannableStringBuilder(content);
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    for (ZodiacGiftInfo info : message.getGifts()) {
                        int iconStart = iconIndex + info.getMessage().length();
                        // The gift id is parsed as an int and handed to the same BadgeSpan
                        // constructor that other rows pass drawable ids to. A non-numeric gid
                        // throws NumberFormatException.
                        BadgeSpan badgeSpan = new BadgeSpan(this.activity, Integer.parseInt(info.getGid()), 1);
                        iconIndex = iconStart + 1;
                        builder.setSpan(badgeSpan, iconStart, iconIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    textViewHolder.contentView.setText(builder);
                }
                break;

                case -6:
                case -5: {
                    // A 2-character congratulation starts one past the time. The nickname follows
                    // one character later, then a 4-character game name one past the nickname, and
                    // the prizes start 4 characters after that.
                    int congratsStart = message.getTime().length() + 1;
                    int congratsEnd = congratsStart + 2;
                    // The trailing space after the template, and the one after each gift message,
                    // is the character that each gift icon covers.
                    String content = activity.getString(R.string.live_chat_zodiac, message.getTime(), message.getNickname()) + " ";
                    for (ZodiacGiftInfo info : message.getGifts()) {
                        content = content + info.getMessage() + " ";
                    }
                    builder = new SpannableStringBuilder(content);
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_congratulations)), congratsStart, congratsEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    int nameStart = congratsEnd + 1;
                    int nameEnd = message.getNickname().length() + nameStart;
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), nameStart, nameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    int gameStart = nameEnd + 1;
                    int gameEnd = gameStart + 4;
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_gamename)), gameStart, gameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // prizeStart moves past each gift message and its space, so each prize color
                    // and icon lines up with its own gift.
                    int prizeStart = gameEnd + 4;
                    for (ZodiacGiftInfo info : message.getGifts()) {
                        int prizeEnd = info.getMessage().length() + prizeStart;
                        builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_prizename)), prizeStart, prizeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        File zipDir = CommonUtils.getZipDir(this.activity);
                        String gid = info.getGid();
                        File file = new File(zipDir, "/mgift" + gid);
                        // A missing gift file leaves that prize without an icon and starts the
                        // download service. The prize text is still colored.
                        if (file.exists()) {
                            if (giftBadgeCache.get(gid) == null) {
                                final Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
                                BadgeSpan gsb = new BadgeSpan(this.activity, bitmap, 0);
                                builder.setSpan(gsb, prizeEnd, prizeEnd + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                giftBadgeCache.put(gid, gsb);
                            } else {
                                builder.setSpan(giftBadgeCache.get(gid), prizeEnd, prizeEnd + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            startGiftListService();
                        }
                        prizeStart = prizeEnd + 1;
                    }
                    textViewHolder.contentView.setText(builder);
                }
                break;

                case -4:
                case -2: {
                    textViewHolder.contentView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
                    builder = new SpannableStringBuilder(message.getContent());
                    // The recharge link covers the fixed characters 77..79 of the content, so the
                    // content must be at least 79 characters long, or setSpan throws
                    // IndexOutOfBoundsException.
                    builder.setSpan(new LoginLinkSpan(2), 77, 79, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textViewHolder.contentView.setText(builder);
                }
                break;

                case -3:
                case -1: {
                    textViewHolder.contentView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
                    builder = new SpannableStringBuilder(message.getContent());
                    // Register covers 56..58 and login covers 59..61. msgId -1 also adds a
                    // recharge link at 109..111, so that content must reach at least 111
                    // characters.
                    builder.setSpan(new LoginLinkSpan(0), 56, 58, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new LoginLinkSpan(1), 59, 61, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (-1 == message.getMsgId()) {
                        builder.setSpan(new LoginLinkSpan(2), 109, 111, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    textViewHolder.contentView.setText(builder);
                }
                break;

                case 9: {// 中奖消息
                    // The nickname starts at getTime().length() + 5, and a fixed icon covers the
                    // character four before it. A null nickname sets the end to 0, which puts the
                    // target offsets right after the start of the text.
                    int srcStartIndex = message.getTime().length() + 5;
                    int srcEndIndex;
                    if (message.getNickname() != null) {
                        srcEndIndex = message.getNickname().length() + srcStartIndex;
                    } else {
                        srcEndIndex = 0;
                    }
                    int dstStartIndex = srcEndIndex + 4;
                    // The target name span is shifted one character left of these computed indices
                    // when it is set below.
                    int dstEndIndex = message.getDstusername().length() + dstStartIndex;
                    String formattedStr = activity.getString(R.string.live_chat_win_prize_text, message.getTime(),
                            message.getNickname(), message.getDstusername(), message.getGiftName(),
                            "" + message.getWin_beishu(), "" + message.getWin_num(), "" + message.getWin_price());
                    builder = new SpannableStringBuilder(formattedStr);
                    // The icon replaces the single character at srcStartIndex - 4 of the formatted
                    // text.
                    builder.setSpan(new BadgeSpan(this.activity, R.drawable.ns_live_chat_xixun), srcStartIndex - 4, srcStartIndex - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), dstStartIndex - 1, dstEndIndex - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The win price is colored as the digits that end two characters before the
                    // end of the text.
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_prizename)),
                            formattedStr.length() - 2 - ("" + message.getWin_price()).length(),
                            formattedStr.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    File zipDir = CommonUtils.getZipDir(this.activity);
                    File file = new File(zipDir, "/mgift" + message.getGid());
                    if (file.exists()) {
                        if (giftBadgeCache.get("" + message.getGid()) == null) {
                            final Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());
                            BadgeSpan gsb = new BadgeSpan(this.activity, bitmap, 1);
                            // The downloaded gift image spans the gift name's characters, starting
                            // one past the target name. No reload is started when the file is
                            // missing.
                            builder.setSpan(gsb, dstEndIndex + 1, dstEndIndex + message.getGiftName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            giftBadgeCache.put("" + message.getGid(), gsb);
                        } else {
                            builder.setSpan(giftBadgeCache.get("" + message.getGid()), dstEndIndex + 1,
                                    dstEndIndex + message.getGiftName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    textViewHolder.contentView.setText(builder);
                }
                break;

                case 1000: {
                    // Type 1000 shows the content as is, in the system color, with no spans.
                    textViewHolder.contentView.setTextColor(activity.getResources().getColor(R.color.mb_live_chat_system_default));
                    builder = new SpannableStringBuilder(message.getContent());
                    textViewHolder.contentView.setText(builder);
                }
                break;

                default:
                    // Unknown msgIds show an empty row.
                    textViewHolder.contentView.setText("");
                    break;
            }

            // A row with a nickname loses link handling, so the whole row is one tap target.
            // Notice rows keep LinkMovementMethod from above, so their spans stay clickable.
            if (!TextUtils.isEmpty(nickname)) {
                textViewHolder.contentView.setMovementMethod(null);
            }
            // Retargeted on every bind, including with an empty nickname, so a recycled row never
            // opens actions for its previous message.
            textViewHolder.clickListener.setTarget(nickname, message);
            textViewHolder.contentView.setOnClickListener(textViewHolder.clickListener);
        }
        return view;
    }


    // 收藏的表情同步到服务器
    private void recordPhoto(int pid) {
        // Posts the stored image's pid. The response body is parsed with Gson; a body that is not
        // valid JSON yields null, which shows the sync-failed toast. A parsed response whose code
        // is not 200 shows the server's message, and a failed request shows the timeout toast.
        NSHttpClient client = NSHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("pid", pid);
        client.post("https://api.example/v2/room_live/recordPhoto", requestParams, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if (response != null) {
                    // A code of 200 is taken as success and shows nothing.
                    if (response.getCode() != 200) {
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
                    }
                } else {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "同步收藏表情失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            public void handleFailure(int i, Header[] headers, Throwable throwable, String s, BaseResultInfo response) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "网络连接超时，请重试");
            }


            // A JsonSyntaxException is printed and swallowed, so parseResponse returns null
            // instead of throwing.
            protected BaseResultInfo parseBody(String str, boolean zip) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo albumInfo = null;
                try {
                    albumInfo = gson.fromJson(str, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return albumInfo;

            }
        });
    }

    /**
     * 添加一条消息并刷新列表
     *
     * @param message
     */
    public void addMessage(final ChatMessage message) {
        appendMessage(message);
        notifyDataSetChanged();
    }


    private void appendMessage(ChatMessage message) {
        // Trimming runs before the add, so the list can reach 181 entries until the next call
        // trims it. Two low-wealth entry notices in a row leave only the newer one, while a chat
        // message between them keeps both.
        if (messages != null) {
            trimMessages();
            if (messages.size() > 0 && isCollapsible(message)) {
                ChatMessage lastMsg = messages.get(messages.size() - 1);
                if (isCollapsible(lastMsg)) {
                    messages.remove(lastMsg);
                    // The replacement goes to the end, where the removed notice was, so the order
                    // of the other rows is unchanged.
                    messages.add(message);
                } else {
                    messages.add(message);
                }
            } else {
                messages.add(message);
            }
        }
    }

    public void addPendingMessage(ChatMessage message) {
        // Applies the same collapse rule as appendMessage, but to the pending queue alone. Nothing
        // is trimmed or redrawn until flushPendingMessages.
        if (pendingMessages == null) {
            pendingMessages = new ArrayList();
        }

        if (pendingMessages.size() > 0 && isCollapsible(message)) {
            ChatMessage lastPendingMessage = this.pendingMessages.get(this.pendingMessages.size() - 1);
            if (isCollapsible(lastPendingMessage)) {
                pendingMessages.remove(lastPendingMessage);
                pendingMessages.add(message);
                return;
            }
            pendingMessages.add(message);
            return;
        }
        pendingMessages.add(message);
    }

    public void flushPendingMessages() {
        // The whole queue is appended after a single trim, so the list can hold more than 180
        // entries until the next trim. A collapsible notice at the end of messages is not merged
        // with one at the head of the queue.
        if (messages != null && pendingMessages != null && pendingMessages.size() > 0) {
            trimMessages();
            messages.addAll(pendingMessages);
            notifyDataSetChanged();
            // The queue is emptied after the move, so each pending message is shown once.
            pendingMessages.clear();
        }
    }

    // 低等级用户的进房消息只保留最新一条
    public boolean isCollapsible(ChatMessage chatMessage) {
        // Only entry notices (1001 and 1100) from senders with wealth level 3 or lower collapse.
        // Every other message is kept.
        if (chatMessage.getMsgId() != 1001 && chatMessage.getMsgId() != 1100) {
            return false;
        }
        return chatMessage.getWealthlevel() <= 3;
    }

    public void trimMessages() {
        // Past 180 entries, everything before index 160 is dropped. For example, 181 entries keep
        // indices 160 to 180, which is 21 rows, and 200 entries keep 40.
        if (messages.size() > 180) {
            trimmedMessages.clear();
            for (int i = 160; i < messages.size(); i++) {
                trimmedMessages.add(messages.get(i));
            }
            messages.clear();
            // messages is refilled from the scratch list, so callers keep the same list object.
            messages.addAll(trimmedMessages);
            notifyDataSetChanged();
        }
    }

    private String getAccountTag(ChatMessage chatMessage) {
        String accountTag = "";
        // Example: "12345" becomes "[12345]". An empty id, or one of 8 or more characters, gives
        // an empty tag, and the entry templates and setCarNameSpans both measure whatever this
        // returns.
        if (!TextUtils.isEmpty(chatMessage.getAccountid()) && (chatMessage.getAccountid().length() >= 1 && chatMessage.getAccountid().length() <= 7)) {
            accountTag = "[" + chatMessage.getAccountid() + "]";
        }
        return accountTag;
    }

    private void showReportPopup(View parent, Context context, final UserBase leftUserBase, final UserBase rightUserBase) {

        if (context == null) {
            return;
        }
        // The view and the window are built on first use and reused afterwards. Only the labels
        // and listeners are refreshed on each call, so each listener captures this call's two
        // users.
        if (reportPopupView == null) {
            reportPopupView = View.inflate(context, R.layout.popupwindow_report, null);
        }
        if (reportPopup == null) {
            reportPopup = new PopupWindow(reportPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            reportPopup.setFocusable(true);
            // A background drawable together with outside touch lets a tap outside the content
            // close the window.
            reportPopup.setBackgroundDrawable(new BitmapDrawable());
            reportPopup.setOutsideTouchable(true);
            reportPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            popupLayout = (LinearLayout) reportPopupView.findViewById(R.id.ll_pop);
            reportView = (TextView) reportPopupView.findViewById(R.id.tv_report);
            pushToBlacklistView = (TextView) reportPopupView.findViewById(R.id.tv_pushto_backlist);
            cancelView = (TextView) reportPopupView.findViewById(R.id.tv_cancel);
        }

        reportView.setText(leftUserBase.getNickname());

        // The right label reads "我" when that user is the current user. currentUser is non-null
        // here because UserClickListener checks it first.
        pushToBlacklistView.setText(rightUserBase.getUid() == ZalvoTiaApplication.currentUser.getUid() ? "我" : rightUserBase.getNickname());
        reportView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each choice opens the action panel for its user and hooks dismissListener, so
                // closing the card also closes this popup.
                reportUser(leftUserBase.getUid() + "", leftUserBase.getNickname());
                if (bottomPopup == null) {
                    bottomPopup = new AnchorUserCardDialog();
                }
                bottomPopup.setAudienceViewListener(dismissListener);
            }
        });

        pushToBlacklistView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportUser(rightUserBase.getUid() + "", rightUserBase.getNickname());
                if (bottomPopup == null) {
                    bottomPopup = new AnchorUserCardDialog();
                }
                bottomPopup.setAudienceViewListener(dismissListener);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportPopup != null) {
                    reportPopup.dismiss();
                }

            }
        });
        // A tap on the popup's outer layout closes it, just like the cancel button.
        popupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportPopup != null) {
                    reportPopup.dismiss();
                }

            }
        });

        // The popup is anchored to the bottom of the parent's window.
        reportPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    public void reportUser(String userId, String nickName) {
        if (bottomPopup == null) {
            bottomPopup = new AnchorUserCardDialog();
        }

        // The first showOperationPanel argument is 1 when the viewer is the host, 2 for a manager
        // and 3 for anyone else. The second is 4 when the chosen user is the host and 5 otherwise.
        // Only host targets pass room info, and a non-host who picks the host passes an empty user
        // id. currentUser and room info must both be set.
        if (ZalvoTiaApplication.currentUser.getUid() == roomContext.getRoomInfo().getArtistuid()) {
            if (!TextUtils.isEmpty(userId) && userId.equals("" + roomContext.getRoomInfo().getArtistuid())) {
                bottomPopup.showOperationPanel(activity, 1, 4,
                        roomContext.getRoomInfo(), null, roomContext.getRoomId(), userId, null, null, nickName, roomContext, 1);
            } else {
                bottomPopup.showOperationPanel(activity, 1, 5,
                        null, null, roomContext.getRoomId(), userId, null, null, nickName, roomContext, 1);
            }
        } else {
            if (!TextUtils.isEmpty(userId) && userId.equals("" + roomContext.getRoomInfo().getArtistuid())) {
                bottomPopup.showOperationPanel(activity, ZalvoTiaApplication.currentUser.getManagerLevel() > 0 ? 2 : 3,
                        4, roomContext.getRoomInfo(), null, roomContext.getRoomId(), "", null, null, nickName, roomContext, 1);
            } else {
                bottomPopup.showOperationPanel(activity, ZalvoTiaApplication.currentUser.getManagerLevel() > 0 ? 2 : 3,
                        5, null, null, roomContext.getRoomId(), userId, null, null, nickName, roomContext, 1);
            }
        }

    }

    /**
     * Only the car, badge and gift caches are cleared. The title, sylario and operator caches keep
     * their entries.
     */
    public void clearCaches() {
        this.carBadgeCache.evictAll();
        this.badgeCache.evictAll();
        this.giftBadgeCache.evictAll();
    }

    /**
     * setLevelSpan, setResourceSpan, setIdSpan and setLevelIconSpan share one pattern. Each maps
     * its values to a drawable id, then reuses the span cached under that id, or decodes the
     * drawable, sets a new span and caches it.
     */
    public void setLevelSpan(final SpannableStringBuilder builder, final long level, final int startIndex, final int endIndex) {
        int iconRes = CommonUtils.getAudienceVipIcon(level);
        // An icon id of 0 means there is no vip icon, so no span is added.
        if (iconRes == 0) {
            return;
        }

        if (badgeCache.get(iconRes) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), iconRes);
            BadgeSpan badgeSpan = new BadgeSpan(activity, bitmap);
            builder.setSpan(badgeSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            badgeCache.put(iconRes, badgeSpan);
        } else {

            builder.setSpan(badgeCache.get(iconRes), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public void setResourceSpan(final SpannableStringBuilder builder, final int dan, final int grade, final int power, final int startIndex, final int endIndex) {
        // No zero check happens here. stripDisabledTags drops the rank tag when this icon id is
        // -1, so the tag never reaches this call in that case.
        int iconRes = CommonUtils.getRankIconRes(dan, grade, power);

        if (badgeCache.get(iconRes) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), iconRes);
            BadgeSpan badgeSpan = new BadgeSpan(activity, bitmap);
            builder.setSpan(badgeSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            badgeCache.put(iconRes, badgeSpan);
        } else {
            builder.setSpan(badgeCache.get(iconRes), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public void setIdSpan(final SpannableStringBuilder builder, final long beanStatus, final int level, final int startIndex, final int endIndex) {
        int iconRes = CommonUtils.getGuardLevelIcon(beanStatus, level);

        if (badgeCache.get(iconRes) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), iconRes);

            BadgeSpan badgeSpan = new BadgeSpan(activity, bitmap);
            builder.setSpan(badgeSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            badgeCache.put(iconRes, badgeSpan);
        } else {

            builder.setSpan(badgeCache.get(iconRes), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

    }


    public void setBadgeSpan(final SpannableStringBuilder builder, final int loveLevel, final int startIndex, final int endIndex, final String loveTitle, final int loveBadge) {
        // Love badges are cached by drawable id but carry text, so a cache hit is used only when
        // badgeKeyCache holds the same title. A different title draws a new bitmap and replaces
        // both entries. When drawing fails, the tag gets no span.
        int iconRes = CommonUtils.getLoveLevelIcon(loveLevel, loveBadge);
        if (badgeCache.get(iconRes) == null) {
            Bitmap bitmap = createBadgeBitmap(activity, iconRes, loveTitle);
            if (bitmap != null) {
                BadgeSpan badgeSpan = new BadgeSpan(activity, bitmap);
                builder.setSpan(badgeSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                badgeCache.put(iconRes, badgeSpan);
                badgeKeyCache.put(iconRes, loveTitle);
            }
        } else if (badgeKeyCache.get(iconRes).equals(loveTitle)) {
            builder.setSpan(badgeCache.get(iconRes), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            Bitmap bitmap = createBadgeBitmap(activity, iconRes, loveTitle);
            if (bitmap != null) {
                BadgeSpan badgeSpan = new BadgeSpan(activity, bitmap);
                builder.setSpan(badgeSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                badgeCache.put(iconRes, badgeSpan);
                badgeKeyCache.put(iconRes, loveTitle);
            }

        }
    }

    /**
     * Decodes the badge, copies it to a mutable bitmap and writes the title on it in white, at 8
     * times the display density in pixels. Positions scale with height / 23 and width / 82.
     * Numbers, letters and two-character titles share one x, a single character sits further
     * right, and longer mixed titles start near the left edge.
     */
    public Bitmap createBadgeBitmap(Context ctx, int res, String title) {

        try {
            Bitmap finalBitmap;
            Resources resources = ctx.getResources();
            float scale = resources.getDisplayMetrics().density;
            finalBitmap = BitmapFactory.decodeResource(resources, res);
            android.graphics.Bitmap.Config bitmapConfig = finalBitmap.getConfig();
            // set default bitmap config if none
            if (bitmapConfig == null) {
                bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
            }
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            finalBitmap = finalBitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(finalBitmap);

            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize((int) (8 * scale));
            // text to draw
            Rect bounds = new Rect();
            textPaint.getTextBounds(title, 0, title.length(), bounds);

            // Example: a 164 by 46 bitmap gives interval 2, wInterval 2 and yBase 23 - 4 = 19
            // (half the height in integer division). x is 52 + 18 + 1 = 71 for a numeric title, 79
            // for one character, and 53 for three or more mixed characters.
            double interval = finalBitmap.getHeight() / 23.00d;
            double wInterval = finalBitmap.getWidth() / 82.00d;

            double yBase = finalBitmap.getHeight() / 2 - 2 * interval;

            if (CommonUtils.isNumeric(title)) {
                float x = (float) (26 * wInterval + 9 * interval) + 1;
                float y = (float) (yBase + bounds.height() / 2 + 3);
                canvas.drawText(title, x, y, textPaint);
            } else if (CommonUtils.isLetters(title)) {
                float x = (float) (26 * wInterval + 9 * interval) + 1;
                float y = (float) (yBase + bounds.height() / 2 + 3);
                canvas.drawText(title, x, y, textPaint);
            } else if (title.length() == 1) {
                float x = (float) (26 * wInterval + 13 * interval) + 1;
                float y = (float) (yBase + bounds.height() / 2 + 3);
                canvas.drawText(title, x, y, textPaint);
            } else if (title.length() == 2) {
                float x = (float) (26 * wInterval + 9 * interval) + 1;
                float y = (float) (yBase + bounds.height() / 2 + 3);
                canvas.drawText(title, x, y, textPaint);
            } else {
                float x = (float) (26 * wInterval) + 1;
                float y = (float) (yBase + bounds.height() / 2 + 3);
                canvas.drawText(title, x, y, textPaint);

            }

            return finalBitmap;
        } catch (Exception e) {
            // Any exception, such as a null decode result or a null title, returns null, which
            // setBadgeSpan treats as no badge.
            return null;
        }
    }


    /**
     * Role -1 picks the mystery icon and ignores the level, role 0 uses the host table, and role 1
     * uses the user table.
     */
    public void setLevelIconSpan(final SpannableStringBuilder builder, final int role, final int level, final int startIndex, final int endIndex) {
        int iconRes = 0;
        if (role == -1) {
            iconRes = R.drawable.mystery_level_icon;
        } else if (role == 0) {
            iconRes = CommonUtils.getHostLevelIcon(level);
        } else if (role == 1) {
            iconRes = CommonUtils.getUserLevelIcon(level);
        }

        if (badgeCache.get(iconRes) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), iconRes);
            BadgeSpan badgeSpan = new BadgeSpan(activity, bitmap);
            builder.setSpan(badgeSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            badgeCache.put(iconRes, badgeSpan);
        } else {

            builder.setSpan(badgeCache.get(iconRes), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Asks DownLoadService to reload with isReload set to true. getView runs this whenever a gift
     * or car file is missing, so scrolling past such rows can start it many times. Failures are
     * only logged.
     */
    private void startGiftListService() {
        try {

            ComponentName componentName = new ComponentName(this.activity, DownLoadService.class);
            Intent mIntentService = new Intent("com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist");
            mIntentService.setComponent(componentName);
            mIntentService.putExtra("isReload", true);
            this.activity.startService(mIntentService);
        } catch (Exception e) {
            DebugLog.error("e = " + e.toString());
        }

    }

    /**
     * Colors the nickname and the one character after it. When hasToUser is set, it also colors
     * the target name, starting two characters after that, plus one more character. Example: a
     * prefix result of 1 and nickname "Ann" give 1..5, and a target "Bob" then spans 7..11.
     */
    public void setNameSpans(final String formattedStr, final ChatMessage msg, final SpannableStringBuilder builder, boolean hasToUser) {
        int startIndex = setPrefixSpans(formattedStr, msg, builder);

        int separatorPos = startIndex + formatNickname(msg.getNickname()).length() + 1;
        try {
            builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), startIndex, separatorPos, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // A span outside the text throws here. The text, the message and both offsets are
            // logged before the exception is rethrown.
            DebugLog.bfError("content = " + formattedStr + "msg =" + msg.toString() + "srcStartIndex = " + startIndex + "srcEndIndex = " + separatorPos);
            throw e;
        }
        if (hasToUser) {
            int start = (separatorPos + 2);
            int end = start + msg.getDstusername().length() + 1;
            builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Colors the entry identity plus the nickname, then the account tag in red starting one
     * character later. With hasToUser set, it also covers the car name, which starts five
     * characters past the nickname end plus the tag length. Example: prefix 1, empty identity,
     * nickname "Ann" and tag "[12]" give name 1..4, tag 5..9, and the car name from 13.
     */
    public void setCarNameSpans(final String formattedStr, final ChatMessage msg, final SpannableStringBuilder builder, boolean hasToUser) {

        int srcStartIndex = setPrefixSpans(formattedStr, msg, builder);
        int srcEndIndex = srcStartIndex;
        if (msg.getNickname() != null) {
            // This length needs getIntoRoomIdentity() to be non-null whenever the nickname is.
            srcEndIndex = srcStartIndex + msg.getIntoRoomIdentity().length() + msg.getNickname().length();

            try {
                builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), srcStartIndex, srcEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                DebugLog.error("content = " + formattedStr + "msg =" + msg.toString() + "srcStartIndex = " + srcStartIndex + "srcEndIndex = " + srcEndIndex);
                throw e;
            }
        }
        if (!TextUtils.isEmpty(msg.getIntoRoomIdentity())) {
            // The identity part gets the same name color again over its own range.
            builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_live_chat_user_name)), srcStartIndex, srcStartIndex + msg.getIntoRoomIdentity().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (getAccountTag(msg).length() > 0) {
            builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)), srcEndIndex + 1, srcEndIndex + getAccountTag(msg).length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (hasToUser) {
            File zipDir = CommonUtils.getZipDir(this.activity);
            File file = new File(zipDir, "/car" + msg.getCarId());

            // A downloaded car file puts an image over the car name. Without the file, the name is
            // colored red and the download service is started.
            if (file.exists()) {
                if (carBadgeCache.get(msg.getCarId()) == null) {
                    final Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + file.getAbsolutePath());

                    BadgeSpan gsb = new BadgeSpan(this.activity, bitmap, 1);
                    builder.setSpan(gsb, srcEndIndex + 5 + getAccountTag(msg).length(), srcEndIndex + 5 + getAccountTag(msg).length() + msg.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    carBadgeCache.put(msg.getCarId(), gsb);
                } else {
                    builder.setSpan(this.carBadgeCache.get(msg.getCarId()), srcEndIndex + 5 + getAccountTag(msg).length(), srcEndIndex + 5 + getAccountTag(msg).length() + msg.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_chat_nickname_red)), srcEndIndex + 5 + getAccountTag(msg).length(), srcEndIndex + 5 + getAccountTag(msg).length() + msg.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                startGiftListService();
            }
        }
    }

    public String stripDisabledTags(String content, ChatMessage message) {

        // Most tags are removed together with their trailing space, but LEVEL_TAG is removed
        // alone. The level tag goes only when both srclevel and srcwealth are -1, matching the
        // early return in setPrefixSpans.
        if (message.getSrclevel() == -1 && message.getSrcwealth() == -1) {
            content = content.replace(LEVEL_TAG, "");
        }
        // Guard badges need guard ids 90001 to 90004, and vip badges need vip ids 800001 to
        // 800004.
        if (message.getGuardId() != 90001 && message.getGuardId() != 90002 && message.getGuardId() != 90003 && message.getGuardId() != 90004) {
            content = content.replace(GUARD_TAG + " ", "");
        }
        if (message.getVipId() != 800001 && message.getVipId() != 800002 && message.getVipId() != 800003 && message.getVipId() != 800004) {
            content = content.replace(VIP_TAG + " ", "");
        }

        if (message.getLoveLevel() == 0) {
            content = content.replace(LOVE_TAG + " ", "");
        }

        // The rank tag is removed when dan or grade is 0, or when CommonUtils has no rank icon for
        // the combination.
        if (message.getDan() == 0 || message.getGrade() == 0 || CommonUtils.getRankIconRes(message.getDan(), message.getGrade(), message.getStar()) == -1) {
            content = content.replace(RANK_TAG + " ", "");
        }
        if (message.getSrcLoveBadge() == 0) {
            content = content.replace(LOVE_TAG + " ", "");
        }
        // The sylario tag stays only for srcPictureCard 1.
        if (message.getSrcPictureCard() != 1) {
            content = content.replace(SYLARIO_TAG + " ", "");
        }
        // The operation, sign and first-charge tags are dropped for secret senders, so the mystery
        // icon in setPrefixSpans never counts them.
        if (TextUtils.isEmpty(message.getSrcidentity()) || !message.getSrcidentity().equals("3") || isSecretUser(message)) {
            content = content.replace(OPERATION_TAG + " ", "");
        }

        if (TextUtils.isEmpty(message.signBadgeId) || isSecretUser(message)) {
            content = content.replace(SIGN_TAG + " ", "");
        }

        if (TextUtils.isEmpty(message.firstChargeBadgeId) || isSecretUser(message)) {
            content = content.replace(FIRST_CHARGE_TAG + " ", "");
        }

        return content;
    }

    /**
     * 是否有守护
     *
     * @param message
     * @return
     */
    public boolean hasGuard(ChatMessage message) {
        // Secret users never report a guard, so their chat lines keep the default color.
        return !isSecretUser(message) && message.getGuardId() > 0;
    }

    /**
     * 是否是神秘人
     *
     * @param message
     * @return
     */
    public boolean isSecretUser(ChatMessage message) {
        // Decided by the nickname alone. A null nickname compares as false.
        if ("神秘人".equals(message.getNickname())) {
            return true;
        }
        return false;
    }

    /**
     * 是否是一级守护
     *
     * @param guardId
     * @return
     */
    public boolean isGuardLevelOne(int guardId) {
        return guardId == 90001 || guardId == 90002;
    }

    /**
     * 是否是二级守护
     *
     * @param guardId
     * @return
     */
    public boolean isGuardLevelTwo(int guardId) {
        return guardId == 90003 || guardId == 90004;
    }

    /**
     * Confirm opens SubPageActivity hosting ShopFragment with toPage 3, and cancel does nothing
     * here.
     */
    public void showOpenSylarioDialog() {
        //直接询问是否开通
        CommonUtils.showConfirmDialog(activity, "亲，您还没有开通斗图的功能,立即开通?", AppConstants.modeThird, new CommonUtils.DialogCallback() {
            @Override
            public void confirm(String num) {

                Intent intent = new Intent(activity, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                intent.putExtra("toPage", 3);
                activity.startActivity(intent);
            }

            @Override
            public void cancle() {

            }
        });

    }
}
