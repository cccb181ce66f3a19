/*
 * Stacks three layers in one FrameLayout: a row of thumbnails, any effect marks, and a two-dp
 * cursor on top. Every touch reaches the listener with its x in the view. The controller turns
 * that into a time and moves the cursor back through setCursorX. The width given to setViewWidth
 * sizes the thumbnail row and limits the cursor; it is not read from layout.
 */
package com.ixvavel.sixninexiu.view.txugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The editor's time strip: the video's thumbnails side by side across the view width, the effect
 * marks over them and a cursor at the current time. Touches on the strip go to the controller.
 */
public class VideoProgressView extends FrameLayout {

    interface OnSeekTouchListener {
        void onSeekTouch(float x, boolean finished);
    }

    private final LinearLayout thumbnails;
    private final View cursor;
    private OnSeekTouchListener seekTouchListener;
    /**
     * Stays at zero until setViewWidth is called; while it is 0, setCursorX holds the cursor at 0.
     */
    private int viewWidth;

    public VideoProgressView(Context context) {
        this(context, null);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbnails = new LinearLayout(context);
        addView(thumbnails, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cursor = new View(context);
        cursor.setBackgroundColor(0xFFFFFFFF);
        addView(cursor, new LayoutParams((int) (2 * getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT));
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        // Sets an exact pixel width, so the row can differ from the view's measured width.
        thumbnails.setLayoutParams(new LayoutParams(viewWidth, LayoutParams.MATCH_PARENT));
    }

    public void setThumbnailData(List<Bitmap> thumbnailList) {
        thumbnails.removeAllViews();
        for (Bitmap bitmap : thumbnailList) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            // Zero width with weight 1 splits the row evenly: 10 thumbnails on 600 px get 60 px
            // each, cropped to fill.
            thumbnails.addView(image, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    void addMarkView(View markView) {
        // Inserting at the cursor's index puts each mark above the thumbnails and any earlier
        // marks, but below the cursor.
        addView(markView, indexOfChild(cursor));
    }

    void setCursorX(float x) {
        // Keeps the whole cursor inside the strip: on 600 px with a 4 px cursor, x 600 is held at
        // 596.
        cursor.setTranslationX(Math.max(0, Math.min(x, viewWidth - cursor.getLayoutParams().width)));
    }

    void setOnSeekTouchListener(OnSeekTouchListener listener) {
        seekTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when there is no listener lets touches pass to the views below.
        if (seekTouchListener == null) {
            return false;
        }
        int action = event.getActionMasked();
        // Reported on every event, including down and move; only up and cancel count as finished.
        seekTouchListener.onSeekTouch(event.getX(), action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        return true;
    }
}
