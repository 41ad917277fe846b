/*
 * Runs a paged people search in the digital yellow pages and maps the reply into ContactVO
 * objects. getSearchParams builds the query with a fixed page size of 20. parseRequestResult uses
 * the same size to turn the reply's "totalNum" into a page count, then parses "members" through
 * parsePersonsList, parsePerson and parsePhone. A reply whose body contains both "errorInfo" and
 * "1008" is treated as an empty result with zero pages.
 */
package huawei.w3.contact.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.W3SUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字黄页搜索task
 */
public class W3sYellowPageSearchTask extends
        MPPullToRefreshTask<List<ContactVO>> {

    private final static int PAGENUM = 20;

    public W3sYellowPageSearchTask(Context context,
            IHttpErrorHandler httpErrorHandler, Handler hanlder) {
        super(context, null, httpErrorHandler, hanlder, 0);
        // Calls getRequestUrl from the constructor, which works because it needs only the context
        // already passed to super.
        setRequestUrl(getRequestUrl());
        setProgressStyle(12);
    }

    @Override
    protected List<ContactVO> parseRequestResult(MPHttpResult result,
            JSONObject json) {
        List<ContactVO> list = null;
        // The check runs on the raw body text, so the two markers match anywhere in it, not only
        // in a specific field.
        if (!TextUtils.isEmpty(result.getResult())
                && result.getResult().contains("errorInfo")
                && result.getResult().contains("1008")) {
            setTotalPage(0);
            list = new ArrayList<ContactVO>();
        } else if (null != json) {
            try {
                if (json.has("totalNum")) {
                    // Ceiling division by PAGENUM: a totalNum of 45 gives 45/20 = 2 with remainder
                    // 5, so 3 pages, while 40 gives exactly 2.
                    int totalNum = Integer
                            .parseInt(json.get("totalNum").toString());
                    int pageNum = totalNum / PAGENUM;
                    if (totalNum % PAGENUM > 0) {
                        pageNum = pageNum + 1;
                    }
                    setTotalPage(pageNum);

                }
                // If "members" is absent, the list stays null even when a page count was set.
                if (json.has("members")) {

                    JSONArray jsonArray = json.getJSONArray("members");

                    list = parsePersonsList(jsonArray);

                }
            } catch (JSONException e) {
                LogTools.e(e);
            }
        }

        return list;
    }

    /**
     * 解析联系人列表
     */
    private List<ContactVO> parsePersonsList(JSONArray jsonArray) {
        List<ContactVO> list = null;
        if (null != jsonArray) {
            list = new ArrayList<ContactVO>();
            // Each element has its own try, so a non-object element is logged and skipped while
            // the rest are still parsed.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp;
                try {
                    temp = jsonArray.getJSONObject(i);
                    ContactVO contact = parsePerson(temp);
                    if (null != contact) {
                        list.add(contact);
                    }
                } catch (JSONException e) {
                    LogTools.e(e);
                }

            }

        }
        return list;
    }

    /**
     * 解析单个人员
     */
    private ContactVO parsePerson(JSONObject json) {
        // Always returns a ContactVO; a JSONException part way returns it with only the fields set
        // before the failure.
        ContactVO contact = new ContactVO();
        try {
            if (null != json) {

                if (json.has("employee_number")) {
                    contact.setEmployeeId(json.getString("employee_number"));
                }

                if (json.has("person_notes_cn")) {
                    final String notesName = json.getString("person_notes_cn");
                    final String[] splitActs = notesName.split(" "); // 把英文名按空格拆分
                    String account = "";
                    final int length = splitActs.length;
                    // The account is the first letter of the first word plus the last word,
                    // lowercased: "Li Ming" gives "L" + "Ming", then "lming". A single word, or a
                    // leading space that makes the first part empty, leaves the account empty, but
                    // it is still set.
                    if ((length > 1) && (splitActs[0].length() != 0)) {
                        account = splitActs[0].charAt(0)
                                + splitActs[length - 1]; // 拼接账号
                    }

                    // account 转成小写
                    account = account.toLowerCase(Locale.getDefault());
                    contact.setAccount(account);
                }

                if (json.has("l1Dept")) {
                    contact.setPrimaryDepartment(json.getString("l1Dept"));
                }

                if (json.has("dept")) {
                    contact.setDepartment(json.getString("dept"));
                }

                final String localLang = RLUtility.getRequestLang(getContext());
                // The name comes from last_name only for a "zh" request language; any other
                // language uses pinyin_name.
                if ("zh".equalsIgnoreCase(localLang)) {
                    if (json.has("last_name")) {
                        contact.setName(json.getString("last_name"));
                    }
                } else {
                    if (json.has("pinyin_name")) {
                        contact.setName(json.getString("pinyin_name"));
                    }
                }

                if (json.has("english_name")) {
                    contact.setNotesName(json.getString("english_name"));
                }

                // 手机号
                if (json.has("person_mobile_code_all")) {
                    List<String> list = parsePhone(json
                            .getString("person_mobile_code_all"));
                    if (null != list) {
                        contact.setMobilePhones(list);
                    }
                }

                // 电话
                if (json.has("person_phone_code_all")) {
                    List<String> list = parsePhone(json
                            .getString("person_phone_code_all"));
                    if (null != list) {
                        contact.setTelephones(list);

                    }
                }
            }

        } catch (JSONException e) {
            LogTools.e(e);
        }

        return contact;
    }

    /**
     * 解析返回号码信息
     */
    private List<String> parsePhone(String phoneStr) {
        // Null or empty input returns null, which makes the callers leave that phone field unset.
        List<String> list = null;
        if (TextUtils.isEmpty(phoneStr)) {

        } else {
            list = new ArrayList<String>();
            // Keeps each "/" piece up to its first space, so "123 a/456 b" gives ["123", "456"];
            // an empty piece, as in "123//456", adds an empty string.
            String[] ary = phoneStr.split("/");
            if (null != ary && ary.length > 0) {
                for (String temp : ary) {
                    String[] aryTemp = temp.split(" ");
                    if (aryTemp.length > 0) {
                        list.add(aryTemp[0]);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获取请求参数
     */
    public static HashMap<String, String> getSearchParams(Context context,
            String searchKey, int page, String dept) {
        // The "dept" key is added only for a non-empty dept; a null searchKey is stored as a null
        // value.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("method", "ISEARCH");

        map.put("lang", RLUtility.getRequestLang(context));
        map.put("value", searchKey);
        map.put("page", String.valueOf(page));

        // Uses the same PAGENUM that parseRequestResult divides by, so the requested page size and
        // the computed page count agree.
        map.put("size", PAGENUM + "");
        if (!TextUtils.isEmpty(dept)) {
            map.put("dept", dept);
        }

        return map;
    }

    @Override
    public String getRequestUrl() {
        return W3SUtility.getProxy(getContext())
                + "/m/Service/PersonServlet?";
    }

}
