/*
 * Runs one HTTP exchange and always returns a result object instead of throwing. onRequest
 * validates the method, checks connectivity and executes it, turning every failure into an
 * MPHttpException. The receiver builds a response from the status code and headers, and
 * handleResponse passes it to HttpResponseHandler. Any failure becomes an error result that
 * carries the request header, and SSO cookies are saved only when the final result has no error.
 */
package com.huawei.w3.mobile.core.http.request;

import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.method.MPHttpMethod;
import com.huawei.w3.mobile.core.http.response.HttpResponseHandler;
import com.huawei.w3.mobile.core.http.response.MPHttpReceiver;
import com.huawei.w3.mobile.core.http.response.MPHttpResponse;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

public class DefaultHttpRequest extends MPHttpRequest {

	/**
	 * <Execute HTTP Request/>
	 * @param httpMethod Request Method
	 * @param httpReceiver Receiver
	 * @return MPHttpResult
	 */
	@Override
	public MPHttpResult executeHttpMethod(MPHttpMethod httpMethod,
			MPHttpReceiver httpReceiver){

		LogTools.d(LOG_TAG, "[Method:executeHttpMethod]" + "connect-->start");
		MPHttpResult httpResult = null;
		MPHttpResponse httpResponse = null;
		Map<String, List<String>> headers = null;

		try{

			// Returns -1 when the method's excute yields no status code; null method, lost
			// connectivity and execution failures arrive as exceptions instead.
			int code = onRequest(httpMethod);
			if(code == -1) {
				httpResult = MPHttpResult.error(new MPHttpException(10011,
						"Could not retrieve response code from HttpUrlConnection."),
						null,
						null,
						httpMethod != null ? httpMethod.getHeader() : null);
				// Returns before cookie saving, so an error with no status code never stores
				// cookies.
				return httpResult;
			}
			else {
				// Headers are read before receiving, so if receiveHttpResult throws, the catch
				// below can still attach them to the error result.
				headers = httpMethod.getHeaderFields();
				httpResponse = httpReceiver.receiveHttpResult(httpMethod, headers, code);
			}
		}catch(MPHttpException e){
			//The response is not completed
			httpResult = MPHttpResult.error(e,
					null,
					headers,
					httpMethod != null ? httpMethod.getHeader() : null);
		}

		// At this point httpResult is non-null only if the catch built an error; on success it is
		// still null and the response goes to the handler.
		if(httpResult == null){
			httpResult = handleResponse(httpMethod, httpResponse);
		}

		// Cookies are saved only for a result with no error, whether that result came from the
		// handler or elsewhere.
		if(httpResult != null && httpResult.getError() == null)
			Commons.saveAllSSOCookie(httpMethod);

		return httpResult;
	}

	protected MPHttpResult handleResponse(MPHttpMethod httpMethod, MPHttpResponse httpResponse) {

		MPHttpResult httpResult = null;
		// A receiver that returns null still yields an error result rather than a null return.
		if(httpResponse == null){
			httpResult = MPHttpResult.error(new MPHttpException("response is null."),
					null,
					null,
					httpMethod != null ? httpMethod.getHeader() : null);
		}else {
			httpResult = HttpResponseHandler.handle(httpMethod, httpResponse);
		}

		return httpResult;
	}

	/**
	 * <Execute the Request, Network Judgment, and obtain the response code/>
	 * @param httpMethod RequestMethod
	 * @return response code
	 * @throws MPHttpException MPHttpException
	 */
	private int onRequest(MPHttpMethod httpMethod) throws MPHttpException{

		if(httpMethod == null)
			throw new MPHttpException(20001, "request method is null.");

		try {
			if(!NetworkUtils.isConnectivityAvailable())
				throw new MPHttpException(10009);

			// The connectivity check comes first, so no connection is attempted while offline.
			return httpMethod.excute();

		} catch (SocketTimeoutException e) {
			// Only timeouts are logged here, prefixed with the request's trace id when a header
			// exists.
			LogTools.e(LOG_TAG,
					Commons.addSymbol(httpMethod.getHeader() == null ? null : httpMethod.getHeader().getTraceId())
							+ "[Method:executeHttpMethod] SocketTimeoutException", e);
			throw new MPHttpException(10013, e);
		} catch(IOException e) {
			throw new MPHttpException(10011, e);
		} catch(MPHttpException e){
			throw e;
		}catch (Exception e) {
			throw new MPHttpException(10012, e);
		}
	}
}
