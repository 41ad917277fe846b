/*
 * Base for per-type contact stores that keep each item in two tables. The first is a base row
 * keyed by account in the contacts table, built by the subclass's getContentValues. The second is
 * an assist row keyed by account and the subclass's VoType, holding the whole item as JSON.
 * Subclasses supply getType, getKey and getContentValues, and writes go through the three shared
 * helper singletons. Most writes end with notifyUIChange, which signals the view helper so its
 * loaders refresh. Reads either return CursorLoaders from the view helper or parse the stored JSON
 * column back into T.
 */
package huawei.w3.contact.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.contact.manager.dao.W3sContactAssistHelper;
import huawei.w3.contact.manager.dao.W3sContactHelper;
import huawei.w3.contact.manager.dao.W3sContactViewHelper;
import huawei.w3.contact.manager.table.ContactsAssistDbInfo;
import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.contact.vo.VoType;
import huawei.w3.utility.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class BaseDataManager<T> {

	/**
	 * Simple name of the runtime subclass, so log lines show the concrete manager rather than this
	 * base class.
	 */
	protected String TAG = this.getClass().getSimpleName();
	protected W3sContactHelper contactHelper = W3sContactHelper.getInstance();
	protected W3sContactViewHelper contactViewHelper = W3sContactViewHelper
			.getInstance();
	protected W3sContactAssistHelper contactAssistHelper = W3sContactAssistHelper
			.getInstance();

	public BaseDataManager(Context context) {
		super();
	}

	/**
	 * db操作，insert之前，避免所有数据都夹杂在一起插入
	 * @param t
	 */
	public synchronized void insert(T t) {
		// Null items and items with an empty key are ignored. The base row is written every time,
		// but the assist row only when none exists for this key and type, so repeating the insert
		// does not add a second assist row.
		if (null != t && !TextUtils.isEmpty(getKey(t))) {
			// 先插入基本数据
			contactHelper.insert(getContentValues(t));
			// 补充扩展数据
			if (!isAssistExist(t)) {
				contactAssistHelper.insert(getAssistContentValues(t));
			}
			// 基本数据后补充扩展数据后再通知插入完成
			notifyUIChange();
		}
	}

	/**
	 * 删除扩展信息
	 * 
	 * @param account
	 */
	public void delete(String account) {
		// Only this type's assist row is removed and the base row stays. The account goes through
		// getRightKey so it matches keys stored in lowercase for most types.
		contactAssistHelper.delete(getRightKey(account), getType());
		// 扩展数据删除完成，才是数据完全删除
		notifyUIChange();
	}

	/**
	 * 删除扩展数据
	 */
	public void deleteAll() {
		// Removes every assist row of this manager's type, leaving base rows and rows of other
		// types untouched.
		contactAssistHelper.delete(getType());
		notifyUIChange();
	}

	/**
	 * 更新基本信息
	 * 
	 * @param t
	 */
	public void update(T t) {
		// Only the base row is rewritten, matched by the item's key; the assist JSON stays as it
		// was until updateAssist is called.
		if (null != t && !TextUtils.isEmpty(getKey(t))) {
			contactHelper.update(getContentValues(t), getKey(t));
			notifyUIChange();
		}
	}

	/**
	 * Same base-row write as insert, but without the assist row and without notifyUIChange, so
	 * observers are not told.
	 */
	public void insertInfo(T t) {
		if (null != t && !TextUtils.isEmpty(getKey(t))) {
			contactHelper.insert(getContentValues(t));
		}
	}

	/**
	 * 批量插入数据 基本信息直接插入不判断是否存在 扩展信息不存在就插入，并删除多余数据
	 * 
	 * @param list
	 */
	public synchronized void bulkInsert(List<T> list) {
		// Base rows are written first, then assist rows. Only the second step notifies, so the UI
		// refreshes once per batch.
		bulkInsertInfo(list);
		bulkInsertAssitWithDelete(list);
	}

	/**
	 * 批量插入 基本信息
	 * 
	 * @param list
	 */
	public void bulkInsertInfo(List<T> list) {
		if (null != list && !list.isEmpty()) {
			final int size = list.size();
			ContentValues[] cv = new ContentValues[size];
			for (int i = 0; i < size; i++) {
				cv[i] = getContentValues(list.get(i));
			}
			// Unlike bulkInsertInfoWithIgnore, there is no existence check and no notify.
			contactHelper.bulkInsert(cv);
		}
	}

	/**
	 * 批量插入基本信息，忽略存在的数据
	 * 
	 * @param list
	 */
	public void bulkInsertInfoWithIgnore(List<T> list) {
		if (null != list && !list.isEmpty()) {
			// 把不存在的数据筛选出来
			List<T> noLists = new ArrayList<T>();
			for (T t : list) {
				// One existence query per item, so cost grows with list length. The notify below
				// fires whenever the list was non-empty, even if every item already existed.
				if (!isInfoExist(t)) {
					noLists.add(t);
				}
			}
			final int size = noLists.size();

			if (size != 0) {
				ContentValues[] cv = new ContentValues[size];
				for (int i = 0; i < size; i++) {
					cv[i] = getContentValues(noLists.get(i));
				}
				contactHelper.bulkInsert(cv);
			}

			notifyUIChange();
		}
	}

	/**
	 * 批量插入扩展数据，并删掉不存在的联系人
	 * 
	 * @param list
	 */
	public synchronized void bulkInsertAssitWithDelete(List<T> list) {
		if (null != list && !list.isEmpty()) {
			final int size = list.size();
			ArrayList<T> newList = new ArrayList<T>();

			// 删除不存在的数据: this type's accounts that are not in the list are read back and
			// deleted 500 at a time, so no statement passes SQLite's bind-variable limit (999).
			Set<String> keys = new HashSet<String>();
			for (int i = 0; i < size; i++) {
				T t = list.get(i);
				// Existence is checked before the stale deletion below. That deletion only touches
				// accounts absent from the list, so it never removes a row this loop found. The
				// key set collects every list key, whether present or not.
				if (!isAssistExist(t)) {
					newList.add(t);
				}
				keys.add(getKey(t));
			}

			List<String> stale = new ArrayList<String>();
			Cursor cursor = null;
			try {
				cursor = contactAssistHelper.query(new String[] { "w3account" },
						ContactsAssistDbInfo.getContactType() + " = ?", new String[] { getType().name() }, null);
				while (null != cursor && cursor.moveToNext()) {
					// As with "not in", a row without an account is kept.
					String account = cursor.getString(0);
					if (null != account && !keys.contains(account)) {
						stale.add(account);
					}
				}
			} finally {
				Utils.closeCursor(cursor);
			}
			// Example: 1200 stale accounts give batches of 500, 500 and 200. Each clause has one
			// placeholder per account, and the type name is inserted at index 0 of the args to
			// fill the leading "type = ?", so a full batch binds 501 values.
			for (int from = 0; from < stale.size(); from += 500) {
				List<String> whereArgs = new ArrayList<String>(stale.subList(from,
						Math.min(from + 500, stale.size())));
				StringBuilder whereClause = new StringBuilder(ContactsAssistDbInfo.getContactType()
						+ " = ? and w3account in (?");
				for (int i = 1; i < whereArgs.size(); i++) {
					whereClause.append(" ,?");
				}
				whereArgs.add(0, getType().name());
				contactAssistHelper.delete(whereClause.append(")").toString(),
						whereArgs.toArray(new String[whereArgs.size()]));
			}

			// 批量插入
			final int insertSize = newList.size();
			// If every item already had an assist row, this array is empty and is still passed to
			// bulkInsert.
			ContentValues[] insertArray = new ContentValues[insertSize];
			for (int i = 0; i < insertSize; i++) {
				insertArray[i] = getAssistContentValues(newList.get(i));
			}
			contactAssistHelper.bulkInsert(insertArray);

			notifyUIChange();
		}
	}

	/**
	 * 批量插入扩展信息，只插入不存在的对象
	 * 
	 * @param list
	 */
	public synchronized void bulkInsertAssit(List<T> list) {
		if (null != list && !list.isEmpty()) {
			ArrayList<T> needList = new ArrayList<T>();
			for (T t : list) {
				if (!isAssistExist(t)) {
					needList.add(t);
				}
			}
			final int size = needList.size();

			// Notifies only when something was inserted, unlike bulkInsertAssitWithDelete, which
			// notifies for any non-empty list.
			if (size != 0) {
				ContentValues[] cv = new ContentValues[size];
				for (int i = 0; i < size; i++) {
					cv[i] = getAssistContentValues(needList.get(i));
				}
				contactAssistHelper.bulkInsert(cv);
				notifyUIChange();
			}
		}
	}

	/**
	 * Looks up the base row by the account as given and parses its JSON column. Any exception is
	 * logged and yields null.
	 */
	protected T query(Class<T> clazz, String account) {
		T t = null;
		Cursor cursor = null;
		try {
			cursor = contactHelper.query(account);
			t = getFirst(clazz, cursor);
		} catch (Exception e) {
			LogTools.e(TAG, e);
		} finally {
			Utils.closeCursor(cursor);
		}
		return t;
	}

	protected Cursor query() {
		return contactViewHelper.queryByVoType(getType());
	}

	/**
	 * 获取表单条数据的CursorLoader
	 * 
	 * @param account
	 * @return
	 */
	public CursorLoader getSingleCursorLoader(String account) {
		// Hotline rows match the account exactly. All other types use a suffix match, so "abc"
		// finds "abc" and also "xabc".
		if (VoType.HOTLINE == getType()) {
			return contactHelper.getCursorLoader("w3account= ?",
					new String[] { account }, null);
		} else {
			return contactHelper.getCursorLoader("w3account like ?",
					new String[] { "%" + account }, null);
		}
	}

	protected abstract VoType getType();

	protected abstract ContentValues getContentValues(T t);

	protected abstract String getKey(T t);

	/**
	 * 填充基本信息表的联系人反查信息
	 * 
	 * @param values
	 * @param t
	 */
	protected void fillContentValues(ContentValues values, T t) {
		Cursor cursor = null;
		try {
			// Copies the three reverse-lookup columns from an existing base row with the same key
			// into values, so a rewrite of that row carries them over. If no row exists, values is
			// left as it is.
			cursor = contactHelper.query(getKey(t));
			if (null != cursor && cursor.moveToFirst()) {
				values.put(ContactsDbInfo.getReverseJson(), cursor
						.getString(cursor
								.getColumnIndex(ContactsDbInfo.getReverseJson())));
				values.put(ContactsDbInfo.getReverseNickName(), cursor
						.getString(cursor
								.getColumnIndex(ContactsDbInfo.getReverseNickName())));
				values.put(ContactsDbInfo.getReverseNameSpelling(), cursor
						.getString(cursor
								.getColumnIndex(ContactsDbInfo.getReverseNameSpelling())));
			}
		} finally {
			Utils.closeCursor(cursor);
		}
	}

	// 修改为小写
	private String getRightKey(String account) {
		// Group and pubsub keys keep their case. All other types are lowercased with the default
		// locale, matching the keys getKey produces in ContactBaseDataManager.
		return getType() != VoType.GROUP && getType() != VoType.PUBSUB ? account
				.toLowerCase(Locale.getDefault()) : account;
	}

	protected Context getContext() {
		return App.getInstance().getApplicationContext();
	}

	/**
	 * 通知更新UI
	 */
	protected void notifyUIChange() {
	    contactViewHelper.notifyChange();
	}

	public CursorLoader getCursorLoader() {
		return getCursorLoader(getRule(), getType());
	}

	public CursorLoader getCursorLoader(String key) {
		return getCursorLoader(key, getRule(), getType());
	}

	protected String getRule() {
		// Sorts by letter index first, then by name spelling within each letter.
		return "letterIndex asc," + ContactsDbInfo.getNameSpelling() + " asc";
	}

	/**
	 * 获取指定类型的联系人CursorLoader
	 * 
	 * @param types
	 * @return
	 */
	public CursorLoader getCursorLoader(String rule, VoType... types) {
		return getCursorLoader("", rule, types);
	}

	public CursorLoader getCursorLoader(String key, String rule,
			VoType... types) {
		return contactViewHelper.getSearchCursorLoader(key, rule,
				types);
	}

	protected T getFirst(Class<T> clazz, Cursor cursor) {
		T t = null;
		try {
			// Only the first row is read. The result is null for a null or empty cursor, an empty
			// JSON column, or a parse failure, which is logged. The cursor is closed here in every
			// case.
			if (cursor != null && cursor.moveToFirst()) {
				String data = cursor.getString(cursor
						.getColumnIndex(ContactsDbInfo.getJson()));
				if (!TextUtils.isEmpty(data)) {
					t = JsonUtils.parseJson2Object(data, clazz);
				}
			}
		} catch (Exception e) {
			LogTools.e(TAG, e);
		} finally {
			Utils.closeCursor(cursor);
		}

		return t;
	}

	protected final List<T> getList(Class<T> clazz, Cursor cursor) {
		List<T> list = new ArrayList<T>();
		try {
			// Rows whose JSON is empty or parses to null are skipped. An exception ends the loop
			// and the items gathered so far are returned.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String data = cursor.getString(cursor
							.getColumnIndex(ContactsDbInfo.getJson()));
					if (!TextUtils.isEmpty(data)) {
						T t = JsonUtils.parseJson2Object(data, clazz);
						if (null != t) {
							list.add(t);
						}
					}
				}
			}
		} catch (Exception e) {
			LogTools.e(TAG, e);
		} finally {
			Utils.closeCursor(cursor);
		}
		return list;
	}

	protected boolean isAssistExist(T t) {
		return isAssistExist(getKey(t));
	}

	protected boolean isInfoExist(T t) {
		return isInfoExist(getKey(t));
	}

	public boolean isAssistExist(String account) {
		return contactAssistHelper.isExist(getRightKey(account), getType());
	}

	public boolean isInfoExist(String account) {
		return contactHelper.isExist(getRightKey(account));
	}

	protected void updateAssist(T t) {
		// The where args are the item's key followed by the type name, in that order.
		contactAssistHelper.update(getAssistContentValues(t), new String[] {
				getKey(t), getType().name() });
	}

	protected ContentValues getAssistContentValues(T t) {
		ContentValues values = new ContentValues();
		values.put("w3account", getKey(t));
		values.put(ContactsAssistDbInfo.getContactType(), getType().name());
		values.put(ContactsAssistDbInfo.getExpandAttrs(),
				JsonUtils.parseObject2Json(t));
		// The timestamp is stored as a string of epoch milliseconds taken when the values are
		// built.
		values.put(ContactsAssistDbInfo.getTimestamp(), "" + System.currentTimeMillis());
		return values;
	}
}
