/*
 * Lists guard records one row per entry, showing avatar, nickname, wealth level icon, guard level
 * icon and optional badge text. The constructor sets up an image loader whose loading, empty-URI
 * and failure images are all the same drawable. getView reuses rows through a holder cached in the
 * view tag and rebinds every field on each call.
 */
package com.ixvavel.sixninexiu.adapter;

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
import com.ixvavel.sixninexiu.bean.MyGuardInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class MyGuardAdapter extends BaseAdapter {
    private Context context;
    private List<MyGuardInfo.DataBean> guards;
    public ImageLoader imageLoader = null;
    public DisplayImageOptions displayOptions;

    public MyGuardAdapter(Context context, List<MyGuardInfo.DataBean> guards) {
        this.context = context;
        this.guards = guards;

        imageLoader = ZalvoTiaApplication.getImageLoader();
        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888. A missing, loading or failed avatar
        // all show the same drawable.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565) /// 设置图片的解码类型
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        // guards must be non-null.
        return guards.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGuardHolder holder = null;
        MyGuardInfo.DataBean guard = guards.get(position);
        if (convertView == null) {
            holder = new MyGuardHolder();
            convertView = View
                    .inflate(context, R.layout.ns_guard_me_item, null);
            holder.avatar = (CircularImageView) convertView
                    .findViewById(R.id.ns_guard_me_avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_level);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_guard_item_type);
            holder.badgeText = (TextView) convertView.findViewById(R.id.tv_badge);
            convertView.setTag(holder);
        } else {
            holder = (MyGuardHolder) convertView.getTag();
        }
        holder.nameText.setText(guard.getNickname());
        // Loads on every bind with no URL check, so a recycled row can briefly show the loading
        // drawable.
        imageLoader.displayImage(guard.getHeadimage(), holder.avatar, displayOptions);
        // The wealth level is passed as text, e.g. 12 becomes "12".
        CommonUtils.setHostLevelImage(guard.getWealthlevel() + "", holder.levelIcon);
        // gid is a string and is parsed to int, so a non-numeric gid throws NumberFormatException
        // for the whole row.
        CommonUtils.setGuardLevelIcon(guard.getLevel(), Integer.parseInt(guard.getGid()), holder.typeIcon);
        // Both branches set visibility, so a recycled row never keeps an earlier guard's badge.
        if (!TextUtils.isEmpty(guard.getFbadge())) {
            holder.badgeText.setVisibility(View.VISIBLE);
            holder.badgeText.setText(guard.getFbadge());
        } else {
            holder.badgeText.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class MyGuardHolder {
        public CircularImageView avatar;
        public TextView nameText;
        public ImageView levelIcon;
        public ImageView typeIcon;
        public TextView badgeText;
    }
}
