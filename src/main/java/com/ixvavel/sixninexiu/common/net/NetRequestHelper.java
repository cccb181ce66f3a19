/*
 * Adds a shared set of query parameters to HTTP requests, sends them, and reports the device's
 * connectivity. The parameters are os=1, the device identity as imei, the current time as reqtime,
 * a token when a user with a non-empty token is logged in, and an ncode built by
 * CommonUtils.buildKey. buildUrlWithCommonParams appends them to a URL string and addCommonParams
 * puts them into an NSRequestParams object. request sends asynchronously through the one
 * NSHttpClient owned by the singleton, and fetchResponse makes a blocking HttpURLConnection call
 * that returns the body text. Shared state is read from static fields of ZalvoTiaApplication:
 * currentUser, deviceIdentity, deviceId, appContext and netType.
 */
package com.ixvavel.sixninexiu.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.loopj.android.http.ResponseHandlerInterface;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.security.DeviceIdentityProvider;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DeviceInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetRequestHelper 
{

	/**
	 * Created lazily by getInstance; because the field is public it can also be read directly,
	 * without the lock getInstance takes.
	 */
	public static NetRequestHelper instance;
	
	/**
	 * Built once in the private constructor and reused by every call to request on this instance.
	 */
	private NSHttpClient client;

	private NetRequestHelper()
	{
		this.client = NSHttpClient.create();
	}
	
	/**
	 * synchronized so that two threads making the first call at the same time still produce a
	 * single instance.
	 */
	public synchronized static NetRequestHelper getInstance()
	{
		if (instance == null)
		{
			instance = new NetRequestHelper();
		}
		return instance;
	}
	
	/**
	 * Returns false when there is no active network or the active one reports itself unavailable.
	 */
	public static boolean isNetworkAvailable(final Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isAvailable();

	}

	/**
	 * Only WIFI and MOBILE are recognised; any other network type, no active network, a missing
	 * ConnectivityManager or any exception all end at the NONET return below.
	 */
	public static ZalvoTiaApplication.NetType getCurrentNetType(Context context)
	{
		try 
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			DebugLog.error("getCurrentNetType");
			if (cm != null) 
			{
				DebugLog.error("getCurrentNetType cm != null ");
				NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
				if (activeNetworkInfo != null) 
				{
					DebugLog.error("getCurrentNetType activeNetworkInfo != null type = " + activeNetworkInfo.getType());
					if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) 
					{
						return ZalvoTiaApplication.NetType.WIFI;
					} 
					else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) 
					{
						return ZalvoTiaApplication.NetType.MOBILE;
					}
				}
			}
		} 
		catch (Exception e) 
		{
			DebugLog.error("getCurrentNetType = " + e.toString());
		}
		// Shared fallback for every path that did not return WIFI or MOBILE above.
		return ZalvoTiaApplication.NetType.NONET;
	}
	
	/**
	 * Picks "?" or "&" by whether the URL already has a query, so "x/y" becomes
	 * "x/y?os=1&imei=...", while "x/y?a=1" becomes "x/y?a=1&os=1&imei=...". Values are appended as
	 * they are, without URL encoding.
	 */
	public static String buildUrlWithCommonParams(String url)
	{
		// Read once, so the reqtime parameter and the signed ncode input hold the same value.
		String timestamp = CommonUtils.currentTimeMillisString();
		StringBuffer sb = new StringBuffer(url);
		sb.append(url.contains("?") ? "&os=1" : "?os=1");
		sb.append("&imei=" + ZalvoTiaApplication.deviceIdentity);
		sb.append("&reqtime=" + timestamp);
		// ncode signs the token (when logged in), imei, os and reqtime
		if(ZalvoTiaApplication.currentUser==null || TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getToken()))
		{
			// The "1" is the os value, so with identity "D" and timestamp "1000" the key input is
			// "D11000".
			sb.append("&ncode=" + CommonUtils.buildKey(ZalvoTiaApplication.deviceIdentity + "1" + timestamp));
		}
		else
		{
			sb.append("&token=" + ZalvoTiaApplication.currentUser.getToken());
			// With a token, the token is prefixed to the same input, so token "T" gives "TD11000"
			// for the example above.
			sb.append("&ncode=" + CommonUtils.buildKey(ZalvoTiaApplication.currentUser.getToken() + ZalvoTiaApplication.deviceIdentity + "1" + timestamp));
		}
		// Added only when non-empty, and it is not part of the ncode input.
		if(!TextUtils.isEmpty(ZalvoTiaApplication.deviceId))
		{
			sb.append("&shuMeiDeviceId=" + ZalvoTiaApplication.deviceId);
		}
		return sb.toString();
	}
	
	/**
	 * Stores the result in the shared ZalvoTiaApplication.netType; appContext must already be set.
	 */
	public static void refreshNetType()
	{
		ZalvoTiaApplication.netType = NetRequestHelper.getCurrentNetType(ZalvoTiaApplication.appContext);
	}
	
	/**
	 * Mutates and returns the given params object, or a new one when null is passed, so callers
	 * can chain the result straight into a request.
	 */
	public static NSRequestParams addCommonParams(NSRequestParams requestParams) 
	{

		if(requestParams == null)
		{
			requestParams = new NSRequestParams();
		}
		
		requestParams.put("os", 1);

		// Fills deviceIdentity lazily on first use. If it is still empty, a caught exception is
		// sent to crash reporting and the empty value is used anyway.
		if(TextUtils.isEmpty(ZalvoTiaApplication.deviceIdentity)){
			ZalvoTiaApplication.deviceIdentity =  new DeviceIdentityProvider().getDeviceIdentity(ZalvoTiaApplication.appContext);
			if(TextUtils.isEmpty(ZalvoTiaApplication.deviceIdentity)){
				CrashReport.postCatchedException(new Throwable("make parame imei null"));
			}
		}
		requestParams.put("imei", ZalvoTiaApplication.deviceIdentity);


		// Taken fresh for each call, so params reused across calls get a new reqtime and a new
		// ncode.
		String timeStamp = CommonUtils.currentTimeMillisString();
		requestParams.put("reqtime", timeStamp);
		
		if(!TextUtils.isEmpty(ZalvoTiaApplication.deviceId))
		{
			requestParams.put("shuMeiDeviceId", ZalvoTiaApplication.deviceId);
		}
		
		// ncode must be put last, because getRelevantParams is given the keys imei, os and reqtime
		// (plus token when logged in), and those entries must already be in requestParams when it
		// runs.
		if(ZalvoTiaApplication.currentUser == null || TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getToken()))
		{
			requestParams.put("ncode", CommonUtils.buildKey(requestParams.getRelevantParams(new String[]{"imei","os","reqtime"})));
		}
		else
		{
			requestParams.put("token", ZalvoTiaApplication.currentUser.getToken());
			requestParams.put("ncode", CommonUtils.buildKey(requestParams.getRelevantParams(new String[]{"token","imei","os","reqtime"})));
		}

		
		return requestParams;
	}

	/**
	 * Sends an asynchronous GET through the shared client; the outcome is delivered to
	 * responseHandler.
	 */
	public void request(String url, NSRequestParams requestParams, ResponseHandlerInterface responseHandler) 
	{
		client.getRequest(url, requestParams, responseHandler);
	}

	/**
	 * Blocking call, so it must run off the main thread, where Android refuses network I/O. It
	 * returns the body only for a 2xx status; a malformed URL, a failed open, an error status or a
	 * read failure all give null.
	 */
	public static String fetchResponse(final String url, NSRequestParams requestParams, final String channel) 
	{

		final String finalUrl = NSHttpClient.getUrlWithQueryString(false, url, NetRequestHelper.addCommonParams(requestParams));

		String result = null;
		URL httpUrl = null;
		try {
			// The query-string URL is passed through ServerAddress.url before parsing. On
			// MalformedURLException httpUrl stays null and the method skips straight to returning
			// null.
			httpUrl = new URL(ServerAddress.url(finalUrl));
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		HttpURLConnection urlConn = null;
		if (null != httpUrl) {
			try {
				urlConn = (HttpURLConnection) httpUrl.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
				CrashReport.postCatchedException(e);
			}
		}
		if (urlConn != null) {
			// Device, app, channel and user details go out as request headers, alongside the
			// signed query parameters.
			urlConn.setUseCaches(false);


			urlConn.setRequestProperty("deviceName", DeviceInfo.getInstance().details.getModel());
			urlConn.setRequestProperty("deviceOsVer", DeviceInfo.getInstance().details.getOsVersion());
			urlConn.setRequestProperty("deviceNetType", DeviceInfo.getInstance().details.getNetworkType());
			urlConn.setRequestProperty("deviceId", DeviceInfo.getInstance().details.getDeviceId());
			urlConn.setRequestProperty("carrierType", DeviceInfo.getInstance().details.getOperator());
			urlConn.setRequestProperty("networkingType", CommonUtils.getNetworkType());
			urlConn.setRequestProperty("versionName", DeviceInfo.getInstance().details.getVersionName());
			urlConn.setRequestProperty("channel", channel);
			urlConn.setRequestProperty("shuMeiDeviceId", ZalvoTiaApplication.deviceId);
			urlConn.setRequestProperty("versionCode", "176");
			urlConn.setRequestProperty("appid", ZalvoTiaApplication.appContext.getPackageName());
			// Sends "0" as the uid when no user is logged in.
			urlConn.setRequestProperty("uid", ZalvoTiaApplication.currentUser==null?"0":""+ZalvoTiaApplication.currentUser.getUid());
			urlConn.setRequestProperty("User-Agent","NSandroid"+"_"+DeviceInfo.getInstance().details.getModel()+"_AndroidOS:"+DeviceInfo.getInstance().details.getOsVersion()+"_APPOS:"+DeviceInfo.getInstance().details.getVersionName());
			urlConn.setInstanceFollowRedirects(true);
			// Connect and read timeouts are each 10000 ms, so a single call can block for up to
			// about 20 seconds.
			urlConn.setConnectTimeout(10000);
			urlConn.setReadTimeout(10000);

			try{
				// A failure here is only logged. getResponseCode below connects again on its own,
				// and its IOException is caught by the next block.
				urlConn.connect();
			}catch (IOException e){
				e.printStackTrace();
				CrashReport.postCatchedException(e);
				DebugLog.error("connect -----");
			}

			try {
				int code = urlConn.getResponseCode();
				// Bodies with a non-2xx status are never read, so the result stays null for them.
				if (code >= 200 && code < 300) {
					result = readStream(urlConn.getInputStream());
				}
			} catch (IOException e) {
				e.printStackTrace();
				CrashReport.postCatchedException(e);
				DebugLog.error("dealResponseResult -----");
			}
			// Runs after both outcomes of the read attempt, releasing the connection.
			urlConn.disconnect();
		}
		return result;
	}

	/**
	 * Copies the stream in 1 KB chunks until read returns -1, then decodes the bytes with the
	 * platform default charset. An IOException discards anything already read and returns null.
	 */
	public static String readStream(InputStream in) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while((len = in.read(buffer)) != -1){
				bos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return new String(bos.toByteArray());
	}
}
