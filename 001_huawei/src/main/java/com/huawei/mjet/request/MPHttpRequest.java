/*
 * Static entry points that send GET, POST, PUT and DELETE requests and decode their responses.
 * Each full request method builds the method object for its verb from the context, URL and
 * parameters, and sets its encryption status. It then attaches properties only when some are
 * given, wraps the caller's error handler in a DefaultHttpReceiver, and returns what a new
 * DefaultHttpClient's executeHttpMethod returns. The short overloads pass no properties and
 * encryption status 0. The helpers below check a response's headers for the encryption marker,
 * decrypt with the app's AES key when asked, and parse the text into a JSONObject with a fallback
 * error object.
 */
package com.huawei.mjet.request;

import android.content.Context;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.request.client.DefaultHttpClient;
import com.huawei.mjet.request.client.MPHttpClient;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.method.MPDeleteMethod;
import com.huawei.mjet.request.method.MPGetMethod;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.method.MPPostMethod;
import com.huawei.mjet.request.method.MPPutMethod;
import com.huawei.mjet.request.receiver.DefaultHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对异步、同步请求方法，提供的对外接口
 */
public class MPHttpRequest {
	protected static final String LOG_TAG = MPHttpRequest.class.getSimpleName();
	
	/**
	 * 请求方式 - Post请求
	 * @param context
	 * @param requestUrl
	 * @param parameters
	 * @param httpErrorHandler
	 * @return
	 */
	public static MPHttpResult requestPost(Context context, String requestUrl, Object parameters, IHttpErrorHandler httpErrorHandler){
		// Delegates with null properties and encryption status 0.
		return requestPost(context, requestUrl, parameters, httpErrorHandler, null, 0);
	}
	
	
	/**
	 * 请求方式 - Post请求
	 * @param context
	 * @param requestUrl
	 * @param parameters
	 * @param httpErrorHandler
	 * @param properties
	 * @return
	 */
	public static MPHttpResult requestPost(Context context, String requestUrl, Object parameters,
			IHttpErrorHandler httpErrorHandler, Map<String, String> properties, int httpRequestEncrypt){
		// A fresh method, receiver and client are created per call, so nothing is kept in this
		// class between requests.
		MPHttpMethod postMethod = new MPPostMethod(context, requestUrl, parameters);
		postMethod.setRequestEncryptStatus(httpRequestEncrypt);
		MPHttpReceiver httpReceiver = new DefaultHttpReceiver(context, httpErrorHandler);
		MPHttpClient httpClient = new DefaultHttpClient(context);
		// A null or empty map leaves the method's properties unset instead of replacing them with
		// an empty map.
		if (properties != null && properties.size() > 0) {
			postMethod.setProperties(properties);
		}
		return httpClient.executeHttpMethod(postMethod, httpReceiver);
	}
	
	/**
	 * 请求方式 - GET请求
	 * @param context
	 * @param requestUrl
	 * @param parameters
	 * @param httpErrorHandler
	 * @return
	 */
	public static MPHttpResult requestGet(Context context, String requestUrl, Object parameters, 
			IHttpErrorHandler httpErrorHandler){
		// Same delegation as the POST overload: null properties and encryption status 0.
		return requestGet(context, requestUrl, parameters, httpErrorHandler, null, 0);
	}
	
	/**
	 * 请求方式 - GET请求
	 * @param context
	 * @param requestUrl
	 * @param parameters
	 * @param httpErrorHandler
	 * @return
	 */
	public static MPHttpResult requestGet(Context context, String requestUrl, Object parameters, 
			IHttpErrorHandler httpErrorHandler, Map<String, String> properties, int httpRequestEncrypt){
		// The steps match requestPost; only the method class differs.
		MPHttpMethod getMethod = new MPGetMethod(context, requestUrl, parameters);
		getMethod.setRequestEncryptStatus(httpRequestEncrypt);
		MPHttpReceiver httpReceiver = new DefaultHttpReceiver(context, httpErrorHandler);
		MPHttpClient httpClient = new DefaultHttpClient(context);
		if (properties != null && properties.size() > 0) {
			getMethod.setProperties(properties);
		}
		return httpClient.executeHttpMethod(getMethod, httpReceiver);
	}
	
	/**
	 * 请求方式 - DELETE请求
	 * @param context
	 * @param requestUrl
	 * @param parameters
	 * @param httpErrorHandler
	 * @return
	 */
	public static MPHttpResult requestDelete(Context context, String requestUrl, Object parameters,
			IHttpErrorHandler httpErrorHandler){
		return requestDelete(context, requestUrl, parameters, httpErrorHandler, null, 0);
	}
	
