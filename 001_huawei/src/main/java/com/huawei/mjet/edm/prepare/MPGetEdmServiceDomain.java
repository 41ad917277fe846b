/*
 * Keeps one process-wide choice of document-service base URL, picking a primary or reserve address
 * from the debug mode that Commons reports. getServiceDomain selects the primary on first use and,
 * while in reserve mode, returns to the primary once more than 12 hours have passed since the
 * switch. useReserveDomain and resetServiceDomain let callers move between the two addresses. A
 * switch that resolves to an empty address leaves the address, mode and start time as they were.
 */
package com.huawei.mjet.edm.prepare;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

/**
 * 获取Edm服务地址
 */
public class MPGetEdmServiceDomain {

    private final String LOG_TAG = getClass().getSimpleName();

    private final int PRIMARY_MODE = 0x10000;
    private final int RESERVE_MODE = 0x10001;
    //当前在用的Domian
    private String mDomianInUse = "";
    //开始使用Domian的时间
    private long mStartTimeOfUse = 0;
    //使用Domian的模式
    private int mModeAboutDomain = PRIMARY_MODE;

    public static MPGetEdmServiceDomain getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取EDM服务域名
     * @param context
     * @return
     */
    public String getServiceDomain(Context context) {
        // Empty means no switch has succeeded yet; an unknown debug mode keeps this branch taken,
        // and the method returns an empty string on each call.
        if (TextUtils.isEmpty(mDomianInUse)) {
            //如果是第一次获取地址，默认为主地址
            usePrimaryDomain(context);
        } else {
            //如果已经获取过地址，再次获取需要根据当前模式检查是否需要切换地址
            if (mModeAboutDomain == PRIMARY_MODE) {
                //主模式不做处理
            } else if (mModeAboutDomain == RESERVE_MODE) {
                //备份的方式下，如果备份域名使用时间大于12小时时，再切换到主地址
                long now = System.currentTimeMillis();
                // Example: reserve chosen at T; a call at T + 43,200,001 ms exceeds 43,200,000 and
                // restores the primary, while T + 43,200,000 keeps the reserve. Math.abs also
                // triggers the switch if the clock moves back more than 12 hours.
                if (Math.abs(now - mStartTimeOfUse) > 43200000) {
                    usePrimaryDomain(context);
                }
            }
        }
        LogTools.i(LOG_TAG, "[Method:getServiceDomain] mDomianInUse:" + mDomianInUse);
        return mDomianInUse;
    }

    /**
     * 重置服务器地址为主地址
     * @param context
     */
    public synchronized void resetServiceDomain(Context context) {
        usePrimaryDomain(context);
    }

    /**
     * 使用主地址
     */
    private synchronized void usePrimaryDomain(Context context) {

        String tempDomain = getPrimaryDomain(context);
        if (!TextUtils.isEmpty(tempDomain)) {
            LogTools.p(LOG_TAG, "[Method:usePrimaryDomain]");
            mDomianInUse = tempDomain;
            mModeAboutDomain = PRIMARY_MODE;
            mStartTimeOfUse = System.currentTimeMillis();
        }
    }

    /**
     * 使用备地址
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
     * 获取主EDM服务地址
     * @param context
     * @return
     */
    private String getPrimaryDomain(Context context) {
        String tempDomain = "";
        if (context != null) {
            // Debug modes 11 and 12 share one host; any value other than 11, 12 or 13 leaves the
            // domain empty.
            switch (Commons.getDebugMode(context)) {
                case 11:
                    tempDomain = "http://edoc-beta.example/edoc/";
                    break;
                case 12:
                    tempDomain = "http://edoc-beta.example/edoc/";
                    break;
                case 13:
                    tempDomain = "http://medcs.example/edoc/";
                    break;
            }
            // a set proxy (test environments only) serves the document store too, as it does ServiceUrl's
            String proxyUrl = AppConfiguration.getInstance().getProxyURL();
            // Only the scheme and host are swapped, because the pattern stops at the first slash
            // after the host, so the path is kept; with an empty domain nothing matches.
            if (!TextUtils.isEmpty(proxyUrl) && Commons.getDebugMode(context) != 13) {
                tempDomain = tempDomain.replaceFirst("^https?://[^/]+", proxyUrl);
            }
        }
        return tempDomain;
    }

    /**
     * 获取备用EDM服务地址
     * @return
     */
    private String getReserveDomain(Context context) {

        String tempDomain = "";
        if (context != null) {
            // Same mode mapping as the primary, with no proxy substitution here.
            switch (Commons.getDebugMode(context)) {
                case 11:
                    tempDomain = "http://edocnj-beta.example/edoc/";
                    break;
                case 12:
                    tempDomain = "http://edocnj-beta.example/edoc/";
                    break;
                case 13:
                    tempDomain = "http://edoc.example/edoc/";
                    break;
            }
        }
        return tempDomain;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, giving one lazily created
     * instance without explicit locking.
     */
    private static class SingletonHolder {
        private static MPGetEdmServiceDomain instance = new MPGetEdmServiceDomain();
    }

    private MPGetEdmServiceDomain() {
    }
}
