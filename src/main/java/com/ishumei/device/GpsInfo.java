/*
 * Reads the device's last cached location from the system location service and returns it as one
 * comma-separated string. It returns an empty string when there is no context, no service, no
 * enabled provider with a fix, or no location permission.
 */
package com.ishumei.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ishumei.core.AppContextHolder;
import com.ishumei.util.Logger;

import java.util.List;
import java.util.Locale;

public class GpsInfo {

    private static GpsInfo instance = null;
    private Context context = null;

    private GpsInfo() {
        context = AppContextHolder.context;
    }

    public static GpsInfo getInstance() {
        if (instance == null) {
            synchronized (GpsInfo.class) {
                if (instance == null) {
                    instance = new GpsInfo();
                }
            }
        }
        return instance;
    }

    public String getGpsInfo() {
        String gpsInfo = "";
        try {
            if (context != null) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager == null) {
                    return gpsInfo;
                }
                // Only enabled providers are listed, and the loop takes the first one in list
                // order that has a cached fix, which is not necessarily the newest fix.
                List<String> lpList = locationManager.getProviders(true);

                // first enabled provider with a cached location wins
                Location newLocation = null;
                for (String s : lpList) {
                    Location location = locationManager.getLastKnownLocation(s);
                    if (location != null) {
                        newLocation = location;
                        break;
                    }
                }
                if (newLocation != null) {
                    // Example: latitude 10.5, longitude 20.25, accuracy 20, speed 0 and time 1000
                    // give "10.50000,20.25000,20.0000,0.00000,1000"; the fixed locale keeps the
                    // decimal point from clashing with the comma separators.
                    gpsInfo = String.format(Locale.CHINA, "%.5f,%.5f,%g,%g,%d", newLocation.getLatitude(),
                            newLocation.getLongitude(), newLocation.getAccuracy(), newLocation.getSpeed(), newLocation.getTime());
                }
            }
        } catch (SecurityException ex) {
            Logger.d("Gps", "getGpsInfo securityException: " + ex);
        } catch (Exception e) {
            Logger.d("Gps", "getGpsInfo failed: " + e);
        }

        return gpsInfo;
    }
}
