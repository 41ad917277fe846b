package huawei.w3.chat.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.observe.MsgObserveControll;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Chat.ChatType;
import huawei.w3.chat.vo.LastMsgVO;
import huawei.w3.chat.vo.Msg;
import huawei.w3.chat.vo.Msg.ContentType;
import huawei.w3.chat.vo.Msg.ReadState;
import huawei.w3.chat.vo.Msg.SendState;
import huawei.w3.chat.voice.Common;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.manager.W3sOtherManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.W3SPushMessage;
import huawei.w3.pubsub.common.PubSubUtil;
import huawei.w3.pubsub.common.PublicNOUpdateOfflineMessage;
import huawei.w3.pubsub.vo.PublicNoMsg;
import huawei.w3.push.PushLocalService;
import huawei.w3.utility.FaceConversionUtil;
import huawei.w3.utility.Notifier;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.common.XmppConfig;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.entity.packet.messsage.PubsubMessage;
import huawei.w3.xmpp.entity.packet.messsage.RoomMessage;
import huawei.w3.xmpp.entity.packet.messsage.UserMessage;
import huawei.w3.xmpp.entity.packet.messsage.XmppMessage;
import huawei.w3.xmpp.util.XmppMessageUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that stores one received message at a time. The fields from sendDate to docId are
 * scratch state for the message being processed, written by resolveReceiveMsg and read by the
 * steps after it. Only the single-thread executor should drive them.
 */
public class ChatManager {
	private static final String TAG = ChatManager.class.getSimpleName();
	private static ChatManager chatManager;
	private LastMsgsDataHelper last;
	private MsgsDataHelper msgs;
	private ChatsDataHelper chats;
	private ExecutorService singleThread;
	private List<XmppMessage> data = Collections.synchronizedList(new LinkedList<XmppMessage>());
	private String xmppMsgId = "";
	private long sendDate;
	private String senderName;
	private String senderW3account;
	private String senderJid;
	private XmppMessage receiveMsg;
	private Chat.ChatType chatType;
	private String content;
	private String summary;
	private ContentType contentType;
	private Msg msg;
	private long chatId;
	private String source;
	private LastMsgVO lastMsgVO;
	private Context context;
	private MessageType msgType;
	private String docId;
	
	
	private ChatManager() {
		this.context = App.getInstance().getApplicationContext();
	}
	
	
	public static ChatManager getInstance(){
		if(chatManager == null){
			synchronized (ChatManager.class) {
				if (chatManager == null)
					chatManager = new ChatManager();
			}
		}
		return chatManager;
	}
	
	private void clearDataHelper() {
		data.clear();
		this.singleThread = null;
		last = null;
		msgs = null;
		chats = null;
	}
	
	/**
	 * Empties the queue and drops the helpers. The next add creates a new executor.
	 */
	public static void clearInstance(){
		if(chatManager != null){
			chatManager.clearDataHelper();
			chatManager = null;
		}
	}
	
	
	public void add(XmppMessage msg){
		addOneMsg(msg);
	}
	
	private synchronized void addOneMsg(XmppMessage msg){
		// Pubsub messages whose MsgType is not supported are dropped here, before queueing, so no
		// task is scheduled for them.
		if (msg instanceof PubsubMessage) {
			if(isCurrentVersionSurportPubsubType(msg.getContent())){
				data.add(msg);		
			}else{
				return;
			}
		}else{
			data.add(msg);			
		}
		if(singleThread == null){
			singleThread = Executors.newSingleThreadExecutor();
		}
		// One task is queued per accepted message, and each task removes exactly one message, so
		// messages are handled in arrival order.
		singleThread.execute(new Runnable() {
			@Override
			public void run() {
				saveReceiveMsg();
			}
		});
		
	}

	
    /**
     * Accepts only text, image, news, file, video and audio, compared case-sensitively. Null,
     * blank or non-JSON content, or a missing MsgType, returns false.
     */
    private boolean isCurrentVersionSurportPubsubType(String msgContent) {
        if (msgContent == null || msgContent.trim().equals("")) {
            return false;
        } else {
            try {
                JSONObject obj = new JSONObject(msgContent);
                if(obj.has("MsgType")){
                	String type = obj.getString("MsgType");
                    if (type.equals("text")) {
                        return true;
                    } else if (type.equals("image")) {
                        return true;
                    } else if (type.equals("news")) {
                        return true;
                    } else if (type.equals("file")) {
                        return true;
                    } else if (type.equals("video")) {
                        return true;
                    } else if (type.equals("audio")) {
                        return true;
                    }
                }
            } catch (JSONException e) {
            	LogTools.e(e);
            }
        }
        return false;
    }

