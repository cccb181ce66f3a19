/*
 * Manages the live room's bottom input bar, which has two modes: a chat mode with quick phrases, a
 * fly-message checkbox and a face/hot-word panel, and a broadcast mode with its own text field.
 * The layout is inflated lazily from the ViewStub the first time either mode is requested, and
 * later calls only switch layers and focus. The kpswitch library links the soft keyboard with
 * panelLayout, and its keyboard-visibility callback closes the bar and notifies listeners when
 * both the keyboard and the panel are gone. isPanelShown, isChatMode and isBroadcastMode record
 * which mode was opened last, and show, hide and keyboard callbacks decide their steps by these
 * flags. Messages leave through the room controller, the barrage helper or an HTTP broadcast
 * request.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.TagListAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.listener.LiveRoomListener;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.FlowTagLayout;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.OnTagItemSelectedListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatInputPanel implements View.OnClickListener, BroadcastInputPopup.SendCallback {

    public Context context;
    public LiveRoomView roomProvider;
    private ViewStub viewStub;
    private String roomId;

    private View inputRoot;
    KPSwitchFSPanelFrameLayout panelLayout;
    public ImageView faceButton;
    public EditText inputEdit;
    private LinearLayout faceLayout;
    private View sendView;
    private LinearLayout sylaRioLayer;
    private FlowTagLayout hotTagLayout;
    /**
     * Backs the hot-word tag grid. It is filled by loadQuickWords, and the keyboard callback
     * refreshes it on every show or hide.
     */
    private TagListAdapter<String> quickAdapter;
    private ScrollView hotWordLayout;
    private TextView quickText1;
    private TextView quickText2;
    private TextView quickText3;
    private TextView quickMore;
    /**
     * The chat hint in use when the fly checkbox is off. It stays "" until prepareInput or
     * updateHint formats it, so broadcast mode, which never calls prepareInput, leaves it empty.
     */
    private String hintText = "";
    private View quickLayout;
    private boolean quickLoaded = false;
    private CheckBox flyCheckBox;
    private View danmuSwitchRoot;
    private LinearLayout colorBarLayer;
    private LinearLayout broadcastLayer;
    private LinearLayout chatLayer;
    private EditText broadcastEdit;
    private Button broadcastSendButton;
    private ImageView broadcastFaceButton;

    /**
     * True only after showBroadcastInput, and false after either chat show method. The keyboard
     * callback uses it to choose which face button icon to update and how to close.
     */
    private boolean isBroadcastMode = false;
    /**
     * True after either chat show method. It is false after showBroadcastInput, hideInputPanel or
     * hidePanelAndKeyboard, and it decides whether closing restores the chat footer.
     */
    private boolean isPanelShown;

    /**
     * Holds only the helper created by showChatPanel. The broadcast helper is not stored, so
     * showFaceTab and stopKeyboardHelper always act on the chat one.
     */
    private LiveFacePanel2 keyboardHelper;
    LiveRoomListener panelListener;

    private PanelCloseListener panelCallback;

    /**
     * False after showBroadcastPanel. The chat show methods check it and restore the chat layers
     * that broadcast mode hid.
     */
    private boolean isChatMode;


    public LiveChatInputPanel(Context context, ViewStub viewStub, final LiveRoomView liveRoomView, PanelCloseListener panelCloseListener){
        this.context = context;
        this.roomProvider = liveRoomView;
        this.viewStub = viewStub;
        // The room id is cached at construction. The special-room check and sendBroadcast use this
        // copy, while sendMessage asks roomProvider for the id each time.
        this.roomId = liveRoomView.getRoomId();
        this.panelCallback = panelCloseListener;
    }

    private void reset() {

    }

    public void applyState(boolean flag, boolean isAnchor, boolean linkHasAnchor) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_mb_liveroom_input_send:
                // isFastClick600 drops a tap that follows the previous one too closely, so one
                // double tap does not send twice.
                if (DisplayUtil.isFastClick600()){
                    return;
                }
                sendMessage();
                break;
            case R.id.tv_quicku_1:
                if (DisplayUtil.isFastClick600()){
                    return;
                }
                if (null != inputEdit){
                    // The phrase is sent by placing it in the chat field and handing that field to
                    // the controller, then the field is cleared. The text must be in the field
                    // before showChatEditor runs, because the controller reads it from there.
                    inputEdit.setText(quickText1.getText());
                    showChatEditor(inputEdit);
                    inputEdit.setText("");
                }

                break;
            case R.id.tv_quicku_2:
                if (DisplayUtil.isFastClick600()){
                    return;
                }

                if (null != inputEdit){
                    inputEdit.setText(quickText2.getText());
                    showChatEditor(inputEdit);
                    inputEdit.setText("");
                }
                break;
            case R.id.tv_quicku_3:
                if (DisplayUtil.isFastClick600()){
                    return;
                }

                if (null != inputEdit){
                    inputEdit.setText(quickText3.getText());
                    showChatEditor(inputEdit);
                    inputEdit.setText("");
                }
                break;
            case R.id.bt_mb_send:
                // Empty or whitespace-only input shows a toast instead of sending. The field is
                // cleared and the event is tracked in both cases.
                String s = broadcastEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(s)){
                    sendBroadcast(s);
                }else {
                    DisplayUtil.showCustomToast("请输入内容");
                }
                broadcastEdit.setText("");
                StatisticsUtil.onEventAndTrack("90044");
                break;
        }
    }

    /**
     * Must run only once, because the ViewStub can be inflated a single time. Every caller checks
     * that inputRoot is null first.
     */
    private void initViews() {
        viewStub.setLayoutResource(R.layout.mb_layout_liveroom_input);
        inputRoot = viewStub.inflate();

        panelLayout = (KPSwitchFSPanelFrameLayout) inputRoot.findViewById(R.id.root_panel_face);
        colorBarLayer = (LinearLayout) inputRoot.findViewById(R.id.ll_colorbar);
        sylaRioLayer = (LinearLayout) inputRoot.findViewById(R.id.ll_sylario);
        quickLayout = inputRoot.findViewById(R.id.quick_layout);
        quickLayout.setVisibility(View.VISIBLE);
        chatLayer = (LinearLayout) inputRoot.findViewById(R.id.ll_chat_layer);

        sendView = inputRoot.findViewById(R.id.bt_mb_liveroom_input_send);
        sendView.setOnClickListener(this);
        faceButton = (ImageView) inputRoot.findViewById(R.id.iv_mb_liveroom_input_face);
        faceButton.setOnClickListener(this);

        faceLayout = (LinearLayout) inputRoot.findViewById(R.id.live_face_layout);
        inputEdit = (EditText) inputRoot.findViewById(R.id.et_mb_liveroom_input);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send action and a hardware Enter key both send. Any other action returns
                // false so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    sendMessage();
                    return true;
                }else {
                    return false;
                }
            }
        });
        quickText1 = (TextView) inputRoot.findViewById(R.id.tv_quicku_1);
        quickText2 = (TextView) inputRoot.findViewById(R.id.tv_quicku_2);
        quickText3 = (TextView) inputRoot.findViewById(R.id.tv_quicku_3);
        quickMore = (TextView) inputRoot.findViewById(R.id.tv_quick_more);

        quickText1.setOnClickListener(this);
        quickText2.setOnClickListener(this);
        quickText3.setOnClickListener(this);

        hotTagLayout = (FlowTagLayout) inputRoot.findViewById(R.id.flow_tag);
        quickAdapter = new TagListAdapter<String>(context);
        hotTagLayout.setAdapter(quickAdapter);
        hotTagLayout.setOnTagClickListener(new OnTagItemSelectedListener() {
            @Override
            public void onTagItemSelected(FlowTagLayout parent, View view, int position) {
                inputEdit.setText(parent.getAdapter().getItem(position).toString());
                showChatEditor(inputEdit);
                inputEdit.setText("");
            }
        });
        hotWordLayout = (ScrollView) inputRoot.findViewById(R.id.live_hot_word_layout);
        flyCheckBox = (CheckBox) inputRoot.findViewById(R.id.cb_fly_message);
        // For the room id "99003" the checkbox cannot stay checked: each tap unchecks it and shows
        // a toast. In every other room, checking it swaps the hint to the fly-message hint, and
        // unchecking restores hintText.
        if (TextUtils.equals(roomId, "99003")) {
            flyCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flyCheckBox.setChecked(false);
                    ToastUtil.showMiddleToast(context, "当前房间暂不开放飞屏功能，请谅解...");
                }
            });
        } else {
        flyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    inputEdit.setHint(R.string.mb_liveroom_iput_edt_danmucharge_hint);
                }else {
                    inputEdit.setHint(hintText);
                }
            }
        });
        }
        danmuSwitchRoot = inputRoot.findViewById(R.id.fl_danmu_switch_root);

