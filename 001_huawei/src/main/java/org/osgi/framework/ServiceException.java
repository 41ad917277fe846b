package org.osgi.framework;

/**
 * A failure while finding or calling a bundle service, with the framework's error code (60 bundle
 * not installed, 61 no service, 62 already registered, 63 no such method or the method threw, 64
 * method not callable, 65 install failed).
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public ServiceException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
