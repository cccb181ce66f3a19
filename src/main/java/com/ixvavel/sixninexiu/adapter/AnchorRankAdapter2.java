/*
 * Lists ranked anchors from the fourth entry on, with rank numbers that continue from four, and
 * has no click handling. The constructor and setAnchors copy every anchor after the first three
 * into visibleAnchors, which getView reads. The roomLayout flag, fixed at construction, picks one
 * of two row layouts and also picks which fields are filled. The room layout shows the public
 * notice and room number, and the other shows a wealth level icon and the user number. Recycled
 * rows always match the current flag, because the flag never changes after construction.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AnchorRankAdapter2 extends BaseAdapter {
	private ArrayList<Anchor> anchors;
	private ArrayList<Anchor> visibleAnchors;
	private Context context;
	/**
	 * Decides both the inflated layout and which holder fields exist. It has no setter, so every
	 * recycled row was inflated under the same value.
	 */
	private boolean roomLayout;
	
	protected ImageLoader imageLoader = null;
	protected DisplayImageOptions displayOptions;
	private Bitmap defaultBitmap;
	
	@Override
	public Object getItem(int position) {
		return getAnchor(position);
	}
	
	public AnchorRankAdapter2(Activity context,ArrayList<Anchor> anchors, boolean room) {
		this.context = context;
		this.anchors=anchors;
		this.roomLayout = room;
		
		visibleAnchors = new ArrayList<Anchor>();
		
		// Skips the first three anchors; a list of three or fewer leaves the adapter empty.
		if (anchors != null && anchors.size()>3) {
			for (int i = 0; i < anchors.size(); i++) {
				if (i>=3) {
					visibleAnchors.add(anchors.get(i));
				}
			}
		}
		
    imageLoader = ImageLoader.getInstance();
    // One placeholder covers every loading state, and RGB_565 uses two bytes per pixel.
    displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.family_audit_default).showImageForEmptyUri(R.drawable.family_audit_default).showImageOnFail(R.drawable.family_audit_default).showImageOnLoading(R.drawable.family_audit_default).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}


	/**
	 * Rebuilds the visible copy from scratch and refreshes the list. Clearing first stops the
	 * copies from piling up across calls.
	 */
	public void setAnchors(ArrayList<Anchor> anchors) {
		this.anchors = anchors;
		visibleAnchors.clear();
		
		if (anchors != null && anchors.size()>3) {
			for (int i = 0; i < anchors.size(); i++) {
				if (i>=3) {
					visibleAnchors.add(anchors.get(i));
				}
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (visibleAnchors == null || visibleAnchors.size() <= 0) {
			return 0;
		}
		return visibleAnchors.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public Anchor getAnchor(int position) {
		return visibleAnchors.get(position);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final Anchor anchor = visibleAnchors.get(position);
		
		if (convertView == null) {
			AnchorRankViewHolder view_holder = new AnchorRankViewHolder();
			// Only the fields for the chosen layout are looked up. The others stay null, and
			// getView reads only the fields that match the same flag.
			if (roomLayout) {
				view = LayoutInflater.from(context).inflate(R.layout.host_att_list_item,null);
				view_holder.roomIdView = (TextView) view.findViewById(R.id.tv_roomId);
				view_holder.noticeView = (TextView) view.findViewById(R.id.tv_content);
			}else {
				view = LayoutInflater.from(context).inflate(R.layout.host_att_list_item2,null);
				view_holder.userIdView = (TextView) view.findViewById(R.id.tv_userId);
				view_holder.levelImage = (ImageView) view.findViewById(R.id.iv_host_level);
			}
			view_holder.rankView = (TextView) view.findViewById(R.id.tv_rank_num);
			view_holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item);
			view_holder.avatarImage = (ImageView) view.findViewById(R.id.iv_att_head);
			view_holder.nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
			view.setTag(view_holder);
		}else {
			view = convertView;
		}
		AnchorRankViewHolder holder = (AnchorRankViewHolder) view.getTag();
		// Positions 0 to 2, labelled ranks 4 to 6, get their own background; every later row gets
		// the gray circle.
		if (position == 0 || position == 1 || position == 2) {
			LogUtil.info("RankAdapter", "position"+position);
			holder.rankView.setBackgroundResource(R.drawable.rank_four_to_six_background);
		}else {
			holder.rankView.setBackgroundResource(R.drawable.gray_circle);
		}
		
		loadAvatar(holder.avatarImage, anchor.getAvatar120());
		if (roomLayout) {
			holder.noticeView.setText(anchor.getPublicnotice());
			holder.roomIdView.setText("房间号："+anchor.getRoomId());
		}else {
			// The level icon comes from the anchor's wealth value and is shown only in the
			// non-room layout.
			CommonUtils.setUserLevelIcon(anchor.getWeath(), holder.levelImage);
			holder.userIdView.setText("靓号："+anchor.getUserNum());
		}
		// Position 0 shows "4", because the first three anchors are not listed.
		holder.rankView.setText(""+(position+4));
		holder.nicknameView.setText(anchor.getNickName());
		return view;
	}
	
	public class AnchorRankViewHolder {
		public RelativeLayout itemLayout;
		public ImageView avatarImage,levelImage;
		public TextView nicknameView, noticeView, rankView,userIdView,roomIdView;
	}
	private void loadAvatar(ImageView imageView, String url) {
		imageLoader.displayImage(url, imageView,displayOptions,null);
	}
}
