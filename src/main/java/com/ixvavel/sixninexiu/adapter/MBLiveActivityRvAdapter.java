/*
 * Shows ActivityInformation posters in a BaseQuickAdapter list and registers each poster for the
 * adapter's child-click callback. The poster URL is rewritten per generation before loading.
 */
package com.ixvavel.sixninexiu.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MBLiveActivityRvAdapter extends BaseQuickAdapter {
    public ImageLoader imageLoader = null;
    /**
     * Static, so each new adapter replaces the option set used by every instance.
     */
    public static DisplayImageOptions imageOptions;

    public MBLiveActivityRvAdapter(@Nullable List data) {
        super(R.layout.mblive_activity_pageitem, data);
        imageLoader = ZalvoTiaApplication.getImageLoader();
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindActivity(helper, (ActivityInformation) item);
    }

    protected void bindActivity(BaseViewHolder helper, ActivityInformation info) {
        // Taps on iv_poster reach the item-child click listener set on this adapter.
        helper.addOnClickListener(R.id.iv_poster);
        String posterUrl = "";
        // A nonzero generation inserts an underscore and the generation before the last dot and
        // forces a .png extension, so a.jpg with generation 2 becomes a_2.png. Zero uses the URL
        // unchanged. A URL with no dot makes lastIndexOf return -1, and substring then throws.
        if (info.getCurGeneration() != 0) {
            String originUrl = info.getPosterbg();
            posterUrl = originUrl.substring(0, originUrl.lastIndexOf("."))
                    + "_" + info.getCurGeneration() + ".png";
        } else {
            posterUrl = info.getPosterbg();
        }

        imageLoader.displayImage(posterUrl,
                (ImageView) helper.getView(R.id.iv_poster)
                , imageOptions);

    }
}
