/*
 * Extends GifView with loadUri, which takes the view's controller builder as Fresco's
 * PipelineDraweeControllerBuilder, sets the URI and whether animations start on their own, builds
 * a controller and installs it on this view.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.sylario.sdk.GifView;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;

public class NSGifView extends GifView {
    public NSGifView(Context context) {
        super(context);
    }

    public NSGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadUri(Uri uri, boolean autoPlayAnimations){
        // The cast throws ClassCastException if the builder is of any other type.
        PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) getControllerBuilder();
        controllerBuilder
                .setUri(uri)
                .setAutoPlayAnimations(autoPlayAnimations);
        DraweeController build = controllerBuilder.build();
        NSGifView.this.setController(build);
    }
}
