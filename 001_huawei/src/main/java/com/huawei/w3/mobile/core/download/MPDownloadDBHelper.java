/*
 * Persists download records (Downloader rows) in a local database, mjet_download.db at version 1,
 * opened once by the constructor through MPDbManager. Records are looked up by the urlString and
 * params columns together, by docId, by type, by a caller-built Selector, or all at once, and
 * there are save, update and delete operations. Each DbException is caught and logged, so callers
 * get null, false or an empty list instead of an exception. Apart from updateDownloader and
 * findAllDownloader, every method is synchronized on the helper instance, which serializes
 * database access through one helper.
 */
package com.huawei.w3.mobile.core.download;

import android.content.Context;

import com.huawei.w3.mobile.core.datastorage.database.MPDbManager;
import com.huawei.w3.mobile.core.datastorage.database.exception.DbException;
import com.huawei.w3.mobile.core.datastorage.database.sqlite.Selector;
import com.huawei.w3.mobile.core.datastorage.database.sqlite.WhereBuilder;
import com.huawei.w3.mobile.core.datastorage.database.upgrade.AbsDbUpgrade;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MPDownloadDBHelper
{

    /**
     * The file name and schema version are passed to MPDbManager.create; a different version
     * number is what would bring the upgrade callbacks below into play.
     */
    private static String database_name = "mjet_download.db";

    private static int database_version = 1;

    protected final String LOG_TAG = getClass().getSimpleName();

    private MPDbManager dbManager;

    /** 表列**/
    private final String LOAD_INFO_URL_COLUMN_NAME = "urlString";

    private final String LOAD_INFO_PARAM_COLUMN_NAME = "params";

    private final String LOAD_INFO_COLUMN_TYPE = "type";

    private final String LOAD_INFO_COLUMN_DOCID = "docId";

    /**
     * MPDownloadDBHelper 构造函数
     */
    public MPDownloadDBHelper(Context context)
    {
        // The manager is created once per helper, and every later method uses this same instance.
        dbManager = getDB(context);
    }

    private MPDbManager getDB(Context context)
    {
        // The database lives in the app's dataDir plus a "databases" subdirectory. The upgrade
        // callbacks only log the outcome.
        MPDbManager db = MPDbManager.create(context, context.getApplicationInfo().dataDir + File.separator + "databases", database_name,
                database_version, new AbsDbUpgrade()
                {

                    @Override
                    public void upgradeSuccess()
                    {
                        LogTools.p(TAG, "mjet_download upgrade success");
                    }

                    @Override
                    public void upgradeFail()
                    {
                        LogTools.e(TAG, "mjet_download upgrade fail");
                    }

                    @Override
                    public void upgradeNeedless()
                    {
                        LogTools.p(TAG, "mjet_download upgrade need less.");
                    }
                });
        db.configDebug(false);
        return db;

    }

    /**
     * 根据urlstr和参数查询第一条下载记录
     * 
     * @param urlstr
     * @param params
     * @return Downloader
     */
    public synchronized Downloader getDownloader(String urlstr, String params)
    {
        Downloader downloader = null;

        try
        {
            // Both the url and the params column must match; the first matching row is returned,
            // or null if none matches or the query fails.
            downloader = dbManager.findFirst(Downloader.class, WhereBuilder.b(LOAD_INFO_URL_COLUMN_NAME, "=", urlstr).and(LOAD_INFO_PARAM_COLUMN_NAME, "=", params));
        }
        catch (DbException e)
        {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }

        return downloader;
    }

    /**
     * 根据docId查询第一条下载记录
     * 
     * @param docId
     * @return Downloader
     */
    public synchronized Downloader getDownloaderByDocId(String docId)
    {
        Downloader downloader = null;

        try
        {
            // Null means either that no record has this docId or that the query failed; the two
            // cases are not told apart.
            downloader = dbManager.findFirst(Downloader.class, WhereBuilder.b(LOAD_INFO_COLUMN_DOCID, "=", docId));
        }
        catch (DbException e)
        {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }

        return downloader;
    }

    /**
     * 查询所有下载记录
     * 
     * @return List<Downloader>
     */
    public synchronized List<Downloader> getAllDownloader()
    {
        List<Downloader> downloaderList = null;

        try
        {
            // Unlike findAllDownloader, a failure here returns null, so callers must null-check.
            downloaderList = dbManager.findAll(Downloader.class);
        }
        catch (DbException e)
        {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }

        return downloaderList;
    }

    /**
     * 根据下载类型查询下载记录
     * 
     * @param downloadType
     * @return List<Downloader>
     */
    public synchronized List<Downloader> getDownloader(String downloadType)
    {
        List<Downloader> downloaderList = null;

        try
        {
            // Used by MPDownloadManager's per-type startAll, cancelAll and pauseAll to decide
            // which records to act on.
            downloaderList = dbManager.findAll(Downloader.class, WhereBuilder.b(LOAD_INFO_COLUMN_TYPE, "=", downloadType));
        }
        catch (DbException e)
        {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }

        return downloaderList;
    }

    /**
     * 根据查询条件查询下载记录
     * 
     * @param selector
     * @return List<Downloader>
     */
    public synchronized List<Downloader> getDownloaderBySql(Selector selector)
    {
        List<Downloader> downloaderList = null;

        try
        {
            // The Selector fixes both the table and the conditions, so this returns whatever type
            // that Selector queries, typed as Downloader.
            downloaderList = dbManager.findAll(selector);
        }
        catch (DbException e)
        {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }

        return downloaderList;
    }

    /**
     * 根据urlstr和参数判断数据库中是否存在该条记录
     *
     * @param urlstr
     * @param params
     * @return  boolean
     */
    public synchronized boolean isHasDownloaders(String urlstr, String params)
    {
        long count = 0;

        try
        {
            // Counts rows with the same url and params pairing as getDownloader(String, String); a
            // failed query leaves count at 0, so the answer is false.
            count = dbManager.count(Downloader.class, WhereBuilder.b(LOAD_INFO_URL_COLUMN_NAME, "=", urlstr).and(LOAD_INFO_PARAM_COLUMN_NAME, "=", params));
        }
        catch (DbException e)
        {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
        return count > 0;
    }

    /**
     * 保存下载记录
     * 
     * @param info
     */
    public synchronized void saveDownloader(Downloader info)
    {
        try
        {
            // The record is written as is; a failure is only logged, so the caller cannot tell
            // whether the row was stored.
            dbManager.save(info);
        }
        catch (DbException e)
        {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 更新下载记录
     * 
     * @param downloader
     */
    public void updateDownloader(Downloader downloader)
    {
        // A null record is ignored instead of being passed to the database layer.
        if (downloader != null)
        {
            try
            {
                dbManager.update(downloader);
            }
            catch (DbException e)
            {
                LogTools.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * 删除下载记录
     * 
     * @param info
     */
    public synchronized void deleteDownloader(Downloader info)
    {
        try
        {
            // Deletes the row that corresponds to this object;
            // MPDownloadManager.checkLocalDownloader uses this path when a record's file is gone.
            dbManager.delete(info);
        }
        catch (DbException e)
        {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 根据url和参数删除下载记录
     * 
     * @param url
     * @param params
     */
    public synchronized void deleteDownloader(String url, String params)
    {
        try
        {
            // Removes every row whose url and params both match, not just the first.
            dbManager.delete(Downloader.class,
                    WhereBuilder.b(LOAD_INFO_URL_COLUMN_NAME, "=", url).and(LOAD_INFO_PARAM_COLUMN_NAME, "=", params));
        }
        catch (DbException e)
        {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 查询所有下载记录，出错时返回空列表
     * 
     * @return List<Downloader>
     */
    public List<Downloader> findAllDownloader()
    {
        List<Downloader> downloaderList = null;
        try
        {
            downloaderList = dbManager.findAll(Downloader.class);
        }
        catch (DbException e)
        {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            // On error the result becomes an empty list, so callers can iterate it without a null
            // check.
            downloaderList = new ArrayList<Downloader>();
        }

        return downloaderList;
    }

}
