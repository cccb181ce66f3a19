/*
 * Shows a list of video comments in a ListView, one row for each entry of the list given to the
 * constructor, and passes taps on a row back to the caller. The list reference is kept as given,
 * not copied, so clear and addComments change the caller's list too and then ask the view to
 * redraw. getView reuses rows through a view holder stored as the row's tag, loads the avatar
 * through the shared image loader, and turns face codes in the text into spans with the emoji
 * helper. A tap on the row, a long press on it and a tap on the avatar each call one method of
 * OnCommentActionListener with that row's comment.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.VideoCommentBean;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared with the caller: the adapter reads and changes this same list, so it must not be
	 * changed elsewhere without calling notifyDataSetChanged.
	 */
	private List<VideoCommentBean.DataBean.CommentListBean> comments;
	private OnCommentActionListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private EmojiHelper textHelper;

	public CommentAdapter(Context context, List<VideoCommentBean.DataBean.CommentListBean> comments, OnCommentActionListener listener) {
		this.context = context;
		this.comments = comments;
		this.listener = listener;
		this.imageLoader = ZalvoTiaApplication.getImageLoader();
		// Avatar options: one default drawable shows while loading, for an empty URL and on
		// failure. RGB_565 uses half the memory per pixel of ARGB_8888. resetViewBeforeLoading
		// blanks a recycled avatar before the new image arrives, and the fade-in lasts 200 ms.
		this.displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(200))
				.showImageForEmptyUri(R.drawable.anthor_moren).showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		this.textHelper = EmojiHelper.getInstance();
	}


	public void clear() {
		comments.clear();
		notifyDataSetChanged();
	}

	public void addComments(List<VideoCommentBean.DataBean.CommentListBean> list) {
		comments.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change when items are added
		// or removed in front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		// Views are looked up only when a row is inflated. A recycled row brings its holder back
		// from the tag, which skips the findViewById calls.
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = View.inflate(context, R.layout.ns_micro_videocomment_item, null);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.comment_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_commentName);
			holder.replyView = (TextView) convertView.findViewById(R.id.tv_comment_replay);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_commemt_info);

			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		final VideoCommentBean.DataBean.CommentListBean comment = comments.get(position);
		if (comment != null) {
			// The avatar's tag holds the URL last requested for it, so a recycled row only starts
			// a new load when the URL differs. Scrolling back to the same comment keeps the image
			// already shown.
			if (holder.avatar.getTag() == null || !comment.getHeadimage().equals(holder.avatar.getTag().toString())) {
				imageLoader.displayImage(comment.getHeadimage(), holder.avatar, displayOptions);
				holder.avatar.setTag(comment.getHeadimage());
			}
			holder.nameView.setText(comment.getNickname());
			SpannableStringBuilder spannableString = new SpannableStringBuilder(comment.getContent());

			holder.contentView.setText(textHelper.replaceCommentFaces(spannableString));
			holder.timeView.setText(comment.getAddtime());
			// The reply label is shown only for a reply, as 回复 plus the target nickname and a
			// colon. Otherwise it is GONE so it takes no space in the row.
			if (!TextUtils.isEmpty(comment.getTonickname())) {
				holder.replyView.setVisibility(View.VISIBLE);
				holder.replyView.setText("回复" + comment.getTonickname() + ":");
			} else {
				holder.replyView.setVisibility(View.GONE);
			}
			// Listeners are set on every bind, not only when the row is made, so each closure
			// holds the comment for the current position rather than the one the recycled row
			// showed before.
			holder.infoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCommentClick(comment);
				}
			});
			holder.infoLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					listener.onCommentLongClick(comment);
					// Returning true marks the long press as handled, so Android does not also
					// fire the click listener for the same touch.
					return true;
				}
			});
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAvatarClick(comment);
				}
			});
		}
		return convertView;
	}

	/**
	 * Callbacks through which the adapter hands each action to the screen; the adapter itself only
	 * reports which comment was touched.
	 */
	public interface OnCommentActionListener {
		void onAvatarClick(VideoCommentBean.DataBean.CommentListBean comment);
		void onCommentClick(VideoCommentBean.DataBean.CommentListBean comment);
		void onCommentLongClick(VideoCommentBean.DataBean.CommentListBean comment);
	}

	private class CommentViewHolder {
		public CircularImageView avatar;
		public TextView nameView;
		public TextView replyView;
		public TextView contentView;
		public TextView timeView;
		public LinearLayout infoLayout;
	}

}
