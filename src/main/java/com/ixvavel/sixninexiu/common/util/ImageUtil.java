/*
 * Shrinks image files into thumbnail or large JPEG copies, composes a QR image with overlays, and
 * uploads a file as a multipart POST. saveBitmapToFile calls decodeSampledBitmap, which uses
 * calculateInSampleSize, and then writes the bitmap as JPEG. uploadFileAsync builds the request on
 * a new thread and passes it to doUpload. doUpload reports the outcome to the caller's Handler as
 * one of the UPLOAD_* codes, and getMimeType chooses the part's content type. No state is shared
 * between calls.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class ImageUtil {
	/**
	 * Result codes placed in Message.what for the Handler given to uploadFileAsync; the success
	 * message also carries the HTTP status in arg1 and the response body in obj.
	 */
	public static final int UPLOAD_SUCCESS = 1000;	//上传返回成功
	public static final int UPLOAD_HTTP_FAILURE = 1001;	//上传HTTP失败
    public static final int UPLOAD_EXCEPTION = 1002;	//发生异常
	/**
	 * Mode values for saveBitmapToFile and decodeSampledBitmap; any other value decodes at full
	 * size.
	 */
	private static final int MODE_THUMBNAIL = 0;	//缩放成缩略图
	private static final int MODE_LARGE = 1;	    //缩放成大图
	/**
	 * Side lengths in pixels that calculateInSampleSize divides by; the decoded image only
	 * approximates them and can come out larger.
	 */
	private static final int THUMBNAIL_SIZE = 200;	//生成缩略图的大小
	private static final int LARGE_SIZE = 1024;		//生成大图的大小

	//压缩图片
	public static String saveBitmapToFile(int mode, String filePath, String storagePath)
	{
		// When the file cannot be decoded, the method returns null before any directory or file is
		// created.
		Bitmap bitmap = decodeSampledBitmap(mode,filePath);
		if(bitmap == null){
			return null;
		}
		File file = new File(storagePath);
		if(!file.exists()){
			// mkdir creates only the last path segment, so the parent of storagePath must already
			// exist; its result is not checked, and a failure shows up as an IOException when the
			// stream is opened.
			file.mkdir();
		}
		// The name is the current time in milliseconds, so two saves into the same folder within
		// one millisecond write the same file.
		String filename = storagePath + File.separator + System.currentTimeMillis() + ".jpg";
		file = new File(filename);
		try {
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			try {
				// Quality 100 is the highest JPEG setting; the size reduction comes from sampling
				// in decodeSampledBitmap, not from compression.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				// Closed in finally so the file handle is released even if compress throws; a
				// close failure is caught below and yields null.
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return filename;
	}

	/**
	 * Returns a new bitmap scaled by the same factor on both axes with filtering, for example
	 * 400x300 at 0.5 gives 200x150; the source is not recycled.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Bitmap bm;
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		return bm;
	}

	public static Bitmap decodeSampledBitmap(int mode, String filePath)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills in only the dimensions and allocates no pixels, so the sample size
		// can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// 获得图片原始高宽
		int height = options.outHeight;
		int width = options.outWidth;
		int samplesize = 1;
		if(MODE_THUMBNAIL == mode)
			samplesize = calculateInSampleSize(width, height, THUMBNAIL_SIZE);
		else if (MODE_LARGE == mode)
			samplesize = calculateInSampleSize(width, height, LARGE_SIZE);
		// The second pass decodes the pixels at the chosen sample size and returns null if the
		// file is not a decodable image.
		options.inJustDecodeBounds = false;
		options.inSampleSize = samplesize;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Returns the larger of width/reqValue and height/reqValue, each rounded to nearest, or 1 when
	 * neither side exceeds reqValue. Example: 3000x2000 with 1024 gives round(2.93)=3 and
	 * round(1.95)=2, so 3; BitmapFactory rounds a non-power-of-two sample size down, so the decode
	 * uses 2 and yields 1500x1000.
	 */
	public static int calculateInSampleSize(int width, int height, int reqValue)
	{
		int inSampleSize = 1;
		if(height > reqValue || width > reqValue)
		{
			final int halfHeight = Math.round((float) height / (float)reqValue);
			final int halfWidth = Math.round((float) width / (float)reqValue);
			inSampleSize = halfHeight < halfWidth ? halfWidth : halfHeight;
		}
		return inSampleSize;
	}

	public static Bitmap composeQrImage(Bitmap qrBitmap, Bitmap signBitmap, Bitmap nameBitmap, Bitmap logoBitmap) {
		// All four bitmaps must be present and not recycled; otherwise an error is logged and null
		// is returned.
		if(qrBitmap == null || qrBitmap.isRecycled() || signBitmap == null || signBitmap.isRecycled()
				|| logoBitmap == null || logoBitmap.isRecycled() || nameBitmap == null || nameBitmap.isRecycled()
				) {
			Logger.errorWithTag("QRcord", "二维码生成失败！！");
			return null;
		}

		Bitmap resultBitmap = null;
		// Drawing happens on a mutable ARGB_8888 copy because a Canvas needs a mutable bitmap;
		// qrBitmap itself is left unchanged and the result has its size.
		resultBitmap = qrBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(resultBitmap);

		//画出签名
		int leftSign = 0;
		int topSign = qrBitmap.getHeight() - signBitmap.getHeight();
		int rightSign = signBitmap.getWidth();
		int bottomSign = qrBitmap.getHeight();
		// The signature goes in the bottom-left corner at its own size, with its bottom edge on
		// the image's bottom edge.
		Rect dstSign = new Rect(leftSign, topSign, rightSign, bottomSign);
		Rect srcSign = new Rect(0, 0, signBitmap.getWidth(), signBitmap.getHeight());
		canvas.drawBitmap(signBitmap, srcSign, dstSign, null);

		//画出logo和logo的名字
		int bottomHeight = DisplayUtil.dpToPxChecked(ZalvoTiaApplication.appContext, 8.0F);
		//先画底部居中的名字
		int leftName = (qrBitmap.getWidth() - nameBitmap.getWidth()) / 2;
		// The name is centred horizontally with its bottom edge 8 dp above the image bottom; for
		// example, a 600 px image, a 16 px margin and a 40 px name give top 544 and bottom 584.
		int topName = qrBitmap.getHeight() - nameBitmap.getHeight() - bottomHeight;
		int rightName = (qrBitmap.getWidth() + nameBitmap.getWidth()) / 2;
		int bottomName = topName + nameBitmap.getHeight();
		Rect dstName = new Rect(leftName, topName, rightName, bottomName);
		Rect srcName = new Rect(0, 0, nameBitmap.getWidth(), nameBitmap.getHeight());
		canvas.drawBitmap(nameBitmap, srcName, dstName, null);

		//将logo画在中间
		int leftLogo = (qrBitmap.getWidth() - logoBitmap.getWidth()) / 2;
		// top = H - margin - (nameH + logoH)/2 centres the logo vertically on the name. With the
		// numbers above and a 60 px logo, top is 534 and bottom is 594, both centred on 564. The
		// logo is drawn last, so it covers the name where they overlap.
		int topLogo = qrBitmap.getHeight() - bottomHeight
				- (nameBitmap.getHeight() + logoBitmap.getHeight()) / 2;
		int rightLogo = (qrBitmap.getWidth() + logoBitmap.getWidth()) / 2;
		int bottomLogo = topLogo + logoBitmap.getHeight();
		Rect dstLogo = new Rect(leftLogo, topLogo, rightLogo, bottomLogo);
		Rect srcLogo = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
		canvas.drawBitmap(logoBitmap, srcLogo, dstLogo, null);
		return resultBitmap;
	}

	public static void uploadFileAsync(final String url, final String fileName, final Handler handler){
		// Each call starts a new thread; messages are posted from it and delivered on the
		// handler's own looper thread.
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				HttpPost httpPost = new HttpPost(ServerAddress.url(url));
				// The same random boundary goes into both the header and the MultipartEntity, so
				// the body is split at the boundary the header announces.
				final String BOUNDARY =  "---------------" + UUID.randomUUID().toString();
				httpPost.setHeader("Content-Type", "multipart/form-data; boundary="+BOUNDARY);
				try {
					MultipartEntity entity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY, Charset.forName("UTF-8"));
					int begin = fileName.lastIndexOf(".") + 1;
		        	String type = fileName.substring(begin);
		        	String mineType = getMimeType(type);
					FileBody body = new FileBody(new File(fileName), mineType);
		        	// The server receives the file in the form field upload_file.
		        	entity.addPart("upload_file", body);
					httpPost.setEntity(entity);
					doUpload(httpPost, handler);
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
					handler.sendEmptyMessage(UPLOAD_EXCEPTION);
				}
			}
		}).start();
	}

	private static void doUpload(HttpPost httpPost, Handler handler)
	{
		// A new client is made for each upload and shut down in finally, whatever the outcome.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try{
			// Allows 15 seconds each to connect and between reads; a timeout arrives as an
			// IOException below.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
			HttpResponse response = httpClient.execute(httpPost);
			// Only status 200 counts as success; the body is read fully into a string and passed
			// as msg.obj.
			if(response.getStatusLine().getStatusCode() == 200){
				HttpEntity entity = response.getEntity();
				String data = EntityUtils.toString(entity);
				Logger.infoWithTag("UploadImage", "上传文件结束");
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_SUCCESS;
				msg.arg1 = response.getStatusLine().getStatusCode();
				msg.obj = data;
				handler.sendMessage(msg);
			} else {
				// Any other status, including other 2xx codes, is reported with the code in arg1
				// and no body.
				Logger.infoWithTag("UploadImage", "上传文件失败");
				Logger.debugWithTag("UploadImage", "Register Http Response Status Code:" + response.getStatusLine().getStatusCode());
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_HTTP_FAILURE;
				msg.arg1 = response.getStatusLine().getStatusCode();
				handler.sendMessage(msg);
			}
		} catch (IllegalStateException e) {
			// IllegalStateException and IOException are reported the same way, with arg1 and obj
			// left at their defaults.
			Logger.infoWithTag("UploadImage", "上传文件失败，IllegalStateException == "+e.toString());
			final Message msg = handler.obtainMessage();
			msg.what = UPLOAD_EXCEPTION;
			handler.sendMessage(msg);
			e.printStackTrace();
		} catch (IOException e) {
			Logger.infoWithTag("UploadImage", "上传文件失败，IOException == "+e.toString());
			final Message msg = handler.obtainMessage();
			msg.what = UPLOAD_EXCEPTION;
			handler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	public static String getMimeType(String type){
		String mineType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
		if(mineType == null){
			if("amr".equals(type)){
				mineType = "audio/amr-wb";
			}else
				mineType = "*/*";
		}
		return mineType;
	}
}
