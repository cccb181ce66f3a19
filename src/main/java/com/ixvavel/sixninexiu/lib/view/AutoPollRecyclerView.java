/*
 * Keeps a horizontal RecyclerView scrolling by itself: a ScrollTask posted every 16 ms scrolls the
 * view by scrollSpeed pixels and posts itself again while the view is both running and active. The
 * constructor derives the speeds from the screen width, startPolling and stopPolling start and
 * stop the repeating task, and touch-down events are declined.
 */
package com.ixvavel.sixninexiu.lib.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoPollRecyclerView extends RecyclerView {

    public float scrollSpeed = 0;//根据滚动的速度来改变
    /**
     * Static, so every new instance recomputes it and all instances share the latest value; for a
     * 1080 px screen it is 1080 * 16 / 200 = 86.4, which scrollBy truncates to 86 px per frame.
     */
    public static float baseSpeed;
    //数字越大越慢
    private static final float speedDivisor = 200f;
    public static float slowSpeed;
    private static final long frameDelay = 16;
    private static final int ACTION_DOWN = 0, ACTION_UP = 1;
    ScrollTask scrollTask = new ScrollTask(this);
    private boolean running;
    private boolean active;


    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float totalDistance = getScreenWidth(context) * frameDelay;
        AutoPollRecyclerView.baseSpeed = totalDistance / speedDivisor;
        // With the same 1080 px screen this gives 17280 / 2200 ≈ 7.85, used as 7 px per frame.
        AutoPollRecyclerView.slowSpeed = totalDistance / (speedDivisor + 2000);
        scrollSpeed = baseSpeed;
    }

    public void startPolling() {

        // Removes any pending callback first, so only one task chain ever runs at a time.
        if (running) {
            stopPolling();
        }
        active = true;
        running = true;
        postDelayed(scrollTask, frameDelay);
    }

    public void stopPolling() {
        running = false;
        removeCallbacks(scrollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case ACTION_DOWN:
                // Declining the down event means this view gets no further events from that
                // gesture.
                return false;
            case ACTION_UP:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * The speed argument is a divisor, so larger values scroll slower; passing 200 reproduces
     * baseSpeed.
     */
    public void setScrollSpeed(Context context, float speed) {
        float totalDistance = getScreenWidth(context) * frameDelay;
        scrollSpeed = totalDistance / speed;
    }

    static class ScrollTask implements Runnable {

        /**
         * A weak reference, so a pending task does not keep a detached view alive.
         */
        private final List<WeakReference<AutoPollRecyclerView>> views;


        public ScrollTask(AutoPollRecyclerView rv) {
            views = new ArrayList<>();
            views.add(new WeakReference<>(rv));
        }

        @Override
        public void run() {
            View view;
            for (WeakReference<AutoPollRecyclerView> ref : views) {
                view = ref.get();
                AutoPollRecyclerView sv;
                if (null != view) {
                    if (view instanceof AutoPollRecyclerView) {
                        sv = (AutoPollRecyclerView) view;
                        if (sv.running && sv.active) {
                            sv.scrollBy((int) sv.scrollSpeed, 0);
                            // Reposting happens only while both flags hold, so clearing running
                            // ends the loop after at most one more frame.
                            sv.postDelayed(sv.scrollTask, frameDelay);
                        }
                    }
                }
            }
        }
    }
}
