/*
 * Fetches one salary statement for a given language and turns its JSON body into a
 * PersonalPaymentInfoModel. The constructor fixes the request URL before the task runs. The
 * framework then calls parseRequestResult, which stores the raw MPHttpResult in curResult and
 * hands field mapping to parseBasicInfo. onPreExecute and onPostExecute forward to an optional
 * AyncTaskCallback. The post callback receives the raw HTTP result rather than the parsed model,
 * and only after parseRequestResult has stored it.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PaymentInfoItemsOfReceiptModel;
import huawei.w3.hr.entity.PaymentInfoWelfareModel;
import huawei.w3.hr.entity.PaymentInfoWithholdModel;
import huawei.w3.hr.entity.PersonalPaymentInfoModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalPaymentInfoService extends MPAsyncTask<PersonalPaymentInfoModel> {

    /**
     * Passed to setMessageWhat; PersonalPerformanceInfoService and
     * PersonalPersonStationInfoService use the same value 1.
     */
    public final static int MSG_WHAT = 1;

    /**
     * Raw response saved by parseRequestResult so onPostExecute can pass it to the callback; stays
     * null if parsing was never reached.
     */
    private MPHttpResult curResult;
    /**
     * Optional listener; every use is null-checked, so passing null just disables the callbacks.
     */
    private AyncTaskCallback mAyncTaskCallback;

    public PersonalPaymentInfoService(Context context, IHttpErrorHandler httpErrorHandler,
                                      Handler handler, String lang, AyncTaskCallback ayncTaskCallback) {
        super(context, null, httpErrorHandler, handler, 1);
        // Built here, after the super constructor, because getRequestUrl needs getContext() to
        // resolve the base URL.
        this.setRequestUrl(getRequestUrl(lang));
        this.setProgressStyle(-10);
        this.setMessageWhat(MSG_WHAT);
        mAyncTaskCallback = ayncTaskCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mAyncTaskCallback != null) {
            mAyncTaskCallback.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(PersonalPaymentInfoModel result) {
        super.onPostExecute(result);
        // The callback fires only once a response has been stored, and it receives that raw
        // MPHttpResult, not the parsed result argument.
        if (mAyncTaskCallback != null && curResult != null) {
            mAyncTaskCallback.onPostExecute(curResult);
        }
    }

    @Override
    protected PersonalPaymentInfoModel parseRequestResult(MPHttpResult mpHttpResult, JSONObject jsonObject) {
        // Stored before any parsing, so the callback still gets the response when the body is
        // empty or fails to parse.
        this.curResult = mpHttpResult;
        PersonalPaymentInfoModel resultObj = null;
        try {
            // A null body or an empty object such as {} (length 0) skips parsing, and the method
            // returns null.
            if (jsonObject != null && jsonObject.length() > 0) {
                resultObj = parseBasicInfo(jsonObject);
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return resultObj;
    }

    /**
     * Copies each present top-level key into the model through toString(); absent keys leave the
     * model's own defaults. An exception stops mapping at that point and returns the partly filled
     * model.
     */
    private PersonalPaymentInfoModel parseBasicInfo(JSONObject jsonObject) {
        PersonalPaymentInfoModel paymentinfo = new PersonalPaymentInfoModel();
        try {
            if (jsonObject.has("currency")) {
                paymentinfo.setMoneyType(jsonObject.get("currency").toString());
            }
            if (jsonObject.has("years")) {
                paymentinfo.setPayMonth(jsonObject.get("years").toString());
            }
            if (jsonObject.has("exchange_rate")) {
                paymentinfo.setExchangeRate(jsonObject.get("exchange_rate").toString());
            }
            if (jsonObject.has("country")) {
                paymentinfo.setPayCountry(jsonObject.get("country").toString());
            }
            if (jsonObject.has("pay_rmb")) {
                paymentinfo.setPracticalRmb(jsonObject.get("pay_rmb").toString());
            }
            if (jsonObject.has("salary_bank")) {
                paymentinfo.setPracticalCard(jsonObject.get("salary_bank").toString());
            }
            if (jsonObject.has("foreign_currency")) {
                paymentinfo.setPracticalForeignCurrency(jsonObject.get("foreign_currency").toString());
            }
            if (jsonObject.has("internal_account")) {
                paymentinfo.setPracticalInteriorCard(jsonObject.get("internal_account").toString());
            }
            // Both internal_account and allowance_bank write setPracticalInteriorCard; when both
            // are present, allowance_bank's value is kept because it is applied second.
            if (jsonObject.has("allowance_bank")) {
                paymentinfo.setPracticalInteriorCard(jsonObject.get("allowance_bank").toString());
            }

            // Every row yields one PaymentInfoWithholdModel even when both keys are missing, so
            // the list length equals the array length.
            if (jsonObject.has("deductionRows")) {
                JSONArray jsonArray = jsonObject.getJSONArray("deductionRows");
                List<PaymentInfoWithholdModel> paymentInfoWithholdModels = new ArrayList<PaymentInfoWithholdModel>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    PaymentInfoWithholdModel newObj = new PaymentInfoWithholdModel();
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    if (jsonObj.has("Outcome")) {
                        newObj.setWithholdName(jsonObj.getString("Outcome"));
                    }
                    if (jsonObj.has("OutcomeVal")) {
                        // The string is parsed to a double, e.g. "1250.50" becomes 1250.5. A
                        // non-numeric value throws NumberFormatException, which the outer catch
                        // logs, so the deduction list is never set and salarys and salaryWelfare
                        // are skipped.
                        newObj.setWithholdMoney(Double.parseDouble(jsonObj.getString("OutcomeVal")));
                    }
                    paymentInfoWithholdModels.add(newObj);
                }
                paymentinfo.setInfoWithholdModels(paymentInfoWithholdModels);
            }

            // Unlike deductions, income amounts stay strings, so no number parsing can fail here.
            if (jsonObject.has("salarys")) {
                JSONArray jsonArray = jsonObject.getJSONArray("salarys");
                List<PaymentInfoItemsOfReceiptModel> paymentInfoItemsOfReceiptModels = new ArrayList<PaymentInfoItemsOfReceiptModel>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    PaymentInfoItemsOfReceiptModel newObj = new PaymentInfoItemsOfReceiptModel();
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    if (jsonObj.has("income")) {
                        newObj.setReceiptName(jsonObj.getString("income"));
                    }
                    if (jsonObj.has("incomeVal")) {
                        newObj.setReceiptMoney(jsonObj.getString("incomeVal"));
                    }
                    paymentInfoItemsOfReceiptModels.add(newObj);
                }
                paymentinfo.setItemsOfReceiptModels(paymentInfoItemsOfReceiptModels);
            }

            if (jsonObject.has("salaryWelfare")) {
                JSONArray jsonArray = jsonObject.getJSONArray("salaryWelfare");
                List<PaymentInfoWelfareModel> paymentInfoWelfareModels = new ArrayList<PaymentInfoWelfareModel>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    PaymentInfoWelfareModel newObj = new PaymentInfoWelfareModel();
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    if (jsonObj.has("classification")) {
                        newObj.setType(jsonObj.getString("classification"));
                    }
                    if (jsonObj.has("item")) {
                        newObj.setItem(jsonObj.getString("item"));
                    }
                    if (jsonObj.has("value")) {
                        newObj.setValue(jsonObj.getString("value"));
                    }
                    if (jsonObj.has("frequency")) {
                        newObj.setFrequency(jsonObj.getString("frequency"));
                    }
                    // This currency belongs to each welfare item and is separate from the
                    // statement-level currency read above.
                    if (jsonObj.has("currency")) {
                        newObj.setMoneyType(jsonObj.getString("currency"));
                    }
                    paymentInfoWelfareModels.add(newObj);
                }

                paymentinfo.setInfoWelfareModels(paymentInfoWelfareModels);
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return paymentinfo;
    }

    /**
     * With lang "en" this yields the base URL + "/salaryresource/salary?lang=en"; lang is appended
     * without encoding.
     */
    public String getRequestUrl(String lang) {
        String url = RequestUrl.getBaseUrl(getContext()) + "/salaryresource/salary" + "?lang=" + lang;

        return url;
    }
}
