// Stand-in for the app's second copy of the ijkplayer example's IjkVideoView.
package com.fenlato.widget.media;

import android.content.Context;
import android.util.AttributeSet;

public class IjkVideoViewNew extends IjkVideoView {
    public IjkVideoViewNew(Context context) {
        super(context);
    }

    public IjkVideoViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the view take focus (so it can get the player's key events) when focusable is true. */
    public void initVideoView(boolean focusable) {
        setFocusable(focusable);
        setFocusableInTouchMode(focusable);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void pausePlayback() {
        pause();
    }

    public void pauseVideo() {
        pause();
    }
}
