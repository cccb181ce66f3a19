// Stand-in for the Qiniu PLDroidShortVideo SDK setting/value type PLUploadSetting (opaque here).
package com.qiniu.pili.droid.shortvideo;

public class PLUploadSetting {
}
