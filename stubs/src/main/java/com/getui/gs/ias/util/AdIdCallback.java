// Stand-in for the Getui GS/IAS SDK advertising-id callback (missing from the in-tree part).
package com.getui.gs.ias.util;

public interface AdIdCallback {
    void onSuccess(AdIdInfo info);

    void onFailure();
}
