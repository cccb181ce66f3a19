/*
 * Converts byte arrays to and from the gzip format entirely in memory. Both methods log any
 * failure and return null instead of throwing, so callers must check for null. Each stream is
 * closed in the finally block inside its own try, so one failing close does not skip the others.
 */
package com.getui.gs.ias.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCodec {

    /**
     * A null data makes write throw, and the method then returns null.
     */
    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gzip = null;
        byte[] byteArray = null;

        try {
            baos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(baos);
            gzip.write(data);
            // finish writes the gzip trailer. Without it, toByteArray would return an incomplete
            // gzip stream.
            gzip.finish();
            byteArray = baos.toByteArray();
        } catch (Exception ex) {
            Logger.logError(ex);
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
            }
        }

        return byteArray;
    }

    public static byte[] decompress(byte[] compressed) {
        ByteArrayInputStream bais = null;
        GZIPInputStream gzip = null;
        ByteArrayOutputStream baos = null;
        byte[] byteData = null;

        try {
            bais = new ByteArrayInputStream(compressed);
            // The GZIPInputStream constructor reads the header at once, so input that is not gzip
            // fails here and returns null.
            gzip = new GZIPInputStream(bais);
            baos = new ByteArrayOutputStream();
            int b = -1;
            // Reads one decompressed byte per call until -1 marks the end of the data.
            while ((b = gzip.read()) != -1) {
                baos.write(b);
            }
            // If decompression fails partway through, byteData stays null and no partial output is
            // returned.
            byteData = baos.toByteArray();
        } catch (Exception ex) {
            Logger.logError(ex);
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
            }

            if (bais != null) {
                try {
                    bais.close();
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
            }
        }

        return byteData;
    }
}
