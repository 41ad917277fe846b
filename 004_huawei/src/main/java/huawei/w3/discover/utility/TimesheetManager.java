/*
 * Checks in the background whether the attendance service reports timesheet exceptions that are
 * not yet stored locally, then publishes the answer. init starts a new thread that requests the
 * attendance info and compares each returned exception, by day and description, with the local
 * error database. It then shows or hides a red point on the discovery tab and saves the same flag
 * under discover/timesheet_error. Each call builds a fresh runnable, so the flag starts false and
 * stays false when the response has no usable entity.
 */
package huawei.w3.discover.utility;

import android.content.Context;

import com.huawei.w3.mobile.core.autotab.AutoTabInfo;
import com.huawei.w3.mobile.core.autotab.AutoTabUtils;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.hr.data.PersonalTimeSheetService;
import huawei.w3.hr.db.TimeSheetErrorHelper;
import huawei.w3.hr.entity.PersonalTimeSheetErrorModel;
import huawei.w3.hr.entity.PersonalTimeSheetModel;
import huawei.w3.hr.entity.TimeSheetErrorVo;
import huawei.w3.hr.utils.RequestUrl;

public class TimesheetManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static TimesheetManager ourInstance = null;
    /**
     * Holds the request only while it runs on the worker thread; it is set back to null as soon as
     * syncRequest returns.
     */
    private PersonalTimeSheetService timeSheetService;
    private static final String TAG = "TimesheetManager";

    public static TimesheetManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new TimesheetManager();
        }
        return ourInstance;
    }

    private TimesheetManager() {
    }

    public void init()
    {
        new Thread(new Runnable() {
            // A field of the runnable, so it starts false on each init call. Only the loop below
            // sets it.
            private boolean hasNewTimeSheetError;
            @Override
            public void run() {
                Context context = Commons.getApplicationContext();
                String baseURL = RequestUrl.getBaseEssUrl(context) + "/mattend/getattendinfo";
                timeSheetService = new PersonalTimeSheetService(baseURL,null);
                // syncRequest blocks until the response arrives. Running it inside the new thread
                // keeps that wait off the caller's thread.
                MPHttpResult timesheetResult = MPHttpManager.syncRequest(timeSheetService);
                timeSheetService = null;
                Object timeSheetResultObj = timesheetResult.getEntity();
                if(null!=timeSheetResultObj) {
                    // Any other entity type, or a null or empty exception list, leaves the flag
                    // false.
                    if (timeSheetResultObj instanceof PersonalTimeSheetModel) {
                        PersonalTimeSheetModel personalTimeSheetModel = (PersonalTimeSheetModel) timeSheetResultObj;
                        if (null != personalTimeSheetModel.getExceptionList()
                                && personalTimeSheetModel.getExceptionList().size() > 0) {
                            TimeSheetErrorHelper timeSheetErrorHelper = new TimeSheetErrorHelper(context);
                            // a new error is any entry not yet stored in the local database
                            for (PersonalTimeSheetErrorModel personalTimeSheetError : personalTimeSheetModel.getExceptionList()) {
                                final TimeSheetErrorVo timeSheetErrorVo = new TimeSheetErrorVo(personalTimeSheetError.getAttendance_day(), personalTimeSheetError.getDescription());
                                // Example: entry A is already stored and entry B is not. A sets
                                // the flag false, B sets it true and the loop stops, so later
                                // entries are never checked.
                                hasNewTimeSheetError = !timeSheetErrorHelper.isExistInDB(timeSheetErrorVo);
                                if(hasNewTimeSheetError){
                                    break;
                                }
                            }
                        }
                    }
                }

                // Runs whatever the outcome, so a failed or empty response both hides the red
                // point and saves false.
                AutoTabInfo discoveryTabInfo = new AutoTabInfo("DiscoveryFragment");
                discoveryTabInfo.setVisiable(hasNewTimeSheetError);
                AutoTabUtils.sendRedPointHit(context, discoveryTabInfo);
                MPPreferences.save("discover", "timesheet_error", hasNewTimeSheetError);
            }
        }).start();
    }
}
