// Stand-in for the Qiniu PLDroidShortVideo SDK setting/value type PLBuiltinFilter (opaque here).
package com.qiniu.pili.droid.shortvideo;

public class PLBuiltinFilter {
}
