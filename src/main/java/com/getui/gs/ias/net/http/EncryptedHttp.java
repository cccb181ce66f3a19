/*
 * Sends request bodies gzip-compressed and AES-encrypted, and decodes replies the same way.
 * Session state lives in static Config fields (sid, aesKey, etype, keyExpireTime), which
 * exchangeAesKey refreshes from the key-exchange endpoint and persists through AppTable.
 * sendEncrypted first refreshes an expired key, then postEncrypted derives the AES key, writes the
 * body and reverses the encoding on HTTP 200. On 401 it exchanges the key once and retries, and
 * every failure is logged and surfaces as a null result.
 */
package com.getui.gs.ias.net.http;

import com.getui.gs.ias.db.page.AppTable;
import com.getui.gs.ias.core.Config;
import com.getui.gs.ias.request.CidRequest;
import com.getui.gs.ias.response.ExchangeResponse;
import com.getui.gs.ias.util.HttpClient;
import com.getui.gs.ias.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密http请求
 */
public class EncryptedHttp {
	// 401时只重新交换一次秘钥
	private static boolean keyExchanged;

	private EncryptedHttp() {

	}

	public static EncryptedHttp create() {
		return new EncryptedHttp();
	}

	/**
	 * 读取body
	 *
	 * @param in input stream to be read
	 * @return byte array read from the input stream
	 */
	public static byte[] readFully(InputStream in) {
		// Reads to end of stream in 1 KB chunks and closes the given stream in every case; if
		// reading fails it returns null instead of partial data.
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int size;
			while ((size = in.read(buf)) != -1) {
				bos.write(buf, 0, size);
			}
			return bos.toByteArray();
		} catch (Throwable e) {
			Logger.logError(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Throwable e) {
				Logger.logError(e);
			}
		}
		return null;
	}

	/**
	 * 加密发送
	 */
	public static synchronized byte[] sendEncrypted(String url, String params) throws UnsupportedEncodingException {
		// 秘钥过期则重新取得秘钥
		if (System.currentTimeMillis() > Config.keyExpireTime) {
			Logger.logDebug("aes key is expired...");
			exchangeAesKey();
		}

		return postEncrypted(url, params.getBytes("UTF-8"));
	}

	/**
	 * Returns the decrypted, decompressed reply, or null for a failed read, a status other than
	 * 200 or 401, a second 401, or any exception.
	 */
	private static byte[] postEncrypted(String url, byte[] body) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = openConnection(url, "POST");

			if (body != null) {
				Logger.logDebug("【http request】 " + url + "\nsid:" + Config.sid + ", etype:" + Config.etype + "\n" + new String(body));

				// post body
				byte[] authBytes = (Config.sid + Config.aesKey).getBytes("UTF-8");
				byte[] sha = MessageDigest.getInstance("SHA-1").digest(MessageDigest.getInstance("MD5").digest(authBytes));
				byte[] key = Arrays.copyOf(sha, 16);
				Cipher encrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
				encrypt.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
				// Data is gzip-compressed first and then encrypted; closing the outer stream
				// writes the gzip trailer and the cipher's final padded block, without which the
				// body is incomplete.
				GZIPOutputStream os = new GZIPOutputStream(new CipherOutputStream(conn.getOutputStream(), encrypt));

				os.write(body, 0, body.length);
				os.flush();
				os.close();
			}

			// getResponseCode sends the request if it has not gone yet; the key is derived again
			// here because the body branch is skipped when body is null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				byte[] authBytes = (Config.sid + Config.aesKey).getBytes("UTF-8");
				byte[] sha = MessageDigest.getInstance("SHA-1").digest(MessageDigest.getInstance("MD5").digest(authBytes));
				byte[] key = Arrays.copyOf(sha, 16);
				Cipher decrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
				decrypt.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
				GZIPInputStream responseIs = null;
				byte[] rt = null;
				try {
					is = responseIs = new GZIPInputStream(new CipherInputStream(conn.getInputStream(), decrypt));
					rt = readFully(responseIs);
					Logger.logDebug("【http response】 " + (rt != null ? new String(rt) : "null"));
					return rt;
				} catch (Throwable e) {
					Logger.logError(e);
				} finally {
					if (responseIs != null) {
						try {
							responseIs.close();
						} catch (Throwable e) {
							Logger.logError(e);
						}
					}
				}
			} else if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				Logger.logDebug("check auth failed, start fetch exchange key...");
				// The retry calls this method with the same body after exchangeAesKey has replaced
				// sid and aesKey, so the new key is derived from the refreshed values.
				if (!keyExchanged) {
					keyExchanged = true;
					exchangeAesKey();
					byte[] retried = postEncrypted(url, body);
					keyExchanged = false;
					return retried;
				} else {
					Logger.logDebug("already exchanged key...");
				}
			}
		} catch (Throwable e) {
			Logger.logError(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Throwable e) {
					Logger.logError(e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}

	/**
	 * 连接http，使用统一配置
	 */
	private static HttpURLConnection openConnection(String url, String method) throws IOException {
		// The sid and etype headers are read from Config when the connection opens, before the
		// body is encrypted with the same values.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod(method);
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		conn.setRequestProperty("sid", Config.sid);
		conn.setRequestProperty("etype", Config.etype);
		return conn;
	}

	/**
	 * 交换秘钥
	 */
	public static synchronized void exchangeAesKey() {
		byte[] rt;
		try {
			Logger.logDebug("exchange aes key...");

			// The exchange goes through HttpClient with the cid body not encrypted by this class;
			// if the reply is missing or cannot be parsed, Config keeps its old values.
			CidRequest request = new CidRequest();
			request.setCid(Config.cid);

			byte[] body = request.toString().getBytes();
			rt = HttpClient.post(Config.keyExchangeUrl, body, null);
			if (rt != null) {
				Logger.logDebug("【http response】 " + rt.length + " bytes");
				ExchangeResponse response = ExchangeResponse.parse(rt);
				if (response != null) {
					Logger.logDebug("response aes key received");
					// 取得秘钥
					Config.etype = response.getEtype();
					Config.keyExpireTime = response.getExpireTime();
					Config.aesKey = response.getAesKey();
					Config.sid = response.getSid();

					// 缓存秘钥
					AppTable.getInstance().saveKeyExpireTime(Config.keyExpireTime);
					AppTable.getInstance().saveAesKey(Config.aesKey);
					AppTable.getInstance().saveSid(Config.sid);
					AppTable.getInstance().saveEtype(Config.etype);
				}
			}
		} catch (Throwable e) {
			Logger.logError(e);
		}
	}
}
