/*
 * Runs the zodiac betting room screen: onCreate turns some users away, onActivityCreated builds
 * the video, wheel, tab and chat views, and then it asks the server to enter a fixed room. On
 * success it opens a chat socket and a game socket, and both post into one Handler. Chat messages
 * drive the audience count, gifts, mutes, kicks and balances. Game messages drive the round cycle
 * of betting countdown, wheel spin, result history and a winners' recap that is queued and posted
 * to chat only when the wheel stops. One TickTimer is restarted each round and shares the
 * countdownFinished and roundOpen flags with the socket handler and the wheel's finish listener.
 * The fragment also acts as the GameHost and LiveRoomView that the chat, audience, more and bet
 * components call back into.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ZodiacHistoryAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.GameMessage;
import com.ixvavel.sixninexiu.bean.GameUserInfo;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.bean.ZodiacHistoryInfos;
import com.ixvavel.sixninexiu.bean.ZodiacHistoryItem;
import com.ixvavel.sixninexiu.bean.ZodiacPositionEntity;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.listener.GameHost;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ChatManager;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.GiftAnimator;
import com.ixvavel.sixninexiu.common.util.GiftBannerManager;
import com.ixvavel.sixninexiu.common.util.GiftEffectUtil;
import com.ixvavel.sixninexiu.common.util.LiveGiftViewManager;
import com.ixvavel.sixninexiu.common.util.LiveRedPacketController;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.common.util.RoomSocketManager;
import com.ixvavel.sixninexiu.common.util.RunwayMessageBuilder;
import com.ixvavel.sixninexiu.common.util.TickTimer;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.ZodiacBetsManager;
import com.ixvavel.sixninexiu.lib.network.ChatClient;
import com.ixvavel.sixninexiu.lib.network.GameClient;
import com.ixvavel.sixninexiu.lib.view.ZodiacView;
import com.ixvavel.sixninexiu.login.LoginErrorHandler;
import com.ixvavel.sixninexiu.database.ZodiacEffectSettings;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.ixvavel.sixninexiu.view.TextViewRunway;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live room hosting fragment for the Chinese zodiac (十二生肖) game.
 */
public class ZodiacFragment extends Fragment implements View.OnClickListener, GameHost, LiveRoomView
{

    private String logTag = "ZodiacFragment";
    private ListView historyList;
    private static String TAG = "ZodiacFragment";
    private LayoutInflater inflater;
    private LinearLayout historyEmptyView;
    private static final int SIX_SIX_CODE = 6666;
    // handler message codes
    private static final int MSG_EXIT_CONFIRM = 5001;
    // time (ms) in which a second back press leaves the room
    private static final int EXIT_DELAY_MS = 2000;

    /**
     * Set by stop(). onPause tears down the sockets and the timer only when this is true, so an
     * ordinary pause, such as going to the background, keeps both connections open.
     */
    private boolean exiting = false;
    /**
     * Set in onCreate when the user is turned away. onActivityCreated then returns before building
     * any view or starting the room request.
     */
    private boolean refused = false;
    /**
     * True from the first back press until either the second press, which calls stop(), or
     * MSG_EXIT_CONFIRM, which arrives EXIT_DELAY_MS later and clears it.
     */
    private boolean backPressedOnce;
    /**
     * True while setMicEnabled has collapsed the chat area and made the pager swallow touches.
     * refresh clears it and isOwner reports it.
     */
    private boolean touchLocked = false;
    /**
     * Last keyboard height reported by ResizeLayout, reset to zero when the keyboard hides. Other
     * components read it through getCount2.
     */
    private int keyboardHeight;
    public ViewPager viewPager;
    private RelativeLayout videoLayout;
    private RoomInfo roomInfo;
    /**
     * Fixed room id. It is sent as the rid parameter of the enter-room request and returned by
     * getRoomId.
     */
    private String roomId = "99001";

    private Dialog loadingDialog;
    /**
     * Current x translation of the tab underline. updateTabIndicator uses it as the start of the
     * next slide.
     */
    private int indicatorOffset = 0;
    /**
     * Null until a successful enter-room reply. getUsers2, showUserCard, getAnchorUser, kickUser
     * and setAtUser dereference it without a check, so they must only run after that point.
     * addUser, removeUser and getSelfUser check it first.
     */
    private ChatManager userManager = null;
    private LiveChatFragment chatFragment;
    private AudienceListFragment audienceFragment;
    private LiveMoreFragment moreFragment;
    /**
     * Page fragments served by ZodiacPagerAdapter. Only indices 0 to 2 are filled (chat, audience,
     * more), and the adapter reports three pages, so index 3 is never requested.
     */
    private Fragment[] pageFragments = new Fragment[4];
    private TextView messageTab;
    private TextView audienceTab;
    private TextView moreTab;

    private GiftAnimator giftHelper;
    /**
     * Tab index the underline was last moved to. removeItem passes it as the start of its first
     * animation.
     */
    private int lastTab;
    private TextView chatTab;
    private LinearLayout tabIndicatorLayout;
    TranslateAnimation indicatorAnimation;
    private View tabIndicator;
    private ClientManager chatClient;

    private RoomSocketManager gameClient;
    private LinearLayout broadcastLayout;
    private GiftEffectUtil giftEffectUtil;
    /**
     * Logical tab 0 to 3: public chat, messages, audience, more. Tabs 0 and 1 both live on pager
     * page 0 and differ only by the chat fragment's inner page.
     */
    private int currentTab;
    /**
     * Read once in initMainViews and passed, together with videoHeight, as the bounds of the gift
     * and scrolling-message effects. It also seeds indicatorBase.
     */
    private int screenWidth;
    private int videoHeight;
    private ViewStub luckDrawStub;
    private FrameLayout groupGiftLayout;
    private FrameLayout redPacketLayout;
    private TextViewRunway giftMarquee;
    private RunwayMessageBuilder giftPanel;
    private GiftBannerManager giftBanner;
    private ViewStub inputLayoutStub;
    private LiveGiftViewManager giftViewManager;
    private LiveRedPacketController redPacketHelper;
    private ViewStub giftStub;
    private ZodiacHistoryInfos historyInfos;
    private TextViewRunway runwayView;
    private View chatPositionLayout;
    private ZodiacHistoryAdapter historyAdapter;
    private int audienceCount;
    private ZodiacView zodiacView;
    /**
     * Icons for the inner ring, indexed by the position looked up in innerPositions. They supply
     * the first icon of the round's result line in chat.
     */
    private int[] innerIcons = new int[]{R.drawable.zodiac_bets_horse,R.drawable.zodiac_bets_dog,R.drawable.zodiac_bets_horse,R.drawable.zodiac_bets_dog};
    /**
     * Icons for the outer ring, indexed by the outer position looked up in outerPositions. They
     * supply the second icon of the result line.
     */
    private int[] outerIcons = new int[]{R.drawable.zodiac_bets_dragon,R.drawable.zodiac_bets_big,R.drawable.zodiac_bets_mouse, R.drawable.zodiac_bets_sheep,R.drawable.zodiac_bets_snake,R.drawable.zodiac_bets_rabbit,
            R.drawable.zodiac_bets_tiger,R.drawable.zodiac_bets_small,R.drawable.zodiac_bets_monkey,R.drawable.zodiac_bets_cattle,R.drawable.zodiac_bets_chichen,R.drawable.zodiac_bets_pig};
    /**
     * Icon table handed to ZodiacHistoryAdapter for drawing past results.
     */
    private int[] historyIcons = new int[]{R.drawable.zodiac_bets_mouse,R.drawable.zodiac_bets_cattle,R.drawable.zodiac_bets_tiger,R.drawable.zodiac_bets_rabbit,R.drawable.zodiac_bets_dragon,R.drawable.zodiac_bets_snake,
            R.drawable.zodiac_bets_horse,R.drawable.zodiac_bets_sheep,R.drawable.zodiac_bets_monkey,R.drawable.zodiac_bets_chichen,R.drawable.zodiac_bets_dog,R.drawable.zodiac_bets_pig,R.drawable.zodiac_bets_big,R.drawable.zodiac_bets_small};
    /**
     * Id-to-wheel-position tables read from the raw zodiac config in parseZodiacConfig. A game
     * result's inner_id and outer_id are matched against these.
     */
    private List<ZodiacPositionEntity> innerPositions;
    private List<ZodiacPositionEntity> outerPositions;
    /**
     * Whether timer ticks may pass the remaining seconds to the bet manager. It is cleared when
     * the wheel starts rolling and set again when the wheel stops, or when a status 2 or 3 room
     * state arrives mid-spin.
     */
    private boolean roundOpen = false;
    private ImageView countdownDescription;
    private ImageView countdownOne;
    private ImageView countdownTwo;
    private ZodiacEffectSettings effectsSettings;
    private ImageView effectsSwitch;
    private ImageView historyButton;
    private PopupWindow instructionPopup;
    private RelativeLayout rootLayout;
    /**
     * Newest-first result list. It is capped at ten on each live result and replaced wholesale by
     * a successful loadBetHistory; it is the list handed to the history adapter.
     */
    private ArrayList<ZodiacHistoryItem> historyItems = new ArrayList<ZodiacHistoryItem>();

