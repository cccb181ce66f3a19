/*
 * Compile-time settings for event tracking: debug and reporting switches, protocol and platform
 * numbers, an SDK version string, prefixes marking URL or JSON payloads, a key name, and a
 * user-facing message about orientation changes.
 */
package com.ixvavel.sixninexiu.track;

public class TrackConstants {

    public static final boolean ENABLE_DEBUG = false;

    public static final boolean ENABLE_REPORT = true;

    public static final int PROTOCOL_VERSION = 1;

    public static final int PLATFORM_TYPE = 1;

    public static final String SDK_VERSION = "3.8.4";

    public static final String URL_PREFIX = "URL:";

    public static final String JSON_PREFIX = "JSON:";

    public static final String PUB_URL_KEY = "pub_url";

    public static final String ORIENTATION_CHANGED_MESSAGE = "Encoding orientation had been changed. Stop " +
            "streaming first and restart streaming will take effect";


}
