/*
 * Builds and shows the gift picker popup for a live room, and sends the chosen gift to a chosen
 * user. Opening the popup inflates its views, fetches the free gift list and then the tabbed gift
 * lists over HTTP, and lays them out as an outer ViewPager of tabs, each holding an inner pager of
 * eight-cell grids, with the bag (stock) tab last. A grid tap records the selection in the static
 * gridPosition and the adapter's static fields; a second tap or the send button goes through
 * trySendGift, sendOrConfirm and postGiftSend, whose reply updates balances, bag counts or the
 * first gift's countdown. A main-thread Handler ticks that countdown once per second. The custom
 * count input lives in a ViewStub outside the popup, so choosing it dismisses the popup and
 * rebuilds it on close.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FacePagerAdapter;
import com.ixvavel.sixninexiu.adapter.GiftGridAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.GiftVertionBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.TokenResponseHandler;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.login.LoginDismissListener;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the tabs, send button, count picker, target picker, charge row and
 * activity slogan, all wired in initViews. Through its receiver base class it also hears the
 * room-closing broadcast and then drops pending countdown ticks.
 */
public class GiftController extends ReceiverBaseFragment implements View.OnClickListener {

    /**
     * Selected cell as "tab,gridPage,cell", where "0,0,-1" means nothing is selected. It is
     * static, so every instance shares it. sendSelectedGift reads its first field to tell bag
     * gifts from shop gifts.
     */
    public static String gridPosition = "0,0,-1";

    private Context context;

    private PopupWindow popupWindow;
    private View anchorView;
    private UserBase targetUser;
    private GiftGridAdapter giftAdapter;
    private LiveRoomView liveRoom;

    private ViewPager giftPager;
    private TextView hotTab, funTab, luxuryTab, superTab, specialTab, storeTab;
    private TextView moneyText, tokenText;
    private CheckBox runwayCheck;
    private LinearLayout countLayout, giftNumLayout, chargeLayout, sendObjectLayout;
    private TextView sendObjectName;
    private TextView giftNumText;
    private TextView sendGiftButton;

    /**
     * Height used only for the portrait popup. The constructors set it to 9/24 of the screen's
     * long side plus 30dp.
     */
    private int popupHeight;

    /**
     * Count sent with each gift. resetSelection sets it back to 1, the group popup changes it, and
     * the custom input changes it. Gift 2000424 forces it to 1.
     */
    protected int giftCount = 1;
    /**
     * Gid of the previous grid tap. A tap whose gid equals it counts as a second tap and sends the
     * gift. It holds a gid, not a cell, so the same gift on another page also matches.
     */
    protected int lastGiftId = 0;
    protected GiftInfo selectedGift;
    protected View selectedView;

    /**
     * Gift lists keyed by tab, from 0 upward in server order. Key 0 holds the free gifts followed
     * by the first server list. buildPages reads keys 0 to size-1 in turn, so the keys must have
     * no gaps.
     */
    protected HashMap<Integer, List<GiftInfo>> giftPages = new HashMap<Integer, List<GiftInfo>>();

    /**
     * Tab indices match the page order of giftPager. The bag tab is index 5, and refreshBagPages
     * also uses that index to find the bag's views in pageViews and pagerList.
     */
    private static final int TAB_INDEX_HOT = 0;
    private static final int TAB_INDEX_FUN = 1;
    private static final int TAB_INDEX_LUXURY = 2;
    private static final int TAB_INDEX_SUPER = 3;
    private static final int TAB_INDEX_SPECIAL = 4;
    private static final int TAB_INDEX_BAG = 5;
    /**
     * Passed as the outer pager's offscreen page limit. A limit of 5 on either side keeps all six
     * tab pages alive while the user swipes.
     */
    private final int tabCount = 5;

    /**
     * Parallel lists indexed by tab. pagerList holds each tab's inner grid pager, and pageViews
     * holds the root view that the outer pager shows. buildPages replaces both.
     */
    private ArrayList<ViewPager> pagerList;
    private ArrayList<View> pageViews;
    private int currentTab;
    /**
     * Bag contents. loadBagGifts fills it, updateBagGiftNum and addBagGift change it in place, and
     * every bag grid adapter receives this same list.
     */
    private ArrayList<GiftInfo> bagGifts = new ArrayList<GiftInfo>();
    private LoginDismissListener userListener;
    private RoomInfo roomInfo;

    /**
     * Inflated from customNumStub only on the first showCustomNumInput call. customNumShowing
     * turns true when the input opens and turns false 500 ms after it closes, on the timer thread.
     */
    public View customNumLayout;
    private ViewStub customNumStub;
    private EditText customNumInput;
    private TextView customNumConfirm;
    public boolean customNumShowing = false;
    boolean enabled = true;

    /**
     * Kept so refreshPopup can attach it again to each newly built PopupWindow. The group popup
     * sets the current window's listener to null before dismissing it.
     */
    private PopupWindow.OnDismissListener dismissListener;


    /**
     * Stores the room, the anchor for popup placement, the stub for the custom count and the live
     * room view used for nicknames and the user list. The login listener updates the shown balance
     * when the login flow closes with a user signed in. It stays registered until
     * unregisterUserListener runs. This constructor also fetches the gift version hint.
     */
    public GiftController(Activity context, View anchorView, RoomInfo roomInfo, ViewStub stub, LiveRoomView liveRoom) {
        this.context = context;
        this.anchorView = anchorView;
        this.roomInfo = roomInfo;
        customNumStub = stub;
        this.liveRoom = liveRoom;
        // For example, a 1920 px long side where 30dp converts to 90 px gives 1920 * 9 / 24 + 90 =
        // 810 px.
        popupHeight = ZalvoTiaApplication.getScreenLongSide(this.context) * 9 / 24 + DisplayUtil.dpToPxChecked(this.context, 30);
        userListener = new LoginDismissListener() {
            @Override
            public void onDismiss() {
                if (ZalvoTiaApplication.currentUser != null) {
                    refreshMoney();
                    DebugLog.infoWithTag("charge", "MBLiveGiftManager执行了充值后更改金额功能");
                }
            }
        };
        ZalvoTiaApplication.getLoginManager().addListener(userListener);
        fetchGiftVersion();
    }

    /**
     * Leaves customNumStub and liveRoom null and skips the version fetch. Code that reads liveRoom
     * or opens the custom count input relies on the first constructor.
     */
    public GiftController(Activity context, View anchorView, RoomInfo roomInfo) {
        this.context = context;
        this.anchorView = anchorView;
        this.roomInfo = roomInfo;
        popupHeight = ZalvoTiaApplication.getScreenLongSide(this.context) * 9 / 24 + DisplayUtil.dpToPxChecked(this.context, 30);
        userListener = new LoginDismissListener() {
            @Override
            public void onDismiss() {
                if (ZalvoTiaApplication.currentUser != null) {
                    refreshMoney();
                    DebugLog.infoWithTag("charge", "MBLiveGiftManager执行了充值后更改金额功能");
                }
            }
        };
        ZalvoTiaApplication.getLoginManager().addListener(userListener);
    }

