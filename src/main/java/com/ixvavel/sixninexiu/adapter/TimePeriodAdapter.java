/*
 * Lists TimePeriod entries as text rows in the same row layout that StringListAdapter uses. A
 * period with status 1 is drawn grey and ignores taps. Any other status is drawn black, and a tap
 * reports its time string and position to the CallBack.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.CallBack;
import com.ixvavel.sixninexiu.bean.TimePeriod;

import java.util.List;

public class TimePeriodAdapter extends BaseAdapter {

    private List<TimePeriod> periods;
    private CallBack callback;
    private Context context;

    public TimePeriodAdapter(Context context, List<TimePeriod> periods, CallBack headAdapter) {
        this.periods = periods;
        this.context = context;
        this.callback = headAdapter;
    }
    @Override
    public int getCount() {
        return periods == null ? 0 : periods.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the period's time string rather than the TimePeriod, and "" when the list is
        // null.
        return periods == null ? "" : periods.get(position).getTime();
    }

    @Override
    public long getItemId(int position) {
        return periods == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TimePeriodViewHolder holder = null;
        if (convertView == null) {
            holder = new TimePeriodViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_superaccount_dialog_list_item, parent, false);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else {
            holder = (TimePeriodViewHolder) convertView.getTag();
        }
        holder.timeText.setText(periods.get(position).getTime());
        // Status 1 greys the text and any other value, such as 0, shows black. Both branches set a
        // colour, so a recycled row never keeps the previous row's grey.
        if (periods.get(position).getStatus() == 1) {
            holder.timeText.setTextColor(context.getResources().getColor(R.color.period_taken_grey));
        }else {
            holder.timeText.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is checked again at tap time, so a period whose status became 1 after
                // binding is still blocked before the row redraws.
                if (periods.get(position).getStatus() == 1) {
                    return;
                }
                callback.doClick(periods.get(position).getTime(),position);
            }
        });
        return convertView;
    }

    class TimePeriodViewHolder {
        TextView timeText;
    }

}
