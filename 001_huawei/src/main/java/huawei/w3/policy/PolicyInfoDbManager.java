/*
 * Stores policy tabs and per-user role channels in a local SQLite database with two tables, and
 * maps them to and from PolicyTabInfo and RoleChannelInfo objects. One lazily created instance
 * owns a DatabaseHelper, and every public method is synchronized on that instance. Each public
 * method opens the database through the helper, runs one statement or query, converts between
 * model fields and columns through paired ContentValues and Cursor helpers, and then closes the
 * database. Exceptions are caught and logged rather than thrown, so a read that fails returns
 * whatever rows were collected before the failure. Every role-channel operation is scoped by a
 * user name, and an empty name stops it before any database work is done.
 */
package huawei.w3.policy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.policy.model.PolicyTabInfo;
import huawei.w3.policy.model.RoleChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyInfoDbManager {
	/**
	 * Bumping DB_VERSION makes SQLiteOpenHelper call onUpgrade, which is empty here, so existing
	 * tables would keep their current schema.
	 */
	protected static final String DB_NAME = "policy.db";
	protected static final int DB_VERSION = 1;

	/**
	 * Each *_INDEX constant is the position of its column in "select *" results: _id is column 0,
	 * and the others follow the order in createPolicyTabTable. Reordering the create statement
	 * without updating these indexes would make the cursor readers fill the wrong fields.
	 */
	protected static final String TABLE_NAME_TAB = "policyTab";
	public static final String TAB_TITLE_CN_COLUMN_NAME = "titleCn";
	public static final int TAB_TITLE_CN_COLUMN_INDEX = 1;
	public static final String TAB_TITLE_EN_COLUMN_NAME = "titleEn";
	public static final int TAB_TITLE_EN_COLUMN_INDEX = 2;
	public static final String TAB_ICON_COLUMN_NAME = "icon";
	public static final int TAB_ICON_COLUMN_INDEX = 3;
	public static final String TAB_URI_COLUMN_NAME = "uri";
	public static final int TAB_URI_COLUMN_INDEX = 4;
	public static final String TAB_RESERVE_COLUMN_NAME = "reserve";
	public static final int TAB_RESERVE_COLUMN_INDEX = 5;
	public static final String TAB_CHANEL_NUM_COLUMN_NAME = "channelNum";
	public static final int TAB_CHANNEL_NUM_COLUMN_INDEX = 6;
	public static final String TAB_POSITION_COLUMN_NAME = "position";
	public static final int TAB_POSITION_COLUMN_INDEX = 7;

	/**
	 * Role-channel indexes follow createRoleChannelTable in the same way. For example, channelId
	 * is 1 because _id comes first, and userName is 11 because it is the last of eleven columns
	 * after _id.
	 */
	protected static final String TABLE_NAME_ROLE = "roleChannel";

	public static final String ROLE_ID_COLUMN_COLUMN_NAME = "channelId";
	public static final int ROLE_ID_COLUMN_INDEX = 1;

	public static final String ROLE_NAME_CN_COLUMN_COLUMN_NAME = "nameCn";
	public static final int ROLE_NAME_CN_COLUMN_INDEX = 2;

	public static final String ROLE_NAME_EN_COLUMN_COLUMN_NAME = "nameEn";
	public static final int ROLE_NAME_EN_COLUMN_INDEX = 3;

	public static final String ROLE_ACCURATE_COLUMN_COLUMN_NAME = "isAccurate";
	public static final int ROLE_ACCURATE_COLUMN_INDEX = 4;

	public static final String ROLE_TAB_URI_COLUMN_COLUMN_NAME = "tabURI";
	public static final int ROLE_TAB_URI_COLUMN_INDEX = 5;

	public static final String ROLE_URI_COLUMN_COLUMN_NAME = "uri";
	public static final int ROLE_URI_COLUMN_INDEX = 6;

	public static final String ROLE_TIME_COLUMN_COLUMN_NAME = "time";
	public static final int ROLE_TIME_COLUMN_INDEX = 7;

	public static final String ROLE_ADDED_COLUMN_COLUMN_NAME = "isAdded";
	public static final int ROLE_ADDED_COLUMN_INDEX = 8;

	public static final String ROLE_RECOMMEND_COLUMN_COLUMN_NAME = "isRecommend";
	public static final int ROLE_RECOMMEND_COLUMN_INDEX = 9;

	public static final String ROLE_STATE_COLUMN_COLUMN_NAME = "state";
	public static final int ROLE_STATE_COLUMN_INDEX = 10;

	public static final String ROLE_USER_NAME_COLUMN_NAME = "userName";
	public static final int ROLE_USER_NAME_COLUMN_INDEX = 11;

	/**
	 * The single shared instance. All synchronized methods lock on it, so calls made through it
	 * never overlap.
	 */
	private static PolicyInfoDbManager mPolicyInfoDbManager;

	private DatabaseHelper mDatabaseHelper = null;

	/**
	 * The instance is created on the first call, and its constructor builds the helper. The
	 * database file itself is only opened when a method first asks the helper for a database.
	 */
	public static PolicyInfoDbManager getInstance() {
		if (mPolicyInfoDbManager == null) {
			mPolicyInfoDbManager = new PolicyInfoDbManager();
		}
		return mPolicyInfoDbManager;
	}

	private PolicyInfoDbManager() {
		mDatabaseHelper = new DatabaseHelper();
	}

	public synchronized void deleteAllTabInfo() {
		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			// Passing a null where clause deletes every row in the tab table. The table itself
			// stays, so later inserts work without recreating it.
			db.delete(TABLE_NAME_TAB, null, null);
			closeDatabase(db);
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
	}

	/**
	 * Returns tabs sorted by their stored position, ascending. The list is empty when the table
	 * has no rows or the query throws before any row is read.
	 */
	public synchronized List<PolicyTabInfo> getPolicyTabInfoList() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<PolicyTabInfo> policyTabInfoList = new ArrayList<PolicyTabInfo>();
		try {
			db = mDatabaseHelper.getReadableDatabase();
			// 使用这个sql语句就可以取出来已经排好顺序的PolicyTab
			String sql = "select * from " + TABLE_NAME_TAB + " order by "
					+ TAB_POSITION_COLUMN_NAME + " ASC";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					PolicyTabInfo policyTabInfo = getTabInfoFromCursor(cursor);
					policyTabInfoList.add(policyTabInfo);
				}
				closeCursor(cursor);
				closeDatabase(db);
			}
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
		return policyTabInfoList;
	}

	/**
	 * A null list returns at once without touching the database. Null entries in the list are
	 * skipped.
	 */
	public synchronized void addPolicyTabInfoList(
			List<PolicyTabInfo> policyTabInfoList) {
		if (policyTabInfoList == null) {
			return;
		}

		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			for (PolicyTabInfo policyTabInfo : policyTabInfoList) {
				if (policyTabInfo != null) {
					ContentValues values = getContentValuesByPolicyTabInfo(policyTabInfo);
					// insert returns -1 when the row could not be written. That entry is only
					// logged, and the loop continues. No transaction is used, so rows inserted
					// before a failure stay in the table.
					if (db.insert(TABLE_NAME_TAB, null, values) == -1) {
						LogTools.e("policy_manager",
								"[method:addPolicyTabInfoList] insert policyTabInfo error , uri is "
										+ policyTabInfo.uri);
					}
				}
			}
			closeDatabase(db);
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
	}

	/**
	 * Builds one row from a tab model. channelNum goes into a TEXT column and position into the
	 * INTEGER column that getPolicyTabInfoList sorts on.
	 */
	private synchronized ContentValues getContentValuesByPolicyTabInfo(
			PolicyTabInfo policyTabInfo) {
		ContentValues values = new ContentValues();
		values.put(TAB_TITLE_EN_COLUMN_NAME, policyTabInfo.titleEn);
		values.put(TAB_TITLE_CN_COLUMN_NAME, policyTabInfo.titleCn);
		values.put(TAB_ICON_COLUMN_NAME, policyTabInfo.icon);
		values.put(TAB_URI_COLUMN_NAME, policyTabInfo.uri);
		values.put(TAB_RESERVE_COLUMN_NAME, policyTabInfo.reserve);
		values.put(TAB_CHANEL_NUM_COLUMN_NAME, policyTabInfo.channelNum);
		values.put(TAB_POSITION_COLUMN_NAME, policyTabInfo.position);
		return values;
	}

	/**
	 * Reads columns by fixed index, not by name, so it depends on the cursor coming from "select
	 * *" on the tab table. The _id column at index 0 is not copied into the model.
	 */
	private PolicyTabInfo getTabInfoFromCursor(Cursor cursor) {
		PolicyTabInfo policyTabInfo = new PolicyTabInfo();
		policyTabInfo.titleEn = cursor.getString(TAB_TITLE_EN_COLUMN_INDEX);
		policyTabInfo.titleCn = cursor.getString(TAB_TITLE_CN_COLUMN_INDEX);
		policyTabInfo.icon = cursor.getString(TAB_ICON_COLUMN_INDEX);
		policyTabInfo.uri = cursor.getString(TAB_URI_COLUMN_INDEX);
		policyTabInfo.reserve = cursor.getString(TAB_RESERVE_COLUMN_INDEX);
		policyTabInfo.channelNum = cursor
				.getString(TAB_CHANNEL_NUM_COLUMN_INDEX);
		policyTabInfo.position = cursor.getInt(TAB_POSITION_COLUMN_INDEX);
		return policyTabInfo;
	}

	/**
	 * The userName argument is written into every inserted row. This means the userName field on
	 * each RoleChannelInfo is not used when storing.
	 */
	public synchronized void addRoleChannelInfoList(
			List<RoleChannelInfo> roleChannelInfoList, String userName) {

		if (roleChannelInfoList == null) {
			return;
		}

		if (TextUtils.isEmpty(userName)) {
			LogTools.e("policy_manager",
					"[method:addRoleChannelInfoList] userName is null");
			return;
		}

		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			for (RoleChannelInfo roleChannelInfo : roleChannelInfoList) {
				if (roleChannelInfo != null) {
					ContentValues values = getContentValuesByRoleChannelInfo(
							roleChannelInfo, userName);
					// As with tabs, a failed insert is logged with the channel's uri, and the
					// remaining entries are still inserted.
					if (db.insert(TABLE_NAME_ROLE, null, values) == -1) {
						LogTools.e("policy_manager",
								"[method:addRoleChannelInfoList] insert roleChannelInfo error , uri is "
										+ roleChannelInfo.uri);
					}
				}
			}
			closeDatabase(db);
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
	}

	/**
	 * columnName is placed into the SQL text exactly as given. columnValue and userName are bound
	 * as arguments. "is ?" behaves like "=", except that it also matches when both sides are null.
	 */
	public synchronized void deleteRoleChannelInfo(String columnName,
			String columnValue, String userName) {
		if (TextUtils.isEmpty(userName)) {
			LogTools.e("policy_manager",
					"[method:deleteRoleChannelInfo] userName is null");
			return;
		}

		SQLiteDatabase db = null;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			// Deletes every row of this user whose given column equals the value. For example,
			// ("channelId", "42", name) removes all of that user's rows with channel id 42,
			// including duplicates.
			db.delete(
					TABLE_NAME_ROLE,
					columnName + " is ? and "
							+ ROLE_USER_NAME_COLUMN_NAME + " is ?",
					new String[] { columnValue, userName });
			closeDatabase(db);
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
	}

	/**
	 * Applies the caller's ContentValues to the rows matching both channelId and userName. Returns
	 * true only when at least one row changed and no exception was thrown.
	 */
	public synchronized boolean updateRoleChannelInfo(String channelId,
			ContentValues values, String userName) {
		boolean isSuccess = false;
		if (TextUtils.isEmpty(userName)) {
			LogTools.e("policy_manager",
					"[method:updateRoleChannelInfo] userName is null");
			return isSuccess;
		}

		SQLiteDatabase db = null;
		int effectNum = 0;
		try {
			db = mDatabaseHelper.getReadableDatabase();
			effectNum = db.update(
					TABLE_NAME_ROLE,
					values,
					ROLE_ID_COLUMN_COLUMN_NAME + " is ? and "
							+ ROLE_USER_NAME_COLUMN_NAME + " is ?",
					new String[] { channelId, userName });
			// A zero count means no row matched that channel and user. This is logged and reported
			// as false.
			if (effectNum <= 0) {
				LogTools.p("policy_manager",
						"[method:updateRoleChannelInfo] no role_channel need to update, channel id is "
								+ channelId);
				return isSuccess;
			}
			closeDatabase(db);
			isSuccess = true;
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
		return isSuccess;
	}

	/**
	 * Changes state from "0" to "1" only for the matching channel of this user. Rows already in
	 * any other state are left alone, so calling the method twice changes nothing the second time.
	 */
	public synchronized void setRoleChannelStateToNoPermission(
			String channelId, String userName) {
		if (TextUtils.isEmpty(userName)) {
			LogTools.e("policy_manager",
					"[method:setRoleChannelStateToNoPermission] userName is null");
			return;
		}

		ContentValues values = new ContentValues();
		values.put(ROLE_STATE_COLUMN_COLUMN_NAME, "1");

		SQLiteDatabase db = null;
		int effectNum = 0;
		try {
			db = mDatabaseHelper.getReadableDatabase();
			effectNum = db.update(
					TABLE_NAME_ROLE,
					values,
					ROLE_ID_COLUMN_COLUMN_NAME + " is ? and "
							+ ROLE_USER_NAME_COLUMN_NAME + " is ? and "
							+ ROLE_STATE_COLUMN_COLUMN_NAME + " is ?",
					new String[] { channelId, userName, "0" });
			// A zero count is only logged here, and the method does not report it to the caller.
			if (effectNum <= 0) {
				LogTools.p("policy_manager",
						"[method:setRoleChannelStateToNoPermission] no role_channel need to update, channel id is "
								+ channelId);
			}
			closeDatabase(db);
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
	}

	/**
	 * Returns every row of the user, newest first by time. Because time is a TEXT column, the
	 * ordering is a string comparison of the stored values.
	 */
	public synchronized List<RoleChannelInfo> getAllRoleChannelInfoList(
			String userName) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<RoleChannelInfo> roleChannelInfoList = new ArrayList<>();
		if (TextUtils.isEmpty(userName)) {
			LogTools.e("policy_manager",
					"[method:getAllRoleChannelInfoMap] userName is null");
			return roleChannelInfoList;
		}

		try {
			db = mDatabaseHelper.getReadableDatabase();
			String sql = "select * from " + TABLE_NAME_ROLE + " where "
					+ ROLE_USER_NAME_COLUMN_NAME + " is ?" + " order by "
					+ ROLE_TIME_COLUMN_COLUMN_NAME + " DESC";
			cursor = db.rawQuery(sql, new String[] { userName });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					RoleChannelInfo roleChannelInfo = getRoleChannelInfoFromCursor(cursor);
					roleChannelInfoList.add(roleChannelInfo);
				}
				closeCursor(cursor);
				closeDatabase(db);
			}
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
		return roleChannelInfoList;
	}

	/**
	 * Keys the user's rows by channelId. The query has no ORDER BY, so when two rows share a
	 * channelId, the one read later replaces the earlier one in the map.
	 */
	public synchronized Map<String, RoleChannelInfo> getAllRoleChannelInfoMap(
			String userName) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		Map<String, RoleChannelInfo> roleChannelInfoMap = new HashMap<>();

		if (TextUtils.isEmpty(userName)) {
			LogTools.e("policy_manager",
					"[method:getAllRoleChannelInfoMap] userName is null");
			return roleChannelInfoMap;
		}

		try {
			db = mDatabaseHelper.getReadableDatabase();
			String sql = "select * from " + TABLE_NAME_ROLE + " where "
					+ ROLE_USER_NAME_COLUMN_NAME + " is ?";
			cursor = db.rawQuery(sql, new String[] { userName });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					RoleChannelInfo roleChannelInfo = getRoleChannelInfoFromCursor(cursor);
					roleChannelInfoMap.put(roleChannelInfo.channelId,
							roleChannelInfo);
				}
				closeCursor(cursor);
				closeDatabase(db);
			}
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
		return roleChannelInfoMap;
	}

	/**
	 * Returns the user's rows whose isAdded is "1", oldest time first, and stops after num rows.
	 * For example, with 5 matching rows and num 3, the first three by time are returned. A num of
	 * 0 or less never equals the counter, so every matching row is returned.
	 */
	public synchronized List<RoleChannelInfo> getAddedRoleChannelInfoList(
			int num, String userName) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<RoleChannelInfo> roleChannelInfoList = new ArrayList<>();
		if (TextUtils.isEmpty(userName)) {
			LogTools.e("policy_manager",
					"[method:getAddedRoleChannelInfoList] userName is null");
			return roleChannelInfoList;
		}

		try {
			db = mDatabaseHelper.getReadableDatabase();
			String sql = "select * from " + TABLE_NAME_ROLE + " where "
					+ ROLE_ADDED_COLUMN_COLUMN_NAME + " is ? and "
					+ ROLE_USER_NAME_COLUMN_NAME + " is ?"
					+ " order by " + ROLE_TIME_COLUMN_COLUMN_NAME + " ASC";
			cursor = db.rawQuery(sql, new String[] { "1", userName });
			if (cursor != null) {
				int tempNum = 0;
				while (cursor.moveToNext()) {
					RoleChannelInfo roleChannelInfo = getRoleChannelInfoFromCursor(cursor);
					roleChannelInfoList.add(roleChannelInfo);
					// The count is checked after each add, so at most num rows are collected when
					// num is positive.
					tempNum++;
					if (tempNum == num) {
						break;
					}
				}
				closeCursor(cursor);
				closeDatabase(db);
			}
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
		return roleChannelInfoList;
	}

	/**
	 * Works like getAddedRoleChannelInfoList but filters on isRecommend being "1". It uses the
	 * same limit rule, so num 0 or less returns all matching rows.
	 */
	public synchronized List<RoleChannelInfo> getRecommendRoleChannelInfoList(
			int num, String userName) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<RoleChannelInfo> roleChannelInfoList = new ArrayList<>();
		if (TextUtils.isEmpty(userName)) {
			LogTools.e("policy_manager",
					"[method:getRecommendRoleChannelInfoList] userName is null");
			return roleChannelInfoList;
		}

		try {
			db = mDatabaseHelper.getReadableDatabase();
			String sql = "select * from " + TABLE_NAME_ROLE + " where "
					+ ROLE_RECOMMEND_COLUMN_COLUMN_NAME + " is ? and "
					+ ROLE_USER_NAME_COLUMN_NAME + " is ?"
					+ " order by " + ROLE_TIME_COLUMN_COLUMN_NAME + " ASC";
			cursor = db.rawQuery(sql, new String[] { "1", userName });
			if (cursor != null) {
				int tempNum = 0;
				while (cursor.moveToNext()) {
					RoleChannelInfo roleChannelInfo = getRoleChannelInfoFromCursor(cursor);
					roleChannelInfoList.add(roleChannelInfo);
					tempNum++;
					if (tempNum == num) {
						break;
					}
				}
				closeCursor(cursor);
				closeDatabase(db);
			}
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
		return roleChannelInfoList;
	}

	/**
	 * Clears the recommend flag on all of the user's rows in one statement, whatever each row held
	 * before.
	 */
	public synchronized void setAllRoleChannelInfoToNotRecommend(String userName) {
		SQLiteDatabase db = null;
		if (TextUtils.isEmpty(userName)) {
			LogTools.e("policy_manager", "userName is null");
			return;
		}

		try {
			db = mDatabaseHelper.getWritableDatabase();
			// The literal 0 is stored as text '0' because of the column's TEXT affinity. Later
			// lookups for "1" therefore skip these rows.
			String sql = "update " + TABLE_NAME_ROLE + " set "
					+ ROLE_RECOMMEND_COLUMN_COLUMN_NAME + " = 0 where "
					+ ROLE_USER_NAME_COLUMN_NAME + " is ?";
			db.execSQL(sql, new String[] { userName });
			closeDatabase(db);
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
	}

	/**
	 * Reads fields by the fixed role indexes, so it must be given a cursor from "select *" on the
	 * role-channel table. The isAdded column is copied into the model's isAdd field.
	 */
	private RoleChannelInfo getRoleChannelInfoFromCursor(Cursor cursor) {
		RoleChannelInfo roleChannelInfo = new RoleChannelInfo();
		roleChannelInfo.channelId = cursor.getString(ROLE_ID_COLUMN_INDEX);
		roleChannelInfo.nameCn = cursor.getString(ROLE_NAME_CN_COLUMN_INDEX);
		roleChannelInfo.nameEn = cursor.getString(ROLE_NAME_EN_COLUMN_INDEX);
		roleChannelInfo.isAccurate = cursor
				.getString(ROLE_ACCURATE_COLUMN_INDEX);
		roleChannelInfo.tabURI = cursor.getString(ROLE_TAB_URI_COLUMN_INDEX);
		roleChannelInfo.uri = cursor.getString(ROLE_URI_COLUMN_INDEX);
		roleChannelInfo.time = cursor.getString(ROLE_TIME_COLUMN_INDEX);
		roleChannelInfo.isRecommend = cursor
				.getString(ROLE_RECOMMEND_COLUMN_INDEX);
		roleChannelInfo.isAdd = cursor.getString(ROLE_ADDED_COLUMN_INDEX);
		roleChannelInfo.state = cursor.getString(ROLE_STATE_COLUMN_INDEX);
		roleChannelInfo.userName = cursor
				.getString(ROLE_USER_NAME_COLUMN_INDEX);
		return roleChannelInfo;
	}

	/**
	 * Turns a model into a row keyed by column name. The user name comes from the parameter, so
	 * the caller decides which user the row belongs to.
	 */
	private ContentValues getContentValuesByRoleChannelInfo(
			RoleChannelInfo roleChannelInfo, String userName) {
		ContentValues values = new ContentValues();
		values.put(ROLE_ID_COLUMN_COLUMN_NAME, roleChannelInfo.channelId);
		values.put(ROLE_NAME_CN_COLUMN_COLUMN_NAME, roleChannelInfo.nameCn);
		values.put(ROLE_NAME_EN_COLUMN_COLUMN_NAME, roleChannelInfo.nameEn);
		values.put(ROLE_ACCURATE_COLUMN_COLUMN_NAME,
				roleChannelInfo.isAccurate);
		values.put(ROLE_TAB_URI_COLUMN_COLUMN_NAME, roleChannelInfo.tabURI);
		values.put(ROLE_URI_COLUMN_COLUMN_NAME, roleChannelInfo.uri);
		values.put(ROLE_TIME_COLUMN_COLUMN_NAME, roleChannelInfo.time);
		values.put(ROLE_RECOMMEND_COLUMN_COLUMN_NAME,
				roleChannelInfo.isRecommend);
		values.put(ROLE_ADDED_COLUMN_COLUMN_NAME, roleChannelInfo.isAdd);
		values.put(ROLE_STATE_COLUMN_COLUMN_NAME, roleChannelInfo.state);
		values.put(ROLE_USER_NAME_COLUMN_NAME, userName);
		return values;
	}

	/**
	 * A null database is ignored. An exception from close is logged rather than passed on, so the
	 * calling method still completes normally.
	 */
	private void closeDatabase(SQLiteDatabase database) {
		if (database == null) {
			return;
		}

		try {
			database.close();
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
	}

	/**
	 * Mirrors closeDatabase for cursors. Null is ignored, and close failures are only logged.
	 */
	private void closeCursor(Cursor cursor) {
		if (cursor == null) {
			return;
		}

		try {
			cursor.close();
		} catch (Exception e) {
			LogTools.e("policy_manager", e.getMessage(), e);
		}
	}

	/**
	 * Supplies the context that the DatabaseHelper constructor passes to SQLiteOpenHelper.
	 */
	private Context getContext() {
		return Commons.getApplicationContext();
	}

	/**
	 * Inner, non-static class, so its constructor can call the outer getContext(). It opens or
	 * creates the database named by DB_NAME at version DB_VERSION.
	 */
	class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper() {
			super(getContext(), DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createPolicyTabTable(db);
			createRoleChannelTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * The column order in this statement defines the TAB_*_INDEX values. _id is an
		 * autoincrement integer key that no method in this class reads.
		 */
		private void createPolicyTabTable(SQLiteDatabase db) {
			try {
				db.execSQL("create table "
						+ TABLE_NAME_TAB
						+ "("
						+ "_id integer primary key autoincrement "
						+ ","
						+ TAB_TITLE_CN_COLUMN_NAME
						+ " TEXT"
						+ ", "
						+ TAB_TITLE_EN_COLUMN_NAME
						+ " TEXT"
						+ ", "
						+ TAB_ICON_COLUMN_NAME
						+ " TEXT"
						+ ", "
						+ TAB_URI_COLUMN_NAME
						+ " TEXT"
						+ ","
						+ TAB_RESERVE_COLUMN_NAME
						+ " TEXT"
						+ ", "
						+ TAB_CHANEL_NUM_COLUMN_NAME
						+ " TEXT"
						+ ", "
						+ TAB_POSITION_COLUMN_NAME
						+ " INTEGER"
						+ ")");
			} catch (SQLException e) {
				// A failure is only logged, and onCreate still goes on to create the role-channel
				// table.
				LogTools.e("policy_manager", "create table '"
						+ TABLE_NAME_TAB + "' failed .");
			}
		}

		/**
		 * The column order in this statement defines the ROLE_*_INDEX values. Every column,
		 * including flags and time, is TEXT, so values are compared as strings.
		 */
		private void createRoleChannelTable(SQLiteDatabase db) {
			try {
				db.execSQL("create table "
						+ TABLE_NAME_ROLE
						+ "("
						+ "_id integer primary key autoincrement "
						+ ","
						+ ROLE_ID_COLUMN_COLUMN_NAME
						+ " TEXT"
						+ ", "
						+ ROLE_NAME_CN_COLUMN_COLUMN_NAME
						+ " TEXT"
						+ ", "
						+ ROLE_NAME_EN_COLUMN_COLUMN_NAME
						+ " TEXT"
						+ ","
						+ ROLE_ACCURATE_COLUMN_COLUMN_NAME
						+ " TEXT"
						+ ", "
						+ ROLE_TAB_URI_COLUMN_COLUMN_NAME
						+ " TEXT"
						+ ", "
						+ ROLE_URI_COLUMN_COLUMN_NAME
						+ " TEXT"
						+ ", "
						+ ROLE_TIME_COLUMN_COLUMN_NAME
						+ " TEXT"
						+ ","
						+ ROLE_ADDED_COLUMN_COLUMN_NAME
						+ " TEXT"
						+ ", "
						+ ROLE_RECOMMEND_COLUMN_COLUMN_NAME
						+ " TEXT"
						+ ", "
						+ ROLE_STATE_COLUMN_COLUMN_NAME
						+ " TEXT"
						+ ", "
						+ ROLE_USER_NAME_COLUMN_NAME + " TEXT" + ")");
			} catch (SQLException e) {
				// A creation failure is logged with the table name, and the exception is not
				// passed on.
				LogTools.e("policy_manager", "create table '"
						+ TABLE_NAME_ROLE + "' failed .");
			}
		}
	}
}
