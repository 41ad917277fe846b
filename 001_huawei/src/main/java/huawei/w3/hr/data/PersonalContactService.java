/*
 * Fetches an employee's personal contacts as an async HTTP task and turns the JSON reply into a
 * list of PersonalContact objects. The constructor picks the endpoint from the supervisor flag.
 * parseRequestResult builds the list from either a pre-parsed array or a raw string body, and
 * keeps the raw HTTP result in curResult. onPostExecute then hands that raw result to the optional
 * callback.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PersonalContact;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalContactService extends
		MPAsyncTask<List<PersonalContact>> {
	/**
	 * Raw reply saved by parseRequestResult. It stays null until a reply is parsed, and while it
	 * is null onPostExecute does not call the callback.
	 */
	private MPHttpResult curResult;
	private AyncTaskCallback mAyncTaskCallback;
	public static final int MSG_WHAT = 2;
	
	/**
	 * Chooses the endpoint in getRequestUrl, so it has to hold its final value before that method
	 * runs.
	 */
	private boolean supervisorMode = false;

	public PersonalContactService(Context context,
			IHttpErrorHandler httpErrorHandler, Handler handler,
			String personId,String lang,boolean supervisorMode,AyncTaskCallback callback) {
		
		super(context, null, httpErrorHandler, handler,
				1);
		// Assigned before the URL is built because getRequestUrl reads this flag; if the two lines
		// were swapped, the default false would always give the non-supervisor URL.
		this.supervisorMode = supervisorMode;
		
		setRequestUrl(getRequestUrl(personId,lang));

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
	protected void onPostExecute(List<PersonalContact> result) {
		super.onPostExecute(result);

		if (mAyncTaskCallback != null && curResult != null) {
			mAyncTaskCallback.onPostExecute(curResult);
		}
	}

	@Override
	protected List<PersonalContact> parseRequestResult(MPHttpResult httpResult,
			JSONObject jsonResult) {
		
		curResult = httpResult;
		List<PersonalContact> results = new ArrayList<PersonalContact>();

		// Two reply shapes are handled: an array already parsed under "jsonArray", or a raw body
		// under "result" that is parsed here only on HTTP 200. Any other reply yields an empty
		// list, never null.
		if (httpResult.containsKey("jsonArray")) {
			/**
			 * 服务器返回一组数据，MPAsyncTask 将服务器返回的结果解析成 JSONArray，
			 * 而不是 JSONObject
			 */
			JSONArray jArray = (JSONArray) httpResult.get("jsonArray");
			if (jArray != null && jArray.length() > 0) {
				JSONObject object;
				for (int i = 0; i < jArray.length(); i++) {
					// A malformed element, such as a number where an object is expected, throws
					// here and is skipped, and the rest of the array is still read.
					try {
						object = jArray.getJSONObject(i);
						PersonalContact contactInfo = parseBasicInfo(object);
						if (contactInfo != null) {
							results.add(contactInfo);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		} else if (httpResult.containsKey("result")) {
			/**
			 * 服务器返回一组数据，MPAsyncTask 将服务器返回的结果解析成 String，开发者手动解析成JSONArray
			 */
			if (httpResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONArray jsonArray;
				try {
					// If the body is not a JSON array, the constructor throws and the list stays
					// empty.
					jsonArray = new JSONArray(httpResult.getResult());

					if (jsonArray != null && jsonArray.length() > 0) {
						JSONObject object;
						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								object = jsonArray.getJSONObject(i);
								PersonalContact contactInfo = parseBasicInfo(object);
								if (contactInfo != null) {
									results.add(contactInfo);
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
	 * Always returns a new object, possibly with no fields set. An error while reading stops
	 * filling at that point, and the partly filled contact is returned.
	 */
	private PersonalContact parseBasicInfo(JSONObject jsonObject) {
		PersonalContact contact = new PersonalContact();

		try {
			if (jsonObject.has("name")) {
				contact.setName(jsonObject.get("name").toString());
			}

			if (jsonObject.has("relationShip")) {
				contact.setRelation(jsonObject.get("relationShip").toString());
			}
			if (jsonObject.has("phoneNumber")) {
				contact.setContact(jsonObject.get("phoneNumber").toString());
			}
			
			// The snake_case keys are read after the camelCase ones, so they win when both are
			// present: {"name":"A","family_name":"B"} gives name B.
			if (jsonObject.has("family_name")) {
				contact.setName(jsonObject.get("family_name").toString());
			}

			if (jsonObject.has("relation_ship")) {
				contact.setRelation(jsonObject.get("relation_ship").toString());
			}
			if (jsonObject.has("tel")) {
				contact.setContact(jsonObject.get("tel").toString());
			}
			if (jsonObject.has("address")) {
				contact.setAddress(jsonObject.get("address").toString());
			}
			
		} catch (Exception e) {
			LogTools.e(e);
		}
		return contact;
	}

	public String getRequestUrl(String personId,String lang) {
			// In supervisor mode the URL carries personId and lang; otherwise it is a fixed path
			// on the self-service base URL and both arguments are ignored.
			if(supervisorMode){
			
			return RequestUrl.getBaseUrl(getContext()) + "/employeeresource/contacts/"
					+ personId + "?lang=" + lang;
		
		}else{
			
			return RequestUrl.getBaseEssUrl(getContext()) + "/personinfo/getlinks";
		
		}
		
	}
}
