/*
 * Lists lottery boxes in a RecyclerView, each with an image, a single-draw price and a ten-draw
 * price. Tapping the image reports the position to the BoxListener. Tapping a draw option opens a
 * confirm dialog whose message shows the diamond cost. Confirming calls openBox with the box id
 * and draw count. The image display options are static and shared by all instances.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.LotteryBoxBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LotteryBoxAdapter extends RecyclerView.Adapter {

    private List<LotteryBoxBean.DataBean.DiamondListBean> boxes;
    private BoxListener listener;
    private Context context;
    public ImageLoader imageLoader = null;
    public static DisplayImageOptions displayOptions;


    /**
     * Takes a raw List and stores it in the typed field unchecked, so its elements must be
     * DiamondListBean or bindBox throws ClassCastException.
     */
    public LotteryBoxAdapter(Context context, List boxes, BoxListener listener) {

        this.context = context;
        this.boxes = boxes;
        this.listener = listener;

        this.imageLoader = ZalvoTiaApplication.getImageLoader();

        // Static, so each constructor call replaces the instance every adapter uses.
        displayOptions =new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();


    }

    class BoxViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout tenLayout;
        private LinearLayout singleLayout;
        private ImageView boxImage;
        private TextView onceText;
        private TextView tenText;

        public BoxViewHolder(View itemView) {
            super(itemView);

            this.tenLayout = (LinearLayout) itemView.findViewById(R.id.ll_ten);
            this.singleLayout = (LinearLayout) itemView.findViewById(R.id.ll_single);
            this.boxImage = (ImageView) itemView.findViewById(R.id.iv_box);
            this.onceText = (TextView) itemView.findViewById(R.id.tv_once);
            this.tenText = (TextView) itemView.findViewById(R.id.tv_ten_time);

        }
    }

    /**
     * The view type is ignored; every row uses the same layout.
     */
    public BoxViewHolder createBoxViewHolder(ViewGroup parent,int type){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.lottery_box_item,parent,false);
        return new BoxViewHolder(view);
    }

    /**
     * The click listeners capture the position and bean as they were at bind time.
     */
    public void bindBox(BoxViewHolder holder,final int position){
        final LotteryBoxBean.DataBean.DiamondListBean bean = boxes.get(position);

        String dir = "http://img.cdn.example/css-js/others/images/2018pk/box/";
        // The image URL is built from the box id.
        final String icon = dir + bean.getId() + ".png";

        // The tag holds the last URL requested for this view, so rebinding the same box skips the
        // reload while a recycled view showing another box loads again.
        if(holder.boxImage.getTag() == null || !icon.equals(holder.boxImage.getTag())){
            holder.boxImage.setTag(icon);
            imageLoader.displayImage(icon,holder.boxImage,displayOptions,null);
        }

        // For example, a need of 20 gives "抽1次/20钻" here and 200 on the ten-draw line, exactly ten
        // times the single price.
        holder.onceText.setText("抽1次/" +bean.getNeednum()+"钻");

        holder.tenText.setText("抽10次/" + bean.getNeednum()*10+"钻");

        holder.boxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBoxClicked(position);
            }
        });

        holder.singleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single draw passes the unit price and a count of 1.
                confirmDialog(bean.getNeednum(),1,bean.getId());
            }
        });

        holder.tenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ten draws pass ten times the unit price and a count of 10.
                confirmDialog(bean.getNeednum()*10,10,bean.getId());
            }
        });


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createBoxViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBox((BoxViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list view.
        return boxes != null ? boxes.size() : 0;
    }

    /**
     * The price only feeds the message; on confirm, just the count and box id reach the listener,
     * the callback's string argument is not used, and cancel does nothing.
     */
    private void confirmDialog(int price, final int count, final int boxId){


        String msg = "确定花费"+price+"钻石开启该宝箱?";
        CommonUtils.showConfirmDialog(context, msg, AppConstants.modeThird,
                new CommonUtils.DialogCallback() {
                    @Override
                    public void confirm(String pwd) {
                        listener.openBox(boxId,count);
                    }
                    @Override
                    public void cancle() {
                    }
                });
    }

    /**
     * Receives image taps as positions, and box openings only after the user confirms the dialog.
     */
    public interface BoxListener{

        void onBoxClicked(int position);
        void openBox(int boxId,int count);

    }
}
