// Stand-in for the Qiniu PLDroidShortVideo SDK listener type PLCameraPreviewListener (never called here).
package com.qiniu.pili.droid.shortvideo;

public interface PLCameraPreviewListener {
}
