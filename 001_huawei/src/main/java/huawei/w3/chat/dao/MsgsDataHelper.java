/*
 * Reads and writes chat messages in the Msgs table through the content provider URI returned by
 * getContentUri, using the insert, update, delete and query calls inherited from BaseDataHelper.
 * Outgoing Msg objects become ContentValues in getContentValues, which insert, update and
 * bulkInsert share. Queries filter on chatId, msgtype, sendDate, breakPoint and softDelete with
 * "?" arguments. Some methods turn rows into Msg objects via Msg.fromCursor and close the cursor;
 * others return an open Cursor or CursorLoader for the caller to handle. The lastMsgIndex field is
 * filled by queryMsgsById and read by getLastMsgIndex, so that call must come first.
 */
package huawei.w3.chat.dao;

import static android.provider.BaseColumns._ID;
import static huawei.w3.chat.dao.MsgsDataHelper.MsgsDbInfo.BREAKPOINT;
import static huawei.w3.chat.dao.MsgsDataHelper.MsgsDbInfo.CHAT_ID;
import static huawei.w3.chat.dao.MsgsDataHelper.MsgsDbInfo.CONTENT;
import static huawei.w3.chat.dao.MsgsDataHelper.MsgsDbInfo.ID;
import static huawei.w3.chat.dao.MsgsDataHelper.MsgsDbInfo.JSON;
import static huawei.w3.chat.dao.MsgsDataHelper.MsgsDbInfo.MSGTYPE;
import static huawei.w3.chat.dao.MsgsDataHelper.MsgsDbInfo.SENDDATE;
import static huawei.w3.chat.dao.MsgsDataHelper.MsgsDbInfo.SENDER;
import static huawei.w3.chat.dao.MsgsDataHelper.MsgsDbInfo.SOFTDELETE;
import static huawei.w3.chat.dao.MsgsDataHelper.MsgsDbInfo.STATE;
import static huawei.w3.chat.dao.MsgsDataHelper.MsgsDbInfo.XMPP_MSG_ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import huawei.w3.App;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.Column.DataType;
import huawei.w3.common.SQLiteTable;
import huawei.w3.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作数据库表 Msgs 的类
 */
public class MsgsDataHelper extends BaseDataHelper {

	/**
	 * Value from the first column of the oldest row in the last page loaded by queryMsgsById;
	 * stays 0 until that method finds a row, and keeps its old value when a later call returns no
	 * rows.
	 */
	private long lastMsgIndex = 0;
	
	public MsgsDataHelper(Context context) {
		super(context);
	}

	@Override
	protected Uri getContentUri() {
		return W3sProvider.MSGS_CONTENT_URI;
	}

	private ContentValues getContentValues(Msg msg) {
		ContentValues cv = new ContentValues();
		// ID is the message's own id, separate from the table's BaseColumns _ID row key, and is
		// the key that update and queryMsgById match on.
		cv.put(ID, msg.getId());
        // Leaving the key out also matters for update: a Msg without an xmppMsgId keeps whatever
        // value the row already holds instead of overwriting it with null.
        if (null != msg.getXmppMsgId()) {
			// 只有当设置了 xmppId 的时候才进行插入
            cv.put(XMPP_MSG_ID, msg.getXmppMsgId());
		}
		cv.put(SENDER, msg.getSender());
		cv.put(CHAT_ID, msg.getChatId());
		// The send state is stored as its enum name, which is the form querySendingMsgs and
		// queryMsgByConstraint compare against.
		cv.put(STATE, msg.getSendState().name());
		
		cv.put(CONTENT, msg.getContent());
		
		// The content type name is cut at its last underscore, so types that differ only in their
		// final segment share one msgtype value in the table.
		String msgType = getMsgType(msg.getContentType().name());
		cv.put(MSGTYPE, msgType);

		cv.put(SENDDATE, msg.getSendDate());
		// 将 msg 的序列化字符串写入数据库
		cv.put(JSON, msg.toJson());
		
        cv.put(BREAKPOINT, msg.getBreakPoint());
		cv.put(SOFTDELETE, msg.getSoftDelete());
		return cv;
	}
	/**
	 * 返回msgtype 标识符字符串
	 * 
	 * PUBSUB_FILE_FROM --> PUBSUB_FILE
	 */
	private String getMsgType(String string) 
	{
		// A name with no underscore, such as "TEXT", has index -1 and comes back unchanged; an
		// underscore at position 0 also fails the index > 0 test, so "_X" is returned whole.
		int index = string.lastIndexOf("_");
		if(index > 0)
		{
			return string.substring(0, index);
		}
		return string;
	}
	public Uri insert(Msg msg) {
		// Returns the URI produced by the inherited insert for the new row.
		return super.insert(getContentValues(msg));
	}
	
