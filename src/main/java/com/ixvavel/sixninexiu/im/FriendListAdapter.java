/*
 * Binds a list of Friend records to the rows of a ListView. Each row shows an optional letter
 * header, the remark name or else the nickname, a wealth-level icon, and a portrait loaded through
 * the application's shared ImageLoader. The user id is also shown when the "config" preference
 * "isDebug" is true. Sections are the character codes of each friend's first first_case character,
 * with '#' for an empty value. getView asks getSectionForPosition and getPositionForSection
 * whether a row is the first of its section, so rows with the same leading character must sit next
 * to each other or later runs get no header.
 */
package com.ixvavel.sixninexiu.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.im.db.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter implements SectionIndexer {

    public ImageLoader mImageLoader = null;
    public DisplayImageOptions mOptions;

    /**
     * The same list object the constructor received; updateListView clears and refills it in place
     * rather than swapping the reference.
     */
    private List<Friend> friendList;
    private Context context;

    public FriendListAdapter(Context context, List<Friend> list) {
        this.context = context;
        this.friendList = list;
        mImageLoader = ZalvoTiaApplication.getImageLoader();
        // 各种占位图都使用默认头像
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<Friend> list) {
        // The list is only created here when none was given, so clear and addAll always have a
        // target.
        if (friendList == null) {
            friendList = new ArrayList<>();
        }
        this.friendList.clear();
        this.friendList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
    	// A null list shows as zero rows rather than throwing.
    	if (friendList!=null) {
            return friendList.size();
		}else {
			return 0;
		}
    }

    @Override
    public Object getItem(int position) {
    	// Only positions at or past the end are turned into null; the list itself is indexed
    	// otherwise.
    	if (friendList == null) {
            return null;
        } else if (position >= friendList.size()) {
            return null;
        } else {
            return friendList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder = null;
    	// The friend is read before the view is built or reused, so the position must be valid for
    	// the current list.
    	Friend friend = friendList.get(position);
        // A new row is inflated once and its child views cached in a ViewHolder tag; recycled rows
        // reuse the tag and skip findViewById.
        if (convertView == null) {
        	viewHolder = new ViewHolder();
        	convertView = LayoutInflater.from(context).inflate(R.layout.im_friend_item, parent, false);
        	viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.friendname);
        	viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
        	viewHolder.mImageView = (CircularImageView) convertView.findViewById(R.id.frienduri);
        	viewHolder.tvUserId = (TextView) convertView.findViewById(R.id.friend_id);
        	viewHolder.wealtheView = (ImageView) convertView.findViewById(R.id.friend_wealth);
        	convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

    	 //同一首字母分组的第一项显示Catalog，其余隐藏
       int section = getSectionForPosition(position);
       // The letter header shows only on the first row whose first_case starts with this row's
       // character. Rows with an empty first_case are grouped under '#' by both
       // getSectionForPosition and getPositionForSection.
       if (position == getPositionForSection(section)) {
             viewHolder.tvLetter.setVisibility(View.VISIBLE);
             String content = friend.getFirst_case();
			 // Only the first character, upper-cased, is shown as the header; an empty value is
			 // shown as '#'.
			 if (!TextUtils.isEmpty(content)) {
				 content = String.valueOf(content.toUpperCase().charAt(0));
       		} else {
				 content = "#";
       		}
             viewHolder.tvLetter.setText(content);
       } else {
       	viewHolder.tvLetter.setVisibility(View.GONE);
       }
       
       //设置备注名字
       if (!TextUtils.isEmpty(friend.getRemark_name())) {
    	   // A non-empty remark name wins; otherwise the nickname is shown.
    	   viewHolder.tvTitle.setText(friendList.get(position).getRemark_name());
		}else {
			viewHolder.tvTitle.setText(friendList.get(position).getNickname());
		}
       
		// The wealth level is turned into a string by concatenation before DisplayUtil picks the
		// icon.
		DisplayUtil.setUserLevelIcon(""+ friend.getWealthlevel(), viewHolder.wealtheView);
		String url=friendList.get(position).getPortrait();
		mImageLoader.displayImage(url, viewHolder.mImageView, mOptions);
		// The debug preference is read on every bind, so changing it affects rows as they are next
		// drawn.
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		boolean isDebug=preferences.getBoolean("isDebug",false);
		if(isDebug){
			viewHolder.tvUserId.setVisibility(View.VISIBLE);
			viewHolder.tvUserId.setText(friendList.get(position).getUid());
		}
        return convertView;
    }

    
    /**
     * Holds the child views of one inflated row so rebinding avoids repeated lookups.
     */
    static final class ViewHolder {
        TextView tvTitle;
        TextView tvLetter;
        TextView tvUserId;
        CircularImageView mImageView;
        ImageView wealtheView;
    }

    @Override
    public Object[] getSections() {
        // No section objects are returned; the section numbers used by this adapter are character
        // codes, not indexes into this array.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan returning the first match, or -1 when nothing matches. With first_case
        // values "A", "B", "Bo", "C" and section 'B', index 1 is returned. The comparison is
        // case-sensitive, so "b" does not match 'B'.
        for (int i = 0; i < getCount(); i++) {
        	String sortStr = friendList.get(i).getFirst_case();
			if (TextUtils.isEmpty(sortStr)) {
				sortStr="#";
			}
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
    	// A null list maps every position to section 0.
    	if (friendList == null) {
			return 0;
		}
    	// A missing first_case returns '#', matching the lookup in getPositionForSection.
    	if (TextUtils.isEmpty(friendList.get(position).getFirst_case())) {
			return '#';
		}
        // The character is widened to its code, so "Zhang" gives 'Z', which is 90.
        return friendList.get(position).getFirst_case().charAt(0);
    }
}
