/*
 * Builds a two-page chat panel for a live room: a ViewPager holds a public page and a private
 * page, each inflated from the same list layout with its own message list, adapter and header
 * widgets. Incoming ChatMessage objects go through addMessage, which routes them by message id to
 * the private list or, after filtering, to the public list, and clears a list once it reaches 100
 * entries. Page changes, header clicks and touches on the pages are forwarded to the LiveRoomView
 * given to setLiveRoomController. That controller and the chat type should be set before
 * onCreateView, because initViews reads both when it builds the pages.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ChatAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.LiveInputManager;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.view.waveview.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播聊天界面Fragment
 */
public class LiveChatFragment extends Fragment implements View.OnClickListener {
    /**
     * Index 0 of the pager shows the public list and index 1 shows the private list.
     */
    private ListView publicListView,privateListView;
    private ChatAdapter publicChatAdapter,privateChatAdapter;
    /**
     * These lists back the adapters; addMessage changes them in place and then notifies the
     * adapter, so replacing a list also means building a new adapter for it.
     */
    private List<ChatMessage> publicMessages = new ArrayList<ChatMessage>(),privateMessages = new ArrayList<ChatMessage>();
    private View rootView;
    private LiveInputManager chatInputManager;
    /**
     * Room-level collaborator used by page changes, touches and clicks; the touch listeners and
     * onClick call it without a null check, so it must be set before the view is created.
     */
    private LiveRoomView liveRoomController;
    private EmojiHelper imageLoader;

    private static final String TAG = "LiveChatFragment";
    public ViewPager viewPager;
    /**
     * Last page index reported by onPageSelected: 0 is the public page and any other value the
     * private page, as read by isPrivatePageSelected.
     */
    public int currentIndex;
    /**
     * Pages in pager order, public first; initViews clears this list first so a recreated view
     * does not append a second pair.
     */
    private List<RelativeLayout> pages = new ArrayList<>();
    /**
     * Set only by setPkTab and checked before chatType when the tab icon is clicked.
     */
    private boolean isPkMode = false;
    private FrameLayout publicHearLayout,privateHearLayout;
    private FrameLayout publicToolBottom,privateToolBottom;
    private TextView publicCumText,privateCumText;
    private ImageView publicTabIcon,privateTabIcon;
    private TextView publicTitleText,privateTitleText;
    private WaveView publicWaveView, privateWaveView;
    /**
     * Last counter passed to updateCum; onClick sends it with the flower request.
     */
    private int cumValue;
    /**
     * Header variant read only in initViews: values 0 to 3 are handled, and any other value leaves
     * the layout's own visibility untouched.
     */
    private int chatType;
    private RelativeLayout publicPage,privatePage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.ns_chat_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 设置需要调用的controller
     *
     * @param liveRoomController
     */
    public void setLiveRoomController(LiveRoomView liveRoomController) {
        this.liveRoomController = liveRoomController;
    }

    private void initViews(View rootView) {
        pages.clear();
        viewPager = rootView.findViewById(R.id.chat_viewpager);
        // The input manager receives the controller reference held at this moment, so
        // setLiveRoomController should be called first.
        chatInputManager = new LiveInputManager(getActivity(), rootView,
                liveRoomController);
        // Both pages come from the same layout with no parent, so each findViewById below resolves
        // within its own page only.
        publicPage = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.live_chat_list,null);
        publicWaveView = publicPage.findViewById(R.id.wave_view);
        publicHearLayout = publicPage.findViewById(R.id.fl_hear);
        publicToolBottom = publicPage.findViewById(R.id.fl_tool_bottom);
        publicCumText = publicPage.findViewById(R.id.tv_hear_cum);
        publicTitleText = publicPage.findViewById(R.id.tv_yazhu_title);
        publicTabIcon = publicPage.findViewById(R.id.iv_tab_type);
        publicListView = publicPage.findViewById(R.id.live_chat_list);

