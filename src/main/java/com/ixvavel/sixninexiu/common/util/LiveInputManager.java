/*
 * Runs the live-room chat bar. It finds the face icon, the delete button, the text field, and the
 * send and gift buttons in inputView, and sends all their clicks through one onClick switch. Each
 * handled click first needs a logged-in user and otherwise opens the login helper. The recipient
 * is kept by roomView's controller: the delete button resets it to uid 0, and updateTargetUser
 * refreshes the hint and the delete button. Sending also passes a network check and
 * checkSendPermission, and the face icon toggles a LiveFacePanel, built on a ViewStub, against the
 * soft keyboard.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NetRequestHelper;

/**
 * 直播间输入管理器
 * 负责管理直播间的输入框、表情面板、礼物按钮等交互功能
 */
public class LiveInputManager implements View.OnClickListener {
    
    private Context context;
    private LiveRoomView roomView;
    /**
     * If null, initViews replaces it with a freshly inflated ns_chat_layout that has no parent.
     */
    private View inputView;
    
    private ImageView faceIcon;
    private View deleteButton;
    private EditText inputField;
    private View sendButton;
    private View giftButton;
    private LiveFacePanel facePanel;
    /**
     * Looked up by the same id as giftButton, so it is that view cast to TextView; its layout
     * width feeds getGiftButtonWidth.
     */
    private TextView giftText;
    
    /**
     * Views are wired at once, so inputView (or the fallback layout) must contain every id looked
     * up in initViews.
     */
    public LiveInputManager(Context context, View inputView, LiveRoomView roomView) {
        this.context = context;
        this.roomView = roomView;
        this.inputView = inputView;
        initViews();
    }
    
