package com.huawei.w3.mobile.core.http.response;

import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.RequestHeader;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Outcome of one request. On success error is null; on failure jsonObject is null. The result text
 * and headers are kept in both cases.
 */
public class MPHttpResult implements Serializable
{

    /**
     * serial version
     */
    private static final long serialVersionUID = 1L;

    /**
     * request,携带请求的相关信息,如traceId等
     */
    private RequestHeader requestHeader;
    /**
     * http response headers
     */
    private Map<String, List<String>> headers;
    /**
     * result parsed as json
     */
    private JSONObject jsonObject;

    /**
     * http result string
     */
    private String result;

    
    /**
     * error on failed
     */
    private MPHttpException error;
    
    /**
     * 返回被解析的实体
     */
    private Object entity;
    
    /**
     * 
     * @param result
     * @param headers
     * @param jsonObject
     * @param error
     */
    public MPHttpResult(String result, Map<String, List<String>> headers, JSONObject jsonObject, MPHttpException error)
    {
        // requestHeader is not set here. The factory methods set it after construction.
        this.result = result;
        this.headers = headers;
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /**
     * get requestHeader
     * @return
     */
    public RequestHeader getRequestHeader()
    {
        return requestHeader;
    }

    /**
     * set requestHeader
     * @param requestHeader requestHeader
     */
    public void setRequestHeader(RequestHeader requestHeader)
    {
        this.requestHeader = requestHeader;
    }

    /**
     * get headers
     * @return
     */
    public Map<String, List<String>> getHeaders()
    {
        return headers;
    }

    /**
     * set headers
     * @param headers 
     */
    public void setHeaders(Map<String, List<String>> headers)
    {
        this.headers = headers;
    }
    
    /**
     * get result string
     * @return
     */
    public String getResult()
    {
        return result;
    }

    /**
     * set result string
     * @param result
     */
    public void setResult(String result)
    {
        this.result = result;
    }
    

    public JSONObject getJsonObject()
    {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject)
    {
        this.jsonObject = jsonObject;
    }
    
    /**
     * 获取返回的实体
     * @return
     */
    public Object getEntity(){
    	return entity;
    }
    
    /**
     * 设置返回的实体
     * @param entity
     */
    public void setEntity(Object entity){
    	// This class never fills entity itself. It stays null until a caller stores the parsed
    	// object.
    	this.entity = entity;
    }
    
    /**
     * get error
     * @return
     */
    public MPHttpException getError()
    {
        return error;
    }

    /**
     * set error
     * @param error
     */
    public void setError(MPHttpException error)
    {
        this.error = error;
    }

    /**
     * create a success result
     * @return
     */
    public static MPHttpResult success(String result, Map<String, List<String>> headers, JSONObject jsonObject, RequestHeader header){
        // A success result always has a null error, even when the body did not parse as JSON.
        MPHttpResult res = new MPHttpResult(result, headers, jsonObject, null);
        res.setRequestHeader(header);
        return res;
    }
    
    /**
     * create a error result
     * @param error
     * @return
     */
    public static MPHttpResult error(MPHttpException error, String result, Map<String, List<String>> headers, RequestHeader header){
        // An error result always drops the JSON object but keeps the raw result text for callers.
        MPHttpResult errorResult = new MPHttpResult(result, headers, null, error);
        errorResult.setRequestHeader(header);
        return errorResult;
    }
    
}
