// Stand-in for an internal of the Qiniu PLDroidShortVideo SDK (native/GL core not available here): media file facts read with
// MediaMetadataRetriever (0 when unreadable).
package com.qiniu.pili.droid.shortvideo.util;

import android.media.MediaMetadataRetriever;

public class MediaUtils {
    private static long read(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static long getDurationMs(String path) {
        return read(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public static int getRotation(String path) {
        return (int) read(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }
}
