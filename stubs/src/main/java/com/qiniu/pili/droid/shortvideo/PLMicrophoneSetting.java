// Stand-in for the Qiniu PLDroidShortVideo SDK setting/value type PLMicrophoneSetting (opaque here).
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
}
