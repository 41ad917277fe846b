/*
 * Turns a raw MPHttpResponse into an MPHttpResult. handle first records any per-service level
 * header through MPDealRedirectServiceManager. It then decodes the body, decrypting it when the
 * encrypt header says so, parses it as JSON, and checks that JSON for the server's error shapes or
 * runs a custom check supplied by the method. A business or HTTP exception raised on that path
 * becomes an error result that still carries the decoded text and headers. Otherwise a success
 * result holds the text and the parsed object, which is null when the body is not JSON.
 */
package com.huawei.w3.mobile.core.http.response;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.core.encode.MPEncode;
import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.method.MPHttpMethod;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * convert MPHttpResponse To MPHttpResult
 */
public class HttpResponseHandler {

    protected static final String LOG_TAG = HttpResponseHandler.class.getSimpleName();
    
	/**
	 * checkServerBusinessException returns this when the JSON matches neither server error shape,
	 * which lets the custom handler run.
	 */
	private static final int MP_HTTP_EXCEPTION_NO = 32;
    /**
     * return {"errorInfo","[9053]:[zh_CN]遭遇未知错误,请联系系统管理员。"}
     */
	private static final int MP_HTTP_EXCEPTION_ERRORINFO = 48;
    /**
     * return {"message":"This service is currently disabled","permission":22}
     */
	private static final int MP_HTTP_EXCEPTION_MESSAGE   = 49;
	
	public static MPHttpResult handle(MPHttpMethod httpMethod, MPHttpResponse mpHttpResponse){
	    /**********deal the service redirect start.**********/
        MPDealRedirectServiceManager.getInstance().cacheServiceLevel(
                httpMethod.getUrl(),
                mpHttpResponse.headers);
        /**********deal the service redirect end.**********/
        
        String result = null;
        // This stays null unless a check throws, and it alone decides between the error result and
        // the success result below.
        MPHttpException error = null;
        JSONObject jsonResult = null;
        try {
        	result = decodeResult(mpHttpResponse);
        	LogTools.d(LOG_TAG, "[Method:receiveHttpResult] result: " + result);

            // A null body skips parsing and every business check, giving a success result with no
            // JSON object.
            if(result != null){
            	jsonResult = convertResultToJson(result);
            }
            
            if (jsonResult != null) {
                //处理异常
			    checkBusinessException(httpMethod, jsonResult);
            } else {
                LogTools.p(LOG_TAG, Commons.addSymbol(httpMethod.getHeader() == null ? null : httpMethod.getHeader().getTraceId()) + "jsonResult is null. requestUrl: "
                        + httpMethod.getUrl());
            }
        } catch (MPBusinessException be) {

            // Business exceptions are rewrapped under their own error code, because the result can
            // only store an MPHttpException.
            error = new MPHttpException(be.getError_code(), be);
        }  catch (MPHttpException he) {
            
            error = he;
        }
        
        return error != null ? 
                MPHttpResult.error(error, result, mpHttpResponse.headers, httpMethod != null ? httpMethod.getHeader() : null) : 
                    MPHttpResult.success(result, mpHttpResponse.headers, jsonResult, httpMethod != null ? httpMethod.getHeader() : null);
	}
	
    /**
     * parse the result to string
     * 
     * @param httpResponse http response
     * @return result string
     * @throws MPBusinessException
     */
    protected static String decodeResult(MPHttpResponse httpResponse) throws MPBusinessException {

        LogTools.d(LOG_TAG, "[Method:decodeResult]");

        boolean isResultEncoded = isResponseEncoded(httpResponse.headers);
        String result;
        // Decryption runs only when the headers mark the body as encrypted and a body exists.
        // Otherwise the text passes through unchanged, and it may be null.
        if (isResultEncoded && httpResponse.data != null){
            result = parseEncoded(httpResponse.data);
        } else {
            result = httpResponse.data;
        }

        return result;
    }

    protected static JSONObject convertResultToJson(String result) throws MPBusinessException{
        JSONObject jsonObj = null;
        try
        {
            jsonObj = new JSONObject(result);
        }
        catch (JSONException e)
        {
            // Text that is not JSON is logged and yields a null object rather than an error, so
            // plain-text replies still end as success results.
            LogTools.p(LOG_TAG, "return result is not json. result: " + result);
        }
        
        return jsonObj;
    }
    
    /**
     * check if response result is encoded
     * 
     * @param map response headers
     * @return result is encoded or not
     */
    private static boolean isResponseEncoded(Map<String, List<String>> map)
    {
        // initiate values
        String match = "Encrypted 1.0";
        List<String> isEncodedList = null;

        // Without headers, the body is treated as plain text.
        if (map == null){
            return false;
        }

        // get response header value
        boolean isEncode = map.containsKey("encrypt");
        if (isEncode == true) {
        	
        	isEncodedList = map.get("encrypt");
        	
        	if(isEncodedList == null || isEncodedList.size() < 1){
        		return false;
        	}
        	
        	// Only the first value of the encrypt header counts, and it must equal the marker
        	// exactly, including case.
        	if(isEncodedList.get(0).equals(match)){
        		return true;
        	}
        }
        return false ;
    }

