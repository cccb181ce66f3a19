// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): draws frames into the encoder surface
// (draws nothing here).
package com.qiniu.pili.droid.shortvideo.gl.render;

import android.view.Surface;

public class GlEncodeSurface {
    public GlEncodeSurface(Object eglContext, Surface surface, int width, int height, int displayMode) {
    }

    public void setRotation(int rotation) {
    }

    public void start() {
    }

    public void drawFrame(int texId, int texWidth, int texHeight, long timestampNs) {
    }

    public void release() {
    }
}
