/*
 * Wraps Smack multi-user chat operations on the shared connection from
 * XmppConnection.getInstance(): creating members-only rooms, granting and revoking membership or
 * ownership, renaming, destroying and sending messages. Every operation except createRoom and
 * isRoomExist starts with joinRoom, which converts the given id with XmppUtil.format2RoomJid and
 * joins with the current user's account as nickname. Because of this, callers pass a room id
 * rather than a full room JID. createRoom instead builds the JID locally from a name plus the
 * "conference." subdomain of the service name.
 */
package com.huawei.it.w3m.im.xmpp.core;

import android.util.Log;

import com.huawei.it.w3m.im.xmpp.common.XmppConfig;
import com.huawei.it.w3m.im.xmpp.entity.packet.messsage.MessageType;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

public class XmppMultiUserChat {

	private final String logTag = getClass().getSimpleName();

	private final String roomServiceNamePrefix = "conference.";

	/**
	 * create a room(会议)
	 * 
	 * @param roomName
	 * @param userAccounts
	 * @throws XMPPException
	 */
	public String createRoom(String roomName,List<String> userAccounts) throws XMPPException {
		String roomJid = null;
		// With a null list or fewer than two accounts, nothing is sent to the server and null is
		// returned.
		if (userAccounts==null||userAccounts.size()<=1) {
			return roomJid;
		}
		roomName = getRoomJidByName(roomName);
		// An existing room also yields null, so the return value alone does not tell "already
		// exists" apart from "too few users".
		if (isRoomExist(roomName)) {
			return roomJid;
		}
		MultiUserChat muc = new MultiUserChat(XmppConnection.getInstance()
				.getConnection(), roomName);
		// The room is created with the current user's account as nickname, and the configuration
		// is sent next, so the members-only setting is in place before membership is granted.
		muc.create(XmppUtil.format2Account(XmppConnection.getInstance()
				.getConnection().getUser()));
		Form form = getRoomConfigurationForm(muc);

		// 将要修改的属性告诉服务器
		muc.sendConfigurationForm(form);

		// 邀请好友进入会议
		List<String> users = new ArrayList<String>();

		// Each account is reduced to a bare JID with format2SimpleJid before being granted
		// membership.
		for (String jid : userAccounts) {
			users.add(XmppUtil.format2SimpleJid(jid));
		}
		muc.grantMembership(users);
		// The caller gets format2RoomId of the full JID, not the JID string used above.
		roomJid = XmppUtil.format2RoomId(roomName);
		return roomJid;
	}

	/**
	 * get the jid of the room
	 * 
	 * @param roomName
	 * @return
	 */
	private String getRoomJidByName(String roomName) {
		// A null name gets a random name: "w3_room_" (8 chars) plus a 36-char UUID gives 44 chars,
		// under the 50 limit below.
		if(roomName == null){
			StringBuffer s = new StringBuffer();
			s.append("w3_room_");
			s.append(UUID.randomUUID());
			roomName = s.toString();
		}
		
		// Longer names keep only their first 50 characters, so two names sharing a 50-character
		// prefix map to the same room JID.
		if(roomName.length() > 50){
			roomName = roomName.substring(0,50);
		}
		
		StringBuffer roomJid = new StringBuffer(roomName);
		roomJid.append("@");
		roomJid.append(roomServiceNamePrefix + XmppConnection.getInstance().getServiceName());
		return roomJid.toString();
	}

	/**
	 * get room configuration form
	 * 
	 * @param multiUserChat
	 * @return
	 * @throws XMPPException
	 */
	private Form getRoomConfigurationForm(MultiUserChat multiUserChat)
			throws XMPPException {

		// 获得会议室配置表单
		Form form = multiUserChat.getConfigurationForm();
		// 根据原始表单创建一个要提交的新表单。
		Form submitForm = form.createAnswerForm();
		// 向要提交的表单添加默认答复
		for (Iterator<FormField> fields = form.getFields(); fields.hasNext();) {
			FormField field = fields.next();
			// Hidden fields and fields without a variable are skipped; every other field is
			// answered with its default, so only the members-only answer set below differs from
			// the server's defaults.
			if (!FormField.TYPE_HIDDEN.equals(field.getType())
					&& field.getVariable() != null) {
				// 设置默认值作为答复
				submitForm.setDefaultAnswer(field.getVariable());
			}
		}
		// 房间仅对成员开放
		submitForm.setAnswer("muc#roomconfig_membersonly", true);
		return submitForm;
	}

	/**
	 * 邀请
	 * @param roomName
	 * @param users
	 * @throws XMPPException
	 */
	public void inviteUsers(String roomName,List<String> users) throws XMPPException{
		
		// A null or empty list does nothing.
		if (users == null || users.size() == 0) {
			return;
		}
		if (roomName == null) {
			// With no room, createRoom picks a random name; its returned JID is discarded here,
			// and with a single user no room is created at all.
			createRoom(roomName, users);
			return;
		}
		
		// The current user joins first, and the room then receives the membership grant.
		MultiUserChat muc = joinRoom(roomName);
	
		// 给好友授权，表明该好友是房间的成员
		List<String> userJids = new ArrayList<String>();
		for (String user : users) {
			userJids.add(XmppUtil.format2SimpleJid(user));
		}
		muc.grantMembership(userJids);
	}
	
