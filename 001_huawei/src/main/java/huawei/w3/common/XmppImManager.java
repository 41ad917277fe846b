/*
 * Sends chat messages over XMPP, either directly or by starting ChatService with the chat and
 * message as JSON extras. sendMessage maps the message's content type to a MessageType and passes
 * it to startSendMsgByMessageType. That method loads the payload (for audio it reads the file
 * named by the content and encodes the bytes as a string), optionally updates the stored last
 * message through ChatManager, and sends through the user-chat or room-chat action according to
 * the chat type. One lazily created instance is shared.
 */
package huawei.w3.common;

import android.content.Context;
import android.content.Intent;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.service.ChatService;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.xmpp.action.XmppRoomChatAction;
import huawei.w3.xmpp.action.XmppUserChatAction;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 
 * Class description: 交互的数据需要封装成Chat对象
 */
public class XmppImManager {
	private Context mContext;

	/**
	 * Created on the first getInstance call; the context passed then is kept, and contexts passed
	 * to later calls are ignored.
	 */
	private static XmppImManager xmppImManager = null;

	private XmppImManager() {
		super();
	}

	private XmppImManager(Context aContext) {
		mContext = aContext;
	}

	/**
	 * 获取实例
	 * 
	 * @param context 应用上下文
	 * @return XmppIMManager 实例
	 */
	public static XmppImManager getInstance(Context context) {
		if (xmppImManager == null) {
			xmppImManager = new XmppImManager(context);
		}
		return xmppImManager;
	}

	/**
	 * 启动service异步发送消息
	 * 
	 * @param chatJson 聊天信息
	 * @param msgJson 消息
	 * @param isNeedUpdate 是否需要回调更新
	 */
	public void realSendMessage(String chatJson, String msgJson,
			boolean isNeedUpdate) {
		// Uses the application context, so starting the service does not depend on the context the
		// singleton was built with.
		Intent sendMsgIntent = new Intent(App.getInstance()
				.getApplicationContext(), ChatService.class);
		sendMsgIntent.putExtra(W3SConstant.NEED_UPDATE, isNeedUpdate);
		sendMsgIntent.putExtra(W3SConstant.CHAT_JSON, chatJson);
		sendMsgIntent.putExtra(W3SConstant.MSG_JSON, msgJson);
		App.getInstance().getApplicationContext().startService(sendMsgIntent);

	}

	/**
	 * 发送消息
	 * 
	 * @param chat 聊天信息
	 * @param msg 消息
	 * @return boolean true 成功，false 失败
	 */
	public boolean sendMessage(Chat chat, Msg msg) {
		// A content type not listed reaches default and sends nothing, yet the method still
		// returns true; only an XmppException yields false.
		try {
			switch (msg.getContentType()) {
			case TEXT_TO:
				sendTextMessage(chat, msg);
				break;

			case AUDIO_TO:
				sendAudioMessage(chat, msg);
				break;

			case IMAGE_TO:
				sendImageMessage(chat, msg);
				break;
			case VCARD_TO:
				sendVCardMessage(chat, msg);
				break;
			case PUB_CARD_TO:
				sendPubsubCardMessage(chat, msg);
				break;
			case PUB_NEWS_TO:
				sendPubsubNewsMessage(chat, msg);
				break;
			case PUBSUB_FILE_TO:
				sendPubsubFileMessage(chat, msg);
				break;
			case PUBSUB_AUDIO_TO:
				sendPubsubAudioMessage(chat, msg);
				break;
			case PUBSUB_VIDEO_TO:
				sendPubsubVideoMessage(chat, msg);
				break;
			case PUBSUB_IMAGE_TO:
				sendPubSubImg(chat, msg);
				break;
			// Rich news goes out with the same NEWS_RICHTEXT type as PUB_NEWS_TO.
			case RICH_NEWS_TO:
				sendPubsubNewsMessage(chat, msg);
				break;
			default:
				break;
			}
			return true;
		} catch (XmppException e) {
			LogTools.e(e.getFriendlyErrorCode());
			return false;
		}

	}

	private void sendPubSubImg(Chat chat, Msg msg) throws XmppException {
		startSendMsgByMessageType(chat, msg, MessageType.NEWS_IMAGE);

	}

	/**
	 * 发送文字消息
	 * 
	 * @param chat 聊天信息
	 * @param msg 消息
	 */
	private void sendTextMessage(Chat chat, Msg msg) throws XmppException {
		startSendMsgByMessageType(chat, msg, MessageType.TEXT_PLAIN);
	}

