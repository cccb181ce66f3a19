// Stand-in for SVGAPlayer's SVGACallback. The app implements it under the real names (onPause, onFinished, onRepeat)
// or the obfuscated ones (a, b, c); the view calls the real names, which fall through to the obfuscated ones.
package com.opensource.svgaplayer;

public interface SVGACallback {
    default void onPause() {
        a();
    }

    default void onFinished() {
        b();
    }

    default void onRepeat() {
        c();
    }

    default void onStep(int frame, double percentage) {
    }

    default void a() {
    }

    default void b() {
    }

    default void c() {
    }
}
