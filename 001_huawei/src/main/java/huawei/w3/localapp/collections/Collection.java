package huawei.w3.localapp.collections;

/**
 * An item to bookmark together with the app it comes from, as the news and public-account
 * screens hand it to CollectionsManager.
 */
public class Collection extends CollectionItem {

    private static final long serialVersionUID = 1L;

    private String appName;

    private String appIconUrl;

    private AppType appType;

    public void setType(CollectionType type) {
        setType(type == null ? null : type.name());
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public AppType getAppType() {
        return appType;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }
}
