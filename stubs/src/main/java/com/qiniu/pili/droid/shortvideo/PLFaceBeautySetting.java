// Stand-in for the Qiniu PLDroidShortVideo SDK setting/value type PLFaceBeautySetting (opaque here).
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {
}
