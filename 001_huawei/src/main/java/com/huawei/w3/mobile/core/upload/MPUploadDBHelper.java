/*
 * Keeps the upload records (Uploader rows) that let a file upload resume, in a database opened
 * once through MPDbManager by a lazily created singleton. The lookups select by file path or by
 * upload type, or fetch every record, and the writes save or delete one record. All methods are
 * synchronized on the one instance, so reads and writes are serialized. A DbException is logged
 * and swallowed, so lookups then return null and writes do nothing. The upgrade callbacks only
 * log.
 */
package com.huawei.w3.mobile.core.upload;

import com.huawei.w3.mobile.core.datastorage.database.MPDbManager;
import com.huawei.w3.mobile.core.datastorage.database.exception.DbException;
import com.huawei.w3.mobile.core.datastorage.database.sqlite.WhereBuilder;
import com.huawei.w3.mobile.core.datastorage.database.upgrade.AbsDbUpgrade;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.List;

/**
 * The upload records (breakpoints) in the database "mjet_upload.db". Every query logs a
 * DbException and returns its default value: null or an empty result.
 */
public class MPUploadDBHelper {

    private static final String LOG_TAG = MPUploadDBHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "mjet_upload.db";

    private static final int DATABASE_VERSION = 1;

    /**
     * Column that getUploader matches the file path against.
     */
    private static final String FILE_PATH_COLUMN_NAME = "filePath";

    /**
     * Column that getUploaderByType matches the upload type against.
     */
    private static final String TYPE_COLUMN_NAME = "type";

    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static MPUploadDBHelper instance;

    private final MPDbManager dbManager;

    private MPUploadDBHelper() {
        // The database is created when the singleton is first built, with the application context
        // from Commons.
        dbManager = MPDbManager.create(Commons.getApplicationContext(), DATABASE_NAME, DATABASE_VERSION,
                new AbsDbUpgrade() {
                    @Override
                    public void upgradeSuccess() {
                        LogTools.p(TAG, "mjet_upload upgrade success");
                    }

                    @Override
                    public void upgradeFail() {
                        LogTools.e(TAG, "mjet_upload upgrade fail");
                    }

                    @Override
                    public void upgradeNeedless() {
                        LogTools.p(TAG, "mjet_upload upgrade need less.");
                    }
                });
    }

    public static synchronized MPUploadDBHelper getInstance() {
        if (instance == null) {
            instance = new MPUploadDBHelper();
        }
        return instance;
    }

    /**
     * @return the record of an unfinished upload of the file, or null
     */
    public synchronized Uploader getBreakPointUploader(String filePath) {
        Uploader uploader = getUploader(filePath);
        // Only a record with bytes still to send counts: with a fileSize of 1000, a completeSize
        // of 400 is returned, and 1000 gives null. No record, or a database error, also gives
        // null.
        if (uploader != null && uploader.getCompleteSize() < uploader.getFileSize()) {
            return uploader;
        }
        return null;
    }

    public synchronized Uploader getUploader(String filePath) {
        try {
            // Returns only the first matching row, so if several records share a path the others
            // are never seen here.
            return dbManager.findFirst(Uploader.class, WhereBuilder.b(FILE_PATH_COLUMN_NAME, "=", filePath));
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            return null;
        }
    }

    public synchronized List<Uploader> getUploaderByType(String uploadType) {
        try {
            // Returns null when the query fails, so callers must check for null as well as for an
            // empty list.
            return dbManager.findAll(Uploader.class, WhereBuilder.b(TYPE_COLUMN_NAME, "=", uploadType));
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            return null;
        }
    }

    public synchronized List<Uploader> getAllUploader() {
        try {
            return dbManager.findAll(Uploader.class);
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Stores the record, creating it on its first update.
     */
    public synchronized void updateUploader(Uploader uploader) {
        try {
            // Inserts the record when it is new and updates it otherwise, so the same call serves
            // the first write and each later progress update.
            dbManager.saveOrUpdate(uploader);
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
    }

    public synchronized void deleteUploader(Uploader uploader) {
        try {
            // A failed delete is only logged, so the record can still be found afterwards.
            dbManager.delete(uploader);
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
    }
}
