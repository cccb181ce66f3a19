// Stand-in for ijkplayer-java's IjkMediaPlayer (native FFmpeg player). It decodes nothing and shows no picture; it
// keeps the player's states and reports them to the listeners on the main thread: an empty path or a missing local
// file reports an error, anything else prepares. Without decoding the length is unknown: a live source (rtmp, flv,
// m3u8) never ends, any other source counts as VOD_DURATION_MS long and reports completion when played to its end.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;

public class IjkMediaPlayer implements IMediaPlayer {
    static final long VOD_DURATION_MS = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private String path;
    private boolean prepared, playing, rendered;
    private long duration, position, startedAt;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String local = path != null && path.startsWith("file://") ? path.substring(7) : path;
                if (TextUtils.isEmpty(path) || local.startsWith("/") && !new File(local).exists()) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                    return;
                }
                String lower = path.toLowerCase();
                duration = lower.startsWith("rtmp") || lower.contains(".flv") || lower.contains(".m3u8") ? 0 : VOD_DURATION_MS;
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        if (duration > 0) {
            handler.postDelayed(completion, duration - position);
        }
        if (!rendered) {
            rendered = true;
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (wasPlaying) {
            start();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        long now = playing ? position + SystemClock.uptimeMillis() - startedAt : position;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    /** There is no audio output, so the volume has nothing to change. */
    public void setVolume(float leftVolume, float rightVolume) {
    }
}
