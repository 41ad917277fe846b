package com.huawei.w3.mobile.core.http;

import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

/**
 * 结果回调
 */
public interface Callback {

	/**
	 * 请求成功获取数据结果
	 */
	public void onResponse(MPHttpResult result);

	/**
	 * 请求失败
	 */
	public void onFailure(Request<?> request, MPHttpException exception);
}
