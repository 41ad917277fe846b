package huawei.w3.localapp.todo.detail.chat.data;

import android.text.TextUtils;

import com.huawei.it.w3m.im.xmpp.util.XmppUtil;
import com.huawei.w3.mobile.core.datastorage.database.annotation.Column;
import com.huawei.w3.mobile.core.datastorage.database.annotation.NotNull;
import com.huawei.w3.mobile.core.datastorage.database.annotation.Table;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.todo.detail.common.TodoUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Table(name = "t_contacts")
public class ContactEntity extends BaseEntity {

    /**
     * Fixed serialization version, so serialized contacts are read back against this same
     * identifier.
     */
    private static final long serialVersionUID = 2539102817197870305L;

    public static final String TABLE_NAME = "t_contacts";

    // 字段
    public static final String CONTACTS_ID = "contacts_id";
    /**
     * contactsId is the only column in this class marked NotNull, and generateIconUrl derives
     * employeeId from it when employeeId is empty.
     */
    @Column(column = CONTACTS_ID)
    @NotNull
    public String contactsId;

    public static final String CONTACTS_TYPE = "contacts_type";
    @Column(column = CONTACTS_TYPE)
    public String contactsType;

    public static final String FULL_NAME = "full_name";
    @Column(column = FULL_NAME)
    public String fullName;

    public static final String SOFT_DELETE = "soft_delete";
    @Column(column = SOFT_DELETE)
    public String softDelete;

    public static final String EMPLOYEE_ID = "employee_id";
    @Column(column = EMPLOYEE_ID)
    public String employeeId;

    public static final String NAME = "name";
    @Column(column = NAME)
    public String name;

    public static final String OTHER_NAME = "other_name";
    @Column(column = OTHER_NAME)
    public String otherName;

    public static final String NOTES_NAME = "notes_name";
    @Column(column = NOTES_NAME)
    public String notesName;

    public static final String OTHER_NOTE_NAME = "other_note_name";
    @Column(column = OTHER_NOTE_NAME)
    public String otherNoteName;

    public static final String NAME_SPELLING = "name_spelling";
    @Column(column = NAME_SPELLING)
    public String nameSpelling;

    public static final String NICK_NAME = "nick_name";
    @Column(column = NICK_NAME)
    public String nickName;

    public static final String SEX = "sex";
    @Column(column = SEX)
    public String sex;

    public static final String ADDRESS = "address";
    @Column(column = ADDRESS)
    public String address;

    public static final String OTHER = "other";
    @Column(column = OTHER)
    public String other;

    public static final String ICON_URL = "icon_url";
    @Column(column = ICON_URL)
    public String iconUrl;

    public static final String LETTER_INDEX = "letter_index";
    @Column(column = LETTER_INDEX)
    public int letterIndex;

    public static final String ALL_SPELLING = "all_spelling";
    @Column(column = ALL_SPELLING)
    public String allSpelling;

    public static final String ROOM = "room";
    @Column(column = ROOM)
    public String room;

    public static final String LAST_UPDATE_DATE = "last_update_date";
    @Column(column = LAST_UPDATE_DATE)
    public String lastUpdateDate;

    public static final String IS_MCHAT_USER = "is_mchat_user";
    @Column(column = IS_MCHAT_USER)
    public boolean isMchatUser;

    public static final String SORTLETTERNAME = "sortLetterName";
    @Column(column = SORTLETTERNAME)
    public String sortLetterName;

    // 个人助理信息

    public static final String PERSON_ASSISTANT_ALL = "person_assistant_all";
    @Column(column = PERSON_ASSISTANT_ALL)
    public String personAssistantAll;

    /**
     * mobilePhones, telePhones, faxs, mobileVoips, teleVoips and personAssistantAll each hold
     * several values joined by a slash. Write them through the generate methods and read them
     * through the 2List methods so that the separator stays consistent.
     */
    public static final String MOBILE_PHONES = "mobile_phones";
    @Column(column = MOBILE_PHONES)
    public String mobilePhones;

