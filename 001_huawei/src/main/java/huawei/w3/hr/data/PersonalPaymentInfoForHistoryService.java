/*
 * Loads an employee's yearly salary and welfare history as an async HTTP task. Each year element
 * becomes a PersonalPaymentInfoHistoryModel holding its change items. Title rows among those items
 * are rewritten to the event model's key names before generic parsing, then flagged as titles. The
 * raw reply is stored in curResult and forwarded to the optional callback after post-execute.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PaymentInfoHistoryEventModel;
import huawei.w3.hr.entity.PersonalPaymentInfoHistoryModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalPaymentInfoForHistoryService extends
		MPAsyncTask<List<PersonalPaymentInfoHistoryModel>> {

	private MPHttpResult curResult;
	private AyncTaskCallback mAyncTaskCallback;
	public static final int MSG_WHAT = 1;

	/**
	 * Read by getRequestUrl, so it must be assigned before the URL is built.
	 */
	private String perId;

	public PersonalPaymentInfoForHistoryService(Context context,
			IHttpErrorHandler httpErrorHandler, Handler handler,
			String perId ,String lang ,
			AyncTaskCallback callback) {
		super(context, null, httpErrorHandler, handler,
				1);
		// Set first because getRequestUrl(lang) reads perId; reversing the order would put null
		// into the path.
		this.perId = perId;
		setRequestUrl(getRequestUrl(lang));

		setProgressStyle(-10);
		setMessageWhat(MSG_WHAT);
		this.mAyncTaskCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mAyncTaskCallback != null) {
			mAyncTaskCallback.onPreExecute();
		}
	}

	protected void onPostExecute(List<PersonalPaymentInfoHistoryModel> result) {
		super.onPostExecute(result);

		if (mAyncTaskCallback != null && curResult != null) {
			mAyncTaskCallback.onPostExecute(curResult);
		}
	}

	@Override
	protected List<PersonalPaymentInfoHistoryModel> parseRequestResult(
			MPHttpResult httpResult, JSONObject jsonResult) {
		curResult = httpResult;
		List<PersonalPaymentInfoHistoryModel> result = new ArrayList<PersonalPaymentInfoHistoryModel>();
		// A single try wraps the whole parse. The first error stops it and returns the years
		// parsed so far, so the list may be partial but is never null.
		try {
			JSONArray jsonArray = null;

			// Only the raw "result" body is read, with no check of the HTTP status; with no such
			// key the list stays empty.
			if (httpResult.containsKey("result")) {
				jsonArray = new JSONArray(httpResult.get("result").toString());
			}

			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);

					PersonalPaymentInfoHistoryModel hisInfo = new PersonalPaymentInfoHistoryModel();

					// A missing key keeps the model's own current value instead of clearing it.
					hisInfo.setYear(json.has("year") ? json.getString("year")
							: hisInfo.getYear());
					hisInfo.setYearAppraisal(json.has("yearAppraisal") ? json
							.getString("yearAppraisal") : hisInfo
							.getYearAppraisal());

					JSONArray eventJsonArray = null;

					if (json.has("changeItems")) {
						eventJsonArray = json.getJSONArray("changeItems");
					}

					ArrayList<PaymentInfoHistoryEventModel> eventList = new ArrayList<PaymentInfoHistoryEventModel>();
					if (eventJsonArray != null) {
						for (int j = 0; j < eventJsonArray.length(); j++) {
							JSONObject jsonM = eventJsonArray.getJSONObject(j);

							boolean isTitle = false;
							String jsonStr = jsonM.toString();
							
							// Title rows use different keys; map them onto the event model's fields
							if(jsonM.has("firstVal")){
								
								// Order matters: "attr1" is replaced before "attr", since
								// replacing "attr" first would turn "attr1" into "itemName1". For
								// example {"firstVal":"5","attr1":"USD","attr":"Base"} becomes
								// {"value":"5","currency":"USD","itemName":"Base"}.
								jsonStr = jsonStr.replaceAll("firstVal", "value");
								jsonStr = jsonStr.replaceAll("attr1", "currency");
								jsonStr = jsonStr.replaceAll("attr", "itemName");
								isTitle = true;
								
							}
							
							
							PaymentInfoHistoryEventModel event = JsonUtils
									.parseJson2Object(jsonStr,
											PaymentInfoHistoryEventModel.class);
							
							// Items the parser returns as null are dropped rather than added.
							if (event != null) {
								event.setTitle(isTitle);
								eventList.add(event);
							}
						}
					}

					// A year without "changeItems" still gets an empty list here.
					hisInfo.setChangeItems(eventList);

					result.add(hisInfo);
				}
			}
		} catch (Exception e) {
			LogTools.e(e);
		}

		return result;
	}

	public String getRequestUrl(String lang) {
		
		// perId "123" and lang "en" give base +
		// "/employeeresource/historysalarywelfare/123?lang=en".
		return RequestUrl.getBaseUrl(getContext()) + "/employeeresource/historysalarywelfare/"
				+ perId + "?lang=" + lang;
			
	}
}
