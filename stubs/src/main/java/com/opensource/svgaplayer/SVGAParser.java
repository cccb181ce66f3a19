// Stand-in for SVGAPlayer's SVGAParser. It reads the source (an asset name, or a URL through the FileDownloader) and
// completes with an empty SVGAVideoEntity, or reports an error when the source can't be read; it decodes nothing.
// Results are delivered on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

public class SVGAParser {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FileDownloader fileDownloader = new FileDownloader();

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void setFileDownloader(FileDownloader fileDownloader) {
        this.fileDownloader = fileDownloader;
    }

    public void parse(String assetName, ParseCompletion callback) {
        try {
            InputStream in = context.getAssets().open(assetName);
            in.close();
            complete(callback, true);
        } catch (IOException e) {
            complete(callback, false);
        }
    }

    public void parse(URL url, final ParseCompletion callback) {
        fileDownloader.resume(url, new Function1<InputStream, Unit>() {
            @Override
            public Unit invoke(InputStream in) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
                complete(callback, true);
                return Unit.INSTANCE;
            }
        }, new Function1<Exception, Unit>() {
            @Override
            public Unit invoke(Exception e) {
                complete(callback, false);
                return Unit.INSTANCE;
            }
        });
    }

    private void complete(final ParseCompletion callback, final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onComplete(new SVGAVideoEntity());
                } else {
                    callback.onError();
                }
            }
        });
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Fetches a URL on its own thread and hands the stream (or the failure) to the parser. */
    public static class FileDownloader {
        public void resume(final URL url, final Function1<? super InputStream, Unit> complete,
                           final Function1<? super Exception, Unit> failure) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(ServerAddress.url(url.toString())).openConnection();
                        complete.invoke(connection.getInputStream());
                    } catch (Exception e) {
                        failure.invoke(e);
                    }
                }
            }).start();
        }
    }
}
