/*
 * Reports the outcome of a device-binding request to a UI Handler. On failure, the error text is
 * posted with message code 103. On a response with a non-null entity, the shared current punch
 * info in the AttendanceManager singleton is reset to FREE, and if that entity is an Android
 * Message it is forwarded to the handler unchanged.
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

/**
 * Bind Device Call back. 
 */
public class BindDeviceCallback implements Callback
{
    /**
     * May be null; each send checks it first, so without a handler the callback only logs and
     * updates state.
     */
    private Handler handler;
    
    public BindDeviceCallback(Handler handler)
    {
        this.handler = handler;
    }
    
    @Override
    public void onFailure(Request<?> request, MPHttpException error)
    {
        LogTools.p("Attendance_Log", "[BindDeviceCallback] onFailure");
        if(error != null)
        {
            LogTools.p("Attendance_Log", 
                    "[BindDeviceCallback] onFailure ErrorCode: " + error.getError_code() 
                    + ", Message: " + error.getMessage());
            // Only a non-null error reaches the handler, so a null error produces a log line and
            // no UI notification.
            if(handler != null)
            {
                Message msg = Message.obtain();
                msg.obj = error.getMessage();
                msg.what = 103;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onResponse(MPHttpResult result)
    {
        if (result == null || result.getEntity() == null)
        {
            LogTools.w("Attendance_Log", "[BindDeviceCallback] onResponse: result or result.getJsonObject() is null!");
            return;
        }
        // The status is reset before the instanceof check, so an entity of any other type still
        // frees the status but sends nothing.
        AttendanceManager.getInstance().getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);
        if (handler != null && result.getEntity() instanceof Message)
        {
            handler.sendMessage((Message)result.getEntity());
        }
    }

}
