// Stand-in for the Qiniu PLDroidShortVideo SDK uploader. It hands the file on to Qiniu's served upload SDK
// (with the app's setting set, its up host is the stand-in server, as for photos) with the key and token the
// app got, and reports that upload's progress and result.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.qiniu.android.storage.UploadOptions;

public class PLShortVideoUploader {
    private PLUploadResultListener resultListener;
    private PLUploadProgressListener progressListener;

    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
    }

    public void setUploadProgressListener(PLUploadProgressListener listener) {
        progressListener = listener;
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        resultListener = listener;
    }

    public void startUpload(String filePath, String key, String token) {
        ServerAddress.uploadManager().put(filePath, key, token, (k, info, response) -> {
            if (resultListener != null && info.isOK()) {
                resultListener.onUploadVideoSuccess(response);
            } else if (resultListener != null) {
                resultListener.onUploadVideoFailed(info.statusCode, info.error);
            }
        }, new UploadOptions(null, null, false, (k, percent) -> {
            if (progressListener != null) {
                progressListener.onUploadProgress(filePath, percent);
            }
        }, null));
    }
}
