/*
 * The constructor does all the work: it empties FrameExtractor, then starts one thread that opens
 * the file, reads its duration and pulls each frame in turn. Each frame is scaled down before it
 * is stored, and each stored frame posts process() to the main looper. After the loop, whatever
 * happened, success() is posted. release() only sets a flag that the thread checks between frames,
 * so a frame already being read still finishes and is still added.
 */
package com.ixvavel.sixninexiu.view.txugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

/**
 * Takes count frames spread evenly over a video, on a background thread, into FrameExtractor
 * (cleared first); the callback hears each frame and the end, on the main thread.
 */
public class PreprocessManager {

    /**
     * volatile, so the worker thread sees a release() made on the main thread without locking.
     */
    private volatile boolean released;

    public PreprocessManager(Context context, final String videoPath, final int count, final PreprocessCallback callback) {
        FrameExtractor.getInstance().clear();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A missing duration counts as 0, so every frame is then taken at time 0.
                    long durationMs = duration == null ? 0 : Long.parseLong(duration);
                    for (int i = 0; i < count && !released; i++) {
                        // Frame i sits at duration * i / count, starting at 0 and never reaching
                        // the end: 10000 ms with count 5 gives 0, 2000, 4000, 6000 and 8000. A
                        // count of 0 or less runs no step.
                        long timeMs = durationMs * i / Math.max(1, count);
                        // getFrameAtTime takes microseconds. OPTION_CLOSEST_SYNC returns the
                        // nearest key frame, so the picture may come from a little before or after
                        // timeMs.
                        Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null) {
                            // Scaled to 120 px wide keeping the aspect ratio, with integer
                            // division: a 1920x1080 frame becomes 120x67.
                            FrameExtractor.getInstance().addFrame(new FrameExtractor.FrameBean(
                                    Bitmap.createScaledBitmap(frame, 120, 120 * frame.getHeight() / Math.max(1, frame.getWidth()), true), timeMs));
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.process();
                                }
                            });
                        }
                    }
                } catch (RuntimeException e) {
                    // A bad path or an unreadable file ends up here; frames already added stay in
                    // FrameExtractor.
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                // Reached whether or not the video could be read.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread, so a release() made before this runs
                        // suppresses success(). The process() posts are not checked and still
                        // arrive.
                        if (!released) {
                            callback.success();
                        }
                    }
                });
            }
        }).start();
    }

    /** Stops taking frames. */
    public void release() {
        released = true;
    }
}
