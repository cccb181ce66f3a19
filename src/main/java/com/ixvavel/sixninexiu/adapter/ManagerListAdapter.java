/*
 * Shows a list of managers, each with an avatar, nickname and level icon, and reports clicks on a
 * row's cancel area through OnManagerActionListener with that manager's uid and nickname. Items
 * arrive as an untyped list, and getView casts each one to MyManagerInfo.DataBean.ListBean, so any
 * other element type throws ClassCastException. Avatars load through the application's shared
 * image loader, with one placeholder drawable for the loading, empty-URL and failed cases.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MyManagerInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class ManagerListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Untyped list read by cast in getView. getCount calls size() on it, so it must not be null.
     */
    private List<?> managers;
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;
    private OnManagerActionListener listener;

    public ManagerListAdapter(Context context, List<?> managers, OnManagerActionListener listener) {
        this.context = context;
        this.managers = managers;
        imageLoader = ZalvoTiaApplication.getImageLoader();

        // RGB_565 stores each pixel in 2 bytes instead of the 4 used by ARGB_8888. cacheOnDisc
        // keeps downloaded images on disk, and IN_SAMPLE_INT scales large images down by an
        // integer factor while decoding.
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        this.listener = listener;
    }

    public class ManagerViewHolder {
        public CircularImageView avatarImage;
        public TextView nameText;
        public ImageView levelIcon;
        public LinearLayout cancelLayout;
    }

    @Override
    public int getCount() {
        return managers.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ManagerViewHolder holder;
        // The cast happens before the holder lookup, so a wrong element type fails on every bind.
        MyManagerInfo.DataBean.ListBean listBean = (MyManagerInfo.DataBean.ListBean) managers.get(position);
        if (convertView == null) {
            holder = new ManagerViewHolder();
            convertView = View.inflate(context, R.layout.ns_my_manager_item, null);
            holder.avatarImage = (CircularImageView) convertView.findViewById(R.id.ns_manager_avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.manager_name);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.manager_level);
            holder.cancelLayout = (LinearLayout) convertView.findViewById(R.id.ll_cancel_btn);

            convertView.setTag(holder);
        } else {
            holder = (ManagerViewHolder) convertView.getTag();
        }
        // Visibility and the click listener are set again on each bind, so a recycled row reports
        // the manager at its current position.
        holder.cancelLayout.setVisibility(View.VISIBLE);
        holder.cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onManagerRemove(listBean.getUid(), listBean.getNickname());

            }
        });
        holder.nameText.setText(listBean.getNickname());

        // The avatar view's tag holds the URL last requested for it. Rebinding with the same URL
        // skips a reload, while a different URL or an untagged view starts a load and stores the
        // new URL.
        if (null == holder.avatarImage.getTag() || !holder.avatarImage.getTag().equals(listBean.getHeadimage120())) {
            imageLoader.displayImage(listBean.getHeadimage120(), holder.avatarImage, displayOptions);
            holder.avatarImage.setTag(listBean.getHeadimage120());
        }

        // The level is passed as a string by concatenation, so wealth level 12 becomes "12".
        CommonUtils.setHostLevelImage("" + listBean.getWealthlevel(), holder.levelIcon);
        return convertView;
    }

    public interface OnManagerActionListener {
        void onManagerRemove(String uid, String nickname);
    }
}
