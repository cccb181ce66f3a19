/*
 * Reports whether an activity's poster files are ready by passing each needed file name through
 * CommonUtils.ensureDownloaded against the activity cache directory; it is ready only when every
 * check returns true. Type 3 also needs one generated PNG per getTotalGeneration(), while other
 * types need only the poster background. clearCache empties that directory.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;

import java.io.File;

public class PosterFileUtil {

    public static boolean isPosterReady(ActivityInformation activityInformation) {
        File cacheDir = CommonUtils.getActivityCacheDir(ZalvoTiaApplication.appContext);
        // Returns false at the first failing check, so later files are not checked.
        switch (activityInformation.getActivity_type()) {
            case 2:
                if (!CommonUtils.ensureDownloaded(cacheDir, activityInformation.getPosterbg())) {
                    return false;
                }
                break;
            case 3:
                // 依次检查海报及其生成的各张图片
                String posterbg = activityInformation.getPosterbg();
                if (!CommonUtils.ensureDownloaded(cacheDir, posterbg)) {
                    return false;
                }
                for (int i = 0; i < activityInformation.getTotalGeneration(); i++) {
                    // Generated names replace the poster's extension: a posterbg of b.jpg with
                    // getTotalGeneration() 2 checks b_1.png and b_2.png. A posterbg without a dot
                    // makes substring throw once the loop runs.
                    String photoParam = posterbg.substring(0, posterbg.lastIndexOf("."));
                    if (!CommonUtils.ensureDownloaded(cacheDir, photoParam + "_" + (i + 1) + ".png")) {
                        return false;
                    }
                }
                break;
            default:
                if (!CommonUtils.ensureDownloaded(cacheDir, activityInformation.getPosterbg())) {
                    return false;
                }
                break;

        }
        return true;
    }


    public static void clearCache() {
        File[] files = CommonUtils.getActivityCacheDir(ZalvoTiaApplication.appContext).listFiles();
        // listFiles returns null when the path is not a directory or an I/O error occurs.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file != null) {
                // The delete result is ignored, and non-empty subdirectories are not removed.
                file.delete();
            }
        }
    }

}
