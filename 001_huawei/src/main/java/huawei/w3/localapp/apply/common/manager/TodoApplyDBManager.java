package huawei.w3.localapp.apply.common.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.localapp.apply.common.App;
import huawei.w3.localapp.apply.model.ContactVO;

import java.util.ArrayList;
import java.util.List;

public class TodoApplyDBManager {
	public static final String DB_NAME = "contacts_db";

	private ContactsDBHelper mTodoApplyDBHelper;
	private static TodoApplyDBManager instance;

	public static synchronized TodoApplyDBManager getInstance(Context context) {
		if (instance == null) {
			instance = new TodoApplyDBManager(context);
		}
		return instance;
	}

	private TodoApplyDBManager(Context context) {
		mTodoApplyDBHelper = new ContactsDBHelper(context);
	}

	public void insertContact(String employeeId, String json) {
		ContentValues values = new ContentValues();
		values.put(ContactsDbInfo.ONEY_FLAG, System.currentTimeMillis());
		values.put(ContactsDbInfo.EMPLOYEE_ID, employeeId.toLowerCase());

		 if(((App)App.getInstance()).isChinese()){
			 values.put(ContactsDbInfo.JSON, json);
			 values.put(ContactsDbInfo.JSON_EN, " ");
		 } else{
			 values.put(ContactsDbInfo.JSON, " ");
			 values.put(ContactsDbInfo.JSON_EN, json);
		 }

		SQLiteDatabase db = mTodoApplyDBHelper.getWritableDatabase();
		db.insert(ContactsDbInfo.TABLE_NAME, null, values);

		LogTools.i("Todo_log", "[TodoApplyContactsDB] " +
				"[insertContact] employeeId=" + employeeId.toLowerCase()
				+ " json=" + json);
		db.close();
	}

	public void insert(ContactVO vo) {
		ContentValues values = new ContentValues();
		values.put(ContactsDbInfo.ONEY_FLAG, System.currentTimeMillis());
		values.put(ContactsDbInfo.EMPLOYEE_ID, vo.getEmployeeId().toLowerCase());

		if (((App) App.getInstance()).isChinese()) {
			values.put(ContactsDbInfo.JSON, JsonUtils.parseObject2Json(vo));
			values.put(ContactsDbInfo.JSON_EN, " ");
		} else {
			values.put(ContactsDbInfo.JSON, " ");
			values.put(ContactsDbInfo.JSON_EN, JsonUtils.parseObject2Json(vo));
		}

		SQLiteDatabase db = mTodoApplyDBHelper.getWritableDatabase();
		db.insert(ContactsDbInfo.TABLE_NAME, null, values);

		LogTools.i("Todo_log",
				"[TodoApplyContactsDB] [insertContact] employeeId="
						+ vo.getEmployeeId().toLowerCase() + " json="
						+ JsonUtils.parseObject2Json(vo));
		
		db.close();
	}

	public ContactVO findContactById(String employeeId) {

		SQLiteDatabase db = mTodoApplyDBHelper.getReadableDatabase();

		Cursor c = null;
		ContactVO contactVO = null;

		try {
			// select json from Contacts where employeeId= ?
			c = db.query(ContactsDbInfo.TABLE_NAME, null,
					ContactsDbInfo.EMPLOYEE_ID + "=?", new String[] { employeeId.toLowerCase() },
					null, null, null);

			if (c != null) {
				while (c.moveToNext()) {
					try {
						contactVO = persejson2Object(c);
					} catch (Exception e) {
						LogTools.w("Todo_log", "[TodoApplyContactsDB] [findContactByAccount] persejson2Object Exception");
					}
				}
			}

		} finally {
			if (c != null) {
				c.close();
				db.close();
			}
		}
		return contactVO;
	}

	/**
	 * 转换成对象
	 * @param c
	 * @return
	 * @throws Exception
	 */
	public ContactVO persejson2Object(Cursor c) throws Exception {
		String json = "";
		if (((App) App.getInstance()).isChinese()) {
			json = c.getString(3);
		} else {
			json = c.getString(4);
		}

		ContactVO tempContactVO = JsonUtils
				.parseJson2Object(json,
						ContactVO.class);
		return tempContactVO;
	}

