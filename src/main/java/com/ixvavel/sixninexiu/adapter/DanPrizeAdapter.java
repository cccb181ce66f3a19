/*
 * Shows a RecyclerView list of prizes. Each row gets an icon whose URL is built from the prize id,
 * two number lines, and an action button whose image and enabled state follow the prize status.
 * Taps on the button go to the PrizeClickListener with the prize id and row position.
 * onCreateViewHolder and onBindViewHolder only delegate to createPrizeHolder and bindPrize.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.DanPrizeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class DanPrizeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DanPrizeBean.DataBean.Prize> prizes;
    public ImageLoader imageLoader = null;
    private PrizeClickListener listener;
    /**
     * Static and reassigned by every constructor call, so all instances use the options built most
     * recently; no placeholder drawables are set.
     */
    public static DisplayImageOptions IMAGE_OPTIONS;

    public DanPrizeAdapter(Context context, List<DanPrizeBean.DataBean.Prize> prizes, PrizeClickListener listener) {
        this.context = context;
        this.prizes = prizes;
        this.listener = listener;
        imageLoader = ZalvoTiaApplication.getImageLoader();
        IMAGE_OPTIONS = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createPrizeHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because createPrizeHolder is the only factory, and it always returns a
        // PrizeViewHolder whatever the view type.
        bindPrize((PrizeViewHolder) holder, i);
    }

    public PrizeViewHolder createPrizeHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ns_user_award_item, parent, false);
        return new PrizeViewHolder(view);
    }

    public void bindPrize(PrizeViewHolder holder, final int position) {
        final DanPrizeBean.DataBean.Prize prize = prizes.get(position);
        // The icon address is a fixed base path plus the numeric prize id and ".png", so each id
        // must have a matching image there.
        String prizeIconUrl = "http://img.liveshow.example/css-js/others/images/2018pk/dan/" + prize.getId() + ".png";
        imageLoader.displayImage(prizeIconUrl, holder.levelIcon, IMAGE_OPTIONS, null);

        holder.firstReachView.setText("首次到达 :" + prize.getNum());
        holder.finalSettleView.setText("最终结算 :" + prize.getLastnum());
        //0隐藏（不可领取） ，1显示显示（可领取） ，2显示不显示（已领取）
        if (prize.getStatus() == 0 ){
            // Status 0 shows one image with the button disabled, status 1 another image with it
            // enabled, and any other value, such as 2, falls to the last branch and stays
            // disabled. Both branches set enabled explicitly, so a recycled holder never keeps the
            // previous prize's state.
            holder.actionButton.setImageResource(R.drawable.user_award_get);
            holder.actionButton.setEnabled(false);
        } else if (prize.getStatus() == 1) {
            holder.actionButton.setImageResource(R.drawable.user_award_wait_get);
            holder.actionButton.setEnabled(true);
        } else {
            holder.actionButton.setImageResource(R.drawable.user_award_recived);
            holder.actionButton.setEnabled(false);
        }

        // The listener is replaced on every bind and captures this prize and position. While the
        // button is disabled, Android does not deliver taps to it, so only status 1 rows reach
        // onPrizeClick.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrizeClick(prize.getId(), position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null prize list is treated as empty, although bindPrize still reads the list directly.
        return prizes != null ? prizes.size() : 0;
    }

    class PrizeViewHolder extends RecyclerView.ViewHolder {
        private ImageView levelIcon;
        private ImageView actionButton;
        private TextView firstReachView;
        private TextView finalSettleView;

        public PrizeViewHolder(View itemView) {
            super(itemView);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_level_icon);
            actionButton = (ImageView) itemView.findViewById(R.id.iv_btn);
            firstReachView = (TextView) itemView.findViewById(R.id.tv_first);
            finalSettleView = (TextView) itemView.findViewById(R.id.tv_end);
        }
    }

    public interface PrizeClickListener {
        void onPrizeClick(int prizeId, int position);
    }
}
