// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): reads a GL texture back (reads nothing here).
package com.qiniu.pili.droid.shortvideo.gl.texture;

public class TextureReader {
    public void setSize(int width, int height) {
    }

    public void init() {
    }

    public void attachTexture(int texId) {
    }

    public byte[] getData() {
        return new byte[0];
    }

    public void release() {
    }
}
