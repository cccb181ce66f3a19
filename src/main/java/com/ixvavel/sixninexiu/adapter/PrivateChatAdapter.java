/*
 * Shows a one-to-one chat thread with one of two row layouts per message: outgoing when the
 * message uid equals the current user's uid, incoming otherwise. The row type is stored in the
 * view holder, and a recycled row of the wrong type is re-inflated. Outgoing rows show the current
 * user's avatar and incoming rows the partner's, or a fixed mystery icon when the partner has a
 * stealth card. Messages with emoji id -1 are text: inline gif img markup becomes a colorbar
 * expression, and other text passes through the emoji helper. Any other emoji id loads an image
 * from the content into the gif view.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.EmojiHelper;
import com.ixvavel.sixninexiu.common.util.ViewUtil;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.NSGifView;

import java.util.List;

public class PrivateChatAdapter extends BaseAdapter {
	
    private final String logTag = "MBLPrivateChatAdapter";

	private Context context;
	private List<ChatMessage> messages;
	private UserBase user;//和我私聊的人
	/**
	 * These are the values getItemViewType returns, so they must stay between 0 and
	 * getViewTypeCount() - 1.
	 */
	private final int TYPE_FROM = 0;
	private final int TYPE_TO = 1;
	private EmojiHelper textFilter;

	
	public PrivateChatAdapter(Context context, UserBase user, List<ChatMessage> messages,EmojiHelper textFilter) {
		this.textFilter = textFilter;
		this.context = context;
		this.messages = messages;
		this.user = user;
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types keep the list from handing an outgoing row to an incoming message.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// An out-of-range position is clamped to the last message and a refresh is requested; with
		// 10 messages, position 10 reads index 9.
		if (position >= messages.size()) {//Index超出范围
			position = messages.size() - 1;
			notifyDataSetChanged();//Refresh
		}
		ChatMessage msg = messages.get(position);
		// Needs a signed-in current user.
		if (ZalvoTiaApplication.currentUser.getUid() == msg.getUid()) {//Outgoing message
			return TYPE_TO;
		}
		return TYPE_FROM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		
		//Initialize the reuse ViewHolder
		PrivateChatViewHolder holder;
		if (convertView != null) {
			holder = (PrivateChatViewHolder) convertView.getTag();
			// The list recycles rows by type, so this only guards against a mismatch; on a
			// mismatch a new view is inflated into the same holder.
			if (holder.viewType != viewType) {//类型不对
				Log.e(logTag, "复用错误的view");
				convertView = inflateItemView(viewType, holder);
			}
		}else {
			holder = new PrivateChatViewHolder();
			convertView = inflateItemView(viewType, holder);
		}
		
		//Set data
		ChatMessage msg = null;
		// If the position has gone out of range, msg stays null, and only the avatar is bound
		// before returning.
		try {
			msg = messages.get(position);
		} catch (IndexOutOfBoundsException e) {
			DebugLog.errorWithTag("MBLivePrivateChatAdapter", "e.getMessage()="
					+ e.getMessage() + ";捕捉到IndexOutOfBoundsException");
			notifyDataSetChanged();
		}
		//如果是自己
		if (viewType == TYPE_TO) {
			// The avatar tag caches the URL last loaded, so an unchanged avatar is not reloaded.
			if (!ZalvoTiaApplication.currentUser.getAvatarUrl120()
					.equals(holder.avatar.getTag())) {
				ZalvoTiaApplication.displayImage(holder.avatar,ZalvoTiaApplication.currentUser.getAvatarUrl120());
				holder.avatar.setTag(ZalvoTiaApplication.currentUser
						.getAvatarUrl120());
			}
		}else {
			if (!user.getHeadimage120().equals(holder.avatar.getTag())) {
				// With a stealth card the loader is first given an empty URL and then the mystery
				// icon is set; the tag still records the real URL, so later binds for the same
				// user skip this block.
				if (user.getStealthCard()==1) {
					ZalvoTiaApplication.displayImage(holder.avatar,"");
					holder.avatar.setImageResource(R.drawable.mystery_head_icon);
				}else {
					ZalvoTiaApplication.displayImage(holder.avatar,user.getHeadimage120());
				}
				holder.avatar.setTag(user.getHeadimage120());
			}
		}
		
		if (msg == null) {
			return convertView;
		}
		
		if (msg.getEmojiId()==-1) {//普通文本消息
			holder.content.setVisibility(View.VISIBLE);
			holder.gifView.setVisibility(View.GONE);
            //[#colorbar2#]
            if (msg.getContent().indexOf("<img style=") != -1 && msg.getContent().indexOf(".gif") != -1) {
                // Rewrites an inline img tag into a colorbar expression. The number is the text
                // between the last "_" before ".gif" and ".gif"; for example, "..._2.gif" yields " [#colorbar2#]
                // ".
                int indexLast = msg.getContent().lastIndexOf("_", msg.getContent().indexOf(".gif"));
                int indexPNG = msg.getContent().indexOf(".gif");
                String indexNum = msg.getContent().substring(indexLast + 1, indexPNG);
                String colorBar = " [#colorbar" + indexNum + "#] ";
                // The regex selects tokens such as [#colorbar2#] for CommonUtils.parseExpressions;
                // only the colorbar token is shown, and the rest of the message text is not
                // displayed.
                SpannableStringBuilder spannable = CommonUtils.parseExpressions(context, colorBar, "\\[#\\w+#\\]");
                holder.content.setText(spannable);
            } else {
                String s = msg.getContent();

                SpannableStringBuilder builder = new SpannableStringBuilder(s);
                // Plain text goes through the emoji helper passed to the constructor.
                holder.content.setText(textFilter.replaceWithResourceFaces(builder));
            }
		}else {
			holder.content.setVisibility(View.GONE);
			holder.gifView.setVisibility(View.VISIBLE);

			Object tag = holder.gifView.getTag(R.id.tag_sylario_content);
			// The emoji id is the cache key, so the image is reloaded only when the id changes;
			// equals compares the tag with the boxed id.
			if (tag == null || (!tag.equals(msg.getEmojiId()))) {
				ViewUtil.loadImageKeepRatio(holder.gifView, msg.getContent());
				holder.gifView.setTag(R.id.tag_sylario_content, msg.getEmojiId());
			}

		}
		
		
		return convertView;
	}

	/**
	 * Picks the layout by type and then fills the holder, so both layouts must contain the three
	 * ids looked up below.
	 */
	private View inflateItemView(int viewType, PrivateChatViewHolder holder) {
		View view = null;
		switch (viewType) {
		case TYPE_TO:
			view = View.inflate(context, R.layout.privatechat_to_item, null);
			break;

		case TYPE_FROM:
			view = View.inflate(context, R.layout.privatechat_from_item, null);
			break;

		default:
			break;
		}
		
		holder.avatar = (CircularImageView) view.findViewById(R.id.iv_user_image);
		holder.content = (TextView) view.findViewById(R.id.tv_content);
		holder.gifView = (NSGifView) view.findViewById(R.id.giftv_sylario_content);
		// Recording the type lets getView spot a recycled row of the other type.
		holder.viewType = viewType;
		view.setTag(holder);
		return view;
	}

	public static class PrivateChatViewHolder{
		int viewType;
		CircularImageView avatar;
		TextView content;
		NSGifView gifView;
	}

}