	/**
	 * 根据消息type获取消息内容并发送
	 * 
	 * @param chat 聊天信息
	 * @param msg 消息
	 * @param isNeedUpdateLastMsg 是否需要更新最后一条的聊天记录
	 * @param aType 消息类型
	 */
	private void startSendMsgByMessageType(Chat chat, Msg msg,
			boolean isNeedUpdateLastMsg, MessageType aType)
			throws XmppException {
		String sendMsgContent;
		// Only AUDIO_OGG treats the content as a file path; every other type sends the content
		// text unchanged.
		if (aType == MessageType.AUDIO_OGG)
			sendMsgContent = readFile(msg.getContent());
		else
			sendMsgContent = msg.getContent();
		// Runs before the send, so the last-message record is updated even if sending then throws.
		if (isNeedUpdateLastMsg) {
			ChatManager.getInstance().updateSendLastmsg(msg);
		}
		// Chat types other than SINGLE and MULTI send nothing and raise no error.
		switch (chat.getChatType()) {
		case SINGLE:
			XmppUserChatAction.getInstance().sendMessage(chat.getJid(),
					msg.getXmppMsgId(), sendMsgContent, aType);
			break;
		case MULTI:
			XmppRoomChatAction.getInstance().sendMessage(chat.getJid(),
					msg.getXmppMsgId(), sendMsgContent, aType);
			break;
		default:
			break;
		}
	}

	/**
	 * Always passes true, so every type updates the last message except images, which call the
	 * four-argument form with false.
	 */
	private void startSendMsgByMessageType(Chat chat, Msg msg, MessageType aType)
			throws XmppException {
		startSendMsgByMessageType(chat, msg, true, aType);
	}

	/**
	 * 发送名片消息
	 * 
	 * @param chat 聊天信息
	 * @param msg 消息
	 */
	private void sendVCardMessage(Chat chat, Msg msg) throws XmppException {
		startSendMsgByMessageType(chat, msg, MessageType.VCARD_USER);
	}

	private void sendPubsubCardMessage(Chat chat, Msg msg)
			throws XmppException {
		startSendMsgByMessageType(chat, msg, MessageType.VCARD_PUBSUBNODE);
	}

	private void sendPubsubNewsMessage(Chat chat, Msg msg)
			throws XmppException {
		startSendMsgByMessageType(chat, msg, MessageType.NEWS_RICHTEXT);

	}

	private void sendPubsubFileMessage(Chat chat, Msg msg)
			throws XmppException {
		startSendMsgByMessageType(chat, msg, MessageType.NEWS_DOCUMENT);

	}

	private void sendPubsubAudioMessage(Chat chat, Msg msg)
			throws XmppException {
		startSendMsgByMessageType(chat, msg, MessageType.NEWS_AUDIO);

	}

	private void sendPubsubVideoMessage(Chat chat, Msg msg)
			throws XmppException {
		startSendMsgByMessageType(chat, msg, MessageType.NEWS_VIDEO);

	}

	/**
	 * 发送图片
	 * 
	 * @param chat 聊天信息
	 * @param msg 消息
	 */
	private void sendImageMessage(Chat chat, Msg msg) throws XmppException {
		// false leaves the stored last message unchanged when an image is sent.
		startSendMsgByMessageType(chat, msg, false,
				MessageType.FILE_IMAGE);
	}

	/**
	 * 发送语音
	 * 
	 * @param chat 聊天信息
	 * @param msg 消息
	 */
	private void sendAudioMessage(Chat chat, Msg msg) throws XmppException {
		startSendMsgByMessageType(chat, msg, MessageType.AUDIO_OGG);

	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks and encodes it with
	 * MPEncode.bytes2String. If the file is missing or a read fails, the stack trace is printed
	 * and an empty string is returned, which then becomes the audio payload.
	 */
	private static String readFile(String path) {
		File file = new File(path);
		FileInputStream fis = null;
		ByteArrayOutputStream bao = null;
		String outStr = "";
		byte[] buffer = new byte[1024];
		int len;
		try {
			fis = new FileInputStream(file);
			bao = new ByteArrayOutputStream();
			while ((len = fis.read(buffer)) != -1) {
				bao.write(buffer, 0, len);
			}
			buffer = bao.toByteArray();
			outStr = MPEncode.bytes2String(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one still lets the other
			// be closed.
			if (bao != null) {
				try {
					bao.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return outStr;
	}
}
