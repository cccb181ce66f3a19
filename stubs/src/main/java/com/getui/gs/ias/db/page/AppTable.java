// Stand-in for the Getui GS/IAS SDK key store (missing from the in-tree part): keeps the exchanged key in the
// SDK's own preference store.
package com.getui.gs.ias.db.page;

import com.getui.gs.ias.core.Config;
import com.getui.gs.ias.storage.PrefsStore;

public class AppTable {
    private static final AppTable instance = new AppTable();

    public static AppTable getInstance() {
        return instance;
    }

    public void saveKeyExpireTime(long time) {
        PrefsStore.putLong(Config.context, "keyExpireTime", time);
    }

    public void saveAesKey(String key) {
        PrefsStore.putString(Config.context, "aesKey", key);
    }

    public void saveSid(String sid) {
        PrefsStore.putString(Config.context, "sid", sid);
    }

    public void saveEtype(String etype) {
        PrefsStore.putString(Config.context, "etype", etype);
    }
}