	public  List<ContactVO> findAllContacts() {

		SQLiteDatabase db = mTodoApplyDBHelper.getWritableDatabase();
		Cursor c = null;

		List<ContactVO> list = new ArrayList<ContactVO>();
		try {
			// select json from Contacts
			c = db.query(ContactsDbInfo.TABLE_NAME, null,
					null, null,
					null, null, null);

			if (c != null) {
				while (c.moveToNext()) {
					try {
						list.add(persejson2Object(c));
					} catch (Exception e) {
						LogTools.w("Todo_log", "[TodoApplyContactsDB] [findAllContacts] assemblingEFlowMoel Exception");
					}
				}
			}
		} finally {
			if (c != null) {
				c.close();
				db.close();
			}
		}
		return list;
	}

	//删除所有通讯录标记
	public int removeAllContacts() {
		SQLiteDatabase db = mTodoApplyDBHelper.getWritableDatabase();
		// 删除
        int result = db.delete(ContactsDbInfo.TABLE_NAME,null,null);
		db.close();

		return result;
	}

	// 根据工号删除相关的信息
	public void removeByAccount(String employeeId) {
		SQLiteDatabase db = mTodoApplyDBHelper.getWritableDatabase();
		// 删除  delete from Contacts where employeeId = ?
		db.delete(ContactsDbInfo.TABLE_NAME, ContactsDbInfo.EMPLOYEE_ID + "=?",
				new String[] { employeeId.toLowerCase() });
		db.close();
	}
	
	/**
	 * 数据库表以及列的信息
	 */
	public static class ContactsDbInfo implements BaseColumns {
		/**
		 * 表名称
		 */
		public static final String TABLE_NAME = "Contacts";

		/**
		 * 记录编号，取当前时间毫秒数
		 */
		public static final String ONEY_FLAG = "ContactsId";

		/**
		 *   工号
		 */
		public static final String EMPLOYEE_ID = "employeeId";

		/**
		 *   中文内容
		 */
		public static final String JSON = "json";

		/**
		 *   英文内容
		 */
		public static final String JSON_EN = "json_en";

		private ContactsDbInfo() {
		}

		/**
		 * 返回本地json存储位置
		 * @return json/json_en
		 */
		public static String getJson() {

			Boolean isChinese = (( App) App.getInstance()).isChinese();

			if (isChinese) {
				return JSON;
			}
			return JSON_EN;

		}
	}

	private class ContactsDBHelper extends SQLiteOpenHelper {
		private static final int DB_VERSION = 5;

		public ContactsDBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			onUpgrade(db, 3, DB_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			for (int i = oldVersion + 1; i <= newVersion; i++) {
				createTable(db);
				switch (i) {
					case 4:
						//创建表
						createTable(db);
						break;
					case 5:
						//未添加列
						updateTableColumns(db);
						break;
				}
			}
		}

		private static final String ADD_COLUMN = " ADD COLUMN ";

		/**
		 *     updateTableColumns 当前版本无需增加列
		 */
		private void updateTableColumns(SQLiteDatabase db) {
		}

		/**
		 *  创建数据库表格 createTable
		 * @param db SQLiteDatabase
		 */
		private void createTable(SQLiteDatabase db) {
			try {
				db.execSQL("DROP TABLE IF EXISTS " + ContactsDbInfo.TABLE_NAME);
				StringBuilder createSql = new StringBuilder();
				createSql.append("CREATE TABLE " + ContactsDbInfo.TABLE_NAME + " (");
				createSql.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
				createSql.append(ContactsDbInfo.ONEY_FLAG + "  NVARCHAR(50) NOT NULL UNIQUE,");
				createSql.append(ContactsDbInfo.EMPLOYEE_ID + "  NVARCHAR(20) NOT NULL, ");
				createSql.append(ContactsDbInfo.JSON + " TEXT,");
				createSql.append(ContactsDbInfo.JSON_EN + " TEXT");
				createSql.append(");");

				db.execSQL(createSql.toString());
			} catch (SQLException e) {
				LogTools.i("Todo_log","[TodoApplyContactsDB] [ContactsDBHelper] [createTable] Couldn't create table!");
				throw e;
			}
		}
	}
}
