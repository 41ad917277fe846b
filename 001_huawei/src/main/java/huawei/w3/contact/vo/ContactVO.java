/*
 * Holds one directory contact on top of XmppUser and builds it from three sources. Stored JSON
 * text comes in through fromJson and fromCursor. CamelCase directory JSON goes through
 * parseJsonObject and setByLanguage. Underscore-keyed JSON goes through parseJSONObjectOld,
 * setNameByLanguage and the five-slot number parsers. Both JSON parsers mark the result with
 * setFromYp(true), fill the same fields from different keys and choose names last by language, so
 * name, otherName and managerName depend on the language in effect at parse time. Sorting and
 * search read derived values from getSortLetter, getLetterIndex and getNameSpelling, while
 * parseExpandAttrs can afterwards overlay stored extra attributes onto fields by reflection.
 */
package huawei.w3.contact.vo;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.contact.manager.table.ContactsAssistDbInfo;
import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.contact.utils.Sort;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.entity.XmppUser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactVO extends XmppUser {

    private static final long serialVersionUID = 1L;

    // 直接经理工号
    private String managerID;

    // 直接经理姓名
    private String managerName;

    /**
     * 时区
     */
    private String timeZone;

    /**
     * 出差申请单号
     */
    private String travelCode;

    /**
     * 性别
     */
    private String sex;

    /**
     * 是否从邮件通讯录中实时查询而来
     */
    private boolean isFromYp;

    private boolean isMchatUser;

    /**
     * Holds the name in the language not chosen for display: the English name when parsing in
     * Chinese mode, the Chinese name otherwise, even when that name is empty.
     */
    private String otherName;

    /**
     * Filled from notesChmName or person_notes_cn; when non-empty it decides getSortLetter, and
     * parseJsonObject also uses it as the fallback source for the name.
     */
    private String otherNoteName;

    /**
     * Kept as the raw string from the lastUpdateDate key; of the parsers in this class only
     * parseJsonObject sets it.
     */
    private String lastUpdateDate;

    // 房间号
    private String room;

    // 移动VoIP
    private List<String> mobileVoips;
    // 固话VoIP
    private List<String> telVoips;

    /**
     * Returns null for null or empty text instead of calling the parser, so callers, including
     * fromCursor, must handle a null contact.
     */
    public static ContactVO fromJson(String json) {
        return !TextUtils.isEmpty(json) ? JsonUtils.parseJson2Object(json,
                ContactVO.class) : null;
    }

    /**
     * Uses the uppercased first character of otherNoteName, e.g. "li si" gives "L"; a null or
     * empty otherNoteName falls back to the inherited letter.
     */
    @Override
    public String getSortLetter() {
        return TextUtils.isEmpty(otherNoteName) ? super.getSortLetter() : otherNoteName.substring(
                0, 1).toUpperCase();
    }

    public String getManagerName() {
        return managerName;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public List<String> getMobileVoips() {
        return mobileVoips;
    }

    public void setMobileVoips(List<String> mobileVoips) {
        this.mobileVoips = mobileVoips;
    }

    public List<String> getTelVoips() {
        return telVoips;
    }

    public void setTelVoips(List<String> telVoips) {
        this.telVoips = telVoips;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getManagerID() {
        return managerID;
    }

    public void setManagerID(String managerID) {
        this.managerID = managerID;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTravelCode() {
        return travelCode;
    }

    public void setTravelCode(String travelCode) {
        this.travelCode = travelCode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isFromYp() {
        return isFromYp;
    }

    public void setFromYp(boolean isFromYp) {
        this.isFromYp = isFromYp;
    }

    public boolean getIsMchatUser() {
        return isMchatUser;
    }

    public void setIsMchatUser(boolean isMchatUser) {
        this.isMchatUser = isMchatUser;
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

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Search matching uses the same concatenation as getNameSpelling, so a change there affects
     * both.
     */
    @Override
    public String getAllSpelling() {
        return getNameSpelling();
    }

    @Override
    public String getNameSpelling() {
        // Joins name, notes name, other name, other note name and account with no separator,
        // passing only the two note names through Utils.replaceBlank.
        StringBuffer sbu = new StringBuffer();
        sbu.append(getName()).append(Utils.replaceBlank(getNotesName()))
                .append(getOtherName())
                .append(Utils.replaceBlank(getOtherNoteName()))
                .append(getAccount());
        return sbu.toString();
    }

    /**
     * 获取可用昵称 先返回name，再返回员工编号
     */
    @Override
    public String getNickName() {

        // Parts that are empty are skipped, so no stray space remains. For example, name "Tom"
        // with id "12" gives "Tom 12". An empty name gives " 12", which trim turns into "12", and
        // both empty give "".
        StringBuffer sbBuffer = new StringBuffer("");
        if (!TextUtils.isEmpty(getName())) {
            sbBuffer.append(getName());
        }
        if (!TextUtils.isEmpty(getEmployeeId())) {
            sbBuffer.append(" ");
            sbBuffer.append(getEmployeeId());
        }
        return sbBuffer.toString().trim();
    }

    @Override
    public int getLetterIndex() {
        // The index follows getSortLetter, including its otherNoteName override, so both must
        // change together.
        return Sort.getInstance()
                .getLetterIndex(getSortLetter());
    }

    /**
     * Stores the icon URL as a one-element JSON array string, e.g. icon "a.png" gives ["a.png"].
     */
    public String getDBPhotoUrl() {
        List<String> photoUrl = new ArrayList<String>();
        photoUrl.add(getIconUrl());
        return new JSONArray(photoUrl).toString().trim();
    }

    public static ContactVO fromCursor(Cursor cursor) {
        // The cursor must sit on a row that has the column named by ContactsDbInfo.getJson(); an
        // empty value there yields null through fromJson.
        ContactVO contact = fromJson(cursor.getString(cursor
                .getColumnIndex(ContactsDbInfo.getJson())));
        return contact;
    }

    /**
     * Builds a new instance of clazz through newInstance, so clazz needs an accessible no-argument
     * constructor. A null jsonObject returns null, and keys that are missing read as "" through
     * optString.
     */
    public static <T extends ContactVO> T parseJsonObject(JSONObject jsonObject,
            Class<T> clazz)
            throws Exception {

        ContactVO tempUser = null;
        if (jsonObject == null) {
            tempUser = null;
        } else {

            tempUser = clazz.newInstance();
            tempUser.setFromYp(true);
            // The whole account is lowercased, with the default locale, only when it contains
            // uppercase "WX". For example, "WX12345" becomes "wx12345", while "Ab123" stays as it
            // is.
            String account = RLUtility.checkStr(jsonObject.optString("w3account"));
            // 帐号如果包含WX,转小写
            if (account.contains("WX")) {
                account = account.toLowerCase();
            }
            tempUser.setAccount(account);
            tempUser.setEmployeeId(RLUtility.checkStr(jsonObject.optString("employeeNumber")));
            tempUser.setPrimaryDepartment(RLUtility.checkStr(jsonObject.optString("deptL1Name")));
            tempUser.setDepartmentCode(RLUtility.checkStr(jsonObject.optString("deptCode")));
            tempUser.setDepartment(RLUtility.checkStr(jsonObject.optString("deptName")));
            tempUser.setManagerID(RLUtility.checkStr(jsonObject.optString("currManagerNumber")));
            tempUser.setSex(RLUtility.checkStr(jsonObject.optString("sex")));
            tempUser.setEmail(RLUtility.checkStr(jsonObject.optString("personMail")));
            tempUser.setAddress(RLUtility.checkStr(jsonObject.optString("personLocation")));
            tempUser.setRoom(RLUtility.checkStr(jsonObject.optString("personRoom")));
            tempUser.setTravelCode(RLUtility.checkStr(jsonObject.optString("personTravelCode")));
            tempUser.setTimeZone(RLUtility.checkStr(jsonObject.optString("personDifferenceTime")));
            // Only the integer 1 under isManager marks a supervisor; a missing key reads as 0 and
            // gives false.
            tempUser.setIsSupervisor(jsonObject.optInt("isManager") == 1);
            tempUser.setLastUpdateDate(RLUtility.checkStr(jsonObject.optString("lastUpdateDate")));
            tempUser.setHigherDepartmentCode(RLUtility.checkStr(jsonObject.optString("upperDeptCode")));
            // Runs before the notes names are read, so the empty-name check below sees the name
            // chosen by language.
            setByLanguage(tempUser, jsonObject);
            tempUser.setNotesName(RLUtility.checkStr(jsonObject.optString("notesEngName")));
            String notesChmName = RLUtility.checkStr(jsonObject.optString("notesChmName"));
            tempUser.setOtherNoteName(notesChmName);
            // When no language name was found, the first space-separated token of notesChmName is
            // used, e.g. "A B 123" gives "A". A leading space makes that first token empty.
            if (TextUtils.isEmpty(tempUser.getName())) {
                tempUser.setName(notesChmName.split(" +")[0]);
            }
            // Each number group arrives as one string split on "/". For example, "111/222" gives
            // two entries, while "111//222" keeps an empty middle entry. An empty value gives an
            // empty list rather than null.
            ArrayList<String> mobilePhones = new ArrayList<String>();
            String mobilePhonesStr = RLUtility.checkStr(jsonObject.optString("personMobileCodeAll"));
            if (!TextUtils.isEmpty(mobilePhonesStr)) {
                Collections.addAll(mobilePhones, mobilePhonesStr.split("/"));
            }
            tempUser.setMobilePhones(mobilePhones);

            ArrayList<String> telephones = new ArrayList<String>();
            String telephonesStr = RLUtility.checkStr(jsonObject.optString("personPhoneCodeAll"));
            if (!TextUtils.isEmpty(telephonesStr)) {
                Collections.addAll(telephones, telephonesStr.split("/"));
            }
            tempUser.setTelephones(telephones);

            ArrayList<String> faxs = new ArrayList<String>();
            String faxsStr = RLUtility.checkStr(jsonObject.optString("personFaxCodeAll"));
            if (!TextUtils.isEmpty(faxsStr)) {
                Collections.addAll(faxs, faxsStr.split("/"));
            }
            tempUser.setFaxs(faxs);

            ArrayList<String> mobileVoips = new ArrayList<String>();
            String mobileVoipsStr = RLUtility.checkStr(jsonObject.optString("personMobileVoipAll"));
            if (!TextUtils.isEmpty(mobileVoipsStr)) {
                Collections.addAll(mobileVoips, mobileVoipsStr.split("/"));
            }
            tempUser.setMobileVoips(mobileVoips);

            ArrayList<String> tleVoips = new ArrayList<String>();
            String tleVoipsStr = RLUtility.checkStr(jsonObject.optString("personTelVoipAll"));
            if (!TextUtils.isEmpty(tleVoipsStr)) {
                Collections.addAll(tleVoips, tleVoipsStr.split("/"));
            }
            tempUser.setTelVoips(tleVoips);

        }

        // The unchecked cast holds because tempUser was created from clazz.
        return (T) tempUser;
    }

    /**
     * 根据语言设置名称等信息
     */
    private static <T extends ContactVO> void setByLanguage(T vo, JSONObject jsonObject) {

        // The app language's name comes first and the other language's name is the fallback.
        // otherName always receives the other language's name, and managerName follows the same
        // preference.
        String zhName = RLUtility.checkStr(jsonObject.optString("chineseName")); // 中文名字
        String enName = RLUtility.checkStr(jsonObject.optString("englishName")); // 英文名字
        String displayName = RLUtility.checkStr(jsonObject.optString("personDisplayName")); // 显示名称
        String zhManagerName = RLUtility.checkStr(jsonObject.optString("managerLastName")); // 中文上级名字
        String enManagerName = RLUtility.checkStr(jsonObject.optString("managerEnglishName")); // 英文上级名字

        // The mode comes from App.getInstance().isChinese(). For example, in Chinese mode with
        // chineseName "" and englishName "Tom", both name and otherName become "Tom".
        if (App.getInstance()
                .isChinese()) {

            // 中文环境
            if (TextUtils.isEmpty(zhName)) {
                vo.setName(enName);
            } else {
                vo.setName(zhName);
            }

            vo.setOtherName(enName);

            if (TextUtils.isEmpty(zhManagerName)) {
                vo.setManagerName(enManagerName);
            } else {
                vo.setManagerName(zhManagerName);
            }

        } else {

            // 英文环境
            if (TextUtils.isEmpty(enName)) {
                // 英文名为空显示display name
                if (!TextUtils.isEmpty(displayName)) {
                    // In English mode the name falls back from englishName to personDisplayName
                    // and then to chineseName.
                    vo.setName(displayName);
                } else {
                    // 显示名为空显示中文名
                    vo.setName(zhName);
                }
            } else {
                // 英文名显示英文名
                vo.setName(enName);
            }

            vo.setOtherName(zhName);

            if (TextUtils.isEmpty(enManagerName)) {
                vo.setManagerName(zhManagerName);
            } else {
                vo.setManagerName(enManagerName);
            }

        }

        // 如果中文名和英文名都为空，直接显示display
        if (TextUtils.isEmpty(zhName) && TextUtils.isEmpty(enName)) {
            // Runs after both branches and overrides them. When both names are empty, the display
            // name wins, which matters in Chinese mode, where the branch above left the name
            // empty.
            vo.setName(displayName);
        }
    }

    /**
     * 按请求语言解析联系人json
     */
    public static ContactVO parseJSONObjectToVO(JSONObject jsonObject, Context context)
            throws Exception {
        // Requires a non-null jsonObject, because parseJSONObjectOld reads from it without a null
        // check, and always produces a plain ContactVO.
        return parseJSONObjectOld(jsonObject, context, ContactVO.class);
    }

    /**
     * 解析下划线字段格式的通讯录json
     */
    protected static <T extends ContactVO> T parseJSONObjectOld(JSONObject jsonObject, Context context, Class<T> clazz)
            throws Exception {
        // Unlike parseJsonObject, the account is always lowercased with the default locale and the
        // manager ID comes from org_manager_number. This format sets no lastUpdateDate, supervisor
        // flag or higher department code.
        T tempUser = clazz.newInstance();
        tempUser.setFromYp(true);
        tempUser.setAccount(RLUtility.checkStr(jsonObject.optString("w3account")).toLowerCase(
                Locale.getDefault()));
        tempUser.setEmployeeId(RLUtility.checkStr(jsonObject.optString("employee_number")));
        tempUser.setPrimaryDepartment(RLUtility.checkStr(jsonObject.optString("l1_name")));
        tempUser.setDepartment(RLUtility.checkStr(jsonObject.optString("name")));
        tempUser.setSex(RLUtility.checkStr(jsonObject.optString("sex")));
        tempUser.setManagerID(RLUtility.checkStr(jsonObject.optString("org_manager_number")));
        tempUser.setEmail(RLUtility.checkStr(jsonObject.optString("person_mail")));
        tempUser.setAddress(RLUtility.checkStr(jsonObject.optString("person_location")));
        tempUser.setRoom(RLUtility.checkStr(jsonObject.optString("person_room")));

        // Each list helper reads five numbered keys and drops empty values, so a position in the
        // list does not match its key slot.
        List<String> phoneNumbers = parsePhoneNumber(jsonObject);
        tempUser.setTelephones(phoneNumbers);

        List<String> mobileNumbers = parseMobileNumber(jsonObject);
        tempUser.setMobilePhones(mobileNumbers);

        List<String> faxs = parseFax(jsonObject);
        tempUser.setFaxs(faxs);

        List<String> mobileVoips = parseMobileVoip(jsonObject);
        tempUser.setMobileVoips(mobileVoips);

        List<String> telVoips = parseTelVoip(jsonObject);
        tempUser.setTelVoips(telVoips);

        tempUser.setDepartmentCode(RLUtility.checkStr(jsonObject.optString("dept_code")));
        tempUser.setNotesName(RLUtility.checkStr(jsonObject.optString("person_notes_eng_name")));
        tempUser.setOtherNoteName(RLUtility.checkStr(jsonObject.optString("person_notes_cn")));
        tempUser.setTravelCode(RLUtility.checkStr(jsonObject.optString("person_travel_code")));
        tempUser.setTimeZone(RLUtility.checkStr(jsonObject.optString("person_difference_time")));

        // Called last; for this format it is the only place that sets name, otherName and
        // managerName.
        setNameByLanguage(context, tempUser, jsonObject);

        return tempUser;
    }

    /**
     * 根据请求语言设置名称等信息
     */
    private static <T extends ContactVO> void setNameByLanguage(Context context, T tempUser,
            JSONObject jsonObject) {
        // Follows the same choice rules as setByLanguage, but the language comes from
        // RLUtility.getRequestLang(context) compared with "zh" ignoring case. A null language
        // falls into the English branch because "zh".equalsIgnoreCase(null) is false.
        String zhName = RLUtility.checkStr(jsonObject.optString("last_name")); // 中文名字
        String enName = RLUtility.checkStr(jsonObject.optString("english_name")); // 英文名字
        String displayName = RLUtility.checkStr(jsonObject.optString("person_display_name")); // 显示名称
        String zhManagerName = RLUtility.checkStr(jsonObject.optString("manager_last_name")); // 中文上级名字
        String enManagerName = RLUtility.checkStr(jsonObject.optString("manager_english_name")); // 英文上级名字

        if ("zh".equalsIgnoreCase(RLUtility.getRequestLang(context))) {

            // 中文环境
            if (TextUtils.isEmpty(zhName)) {
                tempUser.setName(enName);
            } else {
                tempUser.setName(zhName);
            }

            tempUser.setOtherName(enName);

            if (TextUtils.isEmpty(zhManagerName)) {
                tempUser.setManagerName(enManagerName);
            } else {
                tempUser.setManagerName(zhManagerName);
            }

        } else {

            // 英文环境
            if (TextUtils.isEmpty(enName)) {
                // 英文名为空显示display name
                if (!TextUtils.isEmpty(displayName)) {
                    tempUser.setName(displayName);
                } else {
                    // 显示名为空显示中文名
                    tempUser.setName(zhName);
                }
            } else {
                // 英文名显示英文名
                tempUser.setName(enName);
            }

            tempUser.setOtherName(zhName);

            if (TextUtils.isEmpty(enManagerName)) {
                tempUser.setManagerName(zhManagerName);
            } else {
                tempUser.setManagerName(enManagerName);
            }

        }

        // 如果中文名和英文名都为空，直接显示display
        if (TextUtils.isEmpty(zhName) && TextUtils.isEmpty(enName)) {
            // As in setByLanguage, this overrides both branches when last_name and english_name
            // are both empty.
            tempUser.setName(displayName);
        }
    }

    /**
     * Collects up to five mobile VoIP numbers from person_mobile_voip and person_mobile_voip_2
     * through _5, in key order, skipping empty ones. For example, only _3 present yields a
     * one-element list.
     */
    protected static List<String> parseMobileVoip(JSONObject jsonObject) {
        List<String> voip = new ArrayList<String>();
        String voipNumber1 = RLUtility.checkStr(jsonObject.optString("person_mobile_voip"));
        if (!TextUtils.isEmpty(voipNumber1)) {
            voip.add(voipNumber1);
        }

        String voipNumber2 = RLUtility.checkStr(jsonObject.optString("person_mobile_voip_2"));
        if (!TextUtils.isEmpty(voipNumber2)) {
            voip.add(voipNumber2);
        }

        String voipNumber3 = RLUtility.checkStr(jsonObject.optString("person_mobile_voip_3"));
        if (!TextUtils.isEmpty(voipNumber3)) {
            voip.add(voipNumber3);
        }

        String voipNumber4 = RLUtility.checkStr(jsonObject.optString("person_mobile_voip_4"));
        if (!TextUtils.isEmpty(voipNumber4)) {
            voip.add(voipNumber4);
        }

        String voipNumber5 = RLUtility.checkStr(jsonObject.optString("person_mobile_voip_5"));
        if (!TextUtils.isEmpty(voipNumber5)) {
            voip.add(voipNumber5);
        }
        return voip;
    }

    /**
     * Follows the same five-slot pattern over person_tel_voip and person_tel_voip_2 through _5;
     * the result is never null but may be empty.
     */
    protected static List<String> parseTelVoip(JSONObject jsonObject) {
        List<String> voip = new ArrayList<String>();
        String voipNumber1 = RLUtility.checkStr(jsonObject.optString("person_tel_voip"));
        if (!TextUtils.isEmpty(voipNumber1)) {
            voip.add(voipNumber1);
        }

        String voipNumber2 = RLUtility.checkStr(jsonObject.optString("person_tel_voip_2"));
        if (!TextUtils.isEmpty(voipNumber2)) {
            voip.add(voipNumber2);
        }

        String voipNumber3 = RLUtility.checkStr(jsonObject.optString("person_tel_voip_3"));
        if (!TextUtils.isEmpty(voipNumber3)) {
            voip.add(voipNumber3);
        }

        String voipNumber4 = RLUtility.checkStr(jsonObject.optString("person_tel_voip_4"));
        if (!TextUtils.isEmpty(voipNumber4)) {
            voip.add(voipNumber4);
        }

        String voipNumber5 = RLUtility.checkStr(jsonObject.optString("person_tel_voip_5"));
        if (!TextUtils.isEmpty(voipNumber5)) {
            voip.add(voipNumber5);
        }
        return voip;
    }

    /**
     * Fax keys differ from the other groups: person_fax_code2 through person_fax_code5 have no
     * underscore before the digit, so they must be matched exactly as written.
     */
    protected static List<String> parseFax(JSONObject jsonObject) {
        List<String> faxs = new ArrayList<String>();
        String faxNumber1 = RLUtility.checkStr(jsonObject.optString("person_fax_code"));
        if (!TextUtils.isEmpty(faxNumber1)) {
            faxs.add(faxNumber1);
        }

        String faxNumber2 = RLUtility.checkStr(jsonObject.optString("person_fax_code2"));
        if (!TextUtils.isEmpty(faxNumber2)) {
            faxs.add(faxNumber2);
        }

        String faxNumber3 = RLUtility.checkStr(jsonObject.optString("person_fax_code3"));
        if (!TextUtils.isEmpty(faxNumber3)) {
            faxs.add(faxNumber3);
        }

        String faxNumber4 = RLUtility.checkStr(jsonObject.optString("person_fax_code4"));
        if (!TextUtils.isEmpty(faxNumber4)) {
            faxs.add(faxNumber4);
        }

        String faxNumber5 = RLUtility.checkStr(jsonObject.optString("person_fax_code5"));
        if (!TextUtils.isEmpty(faxNumber5)) {
            faxs.add(faxNumber5);
        }
        return faxs;
    }

    /**
     * Reads person_phone_code, then person_phone_code_2 through _5; empty values are skipped and
     * the list keeps key order.
     */
    protected static List<String> parsePhoneNumber(JSONObject jsonObject) {
        List<String> phoneNumbers = new ArrayList<String>();
        String phoneNumber1 = RLUtility.checkStr(jsonObject.optString("person_phone_code"));
        if (!TextUtils.isEmpty(phoneNumber1)) {
            phoneNumbers.add(phoneNumber1);
        }

        String phoneNumber2 = RLUtility.checkStr(jsonObject.optString("person_phone_code_2"));
        if (!TextUtils.isEmpty(phoneNumber2)) {
            phoneNumbers.add(phoneNumber2);
        }

        String phoneNumber3 = RLUtility.checkStr(jsonObject.optString("person_phone_code_3"));
        if (!TextUtils.isEmpty(phoneNumber3)) {
            phoneNumbers.add(phoneNumber3);
        }

        String phoneNumber4 = RLUtility.checkStr(jsonObject.optString("person_phone_code_4"));
        if (!TextUtils.isEmpty(phoneNumber4)) {
            phoneNumbers.add(phoneNumber4);
        }

        String phoneNumber5 = RLUtility.checkStr(jsonObject.optString("person_phone_code_5"));
        if (!TextUtils.isEmpty(phoneNumber5)) {
            phoneNumbers.add(phoneNumber5);
        }

        return phoneNumbers;
    }

    /**
     * Reads person_mobile_code, then person_mobile_code_2 through _5, with the same skipping and
     * ordering as the other helpers.
     */
    protected static List<String> parseMobileNumber(JSONObject jsonObject) {
        List<String> mobileNumbers = new ArrayList<String>();
        String mobileNumber1 = RLUtility.checkStr(jsonObject.optString("person_mobile_code"));
        if (!TextUtils.isEmpty(mobileNumber1)) {
            mobileNumbers.add(mobileNumber1);
        }

        String mobileNumber2 = RLUtility.checkStr(jsonObject.optString("person_mobile_code_2"));
        if (!TextUtils.isEmpty(mobileNumber2)) {
            mobileNumbers.add(mobileNumber2);
        }

        String mobileNumber3 = RLUtility.checkStr(jsonObject.optString("person_mobile_code_3"));
        if (!TextUtils.isEmpty(mobileNumber3)) {
            mobileNumbers.add(mobileNumber3);
        }

        String mobileNumber4 = RLUtility.checkStr(jsonObject.optString("person_mobile_code_4"));
        if (!TextUtils.isEmpty(mobileNumber4)) {
            mobileNumbers.add(mobileNumber4);
        }

        String mobileNumber5 = RLUtility.checkStr(jsonObject.optString("person_mobile_code_5"));
        if (!TextUtils.isEmpty(mobileNumber5)) {
            mobileNumbers.add(mobileNumber5);
        }

        return mobileNumbers;
    }

    /**
     * 解析存入数据库的自定义额外属性
     */
    protected static <V extends ContactVO> V parseExpandAttrs(V vo, Cursor cursor) {
        // Copies values from the JSON text in the column named by
        // ContactsAssistDbInfo.getExpandAttrs() into fields whose names equal JSON keys. A null
        // cursor or an empty column leaves vo unchanged. Any exception is logged and leaves vo
        // partly updated, and vo is returned in every case.
        if (cursor != null) {
            try {
                String expandAttrsJsonStr = cursor.getString(cursor.getColumnIndex(ContactsAssistDbInfo.getExpandAttrs()));
                if (!TextUtils.isEmpty(expandAttrsJsonStr)) {
                    JSONObject jsonObject = new JSONObject(expandAttrsJsonStr);
                    if (jsonObject != null) {
                        // getDeclaredFields covers only fields declared on the runtime class of
                        // vo. For a subclass, ContactVO's own fields such as room are therefore
                        // not matched.
                        Field[] fields = vo.getClass().getDeclaredFields();
                        if (fields != null && fields.length > 0) {
                            for (int i = 0; i < fields.length; i++) {
                                String fieldName = fields[i].getName();
                                if (jsonObject.has(fieldName)) {
                                    // setAccessible allows writing the private fields; each value
                                    // is read as a string with getString before it is set.
                                    fields[i].setAccessible(true);
                                    String fieldValues = jsonObject.getString(fieldName);
                                    fields[i].set(vo, fieldValues);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogTools.e(e);
            }
        }

        return vo;
    }

}
