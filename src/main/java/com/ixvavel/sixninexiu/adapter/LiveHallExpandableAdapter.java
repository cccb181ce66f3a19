/*
 * Shows anchors in an expandable list under up to six fixed categories, with two anchors side by
 * side in each child row. The constructor fills parallel lists of titles and ids from the two
 * arrays. prepareGroups then trims each anchor list: a list with an odd count loses its last item,
 * and a list with fewer than two entries is emptied and its category dropped. Group positions
 * therefore map through categoryIdList to the categories that remain. getAnchorAt turns a group
 * position, row and column into an index in the matching list. getChildView binds both halves of a
 * row and opens the anchor's room on a tap, after a debounce check and an activity check. The
 * context must be an Activity, because the click handlers and the item height cast it.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.RoomEnterUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间 扩展BaseExpandableListAdapter
 */
public class LiveHallExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Parallel arrays: the name at index i goes with the id at the same index, and trimGroup
     * removes both together.
     */
    private String[] categoryNames = {"天籁", "歌唱", "舞蹈", "畅聊", "游戏", "乐器"};// 天籁，歌唱，舞蹈，畅聊，游戏，乐器
    private int[] categoryIds = {0,1,2,3,4,5};
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;


    /**
     * These lists hold only the categories left after trimGroup, so a group position indexes these
     * lists, not the arrays. For example, if category 1 is dropped, position 1 holds id 2.
     */
    private List<String> categoryTitles;
    private List<Integer> categoryIdList ;
    private List<AnchorInfo> group0Anchors;
    private List<AnchorInfo> group1Anchors;
    private List<AnchorInfo> group2Anchors;
    private List<AnchorInfo> group3Anchors;
    private List<AnchorInfo> group4Anchors;
    private List<AnchorInfo> group5Anchors;


    /**
     * Keys for getAnchorAt. They only choose a branch of the switch; the list index itself is
     * worked out there from the row number.
     */
    private static final int LEFT_COLUMN = 0;
    private static final int RIGHT_COLUMN = 2;

    public LiveHallExpandableAdapter(Context context, List<AnchorInfo> group0Anchors, List<AnchorInfo> group1Anchors, List<AnchorInfo> group2Anchors,
                                     List<AnchorInfo> group3Anchors, List<AnchorInfo> group4Anchors, List<AnchorInfo> group5Anchors) {
        // The title and id lists must be filled before prepareGroups runs, because trimGroup
        // removes entries from them.
        this.categoryTitles = new ArrayList<String>();
        this.categoryIdList = new ArrayList<Integer>();

        for (int i = 0; i < this.categoryNames.length; i++) {
            this.categoryTitles.add(this.categoryNames[i]);
            this.categoryIdList.add(this.categoryIds[i]);
        }
        this.context = context;
        this.group0Anchors = group0Anchors;
        this.group1Anchors = group1Anchors;
        this.group2Anchors = group2Anchors;
        this.group3Anchors = group3Anchors;
        this.group4Anchors = group4Anchors;
        this.group5Anchors = group5Anchors;
        prepareGroups();
    }

    /**
     * Trims all six lists in array order, then sets up the image loader and the poster options
     * used by bindAnchorItem.
     */
    private void prepareGroups() {
        trimGroup(group0Anchors, this.categoryNames[0], this.categoryIds[0]);
        trimGroup(group1Anchors, this.categoryNames[1], this.categoryIds[1]);
        trimGroup(group2Anchors, this.categoryNames[2], this.categoryIds[2]);
        trimGroup(group3Anchors, this.categoryNames[3], this.categoryIds[3]);
        trimGroup(group4Anchors, this.categoryNames[4], this.categoryIds[4]);
        trimGroup(group5Anchors, this.categoryNames[5], this.categoryIds[5]);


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
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        final ChildRowHolder childRowHolder;

        // Item holders are set up only when a row is inflated. A recycled row keeps the views
        // found at that time and gets only new data below.
        if (convertView == null) {
            childRowHolder = new ChildRowHolder();
            convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_childitem, null);
            final AnchorItemHolder leftItem = childRowHolder.left;
            final AnchorItemHolder rightItem = childRowHolder.right;
            initItemHolder(leftItem, convertView.findViewById(R.id.item_left), getAnchorAt(groupPosition, childPosition, LEFT_COLUMN));
            initItemHolder(rightItem, convertView.findViewById(R.id.item_right), getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN));
            convertView.setTag(childRowHolder);

        } else {
            childRowHolder = (ChildRowHolder) convertView.getTag();
        }
        // Click listeners are set on every bind, so the final group and child positions they
        // capture always match the row now shown.
        convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A tap that isFastClick600 reports as too fast is ignored, and a false result
                // from handleActivityClose also stops the room from opening.
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                if (!RoomEnterUtil.handleActivityClose((Activity) context)) {
                    return;
                }

                // The anchor is looked up again at tap time, so tapping an empty slot does
                // nothing.
                if(getAnchorAt(groupPosition, childPosition,LEFT_COLUMN) == null){
                    return;
                }
                AnchorInfo anchorInfo = getAnchorAt(groupPosition, childPosition, LEFT_COLUMN);
                CommonUtils.openRoom(context, anchorInfo);



            }
        });
        convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                if (!RoomEnterUtil.handleActivityClose((Activity) context)) {
                    return;
                }
                if(getAnchorAt(groupPosition, childPosition,RIGHT_COLUMN) == null){
                    return;
                }
                AnchorInfo anchorInfo = getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN);
                CommonUtils.openRoom(context, anchorInfo);
            }
        });

        bindAnchorItem(getAnchorAt(groupPosition, childPosition, LEFT_COLUMN), childRowHolder.left);
        bindAnchorItem(getAnchorAt(groupPosition, childPosition, RIGHT_COLUMN), childRowHolder.right);


        return convertView;
    }

    /**
     * Each row shows two anchors, so the row count is half the list size. trimGroup has already
     * made the size even, so 6 anchors give 3 rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int typeId = categoryIdList.get(groupPosition);
        return getGroupAnchors(typeId).size() / 2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return categoryTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the category id, not the position, so it stays tied to its category
        // after other groups are dropped.
        return categoryIdList.get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();

            convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.group_title);
            holder.moreView = (TextView) convertView.findViewById(R.id.group_enter);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.titleView.setText(categoryTitles.get(groupPosition));
        holder.moreView.setText("更多");

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; taps are handled by the listeners on the left and right items
        // instead.
        return false;
    }


    private final class GroupHolder {

        public ImageView iconView;
        public TextView titleView;
        public TextView moreView;
    }

    private final class ChildRowHolder {
        public AnchorItemHolder left = new AnchorItemHolder();
        public AnchorItemHolder right = new AnchorItemHolder();

    }

    private class AnchorItemHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView countView;
        public View container;
        public TextView tagView;
    }

    /**
     * Keeps an even number of anchors so every row is full; for example, 5 becomes 4. A null list,
     * or a list with 0 or 1 entry, is cleared if it is not null, and its title and id are taken
     * out of the shown categories, so that group no longer appears.
     */
    private void trimGroup(List<AnchorInfo> anchors, String groupName, int categoryId) {
        if (anchors != null && anchors.size() > 1) {
            int size = anchors.size();
            if (size % 2 == 1) { // 使数量变为偶数
                anchors.remove(size - 1);
            }
        } else {
            if (anchors != null) {
                anchors.clear();
            }
            this.categoryTitles.remove(groupName);
            // The Integer cast makes List.remove match by value instead of treating categoryId as
            // an index. Removing id 3 by index would drop the wrong entry or throw once earlier
            // entries are gone.
            this.categoryIdList.remove((Integer) categoryId);
        }
    }

    /**
     * Maps a category id to its anchor list. Ids outside 0 to 5 give null.
     */
    private List<AnchorInfo> getGroupAnchors(int categoryId) {
        switch (categoryId) {
            case 0:
                return group0Anchors;
            case 1:
                return group1Anchors;
            case 2:
                return group2Anchors;
            case 3:
                return group3Anchors;
            case 4:
                return group4Anchors;
            case 5:
                return group5Anchors;
            default:
                return null;
        }
    }

    /**
     * Reads the category id stored at the given position in categoryIdList and returns it if it is
     * 0 to 5, and -1 otherwise. The argument is used as a position in that list.
     */
    public int getGroupIndex(int categoryId) {
        switch (categoryIdList.get(categoryId)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * 初始化左右主播holder
     */
    private void initItemHolder(AnchorItemHolder itemView, View container, AnchorInfo anchorInfo) {
        // The container is stored even when there is no anchor, so bindAnchorItem can still hide
        // that slot.
        itemView.container = container;
        if (anchorInfo == null) {
            return;
        }
        itemView.icon = (ImageView) container.findViewById(R.id.icon);
        itemView.nameView = (TextView) container.findViewById(R.id.anchor_name); // 姓名
        itemView.countView = (TextView) container.findViewById(R.id.anchor_count); // 人数
        itemView.tagView = (TextView) container.findViewById(R.id.recommend_anthor_Tag);


    }


    // 获取主播的信息
    private AnchorInfo getAnchorAt(int groupPosition, int childPosition, int column) {
        int categoryId = categoryIdList.get(groupPosition);// 获取类型
        List<AnchorInfo> anchors = getGroupAnchors(categoryId);
        switch (column) {
            case LEFT_COLUMN:
                // Row r holds the indices 2r and 2r+1. For example, row 2 shows index 4 on the
                // left and index 5 on the right. Indices past the end of the list give null.
                if (anchors != null && anchors.size() > 2 * childPosition) {
                    return anchors.get(2 * childPosition);
                }
                break;
            case RIGHT_COLUMN:
                if (anchors != null && anchors.size() > 2 * childPosition + 1) {
                    return anchors.get(2 * childPosition + 1);
                }
                break;
        }


        return null;
    }


    private void bindAnchorItem(AnchorInfo anchorInfo, AnchorItemHolder item) {
        if (anchorInfo == null) {
            // INVISIBLE, not GONE, keeps the empty slot's space, so the anchor in the other half
            // keeps its width and position.
            item.container.setVisibility(View.INVISIBLE);
            return;
        } else {
            item.container.setVisibility(View.VISIBLE);
        }

        item.countView.setText(CommonUtils.formatWanCount(anchorInfo.getUsercount()));
        item.nameView.setText(anchorInfo.getNickname());

        // A status of 1 shows the live label with its colour; any other status hides the label.
        if (anchorInfo.getStatus() == 1) { // 1 代表 直播
            item.tagView.setVisibility(View.VISIBLE);
            item.tagView.setText("直播");
            item.tagView.setBackgroundColor(context.getResources().getColor(R.color.anchor_lable_shape4));
        } else {
            item.tagView.setVisibility(View.GONE);
        }


        // The poster's tag holds the last URL requested for it. The load and the height change
        // only happen when the URL differs, so rebinding the same anchor does not reload the
        // poster.
        if (item.icon.getTag() == null || !(item.icon.getTag().equals(anchorInfo.getPhonehallposter()))) {
            imageLoader.displayImage(anchorInfo.getPhonehallposter(), item.icon, displayOptions,null);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.icon.getLayoutParams();
            params.height = getItemHeight();
            item.icon.setLayoutParams(params);
            item.icon.setTag(anchorInfo.getPhonehallposter());
        }
    }

    /**
     * 计算item的高度
     */
    private int getItemHeight() {
        // Three eighths of the screen width less 10 dp. For example, on a 1080 px screen where 10
        // dp converts to 30 px, (1080 − 30) × 3 / 8 = 393 px after integer division.
        return ((((Activity) context).getWindowManager().getDefaultDisplay().getWidth() -
                CommonUtils.dpToPxChecked(context, 10.0f)) * 3 / 8);
    }


}
