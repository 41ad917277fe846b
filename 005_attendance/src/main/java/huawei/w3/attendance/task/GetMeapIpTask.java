package huawei.w3.attendance.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.util.AttendanceUtils;

/**
 * get meap ip
 */
public class GetMeapIpTask extends AsyncTask<String, Integer, String> {
    /**
     * Must not be null, since onPostExecute always sends to it.
     */
    private Handler handler;

    public GetMeapIpTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... strings) {
        String retIp = null;
        try {
            retIp = AttendanceUtils.getMeapIP();
        } catch (Exception e) {
            // Any exception counts as failure: null is returned, and onPostExecute takes the
            // failure branch.
            LogTools.e("Attendance_Log", e);
        }
        return retIp;
    }

    @Override
    protected void onPostExecute(String value) {
        LogTools.p("Attendance_Log", "[GetMeapIpTask] onPostExecute method,GetMeapIpTask meapIp = " + value);
        // msg.obj is the looked-up address, or null on failure.
        Message msg = Message.obtain();
        msg.obj = value;
        if (value != null) {
            msg.what = 16;
            // On success only the lookup address and its flag are set; the mobile address fields
            // are left as they were.
            AttendanceManager.getInstance().getCurrentPunchInfo().setMeapIP(value);
            AttendanceManager.getInstance().getCurrentPunchInfo().setGetMeapIPSuccess(true);
            LogTools.p("Attendance_Log", "[GetMeapIpTask] onPostExecute getMeapIP success!");
        } else {
            msg.what = 17;
            LogTools.p("Attendance_Log", "[GetMeapIpTask] onPostExecute getMeapIP failed!");
            // On failure the mobile address and its flag are cleared too, not just the lookup
            // address.
            AttendanceManager.getInstance().getCurrentPunchInfo().setMeapIP("0.0.0.0");
            AttendanceManager.getInstance().getCurrentPunchInfo().setMobileIP("0.0.0.0");
            AttendanceManager.getInstance().getCurrentPunchInfo().setGetMeapIPSuccess(false);
            AttendanceManager.getInstance().getCurrentPunchInfo().setGetMobileIPSuccess(false);
        }
        handler.sendMessage(msg);
    }
}