	/***********************************************
	 * 功 能：检查聊天房间是否存在，根据房间JID
	 * 参 数：room_jid 聊天房间JID
	 ************************************************/
	public boolean isRoomExist(String room_jid) {
		boolean isExist = false;
		/**
		 * 检查聊天房间是否存在
		 */
		try {
			// Any XMPPException from the room info query makes the result false, so a failed
			// request reads the same as a missing room.
			RoomInfo roomInfo = MultiUserChat.getRoomInfo(XmppConnection.getInstance()
					.getConnection(), room_jid);
			isExist = roomInfo != null;
		} catch (XMPPException e) {
			// 若无法读取房间信息，则表明房间不存在
			isExist = false;
		}
		return isExist;
	}

	/***********************************************
	 * 功 能：加入指定的聊天房间
	 * 参 数：room 聊天房间ID
	 * @throws XMPPException 
	 ************************************************/
	public MultiUserChat joinRoom(String room) throws XMPPException {
		room = XmppUtil.format2RoomJid(room);
		
		MultiUserChat muc = new MultiUserChat(XmppConnection.getInstance()
				.getConnection(), room);
		
		/**
		 * 如果没有加入过该房间则加入该房间
		 */
		if (!muc.isJoined()) {
			LogTools.i(logTag, "joining room : " + room);
			// The nickname is the current user's account, the same form used by createRoom.
			muc.join(XmppUtil.format2Account(XmppConnection.getInstance()
					.getConnection().getUser()));
		} else {
			LogTools.i(logTag, "has joined room : " + room);
		}
		return muc;
	}
	
	public void grantOwnership(String room,String jid) throws XMPPException{
		MultiUserChat muc = joinRoom(room);
		// The target user is reduced to a bare JID before ownership is granted.
		muc.grantOwnership(XmppUtil.format2SimpleJid(jid));
	}
	/**
	 * 退出当前会话
	 * @param room
	 * @throws XMPPException
	 */
	public void exitRoom(String room) throws XMPPException {
		MultiUserChat muc = joinRoom(room);
		// The user's own membership is revoked before leaving, so in a members-only room they need
		// a new grant to come back.
		muc.revokeMembership(XmppUtil.format2SimpleJid(XmppConnection.getInstance().getCurrentUserJid()));
		muc.leave();
	}
	
	public void deleteRoomMenber(String room,String jid) throws XMPPException {
		MultiUserChat muc = joinRoom(room);
		muc.revokeMembership(XmppUtil.format2SimpleJid(jid));
	}

	/**
	 * 房间改名
	 * @param room
	 * @param newRoomName
	 * @throws XMPPException 
	 */
	public void renameRoom(String room,String newRoomName) throws XMPPException {
		MultiUserChat muc = joinRoom(room);
	
		Form form = muc.getConfigurationForm();
		Form submitForm = form.createAnswerForm();
		// Same default-answer pass as getRoomConfigurationForm, so only the room name changes.
		for (Iterator<FormField> fields = form.getFields(); fields.hasNext();) {
			FormField field = fields.next();
			if (!FormField.TYPE_HIDDEN.equals(field.getType())
					&& field.getVariable() != null) {
				// 设置默认值作为答复
				submitForm.setDefaultAnswer(field.getVariable());
			}
		}
		//给聊天室起新名字
		submitForm.setAnswer("muc#roomconfig_roomname", newRoomName);
		//将要修改的属性告诉服务器
		muc.sendConfigurationForm(submitForm);
	}
	
	/**
	 * 销毁房间
	 * @param room
	 * @throws XMPPException 
	 */
	public void destroyRoom(String room) throws XMPPException {
		MultiUserChat muc = joinRoom(room);
		// Destroyed with no reason and no alternate room.
		muc.destroy(null, null);
	}
	
	public void sendMessage(String roomId,String roomInfo,String messageId,String content,MessageType mType,String name,String nameCn)throws XMPPException{
		Log.i(logTag, "Starting send text message to "+ roomId+", content: "+content );
		MultiUserChat muc = joinRoom(roomId);
		
		Message msg = muc.createMessage();
		// The caller's messageId becomes the packet id, so replies or receipts can be matched to
		// it.
		msg.setPacketID(messageId);
		
		// A null type becomes UNKNOWN so both encodeMessage and the content_type property get a
		// value.
		if (mType == null) {
			mType = MessageType.UNKNOWN;
		}
		content = XmppUtil.encodeMessage(content, mType);
		msg.setBody(content);
		
		// Room info and sender names travel as message properties alongside the encoded body.
		msg.setProperty("room.info", roomInfo);
		msg.setProperty("content_type", mType.getValue());
		msg.setProperty("sender.appName",
				XmppConfig.DEFAULT.getResourceName());
		msg.setProperty("sender.name", name);
		msg.setProperty("sender.nameCn", nameCn);
		muc.sendMessage(msg);
		
	}
	
}