	/**
	 * 请求方式 - DELETE请求
	 * @param context
	 * @param requestUrl
	 * @param parameters
	 * @param httpErrorHandler
	 * @return
	 */
	public static MPHttpResult requestDelete(Context context, String requestUrl, Object parameters,
			IHttpErrorHandler httpErrorHandler, Map<String, String> properties, int httpRequestEncrypt){
		// DELETE follows the same build, configure and execute order as the other verbs.
		MPHttpMethod delMethod = new MPDeleteMethod(context, requestUrl, parameters);
		delMethod.setRequestEncryptStatus(httpRequestEncrypt);
		MPHttpReceiver httpReceiver = new DefaultHttpReceiver(context, httpErrorHandler);
		MPHttpClient httpClient = new DefaultHttpClient(context);
		if (properties != null && properties.size() > 0) {
			delMethod.setProperties(properties);
		}
		return httpClient.executeHttpMethod(delMethod, httpReceiver);
	}
	
	/**
	 * 请求方式 - PUT请求
	 * @param context
	 * @param requestUrl
	 * @param parameters
	 * @param httpErrorHandler
	 * @return
	 */
	public static MPHttpResult requestPut(Context context, String requestUrl, Object parameters,
			IHttpErrorHandler httpErrorHandler){
		return requestPut(context, requestUrl, parameters, httpErrorHandler, null, 0);
	}
	
	/**
	 * 请求方式 - PUT请求
	 * @param context
	 * @param requestUrl
	 * @param parameters
	 * @param httpErrorHandler
	 * @return
	 */
	public static MPHttpResult requestPut(Context context, String requestUrl, Object parameters,
			IHttpErrorHandler httpErrorHandler, Map<String, String> properties, int httpRequestEncrypt){
		// PUT follows the same build, configure and execute order as the other verbs.
		MPHttpMethod putMethod = new MPPutMethod(context, requestUrl, parameters);
		putMethod.setRequestEncryptStatus(httpRequestEncrypt);
		MPHttpReceiver httpReceiver = new DefaultHttpReceiver(context, httpErrorHandler);
		MPHttpClient httpClient = new DefaultHttpClient(context);
		if (properties != null && properties.size() > 0) {
			putMethod.setProperties(properties);
		}
		return httpClient.executeHttpMethod(putMethod, httpReceiver);
	}
	
	/**
	 * 判断返回的数据是否加密过
	 * @param map
	 */
	public static boolean isResponseEncoded(Map<String, List<String>> map){
		// The header map may hold several values per name; only the first value of "encrypt" is
		// checked.
		if (map!= null && map.containsKey("encrypt")){
			List<String> isEncodedList = map.get("encrypt");
			if (isEncodedList != null && isEncodedList.size() >= 1){
				// The match is exact and case-sensitive. For example, ["Encrypted 1.0"] gives
				// true, while ["encrypted 1.0"] or a missing header gives false.
				if (isEncodedList.get(0).equals("Encrypted 1.0")){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 解析收到的json数据，并转成JSONObject对象
	 * @param context
	 * @param result
	 * @return
	 */
	public static JSONObject parseResult(Context context, String result, boolean isEncoded){
		
		String resultDealed = result;
		// When isEncoded is false, the text is parsed as-is. When true, it is decrypted first, and
		// parseEncoded falls back to the original text if decryption fails.
		if (isEncoded){
			resultDealed = parseEncoded(context, result);
		}
		
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(resultDealed);
		} catch (Exception e) {
			LogTools.e(LOG_TAG, "", e);
			// On unparseable input, callers get an object whose only field is errorInfo: the fixed
			// prefix "(4936)" followed by the localized string "mjet_alertdialog_str_un". Callers
			// can then read errorInfo instead of handling an exception.
			resultDealed = "{\"errorInfo\":\"(4936)" + context.getString(CR.getStringsId(context, "mjet_alertdialog_str_un"))
				+ "\"}";
			
			try {
				// If even the fallback text cannot be parsed, the error is only logged and the
				// method returns null.
				jsonObject = new JSONObject(resultDealed);
			} catch (JSONException e1) {
				LogTools.e(LOG_TAG, "", e1);
			}
		}
		return jsonObject;
	}
	
	/**
	 * 解析收到的json数据，并转成JSONObject对象
	 * @param context
	 * @param result 
	 * @return
	 */
	public static JSONObject parseResult(Context context, String result){
		// Assumes an unencrypted response.
		return parseResult(context,result,false);
	}
	
	/**
	 * 对加密的返回数据进行解密
	 * @param context
	 * @param result
	 * @return
	 */
	public static String parseEncoded(Context context, String result){
		// The key comes from Commons.getAESKey on every call; nothing is cached here.
		String key = Commons.getAESKey(context);
		
		String resultDealed = result;
		try {
			byte[] decodeData = MPEncode.getAESDecrypt(key, result, true);
			
			// Decrypted bytes are always decoded as UTF-8.
			resultDealed = new String(decodeData, "UTF-8");
		} catch (Exception e) {
			
			LogTools.e(LOG_TAG, "", e);
			
			// On failure the input is returned unchanged, and a null input becomes an empty
			// string.
			if (resultDealed == null) {
				resultDealed = "";
			}
		}
		return resultDealed;
	}
	
}
