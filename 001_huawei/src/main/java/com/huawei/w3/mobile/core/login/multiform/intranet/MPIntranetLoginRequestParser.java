/*
 * Turns the intranet login reply into an MPLoginResult. It checks first that the JSON exists, then
 * that the login field is present and not "failed", then reads the optional expiry message. Only
 * after those checks does it copy the server's user data into the user info supplied by the
 * caller. Failures are raised as MPBusinessException codes, and MPLoginExceptionHandler maps 60001
 * and 60002 to login-specific messages.
 */
package com.huawei.w3.mobile.core.login.multiform.intranet;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.core.encode.MPEncode;
import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.login.multiform.model.MPAccountExpiredInfo;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginUserInfo;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * The Parser to parse the response from service
 * </p>
 */
public class MPIntranetLoginRequestParser
{

    /**
     * Class info. For LOG
     */
    protected static final String LOG_TAG = MPIntranetLoginRequestParser.class.getSimpleName();

    /**
     * 业务失败时，返回错误。成功时，进行登陆对象的处理
     * 
     * @param httpResult response
     * @param userInfo user information
     * @return {@link MPLoginResult}
     * @throws MPBusinessException if fail
     */
    public static MPLoginResult parseLoginRequestResult(MPHttpResult httpResult,
            MPLoginUserInfo userInfo) throws MPBusinessException
    {
        // 获取登录请求中的结果对象
        final JSONObject jsonResult = httpResult.getJsonObject();
        // A reply without a JSON body is rejected with code 20004 before any field is read.
        if (jsonResult == null)
        {
            throw new MPBusinessException(20004,
                    "login request's result not contain jsonObject.");
        }
        // 校验返回的json中是否包含登录信息，如果没有则判断登录失败
        checkLoginUserInfoError(jsonResult);

        // 判断登录用户的密码是否过期
        String expiredInfo = checkExpireInfo(jsonResult);

        MPAccountExpiredInfo expiredAccountInfo = null;
        // An expired password does not fail the login; it is attached to the result so the login
        // handler can warn the user.
        if (!TextUtils.isEmpty(expiredInfo))
        {
            expiredAccountInfo = new MPAccountExpiredInfo();
            expiredAccountInfo.setExpired(true);
            expiredAccountInfo.setExpiredInfo(expiredInfo);
        }
        MPLoginResult loginResult;
        try
        {
            // 保存登录信息
            loginResult = dealResponse(httpResult, userInfo);
            // The expiry info is set after dealResponse and stays null when no message was found.
            loginResult.setAccountExpiredInfo(expiredAccountInfo);
            return loginResult;
        }
        catch (JSONException e)
        {
            // Any JSON read error while copying user fields becomes code 10008.
            throw new MPBusinessException(10008, e);
        }
    }

    /**
     * Missing or unreadable "login" gives 60001 and "failed" gives 60002. Any other value, not
     * only "successed", lets parsing continue.
     */
    private static void checkLoginUserInfoError(JSONObject jsonResult) throws MPBusinessException
    {
        String loginResult = null;
        if (jsonResult.has("login"))
        {
            try
            {
                loginResult = jsonResult.getString("login");
            }
            catch (JSONException e)
            {
                throw new MPBusinessException(60001,
                        "login jsonresult not contain login info.");
            }
        }

        if (loginResult == null)
        {
            throw new MPBusinessException(60001,
                    "login jsonresult not contain login info.");
        }

        else if ("failed".equals(loginResult))
        {
            throw new MPBusinessException(60002,
                    "login username or password is error.");
        }
        else if ("successed".equals(loginResult))
        {
            // do nothing.
        }
    }

