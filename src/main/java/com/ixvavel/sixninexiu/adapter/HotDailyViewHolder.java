/*
 * Holds the views of one list item, looked up once in the constructor and exposed as public fields
 * for binding, and forwards clicks on the whole item to an OnItemClickListener with the item's
 * adapter position.
 */
package com.ixvavel.sixninexiu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.listener.OnItemClickListener;

class HotDailyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView posterImage;
    public TextView nameText;
    public TextView countText;
    public TextView labelText;
    public TextView cornerText;
    public TextView pkText;
    public TextView pkRecord;

    public OnItemClickListener listener;

    public HotDailyViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        posterImage = (ImageView) itemView.findViewById(R.id.icon);
        nameText = (TextView) itemView.findViewById(R.id.anchor_name);
        countText = (TextView) itemView.findViewById(R.id.anchor_count);
        labelText = (TextView) itemView.findViewById(R.id.recommend_anthor_Tag);
        cornerText = (TextView) itemView.findViewById(R.id.recommend_anthor_leftTag);
        pkText = (TextView) itemView.findViewById(R.id.recommend_anthor_pkTag);
        pkRecord = (TextView) itemView.findViewById(R.id.tv_pk_record);
        this.listener = listener;

        // The holder itself is the click listener of the item, so the listener passed in must not
        // be null by the time the item is clicked.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition gives the current position even after items shift, and returns
        // RecyclerView.NO_POSITION (-1) once the holder is removed; that value reaches the
        // listener unchanged.
        listener.onItemClick(getAdapterPosition(), view);
    }
}