	/**
	 * Also sets the msgType field, which the scratch state shares. Outgoing messages never add to
	 * the unread count.
	 */
	public void updateSendLastmsg(Msg msg){
		LastMsgVO last = new LastMsgVO();
		last.setChatId(msg.getChatId());
		last.setW3account(msg.getReceiver());
		last.setChatType(msg.getChatType());
		last.setTime(msg.getSendDate());
		last.setMsgId(msg.getId());
		resolveMessageType(msg.getContentType());
		String content = msg.getContent();
		if(msg.getChatType() == ChatType.PUBSUB){
			content = resolvePubsubLastMsg(content);
		}
		if (msgType == MessageType.TEXT_PLAIN) {
			content = parseAnimated(content);
		}
		last.setContent(context, content, msgType, "");
		last.addUnreadNum(false);
		
		if(this.last == null){
			this.last = LastMsgsDataHelper.getIntance();
		}
			this.last.receiveNewMsg(last);
	}
	
	
	public void updateDeleteMsg(Msg msg){
		commonUpdateDeleteMsg(msg, false);
	}
	
	public void updateDeleteRoomMsg(Msg msg){
		commonUpdateDeleteMsg(msg, true);
	}
	
	/**
	 * Room messages are soft-deleted with "1"; others are removed. If the message was the one
	 * shown in the last-message list, that entry is replaced by the newest remaining message, or
	 * removed when none remains.
	 */
	private void commonUpdateDeleteMsg(Msg msg, boolean isRoom){
		if(this.msgs == null){
			msgs = new MsgsDataHelper(context);
		}
		if(this.last == null){
			this.last = LastMsgsDataHelper.getIntance();
		}
		if(isRoom){
			msg.setSoftDelete("1");
			this.msgs.update(msg);
		}else{
			this.msgs.deleteMsgById(msg.getId());
		}
		if(this.last.hasMsg(msg.getId())){
			final long chatId = msg.getChatId(); 
			final Msg last = this.msgs.queryLastMsg(chatId);
			if(last == null){
				this.last.delete(msg.getChatId());
			}else{
				this.last.updateMsg(chatId, last);
			}
		}
	}
	
	/**
	 * Returns the deleted row count. When no message remains, null is passed to updateMsg.
	 */
	public int updateDeleteMsg(long msgId,long chatId) {
		if(this.msgs == null){
			msgs = new MsgsDataHelper(context);
		}
		if(this.last == null){
			this.last = LastMsgsDataHelper.getIntance();
		}
		int row = this.msgs.deleteMsgById(msgId);
		if(this.last.hasMsg(msgId)){
			Msg last = this.msgs.queryLastMsg(chatId);
			if(last != null && last.getChatType() == ChatType.PUBSUB){
				last.setContent(resolvePubsubLastMsg(last.getContent()));
			}
			this.last.updateMsg(chatId, last);
		}
		return row;
	}

	
	public void updateDeleteAllMsg(long chatId){
		if(this.msgs == null){
			msgs = new MsgsDataHelper(context);
		}
		if(this.last == null){
			this.last = LastMsgsDataHelper.getIntance();
		}
		this.msgs.deleteMsgsById(chatId);
		this.last.delete(chatId);
	}
	
	
	public void updateDeleteAllMsg(String jid){
		if(this.chats == null){
			this.chats = ChatsDataHelper.getInstance();
		}
		long chatId = chats.chatIdExist(jid);
		// Only a positive id counts as an existing chat.
		if(chatId>0){
			if(msgs == null){
				msgs = new MsgsDataHelper(context);
			}
			if(last == null){
				last = LastMsgsDataHelper.getIntance();
			}
			msgs.deleteMsgsById(chatId);
			last.delete(chatId);
		}
	}
	
