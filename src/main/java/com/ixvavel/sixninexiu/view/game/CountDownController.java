/*
 * Runs a one-second countdown shown as digit images inside a supplied view. attach must run first:
 * it finds the time text and title image and builds a Handler on the calling thread's looper.
 * startCountDown then loads the seconds and posts the first tick. Each tick redraws the time,
 * decrements and reschedules itself until zero, when it hides the view and tells the listener.
 * stopCountDown drops pending ticks and the handler, so later starts only redraw and show the
 * view.
 */
package com.ixvavel.sixninexiu.view.game;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ViewUtil;
import com.ixvavel.sixninexiu.view.BadgeSpan;

public class CountDownController {
    private CountDownListener listener;
    private View countDownView;
    private Context context;
    private TextView countDownText;
    private ImageView titleImage;
    private int remainingSeconds = 0;
    Handler handler;

    public void attach(Context context, View countDownView) {
        this.context = context;
        this.countDownView = countDownView;
        countDownText = this.countDownView.findViewById(R.id.tv_gm_countdown_time);
        titleImage = this.countDownView.findViewById(R.id.iv_gm_countdown_title);
        countDownText.setText(buildTimeText(this.remainingSeconds));
        // Each tick shows the value before decrementing. startCountDown(3) displays 03, 02 and 01
        // a second apart; on the fourth tick, three seconds in, 00 is set and the view is hidden
        // and the listener called in that same pass.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                countDownText.setText(buildTimeText(remainingSeconds));
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    countDownView.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onCountDownFinished();
                    }
                }
            }
        };
    }

    public void startCountDown(int seconds, int status) {
        DebugLog.error("startCountDown-------");
        this.remainingSeconds = seconds;
        if (status == CupidView.STATUS_PREPARE) {
            titleImage.setImageResource(R.drawable.gm_countdown_prepare_title);
        } else {
            titleImage.setImageResource(R.drawable.gm_countdown_account_title);
        }
        // Removing queued ticks first keeps a restart from running two tick chains at once.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);
        }
        countDownText.setText(buildTimeText(remainingSeconds));
        countDownView.setVisibility(View.VISIBLE);
    }

    public void stopCountDown() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Pads values below 10 to two digits and wraps every character in a BadgeSpan whose drawable
     * comes from ViewUtil.getCountdownDrawable for that digit. For example, 7 becomes "07" with
     * two spans, while 120 keeps three.
     */
    public SpannableStringBuilder buildTimeText(int second) {
        StringBuffer sb = new StringBuffer();
        if(second < 10) {
            sb.append(0).append(second);
        } else {
            sb.append(second);
        }
        String time = sb.toString();
        SpannableStringBuilder spannable = new SpannableStringBuilder(time);
        BadgeSpan span;
        for (int i = 0; i < time.length(); i++) {
            int image = ViewUtil.getCountdownDrawable(time.charAt(i) - '0');
            span = new BadgeSpan(context, image);
            spannable.setSpan(span, i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public interface CountDownListener {
        void onCountDownFinished();
    }
}
