/*
 * Fetches the user's punch (swipe) records from the attendance service and turns the reply into a
 * list of per-day records. The constructor builds the JSON request body and marks the request as
 * JSON. The base task uses getRequestUrl and hands the parsed reply to parseRequestResult. Parsing
 * keeps only days that carry at least one record and sorts them with RecordDataComparator, newest
 * day first.
 */
package huawei.w3.attendance.task;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.bean.AttendanceRecordData;
import huawei.w3.attendance.common.Commons;
import huawei.w3.attendance.util.AttendanceUtils;
import huawei.w3.attendance.util.ContactUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PunchRecordTask extends AttendanceBaseTask<List<AttendanceRecordData>> {

    /**
     * <默认构造函数>
     */
    public PunchRecordTask() {
        super(0, "", null);
        // The body string is computed once, here, so it holds the user, language and device id as
        // they were when the task was constructed.
        setParams(getAttendanceRecordParams());
        setRequestContentTypeJson();
    }

    public String getRequestUrl() {
        return Commons.getHttpsProxy() + "/m/Service/MEAPRESTServlet?service=mattend&service/getrecord";
    }

    @Override
    protected List<AttendanceRecordData> parseRequestResult(JSONObject jsonResult) {
        // Returns null in each of these cases: a null reply, a missing "data" object, a missing or
        // empty "swipeRecord" array, or any exception while parsing. Callers must read null as no
        // records.
        if (null != jsonResult) {
            LogTools.p("Attendance_Log", "[" + PunchRecordTask.class.getSimpleName() + "] "
                    + "parseRequestResult jsonResult = " + jsonResult);
            try {
                JSONObject dataObject = jsonResult.optJSONObject("data");
                if (null != dataObject) {
                    LogTools.p("Attendance_Log", "[" + PunchRecordTask.class.getSimpleName() + "] "
                            + "parseRequestResult data is not null");
                    JSONArray dataArray = dataObject.optJSONArray("swipeRecord");
                    if (dataArray != null && dataArray.length() > 0) {
                        LogTools.p("Attendance_Log", "[" + PunchRecordTask.class.getSimpleName() + "] "
                                + "parseRequestResult swipeRecord size = " + dataArray.length());
                        ArrayList<AttendanceRecordData> recordDatas = AttendanceUtils.parseRecordDatas(dataArray);

                        // Days with an empty record list are dropped through the iterator, because
                        // removing from the list inside a for-each loop would throw
                        // ConcurrentModificationException.
                        Iterator<AttendanceRecordData> iterator = recordDatas.iterator();
                        while (iterator.hasNext()) {
                            AttendanceRecordData data = iterator.next();
                            if (data.getAttendanceRecordInfos().size() <= 0) {
                                iterator.remove();
                            }
                        }

                        Collections.sort(recordDatas, new RecordDataComparator());

                        return recordDatas;
                    }
                }
            } catch (Exception e1) {
                LogTools.e("Attendance_Log", e1.toString());
            }
        }
        return null;
    }

    /**
     * Orders day records by their yyyy-MM-dd date string, latest first. If lhs is one day later
     * than rhs the result is -1, so lhs sorts ahead. A pair where a date fails to parse compares
     * as equal (0) instead of stopping the sort.
     */
    public class RecordDataComparator implements Comparator<AttendanceRecordData> {

        @Override
        public int compare(AttendanceRecordData lhs, AttendanceRecordData rhs) {

            int i = 0;
            // A new formatter on each call means the non-thread-safe SimpleDateFormat is never
            // shared between calls.
            SimpleDateFormat sdf_parse = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault());
            try {

                Date datel = sdf_parse.parse(lhs.getData());
                Date dater = sdf_parse.parse(rhs.getData());
                if (datel.getTime() > dater.getTime()) {
                    i = -1;
                } else if (datel.getTime() < dater.getTime()) {
                    i = 1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return i;
        }
    }

    /**
     * Builds the request body as a JSON string. If a put throws, the error is printed and the
     * fields added up to that point are still returned.
     */
    private String getAttendanceRecordParams() {
        JSONObject jContent = new JSONObject();
        try {
            jContent.put("employeeNumber", ContactUtils.getEmployeeNumberByUserName(
                    com.huawei.w3.mobile.core.utility.Commons.getUserName()));
            jContent.put("locale", Commons.getLanguage());
            jContent.put("deviceId", com.huawei.w3.mobile.core.utility.Commons.getUUID());
            jContent.put("deviceType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jContent.toString();
    }
}
