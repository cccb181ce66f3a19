/*
 * Binds a ranking list into a RecyclerView, one row per entry, showing nickname, avatar, a rank
 * marker and a tier icon. The constructor fixes the mode and builds the image options.
 * onCreateViewHolder and onBindViewHolder only forward to createHolder and bindHolder. Rows 0 to 2
 * get medal drawables instead of a number, and the mode chooses whether the content text shows a
 * cost count or a star total.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GradingListBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class GradingListAdapter extends RecyclerView.Adapter {

    /**
     * Defaults to TIME_MODE, but the constructor always overwrites it. Only STAR_MODEL changes the
     * binding; any other value takes the branch that shows the star icon.
     */
    private int mode = TIME_MODE;
    private final static int TIME_MODE = 0;
    private final static int STAR_MODEL = 2;
    private Context context;
    private List<GradingListBean.InfoBean.RankListBean> rankList;
    /**
     * Static and rebuilt by every constructor call, so all instances share the options of the most
     * recently created adapter.
     */
    public static DisplayImageOptions displayOptions;
    public ImageLoader imageLoader = null;

    public GradingListAdapter(Context context, List<GradingListBean.InfoBean.RankListBean> rankList, int mode) {
        this.context = context;
        this.rankList = rankList;
        this.mode = mode;
        imageLoader = ZalvoTiaApplication.getImageLoader();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565) /// 设置图片的解码类型
                .showStubImage(R.drawable.default_useravatar)
                .showImageForEmptyUri(R.drawable.family_detail_poster_top)
                .showImageOnFail(R.drawable.family_detail_poster_top)
                .showImageOnLoading(R.drawable.family_detail_poster_top)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    public GradingViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the parent's layout params without
        // attaching it, since RecyclerView attaches rows itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_grading_list_item, parent, false);
        return new GradingViewHolder(rootView);
    }

    /**
     * Holder布局数据绑定
     */
    public void bindHolder(GradingViewHolder holder, int position) {
        GradingListBean.InfoBean.RankListBean info = rankList.get(position);
        holder.nameText.setText(info.getNickname());
        // The tag holds the avatar URL last loaded into this view, so rebinding a recycled holder
        // with the same URL skips a second load.
        if (holder.avatarImage.getTag() == null || !holder.avatarImage.getTag().equals(info.getHeadimage())) {
            holder.avatarImage.setTag(info.getHeadimage());
            imageLoader.displayImage(info.getHeadimage(), holder.avatarImage, displayOptions, null);
        }
        // Ranks 1 to 3 show a medal drawable with empty text, and position 0 also gets its own row
        // background. Every branch sets both background and text, so a recycled holder never keeps
        // an earlier rank.
        if (position == 0) {
            holder.rankLayout.setBackground(context.getResources().getDrawable(R.drawable.grading_list_first_bg));
            holder.rankNumText.setBackground(context.getResources().getDrawable(R.drawable.rank_new_1));
            holder.rankNumText.setText("");
        } else if (position == 1) {
            holder.rankLayout.setBackground(context.getResources().getDrawable(R.drawable.grading_list_item_bg));
            holder.rankNumText.setBackground(context.getResources().getDrawable(R.drawable.rank_new_2));
            holder.rankNumText.setText("");
        } else if (position == 2) {
            holder.rankLayout.setBackground(context.getResources().getDrawable(R.drawable.grading_list_item_bg));
            holder.rankNumText.setBackground(context.getResources().getDrawable(R.drawable.rank_new_3));
            holder.rankNumText.setText("");
        } else {
            holder.rankLayout.setBackground(context.getResources().getDrawable(R.drawable.grading_list_item_bg));
            holder.rankNumText.setBackground(null);
            // From the fourth row on a plain number is shown, e.g. position 3 displays "4".
            holder.rankNumText.setText((position + 1) + "");
        }

        // STAR_MODEL hides the star icon and shows the cost followed by 次. Otherwise the star icon
        // stays visible and the text is x plus the star count, e.g. x5. The tier icon comes from
        // dan, grade and star in both branches.
        if (mode == STAR_MODEL) {
            holder.starIcon.setVisibility(View.GONE);
            holder.contentText.setText(info.getCost() + "次");
            holder.pkLevelImage.setImageResource(CommonUtils.getRankIconRes(info.getDan(), info.getGrade(), info.getStar()));
        } else {
            holder.starIcon.setVisibility(View.VISIBLE);
            holder.contentText.setText("x" + info.getStar());
            holder.pkLevelImage.setImageResource(CommonUtils.getRankIconRes(info.getDan(), info.getGrade(), info.getStar()));
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindHolder is never called while rankList is null.
        return rankList != null ? rankList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GradingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks up the row's views once, so bindHolder only has to set values.
     */
    class GradingViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private RelativeLayout rankLayout;
        private TextView rankNumText;
        private ImageView avatarImage;
        private TextView nameText;
        private ImageView pkLevelImage;
        private ImageView starIcon;
        private TextView contentText;

        public GradingViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rankLayout = (RelativeLayout) rootView.findViewById(R.id.rl_item);
            rankNumText = (TextView) rootView.findViewById(R.id.tv_rank_num);
            avatarImage = (ImageView) rootView.findViewById(R.id.iv_avatar);
            nameText = (TextView) rootView.findViewById(R.id.tv_name);
            pkLevelImage = (ImageView) rootView.findViewById(R.id.iv_pk_level);
            starIcon = (ImageView) rootView.findViewById(R.id.iv_star_icon);
            contentText = (TextView) rootView.findViewById(R.id.tv_content);
            rankLayout = (RelativeLayout) rootView.findViewById(R.id.rl_item);
        }
    }
}