	public boolean isRedPoint(){
		if(last == null){
			last = LastMsgsDataHelper.getIntance();
		}
		return last.existUnread();
	}
	
	public boolean isSubscribedPubsub(String jid){
		return W3SPubsubManager.getInstance(context).isSubscribed(jid);
	}
	
	public void updateMsgReaded(Msg msg){
		if(this.msgs == null){
			msgs = new MsgsDataHelper(context);
		}
		msg.setReadState(Msg.ReadState.READED);
		this.msgs.update(msg);
	}
	
	/**
	 * Also marks this chat as open, which stops new messages from raising its unread count.
	 */
	public void resetUnreadNum(long chatId){
		if(this.last == null){
			this.last = LastMsgsDataHelper.getIntance();
		}
		this.last.resetUnreadNum(chatId);
		App.getInstance().setCurChatId(chatId);
	}
	
	public boolean setChatTop(long chatId,boolean isTop){
		boolean flag = false;
		if(this.chats == null){
			this.chats = ChatsDataHelper.getInstance();
		}
		// The list's top flag changes only when the chat row was updated, and the return value
		// reports that.
		if(this.chats.setTop(chatId, isTop)){
			if(this.last == null){
				this.last = LastMsgsDataHelper.getIntance();
			}
			this.last.updateTop(chatId, isTop);
			flag = true;
		}
		return flag;
	}
	
	
	public void setIsNotice(long chatId,boolean isNoticed){
		if(this.chats == null){
			this.chats = ChatsDataHelper.getInstance();
		}
		this.chats.setIsNotice(chatId, isNoticed);
	}
	
	public void setIsNotice(String jid,boolean isNoticed){
		if(this.chats == null){
			this.chats = ChatsDataHelper.getInstance();
		}
		long chatId = this.chats.chatIdExist(jid);
		if(chatId<0){
			// create the chat so that a disabled notice can be stored for it
			if(!isNoticed){
				chatId = this.chats.getChatId(jid, ChatType.PUBSUB);
			}
		}
		// When notice is enabled for a chat that does not exist, the negative id is passed on
		// unchanged.
		this.chats.setIsNotice(chatId, isNoticed);
	}
	
	public boolean isNotice(long chatId){
		if(this.chats == null){
			this.chats = ChatsDataHelper.getInstance();
		}
		Chat chat = this.chats.query(chatId);
		// A chat that does not exist defaults to notifying.
		return chat==null?true:chat.isNotice();
	}
	
	public boolean isNotice(String jid){
		if(this.chats == null){
			this.chats = ChatsDataHelper.getInstance();
		}
		Chat chat = this.chats.query(jid);
		return chat==null?true:chat.isNotice();
	}

	
	public void renameMultiChat(String jid,String newName){
		if(this.chats == null){
			this.chats = ChatsDataHelper.getInstance();
		}
		if(this.last == null){
			this.last = LastMsgsDataHelper.getIntance();
		}
		this.last.renameMultiName(this.chats.chatIdExist(jid), newName);
	}
	
	public boolean isXmppMsgIdExist(String msgId){
		boolean isExist = false;
		if(this.msgs == null){
			this.msgs = new MsgsDataHelper(context);
		}
		// An empty id never counts as existing, so messages without an id are always inserted.
		if(!TextUtils.isEmpty(msgId)){
			Msg msg = this.msgs.queryMsgByXmppMsgId(msgId);
			if(msg != null){
				isExist = true;
			}
		}
		return isExist;
	}
	
