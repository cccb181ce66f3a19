/*
 * Draws a pointer bitmap rotated about a pivot near its base and spins it on its own thread in 20
 * ms ticks. Free spin adds 20 degrees per tick, modulo 360. Once a stop place is set, it slows as
 * it nears the target angle, stops, and notifies the listener on the UI thread.
 */
package com.zalvotia.luckdraw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.lib.ResourceIds;

public class LuckDrawPointerView extends ImageView implements Runnable {

	private Bitmap pointerBitmap;
	private PointerFinishListener finishListener = null;
	private boolean stopped = true;
	private boolean ready = false;
	private Thread rotateThread;

	float rotateDegree = 0;
	Matrix matrix = new Matrix();
	/**
	 * Number of equal sectors, so neighbouring places are 60 degrees apart.
	 */
	private int pointerCount = 6;
	private float rightWidth = getContext().getResources().getDimensionPixelSize(ResourceIds.dimen.ld_right_wedith);

	float stopDegree = 0;
	int viewWidth = 0;

	public LuckDrawPointerView(Context context, int width) {
		super(context);
		viewWidth = width;
		loadBitmap();
	}

	public void loadBitmap() {
		pointerBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.ld_pointer);
		ready = true;

	}

	public void setRotate_degree(float degree) {
		rotateDegree = degree;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		matrix.reset();
		canvas.drawColor(android.graphics.Color.TRANSPARENT);
		if (!ready) {
			return;
		}
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// Centres the bitmap in the width left after the right-hand area, and puts the pivot, four
		// fifths down the bitmap, at the view's vertical centre.
		matrix.setTranslate((viewWidth - rightWidth) / 2f - pointerBitmap.getWidth() / 2f, getHeight() / 2f - pointerBitmap.getHeight() + pointerBitmap.getHeight() / 5f);
		matrix.preRotate(rotateDegree, pointerBitmap.getWidth() / 2f, pointerBitmap.getHeight() * 4f / 5f);
		canvas.drawBitmap(pointerBitmap, matrix, paint);
	}

	@Override
	public void run() {
		try {
			while (!isStopped()) {
				// Target reached: stopping sets stopped, so the loop exits at its next check.
				if (stopDegree != 0 && rotateDegree >= stopDegree) {
					setStopRoter(true);
					continue;
				}
				else if (stopDegree == 0) {
					rotateDegree += 20;
					rotateDegree = rotateDegree % 360;
					setRotate_degree(rotateDegree);
				}
				else {
					// Speed drops from 15 to 10 to 5 degrees per tick as the remaining angle falls
					// below 720 and then below 360.
					if (stopDegree - rotateDegree < 360) {
						setRotate_degree(rotateDegree += 5);

					}
					else if (stopDegree - rotateDegree < 720) {
						setRotate_degree(rotateDegree += 10);

					}
					else {
						setRotate_degree(rotateDegree += 15);
					}
				}

				postInvalidate();
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void setStopPlace(int stop) {
		computeStopDegree(stop);
	}
	
	void computeStopDegree(int stop){
		float stopAngle = angleForPlace(stop);
		float current = rotateDegree;
		// delta is the angle within the current turn minus the place angle. For rotateDegree 100
		// and place 3 (120°), delta is -20, so stopDegree is 100 + 360 + 20 + 1080 = 1560, which
		// is 120 modulo 360.
		float delta = (current - (int) current / 360 * 360) - stopAngle;
		stopDegree = current + 360 - delta + 1080;
	}

	float angleForPlace(int stopPlace) {
		// Integer division gives 60; place 1 maps to 0° and place 3 to 120°.
		return 360 / pointerCount * (stopPlace - 1);
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Clears any target. Passing false starts a new spin thread; passing true runs the listener on
	 * the UI thread, which needs the context to be an Activity.
	 */
	public void setStopRoter(boolean stop) {
		stopDegree = 0;
		stopped = stop;
		if (!stop) {
			rotateThread = new Thread(this);
			rotateThread.start();
		}
		else if (finishListener != null&&getContext()!=null) {
			((Activity)getContext()).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					finishListener.onFinished();					
				}
			});
		}

	}

	public interface PointerFinishListener {
		public void onFinished();
	}

	public void setFinishListener(PointerFinishListener listener) {
		finishListener = listener;
	}

	/**
	 * Jumps straight to place 1's angle, a multiple of 360, without spinning.
	 */
	public void restart() {
		stopped = true;
		computeStopDegree(1);
		setRotate_degree(stopDegree);
		postInvalidate();
	}
}
