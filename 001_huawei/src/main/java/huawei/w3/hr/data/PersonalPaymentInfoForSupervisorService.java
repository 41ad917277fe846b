/*
 * Loads an employee's salary and welfare items as an async HTTP task and maps each array element
 * to a PaymentInfoWelfareModel field by field. parseRequestResult keeps the raw reply in curResult
 * and builds the list, and onPostExecute forwards that raw reply to the optional callback. Only
 * replies that the base class has already parsed into an array are read.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PaymentInfoWelfareModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPaymentInfoForSupervisorService extends
		MPAsyncTask<List<PaymentInfoWelfareModel>> {

	/**
	 * Filled by parseRequestResult; while null, onPostExecute leaves the callback uncalled.
	 */
	private MPHttpResult curResult;
	private AyncTaskCallback mAyncTaskCallback;
	public static final int MSG_WHAT = 1;

	public PersonalPaymentInfoForSupervisorService(Context context,
			IHttpErrorHandler httpErrorHandler, Handler handler,
			String personId,String lang, AyncTaskCallback callback) {
		super(context, null, httpErrorHandler, handler,
				1);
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

	protected void onPostExecute(List<PaymentInfoWelfareModel> result) {
		super.onPostExecute(result);

		if (mAyncTaskCallback != null && curResult != null) {
			mAyncTaskCallback.onPostExecute(curResult);
		}
	}

	@Override
	protected List<PaymentInfoWelfareModel> parseRequestResult(
			MPHttpResult httpResult, JSONObject jsonResult) {
		curResult = httpResult;
		List<PaymentInfoWelfareModel> results = new ArrayList<PaymentInfoWelfareModel>();

		// Replies without a pre-parsed "jsonArray" give an empty list; a raw "result" string is
		// not parsed here.
		if (httpResult.containsKey("jsonArray")) {
			/**
			 * 服务器返回一组数据，MPAsyncTask 将服务器返回的结果解析成 JSONArray， 而不是 JSONObject
			 */
			JSONArray jArray = (JSONArray) httpResult.get("jsonArray");
			if (jArray != null && jArray.length() > 0) {
				JSONObject object;
				for (int i = 0; i < jArray.length(); i++) {
					// Non-object elements throw here and are skipped, while the remaining elements
					// are still read.
					try {
						object = jArray.getJSONObject(i);
						PaymentInfoWelfareModel result = parseBasicInfo(object);
						if (result != null) {
							results.add(result);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}

		return results;
	}

	/**
	 * Server keys differ from the model's names: "classification" goes to type and "currency" to
	 * moneyType. The date keys are spelled with a lowercase d and must match exactly. An exception
	 * stops filling and returns the partial model.
	 */
	private PaymentInfoWelfareModel parseBasicInfo(JSONObject jsonObject) {

		PaymentInfoWelfareModel infoWelfareModel = new PaymentInfoWelfareModel();

		try {
			if (jsonObject.has("classification")) {
				infoWelfareModel.setType(jsonObject.get("classification")
						.toString());
			}
			if (jsonObject.has("item")) {
				infoWelfareModel.setItem(jsonObject.get("item").toString());
			}
			if (jsonObject.has("value")) {
				infoWelfareModel.setValue(jsonObject.get("value").toString());
			}
			
			if (jsonObject.has("frequency")) {
				infoWelfareModel.setFrequency(jsonObject.get("frequency").toString());
			}
			if (jsonObject.has("currency")) {
				infoWelfareModel.setMoneyType(jsonObject.get("currency").toString());
			}
			if (jsonObject.has("effectiveStartdate")) {
				infoWelfareModel.setEffectStartDate(jsonObject.get("effectiveStartdate").toString());
			}
			if (jsonObject.has("effectiveEnddate")) {
				infoWelfareModel.setEffectEndDate(jsonObject.get("effectiveEnddate").toString());
			}
			
		} catch (Exception e) {
			LogTools.e(e);
		}
		return infoWelfareModel;
	}

	public String getRequestUrl(String personId, String lang) {
		
		// personId "123" and lang "en" give base + "/employeeresource/salarywelfare/123?lang=en".
		return RequestUrl.getBaseUrl(getContext()) + "/employeeresource/salarywelfare/"
				+ personId + "?lang=" + lang;
				
		
	}
}
