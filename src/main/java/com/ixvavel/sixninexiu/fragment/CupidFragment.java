/*
 * Runs a game room screen. It turns away anchors and users below a wealth threshold, requests the
 * room details over HTTP, and then opens a chat connection and a game connection whose events all
 * arrive on one Handler. Game messages drive the CupidView's state, fill a result history of up to
 * ten entries, and buffer payout chat lines until the view reports the round finished through
 * onRoundFinished. Chat messages update the audience count, balances, mute state, gift effects and
 * red packets. The fragment also runs a three-page ViewPager shown as four tabs, collapses the
 * chat area while the keyboard is up, and answers the host callbacks of its child fragments and
 * helpers. Refusals, errors and exits go through stop().
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.ixvavel.sixninexiu.common.util.ComboGiftManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.GiftAnimator;
import com.ixvavel.sixninexiu.common.util.GiftEffectUtil;
import com.ixvavel.sixninexiu.common.util.LiveGiftViewManager;
import com.ixvavel.sixninexiu.common.util.LiveRedPacketController;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.common.util.RoomSocketManager;
import com.ixvavel.sixninexiu.common.util.RunwayMessageBuilder;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.database.ZodiacEffectSettings;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.login.LoginErrorHandler;
import com.ixvavel.sixninexiu.lib.network.ChatClient;
import com.ixvavel.sixninexiu.lib.network.GameClient;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.game.CupidView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 爱神之箭游戏房
 */

public class CupidFragment extends Fragment implements View.OnClickListener, GameHost, LiveRoomView, CupidView.GameListener {
    private String cupidTag = "CupidFragment";
    private boolean closing = false;
    /**
     * Set by onCreate when the user may not enter. After that, stop() has already run, and
     * onActivityCreated skips all view setup and the room request.
     */
    private boolean refused = false;

    private static String TAG = "ZodiacFragment";

    /**
     * The what code of the Handler message that rebuilds the history list. Game message 104 posts
     * it 9200 ms later while the history popup is open.
     */
    private static final int HISTORY_REFRESH_MSG = 301;
    /**
     * The window for the second back press. After the first press, MSG_EXIT_RESET is posted this
     * many milliseconds later and clears exitPending.
     */
    private static final int EXIT_DELAY_MS = 2000;
    private static final int MSG_EXIT_RESET = 5001;
    /**
     * True between setMicEnabled and refresh, while the chat area is collapsed for the keyboard.
     * isOwner() returns it.
     */
    private boolean inputVisible = false;//是否显示输入框

    /**
     * Sent as the rid parameter of the enter-room request and returned by getRoomId().
     */
    private String roomId = "99002";

    /**
     * Created in handleEnterResult, so it is null until the room request succeeds. The mute cases
     * of the chat handler, kickUser, removeUser, getUsers2 and getAnchorUser all assume the room
     * has been entered.
     */
    private ChatManager userManager = null;

    /**
     * Pages of viewPager by position, filled in initViews: chat at 0, audience at 1, more at 2.
     */
    private Fragment[] tabFragments = new Fragment[4];
    public ViewPager viewPager;
    private LinearLayout tabStrip;
    private View chatPositionLayout;
    private TextView tabChat, tabMessage, tabAudience, tabMore;
    private View tabIndicator;
    private LiveGiftViewManager giftViewManager;
    private LiveRedPacketController redPacketManager;
    private FrameLayout redPacketLayout;

    private LiveChatFragment chatFragment;
    private LiveMoreFragment moreFragment;
    private AudienceListFragment audienceFragment;
    private TextViewRunway marqueeView;
    private LinearLayout broadcastLayout;
    private TextViewRunway runwayView;
    private GiftAnimator giftAnimator;
    private FrameLayout giftGroupLayout;

    private ViewStub luckDrawStub;
    private ViewStub inputLayoutStub;
    private ViewStub giftStub;

    /**
     * The total width the four tab slots share. removeItem copies screenWidth into it on its first
     * call, and calcIndicatorX divides it by four.
     */
    private int indicatorWidth;
    private RelativeLayout rootLayout;
    /**
     * The tab whose styling was last applied. removeItem updates it together with tabIndex.
     */
    private int selectedTab;

    /**
     * The logical tab, 0 to 3: public chat, private messages, audience, more. Three pages map onto
     * it because the chat page holds both chat tabs, so it can differ from viewPager's current
     * item.
     */
    private int tabIndex;

    /**
     * The count shown in the audience tab title. It is set from the room's usercount, from
     * roomcount on enter messages when that is positive, and from every leave message.
     */
    private int audienceCount;

    private TextView coinValueView;

    private TextView dianValueView;

    /**
     * True for EXIT_DELAY_MS after a first back press made with no bets placed. A second press
     * while it is set calls stop().
     */
    private boolean exitPending;

    private RoomInfo roomInfo;

    /**
     * The game connection. It is taken from RoomSocketManager.getInstance() in handleEnterResult,
     * and rebuilt the same way when a login reply reports a result other than 0 or 2. stop() and
     * onDestroy release it and set it to null.
     */
    private RoomSocketManager gameLinkManager;
    /**
     * The chat connection, connected in handleEnterResult. Its connect event makes the handler
     * send the chat login.
     */
    private ClientManager messageManager;
    private GiftEffectUtil giftDisplayManager;
    private RunwayMessageBuilder marqueeController;

    private int screenWidth;
    private RelativeLayout videoLayout;

    /**
     * The height of the video area. initVideoLayout sets it before initViews reads it, and scroll
     * messages and gift effects use it for placement.
     */
    private int videoHeight;

    /**
     * The last keyboard height reported by ResizeLayout, or 0 while the keyboard is hidden.
     * getCount2() returns it.
     */
    private int keyboardHeight;
    /**
     * A persisted switch for effects. Gift messages (8) and big payout messages (9) are animated
     * only while it is on, and the effects icon toggles it.
     */
    private ZodiacEffectSettings effectsSettings;
    private ImageView effectsView;
    private Dialog loadingDialog;

    private LayoutInflater inflater;
    private PopupWindow historyPopup;
    /**
     * Round results, newest first, held to ten entries. loadBetRecord seeds the list and game
     * message 104 prepends to it. The popup always shows a copy of it.
     */
    private ArrayList<ZodiacHistoryItem> historyItems = new ArrayList<>();
    private ZodiacHistoryInfos historyInfos;
    private ListView historyList;
    private ZodiacHistoryAdapter historyAdapter;
    private PopupWindow instructionPopup;

    private LinearLayout historyEmptyView;
    CupidView cupidView;
    private List<ZodiacPositionEntity> positionList;
    private List<ZodiacPositionEntity> positionListCopy;

    /**
     * Rebuilt on each result message: one header line tagged -7, followed by one line per listed
     * user. onRoundFinished posts them.
     */
    private List<ChatMessage> pendingMessages;  //缓存返奖消息
    private ComboGiftManager comboGiftManager;

