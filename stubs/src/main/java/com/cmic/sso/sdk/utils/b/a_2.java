// Stand-in for the China Mobile one-key login SDK custom-view click callback (CustomInterface; obfuscated name kept).
package com.cmic.sso.sdk.utils.b;

import android.content.Context;

public interface a_2 {
    void onClick(Context context);
}