    public static final String TELE_PHONES = "tele_phones";
    @Column(column = TELE_PHONES)
    public String telePhones;

    public static final String FAXS = "faxs";
    @Column(column = FAXS)
    public String faxs;

    public static final String MOBILE_VOIPS = "mobile_voips";
    @Column(column = MOBILE_VOIPS)
    public String mobileVoips;

    public static final String TELE_VOIPS = "tele_voips";
    @Column(column = TELE_VOIPS)
    public String teleVoips;

    public static final String PERSON_ASSISTANT_TEL_ALL = "person_assistant_tel_all";
    @Column(column = PERSON_ASSISTANT_TEL_ALL)
    public String personAssistantTelAll;

    public static final String PERSON_ASSISTANT_MOBILE_ALL = "person_assistant_mobile_all";
    @Column(column = PERSON_ASSISTANT_MOBILE_ALL)
    public String personAssistantMobileAll;

    public static final String EMAIL = "email";
    @Column(column = EMAIL)
    public String email;

    public static final String PRIMARY_DEPARTMENT = "primary_department";
    @Column(column = PRIMARY_DEPARTMENT)
    public String primaryDepartment;

    public static final String TIME_ZONE = "time_zone";
    @Column(column = TIME_ZONE)
    public String timeZone;

    public static final String MANAGER_ID = "manager_id";
    @Column(column = MANAGER_ID)
    public String managerId;

    public static final String TRAVEL_CODE = "travel_code";
    @Column(column = TRAVEL_CODE)
    public String travelCode;

    public static final String MANAGER_NAME = "manager_name";
    @Column(column = MANAGER_NAME)
    public String managerName;

    public static final String PRIMARY_AND_LASTDEPTNAME = "primary_and_lastdeptname";
    @Column(column = PRIMARY_AND_LASTDEPTNAME)
    public String primaryAndLastdeptname;

    public static final String DEPARTMENT = "department";
    @Column(column = DEPARTMENT)
    public String department; // 最终的部门名称

    public static final String DEPARTMENT_CODE = "department_code";
    @Column(column = DEPARTMENT_CODE)
    public String departmentCode; // 部门CODE

    public static final String FROM_YP = "from_yp";
    @Column(column = FROM_YP)
    public boolean fromYp; // 是否是云盘人员

    public static final String IS_FRIEND = "is_friend";
    @Column(column = IS_FRIEND)
    public boolean isFriend; // 是否是好友

    public static final String IS_MANAGER = "is_manager";
    @Column(column = IS_MANAGER)
    public boolean isManager; // 是否是经理

    public static final String HIGHER_DEPARTMENT_CODE = "higher_department_code";
    @Column(column = HIGHER_DEPARTMENT_CODE)
    public String higherDepartmentCode; // 上级部门CODE

    /**
     * Photo path template for the 45-pixel size. The %s receives the employee number, and
     * getUserIconUrl prefixes it with the proxy address.
     */
    private static String YPAGE_ICON_URL_45 = "/m/Service/PersonServlet?method=GETPHOTO&" + "empNo=%s&photoSize=45"; // 45格式 头像

    /**
     * Same template with photoSize 120, used for every size value other than 0.
     */
    private static String YPAGE_ICON_URL_120 = "/m/Service/PersonServlet?method=GETPHOTO&" + "empNo=%s&photoSize=120"; // 120格式 头像

    public ContactEntity() {
        super();
    }

    /**
     * 座机号
     * 
     * @param tel
     */
    public void generateTelePhones(List<String> tel) {
        // A null or empty list returns early and leaves any earlier telePhones value in place
        // instead of clearing it.
        if (tel == null || tel.isEmpty()) {
            return;
        }
        // Each entry is followed by a slash. A null entry throws NullPointerException from concat.
        StringBuilder mobileStr = new StringBuilder();
        for (String s : tel) {
            mobileStr.append(s.concat("/"));
        }
        // Dropping the last character removes the final slash: ["123", "456"] builds "123/456/"
        // and stores "123/456".
        this.telePhones = mobileStr.substring(0, mobileStr.length() - 1);
    }

