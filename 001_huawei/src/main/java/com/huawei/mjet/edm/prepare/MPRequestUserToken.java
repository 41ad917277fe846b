/*
 * Fetches a user token from a configurable URL and caches it in the "mjet_preferences" store under
 * keys built from an MD5 of that URL. getUserToken returns the cached token while it exists and
 * its stored lifetime has not elapsed. Otherwise requestUserToken sends a GET or POST, pulls the
 * token out of the JSON reply, and writes the token, save time and lifetime back to the cache. The
 * single shared instance holds the URL, request type and error handler that these calls read, so
 * they must be set before fetching.
 */
package com.huawei.mjet.edm.prepare;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.request.client.DefaultHttpClient;
import com.huawei.mjet.request.client.MPHttpClient;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPGetMethod;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.method.MPPostMethod;
import com.huawei.mjet.request.receiver.DefaultHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.StringUtils;

import java.net.HttpURLConnection;

import md5.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 申请Token凭证：<br/>
 * 1.提供请求方式及Token缓存策略设置<br/>
 */

public class MPRequestUserToken {

    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Created eagerly; the settings below live on this shared object and are seen by every caller
     * of getInstance.
     */
    private static MPRequestUserToken requestToken = new MPRequestUserToken();
    /**请求地址*/
    private String requestUrl = "";
    /**请求方式：1:Get(默认), 其他:Post*/
    private int requestType = 1;
    /**错误处理器*/
    private IHttpErrorHandler httpErrorHandler;
    //缓存键值后缀
    private final String CACHE_TOKEN_KEY_SUFFIX = "_user_token";
    private final String CACHE_DATE_SUFFIX = "_cache_date";
    private final String EXPIRY_TIME_SUFFIX = "_expiry_time";

    public MPRequestUserToken() {
    }

    /**
     * 获取实例
     * @return 
     */
    public synchronized static MPRequestUserToken getInstance() {
        return MPRequestUserToken.requestToken;
    }

    /**
     * 设置错误处理器：IHttpErrorHandler
     * @param httpErrorHandler
     */
    public void setHttpErrorHandler(IHttpErrorHandler httpErrorHandler) {
        this.httpErrorHandler = httpErrorHandler;
    }

    /**
     * 获取Token凭证（优先从缓存获取） 
     * @param context
     * @return
     */
    protected MPHttpResult getUserToken(Context context) {

        String userToken = "";
        MPHttpResult httpResult = null;
        userToken = MPPreferences.read(context, "mjet_preferences", getCacheKey(context,
                CACHE_TOKEN_KEY_SUFFIX), "");
        // Either condition forces a network fetch; a missing expiry time counts as zero seconds,
        // so such a token is fetched again on the next call.
        if (TextUtils.isEmpty(userToken) || isCacheInvalid(context)) {
            //缓存不存在或已失效，重新获取Token凭证
            httpResult = requestUserToken(context);
        } else {
            // 缓存存在， 且未失效，获取缓存
            httpResult = new MPHttpResult();
            // Cache hits are reported as HTTP 200 so callers handle them exactly like a fresh
            // response.
            httpResult.setResponseCode(HttpURLConnection.HTTP_OK);
            httpResult.setResult(userToken);
        }
        return httpResult;
    }

