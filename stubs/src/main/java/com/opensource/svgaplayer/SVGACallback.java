// Stand-in for SVGAPlayer's SVGACallback.
package com.opensource.svgaplayer;

/**
 * The SVGAImageView here reports only onFinished, while SVGAPlayer's view also reports onStep,
 * onRepeat and onPause.
 */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
