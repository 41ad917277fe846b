/*
 * Row model for t_apps. Each public field maps to the column named in its annotation, with id as
 * the key, and the string constants repeat those column and table names.
 */
package huawei.w3.webview.entity;

import com.huawei.w3.mobile.core.datastorage.database.annotation.Column;
import com.huawei.w3.mobile.core.datastorage.database.annotation.Id;
import com.huawei.w3.mobile.core.datastorage.database.annotation.Table;

@Table(name = "t_apps")
public class AppEntity {
    public static final String APP_NAME = "app_name";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String HASH_CODE = "hash_code";
    public static final String ID = "_id";
    public static final String TABLE_NAME = "t_apps";
    public static final String VERSION = "version";
    @Column(column = APP_NAME)
    public String appName;
    @Column(column = DOWNLOAD_URL)
    public String downloadUrl;
    @Column(column = HASH_CODE)
    public String hashCode;
    /**
     * AppsDbHelper sets this to the id of the stored row with the same name and version, or to 0
     * when no such row exists.
     */
    @Id
    @Column(column = ID)
    public int id;
    @Column(column = VERSION)
    public String version;
}
