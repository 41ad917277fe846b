package org.osgi.framework;

/**
 * A failure while installing or updating a bundle, with the framework's error code.
 */
public class BundleException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public BundleException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
