// Stand-in for the Qiniu PLDroidShortVideo SDK upload result callback.
package com.qiniu.pili.droid.shortvideo;

import org.json.JSONObject;

public interface PLUploadResultListener {
    void onUploadVideoSuccess(JSONObject response);

    void onUploadVideoFailed(int errorCode, String error);
}
