package com.huawei.w3.mobile.core.edm.prepare;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * EDM prepare template
 */
public class Prepare {
    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * Read once when the object is built and passed to the token and domain lookups.
     */
    private Context context = Commons.getApplicationContext();

    private String requestTokenUrl = "";

    public static final String EDM_DOWNLOAD_URI = "rest/public/mobile2/download?";
    public static final String EDM_UPLOAD_URI = "rest/public/mobile2/upload?";

    public Prepare(String requestTokenUrl) {
        this.requestTokenUrl = requestTokenUrl;
    }

    /**
     * execute prepare service
     * @return PrepareInfo, or null if no token was obtained
     * @throws MPHttpException http exception
     */
    public PrepareInfo execute() throws MPHttpException {
        return excutePrepare();
    }

    /**
     * get back-end server Url
     *
     * @param context context
     * @param token user token
     * @return serviceDomain domain
     */
    private String getServiceDomain(Context context, String token) {

        String domain = MPGetEdmServiceDomain.getInstance().getServiceDomain(context);

        return domain;
    }

    /**
     * execute Prepare service
     *
     * @return PrepareInfo
     */
    private PrepareInfo excutePrepare() throws MPHttpException {
        LogTools.p(LOG_TAG, "[Method:PrepareRunnable.run]");

        try {
            MPRequestUserToken requestUserToken = MPRequestUserToken.getInstance();
            // The lookup keys on the URL last set on the shared instance. This object's URL is set
            // before the lookup, under the instance lock.
            String token;
            synchronized (requestUserToken) {
                requestUserToken.setRequestUrl(requestTokenUrl);
                token = requestUserToken.getLocalUserToken(context);

                if (token == null) {

                    token = requestUserToken.getServerUserToken(context);

                }
            }

            PrepareInfo prepareInfo = null;

            // An empty token clears the cached entries and returns null, which the task reports as
            // 10021.
            if (!TextUtils.isEmpty(token)) {
                LogTools.p(LOG_TAG, "[Method:run] getUserToken success.");

                // W3 domain switch strategy
                String domain = getServiceDomain(context, token);

                prepareInfo = new PrepareInfo();
                prepareInfo.setToken(token);
                prepareInfo.setDomain(domain);
            } else {
                MPRequestUserToken.getInstance().clearCache(context);
            }
            return prepareInfo;
        } catch (MPHttpException e) {
            throw e;
        }
    } // end method excutePrepare
}
