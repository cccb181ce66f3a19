// Stand-in for the Qiniu PLDroidShortVideo SDK listener type PLCameraParamSelectListener (never called here).
package com.qiniu.pili.droid.shortvideo;

public interface PLCameraParamSelectListener {
}
