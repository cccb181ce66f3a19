// Stand-in for the Qiniu PLDroidShortVideo SDK video encode settings.
package com.qiniu.pili.droid.shortvideo;

/**
 * Width and height have no setter here and read 0; the SDK's class sets them through its size
 * settings.
 */
public class PLVideoEncodeSetting {
    private int fps;
    private int bitrate;
    private int width;
    private int height;

    public int getVideoEncodingFps() {
        return fps;
    }

    public void setEncodingFps(int fps) {
        this.fps = fps;
    }

    public int getEncodingBitrate() {
        return bitrate;
    }

    public void setEncodingBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getVideoEncodingWidth() {
        return width;
    }

    public int getVideoEncodingHeight() {
        return height;
    }
}
