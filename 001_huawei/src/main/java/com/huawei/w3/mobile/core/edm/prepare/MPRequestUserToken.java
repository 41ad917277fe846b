/*
 * Obtains and caches the EDM user token for the token-service URL held on one shared instance.
 * getLocalUserToken reads the token from the 'mjet_preferences' store and rejects it when its age
 * exceeds the expiry seconds saved with it. requestUserToken fetches a fresh token by GET or POST,
 * parses it from JSON and caches it with the current time. Every cache key is the MD5 of the
 * request URL plus a suffix. That keeps tokens for different URLs apart and means setRequestUrl
 * must come before any lookup.
 */
package com.huawei.w3.mobile.core.edm.prepare;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.DefaultHttpRequest;
import com.huawei.w3.mobile.core.http.request.MPHttpRequest;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.request.method.MPGetMethod;
import com.huawei.w3.mobile.core.http.request.method.MPHttpMethod;
import com.huawei.w3.mobile.core.http.request.method.MPPostMethod;
import com.huawei.w3.mobile.core.http.response.DefaultHttpReceiver;
import com.huawei.w3.mobile.core.http.response.MPHttpReceiver;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.StringUtils;

import md5.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * get EDM user token.
 */
public class MPRequestUserToken {
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Each suffix is appended to the URL's MD5 to form one of the three preference keys stored per
     * URL.
     */
    private final String CACHE_TOKEN_KEY_SUFFIX = "_user_token";
    private final String CACHE_DATE_SUFFIX = "_cache_date";
    private final String EXPIRY_TIME_SUFFIX = "_expiry_time";

    private String requestUrl = "";
    /**
     * The value 1 selects GET when the request is built; any other value selects POST.
     */
    private int requestType = 1;

    private static MPRequestUserToken requestToken = new MPRequestUserToken();

    /**
     * singleton mode
     * @return requestToken
     */
    public synchronized static MPRequestUserToken getInstance() {
        return requestToken;
    }

    protected String getLocalUserToken(Context context) {

        String token = MPPreferences.read("mjet_preferences", getCacheKey(context
            , CACHE_TOKEN_KEY_SUFFIX), "");

        // An empty or absent stored token is returned as null without checking its age, which
        // tells callers to ask the server.
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        boolean isInvalid = isCacheInvalid(context);

        if (isInvalid) {
            token = null;
        }

        return token;
    }

    /**
     * get server side user token.
     * @param context context
     * @return token
     * @throws MPHttpException http exception
     */
    protected String getServerUserToken(Context context) throws MPHttpException {
        return requestUserToken(context);
    }

    /**
     * request user token.
     * @param context context
     * @param requestType request type
     * @return mpHttpResult
     * @throws MPHttpException http exception
     */
    protected MPHttpResult requestUserToken(Context context, int requestType) throws MPHttpException {

        String newUrl = getRequestUrl(context);

        // An unset URL fails with code 10017 before any connection is made.
        if (newUrl == null || newUrl.equals("")) {
            LogTools.e(LOG_TAG, "[Method:requestUserToken]  Please invoken "
                    + "setRequestUrl or url is empty..");
            throw new MPHttpException(10017, "request token url is empty.");
        }

        MPHttpMethod httpMethod;
        if (getRequestType() == 1) {
            httpMethod = new MPGetMethod(newUrl, new RequestHeader());
        } else {
            httpMethod = new MPPostMethod(newUrl, new RequestHeader());
        }

        MPHttpReceiver httpReceiver = new DefaultHttpReceiver();

        MPHttpRequest httpRequest = new DefaultHttpRequest();
        return httpRequest.executeHttpMethod(httpMethod, httpReceiver);
    }

    /**
     * request user token.
     * @param context context
     * @return token
     * @throws MPHttpException http exception
     */
    public final synchronized String requestUserToken(Context context) throws MPHttpException {

        // An error carried in the result is rethrown as that same exception object, so callers see
        // its original code and message.
        MPHttpResult mpHttpResult = requestUserToken(context, getRequestType());

        if ((mpHttpResult != null) && (mpHttpResult.getError() != null)) { // hands-over error information
            throw mpHttpResult.getError();
        }

        String resultStr = mpHttpResult.getResult();
        
        try {
            JSONObject jsonObj = new JSONObject(resultStr);
            // A response without a 'token' field yields an empty string, which is still cached and
            // later read back as absent by getLocalUserToken. A body that is not JSON becomes
            // error code 10008.
            String token = jsonObj.has("token") ? jsonObj.getString("token") : "";
            mpHttpResult.setResult(token);
            cacheResult(context, jsonObj);
            return token;
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            throw new MPHttpException(10008, MPBaseException.getExceptionMessage(10008));
        }

    }