	/**
	 * Processes one queued message. A null contentType (unrecognised rich text) drops it. A
	 * repeated non-empty XMPP id is not inserted again; the stored copy is updated instead.
	 */
	private void saveReceiveMsg(){
		resolveMsg();
		if(contentType != null){
			if(!isXmppMsgIdExist(xmppMsgId)){
				handleMsg();	
			}else if(!TextUtils.isEmpty(xmppMsgId)){
				Msg msg = this.msgs.queryMsgByXmppMsgId(xmppMsgId);
				if(msg != null){
					// A non-pubsub duplicate takes the newer send date. A pubsub copy keeps the
					// date that resolvePubsubMsg took from CreateTime.
					if(ChatType.PUBSUB != msg.getChatType()){
						msg.setSendDate(sendDate);
					}
					this.msgs.update(msg);
				}
			}
		}
	}
	
	/**
	 * Takes the oldest queued message. If the queue is empty, nothing is resolved and the fields
	 * keep the previous message's values.
	 */
	private void resolveMsg(){
		if(data.size()>0){
			receiveMsg = data.remove(0);
			resolveReceiveMsg();
		}
	}
	
	/**
	 * Info is checked before the join test, so group info is refreshed even for groups the user
	 * has not joined. Messages from those groups are then dropped.
	 */
	private void handleMsg(){
		checkLoclInfo(senderJid, chatType);
		if(chatType == Chat.ChatType.MULTI){
			if(!W3SChatGroupManager.getInstance(context).isJoin(senderJid)){
				return;
			}
		}
		getCurChatId();
		insertMsg();
		// Pubsub always updates the last-message row. Other chats update it only when they are not
		// the chat currently open.
		if(chatType == Chat.ChatType.PUBSUB || App.getInstance().getCurChatId() != chatId){
			insertLastMsg();
		}
		sendNotification();
	}
    
	/**
	 * For a joined group this also refreshes the sender's contact info. The sender is given as the
	 * bare address of the room sender.
	 */
	private void checkLoclInfo(String jid,ChatType type){
		switch (type) {
		case MULTI:
			W3SChatGroupManager.getInstance(context).checkInfo(jid);
			if(W3SChatGroupManager.getInstance(context).isJoin(jid)){
    			checkLoclInfo(senderName,ChatType.SINGLE);
    		}
			break;
		case SINGLE:
			W3sOtherManager.getInstance(context).checkInfo(jid);
			break;
		case PUBSUB:
			W3SPubsubManager.getInstance(context).checkInfo(jid);
			break;
		}
	}
	
	/**
	 * Example: a user sender "alice@host/phone" gives senderJid "alice@host" and senderW3account
	 * "alice". A missing send time falls back to the current time.
	 */
	private void resolveReceiveMsg(){
		if(receiveMsg instanceof UserMessage){
    		chatType = Chat.ChatType.SINGLE;
    		senderJid = parseBareAddress(receiveMsg.getSender());
    		senderW3account = parseName(receiveMsg.getSender());
    		senderName = "";
    	}
        else if(receiveMsg instanceof RoomMessage){
        	chatType = Chat.ChatType.MULTI;
        	senderJid = parseBareAddress(((RoomMessage)receiveMsg).getRoomJid());
        	senderW3account = senderJid;
        	senderName = parseBareAddress(((RoomMessage)receiveMsg).getSender());
        }else if(receiveMsg instanceof PubsubMessage){
        	chatType = Chat.ChatType.PUBSUB;
        	senderJid = ((PubsubMessage)receiveMsg).getNodeId();
        	senderW3account = senderJid;
        	senderName = "";
        }
		sendDate = receiveMsg.getSendTime()==null?System.currentTimeMillis():receiveMsg.getSendTime().getTime();
		xmppMsgId = receiveMsg.getId();
		resolveContentType(receiveMsg.getType(), receiveMsg.getContent());
		source = parseResource(receiveMsg.getSource());
	}
	
	private void getCurChatId(){
		if(this.chats == null){
			this.chats = ChatsDataHelper.getInstance();
		}
		chatId = this.chats.getChatId(senderJid,chatType);
	}
	
