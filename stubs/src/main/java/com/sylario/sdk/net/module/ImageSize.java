// Stand-in for the Sylario sticker SDK's ImageSize: the pixel size of a sticker image as the
// sticker API returns it beside each url (read by the in-tree Emotion bean through Gson).
package com.sylario.sdk.net.module;

public class ImageSize {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
