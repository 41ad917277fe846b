/*
 * Contact record for a chat user: JID, login account, directory details such as departments and
 * phone lists, and friend and supervisor flags. Most members are plain accessors; getSimpleJid and
 * getFullJid reformat the stored jid through XmppUtil on each call, and getIconUrl fills in the
 * employee id from the account on first use. parseUserJsonObject builds a user from a directory
 * JSON object, copying only fields that are present, non-empty and not the string "null", and
 * picking the display name by the app language.
 */
package huawei.w3.xmpp.entity;

import android.text.TextUtils;

import huawei.w3.App;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.util.StringUtil;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class XmppUser extends BaseEntity {

	private static final long serialVersionUID = 7801884445913090425L;

	/**
	 * Stored as given; the simple and full forms are derived from it on every call rather than
	 * cached.
	 */
	private String jid;
	private String account; // the login account
	private String password;
	private boolean isFriend;
	private String email;
	private String status;
	private String employeeId; // 工号
	private String notesName; // Notes名称
	/**
	 * Set only by parseUserJsonObject, from a comparison of two fields in the same JSON record.
	 */
	private boolean isSupervisor; //是否是自己的直接主管

	private String company;
	private String primaryDepartment; // 一级部门
	private String department; // 最内层部门
	private String departmentCode; // 最内层部门code
	private String fullDepartment; // 全路径
	private String higherDepartmentCode; //上层部门 code

	private String address; //单位地址

	private List<String> mobilePhones;
	private List<String> telephones;
	private List<String> faxs;

	public XmppUser() {
	}

	public XmppUser(String jid) {
		this.jid = jid;
	}

	public String getSimpleJid() {
		return XmppUtil.format2SimpleJid(this.jid);
	}

	public String getFullJid() {
		return XmppUtil.format2FullJid(this.jid);
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	/**
	 * Returned lower-cased with the default locale, so a stored "ABC" comes back as "abc", and
	 * null stays null; the field itself keeps its original case, and getIconUrl reads the field
	 * directly.
	 */
	public String getAccount() {
		return null == account ? null : account.toLowerCase();
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Uses version 1 of the icon URL.
	 */
	public String getIconUrl() {
		return getIconUrl(1);
	}

	/**
	 * Fills employeeId from the account when it is empty, so the first call can change the object;
	 * a non-empty employee id is kept. If both are empty, W3SUtility receives the empty or null id
	 * as is.
	 */
	public String getIconUrl(int version) {
		if (TextUtils.isEmpty(this.employeeId) && !TextUtils.isEmpty(this.account)) {
			this.employeeId = XmppUtil.format2EmployeeId(this.account);
		}
		return W3SUtility.getUserIconUrl(App.getInstance(), this.employeeId, version);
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

	public boolean getIsSupervisor() {
		return isSupervisor;
	}

	public void setIsSupervisor(boolean isSupervisor) {
		this.isSupervisor = isSupervisor;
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
	
	public void setFullDepartment(String fullDepartment){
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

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

	public List<String> getFaxs() {
		return faxs;
	}

	public void setFaxs(List<String> faxs) {
		this.faxs = faxs;
	}

	public static XmppUser parseUserJsonObject(JSONObject jsonObject) throws JSONException {
		XmppUser user = new XmppUser();
		// Read once; it decides below which of the two name fields is used.
		String language = W3SUtility.getLangage(App.getAppContext());
		if (StringUtil.isEmpty(user.getAccount())) {
			if (jsonObject.has("w3account")) {
				String account = jsonObject.getString("w3account");
				// The literal "null" in any case counts as absent, the same as an empty string,
				// here and for every string field below.
				if (!StringUtil.isEmpty(account) && !"null".equalsIgnoreCase(account)) {
					user.setAccount(account);
				}
			}
		}
		String employeeNumber = null;
		if (jsonObject.has("employeeNumber")) {
			employeeNumber = jsonObject.getString("employeeNumber");
			if (!StringUtil.isEmpty(employeeNumber) && !"null".equalsIgnoreCase(employeeNumber)) {
				user.setEmployeeId(employeeNumber);
				// Checked only when employeeNumber is usable; isSupervisor becomes true when the
				// two strings are equal, e.g. "100" and "100", and otherwise stays false.
				if (jsonObject.has("currManagerNumber")) {
					boolean isSupervisor = employeeNumber.equals(jsonObject.getString("currManagerNumber"));
					user.setIsSupervisor(isSupervisor);
				}
			}
		}
		// Only the zh and en languages set a name; for any other language name stays null, and the
		// other language's name field is ignored even when present.
		if (Locale.CHINESE.getLanguage().equals(language)) {
			if (jsonObject.has("chineseName")) {
				String name = jsonObject.getString("chineseName");
				if (!StringUtil.isEmpty(name) && !"null".equalsIgnoreCase(name)) {
					user.setName(name);
				}
			}
		} else if (Locale.ENGLISH.getLanguage().equals(language)) {
			if (jsonObject.has("englishName")) {
				String name = jsonObject.getString("englishName");
				if (!StringUtil.isEmpty(name) && !"null".equalsIgnoreCase(name)) {
					user.setName(name);
				}
			}
		}
		if (jsonObject.has("notesName")) {
			String notesName = jsonObject.getString("notesName");
			if (!StringUtil.isEmpty(notesName) && !"null".equalsIgnoreCase(notesName)) {
				user.setNotesName(notesName);
			}
		}
		if (jsonObject.has("deptL1Name")) {
			String primaryDepartment = jsonObject.getString("deptL1Name"); // 一级部门
			if (!StringUtil.isEmpty(primaryDepartment) && !"null".equalsIgnoreCase(primaryDepartment)) {
				user.setPrimaryDepartment(primaryDepartment);
			}
		}
		if (jsonObject.has("deptName")) {
			String department = jsonObject.getString("deptName"); // 最内层部门
			if (!StringUtil.isEmpty(department) && !"null".equalsIgnoreCase(department)) {
				user.setDepartment(department);
			}
		}
		
		if(jsonObject.has("deptCode")){
			String departmentCode = jsonObject.getString("deptCode");
			if (!StringUtil.isEmpty(departmentCode) && !"null".equalsIgnoreCase(departmentCode))
				user.setDepartmentCode(departmentCode);
		}
		
		if(jsonObject.has("upperDeptCode")){
			String higherDepartmentCode = jsonObject.getString("upperDeptCode");
			if (!StringUtil.isEmpty(higherDepartmentCode) && !"null".equalsIgnoreCase(higherDepartmentCode))
				user.setHigherDepartmentCode(higherDepartmentCode);
		}

		// Phone strings go to W3SUtility.parsePhoneNumber without the empty or "null" filter the
		// string fields get, and its result replaces the list.
		if (jsonObject.has("personMobileCode")) {
			String mobiles = jsonObject.getString("personMobileCode");
			user.setMobilePhones(W3SUtility.parsePhoneNumber(mobiles));
		}
		if (jsonObject.has("personPhoneCode")) {
			String phones = jsonObject.getString("personPhoneCode");
			user.setTelephones(W3SUtility.parsePhoneNumber(phones));
		}

		// Fields not read here (jid, password, email, status, company, fullDepartment, address,
		// faxes, isFriend) stay at their defaults, so a caller must set jid before using the JID
		// getters.
		return user;
	}

}
