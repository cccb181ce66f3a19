/*
 * Sits between a VideoProgressView and the editor. Touches from the view come in as x positions
 * and go out to the seek listener as times, and times set by the editor go out as cursor
 * positions. Both mappings use the width last given to setViewWidth, which is separate from the
 * view's own width, so both must be set to the same value. Touches are ignored until a positive
 * width is set.
 */
package com.ixvavel.sixninexiu.view.txugc;

/**
 * Maps the editor's time strip to the video's time: a touch at x seeks to x / width of the
 * duration, and the current time moves the cursor and the effect mark being drawn.
 */
public class VideoProgressController {

    public interface OnVideoProgressSeekListener {
        void onVideoProgressSeek(long currentTimeMs);

        void onVideoProgressSeekFinish(long currentTimeMs);
    }

    /**
     * Fixed at construction; every time handled is clamped into 0..durationMs.
     */
    private final long durationMs;
    private VideoProgressView progressView;
    private ColorfulProgress colorfulProgress;
    private OnVideoProgressSeekListener listener;
    private int viewWidth;
    private long currentTimeMs;

    public VideoProgressController(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setVideoProgressView(VideoProgressView view) {
        progressView = view;
        view.setOnSeekTouchListener(new VideoProgressView.OnSeekTouchListener() {
            @Override
            public void onSeekTouch(float x, boolean finished) {
                if (viewWidth <= 0) {
                    return;
                }
                // x is clamped to the strip, then scaled: on a 600 px strip of a 30000 ms video, x
                // 150 seeks to 7500 ms. The time is set first, so the cursor moves before the
                // listener hears of it.
                setCurrentTimeMs((long) (Math.max(0, Math.min(x, viewWidth)) * durationMs / viewWidth));
                if (listener != null) {
                    // The view reports ACTION_UP or ACTION_CANCEL as finished, marking the last
                    // touch of a gesture.
                    if (finished) {
                        listener.onVideoProgressSeekFinish(currentTimeMs);
                    } else {
                        listener.onVideoProgressSeek(currentTimeMs);
                    }
                }
            }
        });
    }

    public void setOnVideoProgressSeekListener(OnVideoProgressSeekListener listener) {
        this.listener = listener;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getTotalWidth() {
        return viewWidth;
    }

    /**
     * Only the latest mark receives setCurrent updates. A mark added before setVideoProgressView
     * is never placed in the view.
     */
    public void addColorfulProgress(ColorfulProgress progress) {
        colorfulProgress = progress;
        if (progressView != null) {
            progressView.addMarkView(progress);
        }
    }

    public long getCurrentTimeMs() {
        return currentTimeMs;
    }

    public void setCurrentTimeMs(long timeMs) {
        currentTimeMs = Math.max(0, Math.min(timeMs, durationMs));
        // The reverse mapping: 7500 ms of 30000 on 600 px gives x 150. A zero duration puts the
        // cursor at 0.
        float x = durationMs > 0 ? (float) viewWidth * currentTimeMs / durationMs : 0;
        if (progressView != null) {
            progressView.setCursorX(x);
        }
        if (colorfulProgress != null) {
            colorfulProgress.setCurrent(x, currentTimeMs);
        }
    }
}
