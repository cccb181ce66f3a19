// Stand-in for the Qiniu PLDroidShortVideo SDK setting/value type PLCameraSetting (opaque here).
package com.qiniu.pili.droid.shortvideo;

public class PLCameraSetting {
}
