/*
 * Submits one week's time card for approval and returns the server's returnMsg string. The request
 * sends the approver for each sub-project that has hours. The constructor fixes the URL, doExecute
 * builds the params, and parseRequestResult reads the reply.
 */
package huawei.w3.times.claim.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.TimeSheet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Time sheet submit request task.
 *
 */
public class TimeSheetSubmitRequestTask extends TimesBaseTask<String> {

    public TimeSheetSubmitRequestTask(Object reference) {
        super(0, "", reference);
        setRequestUrl();
    }

    private void setRequestUrl() {
        StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
        requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
        requestUrlStringBuffer.append("rest/timeCard/submitTimeCard");

        super.setRequestUrl(requestUrlStringBuffer.toString());
    }

    /**
     * A null response and an absent returnMsg both give null, so callers cannot tell them apart
     * from this result alone.
     */
    @Override
    protected String parseRequestResult(JSONObject response) {
        String msg = null;
        if (response == null) {
            return null;
        }
        if (response.has("returnMsg")) {
            try {
                msg = response.getString("returnMsg");
            } catch (JSONException e) {
                LogTools.e(e);
                return null;
            }
        }

        return msg;
    }

    /**
     * A null or empty list returns null before any JSON is built, so there are no params to send.
     * The card id goes under "systemID", and the dates are formatted as yyyy-MM-dd in Locale.US.
     */
    public static Map<String, String> doExecute(String timeCardId, Date startDate, Date endDate, List<TimeSheet> timeSheetList) {
        Map<String, String> params = null;
        if (timeSheetList == null || timeSheetList.size() == 0) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            JSONObject param = new JSONObject();
            param.put("systemID", timeCardId);

            param.put("startTime", sdf.format(startDate));
            param.put("endTime", sdf.format(endDate));

            JSONArray jsonArray = new JSONArray();
            for (TimeSheet timeSheet : timeSheetList) {
                // Sheets with null or 0 total hours are left out; the null check comes first so
                // that unboxing the Double in the == 0 test cannot throw. If every sheet is
                // skipped, timeCardApproverList is sent as an empty array.
                if (timeSheet.getTotalWorkHour() == null || timeSheet.getTotalWorkHour() == 0) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                // A sheet with no Project sends "" as its subProjectID.
                jsonObject.put("subProjectID", timeSheet.getProject() != null ? timeSheet.getProject().getId() : "");

                jsonObject.put("approverID", timeSheet.getApproverId());
                jsonArray.put(jsonObject);
            }
            param.put("timeCardApproverList", jsonArray);
            params = new HashMap<>();
            params.put("params", param.toString());

            LogTools.i("time sheet submit request parameter : " + params.toString());

        } catch (Exception e) {
            LogTools.e(e);
        }
        return params;
    }

}
