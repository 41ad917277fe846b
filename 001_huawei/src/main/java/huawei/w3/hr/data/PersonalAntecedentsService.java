/*
 * Background request for one employee's experience history, grouped by entry with nested events.
 * The URL is fixed in the constructor from the employee id and language. parseRequestResult reads
 * the "result" array into models and keeps the raw response, and onPostExecute then hands that raw
 * response to the optional callback. If parsing never ran, curResult stays null and the callback's
 * onPostExecute is skipped, while its onPreExecute still runs.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PersonalAntecedentsEventModel;
import huawei.w3.hr.entity.PersonalAntecedentsModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalAntecedentsService extends MPAsyncTask<List<PersonalAntecedentsModel>> {

    /**
     * Used both as the constructor argument to super and again through setMessageWhat.
     */
    public static final int MSG_WHAT = 1;

    /**
     * Raw response saved during parsing so that onPostExecute can pass it on; it is set even when
     * parsing then fails.
     */
    private MPHttpResult curResult;

    private AyncTaskCallback mAyncTaskCallback;

    public PersonalAntecedentsService(Context context, IHttpErrorHandler httpErrorHandler, Handler updateUIHandler,
            String employeeID, String language, AyncTaskCallback callback) {
        super(context, null, httpErrorHandler, updateUIHandler, MSG_WHAT);
        // getRequestUrl reads getContext(), so it runs only after super has received the context.
        setRequestUrl(getRequestUrl(employeeID, language));
        setProgressStyle(-10);
        setMessageWhat(MSG_WHAT);
        mAyncTaskCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mAyncTaskCallback != null) {
            mAyncTaskCallback.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(List<PersonalAntecedentsModel> result) {
        super.onPostExecute(result);
        if (mAyncTaskCallback != null && curResult != null) {
            mAyncTaskCallback.onPostExecute(curResult);
        }
    }

    @Override
    protected List<PersonalAntecedentsModel> parseRequestResult(MPHttpResult result, JSONObject jsonResult) {
        List<PersonalAntecedentsModel> list = null;
        curResult = result;
        JSONArray array = null;
        try {
            // The array is rebuilt from the value's string form. A missing key or a parse error
            // leaves the result null, while an empty array gives an empty list.
            if (result.containsKey("result")) {
                array = new JSONArray(result.get("result").toString());
            }
            if (array != null) {
                list = parseBasicInfo(array);
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return list;
    }

    private List<PersonalAntecedentsModel> parseBasicInfo(JSONArray array) {
        List<PersonalAntecedentsModel> perAntecedentsItemList = new ArrayList<PersonalAntecedentsModel>();
        try {
            // An exception partway through stops the loop, and the items added before it are still
            // returned.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonTitle = (JSONObject) array.get(i);
                PersonalAntecedentsModel perAntModel = new PersonalAntecedentsModel();
                // A missing key keeps the model's own default by writing back its getter's value.
                perAntModel.setYear(jsonTitle.has("year") ? jsonTitle.getString("year") : perAntModel.getYear());
                perAntModel.setEventTitle(jsonTitle.has("event") ? jsonTitle.getString("event") : perAntModel
                        .getEventTitle());
                JSONArray jsonList = null;
                if (jsonTitle.has("list")) {
                    jsonList = jsonTitle.getJSONArray("list");
                }
                // An entry without a "list" key gets no event list set here.
                if (jsonList != null) {
                    List<PersonalAntecedentsEventModel> listEvent = new ArrayList<PersonalAntecedentsEventModel>();
                    for (int j = 0; j < jsonList.length(); j++) {
                        JSONObject jsonEvent = jsonList.getJSONObject(j);
                        PersonalAntecedentsEventModel perAntEvent = new PersonalAntecedentsEventModel();
                        perAntEvent.setYear(jsonEvent.has("year") ? jsonEvent.getString("year") : perAntEvent.getYear());
                        perAntEvent.setDate(jsonEvent.has("date") ? jsonEvent.getString("date") : perAntEvent.getDate());
                        perAntEvent.setEvent(jsonEvent.has("event") ? jsonEvent.getString("event") : perAntEvent
                                .getEvent());
                        listEvent.add(perAntEvent);
                    }
                    perAntModel.setAntecedentsEventItem(listEvent);
                }
                perAntecedentsItemList.add(perAntModel);
            }
        } catch (Exception e) {
            LogTools.e(e);
        }

        return perAntecedentsItemList;
    }

    /**
     * Example: id "123" and lang "en" give the base URL +
     * "/employeeresource/experises/123?lang=en"; both values are joined as given.
     */
    public String getRequestUrl(String id, String lang) {
        String organizereq = RequestUrl.getBaseUrl(getContext()) + "/employeeresource/experises/" + id + "?lang=" + lang;
        return organizereq;
    }

}
