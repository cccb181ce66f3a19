// Stand-in for the China Mobile one-key login SDK custom-view click callback, CustomInterface.
package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