    /**
     * Builds a new PopupWindow on every call and shows it. In landscape it is full height and
     * anchored at the end edge; in portrait it is full width, popupHeight tall and anchored at the
     * bottom. Selection is reset before the views are bound.
     */
    public void getReceiverManager() {
        boolean landscape = DisplayUtil.isLandscape();
        View popupView = LayoutInflater.from(context).inflate(R.layout.mb_live_gift, null);
        if (landscape){
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }else{
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setHeight(popupHeight);
        }

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (DisplayUtil.isLandscape())
            popupWindow.setAnimationStyle(R.style.rightAnimation);
        else
            popupWindow.setAnimationStyle(R.style.bottomAnimation);

        popupWindow.update();
        resetSelection();

        // The list is cleared just before the size check, so each call binds the new popup's views
        // again and reloads the gifts. That is why a freshly built popup is never blank.
        if (pagerList != null) {
            pagerList.clear();
        }
        if (pagerList == null || pagerList.size() < 1) {
            initViews(popupWindow.getContentView());
            loadGifts();
        }
        // In room type 8 the target label shows the mic holder's nickname, or the room nickname
        // when there is none. Otherwise it shows the chosen target's nickname. With no target it
        // shows the room nickname.
        if (targetUser != null) {
            if (roomInfo.getRoomType()==8){
                if (TextUtils.isEmpty(liveRoom.getRoomInfo().getVoiceMicInfo().getMicNickname())){
                    sendObjectName.setText(liveRoom.getRoomInfo().getNickname());
                }else{
                    sendObjectName.setText(liveRoom.getRoomInfo().getVoiceMicInfo().getMicNickname());
                }
            }else {
                sendObjectName.setText(targetUser.getNickname());
            }
        } else {
            sendObjectName.setText(liveRoom.getRoomInfo().getNickname());
        }
        // Runs after initViews so the balance views exist. Before that, refreshMoney does nothing.
        refreshMoney();
        if (landscape)
            popupWindow.showAtLocation(anchorView, Gravity.END, 0, 0);
        else
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Clears the controller's selection and the adapter's shared static selection fields, so grids
     * built next start with no highlighted cell. It also sets giftCount back to 1 and lastGiftId
     * to 0.
     */
    private void resetSelection() {
        currentTab = 0;
        selectedGift = null;
        giftCount = 1;
        lastGiftId = 0;
        selectedView = null;
        gridPosition = "0,0,-1";
        GiftGridAdapter.selectedLayout = null;
        GiftGridAdapter.selectedGid = "";
        GiftGridAdapter.selectedGiftParts = null;
    }

    /**
     * Ignored when the popup has not been built yet or the listener is null, so callers must
     * invoke it after getReceiverManager. The listener is stored for refreshPopup.
     */
    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        if (popupWindow == null || dismissListener==null) {
            return;
        }
        this.dismissListener = dismissListener;
        popupWindow.setOnDismissListener(this.dismissListener);
    }