    /**
     * determine if is valid
     *
     * @param context context
     * @return true/false
     */
    private boolean isCacheInvalid(Context context) {
        // The expiry is stored in seconds but compared with an age in milliseconds. An expiry of
        // '3600' saved 30 minutes ago gives an age of 1800000 ms against 3600000, so the token is
        // kept. A missing or non-digit expiry counts as 0, so any nonzero age makes the token
        // invalid.
        String avalideTimeStr = MPPreferences.read("mjet_preferences", getCacheKey(context
            , EXPIRY_TIME_SUFFIX), "");
        long aliveDate = 0;
        if (!avalideTimeStr.equals("")) {
            if (StringUtils.isDigit(avalideTimeStr)) {
                aliveDate = Long.valueOf(avalideTimeStr);
            }
        }

        long nowDate = System.currentTimeMillis();
        long dataUpdateTime = MPPreferences.read("mjet_preferences", getCacheKey(context
            , CACHE_DATE_SUFFIX), 0L);

        boolean isInvalid = false;
        if (Math.abs(nowDate - dataUpdateTime) > aliveDate * 1000) {
            isInvalid = true;
        }
        return isInvalid;
    }

    /**
     * The save time is taken from the device clock at this moment, so the expiry counts from when
     * the token was received here. The 'expirydate' string is stored as it is and only parsed when
     * it is read.
     */
    protected void cacheResult(Context context, JSONObject result) {
        try {
            if (result != null) {
                String token = result.has("token") ? result.getString("token") : "";
                String expiredTime = result.has("expirydate") ? result.getString("expirydate") : "";
                MPPreferences.save("mjet_preferences"
                        , getCacheKey(context, CACHE_TOKEN_KEY_SUFFIX), token);
                MPPreferences.save("mjet_preferences"
                        , getCacheKey(context, CACHE_DATE_SUFFIX), System.currentTimeMillis());
                MPPreferences.save("mjet_preferences"
                        , getCacheKey(context, EXPIRY_TIME_SUFFIX), expiredTime);
            }
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }

    }

    /**
     * Clear container cache data
     *
     * @param context context
     */
    public void clearCache(Context context) {

        // Writes empty or zero values rather than removing the keys; the empty token makes the
        // next getLocalUserToken return null.
        MPPreferences.save("mjet_preferences", getCacheKey(context, CACHE_TOKEN_KEY_SUFFIX), "");
        MPPreferences.save("mjet_preferences", getCacheKey(context, CACHE_DATE_SUFFIX), 0L);
        MPPreferences.save("mjet_preferences", getCacheKey(context, EXPIRY_TIME_SUFFIX), "");
    }

    /**
     * With no URL set, every suffix yields the same empty key.
     */
    protected String getCacheKey(Context context, String cacheKeySuffix) {

        String ret = "";

        String cachePrefix = getCachePrefix(context);

        if (cachePrefix != null) {
            if (!cachePrefix.equals("")) {
                ret = cachePrefix + cacheKeySuffix;
            }
        }

        return ret;
    }

    /**
     * get the cache prefix, MD5 of the request url
     *
     * @param context Context
     * @return cachePrefix
     */
    protected String getCachePrefix(Context context) {
        // Hashing the URL with MD5 keeps each token-service URL's entries apart within the shared
        // preference file.
        String url = getRequestUrl(context);
        String ret = "";
        if (url != null) {
            if (!url.equals("")) {
                ret = MD5.ToMD5(url);
            }
        }
        return ret;
    }

    /**
     * Every key and request reads the URL through this overridable lookup; the public no-argument
     * getRequestUrl returns the same field.
     */
    protected String getRequestUrl(Context context) {
        return requestUrl;
    }

    /**
     * Changing the URL changes every cache key, so tokens cached under the previous URL are not
     * seen until that URL is set again.
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    protected void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    protected int getRequestType() {
        return requestType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

}
