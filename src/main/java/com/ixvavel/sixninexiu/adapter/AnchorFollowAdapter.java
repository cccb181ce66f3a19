/*
 * Backs an expandable list with up to two groups of anchors, a followed group fed by followList
 * and a recommended group fed by recommendList. The constructor builds parallel title and type-id
 * lists for both groups. initData then drops any group whose list is null or empty, so a group
 * position is always mapped to its list through groupIds and getAnchorList rather than used
 * directly. getChildView binds one anchor into a recycled row, showing live stats or a notice
 * depending on status, and shows the unsubscribe control only on rows of the followed group. A
 * successful unsubscribe removes the anchor from followList, which is the caller's own list, and
 * refreshes the adapter.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.SwipeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播关注的主播ListView
 */
public class AnchorFollowAdapter extends BaseExpandableListAdapter {
    /**
     * Group type 0; held by reference, so removals on unsubscribe also change the list the caller
     * passed in.
     */
    private List<AnchorInfo> followList;
    private List<AnchorInfo> recommendList;
    /**
     * Parallel to groupIds: index i holds the title of the group whose type id is groupIds.get(i);
     * removeEmptyGroup shrinks both together.
     */
    private List<String> groupTitles;
    private List<Integer> groupIds;
    /**
     * Parallel to types: index 0 is the followed group, index 1 the recommended group, in the
     * order they are displayed.
     */
    private String[] titles = new String[]{"\u5df2\u7ecf\u5173\u6ce8", "\u63a8\u8350\u5173\u6ce8"};
    /**
     * These ids are the values getAnchorList switches on and getGroupId reports.
     */
    private int[] types = new int[]{0, 1};
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;
    private Context context;

    /**
     * Both groups start present in follow-then-recommend order, and initData may remove either
     * one.
     */
    public AnchorFollowAdapter(Context context, List<AnchorInfo> followList,
                               List<AnchorInfo> recommendList) {
        groupTitles = new ArrayList<String>();
        groupIds = new ArrayList<Integer>();
        for (int i = 0; i < titles.length; i++) {
            groupTitles.add(titles[i]);
            groupIds.add(Integer.valueOf(types[i]));
        }
        this.context = context;
        this.followList = followList;
        this.recommendList = recommendList;
        // Must run after both lists are assigned, because removeEmptyGroup inspects them.
        initData();
    }


    /**
     * Removes empty groups, then sets up avatar loading with the default anchor image shown while
     * loading, for an empty URI and on failure; RGB_565 uses two bytes per pixel instead of four.
     */
    private void initData() {
        // Example: with an empty followList and three recommended anchors, groupTitles becomes
        // [titles[1]] and groupIds [1], so group position 0 maps to recommendList.
        removeEmptyGroup(followList, titles[0], types[0]);
        removeEmptyGroup(recommendList, titles[1], types[1]);
        imageLoader = ZalvoTiaApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The position is resolved through the group's type id, because once a group is removed
        // position 0 may be the recommended group.
        final AnchorInfo anchor = getAnchorList(
                groupIds.get(groupPosition)).get(childPosition);
        final ChildViewHolder holder;

        // The holder is cached in the view tag, so findViewById runs only when a row is first
        // inflated.
        View view = convertView;
        if (view == null) {

            view = View.inflate(context, R.layout.ns_attentandrecomment_item, null);
            holder = new ChildViewHolder();
            holder.swipeView = (SwipeView) view.findViewById(R.id.swipeView); // 最外层ViewGroup
            holder.cancelAttention = (TextView) view.findViewById(R.id.cacel_attention);// 取消关注的Layout
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.context_layout);// 内容layout
            holder.levelView = (ImageView) view.findViewById(R.id.anthor_level);
            holder.loveView = (ImageView) view.findViewById(R.id.iv_loveAnchor);
            holder.nameView = (TextView) view.findViewById(R.id.anchor_name);
            holder.onlineLayout = (LinearLayout) view.findViewById(R.id.ll_online);
            holder.subscribeLayout = (LinearLayout) view.findViewById(R.id.ll_subscribe_btn);
            holder.subscribeButton = (TextView) view.findViewById(R.id.ns_live_subscribe_btn);
            holder.startTimeView = (TextView) view.findViewById(R.id.anchor_start_time);
            holder.accountNumView = (TextView) view.findViewById(R.id.anchor_account_num);
            holder.noticeView = (TextView) view.findViewById(R.id.tv_anthor_notice);
            holder.avatarView = (CircularImageView) view.findViewById(R.id.ns_live_subscribe_avatar);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        // Every visibility is set in both branches because a recycled row may still show another
        // anchor's state.
        if (anchor.getIs_love() == 1) {
            holder.loveView.setVisibility(View.VISIBLE);
        } else {
            holder.loveView.setVisibility(View.GONE);
        }

        // Status 1 is treated as live: show elapsed broadcast time via DateUtil.formatDuration and
        // the user count; otherwise show the anchor's public notice, or the default description
        // string when the notice is empty.
        if (anchor.getStatus() == 1) {
            holder.onlineLayout.setVisibility(View.VISIBLE);
            holder.noticeView.setVisibility(View.GONE);
            holder.startTimeView.setText("\u5f00\u64ad" + DateUtil.formatDuration(anchor.getTimeLength()));
            holder.accountNumView.setText(anchor.getUsercount());
        } else {
            holder.onlineLayout.setVisibility(View.GONE);
            holder.noticeView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(anchor.getPublicnotice())) {
                holder.noticeView.setText(anchor.getPublicnotice());
            } else {
                holder.noticeView.setText(context.getResources().getString(
                        R.string.anthor_describe_moren));
            }
        }

