/*
 * Lays out a seven-day sign-in calendar in a RecyclerView, one SignDayViewHolder per day.
 * getItemCount always reports seven cells, and bindCell fills only those with a matching entry in
 * cells. Position 6 is laid out wider, with its day label aligned to the start. Each cell's award
 * icon, value and status badge follow the cell's award type and sign state. The click listener is
 * passed to every holder when it is created.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.viewholder.SignDayViewHolder;
import com.ixvavel.sixninexiu.bean.SignCellInfo;
import com.ixvavel.sixninexiu.common.listener.OnItemClickListener;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.List;

public class SignCalendarAdapter  extends RecyclerView.Adapter {




    private List<SignCellInfo> cells;

    private boolean loading = false;

    private OnItemClickListener listener;

    private Context context;


    public SignCalendarAdapter(Context context, List<SignCellInfo> cells, OnItemClickListener listener) {
        this.context = context;
        this.cells = cells;
        this.listener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCellHolder(parent, viewType);
    }




    @NonNull
    public SignDayViewHolder createCellHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the root RecyclerView layout
        // params, which applyCellLayout then resizes.
        View root = LayoutInflater.from(context).inflate(R.layout.sign_day_cell, parent, false);
        return new SignDayViewHolder(root, listener);
    }

    public void bindCell(@NonNull SignDayViewHolder holder, int position) {
        // Positions with no entry in cells leave the holders unbound.
        if (position < cells.size()) {
            SignCellInfo cellInfo = cells.get(position);

            // Width and label alignment are applied on every bind, because a recycled holder may
            // have been laid out for a different position.
            applyCellLayout(position, holder);
            holder.dayLabel.setText(cellInfo.getSignDayId());

            holder.dayAwardIcon.setImageResource(cellInfo.getAwardResId());

            holder.dayAward.setText(cellInfo.getSignAwardName());
            // Concatenation turns the count into text before it reaches setText.
            holder.dayAwardValue.setText("" + cellInfo.getSignAwardCount());
            // The numeric value is shown only for award type 0.
            if (cellInfo.getSignAwardType() == 0) {
                holder.dayAwardValue.setVisibility(View.VISIBLE);
            } else {
                holder.dayAwardValue.setVisibility(View.GONE);
            }
            // Sign state 2 shows the highlight and the icon background; any other state hides
            // both.
            if(cellInfo.getSignState()==2){
                holder.selectBg.setVisibility(View.VISIBLE);
                holder.dayAwardIconBg.setVisibility(View.VISIBLE);
            }else{
                holder.selectBg.setVisibility(View.GONE);
                holder.dayAwardIconBg.setVisibility(View.GONE);
            }
            // States 1 and -1 share one badge and state 0 gets another; any other state, 2
            // included, shows no badge.
            if (cellInfo.getSignState() == 1 || cellInfo.getSignState() == -1) {
                holder.signResultButton.setVisibility(View.VISIBLE);
                holder.signResultButton.setImageResource(R.drawable.ic_sign_over_sign);
            } else if (cellInfo.getSignState() == 0) {
                holder.signResultButton.setVisibility(View.VISIBLE);
                holder.signResultButton.setImageResource(R.drawable.ic_sign_buy_day);
            } else {
                holder.signResultButton.setVisibility(View.GONE);
            }
            // Only the third cell gets a 4dp start margin on its award icon. The else branch
            // resets the margin to zero so that a recycled holder does not keep it.
            if (position == 2) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.dayAwardIcon.getLayoutParams();
                layoutParams.setMargins(CommonUtils.dpToPxChecked(context, 4), 0, 0, 0);
                holder.dayAwardIcon.setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.dayAwardIcon.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                holder.dayAwardIcon.setLayoutParams(layoutParams);
            }
        }
    }

    private void applyCellLayout(int position, SignDayViewHolder holder) {
        // Cell 6 is 138dp wide with 128dp of content, twice the 69dp and 58dp of the other cells
        // (less a small gap), and its label sits at the start with a 12dp margin instead of
        // centred.
        if (position == 6) {
            ViewGroup.LayoutParams params = holder.rootView.getLayoutParams();
            params.width = CommonUtils.dpToPxChecked(context, 138);
            holder.rootView.setLayoutParams(params);

            params = holder.contentView.getLayoutParams();
            params.width = CommonUtils.dpToPxChecked(context, 128);
            holder.contentView.setLayoutParams(params);


            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dayLabel.getLayoutParams();
            // The centring rule from an earlier bind is removed before the start rule is added, so
            // the label is under only one horizontal rule.
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.leftMargin = CommonUtils.dpToPxChecked(context, 12);
            holder.dayLabel.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams params = holder.rootView.getLayoutParams();
            params.width = CommonUtils.dpToPxChecked(context, 69);
            holder.rootView.setLayoutParams(params);

            params = holder.contentView.getLayoutParams();
            params.width = CommonUtils.dpToPxChecked(context, 58);
            holder.contentView.setLayoutParams(params);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dayLabel.getLayoutParams();
            // CENTER_HORIZONTAL is added and ALIGN_PARENT_START from an earlier bind as position 6
            // is removed, so a recycled holder keeps only one rule.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.leftMargin = CommonUtils.dpToPxChecked(context, 0);
            holder.dayLabel.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindCell((SignDayViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // Fixed at seven cells whatever the size of cells; positions without an entry are created
        // but left unbound.
        return 7;
    }

}
