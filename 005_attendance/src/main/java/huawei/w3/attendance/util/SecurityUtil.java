/*
 * Static checks that report whether the device seems rooted, allows mock locations, or is a stock
 * SDK emulator. Each check stands alone and no state is shared between them. The root and
 * mock-location checks also log their result before returning it.
 */
package huawei.w3.attendance.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.DataOutputStream;
import java.io.IOException;

public class SecurityUtil {

    /**
     * Starts a su shell, writes an echo command and an exit to it, then waits for it to end; any
     * exit status other than 255 counts as rooted, and an IOException while starting su or writing
     * to it leaves the result false.
     */
    public static boolean isRooted() {
        boolean isRooted = false;
        Process process;
        try {
            process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("echo \"Do I have root?\" &gt;/system/sd/temporary.txt\n");
            os.writeBytes("exit\n");
            os.flush();
            // If the wait is interrupted, isRooted keeps its initial false.
            try {
                process.waitFor();
                if (process.exitValue() != 255) {
                    isRooted = true;
                } else {
                    isRooted = false;
                }
            } catch (InterruptedException e) {
            }
        } catch (IOException e) {
            isRooted = false;
        }
        LogTools.p("Attendance_Log", "[SecurityUtil] isRooted(): rooted = " + isRooted);
        return isRooted;
    }

    /**
     * 检查手机是否允许模拟位置
     */
    public static boolean isLocationSimulation() {
        boolean isOpen = false;
        try {
            int mockLocation = 0;
            // From API 23 the mock-location app op is checked for this app's uid and package, and
            // only MODE_ALLOWED counts as allowed; older releases read the secure setting instead,
            // where any nonzero value counts as allowed.
            if (Build.VERSION.SDK_INT >= 23) {
                AppOpsManager appOpsManager = (AppOpsManager) Commons.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
                LogTools.e("Attendance_Log", "Mock location system def value: " + AppOpsManager.MODE_ALLOWED);
                mockLocation = appOpsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(),
                        Commons.getW3PackageName());
                LogTools.e("Attendance_Log", "Mock location current value: " + mockLocation);
                isOpen = mockLocation == AppOpsManager.MODE_ALLOWED;
                LogTools.e("Attendance_Log", "Mock location allowed：" + isOpen);
            } else {
                mockLocation = Settings.Secure.getInt(Commons.getApplicationContext().getContentResolver(),
                        Settings.Secure.ALLOW_MOCK_LOCATION, 0);
                LogTools.e("Attendance_Log", "Mock location current value: " + mockLocation);
                isOpen = mockLocation != 0;
                LogTools.e("Attendance_Log", "Mock location allowed：" + isOpen);
            }
        } catch (Exception e) {
            LogTools.e("Attendance_Log", "Mock location allowed: false");
        }
        return isOpen;
    }

    /**
     * 检查当前是否在模拟器中运行
     */
    public static boolean isEmulator() {
        // Matches only these model names, so any device reporting another model returns false.
        return Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk") || Build.MODEL.contains("Android SDK");
    }
}
