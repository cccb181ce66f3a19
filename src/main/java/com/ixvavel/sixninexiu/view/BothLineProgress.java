/*
 * Grows this view's width on a Timer thread from its current layout width toward the screen width,
 * then snaps it to 0 and grows again in a loop. Each tick adds progressStep and posts the layout
 * change to a Handler, so the view is only changed on that handler's thread. Detaching from the
 * window stops the timer and attaching resumes it with the same delay and width. reset stops the
 * timer and zeroes the stored width.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 左右渐进式滚动条
 */
public class BothLineProgress extends LinearLayout {

    private Context context;
    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();
    private Timer timer;
    private TimerTask timerTask;
    private ViewGroup.LayoutParams layoutParams = null;
    /**
     * Written on the timer thread and read in the posted runnable.
     */
    private float progressWidth = 0;
    private float screenWidth = 0;
    private float progressStep = 1;
    private boolean running = true;
    private OnFinishListener onFinishListener;
    private int progressDelay = 10;
    /**
     * Set only when the view detaches while a timer is running.
     */
    private boolean resumeOnAttach = false;

    public BothLineProgress(Context context) {
        super(context);
        this.context = context;
        initScreenWidth();
    }

    public BothLineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScreenWidth();
    }

    public BothLineProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initScreenWidth();
    }

    private void initScreenWidth() {
        // The target width is the full display width, not the parent's width.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void startProgress(long duration, int delay) {
       if (delay < 1) {
           delay = 10;
       }
       // The view must already have layout params; their width is taken as the starting width.
       layoutParams = getLayoutParams();
       progressWidth = layoutParams.width;

       // Step in pixels per tick: for example, a 1080 px screen, start width 0, duration 2000 and
       // delay 10 give 200 ticks of 5.4 px.
       progressStep = (screenWidth - progressWidth) / ((float) duration / (float) delay);
       // Any earlier timer is cancelled so that only one task changes the width.
       if (timer != null) {
           timer.cancel();
           timer = null;
       }
       if (timerTask != null) {
           timerTask.cancel();
           timerTask = null;
       }
       progressDelay = delay;
       timer = new Timer();
       timerTask = new ProgressTimerTask();
       // The first tick runs at once, then one every delay milliseconds.
       timer.schedule(timerTask, 0, delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
            resumeOnAttach = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resuming reuses progressDelay, progressStep and the current width, so growth continues
        // where it stopped.
        if (resumeOnAttach && timer == null) {
            timer = new Timer();
            timerTask = new ProgressTimerTask();
            timer.schedule(timerTask, 0, progressDelay);
        }
        resumeOnAttach = false;
    }

    public void reset() {
       if (timerTask != null) {
           timerTask.cancel();
           timerTask = null;
       }
       if (timer != null) {
           timer.cancel();
           timer = null;
       }
       resumeOnAttach = false;
       // Only the stored width is zeroed; the view keeps its last drawn width until another tick
       // sets it.
       progressWidth = 0;
       running = true;
    }

    private class ProgressTimerTask extends TimerTask {
       @Override
        public void run() {
           if (running) {
               // Reaching the screen width snaps the width back to 0 on the next tick, so growth
               // repeats until the timer is stopped.
               if (progressWidth >= screenWidth) {
                   progressWidth = 0f;
               }else {
                   progressWidth += progressStep;
               }
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                        layoutParams.width = (int) progressWidth;
                        setLayoutParams(layoutParams);
                   }
               });
           } else {
               if (onFinishListener != null) {
                   handler.post(new Runnable() {
                       @Override
                       public void run() {
                           onFinishListener.onFinish();
                       }
                   });
                   timerTask.cancel();
                   timer.cancel();
               }
           }
        }
    }

    public void setOnFinishLisenter(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener{
       void onFinish();
    }

}
