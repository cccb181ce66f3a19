/*
 * Runs the viewer side of a mobile live room. onCreateView builds the fixed views and footer
 * buttons. onActivityCreated takes the room id from the anchor argument or the "roomId" argument
 * and calls the enter-room service. Only after a good reply does onRoomEntered start the player
 * through MessageBus, connect the ClientManager socket and build the panels. Socket text reaches
 * handler as ChatMessage objects, and onChatMessage both fills the chat list and routes ids to the
 * panels. Most panel fields stay null until the room is entered, and exitRoom tears down once,
 * guarded by running.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.adapter.ChatMessageAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.ShareAdvertise;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.BroadcastActions;
import com.ixvavel.sixninexiu.common.util.ActivityBannerManager;
import com.ixvavel.sixninexiu.common.util.AnchorUserCardDialog;
import com.ixvavel.sixninexiu.common.util.ChatManager;
import com.ixvavel.sixninexiu.common.util.ChestsView;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.FloatFragmentPanel;
import com.ixvavel.sixninexiu.common.util.FollowHelper;
import com.ixvavel.sixninexiu.common.util.GiftAnimator;
import com.ixvavel.sixninexiu.common.util.GiftBannerView;
import com.ixvavel.sixninexiu.common.util.GiftController;
import com.ixvavel.sixninexiu.common.util.GiftEffectUtil;
import com.ixvavel.sixninexiu.common.util.LiveChatInputPanel;
import com.ixvavel.sixninexiu.common.util.LiveOccupySeatManager;
import com.ixvavel.sixninexiu.common.util.LiveRedPacketController;
import com.ixvavel.sixninexiu.common.util.MbLiveHelper;
import com.ixvavel.sixninexiu.common.util.MessageDispatcher;
import com.ixvavel.sixninexiu.common.util.PkDialogManager;
import com.ixvavel.sixninexiu.common.util.PkPanel;
import com.ixvavel.sixninexiu.common.util.PlayEndDialog;
import com.ixvavel.sixninexiu.common.util.PrivateChatPanel;
import com.ixvavel.sixninexiu.common.util.RoomSocketManager;
import com.ixvavel.sixninexiu.common.util.RunwayMessageView;
import com.ixvavel.sixninexiu.common.util.ShareHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.network.ChatClient;
import com.ixvavel.sixninexiu.view.TextViewRunway;

import java.util.ArrayList;

/**
 * 手机直播间: joins the room's parts. The players live in MBLiveRoomActivity and are driven through
 * "act_mb_play_control"; chat comes over the shared ClientManager socket into {@link #handler}.
 */
public class MbLiveRoomFragment extends PlayLiveFragment implements LiveChatInputPanel.PanelCloseListener {

    /**
     * Set while a call has paused the room in landscape (PhoneStatReceiver).
     */
    public static boolean sLandscape = false;

    /**
     * Built in onCreateView. onReceive checks it to skip broadcasts that arrive before the view
     * exists.
     */
    private View rootView;
    private View contentLayer, footerView, closeButton;
    private ListView chatList;
    private ChatMessageAdapter chatAdapter;
    private AnchorInfo anchorInfo;
    private RoomInfo roomInfo;
    private String roomId;
    private Dialog loadingDialog;
    /**
     * Set true before the enter request and false by exitRoom. It makes exitRoom run only once,
     * and both isRunning and isPlaying report it.
     */
    private boolean running;

    /**
     * The shared ClientManager instance. It is filled only in onRoomEntered, so exitRoom checks it
     * for null.
     */
    private ClientManager chatClient;
    private ChatManager chatManager;
    private MbLiveHelper liveHelper;
    private LiveChatInputPanel inputPanel;
    private GiftController giftController;
    private GiftBannerView giftBanner;
    private GiftEffectUtil giftEffect;
    private RunwayMessageView runwayView;
    private LinearLayout broadcastLayout;
    private TextViewRunway broadcastRunway;
    private PkPanel pkPanel;
    private PkDialogManager pkDialogManager;
    private LiveOccupySeatManager seatManager;
    /**
     * Created eagerly, unlike the other panels, which are built in onRoomEntered.
     */
    private AnchorUserCardDialog userCard = new AnchorUserCardDialog();
    private FloatFragmentPanel floatPanel;
    private PrivateChatPanel privateChatPanel;
    private MessageDispatcher recentUserPanel;
    private ActivityBannerManager bannerManager;
    private LiveRedPacketController redPacketController;
    private ChestsView chestsView;
    private RelativeLayout effectLayout;
    private FrameLayout redPacketLayout;

