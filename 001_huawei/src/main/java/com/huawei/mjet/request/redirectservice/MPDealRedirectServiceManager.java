/*
 * Rewrites request URLs with a per-service level that the server reports in response headers. A
 * URL names a service only when it starts with the proxy address from MPUtils and carries a
 * non-empty "service" query parameter. For such a URL, cacheServiceLevel stores the first value of
 * the header MEAP_<service>_LEVEL, and getServiceUrlWithLevel later inserts that level after
 * "/m/Service". The single shared instance keeps these levels in a ConcurrentHashMap, so a level
 * learned from one response applies to later URLs for that service until a newer header replaces
 * it.
 */
package com.huawei.mjet.request.redirectservice;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 处理重定向服务类
 *
 */
public class MPDealRedirectServiceManager {

    private final String LOG_TAG = getClass().getSimpleName();
    
    //MEAP_{serviceName}_LEVEL中，LEVEL值可取下面四级
    public final String VIP_SERVICE_LEVEL = "vip";
    public final String FAST_SERVICE_LEVEL = "fast";
    public final String SLOW_SERVICE_LEVEL = "slow";
    public final String COMMON_SERVICE_LEVEL = "common";
    
    /**
     * Eagerly created instance returned by getInstance; the private constructor keeps it the only
     * one.
     */
    private static MPDealRedirectServiceManager manager = new MPDealRedirectServiceManager();
    //缓存服务等级
    private ConcurrentHashMap<String, String> cacheServerLevel = new ConcurrentHashMap<String, String>();

    /**
     *  私有构造函数，防止new出来的实例对象
     */
    private MPDealRedirectServiceManager() {
    
    }

    /**
     * 获取MPDealRedirectServiceManager实例
     * @return 返回对象
     */
    public static MPDealRedirectServiceManager getInstance() {
        return manager;
    }
    
    /**
     * 通过header计算服务等级并缓存等级
     * @param context A Context of the application package
     * @param url  
     * @param headers
     */
    public void cacheServiceLevel(Context context, String url,  Map<String, List<String>> headers) {
        String service = getServiceName(context, url);
        // URLs outside the proxy or without a service parameter come back as "" and cache nothing.
        if (service == null || "".equals(service)) {
            return;
        }
        
        //拼接的hearder头名称
        String levelHearderTag = "MEAP_" + service + "_LEVEL";
        if (headers != null) {
            // Only the first header value is kept, and it overwrites any earlier level for that
            // service; a missing or empty header list leaves the old level in place and is only
            // logged.
            if (headers.containsKey(levelHearderTag) && headers.get(levelHearderTag) != null && headers.get(levelHearderTag).size() > 0) {
                if (cacheServerLevel != null) {
                    //缓存服务等级
                    cacheServerLevel.put(service, headers.get(levelHearderTag).get(0));
                }
            } else {
                LogTools.p(LOG_TAG, "[Method:cacheServiceLevel]  hearder not contains " + levelHearderTag + " or the format is inconrect.." + headers.toString());
            }
        }
    }
    
    /**
     * 获取带服务等级的URL
     * @param context A Context of the application package
     * @param url 
     * @return url
     */
    public String getServiceUrlWithLevel(Context context, String url) {
        String service = getServiceName(context, url);
        if (service == null || "".equals(service)) {
            return url;
        }
        
        if (cacheServerLevel != null && cacheServerLevel.containsKey(service)) {
            String level = cacheServerLevel.get(service);
            // vip, fast and slow map to their lowercase path segment whatever the case of the
            // cached value; common or any unrecognised level leaves replaceStr empty, so the URL
            // comes back unchanged.
            String replaceStr = "";
            if (level.equalsIgnoreCase(VIP_SERVICE_LEVEL)) {
                replaceStr = "vip";
            } else if (level.equalsIgnoreCase(FAST_SERVICE_LEVEL)) {
                replaceStr = "fast";
            } else if (level.equalsIgnoreCase(SLOW_SERVICE_LEVEL)) {
                replaceStr = "slow";
            } else if (level.equalsIgnoreCase(COMMON_SERVICE_LEVEL)) {
                
            }
            if (!"".equals(replaceStr) && url.contains("/m/Service")) {
                // Example: a cached "FAST" turns .../m/Service/Foo?service=abc into
                // .../m/Service/fast/Foo?service=abc; String.replace changes every occurrence.
                url = url.replace("/m/Service", "/m/Service/" + replaceStr);
            }
        }
        
        return url;
    }
    
    /**
     * 获取所请求的数据端口service名字
     * @param context A Context of the application package
     * @param url
     * @return String
     */
    protected String getServiceName(Context context, String url) {
        // 只处理以代理地址开头的URL
        if (url.startsWith(MPUtils.getProxy(context))) {
            String service = StringUtils.getParamValueOfUrl(url, "service");
            if (service != null && !"".equals(service)) {
                return service;
            }
        }
        // Returning "" instead of null is how both callers detect that there is no service.
        return "";
    }
}