    /**
     * 初始化所有视图组件
     */
    @SuppressLint("NewApi")
    private void initViews() {
        // 检查inputView，如果为空则使用默认布局
        if (inputView == null) {
            DebugLog.infoWithTag("LiveInputManager", "mLiveInputView  被回收 ");
            inputView = View.inflate(context, R.layout.ns_chat_layout, null);
        }
        
        // 获取表情图标
        faceIcon = (ImageView) inputView.findViewById(R.id.live_face_icon);
        
        // 获取删除按钮
        deleteButton = inputView.findViewById(R.id.live_face_del);
        
        // 获取输入框
        inputField = (EditText) inputView.findViewById(R.id.live_chat_input);
        
        // 获取发送按钮
        sendButton = inputView.findViewById(R.id.live_chat_send);
        
        // 获取礼物按钮
        giftButton = inputView.findViewById(R.id.live_chat_gift);
        giftButton.setOnClickListener(this);
        giftText = (TextView)inputView.findViewById(R.id.live_chat_gift);
        giftText.setOnClickListener(this);
        
        // 设置点击监听器
        sendButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        faceIcon.setOnClickListener(this);
        inputField.setOnClickListener(this);
        
        // 设置输入框文本变化监听器
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable e) {
                // With no room view, typing leaves both buttons and the delete button as they are.
                if (roomView == null) {
                    return;
                }
                
                // 根据输入内容切换发送/礼物按钮
                if (e == null || e.toString().length() <= 0) {
                    sendButton.setVisibility(View.GONE);
                    giftButton.setVisibility(View.VISIBLE);
                } else {
                    if (!sendButton.isShown()) {
                        sendButton.setVisibility(View.VISIBLE);
                        giftButton.setVisibility(View.GONE);
                    }
                }
                
                // 更新删除按钮显示状态
                if (roomView.isRunning()) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    if (roomView.getSelfUser() != null) {
                        if (roomView.getSelfUser().getUid() == 0) {
                            deleteButton.setVisibility(View.GONE);
                        } else {
                            // 根据输入内容控制删除按钮显示
                            if (e != null && e.toString().length() > 0) {
                                deleteButton.setVisibility(View.GONE);
                            } else {
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        
        // 初始化表情面板
        facePanel = new LiveFacePanel(roomView, context, inputField, 
                (ViewStub) inputView.findViewById(R.id.live_face_stub));
        
        // 设置删除按钮初始状态
        deleteButton.setVisibility(View.GONE);
    }
    
    /**
     * 更新目标用户
     */
    public void updateTargetUser(UserBase targetUser) {
        if (roomView == null) {
            return;
        }
        
        // 根据目标用户更新删除按钮
        if (roomView.isRunning()) {
            deleteButton.setVisibility(View.GONE);
        } else {
            if (targetUser != null && targetUser.getUid() != 0) {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
        
        // 更新输入框提示文本
        if (targetUser != null && targetUser.getUid() != 0) {
            // A target with a non-zero uid gets a hint naming them; null or uid 0 falls back to
            // addressing everyone.
            inputField.setHint("对" + targetUser.getNickname() + "说");
        } else {
            inputField.setHint("对所有人说");
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the owner branch touches the pager, keyboard and face panel; hideLoading runs
            // for every logged-in tap.
            case R.id.live_chat_gift: {
                // 点击礼物按钮
                if (ZalvoTiaApplication.currentUser == null) {
                    DisplayUtil.initLoginHelper((Activity) context, 
                            ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_gift));
                    return;
                }
                
                StatisticsUtil.onEventAndTrack("90012");
                
                if (roomView.isOwner()) {
                    // Stops the pager's parents from intercepting touches while the owner works
                    // with the gift panel.
                    roomView.getViewPager().requestDisallowInterceptTouchEvent(true);
                    DisplayUtil.hideKeyboard(context);
                    
                    // 隐藏表情面板并刷新
                    if (hideFacePanel()) {
                        roomView.refresh();
                    }
                }
                
                roomView.hideLoading();
                break;
            }
            
            // For a logged-in user the tap does nothing more here, and the EditText keeps its
            // normal focus behaviour.
            case R.id.live_chat_input: {
                // 点击输入框
                if (ZalvoTiaApplication.currentUser == null) {
                    DisplayUtil.hideKeyboard(context);
                    DisplayUtil.initLoginHelper((Activity) context, 
                            ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_audience));
                    return;
                }
                break;
            }
            
            case R.id.live_chat_send: {
                // 点击发送按钮
                if (ZalvoTiaApplication.currentUser == null) {
                    DisplayUtil.initLoginHelper((Activity) context, 
                            ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_audience));
                    return;
                }
                
                // With no network, the send is dropped and the network type is re-read for the
                // next try.
                if (ZalvoTiaApplication.netType.equals(ZalvoTiaApplication.NetType.NONET)) {
                    DisplayUtil.showCustomToast("当前没有网络！");
                    NetRequestHelper.refreshNetType();
                    return;
                }
                
                // 检查发送权限
                if (checkSendPermission()) {
                    // The whole field goes to the controller, together with the room view's
                    // running state.
                    roomView.getController().sendMessage(roomView.isRunning(), inputField);
                }
                break;
            }
            
            case R.id.live_face_del: {
                // 点击删除按钮
                if (ZalvoTiaApplication.currentUser == null) {
                    DisplayUtil.initLoginHelper((Activity) context, 
                            ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_audience));
                    return;
                }
                
                // 清除目标用户
                UserBase everyone = new UserBase(0L, "所有人");
                // Uid 0 marks "everyone"; updateTargetUser then sets the everyone hint but leaves
                // the button unchanged, so it is hidden explicitly below.
                roomView.getController().setSender(everyone);
                updateTargetUser(roomView.getController().getSender());
                deleteButton.setVisibility(View.GONE);
                break;
            }
            
            case R.id.live_face_icon: {
                // 点击表情图标
                if (ZalvoTiaApplication.currentUser == null) {
                    DisplayUtil.initLoginHelper((Activity) context, 
                            ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_audience));
                    return;
                }
                
                StatisticsUtil.onEventAndTrack("90009");
                
                // Toggles the panel: the face icon shows which input is active, and closing the
                // panel hands focus back to the field and the keyboard.
                if (isFacePanelShowing()) {
                    // 表情面板已显示，切换到键盘
                    faceIcon.setImageResource(R.drawable.live_input_face_icon);
                    facePanel.hide();
                    DebugLog.error("live_face_icon  getIsShow true");
                    inputField.requestFocus();
                    DisplayUtil.toggleKeyboard(inputField.getContext());
                } else {
                    // 显示表情面板
                    faceIcon.setImageResource(R.drawable.live_input_icon);
                    // The panel is shown 50 ms later, after this click has returned, rather than
                    // inside it.
                    faceIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            facePanel.show();
                        }
                    }, 50L);
                }
                break;
            }
            
            default:
                break;
        }
    }
    
    /**
     * 隐藏表情面板
     * @return 表情面板隐藏操作的返回值，面板不存在时为false
     */
    public boolean hideFacePanel() {
        // The icon is reset to the face image even when there is no panel to hide.
        faceIcon.setImageResource(R.drawable.live_input_face_icon);
        boolean needHide = false;
        if (facePanel != null) {
            needHide = facePanel != null && facePanel.hide();
        }
        return needHide;
    }
    
    /**
     * 检查发送权限
     */
    private boolean checkSendPermission() {
        // Stays false with no logged-in user, and no toast is shown in that case.
        boolean hasPermission = false;
        // The room info must be non-null here, or the send tap throws.
        int sendType = roomView.getRoomInfo().getSendType();
        
        if (ZalvoTiaApplication.currentUser != null) {
            switch (sendType) {
                // sendType 0 lets anyone speak, and 1 needs wealth level at least 1. Type 2 needs
                // manager level at least 2, while -1 needs more than 2, that is at least 3.
                case 0:
                    // 不限制发言
                    hasPermission = true;
                    break;
                    
                case 1:
                    // 需要财富等级至少为1
                    if (ZalvoTiaApplication.currentUser.getWealthlevel() >= 1) {
                        hasPermission = true;
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.tips_chat_limit, "" + sendType));
                    }
                    break;
                    
                case 2:
                    // 仅限管理员
                    if (ZalvoTiaApplication.currentUser.getManagerLevel() >= 2) {
                        hasPermission = true;
                    } else {
                        ToastUtil.showToast(context, "当前房间仅允许房间管理员发言");
                    }
                    break;
                    
                case -1:
                    // 仅限管理等级高于2的用户
                    if (ZalvoTiaApplication.currentUser.getManagerLevel() > 2) {
                        hasPermission = true;
                    } else {
                        ToastUtil.showToast(context, "当前房间仅允许房间管理员发言");
                    }
                    break;
                    
                default:
                    // 其他财富等级要求
                    if (ZalvoTiaApplication.currentUser.getWealthlevel() >= sendType) {
                        hasPermission = true;
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.tips_chat_limit, "" + sendType));
                    }
                    break;
            }
        }
        
        return hasPermission;
    }
    
    /**
     * 判断表情面板是否显示
     */
    public boolean isFacePanelShowing() {
        boolean isShowing = false;
        if (facePanel != null) {
            // Reports false when no panel was created.
            isShowing = facePanel != null && facePanel.isShowing();
        }
        return isShowing;
    }
    
    /**
     * 获取礼物按钮宽度
     */
    public int getGiftButtonWidth() {
        if (giftText != null) {
            ViewGroup.LayoutParams params = giftText.getLayoutParams();
            // Only a fixed positive width counts; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
            // negative, so they fall through to -1 as well.
            if (params.width > 0) {
                return params.width;
            }
        }
        return -1;
    }
}
