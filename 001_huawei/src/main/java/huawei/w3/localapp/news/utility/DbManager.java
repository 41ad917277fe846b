/*
 * Keeps a per-user SQLite store of news lists, categories, reading history and page counts. Reads
 * run synchronously on the caller's thread, while writes run on new threads. DbTask writes go into
 * the mTasks queue and run one at a time, each next task starting from onFinish; a few writes run
 * on their own thread outside the queue. mLock guards the queue, and mDbLock serializes every
 * open, use and close of the database. getInstance keeps one shared manager and replaces it when
 * the saved login name changes, so each user gets a separate database file.
 */
package huawei.w3.localapp.news.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;

import huawei.w3.localapp.news.bean.Category;
import huawei.w3.localapp.news.bean.NewsItem;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DbManager implements DbTask.OnFinishListener{
	private NativeNewsOpenHelper mHelper;
	private static DbManager mManager ;
	private LinkedList<DbTask> mTasks = new LinkedList<DbTask>();
	/**
	 * True while a queued task runs; executeIfCan starts nothing new until onFinish clears it.
	 */
	private boolean hasTaskWorking ;
	private Object mLock = new Object();	
	private Object mDbLock = new Object();
	private String mUser;
	public static DbManager getInstance(Context context){
		// Without a context the current manager is returned, which may be null.
		if(context == null)
			return mManager;
		String user = new MPIntranetLoginManager(context,null,null).getSavedLoginName();
		// With no manager yet, even a null user creates one, whose file becomes news_null.db. Once
		// a manager exists, a null user keeps it.
		if(mManager == null){			
			mManager = new DbManager(context,user);			
		}else if(user != null && !user.equals(mManager.getCurrentUser())){
			mManager.onDestroy();
			mManager = new DbManager(context,user);
		}		
		return mManager;
	}
	
	private DbManager(Context context,String user){	
		mUser = user;
		mHelper = new NativeNewsOpenHelper(context, "news_"+ user + ".db");

	}
	
	public void saveHistory(NewsItem item) {
		synchronized (mLock) {
			List<DbTask.Dbable> dbables = new ArrayList<DbTask.Dbable>();
			dbables.add(item);
			// Each save is queued as a one-row task with code 4 on the History table.
			DbTask task = new DbTask(4, "History", dbables, this);
			mTasks.add(task);
		}
		executeIfCan();
	}
	public void clearHistory() {
		synchronized (mLock) {
			// Queued with code 3 and no rows, the same form clearCache uses for each category
			// table.
			DbTask task = new DbTask(3, "History", null, this);
			mTasks.add(task);
		}
		executeIfCan();
	}	
	public Map<Category,List<NewsItem>> getHistory(String lang) {
		Map<Category,List<NewsItem>> result = new HashMap<Category,List<NewsItem>>();
		// Categories are read under their own hold of mDbLock, before the history query takes it
		// again.
		List<Category> categorys = getCategory(lang);
		for (int i = 0; i < categorys.size(); i++) {
			Log.w("bm", categorys.get(i).name + "    " +categorys.get(i).id );
		}
		synchronized (mDbLock) {
		    SQLiteDatabase db = mHelper.getReadableDatabase();
		    String catalog = "History";
	        if(!DbTask.isTableExist(catalog, db)){
	            db.close();
	            return result;
	        }
	        // The history query below uses an offset of the row count minus 20, e.g. 35 rows gives
	        // offset 15, so rows 16 to 35 are read.
	        List<NewsItem> temp = new ArrayList<NewsItem>();
	        // the last 20 history entries
	        Cursor cursor = db.rawQuery("select * from 'History' limit (select count(*) from History) - 20 ,20", null);
	        while(cursor.moveToNext()){
	           temp.add(NewsItem.fromCursor(cursor));
	        }	        
	        cursor.close();
	        db.close();
        	int size = temp.size();
        	for (int i = 0; i < size; i++)
        	{
				// Each row goes to the first category whose id matches its catalogId; rows that
				// match no category are dropped.
				NewsItem item = temp.get(i);
				for (Category category : categorys)
				{
					if (!category.id.equals(item.catalogId))
					{
						continue;
					} else{
						// lastReadTime ends as the index of the category's last matching row, and
						// addFirst leaves each list in reverse table order.
						category.lastReadTime = i;
						// The cast holds because only LinkedLists are ever put into result.
						LinkedList<NewsItem> items = (LinkedList<NewsItem>) result.get(category);
						if(items == null){
						  items = new LinkedList<NewsItem>();
						}
						items.addFirst(item);
						result.put(category, items);
						break;
					}
				}
			}
		}	
        return result;
	}
	
	/**
	 * Both add methods append to the queue tail and differ only in the task code, 1 here and 2 in
	 * addLast. Null or empty lists queue nothing.
	 */
	public void addFrist(Object catalog,List<? extends DbTask.Dbable> list) {
		if(list == null || list.isEmpty()){
			return;
		}
		synchronized (mLock) {	
			DbTask task = new DbTask(1, catalog.toString(), list, this);
			mTasks.addLast(task);
		}
		executeIfCan();
	
	}	
	public void addLast(Object catalog,List<? extends DbTask.Dbable> list) {
		
		if(list == null || list.isEmpty()){
			return;
		}
		synchronized (mLock) {		
			DbTask task = new DbTask(2, catalog.toString(), list, this);
			mTasks.addLast(task);
		}
		executeIfCan();
	}	
	
	
	
	public void savePageInfo(final String catalog, final int totalPage) {
		new Thread(){
			public void run(){
				synchronized (mDbLock) {
					SQLiteDatabase db = mHelper.getWritableDatabase();
					db.execSQL("CREATE TABLE IF NOT EXISTS 'PageInfo' (id integer,totalPage integer)");
					// The catalog is bound as a parameter. An existing row is updated, otherwise
					// one is inserted, and a failure of either is ignored.
					Cursor cursor = db.rawQuery("select * from 'PageInfo' where id=?", new String[]{String.valueOf(catalog)});
					try{
						if(cursor != null && cursor.moveToNext()){
							db.execSQL("update PageInfo set totalPage=" + totalPage + " where id=?", new Object[]{catalog});
						}else{
							db.execSQL("insert into 'PageInfo' values(?," + totalPage + ")", new Object[]{catalog});
						}
					}catch(Exception e){

					}
					if(cursor != null){
						cursor.close();
					}
					db.close();
				}
			}
		}.start();
	}	
	public int readPageInfo(String catalog) {
		synchronized (mDbLock) {		
		    SQLiteDatabase db = mHelper.getReadableDatabase();
		    // Returns 0 when the table, the row or the totalPage column is missing, or when the
		    // query throws.
		    int totalPage = 0;
	        if(!DbTask.isTableExist("PageInfo", db)){
	        	db.close();
	            return totalPage;
	        }
	        
	        Cursor cursor = null;
	        try{
	        	cursor = db.rawQuery("select * from 'PageInfo' where id=?", new String[]{String.valueOf(catalog)});
	        }catch(Exception e){
	        }
	        if(cursor != null){
				if(cursor.moveToNext()){
					int totalPageId = cursor.getColumnIndex("totalPage");
					if(totalPageId != -1){
						totalPage = cursor.getInt(totalPageId);
					}
				} 
				cursor.close();
	        }
			db.close();			
			return totalPage;
		}
	}
	
	/**
	 * start is a 1-based page number, so start 3 with count 20 gives limit 40,20, rows 41 to 60.
	 * Returns null when the table is missing and an empty list when it has no rows.
	 */
	public List<NewsItem> select(Object catalog, int start, int count) {
		List<NewsItem> result = null;
		synchronized (mDbLock) {		
		    SQLiteDatabase db = mHelper.getReadableDatabase();
	        if(!DbTask.isTableExist(catalog.toString(), db)){
	            db.close();
	            return result;
	        }
	        result = new ArrayList<NewsItem>();
	        int st = (start - 1) * count;
	        Cursor cursor = db.rawQuery("select * from " + quoteIdentifier(catalog.toString()) + 
	        		" limit " + st + "," + count, null);
	        while(cursor.moveToNext()){
	           result.add(NewsItem.fromCursor(cursor));
	        }
			cursor.close();
			db.close();			
		}
		return result;
	}

	public void update(final Object catalog, final DbTask.Dbable dbable) {
		// Runs on its own thread outside the task queue, so it can fall between queued tasks while
		// still holding mDbLock. The SET and WHERE text comes from the dbable.
		new Thread(){
			public void run(){
				synchronized (mDbLock) {
					SQLiteDatabase db = mHelper.getWritableDatabase();
					db.execSQL("update " + quoteIdentifier(catalog.toString()) + 
							" set " + 
							dbable.updateSql() + 
							" where " + 
							dbable.whereSql());
				}
			}
		}.start();
	}
	
	
	public void saveCategory(final String lang, final List<? extends DbTask.Dbable> list){
		new Thread(){
			public void run(){	
				synchronized (mLock) {	
					// Enqueued from a new thread, so the task's place in the queue is not ordered
					// against calls made right after saveCategory returns.
					DbTask task = new DbTask(1, "Category_" + lang, list, DbManager.this);
					mTasks.addLast(task);
				}
				executeIfCan();			
			}
		}.start();
	}
	public LinkedList<Category> getCategory(String lang){
		synchronized (mDbLock) {
			LinkedList<Category> result = new LinkedList<Category>();
			SQLiteDatabase db = mHelper.getReadableDatabase();
	        String catalog = "Category_" + lang;
	        // A missing table gives an empty list.
	        if(DbTask.isTableExist(catalog, db)){
		        Cursor cursor = db.rawQuery("select * from " + quoteIdentifier(catalog), null);         
		        while(cursor.moveToNext()){
		            result.add(Category.fromCursor(cursor));
		        }
				cursor.close();  
	        }
			db.close();	
			return result;
		}
	}
	
	public void clearCache(Context context) {
	       List<Category> categories =  getCategory(RLUtility.getLanguage(context));
	        synchronized (mLock) {
	            for (Category category : categories) {
	                // Queues one code 3 task per category table of the current language.
	                DbTask task = new DbTask(3, category.id, null, this);
	                mTasks.add(task);
	            }
	        }
	        executeIfCan();
	        
	    }
	
	/**
	 * The flag is claimed before taking the lock and released if the queue is empty. The task
	 * taken then runs on a new thread with a writable database under mDbLock.
	 */
	private void executeIfCan() {
		if(hasTaskWorking)return;
		
		hasTaskWorking = true;
		DbTask task = null;
		synchronized (mLock) {
			if(mTasks.isEmpty()){
				hasTaskWorking = false;
			}else{
				task = mTasks.removeFirst();
				hasTaskWorking = (task != null);
			}			
		}
		
		final DbTask runTask = task;
		if(runTask != null){
			new Thread(){
				public void run(){
					synchronized (mDbLock) {
						SQLiteDatabase db = mHelper.getWritableDatabase();
						// The next task starts only through onFinish, since this manager is passed
						// as each task's listener.
						runTask.execute(db);	
						db.close();
					}
				}
			}.start();				
		}
		
	}

	private String getCurrentUser(){
		return mUser;
	}

	/**
	 * Wraps the name in double quotes and doubles any embedded ones, e.g. a"b becomes "a""b".
	 */
	private static String quoteIdentifier(String name){
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
	@Override
	public void onFinish() {
		hasTaskWorking = false;
		executeIfCan();		
	}
	
	public void onDestroy(){
		// Only the static reference is dropped; the next getInstance call with a context builds a
		// new manager.
		mManager = null;
		
	}
	
}
