// Stand-in for the Qiniu PLDroidShortVideo SDK listener type PLFocusListener (never called here).
package com.qiniu.pili.droid.shortvideo;

public interface PLFocusListener {
}
