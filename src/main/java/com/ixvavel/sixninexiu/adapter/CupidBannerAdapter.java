/*
 * Feeds a looping image banner from a list of URLs, loading each image through the application's
 * shared image loader. Every card gets the same size, computed in the constructor from the screen
 * width: two thirds of the width, with the height keeping a 459 by 272 ratio. The size is applied
 * to the image view on every bind, because recycled holders may come from layouts of another size.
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

public class CupidBannerAdapter extends RecyclerView.Adapter<SpiritViewHolder> {

    public CupidBannerAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        imageLoader = ZalvoTiaApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        initSize(this.context);
    }

    private int cardWidth = 0;
    private int cardHeight = 0;

    /**
     * The value 1080 is only a starting default; the constructor's initSize call replaces it with
     * the real display width.
     */
    int screenWidth = 1080;

    private final Context context;
    private final List<String> items;
    private boolean autoPlay;
    private ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    @Override
    public SpiritViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gm_cupid_item, parent, false);
        SpiritViewHolder holder = new SpiritViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SpiritViewHolder holder, int position) {
        // The modulo maps the huge position range back onto the list; an empty list reports no
        // items, so it never gets here.
        String url = items.get(position % items.size());
        imageLoader.displayImage(url, holder.spiritIcon, displayOptions);
        // The existing LayoutParams are edited and set back, so the image view lays out again at
        // card size.
        ViewGroup.LayoutParams lp = holder.spiritIcon.getLayoutParams();

        lp.width = getCardWidth();
        lp.height = getCardHeight();

        holder.spiritIcon.setLayoutParams(lp);
    }

    private void initSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        // For a 1080-pixel screen: width 1080 * 2 / 3 = 720, height 720 * 272 / 459 = 426 after
        // integer division.
        cardWidth = screenWidth * 2 / 3;
        cardHeight = cardWidth * 272 / 459;
    }

    /**
     * Recomputes the sizes only while the width is still 0, which happens only if the display
     * reported a width of 0.
     */
    private int getCardWidth() {
        if (cardWidth == 0) {
            initSize(context);
        }
        return cardWidth;
    }

    private int getCardHeight() {
        if (cardHeight == 0) {
            initSize(context);
        }
        return cardHeight;
    }

    // 无限循环轮播
    @Override
    public int getItemCount() {
        // Reports Integer.MAX_VALUE for a non-empty list so scrolling has no practical end, which
        // only works with the modulo in onBindViewHolder.
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}
