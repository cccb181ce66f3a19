/*
 * Fetches egg image data from a fixed endpoint, stores it in ZalvoTiaApplication.eggImageResult,
 * and starts LuckDrawDownLoadService when any of the three images is missing locally.
 * loadEggImages sends an asynchronous GET. The handler parses the body with Gson in parseResponse,
 * and a success passes through handleSuccess to needsDownload, which checks the local directory.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.EggImageResult;
import com.ixvavel.sixninexiu.bean.EggImageResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.service.LuckDrawDownLoadService;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class EggImageUtils {
	public static final String TAG = "EggImageUtils";

	public static void loadEggImages(final Context context) {
		String url = "https://api.liveapp.example/game/dropegg/eggImage";
		NSHttpClient client = NSHttpClient.create();
		// URL encoding is turned off; the URL carries no query parameters.
		client.setURLEncodingEnabled(false);
		client.get(url, new BaseJsonHttpResponseHandler<EggImageResultInfo> () {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, EggImageResultInfo response) {
				handleSuccess(statusCode, headers, rawJsonResponse, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					EggImageResultInfo errorResponse) {
				handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			}

			// The handler calls this for both success and failure bodies, before onSuccess or
			// onFailure runs.
			@Override
			protected EggImageResultInfo parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return parseInfo(rawJsonData, isFailure);
			}
			
			// A JsonSyntaxException is logged and turned into a null result, so the callbacks get
			// null instead of an exception.
			protected EggImageResultInfo parseInfo(String rawJsonData,
					boolean Failure) throws Throwable {
				EggImageResultInfo resultInfo = null;
				Gson gson = new GsonBuilder().create();
				try {
					resultInfo = gson.fromJson(rawJsonData,
							EggImageResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					DebugLog.infoWithTag(TAG, "数据解析异常，请重试");
				}
				return resultInfo;
			}
			
			public void handleSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, EggImageResultInfo response) {
				// Acts only when the body's own code is 200 and data is present; otherwise nothing
				// is stored and no download starts.
				if (response != null && response.getCode() == 200 && response.getData() != null) {
					// Stored before the file check, so the cached data is replaced even when no
					// download is needed.
					ZalvoTiaApplication.eggImageResult = response.getData();
					boolean needdownload = needsDownload(response.getData(), context);
					if (needdownload) {
						// Starts the download service with an explicit component and no extras.
						ComponentName component=new ComponentName(context, LuckDrawDownLoadService.class);
						Intent intent=new Intent();
						intent.setComponent(component);
				        context.startService(intent);
					}
				}
			}

			public void handleFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					EggImageResultInfo errorResponse) {
				// A failure is only logged; nothing retries the request.
				DebugLog.infoWithTag(TAG, "网络连接超时，请重试");
			}
		});
	}
	
	// true when any of the three egg images is missing locally; the cached folder is then cleared
	public static boolean needsDownload(EggImageResult data,Context context){
		
		// A file name is the text between the last "/" and the last "." of a path, so
		// ".../img/egg_a.png" gives "egg_a". A path without a "." makes substring throw
		// StringIndexOutOfBoundsException.
		String eggpatha = data.getEggpatha();
		String eggpathb = data.getEggpathb();
		String eggpathc = data.getEggpathc();
		
		String fileNamea = eggpatha.substring(eggpatha.lastIndexOf("/")+1,eggpatha.lastIndexOf("."));
		String fileNameb = eggpathb.substring(eggpathb.lastIndexOf("/")+1,eggpathb.lastIndexOf("."));
		String fileNamec = eggpathc.substring(eggpathc.lastIndexOf("/")+1,eggpathc.lastIndexOf("."));
		
		// A null context or a finishing Activity returns false before any disk access, although
		// the file names above have already been worked out.
		if(context==null||(context instanceof Activity&&((Activity) context).isFinishing())){
			return false;
		}
		
		File customImgIdDir = CommonUtils.getLuckDrawDir(context);
		
		File filea = new File(customImgIdDir, fileNamea);
		File fileb = new File(customImgIdDir, fileNameb);
		File filec = new File(customImgIdDir, fileNamec);
		
		// Checked in the order a, b, c. The first missing file clears the whole directory, so all
		// three images are fetched again, not just the missing one.
		if(!filea.exists()){
			CommonUtils.deleteRecursively(customImgIdDir);
			return true;
		}
		if(!fileb.exists()){
			CommonUtils.deleteRecursively(customImgIdDir);
			return true;
		}
		if(!filec.exists()){
			CommonUtils.deleteRecursively(customImgIdDir);
			return true;
		}
		return false;
	}
}