    /**
     * Returns the hosting activity, so it is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These checks run before any view exists. An anchor, or a user whose wealth is below
        // 742000, gets a toast, the refused flag, and an exit through stop(). Without a logged-in
        // user both checks are skipped.
        super.onCreate(savedInstanceState);
        if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getIs_anchor() == 1) {
            ToastUtil.showToast(getActivity(), "主播不允许进入游戏房！");
            refused = true;
            stop();
            return;
        }
        if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getWealth() < 742000) {
            ToastUtil.showToast(getActivity(), "六富以下不允许进入该房间！");
            refused = true;
            stop();

            return;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (refused) {
            return;
        }

        com.jaeger.library.StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.blue));

        effectsSettings = new ZodiacEffectSettings(getActivity());

        // The order here matters. initVideoLayout sizes the video area whose height initViews
        // reads. initViews creates chatFragment and audienceFragment, which handleEnterResult
        // fills once enterRoom's response arrives.
        initVideoLayout(getView());

        initViews(getView());

        enterRoom();

        // Built after enterRoom only starts the request. Chat message 25 uses it, and that message
        // can arrive only after the room response opens the chat connection.
        marqueeController = new RunwayMessageBuilder(marqueeView, getActivity(), this);

        EmojiHelper.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container supplies layout parameters for the root.
        return inflater.inflate(R.layout.ns_cupid_layout, null);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ChatMessage chatMessage;
            switch (msg.what) {
                // The chat socket connected, so the chat login is sent. The game socket's connect
                // event below does the same for the game connection.
                case ChatClient.MSG_CONNECTED:
                    if (messageManager != null) {
                        messageManager.sendLogin();
                    }
                    break;
                case RoomSocketManager.MSG_PORT_ERROR:
                    ToastUtil.showToast(getActivity(), "游戏端口异常，请联系客服");
                    break;
                case GameClient.MSG_CONNECTED:
                    // If the game link was already released, the player is told to re-enter the
                    // room instead of logging in.
                    if (gameLinkManager != null) {
                        gameLinkManager.login();
                    } else {
                        ToastUtil.showToast(getActivity(), "游戏链接异常，请重新进房。");
                    }
                    break;
                case GameClient.MSG_RECEIVED:
                    // One game payload can hold several JSON objects separated by newlines, and
                    // each line is parsed on its own as a GameMessage. A null or empty payload
                    // ends handling without any action.
                    if (msg.obj != null && !"".equals((String) msg.obj)) {
                        Gson gson = new Gson();
                        String json = (String) msg.obj;
                        String splits[] = json.split("\n");
                        for (String line : splits) {
                            GameMessage entity = gson.fromJson(line, GameMessage.class);
                            DebugLog.error("json msg  = " + json);
                            if (entity != null) {
                                // Dispatches on the header's message id. Ids other than 100, 102,
                                // 104 and 111 are ignored.
                                switch (entity.getMsghead().getMsgid()) {
                                    case 100: {
                                        // Status 1 moves the view to state 2 and status 2 moves it
                                        // to state 3. Other statuses change nothing.
                                        switch (entity.getMsgbody().getStatus()) {
                                            case 1:
                                                if (cupidView != null) {
                                                    cupidView.onGameStatus(2, entity);
                                                }
                                                break;

                                            case 2:
                                                if (cupidView != null) {
                                                    cupidView.onGameStatus(3, entity);
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                        break;
                                    }
                                    case 102: {
                                        if (cupidView != null) {
                                            // Message 102 carries a bet reply body, which the view
                                            // applies as it is.
                                            cupidView.setBetResult(entity.getMsgbody());
                                        }
                                        break;
                                    }
                                    case 104: {
                                        // Message 104 reports a round result. It is stored as the
                                        // newest history entry, the history is trimmed, and the
                                        // chat lines for the payout are prepared.
                                        ZodiacHistoryItem historyItem = new ZodiacHistoryItem();
                                        historyItem.setTime(entity.getMsgbody().getTime());
                                        historyItem.setWinId(entity.getMsgbody().getWinId());
                                        historyItem.setWinName(entity.getMsgbody().getWinName());
                                        historyItems.add(0, historyItem);
                                        // Removes from the tail so the ten newest results remain.
                                        // For example, an eleventh result pushes out the oldest
                                        // one.
                                        while (historyItems.size() > 10) {
                                            historyItems.remove(historyItems.size() - 1);
                                        }
                                        if (historyPopup != null && historyPopup.isShowing()) {
                                            // An open popup is refreshed after a 9200 ms delay
                                            // through HISTORY_REFRESH_MSG, not at once.
                                            handler.sendEmptyMessageDelayed(HISTORY_REFRESH_MSG, 9200);

                                        }

                                        if (pendingMessages == null) {
                                            pendingMessages = new ArrayList<ChatMessage>();
                                        }
                                        // Lines from the previous round are dropped here, so only
                                        // this round's lines wait for onRoundFinished.
                                        pendingMessages.clear();

                                        // The header line, tagged -7, is posted unchanged by
                                        // onRoundFinished. Its one gift entry takes its message
                                        // and icon from the winning id, with an empty message when
                                        // the id is null.
                                        ChatMessage messageHeader = new ChatMessage();
                                        messageHeader.setMsgId(-7);
                                        messageHeader.setContent("【系统消息】 本轮丘比特选中了：");
                                        List<ZodiacGiftInfo> gifts = new ArrayList<ZodiacGiftInfo>();
                                        ZodiacGiftInfo info = new ZodiacGiftInfo();
                                        info.setMessage(entity.getMsgbody().getWinId() == null ? "" : CommonUtils.getWinMessage(entity.getMsgbody().getWinId()));

                                        info.setGid(CommonUtils.getCupidSpiritIcon(entity.getMsgbody().getWinId()) + "");
                                        gifts.add(info);
                                        messageHeader.setGifts(gifts);

                                        pendingMessages.add(messageHeader);

                                        List<GameUserInfo> userInfos = entity.getMsgbody().getUsers();
                                        for (GameUserInfo user : userInfos) {
                                            // Splits the user's total into three gift counts by
                                            // place value. For 1234567: 1234567 / 100000 = 12 of
                                            // the first gift, (1234567 % 100000) / 1000 = 34 of
                                            // the second, and (1234567 % 1000) / 100 = 5.67 of the
                                            // third, kept as a float with its fraction.
                                            long money = user.getAllPrice();
                                            int maIndex = (int) (money / 100000);
                                            int xiaoIndex = (int) ((money % 100000) / 1000);
                                            float meiGuiIndex = (money % 1000) / (float) 100.00;
                                            List<ZodiacGiftInfo> gifts1 = new ArrayList<ZodiacGiftInfo>();

                                            // A part is added only when it is above zero. A total
                                            // of 50 still gives a single third entry of 0.5, while
                                            // a total of 0 gives an empty gift list.
                                            if (maIndex > 0) {
                                                ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
                                                giftInfo.setMessage(maIndex + "辆兰博基尼");
                                                giftInfo.setGid("100024");
                                                gifts1.add(giftInfo);
                                            }
                                            if (xiaoIndex > 0) {
                                                ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
                                                giftInfo.setMessage(xiaoIndex + "个小色孩");
                                                giftInfo.setGid("2000214");
                                                gifts1.add(giftInfo);
                                            }

                                            if (meiGuiIndex > 0) {
                                                ZodiacGiftInfo giftInfo = new ZodiacGiftInfo();
                                                giftInfo.setMessage(meiGuiIndex + "个红玫瑰");
                                                giftInfo.setGid("1");
                                                gifts1.add(giftInfo);
                                            }


                                            ChatMessage chatMessage1 = new ChatMessage();
                                            chatMessage1.setNickname(user.getNickname() == null ? "" : user.getNickname());
                                            chatMessage1.setGifts(gifts1);
                                            // The uid arrives as text and must parse as a long.
                                            // Otherwise Long.parseLong throws
                                            // NumberFormatException out of handleMessage.
                                            chatMessage1.setUid(Long.parseLong(user.getUid()));
                                            // The user's new money and tokencoin travel with the
                                            // line, so onRoundFinished can update the balance when
                                            // the line belongs to the current user.
                                            chatMessage1.setMoney(user.getMoney());
                                            chatMessage1.setTokencoin(user.getTokencoin());
                                            pendingMessages.add(chatMessage1);
                                        }

                                        // Hands the winning id to the view to play the result. The
                                        // prepared lines wait for its onRoundFinished callback.
                                        cupidView.scheduleResult(entity.getMsgbody().getWinId());
                                        break;
                                    }
                                    case 111: {
                                        // Message 111 is the game login reply. Result 0 means
                                        // logged in, and the status gives the game phase. Result 2
                                        // means the account logged in elsewhere, and the room is
                                        // left. Any other result rebuilds the game link.
                                        if (entity.getMsgbody().getResult() == 0) {
                                            DebugLog.error("msg  = " + entity.getMsgbody());
                                            // Status 1 sets view state 2 and also applies the body
                                            // as a bet result. Statuses 2 and 3 both set view
                                            // state 1.
                                            switch (entity.getMsgbody().getStatus()) {
                                                case 1:
                                                    if (cupidView != null) {
                                                        cupidView.onGameStatus(2, entity);
                                                        cupidView.setBetResult(entity.getMsgbody());
                                                    }
                                                    break;
                                                case 2: {
                                                    if (cupidView != null) {
                                                        cupidView.onGameStatus(1, entity);
                                                    }
                                                    break;
                                                }
                                                case 3: {
                                                    if (cupidView != null) {
                                                        cupidView.onGameStatus(1, entity);
                                                    }
                                                    break;
                                                }
                                            }
                                        } else if (entity.getMsgbody().getResult() == 2) {
                                            ToastUtil.showToast(getActivity(), "您的帐号在其他地方登录了，游戏连接已断开。");
                                            stop();

                                        } else {
                                            // The reconnect runs in order: release the old link,
                                            // fetch the instance again, init it with this handler
                                            // and the room, then connect. Its connect event then
                                            // triggers the game login again.
                                            if (gameLinkManager != null) {
                                                gameLinkManager.release();
                                                gameLinkManager = RoomSocketManager.getInstance();
                                                gameLinkManager.init(ZalvoTiaApplication.currentUser, handler, roomInfo);
                                                gameLinkManager.connect();
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    } else {
                        return;
                    }
                case ChatClient.MSG_RECEIVED:
                    // Each chat message carries one JSON payload. An empty string ends handling.
                    String chatJson = (String) msg.obj;
                    if (!"".equals(chatJson)) {
                        chatMessage = new ChatMessage();
                        chatMessage.parseJson(chatJson);
                    } else {
                        return;
                    }
                    // Every chat message goes to the chat list except enter messages (1001) from
                    // uids below 10000000, which enter silently.
                    if (chatMessage.getMsgId() != 1001 || chatMessage.getUid() >= 10000000) {
                        chatFragment.addMessage(chatMessage);
                    }
                    switch (chatMessage.getMsgId()) {
                        case 1001: // 进入房间
                        {
                            // When the enter message is about the current user, its wealth level
                            // and manager level are copied into the application's user.
                            if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getUid() == chatMessage.getUid()) {
                                ZalvoTiaApplication.currentUser.setWealthlevel(CommonUtils.getLevelIndex(chatMessage.getWealth()));
                                ZalvoTiaApplication.currentUser.setManagerLevel(chatMessage.getManagerLevel());

                            }
                            // A roomcount of 0 or less leaves the shown audience count as it is.
                            if (chatMessage.getRoomcount() > 0) {
                                audienceCount = chatMessage.getRoomcount();
                                tabAudience.setText("观众(" + audienceCount + ")");
                            }
                            // Uids below 10000000 return here, before the audience list is
                            // touched. A stealthCard value of 1 also keeps a user out of the list.
                            if (chatMessage.getUid() < 10000000) {
                                return;
                            } else {
                                if (chatMessage.getStealthCard() != 1) {
                                    audienceFragment.onUserJoin(chatMessage);
                                }
                            }
                            break;
                        }
                        case 2: // 离开
                        {
                            JSONObject json = chatMessage.getJsonObj();
                            // Leave messages always overwrite the count. optInt gives 0 when
                            // roomcount is missing, so such a message shows 0.
                            audienceCount = json.optInt("roomcount");
                            Log.i(TAG, "用户离房   观众数  == " + audienceCount);
                            tabAudience.setText("观众(" + audienceCount + ")");

                            // As with entries, uids below 10000000 are never removed from the
                            // audience list.
                            if (chatMessage.getUid() < 10000000) {
                                return;
                            }
                            audienceFragment.onUserLeave(chatMessage);
                            break;
                        }
                        case 17: // 解除禁言
                        {
                            // Mute (16) and unmute (17) change state only when dstuid is the
                            // current user. The flag lives on the ChatManager.
                            if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getUid() == chatMessage.getDstuid()) {
                                CommonUtils.showCustomToast("您被解除禁言");
                                userManager.muted = false;
                            }
                            break;
                        }
                        case 16: // 禁言
                        {
                            if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getUid() == chatMessage.getDstuid()) {
                                CommonUtils.showCustomToast("您被禁言");
                                userManager.muted = true;
                            }
                            break;
                        }
                        case 18: // 踢出房间
                        {
                            // Every kick updates the audience list. When the kicked dstuid is the
                            // current user, the room is also left.
                            audienceFragment.onUserKicked(chatMessage);
                            if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getUid() == chatMessage.getDstuid()) {
                                CommonUtils.showCustomToast("您被踢出房间");
                                stop();
                            }
                            break;
                        }
                        case 26: {
                            // Message 26 is acted on only for the current user's uid, whose gift
                            // goes into the gift panel's store. For any other uid, handling
                            // returns.
                            if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getUid() == chatMessage.getUid()) {
                                if (giftAnimator != null) {
                                    giftAnimator.addStoreGift(chatMessage.getGid(), chatMessage.getGiftCount(), chatMessage.getGiftName());
                                }
                            } else {
                                return;
                            }
                            break;
                        }
                        case 36: {
                            if (giftAnimator != null) {
                                // Message 36 sets a store count on the gift panel, whichever uid
                                // it names.
                                giftAnimator.updateStoreCount(chatMessage.getGid(), chatMessage.getGiftCount());
                            }
                            break;
                        }
                        case 23: {
                            if (comboGiftManager != null) {
                                // Message 23 updates combo gift seat data, and runs only while
                                // comboGiftManager is not null.
                                comboGiftManager.updateSeat(chatMessage.getGid(), chatMessage.getNickname(), chatMessage.getAvatarUrl120(), chatMessage.getGiftCount());
                            }
                            break;
                        }
                        case 24: // 更新余额
                        {
                            if (ZalvoTiaApplication.currentUser != null) {
                                // A balance update may list several users. Only the entry matching
                                // the current uid changes money and tokencoin and refreshes the
                                // two balance views.
                                List<UserBase> updatedUsers = chatMessage.getUpdateUsers();
                                if (updatedUsers != null) {
                                    for (UserBase user : updatedUsers) {
                                        if (ZalvoTiaApplication.currentUser.getUid() == user.getUid()) {
                                            ZalvoTiaApplication.currentUser.setMoney(user.getMoney());
                                            ZalvoTiaApplication.currentUser.setTokencoin(user.getTokencoin());
                                            refreshCoinViews();
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        case 21: {
                            String content = chatMessage.getContent();
                            // Messages 21 and 13 both scroll text across the video area, and 13
                            // prefixes the nickname when there is one.
                            giftDisplayManager.showScrollMessage(videoLayout, content, screenWidth, videoHeight);
                            break;
                        }
                        case 12: {
                            // Message 12 is shown on the broadcast runway.
                            giftDisplayManager.showRunwayChat(broadcastLayout, runwayView, chatMessage, CupidFragment.this);
                            break;
                        }
                        case 25: { // 跑马灯
                            marqueeController.showMessage(chatMessage);
                            break;
                        }
                        case 8: // 礼物消息
                        {
                            // With effects off, the gift message is still in the chat list from
                            // above but gets no animation. With effects on, it is queued for the
                            // gift slots, updateGiftView starts a slot for its key, and the
                            // full-screen effect runs.
                            if (effectsSettings.isGiftEffectEnabled()) {
                                giftViewManager.getGiftManager().enqueue(chatMessage);
                                String key = giftViewManager.getGiftManager().buildKey(chatMessage);
                                updateGiftView(key);
                                giftDisplayManager.handleGift(chatMessage, screenWidth, videoHeight);
                            }
                            break;
                        }
                        case 9: { // 大额返奖
                            // Needs a multiplier of at least 500 with effects on. A multiplier of
                            // 499 shows nothing, and 500 plays the effect.
                            if (chatMessage.getWin_beishu() >= 500 && effectsSettings.isGiftEffectEnabled()) {
                                giftDisplayManager.showWealthEffect(rootLayout, chatMessage.getWin_beishu());
                            }

                            break;
                        }
                        case 4: { // 私信
                            // A private message puts a red dot on the private tab unless that tab
                            // is already selected. removeItem clears the dot when tab 1 is chosen.
                            // isAdded() keeps getResources() from running on a detached fragment.
                            if (tabIndex != 1 && isAdded()) {
                                Drawable unreadMarker = getResources().getDrawable(R.drawable.ns_talk_red);
                                tabMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, unreadMarker, null);
                                tabMessage.setCompoundDrawablePadding(20);
                            }
                            break;
                        }
                        case 71: { // 发红包
                            // The packet fields are copied from the message. The first packet
                            // creates the controller from roomInfo, with this packet set on it.
                            // Later packets are queued on the existing controller.
                            RedPacket redPacket = new RedPacket();
                            redPacket.setRedbag_downtime(chatMessage.getRedbag_downtime());
                            redPacket.setRedbag_key(chatMessage.getRedbag_key());
                            redPacket.setRedbag_count(chatMessage.getRedbag_count());
                            redPacket.setRedbag_status(chatMessage.getRedbag_status());
                            if (redPacketManager == null) {
                                roomInfo.setRedbag(redPacket);
                                redPacketManager = new LiveRedPacketController(getActivity(), redPacketLayout, roomInfo);
                            } else {
                                redPacketManager.enqueueRedPacket(redPacket);
                            }
                            break;
                        }
                        case 3001: //发言
                        {
                            // Message 3001 reports a rejected chat send. Code 3 means sending too
                            // fast, code 8 means muted, and any other code is reported as filtered
                            // content.
                            if (chatMessage.getCode() == 3) {
                                ToastUtil.showToast(getActivity(), "您说话太快了,我想静静了～");
                            } else if (chatMessage.getCode() == 8) {
                                ToastUtil.showToast(getActivity(), "您已经被禁言了。");
                            } else {
                                ToastUtil.showToast(getActivity(), "发送内容包含敏感词");
                            }
                            break;
                        }
                        case 13: {    //滚动文本
                            String content = null;
                            if (chatMessage.getNickname() != null) {
                                content = chatMessage.getNickname() + ":" + chatMessage.getContent();
                            } else {
                                content = chatMessage.getContent();
                            }
                            giftDisplayManager.showScrollMessage(videoLayout, content, screenWidth, videoHeight);
                            break;
                        }
                        case 19: {
                            // Message 19 is the chat login reply. 200 needs nothing, 2 means
                            // logged in elsewhere, and any other code is shown with its number.
                            // Both failure cases leave the room.
                            int code = chatMessage.getCode();
                            switch (code) {
                                case 200:

                                    break;
                                case 2: {
                                    ToastUtil.showToast(getActivity(), "您的帐号在其他地方登录了，直播间连接已断开。");
                                    stop();

                                    break;
                                }
                                default: {
                                    ToastUtil.showToast(getActivity(), "账号异常，请重新登陆   code = " + code);
                                    stop();
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case MSG_EXIT_RESET:
                    // Closes the double back press window that onKeyDown opened.
                    exitPending = false;
                    break;
                case HISTORY_REFRESH_MSG:
                    // Acts only if the popup is still open after the delay. An empty view switches
                    // to the list, and then a new adapter is bound over a copy of historyItems.
                    // Later changes to the list reach the popup only through the next refresh.
                    if (historyPopup != null && historyPopup.isShowing()) {
                        if (historyEmpty) {
                            historyList.setVisibility(View.VISIBLE);
                            historyEmptyView.setVisibility(View.INVISIBLE);
                            historyEmpty = false;
                        }
                        historyAdapter = new ZodiacHistoryAdapter(getActivity(), new ArrayList<ZodiacHistoryItem>(historyItems), inflater, null, 2);
                        historyList.setAdapter(historyAdapter);
                    }
                    break;
            }
        }
    };
    long lastClickTime = 0;

    /**
     * 初始化数据
     */
    @SuppressWarnings("static-access")
    private void enterRoom() {
        // Requests the room details with the room id, the device identity and, when logged in, the
        // user's token. The loading dialog is created on the first start and reused after that.
        // Each failure path ends in stop().
        NSHttpClient httpClient = NSHttpClient.create();
        NSRequestParams param = new NSRequestParams();
        param.put("rid", roomId);
        param.put("mac", ZalvoTiaApplication.deviceIdentity);
        if (ZalvoTiaApplication.currentUser != null) {
            param.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        httpClient.getRequest("https://api.liveshow.example/v2/room_live/enterRoom", param, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                if (loadingDialog != null) {
                    loadingDialog.show();
                } else {
                    // The dialog is created only while an activity is attached. Otherwise the
                    // request runs without it.
                    if (getActivity() != null) {
                        loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "初始化房间信息……", false);
                        loadingDialog.show();
                    }
                }
            }

            @Override
            protected EnterRoomResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Malformed JSON is caught and gives null, which onSuccess treats as a failed
                // entry.
                Gson gson = new GsonBuilder().create();
                EnterRoomResultInfo info = null;
                try {
                    info = gson.fromJson(rawJsonData, EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, EnterRoomResultInfo response) {
                if (response != null) {
                    handleEnterResult(response);
                } else {
                    // A null result with a non-empty body goes to LoginErrorHandler before
                    // leaving. An empty body just leaves.
                    if (!TextUtils.isEmpty(rawJsonData)) {
                        LoginErrorHandler loginErrorHandler = new LoginErrorHandler();
                        loginErrorHandler.handleErrorResponse(getActivity(), rawJsonData);
                    }
                    stop();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, EnterRoomResultInfo resultInfo) {
                // A network failure dismisses the dialog, reports a timeout and leaves the room.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
                stop();
            }


        });
    }