	public int deleteMsgsById(long chatId) {
		// The argument is a chat id, so every message in that chat is removed; the return value is
		// the inherited delete's row count.
		return delete(getContentUri(), CHAT_ID + " = ?", new String[] { String.valueOf(chatId) });
	}
	public int update(Msg msg) {
		// Rewrites every column built by getContentValues on the row whose ID equals msg.getId();
		// 0 means no row matched.
		return update(getContentValues(msg), ID + " = ?", new String[] { String.valueOf(msg.getId()) });
	}	
	/**
	 * 更新消息发送的时间
	 * @param msg 
	 */
	public int updateMsgState(Msg msg)
	{
		// Only SENDDATE is written; STATE and every other column keep their stored values.
		ContentValues cv = new ContentValues();
		cv.put(SENDDATE, msg.getSendDate());
		return update(cv, ID + " = ?", new String[] { String.valueOf(msg.getId()) });
	}
	public int deleteMsgById(long msgId) {
		return delete(getContentUri(), ID + " = ?", new String[] { String.valueOf(msgId) });

	}

	/******
	 * 根据 chatId 查询消息条数
	 * @param chatId
	 * @return
	 */
	public int queryMsgsCountById(long chatId) {
		Cursor cursor = null;
		int msgRecord = 0;
		try {
			// Counts every row of the chat, including soft-deleted ones, since no softDelete
			// filter is applied.
			cursor = query(
					null, 
					CHAT_ID + " = ?",
					new String[] { String.valueOf(chatId) },
					_ID + " DESC");			
			if (cursor != null) {
				msgRecord = cursor.getCount();
			}			
		} catch (Exception e) {
			// Any exception during the query yields 0, the same result as an empty chat.
			return msgRecord;
		} finally {
			Utils.closeCursor(cursor);
		}
		return msgRecord;
	}
	/**
	 * 获取 time 之前最近的一条通知消息
	 */
	public Msg queryNoticeMsgBeforeTime(long chatId , long time)
	{
 		// time is joined into the SQL text rather than bound, while chatId and the NOTICE type go
 		// through the "?" arguments.
 		String selection = CHAT_ID + " = ? AND "+ MSGTYPE+" = ? "+ " and "+ SENDDATE +" < "+ time;
		String[] selectionArgs = new String[] { String.valueOf(chatId) ,Msg.ContentType.NOTICE.name()};
		// The LIMIT clause rides at the end of the sort-order string, so at most one row comes
		// back: the newest notice strictly earlier than time.
		String sortOrder = SENDDATE+" DESC "+" LIMIT 1 ";
		Cursor cursor = super.query(null, selection, selectionArgs, sortOrder);
		Msg msg = null;
		if (cursor == null) {
			Utils.closeCursor(cursor);
		}else {
			try {
				// With LIMIT 1 the loop runs at most once; msg stays null when no notice matches.
				while (cursor.moveToNext()) {
					msg = Msg.fromCursor(cursor);
				}
			} finally {
				Utils.closeCursor(cursor);
			}
		}
		return msg;
	}	
	/**
	 * 获取 time 之后最早的一条通知消息
	 */
	public Msg queryNoticeMsgAfterTime(long chatId , long time)
	{
 		String selection = CHAT_ID + " = ? AND "+ MSGTYPE+" = ? "+ " and "+ SENDDATE +" > "+ time;
		String[] selectionArgs = new String[] { String.valueOf(chatId) ,Msg.ContentType.NOTICE.name()};
		// Ascending order plus LIMIT 1 picks the earliest notice strictly later than time; null
		// when none exists.
		String sortOrder = SENDDATE+" ASC "+" LIMIT 1 ";
		Cursor cursor = super.query(null, selection, selectionArgs, sortOrder);
		Msg msg = null;
		if (cursor == null) {
			Utils.closeCursor(cursor);
		}else {
			try {
				while (cursor.moveToNext()) {
					msg = Msg.fromCursor(cursor);
				}
			} finally {
				Utils.closeCursor(cursor);
			}
		}
		return msg;
	}	
	/**
	 * 获取最新的断点信息
	 * @param chatId
	 * @return
	 */
	public Cursor queryBearkPointByChatId(long chatId)
	{
 
		// Returns the newest breakpoint row of the chat as an open cursor, or an empty one; the
		// caller must close it.
		return super.query(null, CHAT_ID + " = ? AND "+BREAKPOINT +" = 1 ", new String[] {  String.valueOf(chatId) }, SENDDATE+" DESC "+" LIMIT 1 ");
		
	}
	/**
	 * 根据msgtype 获取所有 list
	 * @param msgtype
	 * @return
	 */
	public List<Msg> queryMsgsByMsgType(long chatId,String msgtype) {

		ArrayList<Msg> msgs = new ArrayList<Msg>();
		// Rows come back oldest first and exclude soft-deleted messages, as queryCursorByMsgType
		// filters them.
		Cursor cursor = queryCursorByMsgType(chatId,msgtype);
		if (cursor == null) {
			Utils.closeCursor(cursor);
		} else {
			try {
				while (cursor.moveToNext()) {
					Msg msg = Msg.fromCursor(cursor);
					msgs.add(msg);
				}
			} finally {
				Utils.closeCursor(cursor);
			}
		}
		return msgs;
	}

