/*
 * Holds the views of one bet cell and forwards a tap on the whole item to an OnItemClickListener,
 * with the holder's current adapter position and the tapped view.
 */
package com.ixvavel.sixninexiu.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.listener.OnItemClickListener;

/**
 * One bet cell of the cupid room; a tap goes to the listener with the cell (its tag is the bet).
 */
public class BetOnViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View rootView;
    public ImageView goldIcon;
    public ImageView giftIcon;
    public TextView descText;

    private OnItemClickListener listener;

    public BetOnViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        rootView = itemView;
        goldIcon = (ImageView) itemView.findViewById(R.id.iv_bet_gold);
        giftIcon = (ImageView) itemView.findViewById(R.id.iv_bet_gift);
        descText = (TextView) itemView.findViewById(R.id.tv_bet_desc);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With a null listener a tap does nothing; getAdapterPosition is read at tap time and can
        // be NO_POSITION (-1) while the item is being removed.
        if (listener != null) {
            listener.onItemClick(getAdapterPosition(), view);
        }
    }
}
