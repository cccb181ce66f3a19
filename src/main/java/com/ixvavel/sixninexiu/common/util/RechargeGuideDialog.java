/*
 * Shows a recharge guide popup over an activity. showGuide builds and shows a transparent dialog
 * with a close button and a charge button; the charge button opens the payment screen and then
 * notifies the caller's listener. updateButtonState, once the user has charged and while the
 * dialog is up, gives that button a crossed-out background and makes it unclickable. Each
 * showGuide call creates a new dialog and replaces the stored dialog and button.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

/**
 * 充值引导弹窗
 */
public class RechargeGuideDialog {
    private Activity activity;
    private android.app.AlertDialog dialog;
    /**
     * Kept after showGuide so that updateButtonState can restyle the same button later.
     */
    View guideButton;

    public RechargeGuideDialog(Activity activity) {
        this.activity = activity;

    }

    public void showGuide(final RechargeGuideListener listener) {
        // Nothing is shown when there is no activity or it is finishing.
        if (activity == null || (activity != null && activity.isFinishing())) {
            return;
        }
        dialog = new android.app.AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();

        View guideView = LayoutInflater.from(activity).inflate(R.layout.ns_recharge_guide_dialog, null);
        guideButton = guideView.findViewById(R.id.charge_guide_button);
        // Setting the window content after show() replaces the default alert layout with the
        // inflated guide view.
        window.setContentView(guideView);

        guideView.findViewById(R.id.charge_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsUtil.onEventAndTrack("95110");//统计点击事件
                Intent intent = new Intent(activity, ZhifuActivity.class);
                intent.putExtra("isChargeGuide", true);//标记从充值引导进入
                activity.startActivity(intent);
                // The listener must not be null. It runs after the payment screen is started, and
                // the dialog is not dismissed here.
                listener.onGuideAction();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });


    }

    public void updateButtonState() {
        // Unlike showGuide, this assumes the activity is non-null.
        if (activity.isFinishing()) {
            return;
        }
        // The button changes only when the dialog is on screen, the application reports a charge
        // and showGuide has bound the button.
        if (dialog != null && dialog.isShowing() && ZalvoTiaApplication.isCharged() && guideButton != null) {
            guideButton.setBackgroundResource(R.drawable.charge_guide_button_cross);
            guideButton.setClickable(false);
        }
    }

    public interface RechargeGuideListener {
        void onGuideAction();
    }
}
