/*
 * Fills a grid from a SignDataNew. The cell count comes from the month length. Each cell's day
 * state and chest come from map lookups by the cell index as a string. Tapping an active chest
 * calls back to the host to show the share dialog.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.SignDataNew;

import java.util.Map;

/**
 * The month's sign-in grid: one cell a day (keys of the day map are the 0-based cells; 1 or -1
 * signed, 0 missed, absent still to come). Chest days show the chest; the month's chest, once
 * earned, asks to be shared before it opens.
 */
public class SignGridAdapter extends BaseAdapter {

    /**
     * Implemented by the host; called when an active chest icon is tapped.
     */
    public interface SignAdapterCallback {
        void showShareDia();
    }

    private Context context;
    private SignDataNew signData;
    private SignAdapterCallback callback;

    public SignGridAdapter(Context context, SignDataNew signData, SignAdapterCallback callback) {
        this.context = context;
        this.signData = signData;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A month length of "31" gives 31 cells; text that is not a number, or null, falls back to
        // the size of the day map, or 0 when there is none.
        try {
            return Integer.parseInt(signData.getMonthDay());
        } catch (NumberFormatException e) {
            return signData.getList() == null ? 0 : signData.getList().size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Keys are strings, so cell 4 looks up "4"; a missing key yields null.
        return signData.getList() == null ? null : signData.getList().get("" + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.sign_grid_item, null);
        }
        TextView dayText = (TextView) convertView.findViewById(R.id.tv_sign_day);
        ImageView stateIcon = (ImageView) convertView.findViewById(R.id.iv_sign_state);
        ImageView boxIcon = (ImageView) convertView.findViewById(R.id.iv_sign_box);
        // Cells are 0-based and labels 1-based, so cell 0 reads "1".
        dayText.setText("" + (position + 1));

        // Every branch below sets visibility explicitly, because a recycled cell would otherwise
        // keep the previous day's icons.
        Integer state = (Integer) getItem(position);
        if (state == null) {
            stateIcon.setVisibility(View.INVISIBLE);
        } else {
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(state == 0 ? R.drawable.ic_sign_buy_day : R.drawable.ic_sign_over_sign);
        }

        Map<String, ?> awards = signData.getAwardList();
        boolean chestDay = awards != null && awards.get("" + position) != null;
        boxIcon.setVisibility(chestDay ? View.VISIBLE : View.GONE);
        // Only a chest day whose chest status is 1 opens the share dialog; other cells get a null
        // listener, clearing one left on a reused cell.
        boxIcon.setOnClickListener(chestDay && signData.getChestStatus() == 1 ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showShareDia();
            }
        } : null);
        return convertView;
    }
}
