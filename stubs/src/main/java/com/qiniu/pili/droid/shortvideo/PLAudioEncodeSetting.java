// Stand-in for the Qiniu PLDroidShortVideo SDK setting/value type PLAudioEncodeSetting (opaque here).
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {
}