    private static String checkExpireInfo(JSONObject jsonResult) throws MPBusinessException
    {
        // Starts empty, so a reply without "expired" returns "" and counts as not expired.
        String expired = "";
        if (jsonResult.has("expired"))
        {
            try
            {
                expired = jsonResult.getString("expired");
            }
            catch (JSONException e)
            {
                LogTools.e(LOG_TAG, "[method:checkExpireInfo] parse login expired json error.", e);
            }
            
            //如果expired信息中包含")",则截取")"之后的字符串
            if (expired.indexOf(")") != -1)
            {
                // Keeps the text after the last ")". For example "(a)(b)Change soon" gives "Change
                // soon", while "(a)" alone gives "".
                expired = expired.substring(expired.lastIndexOf(")") + 1);
            }
            // An "expired" key whose value ends up empty, including after a read error, fails the
            // login with 60001.
            if (TextUtils.isEmpty(expired))
            {
               // 过期信息为空时视为登录失败
               throw new MPBusinessException(60001);
            }
        }
        return expired;
    }

    /** 
     * <p>处理登录请求后返回的对象信息</p>
     * 
     * @param httpResult 请求返回对象
     * @return mpLoginResult 登录结果
     * @throws JSONException json异常
     */
    private static MPLoginResult dealResponse(MPHttpResult httpResult, MPLoginUserInfo loginUserInfo)
            throws JSONException
    {
        // Headers are used without a null check; this code expects a login reply to always carry
        // them.
        Map<String, List<String>> headers = httpResult.getHeaders();
        JSONObject jsonResult = httpResult.getJsonObject();

        // Only the first value of the header is used, and it is stored both globally and on the
        // user.
        List<String> aesKeys = headers.get("MS_LOGIN_FLAG");
        if (aesKeys != null && aesKeys.size() >= 1)
        {
            // 获取AES密钥
            String aesKey = aesKeys.get(0);
            if (null != aesKey && !aesKey.isEmpty())
            {
                LogTools.p(LOG_TAG, "[Method:dealResponse]save aes key.");
                // 保存AES密钥
                Commons.saveAESKey(aesKey);
                loginUserInfo.setUserAESKey(aesKey);
            }
        }

        if (jsonResult.has("userType"))
        {
            loginUserInfo.setUserType(jsonResult.getString("userType"));
        }

        if (jsonResult.has("userNameEN"))
        {
            loginUserInfo.setUserNameEN(jsonResult.getString("userNameEN"));
        }

        if (jsonResult.has("userNameZH"))
        {
            loginUserInfo.setUserNameZH(jsonResult.getString("userNameZH"));
        }

        if (jsonResult.has("userCN"))
        {
            loginUserInfo.setUserCN(jsonResult.getString("userCN"));
        }

        if (jsonResult.has("dynamicPublicRSAKey"))
        {
            String publicKey = jsonResult.getString("dynamicPublicRSAKey");
            // Runs only when a plain password was set, so with the RSA-password setting the value
            // supplied by the caller stays unchanged.
            if (!TextUtils.isEmpty(publicKey)
                    && !TextUtils.isEmpty(loginUserInfo.getUserPassword()))
            {
                String rsaPassword = null;
                try
                {
                    rsaPassword = MPEncode.getRSAEncrypt(publicKey, loginUserInfo.getUserPassword());
                }
                catch (MPBusinessException e)
                {
                    LogTools.e(LOG_TAG, "[Method:dealResponse]Encrypt rsa password failed.");
                }
                // If encryption fails, the RSA password is overwritten with null rather than kept.
                loginUserInfo.setUserRsaPassword(rsaPassword);
            }
        }

        if (jsonResult.has("mailAddr"))
        {
            loginUserInfo.setMailAddr(jsonResult.getString("mailAddr"));
        }

        if (jsonResult.has("phoneNumber"))
        {
            loginUserInfo.setPhoneNumber(jsonResult.getString("phoneNumber"));
        }

        if (jsonResult.has("isSFReg"))
        {
            loginUserInfo.setIsSFReg(jsonResult.getString("isSFReg"));
        }

        if (jsonResult.has("auType"))
        {
            loginUserInfo.setAuType(jsonResult.getString("auType"));
        }
        // The cookie is read from Commons after the reply was handled, not from this reply's
        // headers.
        loginUserInfo.setUserCookie(Commons.getSSOCookie());
        MPLoginResult loginResult = new MPLoginResult(loginUserInfo);
        return loginResult;
    }
}