	public List<Msg> queryAlterMeNoticeMsgs(long chatId) {

		ArrayList<Msg> msgs = new ArrayList<Msg>();
		// Matches notices whose content contains the current XMPP account name anywhere in the
		// text, newest first; needs App's XMPP user to be set before the call.
		Cursor cursor = query(null, 
				CHAT_ID + " = ? and " + MSGTYPE + " = ? and " + CONTENT + " like ? ",
				new String[] {  String.valueOf(chatId),
								Msg.ContentType.NOTICE.name(), 
								"%" + App.getInstance().getXmppUser().getAccount() + "%" }, SENDDATE + " DESC");
		if (cursor == null) {
			Utils.closeCursor(cursor);
		} else {
			try {
				while (cursor.moveToNext()) {
					Msg msg = Msg.fromCursor(cursor);
					msgs.add(msg);
				}
			} finally {
				Utils.closeCursor(cursor);
			}
		}
		return msgs;
	}
	
	/**
	 * 根据消息的发送状态,查询所有发送中的消息(主要用于是否有消息需要重新发送)
	 * 
	 * @return
	 */
	public Cursor querySendingMsgs() {
		// Covers all chats; the caller owns and must close the returned cursor.
		return query(null, STATE + " = ?", new String[] { Msg.SendState.SENDING.name() }, _ID + " DESC");
	}
	/**
	 * 根据下载状态，查找所有下载中的图片
	 * 
	 * @return
	 */
	public Cursor queryLoadingMsgs() {
		// Searches all chats for rows whose content text contains the DOWNLOAD_ING state name,
		// newest row first.
		return query(null, CONTENT + " LIKE ? ", new String[] {"%"+Msg.ImageMsgDownState.DOWNLOAD_ING.name() + "%" }, _ID + " DESC");
	}	
	

	/**
	 * 根据所有指定的MsgType查询
	 * @param chatId 
	 * @param msgtype
	 * @return
	 */
	public Cursor queryCursorByMsgType(long chatId,String msgtype) {
		// softDelete < 1 keeps only rows not marked as soft-deleted; results run from oldest to
		// newest sendDate.
		return query(null, CHAT_ID + " = ? and "+MSGTYPE+" = ? and " + SOFTDELETE + " < 1", new String[] { String.valueOf(chatId) ,msgtype }, SENDDATE+" ASC");
	}
	

