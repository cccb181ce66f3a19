// Stand-in for the Tencent UGC video editor (native library not available here). It reads the source video's
// length and size with MediaMetadataRetriever, keeps the play state, and encodes no media: a generate request
// writes the source video, unedited, to the output path.
package com.tencent.ugc;

import android.content.Context;
import android.media.MediaMetadataRetriever;

public class TXVideoEditer {

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeMs);

        void onPreviewFinished();
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private TXVideoEditConstants.TXVideoInfo videoInfo;
    private String videoPath;
    private TXVideoGenerateListener generateListener;
    // Read and cleared by the app through reflection before generating.
    private boolean mPreProcessStart;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String path) {
        videoPath = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoInfo = info;
            return 0;
        } catch (RuntimeException e) {
            videoInfo = null;
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parse(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return videoInfo;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    }

    /**
     * The listener is dropped, so onPreviewProgress and onPreviewFinished never fire, and the play
     * calls below show nothing; the SDK plays the video in the preview view and reports through
     * this listener.
     */
    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    public void startPlayFromTime(long startTimeMs, long endTimeMs) {
    }

    public void pausePlay() {
    }

    public void resumePlay() {
    }

    public void stopPlay() {
    }

    public void previewAtTime(long timeMs) {
    }

    public int setBGM(String path) {
        return 0;
    }

    public void setBGMStartTime(long startTimeMs, long endTimeMs) {
    }

    public void setBGMVolume(float volume) {
    }

    public void setVideoVolume(float volume) {
    }

    public void startEffect(int type, long startTimeMs) {
    }

    public void stopEffect(int type, long endTimeMs) {
    }

    public void deleteLastEffect() {
    }

    public void setCutFromTime(long startTimeMs, long endTimeMs) {
    }

    /**
     * Runs on the caller's thread and returns only after the listener has its result, unlike the
     * SDK, which generates in the background; with no listener set, no file is written.
     */
    public void generateVideo(int videoCompressed, String videoOutputPath) {
        if (generateListener != null) {
            TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
            try {
                java.nio.file.Files.createDirectories(java.nio.file.Paths.get(videoOutputPath).toAbsolutePath().getParent());
                java.nio.file.Files.copy(java.nio.file.Paths.get(videoPath), java.nio.file.Paths.get(videoOutputPath),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                generateListener.onGenerateProgress(1f);
                result.retCode = 0;
            } catch (java.io.IOException | RuntimeException e) {
                result.retCode = -1;
                result.descMsg = "视频合成失败";
            }
            generateListener.onGenerateComplete(result);
        }
    }

    public void cancel() {
    }

    public void release() {
        generateListener = null;
    }
}
