/*
 * Fills a ListView with comment rows, each showing the sender's avatar, name, text and a relative
 * time. getView builds or reuses a row through CommentViewHolder, and adds a level badge after the
 * name when getManageLevel is nonzero. It then fills the body by display mode. Mode 0 shows the
 * comment text, or a fixed fallback, with the add time. Mode 1 goes through bindContent, which for
 * replies formats the target's name into a string resource. applyLevelSpan then badges or strips
 * that name's placeholder, and the name part is coloured before emoji replacement.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DateUtil;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.BadgeSpan;

import java.util.List;

public class CommentAdapter2 extends BaseAdapter {
	private EmojiHelper textFormatter;
	private Context context;
	private List<CommentData> comments;
	private String manageLevelTag = "[managelevel]";
	/**
	 * Placeholder that applyLevelSpan searches for in the formatted reply text.
	 */
	private String toManageLevelTag = "[tomanagelevel]";
	private int manageLevelTagLength = manageLevelTag.length();
	private int toManageLevelTagLength = toManageLevelTag.length();
	private int displayMode = 0;

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	public CommentAdapter2(Context context, List<CommentData> comments,
			EmojiHelper textFormatter, int displayMode) {
		this.textFormatter = textFormatter;
		this.context = context;
		this.comments = comments;
		this.displayMode = displayMode;
	}

	@Override
	public int getCount() {
		if (comments != null) {
			return comments.size();
		}
		return 0;
	}

	/**
	 * Throws for an index outside the list, and for a null list.
	 */
	public CommentData getComment(int index) {
		return comments.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder cHolder = null;
		View cell = null;

		if (convertView == null) {
			cHolder = new CommentViewHolder();
			cell = View.inflate(context, R.layout.anchor_dynamic_love_list_item,
					null);
			cHolder.headImage = (CircularImageView) cell
					.findViewById(R.id.iv_header);
			cHolder.sendName = (TextView) cell
					.findViewById(R.id.send_name);
			cHolder.content = (TextView) cell.findViewById(R.id.send_content);
			cHolder.receiveTime = (TextView) cell
					.findViewById(R.id.receive_time);
			cHolder.divider = cell.findViewById(R.id.line);
			cell.setTag(cHolder);
		} else {
			cHolder = (CommentViewHolder) convertView.getTag();
			cell = convertView;

		}
		CommentData comment = comments.get(position);

		// 头像
		ZalvoTiaApplication
				.displayHeadImage(cHolder.headImage, comment.getHeadimage());

		// 名字
		int manageLevel = getManageLevel(comment);
		// Level 0 shows the plain nickname. Otherwise three spaces are appended and the badge
		// covers the third one, leaving two spaces before it. For nickname Amy the text is "Amy
		// " and the badge spans index 5 to 6.
		if (manageLevel == 0) {
			cHolder.sendName.setText(comment.getNickname());
		} else {
			SpannableStringBuilder spanStr = new SpannableStringBuilder(
					comment.getNickname() + "   ");
			int level = CommonUtils.getLevelIcon(manageLevel);//级别图标icon
			spanStr.setSpan(
					new BadgeSpan(context, level, 0),
					comment.getNickname().length() + 2,
					comment.getNickname().length() + 3,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			cHolder.sendName.setText(spanStr);
		}
		// Mode 0 needs addtime to hold a whole number, since Long.parseLong throws on anything
		// else.
		if (displayMode == 0) {

			if (!TextUtils.isEmpty(comment.getContent())) {
				cHolder.content.setText(comment.getContent());
			} else {
				cHolder.content.setText("喜欢了这条动态");
			}
			cHolder.receiveTime.setText(DateUtil.timeAgo(Long
					.parseLong(comment.getAddtime())));
		} else if (displayMode == 1){
			// Replies get their target's badge and coloured name from bindContent.
			bindContent(comment, cHolder.content);
			cHolder.receiveTime.setText(comment.getAddtime() + "");
			cHolder.receiveTime.setText(DateUtil.timeAgo(comment.getCurtime()));
		}

		// Only the last row shows its divider; every other row hides it.
		if (comments != null && position == comments.size() - 1) {
			cHolder.divider.setVisibility(View.VISIBLE);
		} else {
			cHolder.divider.setVisibility(View.GONE);
		}

		return cell;
	}

	private void bindContent(CommentData comment, TextView contentTV) {
		SpannableStringBuilder scs = null;
		// A touid of 0 marks a plain comment; any other value is a reply, and the target's name is
		// formatted into it.
		if (0 == comment.getTouid()) {
			scs = new SpannableStringBuilder(comment.getContent());
		} else {
			String formatContent = context.getString(
					R.string.dynamic_comment_03, comment.getTonickname(),
					comment.getContent());
			scs = new SpannableStringBuilder(formatContent);
			int last = applyLevelSpan(formatContent, comment, scs);
			// Colours from index 2 up to the end returned by applyLevelSpan. That end moves with
			// the badge or with the removed placeholder.
			scs.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.text_color_title_2)), 2, last,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// Emoji replacement runs last, on text whose spans are already set.
		contentTV.setText(textFormatter.replaceWithResourceFaces(scs));
	}

	/**
	 * Replaces the [tomanagelevel] placeholder with a level badge, or removes it.
	 * @return the end index of the highlighted name part
	 */
	public int applyLevelSpan(String formatContent, CommentData comment,
			SpannableStringBuilder scs) {
		// The formatted text is expected to contain the placeholder, because its start and end
		// indices drive both branches.
		int st = formatContent.indexOf(toManageLevelTag);
		int end = st + toManageLevelTagLength;
		// At level 0 the 15-character placeholder is cut out, and its start is returned as the end
		// of the name part.
		if (getToManageLevel(comment) == 0) {
			scs.replace(st, end, "");
			return st;
		} else {//级别图标
			int level = CommonUtils.getLevelIcon(getToManageLevel(comment));
			scs.setSpan(
					new BadgeSpan(context, level, 0), st,
							end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// The badge covers the placeholder itself, and the end moves two characters past it so
			// the colour span covers those two as well.
			end += 2;
		}
		return end;
	}

	/**
	 * A nonzero getGuardgid() gives level 1, which ranks ahead of getIsowner() equal to 1, which
	 * gives level 2. Any other case gives 0.
	 */
	private int getManageLevel(CommentData comment) {
		if( comment.getGuardgid() == 0 && comment.getIsowner() !=1){
			return 0;
		}else if(comment.getGuardgid() != 0){
			return 1;
		}else if(comment.getIsowner() ==1){
			return 2;
		}else{
			return 0;
		}
		
	}

	/**
	 * Same ranking as getManageLevel, applied to the reply's target.
	 */
	private int getToManageLevel(CommentData comment) {
		if(comment.getToguardgid() == 0 && comment.getToisowner() != 1){
			return 0;
		}else if(comment.getToguardgid() != 0 ){
			return 1;
		}else if(comment.getToisowner() == 1){
			return 2;
		}else{
			return 0;
		}
	}


	class CommentViewHolder {
		CircularImageView headImage;
		TextView sendName;// 名字
		TextView content;
		TextView receiveTime;
		View divider;
	}

}
