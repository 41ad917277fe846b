/*
 * Loads an employee's contract records as an async HTTP task and maps each JSON element to a
 * PersonalContract. The constructor builds the URL from the person id and language.
 * parseRequestResult stores the raw reply in curResult and builds the list. Once the base class
 * has handled the list, onPostExecute forwards that raw reply to the optional callback.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PersonalContract;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalContractService extends
		MPAsyncTask<List<PersonalContract>> {
	/**
	 * Set during parsing; onPostExecute skips the callback while it is still null.
	 */
	private MPHttpResult curResult;
	private AyncTaskCallback mAyncTaskCallback;
	public static final int MSG_WHAT = 1;
				
	public PersonalContractService(Context context,
			IHttpErrorHandler httpErrorHandler, Handler handler,
			String personid,String lang, AyncTaskCallback callback) {
	
		super(context, null, httpErrorHandler, handler,
				1);

		
		setRequestUrl(getRequestUrl(personid,lang));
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

	protected void onPostExecute(List<PersonalContract> result) {
		super.onPostExecute(result);

		if (mAyncTaskCallback != null && curResult != null) {
			mAyncTaskCallback.onPostExecute(curResult);
		}
	}

	@Override
	protected List<PersonalContract> parseRequestResult(MPHttpResult httpResult,
			JSONObject jsonResult) {
		
		curResult = httpResult;
		List<PersonalContract> results = new ArrayList<PersonalContract>();

		// Accepts either a pre-parsed array under "jsonArray" or a raw string under "result", the
		// latter only with HTTP 200; otherwise the list is empty.
		if (httpResult.containsKey("jsonArray")) {
		
			JSONArray jArray = (JSONArray) httpResult.get("jsonArray");
			if (jArray != null && jArray.length() > 0) {
				JSONObject object;
				for (int i = 0; i < jArray.length(); i++) {
					// Bad elements are logged and skipped one by one, so one broken entry does not
					// lose the others.
					try {
						object = jArray.getJSONObject(i);
						PersonalContract contractInfo = parseBasicInfo(object);
						if (contractInfo != null) {
							results.add(contractInfo);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (httpResult.containsKey("result")) {
			if (httpResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONArray jsonArray;
				try {
					// A body that is not a JSON array throws here and leaves the list empty.
					jsonArray = new JSONArray(httpResult.getResult());

					if (jsonArray != null && jsonArray.length() > 0) {
						JSONObject object;
						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								object = jsonArray.getJSONObject(i);
								PersonalContract contractInfo = parseBasicInfo(object);
								if (contractInfo != null) {
									results.add(contractInfo);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return results;
	}

	/**
	 * Copies each present field as text, and missing keys leave the model's defaults. Any
	 * exception stops reading and returns the partly filled contract, so the result is never null.
	 */
	private PersonalContract parseBasicInfo(JSONObject jsonObject) {
		PersonalContract contract = new PersonalContract();

		try {
			if (jsonObject.has("effectiveStartDate")) {
				contract.setStartDate(jsonObject.get("effectiveStartDate")
						.toString());
			}
			if (jsonObject.has("effectiveEndDate")) {
				contract.setEndDate(jsonObject.get("effectiveEndDate")
						.toString());
			}
			if (jsonObject.has("contractCompany")) {
				contract.setCompany(jsonObject.get("contractCompany")
						.toString());
			}
			if (jsonObject.has("contractType")) {
				contract.setType(jsonObject.get("contractType").toString());
			}
			if (jsonObject.has("contractDuration")) {
				// Whatever JSON type the duration has, it is stored as text; a number 3 becomes
				// "3".
				contract.setYears(jsonObject.get("contractDuration")
						.toString());
			}
			
		
		} catch (Exception e) {
			LogTools.e(e);
		}
		return contract;
	}

	public String getRequestUrl(String personid,String lang) {
					
		// The id and language go in as given: personid "123" and lang "en" give base +
		// "/employeeresource/contracts/123?lang=en".
		return RequestUrl.getBaseUrl(getContext()) + "/employeeresource/contracts/"
				+ personid + "?lang=" + lang;
		
		}

}
