/*
 * Exception carrying an integer error code whose message is resolved only when asked. getMessage
 * prefers the explicit detail message. It then falls back to a localized string resource looked up
 * from the code through the application context, and finally to the cause's message.
 */
package com.huawei.w3.mobile.core.exception;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.utility.Commons;

public class MPBaseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the exception is built from a message alone, and 0 skips the resource lookup.
	 */
	private int error_code;

	public MPBaseException(int error_code) {
		super();
		this.error_code = error_code;
	}

	public MPBaseException(String detailMessage) {
		super(detailMessage);
	}

	public MPBaseException(int error_code, String detailMessage) {
		super(detailMessage);
		this.error_code = error_code;
	}

	public MPBaseException(int error_code, String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
		this.error_code = error_code;
	}

	public MPBaseException(int error_code, Throwable throwable) {
		super(throwable);
		this.error_code = error_code;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	@Override
	public String getMessage() {
		String msg = super.getMessage();
		if (TextUtils.isEmpty(msg)) {
			msg = getExceptionMessage(error_code);
		}
		if (TextUtils.isEmpty(msg)) {
			Throwable throwable = this.getCause();
			if (throwable != null) {
				msg = throwable.getMessage();
			}
		}
		return msg;
	}

	/**
	 * Only positive codes are looked up, so AUTO_LOGIN_ERROR (-100) or 0 yields an empty string.
	 * Code 10009 expects a string resource named err_10009 in the app package.
	 */
	public static String getExceptionMessage(int code) {
		Context context = Commons.getApplicationContext();
		String StrId = "";
		if (code > 0) {
			StrId = context.getString(getStringsId(context, "err_" + code));
		}
		return StrId;
	};

	private static int getStringsId(Context context, String name) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier(name, "string",
				context.getPackageName());
		return id;
	}
}
