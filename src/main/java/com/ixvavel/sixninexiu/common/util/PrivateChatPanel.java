/*
 * Runs a private chat panel inside a live room. The layout is inflated from a ViewStub on the
 * first show, and views are reused on later shows. Messages are kept per peer in a map keyed by
 * the peer uid as a string. Incoming messages are filed under the peer computed against the
 * current user, and the visible list is refreshed only when that peer's chat is open. Hiding trims
 * the open peer's history and posts a bus event. Replacing the stub through setViewStub detaches
 * the keyboard listener and forces the next show to inflate again.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.PrivateChatAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.listener.LiveRoomListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateChatPanel implements View.OnClickListener {

    /**
     * History per peer, keyed by the peer uid as a string. It outlives hide and re-inflation, so
     * reopening a peer restores its messages.
     */
    private Map<String, List<ChatMessage>> messagesByUid = new HashMap<String, List<ChatMessage>>();
    private Context context;
    private LiveRoomView host;
    private ViewStub viewStub;
    private View panelView;

    private View interceptView;
    private TextView titleView;
    private TextView backButton;
    private ImageView deleteButton;
    private ImageView faceButton;
    private EditText inputEdit;
    private Button sendButton;
    private ListView chatList;

    /**
     * The empty default never equals a non-empty peer uid, so addMessage skips the adapter refresh
     * before the first show.
     */
    private String currentUid = "";
    PrivateChatAdapter chatAdapter;
    private UserBase user;
    private List<ChatMessage> messages;
    /**
     * Set true in bindChatList and false in hide, whether or not the panel was actually visible.
     */
    private boolean showing = false;
    private EmojiHelper chatManager;
    /**
     * Kept so setViewStub can detach it from the activity before the panel it was attached for is
     * dropped.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    public PrivateChatPanel(Context context, ViewStub viewStub,
                            LiveRoomView host) {
        this.context = context;
        this.viewStub = viewStub;
        this.host = host;
        this.chatManager = EmojiHelper.getInstance();
    }

    /**
     * Stores the peer as the current uid and shows the panel, then rebinds the list to that peer's
     * history.
     */
    public void show(UserBase user) {
        this.currentUid = user.getUid() + "";
        this.user = user;
        // The first show, or the first after setViewStub, inflates the layout. initViews must run
        // before bindChatList, which writes to the title, input and list views.
        if (null == panelView) {
            viewStub.setLayoutResource(R.layout.ns_mblive_room_lately_privatechat);
            panelView = viewStub.inflate();
            initViews(panelView);
        } else {
            // The animation follows the orientation: it slides in from the right in landscape and
            // pushes up from the bottom otherwise. hide mirrors this.
            if (DisplayUtil.isLandscape()) {
                panelView
                        .startAnimation(AnimationUtils.loadAnimation(context,
                                R.anim.slide_in_right));
            } else {
                panelView
                        .startAnimation(AnimationUtils.loadAnimation(context,
                                R.anim.push_bottom_in));
            }
            panelView.setVisibility(View.VISIBLE);
        }
        bindChatList();
    }

    /**
     * Nulling panelView makes the next show inflate from the new stub. The cast requires the
     * context to be an Activity.
     */
    public void setViewStub(ViewStub viewStub) {
        if (null != panelView) {
            if (null != keyboardLayoutListener) {
                KeyboardUtil.detach((Activity) context, keyboardLayoutListener);
                keyboardLayoutListener = null;
            }
            panelView = null;
        }
        this.viewStub = viewStub;
    }

    /**
     * The list object stored in the map becomes the adapter's data. addMessage appends to that
     * same object, so notifyDataSetChanged shows new items without rebinding.
     */
    private void bindChatList() {
        showing = true;
        messages = messagesByUid.get(currentUid);
        if (null == messages) {
            messages = new ArrayList<ChatMessage>();
            messagesByUid.put(currentUid, messages);
        }
        titleView.setText(user.getNickname());
        inputEdit.setHint(context.getString(
                R.string.mb_privatechat_iput_edt_hint, user.getNickname()));
        // A new adapter is built on every show, so switching peers needs no cleanup of the old
        // adapter.
        chatAdapter = new PrivateChatAdapter(context, user, messages,
                chatManager);
        chatList.setAdapter(chatAdapter);
    }

    /**
     * Trimming and animation happen only when the panel is visible. The bus post that restores the
     * close button runs on every call.
     */
    public void hide() {
        if (null != panelView && panelView.getVisibility() == View.VISIBLE) {
            if (DisplayUtil.isLandscape()) {
                panelView
                        .startAnimation(AnimationUtils.loadAnimation(context,
                                R.anim.slide_out_right));
            } else {
                panelView
                        .startAnimation(AnimationUtils.loadAnimation(context,
                                R.anim.push_bottom_out));
            }
            panelView.setVisibility(View.GONE);
            List<ChatMessage> messages = messagesByUid.get(currentUid);
            if (null != messages) {
                // Keeps the newest 20 entries. For example, 25 messages lose indexes 0 to 4.
                while (messages.size() > 20) {
                    messages.remove(0);
                }
            }
        }
        showing = false;
        MessageBus.getInstance().post(
                "action_show_mblive_close_btn", Broadcaster.DEFAULT_TYPE,
                null);
    }

    public String getCurrentUid() {
        return currentUid;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * 初始化UI相关
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        // The interception view, delete and back buttons all close the chat through onClick.
        interceptView = rootView.findViewById(R.id.interception_touch);
        titleView = (TextView) rootView
                .findViewById(R.id.mblive_privatechat_title);
        backButton = (TextView) rootView.findViewById(R.id.latelychat_back);
        deleteButton = (ImageView) rootView.findViewById(R.id.latelychat_del);
        faceButton = (ImageView) rootView
                .findViewById(R.id.iv_privatechat_face);
        inputEdit = (EditText) rootView
                .findViewById(R.id.et_mb_privatechat_input);
        sendButton = (Button) rootView
                .findViewById(R.id.bt_mb_privatechat_input_send);
        chatList = (ListView) rootView
                .findViewById(R.id.latelychat_list);

        interceptView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // Links this panel frame with the keyboard so the emoji panel and the soft keyboard swap
        // without the layout jumping.
        KPSwitchFSPanelFrameLayout panelRoot = (KPSwitchFSPanelFrameLayout) rootView
                .findViewById(R.id.panel_root);

        //bind panel root to activity content and keyboard status change listener
        keyboardLayoutListener = KeyboardUtil.attach((Activity) context, panelRoot, new KeyboardUtil.OnKeyboardShowingListener() {

            // Forwards keyboard visibility to the listener, which stays null until setListener is
            // called.
            @Override
            public void onKeyboardShowing(boolean shown) {
                if (listener != null) {
                    listener.onKeyboardShowing(shown);
                }
            }
        });

        //bind chat content and panel root
        KPSwitchConflictUtil.attach(panelRoot, faceButton, inputEdit, new KPSwitchConflictUtil.SwitchClickListener() {

            @Override
            public void onClickSwitch(View view, boolean isSwitchOpen) {
                // When the emoji panel opens, the input loses focus. When it closes, focus returns
                // to the input.
                if (isSwitchOpen) {
                    inputEdit.clearFocus();
                } else {
                    inputEdit.requestFocus();
                }
            }
        });
    }

    LiveRoomListener listener;

    /**
     * Messages whose peer cannot be found are dropped. The others are stored even when their chat
     * is not open, so the history is there when it opens.
     */
    public void addMessage(ChatMessage message) {
        String uid = getPeerUid(message);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        List<ChatMessage> messages = messagesByUid.get(uid);
        if (null == messages) {
            messages = new ArrayList<ChatMessage>();
            messages.add(message);
            messagesByUid.put(uid, messages);
        } else {
            messages.add(message);
        }

        // The view is refreshed only for the open peer. In that case the local list and
        // this.messages are the same object.
        if (!uid.equals(currentUid))
            return;

        chatAdapter.notifyDataSetChanged();
        // Scrolls to the last item. With 5 messages the index is 4.
        DisplayUtil.smoothScrollListView("MBLivePrivateChatManager", chatList, this.messages.size() - 1);
    }

    /**
     * If the current user sent the message, the peer is the destination. If the current user
     * received it, the peer is the sender. Otherwise the result is empty.
     */
    public String getPeerUid(ChatMessage message) {
        String peerUid = "";
        if (message.getUid() == ZalvoTiaApplication.currentUser.getUid()) {
            peerUid = message.getDstuid() + "";
        } else if (message.getDstuid() == ZalvoTiaApplication.currentUser.getUid()) {
            peerUid = message.getUid() + "";
        }
        return peerUid;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Tapping outside the panel and the delete button share the same close path.
            case R.id.interception_touch:
            case R.id.latelychat_del:
                // 关闭私聊
                host.reload();
                DisplayUtil.hideKeyboard(context);
                break;
            // Back also calls onPause2 on the host after reloading.
            case R.id.latelychat_back:
                host.reload();
                host.onPause2();
                DisplayUtil.hideKeyboard(context);
                break;
            // The send button reports an analytics event and then passes the input field to the
            // host's controller, which sends the text.
            case R.id.bt_mb_privatechat_input_send:
                StatisticsUtil.onEvent(context, "90043");
                // When the host or its controller is missing, the send is skipped without any
                // message.
                if (null != host && null != host.getController()) {
                    host.getController().sendMessage(true, inputEdit);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives keyboard visibility changes from the listener attached in initViews.
     */
    public void setListener(LiveRoomListener listener) {
        this.listener = listener;
    }

}
