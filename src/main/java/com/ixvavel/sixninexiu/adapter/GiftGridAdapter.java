/*
 * Fills one page of a gift-picker GridView with eight cells, padding short pages with blank
 * GiftInfo entries. Each cell is bound either as a free flower gift with a countdown progress bar,
 * or as a normal gift with name, price, tag badge and a remotely loaded thumbnail. The selection
 * lives in static fields that every instance shares: selectGift sets selectedGid and the
 * highlighted layout, parseSelectedGift splits selectedGid into parts, and getView compares those
 * parts with this page's tabId, pageIndex and position. The methods working on index 0 drive the
 * flower cell's timer and count, and those that change data call notifyDataSetChanged to redraw.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.CircleGressBar;

import java.util.ArrayList;
import java.util.List;

public class GiftGridAdapter extends BaseAdapter {

    /**
     * Values returned by getItemViewType. TYPE_EMPTY is returned only when position lies outside
     * gifts, which the constructor's padding to eight entries rules out for positions 0 to 7.
     */
    private final static int TYPE_NORMAL = 1;
    private final static int TYPE_FLOWER = 2;
    private final static int TYPE_EMPTY = 4;
    private Context context;
    private GridView gridView;

    private List<GiftInfo> gifts;
    //存储当前已选中的礼物位置
    public static String selectedGid = "";
    /**
     * Filled by parseSelectedGift. In price mode getView parses elements 0, 1 and 2 as integers
     * and compares them with tabId, pageIndex and position, so once parts are set they must hold
     * at least three integer values.
     */
    public static String []selectedGiftParts;
    /**
     * Static, so it points at the highlighted root layout from whichever page adapter last set it.
     * selectGift resets its background when a different gift is chosen.
     */
    public static LinearLayout selectedLayout = null;
    private int tabId;
    private int pageIndex;
    /**
     * True only when tabId equals AppConstants.versionCode. It turns on bracketed prices, the "x"
     * count and selection highlighting in normal cells.
     */
    private boolean priceMode = false;
    /**
     * Pixel height of every cell root, computed once in the constructor and also used to size the
     * thumbnail frame and the tag.
     */
    private int itemHeight;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * 普通礼物显示数组
     *
     * @param context
     * @param gridView
     * @param tabId
     * @param pageIndex 页码，一页显示8个
     * @param data
     */
    public GiftGridAdapter(Context context,GridView gridView, int tabId, int pageIndex,
            List<GiftInfo> data) {
        this.context = context;
        this.gridView = gridView;
        this.tabId = tabId;
        this.pageIndex = pageIndex;
        imageLoader = ImageLoader.getInstance();
        // Shows the default gift drawable while loading, decodes as RGB_565 (two bytes per pixel),
        // caches in memory and on disc, and downsamples by an integer factor.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ns_live_gift_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        gifts = new ArrayList<GiftInfo>();
        // Integer arithmetic in written order. For a long side of 1920 px: 1920*8/24 = 640, *3/4 =
        // 480, /2 = 240, and then the pixel value CommonUtils gives for 0.25 dp is added.
        itemHeight = ZalvoTiaApplication.getScreenLongSide(context) * 8 / 24 * 3 / 4 / 2
                + CommonUtils.dpToPxChecked(context, 0.25f);
        // Copies the slice from pageIndex*8 up to pageIndex*8+8 and pads the rest with new
        // GiftInfo objects, so gifts starts with exactly eight entries. For example, pageIndex 1
        // with 10 items copies items 8 and 9 and adds six blanks.
        for (int i = pageIndex * 8; i < (pageIndex + 1) * 8; i++) {
            if (i < data.size()) {
                gifts.add(data.get(i));
            } else {// 补位操作
                GiftInfo gift = new GiftInfo();
                gifts.add(gift);
            }
        }
        if (tabId == AppConstants.versionCode) {
            priceMode = true;
        }
    }

    @Override
    public int getCount() {
        return gifts.size();
    }
    
    /**
     * Updates selectedGiftParts only when selectedGid is non-empty, so clearing selectedGid leaves
     * the previous parts in place. Call it after selectedGid changes so the next getView
     * highlights the right cell.
     */
    public void parseSelectedGift(){
        if (!TextUtils.isEmpty(selectedGid)){
            selectedGiftParts = selectedGid.split(",");
        }
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getType(position);
    }

    private int getType(int position) {
        if (gifts != null && gifts.size() > position) {

            // Gid 2000424 selects the flower layout; any other entry inside the list gets the
            // normal layout.
            if (gifts.get(position).getGid() == 2000424) {
                return TYPE_FLOWER;
            }

            return TYPE_NORMAL;
        } else
            return TYPE_EMPTY;

    }
    
    /**
     * Highlights the child at index and makes it the selection. With no current selection it
     * stores gid and layout. With a different gid it resets the old layout's background and stores
     * the new pair, but only when selectedLayout is non-null. With the same gid nothing is stored.
     * It does not call parseSelectedGift.
     */
    public void selectGift (String gid, int index){
        // index is a child index of the GridView and must name an attached child; otherwise
        // getChildAt returns null and the findViewById call throws.
        LinearLayout selLayout = (LinearLayout)gridView.getChildAt(index).
                findViewById(R.id.gift_ll);
        if (selLayout != null){
            selLayout.setBackgroundResource(R.drawable.shape_mbgift_item_press);
        }
        if (TextUtils.isEmpty(selectedGid)){
            selectedGid = gid;
            selectedLayout = selLayout;
        }else if (!selectedGid.equals(gid)){
            if (selectedLayout != null){
                selectedLayout.setBackgroundResource(R.drawable.shape_mbgift_item_normal);
                selectedGid = gid;
                selectedLayout = selLayout;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated and sized only when convertView is null; otherwise the holder comes
        // from the tag. Because a reused view still carries the previous gift's state, each bind
        // resets the views it changes.
        GiftViewHolder gvh = null;
        GiftInfo giftInfo = gifts.get(position);
        int type = getItemViewType(position);
        if (convertView == null) {
            gvh = new GiftViewHolder();
            if (type == TYPE_FLOWER) {
                convertView = View.inflate(context, R.layout.item_gift_flower, null);
                gvh.rootLayout = (LinearLayout) convertView.findViewById(R.id.gift_ll);
                gvh.itemFrame = (FrameLayout) convertView.findViewById(R.id.fl_gift_item);
                gvh.thumbView = (ImageView) convertView.findViewById(R.id.gift_thumb);
                gvh.tagView = (ImageView) convertView.findViewById(R.id.gift_tag);
                gvh.nameView = (TextView) convertView.findViewById(R.id.gift_name);
                gvh.priceView = (TextView) convertView.findViewById(R.id.gift_price);
                gvh.numView = (TextView) convertView.findViewById(R.id.gift_num);
                gvh.progressBar = (CircleGressBar) convertView.findViewById(R.id.circle_bar);

                // With itemHeight 240, the root gets height 240 and full width, the thumbnail
                // frame is 240*43/89 = 115 px square, and the tag is 240*11/20 = 132, /3.8 = 34 px
                // high (truncated) by 115 px wide.
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) gvh.rootLayout.getLayoutParams();
                rl.height = itemHeight;
                rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                gvh.rootLayout.setLayoutParams(rl);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gvh.itemFrame.getLayoutParams();
                lp.height = itemHeight * 43 / 89;
                lp.width = itemHeight * 43 / 89;
                gvh.itemFrame.setLayoutParams(lp);


                FrameLayout.LayoutParams tlp = (FrameLayout.LayoutParams) gvh.tagView.getLayoutParams();
                tlp.height = (int) (itemHeight * 11 / 20 / 3.8);
                tlp.width = itemHeight * 43 / 89;
                gvh.tagView.setLayoutParams(tlp);

                convertView.setTag(gvh);
            } else if (type == TYPE_NORMAL) {
                convertView = View.inflate(context, R.layout.ns_mblive_gift_item, null);
                gvh.rootLayout = (LinearLayout) convertView.findViewById(R.id.gift_ll);
                gvh.itemFrame = (FrameLayout) convertView.findViewById(R.id.fl_gift_item);
                gvh.thumbView = (ImageView) convertView.findViewById(R.id.gift_thumb);
                gvh.tagView = (ImageView) convertView.findViewById(R.id.gift_tag);
                gvh.nameView = (TextView) convertView.findViewById(R.id.gift_name);
                gvh.priceView = (TextView) convertView.findViewById(R.id.gift_price);
                gvh.numView = (TextView) convertView.findViewById(R.id.gift_num);

                // Same sizing as the flower branch, applied to the normal layout; this holder
                // leaves progressBar null.
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) gvh.rootLayout.getLayoutParams();
                rl.height = itemHeight;
                rl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                gvh.rootLayout.setLayoutParams(rl);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gvh.itemFrame.getLayoutParams();
                lp.height = itemHeight * 43 / 89;
                lp.width = itemHeight * 43 / 89;
                gvh.itemFrame.setLayoutParams(lp);


                FrameLayout.LayoutParams tlp = (FrameLayout.LayoutParams) gvh.tagView.getLayoutParams();
                tlp.height = (int) (itemHeight * 11 / 20 / 3.8);
                tlp.width = itemHeight * 43 / 89;
                gvh.tagView.setLayoutParams(tlp);
                convertView.setTag(gvh);
            } else {

            }
        } else {
            gvh = (GiftViewHolder) convertView.getTag();
        }

        // Flower cells always show the free label and no tag, and the bar's maximum is the gift's
        // length time.
        if (type == TYPE_FLOWER) {
            //免费礼物类型
            gvh.numView.setVisibility(View.GONE);
            gvh.tagView.setVisibility(View.GONE);
            gvh.nameView.setText(giftInfo.getName());
            gvh.nameView.setTextColor(context.getResources().getColor(R.color.zodiac_history_black));
            gvh.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            gvh.priceView.setText("免费");
            gvh.priceView.setTextColor(context.getResources().getColor(R.color.mb_live_sounds_red));
            gvh.progressBar.setMaxProgress(giftInfo.getLengthtime());
            // Precedence: a positive have shows the count and the full-colour picture; otherwise a
            // positive remaintime shows the countdown with the shadow picture; otherwise a remain
            // of 0 marks the bar finished at progress 0. When none of these holds, the count, bar
            // and picture keep the reused view's state.
            if (giftInfo.getHave() > 0) {
                // 有数量且时间走完
                gvh.numView.setText(String.valueOf(giftInfo.getHave()));
                gvh.numView.setVisibility(View.VISIBLE);
                gvh.progressBar.setVisibility(View.GONE);
                gvh.thumbView.setImageResource(R.drawable.pic_gift_flower);
            } else if (giftInfo.getRemaintime() > 0) {
                // 无数量 有时间
                gvh.progressBar.setTime(giftInfo.getRemaintime());
                gvh.progressBar.setProgress(giftInfo.getRemaintime());
                gvh.progressBar.setVisibility(View.VISIBLE);
                gvh.numView.setVisibility(View.GONE);
                gvh.thumbView.setImageResource(R.drawable.pic_gift_flower_shadow);
            } else if (giftInfo.getRemain() == 0) {
                // 免费且礼物全部发完
                gvh.progressBar.setFinished();
                gvh.progressBar.setProgress(0);
                gvh.progressBar.setVisibility(View.VISIBLE);
                gvh.numView.setVisibility(View.GONE);
                gvh.thumbView.setImageResource(R.drawable.pic_gift_flower_shadow);
            }
        } else if (type == TYPE_NORMAL) {
            // The cell is highlighted only when the parsed selection matches this tab, page and
            // position, and that layout then becomes selectedLayout; every other cell gets the
            // normal background.
            if (priceMode){
                if (selectedGiftParts != null && (Integer.parseInt(selectedGiftParts[0]) == tabId
                        && Integer.parseInt(selectedGiftParts[1]) == pageIndex
                        && Integer.parseInt(selectedGiftParts[2]) == position)){
                    //当前位置
                    gvh.rootLayout.setBackgroundResource(R.drawable.shape_mbgift_item_press);
                    selectedLayout = gvh.rootLayout;
                }else {
                    gvh.rootLayout.setBackgroundResource(R.drawable.shape_mbgift_item_normal);
                }
            }
            // Count and tag are hidden first so a reused view drops the previous gift's badge; the
            // branches below only turn them back on.
            gvh.numView.setVisibility(View.GONE);
            gvh.tagView.setVisibility(View.GONE);
            gvh.nameView.setText(giftInfo.getName());
            gvh.nameView.setTextColor(context.getResources().getColor(R.color.zodiac_history_black));
            gvh.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Type 1 shows the luck tag, which becomes the week-star tag when tab is 4. Type 0
            // picks a tag for tab 3, 4, 7, 8 or 14. Any other type or tab leaves the tag hidden.
            if (giftInfo.getType() == 1) {
                //中奖礼物
                gvh.tagView.setVisibility(View.VISIBLE);
                gvh.tagView.setBackgroundResource(R.drawable.gift_tag_luck);
                if (giftInfo.getTab() == 4) {
                    gvh.tagView.setVisibility(View.VISIBLE);
                    gvh.tagView.setBackgroundResource(R.drawable.gift_tag_weekstar);
                }
            } else if (giftInfo.getType() == 0) {
                if (giftInfo.getTab() == 3) {
                    //VIP礼物
                    gvh.tagView.setVisibility(View.VISIBLE);
                    gvh.tagView.setBackgroundResource(R.drawable.gift_tag_vip);
                } else if (giftInfo.getTab() == 4) {
                    //周星礼物
                    gvh.tagView.setVisibility(View.VISIBLE);
                    gvh.tagView.setBackgroundResource(R.drawable.gift_tag_weekstar);
                } else if (giftInfo.getTab() == 7) {//守护礼物
                    gvh.tagView.setVisibility(View.VISIBLE);
                    gvh.tagView.setBackgroundResource(R.drawable.gift_tag_guard);
                } else if (giftInfo.getTab() == 8) {//8级礼物(阿拉丁)
                    gvh.tagView.setVisibility(View.VISIBLE);
                    gvh.tagView.setBackgroundResource(R.drawable.gift_tag_level8);
                } else if (giftInfo.getTab() == 14) {//真爱礼物
                    gvh.tagView.setVisibility(View.VISIBLE);
                    gvh.tagView.setBackgroundResource(R.drawable.gift_tag_true_love);
                }
            }

            // Price mode shows the price in brackets, or the free label when profit is 0, and adds
            // an "x" count. Otherwise only the price with its unit is shown.
            if (priceMode) {
                if (giftInfo.getProfit() == 0) {//免费类型
                    gvh.priceView.setText("(免费)");
                    gvh.priceView.setTextColor(context.getResources().getColor(R.color.mb_live_sounds_red));
                } else {
                    gvh.priceView.setText("(" + giftInfo.getPrice() + "九币)");
                    gvh.priceView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
                }
                gvh.numView.setText("x" + giftInfo.getNum());
                gvh.numView.setVisibility(View.VISIBLE);
            } else {
                gvh.priceView.setText(giftInfo.getPrice() + "九币");
            }

            // A gid of 0 hides the thumbnail and price, with INVISIBLE keeping the cell's space,
            // and removes the count; the image load below still runs.
            if (giftInfo.getGid() == 0) {
                gvh.thumbView.setVisibility(View.INVISIBLE);
                gvh.priceView.setVisibility(View.INVISIBLE);
                gvh.numView.setVisibility(View.GONE);
            } else {
                gvh.thumbView.setVisibility(View.VISIBLE);
                gvh.priceView.setVisibility(View.VISIBLE);
            }
            // The thumbnail URL is built from the gid. When appVersionHint is non-empty and not
            // "-1", it is appended as a v query parameter, so a new hint produces a new URL.
            if (!TextUtils.isEmpty(ZalvoTiaApplication.appVersionHint)
                    && !ZalvoTiaApplication.appVersionHint.equals("-1")) {
                loadGiftImage(gvh.thumbView, "http://img.gifts.example/resource/mobile/image/gift/mgift"
                        + giftInfo.getGid() + ".png" + "?v=" + ZalvoTiaApplication.appVersionHint);
            } else {
                loadGiftImage(gvh.thumbView, "http://img.gifts.example/resource/mobile/image/gift/mgift"
                        + giftInfo.getGid() + ".png");
            }

            // Outside price mode the price is always shown in the hint color.
            if (!priceMode) {
                gvh.priceView.setTextColor(context.getResources().getColor(R.color.chat_input_hint));
            }
        } else {

        }

        return convertView;
    }

    /**
     * No listener is passed; the default drawable from displayOptions shows until the image
     * arrives.
     */
    private void loadGiftImage(ImageView imageView, String url) {
        imageLoader.displayImage(url, imageView, displayOptions, null);
    }

    /**
     * 花型礼物脉冲走动
     */
    public boolean tickFirstGift() {
        // Counts the first gift's timer down by one per call and redraws. It returns true while
        // time remains. At 0 it sets have to 1, leaving remaintime at its last value, so getView
        // shows the count instead of the bar, and returns false. For remaintime 3 the calls return
        // true, true, false. An empty list returns false.
        if (gifts == null || gifts.size() == 0)
            return false;
        int time = gifts.get(0).getRemaintime() - 1;
        if (time > 0) {
            gifts.get(0).setRemaintime(time);
            notifyDataSetChanged();
            return true;
        } else {
            gifts.get(0).setHave(1);
            notifyDataSetChanged();
            return false;
            // 走完了时间，转换成数量状态
        }
    }

    /**
     * 花型礼物替换,不属于条目的变化，仅仅删除第一条数据，新增一条数据进来
     *
     * @param gift
     */
    public void replaceFirstGifts(List<GiftInfo> gift) {
        // Replaces the entry at index 0 with every entry of gift, so passing more than one grows
        // the list past eight. Null or empty input leaves it unchanged.
        if (gift == null || gift.size() == 0)
            return;
        gifts.remove(0);
        gifts.addAll(0, gift);
        notifyDataSetChanged();
    }

    /**
     * Overwrites all three flower fields of the first entry together and redraws; does nothing on
     * an empty list.
     */
    public void updateFirstGift(int have, int time, int remain) {
        if (gifts == null || gifts.size() == 0)
            return;
        gifts.get(0).setHave(have);
        gifts.get(0).setRemaintime(time);
        gifts.get(0).setRemain(remain);
        notifyDataSetChanged();
    }

    public int getFirstHave() {
        if (gifts == null || gifts.size() == 0)
            return 0;
        return gifts.get(0).getHave();
    }

    /**
     * True for any non-zero have, negative included; false for an empty list.
     */
    public boolean isFirstGiftHeld() {
        if (gifts == null || gifts.size() == 0) {
            return false;
        } else {
            if (gifts.get(0).getHave() == 0) {
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * Caches one cell's looked-up child views; progressBar is set only for the flower layout.
     */
    private final class GiftViewHolder {

        public LinearLayout rootLayout; //最外层布局
        public FrameLayout itemFrame;
        public ImageView thumbView;
        public ImageView tagView;
        public TextView nameView;
        public TextView priceView;
        public TextView numView;
        public CircleGressBar progressBar;
    }

}