    /**
     * 解析服务端结果
     */
    private void handleEnterResult(EnterRoomResultInfo resultInfo) {
        // Only code 200 enters the room. 4401, 4402, 4000 and any other code each show a message
        // and leave. The last case uses the server's message, or a default text, followed by the
        // code.
        if (resultInfo.getCode() == 200) {
            RoomInfo roomInfo = resultInfo.getData();
            // Blocked or kicked users are refused before roomInfo is stored, so no connection is
            // opened for them.
            if (roomInfo.isIs_block()) {
                ToastUtil.showToast(getActivity(), "你已被封禁，请联系官方人员解禁");
                stop();

                return;
            }
            if (roomInfo.isIs_kicked()) {

                ToastUtil.showToast(getActivity(), "你已被踢出房间");
                stop();
                return;
            }

            // From here on, roomInfo is set and the views and child fragments built in initViews
            // exist. The audience tab, default chat lines and audience list can now be filled.
            this.roomInfo = roomInfo;
            updateAudienceCount(roomInfo);
            chatFragment.showDefaultMessages(ZalvoTiaApplication.currentUser);
            audienceFragment.loadAudienceList();

            // Both connections receive this fragment's handler, so their connect and receive
            // events run through handleMessage.
            messageManager = ClientManager.getInstance();
            messageManager.init(ZalvoTiaApplication.currentUser, handler, roomInfo);
            messageManager.connectGateway();

            gameLinkManager = RoomSocketManager.getInstance();
            gameLinkManager.init(ZalvoTiaApplication.currentUser, handler, roomInfo);
            gameLinkManager.connect();
            // The game view sends its bets through the game link.
            if (cupidView != null) {
                cupidView.setBetRequester(gameLinkManager);
            }
            // The ChatManager wraps the chat connection. It starts muted when the room reports a
            // speaking ban, before any mute message arrives.
            userManager = new ChatManager(getActivity(), messageManager, this, true);

            if (roomInfo.isbanspeek()) {
                userManager.muted = true;
            }
            giftAnimator = new GiftAnimator(this, viewPager, 2, inputLayoutStub);

            // The anchor becomes the default chat target and gift receiver. That lasts until
            // showUserCard, setGiftTarget or kickUser changes one of them.
            UserBase artistUser = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
            userManager.selectTarget(artistUser);
            giftAnimator.setReceiver(artistUser);

            if (roomInfo != null) {
                // A red packet that is already open on entry creates the controller here. Later
                // packets arrive as chat message 71.
                if (roomInfo.getRedbag() != null && redPacketManager == null) {
                    redPacketManager = new LiveRedPacketController(getActivity(), redPacketLayout, roomInfo);
                }
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The result history is fetched last, and the popup shows whatever has loaded by the
            // time it opens.
            loadBetRecord();

        } else if (4401 == resultInfo.getCode()) {
            ToastUtil.showToast(getActivity(), "已在黑名单");
            stop();

        } else if (4402 == resultInfo.getCode()) {
            ToastUtil.showToast(getActivity(), "已在房间中");
            stop();

        } else if (4000 == resultInfo.getCode()) {
            ToastUtil.showToast(getActivity(), "网络异常，请检查网络连接");
            stop();

        } else {

            String msg = resultInfo.getMessage();
            if (TextUtils.isEmpty(msg)) {
                msg = "初始化信息失败，请重试";
            }
            ToastUtil.showToast(getActivity(), msg + " 错误码：" + resultInfo.getCode());
            stop();

        }
    }

    /**
     * 刷新现有观众数
     *
     * @param info
     */
    private void updateAudienceCount(RoomInfo info) {
        // Uses the room's usercount, while later chat messages use roomcount.
        audienceCount = info.getUsercount();
        tabAudience.setText("观众(" + audienceCount + ")");
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        // 动态导入控件
        inputLayoutStub = (ViewStub) view.findViewById(R.id.vs_input_layout);
        // screenWidth comes from the display, and videoHeight comes from the layout sized in
        // initVideoLayout, so that method must run first.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        videoHeight = videoLayout.getLayoutParams().height;

        rootLayout = (RelativeLayout) view.findViewById(R.id.ns_live_room_root);
        giftGroupLayout = (FrameLayout) view.findViewById(R.id.ns_groupgiftview);
        marqueeView = (TextViewRunway) view.findViewById(R.id.ns_live_gift_marquee);
        viewPager = (ViewPager) view.findViewById(R.id.moretab_viewPager);
        // A limit of 3 keeps all three pages alive, so their fragments are not rebuilt when
        // switching tabs.
        viewPager.setOffscreenPageLimit(3);
        tabStrip = (LinearLayout) view.findViewById(R.id.moretab_indicator);
        chatPositionLayout = view.findViewById(R.id.chat_position_layout);

        tabChat = (TextView) view.findViewById(R.id.tab_00);
        tabMessage = (TextView) view.findViewById(R.id.tab_01);
        tabAudience = (TextView) view.findViewById(R.id.tab_02);
        tabMore = (TextView) view.findViewById(R.id.tab_03);
        tabIndicator = view.findViewById(R.id.tab_tag);

        giftDisplayManager = new GiftEffectUtil(videoLayout, giftGroupLayout);

        // 点击listener
        tabChat.setOnClickListener(this);
        tabMessage.setOnClickListener(this);
        tabAudience.setOnClickListener(this);
        tabMore.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int item) {
                // 滑动ViewPage 选择相应的tab
                if (item == 0) {
                    // Page 0 maps to tab 0 or 1 by the chat fragment's own page index. Pages 1 and
                    // 2 map to tabs 2 and 3. removeItem then repaints the tab strip.
                    tabIndex = item + getChatFragment().currentIndex;
                } else {
                    tabIndex = item + 1;
                }
                removeItem(tabIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The child fragments are created here and given this fragment as their host. Their order
        // in tabFragments sets the page order.
        chatFragment = new LiveChatFragment();
        chatFragment.setChatType(3);
        chatFragment.setLiveRoomController(this);
        tabFragments[0] = chatFragment;

        audienceFragment = new AudienceListFragment();
        audienceFragment.setRoomInfo(this);
        tabFragments[1] = audienceFragment;

        moreFragment = new LiveMoreFragment();

        moreFragment.setRoomHost(this);
        moreFragment.setAnchorMode(true);
        tabFragments[2] = moreFragment;
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        broadcastLayout = (LinearLayout) view.findViewById(R.id.live_broadcast_linear);
        runwayView = (TextViewRunway) broadcastLayout.findViewById(R.id.runway);

        // 动态导入控件
        giftStub = (ViewStub) view.findViewById(R.id.vs_showgift_layout);
        // The gift display slots inflate from this stub, and updateGiftView drives them.
        giftViewManager = new LiveGiftViewManager(getActivity2(), giftStub, roomInfo);
        redPacketLayout = (FrameLayout) view.findViewById(R.id.fl_redpacket);


        //生肖 特有
        effectsView = (ImageView) view.findViewById(R.id.zodiac_effects);
        view.findViewById(R.id.zodiac_instruction).setOnClickListener(this);
        effectsView.setOnClickListener(this);
        // The icon shows the persisted effects setting at start. onClick flips both together.
        if (effectsSettings.isGiftEffectEnabled()) {
            effectsView.setImageResource(R.drawable.zodiac_open_effectse);
        } else {
            effectsView.setImageResource(R.drawable.zodiac_close_effects);
        }

        ResizeLayout resizeLayout = (ResizeLayout) view.findViewById(R.id.resizelayout);
        resizeLayout.setOnKeyboardShowListener(new ResizeLayout.KeyboardListener() {

            @Override
            public void onKeyboardShow(int height) {

                // While the gift panel's custom number input is open, the keyboard belongs to it,
                // so the chat layout is left alone.
                if (giftAnimator != null && giftAnimator.customNumVisible) {
                    return;
                }
                keyboardHeight = height;
                // Only the two chat tabs collapse the chat area. The audience and more tabs keep
                // their layout.
                if (tabIndex == 0 || tabIndex == 1) {
                    setMicEnabled(false);
                }
            }

            @Override
            public void onKeyboardHide() {
                // A hide while the custom number view is shown resets that input and leaves the
                // chat layout as it is.
                if (giftAnimator != null && giftAnimator.customNumView != null && giftAnimator.customNumView.isShown()) {
                    giftAnimator.resetCustomInput();
                    return;
                }
                keyboardHeight = 0;
                if (tabIndex == 0 || tabIndex == 1) {
                    // The layout is restored only when the chat input is not visible.
                    if (!chatFragment.isInputVisible()) {
                        refresh();
                    }

                }
            }

            @Override
            public void onKeyboardChanged() {
            }
        });

        // Applies the styling and underline of the starting tab, 0.
        removeItem(tabIndex);
        luckDrawStub = (ViewStub) view.findViewById(R.id.live_luckdraw_stub);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.rl_coin_value).setOnClickListener(this);
        view.findViewById(R.id.rl_dian_value).setOnClickListener(this);

        dianValueView = (TextView) view.findViewById(R.id.tv_dian_value);
        coinValueView = (TextView) view.findViewById(R.id.tv_coin_value);
        // Shows the balances known at start. They are refreshed again on resume, on balance
        // messages and on round payouts.
        refreshCoinViews();


        historyIcon = (ImageView) view.findViewById(R.id.iv_zodiac_history);
        historyIcon.setOnClickListener(this);

    }

    private ImageView historyIcon;

    @SuppressLint("WrongViewCast")
    private void initVideoLayout(View view) {
        videoLayout = (RelativeLayout) view.findViewById(R.id.ns_live_video_rela);
        videoLayout.setOnClickListener(this);
        // Sizes the video area to the screen's short side at a 4:3 ratio. A width of 1080 px gives
        // 1080 * 3 / 4 = 810 px of height.
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        params.width = ZalvoTiaApplication.getScreenShortSide(getActivity());
        params.height = params.width * 3 / 4;
        videoLayout.setLayoutParams(params);

        cupidView = (CupidView) view.findViewById(R.id.cv_gm_cupid);
        // The fragment receives the game view's callbacks, including onRoundFinished.
        cupidView.setGameListener(this);
    }

    @Override
    public void onRoundFinished() {
        // Nothing is posted before a result has arrived or before the chat fragment exists.
        if (pendingMessages == null || chatFragment == null) {
            return;
        }

        // Header lines (-7) are added as they are. Each user line is retagged -5 with the game
        // name and added. The current user's line is also retagged -6 and added again, and its
        // money and tokencoin replace the local balance.
        for (ChatMessage message : pendingMessages) {
            if (message.getMsgId() == -7) {
                chatFragment.addMessage(message);
                continue;
            }
            message.setMsgId(-5);
            message.setGameName("爱神之箭");
            chatFragment.addMessage(message);
            if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getUid() == message.getUid()) {
                message.setMsgId(-6);
                chatFragment.addMessage(message);
                ZalvoTiaApplication.currentUser.setMoney(message.getMoney());
                ZalvoTiaApplication.currentUser.setTokencoin(message.getTokencoin());
                refreshCoinViews();
            }
        }
    }

