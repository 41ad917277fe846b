/*
 * Maps SQLite rows to and from objects by reflection over a class's public fields, pairing each
 * field with the column named by its name in lower case. The select methods build one object per
 * row with the class's no-argument constructor and fill only field types they handle, while insert
 * turns an object's fields into an INSERT statement. delete_fav, update and counts pass straight
 * through to SQLiteDatabase. The caller opens and owns the database; getInstance lazily creates
 * one shared instance, which holds no state.
 */
package huawei.w3.utility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RLDatabase {

	private static RLDatabase dbh;
	
	public static RLDatabase getInstance(){
		if(null==dbh){
			dbh=new RLDatabase();
		}
		return dbh;
	}
	/**
	 * @param page:当前页
	 * @param length:每页大小
	 * */
	public ArrayList select(SQLiteDatabase db, String tablename,Class clazz,String where,int page, int length) throws Exception {
		Cursor cursor = null;
		
			// Pages start at 0: page 2 with length 10 gives "c_id asc limit 20, 10", rows 21 to 30
			// in c_id order, so the table needs a c_id column.
			cursor =db.query(tablename, null, where, null, null, null, "c_id asc limit "+page*length+", "+length);

		Field[] fields=clazz.getFields();
		ArrayList list = new ArrayList();
		Object object = null;
		try {
			while (cursor.moveToNext()) {
				object = clazz.newInstance();
				int index = -1;
				for(Field field : fields){
					// Types are matched by simple name, so only boxed Integer and String fields
					// are filled; primitive int fields (simple name "int") and other types keep
					// their defaults.
					if (field.getType().getSimpleName().equals("Integer")) {
						index = cursor.getColumnIndex(field.getName().toLowerCase());
						if(-1!= index){
							field.set(object, cursor.getInt(index));
						}
					} else if (field.getType().getSimpleName().equals("String")) {
						index = cursor.getColumnIndex(field.getName().toLowerCase());
						if(-1!= index){
							field.set(object, cursor.getString(index));
						}
					}
				}
				list.add(object);
			}
		} catch (Exception e) {
			// A mapping failure prints the stack trace and returns the rows built so far instead
			// of throwing.
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list;
	}
	
	public ArrayList select(SQLiteDatabase db, String tablename,Class clazz,String where,String[] wherevalues) throws Exception {
		Cursor cursor = null;
		
			// Unlike the paged select, this binds wherevalues to the ? marks in where, sets no
			// order and also fills Long fields.
			cursor =db.query(tablename, null, where, wherevalues, null, null, null);
		Field[] fields=clazz.getFields();
		ArrayList list = new ArrayList();
		Object object = null;
		try {
			while (cursor.moveToNext()) {
				object = clazz.newInstance();
				for(Field field : fields){
					int index = cursor.getColumnIndex(field.getName().toLowerCase());
					if (field.getType().getSimpleName().equals("Integer")) {
						if(-1!= index){
							field.set(object, cursor.getInt(index));
						}
					} else if (field.getType().getSimpleName().equals("String")) {
						if(-1!= index){
							field.set(object, cursor.getString(index));
						}
					}else if(field.getType().getSimpleName().equals("Long")){
						if(-1!= index){
							field.set(object, cursor.getLong(index));
						}
					}
				}
				list.add(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list;
	}
	
	public Object select_Obj(SQLiteDatabase db, String tablename,Class clazz,String where) throws Exception {
		Cursor cursor =db.query(tablename, null, where, null, null, null, null);
		try{
			Object object = null;
			Field[] fields=clazz.getFields();
			// The object is created before any row is checked; null is returned both when no row
			// matches and when mapping fails.
			object = clazz.newInstance();
			int index = -1;
			// only the first matching row is read
			if (!cursor.moveToNext()) {
				return null;
			}
			for(Field field : fields){
				if (field.getType().getSimpleName().equals("Integer")) {
					index = cursor.getColumnIndex(field.getName().toLowerCase());
					if(-1!= index){
						field.set(object, cursor.getInt(index));
					}
				} else if (field.getType().getSimpleName().equals("String")) {
					index = cursor.getColumnIndex(field.getName().toLowerCase());
					if(-1!= index){
						field.set(object, cursor.getString(index));
					}
				}
			}
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return null;
	}

	public Object insert(SQLiteDatabase db, Object object,String tablename,String excludeFields) throws Exception {
		Class clazz = object.getClass();
		Field[] fields = clazz.getFields();
		
		StringBuffer sql = new StringBuffer();
		if(null==tablename){
			sql.append("insert into " + clazz.getSimpleName().toLowerCase());
		}else{
			sql.append("insert into " +tablename);
		}

		StringBuffer sql_name = new StringBuffer();
		StringBuffer sql_value = new StringBuffer();
		// String values are passed as bind arguments instead of being quoted into the SQL
		ArrayList<Object> bindArgs = new ArrayList<Object>();
		String field_name = "";
		if(null==excludeFields){
			excludeFields = "c_id";
		}
		// Wrapping the list in commas makes matching whole-name: "c_id,time" becomes
		// ",c_id,time,", which contains ",time," but not ",tim,". The field name is matched as
		// written, case included.
		excludeFields = "," + excludeFields + ",";
		for (Field field : fields) {
			field_name = ","+field.getName()+",";
			if(null!=excludeFields && -1 != excludeFields.indexOf(field_name))
				continue;
			
			if (field.getType().getSimpleName().equals("String")) {
				sql_name.append(field.getName().toLowerCase() + ",");
				sql_value.append("?,");
				bindArgs.add(field.get(object));
			} else {
				sql_name.append(field.getName().toLowerCase() + ",");
				// Non-String values are written as their text, so a null boxed field becomes the
				// SQL literal null.
				sql_value.append(field.get(object) + ",");
			}
		}
		// Drops the trailing comma; at least one field must remain after exclusion, or
		// substring(0, -1) throws.
		String names = sql_name.toString().substring(0, sql_name.length() - 1);
		String values = sql_value.toString().substring(0, sql_value.length() - 1);
		sql.append("(" + names + ")").append(" ").append("values(").append(values).append(");");
		db.execSQL(sql.toString(), bindArgs.toArray());
		return object;
	}
	
	public void delete_fav(SQLiteDatabase db, String tablename,String where,String[] wherevalues){
		db.delete(tablename, where, wherevalues);
	}

	public void update(SQLiteDatabase db,String tablenname,String where,String[] wherevalues,String[] columnnames,String[] columnvalues){
		ContentValues cv = new ContentValues();
		int len = columnnames.length;
		// Arrays of different lengths skip the update without any error; every value is stored as
		// a String.
		if(len!=columnvalues.length){
			return ;
		}
		for(int i=0;i<len;i++){
			cv.put(columnnames[i], columnvalues[i]);
		}
		db.update(tablenname, cv, where, wherevalues);
	}
	
	public long counts(SQLiteDatabase db,String tablename,String where,String[] wherevalues){
		long i=0;
		// The count is aliased t so it can be read by column name; when no row comes back, 0 is
		// returned.
		Cursor cursor = db.query(tablename, new String[] { "count(*) t" }, where, wherevalues, null, null, null);
		if (cursor.moveToFirst()) {
			i = cursor.getLong(cursor.getColumnIndex("t"));
		}
		cursor.close();
		return i;
	}
	
}
