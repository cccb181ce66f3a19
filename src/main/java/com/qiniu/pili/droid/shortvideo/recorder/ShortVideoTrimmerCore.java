/*
 * Trims a source video to a time range and pulls single frames out of it as pixel buffers. trim
 * checks authorization and the range, then picks a path. In FAST mode a background worker copies
 * compressed samples between sync points. Any other mode hands the range to a SlowVideoTrimmer.
 * Results reach the caller only through the PLVideoSaveListener, and cancel acts on whichever mode
 * the last trim call stored. getFrameCount scans the video track once into two timestamp lists
 * that getFrameAt later indexes into, so getFrameCount must run before getFrameAt.
 */
package com.qiniu.pili.droid.shortvideo.recorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;

import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.qiniu.pili.droid.shortvideo.muxer.VideoMuxer;
import com.qiniu.pili.droid.shortvideo.util.MediaUtils;
import com.qiniu.pili.droid.shortvideo.util.log.DebugLogger;
import com.qiniu.pili.droid.shortvideo.util.log.ErrorLogger;
import com.qiniu.pili.droid.shortvideo.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ShortVideoTrimmerCore {
    private String srcPath;
    private String dstPath;
    private SlowVideoTrimmer trimmer;
    private PLShortVideoTrimmer.TrimMode mode;
    private PLVideoSaveListener saveListener;
    private Context appContext;
    /**
     * Source length read once at construction; trim compares against it to spot a whole-file
     * request.
     */
    private long durationMs;
    /**
     * Written by cancel on the caller's thread and read by TrimWorker on its own thread before
     * every sample, so it must stay volatile.
     */
    private volatile boolean canceled;
    /**
     * Presentation times in microseconds of sync video samples, filled by getFrameCount and
     * indexed by getFrameAt.
     */
    private List<Long> keyFrameTimes = new ArrayList<>();
    /**
     * Presentation times in microseconds of every video sample, in extractor order.
     */
    private List<Long> frameTimes = new ArrayList<>();
    private EventReporter reporter;

    public ShortVideoTrimmerCore(Context context, String srcPath, String dstPath) {
        Logger.info("ShortVideoTrimmerCore", "init +");
        Context applicationContext = context.getApplicationContext();
        AppContextHolder.init(applicationContext);
        reporter = EventReporter.getInstance(applicationContext);
        reporter.setFeature("trim");
        this.appContext = applicationContext;
        this.srcPath = srcPath;
        // The stored destination comes from AppContextHolder.getOutputPath, so it may differ from
        // the argument; success callbacks and deletion on cancel use the stored value.
        this.dstPath = AppContextHolder.getOutputPath(appContext, dstPath);
        this.durationMs = MediaUtils.getDurationMs(srcPath);

        DebugLogger.info("ShortVideoTrimmerCore", "src video duration in Ms: " + durationMs);
        Logger.info("ShortVideoTrimmerCore", "init -");
    }

    /**
     * Synchronized with cancel. In FAST mode it returns as soon as the worker thread starts, so
     * completion is known only through the listener.
     */
    public synchronized void trim(long fromTimeMs, long toTimeMs, PLShortVideoTrimmer.TrimMode trimMode, PLVideoSaveListener listener) {
        reporter.reportStart();
        // An unauthorized call reports code 8 to both the reporter and the listener and writes
        // nothing.
        if (!LicenseChecker.getInstance().isAuthorized()) {
            ErrorLogger.log("unauthorized !");
            reporter.reportError(8);
            if (listener != null) {
                listener.onSaveVideoFailed(8);
            }
            return;
        }

        // A null source returns without any listener callback.
        if (srcPath == null) {
            Logger.error("ShortVideoTrimmerCore", "src file path is null, return now.");
            return;
        }

        saveListener = listener;

        // A range covering the whole file succeeds at once with the source path and writes nothing
        // at dstPath; e.g. 0 to 10000 ms on a 9800 ms file.
        if (fromTimeMs <= 0 && toTimeMs >= durationMs) {
            Logger.error("ShortVideoTrimmerCore", "trim range is the whole file, return the original file.");
            if (saveListener != null) {
                saveListener.onSaveVideoSuccess(srcPath);
            }
            return;
        }

        // Milliseconds become microseconds for the extractor, e.g. 1500 ms gives 1500000 µs.
        long fromUs = fromTimeMs * 1000;
        long toUs = toTimeMs * 1000;
        mode = trimMode;
        Logger.info("ShortVideoTrimmerCore", "except trim from time Us: " + fromUs + " - " + toUs + " mode: " + mode);
        if (mode == PLShortVideoTrimmer.TrimMode.FAST) {
            trimFast(fromUs, toUs);
        } else {
            trimSlow(fromUs, toUs);
        }
    }

    private void trimFast(long fromUs, long toUs) {
        MediaExtractor extractor;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(srcPath);
        } catch (IOException e) {
            Logger.error("ShortVideoTrimmerCore", e.getMessage());
            if (saveListener != null) {
                saveListener.onSaveVideoFailed(0);
            }
            return;
        }

        int videoTrack = -1;
        MediaFormat videoFormat = null;
        int audioTrack = -1;
        MediaFormat audioFormat = null;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video")) {
                Logger.info("ShortVideoTrimmerCore", "got video format: " + format + " track: " + i);
                videoTrack = i;
                videoFormat = format;
            } else if (mime.startsWith("audio")) {
                Logger.info("ShortVideoTrimmerCore", "got audio format: " + format + " track: " + i);
                audioTrack = i;
                audioFormat = format;
            }

            if (videoFormat != null && audioFormat != null) {
                Logger.info("ShortVideoTrimmerCore", "video and audio format got.");
                break;
            }
        }

        // Both tracks are required, so a video-only or audio-only file fails here with code 0.
        if (videoTrack == -1 || audioTrack == -1) {
            Logger.error("ShortVideoTrimmerCore", "cannot find both video and audio tracks");
            extractor.release();
            if (saveListener != null) {
                saveListener.onSaveVideoFailed(0);
            }
            return;
        }

        // start at the first sample (probably a keyframe) of video stream before fromUs
        extractor.selectTrack(videoTrack);
        extractor.selectTrack(audioTrack);
        // With both tracks selected, output starts at the sync sample at or before fromUs, so the
        // clip can begin earlier than requested.
        extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        VideoMuxer videoMuxer = new VideoMuxer();
        videoMuxer.start(dstPath, videoFormat, audioFormat, MediaUtils.getRotation(srcPath));
        // Reset before the worker starts so a cancel from an earlier run does not stop this one.
        canceled = false;
        // The worker now owns the extractor and the already-started muxer and releases both on
        // every exit path.
        new Thread(new TrimWorker(extractor, videoMuxer, fromUs, toUs, videoTrack, audioTrack)).start();
    }

    /**
     * Copies samples from the seek point into the muxer on its own thread until end of file,
     * cancellation or the end condition.
     */
    private class TrimWorker implements Runnable {
        private MediaExtractor extractor;
        private VideoMuxer muxer;
        private long startUs;
        private long endUs;
        private int videoTrack;
        private int audioTrack;

        public TrimWorker(MediaExtractor extractor, VideoMuxer videoMuxer, long startUs, long endUs, int videoTrack, int audioTrack) {
            this.extractor = extractor;
            this.muxer = videoMuxer;
            this.startUs = startUs;
            this.endUs = endUs;
            this.videoTrack = videoTrack;
            this.audioTrack = audioTrack;
        }

        @Override
        public void run() {
            // Each sample must fit in this 2 MiB direct buffer, which is reused for every read.
            ByteBuffer buffer = ByteBuffer.allocateDirect(2 * 1024 * 1024);
            // Holds the time of the first sample read from either track; subtracting it makes
            // output times start at zero, e.g. first sample at 4000000 µs and a later one at
            // 4500000 µs gives 500000 µs.
            long videoStartSampleUs = -1;
            while (true) {
                // On cancel the partial output file is deleted and only onSaveVideoCanceled fires,
                // with no success or failure callback.
                if (canceled) {
                    DebugLogger.info("ShortVideoTrimmerCore", "trim video canceled");
                    extractor.release();
                    muxer.stop();
                    new File(dstPath).delete();
                    if (saveListener != null) {
                        saveListener.onSaveVideoCanceled();
                    }
                    return;
                }

                int sampleSize = extractor.readSampleData(buffer, 0);
                // A negative size means no samples remain, so a range ending past the file still
                // goes through the normal finish below.
                if (sampleSize < 0) {
                    Logger.info("ShortVideoTrimmerCore", "file eof.");
                    break;
                }

                long sampleTimeUs = extractor.getSampleTime();
                if (videoStartSampleUs == -1) {
                    videoStartSampleUs = sampleTimeUs;
                }
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.presentationTimeUs = sampleTimeUs - videoStartSampleUs;
                info.flags = extractor.getSampleFlags();
                info.offset = 0;
                info.size = sampleSize;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    buffer.position(0);
                }
                boolean isVideo = extractor.getSampleTrackIndex() == videoTrack;
                muxer.writeSampleData(isVideo ? muxer.getVideoTrackIndex() : muxer.getAudioTrackIndex(), buffer, info);

                if (isVideo && saveListener != null) {
                    // Progress is relative to the actual start, e.g. start 4000000, endUs 6000000
                    // and a video sample at 5000000 give 0.5. It can exceed 1.0 while samples past
                    // endUs are still copied.
                    saveListener.onProgressUpdate(1.0f * info.presentationTimeUs / (endUs - videoStartSampleUs));
                }

                extractor.advance();
                // stop once the end time is passed and the next sample is a key frame
                if (sampleTimeUs >= endUs && (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) > 0) {
                    Logger.info("ShortVideoTrimmerCore", "actual trim from time Us: " + videoStartSampleUs + " - " + sampleTimeUs);
                    break;
                }
            }

            // The final 1.0 progress is sent before the muxer stops, even when stopping then
            // fails.
            if (saveListener != null) {
                saveListener.onProgressUpdate(1.0f);
            }

            extractor.release();
            // Success or failure depends only on muxer.stop; the failure is reported to the
            // reporter only when a listener is set.
            if (muxer.stop()) {
                if (saveListener != null) {
                    saveListener.onSaveVideoSuccess(dstPath);
                }
            } else {
                if (saveListener != null) {
                    saveListener.onSaveVideoFailed(0);
                    reporter.reportError(0);
                }
            }
        }
    }

    /**
     * A new SlowVideoTrimmer is made per call and kept in trimmer so cancel can reach it; the
     * listener goes straight to it.
     */
    private void trimSlow(long fromUs, long toUs) {
        trimmer = new SlowVideoTrimmer(appContext, srcPath, dstPath);
        trimmer.setTrimRange(fromUs, toUs);
        trimmer.save(saveListener);
    }

    /**
     * Before any trim, mode is null, so the else branch runs and does nothing because trimmer is
     * still null. In FAST mode it only raises the flag, and the worker stops before its next read.
     */
    public synchronized void cancel() {
        if (mode == PLShortVideoTrimmer.TrimMode.FAST) {
            canceled = true;
        } else {
            if (trimmer != null) {
                trimmer.cancel();
            }
        }
    }

    /**
     * Returns the cached count when the matching list is non-empty; otherwise one scan fills both
     * lists. For 300 samples with a sync every 30, it returns 10 for key frames and 300 otherwise.
     * It returns -1 when the file cannot be opened or has no video track.
     */
    public int getFrameCount(boolean requireKeyFrame) {
        if (requireKeyFrame && !keyFrameTimes.isEmpty()) {
            Logger.debug("ShortVideoTrimmerCore", "already got key frame count: " + keyFrameTimes.size());
            return keyFrameTimes.size();
        } else if (!requireKeyFrame && !frameTimes.isEmpty()) {
            Logger.debug("ShortVideoTrimmerCore", "already got frame count: " + frameTimes.size());
            return frameTimes.size();
        }

        Logger.info("ShortVideoTrimmerCore", "calculating video frame count, is requiring key frame: " + requireKeyFrame);
        long calcStartTime = System.currentTimeMillis();
        MediaExtractor extractor;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(srcPath);
        } catch (IOException e) {
            Logger.error("ShortVideoTrimmerCore", e.getMessage());
            return -1;
        }

        int videoTrack = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video")) {
                videoTrack = i;
                break;
            }
        }

        if (videoTrack == -1) {
            Logger.error("ShortVideoTrimmerCore", "cannot find video track");
            extractor.release();
            return -1;
        }

        extractor.selectTrack(videoTrack);
        // The current sample is recorded before advancing, so the first sample is counted. The
        // loop ends when advance fails or the sample time goes negative.
        do {
            if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) > 0) {
                keyFrameTimes.add(extractor.getSampleTime());
            }
            frameTimes.add(extractor.getSampleTime());
        } while (extractor.advance() && extractor.getSampleTime() >= 0);
        extractor.release();
        long calcEndTime = System.currentTimeMillis();
        Logger.info("ShortVideoTrimmerCore", "frame count: " + frameTimes.size() + " key frame count: " + keyFrameTimes.size() + " cost timeMs: " + (calcEndTime - calcStartTime));
        return requireKeyFrame ? keyFrameTimes.size() : frameTimes.size();
    }

    public PLVideoFrame getFrameAtTime(long cursorMs, boolean requireKeyFrame, int outputWidth, int outputHeight) {
        return extractFrame(cursorMs * 1000, requireKeyFrame, outputWidth, outputHeight);
    }

    /**
     * Indexes the lists filled by getFrameCount, so an index outside its result, or a call before
     * it, throws IndexOutOfBoundsException.
     */
    public PLVideoFrame getFrameAt(int index, boolean requireKeyFrame, int outputWidth, int outputHeight) {
        long frameTime = requireKeyFrame ? keyFrameTimes.get(index) : frameTimes.get(index);
        return extractFrame(frameTime, requireKeyFrame, outputWidth, outputHeight);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private PLVideoFrame extractFrame(long timeUs, boolean requireKeyFrame, int outputWidth, int outputHeight) {
        Logger.info("ShortVideoTrimmerCore", "getVideoFrame at in Us: " + timeUs + " is key frame: " + requireKeyFrame);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(srcPath);
        Bitmap videoFrame = retriever.getFrameAtTime(timeUs, requireKeyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
        try { retriever.release(); } catch (java.io.IOException ignored) { }
        // Returns null when the retriever yields no bitmap for that time.
        if (videoFrame == null) {
            return null;
        }

        PLVideoFrame.PixelFormat format;
        Bitmap.Config config = videoFrame.getConfig();
        // Only RGB_565 and ARGB_8888 bitmaps map to a pixel format; any other config returns null.
        if (config == Bitmap.Config.RGB_565) {
            format = PLVideoFrame.PixelFormat.RGB_565;
        } else if (config == Bitmap.Config.ARGB_8888) {
            format = PLVideoFrame.PixelFormat.ARGB_8888;
        } else {
            Logger.warn("ShortVideoTrimmerCore", config + " config not supported");
            return null;
        }

        // Scaling happens only when both sizes are non-zero. extractThumbnail crops to the target
        // aspect ratio, so 1280x720 to 200x200 keeps a centered square.
        if (outputWidth != 0 && outputHeight != 0) {
            videoFrame = ThumbnailUtils.extractThumbnail(videoFrame, outputWidth, outputHeight);
        }
        // The buffer is sized to the bitmap after scaling, and width and height are read from that
        // same bitmap, so they match the copied pixel data.
        ByteBuffer buffer = ByteBuffer.allocate(videoFrame.getByteCount());
        videoFrame.copyPixelsToBuffer(buffer);
        PLVideoFrame frame = new PLVideoFrame();
        frame.setTimestampMs(timeUs / 1000);
        frame.setData(buffer.array());
        frame.setDataFormat(format);
        frame.setIsKeyFrame(requireKeyFrame);
        frame.setWidth(videoFrame.getWidth());
        frame.setHeight(videoFrame.getHeight());
        frame.setRotation(0);

        return frame;
    }

    /**
     * Holds no work, since each method releases its own extractor or retriever.
     */
    public void release() {

    }
}
