/*
 * Drives one page of a gift grid. The constructor copies up to 8 gifts for its page out of the
 * full list and derives a square cell size from the screen dimensions. getView sizes the cell,
 * sets the badge and name icon from the gift's type and tab, writes the price, and loads the gift
 * image by id. Selection state lives in static fields shared by every GiftAdapter: selectedKey, a
 * comma-separated "tab,page,position" string; the highlighted layout; and the parsed parts.
 * updateSelection moves the highlight to a clicked cell. In selection mode, getView restores the
 * highlight after parseSelection has filled giftIndexes.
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
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends BaseAdapter {

    private Context context;
    private List<GiftInfo> gifts;
    private int tabId;
    private int pageIndex;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private int itemSize;
    private GridView gridView;
    /**
     * Shared by all pages and tabs, so only one gift is selected at a time; an empty string means
     * nothing is selected.
     */
    public static String selectedKey = "";
    public static FrameLayout selectedLayout;
    /**
     * Filled only by parseSelection, and it keeps its last value when selectedKey is empty.
     */
    public static String[] giftIndexes;

    /**
     * When set, getView switches the cell background drawables and shows the price in parentheses
     * with a count.
     */
    private boolean selectionMode = false;

    public GiftAdapter(Context context,GridView gridView,int tabId,int pageIndex, List<GiftInfo> _gifts){
        this.context = context;
        this.tabId = tabId;
        this.gridView = gridView;
        this.pageIndex = pageIndex;

        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ns_live_gift_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        gifts = new ArrayList<GiftInfo>();
        int screenWidth = ZalvoTiaApplication.getScreenLongSide(context);
        int screenHeight = ZalvoTiaApplication.getScreenShortSide(context);
        int statusHeight = ZalvoTiaApplication.getStatusBarHeight(context);
        // Long side minus three quarters of the short side minus the status bar, then scaled by
        // 25/37 and 115/123 and halved, with integer truncation at each step. For example, 1920,
        // 1080 and 60 give 1050, then 709, then 662, then 331 px.
        itemSize = (screenWidth - screenHeight*3/4 - statusHeight)*25/37*115/123/2;
        // For example, page 1 takes gifts 8 to 15, stopping early at the end of the list.
        for(int i = pageIndex*8;(i < (pageIndex+1)*8) && i < _gifts.size();i++){
            gifts.add(_gifts.get(i));
        }

    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void parseSelection(){
        if(!TextUtils.isEmpty(selectedKey)){
            // getView parses the first three parts as integers, so the key must hold at least
            // three numeric fields.
            giftIndexes = selectedKey.split(",");
        }
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    public void updateSelection(String key,int index){
        // The index must belong to a child currently attached to the grid; otherwise getChildAt
        // returns null and findViewById throws.
        View view = gridView.getChildAt(index);
        FrameLayout flGiftItem = (FrameLayout) view.findViewById(R.id.fl_gift_item);
        if (flGiftItem != null) {
            // The clicked cell is highlighted first, in every case.
            flGiftItem.setBackgroundResource(R.drawable.shape_mbgift_rbtn_press);
        }

        // With no earlier selection, the key and layout are simply recorded.
        if(TextUtils.isEmpty(selectedKey)){
            selectedKey = key;
            selectedLayout = flGiftItem;
            return;
        }

        // Clicking the selected key again changes nothing further. For a different key, the old
        // layout is reset and both fields move to the new cell. If no old layout was recorded, the
        // key also stays as it was.
        if(!selectedKey.equals(key)){
            if(selectedLayout != null){
                selectedLayout.setBackgroundResource(R.drawable.shape_mbgift_rbtn_normal);
                selectedKey = key;
                selectedLayout = flGiftItem;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftInfo gift = gifts.get(position);
        GiftViewHolder holder = null;
        if(convertView == null){
            holder = new GiftViewHolder();
            convertView = View.inflate(context, R.layout.ns_live_gift_item, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.gift_ll);
            holder.container = (FrameLayout) convertView.findViewById(R.id.fl_gift_item);
            holder.tagIcon = (ImageView) convertView.findViewById(R.id.gift_tag);
            holder.thumb = (ImageView) convertView.findViewById(R.id.gift_thumb);
            holder.nameText = (TextView) convertView.findViewById(R.id.gift_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.gift_price);
            holder.numText = (TextView) convertView.findViewById(R.id.gift_num);

            // Sizes are applied only when a view is inflated; recycled views keep them.
            LinearLayout.LayoutParams containerParms = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            containerParms.height = itemSize;
            containerParms.width = LinearLayout.LayoutParams.MATCH_PARENT;
            holder.itemLayout.setLayoutParams(containerParms);

            LinearLayout.LayoutParams giftLayoutParms = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
            // The thumbnail frame is a square 11/20 of the cell, so 331 gives 182 px.
            giftLayoutParms.height = itemSize * 11 / 20;
            giftLayoutParms.width = itemSize * 11 / 20;
            holder.container.setLayoutParams(giftLayoutParms);

            FrameLayout.LayoutParams giftTagLayoutParms = (FrameLayout.LayoutParams) holder.tagIcon.getLayoutParams();
            // The integer frame width is divided by 3.8, so 182 gives 47 px for the badge height.
            giftTagLayoutParms.height = (int) (itemSize * 11 / 20 / 3.8);
            giftTagLayoutParms.width = itemSize * 11 / 20;
            holder.tagIcon.setLayoutParams(giftTagLayoutParms);

            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        // The background is reset on every bind because views are recycled. A match also records
        // this container as selectedLayout, so a later updateSelection resets the right cell.
        if (selectionMode) {
            if(giftIndexes != null && Integer.parseInt(giftIndexes[0]) == tabId && Integer.parseInt(giftIndexes[1]) == pageIndex && Integer.parseInt(giftIndexes[2]) == position){
                holder.container.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
                selectedLayout = holder.container;
            }else{
                holder.container.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
            }
        }

        // The count, badge and name icon are cleared before the branches below, so a recycled cell
        // does not keep them from an earlier gift.
        holder.numText.setVisibility(View.GONE);
        holder.tagIcon.setVisibility(View.GONE);
        holder.nameText.setText(gift.getName());
        holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        // Type 1 always shows the luck badge and adds a name icon for tab 4. Type 0 picks a badge
        // or icon by tab, and other tabs get neither.
        if(gift.getType() == 1) {   // 幸运礼物
            holder.tagIcon.setVisibility(View.VISIBLE);
            holder.tagIcon.setBackgroundResource(R.drawable.gift_tag_luck);
            if(gift.getTab() == 4) { // 周星礼物
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.weekstart_icon),null);
            }

        } else if(gift.getType() == 0) {
            if(gift.getTab() == 3){ // VIP礼物
                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.tagIcon.setBackgroundResource(R.drawable.gift_tag_vip);
            }else if(gift.getTab() == 4) { // 周星礼物
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.weekstart_icon),null);
            }else if(gift.getTab() == 7){       // 守护礼物
                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.tagIcon.setBackgroundResource(R.drawable.gift_tag_guard);
            }else if(gift.getTab() == 8){
                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.tagIcon.setBackgroundResource(R.drawable.gift_tag_level8);
            }
        }

        // Only selection mode shows the count, such as "x3"; otherwise numText stays hidden from
        // the reset above.
        if (selectionMode) {
            holder.priceText.setText("(" + gift.getPrice() + "九币)");
            holder.numText.setText("x" + gift.getNum());
            holder.numText.setVisibility(View.VISIBLE);
        } else {
            holder.priceText.setText(gift.getPrice() + "九币");
        }

        // The image URL is built from the gift id.
        loadGiftImage(holder.thumb,"http://img.cdn.example/resource/mobile/image/gift/mgift"+ gift.getGid() +".png");

        return convertView;
    }

    private void loadGiftImage(ImageView imgView,String imgUrl){
        imageLoader.displayImage(imgUrl, imgView, displayOptions, null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private final class GiftViewHolder {
        public FrameLayout container;
        public ImageView thumb;
        public ImageView tagIcon;
        public TextView nameText;
        public TextView priceText;
        public TextView numText;
        public LinearLayout itemLayout;
    }

}
