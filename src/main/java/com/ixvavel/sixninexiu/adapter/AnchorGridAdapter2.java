/*
 * Feeds a list view with rows that each hold two anchor cards, so row r shows entries 2r and 2r+1
 * of the anchors list. getView inflates a row or reuses a recycled one, caching both halves' views
 * in an AnchorRowHolder. It then sets click handlers that open the tapped anchor's room and binds
 * each half through bindAnchor, which hides a half that has no entry. Cover posters load through
 * the loader from ZalvoTiaApplication.getImageLoader() with a placeholder drawable, and the icon's
 * tag remembers the last URL so a recycled view is not reloaded for the same poster. Viewer counts
 * of ten thousand or more are shortened by formatCount.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.RoomEnterUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 主页主播列表;
 */
public class AnchorGridAdapter2 extends BaseAdapter {
    private static final String TAG = "TypePageAdapter";
    private List<AnchorInfo> anchors;
    private Context context;
    public ImageLoader imageLoader = null;
    private boolean compact = false;
    private boolean highlighted = false;
    /**
     * Starts at -10, which matches no real layout height (MATCH_PARENT is -1, WRAP_CONTENT is -2),
     * so the first bindAnchor call always computes the cover height through
     * CommonUtils.getCenterOffset and then caches it here for later rows.
     */
    private int cellHeight = -10;
    public DisplayImageOptions imageOptions;//图片显示参数