	private void resolveContentType(MessageType type,String msgContent){
		if(type == MessageType.TEXT_PLAIN){
			content = msgContent;
			summary = parseAnimated(content);
			docId = "";
			contentType = ContentType.TEXT_FROM;
			msgType = MessageType.TEXT_PLAIN;
		}else if(type == MessageType.AUDIO_OGG){
			// Audio content is replaced by the path of the file written from it.
			content = getAudioFile(msgContent);
			summary = "";
			docId = "";
			contentType = ContentType.AUDIO_FROM;
			msgType = MessageType.AUDIO_OGG;
		}else if(type == MessageType.FILE_IMAGE){
			content = msgContent;
			docId = XmppMessageUtil.getDocIdFromImageMessageContent(msgContent);
			summary = "";
			contentType = ContentType.IMAGE_FROM;
			msgType = MessageType.FILE_IMAGE;
		}else if(type == MessageType.VCARD_PUBSUBNODE){
			content = msgContent;
			summary = "";
			docId = "";
			contentType = ContentType.PUB_CARD_FROM;
			msgType = MessageType.VCARD_PUBSUBNODE;
		}else if(type == MessageType.VCARD_USER){
			content = msgContent;
			summary = "";
			docId = "";
			contentType = ContentType.VCARD_FROM;
			msgType = MessageType.VCARD_USER;
		}else if(type == MessageType.NEWS_DOCUMENT){
			content = msgContent;
			summary = "";
			docId = "";
			contentType = ContentType.PUBSUB_FILE_FROM;
			msgType = MessageType.NEWS_DOCUMENT;
		}else if(type == MessageType.NEWS_VIDEO){
			content = msgContent;
			summary = "";
			docId = "";
			contentType = ContentType.PUBSUB_VIDEO_FROM;
			msgType = MessageType.NEWS_VIDEO;
		}else if(type == MessageType.NEWS_AUDIO){
			content = msgContent;
			summary = "";
			docId = "";
			contentType = ContentType.PUBSUB_AUDIO_FROM;
			msgType = MessageType.NEWS_AUDIO;
		}else if(type == MessageType.NEWS_RICHTEXT){
			content = msgContent;
			summary = "";
			docId = "";
			msgType = MessageType.NEWS_RICHTEXT;
			try{
				JSONObject jsonObj = new JSONObject(content);
				// optJSONObject returns null when "src" is absent, so pubsubInfo then decides.
				JSONObject srcObj = jsonObj.optJSONObject("src");
				// "w3" maps to RICH_NEWS_FROM and "HX" to PUB_NEWS_FROM. Any other app name leaves
				// contentType null, which drops the message.
				if(srcObj!=null && srcObj.has("srcAppName")){
					if("w3".equalsIgnoreCase(srcObj.getString("srcAppName"))){
						contentType = ContentType.RICH_NEWS_FROM;
					}else if("HX".equalsIgnoreCase(srcObj.getString("srcAppName"))){
						contentType = ContentType.PUB_NEWS_FROM;
					}else{
						contentType = null;
					}
					
				}else if(srcObj!=null && srcObj.has("srcCateNameCN") && srcObj.has("srcCateNameEN") ){
						contentType = ContentType.RICH_NEWS_FROM;
					
				}else if(jsonObj.has("pubsubInfo")){
					contentType = ContentType.PUB_NEWS_FROM;
				}else{
					contentType = null;
				}
			}catch(JSONException e){
				contentType = null;
			}
		}else if(type == MessageType.NEWS_IMAGE){
			content = msgContent;
			summary = "";
			docId = "";
			contentType = ContentType.PUBSUB_IMAGE_FROM;
			msgType = MessageType.NEWS_IMAGE;
		}else{
			content = msgContent;
			summary = msgContent;
			docId = "";
			contentType = ContentType.TEXT_FROM;
			msgType = MessageType.TEXT_PLAIN;
		}
	}
	
