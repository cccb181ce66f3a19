/*
 * Shows the user's lottery fragment items in a RecyclerView, each with its icon and a held/needed
 * count. Tapping an item with too few fragments shows a toast. Otherwise a confirmation dialog
 * asks whether to spend the needed number, and only confirm calls the ExchangeClickListener with
 * the fragment id and the adapter position. onCreateViewHolder and onBindViewHolder delegate to
 * typed helpers that cast to FragmentViewHolder, so a single view type is expected.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.LotteryBoxBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LotteryFragmentsAdapter extends RecyclerView.Adapter {
    private List<LotteryBoxBean.DataBean.FragmentListBean> fragments;
    private Context context;
    private ExchangeClickListener exchangeListener;

    public LotteryFragmentsAdapter(Context context, List<LotteryBoxBean.DataBean.FragmentListBean> fragments, ExchangeClickListener exchangeListener) {
        this.context = context;
        this.fragments = fragments;
        this.exchangeListener = exchangeListener;

        // displayOptions is static, so each new adapter replaces the options shared by every
        // instance.
        imageLoader = ZalvoTiaApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    public FragmentViewHolder createFragmentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lottery_fragments_item,parent,false);
        return new FragmentViewHolder(view);
    }

    public void bindFragmentView(FragmentViewHolder holder, final int position) {
        // position is captured when the row is bound, so the listener reports the index the row
        // had at that moment.
        final LotteryBoxBean.DataBean.FragmentListBean fragment = fragments.get(position);
        imageLoader.displayImage(fragment.getIcon(), holder.prizeIconView, displayOptions, null);
        holder.prizeNameText.setText(fragment.getGiftname());
        String info="碎片: <font color='#E4A232'>"+fragment.getMynum()+"</font>/"+fragment.getNeednum();
        // This call replaces the gift name set just before, so the text view ends up showing the
        // count line. Held 3 of 10 renders with 3 in the highlight color, followed by /10.
        holder.prizeNameText.setText(Html.fromHtml(info));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holding fewer than needed blocks the exchange with a short toast; equal or more
                // opens the dialog. For example, 9 of 10 shows the toast, and 10 of 10 asks for
                // confirmation.
                if(fragment.getMynum()<fragment.getNeednum())
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"碎片还不够哦~");
                else
                    CommonUtils.showConfirmDialog(context, "确定花费" + fragment.getNeednum() + "碎片兑换该物品?", AppConstants.modeThird, new CommonUtils.DialogCallback() {

                        @Override
                        public void confirm(String s) {
                            // Only confirm triggers the exchange; cancel does nothing.
                            exchangeListener.onClick(fragment.getId(),position);
                        }

                        @Override
                        public void cancle() {

                        }
                    });

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return fragments != null ? fragments.size() : 0;
    }

    class FragmentViewHolder extends RecyclerView.ViewHolder {
        private TextView prizeNameText;
        private ImageView prizeIconView;

        public FragmentViewHolder(View itemView) {
            super(itemView);
            prizeNameText = (TextView) itemView.findViewById(R.id.tv_prize_name);
            prizeIconView = (ImageView) itemView.findViewById(R.id.iv_prize_icon);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds FragmentViewHolder instances.
        bindFragmentView((FragmentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFragmentViewHolder(parent, viewType);
    }

    public ImageLoader imageLoader = null;
    public static DisplayImageOptions displayOptions;

    public interface ExchangeClickListener{
        void onClick(int fragmentId,int position);
    }
}