    /**
     * The socket posts its events here. Handler() binds to the looper of the thread that builds
     * the fragment, so the chat and panel updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ChatClient.MSG_CONNECTED:
                    // Login is sent only once the gateway reports a connection.
                    chatClient.sendLogin();
                    break;
                case ChatClient.MSG_RECEIVED:
                    String text = (String) msg.obj;
                    // Empty frames are skipped, and so are frames that arrive after the fragment
                    // has lost its activity.
                    if (!TextUtils.isEmpty(text) && getActivity() != null) {
                        ChatMessage message = new ChatMessage();
                        message.parseJson(text);
                        onChatMessage(message);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mb_liveroom_fragment, container, false);
        contentLayer = rootView.findViewById(R.id.rl_mb_liveroom_content);
        footerView = rootView.findViewById(R.id.ll_mb_liveroom_footer);
        closeButton = rootView.findViewById(R.id.iv_mb_liveroom_close);
        chatList = (ListView) rootView.findViewById(R.id.lv_mb_liveroom_chat);
        effectLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mb_gift_effect);
        redPacketLayout = (FrameLayout) rootView.findViewById(R.id.fl_redpacket);
        chatAdapter = new ChatMessageAdapter(getActivity(), this);
        chatList.setAdapter(chatAdapter);
        liveHelper = new MbLiveHelper(this, getActivity(), rootView);
        giftEffect = new GiftEffectUtil(effectLayout, (FrameLayout) rootView.findViewById(R.id.fl_mb_gift_effect));
        runwayView = new RunwayMessageView(getActivity(), rootView.findViewById(R.id.tv_mb_runway), this);
        broadcastLayout = (LinearLayout) rootView.findViewById(R.id.live_broadcast_linear);
        broadcastRunway = (TextViewRunway) broadcastLayout.findViewById(R.id.runway);
        chestsView = new ChestsView((ViewStub) rootView.findViewById(R.id.vs_chests));
        // Footer buttons and the close button go to onClick; its other cases come from views
        // outside this layout.
        for (int id : new int[]{R.id.iv_mb_liveroom_chat, R.id.iv_mb_liveroom_private, R.id.iv_mb_liveroom_song,
                R.id.iv_mb_liveroom_gift, R.id.iv_mb_liveroom_close}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The anchor argument wins; its rid is the room id, and "roomId" is read only when
            // there is no anchor.
            anchorInfo = (AnchorInfo) args.getSerializable("mb_anchor");
        }
        if (anchorInfo != null) {
            roomId = anchorInfo.getRid();
        } else if (args != null) {
            roomId = args.getString("roomId");
        }
        // running must be true before the request, since both the failure path and the
        // rejected-reply path call exitRoom, which returns early otherwise.
        running = true;
        requestEnterRoom();
    }

    /**
     * Enters the room; the reply carries the chat gateway and the stream address.
     */
    private void requestEnterRoom() {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // The device id is always sent; a token is added only for a logged-in user.
        params.put("mac", ZalvoTiaApplication.deviceIdentity);
        if (ZalvoTiaApplication.currentUser != null) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "初始化房间信息……", false);
        loadingDialog.show();
        NSHttpClient.create().getRequest("https://api.liveroom.example/v2/room_live/enterRoom", params, new NSJsonResponseHandler<EnterRoomResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, EnterRoomResultInfo response) {
                hideLoading();
                // A reply counts as entered only with code 200 and a data object; anything else
                // shows the server's message, or a default one, and leaves the room.
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    onRoomEntered(response.getData());
                } else {
                    ToastUtil.showToast(getActivity(), response == null || TextUtils.isEmpty(response.getMessage())
                            ? "初始化信息失败，请重试" : response.getMessage());
                    exitRoom();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                hideLoading();
                ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
                exitRoom();
            }
        });
    }

    private void onRoomEntered(RoomInfo data) {
        // The reply can arrive after detach; then nothing is built and roomInfo stays null.
        if (getActivity() == null) {
            return;
        }
        // Checked before roomInfo is stored, so a blocked or kicked viewer leaves with roomInfo
        // still null and onClick still ignoring header clicks.
        if (data.isIs_block() || data.isIs_kicked()) {
            ToastUtil.showToast(getActivity(), data.isIs_block() ? "你已被封禁，请联系官方人员解禁" : "你已被踢出房间");
            exitRoom();
            return;
        }
        roomInfo = data;
        chatAdapter.setRoomInfo(roomInfo);
        liveHelper.bindRoomInfo(roomInfo);
        // A room whose status is not 1 shows the end dialog, but the setup below still runs.
        if (roomInfo.getStatus() != 1) {
            new PlayEndDialog().show(getActivity(), roomInfo, anchorInfo, this);
        }
        if (!TextUtils.isEmpty(roomInfo.getVideo_domain())) {
            Bundle bundle = new Bundle();
            bundle.putInt("act", MBLiveRoomActivity.MBLIVE_PLAYER_START);
            // The stream address is video_domain plus video_flow, or plus the room id when
            // video_flow is empty. For example, domain "D/", empty flow and roomId "123" give
            // "D/123".
            bundle.putString("url", roomInfo.getVideo_domain() + (TextUtils.isEmpty(roomInfo.getVideo_flow()) ? roomId : roomInfo.getVideo_flow()));
            MessageBus.getInstance().post("act_mb_play_control", bundle);
        }
        chatClient = ClientManager.getInstance();
        // init gets the handler before connectGateway, so the MSG_CONNECTED that triggers
        // sendLogin has somewhere to go.
        chatClient.init(ZalvoTiaApplication.currentUser, handler, roomInfo);
        chatClient.connectGateway();
        chatManager = new ChatManager(getActivity(), chatClient, this, ZalvoTiaApplication.currentUser != null);
        // The starting mute state comes from the room reply; messages 16 and 17 change it later.
        chatManager.muted = roomInfo.isbanspeek();
        // Chat and gifts both start aimed at the anchor from getAnchorUser, which for a voice room
        // is the anchor on the mic.
        chatManager.selectTarget(getAnchorUser());

        Activity activity = getActivity();
        inputPanel = new LiveChatInputPanel(activity, (ViewStub) rootView.findViewById(R.id.vs_mb_input), this, this);
        giftController = new GiftController(activity, rootView, roomInfo, (ViewStub) rootView.findViewById(R.id.vs_gift_custom_num), this);
        giftController.setTargetUser(getAnchorUser());
        giftBanner = new GiftBannerView(activity, (ViewStub) rootView.findViewById(R.id.vs_mb_showgift), roomInfo);
        pkPanel = new PkPanel(activity, (ViewStub) rootView.findViewById(R.id.vs_pk_rank), rootView.findViewById(R.id.ll_pk_panel),
                this, roomInfo, rootView.findViewById(R.id.ll_pk_anchor_info_header));
        pkDialogManager = new PkDialogManager(activity, this, roomInfo);
        seatManager = new LiveOccupySeatManager(activity, (ViewStub) rootView.findViewById(R.id.vs_occupy_seat), roomInfo, this, roomInfo.getRoomType());
        floatPanel = new FloatFragmentPanel(activity, (ViewStub) rootView.findViewById(R.id.vs_float_panel), this, getChildFragmentManager());
        privateChatPanel = new PrivateChatPanel(activity, (ViewStub) rootView.findViewById(R.id.vs_private_chat), this);
        recentUserPanel = new MessageDispatcher(activity, roomId, (ViewStub) rootView.findViewById(R.id.vs_recent_user), this);
        bannerManager = new ActivityBannerManager(activity, this, roomInfo, rootView.findViewById(R.id.fl_activity_ad));
        if (roomInfo.getActivity() != null) {
            bannerManager.setActivities(roomInfo.getActivity());
        }
        // Built only when the room already has a red packet; otherwise the first message 71 builds
        // it.
        if (roomInfo.getRedbag() != null) {
            redPacketController = new LiveRedPacketController(activity, redPacketLayout, roomInfo);
        }
        // The chest view is inflated and shown only when box_start is 1.
        if (roomInfo.getBox_start() == 1) {
            chestsView.inflate();
            chestsView.show();
        }
    }

    /** The ids ChatMessageAdapter draws (its getView's switch); any other id would show as an empty row. */
    private static final java.util.List<Integer> CHAT_IDS = java.util.Arrays.asList(-33, -8, -7, -6, -5, -4, -3, -2, -1, 3, 8, 9, 11,
            14, 15, 16, 17, 18, 23, 26, 34, 61, 78, 90, 1000, 1001, 1008, 1100);

    /**
     * The socket messages the chat draws are listed in chat; the ones below also drive a part of the room.
     */
    private void onChatMessage(ChatMessage message) {
        // A listed id is drawn in the chat. An id 1001 message is drawn only when its uid is at
        // least 10000000, though the switch below still handles it.
        if (CHAT_IDS.contains(message.getMsgId()) && (message.getMsgId() != 1001 || message.getUid() >= 10000000)) {
            chatAdapter.addMessage(message);
        }
        UserBase self = ZalvoTiaApplication.currentUser;
        // True only for a logged-in viewer who is the message's destination user.
        boolean toSelf = self != null && self.getUid() == message.getDstuid();
        switch (message.getMsgId()) {
            case 1001:
                if (self != null && self.getUid() == message.getUid()) {
                    self.setManagerLevel(message.getManagerLevel()); // the user's rights in this room
                }
            // There is no break after case 1001, so after the manager level is updated an enter
            // message runs the same seat and count code as case 2.
            case 2:
                seatManager.updateCarList(message.getMsgId() == 1001 ? 0 : 1, message); // a user enters with a car (1001) or leaves (2)
                // The count comes from the message's "roomcount" field. When the message has no
                // JSON object, or that field is missing, the count stays as it was.
                roomInfo.setUsercount(message.getJsonObj() != null ? message.getJsonObj().optInt("roomcount", roomInfo.getUsercount()) : roomInfo.getUsercount());
                liveHelper.updateFansCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                break;
            case 4:
                recentUserPanel.onChatMessage(message);
                // The recent-user panel sees every message 4; the private chat panel gets it only
                // while it is open.
                if (privateChatPanel.isShowing()) {
                    privateChatPanel.addMessage(message);
                }
                break;
            case 8:
            case 11:
            case 61:
            case 1008:
                giftBanner.getGiftQueue().enqueue(message);
                // The effect is placed using the effect layer's current size, which is 0 by 0
                // until that layer has been laid out.
                giftEffect.handleGift(message, effectLayout.getHeight(), effectLayout.getWidth());
                break;
            case 12:
                giftEffect.showRunwayChat(broadcastLayout, broadcastRunway, message, this);
                break;
            case 13:
                giftEffect.showScrollMessage(effectLayout, message.getNickname() != null ? message.getNickname() + ":" + message.getContent()
                        : message.getContent(), effectLayout.getWidth(), effectLayout.getHeight());
                break;
            case 25:
                runwayView.addMessage(message);
                break;
            case 16:
            case 17:
                // Mute and unmute apply only when the viewer is the target. Message 16 sets muted
                // and message 17 clears it.
                if (toSelf) {
                    chatManager.muted = message.getMsgId() == 16;
                    CommonUtils.showCustomToast(message.getMsgId() == 16 ? "您被禁言" : "您被解除禁言");
                }
                break;
            case 18:
                if (toSelf) {
                    CommonUtils.showCustomToast("您被踢出房间");
                    exitRoom();
                }
                break;
            case 19:
                // Code 200 means nothing here. Code 2 gets the logged-in-elsewhere text, every
                // other code gets a generic text with the code, and both then leave the room.
                if (message.getCode() != 200) {
                    ToastUtil.showToast(getActivity(), message.getCode() == 2 ? "您的帐号在其他地方登录了，直播间连接已断开。"
                            : "账号异常，请重新登陆   code = " + message.getCode());
                    exitRoom();
                }
                break;
            case 23:
                seatManager.showSeatUser(message.getGid(), message.getNickname(), message.getAvatarUrl120(), message.getGiftCount());
                break;
            case 31:
                roomInfo.setIsfollow(true);
                liveHelper.refreshFollowState(roomInfo);
                break;
            case 71:
                RedPacket redPacket = new RedPacket();
                redPacket.setRedbag_downtime(message.getRedbag_downtime());
                redPacket.setRedbag_key(message.getRedbag_key());
                redPacket.setRedbag_count(message.getRedbag_count());
                redPacket.setRedbag_status(message.getRedbag_status());
                // The first packet goes into roomInfo and builds the controller from it; later
                // packets are queued on the existing controller.
                if (redPacketController == null) {
                    roomInfo.setRedbag(redPacket);
                    redPacketController = new LiveRedPacketController(getActivity(), redPacketLayout, roomInfo);
                } else {
                    redPacketController.enqueueRedPacket(redPacket);
                }
                break;
            case 79:
                ActivityInformation activityInfo = new ActivityInformation();
                activityInfo.setId(message.getId());
                activityInfo.setPosterbg(message.getPosterbg());
                activityInfo.setCurGeneration(message.getCurGeneration());
                bannerManager.updateActivity(activityInfo);
                break;
            case 94:
                // is_pk 1 carries live PK data and 2 carries the result; any other value is
                // ignored.
                if (message.getIs_pk() == 1) {
                    pkPanel.showPkData(message.getmPkData());
                } else if (message.getIs_pk() == 2) {
                    pkPanel.applyPkResult(message.getPkresult());
                    if ("6".equals(message.getType())) { // a qualifying match
                        pkDialogManager.showQualifyingResult(message, new PkDialogManager.ShareCallback() {
                            @Override
                            public void onShareRequested(boolean fromQualifyingResult) {
                                shareRoom();
                            }
                        });
                    } else {
                        pkDialogManager.showPkEndResult(message.getPkresult());
                    }
                }
                break;
            case 96:
                pkPanel.updateAnchorScore(message.getPkPriceAnchorUid() + "", message.getPkPrice());
                break;
            case 97:
                if (message.getSaveType() == 1 || message.getSaveType() == 2) { // an anchor of the PK was rescued
                    pkDialogManager.refreshAnchorState(message.getSaveRid());
                    // Both rids are compared as strings, so the numeric room rid is turned into
                    // text first.
                    if ((roomInfo.getRid() + "").equals(message.getSaveRid())) { // this room's anchor is out of the black house
                        roomInfo.setBlackHouse(0);
                        refresh();
                    }
                }
                break;
            case 98:
                roomInfo.setHotprice(message.getHotprice()); // a redraw of the header (bindAnchorInfo) shows the new sum
                liveHelper.setCoinCount(message.getHotprice());
                break;
        }
    }

    /** Shares this room, as the PK season's daily tasks share (PkDailyTaskFragment). */
    private void shareRoom() {
        ShareAdvertise advertise = new ShareAdvertise();
        UserBase self = ZalvoTiaApplication.currentUser;
        // The share text names the viewer, or "我" when no one is logged in.
        advertise.setShareContent(getString(R.string.pk_qualifying_share_content, self != null ? self.getNickname() : "我"));
        advertise.setShareTitle("直播排位赛，超凡试练");
        // A fixed address is used when the room has no share URL.
        advertise.setShareUrl(TextUtils.isEmpty(roomInfo.getShareUrl()) ? "http://www.showlive.example" : roomInfo.getShareUrl());
        ShareHelper.shareAdvertiseWithoutCallback(getActivity(), advertise);
    }

    @Override
    public void onClick(View v) {
        // && binds tighter than ||, so a click is dropped when it is a fast repeat, or when the
        // room is not entered yet and the view is not the close button.
        if (CommonUtils.isFastClick600() || roomInfo == null && v.getId() != R.id.iv_mb_liveroom_close) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_add_attention:
            case R.id.iv_sounds_attention:
                followAnchor();
                break;
            case R.id.iv_anchor_avatar:
            case R.id.tv_liveroom_anchor_name:
                // Room managers (level > 0) open the card with 2 and everyone else with 3. The
                // name opens it in chat-ban mode and the avatar in private-chat mode.
                userCard.showOperationPanel(getActivity(), ZalvoTiaApplication.currentUser != null
                                && ZalvoTiaApplication.currentUser.getManagerLevel() > 0 ? 2 : 3, v.getId() == R.id.tv_liveroom_anchor_name
                                ? AnchorUserCardDialog.MODE_CHAT_BAN : AnchorUserCardDialog.MODE_PRIVATE_CHAT,
                        roomInfo, null, roomId, "", null, anchorInfo, null, this, 1);
                break;
            case R.id.ll_liveroom_liveinfo:
                Bundle audience = new Bundle();
                audience.putSerializable("roomInfo", roomInfo);
                audience.putSerializable("anchorInfo", anchorInfo);
                floatPanel.show(FloatFragmentPanel.FRAGMENT_TYPE_3, audience);
                break;
            case R.id.ll_liveroom_coin:
                Bundle fans = new Bundle();
                fans.putString("rid", roomId);
                floatPanel.show(FloatFragmentPanel.FRAGMENT_TYPE_4, fans);
                break;
            case R.id.fl_souds_anchor_info:
                floatPanel.show(FloatFragmentPanel.FRAGMENT_TYPE_6, null);
                break;
            case R.id.iv_lovefans:
            case R.id.ll_lovefans_hint:
                floatPanel.show(FloatFragmentPanel.FRAGMENT_TYPE_5, null);
                break;
            case R.id.tv_guard_gateway:
            case R.id.iv_sofa_gateway:
                seatManager.show();
                break;
            case R.id.iv_pk_punishment:
                pkDialogManager.showPunishmentDialog();
                break;
            case R.id.iv_mb_liveroom_chat:
                inputPanel.showInputPanel(true, false);
                break;
            case R.id.iv_mb_liveroom_private:
                // A private chat needs a login; without one the login helper opens instead.
                if (ZalvoTiaApplication.currentUser == null) {
                    CommonUtils.initLoginHelper(getActivity(), getString(R.string.live_login_audience));
                } else {
                    recentUserPanel.showPanel();
                }
                break;
            case R.id.iv_mb_liveroom_song:
                floatPanel.show(FloatFragmentPanel.FRAGMENT_TYPE_1, null);
                break;
            case R.id.iv_mb_liveroom_gift:
                showGiftPanel();
                break;
            case R.id.iv_mb_liveroom_close:
                exitRoom();
                break;
        }
    }

    private void followAnchor() {
        if (ZalvoTiaApplication.currentUser == null) {
            CommonUtils.initLoginHelper(getActivity(), getString(R.string.live_login_audience));
            return;
        }
        final boolean voice = roomInfo.getRoomType() == 8; // a voice room's 关注 follows the anchor on the mic
        // The uid is joined with "" to make the string id. The callback updates roomInfo and the
        // header, and a voice room also reloads its mic info.
        new FollowHelper().toggleFollow(getActivity(), (voice ? roomInfo.getVoiceMicInfo().getMicUid() : roomInfo.getArtistuid()) + "", false, new FollowHelper.FollowCallback() {
            @Override
            public void onFollowStateChanged(boolean isFollow) {
                roomInfo.setIsfollow(isFollow);
                liveHelper.refreshFollowState(roomInfo);
                if (voice) {
                    reloadAnchorInfo();
                }
            }
        });
    }

    /**
     * Reloads the room's record and shows its anchor row again (a voice room's mic anchor and whether he is followed).
     */
    private void reloadAnchorInfo() {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        if (ZalvoTiaApplication.currentUser != null) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        NSHttpClient.create().getRequest("https://api.liveroom.example/v2/room_live/getRoomInfo", params, new NSJsonResponseHandler<EnterRoomResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, EnterRoomResultInfo response) {
                // Only the mic info is copied from the reply; the rest of roomInfo stays as the
                // enter reply left it.
                if (rootView != null && response != null && response.getCode() == 200 && response.getData() != null) {
                    roomInfo.setVoiceMicInfo(response.getData().getVoiceMicInfo());
                    liveHelper.bindAnchorInfo(roomInfo);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
            }
        });
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_hide_chat_and_footer_view");
        filter.addAction("action_show_chat_and_footer_view");
        filter.addAction("action_hide_footer_and_show_clickbg");
        filter.addAction("action_hide_mblive_close_btn");
        filter.addAction("action_show_mblive_close_btn");
        filter.addAction(BroadcastActions.HIDE_AUDIENCE_VIEW);
        filter.addAction(BroadcastActions.ACTION_REFRESH);
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int type, Bundle data) {
        if (rootView == null) {
            return;
        }
        // Both hide actions only hide the footer; the chat list is not touched here.
        if ("action_hide_chat_and_footer_view".equals(action) || "action_hide_footer_and_show_clickbg".equals(action)) {
            footerView.setVisibility(View.GONE);
        } else if ("action_show_chat_and_footer_view".equals(action)) {
            footerView.setVisibility(View.VISIBLE);
        } else if ("action_hide_mblive_close_btn".equals(action)) {
            closeButton.setVisibility(View.GONE);
        } else if ("action_show_mblive_close_btn".equals(action)) {
            closeButton.setVisibility(View.VISIBLE);
        } else if (BroadcastActions.HIDE_AUDIENCE_VIEW.equals(action) && floatPanel.isShowing()) {
            floatPanel.restoreFloat(); // the card's 公聊/私聊/送礼物 close the audience panel as back does
        } else if (BroadcastActions.ACTION_REFRESH.equals(action) && roomInfo != null) {
            reloadAnchorInfo(); // a voice room's mic anchor was followed from the mic list or his card
        }
    }

    @Override
    public void onPanelClosed() {
        // When the input panel closes, the footer it covered comes back.
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Back closes the topmost open panel first; with none open it leaves the room.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // hidePanel answers true whenever the face panel exists; the input counts as closed only
        // when dismissInput found it showing.
        if (inputPanel != null) {
            inputPanel.hidePanel();
            // The input counts as the open panel only when dismissInput closed it; otherwise the
            // checks go on to the next panel.
            if (inputPanel.dismissInput()) {
                return true;
            }
        }
        if (floatPanel != null && floatPanel.isShowing()) {
            floatPanel.restoreFloat();
            return true;
        }
        // Short-circuit order: the seat panel is tried first, and the recent-user panel is asked
        // to hide only when the seat panel had nothing to hide.
        if (seatManager != null && seatManager.hide() || recentUserPanel != null && recentUserPanel.hidePanel()) {
            return true;
        }
        if (privateChatPanel != null && privateChatPanel.isShowing()) {
            privateChatPanel.hide();
            return true;
        }
        // With no panel open, back leaves the room. Every path returns true, so the key is always
        // consumed here.
        exitRoom();
        return true;
    }

    public void exitRoom() {
        // The second and later calls return at once, so the kick, error, close and back paths can
        // all call this.
        if (!running) {
            return;
        }
        running = false;
        // Other parts are told the room is closing before the socket and the player are torn down.
        MessageBus.getInstance().post("action_closeing_liveroom", Broadcaster.DEFAULT_TYPE, null);
        if (chatClient != null) {
            chatClient.exit();
        }
        if (giftController != null) {
            giftController.unregisterUserListener();
        }
        Bundle bundle = new Bundle();
        // "destroy" true asks the activity's player to end and release, not just to stop.
        bundle.putInt("act", MBLiveRoomActivity.MBLIVE_PLAYER_END);
        bundle.putBoolean("destroy", true);
        MessageBus.getInstance().post("act_mb_play_control", bundle);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Shows (true) or clears (false) the room's overlay above the video.
     */
    public void setCurrentPage(boolean showContent) {
        // Hides only the overlay layer; the video and the socket keep running.
        contentLayer.setVisibility(showContent ? View.VISIBLE : View.GONE);
    }

    // ---- LiveRoomFragment: header, PK panel, banners, user card ----

    @Override
    public void onMenuClick(View v) {
        // Closes the PK stream, then returns the player to full screen and shows the follow button
        // again.
        closePkVideo();
        setFullscreenMode(true);
        setFollowState(true);
    }

    @Override
    public void setFullscreenMode(boolean fullscreen) {
        Bundle bundle = new Bundle();
        bundle.putInt("act", MBLiveRoomActivity.MBLIVE_PLAYER_SWITCH_VIEW);
        bundle.putBoolean("flag", fullscreen);
        // Asks the activity to animate the switch between views.
        bundle.putBoolean("hasAnima", true);
        MessageBus.getInstance().post("act_mb_play_control", bundle);
    }

    @Override
    public void setFollowState(boolean visible) {
        // The follow button shows only when it is requested and the room's anchor is not followed
        // yet; roomInfo must be set.
        rootView.findViewById(R.id.fl_right_button).setVisibility(visible && !roomInfo.isfollow() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPkAnchor(PKAnchorInfo anchor) {
        userCard.showPkAnchorPanel(getActivity(), anchor);
    }

    @Override
    public void followAnchor(final View v, PKAnchorInfo anchor) {
        if (ZalvoTiaApplication.currentUser == null) {
            CommonUtils.initLoginHelper(getActivity(), getString(R.string.live_login_audience));
            return;
        }
        new FollowHelper().toggleFollow(getActivity(), anchor.getUid() + "", false, new FollowHelper.FollowCallback() {
            @Override
            public void onFollowStateChanged(boolean isFollow) {
                // The follow view that was tapped hides once the PK anchor is followed and shows
                // again after an unfollow.
                v.setVisibility(isFollow ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void showActivityPage(ActivityInformation activityInfo) {
        bannerManager.showCampDialog();
    }

    @Override
    public void showGuardList(ArrayList<GuardEntity> guardList) {
        seatManager.showGuardList(guardList);
    }

    // ---- LiveRoomView ----

    @Override
    public ChatManager getController() {
        return chatManager;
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
    public UserBase getAnchorUser() {
        UserBase anchor = roomInfo.getRoomType() == 8 // a voice room's gifts go to the anchor on the mic
                ? new UserBase(roomInfo.getVoiceMicInfo().getMicUid(), roomInfo.getVoiceMicInfo().getMicNickname())
                : new UserBase(roomInfo.getArtistuid(), roomInfo.getNickname());
        // Both branches use the room's head image, including the mic anchor in a voice room.
        anchor.setHeadimage120(roomInfo.getHeadimage());
        return anchor;
    }

    @Override
    public UserBase getCurrentUser() {
        return ZalvoTiaApplication.currentUser;
    }

    @Override
    public UserBase getSelfUser() {
        // Null until onRoomEntered has built the chat manager.
        return chatManager == null ? null : chatManager.getSender();
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public ArrayList<UserBase> getUsers2() {
        return chatManager.getRecentUsers();
    }

    /**
     * Adds a user to the recent contacts.
     */
    @Override
    public void addUser(UserBase user) {
        // The user goes into both the chat manager's list and the recent-user panel.
        chatManager.addRecentUser(user);
        recentUserPanel.addRecentUser(user);
    }

    /**
     * Takes the user off the recent contacts.
     */
    @Override
    public void removeUser(UserBase user) {
        // Loops over a copy so that removing from the live list does not throw
        // ConcurrentModificationException; every entry with the same uid is removed, duplicates
        // included.
        for (UserBase recent : new ArrayList<>(chatManager.getRecentUsers())) {
            if (recent.getUid() == user.getUid()) {
                chatManager.getRecentUsers().remove(recent);
            }
        }
    }

    @Override
    public void showUserCard(UserBase user) {
        userCard.showOperationPanel(getActivity(), ZalvoTiaApplication.currentUser != null
                        && ZalvoTiaApplication.currentUser.getManagerLevel() > 0 ? 2 : 3, AnchorUserCardDialog.MODE_USER_CARD,
                null, user, roomId, "", null, null, null, this, 1);
    }

    /**
     * Kicks the user out of the room; the server allows it to the anchor and the room's managers.
     */
    @Override
    public void kickUser(UserBase user) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // Needs a logged-in user; currentUser is dereferenced without a check.
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        params.put("dstuid", user.getUid());
        NSHttpClient.create().getRequest("https://api.liveshow.example/userright/kickuser", params, new NSJsonResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, BaseResultInfo response) {
                // Any HTTP success shows this toast without reading the response; a failure shows
                // the raw response text.
                ToastUtil.showToast(getActivity(), "该用户已经被踢出房间!");
            }

            @Override
            public void onFailure(int statusCode, String response) {
                ToastUtil.showToast(getActivity(), response);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back and dismiss() both take the same panel-first path as the back key.
        handleBackKey(KeyEvent.KEYCODE_BACK, null);
    }

    @Override
    public void setCurrentUser(UserBase user) {
        addUser(user);
    }

    @Override
    public ChatManager getChatPanel() {
        return chatManager;
    }

    /**
     * Opens the public chat input, its hint naming whom the messages go to.
     */
    @Override
    public void openPublicChat() {
        inputPanel.showInputPanel(false, false);
        // The hint names the chat manager's current sender, so setAtUser changes it.
        inputPanel.updateHint(chatManager.getSender().getNickname());
    }

    @Override
    public void openPrivateChat() {
        showMessageTab();
    }

    @Override
    public void setAtUser(UserBase user) {
        chatManager.setSender(user);
    }

    @Override
    public void setGiftTarget(UserBase user) {
        giftController.setTargetUser(user);
    }

    @Override
    public void showMessageTab() {
        // Opens the private chat with the chat manager's current target.
        showPrivateChat(chatManager.getTarget());
    }

    @Override
    public void showPrivateChat(UserBase user) {
        // The recent-user panel is hidden first so that the private chat does not open underneath
        // it.
        recentUserPanel.hidePanel();
        privateChatPanel.show(user);
    }

    @Override
    public void closeRecentUserPanel() {
        recentUserPanel.hidePanel();
    }

    @Override
    public boolean isPrivateChat() {
        return privateChatPanel != null && privateChatPanel.isShowing();
    }

    @Override
    public void atNickname(String nickname) {
        inputPanel.showInputPanel(false, false);
        // For example, "Ann" fills the input with "@Ann ", and the cursor goes to the end after
        // the space.
        inputPanel.inputEdit.setText("@" + nickname + " ");
        inputPanel.inputEdit.setSelection(inputPanel.inputEdit.length());
    }

    @Override
    public void showGiftPanel() {
        // A gift needs a login; without one the gift login text is shown instead.
        if (ZalvoTiaApplication.currentUser == null) {
            CommonUtils.initLoginHelper(getActivity(), getString(R.string.live_login_gift));
            return;
        }
        giftController.getReceiverManager();
    }

    @Override
    public void hideLoading() {
        // Safe to call twice: the dialog is dismissed only while it is still showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isPlaying() {
        // Reports the same flag as isRunning; there is no separate player state here.
        return running;
    }

    @Override
    public boolean isLoading() {
        // The room counts as loading until the enter reply has set roomInfo.
        return roomInfo == null;
    }

    @Override
    public void stop() {
        // stop and setFinish both lead to the one-shot exitRoom.
        exitRoom();
    }

    @Override
    public void setFinish() {
        exitRoom();
    }

    @Override
    public void dismiss() {
        handleBackKey(KeyEvent.KEYCODE_BACK, null);
    }

    @Override
    public void dismissAll() {
        // Every panel is touched without a null check, so this expects the room to have been
        // entered.
        inputPanel.hideInputPanel();
        floatPanel.restoreFloat();
        seatManager.hide();
        recentUserPanel.hidePanel();
        privateChatPanel.hide();
    }

    @Override
    public void onPause2() {
        // Pausing closes the soft input but leaves the other panels as they are.
        inputPanel.dismissInput();
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void notifyChanged() {
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        // Redraws the header from the current roomInfo; message 97 calls it after clearing the
        // black house.
        liveHelper.bindRoomInfo(roomInfo);
    }

    @Override
    public void reload() {
        // Only brings the footer back; no room data is reloaded.
        footerView.setVisibility(View.VISIBLE);
    }

    // The mobile room has no game socket, game gift panel, tab pager or game-room chat tab.

    @Override
    public LiveChatFragment getChatFragment() {
        return null;
    }

    @Override
    public RoomSocketManager getSeatInfo() {
        return null;
    }

    @Override
    public GiftAnimator getGiftPanel() {
        return null;
    }

    @Override
    public ViewPager getViewPager() {
        return null;
    }

    @Override
    public ViewStub getViewStub() {
        return null;
    }

    @Override
    public boolean isOwner() {
        return false;
    }

    @Override
    public int getCount2() {
        // The count is the number of chat rows in the adapter.
        return chatAdapter.getCount();
    }

    @Override
    public void removeItem(int position) {
    }

    @Override
    public void setRoomName(String title) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setMicEnabled(boolean canTalk) {
    }

    /**
     * false mutes the room (its players sound on the music stream), e.g. while the seat dialog is
     * open; true gives the sound back.
     */
    @Override
    public void setAudioEnabled(boolean enabled) {
        // Uses the application context, so it works even after the activity is gone.
        AudioManager audio = (AudioManager) ZalvoTiaApplication.appContext.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 change the music stream without showing the system volume UI.
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, enabled ? AudioManager.ADJUST_UNMUTE : AudioManager.ADJUST_MUTE, 0);
    }

    @Override
    public void clear() {
    }

    @Override
    public void start2() {
    }

    @Override
    public void blockUser(UserBase user) {
    }
}
