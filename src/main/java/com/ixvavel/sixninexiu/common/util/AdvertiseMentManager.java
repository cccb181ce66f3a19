/*
 * Keeps one splash advertisement image on external storage in step with the server. fetchAdvertise
 * posts to the ad endpoint and parses the reply with Gson. An empty data list clears the cached
 * JSON and deletes the image. A non-empty reply with code 200 is compared with the raw JSON saved
 * in preferences. Only when the two differ is the old image deleted, the first ad's picture
 * downloaded on a new thread, and the new JSON stored. loadLocalBitmap later decodes whatever
 * image file is present at the shared ApiConstants.zalvoTiaDirectory path.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.bean.AdvertiseMentResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 开屏广告管理器
 * 
 */
public class AdvertiseMentManager {

	/**
	 * 图片存储位置
	 */
	private static String imageFileName = "/advertiseMent.jpg";
	/**
	 * First ad of the latest accepted response, replaced on each one; here it is read only for its
	 * picture URL.
	 */
	private AdvertiseMent advertise;
	
	/**
	 * Preferences that hold the raw JSON of the last accepted response under the key jsonStr.
	 */
	private PreferenceHelper prefs = null;
	private static final String PREF_NAME = "advertiseMentInfo";

	private static AdvertiseMentManager instance;

	private AdvertiseMentManager()
	{
		prefs  = new PreferenceHelper(ZalvoTiaApplication.appContext,PREF_NAME);
	}
	/**
	 * Creates the single instance on the first call, which also opens the preferences through the
	 * application context.
	 */
	public static AdvertiseMentManager getInstance() {
		if (instance == null) {
			instance = new AdvertiseMentManager();
		}
		return instance;
	}


    public void fetchAdvertise() {
         NSHttpClient.create().post("https://api.liveshow.example/channel/mobileartist/openappad", new
                BaseJsonHttpResponseHandler<AdvertiseMentResult>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, AdvertiseMentResult response) {
                        handleSuccess(statusCode, headers, rawJsonResponse, response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, AdvertiseMentResult errorResponse) {
                        handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    }

                    @Override
                    protected AdvertiseMentResult parseResponse(String rawJsonData,
                                                                boolean isFailure) throws Throwable {
                        return parseAdvertiseResponse(rawJsonData, isFailure);
                    }

                    public void handleSuccess(int statusCode, Header[] headers,
                                                 String rawJsonResponse, AdvertiseMentResult response) {
                        // Accepts only a parsed body with code 200 and at least one item. Any
                        // other reply leaves the cache and the image untouched here.
                        if (response != null && response.getCode() == 200 && response.getData() !=
                                null && response.getData().size() > 0) {
                            advertise = response.getData().get(0);
                            String oldJsonCache = getSavedJson();

							// The whole raw body is compared with the saved copy, so any change in
							// the reply starts a fresh download, even a change outside the first
							// ad. An identical body keeps the existing image.
							if(TextUtils.equals(oldJsonCache,rawJsonResponse))
							{
								DebugLog.errorWithTag("AdvertiseMentManager","onSuccess= 文件一样不作处理");
							}
							else
							{
								// The old file is removed before the new download starts, so the
								// previous ad's picture is not shown for the new response.
								deleteFile(imageFileName);
                                downloadImageAsync(advertise.getPic_url());
								saveJsonCache(rawJsonResponse);
								DebugLog.errorWithTag("AdvertiseMentManager","onSuccess= 文件不一样重新加载并且覆盖旧数据");
							}

                        }
                    }

                    public void handleFailure(int statusCode, Header[] headers,
                                                 Throwable throwable, String rawJsonData, AdvertiseMentResult errorResponse) {
                        throwable.printStackTrace();
                    }

                    // The isFailure flag is not consulted, so an error body that parses to an
                    // empty list also clears the cache. Returning null makes handleSuccess skip
                    // its branch.
                    protected AdvertiseMentResult parseAdvertiseResponse(String rawJsonData,
                                                                         boolean isFailure) throws Throwable {
                        AdvertiseMentResult advertise = parseResult(rawJsonData);
                        if (advertise != null && advertise.getData() != null && advertise.getData().size() == 0) {
							saveJsonCache("");
							deleteFile(imageFileName);
							DebugLog.errorWithTag("AdvertiseMentManager","rawJsonData==null");
                            return null;
                        }
                        return advertise;
					}
        });
    }

	/**
	 * Returns at once; callers get no signal when the file has been written or if the download
	 * fails.
	 */
	public void downloadImageAsync(final String imageUrl) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				downloadImage(imageUrl);
			}
		}).start();
		
	}
	
	/**
	 * Returns null for null or empty input without calling Gson. Malformed JSON is not caught
	 * here, so Gson's exception reaches the caller.
	 */
	public AdvertiseMentResult parseResult(String jsonData) {
		AdvertiseMentResult advertise = null;
		if (!TextUtils.isEmpty(jsonData)) {
			Gson gson = new Gson();
			advertise = gson.fromJson(jsonData, AdvertiseMentResult.class);
		}
		return advertise;
	}

	/**
	 * Copies the response straight into the fixed file, overwriting any old one. Only an HTTP 200
	 * reply writes anything, and the finally block closes both streams and the connection whether
	 * or not the copy completed.
	 */
	public void downloadImage(String imageUrl) {

		File f = new File(ApiConstants.zalvoTiaDirectory + imageFileName);

		InputStream in = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(ServerAddress.url(imageUrl));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(70000);
			conn.setReadTimeout(50000);
			if (conn.getResponseCode() == 200) {
				in = conn.getInputStream();
				// 文件保存路径
				fos = new FileOutputStream(ApiConstants.zalvoTiaDirectory + imageFileName);
				int count = 0;
				byte[] buf = new byte[1024];

				// read returns -1 at end of stream. Each pass writes only the bytes actually read,
				// so a final 300-byte chunk is not padded out to 1024.
				while ((count = in.read(buf)) != -1) {
					fos.write(buf, 0, count);
				}
				Log.i("AdvertiseMentManager", "下载完成");
			}
		} catch (Exception e) {
			// Removing the partly written file keeps loadLocalBitmap from decoding a truncated
			// image.
			f.delete();
			Log.i("AdvertiseMentManager", e.toString());
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/**
	 * Static, so it works without the instance. The argument is a name appended to the shared
	 * directory, and a missing file is ignored.
	 */
	public static void deleteFile(String imageFileName) {
		File save = new File(ApiConstants.zalvoTiaDirectory + imageFileName);
		if (save.exists()) {
			save.delete();
		}
	}


	/**
	 * Returns null when external storage is not mounted or the file is absent.
	 * BitmapFactory.decodeFile also returns null for a file it cannot decode.
	 */
	public Bitmap loadLocalBitmap() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File f = new File(ApiConstants.zalvoTiaDirectory + imageFileName);
			if (f.exists()) {
				DebugLog.errorWithTag("AdvertiseMentManager","SD卡存在！！！");
				return BitmapFactory.decodeFile(f.getPath());
			}
		}
		return null;
	}

	/**
	 * An empty string is stored when the server sends an empty list, so the next non-empty reply
	 * counts as new.
	 */
	public void saveJsonCache(String jsonCache)
	{
		prefs.putString2("jsonStr",jsonCache);
	}

	/**
	 * Defaults to an empty string, so the first non-empty body always differs from it.
	 */
	public String getSavedJson() {
		String jsonStr = prefs.getString("jsonStr", "");
		return jsonStr;
	}
}
