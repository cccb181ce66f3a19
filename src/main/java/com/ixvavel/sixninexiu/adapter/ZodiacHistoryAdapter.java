/*
 * Renders a prize history as one styled line per item: the time without seconds, a fixed phrase,
 * then winning names in red, each followed by a BadgeSpan icon drawn over the placeholder text
 * "image". The mode, ZODIAC_MODE by default, picks the phrase and the fields read. Zodiac lines
 * use inner and outer names with icons from iconResIds, and cupid lines use the winner name with
 * an icon from CommonUtils. Each span is attached right after its append, using the running offset
 * t_len.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.ZodiacHistoryItem;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.view.BadgeSpan;

import java.util.ArrayList;

/**
 * 获奖历史列表适配器<br>
 * mode默认为ZODIAC_MODE时为生肖获奖<br>
 * mode为CUPID_MODE时为丘比特获奖
 */

public class ZodiacHistoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ZodiacHistoryItem> items;
    private LayoutInflater inflater;
    /**
     * Indexed by id minus 1, so the ids used must run from 1 to iconResIds.length.
     */
    private int[] iconResIds;
    private int mode = ZODIAC_MODE;
    public final static int ZODIAC_MODE = 1;//生肖
    public final static int CUPID_MODE = 2;//丘比特

    public ZodiacHistoryAdapter(Context context, ArrayList<ZodiacHistoryItem> items,
                                LayoutInflater inflater, int[] iconResIds) {
        this.items = items;
        this.inflater = inflater;
        this.context = context;
        this.iconResIds = iconResIds;
    }

    /**
     * Same as the four-argument constructor, then replaces the default mode.
     */
    public ZodiacHistoryAdapter(Context context, ArrayList<ZodiacHistoryItem> items,
                                LayoutInflater inflater, int[] iconResIds, int mode) {
        this(context, items, inflater, iconResIds);
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZodiacHistoryHolder holder = null;
        if (convertView == null) {
            holder = new ZodiacHistoryHolder();
            convertView = inflater.inflate(R.layout.zodiac_history_pop_item, null);
            holder.messageText = (TextView) convertView.findViewById(R.id.zodiac_history_pop_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ZodiacHistoryHolder) convertView.getTag();
        }
        ZodiacHistoryItem temp = items.get(position);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        //仅显示时分 去除秒

        String time = temp.getTime().substring(0,temp.getTime().lastIndexOf(":"));
        // time drops everything from the last colon, so "20:15:30" becomes "20:15" and t_len is 5.
        // A time with no colon makes lastIndexOf return -1 and substring throw.
        int t_len = time.length();
        spannableStringBuilder.append(time);
        // SPAN_INCLUSIVE_EXCLUSIVE covers [0, t_len). Each later span starts where the previous
        // text ended.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.zodiac_history_time)),
                0, t_len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (mode == ZODIAC_MODE) {//生肖
            String plusText = " " + context.getResources().getString(R.string.zodiac_history_content);
            // Example: with a time of length 5 and a phrase of length 4 including the leading
            // space, this span covers 5 to 9 and t_len becomes 9.
            spannableStringBuilder.append(plusText).setSpan(new ForegroundColorSpan(context.getResources().
                            getColor(R.color.zodiac_history_black)), t_len, t_len + plusText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            t_len = t_len + plusText.length();
            // Outer ids 13 and 14 show only the outer icon after the phrase, without any names.
            // All other results show inner name, inner icon, outer name and outer icon.
            if (temp.getOuter_id() == 13 || temp.getOuter_id() == 14) {
                spannableStringBuilder.append("image").setSpan(new BadgeSpan(context, iconResIds[temp.getOuter_id() - 1], 1),
                        t_len, t_len + "image".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannableStringBuilder.append(temp.getInner_name())
                        .setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.zodiac_history_red)),
                                t_len, t_len + temp.getInner_name().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                t_len = t_len + temp.getInner_name().length();
                spannableStringBuilder.append("image").setSpan(new BadgeSpan(context, iconResIds[temp.getInner_id() - 1], 1), t_len,
                        t_len + "image".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Recomputing from the full text gives the same value as adding the 5 characters
                // of "image".
                t_len = spannableStringBuilder.toString().length();
                spannableStringBuilder.append(temp.getOuter_name())
                        .setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.zodiac_history_red)),
                                t_len, t_len + temp.getOuter_name().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                t_len = t_len + temp.getOuter_name().length();
                spannableStringBuilder.append("image").setSpan(new BadgeSpan(context, iconResIds[temp.getOuter_id() - 1], 1), t_len,
                        t_len + "image".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.messageText.setText(spannableStringBuilder);

        } else if (mode == CUPID_MODE) {//丘比特
            String plusText = " " + context.getResources().getString(R.string.cupid_history_content);
            spannableStringBuilder.append(plusText).setSpan(new ForegroundColorSpan(context.getResources().
                            getColor(R.color.zodiac_history_black)), t_len, t_len + plusText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            t_len = t_len + plusText.length();

            // The winner name is red and followed by its icon. getWinName must be non-null, since
            // its length is read.
            spannableStringBuilder.append(temp.getWinName()).setSpan(new ForegroundColorSpan(context.getResources().
                            getColor(R.color.zodiac_history_red)), t_len, t_len + temp.getWinName().length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            t_len = t_len + temp.getWinName().length();
            spannableStringBuilder.append("image").setSpan(new BadgeSpan(context,
                            CommonUtils.getCupidSpiritIcon(temp.getWinId()), 1), t_len,
                    t_len + "image".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.messageText.setText(spannableStringBuilder);
        }

        return convertView;
    }

    class ZodiacHistoryHolder {
        private TextView messageText;
    }

}
