// Stand-in for the Qiniu PLDroidShortVideo SDK uploader. Qiniu's upload servers are not reachable here:
// every upload answers failed.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoUploader {
    private PLUploadResultListener resultListener;

    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
    }

    public void setUploadProgressListener(PLUploadProgressListener listener) {
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        resultListener = listener;
    }

    public void startUpload(String filePath, String key, String token) {
        if (resultListener != null) {
            resultListener.onUploadVideoFailed(-1, "upload server unreachable");
        }
    }
}
