/*
 * The image matrix is baseMatrix, which fits the drawable centred in the view, followed by
 * suppMatrix, which holds the user's zoom and pan. Touch events go both to a scale/drag detector,
 * whose onDrag, onScale and onFling callbacks come back here, and to a platform tap detector. Each
 * change to suppMatrix is followed by checkAndDisplayMatrix, which pulls the image back into
 * bounds, records which horizontal edges it reaches and pushes the result to the view. A fling
 * runs as a FlingRunnable reposted on each frame, and the next touch down stops it.
 */
package com.ixvavel.sixninexiu.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.view.photoview.gestures.GestureDetector;
import com.ixvavel.sixninexiu.view.photoview.gestures.GestureDetectorFactory;
import com.ixvavel.sixninexiu.view.photoview.gestures.OnGestureListener;
import com.ixvavel.sixninexiu.view.photoview.scroller.AbstractScroller;

/**
 * Zoom and pan for an ImageView: the drawable is fitted to the view, then pinch scales it between
 * 1x and 3x, a drag or fling moves it within its edges, a double tap toggles 1x and 1.75x. A
 * single tap goes to the OnPhotoTapListener with the point as a fraction of the drawable, else to
 * the view's click listener; a long press to its long-click listener. At an edge a drag is left
 * to the parent, so a ViewPager can page on.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * The bounds apply to suppMatrix only, so 1 means the fitted size.
     */
    private static final float MIN_SCALE = 1f, MID_SCALE = 1.75f, MAX_SCALE = 3f;
    /**
     * Which horizontal edges the image reaches: LEFT when its left edge is at the view's left,
     * RIGHT likewise, BOTH when it is no wider than the view, NONE when it overflows on both
     * sides.
     */
    private static final int EDGE_NONE = -1, EDGE_LEFT = 0, EDGE_RIGHT = 1, EDGE_BOTH = 2;

    private final ImageView imageView;
    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;
    private final Matrix baseMatrix = new Matrix(), suppMatrix = new Matrix(), drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private OnPhotoTapListener photoTapListener;
    private FlingRunnable flingRunnable;
    private int scrollEdge = EDGE_BOTH;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDragDetector = GestureDetectorFactory.create(imageView.getContext(), this);
        tapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        RectF rect = getDisplayRect();
                        // Reported as fractions of the shown image: with the image at left 0, top
                        // 100 and 1080 by 720 in size, a tap at (540, 460) reports (0.5, 0.5). A
                        // tap outside the image, or one with no listener set, becomes a click on
                        // the view.
                        if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                            photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                    (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                        } else {
                            PhotoViewAttacher.this.imageView.performClick();
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        setScale(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        PhotoViewAttacher.this.imageView.performLongClick();
                    }
                });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /** Fits a new drawable to the view and drops the zoom. */
    public void update() {
        suppMatrix.reset();
        updateBaseMatrix();
    }

    public float getScale() {
        suppMatrix.getValues(values);
        // Length of the first column of suppMatrix, which is its scale whether or not it rotates;
        // it is 1 after a reset, whatever the fit scale of baseMatrix.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    private void setScale(float scale, float focusX, float focusY) {
        // postScale multiplies, so the factor is relative to the current scale: going from 1.2 to
        // 1.75 uses a factor of about 1.458.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Only a change of size refits; a move at the same size leaves the matrix as it is. Unlike
        // update, this path keeps the zoom in suppMatrix.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
        }
    }

    private void updateBaseMatrix() {
        Drawable d = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // Without a drawable that has a positive intrinsic size, or without a laid-out view,
        // baseMatrix stays the identity. Otherwise it is a CENTER fit: a 2000x1000 image in a
        // 1000x1500 view scales by 0.5 to 1000x500 and moves down 500.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        // The same RectF is reused on every call, so a caller must read it before calling again.
        return displayRect;
    }

    /** Keeps the drawable within the view: centred when smaller, edges at the sides when larger. */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = imageView.getWidth(), viewHeight = imageView.getHeight();
            float dx = 0, dy = 0;
            // Vertically, the image is centred if it fits; otherwise a gap at the top or bottom is
            // closed. With a view 1500 high and the image at top 200 and 1000 high, dy = 250 - 200
            // = 50.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
                scrollEdge = EDGE_BOTH;
            } else if (rect.left >= 0) {
                dx = -rect.left;
                scrollEdge = EDGE_LEFT;
            } else if (rect.right <= viewWidth) {
                dx = viewWidth - rect.right;
                scrollEdge = EDGE_RIGHT;
            } else {
                scrollEdge = EDGE_NONE;
            }
            // The rect was measured before this shift, so drawMatrix is rebuilt below from the
            // adjusted suppMatrix.
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false when there is no drawable lets the view's own touch handling run
        // instead.
        if (imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (parent != null) {
                // The image claims the gesture at its start; onDrag hands it back to the parent
                // when the drag is at an edge.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (flingRunnable != null) {
                flingRunnable.cancel();
                flingRunnable = null;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && getScale() < MIN_SCALE) {
            RectF rect = getDisplayRect();
            setScale(MIN_SCALE, rect.centerX(), rect.centerY());
        }
        scaleDragDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While a pinch is in progress, finger movement belongs to the scaling.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = imageView.getParent();
        // The parent may intercept when the image fits the width, when it sits at its left edge
        // and the drag moves right by at least 1px, or when it sits at its right edge and the drag
        // moves left. For example, at EDGE_LEFT a 5px rightward drag lets a ViewPager page back.
        if (parent != null && (scrollEdge == EDGE_BOTH || (scrollEdge == EDGE_LEFT && dx >= 1f)
                || (scrollEdge == EDGE_RIGHT && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Each fling gets a new runnable; onTouch cancels it on the next touch down.
        flingRunnable = new FlingRunnable();
        flingRunnable.start((int) velocityX, (int) velocityY);
        imageView.post(flingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Zooming in is allowed only below 3x; zooming out is not limited here.
        if (getScale() < MAX_SCALE || scaleFactor < 1f) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private class FlingRunnable implements Runnable {

        private final AbstractScroller scroller = AbstractScroller.getScroller(imageView.getContext());
        private int currentX, currentY;

        void start(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // Scroller positions measure how far the image is scrolled in: with the image at left
            // -300 and 2000 wide in a view 1080 wide, startX is 300 and maxX is 920.
            int startX = Math.round(-rect.left), startY = Math.round(-rect.top);
            int maxX = Math.max(0, Math.round(rect.width() - imageView.getWidth()));
            int maxY = Math.max(0, Math.round(rect.height() - imageView.getHeight()));
            currentX = startX;
            currentY = startY;
            // When the image is already at the end of both ranges, as when it fits the view and
            // both values are 0, no fling starts.
            if (startX != maxX || startY != maxY) {
                scroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
            }
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int newX = scroller.getCurrX(), newY = scroller.getCurrY();
            // The offset grows as the image moves left, so the translation is the old offset minus
            // the new one: going from 300 to 340 moves the image 40px left.
            suppMatrix.postTranslate(currentX - newX, currentY - newY);
            checkAndDisplayMatrix();
            currentX = newX;
            currentY = newY;
            imageView.postOnAnimation(this);
        }
    }
}
