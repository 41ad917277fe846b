/*
 * Maps a news category to and from a database row, and parses categories out of a push message
 * Intent. The DbTask.Dbable methods return SQL fragments (column definitions, a values clause, a
 * set clause and a where clause) whose columns must stay in step with each other and with
 * fromCursor. fromIntent strips spaces and newlines, splits the "push" extra into three '&' parts,
 * keeps only the Chinese or the English category list, and marks each category as default, fixed
 * or added and records its fixed position. Equality and hash use id only.
 */
package huawei.w3.localapp.news.bean;

import android.content.Intent;
import android.database.Cursor;

import huawei.w3.localapp.news.utility.DbTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Category implements DbTask.Dbable {
	public String name;
	public String id;
	public boolean isFixed;
	public boolean isDefault;
	public boolean isAdd;
	public boolean isChinese;
	public int fixedIndex;
	public long lastReadTime;

	@Override
	public String updateSql() {
		StringBuilder sql = new StringBuilder();
		// Only the three flags are written; id and isChinese select the row through whereSql.
		// Booleans are stored as 1 or 0.
		sql.append("isFixed=").append(this.isFixed ? 1 : 0).append(",");
		sql.append("isDefault=").append(this.isDefault ? 1 : 0).append(",");
		sql.append("isAdd=").append(this.isAdd ? 1 : 0);
		return sql.toString();
	}

	@Override
	public String createTableValuesSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("(id Text,");
		sql.append("name Text,");
		sql.append("isFixed integer,");
		sql.append("isDefault integer,");
		sql.append("isAdd integer,");
		// There are no fixedIndex or lastReadTime columns, so those fields are not saved and
		// fromCursor leaves them at 0.
		sql.append("isChinese integer");
		sql.append(")");
		return sql.toString();
	}

	@Override
	public String installValuesSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("values(");
		// Values are positional, in the column order declared by createTableValuesSql, so the two
		// must change together.
		sql.append(quote(this.id)).append(",");
		sql.append(quote(this.name)).append(",");
		sql.append(this.isFixed ? 1 : 0).append(",");
		sql.append(this.isDefault ? 1 : 0).append(",");
		sql.append(this.isAdd ? 1 : 0).append(",");
		sql.append(this.isChinese ? 1 : 0);
		sql.append(")");
		return sql.toString();
	}

	@Override
	public String whereSql() {
		// A row is keyed by id plus language, so the same id can be stored once as Chinese and
		// once as English.
		return "id=" + quote(this.id)+" AND isChinese="+(isChinese?1:0);
	}

	private static String quote(String value) {
		// String.valueOf turns a null value into the text null, and single quotes are doubled,
		// e.g. O'Neil becomes 'O''Neil'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	public static Category fromCursor(Cursor cursor) {
		Category category = new Category();
		category.id = cursor.getString(cursor.getColumnIndex("id"));
		category.name = cursor.getString(cursor.getColumnIndex("name"));
		// A flag reads as true only when the stored integer is exactly 1.
		category.isFixed = cursor.getInt(cursor.getColumnIndex("isFixed")) == 1;
		category.isDefault = cursor.getInt(cursor.getColumnIndex("isDefault")) == 1;
		category.isAdd = cursor.getInt(cursor.getColumnIndex("isAdd")) == 1;
		category.isChinese = cursor.getInt(cursor.getColumnIndex("isChinese")) == 1;
		return category;
	}

	/*
	 * pattern like : default ids&fixed ids&categories, where categories are
	 * "Chinese|English", each a comma list of name_id
	 */

	/**
	 * parse the category information from message
	 * 
	 * @param intent
	 *            Push Message Intent
	 * @param isChinese
	 *            is Chinese
	 * @return category list
	 */
	public static List<Category> fromIntent(Intent intent, boolean isChinese) {
		// Spaces and newlines are removed everywhere, not only at the ends. A missing extra stays
		// null and gives an empty list.
		String push = trim(intent.getStringExtra("push"));
		List<Category> categories = null;
		if (push != null && !"".equals(push.trim())) {
			String[] parta = push.split("&");
			// Any split other than exactly three parts gives an empty list. Example:
			// "1&2,1&A_1,B_2,C_3|X_9" for Chinese gives A (default, fixed, index 1), B (fixed,
			// index 0) and C (not added, index 99999).
			if (parta != null && parta.length == 3) {
				List<String> defaults = parseId(parta[0]);
				List<String> recos = parseId(parta[1]);
				categories = parseCategory(parta[2], isChinese);
				for (Category category : categories) {
					category.isDefault = defaults.contains(category.id);
					category.isFixed = recos.contains(category.id);
					if (category.isDefault||category.isFixed){
						category.isAdd = true;
					}
					int index = recos.indexOf(category.id);
					// Ids missing from the fixed list get a large index that is above any real
					// position.
					if (index == -1)
						index = 99999;
					category.fixedIndex = index;
				}
			} else {
				categories = new ArrayList<Category>();
			}
		} else {
			categories = new ArrayList<Category>();
		}
		return categories;
	}

	private static String trim(String arg) {
		if (arg == null) {
			return null;
		} else {
			StringBuilder sb = new StringBuilder();
			int l = arg.length();
			for (int i = 0; i < l; i++) {
				char c = arg.charAt(i);
				// Only ' ' and '\n' are dropped; tabs and '\r' are kept.
				if ('\n' == c || ' ' == c) {
					continue;
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}
	}

	private static List<String> parseId(String parta1) {
		List<String> strs = new ArrayList<String>();
		if (parta1 != null && !"".equals(parta1.trim())) {
			// String.split keeps inner empty entries but drops trailing ones, e.g. "1,,2" gives 1,
			// an empty id and 2.
			String[] nows = parta1.split(",");
			for (String now : nows) {
				strs.add(now);
			}
		}
		return strs;
	}

	private static List<Category> parseCategory(String parta2, boolean isChinese) {
		List<Category> categories = new ArrayList<Category>();
		// The pipe is escaped because split takes a regular expression. The split always yields at
		// least one part, so the Chinese list is the first part, while the English list needs a
		// second part or the result is empty.
		String[] parts = parta2.split("\\|");
		if (parts != null && parts.length > 0) {
			if (isChinese) {
				categories.addAll(toList(parts[0], true));
			} else if (!isChinese && parts.length >= 2) {
				categories.addAll(toList(parts[1], false));
			}
		}
		return categories;
	}

	private static List<Category> toList(String str, boolean isChinese) {
		List<Category> categories = new ArrayList<Category>();
		String[] cs = str.split(",");
		Category category;
		if (cs != null) {
			Set<String> temp = new HashSet<String>();
			for (String s : cs) {
				category = new Category();
				// Entries without an underscore are skipped, and any text after a second
				// underscore is ignored, e.g. "A_1_x" gives name A and id 1.
				String[] ss = s.split("_");
				if (ss.length < 2) {
					continue;
				}
				category.name = ss[0];
				category.id = ss[1];
				category.isChinese = isChinese;
				// When an id repeats, only its first entry is kept.
				if (!temp.contains(category.id)){
					temp.add(category.id);
					categories.add(category);
				}
			}
		}
		return categories;
	}

	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Debug text that includes lastReadTime, which toString leaves out.
	 */
	public String toStringA() {
		return "Category [name=" + name + ", id=" + id + ", isFixed="
				+ isFixed + ", isDefault=" + isDefault + ", isAdd=" + isAdd
				+ ", isChinese=" + isChinese + ", lastReadTime=" + lastReadTime
				+ "]";
	}

	/**
	 * Equality ignores isChinese, unlike whereSql, so the Chinese and English rows for one id
	 * compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(this==o) return true;
		if(o==null) return false;
		if(getClass()!=o.getClass()) return false;
		Category other = (Category) o;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	

}
