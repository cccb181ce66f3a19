package com.ixvavel.sixninexiu;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part (robolectric.properties): Robolectric gives the app no native library folder,
 * which SoLoader (Fresco's start) reads, so SoLoader starts in its test mode, as it does off a device.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
