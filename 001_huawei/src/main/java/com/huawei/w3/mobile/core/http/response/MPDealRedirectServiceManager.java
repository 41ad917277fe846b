package com.huawei.w3.mobile.core.http.response;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.ServiceUrl;
import com.huawei.w3.mobile.core.utility.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * deal redirect service .
 * 1. not the proxy url, such as change password post、fid post etc. not support, because the not know the  service
 * 2. the proxy url，service name come from the url query parameter. can support  service redirect.
 */
public class MPDealRedirectServiceManager {

    /**
     * create the singleton
     */
    private static MPDealRedirectServiceManager manager = new MPDealRedirectServiceManager();
    private final String LOG_TAG = this.getClass().getSimpleName();
    
    /**
     * get the singleton instance
     * @return
     */
    public static MPDealRedirectServiceManager getInstance(){
        // Created eagerly. The level map inside is concurrent, so request threads can share this
        // instance.
        return manager;
    }
    
    /**
     * VIP
     */
    public final String VIP_SERVICE_LEVEL = "vip";
    /**
     * FAST
     */
    public final String FAST_SERVICE_LEVEL = "fast";
    /**
     * SLOW
     */
    public final String SLOW_SERVICE_LEVEL = "slow";
    /**
     * COMMON
     */
    public final String COMMON_SERVICE_LEVEL = "common";
    /**
     * 线程安全
     * key 为 serviceName,value为vip、fast、slow、common
     */
    private ConcurrentHashMap<String, String> cacheServerLevel = new ConcurrentHashMap<String, String>();
    
    /**
     * constructor
     */
    private MPDealRedirectServiceManager(){
    }
    
    /**
     * cache the service name and the service level.
     * @param url
     * @param headers
     */
    public void cacheServiceLevel(String url, Map<String, List<String>> headers){
        // Only proxy URLs that carry a service parameter are handled. Any other URL leaves the
        // cache untouched.
        String serviceName = getServiceName(url);
        if(serviceName == null || "".equals(serviceName)){
            return;
        }
        
        //MEAP_vasportal_LEVEL
        String headerName = "MEAP_"+serviceName+"_LEVEL";
        
        if(headers == null){
            return;
        }
        
        // A missing or empty header keeps any level cached earlier; it is not cleared.
        if(!headers.containsKey(headerName) || headers.get(headerName)==null||headers.get(headerName).size()<=0){
            LogTools.p(LOG_TAG, "[Method:cacheServiceLevel]  hearder not contains " + headerName+" or the format is inconrect.." + headers.toString());
            return;
        }
        
        if(cacheServerLevel != null){
            // Only the first header value is stored, with its case as sent. A later response for
            // the same service replaces it.
            cacheServerLevel.put(serviceName, headers.get(headerName).get(0));
        }
    }
    
    /**
     * get the url when the serviceName has a level. if not has, return the default.
     * @param url
     * @return
     */
    public String getServiceUrlWithLevel(String url) {
         // If no level is cached for the service, the URL is returned as given.
         String serviceName = getServiceName(url);
        if (serviceName == null || "".equals(serviceName)) {
            return url;
        }
        
        //if not exists the cached service, use the default level.
        if(cacheServerLevel == null || !cacheServerLevel.containsKey(serviceName)){
            return url;
        }
        
        //use the level.
        String levelTag = cacheServerLevel.get(serviceName);
        // "common" and unknown tags leave the level empty, so the URL is returned unchanged.
        String level = "";
        // Matching ignores case, but the inserted path segment is always the lower-case constant.
        if(levelTag.equalsIgnoreCase(VIP_SERVICE_LEVEL)){
            level = VIP_SERVICE_LEVEL;
        } else if(levelTag.equalsIgnoreCase(FAST_SERVICE_LEVEL)){
            level = FAST_SERVICE_LEVEL;
        } else if(levelTag.equalsIgnoreCase(SLOW_SERVICE_LEVEL)){
            level = SLOW_SERVICE_LEVEL;
        } else if(levelTag.equalsIgnoreCase(COMMON_SERVICE_LEVEL)){
            
        }
        
        if (!"".equals(level) && url.contains("/m/Service")) {
            // replace changes every occurrence. For example, level fast turns
            // ".../m/ServiceProxy?service=x" into ".../m/Service/fastProxy?service=x".
            url = url.replace("/m/Service", "/m/Service/" + level);
        }
        
        return url;
    }

    /**
     * get the service name from the url.
     * 1.deal the proxy url that is like this, {proxy}/m/ServiceProxy?service={serviceName}&sv=...............
     * 2.the url that despise of the proxy not supported.
     * @param url
     * @return the serviceName. "" when not the proxy.
     */
    protected String getServiceName(String url){
        // The proxy test is a plain prefix match. Non-proxy URLs and a missing parameter both give
        // "", never null.
        if(url.startsWith(ServiceUrl.getProxy())){
            String paramValueOfUrl = StringUtils.getParamValueOfUrl(url, "service");
            if(paramValueOfUrl == null || "".equals(paramValueOfUrl)){
                return "";
            }
            return paramValueOfUrl;
        }
        return "";
    }
    
}
