/*
 * Shows guards in list rows of four cells each, after first skipping a leading block of guards
 * (headerCount, 8 entries, or 6 when the type is 6). getCount turns the guards past that block
 * into rows of four, and getView maps a row position back to list indices and hides cells past the
 * end. markOnline and markOffline change one guard's online state and re-sort the shared list in
 * place with GuardComparator, so the caller's list reorders too. getView then dims offline guards
 * to half opacity.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.common.util.GuardComparator;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.Collections;
import java.util.List;

public class AudienceGuardAdapter extends BaseAdapter {
    private Context context;
    private List<GuardEntity> guards;
    /**
     * Cells per half-row. Each list row shows rowItemCount * 2 = 4 guards, which matches the four
     * slots of the row layout.
     */
    private final int rowItemCount = 2;
    private final int rowTypeCount = 1;
    private int textColorRes = R.color.text_color_detail;//不同的调用地方的对应名称颜色不同，所以需要加此字段区分

    /**
     * Number of leading guards that getCount and getView skip. It is 4 rows of 2, so 8 by default,
     * and the constructor lowers it to 6 for type 6.
     */
    int headerCount = 4 * rowItemCount;

    public AudienceGuardAdapter(Context context, List<GuardEntity> guards, int type, int textColorRes) {
        this.context = context;
        this.guards = guards;
        this.textColorRes = textColorRes;
        // With type 6 only six guards are skipped, so list indices 6 and 7 fill the first two
        // cells of row 0.
        if (type == 6) {
            headerCount = 3 * rowItemCount;
        }
    }

    /**
     * Sets the guard matching uid to online state 1 and re-sorts. A null list or a uid that is not
     * found leaves everything unchanged.
     */
    public void markOnline(long uid) {
        if (guards == null) {
            return;
        }

        // indexOf compares with GuardEntity.equals, matching this entity built from the uid
        // against the stored one.
        int index = guards.indexOf(new GuardEntity(uid));
        if (index < 0) {
            return;
        } else {
            guards.get(index).setOnline(1);
            // Sets the process-wide java.util.Arrays.useLegacyMergeSort system property before
            // sorting. As a system property, it is not limited to this list.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            // Sorts the caller's list in place, so the indices getView reads follow the new order.
            // Nothing here calls notifyDataSetChanged, so visible rows change only when the list
            // redraws.
            Collections.sort(guards, GuardComparator.getInstance());
        }

    }

    /**
     * Same as markOnline but with state 2, which getView draws at alpha 127.
     */
    public void markOffline(long uid) {
        if (guards == null) {
            return;
        }

        int index = guards.indexOf(new GuardEntity(uid));
        if (index < 0) {
            return;
        } else {
            guards.get(index).setOnline(2);
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(guards, GuardComparator.getInstance());
        }

    }

    @Override
    public int getCount() {
        // Rows = ceiling((size - headerCount) / 4). Example: 13 guards with headerCount 8 leave 5,
        // and 5 / 4 = 1 with remainder 1, so 2 rows. With headerCount or fewer guards, or a null
        // list, there are no rows.
        if (guards != null && guards.size() > headerCount) {

            if ((guards.size() - headerCount) % (rowItemCount * 2) == 0) {
                return (guards.size() - headerCount) / ((rowItemCount * 2)/* 一行数量乘以2*/);
            } else {
                return (guards.size() - headerCount) / (rowItemCount * 2/* 一行数量乘以2 */) + 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return guards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the four-slot layout and caches its 16 views in the tag. A recycled
        // row reads them back from the tag.
        GuardSlotsHolder holder = null;
        if (convertView == null) {
            holder = new GuardSlotsHolder();
            convertView = View
                    .inflate(context, R.layout.ns_live_audience_guard_listitem, null);
            holder.slot1Layout = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_1);
            holder.avatar1 = (CircularImageView) convertView
                    .findViewById(R.id.iv_guard_item_1);
            holder.type1 = (ImageView) convertView.findViewById(R.id.iv_guard_item_1_type);
            holder.name1 = (TextView) convertView.findViewById(R.id.tv_guard_item_1);

            holder.slot2Layout = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_2);
            holder.avatar2 = (CircularImageView) convertView
                    .findViewById(R.id.iv_guard_item_2);
            holder.type2 = (ImageView) convertView.findViewById(R.id.iv_guard_item_2_type);
            holder.name2 = (TextView) convertView.findViewById(R.id.tv_guard_item_2);

            holder.slot3Layout = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_3);
            holder.avatar3 = (CircularImageView) convertView
                    .findViewById(R.id.iv_guard_item_3);
            holder.type3 = (ImageView) convertView.findViewById(R.id.iv_guard_item_3_type);
            holder.name3 = (TextView) convertView.findViewById(R.id.tv_guard_item_3);

            holder.slot4Layout = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_4);
            holder.avatar4 = (CircularImageView) convertView
                    .findViewById(R.id.iv_guard_item_4);
            holder.type4 = (ImageView) convertView.findViewById(R.id.iv_guard_item_4_type);
            holder.name4 = (TextView) convertView.findViewById(R.id.tv_guard_item_4);
            convertView.setTag(holder);
        } else {
            holder = (GuardSlotsHolder) convertView.getTag();
        }

        GuardEntity slot1Entity = null;
        GuardEntity slot2Entity = null;
        GuardEntity slot3Entity = null;
        GuardEntity slot4Entity = null;

        // The first index of row position is position * 4 + headerCount. Example: with headerCount
        // 8, row 1 starts at 12, so with 13 guards only slot1 (index 12) is filled and slots 2 to
        // 4 are hidden.
        if (guards.size() > position * rowItemCount * 2 + headerCount) {
            slot1Entity = guards.get(position * rowItemCount * 2 + headerCount);
            holder.slot1Layout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the slot's space, so the filled cells stay in their columns.
            holder.slot1Layout.setVisibility(View.INVISIBLE);
        }

        if (guards.size() > position * rowItemCount * 2 + 1 + headerCount) {
            slot2Entity = guards.get(position * rowItemCount * 2 + 1 + headerCount);
            holder.slot2Layout.setVisibility(View.VISIBLE);
        } else {
            holder.slot2Layout.setVisibility(View.INVISIBLE);
        }

        if (guards.size() > position * rowItemCount * 2 + 2 + headerCount) {
            slot3Entity = guards.get(position * rowItemCount * 2 + 2 + headerCount);
            holder.slot3Layout.setVisibility(View.VISIBLE);
        } else {
            holder.slot3Layout.setVisibility(View.INVISIBLE);
        }

        if (guards.size() > position * rowItemCount * 2 + 3 + headerCount) {
            slot4Entity = guards.get(position * rowItemCount * 2 + 3 + headerCount);
            holder.slot4Layout.setVisibility(View.VISIBLE);
        } else {
            holder.slot4Layout.setVisibility(View.INVISIBLE);
        }

        // An empty slot is only hidden. Its recycled views keep the image and name from the row
        // they last showed.
        if (slot1Entity != null) {//位置前移slot1无数据时，表明已经加载到数据的底部，以后均不再赋值
            ZalvoTiaApplication.displayImage(holder.avatar1, slot1Entity.getHeadimage());
            ZalvoTiaApplication.displayImage(holder.type1, slot1Entity.getUrl());
            holder.name1.setText(slot1Entity.getNickname());
            holder.name1.setTextColor(context.getResources().getColor(textColorRes));
            // Online state 2, set by markOffline, draws the avatar and badge at alpha 127, about
            // half opaque. Any other state resets them to 255, which matters because views are
            // recycled.
            if (slot1Entity.getOnline() == 2) {
                holder.avatar1.setAlpha(127);
                holder.type1.setAlpha(127);
            } else {
                holder.avatar1.setAlpha(255);
                holder.type1.setAlpha(255);
            }

        }

        if (slot2Entity != null) {//位置前移slot2无数据时，表明已经加载到数据的底部，以后均不再赋值
            ZalvoTiaApplication.displayImage(holder.avatar2, slot2Entity.getHeadimage());
            ZalvoTiaApplication.displayImage(holder.type2, slot2Entity.getUrl());
            holder.name2.setText(slot2Entity.getNickname());
            holder.name2.setTextColor(context.getResources().getColor(textColorRes));
            if (slot2Entity.getOnline() == 2) {
                holder.avatar2.setAlpha(127);
                holder.type2.setAlpha(127);
            } else {
                holder.avatar2.setAlpha(255);
                holder.type2.setAlpha(255);
            }
        }

        if (slot3Entity != null) {//位置前移slot3无数据时，表明已经加载到数据的底部，以后均不再赋值
            ZalvoTiaApplication.displayImage(holder.avatar3, slot3Entity.getHeadimage());
            ZalvoTiaApplication.displayImage(holder.type3, slot3Entity.getUrl());
            holder.name3.setText(slot3Entity.getNickname());
            holder.name3.setTextColor(context.getResources().getColor(textColorRes));
            if (slot3Entity.getOnline() == 2) {
                holder.avatar3.setAlpha(127);
                holder.type3.setAlpha(127);
            } else {
                holder.avatar3.setAlpha(255);
                holder.type3.setAlpha(255);
            }
        }

        if (slot4Entity != null) {//位置前移slot4无数据时，表明已经加载到数据的底部，以后均不再赋值
            ZalvoTiaApplication.displayImage(holder.avatar4, slot4Entity.getHeadimage());
            ZalvoTiaApplication.displayImage(holder.type4, slot4Entity.getUrl());
            holder.name4.setText(slot4Entity.getNickname());
            holder.name4.setTextColor(context.getResources().getColor(textColorRes));
            if (slot4Entity.getOnline() == 2) {
                holder.avatar4.setAlpha(127);
                holder.type4.setAlpha(127);
            } else {
                holder.avatar4.setAlpha(255);
                holder.type4.setAlpha(255);
            }
        }

        return convertView;
    }

    /**
     * Caches each of the four cells' container, avatar, type image and name, numbered 1 to 4 in
     * the same order as the slot indices.
     */
    class GuardSlotsHolder {
        LinearLayout slot1Layout;
        LinearLayout slot2Layout;
        LinearLayout slot3Layout;
        LinearLayout slot4Layout;
        CircularImageView avatar1;
        CircularImageView avatar2;
        CircularImageView avatar3;
        CircularImageView avatar4;
        ImageView type1;
        ImageView type2;
        ImageView type3;
        ImageView type4;
        TextView name1;
        TextView name2;
        TextView name3;
        TextView name4;
    }
}
