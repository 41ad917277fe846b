/*
 * Pairs one user's login record with a device ID as the unit that MPSharedUtils reads from and
 * writes to the shared store; the login record stays null until set.
 */
package huawei.w3.core.login.share;

import huawei.w3.core.login.model.MPUserLoginInfo;

public class MPSharedClientInfo {

	private MPUserLoginInfo userLoginInfo;
	
	private String deviceID = "";

	public void setUserLoginInfo(MPUserLoginInfo loginInfo) {
		this.userLoginInfo = loginInfo;
	}

	public MPUserLoginInfo getUserLoginInfo() {
		return userLoginInfo;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	
}
