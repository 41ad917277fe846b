/*
 * Stores incoming notices (room events, pubsub events or other notice text) as local NOTICE
 * messages and updates the conversation list. insertCommonNoticeMsg first filters duplicates. A
 * room invitation naming the current user is matched against that user's earlier membership
 * notices, an online group-chat event skips the check, and other notices are looked up by XMPP
 * message id or, without one, compared with the chat's last message. A notice that passes is built
 * by buildNoticeMsg and inserted through MsgsDataHelper. Unless its JSON sets isNotifyUi to false,
 * it is then pushed to observers and to the last-message store with an unread flag.
 */
package huawei.w3.utility;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.LastMsgsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.observe.MsgObserveControll;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.LastMsgVO;
import huawei.w3.chat.vo.Msg;
import huawei.w3.xmpp.entity.pubsub.PubsubEvent;
import huawei.w3.xmpp.entity.room.RoomEvent;
import huawei.w3.xmpp.entity.room.RoomEventType;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IMNotice {
    /***
     * 插入公共通知消息
     * 
     * @param content
     *            通知消息JsonString
     * @param jid
     *            通知所属会话Id
     * @param type
     *            通知所属会话类型
     */
    public static void insertCommonNoticeMsg(String content, String jid, Chat.ChatType type) {
        MsgsDataHelper msgsHandle =  new MsgsDataHelper(App.getAppContext());
        ChatsDataHelper chatsHandle =  ChatsDataHelper.getInstance();
        // chatId ties the stored message and the last-message entry to this conversation.
        long chatId = chatsHandle.getChatId(jid, type);
        // True only for a room invitation whose altered accounts include the logged-in user.
        if (isNeedCheck(content, type)) {
            // Walks the chat's stored membership notices and stops at the first one naming the
            // current user. Notices that fail to parse are skipped.
            List<Msg> alterMeNoticeMsgs = msgsHandle.queryAlterMeNoticeMsgs(chatId);
            Msg alterMeMsg = null;
            for (Msg msg : alterMeNoticeMsgs) {
                try {
                    RoomEvent rEvent = RoomEvent.fromJson(msg.getContent());
                    if (rEvent.getAlteredUserAccounts().contains(App.getInstance().getXmppUser().getAccount())) {
                        alterMeMsg = msg;
                        break;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
            // If no such notice exists, or if it is not an invitation, the incoming invitation
            // falls through and is inserted as a new message.
            if (alterMeMsg != null) {
                RoomEvent rEvent = RoomEvent.fromJson(alterMeMsg.getContent());
                // 最近一次关于自己的通知是“被邀请入群”，补偿该通知的XmppMsgId
                if (rEvent.getType() == RoomEventType.MEMBER_INVITATION) {
                    // A stored invitation without an XMPP id takes the incoming notice's id and
                    // send time. In either case the incoming invitation is not inserted as a new
                    // row.
                    if (TextUtils.isEmpty(alterMeMsg.getXmppMsgId())) {
                        Msg inviteMsg = buildNoticeMsg(content, jid, chatId, type);
                        alterMeMsg.setXmppMsgId(inviteMsg.getXmppMsgId());
                        alterMeMsg.setSendDate(inviteMsg.getSendDate());
                        msgsHandle.update(alterMeMsg);
                    }
                    return;
                }
            }
        } else if (type == Chat.ChatType.MULTI && !RoomEvent.fromJson(content).isOffline()) {
        } else {
            // 当前有特殊通知的本地数据流程，直接判断消息是否已在，不需要额外判断
            // 判断消息是否存在，存在的话，不需要提示
            if (isMsgExitInLocal(content, type, msgsHandle, chatId))
                return;
        }

        // When the content is not JSON, these defaults apply: notify the UI and use break point
        // "0".
        boolean isNotifyUi = true;
        String breakPoint = "0";
        try {
            JSONObject jsonObj = new JSONObject(content);
            isNotifyUi = jsonObj.optBoolean("isNotifyUi", true);
            breakPoint = jsonObj.optString("breakPoint", "0");
        } catch (JSONException e) {
            LogTools.e("IMNotice", e);
        }

        Msg msg = buildNoticeMsg(content, jid, chatId, type);
        msg.setBreakPoint(breakPoint);
        Uri uri = msgsHandle.insert(msg);
        if (isNotifyUi) {
            LastMsgsDataHelper lastMsgsHandle =  LastMsgsDataHelper.getIntance();
            LastMsgVO lastMsgVo = new LastMsgVO();
            lastMsgVo.setW3account(jid);
            lastMsgVo.setContent(content);
            lastMsgVo.setMsgId(msg.getId());
            lastMsgVo.setChatId(msg.getChatId());
            lastMsgVo.setChatType(msg.getChatType());
            lastMsgVo.setTime(msg.getSendDate());
            // The notice counts as unread only when the user is not currently viewing this chat.
            if (App.getInstance().getCurChatId() == msg.getChatId()) {
                lastMsgVo.addUnreadNum(false);
            } else {
                lastMsgVo.addUnreadNum(true);
            }
            if (!TextUtils.isEmpty(String.valueOf(uri))) {
                if (isNotifyUi) {
                    msg.setHandlerMsgType(Msg.HandlerMsgType.RECEIVE_MSG);
                    MsgObserveControll.getInstance().notifyChange(msg);
                }
            } else
                LogTools.e("W3sRoomEventListener", "insertMsg to db fialed！");

            // Runs whenever isNotifyUi is true, whether or not observers were notified.
            lastMsgsHandle.receiveNewMsg(lastMsgVo);
        }
    }

    /**
     * 判断是否是与自己相关的“被邀请入群”群事件
     * 
     * @param msgStr
     *            消息
     * @param type
     *            类型
     */
    private static boolean isNeedCheck(String msgStr, Chat.ChatType type) {
        // A non-MULTI type or any parse failure yields false.
        boolean result = false;
        if (type == Chat.ChatType.MULTI) {
            try {
                RoomEvent rEvent = RoomEvent.fromJson(msgStr);
                if (rEvent.getType() == RoomEventType.MEMBER_INVITATION && rEvent.getAlteredUserAccounts().contains(App.getInstance().getXmppUser().getAccount())) {
                    result =  true;
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * A non-empty XMPP id (from a room or pubsub event) decides the check by id. Otherwise the
     * chat's last message is compared by content.
     */
    public static boolean isMsgExitInLocal(String msgStr, Chat.ChatType type, MsgsDataHelper msgsHandle, long chatId) {
        String msgId = getXmppMsgId(msgStr, type);
        return TextUtils.isEmpty(msgId)
                ? isMsgExitByContent(msgStr, type, msgsHandle, chatId) : isMsgExitByXmppId(msgStr, msgsHandle, msgId);
    }

    private static boolean isMsgExitByXmppId(String msgStr, MsgsDataHelper msgsHandle, String msgId) {
        if (!TextUtils.isEmpty(msgId)) {
            // On a match, the stored content is replaced with the re-serialized new event. The
            // method returns true even if that parse or update fails.
            Msg oldMsg = msgsHandle.queryMsgByXmppMsgId(msgId);
            if (oldMsg != null) {
                try {
                    RoomEvent newRoomEvent = RoomEvent.fromJson(msgStr);
                    oldMsg.setContent(newRoomEvent.toJson());
                    msgsHandle.update(oldMsg);
                } catch (Exception e) {

                }
                return true;
            }
        }

        return false;
    }

    private static boolean isMsgExitByContent(String msgStr, Chat.ChatType type, MsgsDataHelper msgsHandle, long chatId) {
        boolean result = false;
        // Only the message queryLastMsg returns is compared, and only for group chats. Two room
        // events count as equal when their message texts match ignoring case.
        Msg oldMsg = msgsHandle.queryLastMsg(chatId);
        if (oldMsg != null) {
            switch (type) {
            case MULTI:
                RoomEvent newRoomEvent = RoomEvent.fromJson(msgStr);
                RoomEvent oldRoomEvent = null;
                try {
                    oldRoomEvent = RoomEvent.fromJson(oldMsg.getContent());
                } catch (Exception e) {

                }
                if (oldRoomEvent != null) {
                    if (newRoomEvent.getMessage().equalsIgnoreCase(oldRoomEvent.getMessage())) {
                        result = true;
                    }
                }
                break;
            default:
                break;
            }
        }

        return result;
    }

    private static Msg buildNoticeMsg(String msgStr, String jid, long chatId, Chat.ChatType type) {
        Msg msg = new Msg();
        msg.setChatId(chatId);
        // The id is the high 64 bits of a random UUID, so ids are random rather than sequential.
        msg.setId(UUID.randomUUID().getMostSignificantBits());
        msg.setChatType(type);
        msg.setReceiver(jid);
        msg.setSender("");
        // Pubsub notices are wrapped in a JSON envelope, while other types store the raw content.
        if (type == Chat.ChatType.PUBSUB) {
            msg.setContent(getPubsubNoticeContent(msgStr));
        } else {
            msg.setContent(msgStr);
        }
        msg.setSendState(Msg.SendState.SUCCEED);
        // Uses the event's own send time, or the current time when it cannot be parsed.
        msg.setSendDate(getMsgTime(msgStr, type));
        msg.setContentType(Msg.ContentType.NOTICE);
        // The id is empty for other chat types or unparsable content, which sends later duplicate
        // checks to the content comparison.
        msg.setXmppMsgId(getXmppMsgId(msgStr, type));
        return msg;
    }

    private static String getXmppMsgId(String msgStr, Chat.ChatType type) {
        String msgId = "";
        try {
            switch (type) {
            case MULTI:
                RoomEvent rEvent = RoomEvent.fromJson(msgStr);
                msgId = rEvent.getId();
                break;
            case PUBSUB:
                PubsubEvent pEvent = PubsubEvent.fromJson(msgStr);
                msgId = pEvent.getId();
                break;
            default:
                break;
            }
        } catch (Exception e) {

        }
        return msgId;
    }

    /**
     * A parse failure, including a missing send time, falls back to the current clock.
     */
    private static long getMsgTime(String msgStr, Chat.ChatType type) {
        long time;
        try {
            switch (type) {
            case MULTI:
                RoomEvent rEvent = RoomEvent.fromJson(msgStr);
                time = rEvent.getSendTime().getTime();
                break;
            case PUBSUB:
                PubsubEvent pEvent = PubsubEvent.fromJson(msgStr);
                time = pEvent.getSendTime().getTime();
                break;
            default:
                time = System.currentTimeMillis();
                break;
            }
        } catch (Exception e) {
            time = System.currentTimeMillis();
        }
        return time;
    }

    /**
     * Nests the original notice as a string under Content, sets MsgType to NOTICE, and writes the
     * event time as a decimal string under both CreateTime and time.
     */
    private static String getPubsubNoticeContent(String msgStr) {
        JSONObject json = new JSONObject();
        try {
            json.put("Content", msgStr);
            json.put("MsgType", Msg.ContentType.NOTICE.name());
            long time = getMsgTime(msgStr, Chat.ChatType.PUBSUB);
            json.put("CreateTime", "" + time);
            json.put("time", "" + time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
