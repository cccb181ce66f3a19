/*
 * A single shared instance guards its list with its own lock, so the preprocessing thread can add
 * frames while the UI thread reads them. Readers get new lists, so later adds do not change a list
 * already handed out. The FrameBeans and bitmaps inside those lists are shared, though.
 */
package com.ixvavel.sixninexiu.view.txugc;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the frames that PreprocessManager takes from the video being edited, in time order.
 */
public class FrameExtractor {

    public static class FrameBean {
        public Bitmap bitmap;
        public long timeMs;

        public FrameBean(Bitmap bitmap, long timeMs) {
            this.bitmap = bitmap;
            this.timeMs = timeMs;
        }
    }

    private static final FrameExtractor instance = new FrameExtractor();
    private final List<FrameBean> frames = new ArrayList<>();

    public static FrameExtractor getInstance() {
        return instance;
    }

    /**
     * Package-private, so only code in this package, such as PreprocessManager, adds frames.
     */
    synchronized void addFrame(FrameBean frame) {
        frames.add(frame);
    }

    public synchronized List<FrameBean> getFrameList() {
        return new ArrayList<>(frames);
    }

    public List<FrameBean> getFrames() {
        return getFrameList();
    }

    public synchronized List<Bitmap> getThumbnailList() {
        List<Bitmap> thumbnails = new ArrayList<>();
        for (FrameBean frame : frames) {
            thumbnails.add(frame.bitmap);
        }
        return thumbnails;
    }

    /**
     * Only drops the references. release also recycles the bitmaps, after which any list handed
     * out earlier holds recycled bitmaps that cannot be drawn.
     */
    public synchronized void clear() {
        frames.clear();
    }

    /** Clears the frames and frees their bitmaps. */
    public synchronized void release() {
        for (FrameBean frame : frames) {
            if (frame.bitmap != null) {
                frame.bitmap.recycle();
            }
        }
        frames.clear();
    }
}
