/*
 * Receives AMap location results, writes the coordinates into the AttendanceManager's current
 * punch info, stops location and reports the outcome to the Handler given at construction. A mock
 * fix resets the punch state and sends 32. A fix with error code 0 stores its coordinates and
 * sends 20. Any other fix zeroes the coordinates and sends 19. Every path except the mock one
 * removes queued message 21 before sending its result.
 */
package huawei.w3.attendance.common;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.core.AMapLocException;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * Attendance tag  - Location listener
 */
public class AttendanceListener implements AMapLocationListener {
    private Handler actionHandler;

    public AttendanceListener(Handler actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * The platform Location callbacks are empty; only the AMapLocation overload below does any
     * work.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // construct message to return
        android.os.Message msg = android.os.Message.obtain();

        // check the location what right or wrong
        if (null != location) {
            LogTools.p("Attendance_Log", "[" + AttendanceListener.class.getSimpleName()
                    + "] AMap Location Result :" + location);
            // Mock location error
            if (Build.VERSION.SDK_INT >= 18) {
                boolean isMock = location.isFromMockProvider();
                if (isMock) {
                    LogTools.p("Attendance_Log", "[" + AttendanceListener.class.getSimpleName()
                            + "] location result from mock");
                    // The mock path turns off loop punching, sends 32, stops location and drops
                    // message 21 itself. It then sets the status to FREE and returns without
                    // sending msg.
                    AttendanceManager.getInstance().getCurrentPunchInfo().setLoopPunching(false);
                    actionHandler.sendEmptyMessage(32);
                    AttendanceManager.getInstance().stopLocation();
                    actionHandler.removeMessages(21);
                    LogTools.p("Attendance_Log",
                            "[" + AttendanceListener.class.getSimpleName()
                                    + "] onLocationChanged :  remove location timeout message.");
                    AttendanceManager.getInstance().getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);
                    return;
                }
            }

            AMapLocException aMapException = location.getAMapException();
            // A result with no exception object carries no error code, so it is treated as a
            // failure: coordinates become 0 and message 19 is sent.
            if (aMapException == null) {
                LogTools.p("Attendance_Log", "[" + AttendanceListener.class.getSimpleName()
                        + "] onLocationChanged : Location failed. errorCode = unknow, errorMessage = unknow");
                AttendanceManager.getInstance().getCurrentPunchInfo().setLatitude(0);
                AttendanceManager.getInstance().getCurrentPunchInfo().setLongitude(0);
                msg.what = 19;
                AttendanceManager.getInstance().stopLocation();
                removeLocationTimeout(msg);
                return;
            }

            // Error code 0 is success: the fix's latitude and longitude are stored and 20 is sent.
            // Any nonzero code zeroes both coordinates and sends 19.
            if (aMapException.getErrorCode() == 0) {
                // Location successful
                AttendanceManager.getInstance().getCurrentPunchInfo().setLatitude(location.getLatitude());
                AttendanceManager.getInstance().getCurrentPunchInfo().setLongitude(location.getLongitude());
                LogTools.p("Attendance_Log", "[" + AttendanceListener.class.getSimpleName()
                        + "] onLocationChanged : Location sucess.  Latitude = " + location.getLatitude()
                        + " Longitude = " + location.getLongitude());
                // Success Message
                msg.what = 20;
            } else {
                // Location failed, output
                LogTools.p("Attendance_Log", "[" + AttendanceListener.class.getSimpleName()
                        + "] onLocationChanged : Location failed. errorCode = "
                        + aMapException.getErrorCode());
                LogTools.p("Attendance_Log", "[" + AttendanceListener.class.getSimpleName()
                        + "] onLocationChanged : Location failed. errorMessage = "
                        + aMapException.getErrorMessage());
                
                AttendanceManager.getInstance().getCurrentPunchInfo().setLatitude(0);
                AttendanceManager.getInstance().getCurrentPunchInfo().setLongitude(0);
                msg.what = 19;
            }
        }

        // For the automatic punch, after the end of location, you need to stop location
        AttendanceManager.getInstance().stopLocation();

        removeLocationTimeout(msg);
    }

    /**
     * Removes queued message 21 first so it is not delivered after the result, then hands msg to
     * the handler. The handler then owns msg, so it must not be reused after this call.
     */
    private void removeLocationTimeout(Message msg){
        // Remove the location timeout message
        actionHandler.removeMessages(21);
        LogTools.p("Attendance_Log",
                "[" + AttendanceListener.class.getSimpleName()
                        + "] onLocationChanged :  remove location timeout message.");
        // The final location is complete and the data is mentioned to return success or wrong message
        actionHandler.sendMessage(msg);
    }
}
