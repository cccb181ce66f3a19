/*
 * Fills a ListView with guard entries. Each row shows a circular avatar, a guard-level icon, a
 * border colour chosen from the guard id, the nickname, a wealth-level icon and an optional badge
 * text. Rows are recycled through a ViewHolder kept in the view tag, so each bound row sets or
 * resets every shown field. The caller supplies the LayoutInflater used for new rows, and the
 * Context is used only to read colour resources.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class GuardListAdapter extends BaseAdapter {

    private List<GuardEntity> guards;
    private Context context;
    private LayoutInflater inflater;
    private final int secondKind = 2;
    private final int firstKind = 1;

    public GuardListAdapter(Context context, List<GuardEntity> guards, LayoutInflater inflater) {
        this.context = context;
        this.guards = guards;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return guards == null ? 0 : guards.size();
    }

    @Override
    public Object getItem(int i) {
        return guards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (contentView != null) {
            holder = (ViewHolder) contentView.getTag();
        } else {
            holder = new ViewHolder();
            contentView = inflater.inflate(R.layout.mbop_lv_guard_listitem, null);
            holder.avatar = (CircularImageView) contentView.findViewById(R.id.iv_guard_item);
            holder.typeIcon = (ImageView) contentView.findViewById(R.id.iv_guard_item_type);
            holder.nameText = (TextView) contentView.findViewById(R.id.tv_guard_item);
            holder.wealthIcon = (ImageView) contentView.findViewById(R.id.mbop_lv_guard_listitem_wealthlevel);
            holder.badgeText = (TextView) contentView.findViewById(R.id.mbop_lv_guard_listitem_fbadge);
            contentView.setTag(holder);
        }
        // Binding is skipped for positions outside the list, and the view is returned unchanged.
        if (i < guards.size()) {
            GuardEntity entity = guards.get(i);
            ZalvoTiaApplication.displayImage(holder.avatar, entity.getHeadimage());
            CommonUtils.setGuardLevelIcon(entity.getLevel(),entity.getGid(),holder.typeIcon);
            // Guard ids 90003 and 90004 get the diamond border, 90001 and 90002 get the normal
            // border, and any other id gets white. For example, gid 90002 takes the second branch.
            // The white branch matters because a recycled avatar would otherwise keep the previous
            // row's border colour.
            if (entity.getGid()==90003||entity.getGid()==90004) {
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.diamond_guard_border));
            }else if (entity.getGid()==90001||entity.getGid()==90002) {
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.normal_guard_border));
            }else {
                holder.avatar.setBorderColor(context.getResources().getColor(R.color.white));
            }
            holder.nameText.setText(entity.getNickname());
            // The wealth level is turned into text by concatenation because setUserLevelIcon takes
            // the level as a string.
            CommonUtils.setUserLevelIcon(""+entity.getWealthlevel(),holder.wealthIcon);
            // An empty or null badge hides the badge view instead of leaving it alone, so a
            // recycled row does not show the previous entry's badge.
            if (!TextUtils.isEmpty(entity.getFbadge())) {
                holder.badgeText.setVisibility(View.VISIBLE);
                holder.badgeText.setText(entity.getFbadge());
            }else {
                holder.badgeText.setVisibility(View.GONE);
            }
        }
        return contentView;
    }

    class ViewHolder {
        private CircularImageView avatar;
        private ImageView typeIcon;
        private TextView nameText;
        private ImageView wealthIcon;
        private TextView badgeText;
    }

}
