/*
 * Holds one user's login details as plain string fields and one int, each with a getter and a
 * setter and no checks or logic. MPSharedUtils fills it from a shared-store row and reads it back
 * when writing, so most fields match one column there. Every string starts as "" and the int as 0.
 * A getter therefore returns null only after its setter was given null, as happens when a column
 * read from the store holds null.
 */
package huawei.w3.core.login.model;

public class MPUserLoginInfo {
	
	private String userName = "";
	
	/**
	 * Sent along with saves through MPSharedUtils, but never filled back in when a shared row is
	 * read.
	 */
	private String userPassword = "";
	
	private String userLoginPassword = "";
	
	/**
	 * Carried under the shared column named loginPassword, not userPassword.
	 */
	private String userDualPassword = "";
	
	private int userLoginPasswordLength = 0;
	
	/**
	 * Neither written to nor read from the shared store by MPSharedUtils.
	 */
	private String dynamicPublicRSAKey = "";
	
	private String userCookie = "";
	
	private String userAESKey = "";
	
	private String userType = "";
	
	private String userScope = "";
	
	private String userNameEN = "";
	
	private String userNameZH = "";
	
	private String userCN = "";
	

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserPassword(String passWord) {
		this.userPassword = passWord;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserCookie(String userCookie) {
		this.userCookie = userCookie;
	}

	public String getUserCookie() {
		return userCookie;
	}

	public void setUserAESKey(String userAESKey) {
		this.userAESKey = userAESKey;
	}

	public String getUserAESKey() {
		return userAESKey;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserType() {
		return userType;
	}

	public String getUserScope() {
		return userScope;
	}

	public void setUserScope(String userScope) {
		this.userScope = userScope;
	}

	public String getUserNameEN() {
		return userNameEN;
	}

	public void setUserNameEN(String userNameEN) {
		this.userNameEN = userNameEN;
	}

	public String getUserCN() {
		return userCN;
	}

	public void setUserCN(String userCN) {
		this.userCN = userCN;
	}

	public String getUserNameZH() {
		return userNameZH;
	}

	public void setUserNameZH(String userNameZH) {
		this.userNameZH = userNameZH;
	}

	public String getUserLoginPassword() {
		return userLoginPassword;
	}

	public void setUserLoginPassword(String userLoginPassword) {
		this.userLoginPassword = userLoginPassword;
	}
	
	public String getUserDualPassword() {
		return userDualPassword;
	}

	public void setUserDualPassword(String userDualPassword) {
		this.userDualPassword = userDualPassword;
	}
	
	public int getUserLoginPasswordLength() {
		return userLoginPasswordLength;
	}

	public void setUserLoginPasswordLength(int userLoginPasswordLength) {
		this.userLoginPasswordLength = userLoginPasswordLength;
	}


	public String getDynamicPublicRSAKey() {
		return dynamicPublicRSAKey;
	}

	public void setDynamicPublicRSAKey(String dynamicPublicRSAKey) {
		this.dynamicPublicRSAKey = dynamicPublicRSAKey;
	}
	
}
