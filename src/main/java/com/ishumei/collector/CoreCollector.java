/*
 * Gathers core device identifiers into a map tagged with rtype core for one event. Bit 0 of
 * eventId chooses whether the identifiers are stored as MD5 hashes or as read. Bit 1 adds SDK info
 * under ainfo through SystemProbe. Any exception is logged, and the map filled so far is returned,
 * so callers may get only the keys set before the failure.
 */
package com.ishumei.collector;

import com.ishumei.device.NetworkProbe;
import com.ishumei.device.SystemProperties;
import com.ishumei.device.SettingsInfo;
import com.ishumei.device.SystemProbe;
import com.ishumei.device.TelephonyHelper;
import com.ishumei.util.HashUtils;
import com.ishumei.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class CoreCollector implements InfoCollector {

    private static final String TAG = CoreCollector.class.getCanonicalName();
    private static CoreCollector instance;

    /**
     * Lazily creates one shared instance, checking again under the class lock before creating it.
     */
    public static CoreCollector getInstance() {
        if (instance == null) {
            synchronized (CoreCollector.class) {
                if (instance == null) {
                    instance = new CoreCollector();
                }
            }
        }
        return instance;
    }

    @Override
    public Map<String, Object> collect(int eventId) {
        Map<String, Object> coreInfos = new HashMap<>();
        try {
            coreInfos.put("rtype", "core");
            // For example, eventId 3 gives dataType 1 (hashed values, privacy md5) and has bit 1
            // set, so ainfo is added; eventId 2 gives raw values plus ainfo.
            int dataType = eventId & 1;
            coreInfos.put("privacy", dataType == 1 ? "md5" : "none");
            coreInfos.put("os", "android");
            // prepare is called before getSmid on every collect, so the smid is read only after
            // preparation.
            SmidManager.getInstance().prepare();
            coreInfos.put("smid", SmidManager.getInstance().getSmid());
            String bluetoothAddress;
            // bit 0 selects hashed values
            if (dataType == 1) {
                coreInfos.put("imei", HashUtils.md5(TelephonyHelper.getInstance().getImei()));
                coreInfos.put("adid", HashUtils.md5(SettingsInfo.getInstance().getAndroidId()));
                coreInfos.put("sn", HashUtils.md5(SystemProperties.getInstance().getSystemProperty("ro.serialno")));
                coreInfos.put("mac", HashUtils.md5(NetworkProbe.getInstance().getMacAddress()));
                bluetoothAddress = HashUtils.md5(SystemProbe.getInstance().getBluetoothAddress());
                coreInfos.put("abtmac", bluetoothAddress);
            } else {
                coreInfos.put("imei", TelephonyHelper.getInstance().getImei());
                coreInfos.put("adid", SettingsInfo.getInstance().getAndroidId());
                coreInfos.put("sn", SystemProperties.getInstance().getSystemProperty("ro.serialno"));
                coreInfos.put("mac", NetworkProbe.getInstance().getMacAddress());
                bluetoothAddress = SystemProbe.getInstance().getBluetoothAddress();
                coreInfos.put("abtmac", bluetoothAddress);
            }
            // fillSdkInfo writes into the same map under the key ainfo, so its entries share the
            // map with the identifiers above.
            if ((eventId & 2) == 2) {
                SystemProbe.getInstance().fillSdkInfo(coreInfos, "ainfo", false);
            }
        } catch (Exception e) {
            // The failure is only logged, and the keys already put stay in the returned map.
            LogUtils.error(TAG, "core collect failed: " + e);
        }
        return coreInfos;
    }
}
