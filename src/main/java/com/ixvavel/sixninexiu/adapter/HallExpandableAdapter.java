/*
 * Feeds an expandable hall list from three anchor lists and one advert list. The constructor
 * copies four parallel title/id pairs into mutable lists. It then drops each anchor group whose
 * list holds fewer than two entries and trims odd lists by one, so every child row shows two
 * anchors. Group ids, not positions, choose the data list, the header look, the click statistics
 * and whether a group is a header or the advert banner. Positions index groupTitles and
 * groupIdList, which stay aligned because entries leave both together. The banner pages through
 * the adverts list, which setAdverts may swap, and keeps a row of dots in step with the visible
 * page.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.RoomEnterUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Adapter for the hall list. Each group is a header followed by rows that hold two anchors side by
 * side, except the group with id 1, which is a single advert banner with no children.
 */
public class HallExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Slot selectors for getAnchorAt: SLOT_LEFT picks entry 2*row and SLOT_RIGHT picks entry
     * 2*row+1. The values are only used as switch labels there.
     */
    private static final int SLOT_LEFT                        = 0;
    private static final int SLOT_RIGHT                       = SLOT_LEFT + 2;

    /**
     * The two values getGroupType returns; getGroupTypeCount reports exactly these two.
     */
    private static final int GROUP_TYPE_HEADER                = 0;
    private static final int GROUP_TYPE_BANNER                = 1;

    /**
     * Parallel to groupIds: index i gives the title and id of one group. The banner (id 1) has an
     * empty title, and initData never removes it.
     */
    private String[]         titles                           = { "推荐", "", "新人", "热门" };
    private int[]          groupIds                       = { 0, 1, 2, 3 };

    // Pager
    private View[]           dotViews;
    private ScheduledExecutorService scheduler;
    /**
     * Last page the banner pager reported, so the page-change statistic fires only when the page
     * really changes.
     */
    private int              currentPage                      = 0;

    /**
     * Mutable copies of titles and groupIds in the same order; a group position indexes both.
     */
    private List<String>     groupTitles;
    private List<Integer>    groupIdList;
    private Context          context;
    private List<AnchorInfo> recommendList;
    private List<AnchorInfo> newList;
    private List<AnchorInfo> hotList;
    /**
     * Starts empty so the banner can be built before setAdverts runs. Recycled banners compare its
     * identity to detect a replaced list.
     */
    private List<AdvertiseInfo> adverts                       = new ArrayList<AdvertiseInfo>();
    public ImageLoader       imageLoader                      = null;
    public DisplayImageOptions displayOptions;
    /**
     * Last icon height bindAnchor applied. Whenever an icon's height differs from it, the height
     * is recomputed and applied.
     */
    private int              cachedBannerHeight               = -10;
    private OnMoreClickListener moreListener                  = null;

    /**
     * The headers argument is not stored. The three anchor lists are kept by reference, and
     * initData may clear or shorten them in place, so the caller's lists change too.
     */
    public HallExpandableAdapter(Context context, List<AnchorInfo> headers,
                                 List<AnchorInfo> recommend, List<AnchorInfo> news, List<AnchorInfo> hot) {

        groupTitles = new ArrayList<String>();
        groupIdList = new ArrayList<Integer>();

        for (int i = 0; i < titles.length; i++) {
            groupTitles.add(titles[i]);
            groupIdList.add(groupIds[i]);
        }

        this.context = context;
        this.recommendList = recommend;
        this.newList = news;
        this.hotList = hot;

        initData();
    }

    /**
     * Must run after the constructor fills groupTitles and groupIdList, because group removal
     * deletes from them.
     */
    private void initData() {
        // For example, a new list with 1 anchor is cleared and its group removed. A hot list of 5
        // loses its last entry and yields 2 rows.
        removeEmptyGroup(recommendList, titles[0], groupIds[0]);
        removeEmptyGroup(newList, titles[2], groupIds[2]);
        removeEmptyGroup(hotList, titles[3], groupIds[3]);

        imageLoader = ZalvoTiaApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    }

    /**
     * Header groups get a two-anchor row whose view and ChildRowHolder are created once and
     * reused. Click listeners are set again on every bind because they capture this call's group
     * and row positions.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        DebugLog.error("position == --------" + groupPosition);

        // Group type is decided by group id. The banner group gets no child rows; only its
        // convertView is hidden.
        if (getGroupType(groupPosition) == GROUP_TYPE_HEADER) {

            ChildRowHolder holder = null;
            View view = null;

            if (convertView == null) {
                holder = new ChildRowHolder();
                view = View.inflate(context, R.layout.ns_livehall_mainpage_list_childitem, null);
                initAnchorHolder(holder.left, view.findViewById(R.id.item_left),
                        getAnchorAt(groupPosition, childPosition, SLOT_LEFT));
                initAnchorHolder(holder.right, view.findViewById(R.id.item_right),
                        getAnchorAt(groupPosition, childPosition, SLOT_RIGHT));

                holder.moreButton = (TextView) view.findViewById(R.id.tv_see_recomend_more);

                // Stored under a keyed tag, separate from the plain tag that getGroupView uses for
                // its holders.
                view.setTag(R.id.tab_tag, holder);
                convertView = view;
            }
            else {
                holder = (ChildRowHolder) convertView.getTag(R.id.tab_tag);
                view = convertView;
            }
            // Resets visibility in case this view was hidden by the banner branch below.
            view.setVisibility(View.VISIBLE);
            view.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click is ignored if another came within the fast-click window, if
                    // handleActivityClose returns false, or if the slot has no anchor. Only after
                    // these checks is the room opened and the click reported.
                    if (CommonUtils.isFastClick600()) {
                        return;
                    }
                    if (!RoomEnterUtil.handleActivityClose((Activity) context)) {
                        return;
                    }
                    if (getAnchorAt(groupPosition, childPosition, SLOT_LEFT) == null) {
                        return;
                    }
                    AnchorInfo anchorInfo = getAnchorAt(groupPosition, childPosition,
                                                                                               SLOT_LEFT);
                    CommonUtils.openRoom(context, anchorInfo);
                    // Reported by group id, not position, because removed groups shift the
                    // positions.
                    reportGroupClick(groupIdList.get(groupPosition));

                }
            });
            view.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CommonUtils.isFastClick600()) {
                        return;
                    }
                    if (!RoomEnterUtil.handleActivityClose((Activity) context)) {
                        return;
                    }
                    if (getAnchorAt(groupPosition, childPosition, SLOT_RIGHT) == null) {
                        return;
                    }
                    AnchorInfo anchorInfo = getAnchorAt(groupPosition, childPosition,
                                                                                               SLOT_RIGHT);
                    CommonUtils.openRoom(context, anchorInfo);

                    reportGroupClick(groupIdList.get(groupPosition));
                }
            });
            // A null anchor in either slot hides that slot but keeps its space in the row.
            bindAnchor(groupPosition, getAnchorAt(groupPosition, childPosition, SLOT_LEFT),
                       holder.left);
            bindAnchor(groupPosition, getAnchorAt(groupPosition, childPosition, SLOT_RIGHT),
                       holder.right);

            // Decides per bind whether this row shows the more button, since rows are recycled
            // between groups.
            bindMoreButton(holder.moreButton, groupPosition, isLastChild);
        }

        else {
            // getChildrenCount returns 0 for the banner id, so this branch only hides a view that
            // was handed in.
            if (convertView != null) {
                convertView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Rows are pairs, so 6 anchors give 3 rows. The banner id maps to no list and yields 0.
        List<AnchorInfo> list = getAnchorList(groupIdList.get(groupPosition));

        return list == null ? 0 : list.size() / 2;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Ids 0, 2 and 3, and any other id, are headers. Only group id 1 is the banner.
     */
    @Override
    public int getGroupType(int groupPosition) {
        DebugLog.error("pos == " + groupPosition);
        switch (groupIdList.get(groupPosition)) {
            case 0:
            case 2:
            case 3:
                return GROUP_TYPE_HEADER;
            case 1:
                return GROUP_TYPE_BANNER;
        }
        return GROUP_TYPE_HEADER;
    }

    @Override
    public int getGroupTypeCount() {

        // Must equal the number of distinct values getGroupType returns, so the list recycles
        // header and banner views separately.
        return 2;
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {

        // The id is the position-independent identity that the rest of the adapter switches on.
        return groupIdList.get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        // Header views are reused through GroupHolder and rebound with title, divider, icon and
        // action text for the current group.
        if (getGroupType(groupPosition) == GROUP_TYPE_HEADER) {

            GroupHolder holder = null;

            if (convertView == null) {
                holder = new GroupHolder();
                convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_groupitem, null);
                holder.title = (TextView) convertView.findViewById(R.id.group_title);
                holder.enter = (TextView) convertView.findViewById(R.id.group_enter);
                holder.icon = (ImageView) convertView.findViewById(R.id.group_icon);
                holder.topLine = convertView.findViewById(R.id.vv_group_top_line);
                convertView.setTag(holder);
            }
            else {
                holder = (GroupHolder) convertView.getTag();
            }

            holder.title.setText(groupTitles.get(groupPosition));

            // The top divider line shows only above the group with id 3.
            if (getGroupId(groupPosition) == 3L) {
                holder.topLine.setVisibility(View.VISIBLE);
            }
            else {
                holder.topLine.setVisibility(View.GONE);
            }

            // Only ids 0, 2 and 3 set the icon, action text and trailing drawable. Any other
            // header id keeps what the recycled view last showed and gets no drawable.
            Drawable refresh = null;
            switch (groupIdList.get(groupPosition)) {
                case 0:
                    holder.icon.setImageResource(R.drawable.ic_hall_recomend);
                    holder.enter.setText("换一批");
                    refresh = context.getResources().getDrawable(R.drawable.ic_hall_recomend_refresh);
                    break;


                case 2:
                    holder.icon.setImageResource(R.drawable.ic_hall_best_news);
                    holder.enter.setText("查看全部");
                    refresh = context.getResources().getDrawable(R.drawable.ic_group_arrow);
                    break;
                case 3:
                    holder.icon.setImageResource(R.drawable.ic_hall_hot_anchor);
                    holder.enter.setText("查看全部");
                    refresh = context.getResources().getDrawable(R.drawable.ic_group_arrow);
                    break;

            }

            if (refresh != null) {
                // setCompoundDrawables draws nothing without bounds, so the drawable is first
                // sized to its intrinsic width and height.
                refresh.setBounds(0, 0, refresh.getIntrinsicWidth(), refresh.getIntrinsicHeight());

                holder.enter.setCompoundDrawables(null, null, refresh, null);
            }

        }

        else {
            // Banner
            BannerHolder holder = null;
            if (convertView == null) {
                holder = new BannerHolder();
                convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_ad_baner, null);

                holder.pager = (CustomViewPager) convertView.findViewById(R.id.pager);
                // The banner's pager, dots and adapter are built only when a new view is inflated.
                // A recycled banner is rebuilt when the adverts list has been replaced.
                holder.pager.setmPager(holder.pager);

                holder.dots = (LinearLayout) convertView.findViewById(R.id.plan);
                ViewGroup.LayoutParams params = holder.pager.getLayoutParams();
                // The pager height comes from the screen width; see getBannerHeight.
                params.height = getBannerHeight();
                holder.pager.setLayoutParams(params);

                holder.pager.setAdapter(new AdvertiseBannerAdapter(adverts, context));
                initDots(holder.dots, adverts.size());
                // Remembered so a recycled banner can tell whether setAdverts replaced the list.
                holder.shownAdverts = adverts;
                holder.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        if (currentPage!=position) {
                            currentPage=position;
                            StatisticsUtil.onEventAndTrack("91121");
                        }
                        // The modulo maps any pager position onto a dot; for example, position 7
                        // with 3 adverts selects dot 1. The size check avoids dividing by zero.
                        if (adverts.size() != 0) {
                            selectDot(position % adverts.size());
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });

                convertView.setTag(holder);
            }
            else {
                holder = (BannerHolder) convertView.getTag();
                // Reference comparison: only a new list object triggers a rebuild of the adapter
                // and dots.
                if (holder.shownAdverts != adverts) {
                    holder.pager.setAdapter(new AdvertiseBannerAdapter(adverts, context));
                    initDots(holder.dots, adverts.size());
                    holder.shownAdverts = adverts;
                }
            }

        }

        return convertView;
    }

    /**
     * 过滤分组中空的内容
     * 
     * @param list
     * @param title
     * @param id
     */
    private void removeEmptyGroup(List<AnchorInfo> list, String title, int id) {
        // A single anchor cannot fill a row, so that list is emptied and its group dropped. A null
        // list just drops the group.
        if (list == null || list.size() <= 1) {
            if (list != null) {
                list.clear();
            }

            // remove(Object) deletes the title by value. Integer.valueOf makes the id removal
            // match by value instead of treating the int as an index.
            groupTitles.remove(title);
            groupIdList.remove(Integer.valueOf(id));
        }
        else {
            int count = list.size();
            // An odd count loses its last anchor so every row holds two; for example, 7 becomes 6,
            // giving 3 rows.
            if ((count % 2) == 1) {
                list.remove(count - 1);
            }
        }
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return false;
    }

    /**
     * Maps a group id to its anchor list. The banner id 1 and unknown ids give null, which callers
     * treat as no anchors.
     */
    private List<AnchorInfo> getAnchorList(int id) {
        List<AnchorInfo> list = null;

        switch (id) {

            case 0:
                list = recommendList;
                break;

            case 2:
                list = newList;
                break;
            case 3:
                list = hotList;
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * Takes a group position and looks up its id. Ids 0 to 4 are returned unchanged; any other id
     * gives -1.
     */
    public int getGroupKind(int id) {
        int position = -1;
        switch (groupIdList.get(id)) {

            case 0:
                position = 0;
                break;
            case 1:
                position = 1;
                break;
            case 2:
                position = 2;
                break;
            case 3:
                position = 3;
                break;
            case 4:
                position = 4;
                break;
        }
        return position;
    }

    /**
     * The slot container is always recorded. The inner views are looked up only when an anchor is
     * given, and bindAnchor touches them only for a non-null anchor.
     */
    private void initAnchorHolder(AnchorViewHolder leftTag, View view, AnchorInfo item) {
        leftTag.container = view;
        if (item == null) {
            return;
        }
        leftTag.icon = (ImageView) view.findViewById(R.id.icon);
        leftTag.name = (TextView) view.findViewById(R.id.anchor_name);
        leftTag.count = (TextView) view.findViewById(R.id.anchor_count);
        leftTag.tag = (TextView) view.findViewById(R.id.recommend_anthor_Tag);
        leftTag.leftTag = (TextView) view.findViewById(R.id.recommend_anthor_leftTag);
        leftTag.pkTag = (TextView) view.findViewById(R.id.recommend_anthor_pkTag);
        leftTag.pkRecordTag = (TextView) view.findViewById(R.id.tv_pk_record);
    }

    /**
     * Row r uses entries 2r and 2r+1; for example, row 2 takes indexes 4 and 5. A missing list, an
     * index past the end or an unknown slot gives null.
     */
    private AnchorInfo getAnchorAt(int groupPosition, int childPosition, int slot) {
        AnchorInfo info = null;
        List<AnchorInfo> list = getAnchorList(groupIdList.get(groupPosition));
        switch (slot) {

            case SLOT_LEFT:
                if (list != null) {
                    if (list.size() > 2 * childPosition) {
                        info = list.get(2 * childPosition);
                    }
                }

                break;

            case SLOT_RIGHT:
                if (list != null) {
                    if (list.size() > 2 * childPosition + 1) {
                        info = list.get(2 * childPosition + 1);
                    }
                }
                break;

        }

        return info;

    }

    /**
     * Every badge is hidden first because the views are reused across rows. At most one top-right
     * tag is then chosen, in this priority: top, love, tag 5, tag 6, label 1, label 2.
     */
    private void bindAnchor(final int id, AnchorInfo info, AnchorViewHolder holder) {

        if (info == null) {
            holder.container.setVisibility(View.INVISIBLE);
            return;
        }
        holder.container.setVisibility(View.VISIBLE);
        holder.count.setText(formatCount(info.getUsercount()));
        holder.name.setText(info.getNickname());
        holder.tag.setVisibility(View.GONE);
        holder.pkTag.setVisibility(View.GONE);
        holder.leftTag.setVisibility(View.GONE);

        if (info.getIsTop() == 1) {
            holder.tag.setText("置顶");
            holder.tag.setBackgroundResource(R.drawable.ic_lab_top_bg);
            holder.tag.setVisibility(View.VISIBLE);
        }
        else if(info.getIs_love()==1){
            holder.tag.setText("真爱");
            holder.tag.setBackgroundResource(R.drawable.ic_lab_truelove_bg);
            holder.tag.setVisibility(View.VISIBLE);
        } else if (info.getTag()==5) {
            holder.tag.setText("天籁");
            holder.tag.setBackgroundResource(R.drawable.ic_lab_active_bg);
            holder.tag.setVisibility(View.VISIBLE);
        } else if(info.getTag()==6){
            holder.tag.setText("炫舞");
            holder.tag.setBackgroundResource(R.drawable.ic_lab_active_bg);
            holder.tag.setVisibility(View.VISIBLE);
        } else {
            if (info.getLabel()==1) {
                holder.tag.setText("周星");
                holder.tag.setBackgroundResource(R.drawable.ic_lab_weekstar_bg);
                holder.tag.setVisibility(View.VISIBLE);
            } else if (info.getLabel()==2) {
                holder.tag.setText("魅力");
                holder.tag.setBackgroundResource(R.drawable.ic_lab_game_bg);
                holder.tag.setVisibility(View.VISIBLE);
            }
        }
        // PK badge: type 6 and types 9 or 10 have their own text. Any other non-empty value except
        // 0 gets the generic text.
        if (!TextUtils.isEmpty(info.getPktype()) && info.getPktype().equals("6")) {
            holder.pkTag.setText("PK排位中");
            holder.pkTag.setVisibility(View.VISIBLE);
        }
        else if (!TextUtils.isEmpty(info.getPktype())
                && (info.getPktype().equals("9") || info.getPktype().equals("10"))) {
            holder.pkTag.setText("游戏PK");
            holder.pkTag.setVisibility(View.VISIBLE);
        }
        else if (!TextUtils.isEmpty(info.getPktype()) && !info.getPktype().equals("0")) {
            holder.pkTag.setText("正在PK");
            holder.pkTag.setVisibility(View.VISIBLE);
        }

        // Rooms 666 and 999 show the left badge instead and hide whichever top-right tag was
        // chosen.
        if ("666".equals(info.getRid())) {
            holder.leftTag.setText("天籁666");
            holder.leftTag.setBackgroundResource(R.drawable.icon_top_left);
            holder.tag.setVisibility(View.GONE);
            holder.leftTag.setVisibility(View.VISIBLE);
        }
        else if ("999".equals(info.getRid())) {
            holder.leftTag.setText("炫舞999");
            holder.leftTag.setBackgroundResource(R.drawable.icon_top_left);
            holder.tag.setVisibility(View.GONE);
            holder.leftTag.setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
        // The height is recomputed only when the icon's current height differs from the cached
        // value, which avoids a layout pass on rebinds.
        if (params.height != cachedBannerHeight) {
            cachedBannerHeight = CommonUtils.getCenterOffset(context);
            params.height = cachedBannerHeight;
            holder.icon.setLayoutParams(params);
        }

        // The poster URL is kept as the icon's tag, so rebinding the same anchor skips a new image
        // load and a different URL starts one.
        if (holder.icon.getTag() == null || !holder.icon.getTag().equals(info.getPhonehallposter())) {

            imageLoader.displayImage(info.getPhonehallposter(), holder.icon, displayOptions, null);

            holder.icon.setTag(info.getPhonehallposter());
        }
    }

    private class AnchorViewHolder {
        public View container;
        public ImageView icon;
        public TextView name;
        public TextView count;
        public TextView tag;
        public TextView leftTag;
        public TextView pkTag;
        public TextView pkRecordTag;
    }

    private final class BannerHolder {
        public CustomViewPager        pager;

        public LinearLayout dots;

        public List<AdvertiseInfo> shownAdverts;

    }

    private final class GroupHolder {
        public TextView title;
        public TextView enter;
        public ImageView icon;
        public View     topLine;

    }

    /**
     * Holds one row's two anchor slots and the more button, which shows only under the last row of
     * group 0.
     */
    private final class ChildRowHolder {
        public AnchorViewHolder left  = new AnchorViewHolder();
        public AnchorViewHolder right = new AnchorViewHolder();

        public TextView        moreButton;
    }

    /**
     * The list is swapped only when it is not equal to the current one and its size differs; a
     * list of the same size is ignored. With notify set, the list refreshes, so recycled banners
     * see the new reference.
     */
    public void setAdverts(List<AdvertiseInfo> advertises, boolean notify) {

        if (this.adverts.equals(advertises)){

        }else if (this.adverts.size() != advertises.size()) {
            this.adverts = advertises;
            if (notify) {
                notifyDataSetChanged();
            }
            DebugLog.error("--------执行--------");
        }
    }

    /**
     * Rebuilds one dot per advert and selects the first. With a count of zero, the old dots and
     * dotViews are left as they are.
     */
    private void initDots(LinearLayout plan, int count) {
        DebugLog.error("-------initAdvertiseDot-------");
        if (count == 0) {
            return;
        }

        plan.removeAllViews();//释放轮播图上的小点的 view。
        // dotViews is adapter-wide state, so selectDot updates whichever dot row was built last.
        dotViews = new View[count];

        for (int i = 0; i < count; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.ns_livehall_ad_dot, null);
            dotViews[i] = view;
            plan.addView(view);
        }
        selectDot(0);
    }

    private void selectDot(int position) {

        for (int i = 0; i < dotViews.length; i++) {
            if (i == position) {
                dotViews[i].setSelected(true);
            }
            else {
                dotViews[i].setSelected(false);
            }
        }
    }

    /**
     * Keeps a 361:110 width-to-height ratio over the screen's short side minus a 14dp margin. For
     * example, a usable width of 722 px gives 722*110/361 = 220 px.
     */
    private int getBannerHeight() {
        // 110*361
        int width = CommonUtils.dpToPxChecked(context, 14.0F);
        int realWidth = ZalvoTiaApplication.getScreenShortSide(context) - width;
        int height = realWidth * 110 / 361;
        return height;
    }

    /**
     * Shown only on the last row of the group with id 0, where its listener forwards to
     * moreListener if one is set. Every other row hides it.
     */
    private void bindMoreButton(View button, int groupPosition, boolean lastChild) {
        if ((getGroupType(groupPosition) == GROUP_TYPE_HEADER)
                && (getGroupId(groupPosition) == 0L)) {
            if (lastChild) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {

                    // 更多推荐主播
                    @Override
                    public void onClick(View v) {
                        if (moreListener != null) {
                            moreListener.onMoreClick();
                        }
                    }

                });
            }else {
                button.setVisibility(View.GONE);
            }
        }
        else {
            button.setVisibility(View.GONE);
        }
    }

    public void setMoreClickListener(OnMoreClickListener listener) {
        this.moreListener = listener;
    }

    //进入房间统计
    private void reportGroupClick(int id) {
        // Sends a group-specific event for ids 0, 2 and 3, then one common event for every room
        // entry.
        DebugLog.error("gp pos == --------" +id);
        switch (id) {
            case 0:
                StatisticsUtil.onEventAndTrack("91132");
                break;
            case 2:
                StatisticsUtil.onEventAndTrack("91133");
                break;
            case 3:
                StatisticsUtil.onEventAndTrack("91134");
                break;
        }
        StatisticsUtil.onEventAndTrack("91135");
    }

    /**
     * Counts below 10000 pass through unchanged. Larger ones become whole ten-thousands plus one
     * truncated decimal: 123456 gives 12.3万, and 120500 gives 12万 because its decimal is 0.
     * Unparsable text is returned as given.
     */
    private String formatCount(String src) {
        try {
            int intSrc = Integer.parseInt(src);
            if (intSrc < 10000) {
                return src;
            }

            int w = intSrc / 10000;
            StringBuffer buffer = new StringBuffer();
            buffer.append(w);

            int decimal = (intSrc % 10000) / 1000;
            if (decimal > 0) {
                buffer.append(".");
                buffer.append(decimal);
            }
            buffer.append("万");
            return buffer.toString();

        } catch (Exception e) {
        }

        return src;
    }

    /**
     * Registered through setMoreClickListener and called from the more button of group 0.
     */
    public interface OnMoreClickListener {
        // 更多推荐主播
        void onMoreClick();
    }
}
