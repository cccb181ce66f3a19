package com.ixvavel.sixninexiu.view.txugc;

public interface PreprocessCallback {

    /** All frames have been taken. */
    void success();

    /** One more frame is in FrameExtractor. */
    void process();
}
