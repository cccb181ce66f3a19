// Stand-in for the Qiniu PLDroidShortVideo SDK video frame holder.
package com.qiniu.pili.droid.shortvideo;

/**
 * Setters only: unlike the SDK's frame, nothing here reads the stored values back.
 */
public class PLVideoFrame {
    public enum PixelFormat {
        RGB_565, ARGB_8888
    }

    private int width;
    private int height;
    private int rotation;
    private long timestampMs;
    private boolean keyFrame;
    private byte[] data;
    private PixelFormat dataFormat;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setTimestampMs(long timestampMs) {
        this.timestampMs = timestampMs;
    }

    public void setIsKeyFrame(boolean keyFrame) {
        this.keyFrame = keyFrame;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDataFormat(PixelFormat dataFormat) {
        this.dataFormat = dataFormat;
    }
}
