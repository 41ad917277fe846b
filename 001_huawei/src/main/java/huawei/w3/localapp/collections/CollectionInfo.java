/*
 * One bookmark as a row of the CollectionInfo table: each Column-annotated public field maps to
 * the named column, while fromCn and fromEn carry no column. getSource picks a display name for
 * the bookmark's origin by app language, and clone makes a shallow field-by-field copy.
 */
package huawei.w3.localapp.collections;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.datastorage.database.annotation.Column;
import com.huawei.w3.mobile.core.datastorage.database.annotation.Table;
import com.huawei.w3.mobile.core.utility.Commons;

import java.io.Serializable;

/**
 * 存入数据库中的信息
 */
@Table(name = "CollectionInfo")
public class CollectionInfo implements Serializable,Cloneable {

    private static final long serialVersionUID = 1L;

    @Column(column = "id")
    public int id;
    @Column(column = "title_id")
    public String titleId;
    @Column(column = "bookmark_icon")
    public String bookmarkIcon;
    
    @Column(column = "bookmark_id")
    public String bookmarkId;
    
    @Column(column = "bookmark_name")
    public String bookmarkName;
    
    @Column(column = "business_code")
    public String businessCode;
    
    @Column(column = "mobile_content")
    public String mobileContent;

    @Column(column = "source")
    public String source;

    @Column(column = "pcurl")
    public String pcurl;

    @Column(column = "order_id")
    public String orderId;

    @Column(column = "type")
    public String type;
    
    @Column(column = "lastmodify_date")
    public String lastmodifyDate;
    
    @Column(column = "status")
    public String status;

    // 收藏信息来源
    @Column(column = "collection_from")
    public String from;

    /**
     * Localized origin names; getSource prefers them to from when they are non-empty.
     */
    public String fromCn;

    public String fromEn;

    @Column(column = "title")
    public String title;

    @Column(column = "title_icon")
    public String titleIcon;

    @Column(column = "client_version")
    public String clientVersion;

    @Column(column = "created_date")
    public String createdDate;
    
    /**
     * Returns fromCn for language cn or zh and fromEn otherwise, falling back to from when the
     * chosen one is empty; e.g. language en with fromEn empty gives from. The source field is not
     * read here.
     */
    public String getSource() {
        String from = this.from;
        if (CollectionUtils.isChinese(Commons.getLanguage())) {
            if (!TextUtils.isEmpty(fromCn)) {
                from = fromCn;
            }
        } else {
            if (!TextUtils.isEmpty(fromEn)) {
                from = fromEn;
            }
        }
        return from;
    }
    
    /**
     * Object.clone copies every field; the copy shares the same String values, which cannot
     * change.
     */
    public CollectionInfo clone() throws CloneNotSupportedException {
        return (CollectionInfo) super.clone();
    }
}
