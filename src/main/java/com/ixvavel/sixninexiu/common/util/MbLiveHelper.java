/*
 * Binds the live-room header views found under a root view and keeps them in step with room data.
 * The constructor looks up the views once and registers this object as the click listener of most
 * of them, and each click is passed on to the owning LiveRoomFragment. bindRoomInfo chooses which
 * header layout is visible from the fragment's room type (8, 10 or other), then calls
 * bindAnchorInfo to fill in names, counts and follow icons. Later calls for audience count, coin
 * count and follow state rewrite those same views, two of them by posting to the UI thread of the
 * Activity that the context must be. The love-fans icon and hint share one AnimationDrawable
 * field, so a later stop call can halt an animation that a start or hide call began.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

/**
 * 直播间各控件绑定 监听 帮助类
 */
public class MbLiveHelper implements View.OnClickListener {

	/**
	 * Must be an Activity for refreshFollowState and setCoinCount, which cast it so they can post
	 * work to the UI thread.
	 */
	private Context context;

	/**
	 * Root of the room layout; every view field is looked up under it, and when it is null
	 * initViews leaves all fields null.
	 */
	private View rootView;

	private LiveRoomFragment liveFragment;

	private FrameLayout liveInfoLayout;

	private CircularImageView anchorAvatar;

	private LinearLayout coinLayout;

	private TextView anchorCoinText;

	private TextView guardGatewayText;

	private TextView anchorNameText;

	private TextView anchorFansText;

	private LinearLayout anchorInfoLayout;

	private FrameLayout rightButtonLayout;

	private LinearLayout loveFansHintLayout;

	private View addAttentionIcon;

	private ImageView loveFansIcon;

	private Animation loveFansOutAnimation;
	
	private Animation loveFansInAnimation;
	
	private View sofaGatewayView;

	/**
	 * Frame animation most recently started on loveFansIcon; kept so stopLoveFansAnimation can
	 * stop it.
	 */
	private AnimationDrawable loveFansDrawable;

	private View soundsAnchorInfoView;
	private RelativeLayout soundTypeLayout;
	private ImageView soundsAnchorListButton;
	
	
	private TextView soundsAttentionText;
	
	private TextView micAnchorNameText;
	private TextView fansCountText;
	private TextView fansValueText;
	private ImageView pkPunishmentIcon;
	private TextView pkRecordText;

	/**
	 * Views are resolved right away, so rootView must already be inflated when this runs.
	 */
	public MbLiveHelper(LiveRoomFragment liveFragment, Context context, View rootView) {
		this.liveFragment = liveFragment;
		this.context = context;
		this.rootView = rootView;

		initViews();
	}

	/**
	 * Returns early on a null root and leaves every field null; otherwise the ids must exist in
	 * the layout, since listeners are set without null checks.
	 */
	private void initViews() {
		if (rootView == null) {
			return;
		}
		liveInfoLayout = (FrameLayout) rootView.findViewById(R.id.fl_liveinfo);
		
		// 麦播
		soundsAnchorInfoView = rootView.findViewById(R.id.fl_souds_anchor_info);
		soundTypeLayout = ((RelativeLayout) rootView.findViewById(R.id.rl_sound_type));
		soundsAnchorListButton = (ImageView) rootView.findViewById(R.id.iv_sounds_anchor_list_btn);
		
		
		anchorInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_liveroom_anchor_info);
		
		soundsAnchorInfoView.setOnClickListener(this);
		// 主播头像
		anchorAvatar = (CircularImageView) rootView.findViewById(R.id.iv_anchor_avatar);
		pkPunishmentIcon = (ImageView) rootView.findViewById(R.id.iv_pk_punishment);
		pkRecordText = (TextView) rootView.findViewById(R.id.tv_pk_record);
		anchorAvatar.setOnClickListener(this);
		pkPunishmentIcon.setOnClickListener(this);
		coinLayout = (LinearLayout) rootView.findViewById(R.id.ll_liveroom_coin);
		coinLayout.setOnClickListener(this);
		anchorCoinText = (TextView) rootView.findViewById(R.id.tv_anchor_coin);
		guardGatewayText = (TextView) rootView.findViewById(R.id.tv_guard_gateway);
		
