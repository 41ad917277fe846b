/*
 * Overrides hooks of MPHttpMethod to build the request URL and set the method.
 * openHttpUrlConnection appends the stored parameters to the URL and passes the result through
 * getEncryptUrl before the base class opens it. setHttpURLConnectionParams adds GET on top of the
 * base settings. excute then connects and reads the response code, and disconnect closes whichever
 * connection excute stored last.
 */
package com.huawei.w3.mobile.core.http.request.method;

import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.RequestHeader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * <HTTP GET Request Method/>: the parameters (a map, or an encoded query string) go into the
 * query of the URL.
 */
public class MPGetMethod extends MPHttpMethod {

	public MPGetMethod(String url, RequestHeader header) {
		super(url, header);
	}

	public MPGetMethod(String url, RequestHeader header, Object params) {
		super(url, header);
		setReqeustParams(params);
	}

	/**
	 * Each call builds a new connection from getUrl(); returns -1 when no connection was created.
	 */
	@Override
	public int excute() throws IOException, MPHttpException {
		// The new connection is stored before it is read back, so disconnect acts on the
		// connection of the latest call.
		setHttpConnection(initHttpURLConnection(getUrl()));
		HttpURLConnection httpUrlConnection = getHttpURLConnection();
		int responseCode = -1;
		if (httpUrlConnection != null) {
			httpUrlConnection.connect();
			responseCode = httpUrlConnection.getResponseCode();
		}
		return responseCode;
	}

	@Override
	protected HttpURLConnection openHttpUrlConnection(String url) throws IOException, MPHttpException {
		String requestUrl = url;
		// Without parameters the URL is used as given, apart from getEncryptUrl.
		if (getRequestParams() != null) {
			try {
				requestUrl = getRequestGetUrl(url, getRequestParams());
			} catch (UnsupportedEncodingException e) {
				// 50002 marks a query that could not be encoded as UTF-8; the original exception
				// is kept as the cause.
				throw new MPHttpException(50002, e);
			}
		}
		// getEncryptUrl receives the full URL including its query, which is why the parameters are
		// appended first.
		requestUrl = getEncryptUrl(requestUrl);
		return super.openHttpUrlConnection(requestUrl);
	}

	@Override
	protected void setHttpURLConnectionParams(HttpURLConnection httpUrlConnection) throws ProtocolException {
		super.setHttpURLConnectionParams(httpUrlConnection);
		httpUrlConnection.setRequestMethod("GET");
	}

	@SuppressWarnings("unchecked")
	protected String getRequestGetUrl(String url, Object params) throws UnsupportedEncodingException {
		if (params instanceof Map<?, ?>) {
			return getRequestGetUrl(url, (Map<String, String>) params);
		} else if (params instanceof String) {
			return getRequestGetUrl(url, (String) params);
		}
		// Parameters of any other type are ignored, and the URL comes back unchanged.
		return url;
	}

	/**
	 * Appends the encoded pairs of the map to the query.
	 */
	protected String getRequestGetUrl(String url, Map<String, String> params) throws UnsupportedEncodingException {
		StringBuffer requestUrl = new StringBuffer(url);
		if (params != null && !params.isEmpty()) {
			// Joins onto an existing query: "a?x=1" with {y: "b c"} becomes "a?x=1&y=b+c". A URL
			// already ending in ? or & gets no extra separator.
			if (requestUrl.indexOf("?") < 0) {
				requestUrl.append("?");
			} else if (requestUrl.charAt(requestUrl.length() - 1) != '?' && requestUrl.charAt(requestUrl.length() - 1) != '&') {
				requestUrl.append("&");
			}
			boolean first = true;
			// Pairs follow the map's iteration order, and a null value gives "key=" with an empty
			// value.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (!first) {
					requestUrl.append("&");
				}
				first = false;
				requestUrl.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return requestUrl.toString();
	}

	/**
	 * Appends an already encoded query string.
	 */
	protected String getRequestGetUrl(String url, String params) {
		// A null or empty string leaves the URL as it is, so no dangling ? is added.
		if (params == null || params.length() == 0) {
			return url;
		}
		StringBuffer requestUrl = new StringBuffer(url);
		if (requestUrl.indexOf("?") < 0) {
			requestUrl.append("?");
		} else if (requestUrl.charAt(requestUrl.length() - 1) != '?' && requestUrl.charAt(requestUrl.length() - 1) != '&') {
			requestUrl.append("&");
		}
		// Appended verbatim, so the caller must already have encoded it.
		requestUrl.append(params);
		return requestUrl.toString();
	}

	@Override
	public void disconnect() {
		HttpURLConnection conn = getHttpURLConnection();
		if (conn != null) {
			conn.disconnect();
		}
	}
}
