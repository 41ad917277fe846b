/*
 * Plain serializable holder of one store category's six text fields, which the category parser
 * fills through the setters and the screens read back through the getters.
 */
package huawei.w3.meapstore.model;

import java.io.Serializable;

/**
 * One store category as the category list sends it: id, code, name, number of apps, list icon and
 * the icon shown in the recommend page header.
 */
public class CategoryItemModel implements Serializable {
    /**
     * Fixed version stamp for Java serialization; changing it makes instances serialized under the
     * old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each field starts as the empty string, so an item whose setter was never called yields ""
     * instead of null; the setters store whatever they get, null included.
     */
    private String categoryID = "";
    private String categoryCode = "";
    private String categoryName = "";
    /**
     * The app count stays text as the reply sends it and is never parsed to a number here.
     */
    private String appNum = "";
    private String imgUrl = "";
    private String recommendTitleImg = "";

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getAppNum() {
        return appNum;
    }

    public void setAppNum(String appNum) {
        this.appNum = appNum;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRecommendTitleImg() {
        return recommendTitleImg;
    }

    public void setRecommendTitleImg(String recommendTitleImg) {
        this.recommendTitleImg = recommendTitleImg;
    }
}
