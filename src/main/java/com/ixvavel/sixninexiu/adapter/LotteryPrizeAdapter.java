/*
 * Lists the prizes of a lottery box in a RecyclerView, each with an icon, a name and a
 * description. Icons are fetched by the shared image loader from a URL built from the prize's gift
 * type and gid. A placeholder drawable is shown while loading, for an empty URL and on failure.
 * The create and bind callbacks delegate to typed helpers that cast to PrizeViewHolder, so a
 * single view type is expected.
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
import com.ixvavel.sixninexiu.bean.LotteryBoxBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LotteryPrizeAdapter extends RecyclerView.Adapter {
    private List<LotteryBoxBean.DataBean.DiamondListBean.PrizeBean> prizes;
    private Context context;

    /**
     * The stored context is not used for inflation; createPrizeViewHolder inflates from the
     * parent's context.
     */
    public LotteryPrizeAdapter(Context context,List<LotteryBoxBean.DataBean.DiamondListBean.PrizeBean> prizes) {
        this.context = context;
        this.prizes = prizes;

        imageLoader = ZalvoTiaApplication.getImageLoader();
        // displayOptions is static and is rebuilt by each new adapter; every loading, empty and
        // failure state falls back to the same placeholder drawable.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    public PrizeViewHolder createPrizeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lottery_box_fragment_item,parent,false);
        return new PrizeViewHolder(view);
    }

    public void bindPrizeView(PrizeViewHolder holder, int position) {
        LotteryBoxBean.DataBean.DiamondListBean.PrizeBean prize = prizes.get(position);
        // The icon file name joins gift type and gid with an underscore and adds .png, so gift
        // type 2 with gid 15 loads 2_15.png from a fixed folder.
        String url = "http://img.cdn.example/css-js/others/images/2018pk/gift/"+prize.getGifttype()+"_"+prize.getGid()+".png";
        imageLoader.displayImage(url, holder.prizeIcon, displayOptions, null);
        // Concatenating with an empty string makes a null gift name display as the text null.
        holder.nameText.setText(prize.getGiftname()+"");
        holder.descText.setText(prize.getDes());
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return prizes != null ? prizes.size() : 0;
    }

    class PrizeViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView prizeIcon;
        private TextView descText;

        public PrizeViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            prizeIcon = (ImageView) itemView.findViewById(R.id.iv_fragment_prize);
            descText = (TextView) itemView.findViewById(R.id.tv_describe);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds PrizeViewHolder instances.
        bindPrizeView((PrizeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPrizeViewHolder(parent, viewType);
    }

    public ImageLoader imageLoader = null;
    public static DisplayImageOptions displayOptions;
}