    /**
     * Returns a new list each time, empty when the checked string is empty. split drops trailing
     * empty strings, so ["a", ""] stored as "a/" reads back as ["a"]. An entry that itself
     * contained a slash reads back as two entries.
     */
    public List<String> getTelePhones2List() {
        List<String> tele = new ArrayList<String>();
        String teleStr = TodoUtility.checkStr(this.telePhones);
        if (!TextUtils.isEmpty(teleStr))
            Collections.addAll(tele, teleStr.split("/"));
        return tele;
    }

    /**
     * 传真
     * 
     * @param fax
     */
    public void generateFaxs(List<String> fax) {
        // Same joining scheme as generateTelePhones, but writing faxs. A null or empty list keeps
        // the old value.
        if (fax == null || fax.isEmpty()) {
            return;
        }
        StringBuilder mobileStr = new StringBuilder();
        for (String s : fax) {
            mobileStr.append(s.concat("/"));
        }
        this.faxs = mobileStr.substring(0, mobileStr.length() - 1);
    }

    /**
     * Splits faxs on slashes into a fresh list, with the same trailing-empty and embedded-slash
     * behaviour as getTelePhones2List.
     */
    public List<String> getFaxs2List() {
        List<String> tele = new ArrayList<String>();
        String teleStr = TodoUtility.checkStr(this.faxs);
        if (!TextUtils.isEmpty(teleStr))
            Collections.addAll(tele, teleStr.split("/"));
        return tele;
    }

    /**
     * 移动网机号VOIP
     * 
     * @param voip
     */
    public void generateMobileVoips(List<String> voip) {
        // Joins the entries with slashes into mobileVoips. A null or empty list leaves the field
        // unchanged.
        if (voip == null || voip.isEmpty()) {
            return;
        }
        StringBuilder mobileStr = new StringBuilder();
        for (String s : voip) {
            mobileStr.append(s.concat("/"));
        }
        this.mobileVoips = mobileStr.substring(0, mobileStr.length() - 1);
    }

    /**
     * Reads mobileVoips back as a list by splitting on slashes. The result is empty when nothing
     * is stored.
     */
    public List<String> getMobileVoips2List() {
        List<String> tele = new ArrayList<String>();
        String teleStr = TodoUtility.checkStr(this.mobileVoips);
        if (!TextUtils.isEmpty(teleStr))
            Collections.addAll(tele, teleStr.split("/"));
        return tele;
    }

    /**
     * 固网VOIP
     * 
     * @param voip
     */
    public void generateTeleVoips(List<String> voip) {
        // Joins the entries with slashes into teleVoips, and skips the write for a null or empty
        // list.
        if (voip == null || voip.isEmpty()) {
            return;
        }
        StringBuilder mobileStr = new StringBuilder();
        for (String s : voip) {
            mobileStr.append(s.concat("/"));
        }
        this.teleVoips = mobileStr.substring(0, mobileStr.length() - 1);
    }

    /**
     * 手机号
     * 
     * @param yplist
     */
    public void generateMobilePhones(List<String> yplist) {
        // Joins the entries with slashes into mobilePhones. For example, ["139", "138"] is stored
        // as "139/138". A null or empty list keeps the previous value.
        if (yplist == null || yplist.isEmpty()) {
            return;
        }
        StringBuilder mobileStr = new StringBuilder();
        for (String s : yplist) {
            mobileStr.append(s.concat("/"));
        }
        this.mobilePhones = mobileStr.substring(0, mobileStr.length() - 1);
    }

    /**
     * Inverse of generateMobilePhones: "139/138" yields ["139", "138"], and an empty checked
     * string yields an empty list.
     */
    public List<String> getMobilePhones2List() {
        List<String> list = new ArrayList<String>();
        String mobilePhonesStr = TodoUtility.checkStr(this.mobilePhones);
        if (!TextUtils.isEmpty(mobilePhonesStr)) {
            String[] phones = mobilePhonesStr.split("/");
            Collections.addAll(list, phones);
        }
        return list;
    }