    /**
     * False while the betting digits are shown. The first tick at or below the final 18 seconds
     * flips it to true and starts the wheel. Room states 2 and 3 set it up front so no digits
     * appear.
     */
    private boolean countdownFinished = false;
    private TickTimer countdownTimer;
    /**
     * Result line and per-winner lines built on a game result (msgid 104). They are held until the
     * wheel's finish listener posts them to chat.
     */
    private List<ChatMessage> pendingChatMessages;
    /**
     * Created on a successful room entry or lazily in start2. Most socket and timer paths
     * null-check it because those events can arrive before either.
     */
    private ZodiacBetsManager betManager = null;


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Both socket managers receive this handler in init and post their
     * frames, connect events and port errors to it.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                // Posted by onKeyDown after the first back press. Clearing the flag means a later
                // press starts the two-press sequence again.
                case MSG_EXIT_CONFIRM:
                    backPressedOnce = false;
                    break;
                case RoomSocketManager.MSG_PORT_ERROR:
                    ToastUtil.showShortToast(getActivity(), "游戏端口异常，请联系客服");
                    break;
                case ChatClient.MSG_RECEIVED:
                    String message = (String) msg.obj;
                    // Empty frames are dropped before parsing.
                    if ("".equals(message))
                        break;
                    DebugLog.errorWithTag(logTag, "CHAT_MESSAGE  " + message);
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.parseJson(message);
                    // Every message is added to the chat list except msgId 1001 with a uid below
                    // 10000000. Those still run the 1001 case below for the count and self
                    // updates.
                    if (chatMessage.getMsgId() != 1001 || chatMessage.getUid() >= 10000000)
                    {
                        chatFragment.addMessage(chatMessage);
                    }
                    // The msgId selects the side effects. Ids without a case only appear in chat.
                    switch (chatMessage.getMsgId())
                    {
                        case 2:// user leave
                            JSONObject jsonObject = chatMessage.getJsonObj();
                            // The leave message carries the new room count, and the audience tab
                            // title is rewritten from it. For example, roomcount 57 puts 57 in the
                            // parentheses.
                            audienceCount = jsonObject.optInt("roomcount");
                            Log.i(TAG, "用户离房   观众数  == " + audienceCount);
                            audienceTab.setText("观众(" + audienceCount + ")");
                            // Leaving users with a uid below 10000000 are not removed from the
                            // audience list. The return ends handleMessage outright.
                            if (chatMessage.getUid() < 10000000)
                                return;
                            audienceFragment.onUserLeave(chatMessage);
                            break;
                        // The red dot is added only when the messages tab is not the one shown.
                        // removeItem clears it when tab 1 is selected.
                        case 4:
                            // mark the message tab with a red dot
                            if (currentTab != 1)
                            {
                                // getResources needs an attached fragment, so the dot is skipped
                                // once the fragment has been detached.
                                if (!isAdded()) break;
                                Drawable img_on = getResources().getDrawable(R.drawable.ns_talk_red);
                                messageTab.setCompoundDrawablesWithIntrinsicBounds(null, null, img_on, null);
                                messageTab.setCompoundDrawablePadding(20);
                            }
                            break;
                        case 8: // gift effect
                            // The effects switch gates all three gift visuals: the queued gift
                            // view, the slot notice keyed by the same gift key, and the
                            // full-screen effect sized by videoHeight and screenWidth.
                            if (effectsSettings.isGiftEffectEnabled()) {
                                giftViewManager.getGiftManager().enqueue(chatMessage);
                                showGiftNotice(giftViewManager.getGiftManager().buildKey(chatMessage));
                                giftEffectUtil.handleGift(chatMessage, videoHeight, screenWidth);
                            }
                            break;
                        case 9:
                            // Only a getWin_beishu() of at least 500 triggers the wealth effect,
                            // and only while effects are on. For example, 480 shows nothing and
                            // 500 shows it.
                            if (chatMessage.getWin_beishu() >= 500){//符合出中大奖的跑马灯
                                if (effectsSettings.isGiftEffectEnabled()) {
                                    giftEffectUtil.showWealthEffect(rootLayout, chatMessage.getWin_beishu());
                                }
                            }
                            break;
                        case 12:  // runway messages(系统广播)
                            giftEffectUtil.showRunwayChat(broadcastLayout,
                                    runwayView, chatMessage, ZodiacFragment.this);
                            break;
                        case 13:// group gifts animation
                            // The scrolling line is "nickname:content" when a nickname exists,
                            // otherwise the bare content.
                            String user = chatMessage.getNickname() != null
                                    ? chatMessage.getNickname() + ":" + chatMessage.getContent()
                                    : chatMessage.getContent();
                            giftEffectUtil.showScrollMessage(videoLayout, user,
                                    screenWidth, videoHeight);
                            break;
                        case 16:
                            // Mute (16) and unmute (17) apply only when dstuid is the logged-in
                            // user. The flag lives on userManager, which must already exist when
                            // these arrive.
                            if (ZalvoTiaApplication.currentUser != null)
                            {
                                if (ZalvoTiaApplication.currentUser.getUid() == chatMessage.getDstuid())
                                {
                                    CommonUtils.showCustomToast("您被禁言");
                                    userManager.muted = true;

                                }
                            }
                            break;

                        case 17:
                            if (ZalvoTiaApplication.currentUser != null)
                            {
                                if (ZalvoTiaApplication.currentUser.getUid() == chatMessage.getDstuid())
                                {
                                    CommonUtils.showCustomToast("您被解除禁言");
                                    userManager.muted = false;
                                }
                            }
                            break;
                        case 18:
                            // Every kick updates the audience list. Only a kick aimed at the
                            // current user also shows a toast and leaves through stop().
                            audienceFragment.onUserKicked(chatMessage);
                            if (ZalvoTiaApplication.currentUser != null)
                            {
                                if (ZalvoTiaApplication.currentUser.getUid() == chatMessage.getDstuid()){
                                    CommonUtils.showCustomToast("您被踢出房间");
                                    stop();
                                }
                            }
                            break;
                        case 19:
                            // Code 200 is accepted silently. Code 2 and every other code close the
                            // room through stop(); they differ only in the toast shown.
                            switch (chatMessage.getCode())
                            {
                                case 200:
                                    break;
                                case 2:
                                    ToastUtil.showToast(getActivity(), "您的帐号在其他地方登录了，直播间连接已断开。");
                                    stop();
                                    break;
                                default:
                                    ToastUtil.showToast(getActivity(), "账号异常，请重新登陆   code = " + chatMessage.getCode());
                                    stop();
                                    break;
                            }
                            break;
                        case 21:// all user enter effect
                            String content = chatMessage.getContent();
                            giftEffectUtil.showScrollMessage(videoLayout, content,
                                    screenWidth, videoHeight);
                            break;
                        case 23: // gift banner
                            if (giftBanner != null)
                                giftBanner.showBanner(chatMessage.getGid(),
                                        chatMessage.getNickname(),
                                        chatMessage.getAvatarUrl120(),
                                        chatMessage.getGiftCount());
                            break;
                        case 24:
                            // A balance update can list many users. Only the entry whose uid
                            // matches the current user changes the stored money and token coin and
                            // refreshes the bet manager's display.
                            if (ZalvoTiaApplication.currentUser != null && chatMessage.getUpdateUsers() != null) {
                                for (UserBase userBase : chatMessage.getUpdateUsers()) {
                                    if (ZalvoTiaApplication.currentUser.getUid() == userBase.getUid()) {
                                        ZalvoTiaApplication.currentUser.setMoney(userBase.getMoney());
                                        ZalvoTiaApplication.currentUser.setTokencoin(userBase.getTokencoin());
                                        if (betManager != null){
                                            betManager.updateMoney();
                                        }
                                    }
                                }
                            }
                            break;
                        case 25:// system notice
                            // giftPanel is assigned in onActivityCreated right after the room
                            // request starts. The sockets that deliver this case open only in
                            // handleEnterRoomResult.
                            giftPanel.showMessage(chatMessage);
                            break;
                        case 26:
                            // Store-gift additions apply only to the current user. For anyone else
                            // the return ends handling.
                            if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getUid() == chatMessage.getUid()) {
                                if (giftHelper != null)
                                    giftHelper.addStoreGift(chatMessage.getGid(), chatMessage.getGiftCount(), chatMessage.getGiftName());
                            } else {
                                return;
                            }
                            break;
                        case 36:
                            if (giftHelper != null)
                                giftHelper.updateStoreCount(chatMessage.getGid(),
                                        chatMessage.getGiftCount());
                            break;
                        case 71:
                            // Builds a RedPacket from the message. The first one is stored on
                            // roomInfo before the controller is constructed from roomInfo; later
                            // ones are queued on the existing controller.
                            RedPacket redPacket = new RedPacket();
                            redPacket.setRedbag_downtime(chatMessage.getRedbag_downtime());
                            redPacket.setRedbag_key(chatMessage.getRedbag_key());
                            redPacket.setRedbag_count(chatMessage.getRedbag_count());
                            redPacket.setRedbag_status(chatMessage.getRedbag_status());
                            if (redPacketHelper == null) {
                                roomInfo.setRedbag(redPacket);
                                redPacketHelper = new LiveRedPacketController(getActivity(), redPacketLayout, roomInfo);
                            } else {
                                redPacketHelper.enqueueRedPacket(redPacket);
                            }
                            break;
                        case 1001:
                            if (ZalvoTiaApplication.currentUser != null)
                                if (ZalvoTiaApplication.currentUser.getUid() == chatMessage.getUid())
                                {
                                    // The entering user's wealth string is parsed with
                                    // Long.valueOf and mapped to a level index for the current
                                    // user. A non-numeric wealth throws NumberFormatException
                                    // here.
                                    ZalvoTiaApplication.currentUser.setWealthlevel(CommonUtils.getLevelIndex(Long.valueOf(chatMessage.getWealth())));

                                    ZalvoTiaApplication.currentUser.setManagerLevel(chatMessage.getManagerLevel());
                                }
                            // A roomcount of zero or less keeps the previous audience count.
                            if (chatMessage.getRoomcount() > 0) {
                                audienceCount = chatMessage.getRoomcount();
                                audienceTab.setText("观众(" + audienceCount + ")");
                            }
                            // Users with a uid below 10000000 stop here. Users whose StealthCard
                            // equals 1 are not added to the audience list.
                            if (chatMessage.getUid() < 10000000) return;
                            if (chatMessage.getStealthCard() != 1)
                                audienceFragment.onUserJoin(chatMessage);
                            break;
                        case 3001:
                            // Send rejections: code 3 is rate limiting, code 8 is muted, and every
                            // other code is reported as sensitive content.
                            if (chatMessage.getCode() == 3) {
                                ToastUtil.showToast(getActivity(), "您说话太快了,我想静静了～");
                            } else if (chatMessage.getCode() == 8) {
                                ToastUtil.showToast(getActivity(), "您已经被禁言了。");
                            } else {
                                ToastUtil.showToast(getActivity(), "发送内容包含敏感词");
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case ChatClient.MSG_CONNECTED:
                    // A connect event from the chat socket is forwarded to reconnect(). The game
                    // socket's connect event below is handled the same way.
                    chatClient.reconnect();
                    break;
                case GameClient.MSG_RECEIVED:
                    if (msg.obj != null && !"".equals(msg.obj))
                    {
                        Gson gson = new Gson();
                        DebugLog.errorWithTag(logTag, "GAME_MESSAGE  " + (String) msg.obj);
                        // One game frame can hold several JSON messages separated by newlines.
                        // Each line is parsed on its own, and a null result, as Gson returns for a
                        // blank line, is skipped.
                        String[] arrMsg = ((String) msg.obj).split("\n");
                        for (String msgs : arrMsg)
                        {

                            GameMessage gameMessage = gson.fromJson(msgs, GameMessage.class);
                            if (gameMessage == null) continue;
                            switch (gameMessage.getMsghead().getMsgid())
                            {
                                case 100:
                                    // Status 1 opens betting. The fixed 38-second run gives 20
                                    // seconds of countdown digits followed by the 18-second spin
                                    // phase, and the bet manager clears the previous round's bets.
                                    if (gameMessage.getMsgbody().getStatus() == 1){//下注状态
                                        countdownFinished = false;
                                        startCountdown(38);
                                        if (betManager != null){
                                            betManager.resetBets();
                                        }
                                    }
                                    break;
                                case 102://房间最新数据
                                    if (betManager != null){
                                        // Live room totals are passed straight to the bet manager.
                                        betManager.onBetResult(gameMessage.getMsgbody());
                                    }
                                    break;
                                case 104://游戏结果
                                    // The result is recorded in the history first, then drives the
                                    // wheel and the queued chat recap.
                                    ZodiacHistoryItem zodiacHistoryItem = new ZodiacHistoryItem();
                                    zodiacHistoryItem.setTime(gameMessage.getMsgbody().getTime());
                                    zodiacHistoryItem.setOuter_id(gameMessage.getMsgbody().getOuter_id());
                                    zodiacHistoryItem.setOuter_name(gameMessage.getMsgbody().getOuter_name());
                                    // For outer ids 13 and 14, the inner id and inner name are
                                    // left unset on the history item.
                                    if (gameMessage.getMsgbody().getOuter_id() != 13 && gameMessage.getMsgbody().getOuter_id() != 14){
                                        zodiacHistoryItem.setInner_id(gameMessage.getMsgbody().getInner_id());
                                        zodiacHistoryItem.setInner_name(gameMessage.getMsgbody().getInner_name());
                                    }
                                    // New results go to the front and the list is cut back to ten,
                                    // so an eleventh result drops the oldest.
                                    historyItems.add(0,zodiacHistoryItem);
                                    while (historyItems.size() > 10) {
                                        historyItems.remove(historyItems.size()-1);
                                    }
                                    // historyAdapter is set when the history popup opens and
                                    // cleared by the popup's close button. If the popup last
                                    // opened empty, the list is made visible now that it has a
                                    // row.
                                    if (historyAdapter != null){
                                        if (historyEmpty){
                                            historyList.setVisibility(View.VISIBLE);
                                            historyEmptyView.setVisibility(View.INVISIBLE);
                                        }
                                        historyAdapter.notifyDataSetChanged();
                                    }
                                    // Defaults used when no config entry matches are inner 0 and
                                    // outer 11. Each loop keeps the last matching entry.
                                    int innerPosition = 0;
                                    int outerPosition = 11;
                                    for (ZodiacPositionEntity zodiacPositionEntity:innerPositions) {
                                        if (gameMessage.getMsgbody().getInner_id() == zodiacPositionEntity.getId()){
                                            innerPosition = zodiacPositionEntity.getPosition();
                                        }
                                    }
                                    for (ZodiacPositionEntity zodiacPositionEntity:outerPositions) {
                                        if (gameMessage.getMsgbody().getOuter_id() == zodiacPositionEntity.getId()){
                                            outerPosition = zodiacPositionEntity.getPosition();
                                        }
                                    }
                                    // Tells the wheel where to stop. Its finish listener later
                                    // posts pendingChatMessages.
                                    zodiacView.setTarget(innerPosition,outerPosition);

                                    //设置聊天区需要显示的中奖信息
                                    if (pendingChatMessages == null){
                                        pendingChatMessages = new ArrayList<>();
                                    }
                                    // The recap is rebuilt for each result. It starts with a -7
                                    // system line holding the inner and outer winner names, with
                                    // each ring icon's resource id stored as text in gid, followed
                                    // by one line per listed user.
                                    pendingChatMessages.clear();
                                    ChatMessage chatMessageJump = new ChatMessage();
                                    chatMessageJump.setMsgId(-7);
                                    chatMessageJump.setContent("【系统消息】 本轮中奖生肖为 ");
                                    List<ZodiacGiftInfo> treasureList = new ArrayList<>();
                                    ZodiacGiftInfo zodiacGiftInfo = new ZodiacGiftInfo();
                                    zodiacGiftInfo.setMessage(gameMessage.getMsgbody().getInner_name() == null ? "" : gameMessage.getMsgbody().getInner_name());
                                    zodiacGiftInfo.setGid(""+innerIcons[innerPosition]);
                                    treasureList.add(zodiacGiftInfo);
                                    ZodiacGiftInfo zodiacGiftInfo2 = new ZodiacGiftInfo();
                                    zodiacGiftInfo2.setMessage(gameMessage.getMsgbody().getOuter_name() == null ? "" : gameMessage.getMsgbody().getOuter_name());
                                    zodiacGiftInfo2.setGid(""+outerIcons[outerPosition]);
                                    treasureList.add(zodiacGiftInfo2);
                                    chatMessageJump.setGifts(treasureList);
                                    pendingChatMessages.add(chatMessageJump);

                                    for (GameUserInfo userInfo : gameMessage.getMsgbody().getUsers()) {
                                        // The user's total is split into three gift counts, and
                                        // zero counts are left out. For example, 123456 gives 1
                                        // from 123456 / 100000, 23 from 23456 / 1000, and 4.56
                                        // from 456 / 100.
                                        long price = userInfo.getAllPrice();
                                        int bentleyNumbers =(int)(price/100000);
                                        int boyNumbers =(int)(price%100000/1000);
                                        float roseNumbers = price % 1000/100.0f;
                                        List<ZodiacGiftInfo> lists = new ArrayList<>();
                                        if (bentleyNumbers > 0){
                                            ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
                                            giftInfo.setMessage(bentleyNumbers + "辆兰博基尼");
                                            giftInfo.setGid(""+100024);
                                            lists.add(giftInfo);
                                        }
                                        if (boyNumbers > 0){
                                            ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
                                            giftInfo.setMessage(boyNumbers + "个小色孩");
                                            giftInfo.setGid(""+2000214);
                                            lists.add(giftInfo);
                                        }
                                        if (roseNumbers > 0){
                                            ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
                                            giftInfo.setMessage(roseNumbers + "个红玫瑰");
                                            giftInfo.setGid(""+1);
                                            lists.add(giftInfo);
                                        }

                                        ChatMessage c = new ChatMessage();
                                        c.setNickname(userInfo.getNickname() == null ? "" : userInfo.getNickname());
                                        c.setGifts(lists);
                                        // uid arrives as a string and is parsed with
                                        // Long.parseLong, so a non-numeric uid throws
                                        // NumberFormatException.
                                        c.setUid(Long.parseLong(userInfo.getUid()));
                                        c.setMoney(userInfo.getMoney());
                                        c.setTokencoin(userInfo.getTokencoin());
                                        pendingChatMessages.add(c);
                                    }

                                    break;
                                case 111://房间状态变更
                                    // Result 0 accepts the state change. Statuses 1, 2 and 3 each
                                    // restart the shared timer from lessTime plus a fixed tail and
                                    // set the flags that choose what the ticks do.
                                    if (gameMessage.getMsgbody().getResult() == 0) {
                                        switch (gameMessage.getMsgbody().getStatus()){
                                            case 1://下注状态
                                                // Joining mid-bet: lessTime 15 starts a 33-second
                                                // run, giving 15 seconds of digits and then the
                                                // 18-second spin phase. A lessTime of 0 or less
                                                // leaves the timer alone.
                                                if (gameMessage.getMsgbody().getLessTime() > 0) {
                                                    countdownFinished = false;
                                                    startCountdown(gameMessage.getMsgbody().getLessTime() + 18);
                                                    if (betManager != null){
                                                        betManager.resetBets();
                                                    }
                                                }
                                                break;
                                            case 2://中奖播放中,转盘状态
                                                countdownDescription.setImageResource(R.drawable.zodiac_drawing);
                                                if (betManager != null){
                                                    betManager.showCountdown();
                                                }
                                                if (gameMessage.getMsgbody().getLessTime() > 0){
                                                    roundOpen = true;
                                                    countdownFinished = true;
                                                    // This adds 12 s instead of 18. countdownFinished keeps
                                                    // onTick out of the digit branch, so no digits are
                                                    // shown.
                                                    startCountdown(gameMessage.getMsgbody().getLessTime() + 12);
                                                }
                                                break;
                                            case 3://下一回合准备
                                                countdownDescription.setImageResource(R.drawable.zodiac_drawing);
                                                if (betManager != null) {
                                                    betManager.showCountdown();
                                                }
                                                // lessTime down to -5 is accepted, so the run is at
                                                // least one second long. For example, lessTime -2
                                                // runs for 4 seconds, and every tick goes to the bet
                                                // manager because both flags are set.
                                                if (gameMessage.getMsgbody().getLessTime() > -6) {
                                                    roundOpen = true;
                                                    countdownFinished = true;
                                                    startCountdown(gameMessage.getMsgbody().getLessTime() + 6);
                                                }
                                                break;
                                        }
                                    } else {
                                        // Result 2 closes the room. Any other non-zero result
                                        // replaces the game connection with a fresh one bound to
                                        // the same handler and room, but only if a connection
                                        // already exists.
                                        if (gameMessage.getMsgbody().getResult() == 2){
                                            ToastUtil.showToast(getActivity(), "您的帐号在其他地方登录了，游戏连接已断开。");
                                            stop();
                                        } else {
                                            if (gameClient != null){
                                                gameClient.close();
                                                gameClient = RoomSocketManager.getInstance();
                                                gameClient.init(ZalvoTiaApplication.currentUser, handler, roomInfo);
                                                gameClient.connect();
                                            }
                                        }
                                    }
                                    break;
                            }
                        }

                    }
                    break;
                case GameClient.MSG_CONNECTED:
                    gameClient.reconnect();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public Context getContext()
    {
        // Returns the hosting activity through getActivity2, so the result is null whenever the
        // fragment is detached.
        return this.getActivity2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Anchors, and users whose wealth is below 742000, are turned away. refused stops
        // onActivityCreated from building the room, and stop() leaves.
        if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getIs_anchor() == 1) {
            ToastUtil.showToast(getActivity(), "主播不允许进入游戏房！");
            refused = true;
            stop();
            return;
        }
        if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getWealth() < 742000L){
            ToastUtil.showToast(getActivity(), "六富以下不允许进入该房间！");
            refused = true;
            stop();
            return;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (refused) {
            return;
        }

        // Order matters here. initMainViews reads effectsSettings; initVideoViews must run first
        // because initMainViews measures videoLayout and hands it to GiftEffectUtil; and the
        // position tables must be parsed before the room request can lead to a game result.
        effectsSettings = new ZodiacEffectSettings(getActivity());
        initVideoViews(getView());
        initMainViews(getView());
        parseZodiacConfig();
        // enter the room, then connect to chat and game server
        requestEnterRoom();
        // Wraps the gift marquee found in initMainViews. Chat case 25 uses it.
        giftPanel = new RunwayMessageBuilder(giftMarquee, getActivity(), this);
        EmojiHelper.getInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        Log.e("DeluxeRoomLiveFragment", "onCreateView");
        // Inflated without a parent, so any container layout params are not applied to the root.
        return inflater.inflate(R.layout.ns_zadiac_layout, null);
    }