    public AnchorGridAdapter2(Context context, List<AnchorInfo> anchors, boolean compact) {
        this.context = context;
        this.compact = compact;
        this.anchors = anchors;
        imageLoader = ZalvoTiaApplication.getImageLoader();
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    public AnchorGridAdapter2(Context context, List<AnchorInfo> anchors, boolean compact, boolean highlighted) {
        this.context = context;
        this.compact = compact;
        this.highlighted = highlighted;
        this.anchors = anchors;
        imageLoader = ZalvoTiaApplication.getImageLoader();
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * Column selectors for getAnchorAt; the values only pick a switch case and are not list
     * offsets, since the right column reads index 2*row+1, not 2*row+2.
     */
    private static final int LEFT_COLUMN = 0;
    private static final int RIGHT_COLUMN = 2;

    @Override
    public int getCount() {
        // Rounds the row count up: 4 anchors give 2 rows, 5 anchors give 5/2+1 = 3 rows, the last
        // holding only a left card; an empty list gives 0 rows.
        if (anchors.size() % 2 == 0) {
            return anchors.size() / 2;
        } else {
            return anchors.size() / 2 + 1;
        }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        AnchorRowHolder rowHolder = null;
        // Child views are looked up only when a row is inflated; a recycled row gets its holder
        // back from the tag, so the layout must keep item_left and item_right with the child ids
        // that bindHolderViews reads.
        if (convertView == null) {
            rowHolder = new AnchorRowHolder();
            convertView = View.inflate(context, R.layout.ns_livehall_mainpage_list_childitem, null);
            bindHolderViews(rowHolder.left, convertView.findViewById(R.id.item_left), getAnchorAt(position, LEFT_COLUMN));
            bindHolderViews(rowHolder.right, convertView.findViewById(R.id.item_right), getAnchorAt(position, RIGHT_COLUMN));
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (AnchorRowHolder) convertView.getTag();
        }

        /**
         * 左侧按钮监听
         */
        convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Listeners are set again on every getView, recycled or not, so each one captures
                // this call's position. The click is dropped when isFastClick600 reports a repeat
                // or handleActivityClose returns false, and the cast requires the adapter's
                // context to be an Activity.
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                if (!RoomEnterUtil.handleActivityClose((Activity) context)) {
                    return;
                }

                if (getAnchorAt(position, LEFT_COLUMN) == null) {
                    return;
                }
                final AnchorInfo anchor = getAnchorAt(position, LEFT_COLUMN);
                CommonUtils.openRoom(context, anchor);

                // The event is sent only after openRoom has been called, so the guard returns
                // above skip it.
                StatisticsUtil.onEventAndTrack("91137");

            }
        });
        /**
         * 右侧按钮监听
         */
        convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick600()) {
                    return;
                }
                if (!RoomEnterUtil.handleActivityClose((Activity) context)) {
                    return;
                }

                // On the last row of an odd-sized list there is no right entry: with 5 anchors,
                // row 2 reads index 5, gets null, and the click does nothing.
                if (getAnchorAt(position, RIGHT_COLUMN) == null) {
                    return;
                }
                final AnchorInfo anchor = getAnchorAt(position, RIGHT_COLUMN);
                CommonUtils.openRoom(context, anchor);

                StatisticsUtil.onEventAndTrack("91137");
            }
        });

        // Binding runs after the listeners on both fresh and recycled rows, so every field that
        // bindAnchor sets is overwritten on each reuse.
        bindAnchor(getAnchorAt(position, LEFT_COLUMN), rowHolder.left);
        bindAnchor(getAnchorAt(position, RIGHT_COLUMN), rowHolder.right);
        return convertView;
    }

    /**
     * A missing entry makes the half INVISIBLE rather than GONE, which keeps its space in the
     * layout; the early return leaves that half's old texts and image in place, hidden.
     */
    private void bindAnchor(AnchorInfo anchor, AnchorItemHolder holder) {
        if (anchor == null) {
            holder.rootView.setVisibility(View.INVISIBLE);
            return;
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(anchor.getNickname());
        DebugLog.infoWithTag(TAG, "host.getIsPlay()" + anchor.getStatus() + ":::" + compact);


        // Both badges are reset to GONE first because a recycled holder may still show badges from
        // the anchor it held before.
        holder.pkTagView.setVisibility(View.GONE);

        holder.tagView.setVisibility(View.GONE);

        // At most one badge is shown, chosen in this order: isTop, is_love, tag 5, tag 6, label 1,
        // label 2. An anchor with isTop 1 and label 1 shows only the first badge.
        if (anchor.getIsTop() == 1){
            holder.tagView.setText("置顶");
            holder.tagView.setBackgroundResource(R.drawable.ic_lab_top_bg);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchor.getIs_love() == 1){
            holder.tagView.setText("真爱");
            holder.tagView.setBackgroundResource(R.drawable.ic_lab_truelove_bg);
            holder.tagView.setVisibility(View.VISIBLE);
        }  else if (anchor.getTag() == 5){
            holder.tagView.setText("天籁");
            holder.tagView.setBackgroundResource(R.drawable.ic_lab_active_bg);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchor.getTag() == 6){
            holder.tagView.setText("炫舞");
            holder.tagView.setBackgroundResource(R.drawable.ic_lab_active_bg);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchor.getLabel() == 1){
            holder.tagView.setText("周星");
            holder.tagView.setBackgroundResource(R.drawable.ic_lab_weekstar_bg);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (anchor.getLabel() == 2){
            holder.tagView.setText("魅力");
            holder.tagView.setBackgroundResource(R.drawable.ic_lab_game_bg);
            holder.tagView.setVisibility(View.VISIBLE);
        }

        // The pk badge follows the pktype string: "6" shows one text, "9" or "10" another, and any
        // other non-empty value except "0" a generic one. A null, empty or "0" value leaves the
        // badge hidden from the reset above.
        if (!TextUtils.isEmpty(anchor.getPktype()) && anchor.getPktype().equals("6")){
            holder.pkTagView.setText("PK排位中");
            holder.pkTagView.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(anchor.getPktype()) && (anchor.getPktype().equals("9") || anchor.getPktype().equals("10"))){
            holder.pkTagView.setText("游戏PK");
            holder.pkTagView.setVisibility(View.VISIBLE);
        }else{
            if (!TextUtils.isEmpty(anchor.getPktype()) && !anchor.getPktype().equals("0")){
                holder.pkTagView.setText("正在PK");
                holder.pkTagView.setVisibility(View.VISIBLE);
            }
        }

        holder.countView.setText(formatCount(anchor.getUsercount()));
        ViewGroup.LayoutParams coverParams = holder.icon.getLayoutParams();
        // The cover height is rewritten only when it differs from the cached value; each mismatch
        // recomputes cellHeight from getCenterOffset, and recycled icons already at that height
        // skip setLayoutParams.
        if (coverParams.height != cellHeight) {
            cellHeight = CommonUtils.getCenterOffset(context);
            coverParams.height = cellHeight;
            holder.icon.setLayoutParams(coverParams);
        }
        // The load starts only when the poster URL differs from the tag, so rebinding a view to
        // the same anchor does not restart it. A null poster never equals the tag and is requested
        // again on every bind.
        if (holder.icon.getTag() == null || !holder.icon.getTag().equals(anchor.getPhonehallposter())) {
            imageLoader.displayImage(anchor.getPhonehallposter(), holder.icon, imageOptions, null);
            holder.icon.setTag(anchor.getPhonehallposter());
        }
    }

    private void bindHolderViews(AnchorItemHolder itemHolder, View view,
                                 AnchorInfo anchor) {
        // Fills one half's holder from its root view (item_left or item_right); these lookups run
        // once per inflated row.
        itemHolder.rootView = view;
        itemHolder.icon = (ImageView) view.findViewById(R.id.icon);
        itemHolder.nameView = (TextView) view.findViewById(R.id.anchor_name);
        itemHolder.countView = (TextView) view.findViewById(R.id.anchor_count);

        itemHolder.tagView = (TextView) view.findViewById(R.id.recommend_anthor_Tag);
        itemHolder.pkTagView = (TextView) view.findViewById(R.id.recommend_anthor_pkTag);
        itemHolder.pkRecordView = (TextView) view.findViewById(R.id.tv_pk_record);
    }

    /**
     * Maps a row and column to a list entry: the left column reads index 2*row and the right
     * column 2*row+1. It returns null for a null list, an index past the end or an unknown column,
     * e.g. with 3 anchors row 1 gives index 2 on the left and null on the right.
     */
    private AnchorInfo getAnchorAt(int row, int column) {
        AnchorInfo anchor = null;
        switch (column) {
            case LEFT_COLUMN:
                if (anchors != null && anchors.size() > 2 * row) {
                    anchor = anchors.get(2 * row);
                }
                break;
            case RIGHT_COLUMN:
                if (anchors != null && anchors.size() > 2 * row + 1) {
                    anchor = anchors.get(2 * row + 1);
                }
                break;
            default:
                break;
        }
        return anchor;
    }

    /**
     * 获取列表item的宽度
     *
     * @return
     */
    private int getColumnWidth() {
        // Takes the display width, subtracts 10dp and keeps three eighths in integer math: on a
        // 1080px screen where 10dp is 30px, (1080-30)*3/8 = 3150/8 = 393. The cast requires an
        // Activity context.
        int w = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth();
        w = w
                - CommonUtils.dpToPxChecked(context,
                10.0F);
        w = w * 3 / 8;
        return w;
    }

    /**
     * Views of one card half, filled once by bindHolderViews and rewritten by bindAnchor on every
     * bind.
     */
    private class AnchorItemHolder {
        public View rootView;
        public ImageView icon;
        public TextView nameView;
        public TextView countView;
        public TextView tagView;

        public TextView pkTagView;
        public TextView pkRecordView;
    }

    /**
     * Both halves are created with the row holder, so bindHolderViews can fill them directly when
     * the row is inflated.
     */
    private final class AnchorRowHolder {
        public AnchorItemHolder left = new AnchorItemHolder();
        public AnchorItemHolder right = new AnchorItemHolder();
    }

    /**
     * Values below 10000, including negatives, are returned unchanged. Larger values become whole
     * ten-thousands plus at most one truncated decimal digit and the 万 suffix: 123456 gives 12 and
     * (3456)/1000 = 3, so "12.3万", while 50000 gives "5万" because a zero digit is left out. A null
     * or non-numeric string makes parseInt throw and comes back as it was.
     */
    private String formatCount(String count) {
        try {
            int cnt = Integer.parseInt(count);
            if (cnt < 10000) {
                return count;
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(cnt / 10000);
                int digit = (cnt % 10000) / 1000;
                if (digit > 0) {
                    sb.append(".");
                    sb.append(digit);
                }
                sb.append("万");
                return sb.toString();
            }
        } catch (Exception e) {
            return count;
        }
    }
}
