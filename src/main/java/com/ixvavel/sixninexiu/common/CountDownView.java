/*
 * Shows a countdown overlay and counts it down one step per second by lowering the level of the
 * time image's drawable. showCountDown inflates the layout from the ViewStub on its first call
 * only, then sets the level to the given seconds and starts a spin on the background while the
 * overlay is visible. scheduleTick then re-posts itself, lowering the level by one each time,
 * until the level reaches zero.
 */
package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ViewAnimations;

public class CountDownView {

    private Context context;

    private View countDownView;

    private ViewStub stub;

    public CountDownView(Context context, ViewStub upStub) {
        this.context = context;
        this.stub = upStub;
    }

    public void showCountDown(int second) {
        if (countDownView == null) {
            stub.setLayoutResource(R.layout.mb_layout_palylive_countdown);
            countDownView = stub.inflate();
        }
        updateCountDown(second);
    }


    /**
     * Views are looked up again on each call, and the time image's drawable level is the number of
     * seconds shown.
     */
    private void updateCountDown(int second) {
        if (countDownView != null) {
            View iv_playlive_countdown_bg = countDownView.findViewById(R.id.iv_playlive_countdown_bg);
            ImageView iv_playlive_countdown_time = (ImageView) countDownView.findViewById(R.id.iv_playlive_countdown_time);
            ViewAnimations.spinWhileVisible(iv_playlive_countdown_bg, countDownView, second);
            iv_playlive_countdown_time.setImageLevel(second);
            scheduleTick(iv_playlive_countdown_time);
        }
    }

    /**
     * The delay is 1000 ms while the level is above zero and 0 ms once it is zero, so the last
     * tick runs at once, gets -1 and stops. Example: showCountDown(3) shows 3, then 2, 1 and 0 one
     * second apart.
     */
    public void scheduleTick(final ImageView imageView) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int tickDrawableLevel = imageView.getDrawable().getLevel() - 1;
                DebugLog.error("resetCountDownTimeNumber = " + tickDrawableLevel);
                if (tickDrawableLevel >= 0) {
                    imageView.setImageLevel(tickDrawableLevel);
                    scheduleTick(imageView);
                }
            }
        }, imageView.getDrawable().getLevel() == 0 ? 0 : 1000);
    }
}
