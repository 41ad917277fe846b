package com.huawei.anyoffice.sdk.app;

/**
 * An app as the gateway's app store describes it (one item of the update check answer, read by
 * Gson), plus whether this device can install it by itself.
 */
public class AppInfo {
    private String appId;
    private String appName;
    private String packageName;
    private String version;
    private String downloadUrl;
    private long size;
    private String description;
    private String iconUrl;
    private int appType;
    private boolean canDoSelfInstall;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getAppType() {
        return appType;
    }

    public boolean isCanDoSelfInstall() {
        return canDoSelfInstall;
    }

    public void setCanDoSelfInstall(boolean canDoSelfInstall) {
        this.canDoSelfInstall = canDoSelfInstall;
    }
}
