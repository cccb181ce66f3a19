/*
 * Lists anchors with a row of avatar, badge title, nickname, level, points and a deadline text,
 * plus buttons to set or cancel representation and to recharge. When the list is null or empty,
 * getCount still reports one row, so getView runs once, hides that row's content and shows the
 * external emptyView in its place. Button actions go to the TrueLoveActionListener. Tapping a row
 * opens the anchor's personal page when status is not 1, and the anchor's room when it is.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.TrueLoveAnchor;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class TrueLoveAnchorAdapter extends BaseAdapter {

    private List<TrueLoveAnchor.DataBean.ListBean> anchors = new ArrayList<>();
    private Context context;
    private View emptyView;
    private TrueLoveActionListener listener;
    private Dialog dialog ;
    private DisplayImageOptions imageOptions;


    public TrueLoveAnchorAdapter(List<TrueLoveAnchor.DataBean.ListBean> anchors, Context context, View emptyView, TrueLoveActionListener listener) {
        this.anchors = anchors;
        this.context = context;
        this.emptyView = emptyView;
        this.listener = listener;

        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    public void setAnchors(List<TrueLoveAnchor.DataBean.ListBean> anchors) {
        this.anchors = anchors;
    }

    public List<TrueLoveAnchor.DataBean.ListBean> getAnchors() {
        return anchors;
    }

    @Override
    public int getCount() {
        // Reports 1 for a null or empty list so getView is called with position 0 and can switch
        // to emptyView; it never returns 0.
        return anchors == null || anchors.size() == 0 ? 1 : anchors.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrueLoveViewHolder trueLoveViewHolder = null;
        View convertView1 = null;
        // Child views are looked up once per inflated row. The deadline view's original colors are
        // saved here so a later bind can restore them after the expired color has been applied.
        if (convertView == null) {
            trueLoveViewHolder = new TrueLoveViewHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.ns_true_love_anchor_item, null);

            trueLoveViewHolder.avatar = (CircularImageView) view.findViewById(R.id.ns_live_subscribe_avatar);
            trueLoveViewHolder.groupTitle = (TextView) view.findViewById(R.id.anchor_group_title);
            trueLoveViewHolder.playingTag = (TextView) view.findViewById(R.id.isplay);
            trueLoveViewHolder.nameView = (TextView) view.findViewById(R.id.true_love_achor_name);

            trueLoveViewHolder.setRepresentButton = (TextView) view.findViewById(R.id.set_represent_btn);
            trueLoveViewHolder.cancelRepresentButton = (TextView) view.findViewById(R.id.cancel_represent_btn);

            trueLoveViewHolder.levelView = (TextView) view.findViewById(R.id.my_truelove_level);
            trueLoveViewHolder.valueView = (TextView) view.findViewById(R.id.my_truelove_value);
            trueLoveViewHolder.deadlineView = (TextView) view.findViewById(R.id.tv_deadline);
            trueLoveViewHolder.deadlineDefaultColors = trueLoveViewHolder.deadlineView.getTextColors();
            trueLoveViewHolder.rootItem = (RelativeLayout) view.findViewById(R.id.root_item);
            trueLoveViewHolder.rechargeButton = (TextView) view.findViewById(R.id.recharge_bt);
            view.setTag(trueLoveViewHolder);
            convertView1 = view;
        } else {
            trueLoveViewHolder = (TrueLoveViewHolder) convertView.getTag();
            convertView1 = convertView;
        }

        if (anchors != null && anchors.size() != 0) {
            // emptyView is hidden on every bind of a real row and shown only by the else branch
            // below.
            emptyView.setVisibility(View.GONE);
            trueLoveViewHolder.rootItem.setVisibility(View.VISIBLE);
            final TrueLoveAnchor.DataBean.ListBean item = anchors.get(position);
            // The avatar reloads only when the URL differs from the one stored in the tag.
            // TextUtils.equals tolerates a null URL, and the tag is set right after so a recycled
            // row with the same avatar skips the load.
            if (trueLoveViewHolder.avatar.getTag() == null || !TextUtils.equals(item.getHeadimage(), trueLoveViewHolder.avatar.getTag().toString())) {
                ZalvoTiaApplication.imageLoader.displayImage(item.getHeadimage(),trueLoveViewHolder.avatar,imageOptions);
                trueLoveViewHolder.avatar.setTag(item.getHeadimage());
            }
            trueLoveViewHolder.groupTitle.setText(item.getBadgeTitle());
            trueLoveViewHolder.nameView.setText(item.getNickname());
            trueLoveViewHolder.levelView.setText(" LV" + item.getLoveLevel());

            // An expired entry (is_expire 1) hides both buttons; otherwise exactly one is visible,
            // cancel when is_rep is 1 and set for any other value.
            if (item.getIs_expire() == 1){  //1 ，表示已过期
                trueLoveViewHolder.cancelRepresentButton.setVisibility(View.GONE);
                trueLoveViewHolder.setRepresentButton.setVisibility(View.GONE);
            } else {
                if (item.getIs_rep() == 1){ //1，表示设置为代言主播
                    trueLoveViewHolder.cancelRepresentButton.setVisibility(View.VISIBLE);
                    trueLoveViewHolder.setRepresentButton.setVisibility(View.GONE);
                } else {
                    trueLoveViewHolder.cancelRepresentButton.setVisibility(View.GONE);
                    trueLoveViewHolder.setRepresentButton.setVisibility(View.VISIBLE);
                }
            }

            if (item.getIs_expire() == 0){  //0，表示未过期
                // Only is_expire 0 gets a formatted deadline; any other value, including 1, shows
                // the expired text.
                trueLoveViewHolder.deadlineView.setText(formatExpire(item.getExpire()));
                trueLoveViewHolder.deadlineView.setTextColor(trueLoveViewHolder.deadlineDefaultColors);
            } else {
                trueLoveViewHolder.deadlineView.setText("已到期");
                // The hint color is set in this branch; the other branch restores the layout's
                // original colors, so a recycled view does not keep it on a row that has not expired.
                trueLoveViewHolder.deadlineView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
            }
            // Concatenating with "" turns the points value into text, so setText gets a String and
            // not a resource id.
            trueLoveViewHolder.valueView.setText(item.getPoints() + "");

            trueLoveViewHolder.cancelRepresentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling asks for confirmation and sends action 2 only from confirm;
                    // setting sends action 1 at once. Both parse getRid as an int, so a
                    // non-numeric rid throws NumberFormatException inside the click.
                    CommonUtils.showConfirmDialog(context, "不想为主播代言了吗?", AppConstants.modeSecond, new CommonUtils.DialogCallback() {
                        @Override
                        public void confirm(String s) {
                            listener.onRepresentChange(Integer.parseInt(item.getRid()), 2);
                        }

                        @Override
                        public void cancle() {

                        }
                    });

                }
            });
            trueLoveViewHolder.setRepresentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRepresentChange(Integer.parseInt(item.getRid()), 1);
                }
            });

            // Status 1 is the only value that shows the playing tag, and it also decides the row
            // tap's target below.
            if (item.getStatus() == 1) {
                trueLoveViewHolder.playingTag.setVisibility(View.VISIBLE);
            } else {
                trueLoveViewHolder.playingTag.setVisibility(View.GONE);
            }

            trueLoveViewHolder.rechargeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRechargeClick(item);
                }
            });

            trueLoveViewHolder.rootItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status other than 1 opens TranslucentSubPageActivity with
                    // PersonalHomePageFragment and the uid as a string extra; status 1 opens the
                    // room through openAnchorRoom with the rid and nickname.
                    if (item.getStatus() != 1){
                        // 跳转到主页
                        Intent intent = new Intent(context, TranslucentSubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("uid",""+item.getUid());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else{
                        CommonUtils.openAnchorRoom(context,7,item.getRid()+"",1, item.getNickname());
                    }
                }
            });

        } else {
            // Reached only for the single placeholder row that getCount reports when the list is
            // null or empty.
            trueLoveViewHolder.rootItem.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        return convertView1;
    }

    /**
     * One holder per inflated row, stored in the row's tag and reused whenever the row is
     * recycled.
     */
    class TrueLoveViewHolder {
        public CircularImageView avatar;
        public TextView groupTitle;
        public TextView cancelRepresentButton;
        public TextView nameView;
        public TextView playingTag;

        public TextView levelView;

        private TextView setRepresentButton;
        private RelativeLayout rootItem;
        private TextView deadlineView;
        private ColorStateList deadlineDefaultColors;
        private TextView valueView;
        private TextView rechargeButton;
    }

    public interface TrueLoveActionListener {
        void onRepresentChange(int anchorUid, int action);
        void onAnchorAction(int anchorUid);
        void onRechargeClick(TrueLoveAnchor.DataBean.ListBean bean);
    }



    /**
     * expire is compared against currentTimeMillis/1000, so it is in seconds. The cast applies to
     * resideTime before the divisions, and the integer division truncates toward zero: 302400
     * seconds left gives 302400/24/3600 = 3 and "到期3天". A deadline passed less than a day ago also
     * gives day 0, while anything over five days ahead or a full day or more in the past shows a
     * formatted date.
     */
    public String formatExpire(long expire){
        long currentTime = System.currentTimeMillis();
        long resideTime = expire - currentTime/1000; //距离到期的剩余时间
        int day = (int) resideTime/24/3600;

        if (day >=0 && day <= 5 ){
            return "到期"+day+"天";
        } else {
            return "到期 "+CommonUtils.formatDate(expire);
        }
    }
}
