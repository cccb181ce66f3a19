/*
 * Hashes a string with MD5 into lowercase hex, which RequestTask uses for the URL signature.
 */
package com.sylario.sdk.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密工具类
 */
public class Md5Utils {

    /**
     * 获取MD5加密串
     *
     * @param value 需要加密的字符串
     * @return MD5加密后的字符串
     */
    public static String md5(String value) {
        // Null or empty input yields an empty string without hashing.
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] inputByteArrays = value.getBytes();
            byte[] digest = messageDigest.digest(inputByteArrays);

            StringBuilder sb = new StringBuilder();
            for (byte item : digest) {
                // Masking with 0xFF drops sign extension: byte -1 becomes 255, "ff", not
                // "ffffffff".
                String byteItem = Integer.toHexString(item & 0xFF);
                // Pads single digits so each byte gives two characters, e.g. 10 becomes "0a", for
                // 32 characters in all.
                byteItem = byteItem.length() == 1 ? "0" + byteItem : byteItem;
                sb.append(byteItem);
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Also returned if MD5 is unavailable.
        return "";
    }

    /**
     * 请求接口的日志
     *
     * @param message 日志信息
     */
    public static void logMessage(String message) {
    }
}
