/*
 * Sends a recall for one week's time card and returns the server's returnMsg string. The
 * constructor fixes the URL to the recallTimeCard path. doExecute builds the params map from the
 * week's start and end dates, and parseRequestResult reads the reply.
 */
package huawei.w3.times.claim.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * time sheet recall request task
 */
public class TimeSheetRecallRequestTask extends TimesBaseTask<String> {

    public TimeSheetRecallRequestTask(Object reference) {
        super(0, "", reference);
        setRequestUrl();
    }

    private void setRequestUrl() {
        StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
        requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
        requestUrlStringBuffer.append("rest/timeCard/recallTimeCard");

        super.setRequestUrl(requestUrlStringBuffer.toString());
    }

    /**
     * Returns null for a null response and also when returnMsg is absent, because msg stays null;
     * otherwise it returns the message, or null if reading it throws.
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
     * Same shape as the list request: one "params" key whose value is JSON text with yyyy-MM-dd
     * startTime and endTime. The card is named only by these dates, not by an id. A failure before
     * the map is created, such as a null date, returns null.
     */
    public static Map<String, String> doExecute(Date startDate, Date endDate) {
        Map<String, String> params = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startTime", sdf.format(startDate));
            jsonObject.put("endTime", sdf.format(endDate));

            params = new HashMap<>();
            params.put("params", jsonObject.toString());

            LogTools.i("time sheet recall request parameter : " + params.toString());

        } catch (Exception e) {
            LogTools.e(e);
        }
        return params;
    }
}
