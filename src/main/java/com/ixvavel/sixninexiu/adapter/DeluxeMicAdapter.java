/*
 * Lists the anchors of a deluxe live room with mic slot, account number, level, manager badge and
 * avatar, plus a per-row menu for sending a gift or starting a chat. The constructor reorders the
 * anchor list so anchors on mics 0, 1 and 2 come first in that order. The menu buttons act through
 * the LiveRoomView helper, setting the gift receiver or the chat target, and open the login prompt
 * when no user is signed in.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.DeluxeRoomAnchorInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class DeluxeMicAdapter extends BaseAdapter {

    private LiveRoomView liveHelper;
    private Context context;
    private List<DeluxeRoomAnchorInfo> anchors;

    public DeluxeMicAdapter(LiveRoomView helper, List<DeluxeRoomAnchorInfo> anchors) {
        this.liveHelper = helper;
        // showToast later casts this context to Activity, so the helper's activity must be one.
        this.context = liveHelper.getActivity2();
        this.anchors = anchors;

        // The list is reordered in place, so the caller's list changes too. Each call inserts at
        // index 0, ahead of the one before, so promoting 2, then 1, then 0 leaves the order 0, 1,
        // 2 at the front.
        promoteMic(2);
        promoteMic(1);
        promoteMic(0);
    }

    @Override
    public int getCount() {
        if (anchors != null) {
            return anchors.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return anchors.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // 该项数据
        final DeluxeRoomAnchorInfo info = anchors.get(i);
        MicViewHolder viewHolder;
        if (null == view) {
            viewHolder = new MicViewHolder();
            view = View.inflate(context, R.layout.ns_live_deluxe_anthor_listitem, null);
            viewHolder.headImage = (CircularImageView) view.findViewById(R.id.iv_header);
            viewHolder.nickName = (TextView) view.findViewById(R.id.anthor_nick_name);
            viewHolder.micIndex = (TextView) view.findViewById(R.id.mic_index);
            viewHolder.levelIcon = (ImageView) view.findViewById(R.id.iv_anthor_level);
            viewHolder.managerIcon = (ImageView) view.findViewById(R.id.room_anthor_manager);
            viewHolder.accountIcon = (ImageView) view.findViewById(R.id.room_user_account);
            viewHolder.accountNum = (TextView) view.findViewById(R.id.room_user_account_num);
            viewHolder.menuLayout = (LinearLayout) view.findViewById(R.id.room_user_menu);
            viewHolder.divider = view.findViewById(R.id.line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MicViewHolder) view.getTag();
        }

        // Cleared first because a recycled row may still show a number from its earlier position;
        // only rows not on one of the three top mics get a number.
        viewHolder.micIndex.setText("");
        if ("0".equals(info.getMic())) {  // 第一个麦位
            viewHolder.micIndex.setBackgroundResource(R.drawable.ns_live_anthor_mic_01);
        } else if ("1".equals(info.getMic())) {
            viewHolder.micIndex.setBackgroundResource(R.drawable.ns_live_anthor_mic_02);
        } else if ("2".equals(info.getMic())) {
            viewHolder.micIndex.setBackgroundResource(R.drawable.ns_live_anthor_mic_03);
        } else {
            // Other rows show their list position plus one, so with three promoted anchors the
            // fourth row shows "4".
            viewHolder.micIndex.setText((i + 1) + "");
            viewHolder.micIndex.setBackgroundResource(R.drawable.ns_live_anthor_mic);
        }

        // 账号不超过7位时才显示
        viewHolder.accountIcon.setVisibility(View.VISIBLE);
        viewHolder.accountNum.setVisibility(View.VISIBLE);
        // Both views are made visible before this check because a recycled row may have hidden
        // them. getAccountid must not be null here.
        if (info.getAccountid().length() <= 7) {
            viewHolder.accountNum.setText(info.getAccountid());
        } else {
            viewHolder.accountIcon.setVisibility(View.GONE);
            viewHolder.accountNum.setVisibility(View.GONE);
        }

        viewHolder.nickName.setText(info.getNickname());
        // 主播等级
        CommonUtils.setHostLevelIcon(info.getCredit(), viewHolder.levelIcon);

        // 选中功能赠送按钮显示
        if (!info.isVisiable()) {
            // Menu and divider line are shown alternately: a row whose info is visible shows the
            // menu and hides the divider.
            viewHolder.menuLayout.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.menuLayout.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.GONE);
        }

        // 管理员
        viewHolder.managerIcon.setVisibility(View.VISIBLE);
        // managerlevel is parsed as an integer string; zero or below hides the badge, and a
        // non-numeric value throws NumberFormatException.
        if (Integer.valueOf(info.getManagerlevel()).intValue() <= 0) {
            viewHolder.managerIcon.setVisibility(View.GONE);
        }

        // A new UserBase is built on each bind from this row's data, so the click handlers capture
        // the user of this position and not of a row the view was recycled from. An empty os
        // string maps to 0.
        final UserBase user = new UserBase();
        user.setAccountid(info.getAccountid());
        user.setOs(!TextUtils.isEmpty(info.getOs()) ? Integer.parseInt(info.getOs()) : 0);
        user.setUid(Long.valueOf(info.getUid()));
        user.setNickname(info.getNickname());

        // Listeners are set again on every bind, replacing those left by a recycled row.
        bindMenuActions(viewHolder, user);

        ZalvoTiaApplication.displayImage(viewHolder.headImage, info.getHeadimage());
        return view;
    }

    public List<DeluxeRoomAnchorInfo> getAnchors() {
        return anchors;
    }

    /**
     * Moves the first anchor whose mic equals the given index to the front of the list; if none
     * matches, the list is unchanged. A null mic on any anchor checked before a match throws here.
     */
    public void promoteMic(int index) {
        int temp = -1;
        DeluxeRoomAnchorInfo anchor = null;
        for (int i = 0; i < anchors.size(); i++) {
            if (anchors.get(i).getMic().equals("" + index)) {  // 0表示第一个麦位
                temp = i;
                anchor = anchors.get(i);
                break;
            }
        }
        if (temp >= 0) {
            anchors.remove(temp);
            anchors.add(0, anchor);
        }
    }

    class MicViewHolder {
        CircularImageView headImage;
        TextView nickName;
        TextView micIndex;
        ImageView levelIcon;
        ImageView managerIcon;
        ImageView accountIcon;
        TextView accountNum;
        LinearLayout menuLayout;
        View divider;
    }

    /**
     * The two buttons are looked up inside the menu layout on each bind.
     */
    private void bindMenuActions(final MicViewHolder viewHolder, final UserBase user) {
        LinearLayout sendGift = (LinearLayout) viewHolder.menuLayout.findViewById(R.id.view_send_gift);
        LinearLayout chat = (LinearLayout) viewHolder.menuLayout.findViewById(R.id.view_chat);

        //赠送礼物
        sendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否登录
                if (ZalvoTiaApplication.currentUser == null) {
                    showToast(ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_gift));
                    return;
                }
                // The receiver is set before the panel is shown, so it opens aimed at this anchor.
                liveHelper.getGiftPanel().setReceiver(user);
                liveHelper.addUser(user);
                liveHelper.getGiftPanel().show();
            }
        });

        // 聊天
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否登录
                if (ZalvoTiaApplication.currentUser == null) {
                    showToast(ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_audience));
                    return;
                }
                liveHelper.addUser(user);
                // After the chat target is picked, the helper dismisses its open views and runs
                // onDestroyView.
                liveHelper.getController().selectTarget(user);
                liveHelper.dismissAll();
                liveHelper.onDestroyView();
            }
        });
    }

    /**
     * Opens the login helper with the given message rather than a plain toast; the context must be
     * an Activity for the cast.
     */
    private void showToast(String msgLogin) {
        CommonUtils.initLoginHelper((Activity) context, msgLogin);
    }
}
