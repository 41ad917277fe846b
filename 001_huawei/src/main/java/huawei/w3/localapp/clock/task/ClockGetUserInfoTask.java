/*
 * Looks up the logged-in user's record from the person servlet and saves an employee number and
 * the user name into the clockinfopre preferences. When the response does not hold exactly one
 * member, the number is derived from the user name instead. After saving, it calls checkToClock on
 * the creating Context if that Context implements AysncTaskCallBack, so the clock flow continues
 * whether or not the lookup succeeded.
 */
package huawei.w3.localapp.clock.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.clock.constant.ClockConstants;
import huawei.w3.localapp.clock.ui.listener.AysncTaskCallBack;
import huawei.w3.localapp.clock.util.ClockCommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockGetUserInfoTask extends W3AsyncTask<String> {
    private final String TAG = ClockGetUserInfoTask.class.getSimpleName();

    private Context mContext;
    private String mLoginUserName;

    private AysncTaskCallBack aysncTaskCallBack;

    public ClockGetUserInfoTask(Context context, IHttpErrorHandler httpErrorHandler, String userName) {
        super(context, ClockConstants.getUserInfoURL(context), httpErrorHandler, null, 0);
        mContext = context;
        mLoginUserName = userName;
        // Only a Context that implements the callback is notified. Otherwise the result is stored
        // without any callback.
        if (mContext instanceof AysncTaskCallBack) {
            aysncTaskCallBack = (AysncTaskCallBack) mContext;
        }
    }

    @Override
    protected String parseRequestResult(MPHttpResult mpHttpResult, JSONObject result) {
        LogTools.d(TAG, "用户信息Result===" + result);
        SharedPreferences clockinfoSP =
                mContext.getSharedPreferences("clockinfopre", Context.MODE_PRIVATE);
        // All earlier entries are cleared first, so a failed parse leaves no employee number from
        // a previous user.
        clockinfoSP.edit().clear().commit();
        SharedPreferences.Editor clockinfoEditor = clockinfoSP.edit();
        // A JSONException, such as a member without employee_number, skips the employee number
        // write. The finally block still stores the user name, commits and fires the callback.
        try {
            String employeeNu = "";
            // 黄页拿不到唯一的工号时，根据登录用户名推算工号
            if (result != null && result.has("members")) {
                JSONArray members = result.getJSONArray("members");
                // Zero members and several members, for example two people matching the name, both
                // fall back to the derived number.
                if (members.length() != 1) {
                    LogTools.i(TAG, mLoginUserName + " 从黄页获取信息失败.");
                    employeeNu = ClockCommonUtils.getEmployeeNumberByUserName(mLoginUserName);
                    clockinfoEditor.putString("employee_number", employeeNu);
                } else {
                    for (int i = 0; i < members.length(); i++) {
                        JSONObject obj = members.getJSONObject(i);
                        employeeNu = obj.getString("employee_number");
                    }
                    clockinfoEditor.putString("employee_number", employeeNu);
                }
            } else {
                employeeNu = ClockCommonUtils.getEmployeeNumberByUserName(mLoginUserName);
                clockinfoEditor.putString("employee_number", employeeNu);
                LogTools.i(TAG, mLoginUserName + " 从黄页获取信息失败.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogTools.e(TAG, e.getLocalizedMessage());
        } finally {
            clockinfoEditor.putString("userName", mLoginUserName);
            clockinfoEditor.commit();
            if (aysncTaskCallBack != null) {
                aysncTaskCallBack.checkToClock();
            }
        }
        return null;
    }

}
