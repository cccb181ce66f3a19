/*
 * Turns an encrypted server reply into a JSONObject. It decrypts the reply with ABSCryptor, splits
 * the text at the first '#' into a signature head and a body, and recomputes the body's signature
 * with SignUtil. If the signatures match, it returns the parsed body, unless the body carries a
 * public key: then the key is saved to SharedPreferences and null is returned. If they don't
 * match, it returns a made-up error object with RetCode 1002.
 */
package com.fentenix.alpha.interfaces.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.alpha.SdkManager;
import com.fentenix.alpha.util.LogUtil;
import com.fentenix.alpha.util.SignUtil;
import com.fentenix.alpha.interfaces.Cryptor.ABSCryptor;
import com.fentenix.alpha.interfaces.Cryptor.RSAConfig;
import com.fentenix.alpha.interfaces.network.framwork.IABSParaser;

import org.json.JSONException;
import org.json.JSONObject;

class ABSAesParaser implements IABSParaser {
	private final String tag = ABSAesParaser.class.getSimpleName();

	@Override
	@SuppressLint("NewApi")
	public JSONObject paraser(String data) throws JSONException {
		String result = new ABSCryptor().decrypt(data);

		LogUtil.debug(tag, "解密后的返回值：" + result.toString());

		// 格式：签名#消息体
		int index = result.indexOf('#', 0);
		// With no '#', index is -1, so the body becomes the whole decrypted text and the head
		// slice on the next line throws StringIndexOutOfBoundsException.
		String strBody = result.substring(index + 1);
		String strHead = result.substring(0, index);

		String signHead = SignUtil.sign(strBody);

		JSONObject json = null;

		// The comparison ignores case, so a head in either hex case still matches the computed
		// signature.
		if (strHead.equalsIgnoreCase(signHead)) {

			json = new JSONObject(strBody);
            if (json.has("Body")) {
                JSONObject body = json.getJSONObject("Body");
                if (body.has(RSAConfig.PUBLIC_KEY_abs)) {
                    String key = (String) body.get(RSAConfig.PUBLIC_KEY_abs);
                    String num = (String) body.get(RSAConfig.PUBLIC_KEY_NUM);
                    // The key and its number are stored together under the key file, and commit
                    // writes them synchronously before the method returns.
                    SharedPreferences.Editor editor = SdkManager.getInstance().getContext().getSharedPreferences(RSAConfig.PUBLIC_KEY_FILE, Context.MODE_PRIVATE).edit();
                    editor.putString(RSAConfig.PUBLIC_KEY_abs, key);
                    editor.putString(RSAConfig.PUBLIC_KEY_NUM, num);
                    editor.commit();
                    // The key-bearing reply is consumed here, and the method returns null instead
                    // of the parsed body.
                    json = null;
                }
            }
		} else {

			json = new JSONObject();
			json.put("RetCode", 1002);
			json.put("ErrMsg", "消息签名验证错误");

		}

		return json;
	}

}