        privatePage = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.live_chat_list,null);
        privateWaveView = privatePage.findViewById(R.id.wave_view);
        privateHearLayout = privatePage.findViewById(R.id.fl_hear);
        privateToolBottom = privatePage.findViewById(R.id.fl_tool_bottom);
        privateCumText = privatePage.findViewById(R.id.tv_hear_cum);
        privateTitleText = privatePage.findViewById(R.id.tv_yazhu_title);
        privateTabIcon = privatePage.findViewById(R.id.iv_tab_type);
        privateListView = privatePage.findViewById(R.id.live_chat_list);

        // Type 0 shows the fl_hear layout and counter and hides the tab icon and title; types 1
        // and 2 do the reverse and differ only in title text and icon; type 3 hides all four
        // widgets.
        if (chatType == 0) {
            publicHearLayout.setVisibility(View.VISIBLE);
            publicCumText.setVisibility(View.VISIBLE);
            publicTabIcon.setVisibility(View.GONE);
            publicTitleText.setVisibility(View.GONE);
            privateHearLayout.setVisibility(View.VISIBLE);
            privateCumText.setVisibility(View.VISIBLE);
            privateTabIcon.setVisibility(View.GONE);
            privateTitleText.setVisibility(View.GONE);
        } else if (chatType == 1) {
            publicHearLayout.setVisibility(View.GONE);
            publicCumText.setVisibility(View.GONE);
            publicTabIcon.setVisibility(View.VISIBLE);
            publicTitleText.setVisibility(View.VISIBLE);
            privateHearLayout.setVisibility(View.GONE);
            privateCumText.setVisibility(View.GONE);
            privateTabIcon.setVisibility(View.VISIBLE);
            privateTitleText.setVisibility(View.VISIBLE);
            publicTitleText.setText("多麦");
            privateTitleText.setText("多麦");
            publicTabIcon.setImageResource(R.drawable.iv_tab_mic);
            privateTabIcon.setImageResource(R.drawable.iv_tab_mic);
        } else if (chatType == 2) {
            publicHearLayout.setVisibility(View.GONE);
            publicCumText.setVisibility(View.GONE);
            publicTabIcon.setVisibility(View.VISIBLE);
            publicTitleText.setVisibility(View.VISIBLE);
            privateHearLayout.setVisibility(View.GONE);
            privateCumText.setVisibility(View.GONE);
            privateTabIcon.setVisibility(View.VISIBLE);
            privateTitleText.setVisibility(View.VISIBLE);
            publicTitleText.setText("押注");
            privateTitleText.setText("押注");
            publicTabIcon.setImageResource(R.drawable.iv_tab_yazhu);
            privateTabIcon.setImageResource(R.drawable.iv_tab_yazhu);
        } else if (chatType == 3) {
            publicHearLayout.setVisibility(View.GONE);
            publicCumText.setVisibility(View.GONE);
            publicTabIcon.setVisibility(View.GONE);
            publicTitleText.setVisibility(View.GONE);
            privateHearLayout.setVisibility(View.GONE);
            privateCumText.setVisibility(View.GONE);
            privateTabIcon.setVisibility(View.GONE);
            privateTitleText.setVisibility(View.GONE);
            // The title and icon are filled in even though type 3 hides them.
            publicTitleText.setText("押注");
            privateTitleText.setText("押注");
            publicTabIcon.setImageResource(R.drawable.iv_tab_yazhu);
            privateTabIcon.setImageResource(R.drawable.iv_tab_yazhu);
        }
        // Both pages share this fragment as click listener, and onClick tells views apart only by
        // id, so the public and private copies of a widget act the same.
        publicHearLayout.setOnClickListener(this);
        privateHearLayout.setOnClickListener(this);
        publicTabIcon.setOnClickListener(this);
        privateTabIcon.setOnClickListener(this);

        pages.add(publicPage);
        pages.add(privatePage);
        // Each page view is its own key object, so isViewFromObject is an identity check and pages
        // are added to and removed from the container rather than inflated again.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The index is recorded only when a controller is present; otherwise currentIndex
                // keeps its old value.
                if (liveRoomController != null) {
                    currentIndex = i;
                    LogUtil.info("chat_viewpager","currentIndex"+currentIndex);
                    // The controller is told the new index before the input target changes.
                    liveRoomController.removeItem(currentIndex);
                    // Example: swiping to page 0 points input at the self user; swiping to page 1
                    // calls kickUser with the self user, or with a UserBase built from the room's
                    // artist uid and nickname when the self uid is 0, and then points input at the
                    // anchor user.
                    if (currentIndex == 0) {
                        if (getChatInputManager() != null && liveRoomController.getSelfUser() != null) {
                            getChatInputManager().updateTargetUser(liveRoomController.getSelfUser());
                        }
                    } else {
                        if (liveRoomController.getSelfUser() != null) {
                            if (liveRoomController.getSelfUser().getUid() == 0) {
                                liveRoomController.kickUser(new UserBase(Long.valueOf(liveRoomController.getRoomInfo().getArtistuid()),liveRoomController.getRoomInfo().getNickname()));
                            } else {
                                liveRoomController.kickUser(liveRoomController.getSelfUser());
                            }
                            if (getChatInputManager() != null)
                                getChatInputManager().updateTargetUser(liveRoomController.getAnchorUser());
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //拦截ViewPager的滑动事件，不让它滚动，防止控制面板滚动ViewPager滚动导致冲突
        publicPage.findViewById(R.id.click).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // For the room owner the touch is consumed: the outer pager is told not to
                // intercept, the keyboard is hidden, and refresh runs only when isChatInputShown
                // returns true. For anyone else the outer pager may intercept again and false lets
                // the touch pass on.
                if (liveRoomController.isOwner()) {
                    liveRoomController.getViewPager().requestDisallowInterceptTouchEvent(true);
                    CommonUtils.hideKeyboard(getActivity());
                    if (isChatInputShown()) {
                        liveRoomController.refresh();
                    }
                    return true;
                } else {
                    liveRoomController.getViewPager().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
        });

        // Same handling as the public page, applied to the private page's click view.
        privatePage.findViewById(R.id.click).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (liveRoomController.isOwner()) {
                    liveRoomController.getViewPager().requestDisallowInterceptTouchEvent(true);
                    CommonUtils.hideKeyboard(getActivity());
                    if (isChatInputShown()) {
                        liveRoomController.refresh();
                    }
                    return true;
                } else {
                    liveRoomController.getViewPager().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
        });

        // 初始化表情视图
        imageLoader = EmojiHelper.getInstance();
    }

    /**
     * 设置底部工具栏是否可见
     *
     * @param visible 是否可见
     */
    public void setToolBarVisible(boolean visible) {

        // Null checks let this run before onCreateView; INVISIBLE keeps the bar's layout space,
        // unlike GONE.
        if (publicToolBottom != null) {
            publicToolBottom.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (privateToolBottom != null) {
            privateToolBottom.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Type 1 enters PK mode and any other value leaves it; both branches hide the fl_hear layout
     * and counter and show the tab icon and title, differing in text and icon. The header widgets
     * are used directly, so call this only after the view exists.
     */
    public void setPkTab(int type){
        if (type == 1){
            // With this flag set, onClick ignores chatType for the tab icon.
            isPkMode = true;
            publicHearLayout.setVisibility(View.GONE);
            publicCumText.setVisibility(View.GONE);
            publicTabIcon.setVisibility(View.VISIBLE);
            publicTitleText.setVisibility(View.VISIBLE);
            privateHearLayout.setVisibility(View.GONE);
            privateCumText.setVisibility(View.GONE);
            privateTabIcon.setVisibility(View.VISIBLE);
            privateTitleText.setVisibility(View.VISIBLE);
            publicTitleText.setText("榜单");
            privateTitleText.setText("榜单");
            publicTabIcon.setImageResource(R.drawable.iv_tab_pk);
            privateTabIcon.setImageResource(R.drawable.iv_tab_pk);
        }else {
            isPkMode = false;
            publicHearLayout.setVisibility(View.GONE);
            publicCumText.setVisibility(View.GONE);
            publicTabIcon.setVisibility(View.VISIBLE);
            publicTitleText.setVisibility(View.VISIBLE);
            privateHearLayout.setVisibility(View.GONE);
            privateCumText.setVisibility(View.GONE);
            privateTabIcon.setVisibility(View.VISIBLE);
            privateTitleText.setVisibility(View.VISIBLE);
            publicTitleText.setText("多麦");
            privateTitleText.setText("多麦");
            publicTabIcon.setImageResource(R.drawable.iv_tab_mic);
            privateTabIcon.setImageResource(R.drawable.iv_tab_mic);
        }
    }

    /**
     * position drives both wave views' progress, and cum is shown as text and stored for the
     * flower request; for example updateCum(40, 7) sets both progress values to 40 and both
     * counters to "7".
     */
    public void updateCum(int position,int cum){
        cumValue = cum;
        // The wave view check also covers the counter text, since initViews assigns both together.
        if (publicWaveView != null){
            publicWaveView.setProgress(position);
            publicCumText.setText(cum + "");
        }
        if (privateWaveView != null){
            privateWaveView.setProgress(position);
            privateCumText.setText(cum + "");
        }
    }

    /**
     * 显示聊天的默认消息
     */
    public void showDefaultMessages(UserBase userBase) {
        // Returns quietly when detached, since the default texts are read through the activity.
        if (getActivity() == null)
            return;

        // Two separate objects, so each list holds its own default message.
        ChatMessage message = new ChatMessage(), privateMessage = new ChatMessage();
        if (publicMessages != null) {
            publicMessages.clear();
        }

        if (privateMessages != null) {
            privateMessages.clear();
        }

        // With no user the public default gets id -1 and the private default id -3; with a user
        // they get -4 and -2 and share one text. These ids fall into the public and private
        // branches of addMessage respectively.
        if (userBase == null) {
            message.setMsgId(-1);
            message.setContent(getActivity().getString(
                    R.string.live_chat_item_text_default3));
            publicMessages.add(message);
        } else {
            message.setContent(getActivity().getString(
                    R.string.live_chat_item_text_default1));
            message.setMsgId(-4);
            publicMessages.add(message);
        }

        //默认聊天信息的信息
        if (userBase == null) {
            privateMessage.setMsgId(-3);
            privateMessage.setContent(getActivity().getString(
                    R.string.live_chat_item_text_default2));
            privateMessages.add(privateMessage);
        }else {
            privateMessage.setContent(getActivity().getString(
                    R.string.live_chat_item_text_default1));
            privateMessage.setMsgId(-2);
            privateMessages.add(privateMessage);
        }

        // Fresh adapters are built on every call and attached to both lists, replacing any earlier
        // ones; addMessage then reuses them.
        publicChatAdapter = new ChatAdapter(getActivity(), publicMessages, imageLoader, getView(),liveRoomController,false);
        privateChatAdapter = new ChatAdapter(getActivity(), privateMessages, imageLoader, getView(),liveRoomController,true);
        publicListView.setAdapter(publicChatAdapter);
        privateListView.setAdapter(privateChatAdapter);
    }

    /**
     * 添加一条消息,按消息类型放入公聊或私聊列表
     *
     * @param message 消息
     * @see ChatMessage
     */
    public synchronized void addMessage(ChatMessage message) {
        // If either list is gone, both are recreated with fresh adapters and the incoming message
        // is not added.
        if (publicMessages == null || privateMessages == null) {
            DebugLog.infoWithTag("ChatFragment", "publicChatMsg 被销毁");
            publicMessages = new ArrayList<>();
            privateMessages = new ArrayList<>();
            publicChatAdapter = new ChatAdapter(getActivity(), publicMessages, imageLoader, getView(),liveRoomController,false);
            privateChatAdapter = new ChatAdapter(getActivity(), privateMessages, imageLoader, getView(),liveRoomController,true);
            if (publicListView == null || privateListView == null)
                return;
            publicListView.setAdapter(publicChatAdapter);
            privateListView.setAdapter(privateChatAdapter);
            return;
        } else if (publicListView == null || privateListView == null){
            DebugLog.infoWithTag("ChatFragment", "publicListView 被销毁");
            ToastUtil.showToast(getContext(),"你的手机内存空间不足，为了不影响你的娱乐体验，请关闭软件后重新启动");
            return;
        }

        // Ids -6, -3, -2, 4 and 35 go to the private list; -33 goes to the public list unfiltered;
        // 3 and 1001 pass extra checks; the other listed ids fall to the public filters below; any
        // other id is dropped.
        switch (message.getMsgId()) {
            case -6:
            case -3:
            case -2:
            case 4:
            case 35:
                // 私聊列表
                if (privateMessages.size() >= 100) {
                    privateMessages.clear();
                }
                privateMessages.add(message);
                // The adapter is rebuilt here if it was lost, so the notify call below always has
                // an adapter.
                if (privateChatAdapter == null) {
                    DebugLog.infoWithTag("ChatFragment", "privateChatAdapter 被销毁");
                    privateChatAdapter = new ChatAdapter(getActivity(), privateMessages, imageLoader, getView(),liveRoomController,true);
                    privateListView.setAdapter(privateChatAdapter);
                }
                privateChatAdapter.notifyDataSetChanged();
                // Scrolls to the message just added, which is the last index.
                CommonUtils.smoothScrollListView("ChatFragment", privateListView, privateMessages.size() - 1);
                return;
            case -33:
                // 直接加入公聊列表，不做礼物和类型过滤
                if (publicMessages.size() >= 100) {
                    publicMessages.clear();
                }
                publicMessages.add(message);
                if (publicChatAdapter == null) {
                    DebugLog.infoWithTag("ChatFragment", "publicChatAdapter 被销毁");
                    publicChatAdapter = new ChatAdapter(getActivity(), publicMessages, imageLoader, getView(),liveRoomController,false);
                    publicListView.setAdapter(publicChatAdapter);
                }
                publicChatAdapter.notifyDataSetChanged();
                CommonUtils.smoothScrollListView("ChatFragment", publicListView, publicMessages.size() - 1);
                return;
            case 3:
                // Messages whose uid equals the logged-in user's uid are skipped; others fall
                // through into the 1001 check with no break.
                if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getUid() == message.getUid())//是自己不显示
                    return;
            case 1001:
                // Messages with a stealth card value of 1 are dropped.
                if (message.getStealthCard() == 1) //隐身用户不显示
                    return;
                break;
            case -7:
            case -5:
            case -4:
            case -1:
            case 8:
            case 9:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 23:
            case 26:
            case 34:
            case 90:
            case 1100:
                break;
            default:
                return;
        }

        // 公聊列表
        if (message.getMsgId() == 8) {
            if (message.getGid() == 2000084 || message.getGid() == 2000085
                    || message.getGid() == 2000086 || message.getGid() == 2000240) {
                return;
            }
        }
        // An empty type passes; any other type must parse to 1 through 6, and Integer.valueOf
        // throws NumberFormatException on text that is not a number.
        if (!TextUtils.isEmpty(message.getType())) {

            switch (Integer.valueOf(message.getType())) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    break;
                default:
                    return;
            }
        }
        // Same clear-at-100 cap as the other branches.
        if (publicMessages.size() >= 100) {
            publicMessages.clear();
        }
        publicMessages.add(message);
        if (publicChatAdapter == null) {
            DebugLog.infoWithTag("ChatFragment", "publicChatAdapter 被销毁");
            publicChatAdapter = new ChatAdapter(getActivity(), publicMessages, imageLoader, getView(),liveRoomController,false);
            publicListView.setAdapter(publicChatAdapter);
        }
        publicChatAdapter.notifyDataSetChanged();
        CommonUtils.smoothScrollListView("ChatFragment", publicListView, publicMessages.size() - 1);
    }

    /**
     * 返回是否显示底部输入框.
     *
     * @return 输入框是否显示, true为显示, 否则不显示
     */
    public boolean isInputVisible() {
        // Reports isFacePanelShowing of the input manager; the field is read directly, so this
        // needs the view to have been created.
        return chatInputManager.isFacePanelShowing();
    }

    /**
     * Rebuilds the manager on demand from rootView and the controller; before onCreateView
     * rootView is still null.
     */
    public LiveInputManager getChatInputManager() {
        if(chatInputManager != null){
            return chatInputManager;
        }else{
            DebugLog.infoWithTag(TAG,"inputManager  被回收 ");
            chatInputManager = new LiveInputManager(getActivity(), rootView, liveRoomController);
        }
        return chatInputManager;
    }

    /**
     * Returns whatever hideFacePanel returns, and false when there is no manager; the touch
     * listeners use this result to decide whether to refresh.
     */
    public boolean isChatInputShown() {
        if (chatInputManager != null) {
            return chatInputManager.hideFacePanel();
        }
        return false;
    }


    public ViewPager getViewPager(){
        return viewPager;
    }

    /**
     * 是否显示私聊页面
     */
    public boolean isPrivatePageSelected() {
        // Any index other than 0 counts as the private page.
        if(currentIndex != 0){
            return true;
        }else {
            return false;
        }
    }

    /**
     * setSelection is posted so it runs after pending layout; on an empty list the index passed is
     * -1.
     */
    public void scrollToBottom() {
        if (publicListView != null && publicListView.getAdapter() != null && publicMessages != null) {
            publicListView.post(new Runnable() {
                @Override
                public void run() {
                    publicListView.setSelection(publicMessages.size()-1);
                }
            });
        }
        if (privateListView != null && privateListView.getAdapter() != null && privateMessages != null) {
            privateListView.post(new Runnable() {
                @Override
                public void run() {
                    privateListView.setSelection(privateMessages.size()-1);
                }
            });
        }
    }

    /**
     * Read only by initViews, so a call after the view exists does not change the current header.
     */
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public void onClick(View view) {
        // Both branches first require a login and otherwise open the login helper. fl_hear sends a
        // flower with both fl_hear layouts, cumValue and the room id, then records an event. The
        // tab icon does nothing in PK mode or for type 1, and calls start2 for type 2.
        switch (view.getId()) {
            case R.id.fl_hear:
                if (!ZalvoTiaApplication.cacheManager.isLoggedIn()) {
                    CommonUtils.initLoginHelper((Activity) getContext(), ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_gift));
                    return;
                }
                if (liveRoomController.getController() != null) {
                    liveRoomController.getController().sendFlower(publicHearLayout,privateHearLayout,cumValue,liveRoomController.getRoomId());
                }
                StatisticsUtil.onEventAndTrack("90001");
                break;
            case R.id.iv_tab_type:
                if (!ZalvoTiaApplication.cacheManager.isLoggedIn()) {
                    CommonUtils.initLoginHelper((Activity) getContext(), ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_audience));
                    return;
                }
                if (isPkMode){

                }else if (chatType == 1){

                }else if (chatType == 2){
                    liveRoomController.start2();
                }
                break;
        }
    }
}
