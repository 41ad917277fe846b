/*
 * Fetches a chat room's message history over HTTP, starting from a break point stored in the local
 * Msgs table, saves the parsed messages in bulk and reports progress to the caller's Handler.
 * execute must run first: it stores roomMsg and the caller's Handler, picks the request time and
 * calls executeRequestRoomHistory. The response string comes back on mHistoryMsgsHandler, and
 * startParserResult parses it on the thread pool. parserResultData decides from the page counts
 * whether more history remains, and parserResultHistoryItems builds the messages from the shared
 * roomMsg, saves them and moves the break point flag to the last message.
 */
package huawei.w3.chat.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.mjet.request.ThreadPool;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.dao.RoomOfflineMsgManager;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.vo.Msg;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.entity.packet.messsage.RoomMessage;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandlerRoomHistoryMsgs {
	
	private final String TAG = HandlerRoomHistoryMsgs.class.getSimpleName();
	
	/**
	 * Code the request task sends its result with; mHistoryMsgsHandler reacts only to this code.
	 */
	private final int WHAT_HANDLER_ROOM_HISTORY_MSG = 10001;
	/**
	 * Sent to the caller's Handler with arg1 set to 98 after a saved batch or when nothing needs
	 * requesting, and 99 when a result is empty or an item fails.
	 */
	public static final int WHAT_NOTIFY_UI_CHANGE = 10002;
	
	private ChatManager mChatManager;
	private ChatMsgActivity mContext;
	private Handler mHandler;
	
	/**
	 * Set from the page counts of the last response; it decides whether the last parsed item
	 * becomes a break point and whether all break points are cleared.
	 */
	private boolean hasNextBreakPoint;
	
	/**
	 * Scratch fields overwritten for each JSON item; type keeps the previous item's value when
	 * contentType is empty.
	 */
	private String messageId;
	private String sender;
	private String nickName;
	private String body;
	private long logTime;
	private MessageType type;

	private RoomMessage roomMsg;
	private MsgsDataHelper mMsgsHelper;
	/**
	 * Cleared at the start of each batch, then handed whole to the bulk insert.
	 */
	private List<RoomMessage> mRoomMessages = new ArrayList<RoomMessage>(15);
	/**
	 * Bound to the thread that constructs this object; a message with a null obj is ignored.
	 */
	private Handler mHistoryMsgsHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg != null && msg.obj != null)
			{
				switch(msg.what)
				{
				case WHAT_HANDLER_ROOM_HISTORY_MSG :
					startParserResult((String) msg.obj);
					break;
				}
			}
		}
	};
	
	public HandlerRoomHistoryMsgs(ChatMsgActivity context)
	{
		mContext = context;
		if(mChatManager == null)
		{
			mChatManager = ChatManager.getInstance();
		}
	}
	
	/**
	 * An empty time sends no request and no UI notice. Requires roomMsg from execute. The time
	 * gets a "00" prefix unless it already has one, e.g. "1234" becomes "001234", and the room
	 * name is the JID part before "@".
	 */
	private void executeRequestRoomHistory(String time) 
	{
		StringBuffer mBuffer = new StringBuffer();
		if(!TextUtils.isEmpty(time))
		{
			if(!time.startsWith("00"))
			{
				mBuffer.append("00");
			}
			mBuffer.append(time);
			String[] rooms = roomMsg.getRoomJid().split("@");
			String roomName = rooms[0];
			RequestRoomHistoryTask task = new RequestRoomHistoryTask(RequestRoomHistoryTask.getRequestUrl(roomName, mBuffer.toString()),
					mContext.getHttpErrorHandler(), mHistoryMsgsHandler);
			task.setMessageWhat(WHAT_HANDLER_ROOM_HISTORY_MSG);
			task.execute();
		}
	}

	/**
	 * Parsing runs off the handler thread; invalid JSON is only logged, so the UI gets no notice
	 * in that case.
	 */
	private void startParserResult(final String result)
	{
		if(!TextUtils.isEmpty(result))
		{
			ThreadPool.getInstance().execute(
			new Runnable()
			{
				@Override
				public void run()
				{
					try 
					{
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject != null && jsonObject.length() != 0)
						{
							parserResultData(jsonObject);
						}
					} catch (JSONException e) 
					{
						LogTools.e(TAG, e);
					}
				}
			});
		}
	}
	
	/**
	 * 解析单个临时群组聊天历史消息
	 * @param jsonObject
	 */
	private void parserResultData(JSONObject jsonObject) 
	{
		// optInt returns 0 for missing fields, so a response without totalCount takes the error
		// branch. With pageSize 15 and totalCount 40, hasNextBreakPoint becomes true; with
		// totalCount 10 it becomes false.
		int pageSize = jsonObject.optInt("pageSize");
		int totalCount = jsonObject.optInt("totalCount");
		int pageNum = jsonObject.optInt("pageNum");
		if(totalCount != 0 && totalCount != pageNum)
		{
			if(pageSize < totalCount)//pageSize 每页数量, 结果数量不一定会小于pageSize
			{
				hasNextBreakPoint = true;
			}else
			{
				hasNextBreakPoint = false;
			}
			JSONArray historyItems = jsonObject.optJSONArray("items");
			parserResultHistoryItems(historyItems);
		}else
		{
			hasNextBreakPoint = false;
			notifyUiChange(99);//可能出错
		}
	}

	/**
	 * 解析历史消息，并保存
	 * @param historyItems
	 */
	private void parserResultHistoryItems(JSONArray historyItems) {
		if(historyItems != null && historyItems.length() != 0)
		{
			int length = historyItems.length();
			mRoomMessages.clear();
			// Each item is written into the shared roomMsg and then cloned, so every list entry is
			// a separate object carrying that item's values.
			for(int i = 0, j = length; i < j; i++)
			{
				try 
				{
					JSONObject jsonObject = historyItems.getJSONObject(i);
					messageId = jsonObject.optString("messageId");
					sender = jsonObject.optString("sender");
					nickName = jsonObject.optString("nickName");
					logTime = jsonObject.optLong("logTime");
					String contentType = jsonObject.optString("contentType");
					if(!TextUtils.isEmpty(contentType))
					{
						type = MessageType.getByValue(contentType);
					}
					body = jsonObject.optString("body");
					if(!TextUtils.isEmpty(body))
					{
						//解码消息内容
						body = XmppUtil.decodeMessage(body, type);
					}
					LogTools.i(TAG, "网络数据 messageId = " + messageId + " body = " + body + " logTime = " + logTime);
					roomMsg.setId(messageId);
					roomMsg.setSender(sender);
					roomMsg.setSenderName(nickName);
					roomMsg.setContent(body);
					roomMsg.setType(type);
					roomMsg.setSendTime(new Date(logTime));
					roomMsg.setBreakPoint("0");
					RoomMessage newRoomMsg = roomMsg.clone();
					// Only the last item of a batch that has more pages is flagged "1". Before
					// that, older "1" flags in the chat whose sendDate is later than this message
					// are reset, leaving one break point per gap.
					if(i == j - 1 && hasNextBreakPoint)
					{
						newRoomMsg.setBreakPoint("1");
						deleteBreakPoint(String.valueOf(newRoomMsg.getSendTime().getTime()), String.valueOf(newRoomMsg.getChatId())) ;
					}
					mRoomMessages.add(newRoomMsg);
				} catch (JSONException e) 
				{
					notifyUiChange(99);//可能出错
					LogTools.e(TAG, e);
				}catch (CloneNotSupportedException e) 
				{
					notifyUiChange(99);
					LogTools.e(TAG, e);
				}
			}
			// Messages are saved before the chat's break points are cleared, so when no further
			// page exists, no break point remains for the chat afterwards.
			App.getInstance().addSingleGroupOfflineTag(roomMsg.getChatId(), true);
			saveMsg2DB();
			if(!hasNextBreakPoint)
			{
				deleteAllBreakPointByChatId(String.valueOf(roomMsg.getChatId()));
			}
			notifyUiChange(98);
		}else
		{
			hasNextBreakPoint = false;
			notifyUiChange(99);//可能出错
		}
	}
	
	/**
	 * Resets break point flags in the given chat, but only on rows sent after time (milliseconds);
	 * both values are written straight into the SQL text.
	 */
	private void deleteBreakPoint(String time, String chatId) {
		SQLiteDatabase db = W3sProvider.getDBHelper().getWritableDatabase();
		db.execSQL(String.format(
				"update Msgs set breakPoint = '0' where chatId = %1$s and breakPoint = '1'  and sendDate > %2$s",
				chatId, time));
	}

	/**
	 * 根据chatId删除某个群组或单聊的所有断点
	 * @param chatId
	 */
	private void deleteAllBreakPointByChatId(String chatId) 
	{
		SQLiteDatabase db = W3sProvider.getDBHelper().getWritableDatabase();
		db.execSQL(String.format(
				"update Msgs set breakPoint = '0' where chatId = %s and breakPoint = '1'",
				chatId));
	}
	
	/**
	 * 将解析的数据保存到本地数据库的临时离线消息缓存表中
	 */
	private void saveMsg2DB()
	{
		if(mRoomMessages != null && mRoomMessages.size() > 0)
		{
			RoomOfflineMsgManager.getInstance().bulkInsertOfflineMsg(mRoomMessages);
		}
	}
	
	/**
	 * 通知UI
	 * @param requestState
	 */
	private void notifyUiChange(int requestState)
	{
		if(mHandler != null)
		{
			mHandler.obtainMessage(WHAT_NOTIFY_UI_CHANGE, requestState, -1).sendToTarget();
		}
	}
	
	/**
	 * Set to true inside execute only while the chat's latest stored message is a break point, and
	 * reset before execute returns.
	 */
	boolean isFirst = false;
	/**
	 * 执行获取临时群组(聊天)历史消息
	 * @param roomMsg
	 * @param mHandler
	 */
	public void execute(RoomMessage roomMsg, Handler mHandler, String lastRequestTime)
	{
		if(roomMsg != null && mHandler != null)
		{
			this.roomMsg = roomMsg;
			this.mHandler = mHandler;
			if(mMsgsHelper == null)
			{
				mMsgsHelper = new MsgsDataHelper(App.getAppContext());
			}
			
			if(TextUtils.isEmpty(lastRequestTime))//判断是首次进入还是断点续传进入
			{
				//获取最后一条消息，如果是断点，则请求时间后移12小时
				Msg lastMsg = mMsgsHelper.queryLastMsgByChatId(roomMsg.getChatId());
				if(lastMsg != null && lastMsg.getBreakPoint().equals("1"))
				{
					isFirst = true;
				}
				
				Cursor cursor = mMsgsHelper. 
				queryBearkPointByChatId(roomMsg.getChatId());
				if(cursor != null &&  cursor.getCount() > 0)
				{
					if(cursor.moveToFirst())
					{
						long queryTime = cursor.getLong(cursor.getColumnIndexOrThrow(
								"sendDate"));
						LogTools.i(TAG, " queryTime = " + queryTime);
						if(isFirst)
						{
							// For example, a sendDate of 1000 gives a request time of 43201000.
							queryTime += 43200000L;
						}
						if(TextUtils.isEmpty(String.valueOf(queryTime)))
						{
							notifyUiChange(98);
						}else 
						{
							executeRequestRoomHistory(String.valueOf(queryTime));
						}
					}
				}
				isFirst = false;
				// The cursor is closed whether or not a row was found.
				Utils.closeCursor(cursor);
			}else
			{
				//判断本地缓存消息是否有断点标记；如果有则请求
				if(mMsgsHelper.checkMsgHasBreakPointByChatId(roomMsg.getChatId()))
				{
					executeRequestRoomHistory(lastRequestTime);
				}else
				{
					notifyUiChange(98);
				}
			}
		}
	}
}