	private void resolveMessageType(ContentType type){
		if(type == ContentType.TEXT_TO){
			msgType = MessageType.TEXT_PLAIN;
		}else if(type == ContentType.AUDIO_TO){
			msgType = MessageType.AUDIO_OGG;
		}else if(type == ContentType.IMAGE_TO){
			msgType = MessageType.FILE_IMAGE;
		}else if(type == ContentType.PUB_CARD_TO){
			msgType = MessageType.VCARD_PUBSUBNODE;
		}else if(type == ContentType.VCARD_TO){
			msgType = MessageType.VCARD_USER;
		}else if(type == ContentType.PUB_NEWS_TO){
			msgType = MessageType.NEWS_RICHTEXT;
		}else if(type == ContentType.PUBSUB_FILE_TO){
			msgType = MessageType.NEWS_DOCUMENT;
		}else if(type == ContentType.PUBSUB_AUDIO_TO){
			msgType = MessageType.NEWS_AUDIO;
		}else if(type == ContentType.PUBSUB_VIDEO_TO){
			msgType = MessageType.NEWS_VIDEO;
		}else if(type == ContentType.PUBSUB_IMAGE_TO){
			msgType = MessageType.NEWS_IMAGE;
		}else if(type == ContentType.RICH_NEWS_TO){
			msgType = MessageType.NEWS_RICHTEXT;
		}else{
			msgType = MessageType.TEXT_PLAIN;
		}
	}

	
	private void insertMsg(){
		if(msg==null){
			msg = new Msg();
		}
		// Ids are the top 64 bits of a random UUID.
		msg.setId(UUID.randomUUID().getMostSignificantBits());
		msg.setXmppMsgId(xmppMsgId);
		msg.setChatId(chatId);
		if(chatType == Chat.ChatType.MULTI){
			msg.setSender(senderName);
		}else{
			msg.setSender(senderW3account);
		}
		msg.setSendDate(sendDate);
		msg.setChatType(chatType);
		msg.setSendState(SendState.SUCCEED);
		msg.setContentType(contentType);
		msg.setSource(source);
		msg.setFid(docId);
		// The Msg object is reused across messages. Only audio is explicitly marked unread here.
		if(contentType == ContentType.AUDIO_FROM){
			msg.setReadState(ReadState.UNREAD);
		}
		// Must run after setId and setSendDate, because resolvePubsubMsg copies both into the
		// JSON. It must also run before setContent, because it rewrites content.
		if(chatType == ChatType.PUBSUB){
			resolvePubsubMsg();
		}
		if(contentType == ContentType.PUBSUB_FILE_FROM){
			msg.setContent(resetPubsubFileMsgContent(content));
		}else{
			msg.setContent(content);
		}
		if(this.msgs == null){
			this.msgs = new MsgsDataHelper(context);
		}
		Uri uri = this.msgs.insert(msg);
		if(!TextUtils.isEmpty(String.valueOf(uri))){
			msg.setHandlerMsgType(Msg.HandlerMsgType.RECEIVE_MSG);
			MsgObserveControll.getInstance().notifyChange(msg);
		}else{
			LogTools.e(TAG,"insertMsg to db fialed！");
		}
	}
	
	/**
	 * Copies loadState from the first stored file message with the same doc id that has one. On
	 * any failure the content is returned as it was, and the cursor is always closed.
	 */
	private String resetPubsubFileMsgContent(String content){
		String result = content;
		if(this.msgs == null){
			this.msgs = new MsgsDataHelper(context);
		}
		Cursor c = this.msgs.querySameDocIdFileMsg(XmppMessageUtil.getDocIdFromImageMessageContent(result));
		try {
			if(c != null){
				while(c.moveToNext()){
					Msg msg = Msg.fromCursor(c);
					PublicNoMsg entity = PubSubUtil.msgToPublicNoMsg(msg);
					if(entity != null && entity.getLoadState() != null){
						JSONObject obj = new JSONObject(result);
						obj.put("loadState", entity.getLoadState());
						result = obj.toString();
						break;
					}
				}
			}
		} catch (Exception e) {
			LogTools.e(e);
		}finally{
			Utils.closeCursor(c);
		}
		return result;
	}
	
