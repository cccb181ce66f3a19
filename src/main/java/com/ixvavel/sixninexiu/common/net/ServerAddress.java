package com.ixvavel.sixninexiu.common.net;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.ixvavel.sixninexiu.common.OkHttpUrlLoader;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the app at another server: the system property
 * "sixninexiu.server" (for example http://127.0.0.1:8900, a local stand-in). When set, the scheme
 * and host of every http(s) URL the code names are replaced by it (HTTP clients, image loaders,
 * downloads, Qiniu photo uploads), and the room chat socket goes to its host on the next port (the game rooms' socket on the one after). Unset, everything stays
 * as written.
 */
public final class ServerAddress {
    public static final String KEY = "sixninexiu.server";

    private static URI server() {
        String s = System.getProperty(KEY);
        return s == null || s.isEmpty() ? null : URI.create(s);
    }

    public static String url(String url) {
        URI s = server();
        if (s == null || url == null || !url.matches("(?is)https?://.*")) {
            return url;
        }
        int end = url.indexOf('/', url.indexOf("//") + 2);
        return s.getScheme() + "://" + s.getRawAuthority() + (end < 0 ? "" : url.substring(end));
    }

    public static String chatHost(String host) {
        URI s = server();
        return s == null ? host : s.getHost();
    }

    public static int chatPort(int port) {
        URI s = server();
        return s == null ? port : s.getPort() + 1;
    }

    public static int gamePort(int port) {
        URI s = server();
        return s == null ? port : s.getPort() + 2;
    }

    public static OkHttpClient okHttp() {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request r = chain.request();
                return chain.proceed(r.newBuilder().url(url(r.url().toString())).build());
            }
        }).build();
    }

    /** When the setting is set, Glide loads through the app's OkHttpUrlLoader, whose client is okHttp(). */
    public static void routeGlide(Context context) {
        if (server() != null) {
            Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory());
        }
    }

    /** When the setting is set, Qiniu uploads go to its host over http instead of Qiniu's own hosts. */
    public static UploadManager uploadManager() {
        URI s = server();
        return s == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{s.getRawAuthority()})).useHttps(false).build());
    }

    public static BaseImageDownloader imageDownloader(Context context) {
        return new BaseImageDownloader(context) {
            @Override
            protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                return super.getStreamFromNetwork(url(imageUri), extra);
            }
        };
    }

    /** Fresco's own fetcher (HttpURLConnection), with each image's address passed through url(). */
    public static ImagePipelineConfig fresco(Context context) {
        return ImagePipelineConfig.newBuilder(context).setNetworkFetcher(new HttpUrlConnectionNetworkFetcher() {
            @Override
            public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
                return new FetchState(consumer, producerContext) {
                    @Override
                    public Uri getUri() {
                        return Uri.parse(url(super.getUri().toString()));
                    }
                };
            }
        }).build();
    }
}