	/**
	 * 根据所有指定的MsgType查询
	 * @param chatId /朝最新的方向进行查询 
	 * @param msgtype
	 * @return
	 */
	public Cursor queryCursorByMsgTypeDesc(long chatId,String msgtype) {
		// Same filter as queryCursorByMsgType but newest sendDate first.
		return query(null, CHAT_ID + " = ? and "+MSGTYPE+" = ? and " + SOFTDELETE + " < 1", new String[] { String.valueOf(chatId) ,msgtype }, SENDDATE+" DESC");
	}
	

	/**
	 * 根据所有指定的多个MsgType查询
	 * @param chatId
	 * @param msgtypes 不固定参数 ,使用数组
	 * @return
	 */
	public Cursor queryCursorByMsgTypes(long chatId ,String ... msgtypes) {
		StringBuffer selection = new StringBuffer();
        StringBuffer log = new StringBuffer();
		// chatId and each type are joined into one comma string that is split back into the
		// argument array, so every type must be free of commas to keep one value per placeholder.
		selection.append(String.valueOf(chatId)+",");
		log.append(" (");
		for (String msg : msgtypes) {
			selection.append(msg+",");
			log.append("?,");
		}
		//去掉后面的逗号
		int index = selection.lastIndexOf(",");
		// Example: chatId 5 with types "TEXT" and "IMAGE" builds "5,TEXT,IMAGE,", is cut at the
		// last comma and splits into {"5","TEXT","IMAGE"}.
		String select[] = selection.substring(0, index).split(",");
		int length = log.length();
		// The trailing comma of the placeholder list is replaced by ")", so two types give "
		// (?,?)", matching the two type arguments after the chatId one.
		log.replace(length-1, length, ")");
		return query(null, CHAT_ID + " = ? and "+MSGTYPE+" in "+log.toString(), select,_ID+" ASC");
	}
		
	
	
