package org.osgi.framework;

/**
 * A bundle life-cycle event. Types: 1 installed, 8 updated, 16 uninstalled, 256 service call.
 * An event built with an error code is a failure event.
 */
public class BundleEvent {
	private final Bundle originBundle;

	private final Bundle bundle;

	private final int type;

	private final int errorCode;

	private final boolean success;

	private String errorMessage;

	private String packageName;

	/**
	 * A successful event. origin is the bundle before the change (update, uninstall), bundle the one
	 * after it (install, update).
	 */
	public BundleEvent(Bundle origin, Bundle bundle, int type) {
		this.originBundle = origin;
		this.bundle = bundle;
		this.type = type;
		this.errorCode = 0;
		this.success = true;
	}

	/**
	 * A failed event with the framework's error code.
	 */
	public BundleEvent(Bundle origin, Bundle bundle, int type, int errorCode) {
		this.originBundle = origin;
		this.bundle = bundle;
		this.type = type;
		this.errorCode = errorCode;
		this.success = false;
	}

	public int getType() {
		return type;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public Bundle getOriginBundle() {
		return originBundle;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
