/*
 * Configures HTTPS connections and keeps no state. One helper gives a connection a socket factory
 * from a freshly initialized SSL context, another sets its hostname verifier to the platform
 * default, and a third checks a URL's scheme.
 */
package com.getui.gs.ias.net;

import com.getui.gs.ias.util.Logger;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SslHelper {
	/**
	 * 加载SSL上下文
	 */
	public static void setTrustAll(HttpsURLConnection conn) {
		try {

			SSLContext sslContext = SSLContext.getInstance("SSL");
			// Null key and trust managers make the context use the platform defaults; any failure
			// is only logged and leaves the connection's factory unchanged.
			sslContext.init(null, null, new SecureRandom());
			SSLSocketFactory socketFactory = sslContext.getSocketFactory();
			conn.setSSLSocketFactory(socketFactory);
		} catch (Throwable throwable) {
			Logger.logError(throwable);
		}
	}

	/**
	 * 加载名称校验
	 */
	public static void setAllowAllHostnames(HttpsURLConnection conn) {
		conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
	}

	/**
	 * 是否https请求
	 */
	public static boolean isHttps(String url) {
		return url.startsWith("https://");
	}

}
