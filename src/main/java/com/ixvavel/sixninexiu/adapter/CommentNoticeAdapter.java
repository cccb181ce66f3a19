/*
 * Shows notices of comments and replies on the user's content. Each row shows the commenter's
 * avatar, name, emoji-rendered text, time, and a subject image and title. The passive flag picks
 * the label, and the comment type decides whether the subject block shows and where a tap on the
 * body leads: type 4 opens a video player, type 3 a video detail page, and type 0 a dynamic post.
 * A tap on the avatar opens an anchor's page or a user's page, depending on isAnchor. addComments
 * and clear change the caller's list in place and refresh the view.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.activity.VideoShowActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.DynamicNoticeComment;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.fragment.DynamicDetailFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.ixvavel.sixninexiu.fragment.VideoDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentNoticeAdapter extends BaseAdapter {

    private List<DynamicNoticeComment.CommentInfo> comments;
    private EmojiHelper emojiHelper;
    /**
     * A single placeholder drawable covers stub, empty URI, failure and loading, so a recycled
     * image view shows it instead of the previous row's picture until the new image arrives.
     * RGB_565 and in-sample scaling keep the decoded bitmaps small.
     */
    private DisplayImageOptions displayOptions;

    public CommentNoticeAdapter(Context context, List<DynamicNoticeComment.CommentInfo> comments) {
        this.context = context;
        this.comments = comments;
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // The shared EmojiHelper instance turns face codes in text into image spans for the
        // content, the info title and the subject text.
        emojiHelper = EmojiHelper.getInstance();
    }

    /**
     * Appends to the same list object that was given to the constructor, so the caller's list
     * grows too, then redraws.
     */
    public void addComments(List<DynamicNoticeComment.CommentInfo> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list as well, since the adapter keeps no copy of it.
     */
    public void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The comment is read before the holder work so every listener below can capture it as a
        // final value.
        final DynamicNoticeComment.CommentInfo comment = comments.get(position);
        CommentViewHolder commentViewHolder;
        if (convertView == null) {
            commentViewHolder = new CommentViewHolder();
            // Inflated without a parent, so the row uses the ListView's default layout params
            // rather than the root's own.
            convertView = View.inflate(context, R.layout.ns_dynamic_praise_me_item, null);
            commentViewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            commentViewHolder.infoImage = (ImageView) convertView.findViewById(R.id.iv_info);
            commentViewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            commentViewHolder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
            commentViewHolder.infoTitle = (TextView) convertView.findViewById(R.id.tv_info_title);
            commentViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            commentViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            commentViewHolder.avatar  = (CircularImageView) convertView.findViewById(R.id.user_icon);
            commentViewHolder.operationView  = (TextView) convertView.findViewById(R.id.tv_operation);
            commentViewHolder.bodyLayout  = (LinearLayout) convertView.findViewById(R.id.ll_comment_body);
            convertView.setTag(commentViewHolder);
        }else {
            commentViewHolder = (CommentViewHolder)convertView.getTag();
        }
        // The content is wrapped in a SpannableStringBuilder so EmojiHelper can put image spans in
        // place of face codes.
        SpannableStringBuilder builder = new SpannableStringBuilder("" + comment.getContent());
        commentViewHolder.contentView.setText(emojiHelper.replaceWithResourceFaces(builder));
        commentViewHolder.titleView.setText(""+comment.getNickname());
        // Both images load asynchronously with the shared placeholder options.
        ZalvoTiaApplication.displayImageWithOptions(commentViewHolder.avatar,comment.getHeadimage(),displayOptions);
        ZalvoTiaApplication.displayImageWithOptions(commentViewHolder.infoImage,comment.getSubjectImg(),displayOptions);
        // An empty time clears the time shown on a recycled row.
        if(!TextUtils.isEmpty(comment.getAddtime())){
            commentViewHolder.timeView.setText(comment.getAddtime());
        }else {
            commentViewHolder.timeView.setText("");
        }
        // The info title is set only for passive == 1 comments and is cleared for other rows.
        if(comment.getPassive() == 1){
            SpannableStringBuilder joke_content = new SpannableStringBuilder(comment.getSubjectTitle());
            commentViewHolder.infoTitle.setText(emojiHelper.replaceWithResourceFaces(joke_content));
            // passive == 1 labels the row "commented on you"; any other value labels it "replied
            // to you".
            commentViewHolder.operationView.setText("评论了您");
        }else {
            commentViewHolder.infoTitle.setText("");
            commentViewHolder.operationView.setText("回复了您");
        }
        // A row whose type matches none of 0, 1, 3 or 4 keeps its recycled visibility; the body
        // click is reset first, so only rows with their info get one.
        commentViewHolder.bodyLayout.setOnClickListener(null);
        // Type 4 hides the subject block. When video info is present and a context exists, the
        // body opens VideoShowActivity with a one-item list holding that video and id "0".
        if(comment.getType() == 4){
            commentViewHolder.commentLayout.setVisibility(View.GONE);
            if(comment.getVideoInfo() != null && context != null){
                commentViewHolder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A raw ArrayList is used because the list must be cast to Serializable
                        // for putExtra, and ArrayList is Serializable.
                        List data = new ArrayList();
                        data.add(comment.getVideoInfo());
                        Intent intent = new Intent();
                        intent.putExtra("id","0");
                        intent.putExtra("live_show_data",(Serializable)data);
                        intent.setClass(context, VideoShowActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
        }else if(comment.getType() == 3){
            // Type 3 hides the subject block. When MV info is present, the body opens
            // AnchorVideoInfoActivity hosting VideoDetailFragment, with the info placed in a
            // nested Bundle under "bundle".
            commentViewHolder.commentLayout.setVisibility(View.GONE);
            if(comment.getMVInfo() != null && context != null){
                commentViewHolder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AnchorVideoInfoActivity.class);
                        intent.putExtra("CLASSFRAMENT", VideoDetailFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("videoInfo", comment.getMVInfo());
                        intent.putExtra("bundle", bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }else if(comment.getType() == 1){
            commentViewHolder.commentLayout.setVisibility(View.GONE);
        }else if(comment.getType() == 0){
            // Type 0 is the only type that shows the subject block. An empty subject title clears
            // text left over from a recycled row, and a dynamic post opens SubPageActivity with
            // DynamicDetailFragment.
            commentViewHolder.commentLayout.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(comment.getSubjectTitle())){
                commentViewHolder.commentView.setText("");
            }else {
                SpannableStringBuilder joke_content = new SpannableStringBuilder(comment.getSubjectTitle());
                commentViewHolder.commentView.setText(emojiHelper.replaceWithResourceFaces(joke_content));
            }
            if(comment.getDynamicInfo() != null){
                commentViewHolder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", DynamicDetailFragment.class);
                        Bundle bundle = new Bundle();
                        // The post id arrives as a string; Long.parseLong throws at click time if
                        // it is null or not numeric.
                        bundle.putLong("id", Long.parseLong(comment.getDynamicInfo().getDynamicid()));
                        bundle.putInt("type", 0);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }

        // Set for every row whatever its type. Anchors (isAnchor == 1) open
        // PersonalHomePageFragment and everyone else opens UserPageFragment, both inside
        // TranslucentSubPageActivity with the uid passed as a string.
        commentViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(comment == null){
                    return;
                }
                if(comment.getIsAnchor() == 1) {
                    Intent intent = new Intent(context, TranslucentSubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", "" + comment.getUid());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, TranslucentSubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", UserPageFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", "" + comment.getUid());
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            }
        });
        return convertView;
    }

    class CommentViewHolder{
        public TextView contentView,timeView;
        public TextView titleView;
        public CircularImageView avatar;
        public ImageView infoImage;
        public TextView commentView,infoTitle,operationView;
        public LinearLayout bodyLayout,commentLayout;
    }

    /**
     * Set in the constructor and used for inflation and for starting every activity; the type 4
     * and type 3 listeners are attached only when it is non-null.
     */
    private Context context;
}
