package com.ishumei.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import com.ishumei.core.AppContextHolder;
import com.ishumei.dfp.SMSDK;
import com.ishumei.log.Logger;

import dalvik.system.BaseDexClassLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemProbe {
    private static SystemProbe instance = null;
    private Context context = null;

    SystemProbe() {
        context = AppContextHolder.context;
    }

    public static SystemProbe getInstance() {
        if (instance == null) {
            synchronized (SystemProbe.class) {
                if (instance == null)
                    instance = new SystemProbe();
            }
        }
        return instance;
    }

    private boolean doesDexPathListContain(ClassLoader cl, String name) {

        if (cl == null)
            return false;
        if (!(cl instanceof BaseDexClassLoader))
            return false;

        try {
            Class dalvikSystemDexPathListClass = Class.forName("dalvik.system.DexPathList");
            Class dalvikSystemDexElementClass = Class.forName("dalvik.system.DexPathList$Element");
            Method dexelementToStringMethod = dalvikSystemDexElementClass.getMethod("toString");

            Field dexElementsField = dalvikSystemDexPathListClass.getDeclaredField("dexElements");
            dexElementsField.setAccessible(true);
            Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
            pathListField.setAccessible(true);

            Object pathListObject = pathListField.get(cl);
            Object[] dexElements = (Object[]) dexElementsField.get(pathListObject);
            for (Object element : dexElements) {
                String dexFile = (String) dexelementToStringMethod.invoke(element);
                Logger.debug("ishumei", "dex: " + dexFile);
                if (dexFile == null)
                    continue;
                if (dexFile.contains(name)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    public void fillSdkInfo(Map<String, Object> jsonData, String sdkInfoKey, boolean getEncryptedSdkInfo) {
        String customInfo;
        try {
            customInfo = SMSDK.getSdkInfo(getEncryptedSdkInfo);
        } catch (Exception e3) {
            jsonData.put(sdkInfoKey, "");
            jsonData.put("aenc", "0");
            return;
        }
        if (customInfo == null) {
            jsonData.put(sdkInfoKey, "");
            jsonData.put("aenc", "0");
            return;
        }

        JSONObject SdkInfo = null;
        try {
            SdkInfo = new JSONObject(customInfo);
        } catch (JSONException e1) {
            jsonData.put(sdkInfoKey, customInfo);
            jsonData.put("aenc", "4");
            return;
        } catch (Exception e2) {
            jsonData.put(sdkInfoKey, customInfo);
            jsonData.put("aenc", "0");
            return;
        }
        if (SdkInfo != null) {
            jsonData.put(sdkInfoKey, SdkInfo);
            jsonData.put("aenc", "0");
        }
    }

    public boolean isJarLoaded(String jarFile) {
        try {
            ClassLoader appClassLoader = ClassLoader.getSystemClassLoader();
            if (doesDexPathListContain(appClassLoader, jarFile))
                return true;

            ClassLoader parentClassLoader = appClassLoader.getParent();
            if (doesDexPathListContain(parentClassLoader, jarFile))
                return true;

            ClassLoader privateClassLoader = getClass().getClassLoader();
            if (doesDexPathListContain(privateClassLoader, jarFile))
                return true;

            ClassLoader privateParentClassLoader = privateClassLoader.getParent();
            if (doesDexPathListContain(privateParentClassLoader, jarFile))
                return true;

            return false;
        } catch (Exception e) {
            return false;
        }
    }


    public String getBluetoothAddress() {
        String ret = "";
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Class btAdapterClass = Class.forName("android.bluetooth.BluetoothAdapter");
            Field mServiceField = btAdapterClass.getDeclaredField("mService");
            mServiceField.setAccessible(true);

            Object btManagerService = mServiceField.get(adapter);
            if (btManagerService != null) {
                Class btManagerServiceClass = Class.forName("android.bluetooth.IBluetooth$Stub$Proxy");
                Method getAddressMethod = btManagerServiceClass.getMethod("getAddress");
                Object result = getAddressMethod.invoke(btManagerService);
                if (result != null && result instanceof String) {
                    ret = (String) result;
                } else {
                    throw new Exception("bt getAddress failed.");
                }
            } else {
                throw new Exception("bt manager service not found.");
            }
        } catch (Exception e) {
            Log.d("AntiTamper", "get bt address failed By normal technique." + e);
            ret = "";
            String serviceName = "bluetooth_manager";
            try {
                Class<?> serviceManagerClazz = Class.forName("android.os.ServiceManager");
                Class.forName("android.bluetooth.IBluetoothManager");
                Class<?> stubClazz = Class.forName("android.bluetooth.IBluetoothManager$Stub");

                Field addressField = stubClazz.getField("FIRST_CALL_TRANSACTION");

                Method getServiceMethod = serviceManagerClazz.getMethod("getService", new Class[]{String.class});

                IBinder binderObj = (IBinder) getServiceMethod.invoke(null, new Object[]{serviceName});

                addressField.getInt(stubClazz);
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.bluetooth.IBluetoothManager");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        binderObj.transact(5, data, reply, 0);
                    } else {
                        binderObj.transact(10, data, reply, 0);
                    }
                    reply.readException();
                    ret = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                if (ret == null) {
                    ret = "";
                }

            } catch (Exception ex) {
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Checks whether XposedBridge.jar is on the dex path of the system or own class loaders.
     *
     */
    public boolean isXposedPresent() {
        if (isJarLoaded("XposedBridge.jar")) {
            return true;
        }
        return false;
    }
}
