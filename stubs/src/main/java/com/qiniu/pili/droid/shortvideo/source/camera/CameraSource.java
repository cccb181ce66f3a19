// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): the camera source.
// It opens no camera: preview never starts, no light, no zoom.
package com.qiniu.pili.droid.shortvideo.source.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.qiniu.pili.droid.shortvideo.PLCameraParamSelectListener;
import com.qiniu.pili.droid.shortvideo.PLCameraPreviewListener;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;

import java.util.ArrayList;
import java.util.List;

public class CameraSource {
    public interface Listener {
        void onSourceSizeChanged(int previewWidth, int previewHeight, int outWidth, int outHeight);
    }

    public CameraSource(Context context, PLCameraSetting setting) {
    }

    public void setPreviewListener(Listener listener) {
    }

    public void setFocusListener(PLFocusListener listener) {
    }

    public void setCameraPreviewListener(PLCameraPreviewListener listener) {
    }

    public void setCameraParamSelectListener(PLCameraParamSelectListener listener) {
    }

    public boolean startPreview(SurfaceTexture texture) {
        return false;
    }

    public void setPreviewSize(int width, int height) {
    }

    public void switchCamera() {
    }

    public void stop() {
    }

    public void release() {
    }

    public void manualFocus(int areaWidth, int areaHeight, int focusX, int focusY) {
    }

    public boolean turnLightOn() {
        return false;
    }

    public boolean turnLightOff() {
        return false;
    }

    public boolean isLightSupported() {
        return false;
    }

    public void setExposureCompensation(int value) {
    }

    public int getMinExposureCompensation() {
        return 0;
    }

    public int getMaxExposureCompensation() {
        return 0;
    }

    public void setZoom(float zoom) {
    }

    public List<Float> getZoomRatios() {
        return new ArrayList<>();
    }
}
