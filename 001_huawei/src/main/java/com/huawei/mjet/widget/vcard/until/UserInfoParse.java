/*
 * Loads one person's profile for a contact card. When given a non-null user id, construction first
 * restores any copy kept in MPCache, then starts an asynchronous request to the person service
 * with the employee number, language and detail type. The inner task checks the HTTP code and the
 * JSON errorInfo field, turns a good reply into a flat map through successDataAnalysis and its
 * parse helpers, and stores that map in cacheMap under a key built from the user id. The outcome
 * reaches the caller as Handler messages: 1 for failure or an ended activity, 2 for success with
 * USERDATA, and 5 for other successes. The static derror flag is shared across instances and
 * carries a parse or reply failure to the next result check.
 */
package com.huawei.mjet.widget.vcard.until;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParse {

    /**
     * Prefix of both the MPCache file name and the cacheMap key; getCacheFileName appends the user
     * id, so id "123" gives "user_detail_cache_123".
     */
    private static final String CACHE_USERDETAIL_LIST = "user_detail_cache_";
    /**
     * Data type that turns on the progress dialog in onPreExecute and makes a success send message
     * 2 instead of 5.
     */
    private final int USERDATA = 1;
    private final int SERDATA = 2;
    /**
     * Stays null when the constructor got a null user id, since the task is created only in that
     * branch.
     */
    private UserDetailTask userDetailTask;
    private Context vCardContext;
    private Handler vCardHanlder;
    private HashMap<String, String> parameters;
    private static final String LOG_TAG = UserInfoParse.class.getSimpleName();
    /**
     * Static, so it is shared by every instance: a failure recorded by any instance's parsing,
     * including the constructor's cache load, is seen by the next doPostExecute of any instance,
     * which then sends message 1 and clears it.
     */
    private static boolean derror = false;
    private String UserId;
    private int datatype;
    public static String SERVICETYPE_NEW = "new";
    public static String SERVICETYPE_VCARD = "vCard";
    private IHttpErrorHandler httpErrorHandler;

    /**
     * Maps the cache key to the parsed user map; with UserId fixed, each instance only ever uses
     * one key, and each good reply replaces that entry.
     */
    private Map<String, Map> cacheMap = new HashMap<String, Map>();

    /**
     * With a null userID it only stores fields and the error handler; otherwise it fills cacheMap
     * from the persisted cache and starts the request at once, so the Handler must already be able
     * to receive messages.
     */
    @SuppressWarnings("unchecked")
    public UserInfoParse(String userID, Context vcardcontext, Handler vcardHandler,
                         int type, String servicetype) {
        UserId = userID;
        vCardContext = vcardcontext;
        vCardHanlder = vcardHandler;
        datatype = type;
        httpErrorHandler = new MPHttpErrorHandler(vCardContext);
        if (UserId != null) {
            // ------ dynamic:获取用户信息缓存数据 start -------
            Map<String, Object> resultMap = cacheMap.get(getCacheFileName());
            // cacheMap is created empty with each instance, so this lookup finds nothing here and
            // the persisted copy is always read.
            if (resultMap == null) {
                String result = (String) MPCache.readObject(getCacheFileName(),
                        vCardContext);
                // Stored text starts with a one-character flag: "1" means the rest is encoded and
                // parseResult must decode it; any other first character means plain text.
                if (result != null) {
                    String isEncoded = result.substring(0, 1);
                    String resultStr = result.substring(1);
                    boolean flag = false;
                    if ("1".equals(isEncoded)) {
                        flag = true;
                    }
                    JSONObject jsonObject = MPHttpRequest.parseResult(vCardContext,
                            resultStr, flag);
                    // 加载缓存数据
                    cacheMap.put(getCacheFileName(), successDataAnalysis(jsonObject));
                }
            }
            // ------ dynamic:获取用户信息缓存数据 end -------

            // ------ dynamic:获取用户信息链接请求数据参数 start -------
            parameters = new HashMap<String, String>();
            // userID goes out as empNo and servicetype as detail; the language value comes from
            // Commons.getLanguage.
            parameters.put("method", "get");
            parameters.put("lang", Commons.getLanguage(vCardContext));
            parameters.put("empNo", UserId);
            parameters.put("detail", servicetype);
            String url = MPUtils.getProxy(vcardcontext) + "/m/Service/PersonServlet";
            userDetailTask = new UserDetailTask(vCardContext, url, httpErrorHandler, vcardHandler);
            LogTools.d("parameters", ""+parameters);
            userDetailTask.execute(parameters);
            // ------ dynamic:获取用户信息链接请求数据参数 end -------
        }

        if (!NetworkUtils.getAlertOfNetWork(vCardContext)) {
            return;
        }

    }

    /**
     * 创建对话框,带提示功能
     *
     * @param context 环境
     * @param msg     内容
     * @return 对话框
     */
    private IDialog createDialogWithNotify(Context context, String msg) {
        IDialog dialog;
        if (MPUtils.checkContextIsValid(context)) {
            dialog = createDialog(context);
            dialog.setTitleText(context.getString(CR
                    .getStringsId(vCardContext, "mjet_alert_dialog_title_warn_error")));
            dialog.setBodyText(msg);
            dialog.setMiddleButton(context.getString(CR
                            .getStringsId(vCardContext, "mjet_alert_dialog_cancel")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                        }
                    });
        } else {
            LogTools.e(LOG_TAG, "<Method:createDialogWithNotify> "
                    + "create dialog error, context not instanceof IDialogContext. ");
            dialog = null;
        }
        return dialog;
    }

    /**
     * 创建对话框
     *
     * @param context 环境
     * @return 对话框
     */
    private IDialog createDialog(Context context) {
        IDialog dialog;
        dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(vCardContext);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 获取用户信息缓存文件
     *
     * @return 缓存文件名称
     */
    public String getCacheFileName() {
        return CACHE_USERDETAIL_LIST + UserId;
    }


    /**
     * Runs the person-service request; its result hook does all reply handling, storing into the
     * outer cacheMap and messaging the outer Handler, and then returns the cached map.
     */
    private class UserDetailTask extends MPAsyncTask<Map<String, Object>> {

        public UserDetailTask(Context context, String requestUrl,
                              IHttpErrorHandler httpErrorHandler, Handler handle) {
            super(context, requestUrl, httpErrorHandler, handle, 1);

        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown only for USERDATA requests and only while the activity
            // is alive; getContext() is cast to Activity, so the task needs an Activity context.
            if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                if (getProgressDialog() != null && datatype == USERDATA) {
                    getProgressDialog().show();
                }
            }
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> parseRequestResult(final MPHttpResult httpResultObj, JSONObject jsonResult) {
            // doPostExecute must run first so that a good reply is in cacheMap before it is read;
            // after a failed reply this returns the earlier cached map, or null if none was
            // loaded.
            doPostExecute(httpResultObj);
            Map<String, Object> userMap = cacheMap.get(getCacheFileName());
            return userMap;
        }

        private void doPostExecute(MPHttpResult result) {
            Map<String, Object> userMap = new HashMap<String, Object>();
            // When the activity is gone or no result arrived, only message 1 is sent.
            if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                vCardHanlder.sendEmptyMessage(1);
                return;
            }
            // Once canelTask has cancelled the task, no message is sent and only the dialog is
            // dismissed below.
            if (!isCancelled()) {
                if (result == null) {
                    vCardHanlder.sendEmptyMessage(1);
                    return;
                }
                // The result map must hold an Integer under "code"; it is unboxed straight into an
                // int.
                int code = (Integer) result.get("code");
                String resultText = (String) result.get("result");
                // 判断数据是否返回正确
                if (code == 200) {
                    // The encoded flag is read from the map stored under httpRequest_response_key,
                    // and the same flag tells parseResult whether to decode the body.
                    boolean isResultEncoded = MPHttpRequest.isResponseEncoded((Map) result.get("httpRequest_response_key"));
                    JSONObject jsonObject = MPHttpRequest.parseResult(vCardContext, resultText, isResultEncoded);
                    Log.d("jsonObject", jsonObject.toString());
                    // 解析内容是否返回错误信息，无返回后往下执行
                    if (jsonObject.isNull("errorInfo")) {
                        // 解析数据
                        Map<String, Object> map = successDataAnalysis(jsonObject);
                        // 在设置缓存
                        if (isResultEncoded) {
                            // Uses the same one-character flag format the constructor reads back
                            // from MPCache: "1" then the text for an encoded body, "0" then the
                            // text otherwise.
                            resultText = "1" + resultText;
                        } else {
                            resultText = "0" + resultText;
                        }
                        // Replaces any entry loaded from the persisted cache, so getCacheMap
                        // readers see the fresh data. If successDataAnalysis set derror, the
                        // partial map is still stored here but message 1 goes out below.
                        cacheMap.put(getCacheFileName(), map);
                    } else {
                        derror = true;
                    }
                } else {
                    derror = true;
                }

                // Handler codes: 1 for failure, 2 for success with USERDATA, 5 for success with
                // any other data type; derror is cleared after use so that the next result starts
                // clean.
                if (derror) {
                    vCardHanlder.sendEmptyMessage(1);
                    derror = false;
                } else {
                    if (datatype == USERDATA) {
                        vCardHanlder.sendEmptyMessage(2);
                    } else {
                        vCardHanlder.sendEmptyMessage(5);
                    }
                }
            }

            // Reached after a completed or cancelled check, but not after the two early returns
            // above, which leave the dialog as it is.
            if (getProgressDialog() != null) {
                getProgressDialog().dismiss();
            }

        }


    }

    /**
     * Flattens the reply into a map keyed for the card. Fields read with getString are required: a
     * missing one throws, which is caught, logged and sets derror, and the map filled so far is
     * returned, always holding id. Fields read by getFiled and the parse helpers are optional.
     */
    private Map<String, Object> successDataAnalysis(JSONObject jsonObject) {
        Map<String, Object> userMap = new HashMap<String, Object>();

        userMap.put("id", UserId);

        try {
            LogTools.d("Vcard", jsonObject.toString());
            String last_name = checkStr(jsonObject.getString("last_name"));
            String employee_number = checkStr(jsonObject.getString("employee_number"));
            // With no last name, the Chinese name is taken from person_notes_cn as the text before
            // the employee number, minus the one separator character before it. For example, notes
            // "Li Lei 123456" with number "00123456": the number is not found, leading zeros are
            // stripped to "123456", it is found at index 7, and the name is "Li Lei".
            if ("".equals(last_name)) {
                String person_notes_cn = checkStr(jsonObject.getString("person_notes_cn"));
                if (-1 == person_notes_cn.indexOf(employee_number)) {
                    // Strips every leading zero; an all-zero number becomes empty, whose indexOf
                    // is 0, so last_name stays empty.
                    while (employee_number.startsWith("0")) {
                        employee_number = employee_number.substring(1, employee_number.length());
                    }
                }
                int indexID = person_notes_cn.indexOf(employee_number);

                // A match at index 0 or 1 leaves no room for a name plus separator, so the
                // case-insensitive retry runs. For example, number "ab12" in notes "Wang AB12" is
                // found at 5 only when both are upper-cased, giving "Wang"; if both tries fail,
                // last_name stays empty.
                if (indexID > 1) {
                    last_name = person_notes_cn.substring(0, indexID - 1);
                } else {
                    indexID = person_notes_cn.toUpperCase().indexOf(employee_number.toUpperCase());
                    if (indexID > 1) {
                        last_name = person_notes_cn.substring(0, indexID - 1);
                    }
                }
            }
            userMap.put("cn_name", last_name);
            userMap.put("en_name", checkStr(jsonObject.getString("english_name")));
            // mobile and telephone hold the first numbers; parseMobileNumber and parsePhoneNumber
            // add them again under their reply names, only when non-empty.
            userMap.put("mobile", checkStr(jsonObject.getString("person_mobile_code")));
            userMap.put("email", checkStr(jsonObject.getString("person_mail")));
            userMap.put("seat", checkStr(jsonObject.getString("name")));
            userMap.put("telephone", checkStr(jsonObject.getString("person_phone_code")));
            userMap.put("location", checkStr(jsonObject.getString("person_location")));
            userMap.put("sex", checkStr(jsonObject.getString("sex")));
            userMap.put("person_other", checkStr(jsonObject.getString("person_other")));
            // getFiled returns "" for a missing key, so these three never throw or set derror;
            // note the renamed keys person_Travel_Code and person_photo_url.
            userMap.put("person_Travel_Code", getFiled(jsonObject, "person_travel_code"));
            userMap.put("person_photo_url", getFiled(jsonObject, "person_photo_120_url"));
            userMap.put("person_difference_time", getFiled(jsonObject, "person_difference_time"));

            // Each helper catches its own JSONException, so a bad optional field drops only the
            // rest of that helper's group.
            parseMobileNumber(jsonObject, userMap);
            parsePhoneNumber(jsonObject, userMap);
            parseVoip(jsonObject, userMap);
            parseFax(jsonObject, userMap);
            parseAssistant(jsonObject, userMap);
            parseDept(jsonObject, userMap);
        } catch (Exception e) {
            LogTools.e(e);
            derror = true;
        }
        return userMap;

    }

    /**
     * Copies up to five numbers, each only if present and not empty or a null literal after
     * checkStr; keys keep their reply names, so absent slots are missing from the map rather than
     * empty.
     */
    private void parseMobileNumber(JSONObject jsonObject, Map<String, Object> userMap){
        try {
            if (jsonObject.has("person_mobile_code")
                    && !checkStr(jsonObject.getString("person_mobile_code")).equals("")) {
                userMap.put("person_mobile_code", checkStr(jsonObject.getString("person_mobile_code")));
            }
            if (jsonObject.has("person_mobile_code_2")
                    && !checkStr(jsonObject.getString("person_mobile_code_2")).equals("")) {
                userMap.put("person_mobile_code_2", checkStr(jsonObject.getString("person_mobile_code_2")));
            }
            if (jsonObject.has("person_mobile_code_3")
                    && !checkStr(jsonObject.getString("person_mobile_code_3")).equals("")) {
                userMap.put("person_mobile_code_3", checkStr(jsonObject.getString("person_mobile_code_3")));
            }
            if (jsonObject.has("person_mobile_code_4")
                    && !checkStr(jsonObject.getString("person_mobile_code_4")).equals("")) {
                userMap.put("person_mobile_code_4", checkStr(jsonObject.getString("person_mobile_code_4")));
            }
            if (jsonObject.has("person_mobile_code_5")
                    && !checkStr(jsonObject.getString("person_mobile_code_5")).equals("")) {
                userMap.put("person_mobile_code_5", checkStr(jsonObject.getString("person_mobile_code_5")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same rule as parseMobileNumber for the five person_phone_code keys.
     */
    private void parsePhoneNumber(JSONObject jsonObject, Map<String, Object> userMap){
        try {
            if (jsonObject.has("person_phone_code")
                    && !checkStr(jsonObject.getString("person_phone_code")).equals("")) {
                userMap.put("person_phone_code", checkStr(jsonObject.getString("person_phone_code")));
            }
            if (jsonObject.has("person_phone_code_2")
                    && !checkStr(jsonObject.getString("person_phone_code_2")).equals("")) {
                userMap.put("person_phone_code_2", checkStr(jsonObject.getString("person_phone_code_2")));
            }
            if (jsonObject.has("person_phone_code_3")
                    && !checkStr(jsonObject.getString("person_phone_code_3")).equals("")) {
                userMap.put("person_phone_code_3", checkStr(jsonObject.getString("person_phone_code_3")));
            }
            if (jsonObject.has("person_phone_code_4")
                    && !checkStr(jsonObject.getString("person_phone_code_4")).equals("")) {
                userMap.put("person_phone_code_4", checkStr(jsonObject.getString("person_phone_code_4")));
            }
            if (jsonObject.has("person_phone_code_5")
                    && !checkStr(jsonObject.getString("person_phone_code_5")).equals("")) {
                userMap.put("person_phone_code_5", checkStr(jsonObject.getString("person_phone_code_5")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same rule as parseMobileNumber for the five person_mobile_voip keys.
     */
    private void parseVoip(JSONObject jsonObject, Map<String, Object> userMap){
        try {
            if (jsonObject.has("person_mobile_voip")
                    && !checkStr(jsonObject.getString("person_mobile_voip")).equals("")) {
                userMap.put("person_mobile_voip", checkStr(jsonObject.getString("person_mobile_voip")));
            }
            if (jsonObject.has("person_mobile_voip_2")
                    && !checkStr(jsonObject.getString("person_mobile_voip_2")).equals("")) {
                userMap.put("person_mobile_voip_2", checkStr(jsonObject.getString("person_mobile_voip_2")));
            }
            if (jsonObject.has("person_mobile_voip_3")
                    && !checkStr(jsonObject.getString("person_mobile_voip_3")).equals("")) {
                userMap.put("person_mobile_voip_3", checkStr(jsonObject.getString("person_mobile_voip_3")));
            }
            if (jsonObject.has("person_mobile_voip_4")
                    && !checkStr(jsonObject.getString("person_mobile_voip_4")).equals("")) {
                userMap.put("person_mobile_voip_4", checkStr(jsonObject.getString("person_mobile_voip_4")));
            }
            if (jsonObject.has("person_mobile_voip_5")
                    && !checkStr(jsonObject.getString("person_mobile_voip_5")).equals("")) {
                userMap.put("person_mobile_voip_5", checkStr(jsonObject.getString("person_mobile_voip_5")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fax keys have no underscore before the digit (person_fax_code2), unlike the mobile and phone
     * keys, and the map keeps that spelling.
     */
    private void parseFax(JSONObject jsonObject, Map<String, Object> userMap){
        try {
            if (jsonObject.has("person_fax_code")
                    && !checkStr(jsonObject.getString("person_fax_code")).equals("")) {
                userMap.put("person_fax_code", checkStr(jsonObject.getString("person_fax_code")));
            }
            if (jsonObject.has("person_fax_code2")
                    && !checkStr(jsonObject.getString("person_fax_code2")).equals("")) {
                userMap.put("person_fax_code2", checkStr(jsonObject.getString("person_fax_code2")));
            }
            if (jsonObject.has("person_fax_code3")
                    && !checkStr(jsonObject.getString("person_fax_code3")).equals("")) {
                userMap.put("person_fax_code3", checkStr(jsonObject.getString("person_fax_code3")));
            }
            if (jsonObject.has("person_fax_code4")
                    && !checkStr(jsonObject.getString("person_fax_code4")).equals("")) {
                userMap.put("person_fax_code4", checkStr(jsonObject.getString("person_fax_code4")));
            }
            if (jsonObject.has("person_fax_code5")
                    && !checkStr(jsonObject.getString("person_fax_code5")).equals("")) {
                userMap.put("person_fax_code5", checkStr(jsonObject.getString("person_fax_code5")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same present-and-non-empty rule for up to five assistant ids, also without an
     * underscore before the digit.
     */
    private void parseAssistant(JSONObject jsonObject, Map<String, Object> userMap){
        try {
            if (jsonObject.has("person_assistant_id") && !checkStr(jsonObject.getString("person_assistant_id")).equals("")) {
                userMap.put("person_assistant_id", checkStr(jsonObject.getString("person_assistant_id")));
            }
            if (jsonObject.has("person_assistant_id2") && !checkStr(jsonObject.getString("person_assistant_id2")).equals("")) {
                userMap.put("person_assistant_id2", checkStr(jsonObject.getString("person_assistant_id2")));
            }
            if (jsonObject.has("person_assistant_id3") && !checkStr(jsonObject.getString("person_assistant_id3")).equals("")) {
                userMap.put("person_assistant_id3", checkStr(jsonObject.getString("person_assistant_id3")));
            }
            if (jsonObject.has("person_assistant_id4") && !checkStr(jsonObject.getString("person_assistant_id4")).equals("")) {
                userMap.put("person_assistant_id4", checkStr(jsonObject.getString("person_assistant_id4")));
            }
            if (jsonObject.has("person_assistant_id5") && !checkStr(jsonObject.getString("person_assistant_id5")).equals("")) {
                userMap.put("person_assistant_id5", checkStr(jsonObject.getString("person_assistant_id5")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the non-empty l1_name to l6_name values in order with no separator, so l1 "A", l2
     * missing and l3 "C" give "AC"; deptName is set only when at least one level has text.
     */
    private void parseDept(JSONObject jsonObject, Map<String, Object> userMap){
        StringBuffer deptString = new StringBuffer("");
        try {
            if (jsonObject.has("l1_name")
                    && !checkStr(jsonObject.getString("l1_name")).equals("")) {
                deptString.append(checkStr(jsonObject.getString("l1_name")));
            }
            if (jsonObject.has("l2_name")
                    && !checkStr(jsonObject.getString("l2_name")).equals("")) {
                deptString.append(checkStr(jsonObject.getString("l2_name")));
            }
            if (jsonObject.has("l3_name")
                    && !checkStr(jsonObject.getString("l3_name")).equals("")) {
                deptString.append(checkStr(jsonObject.getString("l3_name")));
            }
            if (jsonObject.has("l4_name")
                    && !checkStr(jsonObject.getString("l4_name")).equals("")) {
                deptString.append(checkStr(jsonObject.getString("l4_name")));
            }
            if (jsonObject.has("l5_name")
                    && !checkStr(jsonObject.getString("l5_name")).equals("")) {
                deptString.append(checkStr(jsonObject.getString("l5_name")));
            }
            if (jsonObject.has("l6_name")
                    && !checkStr(jsonObject.getString("l6_name")).equals("")) {
                deptString.append(checkStr(jsonObject.getString("l6_name")));
            }
            if (!"".equals(deptString.toString())) {
                userMap.put("deptName", deptString.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the instance's own map, not a copy, so changes made by callers show here too.
     */
    public Map<String, Map> getCacheMap() {
        return cacheMap;
    }

    /**
     * Asks Commons to cancel the running task; a cancelled task sends no Handler message from
     * doPostExecute.
     */
    public void canelTask() {
        Commons.cancelAsyncTask(userDetailTask);
    }

    /**
     * Turns only the exact literals null and "null" (with quotes) into an empty string; other case
     * variants and a Java null pass through unchanged. The callers here pass getString results,
     * which org.json never returns as null.
     */
    public static String checkStr(String str) {
        if ("\"null\"".equals(str) || "null".equals(str)) {
            return "";
        } else {
            return str;
        }
    }

   /**
    * Reads an optional field: returns "" for a null or empty object, an empty field name, a
    * missing key, or a value whose text is null or "null" in any case, which includes
    * JSONObject.NULL. Other values come back as their toString, so numbers and nested objects are
    * returned as text.
    */
   public static String getFiled(JSONObject json, final String filed) {
       String result = "";
       if (json != null && json.length() > 0 && !TextUtils.isEmpty(filed) && json.has(filed)) {
           try {
               Object object = json.get(filed);
               if (object != null) {
                   result = object.toString();
                   if (result.equalsIgnoreCase("null") || result.equalsIgnoreCase("\"null\"")) {
                       result = "";
                   }
               }
           } catch (JSONException e) {
               LogTools.e(e);
           }
       }

       return result;
   }


}