	/**
	 * 查询发送时间最晚的一条消息
	 * @return
	 */
	public Msg queryLastMsgBySendDate() {
		Cursor cursor = null;
		Msg lastMsg = null;
		try {
			// No selection, so this finds the newest message across all chats.
			cursor = super.query(null, null, null, SENDDATE + " DESC LIMIT 1");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				lastMsg = Msg.fromCursor(cursor);
			}			
		} finally {
			Utils.closeCursor(cursor);
		}
		return lastMsg;
	}
	/**
	 * 根据chatId查询最后的一条消息
	 * @param chatId
	 * @return
	 */
	public Msg queryLastMsgByChatId(long chatId) {
		Cursor cursor = null;
		Msg lastMsg = null;
		try {
			// Includes soft-deleted rows, unlike queryLastMsg.
			cursor = super.query(null, CHAT_ID+" = ? ", new String []{String.valueOf(chatId)}, SENDDATE + " DESC LIMIT 1");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				lastMsg = Msg.fromCursor(cursor);
			}			
		} finally {
			Utils.closeCursor(cursor);
		}
		return lastMsg;
	}
	/**
	 * 检查chatid 是否有断点
	 * @param chatId
	 * @return true 表示有断点 ，反之亦然
	 */
	public boolean checkMsgHasBreakPointByChatId(long chatId)
	{
		// Any matching row counts; the cursor is closed before returning, whether or not it was
		// null.
		Cursor cursor = super.query(null, CHAT_ID+" = ? AND " +BREAKPOINT+" = '1' ", new String []{String.valueOf(chatId)}, null);
		 boolean checkMsg = false; 
		 if (cursor!=null&&cursor.getCount()>0) {
			 checkMsg = true;
		 }
		 Utils.closeCursor(cursor);
		 return checkMsg;
	}
	/**
	 * 根据chatId和信息的发送时间删除其断点
	 * @param time
	 * @param chatId
	 */
	public void  deleteBreakPointByChatId(String time ,String chatId)
	{
		ContentValues cv = new ContentValues();
		cv.put(BREAKPOINT, "0");
		// Clears breakpoints strictly after time; with time "100", a breakpoint whose sendDate is
		// "100" is kept here but cleared by deleteBreakPointWhereTime.
		super.update(cv, CHAT_ID+"  = ? and " +BREAKPOINT+" = '1' and sendDate > ?", new String []{chatId,time});
	}
	/**
	 * 删除 time 及之后的断点信息
	 * @param time
	 * @param chatId
	 */
	public void deleteBreakPointWhereTime(String time ,String chatId)
	{
		ContentValues cv = new ContentValues();
		cv.put(BREAKPOINT, "0");
		// Uses >= so the breakpoint at exactly time is cleared too.
		super.update(cv, CHAT_ID+"  = ? and " +BREAKPOINT+" = '1' and sendDate >= ?",new String []{chatId,time});
	}
	/**
	 * 根据chatId 删除断点
	 * @param chatId
	 */
	public void deleteAllBreakPointByChatId(String chatId)
	{
		ContentValues cv = new ContentValues();
		cv.put(BREAKPOINT, "0");
		// Resets every breakpoint of the chat to "0"; rows already at "0" are not touched.
		super.update(cv, CHAT_ID+"  = ? and " +BREAKPOINT+" = '1' ", new String []{chatId});		
		
	}
	/**
	 * 根据chatId查询最后的一条未被软删除的消息
	 * @param chatId
	 * @return
	 */
	public Msg queryLastMsg(long chatId) {
		Cursor cursor = null;
		Msg lastMsg = null;
		try {
			// No LIMIT is given; the whole result is fetched and only the first, newest,
			// non-soft-deleted row is read.
			cursor = query(null, CHAT_ID+" = ? and " + SOFTDELETE + " < 1", new String []{String.valueOf(chatId)}, SENDDATE + " DESC");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				lastMsg = Msg.fromCursor(cursor);
			}			
		} finally {
			Utils.closeCursor(cursor);
		}
		return lastMsg;
	}

	/**
	 * 根据XmppMsgId查询 记录
	 * @param xmppMsgId
	 * @return
	 */
	public Msg queryMsgByXmppMsgId(String xmppMsgId) {
		Msg msg = null;
		Cursor cursor = null;
		try {
			// Only the first matching row is used if several share the same xmppMsgId.
			cursor = getCursorByXmppMsgId(xmppMsgId);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				msg = Msg.fromCursor(cursor);
			}			
		} finally {
			Utils.closeCursor(cursor);
		}
		return msg;
	}
	
	/**
	 * 根据消息 id 查询 记录
	 * @param id
	 * @return
	 */
	public Msg queryMsgById(long id) {
		Msg msg = null;
		Cursor cursor = null;
		try {
			cursor = getCursorById(id);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				msg = Msg.fromCursor(cursor);
			}			
		} finally {
			Utils.closeCursor(cursor);
		}
		return msg;
	}	
	
	/**
	 * 根据XmppMsgId查询 cursor
	 * @param xmppMsgId
	 * @return
	 */
	public Cursor getCursorByXmppMsgId(String xmppMsgId) {
		return query(null, XMPP_MSG_ID + " = ?", new String[] { xmppMsgId }, null);
	}
	
	/**
	 * 根据消息 id 查询 cursor
	 * @param id
	 * @return
	 */	
	public Cursor getCursorById(long id) {
		return query(null, ID + " = ?", new String[] { String.valueOf(id) }, null);
	}	
	
	/**
	 * 根据查询条件查询msg的cursor
	 * @param chatId
	 * @param constraint
	 * @return
	 */
	public Cursor queryMsgByConstraint(long chatId ,CharSequence constraint) {
		// Text search for the chat: only succeeded messages whose msgtype contains "TEXT", whose
		// content contains the constraint, and that are not soft-deleted, newest row first.
		return query(
				null, 
				CHAT_ID + " = ? AND " + STATE + " = ?  AND " + CONTENT + " LIKE ? AND "+MSGTYPE+" LIKE ? and "+SOFTDELETE+"  < 1 ", 
				new String[] { String.valueOf(chatId), Msg.SendState.SUCCEED.name(), "%" + constraint + "%" , "%TEXT%" }, 
				_ID + " DESC");
	}

	/**
	 * 根据查询条件查询 最新的msg的cursor
	 * @param chatId
	 * @param constraint
	 * @return
	 */
	public Cursor queryMsgByConstraint(long chatId ,long _id ,int pageSize,CharSequence constraint) {
		// Unlike the other overload this has no state, type or softDelete filter; it returns up to
		// pageSize rows with _ID at or above _id, newest first.
		return query(
				null, 
				CHAT_ID + " = ? AND " + _ID + " >= ? AND " + CONTENT + " LIKE ? ",
				new String[] { String.valueOf(chatId), String.valueOf(_id), "%" + constraint + "%"}, 
				_ID + " DESC LIMIT "+pageSize
				);
	}
	
	public Cursor querySameDocIdFileMsg(String docId) {
		// Looks for rows of the PUBSUB_FILE type, derived through getMsgType, whose content
		// contains docId, across all chats.
		if (!TextUtils.isEmpty(docId)) {
			return query(
					null, 
					MSGTYPE + " = ? AND " + CONTENT + " LIKE ? ",
					new String[] { (String.valueOf(getMsgType(Msg.ContentType.PUBSUB_FILE_FROM.name()))), "%" + docId + "%"}, 
					null
					);			
		}
		// A null or empty docId yields null rather than a cursor, so callers must check before
		// use.
		return null;
	}

	/**
	 * 根据chatId查询最近的消息列表
	 * 
	 * @param chatId
	 * @return
	 */
	public ArrayList<Msg> queryMsgsById(long chatId, int limit) {
		ArrayList<Msg> msgs = null;
		Cursor cursor = null;
		try {
			// The newest limit rows of the chat by _ID, including soft-deleted ones; returns null
			// only when the query yields no cursor.
			cursor = query(null, CHAT_ID + " = ?", new String[] { String.valueOf(chatId)  }, _ID + " DESC LIMIT " + limit);
			if (cursor == null) {
				return null;
			}
			
			// 获取最前一条消息的ID
			if(cursor.moveToLast()) {
				// With DESC order the last row is the oldest one in this page; its first column is
				// kept for getLastMsgIndex.
				this.lastMsgIndex = cursor.getLong(0);
			}

			msgs = new ArrayList<Msg>(cursor.getCount());

			// Rows are added in cursor order, so the list runs from newest to oldest.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				Msg msg = Msg.fromCursor(cursor);
				msgs.add(msg);
			}
		} finally {
			Utils.closeCursor(cursor);
		}
		
		return msgs;
	}
	
	/** 获取最前一条消息ID */
	public long getLastMsgIndex() {
		return this.lastMsgIndex;
	}
	/**
	 * 根据chatId,消息的ID查询上一页的Msg
	 * 
	 * @param chatId
	 * @return
	 */
	public CursorLoader getOldCursorLoader(long chatId, long _id,int pageIndex) {
		// Loads up to pageIndex rows with _ID below _id, newest first, for paging back into older
		// history.
		return new CursorLoader(getContext(), getContentUri(), null, CHAT_ID + " = ? AND " + _ID + " < ?", new String[] { String.valueOf(chatId), String.valueOf(_id) },
				_ID + " DESC LIMIT " + pageIndex);
	}
	
	/**
	 * 根据chatId,消息的ID查询下一页的Msg
	 * 
	 * @param chatId
	 * @return
	 */
	public CursorLoader getNewCursorLoader(long chatId,long _id,int pageIndex) {
		// Ordering is DESC, so this yields the highest _IDs above _id, not those right after it:
		// with _id 10, rows 11 to 30 and pageIndex 5, it loads 30 down to 26.
		return new CursorLoader(getContext(), getContentUri(), null, CHAT_ID + " = ? AND " + _ID + " > ?", new String[] { String.valueOf(chatId), String.valueOf(_id) },
				_ID + " DESC LIMIT " + pageIndex);
	}

	/**
	 *  查询 sendDate 之后指定类型的消息
	 * @param pageIndex
	 * @param msgtype
	 * @return
	 */
	public Cursor getCursorLoaderByType(long chatId,String sendDate,String msgtype,int pageIndex) {
		// sendDate is bound as a string and the filter is strictly greater; rows come oldest
		// first, at most pageIndex of them, skipping soft-deleted ones.
		return query(null, 	CHAT_ID + " = ? AND " + MSGTYPE + " = ? AND " + SENDDATE + " > ? and "+SOFTDELETE+" < 1", new String[] { String.valueOf(chatId), msgtype, String.valueOf(sendDate) }, SENDDATE + " ASC LIMIT " + pageIndex);		
	}	
	
	/**
	 * 根据chatId查询最近的pageIndex条消息
	 * 
	 * @param pageIndex
	 * @return
	 */
	public CursorLoader getNowCursorLoader(long chatId,int pageIndex) {
		// Newest pageIndex rows of the chat by _ID, handed to the loader for background querying.
		return new CursorLoader(getContext(), getContentUri(), null, CHAT_ID + " = ? ", new String[] { String.valueOf(chatId) },
				_ID + " DESC LIMIT " + pageIndex);
	}
	
	/**
	 * 查询所有msg
	 * @return
	 */
	public List<Msg> queryAll() {
		ArrayList<Msg> msgs = new ArrayList<Msg>();
		// Reads every row of every chat, soft-deleted ones included.
		Cursor cursor = super.query(null, null, null, null);
		if (cursor == null) {
			Utils.closeCursor(cursor);
		}
		else {
			try {
				while (cursor.moveToNext()) {
					Msg msg = Msg.fromCursor(cursor);
					msgs.add(msg);
				}
			} finally {
				Utils.closeCursor(cursor);
			}
		}
		return msgs;
	}
	
	/**
	 * 删除所有msg
	 */
	public void deleteAll() {
		// A null selection removes every row of the table.
		super.delete(null, null);
	}
	
	/**
	 * 把所有的消息存入DB库
	 * @param msgs
	 */
	public void bulkInsert(List<Msg> msgs) {
		ArrayList<ContentValues> contents = new ArrayList<ContentValues>();
		
		// Each message goes through the same mapping as insert, so msgtype and the optional
		// xmppMsgId follow the same rules; an empty list passes an empty array on.
		for(Msg msg : msgs) {
			ContentValues values = getContentValues(msg);
			contents.add(values);
		}
		
		ContentValues[] contentValues = new ContentValues[contents.size()];
		
        bulkInsert(contents.toArray(contentValues));
	}

	/**
	 * Msgs 表结构
	 */
	public final static class MsgsDbInfo implements BaseColumns {
		/**
		 * Private constructor: the class only holds column names and the table definition.
		 */
		private MsgsDbInfo() {
		}

		public final static String TABLE_NAME = "Msgs";
		public final static String ID = "id";
		public final static String XMPP_MSG_ID = "xmppMsgId";
		public final static String CHAT_ID = "chatId";
		public final static String MSGTYPE = "msgtype";		
		public final static String CONTENT = "content";
		public final static String STATE = "state";
		public final static String JSON = "json";
		public final static String SENDER = "sender";
		public final static String SENDDATE = "sendDate";
		public final static String BREAKPOINT ="breakPoint"; 
		public final static String SOFTDELETE ="softDelete"; 
		/**
		 * ID is an INTEGER column while every other declared column, chatId, sendDate, breakPoint
		 * and softDelete among them, is TEXT; _ID comes from BaseColumns and is not added here.
		 */
		public final static SQLiteTable TABLE = new SQLiteTable(TABLE_NAME)
				.addColumn(ID, DataType.INTEGER)
				.addColumn(XMPP_MSG_ID, DataType.TEXT)
				.addColumn(CHAT_ID,DataType.TEXT)
				.addColumn(MSGTYPE, DataType.TEXT)
				.addColumn(CONTENT, DataType.TEXT)
				.addColumn(STATE, DataType.TEXT)
				.addColumn(JSON, DataType.TEXT)
				.addColumn(SENDER, DataType.TEXT)
				.addColumn(SENDDATE, DataType.TEXT)
				.addColumn(BREAKPOINT, DataType.TEXT)
				.addColumn(SOFTDELETE, DataType.TEXT);
	}	
}
