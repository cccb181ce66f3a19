package com.ixvavel.sixninexiu.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;

/**
 * One image card of the cupid banner and background carousels.
 */
public class SpiritViewHolder extends RecyclerView.ViewHolder {

    public ImageView spiritIcon;

    public SpiritViewHolder(View itemView) {
        super(itemView);
        spiritIcon = (ImageView) itemView.findViewById(R.id.iv_spirit);
    }
}
