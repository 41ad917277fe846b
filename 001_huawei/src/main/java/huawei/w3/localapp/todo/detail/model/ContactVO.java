/*
 * Holds one person's contact record (account, employee number, names, department data and phone
 * lists) and fills it from JSON in one of two key schemes. parseJsonObject reads camelCase keys
 * and splits slash-joined phone strings. parseJSONObjectOld reads snake_case keys and collects up
 * to five numbered phone and mobile keys each. Both take a class token, so a subclass gets the
 * same filling, and both choose the main name and the other name by comparing the current language
 * with "zh". fromJson instead passes the whole string to a generic JSON mapper.
 */
package huawei.w3.localapp.todo.detail.model;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.utility.Commons;

import com.huawei.mjet.utility.StringUtils;
import huawei.w3.localapp.todo.detail.common.TodoUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ContactVO {
	private static final long serialVersionUID = 1L;
	private String w3account;
	private String employeeId;
	/**
	 * Main display name, chosen by the language rules. It is protected, so subclasses can read it
	 * directly.
	 */
	protected String name;
	private String notesName;
	/**
	 * Name in the other script: englishName when the language is zh, otherwise the Chinese-name
	 * key.
	 */
	private String otherName;
	/**
	 * Filled from notesChmName or person_notes_cn, alongside notesName, which takes the English
	 * notes key.
	 */
	private String otherNoteName;
	private boolean isManager;
	private String company; 
	private String primaryDepartment; 
	private String fullDepartment; 
	private String department; 
	private String departmentCode; 
	private String higherDepartmentCode; 
	/**
	 * Both JSONObject parsers store a new list here, which is empty when no number was found.
	 */
	private List<String> mobilePhones; 
	private List<String> telephones; 

	/**
	 * Null or empty input returns null, since TextUtils.isEmpty covers both. Otherwise the result
	 * depends entirely on how JsonUtils maps the string onto this class's fields.
	 */
	public static ContactVO fromJson(String json) {
		if (!TextUtils.isEmpty(json)) {
			return JsonUtils.parseJson2Object(json, ContactVO.class);
		}
		
		return null;
	}
	
	public String getIconUrl(){
	    return TodoUtility.getUserIconUrl(employeeId);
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
     * A null object returns null before any instance is made. Otherwise clazz is built through its
     * no-argument constructor, so a subclass without an accessible one makes newInstance throw.
     */
    public static <T extends ContactVO> T parseJsonObject(JSONObject object, Class<T> clazz) throws Exception {
        T vo = null;
        if (object == null) {
            return null;
        }
        
        vo = clazz.newInstance();
        
        String w3account = StringUtils.checkStr(object.optString("w3account"));
        
        // Only accounts containing WX, KF or GW anywhere are lowercased, using the default locale.
        // Every other account keeps its case, unlike parseJSONObjectOld, which lowercases all of
        // them.
        if (w3account.contains("WX") || w3account.contains("KF") || w3account.contains("GW")) {
            w3account = w3account.toLowerCase();
        }
        
        vo.setW3account(w3account);
        vo.setEmployeeId(StringUtils.checkStr(object.optString("employeeNumber")));
        vo.setPrimaryDepartment(StringUtils.checkStr(object.optString("deptL1Name")));
        vo.setDepartmentCode(StringUtils.checkStr(object.optString("deptCode")));
        vo.setDepartment(StringUtils.checkStr(object.optString("deptName")));
        // Only the integer 1 marks a manager. A missing key gives 0 from optInt and so false.
        vo.isManager(object.optInt("isManager") == 1 ? true : false);
        vo.setHigherDepartmentCode(StringUtils.checkStr(object.optString("upperDeptCode")));
        // This must run before the fallback below, which reads the name it sets.
        setByLanguage(vo, object);
        vo.setNotesName(StringUtils.checkStr(object.optString("notesEngName")));
        String notesName = StringUtils.checkStr(object.optString("notesChmName"));
        vo.setOtherNoteName(notesName);
        // If the language rules left the name empty, take the first space-separated word of
        // notesChmName. For example, "AB  CD 12" gives "AB". An empty value or a leading space
        // makes the first split element "", so the name stays empty.
        if(TextUtils.isEmpty(vo.getName())) {
            vo.setName(notesName.split(" +")[0]);
        }
        
        List<String> mobileList = new ArrayList<String>();
        // All mobiles arrive in one string joined by '/'. For example, "123/456" becomes [123,
        // 456]. Empty pieces between adjacent slashes are kept, but split drops trailing empty
        // ones.
        String mobiles = StringUtils.checkStr(object.optString("personMobileCodeAll"));
        if (!TextUtils.isEmpty(mobiles)) {
            Collections.addAll(mobileList, mobiles.split("/"));
        }
        vo.setMobilePhones(mobileList);
        
        List<String> phoneList = new ArrayList<String>();
        // Same slash-splitting as the mobiles, applied to the desk-phone key.
        String phones = StringUtils.checkStr(object.optString("personPhoneCodeAll"));
        if (!TextUtils.isEmpty(phones)) {
            Collections.addAll(phoneList, phones.split("/"));
        }
        vo.setTelephones(phoneList);
        
        return vo;
    }
    
    /**
     * In zh, prefer chineseName and fall back to englishName. In any other language, prefer
     * englishName, then personDisplayName, then chineseName. The final check overrides both
     * branches. For example, in a non-zh language with only a display name, name becomes that
     * display name and otherName becomes "".
     */
    private static <T extends ContactVO> void setByLanguage(T vo, JSONObject object) {
        String lastName = StringUtils.checkStr(object.optString("chineseName"));
        String englishName = StringUtils.checkStr(object.optString("englishName"));
        String displayName = StringUtils.checkStr(object.optString("personDisplayName"));
        
        String language = Commons.getLanguage();
        if ("zh".equalsIgnoreCase(language)) {
            if (TextUtils.isEmpty(lastName)) {
                vo.setName(englishName);
            } else { // 获取简体中文姓名设置
                vo.setName(lastName);
            }
            vo.setOtherName(englishName); // 获取当地语姓名单独设置
        } else {
            if (TextUtils.isEmpty(englishName)) { // 获取语言为非zh的时候，获取不到英文名，设置显示名或中文简体名
                if (!TextUtils.isEmpty(displayName)) {
                    vo.setName(displayName);
                } else {
                    vo.setName(lastName);
                }
            } else { // 英文名
                vo.setName(englishName);
            }
            vo.setOtherName(lastName); // 获取当地语姓名单独设置
        }
        
        if (TextUtils.isEmpty(lastName) && TextUtils.isEmpty(englishName)) { // DisplayName
            vo.setName(displayName);
        }
    }
	
	/**
	 * Entry point for the snake_case format, fixed to ContactVO itself. Subclasses call
	 * parseJSONObjectOld with their own class.
	 */
	public static ContactVO parseJSONObjectToVO(JSONObject object, Context context) throws Exception {
		return parseJSONObjectOld(object, context, ContactVO.class);
	}
	
	/**
	 * object must not be null, because its optString calls run without a guard. isManager and
	 * higherDepartmentCode are not set here and keep their defaults.
	 */
	protected static <T extends ContactVO> T parseJSONObjectOld(JSONObject object, Context context, Class<T> clazz)
			throws Exception {

		T vo = clazz.newInstance();

		// Every account is lowercased here, using the device's default locale.
		vo.setW3account(StringUtils.checkStr(object.optString("w3account")).toLowerCase(Locale.getDefault()));
		vo.setEmployeeId(StringUtils.checkStr(object.optString("employeeNumber")));
		vo.setPrimaryDepartment(StringUtils.checkStr(object.optString("l1_name")));
		vo.setDepartment(StringUtils.checkStr(object.optString("deptName")));

		// Here phones come from numbered keys rather than a slash-joined string.
		List<String> phoneList = parsePhoneNumber(object);
		vo.setTelephones(phoneList);

		List<String> mobileList = parseMobileNumber(object);
		vo.setMobilePhones(mobileList);

		vo.setDepartmentCode(StringUtils.checkStr(object.optString("dept_code")));
		vo.setNotesName(StringUtils.checkStr(object.optString("person_notes_eng_name")));
        vo.setOtherNoteName(StringUtils.checkStr(object.optString("person_notes_cn")));

		// Names are set last, and there is no notes-based fallback, so the name stays empty when
		// last_name, english_name and person_display_name are all empty.
		setNameByLanguage(context, vo, object);
		return vo;
	}

	/**
	 * Same choice rules as setByLanguage, applied to the snake_case keys.
	 */
	private static <T extends ContactVO> void setNameByLanguage(Context context, T vo, JSONObject object) {
		String lastName = StringUtils.checkStr(object.optString("last_name"));
		String englishName = StringUtils.checkStr(object.optString("english_name"));
		String displayName = StringUtils.checkStr(object.optString("person_display_name"));

		String language = Commons.getLanguage();
		if ("zh".equalsIgnoreCase(language)) {
			if (TextUtils.isEmpty(lastName)) {
				vo.setName(englishName);
            } else { // 获取简体中文姓名设置
				vo.setName(lastName);
            }
            vo.setOtherName(englishName); // 获取当地语姓名单独设置
        } else {
            if (TextUtils.isEmpty(englishName)) { // 获取语言为非zh的时候，获取不到英文名，设置显示名或中文简体名
                if (!TextUtils.isEmpty(displayName)) {
					vo.setName(displayName);
                } else {
					vo.setName(lastName);
                }
            } else { // 英文名
				vo.setName(englishName);
            }
            vo.setOtherName(lastName); // 获取当地语姓名单独设置
        }

		if (TextUtils.isEmpty(lastName) && TextUtils.isEmpty(englishName)) { // DisplayName
			vo.setName(displayName);
		}
	}

	// parse phone number
	protected static List<String> parsePhoneNumber(JSONObject object) {
		// Checks person_phone_code, then _2 through _5 in that order, adding each non-empty value.
		// The list keeps that order, holds at most five entries and keeps duplicates. For example,
		// if only the first and third keys are set, it has two entries.
		List<String> phoneList = new ArrayList<String>();

		String phone = StringUtils.checkStr(object.optString("person_phone_code"));
		if (!TextUtils.isEmpty(phone)) {
			phoneList.add(phone);
		}

		phone = StringUtils.checkStr(object.optString("person_phone_code_2"));
		if (!TextUtils.isEmpty(phone)) {
			phoneList.add(phone);
		}

		phone = StringUtils.checkStr(object.optString("person_phone_code_3"));
		if (!TextUtils.isEmpty(phone)) {
			phoneList.add(phone);
		}

		phone = StringUtils.checkStr(object.optString("person_phone_code_4"));
		if (!TextUtils.isEmpty(phone)) {
			phoneList.add(phone);
		}

		phone = StringUtils.checkStr(object.optString("person_phone_code_5"));
		if (!TextUtils.isEmpty(phone)) {
			phoneList.add(phone);
		}

		return phoneList;
	}

	// parse mobile number
	protected static List<String> parseMobileNumber(JSONObject object) {
		// Same scheme as parsePhoneNumber, over person_mobile_code through person_mobile_code_5.
		List<String> mobileList = new ArrayList<String>();

		String mobile = StringUtils.checkStr(object.optString("person_mobile_code"));
		if (!TextUtils.isEmpty(mobile)) {
			mobileList.add(mobile);
		}

		mobile = StringUtils.checkStr(object.optString("person_mobile_code_2"));
		if (!TextUtils.isEmpty(mobile)) {
			mobileList.add(mobile);
		}

		mobile = StringUtils.checkStr(object.optString("person_mobile_code_3"));
		if (!TextUtils.isEmpty(mobile)) {
			mobileList.add(mobile);
		}

		mobile = StringUtils.checkStr(object.optString("person_mobile_code_4"));
		if (!TextUtils.isEmpty(mobile)) {
			mobileList.add(mobile);
		}

		mobile = StringUtils.checkStr(object.optString("person_mobile_code_5"));
		if (!TextUtils.isEmpty(mobile)) {
			mobileList.add(mobile);
		}

		return mobileList;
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
	 * Setter that shares the getter's name. The boolean overload assigns the field, and
	 * parseJsonObject uses it.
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
	 * Returns the stored list itself, so changes made by a caller show up in this object.
	 */
	public List<String> getMobilePhones() {
		return mobilePhones;
	}

	public void setMobilePhones(List<String> mobilePhones) {
		this.mobilePhones = mobilePhones;
	}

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
