/*
 * Caches the views of one sign-in day cell once, so binding code sets their content through the
 * public fields instead of looking them up again. A tap on the whole cell is forwarded to an
 * OnItemClickListener.
 */
package com.ixvavel.sixninexiu.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.listener.OnItemClickListener;

/**
 * One day cell of the sign-in calendar; a tap on the cell goes to the listener with its position.
 */
public class SignDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View rootView;
    public View contentView;
    public TextView dayLabel;
    public ImageView dayAwardIcon;
    public View dayAwardIconBg;
    public TextView dayAward;
    public TextView dayAwardValue;
    public View selectBg;
    public ImageView signResultButton;

    private OnItemClickListener listener;

    public SignDayViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        rootView = itemView;
        contentView = itemView.findViewById(R.id.rl_day_content);
        dayLabel = (TextView) itemView.findViewById(R.id.tv_day_label);
        dayAwardIcon = (ImageView) itemView.findViewById(R.id.iv_day_award_icon);
        dayAwardIconBg = itemView.findViewById(R.id.iv_day_award_icon_bg);
        dayAward = (TextView) itemView.findViewById(R.id.tv_day_award);
        dayAwardValue = (TextView) itemView.findViewById(R.id.tv_day_award_value);
        selectBg = itemView.findViewById(R.id.v_select_bg);
        signResultButton = (ImageView) itemView.findViewById(R.id.iv_sign_result);
        this.listener = listener;
        // The holder itself is the click listener, so one handler serves the cell for as long as
        // the holder is reused.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored without a listener; the position is read when the tap happens, so it
        // follows moves, and it can be NO_POSITION (-1) during removal.
        if (listener != null) {
            listener.onItemClick(getAdapterPosition(), view);
        }
    }
}
