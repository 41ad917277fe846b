package huawei.w3.attendance;

import android.app.Activity;
import android.app.Application;

import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.LinkedList;
import java.util.List;

/**
 * The attendance bundle's Application. It keeps the bundle's open activities, so that a new
 * MainActivity can close the screens left from an earlier visit.
 */
public class AttendanceApp extends Application {

    private List<Activity> activities = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        LogTools.i("Attendance_Log", "[" + AttendanceApp.class.getSimpleName() + "] onCreate");
    }

    public void addActivityToStack(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivityFromStack(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity in the stack and empties it.
     */
    public void destoryAllActivity() {
        List<Activity> copy = new LinkedList<Activity>(activities);
        activities.clear();
        for (Activity activity : copy) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
