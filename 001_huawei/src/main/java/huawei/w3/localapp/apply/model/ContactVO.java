/*
 * Holds one person's contact record (names, account, employee number, departments, manager flag
 * and phone lists) and builds it from JSON in three ways. fromJson hands a whole string to
 * JsonUtils. parseJsonObject reads camelCase keys and splits slash-separated phone strings.
 * parseJSONObjectOld reads snake_case keys with up to five numbered phone fields. Both field
 * readers create the instance reflectively from a Class argument, so subclasses are filled the
 * same way, and then choose name and otherName by the app language. getIconUrl may copy a derived
 * id into employeeId, so reading the icon can change state.
 */
package huawei.w3.localapp.apply.model;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.localapp.apply.common.App;
import huawei.w3.localapp.apply.common.utils.StringUtils;
import huawei.w3.localapp.apply.common.utils.TodoUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ContactVO {
    private static final long serialVersionUID = 1L;

    // 用户名称
    protected String name;
    // 用户名称2
    private String otherName;
    // 域帐号
    private String w3account;
    /**
     * Filled from "notesChmName" or "person_notes_cn", depending on which reader ran;
     * parseJsonObject also falls back to it for the name.
     */
    private String otherNoteName;
    // 用户工号
    private String employeeId;
    // 用户Notes名称
    private String notesName;
    // 主BG
    private String primaryDepartment;
    private String company;
    private String fullDepartment;
    private String department;
    private String departmentCode;
    private String higherDepartmentCode;
    /**
     * Only parseJsonObject sets this; under the other readers it keeps its default of false.
     */
    private boolean isManager;
    /**
     * Both field readers always assign a list here, empty when there are no numbers; after
     * fromJson it depends on the JSON mapping.
     */
    private List<String> mobilePhones;
    private List<String> telephones;

    /**
     * Returns null for null or empty input without calling the JSON mapper.
     */
    public static ContactVO fromJson(String json) {
        ContactVO contactVO = null;

        if (!TextUtils.isEmpty(json)) {
            contactVO = JsonUtils.parseJson2Object(json, ContactVO.class);
        }

        return contactVO;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getOtherNoteName() {
        return otherNoteName;
    }

    public void setOtherNoteName(String otherNoteName) {
        this.otherNoteName = otherNoteName;
    }

    /**
     * Derives employeeId from w3account only when employeeId is empty and the account is not, and
     * stores it, so later getEmployeeId calls return the derived value.
     */
    public String getIconUrl() {
        if (TextUtils.isEmpty(this.employeeId) && !TextUtils.isEmpty(this.w3account)) {
            this.employeeId = TodoUtility.format2EmployeeId(this.w3account);
        }

        return TodoUtility.getUserIconUrl(App.getInstance(), this.employeeId);
    }

    /**
     * Returns null for a null object. targetClass needs an accessible no-argument constructor, or
     * newInstance throws. Every string value passes through StringUtils.checkStr before it is
     * stored.
     */
    public static <T extends ContactVO> T parseJsonObject(JSONObject jsonObject, Class<T> targetClass) throws Exception {
        if (jsonObject == null) {
            return null;
        }
        T entity = targetClass.newInstance();
        String str = StringUtils.checkStr(jsonObject.optString("w3account"));

        // The case checks are case-sensitive, so "KF12345" becomes "kf12345" while "Abc123" is
        // kept as is.
        if (str.contains("WX") || str.contains("KF") || str.contains("GW")) {
            str = str.toLowerCase();
        }
        entity.setW3account(str);

        str = StringUtils.checkStr(jsonObject.optString("employeeNumber"));
        entity.setEmployeeId(str);

        str = StringUtils.checkStr(jsonObject.optString("deptL1Name"));
        entity.setPrimaryDepartment(str);

        str = StringUtils.checkStr(jsonObject.optString("deptCode"));
        entity.setDepartmentCode(str);

        str = StringUtils.checkStr(jsonObject.optString("deptName"));
        entity.setDepartment(str);

        // optInt gives 0 for a missing or non-numeric value, so anything other than 1 leaves the
        // flag false.
        boolean isManager = jsonObject.optInt("isManager") == 1;
        entity.isManager(isManager);

        str = StringUtils.checkStr(jsonObject.optString("upperDeptCode"));
        entity.setHigherDepartmentCode(str);

        // 姓名--------------------------------
        setByLanguage(entity, jsonObject);

        // notes名称
        str = StringUtils.checkStr(jsonObject.optString("notesEngName"));
        entity.setNotesName(str);

        // 姓名（中文）--------------------
        str = StringUtils.checkStr(jsonObject.optString("notesChmName"));
        entity.setOtherNoteName(str);
        // The name can still be empty if all three name keys were empty. In that case the first
        // space-separated word of the Chinese notes name is used, so "Li Lei 001" gives "Li". An
        // empty notes name splits to a single empty string and the name stays empty.
        if (TextUtils.isEmpty(entity.getName())) {
            entity.setName(str.split(" +")[0]);
        }

        List<String> mobileNumbers = new ArrayList<String>();
        String multiPhoneNumber = StringUtils.checkStr(jsonObject.optString("personMobileCodeAll"));
        // String.split drops trailing empty parts, so "138/139/" yields two numbers, but an inner
        // "//" leaves an empty entry in the list.
        if (!TextUtils.isEmpty(multiPhoneNumber)) {
            Collections.addAll(mobileNumbers, multiPhoneNumber.split("/"));
        }

        entity.setMobilePhones(mobileNumbers);

        List<String> phoneNumbers = new ArrayList<String>();
        multiPhoneNumber = StringUtils.checkStr(jsonObject.optString("personPhoneCodeAll"));
        if (!TextUtils.isEmpty(multiPhoneNumber)) {
            Collections.addAll(phoneNumbers, multiPhoneNumber.split("/"));
        }
        entity.setTelephones(phoneNumbers);

        return entity;
    }

    /**
     * In Chinese mode the name prefers chineseName, then englishName, and otherName is
     * englishName. In any other mode the name prefers englishName, then personDisplayName, then
     * chineseName, and otherName is chineseName.
     */
    private static <T extends ContactVO> void setByLanguage(T entity, JSONObject jsonObject) {
        String chineseName = StringUtils.checkStr(jsonObject.optString("chineseName"));
        String englishName = StringUtils.checkStr(jsonObject.optString("englishName"));
        String personDisplayName = StringUtils.checkStr(jsonObject.optString("personDisplayName"));
        // The cast requires App.getInstance() to return an App.
        if (((App) App.getInstance()).isChinese()) {
            if (TextUtils.isEmpty(chineseName)) {
                entity.setName(englishName);
            } else {
                entity.setName(chineseName);
            }
            entity.setOtherName(englishName);
        } else {
            if (TextUtils.isEmpty(englishName)) {
                if (!TextUtils.isEmpty(personDisplayName)) {
                    entity.setName(personDisplayName);
                } else {
                    entity.setName(chineseName);
                }
            } else {
                entity.setName(englishName);
            }
            entity.setOtherName(chineseName);
        }

        // Applied last, so it overrides the branch above. In Chinese mode this is the only way
        // personDisplayName becomes the name, for example when both names are empty and the
        // display name is "Lee".
        if (TextUtils.isEmpty(chineseName) && TextUtils.isEmpty(englishName)) {
            entity.setName(personDisplayName);
        }
    }

    /**
     * Builds a plain ContactVO from snake_case keys through parseJSONObjectOld.
     */
    public static ContactVO parseJSONObjectToVO(JSONObject jsonObject, Context context) throws Exception {
        return parseJSONObjectOld(jsonObject, context, ContactVO.class);
    }

    /**
     * jsonObject must not be null, because no check is made before the first optString call.
     * isManager, company, fullDepartment and higherDepartmentCode are not set here and keep their
     * defaults.
     */
    protected static <T extends ContactVO> T parseJSONObjectOld(JSONObject jsonObject, Context context, Class<T> targetClass)
            throws Exception {
        T entity = targetClass.newInstance();

        // Unlike parseJsonObject, this lowercases every account, using the device's default
        // locale.
        entity.setW3account(StringUtils.checkStr(jsonObject.optString("w3account")).toLowerCase(Locale.getDefault()));

        entity.setEmployeeId(StringUtils.checkStr(jsonObject.optString("employeeNumber")));

        entity.setPrimaryDepartment(StringUtils.checkStr(jsonObject.optString("l1_name")));

        entity.setDepartment(StringUtils.checkStr(jsonObject.optString("deptName")));

        List<String> phoneNumbers = parsePhoneNumber(jsonObject);
        entity.setTelephones(phoneNumbers);

        List<String> mobileNumbers = parseMobileNumber(jsonObject);
        entity.setMobilePhones(mobileNumbers);

        entity.setDepartmentCode(StringUtils.checkStr(jsonObject.optString("dept_code")));

        entity.setNotesName(StringUtils.checkStr(jsonObject.optString("person_notes_eng_name")));

        entity.setOtherNoteName(StringUtils.checkStr(jsonObject.optString("person_notes_cn")));

        // The name is chosen last here, and this path has no fallback to the notes name.
        setNameByLanguage(context, entity, jsonObject);

        return entity;
    }

    /**
     * Uses the same choice rules as setByLanguage, with last_name in place of the Chinese name.
     * Chinese mode applies when Commons.getLanguage() equals "zh", ignoring case.
     */
    private static <T extends ContactVO> void setNameByLanguage(Context context,
                                                                T entity, JSONObject jsonObject) {
        String lastName = StringUtils.checkStr(jsonObject.optString("last_name"));
        String englishName = StringUtils.checkStr(jsonObject.optString("english_name"));
        String personDisplayName = StringUtils.checkStr(jsonObject.optString("person_display_name"));
        if ("zh".equalsIgnoreCase(Commons.getLanguage())) {
            if (TextUtils.isEmpty(lastName)) {
                entity.setName(englishName);
            } else {
                entity.setName(lastName);
            }
            entity.setOtherName(englishName);
        } else {
            if (TextUtils.isEmpty(englishName)) {
                if (!TextUtils.isEmpty(personDisplayName)) {
                    entity.setName(personDisplayName);
                } else {
                    entity.setName(lastName);
                }
            } else {
                entity.setName(englishName);
            }
            entity.setOtherName(lastName);
        }

        // If both last_name and english_name are empty, the display name wins in either language,
        // even when it is also empty.
        if (TextUtils.isEmpty(lastName) && TextUtils.isEmpty(englishName)) {
            entity.setName(personDisplayName);
        }
    }

    /**
     * Collects "person_phone_code" and then suffixes _2 to _5 in that order, skipping empty
     * values, so the list holds 0 to 5 entries. With only _2 and _4 present, the result is [_2
     * value, _4 value].
     */
    protected static List<String> parsePhoneNumber(JSONObject jsonObject) {
        List<String> phoneNumbers = new ArrayList<String>();

        String phoneNumber = StringUtils.checkStr(jsonObject.optString("person_phone_code"));
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumbers.add(phoneNumber);
        }

        phoneNumber = StringUtils.checkStr(jsonObject.optString("person_phone_code_2"));
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumbers.add(phoneNumber);
        }

        phoneNumber = StringUtils.checkStr(jsonObject.optString("person_phone_code_3"));
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumbers.add(phoneNumber);
        }

        phoneNumber = StringUtils.checkStr(jsonObject
                .optString("person_phone_code_4"));
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumbers.add(phoneNumber);
        }

        phoneNumber = StringUtils.checkStr(jsonObject
                .optString("person_phone_code_5"));
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumbers.add(phoneNumber);
        }
        return phoneNumbers;
    }

    /**
     * Works the same way as parsePhoneNumber, over "person_mobile_code" and its _2 to _5 variants.
     */
    protected static List<String> parseMobileNumber(JSONObject jsonObject) {
        List<String> mobileNumbers = new ArrayList<String>();

        String mobileNumber = StringUtils.checkStr(jsonObject.optString("person_mobile_code"));
        if (!TextUtils.isEmpty(mobileNumber)) {
            mobileNumbers.add(mobileNumber);
        }

        mobileNumber = StringUtils.checkStr(jsonObject.optString("person_mobile_code_2"));
        if (!TextUtils.isEmpty(mobileNumber)) {
            mobileNumbers.add(mobileNumber);
        }

        mobileNumber = StringUtils.checkStr(jsonObject.optString("person_mobile_code_3"));
        if (!TextUtils.isEmpty(mobileNumber)) {
            mobileNumbers.add(mobileNumber);
        }

        mobileNumber = StringUtils.checkStr(jsonObject.optString("person_mobile_code_4"));
        if (!TextUtils.isEmpty(mobileNumber)) {
            mobileNumbers.add(mobileNumber);
        }

        mobileNumber = StringUtils.checkStr(jsonObject.optString("person_mobile_code_5"));
        if (!TextUtils.isEmpty(mobileNumber)) {
            mobileNumbers.add(mobileNumber);
        }
        return mobileNumbers;
    }

    public String getW3account() {
        return w3account;
    }

    public void setW3account(String w3account) {
        this.w3account = w3account;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getNotesName() {
        return notesName;
    }

    public void setNotesName(String notesName) {
        this.notesName = notesName;
    }

    public boolean isManager() {
        return isManager;
    }

    /**
     * A setter overloaded on the getter's name; parseJsonObject sets the flag through it.
     */
    public void isManager(boolean isManager) {
        this.isManager = isManager;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPrimaryDepartment() {
        return primaryDepartment;
    }

    public void setPrimaryDepartment(String primaryDepartment) {
        this.primaryDepartment = primaryDepartment;
    }

    public String getFullDepartment() {
        return fullDepartment;
    }

    public void setFullDepartment(String fullDepartment) {
        this.fullDepartment = fullDepartment;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getHigherDepartmentCode() {
        return higherDepartmentCode;
    }

    public void setHigherDepartmentCode(String higherDepartmentCode) {
        this.higherDepartmentCode = higherDepartmentCode;
    }
    /**
     * Returns the stored list itself, so a caller that edits it changes this contact's data.
     */
    public List<String> getMobilePhones() {
        return mobilePhones;
    }

    public void setMobilePhones(List<String> mobilePhones) {
        this.mobilePhones = mobilePhones;
    }

    /**
     * Like getMobilePhones, this returns the stored list itself rather than a copy.
     */
    public List<String> getTelephones() {
        return telephones;
    }

    public void setTelephones(List<String> telephones) {
        this.telephones = telephones;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
