/*
 * Reads SIM, subscriber and serving-cell data from Android telephony services for the context held
 * in AppContextHolder, through one lazily built singleton. The simple getters use the
 * TelephonyManager captured at construction and turn null results or exceptions into empty strings
 * or SIM_STATE_UNKNOWN. Cell data takes a longer path: getCellLocation probes for multi-SIM
 * manager classes, fetches the matching system service, and tries several method names by
 * reflection before converting getAllCellInfo entries; getCellInfo flattens the result into string
 * keys. If AppContextHolder.context is null when getInstance first runs, both fields stay null and
 * every getter returns its fallback.
 */
package com.ishumei.device;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ishumei.core.AppContextHolder;
import com.ishumei.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class TelephonyHelper {
    private static volatile TelephonyHelper instance;

    /**
     * Set once in the constructor; null when there was no context or the lookup threw, and the
     * plain getters never retry it.
     */
    private TelephonyManager telephonyManager = null;
    /**
     * Used only by getSystemService, i.e. by the reflection path behind getCellLocation.
     */
    private Context context = null;

    private TelephonyHelper() {
        try {
            // The holder is read only here, so a context set after the first getInstance call is
            // never seen by this singleton.
            if (AppContextHolder.context != null) {
                context = AppContextHolder.context;
                telephonyManager = ((TelephonyManager) AppContextHolder.context
                        .getSystemService(Context.TELEPHONY_SERVICE));
            }
        } catch (Exception ex) {
            Logger.error("Telephony", "Get telephonyManager failed: " + ex.getMessage());
        }
    }

    /**
     * Builds the exact parameter types from the arguments' runtime classes, so no argument may be
     * null. getDeclaredMethod searches only the object's own runtime class, not its superclasses,
     * and a missing method throws NoSuchMethodException. The (int) cast unboxes the result, so a
     * null return throws NullPointerException.
     */
    private int invokeIntMethod(Object object, String methodName, Object... params) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class objClass = object.getClass();
        Class[] pTypes = new Class[params.length];
        for (int i = 0; i < params.length; i++) {
            pTypes[i] = params[i].getClass();
            // Arguments arrive boxed, so without this mapping getX(0) would search for
            // getX(Integer) and miss a getX(int slot) method; with it pTypes becomes {int.class}.
            if (pTypes[i] == Integer.class) {
                pTypes[i] = int.class;
            }
        }
        Method method = objClass.getDeclaredMethod(methodName, pTypes);

        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return (int) method.invoke(object, params);
    }

    /**
     * Same lookup as invokeIntMethod but returns the raw result, which may be null;
     * getCellLocation reads null as a cue to try the next method name.
     */
    private Object invokeMethod(Object object, String methodName, Object... params) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class objClass = object.getClass();
        Class[] pTypes = new Class[params.length];
        for (int i = 0; i < params.length; i++) {
            pTypes[i] = params[i].getClass();
            if (pTypes[i] == Integer.class) {
                pTypes[i] = int.class;
            }
        }
        Method method = objClass.getDeclaredMethod(methodName, pTypes);

        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return method.invoke(object, params);
    }

    /**
     * Returns 1 if MSimTelephonyManager loads, else 2 if TelephonyManager2 loads, else 0; the
     * first match wins, so a device with both is type 1. On a device with neither, each call logs
     * two errors, and getCellLocation makes two calls.
     */
    private int detectTelephonyType() {
        try {
            Class.forName("android.telephony.MSimTelephonyManager");
            return 1;
        } catch (Exception ex) {
            Logger.error("Telephony", "class.forname android.telephony.MSimTelephonyManager failed: " + ex.getMessage());
        }
        try {
            Class.forName("android.telephony.TelephonyManager2");
            return 2;
        } catch (Exception ex) {
            Logger.error("Telephony", "class.forname android.telephony.TelephonyManager2 failed: " + ex.getMessage());
        }
        return 0;
    }

    /**
     * Maps the detected variant to its system service name and returns that service. Returns null
     * when no context is available.
     */
    private Object getPhoneService() {
        int type = detectTelephonyType();
        String service_name;
        switch (type) {
            case 0:
                service_name = Context.TELEPHONY_SERVICE;
                break;
            case 1:
                service_name = "phone_msim";
                break;
            case 2:
                service_name = "phone2";
                break;
            default:
                return null;
        }
        return getSystemService(service_name);
    }

    /**
     * Asks the application context rather than the stored context; returns null when context was
     * never set or the lookup throws, and getCellLocation then returns null.
     */
    private Object getSystemService(String serviceName) {
        try {
            if (context != null) {
                return context.getApplicationContext().getSystemService(serviceName);
            }
        } catch (Exception ex) {
            Logger.error("Telephony", "getSystemService " +serviceName+ " failed: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Loads the class that matches the service chosen in getPhoneService. Both methods call
     * detectTelephonyType, so they agree only if the class set does not change between the calls.
     */
    private Class<?> loadTelephonyClass() {
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        int type = detectTelephonyType();
        String className = null;
        switch (type) {
            case 0:
                className = "android.telephony.TelephonyManager";
                break;
            case 1:
                className = "android.telephony.MSimTelephonyManager";
                break;
            case 2:
                className = "android.telephony.TelephonyManager2";
                break;
            default:
                break;
        }
        try {
            return classLoader.loadClass(className);
        } catch (Exception ex) {
            Logger.error("Telephony", "loadClass " +className+ " failed: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Double-checked locking. The field is volatile, so a thread that sees a non-null instance
     * outside the lock also sees its fully built fields.
     */
    public static TelephonyHelper getInstance() {
        if (instance == null) {
            synchronized (TelephonyHelper.class) {
                if (instance == null)
                    instance = new TelephonyHelper();
            }
        }
        return instance;
    }

    /**
     * Any of null, a missing manager or an exception such as a SecurityException without the
     * needed permission ends as an empty string, so callers cannot tell absence from failure.
     */
    public String getPhoneNumber() {

        try {
            if (telephonyManager != null) {
                String result = telephonyManager.getLine1Number();
                    if (result != null) {
                    return result;
                } else {
                    return "";
                }
            }
        } catch (Exception ex) {
            Logger.error("Telephony", "getPhoneNumber failed: " + ex.getMessage());
        }
        return "";
    }

    /**
     * Same fallback pattern as getPhoneNumber, but failures are logged at warn level.
     */
    public String getImei() {
        try {
            if (telephonyManager != null) {
                String result = telephonyManager.getDeviceId();
                if (result != null) {
                    return result;
                } else {
                    return "";
                }
            }
        } catch (Exception ex) {
            Logger.warn("Telephony", "getImei failed: " + ex.getMessage());
        }
        return "";
    }

    /**
     * getSimOperator gives the numeric operator code while getNetworkOperatorName gives a display
     * name, so the result can be either form. Example: a SIM that reports an empty code makes the
     * method return the network name. If getSimOperator itself throws, the initial empty string is
     * returned.
     */
    public String getOperatorName() {
        String operatorName = "";
        try {
            if (telephonyManager != null) {
                operatorName = telephonyManager.getSimOperator();
                if (operatorName == null || operatorName.isEmpty()) {
                    operatorName = telephonyManager.getNetworkOperatorName();
                }
                if (operatorName != null) {
                    return operatorName;
                }
                return "";
            }
        } catch (Exception ex) {
            Logger.debug("Telephony", "Get network Operator failed: " + ex.getMessage());
        }
        return operatorName;
    }

    /**
     * Returns getSubscriberId or an empty string on null, missing manager or exception.
     */
    public String getImsi() {
        try {
            if (telephonyManager != null) {
                String result = telephonyManager.getSubscriberId();
                if (result != null) {
                    return result;
                } else {
                    return "";
                }
            }
        } catch (Exception ex) {
            Logger.error("Telephony", "getImsi failed: " + ex.getMessage());
        }
        return "";
    }

    /**
     * Returns getSimSerialNumber or an empty string on null, missing manager or exception.
     */
    public String getIccId() {
        try {
            if (telephonyManager != null) {
                String result = telephonyManager.getSimSerialNumber();
                if (result != null) {
                    return result;
                } else {
                    return "";
                }
            }
        } catch (Exception ex) {
            Logger.error("Telephony", "getIccId failed: " + ex.getMessage());
        }
        return "";
    }

    /**
     * SIM_STATE_UNKNOWN comes back both for a really unknown state and when there is no manager or
     * the call throws.
     */
    public int getSimStatus() {
        try {
            if (telephonyManager != null) {
                return telephonyManager.getSimState();
            }
        } catch (Exception ex) {
            Logger.error("Telephony", "getSimStatus failed: " + ex.getMessage());
        }
        return TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * Tries in order the no-argument getCellLocation, getCellLocation(0), getCellLocation(1),
     * getCellLocationGemini(1) and finally conversion of getAllCellInfo; the first non-null result
     * wins. Each lookup goes through invokeMethod, so a method is found only if the service
     * object's runtime class declares it.
     */
    public CellLocation getCellLocation() {
        Object service_object = getPhoneService();
        if (service_object == null)
            return null;

        try {
            Class<?> tmClass = loadTelephonyClass();
            CellLocation result = null;

            // If the service is not an instance of the loaded class, result stays null and null is
            // returned; if loading failed, tmClass is null and the outer catch returns null.
            if (tmClass.isInstance(service_object)) {
                Object telephonyManager = tmClass.cast(service_object);
                Object cell = null;

                try {
                    // Any exception here only moves on to the next variant.
                    cell = invokeMethod(telephonyManager, "getCellLocation");
                } catch (Exception ex) { }

                // multi-SIM variants take a slot index
                if (cell == null) {
                    try {
                        // If getCellLocation(int) is absent, the exception skips the slot-1
                        // attempt as well and is logged through logException, unlike the silent
                        // catches around it.
                        cell = invokeMethod(telephonyManager, "getCellLocation", 0);
                        if (cell == null) {
                            cell = invokeMethod(telephonyManager, "getCellLocation", 1);
                        }
                    } catch (Exception ex) {
                        Logger.logException(ex);
                    }
                }

                if (cell == null) {
                    try {
                        // Only slot 1 is tried for this variant.
                        cell = invokeMethod(telephonyManager, "getCellLocationGemini", 1);
                    } catch (Exception ex) { }
                }

                if (cell == null) {
                    List<?> cellInfos = null;
                    try {
                        // A missing method or a non-List result leaves cellInfos null, and
                        // castCellLocation then returns null.
                        cellInfos = (List<?>) invokeMethod(telephonyManager, "getAllCellInfo");
                    } catch (Exception ex) { }
                    cell = castCellLocation(cellInfos);
                }

                // A vendor method returning something other than a CellLocation makes this cast
                // throw, and the outer catch turns that into null.
                result = (CellLocation) cell;
            }
            if (result != null) {
                return result;
            }
        } catch (Exception ex) {
            Logger.error("Telephony", "getCellLocation failed: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Never returns null. GSM gives type, cid and lac; CDMA gives type, bid, nid, sid, lat and
     * lng; any other location type or no location yields an empty map. The public
     * TelephonyManager.getCellLocation is used only when the reflection path found nothing.
     */
    public HashMap<String, String> getCellInfo() {
        HashMap<String, String> result = new HashMap<>();
        try {
            CellLocation cl = getCellLocation();
            if (cl == null && telephonyManager != null) {
                cl = telephonyManager.getCellLocation();
            }
            if (cl != null) {
                if (cl instanceof GsmCellLocation) {
                    result.put("type", "gsm");
                    result.put("cid", String.valueOf(((GsmCellLocation) cl).getCid()));
                    result.put("lac", String.valueOf(((GsmCellLocation) cl).getLac()));
                } else if (cl instanceof CdmaCellLocation) {
                    result.put("type", "cdma");
                    result.put("bid", String.valueOf(((CdmaCellLocation) cl).getBaseStationId()));
                    result.put("nid", String.valueOf(((CdmaCellLocation) cl).getNetworkId()));
                    result.put("sid", String.valueOf(((CdmaCellLocation) cl).getSystemId()));
                    // Latitude and longitude are written as the platform's raw integers, not
                    // degrees.
                    result.put("lat", String.valueOf(((CdmaCellLocation) cl).getBaseStationLatitude()));
                    result.put("lng", String.valueOf(((CdmaCellLocation) cl).getBaseStationLongitude()));
                }
            }
        } catch (Exception ex) {
            Logger.error("Telephony", "getCellInfo failed: " + ex.getMessage());
        }
        return result;
    }

    // Converts the first usable CellInfo entry into a CellLocation
    private CellLocation castCellLocation(List<?> cellInfos) {
        if (cellInfos == null || cellInfos.isEmpty())
            return null;

        // Entries are matched by class through reflection, so this compiles without referring to
        // the CellInfo subclasses directly.
        ClassLoader cLoader = ClassLoader.getSystemClassLoader();
        GsmCellLocation gsmCellLocation = null;
        CdmaCellLocation cdmaCellLocation = null;
        CellLocation result = null;
        int type = 0;
        Object typedCellInfo, cellIdentity;

        for (int i = 0; i < cellInfos.size(); i++) {
            Object cellInfo = cellInfos.get(i);
            if (cellInfo == null)
                continue;

            // Reset for each entry so the value after the loop reflects the last entry examined,
            // not an earlier skipped one.
            type = 0;
            Class<?> cellInfoGsmClass;
            Class<?> cellInfoWcdmaClass;
            Class<?> cellInfoLteClass;
            Class<?> cellInfoCdmaClass;

            try {
                // All four classes are reloaded for each entry; if any one fails to load, every
                // entry throws here, is logged and skipped, and null is returned.
                cellInfoGsmClass = cLoader.loadClass("android.telephony.CellInfoGsm");
                cellInfoWcdmaClass = cLoader.loadClass("android.telephony.CellInfoWcdma");
                cellInfoLteClass = cLoader.loadClass("android.telephony.CellInfoLte");
                cellInfoCdmaClass = cLoader.loadClass("android.telephony.CellInfoCdma");

                // Example: a CellInfoLte entry gives type 3; any other CellInfo subclass keeps
                // type 0 and is skipped.
                if (cellInfoGsmClass.isInstance(cellInfo))
                    type = 1;
                else if (cellInfoWcdmaClass.isInstance(cellInfo))
                    type = 2;
                else if (cellInfoLteClass.isInstance(cellInfo))
                    type = 3;
                else if (cellInfoCdmaClass.isInstance(cellInfo))
                    type = 4;

                if (type <= 0)
                    continue;

                if (type == 1)
                    typedCellInfo = cellInfoGsmClass.cast(cellInfo);
                else if (type == 2)
                    typedCellInfo = cellInfoWcdmaClass.cast(cellInfo);
                else if (type == 3)
                    typedCellInfo = cellInfoLteClass.cast(cellInfo);
                else if (type == 4)
                    typedCellInfo = cellInfoCdmaClass.cast(cellInfo);
                else
                    typedCellInfo = null;

                cellIdentity = invokeMethod(typedCellInfo, "getCellIdentity");
                if (cellIdentity == null)
                    continue;

                // Each branch ends in break, so only the first entry that converts fully is
                // returned.
                if (type == 4) {
                    cdmaCellLocation = new CdmaCellLocation();
                    // setCellLocationData takes base-station id, latitude, longitude, system id
                    // and network id in that order, which differs from the order these values are
                    // read.
                    int sid = invokeIntMethod(cellIdentity, "getSystemId");
                    int nid = invokeIntMethod(cellIdentity, "getNetworkId");
                    int bid = invokeIntMethod(cellIdentity, "getBasestationId");
                    int lon = invokeIntMethod(cellIdentity, "getLongitude");
                    int lat = invokeIntMethod(cellIdentity, "getLatitude");
                    cdmaCellLocation.setCellLocationData(bid, lat, lon, sid, nid);
                    break;
                } else if (type == 3) {
                    // An LTE identity has no LAC or CID, so its tracking area code and cell
                    // identity go into the GSM lac and cid slots, and getCellInfo reports them
                    // under those keys.
                    int tac = invokeIntMethod(cellIdentity, "getTac");
                    int ci = invokeIntMethod(cellIdentity, "getCi");
                    gsmCellLocation = new GsmCellLocation();
                    gsmCellLocation.setLacAndCid(tac, ci);
                    break;
                } else {
                    // GSM and WCDMA identities both offer getLac and getCid, so types 1 and 2
                    // share this branch.
                    int lac = invokeIntMethod(cellIdentity, "getLac");
                    int cid = invokeIntMethod(cellIdentity, "getCid");
                    gsmCellLocation = new GsmCellLocation();
                    gsmCellLocation.setLacAndCid(lac, cid);
                    break;
                }
            } catch (Exception ex) {
                Logger.error("Telephony", "castCellLocation failed: " + ex.getMessage());
            }
        }
        // type comes from the entry that broke the loop, or else from the last entry tried, and
        // picks the CDMA or GSM object; when no entry converted, the chosen object is normally
        // null.
        if (type == 4)
            result = cdmaCellLocation;
        else
            result = gsmCellLocation;

        return result;
    }
}
