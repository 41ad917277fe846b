package huawei.w3.pubsub.vo;

import java.io.Serializable;

/**
 * Result of subscribing to or unsubscribing from a public account.
 */
public class PublicNumSubscriptionData implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String errorCode;
	private String errorDesc;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
}
