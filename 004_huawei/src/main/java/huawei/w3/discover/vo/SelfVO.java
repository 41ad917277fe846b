/*
 * Holds the signed-in user's profile, built from a JSON object, plus helpers that turn an account
 * string into an employee number and a photo URL. parseJsonObject copies the fields, then picks a
 * display name based on the current language. It then builds the icon URL, deriving an employee
 * number from the account when none was supplied. The photo URL is the MPUtils proxy prefix
 * followed by a servlet path for one of two photo sizes.
 */
package huawei.w3.discover.vo;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.utility.RLUtility;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class SelfVO implements Serializable {

    public static final String TABLE_NAME = "t_self";
    public static final String ACCOUNT = "account";
    public static final String NAME = "name";
    public static final String DEPARTMENT = "department";
    public static final String EMPLOYEEID = "employee_id";
    public static final String ICONURL = "icon_url";
    public static final String ADDRESS = "address";
    public static final String LANGUAGETYPE = "language_type";

    /**
     * Format templates whose single %s takes the employee number. The two differ only in the
     * requested photo size, 45 or 120.
     */
    private static String YPAGE_ICON_URL_45 = "/m/Service/PersonServlet?method=GETPHOTO&empNo=%s&photoSize=45";
    private static String YPAGE_ICON_URL_120 = "/m/Service/PersonServlet?method=GETPHOTO&empNo=%s&photoSize=120";

    public String id;

    public String account;

    public String name;

    public String department;

    public String employeeId;

    public String iconUrl;

    public String address;

    /**
     * 当前登录用户语言
     */
    public String languageType;

    public SelfVO() {
        // Captured once at construction, so the object keeps the language that was active when it
        // was created.
        languageType = Commons.getLanguage();
    }

    public void generateIconUrl() {
        // Passing 1 selects the 120-size template. Any value other than 0 does so.
        this.iconUrl = getIconUrl(1);
    }

    public String getIconUrl(int isSmall) {
        // Side effect: an empty employeeId is filled in from the account and kept, so later calls
        // reuse it.
        if (TextUtils.isEmpty(employeeId) && !TextUtils.isEmpty(account)) {
            employeeId = format2EmployeeId(account);
        }

        return getUserIconUrl(employeeId, isSmall);
    }

    /**
     * 去掉@ 及 @ 之后全部
     * 
     * @param jid
     * @return
     */
    public static String format2Account(String jid) {
        // null becomes "". "abc@host" gives "abc", a string without "@" is returned unchanged, and
        // "@host" gives "".
        String tempStr = (jid == null) ? "" : jid;
        int index = tempStr.indexOf("@");
        if (index >= 0) {
            tempStr = tempStr.substring(0, index);
        }
        return tempStr;
    }

    /**
     * 截掉 @ 及 @之后的字符串，并去掉首字符（test开头的账号除外）
     * 
     * @param account
     * @return
     */
    public static String format2EmployeeId(String account) {
        String jidAccount = format2Account(account);
        // The result of format2Account is never null. "a123456@host" becomes "a123456" and then
        // "123456". Accounts beginning with "test" in any case, such as "Test01", keep their first
        // character. So does a one-character account.
        if (jidAccount != null && jidAccount.length() > 1 && !jidAccount.toLowerCase(Locale.getDefault()).startsWith("test")) {
            jidAccount = jidAccount.substring(1);
        }
        return jidAccount;
    }

    public static String getUserIconUrl(String employeeId, int isSmall) {
        // An empty or null number yields "" instead of a URL.
        if (TextUtils.isEmpty(employeeId)) {
            return "";
        }

        if (isSmall == 0) {
            return MPUtils.getProxy() + String.format(YPAGE_ICON_URL_45, employeeId);
        } else {
            return MPUtils.getProxy() + String.format(YPAGE_ICON_URL_120, employeeId);
        }
    }

    public static SelfVO parseJsonObject(JSONObject jsonobject) {
        final SelfVO objectVO;
        // A null input returns null rather than an empty object.
        if (null == jsonobject) {
            objectVO = null;
        } else {
            objectVO = new SelfVO();
            String w3account = RLUtility.checkStr(jsonobject.optString("w3account"));
            // Only an account containing uppercase "WX" is lowercased, and the whole account is
            // lowercased then.
            if (w3account.contains("WX")) {
                w3account = w3account.toLowerCase(Locale.getDefault());
            }
            objectVO.account = w3account;
            objectVO.employeeId = RLUtility.checkStr(jsonobject.optString("employeeNumber"));
            objectVO.department = RLUtility.checkStr(jsonobject.optString("deptName"));
            objectVO.address = RLUtility.checkStr(jsonobject.optString("personLocation"));
            setByLanguage(objectVO, jsonobject);
            if (TextUtils.isEmpty(objectVO.name)) {
                // Used only when no name was set by language. The value is split on runs of spaces
                // and the first token is kept, so "Zhang San" gives "Zhang" and a leading space
                // gives "".
                objectVO.name = RLUtility.checkStr(jsonobject.optString("notesChmName")).split(" +")[0];
            }
            // Must run after account and employeeId are set, because an empty employeeNumber is
            // derived from the account at this point.
            objectVO.generateIconUrl();
        }
        return objectVO;
    }
    /**
     * 根据语言设置self name
     *
     * @param objectVO
     * @param jsonobject
     */
    private static void setByLanguage(SelfVO objectVO, JSONObject jsonobject) {
        String cName = RLUtility.checkStr(jsonobject.optString("chineseName"));
        String eName = RLUtility.checkStr(jsonobject.optString("englishName"));
        String displayName = RLUtility.checkStr(jsonobject.optString("personDisplayName"));
        String currentLanguage = Commons.getLanguage();
        // With a "zh" language, the Chinese name is used, falling back to the English one.
        // Otherwise the English name is used, falling back to a non-empty display name. If both
        // the Chinese and English names are empty, the display name replaces either choice.
        if (currentLanguage.equals(Locale.CHINA.getLanguage())) {
            if (TextUtils.isEmpty(cName)) {
                objectVO.name = eName;
            } else {
                objectVO.name = cName;
            }
        } else {
            if (TextUtils.isEmpty(eName)) {
                if (!TextUtils.isEmpty(displayName)) {
                    objectVO.name = displayName;
                }
            } else {
                objectVO.name = eName;
            }
        }

        //如果中文名称和英文名称都为空  取displayName
        if(TextUtils.isEmpty(cName) && TextUtils.isEmpty(eName)){
        	objectVO.name = displayName;
        }
    }
}
