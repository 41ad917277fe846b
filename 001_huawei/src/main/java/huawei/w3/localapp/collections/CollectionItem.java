package huawei.w3.localapp.collections;

import java.io.Serializable;

/**
 * One bookmarked item: its kind (a CollectionType name), title, link (news id, document id or
 * address), icon, file format, the time it was bookmarked (milliseconds as text), the app it
 * came from and, for public-account messages, the message id and its raw content.
 */
public class CollectionItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    private String title;

    private String link;

    private String iconUrl;

    private String format;

    private String time;

    private String appId;

    private String xmppId;

    private String sourceContent;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getXmppId() {
        return xmppId;
    }

    public void setXmppId(String xmppId) {
        this.xmppId = xmppId;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public void setSourceContent(String sourceContent) {
        this.sourceContent = sourceContent;
    }
}
