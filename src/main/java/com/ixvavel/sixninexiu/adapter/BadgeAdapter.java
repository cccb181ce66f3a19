/*
 * Shows a list of badge image URLs, one image per row. Each image is loaded through the
 * application's display helper, with a default badge drawable for the loading, empty and failed
 * states. getView reuses recycled rows through a ViewHolder and skips the reload when the row
 * already shows the same URL.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 徽章列表适配器
 */

public class BadgeAdapter extends BaseAdapter {
    private Context context;
    private List<String> badges;
    private DisplayImageOptions displayOptions;

    public BadgeAdapter(Context context, List<String> badges){
        this.context = context;
        this.badges = badges;
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.badge_default).showImageForEmptyUri(R.drawable.badge_default)
                .showImageOnFail(R.drawable.badge_default).showImageOnLoading(R.drawable.badge_default).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the list view redraws only
     * once that is called.
     */
    public void setBadges(List<String> badges){
        this.badges = badges;
    }

    @Override
    public int getCount() {

        return badges == null?0:badges.size();
    }

    @Override
    public Object getItem(int position) {

        // A null list gives null; otherwise the position must be within the list's bounds.
        return badges == null?null:badges.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids do not stay with a badge when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        DebugLog.errorWithTag("badges","getView:positon="+position);
        if (convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else {
            holder = new ViewHolder();
            // Rows are inflated with the application context and no parent view.
            convertView = LayoutInflater.from(ZalvoTiaApplication.appContext).inflate(R.layout.mbop_hlv_badge_listitem,null);
            holder.badgeImage = (ImageView) convertView.findViewById(R.id.iv_badge_item);
            convertView.setTag(holder);
        }

        // the image view's tag holds the url it already shows, so it is not reloaded
        if (holder.badgeImage.getTag() == null || !holder.badgeImage.getTag().equals(badges.get(position))){
            ZalvoTiaApplication.displayImageWithOptions(holder.badgeImage, badges.get(position), displayOptions);
            holder.badgeImage.setTag(badges.get(position));
        }

        return convertView;
    }


    /**
     * Holds the single image view of a row; that view's own tag stores the last URL loaded into
     * it.
     */
    class ViewHolder{
        private ImageView badgeImage;
    }
}