    /**
     * Looks up the views of the inflated popup and attaches this controller as their click
     * listener. The activity slogan is shown only for a signed-in user whose charge flag is 0 when
     * the room's first activity is named "pks4". It is hidden for other first activities and left
     * at its layout default otherwise.
     */
    private void initViews(View popupView) {
        Log.i("LiveGiftManager", "点击事件");
        giftPager = (ViewPager) popupView.findViewById(R.id.mblive_room_gift_viewpager);
        hotTab = (TextView) popupView.findViewById(R.id.mblive_room_gift_tab_hot);
        funTab = (TextView) popupView.findViewById(R.id.mblive_room_gift_tab_fun);
        luxuryTab = (TextView) popupView.findViewById(R.id.mblive_room_gift_tab_luxury);
        superTab = (TextView) popupView.findViewById(R.id.mblive_room_gift_tab_super);
        specialTab = (TextView) popupView.findViewById(R.id.mblive_room_gift_tab_special);
        storeTab = (TextView) popupView.findViewById(R.id.mblive_room_gift_tab_store);
        TextView huodongSlog = (TextView) popupView.findViewById(R.id.tv_huodong_slogn);
        if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getIsCharge() == 0){
            List<ActivityInformation> activity = roomInfo.getActivity();
            if (activity != null && activity.size()>0 ){
                if (TextUtils.equals("pks4", activity.get(0).getActivity_name())){
                    huodongSlog.setVisibility(View.VISIBLE);
                }else{
                    huodongSlog.setVisibility(View.GONE);
                }
            }
        }
        moneyText = (TextView) popupView.findViewById(R.id.tv_jiubi);
        tokenText = (TextView) popupView.findViewById(R.id.tv_jiudian);
        countLayout = (LinearLayout) popupView.findViewById(R.id.gift_count_layout);
        giftNumLayout = (LinearLayout) popupView.findViewById(R.id.ll_gift_num);
        chargeLayout = (LinearLayout) popupView.findViewById(R.id.ll_charge_layout);
        sendObjectLayout = (LinearLayout) popupView.findViewById(R.id.ll_sendobject_layout);
        sendObjectName = (TextView) popupView.findViewById(R.id.send_object_name);
        giftNumText = (TextView) popupView.findViewById(R.id.tv_gift_num);
        sendGiftButton = (TextView) popupView.findViewById(R.id.tv_send_gift);
        runwayCheck = (CheckBox) popupView.findViewById(R.id.is_runway_btn);
        // The checkbox shows the opposite of runwayEnabled: checked means no runway. The field
        // outlives each popup, so the choice carries over when the popup is rebuilt.
        runwayCheck.setChecked(!runwayEnabled);
        runwayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                runwayEnabled = !isChecked;
            }
        });

        hotTab.setOnClickListener(this);
        funTab.setOnClickListener(this);
        superTab.setOnClickListener(this);
        luxuryTab.setOnClickListener(this);
        specialTab.setOnClickListener(this);
        storeTab.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        sendObjectLayout.setOnClickListener(this);
        giftNumLayout.setOnClickListener(this);
        huodongSlog.setOnClickListener(this);
    }

    public void setTargetUser(UserBase user) {
        this.targetUser = user;
    }

    @Override
    public void onClick(View v) {
        // Every tab case follows the same steps. It stops if the tab is already current, returns
        // if no pages are built yet, moves the outer pager, resets the tab's inner pager to its
        // first grid, and recolours the tabs.
        switch (v.getId()) {
            case R.id.mblive_room_gift_tab_hot:
                if (currentTab == TAB_INDEX_HOT) {
                    break;
                }
                if (pagerList == null || pagerList.size() == 0) {
                    return;
                }
                currentTab = TAB_INDEX_HOT;
                giftPager.setCurrentItem(currentTab);
                pagerList.get(currentTab).setCurrentItem(0);
                updateTabColors(currentTab);
                break;
            case R.id.mblive_room_gift_tab_fun:
                if (currentTab == TAB_INDEX_FUN) {
                    break;
                }
                if (pagerList == null || pagerList.size() == 0) {
                    return;
                }
                currentTab = TAB_INDEX_FUN;
                giftPager.setCurrentItem(currentTab);
                pagerList.get(currentTab).setCurrentItem(0);
                updateTabColors(currentTab);
                break;
            case R.id.mblive_room_gift_tab_luxury:
                if (currentTab == TAB_INDEX_LUXURY) {
                    break;
                }
                if (pagerList == null || pagerList.size() == 0) {
                    return;
                }
                currentTab = TAB_INDEX_LUXURY;
                giftPager.setCurrentItem(currentTab);
                pagerList.get(currentTab).setCurrentItem(0);
                updateTabColors(currentTab);
                break;
            case R.id.mblive_room_gift_tab_super:
                if (currentTab == TAB_INDEX_SUPER) {
                    break;
                }
                if (pagerList == null || pagerList.size() == 0) {
                    return;
                }
                currentTab = TAB_INDEX_SUPER;
                giftPager.setCurrentItem(currentTab);
                pagerList.get(currentTab).setCurrentItem(0);
                updateTabColors(currentTab);
                break;
            case R.id.mblive_room_gift_tab_special:
                if (currentTab == TAB_INDEX_SPECIAL) {
                    break;
                }
                if (pagerList == null || pagerList.size() == 0) {
                    return;
                }
                currentTab = TAB_INDEX_SPECIAL;
                giftPager.setCurrentItem(currentTab);
                pagerList.get(currentTab).setCurrentItem(0);
                updateTabColors(currentTab);
                break;
            case R.id.mblive_room_gift_tab_store:
                if (currentTab == TAB_INDEX_BAG) {
                    break;
                }
                if (pagerList == null || pagerList.size() == 0) {
                    return;
                }
                currentTab = TAB_INDEX_BAG;
                giftPager.setCurrentItem(currentTab);
                pagerList.get(currentTab).setCurrentItem(0);
                updateTabColors(currentTab);
                break;
            case R.id.tv_send_gift:
                // Sending needs a count label, a selected gift and a target. A tap that meets none
                // of these does nothing.
                if (TextUtils.isEmpty(giftNumText.getText())) {
                    return;
                }
                if (selectedGift == null || targetUser == null) {
                    return;
                }
                sendSelectedGift();
                break;
            case R.id.ll_gift_num:
                showGroupCountPopup();
                break;
            // Offers the live room's users as targets in a list the width of the target row. A
            // picked user whose uid is 0 becomes a new UserBase built from the room's artist uid
            // and nickname, so the host can be picked from that entry.
            case R.id.ll_sendobject_layout:
                LayoutInflater inflater = liveRoom.getActivity2().getLayoutInflater();
                View subView = inflater.inflate(R.layout.mb_live_gift_num_list, null);
                final ListView listView = (ListView) subView.findViewById(R.id.chat_list);
                final int width = sendObjectLayout.getWidth();
                final PopupWindow popup = new PopupWindow(subView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                List<String> userNickNames = new ArrayList<String>();
                for (UserBase user : liveRoom.getUsers2()) {
                    userNickNames.add(user.getNickname());
                }
                ListAdapter adapter = new ArrayAdapter(context,
                        R.layout.ns_mblive_pop_chat_to_item, userNickNames);

                listView.setAdapter(adapter
                );
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                            long arg3) {
                        popup.dismiss();
                        sendObjectName.setText(liveRoom.getUsers2().get(position).getNickname());
                        if (liveRoom.getUsers2().get(position).getUid() == 0)
                            targetUser = new UserBase(Long.valueOf(liveRoom.getRoomInfo()
                                    .getArtistuid()), liveRoom.getRoomInfo()
                                    .getNickname());
                        else
                            targetUser = liveRoom.getUsers2().get(position);
                    }
                });
                popup.setOutsideTouchable(true);
                popup.setTouchable(true);
                popup.setFocusable(true);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // In landscape the popup sits at the end edge, so x is moved from the row's
                // position to screen space. For example, a 1920 px long side at density 3 adds
                // 1920 - 915 + 165 = 1170 px.
                int x = sendObjectLayout.getLeft();
                if (DisplayUtil.isLandscape()) {
                    x += ZalvoTiaApplication.getScreenLongSide(context) - DisplayUtil.dpToPxChecked(this.context, 305) + DisplayUtil.dpToPxChecked(this.context, 55);
                }
                popup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, x, sendObjectLayout.getHeight());
                break;
            case R.id.ll_charge_layout:
                // isFastClick600 drops rapid repeat taps. The payment screen gets the room id, and
                // the event is sent to analytics.
                if (DisplayUtil.isFastClick600()) {
                    return;
                }
                Intent intent = new Intent(context, ZhifuActivity.class);
                intent.putExtra("rid", roomInfo.getRid());
                context.startActivity(intent);
                StatisticsUtil.onEventAndTrack("90046");
                break;
            case R.id.tv_huodong_slogn:
                // Acts only while the popup is showing. It closes the popup and posts
                // "show_pk_charge_huodong" on the message bus for another handler.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    return;
                }
                popupWindow.dismiss();
                MessageBus.getInstance().post("show_pk_charge_huodong");
                break;
        }
    }


    /**
     * Shows the preset group counts from R.array.gift_group_count in a small popup aligned to the
     * count row. Entry 0 opens the custom count input; any other entry is parsed as the new
     * giftCount.
     */
    private void showGroupCountPopup() {
        final String[] counts = context.getResources().getStringArray(R.array.gift_group_count);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View subView = inflater.inflate(R.layout.mb_live_gift_num_list, null);
        final ListView listView = (ListView) subView.findViewById(R.id.chat_list);
        // The popup is at least 13dp times 6 wide, or the count row's width if that is wider. The
        // right edges line up: with a 60 px row at left 500 and a 156 px minimum at density 2, x =
        // 500 + 60 - 156 = 404.
        int width = DisplayUtil.dpToPxChecked(this.context, 13)*6;
        int width2 = giftNumLayout.getWidth();
        if (width2 > width){
            width = width2;
        }
        int x = giftNumLayout.getLeft() + width2 - width;
        if (DisplayUtil.isLandscape()){
            x += ZalvoTiaApplication.getScreenLongSide(this.context) - DisplayUtil.dpToPxChecked(this.context, 305) + DisplayUtil.dpToPxChecked(this.context, 55);
        }
        // The height is a fixed dimension, so a long preset list scrolls inside the ListView.
        int height = (int) context.getResources().getDimension(R.dimen.pop_group_gift_height);
        final PopupWindow groupPopup = new PopupWindow(subView, width, height);
        listView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycles rows through the tag holder. The icon is always hidden because only the
                // count text matters here.
                ViewHolder viewHolder = null;
                View view = null;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    view = View.inflate(context,
                            R.layout.ns_live_pop_chat_to_item1, null);
                    viewHolder.label = (TextView) view.findViewById(R.id.text1);
                    viewHolder.icon = (ImageView) view.findViewById(R.id.image);
                    view.setTag(viewHolder);
                } else {
                    view = convertView;
                    viewHolder = (ViewHolder) view.getTag();
                }
                viewHolder.label.setText(counts[position] + "");
                viewHolder.icon.setVisibility(View.GONE);
                return view;
            }

            class ViewHolder {
                TextView label;
                ImageView icon;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return counts.length;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (position != 0){
                    giftNumText.setText(counts[position]);
                    // The preset strings must parse as integers; Integer.valueOf throws on
                    // anything else.
                    giftCount = (Integer.valueOf(counts[position]));
                    groupPopup.dismiss();
                }else{
                    // the first entry opens the custom count input
                    groupPopup.dismiss();
                    if (popupWindow!=null && popupWindow.isShowing()){
                        // Removing the dismiss listener first keeps the caller's handler from
                        // running while the popup is only closed to make room for the custom
                        // input. refreshPopup attaches it again later.
                        popupWindow.setOnDismissListener(null);
                        popupWindow.dismiss();
                    }
                    showCustomNumInput();
                }
            }
        });

        groupPopup.setOutsideTouchable(true);
        groupPopup.setTouchable(true);
        groupPopup.setFocusable(true);
        groupPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        groupPopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, x, sendObjectLayout.getHeight());
    }

    /**
     * With zero or one cached page, the full chain runs: free gifts, then the tab lists, then
     * buildPages. Otherwise the pages are rebuilt at once from the cache, and only the free gifts
     * are refreshed in place.
     */
    private void loadGifts() {
        if (giftPages == null || giftPages.size() == 0 || giftPages.size() == 1) {
            giftPages.clear();
            fetchFreeGifts(false); // 这里获取礼物并放入多页数组
        } else {
            buildPages(false);
            fetchFreeGifts(true);
        }
    }

    /**
     * Latest free gift list. fetchNewGifts puts these gifts in front of the first tab, so they
     * must be stored before that request runs.
     */
    private List<GiftInfo> freeGifts;

    /**
     * Requests the free gifts for the room type, or type 0 when there is no room. Failures and
     * parse errors are ignored, which leaves the pager without pages if this is the first load.
     */
    private void fetchFreeGifts(final boolean updateAdapter) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();

        String url = "https://api.showlive.example/common/getFreeList";

        if (roomInfo!=null){
            params.put("roomType", roomInfo.getRoomType());
        }else {
            params.put("roomType", 0);
        }
        client.setURLEncodingEnabled(false);
        client.getRequest(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject dataObject = new JSONObject(responseString);
                        // A missing "data" array makes the loop throw. The catch below swallows
                        // it, and nothing further happens.
                        JSONArray jsonArray = dataObject.optJSONArray("data");
                        if (freeGifts != null){
                            freeGifts.clear();
                        }
                        freeGifts = new ArrayList<GiftInfo>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            GiftInfo parseGift;
                            JSONObject object = jsonArray.getJSONObject(j);
                            parseGift = parseGift(object); // 解析的是一个免费礼物
                            freeGifts.add(parseGift);
                        }

                        // When refreshing, the first grid adapter gets the new free list. Ticking
                        // starts when the first free gift still has remaining time and is not held
                        // (have == 0). On a first load the list becomes page 0, and the tab lists
                        // are fetched next.
                        if (updateAdapter) {
                            if (giftAdapter != null) {
                                giftAdapter.replaceFirstGifts(freeGifts); // 免费的数组
                                if (freeGifts != null && freeGifts.size() != 0 && freeGifts.get(0).getRemaintime() != 0 && freeGifts.get(0).getHave() == 0) {
                                    handler.sendEmptyMessageDelayed(1, 1000);
                                }
                            }
                        } else {
                            giftPages.put(0, freeGifts);
                            fetchNewGifts();
                        }

                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Message 1 is one countdown tick. tickFirstGift tells the handler whether to keep ticking, so
     * ticks go on each second until it returns false. The handler is bound to the thread that
     * creates the controller.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (giftAdapter != null) {
                    if (giftAdapter.tickFirstGift()) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        }
    };

    /**
     * Expects "data" as an array of arrays, one per tab. Each inner array becomes page j of
     * giftPages; page 0 gets the free gifts put in front, replacing the free-only page 0. The
     * pages are then built with the timer on.
     */
    private void fetchNewGifts() {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        String url = "https://api.showlive.example/index.php/common/getNewGiftList";
        if (roomInfo!=null){
            params.put("roomType", roomInfo.getRoomType());
        }else {
            params.put("roomType", 0);
        }

        client.setURLEncodingEnabled(false);
        client.getRequest(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject dataObject = new JSONObject(responseString);
                        JSONArray jsonArray = dataObject.optJSONArray("data");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONArray tempArray = jsonArray.getJSONArray(j);
                            List<GiftInfo> curPageGifts = new ArrayList<GiftInfo>();
                            for (int i = 0; i < tempArray.length(); i++) {
                                JSONObject object = tempArray.getJSONObject(i);
                                GiftInfo parseGift = parseGift(object);
                                curPageGifts.add(parseGift);
                            }
                            if (j == 0) {
                                curPageGifts.addAll(0, freeGifts);
                            }
                            giftPages.put(j, curPageGifts);
                        }

                        buildPages(true);

                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            }
        });
    }

    /**
     * Recreates both page lists. It adds one tab page per cached list in key order and appends the
     * bag page last, under the AppConstants.versionCode key that sendSelectedGift later checks.
     * The outer PagerAdapter only adds and removes these prebuilt views.
     */
    private void buildPages(boolean startTimer) {
        refreshMoney();
        pagerList = new ArrayList<ViewPager>();
        pageViews = new ArrayList<View>();
        for (int i = 0; i < giftPages.size(); i++) {
            List<GiftInfo> page = giftPages.get(i);
            addGiftPage(i, page, startTimer);
        }
        addGiftPage(AppConstants.versionCode, bagGifts, false);

        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        };

        giftPager.setAdapter(adapter);
        giftPager.setOffscreenPageLimit(tabCount);
        giftPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes keep currentTab and the tab colours in step with the pager. Reaching the
                // bag page refetches its contents each time.
                currentTab = position;
                updateTabColors(position);
                if (position == TAB_INDEX_BAG) {
                    loadBagGifts();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        //设置当前界面
        updateTabColors(0);
    }

    /**
     * Builds one tab page: an inner pager of grids, eight gifts per grid, with a circle indicator.
     * Every grid adapter receives the whole list together with its tab and grid index. The first
     * grid of tab 0 becomes giftAdapter, which the countdown and free gift updates target.
     */
    private void addGiftPage(int pageIndex, final List<GiftInfo> gifts, boolean startTimer) {
        final List<View> gridList = new ArrayList<View>();
        View parent = View.inflate(context, R.layout.ns_mblive_gift_page, null);
        ViewPager pager = (ViewPager) parent.findViewById(R.id.mblive_viewpager);
        CirclePageIndicator indicator = (CirclePageIndicator) parent.findViewById(R.id.mblive_room_gift_viewpager_indicator);
        // The grid count rounds up. For example, 19 gifts give 19 / 8 = 2 plus 1 for the remaining
        // 3, so three grids; an empty list gives none.
        int pageCount = gifts.size() / 8;
        pageCount += (gifts.size() % 8 > 0) ? 1 : 0;

        for (int i = 0; i < pageCount; i++) {
            View container = View.inflate(context, R.layout.ns_mblive_gift_gridfview, null);
            GridView gridView = (GridView) container.findViewById(R.id.mblive_room_gift_gridview);
            GiftGridAdapter adapter = new GiftGridAdapter(context, gridView, pageIndex, i, gifts);
            if (i == 0 && pageIndex == 0) {
                giftAdapter = adapter;
            }
            gridView.setAdapter(adapter);
            setGridItemClick(gridView, pageIndex, i, false);
            gridList.add(gridView);
        }

        FacePagerAdapter adapter = new FacePagerAdapter(gridList);
        pager.setAdapter(adapter);

        indicator.setViewPager(pager);
        pagerList.add(pager);
        pageViews.add(parent);

        // Starts the countdown only when asked, and only if the page's first gift has remaining
        // time and is not held.
        if (startTimer && gifts.size() != 0 && gifts.get(0).getRemaintime() != 0 && gifts.get(0).getHave() == 0) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Gives the tab at position the highlight colour and the other five the plain colour.
     */
    private void updateTabColors(int position) {

        hotTab.setTextColor((position == TAB_INDEX_HOT) ? context.getResources().getColor(R.color.mb_liveroom_input_switch_on) : context.getResources().getColor(R.color.badges_item_desc_textcolor));
        funTab.setTextColor((position == TAB_INDEX_FUN) ? context.getResources().getColor(R.color.mb_liveroom_input_switch_on) : context.getResources().getColor(R.color.badges_item_desc_textcolor));
        luxuryTab.setTextColor((position == TAB_INDEX_LUXURY) ? context.getResources().getColor(R.color.mb_liveroom_input_switch_on) : context.getResources().getColor(R.color.badges_item_desc_textcolor));
        superTab.setTextColor((position == TAB_INDEX_SUPER) ? context.getResources().getColor(R.color.mb_liveroom_input_switch_on) : context.getResources().getColor(R.color.badges_item_desc_textcolor));
        specialTab.setTextColor((position == TAB_INDEX_SPECIAL) ? context.getResources().getColor(R.color.mb_liveroom_input_switch_on) : context.getResources().getColor(R.color.badges_item_desc_textcolor));
        storeTab.setTextColor((position == TAB_INDEX_BAG) ? context.getResources().getColor(R.color.mb_liveroom_input_switch_on) : context.getResources().getColor(R.color.badges_item_desc_textcolor));

    }

    /**
     * Handles a grid tap. It records the gift, the view and the position string, then asks the
     * adapter to highlight the cell. parseSelected is true only for bag grids, where the adapter
     * also parses the selection; otherwise the shared parts field is cleared.
     */
    private void setGridItemClick(GridView gridView, final int pageIndex, final int i, final boolean parseSelected) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftInfo gift = (GiftInfo) parent.getAdapter().getItem(position);
                // Cells with gid 0 are not selectable.
                if (gift.getGid() == 0) {
                    return;
                }

                // Gift 2000424 always goes out one at a time. The count row is disabled and
                // greyed, and the count is forced to 1 until another gift is tapped.
                if (gift.getGid() == 2000424) {
                    giftNumLayout.setEnabled(false);
                    giftCount = 1;
                    giftNumText.setText("1");
                    giftNumText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                } else {
                    giftNumLayout.setEnabled(true);
                    giftNumText.setTextColor(ContextCompat.getColor(context, R.color.public_normal_textcolor));
                }

                selectedGift = gift;
                selectedView = view;
                GiftGridAdapter adapter = (GiftGridAdapter) parent.getAdapter();
                StringBuffer strbuffer = new StringBuffer();
                // For example, tab 2, grid page 1, cell 3 gives "2,1,3".
                strbuffer.append(pageIndex + ",");
                strbuffer.append(i + ",");
                strbuffer.append(position);
                gridPosition = strbuffer.toString();

                adapter.selectGift(gridPosition, position);
                if (parseSelected) {
                    adapter.parseSelectedGift();
                } else {
                    GiftGridAdapter.selectedGiftParts = null;
                }
                // a second tap on the same gift sends it
                if (selectedGift.getGid() == lastGiftId) {
                    if (gift.getGid() == 2000424) {
                        // For gift 2000424 a repeat tap sends only when the adapter reports the
                        // first gift as held. Otherwise the tap just keeps it selected.
                        if (!((GiftGridAdapter) parent.getAdapter()).isFirstGiftHeld()) {
                            return;
                        }
                    }
                    sendSelectedGift();

                } else {
                    lastGiftId = selectedGift.getGid();
                }
            }
        });
    }

    /**
     * Does nothing without a selected gift, its cell view and a target. The first field of
     * gridPosition equals AppConstants.versionCode only for the bag page, which marks the gift as
     * stock.
     */
    private void sendSelectedGift() {
        if (selectedGift == null || selectedView == null || targetUser == null) {
            return;
        }

        Integer tabIndex = Integer.parseInt(gridPosition.split(",")[0]);
        if (tabIndex == AppConstants.versionCode) {
            trySendGift(selectedGift, true, selectedView);
        } else {
            trySendGift(selectedGift, false, selectedView);
        }
    }


    /**
     * For gifts 2000257, 2000084, 2000085 and 2000086, a count above 5 first asks for
     * confirmation. For example, 10 of one of them opens the bulk dialog, and confirming continues
     * to sendOrConfirm.
     */
    public void trySendGift(final GiftInfo giftInfo, final boolean isStock, final View view) {
        if (giftInfo.getGid() == 2000257 || giftInfo.getGid() == 2000084 || giftInfo.getGid() == 2000085 || giftInfo.getGid() == 2000086) {
            if (giftCount > 5) {
                showBulkSendDialog(giftInfo, isStock, view, "您确定要在本房间发放" + giftCount + "个" + giftInfo.getName() + "?");
                return;
            }
        }

        sendOrConfirm(giftInfo, isStock, view);
    }

    /**
     * Gift 2000084 always asks a second question before sending, so with a count above 5 the user
     * sees two dialogs in turn. Other gifts are posted straight away to targetUser's uid.
     */
    public void sendOrConfirm(GiftInfo giftInfo, boolean isStock, View view) {
        if (giftInfo.getGid() == 2000084) {
            showAverageSendDialog(giftInfo, isStock, view, "该礼物价值由房主和管理们平均分配，您是否确定赠送？");
        } else {
            postGiftSend(giftInfo, giftCount + "", String.valueOf(targetUser.getUid()), isStock, view);
        }
    }

    /**
     * Shows the dialog first so its window exists. It then sets the width to 80% of the display,
     * e.g. 1080 px gives 864 px, and replaces the window content with a fresh inflation whose
     * buttons are wired. Confirm hands the send to sendOrConfirm.
     */
    private void showBulkSendDialog(final GiftInfo giftInfo, final boolean isStock, final View view, String title) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.ns_live_alert_dialog, null);
        dialog.setView(layout);
        dialog.show();
        Window window = dialog.getWindow();
        View contentView = LayoutInflater.from(context).inflate(R.layout.ns_live_alert_dialog, null);
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();    //获取对话框当前的参数值
        params.width = (int) (((WindowManager) contentView.getContext().getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 10.0f * 8);   //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(params);
        window.setContentView(contentView);

        TextView titleTv = (TextView) contentView.findViewById(R.id.title);
        TextView cancelTV = (TextView) contentView.findViewById(R.id.cancel);
        TextView confirmTV = (TextView) contentView.findViewById(R.id.confirm);
        titleTv.setText(title);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                sendOrConfirm(giftInfo, isStock, view);
            }
        });
    }

    /**
     * Same dialog build as the bulk dialog, but confirm posts the send directly, reading giftCount
     * and targetUser when tapped rather than when the dialog opened.
     */
    private void showAverageSendDialog(final GiftInfo giftInfo, final boolean isStock, final View view, String title) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.ns_live_alert_dialog, null);
        dialog.setView(layout);
        dialog.show();
        Window window = dialog.getWindow();
        View contentView = LayoutInflater.from(context).inflate(R.layout.ns_live_alert_dialog, null);
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();    //获取对话框当前的参数值
        params.width = (int) (((WindowManager) contentView.getContext().getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 10.0f * 8);   //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(params);
        window.setContentView(contentView);

        TextView titleTv = (TextView) contentView.findViewById(R.id.title);
        TextView cancelTV = (TextView) contentView.findViewById(R.id.cancel);
        TextView confirmTV = (TextView) contentView.findViewById(R.id.confirm);
        titleTv.setText(title);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                postGiftSend(giftInfo, giftCount + "", String.valueOf(targetUser.getUid()), isStock, view);
            }
        });
    }

    /**
     * Runs only for a signed-in user. On code 200 the bag list is replaced in place and the bag
     * grids are rebuilt, with a toast when the list is empty. Other codes show the server's "msg".
     * Network failures are ignored.
     */
    protected void loadBagGifts() {
        if (ZalvoTiaApplication.currentUser != null) {
            NSHttpClient client = NSHttpClient.create();
            client.setURLEncodingEnabled(false);
            NSRequestParams params = new NSRequestParams();

            client.getRequest(ApiConstants.userGiftUrl, params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, String responseString) {
                    if (responseString != null) {
                        JSONObject object;
                        try {
                            object = new JSONObject(responseString);
                            int code = object.optInt("code");
                            if (code == 200) {
                                JSONArray jsonArray = object.optJSONArray("data");
                                bagGifts.clear();
                                // Bag entries carry only gid, name, price, count and profit, so
                                // every other GiftInfo field keeps its default.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    GiftInfo bagGift = new GiftInfo();
                                    bagGift.setGid(obj.optInt("gid"));
                                    bagGift.setName(obj.optString("name"));
                                    bagGift.setPrice(obj.optInt("price"));
                                    bagGift.setNum(obj.optInt("num"));
                                    bagGift.setProfit(obj.optInt("profit"));
                                    bagGifts.add(bagGift);
                                }
                                refreshBagPages(bagGifts);
                                if (bagGifts.size() == 0) {
                                    ToastUtil.showToast(context, "你没有库存礼物");
                                }
                            } else {
                                String errorMsg = object.optString("msg");
                                ToastUtil.showToast(context,errorMsg );
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                }
            });
        }
    }

    /**
     * Replaces the grids inside the existing bag tab page and does nothing before buildPages has
     * run. An empty bag still gets one grid, so the page shows an empty grid rather than nothing.
     */
    public void refreshBagPages(ArrayList<GiftInfo> gifts) {
        if (pageViews == null || pagerList == null) {
            return;
        }

        final List<View> gridList = new ArrayList<View>();
        // Looks up the bag's views by TAB_INDEX_BAG, so this index must match the bag page's
        // position in the lists built by buildPages.
        View parent = pageViews.get(TAB_INDEX_BAG);
        ViewPager pager = pagerList.get(TAB_INDEX_BAG);
        CirclePageIndicator indicator = (CirclePageIndicator) parent.findViewById(R.id.mblive_room_gift_viewpager_indicator);

        int pageCount = gifts.size() / 8 + ((gifts.size() % 8 > 0) ? 1 : 0);
        if (pageCount == 0) {
            pageCount = 1;
        }
        for (int i = 0; i < pageCount; i++) {
            View container = View.inflate(context, R.layout.ns_mblive_gift_gridfview, null);
            GridView gridView = (GridView) container.findViewById(R.id.mblive_room_gift_gridview);
            GiftGridAdapter adapter = new GiftGridAdapter(context, gridView, AppConstants.versionCode, i, gifts);
            gridView.setAdapter(adapter);
            setGridItemClick(gridView, AppConstants.versionCode, i, true);
            gridList.add(gridView);
        }

        FacePagerAdapter adapter = new FacePagerAdapter(gridList);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        return;
    }

    /**
     * Returns null for null input. Missing keys fall back to the org.json opt defaults, 0 for
     * numbers and "" for strings.
     */
    private GiftInfo parseGift(JSONObject object) {
        GiftInfo giftInfo = null;
        if (object != null) {
            giftInfo = new GiftInfo();
            giftInfo.setGid(object.optInt("gid"));
            giftInfo.setName(object.optString("name"));
            giftInfo.setType(object.optInt("type"));
            giftInfo.setPrice(object.optInt("price"));
            giftInfo.setProfit(object.optInt("profit"));
            giftInfo.setTab(object.optInt("tab"));
            giftInfo.setNewtab(object.optInt("newtab"));
            giftInfo.setRestype(object.optInt("restype"));
            giftInfo.setIsshow(object.optInt("isshow"));
            giftInfo.setAddtime(object.optLong("addtime"));
            giftInfo.setDesc(object.optString("desc"));
            giftInfo.setStreamer_num(object.optInt("streamer_num"));
            giftInfo.setStreamer_level(object.optInt("streamer_level"));
            giftInfo.setX(object.optInt("x"));
            giftInfo.setY(object.optInt("y"));
            giftInfo.setTarget(object.optInt("target"));
            giftInfo.setUsemeans(object.optInt("usemeans"));
            giftInfo.setQuantity(object.optInt("quantity"));
            giftInfo.setPosition(object.optInt("position"));
            giftInfo.setHave(object.optInt("have"));
            giftInfo.setSend(object.optInt("send"));
            giftInfo.setRemaintime(object.optInt("remaintime"));
            giftInfo.setRemain(object.optInt("remain"));
            giftInfo.setLengthtime(object.optInt("lengthtime"));
        }
        return giftInfo;
    }

    /**
     * Does nothing until initViews has bound the balance views, or while no user is signed in.
     */
    public void refreshMoney() {
        if (moneyText != null && tokenText != null) {
            if (ZalvoTiaApplication.currentUser != null) {
                moneyText.setText(ZalvoTiaApplication.currentUser.getMoney() + "");
                tokenText.setText(ZalvoTiaApplication.currentUser.getTokencoin() + "");
            }
        }
    }

    /**
     * Posts one send request. Stock sends are refused locally when the cell's count label, for
     * example "x3" read as 3, is 0 or less. The runway flag goes as 1 or 0, and isstock goes as
     * "1" for bag gifts or "2" for shop gifts.
     */
    protected void postGiftSend(final GiftInfo giftInfo, final String giftCount, final String targetUid, final boolean isStock, final View giftView) {
        final TextView giftNumberTV = (TextView) giftView.findViewById(R.id.gift_num);


        if (isStock && Integer.valueOf(giftNumberTV.getText().toString().replace("x", "")) <= 0) {
            ToastUtil.showToast(context,"库存道具不足");
            return;
        }

        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", targetUid);

        params.put("rid", roomInfo.getRid());
        params.put("gid", giftInfo.getGid() + "");
        params.put("count", giftCount);
        params.put("isrunway", runwayEnabled ? 1 : 0);

        if (isStock) {
            params.put("isstock", "1");
        } else {
            params.put("isstock", "2");
        }
        client.getRequest(ApiConstants.sendGiftUrl, params, new TokenResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String responseString) {
                if (responseString != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(responseString);
                        int code = object.optInt("code");

                        if (code == 200) {
                            JSONObject data = object.optJSONObject("data");
                            // A success for gift 2000424 only updates the first gift's held state
                            // and countdown, and ticking resumes if time remains and it is not
                            // held. Other gifts update the user's money, token coins and wealth
                            // level from the source fields.
                            if (data.optInt("gid") == 2000424) {
                                int have = data.optInt("have");
                                int remainTime = data.optInt("remaintime");
                                int remain = data.optInt("remain");
                                if (giftAdapter != null) {
                                    giftAdapter.updateFirstGift(have, remainTime, remain);
                                }
                                if (remainTime == 0 || have != 0) {
                                    return;
                                }
                                handler.sendEmptyMessageDelayed(1, 1000);
                            } else {
                                long srcMoney = data.optLong("srcmoney");
                                long srcTokenCoin = data.optLong("srctokencoin");
                                int srcWealthLevel = data.optInt("srcwealthlevel");

                                ZalvoTiaApplication.currentUser.setMoney(srcMoney);
                                ZalvoTiaApplication.currentUser.setTokencoin(srcTokenCoin);
                                ZalvoTiaApplication.currentUser.setWealthlevel(srcWealthLevel);
                                refreshMoney();

                                //刷新界面
                                if (isStock) {
                                    long giftSize = Long.valueOf(giftNumberTV.getText().toString().replace("x", ""));
                                    // For example, 5 in stock minus 3 sent shows x2. Reaching zero
                                    // or below clears the selection instead of showing 0.
                                    if ((giftSize - Integer.valueOf(giftCount)) > 0) {
                                        giftNumberTV.setText("x" + (giftSize - Integer.valueOf(giftCount)));
                                    } else {
                                        clearSelection();
                                    }
                                }
                            }
                        } else {
                            String msg = object.optString("message", "送礼失败");
                            // Known error codes get fixed toasts, and other codes show the
                            // server's "message". Code 4202 opens the pay guide, posted through
                            // the gift view onto its UI thread.
                            switch (code) {
                                case 4204:
                                    ToastUtil.showShortToast(context, "爱心不足");
                                    break;
                                case 4001:
                                    ToastUtil.showShortToast(context, "您当前未有鲜花");
                                    break;
                                case 4202:
                                    giftView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showRechargeHint();
                                        }
                                    });
                                    break;
                                case 4203:
                                    ToastUtil.showShortToast(context, "库存道具不足");
                                    break;
                                default:
                                    ToastUtil.showShortToast(context, msg);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // Network failures only toast. The selection and counts stay as they were.
                ToastUtil.showShortToast(context, "网络异常，赠送失败");
            }
        });
    }

    /**
     * Clears the cell selection here and in the adapter's static fields. giftCount and lastGiftId
     * are left as they are, so a later tap on the same gid still counts as a second tap.
     */
    public void clearSelection() {
        selectedGift = null;
        selectedView = null;
        gridPosition = "0,0,-1";
        GiftGridAdapter.selectedLayout = null;
        GiftGridAdapter.selectedGid = "";
        GiftGridAdapter.selectedGiftParts = null;
    }

    /**
     * Acts on the first entry with a matching gid. A count of 0 removes the entry and clears the
     * selection; otherwise the count is set. The return right after the change ends the loop
     * before the removal can disturb the iteration.
     */
    public void updateBagGiftNum(int gid, int num) {
        for (GiftInfo bagGift : bagGifts) {
            if (bagGift.getGid() == gid) {
                if (num == 0) {
                    bagGifts.remove(bagGift);
                    clearSelection();
                    refreshBagPages(bagGifts);
                } else {
                    bagGift.setNum(num);
                    refreshBagPages(bagGifts);
                }
                return;
            }
        }
    }

    /**
     * Adds num to an existing entry with the same gid. Otherwise it appends a new entry with price
     * 0. Either way the bag grids are rebuilt from the same list.
     */
    public void addBagGift(int gid, int num, String name) {
        for (GiftInfo bagGift : bagGifts) {
            if (bagGift.getGid() == gid) {
                bagGift.setNum(bagGift.getNum() + num);
                refreshBagPages(bagGifts);
                return;
            }
        }
        GiftInfo gift = new GiftInfo();
        gift.setGid(gid);
        gift.setName(name);
        gift.setPrice(0);
        gift.setNum(num);

        bagGifts.add(gift);
        refreshBagPages(bagGifts);
    }

    /**
     * Posts the toast through the view so it runs on that view's UI thread.
     */
    private void postToast(final View view, final String msg) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(context,msg);
            }
        });
    }

    private void showRechargeHint() {
        DialogHelper.showPayGuide(context, roomInfo.getRid());
    }

    /**
     * Starts true, which shows the runway checkbox unchecked.
     */
    private boolean runwayEnabled = true;

    /**
     * Removes the login listener added by the constructors. Later calls do nothing because the
     * field is set to null.
     */
    public void unregisterUserListener(){
        if (userListener != null) {
            ZalvoTiaApplication.getLoginManager().removeListener(userListener);
            userListener = null;
            DebugLog.infoWithTag("charge", "MBLiveGiftManager执行了finalize()中remove(iUserManager)");
        }
    }

    /**
     * One timer is created lazily and shared by every delayed task of the custom count input. Its
     * tasks run on the timer's own thread.
     */
    private Timer customNumTimer;

    /**
     * Returns early without a context or popup. The first call inflates the stub and wires the
     * watcher, the done key, the confirm button and the background tap. Every call shows the
     * layout, focuses the field and toggles the keyboard 200 ms later.
     */
    private void showCustomNumInput() {
        if (customNumTimer == null) {
            customNumTimer = new Timer();
        }
        final Timer timer = customNumTimer;
        if (context==null||popupWindow==null){
            return;
        }
        customNumShowing = true;
        if (customNumLayout == null) {
            customNumStub.setLayoutResource(R.layout.live_custom_giftnum_layout);
            customNumLayout = customNumStub.inflate();
            customNumInput = (EditText) customNumLayout.findViewById(R.id.et_gift_othernum);
            customNumConfirm = (TextView) customNumLayout.findViewById(R.id.btn_giftnum_confirm);
            customNumInput.addTextChangedListener(new TextWatcher() {
                // Value before the edit, or -1 when the field was empty. afterTextChanged compares
                // against it to notice when nothing changed.
                int temp = 0;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (TextUtils.isEmpty(s)){
                        temp = -1;
                    }else {
                        temp = Integer.valueOf(s.toString());
                    }
                    DebugLog.errorWithTag("sch", "temp="+temp);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // unchanged value: stop here so setText below does not recurse
                    if ((TextUtils.isEmpty(s)&&temp==-1) || (!TextUtils.isEmpty(s) && (Integer.valueOf(s.toString())!=0 || !(s.toString().length()>1)) && temp==Integer.valueOf(s.toString()))){
                        return;
                    }
                    // Leading zeros are removed, for example "007" becomes "7". A lone "0" is
                    // kept.
                    while (s.toString().length() > 1 && s.toString().startsWith("0")) {
                        s.delete(0, 1);
                    }
                    // Anything longer than five digits becomes 99999. The toast appears only when
                    // the value was already 99999 before the edit, so the first overflow from e.g.
                    // 12345 to 123456 clamps silently.
                    if (s.length() > 5) {
                        if (temp == 99999) {
                            DisplayUtil.showCustomToast("已到最大数量99999个");
                            customNumInput.setText("99999");
                            customNumInput.setSelection(5);
                        }else{
                            customNumInput.setText("99999");
                            customNumInput.setSelection(5);
                        }
                    } else {
                        // Setting the text fires the watcher again. This time beforeTextChanged
                        // records the same value, and the early return above ends the cycle.
                        customNumInput.setText(s);
                        customNumInput.setSelection(s.length());
                    }
                }
            });
            customNumInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done hides the keyboard and applies a non-zero value. The input layout stays
                    // open. Returning false for an empty or zero value leaves the key to the
                    // default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        String s = customNumInput.getText().toString().trim();
                        if (TextUtils.isEmpty(s) || Integer.valueOf(s)==0){
                            return false;
                        }
                        // The label and giftCount both change here, as on confirm.
                        giftNumText.setText(s);
                        giftCount = Integer.valueOf(s);
                        return true;
                    }
                    return false;
                }
            });
            customNumConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = customNumInput.getText().toString().trim();
                    if (TextUtils.isEmpty(s)|| Integer.valueOf(s)==0){
                        return;
                    }
                    // refreshPopup rebuilds the popup, and that resets giftCount to 1 and binds
                    // giftNumText to the new popup. The label and count are set after it so that
                    // the new popup shows them and the reset does not wipe them.
                    customNumLayout.setVisibility(View.INVISIBLE);
                    DisplayUtil.toggleKeyboard(customNumInput.getContext());
                    refreshPopup();
                    giftNumText.setText(s);
                    giftCount = (Integer.valueOf(giftNumText.getText().toString().trim()));
                    customNumInput.setText("");
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            customNumShowing = false;

                        }
                    }, 500);
                }
            });
            // A tap on the background cancels. The text is cleared and the popup rebuilt, so the
            // count falls back to 1.
            customNumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customNumInput.setText("");
                    customNumLayout.setVisibility(View.INVISIBLE);
                    DisplayUtil.toggleKeyboard(customNumInput.getContext());
                    refreshPopup();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            customNumShowing = false;

                        }
                    }, 500);
                }
            });
        }
        customNumLayout.setVisibility(View.VISIBLE);
        customNumInput.setFocusable(true);
        customNumInput.requestFocus();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                DisplayUtil.toggleKeyboard(customNumInput.getContext());
            }
        }, 200);
    }

    /**
     * Needs showCustomNumInput to have inflated the layout first. It clears and hides the input,
     * rebuilds the popup at once, and resets customNumShowing immediately rather than after a
     * delay.
     */
    public void hideCustomNumInput() {
        customNumLayout.setVisibility(View.INVISIBLE);
        customNumInput.setText("");
        refreshPopup();
        customNumShowing = false;
    }

    /**
     * getReceiverManager creates a new PopupWindow, so the stored dismiss listener has to be
     * attached to it again.
     */
    private void refreshPopup(){
        getReceiverManager();
        popupWindow.setOnDismissListener(dismissListener);
    }

    /**
     * Returns the first gift's held value from the first grid adapter, or 0 before any pages
     * exist.
     */
    public int getGiftAdapterCount(){
        if (giftAdapter != null){
            return giftAdapter.getFirstHave();
        }
        return 0;
    }
    /**
     * Stores a non-empty "data" string as the app-wide version hint when the reply code is 200.
     * Parse errors and failures are ignored.
     */
    private void fetchGiftVersion(){
        NSHttpClient.create().getRequest(ApiConstants.giftVersionUrl, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String responseString) {
                if (!TextUtils.isEmpty(responseString)){
                    try {
                        GiftVertionBean fromJson = new Gson().fromJson(responseString, GiftVertionBean.class);
                        if (fromJson != null && fromJson.getCode() == 200){
                            if (!TextUtils.isEmpty(fromJson.getData())){
                                ZalvoTiaApplication.appVersionHint = fromJson.getData();
                            }
                        }
                    }catch (Exception e){}
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            }
        });
    }

    /**
     * Drops every pending countdown tick. Without this the handler keeps posting itself every
     * second while the first gift counts down.
     */
    public void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onReceive(String event, int arg, Bundle data) {
        super.onReceive(event, arg, data);
        // Pending countdown ticks are dropped before the receiver is unregistered.
        if ("action_closeing_liveroom".equals(event)) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            onEvent();
        }
    }

    @Override
    public void initFilter(IntentFilter filter) {
        super.initFilter(filter);
        filter.addAction("action_closeing_liveroom");
    }

    /**
     * Unregisters this receiver from the message bus. shouldRegister always returns true, so the
     * closing event always ends the subscription.
     */
    @Override
    public void onEvent() {
        if (shouldRegister()) {
            MessageBus.getInstance().getBus().unregister(receiver);
        }
    }

    @Override
    public boolean shouldRegister() {
        return true;
    }
}