    /**
     * Generate person assistant ALL
     * 
     * @param aslist
     */
    public void generatePersonAssistantAll(List<String> aslist) {
        // Same slash-joining as the phone fields, writing personAssistantAll. A null or empty list
        // is ignored.
        if (aslist == null || aslist.isEmpty()) {
            return;
        }
        StringBuilder assisStr = new StringBuilder();
        for (String s : aslist) {
            assisStr.append(s.concat("/"));
        }
        this.personAssistantAll = assisStr.substring(0, assisStr.length() - 1);
    }

    /**
     * Splits personAssistantAll on slashes into a new list, which is empty when nothing is stored.
     */
    public List<String> getPersonAssistantAll2List() {
        List<String> list = new ArrayList<String>();
        String mobilePhonesStr = TodoUtility.checkStr(this.personAssistantAll);
        if (!TextUtils.isEmpty(mobilePhonesStr)) {
            String[] attendees = mobilePhonesStr.split("/");
            Collections.addAll(list, attendees);
        }
        return list;
    }

    public String getFullName() {
        if (fullName == null) {
            this.fullName = TodoUtility.getFullName(this);
        }
        return this.fullName;
    }

    public String getPrimaryAndLastDeptName() {
        if (primaryAndLastdeptname == null) {
            this.primaryAndLastdeptname = TodoUtility.getPrimaryAndLastDeptName(this);
        }
        return this.primaryAndLastdeptname;
    }

    public void generateNameSpelling() {
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(name).append(TodoUtility.replaceBlank(notesName)).append(otherName).append(TodoUtility.replaceBlank(otherNoteName)).append(contactsId);
        nameSpelling = stringBuffer.toString();
    }

    /**
     * Builds "name employeeId", skipping whichever part is empty.
     */
    public void generateNickName() {
        StringBuilder buffer = new StringBuilder("");
        if (!TextUtils.isEmpty(name)) {
            buffer.append(name);
        }
        if (!TextUtils.isEmpty(employeeId)) {
            buffer.append(" ");
            buffer.append(employeeId);
        }
        // trim removes the leading space when only employeeId is present. Name "Li" with
        // employeeId "123" gives "Li 123", employeeId alone gives "123", and neither gives "".
        nickName = buffer.toString().trim();
    }

    public void generateIconUrl() {
        // Type 1 is not 0, so iconUrl always receives the 120-pixel URL.
        iconUrl = generateIconUrl(1);
    }

    public String generateIconUrl(int type) {
        // Side effect: an empty employeeId is overwritten with the value that XmppUtil derives
        // from contactsId. This persists on the entity beyond this call.
        if (TextUtils.isEmpty(employeeId) && !TextUtils.isEmpty(contactsId)) {
            employeeId = XmppUtil.format2EmployeeId(contactsId);
        }

        return getUserIconUrl(employeeId, type);
    }

    /**
     * 获取用户头像URL。
     * 
     * @param ypaccount 用户工号。
     * @param size 要获取的头像版本。<br>
     *            <ul>
     *            <li>0 为45x45</li>
     *            <li>其他 为120x120</li>
     *            </ul>
     */
    public static String getUserIconUrl(String ypaccount, int size) {
        // Stays empty when ypaccount is null or empty, so callers get "" rather than a partial
        // URL.
        String userIconUrl = "";
        if (!TextUtils.isEmpty(ypaccount)) {
            // Only size 0 selects the 45-pixel template. Any other value, including negatives,
            // selects 120.
            if (0 == size) {
                userIconUrl = MPUtils.getProxy() + String.format(YPAGE_ICON_URL_45, ypaccount);
            } else {
                userIconUrl = MPUtils.getProxy() + String.format(YPAGE_ICON_URL_120, ypaccount);
            }
        }
        return userIconUrl;
    }
}