	 private void resolvePubsubMsg() {
		 if (this.msg != null) {
	            long id = this.msg.getId();
	            // These values are captured before CreateTime overrides the send date, so "time"
	            // in the JSON holds the original date.
	            long sendDate = this.msg.getSendDate();
	            com.alibaba.fastjson.JSONObject jsonObj = null;
	            try {
	                jsonObj = JSON.parseObject(this.content);
	                if (jsonObj.containsKey("CreateTime")) {
	                    String time = jsonObj.getString("CreateTime");
	                    PublicNOUpdateOfflineMessage updateManager = PublicNOUpdateOfflineMessage.getOfflineMsgInstance();
	                    // The offline-message timestamp advances only after an offline fetch has
	                    // succeeded. The new send date is applied either way.
	                    if (updateManager.updateSP.getBoolean("get_offlinemsg_success")) {
	                        updateManager.updateUpdateTime(time);
	                    }
	                    // A non-numeric CreateTime throws (in updateUpdateTime or here), so the
	                    // offline timestamp keeps its value, content is left unchanged and summary
	                    // becomes "".
	                    this.msg.setSendDate(Long.valueOf(time));
	                }
	                jsonObj.put("id", Long.toString(id));
	                jsonObj.put("time", sendDate);
	                this.content = JSON.toJSONString(jsonObj);
	                this.summary = this.resolvePubsubLastMsg(jsonObj);
	            } catch (Exception e) {
	            	LogTools.e(e);
	                this.summary = "";
	            }
	        }
	    }
	 
	 /**
	  * For "news", Articles is a JSON array of strings. Its first element holds an "item" JSON
	  * string whose Title becomes the summary. An empty array or a missing MsgType throws, and
	  * callers catch it. Unlisted types give "".
	  */
	 private String resolvePubsubLastMsg(com.alibaba.fastjson.JSONObject obj){
		 String type = obj.getString("MsgType");
		 String summary = "";
		 if (type.equalsIgnoreCase("news")) {
        	 String article = obj.getString("Articles");
             List<String> array = JSON.parseArray(article, String.class);
             String item = array.get(0);
             com.alibaba.fastjson.JSONObject items = JSON.parseObject(item);
             String itemInfo = items.getString("item");
             com.alibaba.fastjson.JSONObject jItems = JSON.parseObject(itemInfo);
             summary = jItems.getString("Title");
         } else if (type.equalsIgnoreCase("text")) {
             summary = obj.getString("Content");
         } else if (type.equalsIgnoreCase("image")) {
        	 summary = this.context.getString(R.string.chat_list_message_image);
         } else if (type.equalsIgnoreCase("file")) {
        	 summary = this.context.getString(R.string.chat_list_message_document);
         } else if (type.equalsIgnoreCase("video")) {
        	 summary = this.context.getString(R.string.chat_list_message_video);
         } else if (type.equalsIgnoreCase("audio")) {
        	 summary = this.context.getString(R.string.chat_list_message_audio);
         } else if (type.equalsIgnoreCase("NOTICE")) {
             summary = obj.getString("Content");
         }
		 return summary;
	 }
	 
	 /**
	  * Any parse failure yields an empty summary.
	  */
	 private String resolvePubsubLastMsg(String object) {
        try {
            com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(object);
            return resolvePubsubLastMsg(jsonObj);
        } catch (Exception e) {
        	LogTools.e(e);
        }
        return "";
    }
	
