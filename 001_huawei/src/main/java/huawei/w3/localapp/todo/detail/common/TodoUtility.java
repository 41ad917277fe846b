/*
 * Static helpers for the to-do screens: decrypting and parsing JSON responses, checking whether
 * headers mark a response as encrypted, building task and app models from JSON, formatting contact
 * names and departments, and loading images with Glide. isResponseEncoded decides whether
 * parseResult is called with isEncoded set. parseResult returns a JSON object even for unreadable
 * input, unless building its fallback object fails too.
 */
package huawei.w3.localapp.todo.detail.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huawei.w3.mobile.core.core.encode.MPEncode;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.todo.R;
import huawei.w3.localapp.todo.detail.chat.data.ContactEntity;
import huawei.w3.localapp.todo.detail.model.TodoAppItemModel;
import huawei.w3.localapp.todo.detail.model.TodoTaskItemModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoUtility {

    public static final String LOG_TAG = "TodoUtility";

    /**
     * 获取待办文件地址（代理地址）
     * @param context Context
     * @return String
     */
    public static String getTodoFileUrl(final Context context) {
        return MPUtils.getProxy();
    }

    public static boolean checkContextIsValid(Context context) {

        if (context == null) {
            return false;
        }

        // Only a live Activity counts, so an application or service context returns false.
        return (context instanceof Activity) && !((Activity) context).isFinishing();
    }

    public static String checkStr(String str) {
        // Both the bare word null and the word wrapped in double quotes become empty text, while a
        // real null is returned unchanged.
        if ("\"null\"".equals(str) || "null".equals(str)) {
            return "";
        }
        return str;
    }

    public static boolean getCacheDataLogin(final Context context, String url) {

        // The same url names both the preferences file and the key, and the file is opened in
        // private mode (0); an absent entry reads as false.
        SharedPreferences currSetting = context.getSharedPreferences(url, 0);

        return currSetting.getBoolean(url, false);

    }

    /**
     * AES解密返回结果，失败时返回原文
     */
    public static String parseEncoded(final Context context, final String result) {

        String resultDealed = result;

        String key = Commons.getAESKey();
        try {
            // The decrypted bytes are decoded as UTF-8. On any exception the input comes back
            // unchanged, or as empty text when the input was null.
            byte[] resultBytes = MPEncode.getAESDecrypt(key, result, true);
            resultDealed = new String(resultBytes, "UTF-8");
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "", e);
            if (resultDealed == null) {
                resultDealed = "";
            }
        }
        return resultDealed;
    }

    public static JSONObject parseResult(final Context context, String res, final boolean isEncoded) {
        JSONObject jsonObj = null;
        if (isEncoded) {
            res = parseEncoded(context, res);
        }

        // If the text is not valid JSON, a substitute object with a single errorInfo entry is
        // built from a localized message, so callers read the error from an object instead of
        // getting null.
        try {
            jsonObj = new JSONObject(res);
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "", e);
            res = "{\"errorInfo\":\"(4936)" + context.getString(R.string.mjet_alertdialog_str_un) + "\"}";
            try {
                jsonObj = new JSONObject(res);
            } catch (JSONException e1) {
                LogTools.e(LOG_TAG, "", e1);
            }
        }
        return jsonObj;
    }

    /**
     * 根据响应头的encrypt字段判断结果是否加密
     */
    public static boolean isResponseEncoded(final Map<String, List<String>> responseHeaders) {
        if (responseHeaders != null && responseHeaders.containsKey("encrypt")) {
            List<String> encodedValues = responseHeaders.get("encrypt");
            if (encodedValues != null && encodedValues.size() >= 1) {
                // Only the first header value is checked, and it must match this exact text; any
                // other value, a missing key or an empty list gives false.
                if (encodedValues.get(0).equals("Encrypted 1.0")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static TodoTaskItemModel getTodoTaskItemByJson(final JSONObject itemJson) throws JSONException {
        TodoTaskItemModel item = new TodoTaskItemModel();
        // optString and optInt return empty text and 0 for missing keys, so a sparse JSON object
        // still yields a model without throwing.
        item.setTaskDesc(itemJson.optString("taskDesc"));
        item.setType(itemJson.optString("type"));
        item.setTime(itemJson.optString("time"));

        // isbyod is true only for the value 1; 0, 2 or a missing key give false.
        item.setIsbyod(itemJson.optInt("isbyod") == 1);
        item.setServiceUrl(itemJson.optString("serviceUrl"));
        item.setTaskUUID(itemJson.optString("taskUUID"));
        item.setIsMobile(itemJson.optInt("isMobile"));
        item.setApplicant(itemJson.optString("applicant"));
        item.setHandler(itemJson.optString("handler"));
        item.setTaskURL(itemJson.optString("taskURL"));

        item.setAppName(itemJson.optString("appName"));
        item.setAppID(itemJson.optString("appID"));

        item.setIsSecurityEx(itemJson.optString("isSecurityEx"));

        return item;
    }

    public static String replaceBlank(String resultStr) {
        String result = resultStr;
        if (TextUtils.isEmpty(resultStr)) {
            return "";
        }
        // Only runs of plain spaces are removed, not tabs or line breaks, so "a  b c" becomes
        // "abc".
        Pattern pattern = Pattern.compile(" +");
        Matcher matcher = pattern.matcher(resultStr);
        result = matcher.replaceAll("");
        return result;
    }

    public static String getPrimaryAndLastDeptName(final ContactEntity contact) {
        String resultDatas = "";

        if (null != contact) {
            StringBuilder bulid = new StringBuilder();
            String lastDeptName = contact.department;
            String deptName = contact.primaryDepartment;
            // Produces "department(primaryDepartment)", e.g. "Dev(Net)". With an empty department
            // the result is just "(Net)", and a null contact gives empty text.
            if (!TextUtils.isEmpty(lastDeptName)) {
                bulid.append(lastDeptName);
            }
            if (!TextUtils.isEmpty(deptName)) {
                bulid.append("(");
                bulid.append(deptName);
                bulid.append(")");
            }
            resultDatas = bulid.toString();
        }
        return resultDatas;
    }

    public static String getFullName(final ContactEntity contact) {
        String fullName = "";
        if (null != contact) {
            StringBuilder buffer = new StringBuilder();
            String name = contact.name;
            String blueName = contact.notesName;
            String employeeId = contact.employeeId;
            // Builds "name(notesName) employeeId", e.g. "abc(xy) 12345". contactsId replaces an
            // empty name, and each missing part is simply left out.
            if (!TextUtils.isEmpty(name)) {
                buffer.append(name);
            } else if (null != contact.contactsId) {
                buffer.append(contact.contactsId);
            }
            if (!TextUtils.isEmpty(blueName)) {
                buffer.append("(");
                buffer.append(blueName);
                buffer.append(")");
            }
            if (!TextUtils.isEmpty(employeeId)) {
                buffer.append(" ");
                buffer.append(employeeId);
            }
            fullName = buffer.toString();
        }
        return fullName;
    }

    public static TodoAppItemModel getTodoAppItemByJson(final JSONObject itemJson) throws JSONException {
        TodoAppItemModel item = new TodoAppItemModel();
        item.setAppName(itemJson.optString("appName"));
        item.setApplicant(itemJson.optString("applicant"));
        // Counts arrive as strings and default to "0" when absent; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        item.setAppNum(Integer.valueOf(itemJson.optString("appNum", "0")));
        item.setFilterNum(Integer.valueOf(itemJson.optString("filterNum", "0")));
        item.setAppURL(itemJson.optString("appURL"));
        item.setFrom(itemJson.optString("from"));
        item.setTime(itemJson.optString("time"));
        item.setIsMobile(itemJson.optInt("isMobile"));
        item.setType(itemJson.optString("type"));
        return item;
    }

    /**
     * 通过用户展示名提取工号
     * @param account 用户展示名
     * @return 工号
     */
    public static String account2EmployeeId(final String account) {
        String employeeId = account;
        if (!com.huawei.w3.mobile.core.utility.StringUtils.isEmptyOrNull(account) && account.contains(" ")) {
            // Takes everything from the last space onward and trims it, so "abc def 12345" gives
            // "12345"; text without a space is only trimmed.
            employeeId = account.substring(account.lastIndexOf(" "), account.length());
        }

        return employeeId.trim();
    }

    public static String file2String(final Context context, String filename) {
        InputStreamReader inputStreamReader = null;
        StringWriter outputStream = new StringWriter();
        try {
            // The asset is read in 4096-character chunks with the platform default charset. Any
            // failure, such as a missing asset, returns null, and the reader is closed in finally
            // either way.
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(filename));
            char[] buffer = new char[4096];
            int n = -1;
            while (-1 != (n = inputStreamReader.read(buffer))) {
                outputStream.write(buffer, 0, n);
            }
            return outputStream.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	public static void saveClientVersion(final Context con) {
	}

	public static void setImageViewUrl(final Context context, final String url, ImageView imageView, Drawable defaultImage)  {
		// The same drawable is the placeholder while the image loads and the image shown if
		// loading fails.
		Glide.with(context).load(url).placeholder(defaultImage).error(defaultImage).into(imageView);
	}

	public static void cancelLoadImage(Context context){
		// Calls onDestroy on the Glide request manager for this context, which ends the loads it
		// manages.
		Glide.with(context).onDestroy();
	}

    public static String getUserIconUrl(final String empNo) {
        String url = "";
        // A null employee number gives empty text. Otherwise the 120-pixel photo path is filled in
        // and prefixed with the proxy address.
        if (empNo == null) {
            return url;
        }
        url = MPUtils.getProxy() + String.format(TodoConstant.YPAGE_ICON_URL_120, empNo);
        return url;
    }
}
