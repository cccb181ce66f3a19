/*
 * Lists the rooms the user manages and binds each RoomListBean's status, avatar, name, level and
 * follower count into a recycled row. The status string drives the row: "1" shows the live icon
 * and start time, "2" marks the room as closed, and any other value shows it as not live. Taps on
 * the status text or the content area open the room through CommonUtils.openAnchorRoom. For a
 * closed room, the content area shows a toast instead and the status text does nothing. The avatar
 * load is skipped when a recycled row already shows the same image URL.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MyManagerRoomInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class ManagerRoomAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is declared with a wildcard, but getView casts each element to RoomListBean, so any
     * other element type throws ClassCastException.
     */
    private List<?> roomList;
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions = null;

    public ManagerRoomAdapter(Context context, List<?> roomList) {
        this.context = context;
        this.roomList = roomList;
        this.imageLoader = ZalvoTiaApplication.getImageLoader();
        this.displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return this.roomList.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so callers cannot fetch rooms
        // through the Adapter interface.
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ManagerRoomViewHolder holder;
        final MyManagerRoomInfo.DataBean.RoomListBean roomListBean = (MyManagerRoomInfo.DataBean.RoomListBean) this.roomList.get(position);
        // A fresh row inflates its layout and stores the looked-up children in a holder set as the
        // tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ManagerRoomViewHolder();
            convertView = View.inflate(this.context, R.layout.ns_manager_room_item, null);
            holder.cancelAttentionText = (TextView) convertView.findViewById(R.id.cacel_attention);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.context_layout);
            holder.levelImage = (ImageView) convertView.findViewById(R.id.anthor_level);
            holder.nameText = (TextView) convertView.findViewById(R.id.anchor_name);
            holder.onlineLayout = (LinearLayout) convertView.findViewById(R.id.ll_online);
            holder.startTimeText = (TextView) convertView.findViewById(R.id.start_time);
            holder.followNumText = (TextView) convertView.findViewById(R.id.account_num);
            holder.statusButton = (TextView) convertView.findViewById(R.id.ns_live_subscribe_btn);
            holder.avatarImage = (CircularImageView) convertView.findViewById(R.id.ns_managr_room_avatar);
            holder.liveOnImage = (ImageView) convertView.findViewById(R.id.iv_live_status_on);
            holder.liveOffImage = (ImageView) convertView.findViewById(R.id.iv_live_status_off);
            convertView.setTag(holder);
        } else {
            holder = (ManagerRoomViewHolder) convertView.getTag();
        }
        // The status is compared with equals on the returned value, so a null status throws here.
        if (roomListBean.getStatus().equals("1")) {
            // Each branch sets both live icons, so a recycled row does not keep the wrong icon.
            holder.onlineLayout.setVisibility(View.VISIBLE);
            holder.startTimeText.setVisibility(View.VISIBLE);
            // Only the live branch shows the start time, after its label; the other branches hide
            // that text.
            holder.startTimeText.setText("开播时间：" + roomListBean.getTimestr());
            holder.followNumText.setText("" + roomListBean.getFollownum());
            holder.liveOffImage.setVisibility(View.GONE);
            holder.liveOnImage.setVisibility(View.VISIBLE);
            holder.statusButton.setTextColor(this.context.getResources().getColor(R.color.my_manage_room_living));
            holder.statusButton.setText("直播中");
        } else if (roomListBean.getStatus().equals("2")) {
            holder.onlineLayout.setVisibility(View.VISIBLE);
            holder.startTimeText.setVisibility(View.GONE);
            holder.followNumText.setText("" + roomListBean.getFollownum());
            holder.liveOnImage.setVisibility(View.GONE);
            holder.liveOffImage.setVisibility(View.VISIBLE);
            holder.statusButton.setText("房间已关闭");
            holder.statusButton.setTextColor(this.context.getResources().getColor(R.color.chat_input_hint));
        } else {
            holder.onlineLayout.setVisibility(View.VISIBLE);
            holder.startTimeText.setVisibility(View.GONE);
            // The start time text is still set here, although this branch hides it.
            holder.startTimeText.setText("" + roomListBean.getTimestr());
            holder.followNumText.setText("" + roomListBean.getFollownum());
            holder.statusButton.setText("未开播");
            holder.statusButton.setTextColor(this.context.getResources().getColor(R.color.chat_input_hint));
            holder.liveOnImage.setVisibility(View.GONE);
            holder.liveOffImage.setVisibility(View.VISIBLE);
        }
        // The avatar's tag holds the URL last requested for this view. A recycled row with the
        // same URL skips a new load, while a missing or different tag starts a load and records
        // the new URL.
        if (holder.avatarImage.getTag() == null || !holder.avatarImage.getTag().equals(roomListBean.getHeadimage())) {
            // The image is loaded through the application's static imageLoader field rather than
            // the instance field set in the constructor.
            ZalvoTiaApplication.imageLoader.displayImage(roomListBean.getHeadimage(), holder.avatarImage, this.displayOptions, null);
            holder.avatarImage.setTag(roomListBean.getHeadimage());
        }
        holder.nameText.setText(roomListBean.getNickname());
        // The level is passed as a string to choose the host level icon.
        CommonUtils.setHostLevelImage("" + roomListBean.getLevel(), holder.levelImage);
        // Listeners are replaced on every bind so they capture this row's bean, not the bean a
        // recycled view showed before.
        holder.statusButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (!roomListBean.getStatus().equals("2")) {
                    // The mode argument is 0 for status "0" and 1 otherwise: status "1" passes 1,
                    // and an unknown status such as "3" also passes 1. The room id is passed as a
                    // string.
                    CommonUtils.openAnchorRoom(ManagerRoomAdapter.this.context, roomListBean.getRoomtype(), "" + roomListBean.getRid(), roomListBean.getStatus().equals("0") ? 0 : 1, roomListBean.getNickname());
                }
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (roomListBean.getStatus().equals("2")) {
                    // A closed room shows a short toast instead of opening.
                    ToastUtil.showShortToast(ManagerRoomAdapter.this.context, "该房间已关闭!");
                } else {
                    CommonUtils.openAnchorRoom(ManagerRoomAdapter.this.context, roomListBean.getRoomtype(), "" + roomListBean.getRid(), roomListBean.getStatus().equals("0") ? 0 : 1, roomListBean.getNickname());
                }
            }
        });
        return convertView;
    }

    /**
     * Package-private fields, filled once for each inflated row.
     */
    public class ManagerRoomViewHolder {
        TextView cancelAttentionText;
        LinearLayout contentLayout;
        ImageView levelImage;
        TextView nameText;
        LinearLayout onlineLayout;
        TextView startTimeText;
        TextView followNumText;
        TextView statusButton;
        CircularImageView avatarImage;
        ImageView liveOnImage;
        ImageView liveOffImage;

        public ManagerRoomViewHolder() {
        }
    }
}
