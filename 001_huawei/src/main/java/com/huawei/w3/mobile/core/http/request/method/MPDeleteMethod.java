/*
 * Sends an HTTP DELETE whose parameters travel in the query string. openHttpUrlConnection appends
 * Map or String parameters to the URL, passes the result through getEncryptUrl, then opens the
 * connection through the superclass. setHttpURLConnectionParams marks the connection as DELETE,
 * and excute connects and returns the status code, or -1 when no connection was created.
 */
package com.huawei.w3.mobile.core.http.request.method;

import android.os.Build;

import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.RequestHeader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * <HTTP DELETE Request Method/>
 */
public class MPDeleteMethod extends MPHttpMethod {
	
	public MPDeleteMethod(String url, RequestHeader header){
		super(url, header);
	}
	
	public MPDeleteMethod(String url, RequestHeader header, Object  params){
		super(url, header);
		// Stored parameters are read later, when excute opens the connection.
		setReqeustParams(params);
	}
	
	@Override
	public int excute() throws IOException, MPHttpException {
		// Each call opens a new connection and replaces the stored one, which disconnect later
		// closes.
		setHttpConnection(initHttpURLConnection(getUrl()));
		HttpURLConnection httpUrlConnection = getHttpURLConnection();
		
		// Stays -1 when initHttpURLConnection gives null; DefaultHttpRequest turns -1 into an
		// error result.
		int responseCode = -1;
		
		if(httpUrlConnection != null){
			httpUrlConnection.connect();
			responseCode = httpUrlConnection.getResponseCode();
		}
		return responseCode;
	}
	
	@Override
	protected HttpURLConnection openHttpUrlConnection(String url) throws IOException, MPHttpException{
		
		String requestUrl = url;
		if(getRequestParams() != null){
			try {
				requestUrl = getRequestDelUrl(url, getRequestParams());
			} catch (UnsupportedEncodingException e) {
				throw new MPHttpException(50002, e);
			}
		}
		//Set the encryption URL.
		requestUrl = getEncryptUrl(requestUrl);
		
		return super.openHttpUrlConnection(requestUrl);
	}

	@Override
	protected void setHttpURLConnectionParams(HttpURLConnection httpUrlConnection) throws ProtocolException {
		super.setHttpURLConnectionParams(httpUrlConnection);
		
		// On API level 13 and below, output is also enabled; later levels keep whatever the
		// superclass set.
		if(Build.VERSION.SDK_INT <= 13)
			httpUrlConnection.setDoOutput(true);
		
		// Set after the super call so this method wins over any set there.
		httpUrlConnection.setRequestMethod("DELETE");
	}

	protected String getRequestDelUrl(String url, Object params) throws UnsupportedEncodingException {
		
		String rt = url;
		
		// Only Map and String parameters change the URL; any other type leaves it as given.
		if(params instanceof Map<?,?>)
			rt = getRequestDelUrl(url, (Map<String,String>)params);
		else if(params instanceof String)
			rt = getRequestDelUrl(url, (String)params);

		return rt;
	}

	/**
	 * <If the parameter is Map type, connect the url and the parameter/>
	 */
	protected String getRequestDelUrl(String url, Map<String, String> params) throws UnsupportedEncodingException {

		StringBuffer requestUrl = new StringBuffer(url);

		if(params != null){
			if(requestUrl.indexOf("?") < 0)
				requestUrl.append("?");
			else if(!params.isEmpty() && requestUrl.charAt(requestUrl.length() - 1) != '?'
					&& requestUrl.charAt(requestUrl.length() - 1) != '&')
				requestUrl.append("&");

			Object[] paramKeys = params.keySet().toArray();
			int parameterLength = paramKeys.length;

			for(int i = 0; i < parameterLength; i++){

				// Keys and values are URL-encoded as UTF-8, so spaces become '+'; pair order
				// follows the map's iteration order.
				requestUrl.append(URLEncoder.encode((String) paramKeys[i], "UTF-8"))
						  .append("=")
						  .append(URLEncoder.encode(params.get(paramKeys[i]), "utf-8"));

				if(i != parameterLength - 1){
					requestUrl.append("&");
				}
			}
		}
		return requestUrl.toString();
	}

	/**
	 * <If the parameter is String type, connect the url and the parameter/>
	 */
	protected String getRequestDelUrl(String url, String params) throws UnsupportedEncodingException {
		StringBuffer requestUrl = new StringBuffer(url);
		if(params != null){
			// The string is appended unencoded, and a '?' is added only when the URL has none, so
			// the caller supplies any other separator.
			if(requestUrl.indexOf("?") < 0)
				requestUrl.append("?");

			requestUrl.append(params);
		}
		return requestUrl.toString();
	}

	@Override
	public void disconnect() {
		// Closes the connection from the last excute call; does nothing if none was opened.
		HttpURLConnection conn = getHttpURLConnection();
		if(conn != null) conn.disconnect();
	}
}
