/*
 * Groups bookmarked items under the app they came from. appType holds the name of an AppType as
 * text, next to the app's id, display name and icon address. Every field is a plain property
 * stored as given.
 */
package huawei.w3.localapp.collections;

import java.io.Serializable;
import java.util.List;

/**
 * The app bookmarked items came from (an AppType name, its id, name and icon) with those items.
 */
public class CollectionAppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;

    private String appName;

    private String appIconUrl;

    /**
     * Stored as a String rather than the enum, so any text passes. Readers must map it back to
     * AppType themselves.
     */
    private String appType;

    /**
     * The list is kept by reference as handed in, and is null until set.
     */
    private List<CollectionItem> collectionItems;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public List<CollectionItem> getCollectionItems() {
        return collectionItems;
    }

    public void setCollectionItems(List<CollectionItem> collectionItems) {
        this.collectionItems = collectionItems;
    }
}