		liveInfoButtonView = rootView.findViewById(R.id.ll_liveroom_liveinfo);
		liveInfoButtonView.setOnClickListener(this);
		anchorFansText = (TextView) rootView.findViewById(R.id.tv_anchor_fans);
		anchorNameText = (TextView) rootView.findViewById(R.id.tv_anchor_name);
		
		rightButtonLayout = (FrameLayout) rootView.findViewById(R.id.fl_right_button);
		addAttentionIcon = rootView.findViewById(R.id.iv_add_attention);
		loveFansIcon = (ImageView) rootView.findViewById(R.id.iv_lovefans);
		loveFansHintLayout = (LinearLayout) rootView.findViewById(R.id.ll_lovefans_hint);
		
		soundsAttentionText = (TextView)rootView.findViewById(R.id.iv_sounds_attention);
		micAnchorNameText = (TextView)rootView.findViewById(R.id.tv_liveroom_anchor_name);
		fansCountText = (TextView)rootView.findViewById(R.id.tv_fans_count);
		fansValueText = (TextView)rootView.findViewById(R.id.tv_fans_value);
		
		micAnchorNameText.setOnClickListener(this);
		
		soundsAttentionText.setOnClickListener(this);
		addAttentionIcon.setOnClickListener(this);
		loveFansIcon.setOnClickListener(this);
		loveFansHintLayout.setOnClickListener(this);
		guardGatewayText.setOnClickListener(this);
		sofaGatewayView = rootView.findViewById(R.id.iv_sofa_gateway);
		sofaGatewayView.setOnClickListener(this);
	}

	/**
	 * Declared here but assigned in initViews like the other view fields.
	 */
	private View liveInfoButtonView;

	@Override
	public void onClick(View v) {
		// Every registered view forwards its click here, so the fragment decides by view what a
		// click does.
		liveFragment.onClick(v);
	}


	/**
	 * Room types 8 and 10 write the count into the mic header text and all others into the anchor
	 * header; for example, userCount 37 is passed as "37" to the mb_liveroom_anchorinfo format
	 * string.
	 */
	public void updateFansCount(int userCount, int roomType) {
		if (roomType != 8 && roomType != 10) {
			if (anchorFansText != null)
				anchorFansText.setText(ZalvoTiaApplication.appContext.getResources().getString(
						R.string.mb_liveroom_anchorinfo, "" + userCount));
		} else {
			if (this.fansCountText != null)
				fansCountText.setText(ZalvoTiaApplication.appContext.getResources().getString(
						R.string.mb_liveroom_anchorinfo, "" + userCount));
		}
	}

	public void bindRoomInfo(RoomInfo roomInfo) {
		// Re-finds a missing layout; soundTypeLayout is only looked up again when liveInfoLayout
		// was already present.
		if (liveInfoLayout == null)
			liveInfoLayout = (FrameLayout) rootView.findViewById(R.id.fl_liveinfo);
			else if (soundTypeLayout == null) {
				soundTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sound_type);
			}
		// The branch follows the fragment's current room info, not the roomInfo argument.
		if(liveFragment.getRoomInfo().getRoomType()==8){
			soundsAnchorInfoView.setVisibility(View.VISIBLE);
			if(liveInfoLayout!=null){
				liveInfoLayout.setVisibility(View.GONE);
			}
		
			anchorInfoLayout.setVisibility(View.VISIBLE);
			coinLayout.setVisibility(View.GONE);
			guardGatewayText.setVisibility(View.INVISIBLE);
			sofaGatewayView.setVisibility(View.GONE);
			
			// The rid is turned into a string and matched against two fixed ids; any other rid
			// keeps the default background and button image.
			if ("666".equals(""+liveFragment.getRoomInfo().getRid())) {
				soundTypeLayout.setBackgroundResource(R.drawable.mb_live_sounds_anchor_bg);
				soundsAnchorListButton.setImageResource(R.drawable.mb_live_sounds_anchor_bt);
			}else if ("999".equals(""+liveFragment.getRoomInfo().getRid())) {
				soundTypeLayout.setBackgroundResource(R.drawable.mb_live_xuanwu_anchor_bg);
				soundsAnchorListButton.setImageResource(R.drawable.mb_live_xuanwu_anchor_bt);
			}
		}else if(10 == liveFragment.getRoomInfo().getRoomType()){
			guardGatewayText.setVisibility(View.INVISIBLE);
			sofaGatewayView.setVisibility(View.GONE);
			soundTypeLayout.setBackgroundResource(R.drawable.activity_room_head);
		}else {
			liveInfoLayout.setVisibility(View.VISIBLE);
			soundsAnchorInfoView.setVisibility(View.GONE);
			anchorInfoLayout.setVisibility(View.GONE);
			coinLayout.setVisibility(View.VISIBLE);
			guardGatewayText.setVisibility(View.VISIBLE);
			sofaGatewayView.setVisibility(View.VISIBLE);
		}
		// With getBlackHouse 0 the punishment icon is hidden, and the record shows only for three
		// or more wins: succnum "2" stays hidden, "5" becomes " 5" with a leading space, and "12"
		// is shown as it is.
		if (roomInfo.getBlackHouse() == 0) {
			if(pkPunishmentIcon!=null)
				pkPunishmentIcon.setVisibility(View.GONE);
			pkRecordText.setVisibility(View.GONE);
			// Integer.valueOf here requires succnum to be numeric text.
			if(roomInfo.getBhouse()!=null&&!TextUtils.isEmpty(roomInfo.getBhouse().getSuccnum())&&Integer.valueOf(roomInfo.getBhouse().getSuccnum())>=3){
				pkRecordText.setVisibility(View.VISIBLE);
				if(Integer.valueOf(roomInfo.getBhouse().getSuccnum())>=10){
					pkRecordText.setText(roomInfo.getBhouse().getSuccnum());
				}else{
					pkRecordText.setText(" "+roomInfo.getBhouse().getSuccnum());
				}
			}
		} else {
			pkPunishmentIcon.setVisibility(View.VISIBLE);
		}
		// Runs for every room type once the layout has been chosen.
		bindAnchorInfo(roomInfo);
	}

	/**
	 * Does its view work on the UI thread, so it can be called from other threads; a null roomInfo
	 * is ignored.
	 */
	public void refreshFollowState(final RoomInfo roomInfo) {
		if (roomInfo == null) {
			return;
		}

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// In ordinary rooms the add-attention icon shows only while the anchor is not
				// followed; in types 8 and 10 the sounds attention text follows the mic info,
				// shown when getIsFollow is 0 and hidden otherwise.
				if (roomInfo.getRoomType() != 8 && roomInfo.getRoomType() != 10) {
					if (roomInfo.isfollow()) {
						addAttentionIcon.setVisibility(View.GONE);
					} else {
						addAttentionIcon.setVisibility(View.VISIBLE);
					}
					soundsAttentionText.setVisibility(View.VISIBLE);
				} else {
					soundsAttentionText.setVisibility(liveFragment.getRoomInfo().isfollow() ? View.GONE : View.VISIBLE);
					if (roomInfo.getVoiceMicInfo().getIsFollow() == 0) {
						soundsAttentionText.setVisibility(View.VISIBLE);
					} else {
						soundsAttentionText.setVisibility(View.GONE);
					}
				}
				// A signed anchor (getSigned 1) shows the right-hand button area and the love-fans
				// icon.
				if (roomInfo.getSigned() == 1) {
					rightButtonLayout.setVisibility(View.VISIBLE);
					loveFansIcon.setVisibility(View.VISIBLE);
				} else {
					loveFansIcon.setVisibility(View.GONE);
					rightButtonLayout.setVisibility(View.GONE);
				}
				// Copies the follow flag into the fragment's room info, so later checks there see
				// the new state.
				liveFragment.getRoomInfo().setIsfollow(roomInfo.isfollow());
			}
		});
	}

	/**
	 * Swaps in the animated drawable and keeps it in loveFansDrawable for stopLoveFansAnimation.
	 */
	public void startLoveFansAnimation() {
		if (loveFansIcon != null) {
			loveFansIcon.setImageResource(R.drawable.lovefans_anim);
			loveFansDrawable = (AnimationDrawable) loveFansIcon.getDrawable();
			loveFansDrawable.start();
		}
	}

	/**
	 * Returns true only when the in animation was started; the hint becomes visible as that
	 * animation begins.
	 */
	public boolean showLoveFansHint(boolean stopAnimation) {
		if (loveFansHintLayout != null && !stopAnimation) {
			loveFansInAnimation = AnimationUtils.loadAnimation(ZalvoTiaApplication.appContext, R.anim.lovefans_in);
			loveFansInAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					loveFansHintLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			loveFansHintLayout.startAnimation(loveFansInAnimation);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing when stopAnimation is true.
	 */
	public void hideLoveFansHint(final Activity activity, boolean stopAnimation) {
		if (!stopAnimation) {
			loveFansOutAnimation = AnimationUtils.loadAnimation(ZalvoTiaApplication.appContext, R.anim.lovefans_out);
			loveFansOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Skips view work once the activity is finishing; otherwise hides the hint and
					// restarts the icon's frame animation.
					if (activity != null && !activity.isFinishing()) {
						loveFansHintLayout.setVisibility(View.GONE);
						loveFansIcon.setImageResource(R.drawable.lovefans_anim);
						loveFansDrawable = (AnimationDrawable) loveFansIcon.getDrawable();
						loveFansDrawable.start();
					}
				}
			});
			loveFansHintLayout.startAnimation(loveFansOutAnimation);
		}
	}

	/**
	 * Puts back the static icon and stops the drawable, but only while it is running.
	 */
	public void stopLoveFansAnimation() {
		if (loveFansDrawable != null && loveFansDrawable.isRunning()) {
			loveFansIcon.setImageResource(R.drawable.mblive_lovefans_icon);
			loveFansDrawable.stop();
		}
	}

	/**
	 * 设置主播的美萌数
	 */
	public void setCoinCount(final long coinCount) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The room type decides which text gets the value; for example, 1500 goes to
				// fansValueText in types 8 and 10 and to anchorCoinText in all others.
				if (liveFragment.getRoomInfo().getRoomType() == 8 || liveFragment.getRoomInfo().getRoomType() == 10) {
					if (fansValueText != null)
						fansValueText.setText(new StringBuffer().append(coinCount).toString());
				} else {
					if (anchorCoinText != null)
						anchorCoinText.setText(new StringBuffer().append(coinCount).toString());
				}

			}
		});
	}

	public void bindAnchorInfo(RoomInfo roomInfo) {
		if(roomInfo.getRoomType() == 8||roomInfo.getRoomType() == 10){
			String micNickname = roomInfo.getVoiceMicInfo().getMicNickname();
			// An empty nickname or "0" means there is no mic anchor, shown as placeholder text
			// with the follow prompt hidden.
			if (TextUtils.isEmpty(micNickname)||micNickname.equals("0")) {
				micAnchorNameText.setText("暂无主播");
				soundsAttentionText.setVisibility(View.GONE);
			}else{
				micAnchorNameText.setText(roomInfo.getVoiceMicInfo().getMicNickname());
				soundsAttentionText.setVisibility(roomInfo.getVoiceMicInfo().getIsFollow()==1?View.GONE:View.VISIBLE);
			}
			// The audience count comes from the fragment's room info, while the coin value comes
			// from the argument.
			fansCountText.setText(context.getResources().getString(R.string.mb_liveroom_anchorinfo,
					"" + liveFragment.getRoomInfo().getUsercount()));
			fansValueText.setText(""+roomInfo.getHotprice());
		}else{
			anchorNameText.setText(roomInfo.getNickname());
			anchorCoinText.setText(roomInfo.getHotprice() + "");
			anchorFansText.setText(context.getResources().getString(R.string.mb_liveroom_anchorinfo,
					"" + liveFragment.getRoomInfo().getUsercount()));
			addAttentionIcon.setVisibility(roomInfo.isfollow() ? View.GONE : View.VISIBLE);
			ZalvoTiaApplication.displayImage(anchorAvatar, roomInfo.getHeadimage());
			// The love-fans icon needs both a follow and getSigned equal to 1.
			loveFansIcon
					.setVisibility(roomInfo.isfollow() && roomInfo.getSigned() == 1 ? View.VISIBLE : View.GONE);
			// The right-hand area collapses only when both of its icons are gone.
			if (addAttentionIcon.getVisibility() == View.GONE && loveFansIcon.getVisibility() == View.GONE)
				rightButtonLayout.setVisibility(View.GONE);
			else
				rightButtonLayout.setVisibility(View.VISIBLE);
			
		}
	}

}