    /**
     * Chooses which gift display slot to prompt. If slot one is idle, it sends 3910. If slot one
     * shows a different key and slot two is idle, it sends 3911. A repeat of slot one's key, or
     * both slots busy, sends nothing.
     */
    private void showGiftNotice(String gid) {
        if (giftViewManager == null) {
            return;
        }
        if (giftViewManager.firstShowing) {
            if (!TextUtils.isEmpty(giftViewManager.firstContinuousKey) && giftViewManager.firstContinuousKey.equals(gid)) {
                return;
            }
            if (giftViewManager.secondShowing) {
                return;
            }
            DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位   开始却消息");
            giftViewManager.dispatchMessage(3911, "");
        } else {
            DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位   开始消息");
            giftViewManager.dispatchMessage(3910, "");
        }
    }




    private void initMainViews(View v) {
        inputLayoutStub = v.findViewById(R.id.vs_input_layout);
        // Width is read once. It later seeds indicatorBase and bounds the gift effects.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        videoHeight = videoLayout.getHeight();
        rootLayout = v.findViewById(R.id.ns_live_room_root);
        groupGiftLayout = (FrameLayout) v.findViewById(R.id.ns_groupgiftview);
        giftMarquee = (TextViewRunway) v.findViewById(R.id.ns_live_gift_marquee);
        viewPager = (ViewPager) v.findViewById(R.id.moretab_viewPager);
        // An offscreen limit of 3 keeps all three pages alive, so the chat, audience and more
        // fragments keep their state across tab changes.
        viewPager.setOffscreenPageLimit(3);
        tabIndicatorLayout = (LinearLayout) v.findViewById(R.id.moretab_indicator);

        chatPositionLayout = v.findViewById(R.id.chat_position_layout);
        chatTab = (TextView) v.findViewById(R.id.tab_00);
        messageTab = (TextView) v.findViewById(R.id.tab_01);
        audienceTab = (TextView) v.findViewById(R.id.tab_02);
        moreTab = (TextView) v.findViewById(R.id.tab_03);
        tabIndicator = v.findViewById(R.id.tab_tag);
        giftEffectUtil = new GiftEffectUtil(videoLayout, groupGiftLayout);
        chatTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        audienceTab.setOnClickListener(this);
        moreTab.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 maps to tab 0 or 1 by adding the chat fragment's currentIndex, and pages
                // 1 and 2 map to tabs 2 and 3. removeItem then restyles the tabs.
                if (position == 0) {
                    currentTab = position + getChatFragment().currentIndex;
                }else {
                    currentTab = position + 1;
                }
                removeItem(currentTab);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The three page fragments are wired back to this fragment before the adapter is set,
        // because the adapter only hands out what pageFragments holds.
        chatFragment = new LiveChatFragment();
        chatFragment.setChatType(2);
        chatFragment.setLiveRoomController(this);
        pageFragments[0] = chatFragment;
        audienceFragment = new AudienceListFragment();
        audienceFragment.setRoomInfo(this);
        pageFragments[1] = audienceFragment;
        moreFragment = new LiveMoreFragment();
        moreFragment.setRoomHost(this);
        moreFragment.setAnchorMode(true);
        pageFragments[2] = moreFragment;
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new ZodiacPagerAdapter(getChildFragmentManager()));
        broadcastLayout = (LinearLayout) v.findViewById(R.id.live_broadcast_linear); // moving broadcast
        runwayView = (TextViewRunway) broadcastLayout.findViewById(R.id.runway);
        giftStub = v.findViewById(R.id.vs_showgift_layout);
        giftViewManager = new LiveGiftViewManager(getActivity2(), giftStub, roomInfo);
        redPacketLayout = (FrameLayout) v.findViewById(R.id.fl_redpacket);
        countdownDescription = v.findViewById(R.id.countdown_description);
        countdownOne = v.findViewById(R.id.countdown_one);
        countdownTwo = v.findViewById(R.id.countdown_two);
        effectsSwitch = v.findViewById(R.id.zodiac_effects);
        historyButton = v.findViewById(R.id.zodiac_history);
        v.findViewById(R.id.zodiac_instruction).setOnClickListener(this);
        historyButton.setOnClickListener(this);
        effectsSwitch.setOnClickListener(this);