    /**
     * Writes tokencoin and money to their views. Each view is checked, so a call before initViews
     * does nothing.
     */
    private void refreshCoinViews() {
        if (ZalvoTiaApplication.currentUser != null) {
            if (dianValueView != null) {
                dianValueView.setText(ZalvoTiaApplication.currentUser.getTokencoin() + "");
            }
            if (coinValueView != null) {
                coinValueView.setText(ZalvoTiaApplication.currentUser.getMoney() + "");
            }
        }
    }

    @Override
    public ChatManager getController() {
        return userManager;
    }

    @Override
    public void showUserCard(UserBase user) {
        // Selecting a user adds them to the recent list and makes them the gift receiver.
        if (userManager != null) {
            userManager.addRecentUser(user);
        }
        if (giftAnimator != null) {
            giftAnimator.setReceiver(user);
        }
    }

    @Override
    public boolean isRunning() {
        // Reports whether the chat input is visible, and is false before initViews.
        return chatFragment != null ? chatFragment.isInputVisible() : false;
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        // Posted to the pager so it runs after the current layout pass. It collapses the chat
        // position layout to zero height with no BELOW rule, makes the pages transparent, consumes
        // every pager touch so swiping stops, and sets inputVisible. refresh() reverses each of
        // these steps.
        viewPager.post(new Runnable() {

            @Override
            public void run() {
                // The chat toolbar is hidden only when called with false while a chat tab is
                // selected.
                if (!enabled && (tabIndex == 0 || tabIndex == 1)) {
                    chatFragment.setToolBarVisible(false);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                chatPositionLayout.setLayoutParams(params);
                broadcastLayout.setBackgroundResource(R.color.ns_live_broadcast_bg);
                if (chatFragment != null) {
                    chatFragment.getViewPager().setBackgroundColor(getResources().getColor(R.color.ns_live_bg_trans));
                }
                viewPager.setBackgroundColor(getResources().getColor(R.color.ns_live_bg_trans));
                viewPager.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        return true;
                    }
                });

                inputVisible = true;
            }
        });
    }

    @Override
    public void refresh() {
        // Puts the chat layout back below the tab strip, restores opaque backgrounds and normal
        // pager touch, then scrolls to the newest line on a chat tab.
        viewPager.post(new Runnable() {

            @Override
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                params.addRule(RelativeLayout.BELOW, R.id.moretab_indicator);
                chatPositionLayout.setLayoutParams(params);
                broadcastLayout.setBackgroundColor(broadcastLayout.getResources().getColor(R.color.ns_live_broadcast_bg));
                viewPager.setBackgroundColor(getResources().getColor(R.color.live_bg));
                if (chatFragment != null) {
                    chatFragment.getViewPager().setBackgroundColor(getResources().getColor(R.color.live_bg));
                }
                viewPager.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        return false;
                    }
                });
                if (tabIndex == 0 || tabIndex == 1) {
                    if (chatFragment != null) {
                        chatFragment.scrollToBottom();
                    }
                }
                inputVisible = false;
            }
        });

    }

    @Override
    public void addUser(UserBase user) {
        if (userManager != null) {
            userManager.addRecentUser(user);
        }

    }

    @Override
    public ViewStub getViewStub() {
        // Returns the luck draw stub found in initViews, or the stub set later through
        // setLuckDrawStub.
        return luckDrawStub;
    }

    public void setLuckDrawStub(ViewStub luckDrawStub) {
        this.luckDrawStub = luckDrawStub;
    }


    @Override
    public UserBase getCurrentUser() {
        return ZalvoTiaApplication.currentUser;
    }

    /**
     * There are two gift display slots. An idle first slot is started with 3910. A gift with the
     * same continuous key as the first slot stays with that slot. A busy second slot makes the
     * queue wait. Otherwise the second slot is started with 3911.
     */
    private void updateGiftView(String key) {
        if (giftViewManager != null) {
            if (!giftViewManager.firstShowing) {
                DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位   开始消息");
                giftViewManager.dispatchMessage(3910, "");
                return;
            }
            if (!TextUtils.isEmpty(giftViewManager.firstContinuousKey) && giftViewManager.firstContinuousKey.equals(key)) {
                return;
            }
            if (giftViewManager.secondShowing) {
                return;
            }
            DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位   开始却消息");
            giftViewManager.dispatchMessage(3911, "");
        }
    }

    @Override
    public void kickUser(UserBase user) {
        // Makes the user the ChatManager target, which getAnchorUser then returns.
        userManager.setTarget(user);

    }

    @Override
    public void removeUser(UserBase user) {
        userManager.addRecentUser(user);
    }

    @Override
    public void blockUser(UserBase user) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with bets placed asks for confirmation. Without bets, the first press shows a hint
        // and sets exitPending for EXIT_DELAY_MS, and a second press inside that window leaves.
        // Returns false for back and true for any other key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cupidView != null && cupidView.hasBets()) {
                confirmExit();
            } else {
                if (!exitPending) {
                    exitPending = true;
                    ToastUtil.showToast(getActivity(), "再按一次退出游戏房");
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_EXIT_RESET, EXIT_DELAY_MS);
                    }
                } else {
                    stop();
                }
            }
            return false;
        }
        return true;
    }

    private void confirmExit() {
        // The cancle callback leaves through stop(), and confirm keeps the room open.
        CommonUtils.showConfirmDialog(getActivity(), getString(R.string.hall_cacle), getString(R.string.ensure), getString(R.string.exit_cupid_game), AppConstants.modeSecond, new CommonUtils.DialogCallback() {
            @Override
            public void cancle() {
                stop();
            }

            @Override
            public void confirm(String str) {
            }
        });
    }

    @Override
    public ArrayList<UserBase> getUsers2() {
        // Returns the recent users from the ChatManager, so the room must have been entered.
        return userManager.getRecentUsers();
    }


    @Override
    public int getCount2() {
        // Returns the keyboard height, which is 0 while the keyboard is hidden.
        return keyboardHeight;
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public boolean isOwner() {
        // Returns inputVisible, which is true while the chat area is collapsed for input.
        return inputVisible;
    }

    @Override
    public View getRootView() {
        return getView();
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public UserBase getSelfUser() {
        if (userManager == null) {
            return null;
        }
        return userManager.getSender();
    }

    @Override
    public void setRoomName(String name) {
    }

    @Override
    public RoomSocketManager getSeatInfo() {
        // Exposes the game link, which is null before entering the room and after stop().
        return gameLinkManager;
    }

    @Override
    public void showMessageTab() {
        // Switches to the private message tab: outer page 0, then the chat fragment's inner page
        // 1.
        tabIndex = 0;
        viewPager.setCurrentItem(0);
        getChatFragment().viewPager.setCurrentItem(1);
    }

    @Override
    public void setCurrentUser(UserBase user) {
        addUser(user);
    }

    @Override
    public ChatManager getChatPanel() {
        return userManager;
    }

    @Override
    public void openPublicChat() {
        // Switches to the public chat: outer page 0, then the chat fragment's inner page 0.
        tabIndex = 0;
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

    @Override
    public void setGiftTarget(UserBase user) {
        if (giftAnimator != null) {
            giftAnimator.setReceiver(user);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from a child view returns to the public chat tab.
        tabIndex = 0;
        viewPager.setCurrentItem(0);
        getChatFragment().viewPager.setCurrentItem(0);

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public UserBase getAnchorUser() {
        // Returns the ChatManager target: the anchor after entering, unless kickUser has set
        // another user.
        return userManager.getTarget();
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
    public void hideLoading() {
        // Hides the gift panel, which exists only after handleEnterResult.
        giftAnimator.hide();
    }

    @Override
    public void notifyChanged() {
    }

    @Override
    public void start2() {
    }

    @Override
    public void stop() {
        FragmentManager fm = getFragmentManager();
        // With more than one entry on the back stack, only the top entry is popped and nothing is
        // released. Otherwise the activity finishes and teardown runs in order: the runways stop,
        // the game view is released and dropped, the gift views are hidden and cleared, and both
        // connections are closed and nulled.
        if (fm != null && fm.getBackStackEntryCount() > 1) {
            Log.e(TAG, fm.getBackStackEntryCount() + "STACK");
            fm.popBackStack();
        } else {
            closing = true;
            if (getActivity() != null) {
                getActivity().finish();
            }

            if (marqueeView != null) {
                marqueeView.stopScrolling();
            }
            if (runwayView != null) {
                runwayView.stopScrolling();
            }
            if (cupidView != null) {
                cupidView.release();
                cupidView = null;
            }
            if (giftAnimator != null) {
                giftAnimator.hide();
            }
            if (giftViewManager != null) {
                giftViewManager.clearState();
            }
            if (messageManager != null) {
                messageManager.exit();
                messageManager = null;
            }
            if (gameLinkManager != null) {
                gameLinkManager.release();
                gameLinkManager = null;
            }
            if (handler != null) {
                // The handler is emptied and nulled so queued events no longer run. onKeyDown and
                // onDestroy check it for null afterwards.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            MessageBus.getInstance().post("action_closeing_liveroom", Broadcaster.DEFAULT_TYPE, null);
            MessageBus.getInstance().post("action_refersh_badge", Broadcaster.DEFAULT_TYPE, null);

        }
    }

    @Override
    public LiveChatFragment getChatFragment() {
        return chatFragment;
    }


    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd("十二生肖");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart("十二生肖");
        // Refreshes the balances on return, for example after the payment screen opened from the
        // balance views.
        refreshCoinViews();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_00:// 聊天
                // A tab tap sets tabIndex before moving the pages, and onPageSelected then
                // repaints the tab strip. For the audience and more tabs, the chat fragment is
                // moved to its page 1 first.
                if (tabIndex != 0) {
                    tabIndex = 0;
                    viewPager.setCurrentItem(0);
                    getChatFragment().viewPager.setCurrentItem(0);
                }
                break;

            case R.id.tab_01:// 私信
                if (tabIndex != 1) {
                    tabIndex = 1;
                    viewPager.setCurrentItem(0);
                    getChatFragment().viewPager.setCurrentItem(1);
                }
                break;

            case R.id.tab_02:// 观众
                if (tabIndex != 2) {
                    tabIndex = 2;
                    getChatFragment().viewPager.setCurrentItem(1);
                    viewPager.setCurrentItem(1);
                }
                break;

            case R.id.tab_03:// 更多
                if (tabIndex != 3) {
                    tabIndex = 3;
                    getChatFragment().viewPager.setCurrentItem(1);
                    viewPager.setCurrentItem(2);
                }
                break;
            case R.id.ns_live_video_rela: //打开键盘 或关闭键盘
                // A tap on the video area only closes the face panel, and only on a chat tab while
                // the panel is showing.
                toggleInput();
                break;
            case R.id.iv_back:
                if (cupidView != null && cupidView.hasBets()) {
                    confirmExit();
                } else {
                    stop();
                }
                break;
            case R.id.rl_coin_value:
            case R.id.rl_dian_value: {
                // Both balance areas open the payment activity.
                getActivity().startActivity(new Intent(getActivity(), ZhifuActivity.class));
                break;
            }

            case R.id.iv_zodiac_history: {
                showHistoryPopup();
                break;
            }
            //生肖 特有
            case R.id.zodiac_effects: {
                // Flips the persisted setting and its icon. Gift (8) and payout (9) messages check
                // the setting as they arrive.
                if (effectsSettings.isGiftEffectEnabled()) {
                    effectsSettings.setGiftEffectEnabled(false);
                    effectsView.setImageResource(R.drawable.zodiac_close_effects);
                } else {
                    effectsSettings.setGiftEffectEnabled(true);
                    effectsView.setImageResource(R.drawable.zodiac_open_effectse);
                }
                break;
            }

            case R.id.zodiac_instruction: {
                showInstruction();
                break;
            }
            case R.id.close:
                // The close button inside the instruction popup comes here because showInstruction
                // registers this fragment as its listener.
                if (instructionPopup != null && instructionPopup.isShowing()) {
                    instructionPopup.dismiss();
                }
                break;
        }
    }

    //打开/关闭 键盘
    private void toggleInput() {
        // Only the two chat tabs have a face panel to close.
        if (tabIndex != 0 && tabIndex != 1) {
            return;
        }

        if (!chatFragment.getChatInputManager().isFacePanelShowing()) return;
        chatFragment.getChatInputManager().hideFacePanel();
    }

    private void setCountdownImage(ImageView imageView, int i) {
        // Maps a digit from 0 to 9 to its countdown image. Any other value leaves the image
        // unchanged.
        switch (i) {
            case 0:
                imageView.setImageResource(R.drawable.zodiac_countdown_zero);
                break;
            case 1:
                imageView.setImageResource(R.drawable.zodiac_countdown_one);
                break;
            case 2:
                imageView.setImageResource(R.drawable.zodiac_countdown_two);
                break;
            case 3:
                imageView.setImageResource(R.drawable.zodiac_countdown_three);
                break;
            case 4:
                imageView.setImageResource(R.drawable.zodiac_countdown_four);
                break;
            case 5:
                imageView.setImageResource(R.drawable.zodiac_countdown_five);
                break;
            case 6:
                imageView.setImageResource(R.drawable.zodiac_countdown_six);
                break;
            case 7:
                imageView.setImageResource(R.drawable.zodiac_countdown_seven);
                break;
            case 8:
                imageView.setImageResource(R.drawable.zodiac_countdown_eight);
                break;
            case 9:
                imageView.setImageResource(R.drawable.zodiac_countdown_nine);
                break;
        }
    }

    private void showInstruction() {
        // The popup is built once and reused. It is focusable, closes on outside touches and has a
        // transparent background.
        if (instructionPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View contentView = inflater.inflate(R.layout.zodiac_instruction, null);
            instructionPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            instructionPopup.setTouchable(true);
            instructionPopup.setOutsideTouchable(true);
            instructionPopup.setFocusable(true);
            instructionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            contentView.findViewById(R.id.close).setOnClickListener(this);
        }
        // Shown centred over the root layout each time the instruction button is tapped.
        instructionPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDestroy() {


        // Releases what stop() may have left, for example when a back-stack pop was all stop()
        // did: the dialog, both connections and pending handler messages. Fields that stop()
        // already nulled are skipped.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (messageManager != null) {
            messageManager.exit();
            messageManager = null;
        }
        if (gameLinkManager != null) {
            gameLinkManager.release();
            gameLinkManager = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public GiftAnimator getGiftPanel() {
        return giftAnimator;
    }

    @Override
    public void dismissAll() {
        // Returns the pager to the chat page.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void clear() {
        // Moves the pager to the audience page.
        viewPager.setCurrentItem(1);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void removeItem(int tabIndex) {
        // indicatorWidth is filled from screenWidth on the first call, so screenWidth must already
        // be set.
        if (indicatorWidth == 0) {
            indicatorWidth = screenWidth;
        }

        // The selected tab gets the highlight colour and the other three get the normal colour.
        tabChat.setTextColor(tabIndex == 0 ? getResources().getColor(R.color.public_selece_textcolor) : getResources()
                .getColor(R.color.live_tab_title_normal));

        tabMessage.setTextColor(tabIndex == 1 ? getResources().getColor(R.color.public_selece_textcolor) : getResources()
                .getColor(R.color.live_tab_title_normal));

        tabAudience.setTextColor(tabIndex == 2 ? getResources().getColor(R.color.public_selece_textcolor) : getResources()
                .getColor(R.color.live_tab_title_normal));

        tabMore.setTextColor(tabIndex == 3 ? getResources().getColor(R.color.public_selece_textcolor) : getResources()
                .getColor(R.color.live_tab_title_normal));

        animateIndicator(selectedTab, tabIndex);


        // 设置当前选中的tab
        selectedTab = tabIndex;
        // The field is updated from the parameter of the same name.
        this.tabIndex = tabIndex;
        // Selecting the private tab clears the unread dot that chat message 4 sets.
        if (this.tabIndex == 1)
            tabMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // Resizes the underline and moves it under the new tab.
        updateTabIndicator(tabIndex);
    }

    /**
     * Serves the three prebuilt fragments by position. Its titles are fixed text, while the labels
     * the user sees are the separate tab TextViews.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private String[] tabTitles = {"聊天", "观众(10000)", "更多"};


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments[position];
        }
    }

    // 底部指示线动画
    TranslateAnimation indicatorAnimation;

    @SuppressLint("NewApi")
    public void updateTabIndicator(int tabIndex) {
        // Measures the selected tab's label, makes the underline 8 px wider than the text, and
        // animates it from lastIndicatorX to the new position. That position is then kept as the
        // next start. An index outside 0 to 3 measures 0.
        int textWidth = 0;

        ViewGroup.LayoutParams layoutParams = tabIndicator.getLayoutParams();

        switch (tabIndex) {
            case 0:
                textWidth = CommonUtils.measureTextWidth(tabChat, tabChat.getText().toString());
                break;
            case 1:
                textWidth = CommonUtils.measureTextWidth(tabMessage, tabMessage.getText().toString());
                break;
            case 2:
                textWidth = CommonUtils.measureTextWidth(tabAudience, tabAudience.getText().toString());
                break;
            case 3:
                textWidth = CommonUtils.measureTextWidth(tabMore, tabMore.getText().toString());
                break;
        }
        // 底下滚动线的宽度
        layoutParams.width = textWidth + 8;
        tabIndicator.setLayoutParams(layoutParams);
        //指示线滚动需要的左边距

        int lastLeftMargin = calcIndicatorX(tabIndex, textWidth);

        //滚动动画
        animateIndicator(lastIndicatorX, calcIndicatorX(tabIndex, textWidth));

        lastIndicatorX = lastLeftMargin;
    }

    // 移动底部指示线
    private void animateIndicator(int fromX, int toX) {
        // Moves the underline over 100 ms. setFillAfter keeps it drawn at the end position, but a
        // TranslateAnimation does not move the view's layout, so the shown offset is tracked in
        // lastIndicatorX.
        indicatorAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        indicatorAnimation.setDuration(100);
        indicatorAnimation.setFillEnabled(true);
        indicatorAnimation.setFillAfter(true);
        tabIndicator.startAnimation(indicatorAnimation);
    }

    // 上一个的左边距
    private int lastIndicatorX = 0;

    /**
     * Worked example: with indicatorWidth 1080, tab 2 and textWidth 100, tabWidth is 270 and the
     * result is 540 + 135 - 50 - 4 = 621. That places the line centred under the third quarter of
     * the width.
     */
    public int calcIndicatorX(int tabIndex, int textWidth) {
        int tabWidth = indicatorWidth / 4;
        int halfTextWidth = textWidth / 2;
        // The underline is textWidth + 8 wide. Its left edge is the slot centre minus half of that
        // width, which is halfTextWidth + 4.
        return (tabWidth * tabIndex + tabWidth / 2 - halfTextWidth - 4);
    }


    /**
     * True while the history popup shows its empty view. The refresh message uses it to switch to
     * the list once results exist.
     */
    private boolean historyEmpty = false;

    @Override
    public void onPause2() {
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void reload() {
    }

    private void showHistoryPopup() {
        // Builds a new popup each time, centred horizontally 80 dp below the top. The window is
        // dimmed to alpha 0.39 while it shows and set back to 1 on dismiss.
        inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.zodiac_history, null);
        historyList = (ListView) contentView.findViewById(R.id.zodiac_history_lv);
        historyEmptyView = (LinearLayout) contentView.findViewById(R.id.zodiac_history_nodata_rl);
        RelativeLayout zodiacHistoryView = (RelativeLayout) contentView.findViewById(R.id.zodiac_history_view);
        ImageView btnClose = (ImageView) contentView.findViewById(R.id.btn_close);
        historyPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        historyPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        historyPopup.setAnimationStyle(R.style.popShowZodiacHistoryAnimStyle);
        int verticalpix = CommonUtils.dip2px(getActivity(), 80);
        historyPopup.showAtLocation(getView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, verticalpix);

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.39f;
        getActivity().getWindow().setAttributes(lp);
        historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyPopup.dismiss();
                if (historyAdapter != null) {
                    historyAdapter = null;
                }
            }
        });
        // An empty history shows the empty view and sets historyEmpty. Otherwise an adapter is
        // bound over a copy of the current items.
        if (historyItems == null || historyItems.size() <= 0) {
            historyEmpty = true;
            historyList.setVisibility(View.INVISIBLE);
            historyEmptyView.setVisibility(View.VISIBLE);
        } else {
            historyEmpty = false;
            historyList.setVisibility(View.VISIBLE);
            historyEmptyView.setVisibility(View.INVISIBLE);
            historyAdapter = new ZodiacHistoryAdapter(getActivity(), new ArrayList<ZodiacHistoryItem>(historyItems), inflater, null, 2);
            historyList.setAdapter(historyAdapter);
        }
    }

    private void loadBetRecord() {
        // Fetches recent results with no parameters. On code 200 the data replaces historyItems,
        // including any results message 104 has prepended. A missing list becomes empty, and a
        // longer one is cut to its first ten.
        NSHttpClient nsClient = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();

        nsClient.getRequest("http://www.liveshow.example/game/loveBet/getBetRecord", params, new BaseJsonHttpResponseHandler<ZodiacHistoryInfos>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ZodiacHistoryInfos response) {
                if (response != null) {
                    if (response.getCode() == 200) {
                        historyItems = response.getData();
                        if (historyItems == null) {
                            historyItems = new ArrayList<ZodiacHistoryItem>();
                        } else if (historyItems.size() > 10) {
                            ArrayList<ZodiacHistoryItem> result = new ArrayList<ZodiacHistoryItem>();
                            for (int x = 0; x < 10; x++) {
                                result.add(historyItems.get(x));
                            }
                            historyItems = result;
                        }
                    }
                }
            }

            @Override
            protected ZodiacHistoryInfos parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Failure bodies are not parsed. A parsed result is also stored in historyInfos.
                if (isFailure) {
                    return null;
                }
                if (!TextUtils.isEmpty(rawJsonData)) {
                    Gson gson = new Gson();
                    historyInfos = gson.fromJson(rawJsonData, ZodiacHistoryInfos.class);
                    DebugLog.infoWithTag("zodiac_history", "size=" + (historyInfos.getData() == null ? 0 : historyInfos.getData().size()));
                }
                return historyInfos;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ZodiacHistoryInfos errorResponse) {
                // A failure only logs the status code, so the history keeps what it had.
                DebugLog.errorWithTag("zodiac_history", "statusCode" + statusCode);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    @Override
    public void setAudioEnabled(boolean enable) {
    }

    @Override
    public void setMode(int mode) {
    }


    public void onIdle() {
    }
}
