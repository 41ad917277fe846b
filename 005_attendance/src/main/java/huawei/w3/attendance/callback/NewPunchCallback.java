/*
 * Interprets the server's answer to a punch request and turns it into a state change on the
 * AttendanceManager singleton's current punch info plus one Handler message for the UI. Both paths
 * first check a loop-cancel flag on that punch info: once a looped punch is cancelled, failures
 * are dropped silently and responses only report a stop. Responses are dispatched on the JSON
 * "type" and "status" strings, where type "1" concerns the user, type "2" the location and type
 * "3" the punch itself. Most failure outcomes set PUNCHED_FAILED only when no loop punch is
 * running, so the status is left alone between looped attempts.
 */
package huawei.w3.attendance.callback;

import android.os.Handler;
import android.os.Message;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.bean.PunchCardResult;
import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.AttendanceStatus;
import huawei.w3.attendance.common.Constants;

import org.json.JSONObject;

/**
 * New punch call back. 
 */
public class NewPunchCallback implements Callback
{
    /**
     * Receives the outcome messages; it may be null, in which case state is still updated but
     * nothing is posted.
     */
    private Handler resultHandler;
    
    public NewPunchCallback(Handler resultHandler)
    {
        this.resultHandler = resultHandler;
    }
    
    @Override
    public void onFailure(Request<?> request, MPHttpException error)
    {
        LogTools.p("Attendance_Log", "[NewPunchCallback] onFailure!");
        if (error != null)
        {
            LogTools.p("Attendance_Log", "[NewPunchCallback] onFailure: errorCode = " + error.getError_code());
        }
        // This check comes after the logging, so the error code is recorded even when a cancelled
        // loop suppresses the UI message.
        if (AttendanceManager.getInstance().getCurrentPunchInfo().isLoopCancel())
        {
            LogTools.p("Attendance_Log", "[NewPunchCallback] onFailure with loop punch cancel");
            return;
        }
        // A null error leaves both state and UI untouched; only an actual exception is reported as
        // server busy.
        if (error != null)
        {
            sendMessage(Constants.HandlerConstants.MSG_RESULT_ERROR);
            AttendanceManager.getInstance().getCurrentPunchInfo().setFailedType(Constants.FAILED_TYPE_SERVER_BUSY);
            if(!AttendanceManager.getInstance().getCurrentPunchInfo().isLoopPunching())
            {
                AttendanceManager.getInstance().getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.PUNCHED_FAILED);
            }
        }
    }

    @Override
    public void onResponse(MPHttpResult result)
    {
        // One Message is obtained up front and filled in by whichever branch matches. Branches
        // that only log leave what at Message's default of 0, and that message is still sent at
        // the end.
        Message msg = Message.obtain();
        if (AttendanceManager.getInstance().getCurrentPunchInfo().isLoopCancel())
        {
            msg.what = Constants.HandlerConstants.MSG_RESULT_STOP_PUNCHING;
            if (resultHandler != null)
            {
                resultHandler.sendMessage(msg);
            }
            LogTools.p("Attendance_Log", "[NewPunchCallback] onResponse with loop punch cancel");
            return;
        }
        if (result == null)
        {
            LogTools.p("Attendance_Log", "[NewPunchCallback] onResponse: result is mull");
            return;
        }
        JSONObject jsonObject = result.getJsonObject();
        if(jsonObject == null)
        {
            LogTools.p("Attendance_Log", "[NewPunchCallback] onResponse: jsonObject is mull");
            return ;
        }
        // optString yields a non-matching value for a missing key, so a response without "type"
        // falls through to the final else and is marked failed.
        String type = jsonObject.optString("type");
        String status = jsonObject.optString("status");
        String message = jsonObject.optString("msg");
        JSONObject dataJson = jsonObject.optJSONObject("data");
        LogTools.p("Attendance_Log", "[NewPunchCallback] onResponse json =" + jsonObject);
        // 当前服务器返回的打卡结果信息
        AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult().setMsg("");
        // The server text is stored on the punch result for every response that reaches this
        // point, whatever the outcome.
        AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult().setMsg(message);
        // Type "1" with status "0" sets the loop-punching flag to false and returns the status to
        // FREE rather than PUNCHED_FAILED, tagging the failure as user unavailable. Any other
        // status only logs.
        if("1".equals(type))
        {
            if("0".equals(status))
            {
                msg.what = Constants.HandlerConstants.MSG_RESULT_USER_UNAVALIABLE_UNREGISTER;
                msg.obj = message;
                LogTools.w("Attendance_Log", "[NewPunchCallback] onResponse: user is unregister!");
                // Within this callback, only this branch clears the loop-punching flag.
                AttendanceManager.getInstance().getCurrentPunchInfo().setLoopPunching(false);
                AttendanceManager.getInstance().getCurrentPunchInfo().setFailedType(Constants.FAILED_TYPE_USER_UNAVALIABLE);
                AttendanceManager.getInstance().getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);
            }
            else
            {
                LogTools.w("Attendance_Log", "[NewPunchCallback] onResponse: user is register!");
            }
        }
        else if("2".equals(type))
        {
            // Type "2" with status "0" is a location rejection: it is tagged location invalid and
            // posted with the server text. Any other status only logs.
            if("0".equals(status))
            {
                LogTools.w("Attendance_Log", "[NewPunchCallback] onResponse: location is unavailable !");
                msg.what = Constants.HandlerConstants.MSG_RESULT_CHECK_LOCATION_UNAVALIABLE;
                msg.obj = message;
                AttendanceManager.getInstance().getCurrentPunchInfo().setFailedType(Constants.FAILED_TYPE_LOCATION_INVALID);
                if(!AttendanceManager.getInstance().getCurrentPunchInfo().isLoopPunching())
                {
                    AttendanceManager.getInstance().getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.PUNCHED_FAILED);
                }
            }
            else
            {
                LogTools.w("Attendance_Log", "[NewPunchCallback] onResponse: location is available !");
            }
        }
        else if("3".equals(type))
        {
            // Example: type "3", status "1" sets the COMPLETE code. State, however, is updated
            // only when "data" holds all of location, site and sysDate. Without them, the success
            // code is sent while status and stored result stay as they were.
            if("1".equals(status))
            {
                LogTools.w("Attendance_Log",
                        "[NewPunchCallback] onResponse type = 3, status is 1, punch card success !");
                msg.what = Constants.HandlerConstants.MSG_RESULT_PUNCH_CARD_COMPLETE;
                if (dataJson != null && dataJson.has("location") && dataJson.has("site") && dataJson.has("sysDate"))
                {
                    // The parsed PunchCardResult's fields are copied onto the result object the
                    // manager already holds instead of replacing it, and sysDate also serves as
                    // the last punch time.
                    PunchCardResult newPunchResult = (PunchCardResult)result.getEntity();
                    PunchCardResult oldPunchResult = AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult();
                    oldPunchResult.setOutmoded(false);
                    oldPunchResult.setLocation(newPunchResult.getLocation());
                    oldPunchResult.setSite(newPunchResult.getSite());
                    oldPunchResult.setSysDate(newPunchResult.getSysDate());
                    oldPunchResult.setLastPunchTime(newPunchResult.getSysDate());
                    AttendanceManager.getInstance().getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.PUNCHED_SUCCESS);
                    // Cancelling and then starting restarts the manager's valid timer from this
                    // successful punch.
                    AttendanceManager.getInstance().getValidTimer().cancel();
                    AttendanceManager.getInstance().getValidTimer().start();
                }
            }
            else
            {
                // Any type-3 status other than "1" marks the stored result outmoded and reports a
                // user-type failure with the server text.
                AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult().setOutmoded(true);
                msg.what = Constants.HandlerConstants.MSG_RESULT_PUNCH_CARD_FAILED;
                msg.obj = message;
                AttendanceManager.getInstance().getCurrentPunchInfo().setFailedType(Constants.FAILED_TYPE_USERTYPE_INVALID);
                AttendanceManager.getInstance().getCurrentPunchInfo().getPunchResult().setMsg(message);
                LogTools.w("Attendance_Log",
                        "[NewPunchCallback] onResponse type = 3, status is 0, punch card failed !");
                if(!AttendanceManager.getInstance().getCurrentPunchInfo().isLoopPunching())
                {
                    AttendanceManager.getInstance().getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.PUNCHED_FAILED);
                }
            }
        }
        else
        {
            LogTools.w("Attendance_Log", "[NewPunchCallback] onResponse: type = " + type + ", status = " 
                    + status + ", punch card failed !");
            // Unlike the other failure branches, an unknown type sets PUNCHED_FAILED even while
            // loop punching, and the message is sent with what still at 0.
            AttendanceManager.getInstance().getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.PUNCHED_FAILED);
        }
        if (resultHandler != null)
        {
            resultHandler.sendMessage(msg);
        }
    }

    /**
     * Posts a bare message that carries only the code, with no payload; onFailure uses it.
     */
    private void sendMessage(int what)
    {
        if (resultHandler != null)
        {
            Message msg = Message.obtain();
            msg.what = what;
            resultHandler.sendMessage(msg);
        }
    }
}
