/*
 * Feeds a RecyclerView an endless run of images by reporting a near-infinite item count and
 * mapping each position back onto the URL list with a modulo. Images load through the
 * application's shared image loader with RGB_565 bitmaps, disk caching and in-sample scaling to
 * cut memory use. Each item is sized to the screen width and three quarters of it in height; both
 * sizes are computed on first bind and kept in itemWidth and itemHeight.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.viewholder.SpiritViewHolder;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CloudImageAdapter extends RecyclerView.Adapter<SpiritViewHolder> {

    private final Context context;
    private final List<String> imageUrls;
    private ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    /**
     * Default only until the constructor reads the real display width.
     */
    private int screenWidth = 1080;

    public CloudImageAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;

        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        imageLoader = ZalvoTiaApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Integer.MAX_VALUE lets the list scroll as if endless; the real number of images comes in
     * through the modulo in bindItemHolder.
     */
    @Override
    public int getItemCount() {
        // 图片循环显示
        return Integer.MAX_VALUE;
    }

    @Override
    public SpiritViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SpiritViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public SpiritViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.gm_cupid_bg_item, parent, false);
        SpiritViewHolder viewHolder = new SpiritViewHolder(rootView);
        return viewHolder;
    }

    public void bindItemHolder(SpiritViewHolder holder, int position) {
        // Position 7 with 3 URLs shows the URL at index 1. The URL list must not be empty, since a
        // size of zero makes the modulo throw ArithmeticException.
        String imageUrl = imageUrls.get(position % imageUrls.size());
        imageLoader.displayImage(imageUrl, holder.spiritIcon, displayOptions);
        // The params produced by inflation are changed in place and set back so the image takes
        // the computed size.
        ViewGroup.LayoutParams params = holder.spiritIcon.getLayoutParams();
        params.width = getItemWidth();
        params.height = getItemHeight();
        holder.spiritIcon.setLayoutParams(params);
    }
    /**
     * Zero means not yet computed; whichever getter runs first fills both fields together.
     */
    private int itemWidth =0;
    private int itemHeight =0;
    /**
     * On a screen 1080 pixels wide this gives width 1080 and, in the same step, height 810.
     */
    private int getItemWidth() {
        if (itemWidth == 0) {
            screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            itemWidth = screenWidth;
            itemHeight = (screenWidth * 3) / 4;
        }
        return itemWidth;
    }

    /**
     * Same lazy computation as getItemWidth, so calling either one first fills both fields.
     */
    private int getItemHeight() {
        if (itemHeight == 0) {
            screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            itemWidth = screenWidth;
            itemHeight = (screenWidth * 3) / 4;
        }
        return itemHeight;
    }
}
