package com.ixvavel.sixninexiu;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The host's part (robolectric.properties): Robolectric reads no media, so a MediaMetadataRetriever
 * on a WAV file gives the duration that the file's header holds (data size over byte rate); all
 * else answers as Robolectric's own shadow does.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowWavMetadataRetriever extends ShadowMediaMetadataRetriever {
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        String value = super.extractMetadata(keyCode);
        if (value != null || keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION || path == null) {
            return value;
        }
        byte[] head = new byte[44];
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            in.readFully(head);
        } catch (IOException e) {
            return null;
        }
        String tags = new String(head, StandardCharsets.ISO_8859_1);
        ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        boolean wav = tags.startsWith("RIFF") && tags.startsWith("WAVE", 8) && tags.startsWith("data", 36) && h.getInt(28) > 0;
        return wav ? String.valueOf((h.getInt(40) & 0xffffffffL) * 1000 / h.getInt(28)) : null;
    }
}
