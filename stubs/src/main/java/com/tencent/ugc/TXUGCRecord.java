// Stand-in for the Tencent UGC recorder (native library not available here). It keeps the recording state and
// reports it to the app's listener (start/resume event, progress by wall-clock segment time, completion with
// the paths given) but captures and encodes no media: on stop it writes a small placeholder file at the video path.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXUGCRecord {
    private static TXUGCRecord instance;
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private String videoPath;
    private String coverPath;
    private boolean recording;
    private long segmentStart;

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public void setVideoProcessListener(Object listener) {
    }

    public void setHomeOrientation(int orientation) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRecordSpeed(int speed) {
    }

    public void setAspectRatio(int ratio) {
    }

    public void setBeautyDepth(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
    }

    public void setFilter(Bitmap filterImage) {
    }

    /**
     * No camera is opened and nothing is drawn in view, unlike the SDK, which starts the camera
     * preview there; config is ignored and 0 is returned every time.
     */
    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        return 0;
    }

    public void stopCameraPreview() {
    }

    /**
     * This call and toggleTorch touch no camera and return true whatever is asked, whereas the SDK
     * switches the lens or the torch.
     */
    public boolean switchCamera(boolean isFront) {
        return true;
    }

    public boolean toggleTorch(boolean enable) {
        return true;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public int startRecord(String videoPath, String coverPath) {
        if (recording) {
            return -1;
        }
        if (TextUtils.isEmpty(videoPath)) {
            return -2;
        }
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        return resumeRecord();
    }

    public int resumeRecord() {
        if (recording) {
            return -1;
        }
        recording = true;
        segmentStart = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onRecordEvent(TXRecordCommon.EVT_ID_RESUME, new Bundle());
        }
        return 0;
    }

    public int pauseRecord() {
        if (recording) {
            recording = false;
            partsManager.addPart(videoPath + "." + partsManager.getPartsPathList().size(),
                    (int) (SystemClock.elapsedRealtime() - segmentStart));
            if (listener != null) {
                listener.onRecordProgress(partsManager.getDuration());
            }
        }
        return 0;
    }

    public int stopRecord() {
        pauseRecord();
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = videoPath;
        result.coverPath = coverPath;
        result.descMsg = "";
        try {
            java.nio.file.Files.createDirectories(java.nio.file.Paths.get(videoPath).toAbsolutePath().getParent());
            java.nio.file.Files.write(java.nio.file.Paths.get(videoPath), ("stand-in take of " + partsManager.getDuration() + " ms").getBytes());
        } catch (java.io.IOException e) {
            result.retCode = -1;
            result.descMsg = e.toString();
        }
        if (listener != null) {
            listener.onRecordComplete(result);
        }
        return 0;
    }

    public int setBGM(String path) {
        return 0;
    }

    public boolean playBGMFromTime(int startMs, int endMs) {
        return true;
    }

    public boolean pauseBGM() {
        return true;
    }

    public boolean resumeBGM() {
        return true;
    }

    public boolean stopBGM() {
        return true;
    }

    public void release() {
        listener = null;
    }
}
