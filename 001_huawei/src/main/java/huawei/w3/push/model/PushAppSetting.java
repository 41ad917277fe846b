/*
 * Holds one app's push settings in public fields; getAppName returns the Chinese name for "cn" or
 * "zh" in any case and the English name otherwise, and notifications count as on only when
 * notficationSupport equals 1.
 */
package huawei.w3.push.model;

/**
 * 推送应用信息
 */
public class PushAppSetting {
    public String appId;
    
    public String appCNName;
    
    public String appENName;
    
    public String aliasName;
    
    public int notficationSupport;
    
    public int sync;
    
    public String getAppId() {
        return appId;
    }
    
    public String getAppName(String lang) {
        if ("cn".equalsIgnoreCase(lang) || "zh".equalsIgnoreCase(lang)) {
            return appCNName;
        }
        return appENName;
    }
    
    public String getAliasName() {
        return aliasName;
    }
    
    public boolean isNotificationSupport() {
        return notficationSupport == 1;
    }
}
