/*
 * Runs the first-recharge offer. show opens a dialog whose button opens a bottom payment sheet,
 * and the sheet's button starts TranslucentPayActivity with the chosen payType. When
 * NOVICE_PAY_SUCCEED arrives through the inherited receiver, onReceive calls showReward, which
 * switches the still-open dialog to its reward state. rewardClaimed links the two stages: once it
 * is true, closing the dialog no longer posts the dismiss event. show must run before the reward
 * arrives for the dialog view to change.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.broadcast.MessageBus;

/**
 *  Description:
 *  首冲业务,
 */
public class NoviceRechargeDialog extends ReceiverBaseFragment {

	private Context context;
	private View dialogView;
	/**
	 * Only showReward sets this; the dismiss listener reads it to decide whether to post
	 * navice_layout_dismiss.
	 */
	private boolean rewardClaimed =false;
	private AlertDialog dialog;
	/**
	 * This starts at 172, the value the alipay row sets. It lives on the instance, so the last
	 * choice carries over to later pay sheets.
	 */
	int payType=172;
	
	public void show(final Context context){

		this.context = context;
		dialog = new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
		// The dialog is shown first because the size and content view below are applied to its
		// live window.
		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_novice_rechrge, null);
		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
		// The width comes from ZalvoTiaApplication.getScreenShortSide; the height is left to the
		// window default.
		lay.width = ZalvoTiaApplication.getScreenShortSide(context);
		dialog.getWindow().setAttributes(lay);
		window.setContentView(dialogView);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(!rewardClaimed){
					// This literal equals BroadcastActions.NOVICE_LAYOUT_DISMISS and is posted
					// with code 0 and no bundle, so listeners on that constant receive it; the two
					// strings must stay equal.
					MessageBus.getInstance().post("navice_layout_dismiss", 0,null);
				}

			}
		});		
		final View rl_novice_token = dialogView.findViewById(R.id.rl_novice_token);
		final View iv_dialog_novice_title = dialogView.findViewById(R.id.iv_dialog_novice_title);
		final View iv_dialog_novice_title2 = dialogView.findViewById(R.id.iv_dialog_novice_title2);
		final View iv_token = dialogView.findViewById(R.id.iv_token);
		final View ll_token = dialogView.findViewById(R.id.ll_token);

		View dialog_novice_rechrge_btn=dialogView.findViewById(R.id.dialog_novice_rechrge_btn);
		View iv_dismiss = dialogView.findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Tapping the token image toggles ll_token between VISIBLE and INVISIBLE; INVISIBLE keeps
		// the panel's space, so the layout does not shift.
		iv_token.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ll_token.getVisibility() == View.VISIBLE) {
					ll_token.setVisibility(View.INVISIBLE);
				} else {
					ll_token.setVisibility(View.VISIBLE);
				}
			}
		});
		// Tapping the shown panel itself also hides it.
		ll_token.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_token.setVisibility(View.INVISIBLE);
				
			}
		});

		dialog_novice_rechrge_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first dialog stays open under the payment sheet, so showReward can update it
				// later.
				showPayDialog(context);
			}

		});
		
	}
	public void showPayDialog(final Context context){
		final AlertDialog mDialog = new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
		View view = LayoutInflater.from(context).inflate(R.layout.active_fans_pay_layout, null);
		mDialog.show();
		Window window = mDialog.getWindow();
		// Bottom gravity, full width and zero decor padding make the sheet span the bottom edge of
		// the screen.
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mDialog.setContentView(view);
		
		final ImageView pay_ali_checked = (ImageView)view.findViewById(R.id.pay_ali_checked);
		final ImageView pay_wechat_checked = (ImageView)view.findViewById(R.id.pay_wechat_checked);
		RelativeLayout rl_ali_pay = (RelativeLayout)view.findViewById(R.id.rl_alipay);
		RelativeLayout rl_wechat_pay = (RelativeLayout)view.findViewById(R.id.rl_wechat);
		Button bt_recharge = (Button)view.findViewById(R.id.bt_recharge);
		
		rl_ali_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay_ali_checked.setVisibility(View.VISIBLE);
				pay_wechat_checked.setVisibility(View.GONE);
				// Each row sets both check marks and payType together, so the visible mark and the
				// sent value stay in step: the alipay row gives 172 and the wechat row gives 171.
				payType = 172;
			}
		});
		rl_wechat_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay_ali_checked.setVisibility(View.GONE);
				pay_wechat_checked.setVisibility(View.VISIBLE);
				payType = 171;
			}
		});
		bt_recharge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,TranslucentPayActivity.class);
				Bundle pBundle = new Bundle();
				// count is put as a String while the other extras are ints, so the pay activity
				// must read each one with the matching getter.
				pBundle.putString("count", "1");
				pBundle.putInt("type", payType);
				pBundle.putInt("formType",10002);
				pBundle.putInt("rid",0);
				intent.putExtras(pBundle);
				context.startActivity(intent);
				ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "正在启动支付,请稍等...");
				// Cancelling only closes the sheet; the reward step waits for the
				// NOVICE_PAY_SUCCEED broadcast.
				mDialog.cancel();
			}

		});
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});		
	}

	public void showReward(int rewardNumber){
		// The flag is set first, so the dismiss listener stays silent when the claim button later
		// closes the dialog.
		rewardClaimed = true;
		ZalvoTiaApplication.currentUser.setIsOneBag(0);
		// If show was never called, only the flag and setIsOneBag(0) take effect.
		if(dialogView != null){
			// The offer views are hidden and their second-stage counterparts shown. The amount
			// comes straight from the broadcast, so a number of 50 puts 50 into the reward line.
			dialogView.findViewById(R.id.rl_novice_token).setVisibility(View.GONE);
			dialogView.findViewById(R.id.iv_dialog_novice_title).setVisibility(View.INVISIBLE);
			dialogView.findViewById(R.id.dialog_novice_rechrge_btn).setVisibility(View.INVISIBLE);
			dialogView.findViewById(R.id.ll_icos).setVisibility(View.INVISIBLE);
			dialogView.findViewById(R.id.iv_dialog_novice_title2).setVisibility(View.VISIBLE);
			dialogView.findViewById(R.id.dialog_novice_rechrge_btn_2).setVisibility(View.VISIBLE);
			dialogView.findViewById(R.id.ll_icos_2).setVisibility(View.VISIBLE);
			((TextView)dialogView.findViewById(R.id.tv_text_number_token)).setText("您在宝箱中抽到" + rewardNumber + "九币");
			dialogView.findViewById(R.id.dialog_novice_rechrge_btn_2)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ToastUtil.showToast(context, "领取成功！九币已经添加至您的账户！");
							dialog.dismiss();
						}
					});
		}
	}

	@Override
	public void initFilter(IntentFilter filter) {
		super.initFilter(filter);
		filter.addAction(BroadcastActions.NOVICE_PAY_SUCCEED);
	}

	@Override
	public void onReceive(String action, int code, Bundle bundle) {
		super.onReceive(action, code, bundle);
		// The bundle must be non-null or this throws NullPointerException; a missing number key
		// yields 0.
		if (BroadcastActions.NOVICE_PAY_SUCCEED.equals(action)){
			showReward(bundle.getInt("number"));
		}
	}

	@Override
	public void onEvent() {
		// Unregisters the inherited receiver from the MessageBus's bus.
		MessageBus.getInstance().getBus().unregister(receiver);
	}

	@Override
	public boolean shouldRegister() {
		return true;
	}

}
