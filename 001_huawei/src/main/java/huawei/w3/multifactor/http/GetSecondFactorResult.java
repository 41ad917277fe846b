/*
 * Holds the reply to a code-sending request; its only field is the error code string read from the
 * JSON.
 */
package huawei.w3.multifactor.http;

import java.io.Serializable;

/**
 * 获取二次验证码结果
 */
public class GetSecondFactorResult implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String sferrorCode;

	public String getSferrorCode() {
		return sferrorCode;
	}

	public void setSferrorCode(String sferrorCode) {
		this.sferrorCode = sferrorCode;
	}
	
}
