/*
 * Base for error handlers: dealException ignores null, runs the subclass hook dealBaseException,
 * then logs the code and resolved message with the exception.
 */
package com.huawei.w3.mobile.core.exception;

import com.huawei.w3.mobile.core.utility.LogTools;

public abstract class MPExceptionHandler {

	public abstract void dealBaseException(MPBaseException baseException);

	public void dealException(MPBaseException baseException) {

		if (baseException != null) {
			dealBaseException(baseException);
			LogTools.e("ErrorCode:" + baseException.getError_code()
					+ "; ErrorMsg:" + baseException.getMessage(), baseException);
		}
	}

}