//        下面是 全员广播
        broadcastLayer = (LinearLayout) inputRoot.findViewById(R.id.ll_broadcast_layer);

        broadcastSendButton = (Button) inputRoot.findViewById(R.id.bt_mb_send);
        broadcastSendButton.setOnClickListener(this);
        broadcastFaceButton = (ImageView) inputRoot.findViewById(R.id.iv_mb_broadcast_input_face);

        broadcastEdit = (EditText) inputRoot.findViewById(R.id.et_mb_edit_content);

        cn.dreamtobe.kpswitch.util.KeyboardUtil.attach((Activity) context, panelLayout, new cn.dreamtobe.kpswitch.util.KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean showing) {
                if (null != panelListener){
                    panelListener.onKeyboardShowing(showing);
                }

                if (null != quickAdapter){
                    quickAdapter.notifyDataSetChanged();
                }

                // While the keyboard shows, the face button shows level 0. When the keyboard hides
                // but panelLayout is visible, the user has switched to the face or hot-word panel,
                // so level 1 is shown. When both are gone, the bar is closed.
                if (showing) {
                    if (isBroadcastMode) {
                        broadcastFaceButton.setImageLevel(0);
                    }else {
                        faceButton.setImageLevel(0);
                    }
                } else {
                    if (panelLayout.getVisibility() == View.VISIBLE) {
                        if (isBroadcastMode) {
                            broadcastFaceButton.setImageLevel(1);
                        }else {
                            faceButton.setImageLevel(1);
                        }
                    } else {
                        // In broadcast mode the chat footer was hidden by showBroadcastInput, so
                        // closing here restores it. In chat mode the bar is hidden only while
                        // isPanelShown is set.
                        if (isBroadcastMode) {
                            broadcastFaceButton.setImageLevel(0);
                            inputRoot.setVisibility(View.GONE);
                            notifyPanelClosed();
                            showChatFooter();
                        }else {
                            faceButton.setImageLevel(0);
                        }
                        if (isPanelShown) {
                            inputRoot.setVisibility(View.GONE);
                            notifyPanelClosed();
                        }
                        if (null != panelListener){
                            panelListener.onPanelHidden();
                        }
                    }
                }
            }
        });
        loadQuickWords();
    }

    private void showChatPanel() {
        this.reset();
        chatLayer.setVisibility(View.VISIBLE);
        broadcastLayer.setVisibility(View.GONE);
        colorBarLayer.setVisibility(View.VISIBLE);
        inputEdit.setHint(hintText);
        broadcastEdit.clearFocus();
        inputEdit.requestFocus();
        // A new helper is built and the conflict handling is attached again on every call.
        // faceLayout is paired with faceButton and hotWordLayout with quickMore, so each trigger
        // toggles its own sub-panel against the keyboard.
        keyboardHelper = new LiveFacePanel2(roomProvider, context, inputEdit, panelLayout,true);
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.attach(panelLayout, inputEdit, new cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View view, boolean hasFocus) {
                StatisticsUtil.onEventAndTrack("90009");
                if (hasFocus){
                    inputEdit.clearFocus();
                }else {
                    inputEdit.requestFocus();
                }
            }
        }, new cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.SubPanelAndTrigger(faceLayout,faceButton), new cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.SubPanelAndTrigger(hotWordLayout, quickMore));
    }

    private void prepareInput(boolean isEveryone){
        if(isEveryone){
            // The hint template is formatted with one of two fixed names, chosen by whether the
            // message is addressed to everyone.
            hintText = context.getString(R.string.mb_liveroom_iput_edt_hint,"大家");
        }else {
            hintText = context.getString(R.string.mb_liveroom_iput_edt_hint,"主播");
        }
        initViews();
        showChatPanel();
    }


    public boolean hidePanel() {
        boolean hidden = false;
        // Returns true whenever the views have been inflated, even if neither the panel nor the
        // keyboard was open.
        if (panelLayout != null) {
            cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(panelLayout);
            hidden = true;
        }
        return hidden;
    }

    public boolean dismissInput(){
        boolean dismissed = false;
        if (null != inputRoot && inputRoot.getVisibility() == View.VISIBLE){
            inputRoot.setVisibility(View.GONE);
            notifyPanelClosed();
            // Restores the chat footer only when the bar was not in chat-panel mode. That is the
            // case after showBroadcastInput, which hid the footer.
            if (!isPanelShown){
                showChatFooter();
            }
            dismissed =true;
        }
        return dismissed;
    }

    /**
     * On the first call, prepareInput inflates the views and shows the chat panel. Later calls
     * restore the chat layers if broadcast mode replaced them. When flag is false, panelLayout is
     * made invisible and the keyboard is opened on the chat field; when it is true, the keyboard
     * is left closed.
     */
    public void showInputPanel(boolean isEveryone, boolean flag) {
        if (null == inputRoot){
            prepareInput(isEveryone);
        }else {
            if (!isChatMode){
                chatLayer.setVisibility(View.VISIBLE);
                broadcastLayer.setVisibility(View.GONE);
                colorBarLayer.setVisibility(View.VISIBLE);
                quickLayout.setVisibility(View.VISIBLE);
                inputEdit.setHint(hintText);
                broadcastEdit.clearFocus();
            }
            showChatPanel();
            inputRoot.setVisibility(View.VISIBLE);
        }

       if (!flag) {
           inputEdit.requestFocus();
           panelLayout.setVisibility(View.INVISIBLE);
           cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(inputEdit);
       }
        isPanelShown = true;
        isChatMode = true;
        isBroadcastMode = false;
    }

    /**
     * Works like showInputPanel, except that it toggles the keyboard through DisplayUtil instead
     * of showing it directly, so a keyboard that is already open may close.
     */
    public void showInputKeyboard(boolean isEveryone){
        if (null == inputRoot){
            prepareInput(isEveryone);
        }else {
            if (!isChatMode){
                chatLayer.setVisibility(View.VISIBLE);
                broadcastLayer.setVisibility(View.GONE);
                colorBarLayer.setVisibility(View.VISIBLE);
                quickLayout.setVisibility(View.VISIBLE);
                inputEdit.setHint(hintText);
                broadcastEdit.clearFocus();
            }
            showChatPanel();
            inputRoot.setVisibility(View.VISIBLE);
        }
        DisplayUtil.toggleKeyboard(inputEdit.getContext());
        isPanelShown = true;
        isChatMode = true;
        isBroadcastMode = false;
    }

    public void updateHint(String name){
        // Requires the views to be inflated first, because flyCheckBox is read here. While the
        // checkbox is checked, hintText is left unchanged, so the new name appears only after a
        // later call with the box unchecked.
        if (flyCheckBox.isChecked()){
            inputEdit.setHint(R.string.mb_liveroom_iput_edt_danmucharge_hint);
        }else {
            hintText = context.getString(R.string.mb_liveroom_iput_edt_hint,name);
            inputEdit.setHint(hintText);
        }

    }

    public void showKeyboard() {
        if (null != inputRoot && inputRoot.getVisibility() == View.VISIBLE){
            // Picks the field by isPanelShown, but both branches toggle the keyboard through that
            // field's context. Nothing happens unless the bar is visible.
            if (isPanelShown){
                DisplayUtil.toggleKeyboard(inputEdit.getContext());
            }else {
                DisplayUtil.toggleKeyboard(broadcastEdit.getContext());
            }
        }

    }

    public void hideInputPanel(){
        if (inputRoot != null){
            inputRoot.setVisibility(View.GONE);
            isPanelShown = false;
        }
    }

    public void showChatEditor(EditText editText) {
        if (null != roomProvider && null != roomProvider.getController()){
            // Sending is delegated to the room controller with false and the field. Nothing is
            // sent if either the provider or its controller is null.
            roomProvider.getController().sendMessage(false,editText);
        }

    }

    @Override
    public void onSent() {
        // Called back by sendBarrageWithCallback after a fly message is sent. It clears the chat
        // field, which the fly path in sendMessage does not do itself.
        if (null != inputEdit){
            inputEdit.setText("");
        }

    }

    public void setPanelListener(LiveRoomListener listener){
        panelListener = listener;
    }

    public void sendMessage(){
        if (flyCheckBox.isChecked()){
            String s = inputEdit.getEditableText().toString();
            if (TextUtils.isEmpty(s)){
                DisplayUtil.showCustomToast("请输入飞屏的内容。");
            }else {
                // Fly messages must be shorter than 50 characters: a 49-character text is sent,
                // and a 50-character text is rejected with a toast.
                if (s.length() >= 50){
                    DisplayUtil.showCustomToast("飞屏内容过长，请保持在50个字以内。");
                }else {
                    BroadcastInputPopup.sendBarrageWithCallback(context,roomProvider.getRoomId(),s, LiveChatInputPanel.this);
                    StatisticsUtil.onEventAndTrack("90047");
                }
            }
        }else {
            showChatEditor(inputEdit);
            StatisticsUtil.onEventAndTrack("90042");
        }
    }

    public void showBroadcastInput(){
        // Broadcast mode inflates through initViews alone, without prepareInput, so hintText stays
        // as it was before.
        if (null == inputRoot){
            initViews();
        }
        hideChatFooter();
        showBroadcastPanel();
        // panelLayout is made invisible and the quick-phrase row is hidden, so only the broadcast
        // field and its keyboard appear.
        panelLayout.setVisibility(View.INVISIBLE);
        quickLayout.setVisibility(View.GONE);
        isPanelShown = false;
        isBroadcastMode = true;
    }

    private void showBroadcastPanel() {
        inputRoot.setVisibility(View.VISIBLE);
        chatLayer.setVisibility(View.GONE);
        broadcastLayer.setVisibility(View.VISIBLE);
        colorBarLayer.setVisibility(View.GONE);
        inputEdit.clearFocus();
        broadcastEdit.requestFocus();
        // This helper is attached to the broadcast field but not stored, so keyboardHelper keeps
        // pointing at the chat helper.
        new LiveFacePanel2(roomProvider, context, broadcastEdit, panelLayout,false);
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.attach(panelLayout, broadcastFaceButton, broadcastEdit, new cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View view, boolean hasFocus) {
                StatisticsUtil.onEventAndTrack("90009");
                if (hasFocus){
                    broadcastEdit.clearFocus();
                }else {
                    broadcastEdit.requestFocus();
                }
            }
        });
        // In portrait the keyboard is toggled at once. In landscape the field only requests focus
        // again after 500 ms.
        if (!DisplayUtil.isLandscape()){
            DisplayUtil.toggleKeyboard(broadcastEdit.getContext());
        }else {
            broadcastEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    broadcastEdit.requestFocus();
                }
            },500L);
        }
        isChatMode = false;
    }

    private void sendBroadcast(String msg) {
        NSHttpClient hc = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("msg", msg);
        // Sends rid and msg as a GET request. The response's code field picks the outcome: 200
        // shows a success toast, and 4202 opens DialogHelper.showPayGuide for the room. Any other
        // code shows the server's message, or a default text when that message is empty.
        hc.getRequest(Constants.sendLoudspeakerUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String res) {
                if (res != null) {
                    try {
                        JSONObject obj = new JSONObject(res);
                        int code = obj.optInt("code");
                        String msg = obj.optString("message");
                        if (code == 200) {
                            DisplayUtil.showCustomToast("广播发送成功");
                        } else if(code == 4202){
                            // Requires roomId to be a decimal integer string, because
                            // Integer.parseInt throws on anything else.
                            int rid = Integer.parseInt(roomId);
                            DialogHelper.showPayGuide(context, rid);
                        } else {
                            DisplayUtil.showCustomToast(TextUtils.isEmpty(msg) ? "发送广播失败" : msg);
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is only logged, so the user sees no toast.
                        // A null body is ignored.
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // Every transport failure shows the same timeout toast, whatever the status or
                // exception.
                DisplayUtil.showCustomToast("连接超时");
            }
        });
    }

    private void hidePanelAndKeyboard() {
        if (inputRoot != null) {
            inputRoot.setVisibility(View.GONE);
            // The shared panel is collapsed only if it is visible. The soft input is then hidden
            // through the window token of the view that currently has focus in the activity.
            if (panelLayout.getVisibility() == View.VISIBLE) {
                cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(panelLayout);
            }
            if (context != null) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
                            .getWindowToken(), 0);
                }
            }
            isPanelShown = false;
        }
    }

    private void hideChatFooter(){
        // The bar does not touch the chat list and footer itself. It posts bus events for the room
        // view to hide or show them.
        MessageBus.getInstance().post("action_hide_chat_and_footer_view", Broadcaster.DEFAULT_TYPE, null);
    }

    private void showChatFooter(){
        MessageBus.getInstance().post("action_show_chat_and_footer_view", Broadcaster.DEFAULT_TYPE, null);
    }


    private void notifyPanelClosed(){
        if (null != panelCallback){
            panelCallback.onPanelClosed();
        }
    }

    public interface PanelCloseListener{
        void onPanelClosed();
    }

    private void loadQuickWords(){

        // A default list of nine phrases, used when the application has no list to offer.
        List<String> quickList = new ArrayList<>();
        quickList.add("嗨!");
        quickList.add("画面太美我不敢看!");
        quickList.add("大家好!");
        quickList.add("666");
        quickList.add("主播好漂亮!");
        quickList.add("真棒!");
        quickList.add("感觉身体被掏空了");
        quickList.add("我就静静看一会!");
        quickList.add("我的心里只有你没有他");

        // 优先使用应用中已有的快捷语列表，没有时使用默认列表
        List<String> qList = ZalvoTiaApplication.getBlockedUserIds();
        // The application's list is used only when it is non-null and non-empty; otherwise the
        // default list is used.
        if(qList != null && qList.size() > 0){
            quickAdapter.setItems(qList);
        }else {
            quickAdapter.setItems(quickList);
        }
    }

    public void showFaceTab(int which){
        // Does nothing until showChatPanel has created the chat helper. After that it opens the
        // shared panel, makes the face layout visible and switches the helper to the requested
        // tab.
        if(keyboardHelper != null){
            cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.showPanel(panelLayout);
            faceLayout.setVisibility(View.VISIBLE);
            keyboardHelper.switchTab(which);
        }
    }

    public void stopKeyboardHelper() {
        if(keyboardHelper != null){
            keyboardHelper.refresh();
        }
    }

    public void attachWindow(Window window) {
        // Before the views are inflated, panelLayout is null and this call does nothing.
        if(panelLayout != null){
            panelLayout.recordKeyboardStatus(window);
        }
    }
}