	/**
	 * lastMsgVO is reused. The unread count rises only when the chat is not open.
	 */
	private void insertLastMsg(){
		if(this.lastMsgVO==null){
			this.lastMsgVO = new LastMsgVO();
		}
		this.lastMsgVO.setChatId(chatId);
		this.lastMsgVO.setW3account(senderW3account);
		this.lastMsgVO.setChatType(chatType);
		this.lastMsgVO.setTime(msg.getSendDate());
		this.lastMsgVO.setMsgId(msg.getId());
		// Rich-text summary is "" after resolveContentType, so the stored content is shown
		// instead.
		if(msgType == MessageType.NEWS_RICHTEXT){
			summary = msg.getContent();
		}
		if(chatType == ChatType.MULTI){
			// Display name order: contact name, then contact account, then the raw sender address.
			String sendName = senderName;
			ContactVO vo = W3sOtherManager.getInstance(context).query(senderName);
			if (vo != null) {
				sendName = vo.getName();
				if (TextUtils.isEmpty(sendName)) {
					sendName = vo.getAccount();
				}
			}
			lastMsgVO.setContent(context, summary, msgType, sendName);
		}else{
			lastMsgVO.setContent(context, summary, msgType, senderName);
		}
		if(App.getInstance().getCurChatId() == chatId){
			this.lastMsgVO.addUnreadNum(false);
		}else{
			this.lastMsgVO.addUnreadNum(true);
		}
		if(this.last == null){
			this.last = LastMsgsDataHelper.getIntance();
		}
		this.last.receiveNewMsg(lastMsgVO);
	}
	
	private String getAudioFile(String fileContent){
		OutputStream fos = null;
		// The file name is the current time in milliseconds. The path is returned even if the
		// write fails.
		String name = Common.getVoiceDir() + System.currentTimeMillis() + "." + Common.getFileExt();
		
		try {
			byte[] fileRawData = MPEncode.string2Bytes(fileContent);
			fos = new FileOutputStream(name);
			fos.write(fileRawData);
		} catch (IOException e) {
			LogTools.e(e);	
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LogTools.e(e);
				}
			}
		}
		return name;
	}

	
	/**
	 * Notifies only for single chats, only when the app state for "W3_IM" is on, and only when the
	 * app is not in the foreground.
	 */
	private void sendNotification(){
		if(chatType != Chat.ChatType.MULTI && chatType != Chat.ChatType.PUBSUB && PushLocalService.getAppStateByAppId(context, "W3_IM") && !Utils.isTopActivity(context)){
			W3SPushMessage pushMsg = new W3SPushMessage(getName(), content, senderJid,chatId);
			pushMsg.setType(chatType);
			Notifier.sendNotification(context, pushMsg);
		}
	}
	
	private String getName(){
		ContactVO info = W3sOtherManager.getInstance(context).query(senderW3account);
		String name = senderW3account;
		if (info != null) {
			name = info.getName();
			if(TextUtils.isEmpty(name)){
				name = senderW3account;
			}
		}
		return name;
	}
	
	/**
	 * "a@h/r" gives "a@h". A leading slash gives "", and an address without a slash is returned
	 * whole.
	 */
	private static String parseBareAddress(String XMPPAddress) {
        if (XMPPAddress == null) {
            return null;
        }
        int slashIndex = XMPPAddress.indexOf("/");
        if (slashIndex < 0) {
            return XMPPAddress;
        } else if (slashIndex == 0) {
            return "";
        } else {
            return XMPPAddress.substring(0, slashIndex);
        }
    }
	
	/**
	 * Uses the last '@': "a@h" gives "a". No '@', or '@' first, gives "".
	 */
	private static String parseName(String XMPPAddress) {
        if (XMPPAddress == null) {
            return null;
        }
        int atIndex = XMPPAddress.lastIndexOf("@");
        if (atIndex <= 0) {
            return "";
        } else {
            return XMPPAddress.substring(0, atIndex);
        }
    }
	
	/**
	 * The default resource name counts as no resource.
	 */
	private static String parseResource(String resource) {
        if (TextUtils.isEmpty(resource)) {
            return "";
        } else if(XmppConfig.DEFAULT.getResourceName().equals(resource)){
        	return "";
        }else {
            return resource;
        }
    }
	
	/**
	 * Falls back to the original text when conversion yields an empty result.
	 */
	private String parseAnimated(String src){
		String filterSrc = src;
		filterSrc = FaceConversionUtil.getInstace().isAnimatedFace(filterSrc);
		if(TextUtils.isEmpty(filterSrc)){
			filterSrc = src;
		}
		return filterSrc;
	}
	
	

}