        imageLoader.displayImage(anchor.getPhonehallposter(),
                holder.avatarView, displayOptions, null);

        holder.nameView.setText(anchor.getNickname());

        // The credit level is turned into a string by concatenation because setLevelImage takes a
        // string.
        CommonUtils.setLevelImage(anchor.getCreditLevel() + "",
                holder.levelView);
        // 禁止滑动
        holder.swipeView.setCanSwipe(false);

        // 取消关注按钮
        holder.subscribeButton.setText("\u53d6\u6d88\u5173\u6ce8");

        // With one group, the control shows only when that group's id is 0; with two groups, only
        // at position 0, which is the followed group because it was added first. Example: only the
        // recommended group left gives groupIds [1], so the control is hidden.
        if (groupIds.size() == 1) {
            if (groupIds.get(0) == 0) {
                holder.subscribeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.subscribeLayout.setVisibility(View.GONE);
            }
        } else if (groupIds.size() == 2) {
            if (groupPosition == 0) {
                holder.subscribeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.subscribeLayout.setVisibility(View.GONE);
            }
        }


        // The listener is replaced on every bind so it captures this row's current anchor, not the
        // one the recycled view showed before.
        holder.subscribeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the anchor's love flag, its uid and the current user's token; the outcome
                // arrives through the callback.
                CommonUtils.showUnsubscribeDialog(context, anchor.getIs_love(), anchor.getUid(), ZalvoTiaApplication.currentUser.getToken(), false, new CommonUtils.ResultCallback() {
                    @Override
                    public void onSuccess(BaseResultInfo bean) {
                        if (bean != null) {

                            // Code 200 means success: the anchor is dropped from followList with
                            // List.remove(Object) and the list is redrawn.
                            if (bean.getCode() == 200 && followList!=null) {
                                followList.remove(anchor);
                                AnchorFollowAdapter.this.notifyDataSetChanged();
                            } else if(bean.getCode() != 200){
                                String message = bean.getMessage();
                                // A failure shows the server's message, or a fixed text followed
                                // by the code when the message is empty.
                                String defaultMessage = TextUtils.isEmpty(message)?"\u64cd\u4f5c\u5931\u8d25\uff01 \u9519\u8bef\u7801 = "+ bean.getCode():message;
                                ToastUtil.showToast(context,defaultMessage);
                            }
                        }
                    }
                });
            }
        });

        // A live anchor opens its room; otherwise TranslucentSubPageActivity is started with the
        // PersonalHomePageFragment class under the "CLASSFRAMENT" extra and the anchor's uid in
        // the extras bundle.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (anchor.getStatus() == 1) {
                    CommonUtils.openRoom(context, anchor);
                } else {
                    Intent intent = new Intent(context,
                            TranslucentSubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT",
                            PersonalHomePageFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", anchor.getUid());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Maps a type id to its source list: 0 to followList, 1 to recommendList.
     */
    private List<AnchorInfo> getAnchorList(int type) {
        switch (type) {
            case 0:
                return followList;
            case 1:
                return recommendList;
        }
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getAnchorList(groupIds.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // Between zero and two, depending on how many groups initData removed.
        return groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the group's type, not its position, so the recommended group reports 1 even
        // when it is the only group.
        return groupIds.get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new GroupViewHolder();
            view = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);
            holder.titleView = (TextView) view.findViewById(R.id.group_title);
            holder.enterView = (TextView) view.findViewById(R.id.group_enter);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        holder.titleView.setText(groupTitles.get(groupPosition));
        // The enter link is hidden for every group in this list.
        holder.enterView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; taps are handled by the listeners set on inner views in
        // getChildView.
        return false;
    }

    /**
     * Drops a group's title and type id when its list is null or empty.
     */
    private void removeEmptyGroup(List<AnchorInfo> list, String title, int type) {
        if (list == null || list.size() < 1) {
            if (list != null)
                list.clear();
            groupTitles.remove(title);
            // Integer.valueOf selects remove(Object), which removes the id by value; remove(int)
            // would treat the type as a position instead.
            groupIds.remove(Integer.valueOf(type));
        }
    }

    /**
     * 分组标题 ViewHolder
     */
    private final class GroupViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public TextView enterView;
    }

    /**
     * View references for one anchor row, stored in the row's tag.
     */
    class ChildViewHolder {
        SwipeView swipeView;
        LinearLayout contentLayout;
        ImageView loveView;
        TextView nameView;
        LinearLayout onlineLayout;
        LinearLayout subscribeLayout;
        ImageView levelView;
        TextView startTimeView;
        TextView accountNumView;
        TextView noticeView;
        CircularImageView avatarView;
        TextView subscribeButton;
        TextView cancelAttention;
    }

}
