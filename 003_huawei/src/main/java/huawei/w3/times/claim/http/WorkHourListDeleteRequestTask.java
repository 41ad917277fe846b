/*
 * Deletes work-hour rows from a time card by sending their timeCardWBSID values, and returns the
 * server's returnMsg string. The constructor fixes the URL to the delTimeCardPro path. doExecute
 * builds the params map, and parseRequestResult reads the reply.
 */
package huawei.w3.times.claim.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.WorkHour;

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
 * Work hour delete request task.
 *
 */
public class WorkHourListDeleteRequestTask extends TimesBaseTask<String> {

    public WorkHourListDeleteRequestTask(Object reference) {
        super(0, "", reference);
        setRequestUrl();
    }

    private void setRequestUrl() {
        StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
        requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
        requestUrlStringBuffer.append("rest/timeCard/delTimeCardPro");

        super.setRequestUrl(requestUrlStringBuffer.toString());
    }

    /**
     * Returns null when the response is null, when returnMsg is missing, or when reading it
     * throws; otherwise it returns the message text.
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
     * Only a null list returns null early; an empty list still builds params with an empty
     * wbsList. The payload holds systemID (the card id), yyyy-MM-dd startTime and endTime, and
     * wbsList. A null date throws inside the try, so null is returned.
     */
    public static Map<String, String> doExecute(String timeCardId, Date startDate, Date endDate, List<WorkHour> workHours) {
        Map<String, String> params = null;
        if (workHours == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("systemID", timeCardId);

            jsonObject.put("startTime", sdf.format(startDate));
            jsonObject.put("endTime", sdf.format(endDate));

            JSONArray jsonArray = new JSONArray();
            for (WorkHour workHour : workHours) {
                // Each row is sent as just its id; the activity and daily hours are not included.
                JSONObject obj = new JSONObject();
                obj.put("timeCardWBSID", workHour.getId());
                jsonArray.put(obj);
            }
            jsonObject.put("wbsList", jsonArray);
            params = new HashMap<>();
            params.put("params", jsonObject.toString());

            LogTools.i("time sheet delete request parameter : " + params.toString());

        } catch (Exception e) {
            LogTools.e(e);
        }
        return params;
    }
}