    /**
     * parse encoded string 
     * 
     * @param inResponse encoded string
     * @return result
     * @throws MPBusinessException
     */
    private static String parseEncoded(String inResponse) throws MPBusinessException {
        
        String result;
        String key = Commons.getAESKey();
        // An empty key clears the cookies, and decryption then goes ahead with the key as it was
        // fetched.
        if(TextUtils.isEmpty(key)){
        	//清载AESkey，需要重新获取
        	Commons.clearCookies();
        }
        
        //解密
        byte[] decodeData = MPEncode.getAESDecrypt(key, inResponse, true);
        try {
            result = new String(decodeData,"UTF-8");
        } catch (UnsupportedEncodingException e) {
        	throw new MPBusinessException(50002, e);
		}
        
        return result;
    }

    /**
     * check business exception
     * @throws MPHttpException
     * @throws MPBusinessException
     */
    public static void checkBusinessException(MPHttpMethod httpMethod, JSONObject jsonResult) throws  MPHttpException, MPBusinessException{
        // The two server error shapes are checked first, and each one throws. The method's custom
        // handler runs only when neither shape matches.
        int httpResponseStatus = checkServerBusinessException(jsonResult);
		if(httpResponseStatus == MP_HTTP_EXCEPTION_ERRORINFO){
		    parseErrorinfoResult(jsonResult);
		} else if(httpResponseStatus == MP_HTTP_EXCEPTION_MESSAGE){
		    parseMessageResult(jsonResult);
		} else if (httpMethod != null && httpMethod.getHttpCustomBusinessHandler() != null) {
            httpMethod.getHttpCustomBusinessHandler().checkCustomBussinessException(jsonResult);
		}
    }

	/**
	 * 是不是ECM服务器放回的错误,
	 * 
	 * @param jsonObject 服务器返回json
	 * @return the kind of server error, or MP_HTTP_EXCEPTION_NO
	 * @throws MPBusinessException
	 */
	private static int checkServerBusinessException(
			JSONObject jsonObject) throws MPBusinessException {

		try
		{
	        // isNull is true both for a missing key and for a JSON null. So a non-null message
	        // plus any permission key, as in {"message":"...","permission":22}, selects the
	        // message branch.
	        if (!jsonObject.isNull("message") && jsonObject.has("permission"))
	        {
	        	return MP_HTTP_EXCEPTION_MESSAGE;
	        }
	
	        // The errorInfo shape requires errorInfo to be the only key and at least six
	        // characters long, which keeps the substrings in parseErrorinfoResult within bounds.
	        if (jsonObject.has("errorInfo") 
	                && jsonObject.length() == 1
	                && jsonObject.getString("errorInfo") != null
	                && jsonObject.getString("errorInfo").length() >= 6) {
	        	
                return MP_HTTP_EXCEPTION_ERRORINFO;
	        }
		}
		catch (JSONException e)
		{
		    // Any JSON read failure here becomes business error 10008.
		    throw new MPBusinessException(10008);
		}

		return MP_HTTP_EXCEPTION_NO;
	}
	
	/**
	 * parse errorInfo result
	 * @param jsonResult
	 * @throws MPBusinessException
	 * @throws MPHttpException
	 */
	private static void parseErrorinfoResult(JSONObject jsonResult) throws MPHttpException, MPBusinessException {
	    int statusCode;
        String errorMsg;
        try
        {
            //[9053]:[zh_CN]遭遇未知错误,请联系系统管理员。
            String errorInfo = jsonResult.getString("errorInfo");
            // Characters 1 to 4 hold the code. For "[9053]:text", codeString is "9053", statusCode
            // becomes 9053, and errorMsg is everything from index 6, which is ":text".
            String codeString = errorInfo.substring(1, 5);
            if(StringUtils.isDigit(codeString)){
                statusCode = Integer.parseInt(codeString);
                errorMsg = errorInfo.substring(6);
            } else {
            	// A non-numeric code falls back to 9998, with the whole string kept as the
            	// message.
            	statusCode = 9998;
            	errorMsg   = errorInfo;
            }
            
            LogTools.d(LOG_TAG,"[Method:parseErrorinfoResult] statusCode:" + statusCode + "; errorInfo: " + errorInfo);
        }
        catch (NumberFormatException ne)
        {
            throw new MPBusinessException(20005, ne);
        }
		catch (JSONException e)
		{
			throw new MPBusinessException(20005, e);
		}
        
        // Control reaches this line only after a successful parse, so the method never returns
        // normally.
        throw new MPHttpException(statusCode, errorMsg);
	}
	
	/**
	 * parse message result
	 * @param jsonResult
	 * @throws MPBusinessException
	 * @throws MPHttpException
	 */
	private static void parseMessageResult(JSONObject jsonResult) throws MPHttpException, MPBusinessException {
	    String errorMsg;
        try
        {
            // For {"message":"This service is currently disabled","permission":22}, errorMsg
            // becomes "22:This service is currently disabled". A permission that is not an integer
            // raises 20005.
            errorMsg = jsonResult.getInt("permission") + ":" + jsonResult.getString("message");
        }
        catch (JSONException e)
        {
            throw new MPBusinessException(20005, e);
        }
        
        // Unlike the errorInfo path, no status code is passed here.
        throw new MPHttpException(errorMsg);
	}
}
