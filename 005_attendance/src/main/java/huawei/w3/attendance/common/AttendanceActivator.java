/*
 * Bundle activator that only logs, under the tag Attendance_Log, when the framework starts or
 * stops this bundle; it keeps no state and does not use the context.
 */
package huawei.w3.attendance.common;

import com.huawei.w3.mobile.core.utility.LogTools;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class AttendanceActivator implements BundleActivator {

    @Override
    public void start(BundleContext context) throws Exception {
        LogTools.i("Attendance_Log", "[" + AttendanceActivator.class.getSimpleName() + "] start!");
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        LogTools.i("Attendance_Log", "[" + AttendanceActivator.class.getSimpleName() + "] stop!");
    }
}
