/*
 * Image view that clips its drawing to a rectangle whose four corners can each have their own
 * radius. initAttributes reads the radii, and any corner left at 0 takes the shared radius.
 * onLayout caches the view size, and onDraw builds the clip path from it before the image is
 * drawn.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixvavel.sixninexiu.R;

public class CustomRoundAngleImageView extends AppCompatImageView {

	// 弧度
	private int radius = 0;
	// 左上角弧度
	private int topLeftRadius = 0;
	// 右上角弧度
	private int topRightRadius = 0;
	// 右下角弧度
	private int bottomRightRadius = 0;
	// 左下角弧度
	private int bottomLeftRadius = 0;
	private int defaultValue = 0;

	float viewWidth = 0;
	float viewHeight = 0;

	public CustomRoundAngleImageView(Context context, AttributeSet attrs,
									 int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public CustomRoundAngleImageView(Context context) {
		this(context, null);
		initAttributes(context, null);
	}

	public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		// Canvas.clipPath is not supported under hardware acceleration before API 18, so older
		// devices draw this view in software.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.Custom_Round_Image_View);

		radius = typedArray.getDimensionPixelOffset(
				2, defaultValue);
		topLeftRadius = typedArray.getDimensionPixelOffset(
				1,
				defaultValue);
		topRightRadius = typedArray.getDimensionPixelOffset(
				4,
				defaultValue);
		bottomRightRadius = typedArray.getDimensionPixelOffset(
				3,
				defaultValue);
		bottomLeftRadius = typedArray.getDimensionPixelOffset(
				0,
				defaultValue);

		Log.e("RRRRRR", "radius --> " + radius);

		// A corner at 0, whether absent or given as 0, falls back to radius: radius 16 with only
		// topLeft set to 8 gives 8, 16, 16, 16.
		if (defaultValue == topLeftRadius) {
			topLeftRadius = radius;
		}

		if (defaultValue == topRightRadius) {
			topRightRadius = radius;
		}

		if (defaultValue == bottomRightRadius) {
			bottomRightRadius = radius;
		}

		if (defaultValue == bottomLeftRadius) {
			bottomLeftRadius = radius;
		}

		typedArray.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int needWidthHalf = Math.max(topLeftRadius, bottomLeftRadius)
				+ Math.max(topRightRadius, bottomRightRadius);
		int needHeightHalf = Math.max(topLeftRadius, topRightRadius)
				+ Math.max(bottomLeftRadius, bottomRightRadius);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Clips only when the view can hold the corners: with all radii 20 it needs a width of at
		// least 40 and a height above 40, otherwise the image is drawn unclipped.
		if (viewWidth >= needWidthHalf && viewHeight > needHeightHalf) {
			// 按四个圆角裁剪
			Path path = new Path();
			// Each corner is a quadratic curve that uses the rectangle's own corner as its control
			// point.
			path.moveTo(topLeftRadius, 0);
			path.lineTo(viewWidth - topRightRadius, 0);
			path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
			path.lineTo(viewWidth, viewHeight - bottomRightRadius);
			path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius,
					viewHeight);
			path.lineTo(bottomLeftRadius, viewHeight);
			path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
			path.lineTo(0, topLeftRadius);
			path.quadTo(0, 0, topLeftRadius, 0);
			canvas.clipPath(path);
		}
		// The clip is set before super.onDraw so the image itself is drawn inside it.
		super.onDraw(canvas);
	}
}
