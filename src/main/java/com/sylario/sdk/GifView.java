/*
 * Image view built on Fresco's drawee that loads a URI through the pipeline controller and starts
 * animated images, such as GIFs, playing by themselves once they load.
 */
package com.sylario.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class GifView extends SimpleDraweeView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Uri uri) {
        // The cast holds once Fresco.initialize has run, as Sylario.init does before any view is
        // used.
        PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) getControllerBuilder();
        controllerBuilder.setUri(uri).setAutoPlayAnimations(true);
        setController(controllerBuilder.build());
    }

}
