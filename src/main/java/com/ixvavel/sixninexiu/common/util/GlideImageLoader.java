/*
 * Wraps Glide in static helpers that each build one image request for a URL and put the result
 * into an ImageView. Each helper starts from Glide.with(context), which ties the request to that
 * context's lifecycle, then adds request settings such as a size, placeholder, cache strategy,
 * priority, thumbnail, decode type or listener. The class keeps no state of its own. The last two
 * methods pause and resume the requests tracked for a context, so they must be given the same
 * context the loads used.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

/**
 * 基于 Glide 的图片加载工具。
 */
public class GlideImageLoader {

    /** 常规加载。 */
    public static void load(Context context, String url, ImageView imageView) {
        // No options are set, so Glide sizes the image to the ImageView's own laid-out size.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /** 指定宽高加载。 */
    public static void loadWithSize(Context context, String url, int width, int height, ImageView imageView) {
        // override fixes the decode size in pixels, so the view's layout size is not used; for
        // example, 200 and 100 decode to at most 200×100.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .override(width, height);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /** 带占位图与错误图的加载。 */
    public static void loadWithPlaceholderAndError(Context context, String url, ImageView imageView, int placeholderResId, int errorResId) {
        // The placeholder shows while the request runs, and the error image replaces it if the
        // load fails.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(placeholderResId)
                .error(errorResId);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 指定宽高并带占位/错误图的加载（同一份 Options 应用两次）。
     */
    public static void loadWithSizeAndPlaceholder(Context context, String url,
                                                  int width, int height,
                                                  ImageView imageView,
                                                  int placeholderResId, int errorResId) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .override(width, height)
                .placeholder(placeholderResId)
                .error(errorResId);

        Glide.with(context)
                .load(url)
                .apply(options)
                .apply(options)
                .into(imageView);
    }

    /** 优先级为 NORMAL 的加载。 */
    public static void loadNormalPriority(Context context, String url, ImageView imageView) {
        // The priority only changes the order of this request against other queued Glide requests,
        // not its result.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .priority(Priority.NORMAL);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /** 指定磁盘缓存策略的加载。 */
    public static void loadWithDiskCache(Context context, String url, ImageView imageView) {
        // ALL writes both the original downloaded data and the resized result to disk, so a later
        // load of the same URL at another size can skip the network.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /** 以资源 id 构造选项后加载。 */
    public static void loadWithPlaceholder(Context context, String url, int placeholderResId, ImageView imageView) {
        // No error drawable is set, so a failed load leaves the placeholder showing.
        Glide.with(context)
                .load(url)
                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(placeholderResId))
                .into(imageView);
    }

    /** 缩略图加载：系数 0.1。 */
    public static void loadThumbnail(Context context, String url, ImageView imageView) {
        // A copy at a tenth of the target size is loaded alongside the full image and shown until
        // the full image arrives; a 400×300 view gets a 40×30 preview first.
        Glide.with(context)
                .load(url)
                .thumbnail(0.1f)
                .into(imageView);
    }

    /** 禁用过渡动画的加载。 */
    public static void loadDontAnimate(Context context, String url, ImageView imageView) {
        // dontAnimate drops the transition, so the image replaces the placeholder without a fade.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .dontAnimate();

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /** 按 Bitmap 加载。 */
    public static void loadAsBitmap(Context context, String url, ImageView imageView) {
        // asBitmap() comes before load(url), so the load type is fixed before the source is set.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(imageView);
    }

    /** 按 Gif 加载。 */
    public static void loadAsGif(Context context, String url, ImageView imageView) {
        // asGif makes Glide decode the source as an animated GIF, so a source that is not a GIF
        // fails to load.
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    /**
     * 允许调用方传入自定义的 {@link com.bumptech.glide.request.RequestListener}。
     */
    public static void loadWithListener(Context context, String url,
                                        ImageView imageView,
                                        com.bumptech.glide.request.RequestListener requestListener) {
        // The listener is told when the load succeeds or fails; if its callback returns true,
        // Glide does not set the image on the view itself.
        Glide.with(context)
                .load(url)
                .listener(requestListener)
                .into(imageView);
    }

    /** 恢复被 {@link #pauseRequests} 暂停的请求。 */
    public static void resumeRequests(Context context) {
        // Acts on the request manager of this context, so only requests started with the same
        // context resume.
        Glide.with(context).resumeRequests();
    }

    /** 暂停未完成的请求。 */
    public static void pauseRequests(Context context) {
        // Requests still in flight for this context are stopped and kept until resumeRequests is
        // called.
        Glide.with(context).pauseRequests();
    }
}
