/*
 * Binds AnchorInfo entries to list rows, reusing row views through a holder stored in the view
 * tag. Each row shows a square cover as wide as the screen's short side, the avatar, the nickname,
 * an optional live title, the province, a styled viewer count and a recommend tag. Each
 * ImageView's tag stores the last URL sent to it. An image is requested again only when that tag
 * differs from the URL the row needs, so a recycled row for the same anchor does not reload.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.List;

public class AnchorListAdapter extends BaseAdapter {

    private List<AnchorInfo> anchors;
    private Context context;

    /**
     * anchors must not be null: getCount reads its size without a check.
     */
    public AnchorListAdapter(Context context, List<AnchorInfo> anchors) {
        this.context = context;
        this.anchors = anchors;
    }

    @Override
    public int getCount() {
        return anchors.size();
    }

    @Override
    public Object getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnchorInfo anchorInfo = anchors.get(position);
        AnchorViewHolder holder;
        // Child views are looked up only when a new row is inflated; recycled rows get them back
        // from the tag.
        if(convertView == null){
            holder = new AnchorViewHolder();
            convertView = View.inflate(context, R.layout.mb_item_anchorlist,null);
            holder.headerImage = (ImageView) convertView.findViewById(R.id.iv_player_header);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_player_cover);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.iv_player_name);
            holder.locationText = (TextView) convertView.findViewById(R.id.iv_player_location);
            holder.viewerCountText = (TextView) convertView.findViewById(R.id.iv_player_viewer_count);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_player_content_desc);
            holder.recommendTag = (ImageView) convertView.findViewById(R.id.recommend_anthor_Tag);
            convertView.setTag(holder);
        }else{
            holder = (AnchorViewHolder) convertView.getTag();
        }

        // The cover is forced square at the screen's short side; a short side of 1080 px gives a
        // 1080x1080 cover.
        ViewGroup.LayoutParams coverImgParams = holder.coverImage.getLayoutParams();
        coverImgParams.width = ZalvoTiaApplication.getScreenShortSide(context);
        coverImgParams.height = coverImgParams.width;
        holder.coverImage.setLayoutParams(coverImgParams);

        // Prefers the mobile live image and falls back to the hall poster when that is null or
        // empty.
        if(TextUtils.isEmpty(anchorInfo.getMobileliveimg())){
            // A recycled view showing another anchor carries a different URL in its tag and
            // reloads; a matching URL skips the request.
            if (holder.coverImage.getTag() == null || !holder.coverImage.getTag().equals(anchorInfo.getPhonehallposter())){
                ZalvoTiaApplication.displayImage(holder.coverImage, anchorInfo.getPhonehallposter());
                holder.coverImage.setTag(anchorInfo.getPhonehallposter());
            }
        }else{
            if (holder.coverImage.getTag() == null || !holder.coverImage.getTag().equals(anchorInfo.getMobileliveimg())){
                ZalvoTiaApplication.displayImage(holder.coverImage, anchorInfo.getMobileliveimg());
                holder.coverImage.setTag(anchorInfo.getMobileliveimg());
            }
        }

        if (holder.headerImage.getTag() == null || !holder.headerImage.getTag().equals(anchorInfo.getHeadimage120())){
            ZalvoTiaApplication.displayImage(holder.headerImage, anchorInfo.getHeadimage120());
            holder.headerImage.setTag(anchorInfo.getHeadimage120());
        }

        holder.nicknameText.setText(anchorInfo.getNickname());
        // Visibility is set in both branches because a recycled row may come from one that had a
        // title.
        if(TextUtils.isEmpty(anchorInfo.getMobilelivetitle())){
            holder.descText.setVisibility(View.GONE);
        }else{
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(anchorInfo.getMobilelivetitle());
        }
        holder.locationText.setText(anchorInfo.getProvince());

        // Color and a 16dp size cover only the count's characters: a count of "128" spans 0 to 3,
        // and the suffix stays plain. getUsercount must not be null, since its length is read.
        SpannableStringBuilder anchorNumSpannable = new SpannableStringBuilder(anchorInfo.getUsercount() + "在线");
        ForegroundColorSpan forecolorspan = new ForegroundColorSpan(context.getResources().getColor(R.color.public_selece_textcolor));
        anchorNumSpannable.setSpan(forecolorspan, 0, anchorInfo.getUsercount().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(CommonUtils.dpToPxChecked(context,16));
        anchorNumSpannable.setSpan(absoluteSizeSpan, 0, anchorInfo.getUsercount().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.viewerCountText.setText(anchorNumSpannable);


        // Only status 0 and 1 change the tag; any other status keeps whatever visibility the
        // recycled row had.
        if(anchorInfo.getStatus()==0){
            holder.recommendTag.setVisibility(View.GONE);
        }else  if(anchorInfo.getStatus()==1){
            holder.recommendTag.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
    public class AnchorViewHolder {
        ImageView coverImage;
        ImageView headerImage;
        TextView nicknameText;
        TextView locationText;
        TextView viewerCountText;
        TextView descText;
        ImageView recommendTag;
    }
}
