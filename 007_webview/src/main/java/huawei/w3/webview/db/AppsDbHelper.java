/*
 * Persists AppEntity rows in t_apps through the MPDbManager owned by WebDatabaseHelper. Before
 * each save it looks up a row with the same name and version, so saveOrUpdate gets that row's id.
 * Lookup by name scans every version of an app, keeps the highest by compareVersion, and then
 * loads that full row.
 */
package huawei.w3.webview.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.datastorage.database.MPDbManager;
import com.huawei.w3.mobile.core.datastorage.database.exception.DbException;
import com.huawei.w3.mobile.core.datastorage.database.sqlite.WhereBuilder;

import huawei.w3.webview.entity.AppEntity;
import huawei.w3.webview.util.L;

import java.util.List;

public class AppsDbHelper {
    private static AppsDbHelper instance = new AppsDbHelper();
    /**
     * This is obtained when the class loads, so WebDatabaseHelper, and with it the t_apps table,
     * is set up before any query here.
     */
    private final MPDbManager dbManager = WebDatabaseHelper.getInstance().getDbManager();

    private AppsDbHelper() {
    }

    public static AppsDbHelper getInstance() {
        return instance;
    }

    /**
     * Every entry is saved even after one fails, and the result is false if any save failed. An
     * empty list returns true.
     */
    public boolean saveAll(List<AppEntity> needDown) {
        boolean result = true;
        for (AppEntity app : needDown) {
            if (!save(app)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Synchronized so that one call's id lookup and its saveOrUpdate are not interleaved with
     * another save. A DbException is logged and reported as false.
     */
    public synchronized boolean save(AppEntity app) {
        boolean result;
        try {
            getId(app);
            this.dbManager.saveOrUpdate(app);
            result = true;
        } catch (DbException e) {
            L.e(e);
            result = false;
        }
        return result;
    }

    public AppEntity findLastByName(String appName) {
        if (!TextUtils.isEmpty(appName)) {
            Cursor cursor = null;
            try {
                String sql = "select _id, version from t_apps where app_name = ? ";
                cursor = this.dbManager.getDatabase().rawQuery(sql, new String[]{appName});
                int lastId = 0;
                String lastVersion = null;
                boolean found = false;
                while (cursor.moveToNext()) {
                    String version = cursor.getString(1);
                    // The first row is always taken, and a later row replaces it only if its
                    // version is strictly higher. Among equal versions the earliest row wins.
                    if (!found || compareVersion(version, lastVersion) > 0) {
                        lastId = cursor.getInt(0);
                        lastVersion = version;
                        found = true;
                    }
                }
                if (!found) {
                    return null;
                }
                // The scan read only id and version, so the full entity is fetched by the chosen
                // id.
                WhereBuilder wb = WhereBuilder.b("_id", "=", lastId);
                return this.dbManager.findFirst(AppEntity.class, wb);
            } catch (DbException e) {
                L.e(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    private static int compareVersion(String a, String b) {
        if (a == null || b == null) {
            // A null version ranks below any non-null one, and two nulls are equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A missing segment becomes "", which is not numeric and sorts before any non-empty
            // string, so "1.2.0" ranks above "1.2".
            String x = i < pa.length ? pa[i] : "";
            String y = i < pb.length ? pb[i] : "";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                x = x.replaceFirst("^0+(?=.)", "");
                y = y.replaceFirst("^0+(?=.)", "");
                // Numbers are compared by length after leading zeros are stripped, then digit by
                // digit. So "10" beats "9", "007" equals "7", and long digit runs cannot overflow.
                c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    // Takes over the row id of an already stored name/version pair, otherwise resets the id to 0.
    private void getId(AppEntity app) {
        if (app != null && app.appName != null && app.version != null) {
            String sql = "select _id from t_apps where app_name = ? and version = ? ";
            Cursor cursor = null;
            try {
                cursor = this.dbManager.getDatabase().rawQuery(sql, new String[]{app.appName, app.version});
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    if (id != 0) {
                        app.id = id;
                        return;
                    }
                }
            } catch (Exception e) {
                // the id is reset below
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            app.id = 0;
        }
    }
}
