/*
 * Holds one advertisement description, as returned by the server and as stored by MPCache under
 * "image_info"; the cache stores it as a Serializable. DownLoadService compares createDate,
 * lastupdatetime and the link URI to decide whether to replace the cached copy or download the
 * image. AdLoadingActivity uses level, expire4Long, name and linkJsonData to decide whether to
 * show the ad and whether it can be tapped.
 */
package huawei.w3.welcome.ad;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Levels are compared as strings. LEVEL_NONE hides the ad, and LEVEL_ONCE is shown once and
     * then rewritten to LEVEL_NONE by AdLoadingActivity. Any other value, such as LEVEL_ALWAYS,
     * shows the ad until it expires.
     */
    public static final String LEVEL_NONE = "0";
    public static final String LEVEL_ALWAYS = "1";
    public static final String LEVEL_ONCE = "2";
    /**
     * Link target and parameters. When null or without a URI, the ad gets no tap area and
     * DownLoadService replaces the cached info.
     */
    private AdvertisementsInfo linkJsonData;
    private String linkJsonData4str;
    private String createDate;
    private String device;
    private String expireDate;
    /**
     * File name inside the local image folder. Names resolving outside that folder are not used.
     */
    private String name;
    private String level;
    private String lastupdatetime;
    /**
     * Expiry in milliseconds since the epoch, compared with System.currentTimeMillis.
     */
    private long expire4Long;

    public AdvertisementsInfo getLinkJsonData() {
        return linkJsonData;
    }

    public void setLinkJsonData(AdvertisementsInfo linkJsonData) {
        this.linkJsonData = linkJsonData;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLastupdatetime() {
        return lastupdatetime;
    }

    public void setLastupdatetime(String lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

    public long getExpire4Long() {
        return expire4Long;
    }

    public void setExpire4Long(long expire4Long) {
        this.expire4Long = expire4Long;
    }

    @Override
    public String toString() {
        return "ImageInfo [linkJsonData=" + linkJsonData + ", createDate=" + createDate + ", device=" + device + ", expireDate=" + expireDate + ", name=" + name + ", level=" + level + ", lastupdatetime=" + lastupdatetime + ", expire4Long=" + expire4Long + "]";
    }

    public String getLinkJsonData4str() {
        return linkJsonData4str;
    }

    public void setLinkJsonData4str(String linkJsonData4str) {
        this.linkJsonData4str = linkJsonData4str;
    }
}
