/*
 * Feeds a list view with video comments, one row per comment, showing the avatar, nickname,
 * emoji-expanded text, time and an optional "@nickname" line naming the user being replied to. Row
 * views are inflated once and then reused through a holder kept in the view's tag. Each row's
 * delete and reply buttons call back into the VideoDetailFragment given at construction. Delete
 * asks for confirmation and then passes the comment id as a string. Reply passes a UserBase built
 * from the comment author. The deleteMode fixed in the constructor decides delete-button
 * visibility for every row.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorViedoComment;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.fragment.VideoDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class AnchorVideoCommentAdapter extends BaseAdapter {

	private Context context;
	private List<AnchorViedoComment> comments;
	private DisplayImageOptions imageOptions;
	/** 为0时隐藏删除按钮 */
	private int deleteMode;
	private ImageLoader imageLoader;
	private EmojiHelper emojiHelper;

	/**
	 * Fragment that receives both row callbacks: deleteComment after a confirmed delete and
	 * setTargetUser when reply is tapped.
	 */
	private VideoDetailFragment listener;

	public AnchorVideoCommentAdapter(VideoDetailFragment listener, Context ctx, List<AnchorViedoComment> comments,
			int deleteMode) {
		this.listener = listener;
		this.context = ctx;
		this.comments = comments;
		this.deleteMode = deleteMode;

		imageLoader = ZalvoTiaApplication.getImageLoader();

		// RGB_565 stores each pixel in two bytes, half of ARGB_8888, which suits small avatars.
		// The default drawable covers loading, failure and empty URIs. resetViewBeforeLoading
		// clears a reused row's avatar so the previous comment's face is not shown while the new
		// one loads.
		imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(200))
				.showImageForEmptyUri(R.drawable.anthor_moren)
				.showImageOnFail(R.drawable.anthor_moren)
				.showImageOnLoading(R.drawable.anthor_moren)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		emojiHelper = EmojiHelper.getInstance();
	}

	@Override
	public int getCount() {
		// The list is read by reference on every call, so it must not be null, and caller changes
		// appear after notifyDataSetChanged.
		return comments.size();
	}

	public Object getItem(int i) {
		return comments.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {
		CommentHolder holder;
		// Child views are looked up only when a new row is inflated; reused rows take them from
		// the holder in the tag.
		if (convertView == null) {
			holder = new CommentHolder();
			convertView = View.inflate(context, R.layout.ns_anchorvideocomment_item, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.comment_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_commentName);
			holder.replyToText = (TextView) convertView.findViewById(R.id.tv_comment_replay);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_comment_del);
			holder.replyButton = (ImageView) convertView.findViewById(R.id.iv_comment_rep);
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}

		final AnchorViedoComment comment = comments.get(i);
		if (comment != null) {
			imageLoader.displayImage(comment.getHeadimage(), holder.avatar, imageOptions);
			holder.nameText.setText(comment.getNickname());

			// Wraps the content in a SpannableStringBuilder so the emoji helper can replace face
			// codes in place with image spans.
			SpannableStringBuilder sb = new SpannableStringBuilder(comment.getContent());
			holder.contentText.setText(emojiHelper.replaceWithResourceFaces(sb));
			holder.timeText.setText(comment.getTimes());

			// Only 0 hides the button; any other value, negative ones included, shows it.
			if (deleteMode == 0) {
				holder.deleteButton.setVisibility(View.GONE);
			} else {
				holder.deleteButton.setVisibility(View.VISIBLE);
			}

			// TextUtils.isEmpty treats null and "" the same, so both hide the line. For example a
			// tonickname of "Ann" shows "@Ann " with a trailing space before the content.
			if (!TextUtils.isEmpty(comment.getTonickname())) {
				holder.replyToText.setVisibility(View.VISIBLE);
				holder.replyToText.setText("@" + comment.getTonickname() + " ");
			} else {
				holder.replyToText.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind so that a reused row acts on the comment it
			// now shows, which is captured as the final local.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.showConfirmDialog(context, "确定要删除此条评论？", 1, new CommonUtils.DialogCallback() {

						@Override
						public void confirm(String strInfo) {
							// The numeric id is turned into a string by concatenation, so id 57 is
							// sent as "57".
							listener.deleteComment("" + comment.getId());
						}

						@Override
						public void cancle() {

						}

					});
				}
			});

			holder.replyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A fresh UserBase holding only the author's uid and nickname is handed over
					// as the reply target.
					UserBase userBase = new UserBase();
					userBase.setUid(comment.getUid());
					userBase.setNickname(comment.getNickname());
					listener.setTargetUser(userBase);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so getView skips findViewById on reuse.
	 */
	private class CommentHolder {

		public CircularImageView avatar;
		public TextView nameText;
		public TextView replyToText;
		public TextView contentText;
		public TextView timeText;
		public ImageView deleteButton;
		public ImageView replyButton;
	
		
		
	}

}
