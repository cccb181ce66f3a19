/*
 * Shows guards from index 8 onward of a list, four per row, each row being one list item with four
 * slots of avatar, type icon and name. getCount and getView share that offset: row p covers
 * indices 8+4p through 11+4p. markOnline and markOffline change one guard's online flag in place
 * and re-sort the list with GuardComparator. The list is the caller's own reference, so the caller
 * sees the new order too. Neither method notifies the adapter, so the grid shows the change only
 * after a refresh.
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

public class GuardGridAdapter extends BaseAdapter {
    private Context context;
    private List<GuardEntity> guards;
    private final int guardTypeA = 2, guardTypeB = 1;

    /**
     * Color resource id, resolved through getResources().getColor on every bind; the constructor
     * replaces this default with its color argument.
     */
    private int textColorRes = R.color.text_color_detail;

    /**
     * Holds one row's four slots of views, so reused rows skip the sixteen findViewById lookups.
     */
    class GuardViewHolder {
        LinearLayout layout1, layout2, layout3, layout4;
        CircularImageView avatar1, avatar2, avatar3, avatar4;
        ImageView typeIcon1, typeIcon2, typeIcon3, typeIcon4;
        TextView name1, name2, name3, name4;
    }

    public GuardGridAdapter(Context context, List<GuardEntity> guards, int color) {
        this.context = context;
        this.guards = guards;
        this.textColorRes = color;
    }


    /**
     * indexOf matches through GuardEntity's equality against an entity built from userId; an
     * unknown id returns without change. A match is set online to 1 and the list re-sorted.
     */
    public void markOnline(long userId) {
        if (this.guards != null) {
            int index = this.guards.indexOf(new GuardEntity(userId));
            if (index < 0) return;
            this.guards.get(index).setOnline(1);
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(this.guards, GuardComparator.getInstance());
        }
    }

    /**
     * Same lookup as markOnline, but sets online to 2, which getView draws at reduced alpha.
     */
    public void markOffline(long userId) {
        if (this.guards != null) {
            int index = this.guards.indexOf(new GuardEntity(userId));
            if (index < 0) return;
            this.guards.get(index).setOnline(2);
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(this.guards, GuardComparator.getInstance());
        }
    }

    /**
     * Row count is (size-8)/4, plus one when size is not a multiple of 4. For example, size 10
     * gives 1 row and size 14 gives 2. This matches getView starting at index 8.
     */
    @Override
    public int getCount() {
        if (guards != null && guards.size() > 8) {
            if (guards.size() % 4 == 0) {
                return (guards.size() - 8) / 4;
            } else {
                return ((guards.size() - 8) / 4) + 1;
            }
        }
        // A null list, or one of eight or fewer guards, gives zero rows.
        return 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates the four-slot row once and later reuses its holder from the tag.
        GuardViewHolder gvh = null;
        if (convertView == null) {
            gvh = new GuardViewHolder();
            convertView = View.inflate(context, R.layout.ns_live_audience_guard_listitem, null);
            gvh.layout1 = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_1);
            gvh.avatar1 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_1);
            gvh.typeIcon1 = (ImageView) convertView.findViewById(R.id.iv_guard_item_1_type);
            gvh.name1 = (TextView) convertView.findViewById(R.id.tv_guard_item_1);
            gvh.layout2 = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_2);
            gvh.avatar2 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_2);
            gvh.typeIcon2 = (ImageView) convertView.findViewById(R.id.iv_guard_item_2_type);
            gvh.name2 = (TextView) convertView.findViewById(R.id.tv_guard_item_2);
            gvh.layout3 = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_3);
            gvh.avatar3 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_3);
            gvh.typeIcon3 = (ImageView) convertView.findViewById(R.id.iv_guard_item_3_type);
            gvh.name3 = (TextView) convertView.findViewById(R.id.tv_guard_item_3);
            gvh.layout4 = (LinearLayout) convertView.findViewById(R.id.ll_guard_item_4);
            gvh.avatar4 = (CircularImageView) convertView.findViewById(R.id.iv_guard_item_4);
            gvh.typeIcon4 = (ImageView) convertView.findViewById(R.id.iv_guard_item_4_type);
            gvh.name4 = (TextView) convertView.findViewById(R.id.tv_guard_item_4);
            convertView.setTag(gvh);
        } else {
            gvh = (GuardViewHolder) convertView.getTag();
        }


        GuardEntity guardEntity1 = null, guardEntity2 = null, guardEntity3 = null, guardEntity4 = null;
        // A slot is filled only when its index exists. Example: with 14 guards, row 1 uses indices
        // 12 and 13, and slots 3 and 4 (indices 14 and 15) go INVISIBLE, which keeps their space
        // so the filled slots stay in their columns.
        if (guards.size() > 8 + position * 4) {
            guardEntity1 = guards.get(8 + position * 4);
            gvh.layout1.setVisibility(View.VISIBLE);
        } else {
            gvh.layout1.setVisibility(View.INVISIBLE);
        }

        if (guards.size() > 9 + position * 4) {
            guardEntity2 = guards.get(9 + position * 4);
            gvh.layout2.setVisibility(View.VISIBLE);
        } else {
            gvh.layout2.setVisibility(View.INVISIBLE);
        }

        if (guards.size() > 10 + position * 4) {
            guardEntity3 = guards.get(10 + position * 4);
            gvh.layout3.setVisibility(View.VISIBLE);
        } else {
            gvh.layout3.setVisibility(View.INVISIBLE);
        }

        if (guards.size() > 11 + position * 4) {
            guardEntity4 = guards.get(11 + position * 4);
            gvh.layout4.setVisibility(View.VISIBLE);
        } else {
            gvh.layout4.setVisibility(View.INVISIBLE);
        }


        // Hidden slots are not rebound, so they keep the reused row's old content behind
        // INVISIBLE. A visible slot loads its avatar and type icon through
        // ZalvoTiaApplication.displayImage and applies the configured text color.
        if (guardEntity1 != null) {
            ZalvoTiaApplication.displayImage(gvh.avatar1, guardEntity1.getHeadimage());
            ZalvoTiaApplication.displayImage(gvh.typeIcon1, guardEntity1.getUrl());
            gvh.name1.setText(guardEntity1.getNickname());
            gvh.name1.setTextColor(context.getResources().getColor(textColorRes));
            // An online value of 2 draws avatar and icon at alpha 127, about half; any other value
            // draws them at full 255.
            if (guardEntity1.getOnline() == 2) {
                gvh.avatar1.setAlpha(127);
                gvh.typeIcon1.setAlpha(127);
            } else {
                gvh.avatar1.setAlpha(0xFF);
                gvh.typeIcon1.setAlpha(0xFF);
            }
        }

        if (guardEntity2 != null) {
            ZalvoTiaApplication.displayImage(gvh.avatar2, guardEntity2.getHeadimage());
            ZalvoTiaApplication.displayImage(gvh.typeIcon2, guardEntity2.getUrl());
            gvh.name2.setText(guardEntity2.getNickname());
            gvh.name2.setTextColor(context.getResources().getColor(textColorRes));
            if (guardEntity2.getOnline() == 2) {
                gvh.avatar2.setAlpha(127);
                gvh.typeIcon2.setAlpha(127);
            } else {
                gvh.avatar2.setAlpha(0xFF);
                gvh.typeIcon2.setAlpha(0xFF);
            }
        }

        if (guardEntity3 != null) {
            ZalvoTiaApplication.displayImage(gvh.avatar3, guardEntity3.getHeadimage());
            ZalvoTiaApplication.displayImage(gvh.typeIcon3, guardEntity3.getUrl());
            gvh.name3.setText(guardEntity3.getNickname());
            gvh.name3.setTextColor(context.getResources().getColor(textColorRes));
            if (guardEntity3.getOnline() == 2) {
                gvh.avatar3.setAlpha(127);
                gvh.typeIcon3.setAlpha(127);
            } else {
                gvh.avatar3.setAlpha(0xFF);
                gvh.typeIcon3.setAlpha(0xFF);
            }
        }

        if (guardEntity4 != null) {
            ZalvoTiaApplication.displayImage(gvh.avatar4, guardEntity4.getHeadimage());
            ZalvoTiaApplication.displayImage(gvh.typeIcon4, guardEntity4.getUrl());
            gvh.name4.setText(guardEntity4.getNickname());
            gvh.name4.setTextColor(context.getResources().getColor(textColorRes));
            if (guardEntity4.getOnline() == 2) {
                gvh.avatar4.setAlpha(127);
                gvh.typeIcon4.setAlpha(127);
            } else {
                gvh.avatar4.setAlpha(0xFF);
                gvh.typeIcon4.setAlpha(0xFF);
            }
        }


        return convertView;
    }
}
