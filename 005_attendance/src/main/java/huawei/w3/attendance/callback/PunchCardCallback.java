/*
 * Handles the server's reply to a single punch request, mapping it to a status on the
 * AttendanceManager singleton's current punch info and a message code posted to a Handler. Only
 * the JSON "status" field is read: "1" means success, and anything else is a failure tagged as
 * server busy. A null result, a result without JSON and a non-null transport error all go through
 * dealException, which reports a generic error. A cancelled loop punch short-circuits both paths.
 */
package huawei.w3.attendance.callback;

import android.os.Handler;
import android.os.Message;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.AttendanceStatus;
import huawei.w3.attendance.common.Constants;

import org.json.JSONObject;

/**
 * Punch card call back. 
 * <p>
 *      handles one punch result 
 */
public class PunchCardCallback implements Callback
{
    /**
     * May be null; sendMessage checks it, so state changes still happen without a handler.
     */
    private Handler handler;
    
    public PunchCardCallback(Handler handler)
    {
        this.handler = handler;
    }
    
    @Override
    public void onFailure(Request<?> request, MPHttpException error)
    {
        LogTools.p("Attendance_Log", "[PunchCardCallback] onFailure! ");
        if (error != null)
        {
            LogTools.p("Attendance_Log", "[PunchCardCallback] onFailure: errorCode = " + error.getError_code());
        }
        // A cancelled loop drops the failure without any message, whereas onResponse still posts a
        // stop message in that case.
        if (AttendanceManager.getInstance().getCurrentPunchInfo().isLoopCancel())
        {
            LogTools.p("Attendance_Log", "[PunchCardCallback] onFailure with loop punch cancel");
            return;
        }
        // A null error is ignored entirely: there is no state change and no message.
        if (error != null)
        {
            dealException();
        }
    }

    @Override
    public void onResponse(MPHttpResult result)
    {
        // The cancel check sits inside this branch, so a null result goes to dealException even
        // when the loop has been cancelled.
        if (result != null && result.getJsonObject() != null)
        {
            if (AttendanceManager.getInstance().getCurrentPunchInfo().isLoopCancel())
            {
                sendMessage(Constants.HandlerConstants.MSG_RESULT_STOP_PUNCHING);
                LogTools.p("Attendance_Log", "[PunchCardCallback] onResponse with loop punch cancel");
                return;
            }
            JSONObject resultJsonObject = result.getJsonObject();
            LogTools.p("Attendance_Log",
                    "[PunchCardCallback] onResponse the result is " + resultJsonObject.toString());
            String status = resultJsonObject.optString("status");
            // Example: {"status":"1"} posts COMPLETE and sets PUNCHED_SUCCESS; {"status":"0"} or a
            // missing status posts FAILED and tags the failure as server busy.
            if ("1".equals(status))
            {
                LogTools.w("Attendance_Log",
                        "[PunchCardCallback] onResponse status is " + status + ",punch card success! ");
                sendMessage(Constants.HandlerConstants.MSG_RESULT_PUNCH_CARD_COMPLETE);
                AttendanceManager.getInstance().getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.PUNCHED_SUCCESS);
            }
            else
            {
                LogTools.w("Attendance_Log", "[PunchCardCallback] onResponse status is 0,punch card failed! ");
                sendMessage(Constants.HandlerConstants.MSG_RESULT_PUNCH_CARD_FAILED);
                AttendanceManager.getInstance().getCurrentPunchInfo().setFailedType(Constants.FAILED_TYPE_SERVER_BUSY);
                if(!AttendanceManager.getInstance().getCurrentPunchInfo().isLoopPunching())
                {
                    AttendanceManager.getInstance().getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.PUNCHED_FAILED);
                }
            }
        }
        else
        {
            dealException();
        }
    }

    /**
     * Shared error path: it records server busy, sets PUNCHED_FAILED only outside a loop so looped
     * attempts keep their state, and then posts MSG_RESULT_ERROR.
     */
    private void dealException()
    {
        AttendanceManager.getInstance().getCurrentPunchInfo().setFailedType(Constants.FAILED_TYPE_SERVER_BUSY);
        if(!AttendanceManager.getInstance().getCurrentPunchInfo().isLoopPunching())
        {
            AttendanceManager.getInstance().getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.PUNCHED_FAILED);
        }
        sendMessage(Constants.HandlerConstants.MSG_RESULT_ERROR);
    }

    private void sendMessage(int what)
    {
        if (handler != null)
        {
            Message msg = Message.obtain();
            msg.what = what;
            handler.sendMessage(msg);
        }
    }
}
