/*
 * Stores Downloader records in a local database through MPDbManager and looks them up by URL plus
 * params, document id, type or a caller-built Selector, besides saving, updating and deleting
 * them. One shared instance opens the database when it is first requested. Each database error is
 * logged and swallowed, so callers get null, false, an empty list or no effect instead of an
 * exception.
 */
package com.huawei.mjet.download;

import android.content.Context;

import com.huawei.w3.mobile.core.datastorage.database.MPDbManager;
import com.huawei.w3.mobile.core.datastorage.database.exception.DbException;
import com.huawei.w3.mobile.core.datastorage.database.sqlite.Selector;
import com.huawei.w3.mobile.core.datastorage.database.sqlite.WhereBuilder;
import com.huawei.w3.mobile.core.datastorage.database.upgrade.AbsDbUpgrade;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MPDownloadDBHelper
{
    
    protected final String LOG_TAG = getClass().getSimpleName();
    
    /**
     * Column names used in the WhereBuilder filters below, matched against the columns of the
     * Downloader table.
     */
    private final String LOAD_INFO_URL_COLUMN_NAME = "urlString";

    private final String LOAD_INFO_PARAM_COLUMN_NAME = "params";

    private final String LOAD_INFO_COLUMN_TYPE = "type";
    
    private final String LOAD_INFO_COLUMN_DOCID = "docId";
  
    private static String database_name = "mjet_download.db";
    
    private static int database_version = 1;
    
    /**
     * Lazily created shared instance; the Context from the first call is the one used to open the
     * database.
     */
    private static MPDownloadDBHelper instance;
    
    private MPDbManager dbManager;
    
    private MPDownloadDBHelper(Context context){
    		dbManager = getDB(context);
    }

    /**
     * After the first call the passed context is ignored and the existing instance is returned.
     */
    public static MPDownloadDBHelper getInstance(Context context) {
    		if(instance == null){
    			instance = new MPDownloadDBHelper(context);
		}
		return instance;
	}
    
    private MPDbManager getDB(Context context){
    		// The database file is placed at the app's dataDir/databases/mjet_download.db with
    		// version 1, and the upgrade callbacks only log the outcome.
    		MPDbManager db = MPDbManager.create(context, context.getApplicationInfo().dataDir + File.separator + "databases" , 
				database_name, database_version, new AbsDbUpgrade(){

					@Override
					public void upgradeSuccess() {
						LogTools.p(TAG, "mjet_download upgrade success");
						
					}

					@Override
					public void upgradeFail() {
						LogTools.e(TAG, "mjet_download upgrade fail");
					}

					@Override
					public void upgradeNeedless() {
						LogTools.p(TAG, "mjet_download upgrade need less.");
					}
    			
    		});
    		// Turns on transaction support and turns off debug output for this manager.
    		db.configAllowTransaction(true);
    		db.configDebug(false);
    		return db;
    }
    
    
    /**
     * Returns the first record whose url and params both equal the arguments, or null when none
     * matches or the query fails.
     */
    public synchronized Downloader getDownloader(String urlstr, String params) {
		Downloader downloader = null;

		try {
			downloader = dbManager.findFirst(Downloader.class, WhereBuilder.b(LOAD_INFO_URL_COLUMN_NAME, "=", urlstr)
					.and(LOAD_INFO_PARAM_COLUMN_NAME, "=", params));
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
		return downloader;

	}
    
    /**
     * Matches on the docId column only and returns the first hit, or null when there is none or
     * the query fails.
     */
    public synchronized Downloader getDownloaderByDocId(String docId) {
		Downloader downloader = null;

		try {
			downloader = dbManager.findFirst(Downloader.class
					, WhereBuilder.b(LOAD_INFO_COLUMN_DOCID, "=", docId));
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
		return downloader;

	}

    /**
     * Returns null on a database error, unlike findAllDownloader, which falls back to an empty
     * list.
     */
    public synchronized List<Downloader> getAllDownloader() {
		List<Downloader> downloaderList = null;

		try {
			downloaderList = dbManager.findAll(Downloader.class);
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
		return downloaderList;
	}

    /**
     * Overload by type: returns every record whose type column equals downloadType, or null on
     * error.
     */
    public synchronized List<Downloader> getDownloader(String downloadType) {
        List<Downloader> downloaderList = null;

        try {
            downloaderList = dbManager.findAll(Downloader.class, WhereBuilder.b(LOAD_INFO_COLUMN_TYPE, "=", downloadType));
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
        return downloaderList;   
    }
    
    /**
     * Runs a Selector built by the caller, so the caller controls the table, filters and ordering.
     */
    public synchronized List<Downloader> getDownloaderBySql(Selector selector) {
        List<Downloader> downloaderList = null;
        
        try {
           downloaderList = dbManager.findAll(selector);
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
        return downloaderList;      
        
    }
    
    /**
     * A failed count leaves count at 0, so a database error reads as no matching downloader.
     */
    public synchronized boolean isHasDownloaders(String urlstr, String params) {
        long count = 0;
        
        try {
            count = dbManager.count(Downloader.class, WhereBuilder.b(LOAD_INFO_URL_COLUMN_NAME, "=", urlstr)
                    .and(LOAD_INFO_PARAM_COLUMN_NAME, "=", params));
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
        return (count > 0);
    }

    /**
     * A failure is only logged, so the caller cannot tell whether the record was stored.
     */
    public synchronized void saveDownloader(Downloader info) {
		try {
			dbManager.save(info);
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
	}

    /**
     * A null info is ignored rather than passed to the manager.
     */
    public void updateDownloader(Downloader info){
		try {
			if(info != null){
				dbManager.update(info);
			}
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
    }
    
    
    public synchronized void deleteDownloader(Downloader info) {
		try {
			dbManager.delete(info);
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
	}

	/**
	 * Deletes every row matching both url and params, which may be more than one record.
	 */
	public synchronized void deleteDownloader(String url, String params) {
		try {
			dbManager.delete(Downloader.class, WhereBuilder.b(LOAD_INFO_URL_COLUMN_NAME, "=", url).and(
					LOAD_INFO_PARAM_COLUMN_NAME, "=", params));
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
	}
    
    /**
     * Returns all records, falling back to an empty list on a database error so the caller gets a
     * list in that case.
     */
    public List<Downloader> findAllDownloader(){
    		List<Downloader> downloaders = null;
    		try {
				downloaders = dbManager.findAll(Downloader.class);
			} catch (DbException e) {
				LogTools.e(LOG_TAG, e.getMessage(),e);
				downloaders = new ArrayList<Downloader>();
			}
    		return downloaders;
    }
    
    

}
