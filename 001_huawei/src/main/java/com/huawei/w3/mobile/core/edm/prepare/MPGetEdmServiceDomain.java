/*
 * Keeps one process-wide choice of EDM service address, chosen by Commons.getDebugMode.
 * getServiceDomain returns the current address; it loads the primary address on first use and goes
 * back to it once the reserve address has been in use for more than 12 hours. Callers move to the
 * reserve with useReserveDomain and back with resetServiceDomain. The three instance fields are
 * state shared through the singleton; the switching methods are synchronized, but getServiceDomain
 * reads the fields without taking the lock.
 */
package com.huawei.w3.mobile.core.edm.prepare;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.system.AppConfiguration;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * get EDM service url
 */
public class MPGetEdmServiceDomain {
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * The two mode values only serve as markers compared in getServiceDomain.
     */
    private final int PRIMARY_MODE = 0x10000;
    private final int RESERVE_MODE = 0x10001;

    private String mDomianInUse = "";
    /**
     * Time of the last switch in milliseconds; it is used only to measure how long the reserve
     * address has been in use.
     */
    private long mStartTimeOfUse = 0;
    private int mModeAboutDomain = PRIMARY_MODE;

    public static MPGetEdmServiceDomain getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initialises this holder class once, on the first call to getInstance, so the
     * instance is created at that point.
     */
    private static class SingletonHolder {
        private static MPGetEdmServiceDomain instance = new MPGetEdmServiceDomain();
    }

    private MPGetEdmServiceDomain() {
    }

    public String getServiceDomain(Context context) {

        // An empty address means nothing has been loaded yet, for example when the debug mode
        // matches no case; the primary lookup is then tried again on every call.
        if (TextUtils.isEmpty(mDomianInUse)) {
            usePrimaryDomain(context);
        } else if (mModeAboutDomain == RESERVE_MODE) {
            // switch back to the primary domain after 12 hours in reserve mode
            long currentTime = System.currentTimeMillis();
            // 43200000 ms is 12 * 60 * 60 * 1000. Because of Math.abs, a clock set backwards also
            // counts toward the limit.
            long diffTime = Math.abs(currentTime - mStartTimeOfUse);
            if (diffTime > 43200000L) {
                usePrimaryDomain(context);
            }
        }

        LogTools.i(LOG_TAG, "[Method:getServiceDomain] mDomianInUse:" + mDomianInUse);
        return mDomianInUse;
    }

    /**
     * Switch back to the primary domain.
     *
     * @param cxt context
     */
    public synchronized void resetServiceDomain(Context cxt) {
        usePrimaryDomain(cxt);
    }

    /**
     * @param context context
     */
    private synchronized void usePrimaryDomain(Context context) {
        String tempDomain = getPrimaryDomain(context);
        // An empty lookup leaves the current address, mode and start time unchanged, so a null
        // context or unknown debug mode never clears an address already in use.
        if (!TextUtils.isEmpty(tempDomain)) {
            LogTools.p(LOG_TAG, "[Method:usePrimaryDomain]");
            mDomianInUse = tempDomain;
            mModeAboutDomain = PRIMARY_MODE;
            mStartTimeOfUse = System.currentTimeMillis();
        }
    }

    /**
     * change edm serviceUrl from primary to reserve.
     */
    public synchronized void useReserveDomain(Context context) {
        String tempDomain = getReserveDomain(context);
        if (!TextUtils.isEmpty(tempDomain)) {
            LogTools.p(LOG_TAG, "[Method:useReserveDomain]");
            mDomianInUse = tempDomain;
            mModeAboutDomain = RESERVE_MODE;
            mStartTimeOfUse = System.currentTimeMillis();
        }
    }

    /**
     * get edm primary serviceUrl by debugMode.
     *
     * @param context context
     * @return primary serviceUrl
     */
    private String getPrimaryDomain(Context context) {
        String domain = "";
        if (context != null) {
            // Modes 11, 12 and 13 each map to an address; any other mode, or a null context,
            // yields an empty string.
            switch (Commons.getDebugMode()) {
                case 11:
                    domain = "https://edoc-beta.example/edoc/";
                    break;
                case 12:
                    domain = "https://edoc-beta.example/edoc/";
                    break;
                case 13:
                    domain = "https://medcs.example/edoc/";
                    break;
                default:
                    break;
            }
            // a set proxy (test environments only) serves the document store too, as it does ServiceUrl's
            String proxyUrl = AppConfiguration.getInstance().getProxyURL();
            // The scheme and host at the start of the address are replaced by the proxy URL, and
            // the path after them is kept. Mode 13 is never redirected, and an empty domain has
            // nothing to replace.
            if (!TextUtils.isEmpty(proxyUrl) && Commons.getDebugMode() != 13) {
                domain = domain.replaceFirst("^https?://[^/]+", proxyUrl);
            }
        }
        return domain;
    }

    /**
     * get edm reserve serviceUrl by debugMode
     *
     * @param context context
     * @return reserve serviceUrl
     */
    private String getReserveDomain(Context context) {
        String domain = "";
        if (context != null) {
            // Unlike the primary lookup, this one applies no proxy substitution.
            switch (Commons.getDebugMode()) {
                case 11:
                    domain = "https://edocnj-beta.example/edoc/";
                    break;
                case 12:
                    domain = "https://edocnj-beta.example/edoc/";
                    break;
                case 13:
                    domain = "https://edoc.example/edoc/";
                    break;
                default:
                    break;
            }
        }
        return domain;
    }

}
