package huawei.w3.appcore.model;

import java.io.Serializable;

/**
 * Version record of one app package: app id, package name, version id and version code, all kept
 * as the strings the server and the packageInfo table give.
 */
public class AppPackageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;

    private String packageName;

    private String appVersionId;

    private String versionCode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersionId() {
        return appVersionId;
    }

    public void setAppVersionId(String appVersionId) {
        this.appVersionId = appVersionId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
