package huawei.w3.welcome.ad;

import java.io.Serializable;

/**
 * Where a tap on the start-up ad leads (the "linkJsonData" of the ad's info): the URI to open and
 * the parameters passed to it.
 */
public class AdvertisementsInfo implements Serializable {

    /**
     * Cached with its ImageInfo under "image_info"; changing this value makes that cache unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String linkUri;

    private String linkParams;

    public String getLinkUri() {
        return linkUri;
    }

    public void setLinkUri(String linkUri) {
        this.linkUri = linkUri;
    }

    public String getLinkParams() {
        return linkParams;
    }

    public void setLinkParams(String linkParams) {
        this.linkParams = linkParams;
    }
}
