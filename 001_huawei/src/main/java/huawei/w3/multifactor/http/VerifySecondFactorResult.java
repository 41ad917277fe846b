/*
 * Holds the reply to a code check, filled from JSON: an error code and a dynamic public RSA key
 * string, each read and written through its own getter and setter.
 */
package huawei.w3.multifactor.http;

import java.io.Serializable;

/**
 * 校验二次验证码结果
 */
public class VerifySecondFactorResult implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String sferrorCode;
	
	private String dynamicPublicRSAKey;

	public String getSferrorCode() {
		return sferrorCode;
	}

	public void setSferrorCode(String sferrorCode) {
		this.sferrorCode = sferrorCode;
	}

	public String getDynamicPublicRSAKey() {
		return dynamicPublicRSAKey;
	}

	public void setDynamicPublicRSAKey(String dynamicPublicRSAKey) {
		this.dynamicPublicRSAKey = dynamicPublicRSAKey;
	}
}
