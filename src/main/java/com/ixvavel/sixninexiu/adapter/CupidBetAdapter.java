/*
 * Shows the bet items of CupidView, each on an item view a quarter of the screen wide, with its
 * coin icon, an optional result gift icon and a description. The screen width is read in the
 * constructor, before any view is created. Every bound root view is tagged with its BetItem, and
 * each holder is built with the listener passed in.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.viewholder.BetOnViewHolder;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.game.CupidView;

import java.util.List;

public class CupidBetAdapter extends RecyclerView.Adapter<BetOnViewHolder> {

    public CupidBetAdapter(Context context, List<CupidView.BetItem> bets, OnItemClickListener listener) {
        this.context = context;
        this.bets = bets;
        imageLoader = ZalvoTiaApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        initSize(this.context);
        this.listener = listener;
    }

    private int cardWidth = 0;
    private int cardHeight = 0;

    int screenWidth = 1080;

    private final Context context;
    private final List<CupidView.BetItem> bets;
    private boolean autoPlay;
    private ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    OnItemClickListener listener;

    @Override
    public BetOnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gm_cupid_bet_on_item, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();

        // Quarter-screen items: 1080 / 4 = 270 pixels. Inflating with the parent gives the root
        // view LayoutParams, so lp is non-null here.
        lp.width = screenWidth / 4;

        view.setLayoutParams(lp);
        BetOnViewHolder holder = new BetOnViewHolder(view, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(BetOnViewHolder holder, int position) {
        if (bets != null) {
            CupidView.BetItem item = bets.get(position);
            // The root view is re-tagged with its current item on every bind, so a recycled view
            // always carries the BetItem it now shows.
            holder.rootView.setTag(item);
            holder.goldIcon.setImageResource(item.iconRes);

            // A resultIconRes of -1 means the item has no result; the gift icon is hidden so a
            // recycled row does not keep an old result.
            if (item.resultIconRes != -1) {
                holder.giftIcon.setVisibility(View.VISIBLE);
                holder.giftIcon.setImageResource(item.resultIconRes);
            } else {
                holder.giftIcon.setVisibility(View.GONE);
            }

            holder.descText.setText(item.description);
        }
    }

    @Override
    public int getItemCount() {
        return bets == null ? 0 : bets.size();
    }

    private void initSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        // For a 1080-pixel screen: width 1080 * 3 / 5 = 648, height 648 * 272 / 459 = 384.
        cardWidth = screenWidth * 3 / 5;
        cardHeight = cardWidth * 272 / 459;
    }

    /**
     * Recomputes the sizes only while the stored value is still 0.
     */
    private int getCardWidth() {
        if (cardWidth == 0) {
            initSize(context);
        }
        return cardWidth;
    }

    private int getCardHeight() {
        if (cardHeight == 0) {
            initSize(context);
        }
        return cardHeight;
    }
}
