package com.ixvavel.sixninexiu.view.txugc;

public interface PreprocessCallback {

    /** Frame taking has ended: all frames taken, or the video could not be read. */
    void success();

    /** One more frame is in FrameExtractor. */
    void process();
}
