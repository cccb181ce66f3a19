// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): renders the camera preview into the
// GLSurfaceView (renders nothing here).
package com.qiniu.pili.droid.shortvideo.gl.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;

public class SurfaceRenderer {
    public SurfaceRenderer(GLSurfaceView view, PLFaceBeautySetting beautySetting, int displayMode) {
    }

    public void setCallback(PLVideoFilterListener callback) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void setDisplayOrientation(int orientation) {
    }

    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    public void setBeautySetting(PLFaceBeautySetting beautySetting) {
    }

    public void setFilterOnGlThread(boolean onGlThread) {
    }

    public void setSourceSize(int previewWidth, int previewHeight, int outWidth, int outHeight) {
    }
}