        // The effects toggle icon starts from the stored setting. onClick then flips the setting
        // and the icon together.
        if (effectsSettings.isGiftEffectEnabled()) {
            effectsSwitch.setImageResource(R.drawable.zodiac_open_effectse);
        } else {
            effectsSwitch.setImageResource(R.drawable.zodiac_close_effects);
        }

        // resize event
        ResizeLayout layout = (ResizeLayout) v.findViewById(R.id.resizelayout);
        // Keyboard changes switch the chat area between the collapsed, touch-locked form
        // (setMicEnabled(false)) and the normal layout (refresh), but only for the chat tabs 0 and
        // 1.
        layout.setOnKeyboardShowListener(new ResizeLayout.KeyboardListener()
        {

            @Override
            public void onKeyboardChanged()
            {

            }

            @Override
            public void onKeyboardShow(int keyboardHeight)
            {
                // While the gift panel's custom-count entry is visible, the keyboard belongs to
                // it, so the chat layout is left alone.
                if (giftHelper != null && giftHelper.customNumVisible) {
                    return;
                }
                ZodiacFragment.this.keyboardHeight = keyboardHeight;

                if (currentTab == 0 || currentTab == 1)
                    setMicEnabled(false);
            }

            @Override
            public void onKeyboardHide()
            {
                // try to hide panel
                if (giftHelper != null && giftHelper.customNumView != null && giftHelper.customNumView.isShown()) {
                    giftHelper.resetCustomInput();
                } else {
                    ZodiacFragment.this.keyboardHeight = 0;
                    if (currentTab == 0 || currentTab == 1)
                        if (!chatFragment.isInputVisible()) {
                            refresh();
                        }
                }
            }
        });
        // Initial styling uses currentTab, still 0. This first removeItem call also sets
        // indicatorBase from screenWidth.
        removeItem(currentTab);
        luckDrawStub = (ViewStub) v.findViewById(R.id.live_luckdraw_stub);
    }

    @SuppressLint("WrongViewCast")
    private void initVideoViews(View v) {
        videoLayout = (RelativeLayout) v.findViewById(R.id.ns_live_video_rela);
        videoLayout.setOnClickListener(this);
        zodiacView = v.findViewById(R.id.zodiacView);
        // When the wheel stops, roundOpen lets later ticks feed the bet manager, and the queued
        // recap is posted. The -7 result line goes in as is, each winner line is re-tagged -5 with
        // the game name, and the current user's own line is added a second time as -6 while their
        // money, token coin and bet display are updated.
        zodiacView.setZodiacFinish(new ZodiacView.OnZodiacFinishListener() {
            @Override
            public void onZodiacFinish() {
                roundOpen = true;
                if(pendingChatMessages != null && chatFragment != null){
                    for (ChatMessage chatMessage:pendingChatMessages) {
                        if (chatMessage.getMsgId() == -7){
                            chatFragment.addMessage(chatMessage);
                        } else {
                            chatMessage.setMsgId(-5);
                            chatMessage.setGameName("十二生肖");
                            chatFragment.addMessage(chatMessage);
                            if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getUid() == chatMessage.getUid()){
                                chatMessage.setMsgId(-6);
                                chatFragment.addMessage(chatMessage);
                                ZalvoTiaApplication.currentUser.setMoney(chatMessage.getMoney());
                                ZalvoTiaApplication.currentUser.setTokencoin(chatMessage.getTokencoin());
                                betManager.updateMoney();
                            }
                        }
                    }
                }
            }
        });

    }


    /**
     * Sends rid, mac and, when logged in, token to the enter-room endpoint. parseResponse turns
     * the body into EnterRoomResultInfo, and onSuccess or onFailure routes it. Every failure path
     * ends in stop().
     */
    private void requestEnterRoom()
    {

        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();

        params.put("rid", roomId);
        params.put("mac", ZalvoTiaApplication.deviceIdentity);
        if (ZalvoTiaApplication.currentUser != null)
        {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        client.getRequest("https://api.liveroom.example/v2/room_live/enterRoom", params, new BaseJsonHttpResponseHandler()
        {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  Object response)
            {
                handleFailure(statusCode, headers, throwable, rawJsonData,
                        (EnterRoomResultInfo) response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, Object response)
            {
                handleSuccess(statusCode, headers, rawJsonResponse,
                        (EnterRoomResultInfo) response);
            }

            @Override
            protected Object parseResponse(String result, boolean isFailure) throws Throwable
            {
                return parseEnterRoom(result, isFailure);
            }

            @Override
            public void onStart()
            {
                super.onStart();
                // Reuses an existing loading dialog. A new one is created only while the fragment
                // is still attached.
                if (loadingDialog != null)
                    loadingDialog.show();
                else
                {
                    if (getActivity() != null)
                    {
                        loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "初始化房间信息……", false);
                        loadingDialog.show();
                    }
                }
            }

            // Malformed JSON is printed and yields null, which handleSuccess treats as an error
            // reply.
            protected EnterRoomResultInfo parseEnterRoom(String response, boolean errorResponse) throws Throwable
            {
                Gson gson = new GsonBuilder().create();
                EnterRoomResultInfo result = null;
                try
                {
                    result = gson.fromJson(response, EnterRoomResultInfo.class);
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                }
                return result;
            }

            public void handleSuccess(int statusCode, Header[] headers,
                                      String rawJsonResponse, EnterRoomResultInfo response)
            {
                DebugLog.infoWithTag(TAG, "statusCode=" + statusCode);
                if (response != null)
                {
                    handleEnterRoomResult(response);
                }
                else
                {
                    // When the parse result is null, a non-empty body is first handed to
                    // LoginErrorHandler; an empty body just leaves. On this path the loading
                    // dialog is left for onDestroy.
                    if (!TextUtils.isEmpty(rawJsonResponse))
                    {
                        LoginErrorHandler errorHandler = new LoginErrorHandler();
                        errorHandler.handleErrorResponse(getActivity(), rawJsonResponse);
                    }
                    stop();
                }

            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                      EnterRoomResultInfo response)
            {

                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
                stop();
            }

        });
    }


    // parse the returning result
    private void handleEnterRoomResult(EnterRoomResultInfo response)
    {
        // Even with code 200, a blocked or kicked flag leaves the room before any connection is
        // made.
        if (response.getCode() == 200)
        {
            RoomInfo data = response.getData();
            if (data.isIs_block())
            {
                ToastUtil.showToast(getActivity(), "你已被封禁，请联系官方人员解禁");
                stop();
                return;
            }

            if (data.isIs_kicked())
            {
                ToastUtil.showToast(getActivity(), "你已被踢出房间");
                stop();
                return;
            }
            // roomInfo is stored first because the socket managers, ChatManager and the red packet
            // controller all receive it. Both sockets are then connected with this fragment's
            // handler.
            roomInfo = data;
            updateAudienceCount(roomInfo);
            chatFragment.showDefaultMessages(ZalvoTiaApplication.currentUser);
            audienceFragment.loadAudienceList();
            chatClient = ClientManager.getInstance();
            chatClient.init(ZalvoTiaApplication.currentUser, handler, roomInfo);
            chatClient.connectGateway();
            gameClient = RoomSocketManager.getInstance();
            gameClient.init(ZalvoTiaApplication.currentUser,handler,roomInfo);
            gameClient.connect();
            // ChatManager wraps chatClient. A room-wide speaking ban starts it muted.
            userManager = new ChatManager(getActivity(), chatClient, this, true);
            if (roomInfo.isbanspeek())
            {
                userManager.muted = true;
            }

            // The chat target and the gift receiver both start as the anchor, built from artistuid
            // (parsed with Long.valueOf) and the room nickname.
            giftHelper = new GiftAnimator(this, viewPager, 2, inputLayoutStub);
            UserBase target = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
            userManager.selectTarget(target);
            giftHelper.setReceiver(target);
            // A red packet already present in the room reply gets a controller now. Otherwise chat
            // case 71 creates one.
            if (roomInfo != null && roomInfo.getRedbag() != null && redPacketHelper == null) {
                redPacketHelper = new LiveRedPacketController(getActivity(), redPacketLayout, roomInfo);
            }
            betManager = new ZodiacBetsManager(this);
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            // Bet history is fetched last, once the room has been entered.
            loadBetHistory();
        }
        else
        {
            if (4401 == response.getCode())
            {
                // user is black listed
                ToastUtil.showToast(getActivity(), "已在黑名单");
                stop();
            }
            else if (4402 == response.getCode())
            {
                // user already in the room
                ToastUtil.showToast(getActivity(), "已在房间中");
                stop();
            }
            else if (4000 == response.getCode())
            {
                // network exception
                ToastUtil.showToast(getActivity(), "网络异常，请检查网络连接");
                stop();
            }
            else
            {
                String msg = response.getMessage();
                if (TextUtils.isEmpty(msg))
                    msg = "初始化信息失败，请重试";
                ToastUtil.showToast(getActivity(), msg + " 错误码：" + response.getCode());
                stop();

            }

        }
    }

    /**
     * Seeds the audience tab from the room reply. Live counts from chat messages 2 and 1001
     * overwrite it later.
     */
    private void updateAudienceCount(RoomInfo data) {
        audienceCount = data.getUsercount();
        audienceTab.setText("观众(" + audienceCount + ")");
    }

    /**
     * Selects logical tab position: it highlights that title, moves the underline, records lastTab
     * and currentTab, and clears the red dot when the messages tab opens.
     */
    @Override
    public void removeItem(int position) {
        // Set on first use, because screenWidth is known only after initMainViews has run.
        if (indicatorBase == 0) {
            indicatorBase = screenWidth;
        }
        chatTab.setTextColor(position == 0 ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        messageTab.setTextColor(position == 1 ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        audienceTab.setTextColor(position == 2 ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        moreTab.setTextColor(position == 3 ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        animateIndicator(lastTab, position);
        lastTab = position;
        currentTab = position;
        if (currentTab == 1){
            messageTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        updateTabIndicator(position);
    }


    // add user to recently container
    @Override
    public void addUser(final UserBase user)
    {
        if (userManager != null)
            userManager.addRecentUser(user);
    }

    /**
     * Records the user as a recent user and makes them the gift receiver.
     */
    @Override
    public void removeUser(UserBase user)
    {
        if (userManager != null)
            userManager.addRecentUser(user);
        if (giftHelper != null)
            giftHelper.setReceiver(user);
    }


    /**
     * Hides the gift panel. giftHelper exists only after room entry.
     */
    @Override
    public void hideLoading()
    {
        giftHelper.hide();
    }

    @Override
    public ArrayList<UserBase> getUsers2()
    {
        return userManager.getRecentUsers();
    }

    @Override
    public String getRoomId()
    {
        return roomId;
    }

    @Override
    public RoomInfo getRoomInfo()
    {
        return roomInfo;
    }

    @Override
    public UserBase getCurrentUser()
    {
        return ZalvoTiaApplication.currentUser;
    }

    @Override
    public ViewStub getViewStub()
    {
        return luckDrawStub;
    }

    public void setLuckDrawStub(ViewStub luckDrawStub)
    {
        this.luckDrawStub = luckDrawStub;
    }

    /**
     * Back needs two presses within EXIT_DELAY_MS: the first shows a toast and schedules the flag
     * reset, and the second calls stop(). Back returns false and every other key returns true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (!backPressedOnce)
            {
                backPressedOnce = true;
                ToastUtil.showToast(getActivity(), "再按一次退出游戏房");
                handler.sendEmptyMessageDelayed(MSG_EXIT_CONFIRM, EXIT_DELAY_MS);
            }
            else
            {
                stop();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the same ChatManager as getChatPanel, which is null before room entry.
     */
    @Override
    public ChatManager getController()
    {
        return userManager;
    }

    /**
     * Null until ChatManager exists, otherwise ChatManager's current sender.
     */
    @Override
    public UserBase getSelfUser()
    {
        if (userManager == null)
        {
            return null;
        }
        return userManager.getSender();
    }


    /**
     * Sets the user as ChatManager's sender, the same as setAtUser.
     */
    @Override
    public void showUserCard(final UserBase user)
    {
        userManager.setSender(user);
    }

    @Override
    public LiveChatFragment getChatFragment()
    {
        return chatFragment;
    }

    /**
     * The anchor is whatever target ChatManager holds, which starts as the room's artist uid.
     */
    @Override
    public UserBase getAnchorUser()
    {
        return userManager.getTarget();
    }


    /**
     * Sets the user as ChatManager's target.
     */
    @Override
    public void kickUser(UserBase user)
    {
        userManager.setTarget(user);
    }

    /**
     * Leaves the room. It pops this fragment when the back stack holds more than one entry,
     * otherwise it finishes the activity. Either way, two app-wide broadcasts announce the close
     * and ask for a badge refresh.
     */
    @Override
    public void stop()
    {
        FragmentManager fragmentManager = getFragmentManager();
        // Set so that onPause closes both sockets and the timer, whether the back stack is popped
        // or the activity finishes.
        exiting = true;
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1)
        {
            Log.e(TAG, fragmentManager.getBackStackEntryCount() + "STACK");
            fragmentManager.popBackStack();
        }
        else
        {
            if (getActivity() != null)
            {
                getActivity().finish();
            }
        }
        MessageBus.getInstance().post("action_closeing_liveroom", Broadcaster.DEFAULT_TYPE, null); //close the live room
        MessageBus.getInstance().post("action_refersh_badge", Broadcaster.DEFAULT_TYPE, null); //refresh badge
    }

    /**
     * The page statistics call is paired with onResume. Sockets and the countdown are closed only
     * after stop() has set exiting.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        StatisticsUtil.onPageEnd("十二生肖");
        if (exiting)
        {
            if (chatClient != null)
                chatClient.exit();
            if (gameClient != null)
                gameClient.close();
            if (countdownTimer != null){
                countdownTimer.cancel();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        StatisticsUtil.onPageStart("十二生肖");
    }


    @Override
    public void onDestroy()
    {
        // Dismisses the loading dialog so it does not outlive the fragment.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Jumps the outer pager to page 0 (chat).
     */
    @Override
    public void dismissAll()
    {
        this.viewPager.setCurrentItem(0);
    }

    /**
     * Jumps the outer pager to page 1 (audience).
     */
    @Override
    public void clear()
    {
        this.viewPager.setCurrentItem(1);
    }

    /**
     * Reports whether the chat input is visible, and false before the chat fragment exists.
     */
    @Override
    public boolean isRunning()
    {
        if (chatFragment != null)
        {
            return chatFragment.isInputVisible();
        }
        return false;
    }

    /**
     * Collapses the chat area for the keyboard: the chat position layout gets zero height with no
     * BELOW rule, the backgrounds turn transparent, and the pager consumes every touch. enabled
     * only decides whether the chat toolbar is hidden; the rest runs either way. The work is
     * posted through the pager, so it runs on the UI thread after the current message.
     */
    @Override
    public void setMicEnabled(final boolean enabled)
    {
        // change the layout
        this.viewPager.post(new Runnable()
        {
            @Override
            public void run()
            {

                if (!enabled)
                    if (currentTab == 0 || currentTab == 1)
                    {
                        chatFragment.setToolBarVisible(false);
                    }
                RelativeLayout.LayoutParams b = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                chatPositionLayout.setLayoutParams(b);
                broadcastLayout.setBackgroundResource(R.color.ns_live_broadcast_bg);
                if (chatFragment != null)
                {
                    chatFragment.getView().setBackgroundColor(getResources().getColor(R.color.ns_live_bg_trans));
                }
                viewPager.setBackgroundColor(getResources().getColor(R.color.ns_live_bg_trans));
                viewPager.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        return true;
                    }
                });
                touchLocked = true;
            }
        });
    }

    /**
     * Undoes setMicEnabled. It re-anchors the chat area below the tab indicator, restores the
     * backgrounds, lets touches reach the pager again and shows the toolbar on the chat tabs.
     */
    @Override
    public void refresh()
    {
        viewPager.post(new Runnable()
        {
            @Override
            public void run()
            {
                RelativeLayout.LayoutParams b = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                b.addRule(RelativeLayout.BELOW, R.id.moretab_indicator);
                chatPositionLayout.setLayoutParams(b);
                broadcastLayout.setBackgroundColor(broadcastLayout.getResources().getColor(R.color.ns_live_broadcast_bg));
                viewPager.setBackgroundColor(getResources().getColor(R.color.live_bg));
                if (chatFragment != null)
                    chatFragment.getView().setBackgroundColor(getResources().getColor(R.color.live_bg));
                viewPager.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        return false;
                    }
                });
                if (currentTab == 0 || currentTab == 1)
                {
                    if (chatFragment != null)
                        chatFragment.setToolBarVisible(true);
                }
                touchLocked = false;
            }
        });

    }

    /**
     * Current keyboard height, or zero while the keyboard is hidden.
     */
    @Override
    public int getCount2()
    {
        return this.keyboardHeight;
    }

    @Override
    public View getRootView()
    {
        return getView();
    }

    @Override
    public Activity getActivity2()
    {
        return getActivity();

    }

    /**
     * Reports touchLocked, that is, whether the collapsed keyboard layout is active.
     */
    @Override
    public boolean isOwner()
    {
        return touchLocked;
    }

    @Override
    public ViewPager getViewPager()
    {
        return viewPager;
    }

    @Override
    public GiftAnimator getGiftPanel()
    {
        return giftHelper;
    }

    /**
     * Serves the preset page fragments. The page count comes from the three titles.
     */
    public class ZodiacPagerAdapter extends FragmentPagerAdapter
    {

        private String[] titles = new String[]{"聊天", "观众(10000)", "更多"};

        public ZodiacPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titles[position];
        }

        @Override
        public int getCount()
        {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            return pageFragments[position];
        }
    }

    /**
     * The timer runs for the given seconds. The last 18 s are the rolling phase and the time
     * before that is the betting countdown. An existing timer is restarted rather than recreated,
     * so one listener serves every round.
     */
    private void startCountdown(int seconds) {
        // The listener is attached only once; later calls just restart the timer with the new
        // length. The listener therefore reads the flags as they stand at each tick, which is how
        // the socket handler steers each run.
        if (countdownTimer == null){
            countdownTimer = new TickTimer(seconds*1000,1000);
            countdownTimer.setListener(new TickTimer.TickListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks above the final 18 seconds show the betting digits. At 25000 ms left,
                    // remaining is 7000, so second is 7 and the digits read 0 and 7. At 38000 ms
                    // the digits read 2 and 0.
                    long remaining = millisUntilFinished - 18*1000;
                    if (remaining > 0 && !countdownFinished){//倒计时中
                        countdownDescription.setImageResource(R.drawable.zodiac_countdowning);
                        int second = ((int)remaining/1000);
                        int tens = second/10;
                        int units = second%10;
                        countdownOne.setVisibility(View.VISIBLE);
                        countdownTwo.setVisibility(View.VISIBLE);
                        setCountdownDigit(countdownOne, tens);
                        setCountdownDigit(countdownTwo, units);
                    } else {
                        // The first tick inside the final 18 seconds marks the countdown done,
                        // hides the digits, closes the round and starts the wheel. Later ticks
                        // there pass the whole seconds left to the bet manager once roundOpen is
                        // true again.
                        if (!countdownFinished){//倒计时刚刚结束
                            countdownFinished = true;
                            if (betManager != null){
                                betManager.showCountdown();
                            }
                            countdownOne.setVisibility(View.GONE);
                            countdownTwo.setVisibility(View.GONE);
                            countdownDescription.setImageResource(R.drawable.zodiac_drawing);
                            roundOpen = false;

                            zodiacView.startRolling();
                        } else {//转盘状态中
                            if (roundOpen){
                                if (betManager != null){
                                    betManager.updateCountdown((int)(millisUntilFinished/1000));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                }
            });
            countdownTimer.start();
        } else {
            countdownTimer.restart(seconds*1000);
        }
    }

    /**
     * Reads the raw zodiac resource, expecting game.inner and game.outer arrays of id and
     * position, and builds the two lookup lists. A missing id or position reads as 0 through
     * optInt. Any exception, such as a missing game object, is printed and leaves the lists as far
     * as they were built, or null if they were never created. Null content skips parsing.
     */
    private void parseZodiacConfig() {
        String content = CommonUtils.readStream(getResources().openRawResource(R.raw.zodiac));
        if (content != null) {
            try {
                JSONObject jo = new JSONObject(content);
                JSONObject game = jo.optJSONObject("game");
                JSONArray array = game.optJSONArray("inner");
                ZodiacPositionEntity zodiacPositionEntity;
                JSONObject jsonObject;
                innerPositions = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    jsonObject = array.getJSONObject(i);
                    zodiacPositionEntity = new ZodiacPositionEntity();
                    zodiacPositionEntity.setId(jsonObject.optInt("id"));
                    zodiacPositionEntity.setPosition(jsonObject.optInt("position"));
                    innerPositions.add(zodiacPositionEntity);
                }

                array = game.optJSONArray("outer");
                outerPositions = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    jsonObject = array.getJSONObject(i);
                    zodiacPositionEntity = new ZodiacPositionEntity();
                    zodiacPositionEntity.setId(jsonObject.optInt("id"));
                    zodiacPositionEntity.setPosition(jsonObject.optInt("position"));
                    outerPositions.add(zodiacPositionEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a digit 0 to 9 to its image. Any other number leaves the view unchanged, for example a
     * tens value of 10 when 100 or more seconds remain.
     */
    private void setCountdownDigit(ImageView countDownView, int number) {
        switch (number){
            case 0:
                countDownView.setImageResource(R.drawable.zodiac_countdown_zero);
                break;
            case 1:
                countDownView.setImageResource(R.drawable.zodiac_countdown_one);
                break;
            case 2:
                countDownView.setImageResource(R.drawable.zodiac_countdown_two);
                break;
            case 3:
                countDownView.setImageResource(R.drawable.zodiac_countdown_three);
                break;
            case 4:
                countDownView.setImageResource(R.drawable.zodiac_countdown_four);
                break;
            case 5:
                countDownView.setImageResource(R.drawable.zodiac_countdown_five);
                break;
            case 6:
                countDownView.setImageResource(R.drawable.zodiac_countdown_six);
                break;
            case 7:
                countDownView.setImageResource(R.drawable.zodiac_countdown_seven);
                break;
            case 8:
                countDownView.setImageResource(R.drawable.zodiac_countdown_eight);
                break;
            case 9:
                countDownView.setImageResource(R.drawable.zodiac_countdown_nine);
                break;
        }
    }

    public void onReset()
    {

    }

    /**
     * Returns the game socket manager, which a failed room state can replace with a fresh
     * instance.
     */
    @Override
    public RoomSocketManager getSeatInfo() {
        return gameClient;
    }

    /**
     * Opens the bet panel, first creating the bet manager if the room reply has not done so yet.
     */
    @Override
    public void start2() {
        if (betManager == null){
            betManager = new ZodiacBetsManager(this);
        }
        betManager.show();
    }

    /**
     * This hook and the ones after it have empty bodies in this room; isLoading always answers
     * false and isPlaying always answers true.
     */
    @Override
    public void notifyChanged() {}

    @Override
    public void setRoomName(String roomName) {}

    @Override
    public void setAudioEnabled(boolean enabled) {}

    @Override
    public void setTitle(String title) {}

    @Override
    public void setMode(int mode) {}

    @Override
    public void blockUser(UserBase user) {}

    @Override
    public void reload() {}

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public void onResume2() {}

    @Override
    public void onPause2() {}

    /**
     * Handles the effects toggle, the instruction and history popups, the instruction close button
     * (registered in showInstruction), taps on the video and the four tab titles.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.zodiac_effects:
                // Flipping the stored setting takes effect at once for chat cases 8 and 9.
                if (effectsSettings.isGiftEffectEnabled()){//open -> close
                    effectsSettings.setGiftEffectEnabled(false);
                    effectsSwitch.setImageResource(R.drawable.zodiac_close_effects);
                } else {// close -> open
                    effectsSettings.setGiftEffectEnabled(true);
                    effectsSwitch.setImageResource(R.drawable.zodiac_open_effectse);
                }

                break;
            case R.id.zodiac_instruction:
                showInstruction();
                break;
            case R.id.zodiac_history:
                showHistory();
                break;
            case R.id.close:
                if (instructionPopup != null && instructionPopup.isShowing()){
                    instructionPopup.dismiss();
                }
                break;
            case R.id.ns_live_video_rela:
                onVideoClicked();
                break;
            // A tab click does nothing if that tab is already current. Tabs 0 and 1 share outer
            // page 0 and pick the chat fragment's inner page. Tabs 2 and 3 first set the inner
            // page to 1, then select outer pages 1 and 2.
            case R.id.tab_00:
                if(currentTab == 0) return;
                currentTab = 0;
                viewPager.setCurrentItem(0);
                getChatFragment().viewPager.setCurrentItem(0);
                break;
            case R.id.tab_01:
                if(currentTab == 1) return;
                currentTab = 1;
                viewPager.setCurrentItem(0);
                getChatFragment().viewPager.setCurrentItem(1);
                break;
            case R.id.tab_02:
                if(currentTab == 2) return;
                currentTab = 2;
                getChatFragment().viewPager.setCurrentItem(1);

                viewPager.setCurrentItem(1);
                break;
            case R.id.tab_03:
                if(currentTab == 3) return;
                currentTab = 3;
                getChatFragment().viewPager.setCurrentItem(1);

                viewPager.setCurrentItem(2);
                break;

            default:
                break;
        }
    }

    /**
     * Tapping the video closes the emoji panel while a chat tab is showing.
     */
    private void onVideoClicked() {
        if (currentTab == 0 || currentTab == 1){
            if (getChatFragment().getChatInputManager().isFacePanelShowing()){
                getChatFragment().getChatInputManager().hideFacePanel();
            }
        }


    }

    /**
     * Built once and reused. With a transparent background, outside touches and focus enabled, a
     * tap outside or its close button dismisses it.
     */
    private void showInstruction() {
        if (instructionPopup == null){
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.zodiac_instruction, null);
            instructionPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            instructionPopup.setTouchable(true);
            instructionPopup.setOutsideTouchable(true);
            instructionPopup.setFocusable(true);
            instructionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popView.findViewById(R.id.close).setOnClickListener(this);
        }
        instructionPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Switches to the messages tab: outer page 0 with the chat fragment's inner page 1.
     * openPrivateChat does the same.
     */
    @Override
    public void showMessageTab() {
        currentTab = 0;
        viewPager.setCurrentItem(0);
        getChatFragment().viewPager.setCurrentItem(1);
    }

    /**
     * Only records the user as a recent user through addUser.
     */
    @Override
    public void setCurrentUser(UserBase user) {
        addUser(user);
    }

    @Override
    public ChatManager getChatPanel() {
        return userManager;
    }

    /**
     * Switches to public chat: outer page 0 with inner page 0, the same as onBackPressed.
     */
    @Override
    public void openPublicChat() {
        currentTab = 0;
        viewPager.setCurrentItem(0);
        getChatFragment().viewPager.setCurrentItem(0);
    }

    @Override
    public void openPrivateChat() {
        showMessageTab();
    }

    @Override
    public void setAtUser(UserBase user) {
        userManager.setSender(user);
    }

    /**
     * Changes the gift receiver once the gift animator exists.
     */
    @Override
    public void setGiftTarget(UserBase user) {
        if (giftHelper != null) {
            giftHelper.setReceiver(user);
        }
    }

    /**
     * Sizes the underline to the selected title's text width plus 8 px. It slides the underline
     * from the stored offset to the one computeIndicatorOffset gives, then stores that offset.
     */
    @SuppressLint("NewApi")
    public void updateTabIndicator(int position) {
        int tabNameWidth = 0;
        ViewGroup.LayoutParams lp = tabIndicator.getLayoutParams();
        switch (position) {
            case 0:
                tabNameWidth = CommonUtils.measureTextWidth(chatTab, chatTab.getText().toString());
                break;
            case 1:
                tabNameWidth = CommonUtils.measureTextWidth(messageTab, messageTab.getText().toString());
                break;
            case 2:
                tabNameWidth = CommonUtils.measureTextWidth(audienceTab, audienceTab.getText().toString());
                break;
            case 3:
                tabNameWidth = CommonUtils.measureTextWidth(moreTab, moreTab.getText().toString());
                break;
        }
        lp.width = tabNameWidth + 8;
        tabIndicator.setLayoutParams(lp);

        int indicatorOffsetTemp = computeIndicatorOffset(position, tabNameWidth);
        animateIndicator(indicatorOffset, computeIndicatorOffset(position, tabNameWidth));
        indicatorOffset = indicatorOffsetTemp;
    }

    //indicator at bottom progress animation
    private void animateIndicator(int from, int to) {
        indicatorAnimation = new TranslateAnimation(from, to, 0, 0);
        indicatorAnimation.setDuration(100);
        indicatorAnimation.setFillEnabled(true);
        indicatorAnimation.setFillAfter(true);

        tabIndicator.startAnimation(indicatorAnimation);
    }

    /**
     * Centres the underline in its quarter of indicatorBase. For example, base 1080, tab 2 and
     * text width 100 give 540 + 135 - 50 - 4 = 621, and with width 108 the line spans 621 to 729,
     * centred on 675.
     */
    public int computeIndicatorOffset(int tabIndex, int tabNameWidth) {
        int individualOffset = indicatorBase / 4;
        int correctOffset = tabNameWidth / 2;
        return indicatorBase / 4 * tabIndex + indicatorBase / 8 - correctOffset - 4;
    }

    /**
     * Width shared by the four tab slots, a quarter each. removeItem sets it lazily to
     * screenWidth.
     */
    private int indicatorBase;


    @Override
    public void onBackPressed() {
        currentTab = 0;
        viewPager.setCurrentItem(0);
        getChatFragment().viewPager.setCurrentItem(0);
    }
    /**
     * True when the history popup last opened with no items. The result handler uses it to swap
     * the empty view for the list.
     */
    private boolean historyEmpty = false;

    /**
     * Builds a new history popup 113 dp below the top on each call and dims the activity window to
     * alpha 0.39 until it is dismissed. Live results arriving while it is open notify the adapter;
     * the close button clears historyAdapter so later results skip that step.
     */
    private void showHistory() {
        inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.zodiac_history, null);
        historyList = (ListView) contentView.findViewById(R.id.zodiac_history_lv);
        historyEmptyView = (LinearLayout) contentView.findViewById(R.id.zodiac_history_nodata_rl);
        RelativeLayout historyView = (RelativeLayout) contentView.findViewById(R.id.zodiac_history_view);
        ImageView closeBtn = (ImageView) contentView.findViewById(R.id.btn_close);
        final PopupWindow historyPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        historyPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        historyPopup.setAnimationStyle(R.style.popShowZodiacHistoryAnimStyle);
        int pxMarginTop = CommonUtils.dpToPxChecked(getActivity(), 113.0F);
        historyPopup.showAtLocation(getView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, pxMarginTop);

        // 窗体的透明度
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = 0.39F;
        getActivity().getWindow().setAttributes(layoutParams);
        historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                // Restores full opacity; the expression equals 1.
                layoutParams.alpha = 1F * 255 / 255;
                getActivity().getWindow().setAttributes(layoutParams);

            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() { // 设置按钮监听器
            @Override
            public void onClick(View v) {
                historyPopup.dismiss();
                if (historyAdapter != null) {
                    historyAdapter = null;
                }
            }
        });

        // Both branches attach an adapter over historyItems. They differ only in which of the list
        // and the empty view is visible, and in historyEmpty.
        if (historyItems!= null && historyItems.size() > 0) {
            historyEmpty =false;
            historyList.setVisibility(View.VISIBLE);
            historyEmptyView.setVisibility(View.INVISIBLE);
            historyAdapter = new ZodiacHistoryAdapter(getActivity(), historyItems,inflater,historyIcons);
            historyList.setAdapter(historyAdapter);
        } else {
            historyEmpty =true;
            historyList.setVisibility(View.INVISIBLE);
            historyEmptyView.setVisibility(View.VISIBLE);
            historyAdapter = new ZodiacHistoryAdapter(getActivity(), historyItems,inflater,historyIcons);
            historyList.setAdapter(historyAdapter);
        }
    }

    /**
     * Fetches past results with empty parameters. On a code-200 reply the data replaces
     * historyItems, and null data becomes an empty list. Failures are only logged, leaving
     * historyItems as it was.
     */
    private void loadBetHistory() {
        NSHttpClient.create().getRequest("https://api.liveroom.example/game/bet/getBetRecord" ,new NSRequestParams(),new BaseJsonHttpResponseHandler()
        {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  Object response)
            {
                handleHistoryFailure(statusCode, headers, throwable, rawJsonData,
                        (ZodiacHistoryInfos) response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, Object response)
            {
                handleHistorySuccess(statusCode, headers, rawJsonResponse,
                        (ZodiacHistoryInfos) response);
            }

            @Override
            protected Object parseResponse(String result, boolean isFailure) throws Throwable {
                return parseHistory(result, isFailure);
            }

            @Override
            public void onStart()
            {
                super.onStart();
            }

            protected ZodiacHistoryInfos parseHistory(String response, boolean isFailure) throws Throwable {
                // A failed response parses to null, so handleHistorySuccess leaves the list alone.
                if (isFailure)
                {
                    return null;
                }
                else
                {
                    // An empty body skips parsing and returns whatever historyInfos already held.
                    if (!TextUtils.isEmpty(response))
                    {
                        Gson gson = new Gson();
                        historyInfos = gson.fromJson(response, ZodiacHistoryInfos.class);
                        DebugLog.infoWithTag("zodiac_history", "size=" + (historyInfos.getData() == null ? 0 : historyInfos.getData().size()));
                    }
                }
                return historyInfos;
            }

            public void handleHistorySuccess(int statusCode, Header[] headers,
                                      String rawJsonResponse, ZodiacHistoryInfos response) {
                if (response != null){
                    if (response.getCode() == 200){
                        ArrayList<ZodiacHistoryItem> tmpList = response.getData();
                        historyItems = tmpList;
                        if (historyItems == null) {
                            historyItems = new ArrayList<>();
                        }
                    }
                }
            }

            public void handleHistoryFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                             ZodiacHistoryInfos response)
            {
                DebugLog.errorWithTag("zodiac_history","statusCode" + statusCode);
            }
        });
    }

}
