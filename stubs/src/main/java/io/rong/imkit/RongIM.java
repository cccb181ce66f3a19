// Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM). No server: conversations and messages live in
// memory for this process. connect() succeeds locally with the token given (the user id is the token's part
// before '@', or the whole token); sendMessage() stores the message; history, conversations and unread counts are read from the store.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIM {

    public interface ConversationListBehaviorListener {
        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationPortraitClick(Context context, ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, ConversationType type, String targetId);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM instance = new RongIM();
    private static ConversationListBehaviorListener behaviorListener;
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;
    /**
     * Stored but never called, because no message ever arrives in this stub, whereas the IM kit
     * calls it for each incoming message.
     */
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private static UserInfoProvider userInfoProvider;

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<IUnReadMessageObserver, List<ConversationType>> unreadObservers = new HashMap<>();
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private int nextMessageId = 1;

    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
    }

    /**
     * Callbacks run synchronously before connect returns; the IM kit connects to its server and
     * answers later.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            instance.setStatus(ConnectionStatus.TOKEN_INCORRECT);
            callback.onTokenIncorrect();
            return;
        }
        int at = token.indexOf('@');
        instance.currentUserId = at > 0 ? token.substring(0, at) : token;
        instance.setStatus(ConnectionStatus.CONNECTED);
        callback.onSuccess(instance.currentUserId);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return behaviorListener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    private void setStatus(ConnectionStatus status) {
        this.status = status;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void disconnect() {
        setStatus(ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
        currentUserId = null;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void enableNewComingMessageIcon(boolean enable) {
    }

    public void enableUnreadMessageIcon(boolean enable) {
    }

    public void setReadReceiptConversationTypeList(ConversationType... types) {
    }

    /**
     * This call and the blacklist calls below store nothing and contact no server: the callback
     * hears success at once, whereas the IM kit saves the setting.
     */
    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        callback.onSuccess();
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        callback.onSuccess();
    }

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        callback.onSuccess();
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        callback.onSuccess();
    }

    private Conversation conversation(ConversationType type, String targetId) {
        String key = type + "/" + targetId;
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public void setConversationToTop(ConversationType type, String targetId, boolean isTop, RongIMClient.ResultCallback<Boolean> callback) {
        conversation(type, targetId).setTop(isTop);
        callback.onSuccess(true);
    }

    /**
     * The status is only echoed back and not kept, so notification settings do not persist here,
     * unlike the IM kit.
     */
    public void setConversationNotificationStatus(ConversationType type, String targetId, Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        callback.onSuccess(status);
    }

    public void getConversation(ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        callback.onSuccess(conversations.get(type + "/" + targetId));
    }

    /** Top conversations first, then the latest first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /** Newest first: up to count messages older than oldestMessageId (-1: from the newest). */
    public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count,
                                   RongIMClient.ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
            Message m = messages.get(i);
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)
                    && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)) {
                result.add(m);
            }
        }
        callback.onSuccess(result);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        message.setSenderUserId(currentUserId);
        store(message);
        callback.onAttached(message);
        if (status == ConnectionStatus.CONNECTED) {
            callback.onSuccess(message);
        } else {
            callback.onError(message, RongIMClient.ErrorCode.NOT_CONNECTED);
        }
    }

    private void store(Message message) {
        message.setMessageId(nextMessageId++);
        message.setSentTime(System.currentTimeMillis());
        messages.add(message);
        Conversation conversation = conversation(message.getConversationType(), message.getTargetId());
        conversation.setLatestMessage(message.getContent());
        conversation.setSentTime(message.getSentTime());
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        Set<Integer> ids = new HashSet<>();
        for (int id : messageIds) {
            ids.add(id);
        }
        for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().getMessageId())) {
                it.remove();
            }
        }
        callback.onSuccess(true);
    }

    public void deleteMessages(ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            Message m = it.next();
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
                it.remove();
            }
        }
        callback.onSuccess(true);
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        Conversation conversation = conversations.get(type + "/" + targetId);
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
        }
        callback.onSuccess(true);
        notifyUnreadObservers();
    }

    private int unreadCount(List<ConversationType> types) {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            if (types == null || types.contains(conversation.getConversationType())) {
                count += conversation.getUnreadMessageCount();
            }
        }
        return count;
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        callback.onSuccess(unreadCount(null));
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, ConversationType... types) {
        unreadObservers.put(observer, Arrays.asList(types));
        observer.onCountChanged(unreadCount(unreadObservers.get(observer)));
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    private void notifyUnreadObservers() {
        for (Map.Entry<IUnReadMessageObserver, List<ConversationType>> entry : new ArrayList<>(unreadObservers.entrySet())) {
            entry.getKey().onCountChanged(unreadCount(entry.getValue()));
        }
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.PRIVATE, targetId, title);
    }

    /** Opens the app's conversation screen the way the IM kit does: a rong:// VIEW intent. */
    public void startConversation(Context context, ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.name().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
