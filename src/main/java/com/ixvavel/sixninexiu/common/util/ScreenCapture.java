/*
 * Takes one screenshot through the MediaProjection API on Android 5.0 and later; on older versions
 * startCapture does nothing and the callback is never called. The constructor turns a
 * screen-capture consent Intent into a projection and an ImageReader sized to the screen.
 * startCapture mirrors the screen onto the reader's surface, waits 300 ms, grabs the latest frame
 * and hands it to ImageSaveTask. That task crops the frame into a Bitmap and writes it as a PNG
 * under external storage. It then adds the image to the gallery, releases the virtual display and
 * reports the bitmap, or null, to the callback.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

/**
 * 屏幕截图
 */
public class ScreenCapture {
	/**
	 * Read once, in the constructor, to look up the projection service.
	 */
	private final SoftReference<Context> contextRef;
	private ImageReader imageReader;

	private MediaProjection projection;
	private VirtualDisplay virtualDisplay;
	private String fileName;// 截图文件名
	private ScreenshotCallback callback;

	public ScreenCapture(Context context, Intent capture) {
		contextRef = new SoftReference<Context>(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			MediaProjectionManager projectionManager = getProjectionManager();
			// RESULT_OK is passed whatever the real result code was, so the Intent must come from
			// an accepted consent request.
			projection = projectionManager.getMediaProjection(Activity.RESULT_OK, capture);
			// Holds one image at full screen size; each acquired frame must be closed before the
			// next can be taken.
			imageReader = ImageReader.newInstance(getScreenWidth(), getScreenHeight(), PixelFormat.RGBA_8888, 1);
		}
	}

	/**
	 * 创建虚拟显示
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void createVirtualDisplay() {
		// AUTO_MIRROR copies the default display at the real density onto the reader's surface.
		// Each call creates a new display, which notifyResult releases.
		virtualDisplay = projection.createVirtualDisplay("screen-mirror",
				getScreenWidth(),
				getScreenHeight(),
				Resources.getSystem().getDisplayMetrics().densityDpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
				imageReader.getSurface()
				, null, null);
	}

	/**
	 * 截图到文件
	 * @param callback 截图回调
	 * @param fileName 截图文件名
	 */
	public void captureToFile(ScreenshotCallback callback, String fileName) {
		// fileName stays set afterwards, so a later plain startCapture writes to the same file
		// again.
		this.fileName = fileName;
		startCapture(callback);
	}

	/**
	 * 开始捕获
	 * @param callback 截图回调
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void startCapture(ScreenshotCallback callback) {
		this.callback = callback;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			createVirtualDisplay();
			// new Handler() binds to the calling thread's Looper, so this must run on a Looper
			// thread such as the main thread. The delay gives the new display time to render a
			// frame.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Returns null if no frame has arrived yet; saveImage then returns null and
					// the callback receives null.
					Image image = imageReader.acquireLatestImage();
					// THREAD_POOL_EXECUTOR runs the save in parallel rather than in the serial
					// AsyncTask queue.
					new ImageSaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, image);
				}
			}, 300L);
		}
	}

	private MediaProjectionManager getProjectionManager() {
		return (MediaProjectionManager) getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
	}

	/**
	 * 获取屏幕宽度
	 */
	private int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取屏幕高度
	 */
	private int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/**
	 * 图片保存Task
	 */
	public class ImageSaveTask extends AsyncTask<Image, Void, Bitmap> {

		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		protected Bitmap doInBackground(Image... params) {
			return saveImage(params);
		}

		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			notifyResult(bitmap);
		}

		/**
		 * 保存图片为文件
		 * @param params 截取到的图像
		 * @return 截图，保存失败时为 null
		 */
		@TargetApi(Build.VERSION_CODES.KITKAT)
		protected Bitmap saveImage(Image... params) {
			if (params == null || params.length < 1 || params[0] == null) {
				return null;
			}
			Image image = params[0];

			int width = image.getWidth();
			int height = image.getHeight();
			final Image.Plane[] planes = image.getPlanes();
			final ByteBuffer buffer = planes[0].getBuffer();
			// 每个像素的间距
			int pixelStride = planes[0].getPixelStride();
			// 总的间距
			int rowStride = planes[0].getRowStride();
			// Rows may be padded past the visible width. With width 1080, pixelStride 4 and
			// rowStride 4352, rowPadding is 4352 - 4320 = 32 bytes. The bitmap is then 1080 + 32 /
			// 4 = 1088 pixels wide, and the later createBitmap crops it back to 1080.
			int rowPadding = rowStride - pixelStride * width;
			Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
			
			bitmap.copyPixelsFromBuffer(buffer);
			// 截图
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
			// Closed only after its buffer has been copied, which frees the reader's single slot.
			image.close();
			// 保存到sd卡并插入相册
			File result = null;
			try {
				// The folder is created with mkdirs, so a missing parent directory zalvoTia is
				// created as well.
				if (bitmap != null) {
					result = new File(Environment.getExternalStorageDirectory(), "zalvoTia/screenshot/");
					if (!result.exists()) {
						result.mkdirs();
					}
					// Without a name, a millisecond timestamp names the file, so repeated captures
					// do not overwrite each other.
					if (TextUtils.isEmpty(fileName)) {
						result = new File(result, "screenshot_"
								+ System.currentTimeMillis() + ".png");
					} else {
						result = new File(result, fileName);
					}
					if (!result.exists()) {
						result.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(result);
					if (fos != null) {
						try {
							// PNG is lossless, so the quality value 100 has no effect.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.flush();
						} finally {
							fos.close();
						}
					}
					// Besides the PNG file, a separate copy of the bitmap goes into the gallery
					// with an empty title and description.
					MediaStore.Images.Media.insertImage(ZalvoTiaApplication.appContext.getContentResolver(), bitmap, "", "");
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				// An I/O failure makes the method return null even though the bitmap was built.
				result = null;
			} catch (IOException e) {
				e.printStackTrace();
				result = null;
			}
			if (result == null) {
				return null;
			}
			return bitmap;
		}

		/**
		 * 返回结果
		 * @param bitmap 截图
		 */
		@TargetApi(Build.VERSION_CODES.KITKAT)
		protected void notifyResult(Bitmap bitmap) {
			// Runs on the main thread after doInBackground. The display is released before the
			// callback, so mirroring stops once the result is delivered.
			super.onPostExecute(bitmap);
			if (virtualDisplay != null) {
				virtualDisplay.release();
			}
			if (callback != null) {
				callback.onBitmapReady(bitmap);
			}
		}
	}

	private Context getContext() {
		return contextRef.get();
	}

	/**
	 * 截图回调接口
	 */
	public interface ScreenshotCallback {

		public void onBitmapReady(Bitmap bitmap);
	}

}
