/*
 * Shows anchors in a list starting from the fourth entry, with rank numbers that continue from
 * four, and lets each row follow or unfollow its anchor. The constructor and setAnchors both copy
 * every anchor after the first three into visibleAnchors, and getCount, getItem and getView read
 * only that copy. The mode fixed at construction decides which button group a row shows, what its
 * ID line says and whether the badge appears. Rows are recycled through a view holder kept as the
 * view's tag. Each holder records the anchor it last bound, so a follow result that arrives late
 * leaves a reused row alone.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.common.util.FollowHelper2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AnchorAttentionAdapter extends BaseAdapter {
	/**
	 * The full list exactly as passed in. Rows are built only from visibleAnchors.
	 */
	private ArrayList<Anchor> anchors;
	/**
	 * Holds anchors from index 3 onward. With five anchors it holds indexes 3 and 4; with three or
	 * fewer it is empty. It is created in the constructor and only cleared afterwards, so it is
	 * never null.
	 */
	private ArrayList<Anchor> visibleAnchors;
	private Context context;
	
	private boolean followable;
	/**
	 * Read by getView: 2 shows the PK block, 0 and 2 show the account id, 1 shows the uid, 3 shows
	 * the user number and the badge. Any other value leaves the ID line unchanged.
	 */
	private int mode;
	
	protected ImageLoader imageLoader = null;
	protected DisplayImageOptions displayOptions;
	private Bitmap defaultBitmap;
	
	@Override
	public Object getItem(int position) {
		return getAnchor(position);
	}
	
	public AnchorAttentionAdapter(Activity context,ArrayList<Anchor> anchors, boolean followable, int mode) {
		this.context = context;
		this.anchors=anchors;
		this.followable = followable;
		this.mode = mode;
		
		visibleAnchors = new ArrayList<Anchor>();
		
		// The size check and the index test together skip the first three entries. A list of
		// exactly three gives an empty adapter.
		if (anchors != null && anchors.size()>3) {
			for (int i = 0; i < anchors.size(); i++) {
				if (i>=3) {
					visibleAnchors.add(anchors.get(i));
				}
			}
		}
		
	    imageLoader = ImageLoader.getInstance();
	    // RGB_565 stores each pixel in two bytes, not the four of ARGB_8888. The same placeholder
	    // covers stub, empty URI, failure and loading, and images are cached on disk.
	    displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.family_audit_default).showImageForEmptyUri(R.drawable.family_audit_default).showImageOnFail(R.drawable.family_audit_default).showImageOnLoading(R.drawable.family_audit_default).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	    
		this.notifyDataSetChanged();
	}


	/**
	 * Replaces the source list and rebuilds the visible copy. Clearing first keeps repeated calls
	 * from appending the same anchors twice.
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
		// The item id is the row position within the visible list, not an anchor id.
		return position;
	}

	/**
	 * Uses ArrayList.get, so a position outside the visible range throws
	 * IndexOutOfBoundsException.
	 */
	public Anchor getAnchor(int position) {
		return visibleAnchors.get(position);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final Anchor anchor = visibleAnchors.get(position);
		
		if (convertView == null) {
			AnchorAttentionViewHolder view_holder = new AnchorAttentionViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.host_att_list_item_v2,null);
			view_holder.roomIdView = (TextView) convertView.findViewById(R.id.tv_roomId);
			view_holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			view_holder.rankView = (TextView) convertView.findViewById(R.id.tv_rank_num);
			view_holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item);
			view_holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_att_head);
			view_holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
			view_holder.followButtonLayout = convertView.findViewById(R.id.rl_btn_gz);
			view_holder.attentionImage = (ImageView) convertView.findViewById(R.id.iv_attention);
			
			view_holder.badgeView = (TextView) convertView.findViewById(R.id.tv_nickname_sign);
			
			view_holder.cancelButton = (TextView) convertView.findViewById(R.id.cacel_attention);
			view_holder.subscribeButton = (TextView) convertView.findViewById(R.id.ll_subscribe_btn);
			
			view_holder.pkButtonLayout = convertView.findViewById(R.id.rl_btn_pk);
			view_holder.contributionView = (TextView) convertView.findViewById(R.id.tv_gxz_item);
			view_holder.winsView = (TextView) convertView.findViewById(R.id.tv_win_item);
			convertView.setTag(view_holder);
			
			view = convertView;
		}else {
			view = convertView;
		}
		// Both branches end with a view whose tag is the holder, because new rows get their tag
		// set right after they are inflated.
		final AnchorAttentionViewHolder holder = (AnchorAttentionViewHolder) view.getTag();
		
		// In mode 2 the follow buttons are replaced by the PK block, which shows the contribution
		// total and the win count.
		if (mode == 2) {
			holder.pkButtonLayout.setVisibility(View.VISIBLE);
			holder.followButtonLayout.setVisibility(View.GONE);
			
			holder.contributionView.setText("贡献值：" + anchor.getTotalprice());
			holder.winsView.setText("    胜利：" + anchor.getValue()+" 场");
		}else {
			holder.pkButtonLayout.setVisibility(View.GONE);
			holder.followButtonLayout.setVisibility(View.VISIBLE);
			// When getIsPlay() is "1", both buttons become INVISIBLE, so they keep their space.
			// The attention image then shows a drawable loaded through Glide.
			if (anchor.getIsPlay().equals("1")) {
				holder.subscribeButton.setVisibility(View.INVISIBLE);
				holder.cancelButton.setVisibility(View.INVISIBLE);
				holder.attentionImage.setVisibility(View.VISIBLE);
				RequestOptions requestOptions = new RequestOptions()
						  .priority(Priority.NORMAL);
				Glide.with(context)
						.load(Integer.valueOf(R.drawable.attention_list_live))
						.apply(requestOptions)
						.into(holder.attentionImage);
			}else {
				holder.attentionImage.setVisibility(View.GONE);
				// A followed anchor shows only the cancel button; an unfollowed one shows both
				// buttons.
				if (anchor.isFollowed()) {
					holder.subscribeButton.setVisibility(View.INVISIBLE);
					holder.cancelButton.setVisibility(View.VISIBLE);
				}else {
					holder.subscribeButton.setVisibility(View.VISIBLE);
					holder.cancelButton.setVisibility(View.VISIBLE);
				}
			}
			
		}
		
		if (holder.levelImage != null) {
			holder.levelImage.setVisibility(View.GONE);
		}
		// The rank background is set again on every bind, so a recycled row never keeps an older
		// style.
		holder.rankView.setBackgroundResource(R.drawable.gray_circle_selct);

		loadAvatar(holder.avatarImage, anchor.getAvatar120());
		
		if (mode == 0) {
			holder.roomIdView.setText("靓号："+anchor.getAccountid());
		}else if(mode == 1){
			holder.roomIdView.setText("(ID："+anchor.getUid()+")");
		}else if (mode == 2){
			holder.roomIdView.setText("靓号："+anchor.getAccountid());
		}else if(mode ==3){
			holder.roomIdView.setText("魅力值："+anchor.getUserNum());
		}
		// The first three anchors are not shown, so position 0 is labelled "4" and position 5 is
		// labelled "9".
		holder.rankView.setText(""+(position+4));
		holder.nicknameView.setText(anchor.getNickName());
		// Set before the listeners are attached, so each callback can compare its own anchor with
		// whatever the row shows when the result comes back.
		holder.boundAnchor = anchor;
		// The follow result changes the anchor's followed flag and the holder's views after the
		// request returns. The views are only changed while the row still shows that anchor.
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This request passes false as the third argument and the subscribe handler passes
				// true. On success, the rows go back to the unfollowed state from getView, with
				// both buttons visible.
				new FollowHelper2(context, mode == 2, false, anchor.getUid()) {
					
					@Override
					protected void onFollowResult(Boolean isSuccess) {
						if (isSuccess) {
							anchor.setFollowed(false);
							if (holder.boundAnchor == anchor) {
								holder.cancelButton.setVisibility(View.VISIBLE);
								holder.subscribeButton.setVisibility(View.VISIBLE);
							}
						}
					}
				};
			}
		});
		holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new FollowHelper2(context, mode == 2, true, anchor.getUid()) {
					
					@Override
					protected void onFollowResult(Boolean isSuccess) {
						if (isSuccess) {
							anchor.setFollowed(true);
							// The followed flag is already updated, so the next bind of this
							// anchor shows the right buttons even when the row has moved on.
							if (holder.boundAnchor != anchor) {
								return;
							}
							holder.subscribeButton.setVisibility(View.GONE);
							// The cancel button is hidden only outside modes 1 and 2 and when
							// getIsPlay() is not "0". For example, mode 0 with "2" hides it, while
							// mode 1 keeps it.
							if (mode != 2 && (!anchor.getIsPlay().equals("0")) && mode!= 1) {
								holder.cancelButton.setVisibility(View.GONE);
							}
						}
					}
				};
			}
		});
		
		// The badge text is filled only in mode 3; in every other mode the badge is GONE.
		if (mode == 3) {
			holder.badgeView.setVisibility(View.VISIBLE);
			holder.badgeView.setText(anchor.getBadgeTitle());
		}else {
			holder.badgeView.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Row views found once at inflation. boundAnchor is the only field that changes on every bind.
	 */
	public class AnchorAttentionViewHolder {
		public RelativeLayout itemLayout;
		public ImageView avatarImage,levelImage;
		public TextView nicknameView, contentView, rankView,userIdView,roomIdView;
		
		public View followButtonLayout;
		public ImageView attentionImage;
		public TextView cancelButton,subscribeButton;
		
		public View pkButtonLayout;
		public TextView contributionView, winsView;
		
		public TextView badgeView;
		
		public Anchor boundAnchor;
	}
	/**
	 * Uses the shared ImageLoader instance with this adapter's options and no progress listener.
	 */
	private void loadAvatar(ImageView imageView, String url) {
		imageLoader.displayImage(url, imageView,displayOptions,null);
	}
}
