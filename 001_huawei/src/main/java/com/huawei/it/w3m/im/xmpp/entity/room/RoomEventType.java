/*
 * Kinds of change to a group chat: rename, destroy, and member invite, removal, exit or owner
 * change.
 */
package com.huawei.it.w3m.im.xmpp.entity.room;

/**
 * 群组会话事件类型
 */
public enum RoomEventType {
    ROOM_RENAME,
    ROOM_DESTROY,
    MEMBER_INVITATION,
    MEMBER_REMOVE,
    MEMBER_EXIT,
    ONWER_ALTERATION;
}
