/*
 * Eagerly built singleton that opens the "webdb" database through MPDbManager and makes sure the
 * t_apps table exists. AppsDbHelper takes its manager from here.
 */
package huawei.w3.webview.db;

import com.huawei.w3.mobile.core.datastorage.database.MPDbManager;
import com.huawei.w3.mobile.core.datastorage.database.exception.DbException;
import com.huawei.w3.mobile.core.datastorage.database.upgrade.AbsDbUpgrade;

import huawei.w3.webview.WebViewApp;
import huawei.w3.webview.entity.AppEntity;
import huawei.w3.webview.util.L;

public class WebDatabaseHelper {
    private static final String DB_NAME = "webdb";
    private static final int DB_VERSION = 1;
    private final MPDbManager dbManager;
    private static final WebDatabaseHelper instance = new WebDatabaseHelper();

    public static WebDatabaseHelper getInstance() {
        return instance;
    }

    private WebDatabaseHelper() {
        // This needs WebViewApp.getInstance to be set already, so the class must not load before
        // the application's onCreate. The upgrade callbacks do nothing.
        MPDbManager create = MPDbManager.create(WebViewApp.getInstance(), DB_NAME, 1, new AbsDbUpgrade() {
            @Override
            public void upgradeSuccess() {
            }

            @Override
            public void upgradeFail() {
            }

            @Override
            public void upgradeNeedless() {
            }
        });
        this.dbManager = create;
        try {
            // A failure to create the table is only logged, and the manager is still handed out.
            create.createTableIfNotExist(AppEntity.class);
        } catch (DbException e) {
            L.e(e);
        }
    }

    public MPDbManager getDbManager() {
        return this.dbManager;
    }
}
