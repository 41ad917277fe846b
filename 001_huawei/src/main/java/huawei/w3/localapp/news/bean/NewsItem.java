/*
 * A serializable news record that also implements DbTask.Dbable: it produces its table's column
 * definitions, a positional values clause, a set clause and a where clause, and fromCursor reads a
 * row back into an object. Equality and hash use id alone, while database rows are matched on id
 * plus catalogId.
 */
package huawei.w3.localapp.news.bean;

import android.database.Cursor;

import huawei.w3.localapp.news.utility.DbTask;

import java.io.Serializable;

public class NewsItem implements Serializable, DbTask.Dbable {


	/**
	 * A fixed serialVersionUID keeps earlier serialized objects readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -8336996123424525645L;

	public String id; // 新闻ID
	public String logo;// 新闻缩略图 URL
	public String catalogId; // 新闻所属的目录ID
	public String catalogName; // 新闻所属的目录名称
	public String date; // 日期
	public String name; // 标题
	public int totalNum; // 评论总数
	/**
	 * Stored in its own integer column, apart from the isRead flag.
	 */
	public int read;
	public boolean isRead = false;

	@Override
	public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + ((id == null) ? 0 : id.hashCode());
	    return result;
	}

	@Override
	public boolean equals(Object o) {
		if(this==o) return true;
		if(o==null) return false;
		if(getClass()!=o.getClass()) return false;
		NewsItem other = (NewsItem) o;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String updateSql() {
		StringBuilder sql = new StringBuilder();
		
		// An update changes only the comment count and the two read fields; the identifying and
		// display columns stay as inserted.
		sql.append("read=");
		sql.append(this.read);
		sql.append(",totalNum=");
		sql.append(this.totalNum);
		sql.append(",isRead=");
		sql.append(this.isRead ? 1 : 0);
		return sql.toString();
	}

	public static NewsItem fromCursor(Cursor cursor) {
		NewsItem news = new NewsItem();
		news.id = cursor.getString(cursor.getColumnIndex("id"));
		news.logo = cursor.getString(cursor.getColumnIndex("logo"));
		news.catalogId = cursor.getString(cursor.getColumnIndex("catalogId"));
		news.catalogName = cursor.getString(cursor.getColumnIndex("catalogName"));
		news.date = cursor.getString(cursor.getColumnIndex("date"));
		news.name = cursor.getString(cursor.getColumnIndex("name"));
		news.totalNum = cursor.getInt(cursor.getColumnIndex("totalNum"));
		news.read = cursor.getInt(cursor.getColumnIndex("read"));
		// isRead is true only when the stored value is exactly 1.
		news.isRead = cursor.getInt(cursor.getColumnIndex("isRead")) == 1;
		return news;
	}

	@Override
	public String installValuesSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("values(");
		// The order is id, catalogId, logo, matching createTableValuesSql rather than the field
		// declaration order, where logo comes before catalogId.
		sql.append(quote(this.id)).append(",");
		sql.append(quote(this.catalogId)).append(",");
		sql.append(quote(this.logo)).append(",");
		sql.append(quote(this.catalogName)).append(",");
		sql.append(quote(this.date)).append(",");
		sql.append(quote(this.name)).append(",");
		sql.append(this.totalNum).append(",");
		sql.append(this.read).append(",");
		sql.append(this.isRead ? 1 : 0);
		sql.append(")");
		return sql.toString();
	}

	@Override
	public String createTableValuesSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("(");

		sql.append("id Text,");
		sql.append("catalogId Text,");// catalog id
		sql.append("logo Text,");
		sql.append("catalogName Text,");
		sql.append("date Text,");
		sql.append("name Text,");
		sql.append("totalNum integer,");
		sql.append("read integer,");
		sql.append("isRead integer");
		sql.append(")");
		return sql.toString();
	}

	@Override
	public String whereSql() {
		// The same news id under two catalogs gives two rows, yet the two objects compare equal.
		return "id=" + quote(this.id) + " And catalogId=" + quote(this.catalogId);
	}

	private static String quote(String value) {
		// A null value becomes the text null inside quotes, and embedded single quotes are
		// doubled.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

}