    /**
     * 申请Token凭证（不带缓存策略）
     * @param context
     * @param requestType:Get or Post
     * @return
     */
    protected MPHttpResult requestUserToken(Context context, int requestType) {

        MPHttpMethod httpMethod = null;
        MPHttpReceiver httpReceiver = null;
        String requestUrl = getRequestUrl(context);
        // Without a URL no request is made, and the SYSTEM_ERROR code is returned in place of an
        // HTTP status.
        if (requestUrl == null || requestUrl.equals("")) {
            LogTools.e(LOG_TAG, "[Method:requestUserToken]  Please invoken setRequestUrl or url is empty..");
            MPHttpResult result = new MPHttpResult();
            result.setResponseCode(MPErrorMsgEnum.SYSTEM_ERROR.code);
            result.setResult(MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.SYSTEM_ERROR));
            return result;
        }
        // The method comes from getRequestType(), where 1 means GET and any other value means
        // POST, so subclasses can override the choice.
        if (getRequestType() == 1) {
            httpMethod = new MPGetMethod(context, requestUrl);
        } else {
            httpMethod = new MPPostMethod(context, requestUrl);
        }
        httpReceiver = new DefaultHttpReceiver(context, httpErrorHandler);
        MPHttpClient httpClient = new DefaultHttpClient(context);
        return httpClient.executeHttpMethod(httpMethod, httpReceiver);
    }

    /**
    * 申请Token凭证（带缓存策略）
    * @param context
    * @return
    */
    public final synchronized MPHttpResult requestUserToken(Context context) {
        //JSON 用法：{"token":"<token>","expirydate":"<seconds>"}

        MPHttpResult httpResult = requestUserToken(context, getRequestType());
        // Null and non-200 results are returned untouched and leave the cache as it was.
        if (httpResult != null && httpResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
            String requestResult = httpResult.getResult();
            try {
                JSONObject jsonResult = new JSONObject(requestResult);
                // Replaces the raw JSON body with just the token; a reply without a token key
                // gives an empty result that still carries code 200.
                httpResult.setResult(jsonResult.has("token") ? jsonResult.getString("token") : "");
                cacheResult(context, jsonResult);
            } catch (JSONException e) {
                LogTools.e(LOG_TAG, e.getMessage(), e);
                // A body that is not a JSON object turns the 200 into JSON_FORMAT_ERROR, and
                // nothing is cached.
                httpResult.setResponseCode(MPErrorMsgEnum.JSON_FORMAT_ERROR.code);
                httpResult.setResult(MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.JSON_FORMAT_ERROR));
            }
        }
        return httpResult;
    }

    /**
     * 缓存失效判断
     * @return true:失效
     */
    private boolean isCacheInvalid(Context context) {
        String expiredStr = MPPreferences.read(context, "mjet_preferences", getCacheKey(context,
                EXPIRY_TIME_SUFFIX), "");

        long expiredDate = 0L;
        // Missing or non-digit expiry text leaves the lifetime at 0 seconds.
        if (!expiredStr.equals("") && StringUtils.isDigit(expiredStr)) {
            expiredDate = Long.valueOf(expiredStr);
        }
        // Example: expirydate "3600" saved at T stays valid through T + 3,600,000 ms and is
        // invalid at T + 3,600,001. With a lifetime of 0, any elapsed millisecond expires the
        // entry. The 0 save time written by clearCache puts now far past it.
        long now = System.currentTimeMillis();
        long cacheDate = MPPreferences.read(context, "mjet_preferences", getCacheKey(context,
                CACHE_DATE_SUFFIX), 0L);
        //已过期
        if (Math.abs(now - cacheDate) > (1000 * expiredDate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 缓存结果
     * @param jsonResult
     */
    protected void cacheResult(Context context, JSONObject jsonResult) {

        try {
            if (jsonResult != null) {

                // Both fields become empty text when absent, so a reply without a lifetime is
                // cached with a lifetime of 0.
                String userToken = jsonResult.has("token") ? jsonResult.getString("token") : "";
                String expiredTime = jsonResult.has("expirydate") ? jsonResult.getString("expirydate") : "";
                MPPreferences.save(context, "mjet_preferences", getCacheKey(context,
                        CACHE_TOKEN_KEY_SUFFIX), userToken);
                // The save time is taken after the response arrives, so the lifetime counts from
                // caching rather than from sending the request.
                MPPreferences.save(context, "mjet_preferences", getCacheKey(context,
                        CACHE_DATE_SUFFIX), System.currentTimeMillis());
                MPPreferences.save(context, "mjet_preferences", getCacheKey(context,
                        EXPIRY_TIME_SUFFIX), expiredTime);
            }
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 清除缓存
     * @param context
     */
    public void clearCache(Context context) {

        // An empty token and a zero save time each make the next getUserToken fetch again.
        MPPreferences.save(context, "mjet_preferences", getCacheKey(context,
                CACHE_TOKEN_KEY_SUFFIX), "");
        MPPreferences.save(context, "mjet_preferences", getCacheKey(context, CACHE_DATE_SUFFIX),
                0L);
        MPPreferences.save(context, "mjet_preferences", getCacheKey(context,
                EXPIRY_TIME_SUFFIX), "");
    }

    /**
     * 获取缓存键
     * @param context
     * @param suffix 缓存键后缀
     * @return
     */
    protected String getCacheKey(Context context, String suffix) {
        String prefix = getCachePrefix(context);
        // An empty prefix gives an empty key rather than the bare suffix.
        return (prefix == null || prefix.equals("")) ? "" : prefix + suffix;
    }

    /**
     * 获取缓存键前缀： MD5（requestUrl）：保证用户缓存与EC的请求地址关联
     * @param context
     * @return
     */
    protected String getCachePrefix(Context context) {
        String requestUrl = getRequestUrl(context);
        // Calls getRequestUrl(context), so a subclass that overrides it also changes which cache
        // entries are read and written.
        return (requestUrl == null || requestUrl.equals("")) ? "" : MD5.ToMD5(requestUrl);
    }

    /**
     *  重写该处可自定义url
     * @param context
     */
    protected String getRequestUrl(Context context) {
        // By default this returns the value given to setRequestUrl.
        return requestUrl;
    }

    /**
     * 设置请求地址
     * @param requestUrl
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * 重写该处自定义Token申请方式：1:Get 其他:Post 
     * @param requestType:1:Get 其他:Post
     */
    protected void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * 自定义Token申请方式： 1:Get 其他:Post
     * @return
     */
    protected int getRequestType() {
        return requestType;
    }

    /**
     * 返回请求地址
     * @return
     */
    public String getRequestUrl() {
        // Returns the field directly, not the result of a possibly overridden
        // getRequestUrl(Context).
        return requestUrl;
    }

}
