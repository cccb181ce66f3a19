/*
 * Sets up the RongIM client for the app and then answers its callbacks. One shared instance is
 * built through init or getInstance. Its constructor registers the custom message types with their
 * display templates, loads the stranger-message setting, installs this object as the SDK's
 * listener for conversations, user info, connection status and incoming messages, and finally
 * initializes IMUserInfoManager. Incoming friend-operation messages update the local friend store
 * and are deleted. Text messages are filtered by the user's notification settings. A static list
 * of activities is kept so they can be finished together.
 */
package com.ixvavel.sixninexiu.im;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.im.db.Friend;
import com.ixvavel.sixninexiu.im.message.ActivityNoticeMessageProvider;
import com.ixvavel.sixninexiu.im.message.ActivityNotifyMessage;
import com.ixvavel.sixninexiu.im.message.AddFriendMessage;
import com.ixvavel.sixninexiu.im.message.AddFriendMessageProvider;
import com.ixvavel.sixninexiu.im.message.AnchorNoticMessage;
import com.ixvavel.sixninexiu.im.message.AnchorNoticeMessageProvider;
import com.ixvavel.sixninexiu.im.message.BlessingMessage;
import com.ixvavel.sixninexiu.im.message.BlessingMessageProvider;
import com.ixvavel.sixninexiu.im.message.DynamicNoticMessage;
import com.ixvavel.sixninexiu.im.message.DynamicNoticeMessageProvider;
import com.ixvavel.sixninexiu.im.message.FriendOperatingMessage;
import com.ixvavel.sixninexiu.im.message.FriendOperatingMessageProvider;
import com.ixvavel.sixninexiu.im.message.IMSysMessageProvider;
import com.ixvavel.sixninexiu.im.message.IMSystemMessage;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IMAppContext implements
        RongIM.ConversationListBehaviorListener,
        RongIM.UserInfoProvider,
        RongIMClient.ConnectionStatusListener,
        RongIMClient.OnReceiveMessageListener
{

    private Context mContext; // 上下文

    /**
     * Shared instance; it is created once by init, and getInstance creates it on first use.
     */
    private static IMAppContext imAppInstance;

    public final static String UPDATE_FRIEND = "update_friend";
    public final static String UPDATE_RED_DOT = "update_red_dot";

    /**
     * Mirror of the stored stranger setting; it is loaded in the constructor and rewritten by
     * setReciveStrangers, and is static so it is readable without an instance.
     */
    public static boolean reciveStranger;

    /**
     * Static, so every instance shares the same list; entries stay until popActivity or
     * popAllActivity removes them.
     */
    private static ArrayList<Activity> mActivities = new ArrayList<Activity>();


    /**
     * Double-checked creation, so only the first caller's context is kept and later arguments are
     * ignored.
     */
    public static void init(Context mContext) {
        if (imAppInstance == null) {
            synchronized (IMAppContext.class) {
                if (imAppInstance == null) {
                    imAppInstance = new IMAppContext(mContext);
                }
            }
        }

    }

    /**
     * Order matters: the message types are registered before the listeners are installed, and
     * IMUserInfoManager is initialized last, after the SDK hooks exist.
     */
    public IMAppContext(Context mContext) {
        this.mContext = mContext;

        initZalvoTiaServiceChat();
        reciveStranger= UserConfig.getInstance().isReceiveStranger();
        initListener();
        IMUserInfoManager.init(mContext);

    }

    /**
     * Falls back to the application context when init has not been called yet.
     */
    public static IMAppContext getInstance() {
        if (imAppInstance == null) {
            init(ZalvoTiaApplication.appContext);
        }
        return imAppInstance;
    }

    /**
     * Each message class is registered together with the provider that renders it; an exception
     * from any call skips every pair after it, and it is only printed.
     */
    private void initZalvoTiaServiceChat() {
        try {
            RongIM.registerMessageType(AddFriendMessage.class);
            RongIM.registerMessageTemplate(new AddFriendMessageProvider());

            RongIM.registerMessageType(IMSystemMessage.class);
            RongIM.registerMessageTemplate(new IMSysMessageProvider());

            RongIM.registerMessageType(AnchorNoticMessage.class);
            RongIM.registerMessageTemplate(new AnchorNoticeMessageProvider());

            RongIM.registerMessageType(ActivityNotifyMessage.class);
            RongIM.registerMessageTemplate(new ActivityNoticeMessageProvider());

            RongIM.registerMessageType(FriendOperatingMessage.class);
            RongIM.registerMessageTemplate(new FriendOperatingMessageProvider());

            RongIM.registerMessageType(DynamicNoticMessage.class);
            RongIM.registerMessageTemplate(new DynamicNoticeMessageProvider());

            RongIM.registerMessageType(BlessingMessage.class);
            RongIM.registerMessageTemplate(new BlessingMessageProvider());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not run by the constructor, so callers invoke it separately. It caches names and icons for
     * five fixed system user IDs, pins four of them to the top (200000 is not pinned) and sets
     * three to do-not-disturb. The callbacks are empty, so failures pass silently.
     */
    public void initMsg() {
        Uri asstive = Uri.parse("drawable://2131231719");
        Uri systemIcon = Uri.parse("drawable://2131231721");
        Uri friendIcon = Uri.parse("drawable://2131231720");
        Uri yejiaIcon = Uri.parse("drawable://2131231722");
        Uri zhufuIcon = Uri.parse("drawable://2131231714");

        UserInfo systemUser = new UserInfo("400000", "开播提醒", systemIcon);
        RongIM.getInstance().refreshUserInfoCache(systemUser);

        UserInfo activityCenterUser = new UserInfo("300000", "活动中心", asstive);
        RongIM.getInstance().refreshUserInfoCache(activityCenterUser);

        UserInfo friendRequestUser = new UserInfo("200000", "好友请求", friendIcon);
        RongIM.getInstance().refreshUserInfoCache(friendRequestUser);

        UserInfo systemMessageUser = new UserInfo("100000", "系统消息", yejiaIcon);
        RongIM.getInstance().refreshUserInfoCache(systemMessageUser);

        UserInfo interactionUser = new UserInfo("500000", "互动通知", zhufuIcon);
        RongIM.getInstance().refreshUserInfoCache(interactionUser);

        // Pins the SYSTEM conversations 400000, 300000, 100000 and 500000, in that order.
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.SYSTEM, "400000", true, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.SYSTEM, "300000", true, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });


        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.SYSTEM, "100000", true, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.SYSTEM, "500000", true, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

        // Silences notifications for 400000, 500000 and 300000; 100000 and 200000 keep their
        // default status.
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.SYSTEM, "400000", Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.SYSTEM, "500000", Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.SYSTEM, "300000", Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * Besides the conversation-list listener, this registers the user-info provider in cached mode
     * (the true argument). It also calls setInputProvider, which installs the received-message
     * listener.
     */
    private void initListener() {

        // 设置会话界面操作的监听器。
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setConnectionStatusListener(this);
        RongIM.setUserInfoProvider(this, true);

        RongIM.setConnectionStatusListener(this);

        setInputProvider();  //设置输入面板
        setReadReceiptConversationType();

        //开启新消息提醒图标
        RongIM.getInstance().enableNewComingMessageIcon(true);
        //开启未读消息提醒图标
        RongIM.getInstance().enableUnreadMessageIcon(true);
    }

    /**
     * Read receipts are enabled for PRIVATE, GROUP and DISCUSSION conversations only.
     */
    private void setReadReceiptConversationType() {
        //部分开启消息已读回执的会话类型。
        Conversation.ConversationType[] readReceiptConversationTypes = {Conversation.ConversationType.PRIVATE,Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION};
        RongIM.getInstance().setReadReceiptConversationTypeList(readReceiptConversationTypes);
    }

    /**
     * Swaps the SDK's DefaultExtensionModule for NSExtensionModule. If the module list is null or
     * holds no default module, nothing is registered and the SDK's modules stay as they are.
     */
    private void setInputProvider() {
        RongIM.setOnReceiveMessageListener(this);

        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            // 用自定义模块替换默认扩展模块
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new NSExtensionModule());
            }
        }
    }

    /**
     * Returning true marks the message as handled here; false leaves it to the SDK's normal
     * handling. True is returned for friend add or delete operations, and for text messages whose
     * notification setting is off.
     */
    @Override
    public boolean onReceived(Message message, int left) {

        // The "syncFriendList" notice is only logged. Every RC:InfoNtf message falls through to
        // false.
        if(message.getObjectName().equals("RC:InfoNtf")){
            InformationNotificationMessage msg=(InformationNotificationMessage)message.getContent();
            if(msg!=null){
                if("syncFriendList".equals(msg.getExtra())){
                    Log.d("im onReceived",msg.getExtra());
                    return false;
                }
            }


        }else if (message.getObjectName().equals("AFR:TxtMsg")) {  //针对专属的消息处理
            // Integer.parseInt on the type throws NumberFormatException for a non-numeric or null
            // type, and that exception leaves this method.
            FriendOperatingMessage friendOperatingMessage = (FriendOperatingMessage) message.getContent();
            if(friendOperatingMessage == null){
                return false;
            }
            // Type 0 removes the friend locally. The friend list is told to refresh, and the
            // operation message itself is deleted, so it never shows in a conversation.
            if(Integer.parseInt(friendOperatingMessage.getType()) == 0){ //删除好友消息
                IMUserInfoManager.getInstans().deleteFriendByID(friendOperatingMessage.getId());
                MessageBus.getInstance().post("action_im_refresh_friends");
                RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                return true;
            }else if(Integer.parseInt(friendOperatingMessage.getType()) == 1){ //添加好友消息
                // Empty fields default to 0. For example, wealthlevel "" stays 0, while "12"
                // becomes 12; the same applies to isAnchor.
                int wealthlevel = 0;
                if(!TextUtils.isEmpty(friendOperatingMessage.getWealthlevel())){
                    wealthlevel = Integer.parseInt(friendOperatingMessage.getWealthlevel());
                }
                int isAnchor = 0;
                if(!TextUtils.isEmpty(friendOperatingMessage.getIsAnchor())){
                    isAnchor = Integer.parseInt(friendOperatingMessage.getIsAnchor());
                }
                Friend friend = new Friend(friendOperatingMessage.getId(),friendOperatingMessage.getName(),friendOperatingMessage.getPortrait(), isAnchor,wealthlevel);
                // Stores the pinyin initial of the name, presumably for grouping; insertOrReplace
                // means a repeated add overwrites the earlier row.
                friend.setFirst_case(CommonUtils.getPinyinInitial(friendOperatingMessage.getName()));
                IMUserInfoManager.getInstans().getFriendDao().insertOrReplace(friend);
                MessageBus.getInstance().post("action_im_refresh_friends");
                RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                return true;
            }
            // Friend operations with any type other than 0 or 1 get default handling.
            return  false;
        } else {
        //接收消息通知接口 检查是否需要屏蔽此消息提醒
            final boolean isfriend = UserConfig.getInstance().isFriendsMsgNotice();
            final boolean isStranger = UserConfig.getInstance().isStrangerMsgNotice();
              /*---判断是接受好友还是陌生人消息---*/
            if(message.getObjectName().equals("RC:TxtMsg")){
                final String senderUID = message.getSenderUserId();
                Friend friend = null;
                // If the friend lookup throws, the message gets default handling.
                try{
                    friend = IMUserInfoManager.getInstans().getFriendByID(senderUID);
                }catch(Exception e){
                    e.printStackTrace();
                    return false;
                }
                //判断是否是好友
                if(friend==null){                   //不是好友
                    if(!isStranger)    return true;
                    else return false;
                }else{
                    if(!isfriend)  return true;
                    else
                        return false;
                }
            }
        }
        // Every object name other than the ones checked above takes default handling.
        return false;
    }

    /**
     * The four conversation-list callbacks all return false, leaving clicks and long clicks to the
     * SDK.
     */
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation conversationInfo) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    /**
     * Only TOKEN_INCORRECT acts, by asking IMUserInfoManager to fetch a new token; the network and
     * server states are only logged, and any other status is ignored.
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        Log.e("RRRRRR", "connectionStatus === " + connectionStatus.getMessage());
        if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT)) {
            IMUserInfoManager.getInstans().getRongyunToken();
            Log.e("RRRRRR", "TOKEN_INCORRECT");
        } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE)) {
            Log.e("RRRRRR", "NETWORK_UNAVAILABLE");
        } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.SERVER_INVALID)) {
            Log.e("RRRRRR", "SERVER_INVALID");
        }
    }

    /**
     * Returns a new callback on each call. A rejected token triggers the same token refresh as
     * onChanged, while success and error are only logged.
     */
    public RongIMClient.ConnectCallback getConnectCallback() {
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                DebugLog.debugWithTag("RRRRRR", "ConnectCallback connect onTokenIncorrect");
                IMUserInfoManager.getInstans().getRongyunToken();
            }

            @Override
            public void onSuccess(String s) {
                DebugLog.debugWithTag("RRRRRR", "ConnectCallback connect onSuccess");
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                DebugLog.debugWithTag("RRRRRR", "ConnectCallback connect onError-ErrorCode=" + e);
            }
        };
    }

    /**
     * Starts a lookup through IMUserInfoManager and returns null, so the SDK receives nothing
     * directly from this call.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        IMUserInfoManager.getInstans().getUserInfo(userId);
        return null;
    }

    /**
     * Duplicates are allowed; the same activity can be added twice.
     */
    public void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * Activities that are not tracked are left running. remove drops only the first occurrence of
     * a duplicate.
     */
    public void popActivity(Activity activity) {
        if (mActivities.contains(activity)) {
            activity.finish();
            mActivities.remove(activity);
        }
    }

    /**
     * Finishes every non-null entry and then empties the list. An exception stops the loop before
     * the clear, and it is only printed.
     */
    public void popAllActivity() {
        try{
            for (Activity a : mActivities) {
                if (a != null)
                    a.finish();
            }
            mActivities.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Persists the setting first, then updates the static mirror, so the two stay in step.
     */
    public void setReciveStrangers(boolean isReceive){
        UserConfig.getInstance().setReceiveStranger(isReceive);
        IMAppContext.reciveStranger=isReceive;
    }

}
