/*
 * Plays SVGA gift animations one after another on two stacked SVGA image views, fed from one
 * shared queue of file names or URLs. playNext queues a name and starts the first view when it is
 * neither animating nor loading; the second view only takes items, from the tail, once more than
 * five are waiting. loadAndPlay marks a view as loading through a view tag until parsing ends, and
 * each view's finish callback calls playNext(null), so the queue drains without further outside
 * calls. Remote files are fetched by a custom downloader that runs an OkHttp request on a new
 * thread.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NSEffectView extends FrameLayout {
    private SVGAImageView giftEffectView, secondGiftEffectView;
    private Context context;

    private SVGAParser svgaParser;

    /**
     * Names waiting to play; the first view takes from the head and the second from the tail, so
     * under a backlog the newest item can play before older ones.
     */
    LinkedList<String> pendingQueue = new LinkedList<String>();

    public NSEffectView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NSEffectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NSEffectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // One parser serves every load; configureParser runs right after so that URL loads go
        // through the OkHttp downloader below.
        svgaParser = new SVGAParser(this.context);
        configureParser(svgaParser);
        // Attached to this FrameLayout, so the two lookups below find the layout's children
        // directly.
        LayoutInflater.from(context).inflate(R.layout.ns_effect_palyer_layout, this, true);
        giftEffectView = findViewById(R.id.il_gift_effect);
        setSvgaImageView(giftEffectView);
        secondGiftEffectView = findViewById(R.id.il_gift_second_effect);
        setSvgaImageView(secondGiftEffectView);
    }

    private void setSvgaImageView(final SVGAImageView svgaImageView) {
        // Clears the last frame once stopped, so a finished effect does not stay on screen.
        svgaImageView.setClearsAfterStop(true);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                Log.e("ns"," onFinished -----");
                svgaImageView.clearAnimation();
                // Passing null queues nothing and only tries to start waiting items; this is what
                // chains playback, and a finish on either view checks both views.
                playNext(null);

            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {

            }
        });
    }

    /**
     * With an idle first view and an empty queue, playNext("a") queues "a" and polls it straight
     * back to play. With the first view busy and seven names queued after the add, the second
     * view, if idle, plays the last one added, leaving six.
     */
    public void playNext(String filename) {
        if (filename != null) {
            pendingQueue.add(filename);
        }
        // While the first view is busy or loading, the name stays queued until a finish or error
        // calls playNext again.
        if (giftEffectView.isAnimating() || isLoading(giftEffectView)) {
        } else {
            String filename1 = pendingQueue.pollFirst();
            if (filename1 != null) {
                Log.e("ns", "filename  1111  = " + filename1);
                playOnFirstView(filename1);
            }
        }

        // The second view only helps out once the backlog grows beyond five entries
        if (pendingQueue.size() > 5 && !secondGiftEffectView.isAnimating() && !isLoading(secondGiftEffectView)) {
            String filename2 = pendingQueue.pollLast();
            if (filename2 != null) {
                Log.e("ns", "filename 2222 = " + filename2);
                playOnSecondView(filename2);
            }
        }
    }

    /**
     * The tag is absent until the view's first load, which counts as not loading.
     */
    private boolean isLoading(SVGAImageView imageView) {
        Object tag = imageView.getTag(R.id.tag_svg_loading);
        if (tag != null) {
            return (boolean) tag;
        }
        return false;
    }

    public void playOnFirstView(final String fileName) {
        loadAndPlay(fileName, giftEffectView);
    }

    public void playOnSecondView(final String fileName) {
        loadAndPlay(fileName, secondGiftEffectView);
    }

    public void stopAll(){
        if (giftEffectView!=null){
            giftEffectView.stopAnimation();
        }
        if (secondGiftEffectView != null){
            secondGiftEffectView.stopAnimation();
        }
    }

    private void loadAndPlay(final String fileName, final SVGAImageView svgaImageView) {
        final long startTime = System.currentTimeMillis();
        // isAnimating is still false while parsing runs, so this flag is what keeps playNext from
        // starting a second load on the same view.
        svgaImageView.setTag(R.id.tag_svg_loading, true);
        SVGAParser.ParseCompletion callback = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                long elapsed = System.currentTimeMillis() - startTime;
                Log.e("ns", "time  1111  = " + elapsed);
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.startAnimation();
                // Cleared only after startAnimation, so there is no moment where the view reports
                // neither animating nor loading.
                svgaImageView.setTag(R.id.tag_svg_loading, false);
            }

            @Override
            public void onError() {
                // On a parse error the flag is cleared and the next queued item is tried.
                svgaImageView.setTag(R.id.tag_svg_loading, false);
                playNext(null);
            }
        };
        // Names starting with "http" are parsed as URLs and fetched by the downloader; any other
        // name goes to the parser's string overload.
        if (fileName.startsWith("http") || fileName.startsWith("https")) {
            try {
                svgaParser.parse(new URL(fileName), callback);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Routed to the same error path as a failed parse, so the loading flag is cleared
                // and the queue moves on.
                callback.onError();
            }
        } else {
            svgaParser.parse(fileName, callback);
        }
    }

    /**
     * Each request gets its own thread and runs synchronously on the shared client from
     * ServerAddress.okHttp(); the response body stream is handed to onSuccess, and an IOException
     * goes to onFailure.
     */
    private void configureParser(SVGAParser parser) {
        parser.setFileDownloader(new SVGAParser.FileDownloader() {
            @Override
            public void resume(final URL url, final Function1<? super InputStream, Unit> onSuccess, final Function1<? super Exception, Unit> onFailure) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client = ServerAddress.okHttp();
                        Request request = new Request.Builder().url(url).get().build();

                        try {
                            Response response = client.newCall(request).execute();
                            onSuccess.invoke(response.body().byteStream());
                        } catch (IOException e) {
                            e.printStackTrace();
                            onFailure.invoke(e);
                        }

                    }
                });
                thread.start();

            }
        });
    }

}
