/*
 * Turns room (group chat) messages received while offline into local chat records. Both public
 * batch methods walk a list of RoomMessage objects. Room event messages go to
 * handleOfflineRoomEvent, which stores a notice and notifies room listeners. Every other message
 * goes through formatRoomMessageToMsg, which first registers an unknown sender as a contact and
 * then classifies the payload with analysisContentTypeAndContent. bulkInsertOfflineLastMsg stores
 * messages one at a time and refreshes the chat's last-message entry; bulkInsertOfflineMsg skips
 * XMPP ids already stored and writes the rest in one batch without touching last-message entries.
 */
package huawei.w3.chat.dao;

import android.text.TextUtils;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.LastMsgVO;
import huawei.w3.chat.vo.Msg;
import huawei.w3.chat.vo.Msg.ContentType;
import huawei.w3.chat.vo.Msg.ReadState;
import huawei.w3.chat.voice.Common;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.manager.W3sOtherManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.FaceConversionUtil;
import huawei.w3.utility.RoomOfflineNoticeUtils;
import huawei.w3.xmpp.common.XmppConfig;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.entity.packet.messsage.RoomMessage;
import huawei.w3.xmpp.entity.room.RoomEvent;
import huawei.w3.xmpp.listener.RoomEventListener;
import huawei.w3.xmpp.listener.XmppListenerManager;
import huawei.w3.xmpp.util.XmppMessageUtil;
import huawei.w3.xmpp.util.XmppUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomOfflineMsgManager {

    /**
     * Created on first use by bulkInsertOfflineLastMsg; bulkInsertOfflineMsg builds its own local
     * helper instead of using this field.
     */
    private MsgsDataHelper msgsDataHelper;
    private LastMsgsDataHelper lastMsgsDataHelper;

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static RoomOfflineMsgManager INSTANCE = new RoomOfflineMsgManager();


    private RoomOfflineMsgManager() {
    }

    public static RoomOfflineMsgManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized keeps the lazy creation of the two helpers below from running twice, and keeps
     * batches on this instance from interleaving.
     */
    public synchronized void bulkInsertOfflineLastMsg(List<RoomMessage> msgs) {
        if (msgsDataHelper == null) {
            msgsDataHelper = new MsgsDataHelper(App.getAppContext());
        }

        if (lastMsgsDataHelper == null) {
            lastMsgsDataHelper = LastMsgsDataHelper.getIntance();
        }

        for (RoomMessage msgMessage : msgs) {
            //如果本地不存在群聊会话信息,主动请求Server获取
        	W3SChatGroupManager.getInstance(App.getAppContext()).checkInfo(msgMessage.getRoomJid());
            // 离线房间事件
            if (msgMessage.getType() == MessageType.EVENT_MUC) {
                this.handleOfflineRoomEvent(msgMessage);
                // Events are not chat messages, so they never reach the message table or the
                // last-message entry.
                continue;
            }

            Msg msg = this.formatRoomMessageToMsg(msgMessage);
            // A null result means the payload could not be classified, and the message is dropped.
            if (msg != null) {
                msgsDataHelper.insert(msg);
                this.updateSendLastmsg(msg, lastMsgsDataHelper);
            }
        }
    }

    /**
     * Unlike bulkInsertOfflineLastMsg, this checks each XMPP id against stored messages, so a
     * message already saved is not saved twice. It also skips the group info check and leaves
     * last-message entries untouched.
     */
    public synchronized void bulkInsertOfflineMsg(List<RoomMessage> msgs) {
        List<Msg> msgList = new ArrayList<Msg>();
        for (RoomMessage msgMessage : msgs) {
            if (!ChatManager.getInstance().isXmppMsgIdExist(msgMessage.getId())) {

                // 离线房间事件
                if (msgMessage.getType() == MessageType.EVENT_MUC) {
                    this.handleOfflineRoomEvent(msgMessage);
                    continue;
                }

                Msg msg = this.formatRoomMessageToMsg(msgMessage);
                if (msg != null) {
                    // Outgoing image messages (IMAGE_TO) get the DOWNLOAD_FAILED state name added
                    // into their content before storage. Incoming images keep their content
                    // unchanged.
                    if (Msg.ContentType.IMAGE_TO == msg.getContentType()) {
                        String messageContent = msg.getContent();
                        String addState2ImageMessageContent = XmppMessageUtil
                                .addState2ImageMessageContent(messageContent, Msg.ImageMsgDownState.DOWNLOAD_FAILED.name());
                        msg.setContent(addState2ImageMessageContent);
                    }
                    msgList.add(msg);
                }
            }
        }
        MsgsDataHelper msgsDataHelper = new MsgsDataHelper(App.getAppContext());
        // All converted messages are written in one bulk call after the loop, and an empty list
        // still reaches bulkInsert.
        msgsDataHelper.bulkInsert(msgList);
    }

    /**
     * Parses the event and flags it as offline. It then stores a notice with the message's break
     * point and hands the event to every registered room event listener.
     */
    private void handleOfflineRoomEvent(RoomMessage msgMessage) {
        try {
            RoomEvent roomEvent = XmppMessageUtil.parseRoomEvent(msgMessage.getId(), msgMessage.getContent(),
                    msgMessage.getSendTime());
            if (roomEvent != null) {
                roomEvent.setOffline(true);
                RoomOfflineNoticeUtils.insertOfflineNotice(roomEvent, false, msgMessage.getBreakPoint());

                XmppListenerManager xmppListenerManager = XmppListenerManager.getInstance();
                for (RoomEventListener roomListener : xmppListenerManager.getRoomEventListeners()) {
                    roomListener.onEvent(roomEvent);
                }
            }
        } catch (Exception e) {
            // Any failure, including one thrown by a listener, is only logged, so the caller's
            // loop moves on to the next message.
            LogTools.e("handleOfflineRoomEvent", e);
        }
    }

    private Msg formatRoomMessageToMsg(RoomMessage msgMessage) {
        // Runs first so the sender exists as a contact before updateSendLastmsg later looks up its
        // name.
        checkSenderInfo(msgMessage);
        Msg msg = new Msg();
        // The local id is the upper 64 bits of a random UUID and does not depend on the XMPP id
        // stored beside it.
        msg.setId(UUID.randomUUID().getMostSignificantBits());
        msg.setXmppMsgId(msgMessage.getId());

        msg.setChatId(ChatsDataHelper.getInstance().getChatId(msgMessage.getRoomJid(), Chat.ChatType.MULTI));
        msg.setSender(XmppUtil.format2Account(msgMessage.getSender()));
        msg.setSendDate(msgMessage.getSendTime().getTime());

        msg.setChatType(Chat.ChatType.MULTI);
        msg.setSendState(Msg.SendState.SUCCEED); // 收到的消息，则状态为成功
        msg.setSource(parseResource(msgMessage.getSource()));
        msg.setSenderName(msgMessage.getSenderName());
        msg.setReceiver(msgMessage.getRoomJid());
        msg.setBreakPoint(msgMessage.getBreakPoint()); // 收到的消息需要填写断点数据作为读取更多标识

        try {
            this.analysisContentTypeAndContent(msgMessage, msg);
        } catch (JSONException e) {
            // A payload rejected by analysisContentTypeAndContent (malformed JSON, or a rich-news
            // source it does not recognise) yields null, which both batch methods skip.
            return null;
        }

        msg.setHandlerMsgType(this
                .isMeSend(XmppUtil.format2Account(msgMessage.getSender())) ? Msg.HandlerMsgType.SEND_MSG
                : Msg.HandlerMsgType.RECEIVE_MSG);
        return msg;
    }

    /**
     * Picks the content type from the XMPP message type and from whether the current user sent the
     * message, then fills in content, summary and file id. Only plain text and unlisted types get
     * a summary; every other case leaves it empty. Example: an AUDIO_OGG message from someone else
     * becomes AUDIO_FROM, its content is replaced by the path of the written audio file, and it is
     * marked UNREAD.
     */
    private void analysisContentTypeAndContent(RoomMessage msgMessage, Msg msg) throws JSONException {
        MessageType type = msgMessage.getType();
        String serverContent = msgMessage.getContent();
        String senderJid = XmppUtil.format2Account(msgMessage.getSender());

        String content = serverContent;
        String summary = "";
        String docId = "";
        ContentType contentType = this.isMeSend(senderJid) ? ContentType.TEXT_TO : ContentType.TEXT_FROM;

        switch (type) {
        case TEXT_PLAIN:
            summary = this.parseAnimated(content);
            contentType = this.isMeSend(senderJid) ? ContentType.TEXT_TO : ContentType.TEXT_FROM;
            break;
        case FILE_IMAGE:
            docId = XmppMessageUtil.getDocIdFromImageMessageContent(content);
            contentType = this.isMeSend(senderJid) ? ContentType.IMAGE_TO : ContentType.IMAGE_FROM;
            break;
        case AUDIO_OGG:
            content = this.getAudioFile(serverContent);
            contentType = this.isMeSend(senderJid) ? ContentType.AUDIO_TO : ContentType.AUDIO_FROM;
            break;
        case VCARD_USER:
            contentType = this.isMeSend(senderJid) ? ContentType.VCARD_TO : ContentType.VCARD_FROM;
            break;
        case VCARD_PUBSUBNODE:
            contentType = this.isMeSend(senderJid) ? ContentType.PUB_CARD_TO : ContentType.PUB_CARD_FROM;
            break;
        case NEWS_DOCUMENT:
            contentType = this.isMeSend(senderJid) ? ContentType.PUBSUB_FILE_TO : ContentType.PUBSUB_FILE_FROM;
            break;

        case NEWS_AUDIO:
            contentType = this.isMeSend(senderJid) ? ContentType.PUBSUB_AUDIO_TO : ContentType.PUBSUB_AUDIO_FROM;
            break;
        case NEWS_VIDEO:
        	contentType = this.isMeSend(senderJid) ? ContentType.PUBSUB_VIDEO_TO : ContentType.PUBSUB_VIDEO_FROM;
            break;
        case NEWS_IMAGE:
            contentType = this.isMeSend(senderJid) ? ContentType.PUBSUB_IMAGE_TO : ContentType.PUBSUB_IMAGE_FROM;
            break;
        case NEWS_RICHTEXT:
            // optJSONObject returns null when "src" is absent. The pubsubInfo branch is reached
            // when "src" is absent or exists without the expected keys.
            JSONObject jsonObject = new JSONObject(content);
            JSONObject src = jsonObject.optJSONObject("src");
            // Checks run in order. A srcAppName of "w3" gives rich news, "HX" gives pub news, and
            // any other value is rejected. Otherwise, a src holding both category names gives rich
            // news, then a top-level pubsubInfo gives pub news, and anything else is rejected.
            if (src != null && src.has("srcAppName")) {
                if ("w3".equalsIgnoreCase(src.getString("srcAppName"))) {
                    contentType = this.isMeSend(senderJid) ? ContentType.RICH_NEWS_TO : ContentType.RICH_NEWS_FROM;
                } else if ("HX".equalsIgnoreCase(src.getString("srcAppName"))) {
                    contentType = this.isMeSend(senderJid) ? ContentType.PUB_NEWS_TO : ContentType.PUB_NEWS_FROM;
                } else {
                    throw new JSONException("not w3 message");
                }
            } else if (src != null && src.has("srcCateNameCN") && src.has("srcCateNameEN")) {
                contentType = this.isMeSend(senderJid) ? ContentType.RICH_NEWS_TO : ContentType.RICH_NEWS_FROM;
            } else if (jsonObject.has("pubsubInfo")) {
                contentType = this.isMeSend(senderJid) ? ContentType.PUB_NEWS_TO : ContentType.PUB_NEWS_FROM;
            } else {
                throw new JSONException("not w3 message");
            }

            break;
        default:
            summary = serverContent;
            contentType = this.isMeSend(senderJid) ? ContentType.TEXT_TO : ContentType.TEXT_FROM;
            break;
        }

        msg.setFid(docId);
        // Only incoming audio is set to unread; every other type keeps whatever read state the Msg
        // already has.
        if (contentType == ContentType.AUDIO_FROM) {
            msg.setReadState(ReadState.UNREAD);
        }
        msg.setContent(content);
        msg.setSummary(summary);
        msg.setContentType(contentType);
    }

    private boolean isMeSend(String jid) {
        // Compares the logged-in account with the account part of the JID, ignoring case.
        return App.getInstance().getXmppUser().getAccount().equalsIgnoreCase(XmppUtil.format2Account(jid));
    }

    /**
     * Maps a missing or empty resource, and the configured default resource name, to an empty
     * string; any other resource is kept as is.
     */
    private static String parseResource(String source) {
        if (TextUtils.isEmpty(source)) {
            source = "";
        } else if (XmppConfig.DEFAULT.getResourceName().equals(source)) {
            source = "";
        }
        return source;
    }

    private void checkSenderInfo(RoomMessage msgMessage) {
        String jidString = msgMessage.getSender();
        // Inserts only when no contact exists for the account, using the message's sender name and
        // the simple JID. Repeated messages from one sender therefore add a single contact.
        if (!W3sOtherManager.getInstance(App.getAppContext()).isInfoExist(XmppUtil.format2Account(jidString))) {
            ContactVO contactVO = new ContactVO();
            contactVO.setAccount(XmppUtil.format2Account(jidString));
            contactVO.setName(msgMessage.getSenderName());
            contactVO.setJid(XmppUtil.format2SimpleJid(jidString));
            W3sOtherManager.getInstance(App.getAppContext()).insert(contactVO);
        }
    }

    /**
     * Builds the chat's last-message entry from a converted message. The display name falls back
     * from the sender account to the contact's name, then to the contact's account when that name
     * is empty.
     */
    public void updateSendLastmsg(Msg msg, LastMsgsDataHelper lastMsgsDataHelper) {
        LastMsgVO lastMsg = new LastMsgVO();
        lastMsg.setChatId(msg.getChatId());
        lastMsg.setW3account(msg.getReceiver());
        lastMsg.setChatType(msg.getChatType());
        lastMsg.setTime(msg.getSendDate());
        lastMsg.setMsgId(msg.getId());

        String name = msg.getSender();
        ContactVO op = W3sOtherManager.getInstance(App.getAppContext()).query(msg.getSender());
        if (null != op) {
            name = op.getName();
            if (TextUtils.isEmpty(name)) {
                name = op.getAccount();
            }
        }

        // News types pass the stored content instead of the summary, because
        // analysisContentTypeAndContent leaves the summary empty for them.
        if (msg.getContentType() == Msg.ContentType.PUB_NEWS_FROM || msg.getContentType() == Msg.ContentType.PUB_NEWS_TO
                || msg.getContentType() == Msg.ContentType.RICH_NEWS_FROM ||
                msg.getContentType() == Msg.ContentType.RICH_NEWS_TO) {
            lastMsg.setContent(App.getAppContext(), msg.getContent(), msg.getContentType(), name);
        } else {
            lastMsg.setContent(App.getAppContext(), msg.getSummary(), msg.getContentType(), name);
        }

        // Passes false when the message belongs to the chat that is currently open, and true
        // otherwise.
        if (App.getInstance().getCurChatId() == msg.getChatId()) {
            lastMsg.addUnreadNum(false);
        } else {
            lastMsg.addUnreadNum(true);
        }

        lastMsgsDataHelper.receiveNewMsg(lastMsg);
    }

    /**
     * Decodes the content to bytes with MPEncode.string2Bytes and writes them to a new file. The
     * file name is the voice directory, then the current time in milliseconds, then the voice file
     * extension.
     */
    private String getAudioFile(String content) {

        String fileName = Common.getVoiceDir() + System.currentTimeMillis() + "." + Common.getFileExt();
        OutputStream out = null;

        try {
            byte[] audioData = MPEncode.string2Bytes(content);
            out = new FileOutputStream(fileName);
            out.write(audioData);

        //实际就返回一个fileName
        } catch (IOException e) {
            // A write failure is only logged, and the path is still returned to the caller.
            LogTools.e(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
        }
        return fileName;
    }

    /**
     * 对收到的消息内容进行热点化处理
     * 
     * @param old 原文本
     * @return 热点化后的文本
     **/
    private String parseAnimated(String old) {
        // Falls back to the original text when the face conversion returns null or an empty
        // string.
        String animated = FaceConversionUtil.getInstace().isAnimatedFace(old);
        return TextUtils.isEmpty(animated) ? old : animated;
    }

}
