package huawei.w3.xmpp.entity.room;

/**
 * Room event kinds set by XmppMessageUtil.parseRoomEvent. MEMBER_EXIT is derived from
 * MEMBER_REMOVE when a user removes themselves.
 */
public enum RoomEventType {

	 // 群组重命名类型
	 // 群组销毁类型
	 // 群成员邀请类型
	 // 群成员被剔除类型
	 // 群成员主动退出类型
	 // 群组owner变更类型
	ROOM_RENAME, ROOM_DESTROY, MEMBER_INVITATION, MEMBER_REMOVE, MEMBER_EXIT, ONWER_ALTERATION;

}
