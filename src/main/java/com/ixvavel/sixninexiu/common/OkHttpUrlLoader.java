/*
 * A Glide ModelLoader that fetches GlideUrl models as InputStreams through an OkHttp Call.Factory.
 * The nested factory either takes a client or lazily creates one shared client from
 * ServerAddress.okHttp(), and each loader it builds uses that client. buildLoadData wraps each URL
 * in an OkHttpStreamFetcher, with the GlideUrl itself as the load key. Because handles always
 * returns true, every GlideUrl given to this loader is accepted.
 */
package com.ixvavel.sixninexiu.common;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile together with the double-checked lock in getDefaultClient means a single shared
         * client is created even when factories are made on several threads, and each thread sees
         * it fully built.
         */
        private static volatile Call.Factory sharedClient;
        private final Call.Factory client;

        private static Call.Factory getDefaultClient() {
            if (sharedClient == null) {
                synchronized (OkHttpUrlLoaderFactory.class) {
                    if (sharedClient == null) {
                        sharedClient = ServerAddress.okHttp();
                    }
                }
            }
            return sharedClient;
        }

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public OkHttpUrlLoaderFactory() {
            this(getDefaultClient());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public OkHttpUrlLoaderFactory(@NonNull Call.Factory client) {
            this.client = client;
        }

        @Override
        @NonNull
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Each build call returns a new loader, and all of them share this factory's client.
            return new OkHttpUrlLoader(client);
        }

        /**
         * The client is left open, because other factories built on the static default may still
         * use it.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }


    private final Call.Factory client;

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
                                                     @NonNull Options options) {
        // width, height and options are not used, so every size of one URL makes the same request.
        return new LoadData<>(model, new OkHttpStreamFetcher(client, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        return true;
    }
}
