/*
 * Fills a ranked list of users, with one row per user, and reuses row views through a view holder
 * kept in each row's tag. With showRank set, each row shows the avatar, wealth level icon, total
 * price and a rank number offset by four from the row position. Without it, the row's views are
 * hidden. Avatars load through the image loader singleton, using one placeholder for every
 * missing-image state and caching on disc. getCount copes with a null list, but getItem and
 * getView index the list directly and need a valid position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HostAttentionAdapter extends BaseAdapter {
    private Context context;
    private Bitmap bitmap;
    protected ImageLoader imageLoader = null;
    /**
     * RGB_565 and integer downsampling keep decoded avatars small in memory.
     */
    protected DisplayImageOptions displayOptions;
    private List<UserBase> users;
    private boolean showRank = false;

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // Goes through getUser, so a position outside the list throws from List.get.
        return getUser(position);
    }

    public HostAttentionAdapter(Activity context, List<UserBase> users, boolean showRank) {
        this.context = context;
        this.users = users;
        this.showRank = showRank;
        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.family_audit_default).showImageForEmptyUri(R.drawable.family_audit_default).showImageOnFail(R.drawable.family_audit_default).showImageOnLoading(R.drawable.family_audit_default).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (this.users == null || this.users.size() <= 0) {
            return 0;
        }
        return this.users.size();
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0L;
    }

    public UserBase getUser(int position) {
        return this.users.get(position);
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        HostAttentionViewHolder holder;
        // The user is read before the row view is prepared, so an out-of-range position fails
        // before any inflation.
        UserBase user = this.users.get(position);
        // A new row inflates the layout and keeps its child views in a holder stored as the view's
        // tag. Recycled rows fetch the holder back from the tag instead of searching the view tree
        // again.
        if (convertView == null) {
            holder = new HostAttentionViewHolder();
            // Because the parent passed is null, the layout parameters of the XML root are not
            // applied.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.host_att_list_item2, null);
            holder.item_user_id = (TextView) convertView.findViewById(R.id.tv_userId);
            holder.item_icon = (ImageView) convertView.findViewById(R.id.iv_host_level);
            holder.item_subplace = (TextView) convertView.findViewById(R.id.tv_rank_num);
            holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item);
            holder.item_icon_img = (ImageView) convertView.findViewById(R.id.iv_att_head);
            holder.item_title = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.mb_rank_adapter_splite_line = (ImageView) convertView.findViewById(R.id.mb_rank_adapter_splite_line);
            convertView.setTag(holder);
        } else {
            holder = (HostAttentionViewHolder) convertView.getTag();
        }
        if (this.showRank) {
            // list ranks start at 4; the first three rows use the 4-6 background
            if (position == 0 || position == 1 || position == 2) {
                holder.item_subplace.setBackgroundResource(R.drawable.rank_four_to_six_background);
            } else {
                holder.item_subplace.setBackgroundResource(R.drawable.gray_circle);
            }
            loadHeadImage(holder.item_icon_img, user.getHeadimage120());
            // The wealth value is turned into a string for the level icon helper.
            CommonUtils.setLevelIcon("" + user.getWealth(), holder.item_icon);
            holder.item_user_id.setTextColor(this.context.getResources().getColor(R.color.mb_rank_total_price_red));
            // The total price is formatted into the mb_rank_hotprice string as a Long and drawn in
            // the red rank colour.
            holder.item_user_id.setText(this.context.getResources().getString(R.string.mb_rank_hotprice, Long.valueOf(user.getTotalprice())));
            // The rank text is the position plus four: position 0 shows "4" and position 5 shows
            // "9".
            holder.item_subplace.setText("" + (position + 4));
            holder.item_title.setText(user.getNickname());
        } else {
            // INVISIBLE views keep their space but are not drawn.
            // Nothing sets them back to visible, so this adapter relies on showRank never
            // changing.
            holder.item_subplace.setVisibility(View.INVISIBLE);
            holder.item_icon_img.setVisibility(View.INVISIBLE);
            holder.item_icon.setVisibility(View.INVISIBLE);
            holder.item_user_id.setVisibility(View.INVISIBLE);
            holder.item_subplace.setVisibility(View.INVISIBLE);
            holder.item_title.setVisibility(View.INVISIBLE);
            holder.mb_rank_adapter_splite_line.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Loads the avatar URL into the image view with this adapter's placeholder options and no
     * loading listener.
     */
    private void loadHeadImage(ImageView avatarImage, String url) {
        this.imageLoader.displayImage(url, avatarImage, this.displayOptions, null);
    }

    /**
     * Holds the child views that are looked up once for each inflated row.
     */
    public class HostAttentionViewHolder {
        public RelativeLayout item_layout;
        public TextView item_user_id;
        public ImageView item_icon;
        public ImageView item_icon_img;
        public TextView item_subplace;
        public TextView item_title;
        public TextView mb_item_type;
        public TextView mb_item_desc;
        public ImageView mb_rank_adapter_splite_line;

        public HostAttentionViewHolder() {
        }
    }
}
