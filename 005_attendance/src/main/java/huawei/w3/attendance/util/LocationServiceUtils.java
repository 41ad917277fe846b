/*
 * Reports whether the device can provide a location. From API 23 on, it reads the system-wide
 * location mode setting; on older versions, it checks whether the GPS or network location provider
 * is enabled.
 */
package huawei.w3.attendance.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

public class LocationServiceUtils {

    /**
     * GPS是否开启
     */
    public static boolean isGPSOpen() {

        final LocationManager lm = (LocationManager) Commons.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        LogTools.p("Attendance_Log", "[AttendanceManager] getLocation GPS is open ? " + lm.isProviderEnabled(LocationManager.GPS_PROVIDER));

        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 移动网络定位是否开启
     */
    public static boolean isMobileNetLocationOpen() {

        final LocationManager lm = (LocationManager) Commons.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        LogTools.p("Attendance_Log", "[AttendanceManager] getLocation Mobile Net is open ? " + lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Returns false unless one of the branches below finds location turned on.
     */
    public static boolean isLocationOpen() {
        boolean locationOpen = false;

        if (Build.VERSION.SDK_INT >= 23) {//6.0版本分开处理

            LogTools.p("Attendance_Log", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);

            try {

                // Any mode other than LOCATION_MODE_OFF counts as open. If the setting is missing,
                // the exception is printed and the result stays false.
                int locationMode = Settings.Secure.getInt(Commons.getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE);

                if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {

                    LogTools.p("Attendance_Log", "[AttendanceManager] Location Services is closed, LOCATION_MODE=" + locationMode);

                } else {

                    LogTools.p("Attendance_Log", "[AttendanceManager] Location Services is open, LOCATION_MODE=" + locationMode);

                    locationOpen = true;
                }

            } catch (Settings.SettingNotFoundException e) {

                e.printStackTrace();
            }

        } else {

            LogTools.p("Attendance_Log", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);

            // On older versions, either provider being enabled is enough.
            if (isGPSOpen() || isMobileNetLocationOpen()) {

                locationOpen = true;
            }
        }
        return locationOpen;
    }
}
