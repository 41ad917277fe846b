/*
 * Shares chat content by rebuilding a stored message, or by wrapping caller-supplied JSON, as a
 * new outgoing message for a single chat, a group chat or a list of contacts. Each send goes
 * through reallySendMsg, which stores the message locally, notifies observers, updates the chat's
 * last message and then sends it over XMPP. The fields sourceContentType and sourceContent hold
 * the content of the message being built. reBulidOldMsg and buildPubMsg set them, and the pubsub
 * and type-mapping helpers then rewrite them in place. List-based shares run on a background
 * thread and post SEND_FINISH to the handler when done. The email half either opens a mail
 * composer through a chooser intent or builds a JSON package that SendEmailTask posts to a server,
 * and it also offers statistics and display-name helpers.
 */
package huawei.w3.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.observe.MsgObserveControll;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Chat.ChatType;
import huawei.w3.chat.vo.LastMsgVO;
import huawei.w3.chat.vo.Msg;
import huawei.w3.chat.vo.Msg.ContentType;
import huawei.w3.chat.vo.Msg.HandlerMsgType;
import huawei.w3.chat.vo.Msg.SendState;
import huawei.w3.common.XmppImManager;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.pubsub.common.PubSubUtil;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 分享消息给联系人、群组，或通过邮件分享。
 */
public class ShareHelper {
    /**
     * Runtime simple class name, used as the log tag in reallySendMsg and updateMsgContentByKey.
     */
    private final String TAG = this.getClass().getSimpleName();

    private Context context;

    private ChatsDataHelper mChatsHelper;

    private MsgsDataHelper mMsgsHelper;

    /**
     * JSON keys and MsgType values that setPubsubValue matches against the content of a message
     * from a pubsub chat to pick the outgoing content type.
     */
    private final String MSGTYPE = "MsgType";

    private final String MSGTYPE_TEXT = "text";

    private final String MSGTYPE_PICTURE_TEXT = "news";

    private final String CONTENT = "Content";

    private final String MSGTYPE_FILE = "file";

    private final String MSGTYPE_AUDIO = "audio";

    private final String MSGTYPE_VIDEO = "video";

    private final String MSGTYPE_PUBSUB_IMAGE = "image";

    /**
     * The "what" code that background share threads post to mHandler once every contact in the
     * list has been handled.
     */
    private final int SEND_FINISH = 99999;

    public static final int REQUEST_CODE_SERACH = 800;

    public static final int REQUEST_CODE_SELECT_GROUP = 801;

    /**
     * Scratch state for the message being built: reBulidOldMsg and buildPubMsg overwrite it for
     * each message, and the helpers called in between read and rewrite it.
     */
    private Msg.ContentType sourceContentType;

    private String sourceContent;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this helper, so
     * the completion toast posted from a background thread is shown on that thread.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_FINISH:
                    Toast.makeText(context, R.string.share_complete, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Uses the data helpers supplied by the caller, so several components can share one set.
     */
    public ShareHelper(Context context, ChatsDataHelper mChatsHelper, MsgsDataHelper mMsgsHelper) {
        this.context = context;
        this.mChatsHelper = mChatsHelper;
        this.mMsgsHelper = mMsgsHelper;
    }

    /**
     * Uses the shared chats helper instance and creates its own message helper for this context.
     */
    public ShareHelper(Context context) {
        this.context = context;
        mChatsHelper = ChatsDataHelper.getInstance();
        mMsgsHelper = new MsgsDataHelper(context);
    }

    /**
     * 根据消息ID取出原消息，按目标会话重建后发送；有附加文字时再单独发送一条文本消息。
     */
    public void share(long oldMsgid, Long chatId, String addtionword, int itemIndex) {
        // Loads the original message by id and rebuilds it for the destination chat, then sends
        // it; any additional words follow as a separate text message to the same chat.
        Msg msg = reBulidOldMsg(oldMsgid, chatId, itemIndex);
        Chat destChat = mChatsHelper.query(chatId);
        reallySendMsg(msg, destChat);
        if (!TextUtils.isEmpty(addtionword)) {
            shareWord(addtionword, chatId);
        }
        // Both sends above run on the calling thread, so this toast appears only after they
        // return.
        Toast.makeText(context, R.string.share_complete, Toast.LENGTH_SHORT).show();
    }

    public void share(long oldMsgid, W3SChatGroupVO groupChat, String addtionword, int itemIndex) {
        // Resolves the local chat id for the group's jid as a MULTI chat; the rest matches the
        // single-chat overload.
        long chatId = mChatsHelper.getChatId(groupChat.getJid(), ChatType.MULTI);
        Msg msg = reBulidOldMsg(oldMsgid, chatId, itemIndex);
        Chat destChat = mChatsHelper.query(chatId);
        reallySendMsg(msg, destChat);
        if (!TextUtils.isEmpty(addtionword)) {
            shareWord(addtionword, chatId);
        }
        Toast.makeText(context, R.string.share_complete, Toast.LENGTH_SHORT).show();
    }

    /**
     * Per-contact step of the background list share; destChatId and the id resolved inside
     * reBulidOldMsg both come from getChatId with the same jid and SINGLE type.
     */
    private void share(Msg oldMsg, ContactVO vo, int itemIndex) {
        ChatType cty = ChatType.SINGLE;
        Long destChatId = creatOrGetDestChatId(vo, cty);
        Msg msg = reBulidOldMsg(oldMsg, vo, itemIndex);
        Chat destChat = mChatsHelper.query(destChatId);
        reallySendMsg(msg, destChat);
    }

    /**
     * Runs the whole batch off the calling thread; the original message is queried once and reused
     * for every contact.
     */
    public void share(final long oldMsgid, final List<ContactVO> vo, final String addtionalwrod, final int itemIndex) {
        new Thread() {
            public void run() {
                Msg msg = mMsgsHelper.queryMsgById(oldMsgid);
                for (ContactVO v : vo) {
                    share(msg, v, itemIndex);
                    if (!TextUtils.isEmpty(addtionalwrod)) {
                        try {
                            // Pauses 200 ms between the shared message and the additional text for
                            // each contact; if interrupted, the trace is printed and the text is
                            // still sent.
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        shareWord(addtionalwrod, v);
                    }
                }
                // One completion toast for the whole batch; with an empty contact list it is
                // posted right away.
                mHandler.obtainMessage(SEND_FINISH).sendToTarget();
            }
        }.start();
    }

    private Msg reBulidOldMsg(long oldMsgid, Long chatId, int itemIndex) {
        Msg oldMsg = mMsgsHelper.queryMsgById(oldMsgid);
        return reBulidOldMsg(oldMsg, chatId, itemIndex);
    }

    private Msg reBulidOldMsg(Msg oldMsg, Long chatId, int itemIndex) {
        // Builds a fresh outgoing message that copies only the content of oldMsg; sender, time,
        // state and receiver come from the current user and the destination chat.
        Msg newMsg = new Msg();
        Long destChatId = chatId;
        newMsg.setChatId(destChatId);
        // The top 64 bits of a random UUID serve as the new message id, and the value may be
        // negative.
        Long id = UUID.randomUUID().getMostSignificantBits();
        newMsg.setId(id);

        newMsg.setSendState(SendState.SENDING);
        newMsg.setSender(App.getInstance().getXmppUser().getAccount());
        newMsg.setSendDate(System.currentTimeMillis());
        Chat chat = mChatsHelper.query(destChatId);
        final ChatType destChatType = chat.getChatType();
        final String destChatJid = chat.getJid();
        newMsg.setChatType(destChatType);
        // A group chat addresses its room jid as is; other chats use the jid reduced to an account
        // by format2Account.
        if (chat.getChatType() == ChatType.MULTI) {
            newMsg.setReceiver(chat.getJid());
        } else {
            newMsg.setReceiver(XmppUtil.format2Account(destChatJid));
        }

        sourceContentType = oldMsg.getContentType();
        // Must run after sourceContentType is set, because it maps that field from an incoming
        // type to the matching outgoing one.
        changeContentTypeForNewMsg();

        sourceContent = oldMsg.getContent();

        Chat sourceChat = mChatsHelper.query(oldMsg.getChatId());
        final ChatType oldCT = sourceChat.getChatType();
        // Only content that came from a pubsub chat is reparsed; setPubsubValue may replace both
        // sourceContent and sourceContentType.
        if(ChatType.PUBSUB.equals(oldCT)){
            setPubsubValue(sourceChat, itemIndex);
        }
        newMsg.setContent(sourceContent);
        newMsg.setContentType(sourceContentType);
        // The file id is copied only when the original type was a plain image, tested on the
        // original type rather than the mapped one.
        if (oldMsg.getContentType() == ContentType.IMAGE_FROM || oldMsg.getContentType() == ContentType.IMAGE_TO) {
            newMsg.setFid(oldMsg.getFid());
        }
        return newMsg;
    }

    /**
     * Rebuilds for a contact's single chat, whose id is resolved through getChatId.
     */
    private Msg reBulidOldMsg(Msg oldMsg, ContactVO vo, int itemIndex) {
        ChatType cty = ChatType.SINGLE;
        Long destChatId = creatOrGetDestChatId(vo, cty);
        return reBulidOldMsg(oldMsg, destChatId, itemIndex);
    }

    private Long creatOrGetDestChatId(ContactVO vo, ChatType chatType) {
        String jid = vo.getJid();
        Long id = mChatsHelper.getChatId(jid, chatType);
        return id;
    }

    /**
     * Builds a plain outgoing text message for an existing chat and sends it with the same
     * addressing rules as reBulidOldMsg.
     */
    private void shareWord(String text, long destChatId) {
        Chat chat = mChatsHelper.query(destChatId);
        Msg msg = new Msg();
        msg.setChatId(destChatId);
        msg.setId(UUID.randomUUID().getMostSignificantBits());
        msg.setChatType(chat.getChatType());
        if (chat.getChatType() == ChatType.MULTI) {
            msg.setReceiver(chat.getJid());
        } else {
            msg.setReceiver(XmppUtil.format2Account(chat.getJid()));
        }
        msg.setSender(App.getInstance().getXmppUser().getAccount());
        msg.setContent(text);
        msg.setSendState(SendState.SENDING);
        msg.setSendDate(System.currentTimeMillis());
        msg.setContentType(ContentType.TEXT_TO);
        reallySendMsg(msg, chat);
    }

    /**
     * Resolves the contact's single chat first, then sends the text there.
     */
    public void shareWord(String text, ContactVO vo) {
        Long chatId = creatOrGetDestChatId(vo, ChatType.SINGLE);
        shareWord(text, chatId);
    }

    /**
     * Rewrites sourceContentType from a received type to its sent counterpart, for example
     * AUDIO_FROM becomes AUDIO_TO. Sent types and types with no case here fall to default and stay
     * as they are. A null type makes the enum switch throw NullPointerException.
     */
    private void changeContentTypeForNewMsg() {
        switch (sourceContentType) {
            case TEXT_FROM:
                sourceContentType = ContentType.TEXT_TO;
                break;
            case AUDIO_FROM:
                sourceContentType = ContentType.AUDIO_TO;
                break;
            case IMAGE_FROM:
                sourceContentType = ContentType.IMAGE_TO;
                break;
            case PUB_CARD_FROM:
                sourceContentType = ContentType.PUB_CARD_TO;
                break;
            case VCARD_FROM:
                sourceContentType = ContentType.VCARD_TO;
                break;
            case PUB_NEWS_FROM:
                sourceContentType = ContentType.PUB_NEWS_TO;
                break;
            case PUBSUB_IMAGE_FROM:
                sourceContentType = ContentType.PUBSUB_IMAGE_TO;
                break;
            case PUBSUB_FILE_FROM:
                sourceContentType = ContentType.PUBSUB_FILE_TO;
                break;
            case PUBSUB_AUDIO_FROM:
                sourceContentType = ContentType.PUBSUB_AUDIO_TO;
                break;
            case PUBSUB_VIDEO_FROM:
                sourceContentType = ContentType.PUBSUB_VIDEO_TO;
                break;
            case RICH_NEWS_FROM:
                sourceContentType = ContentType.RICH_NEWS_TO;
                break;
            default:
                break;
        }
    }

    /**
     * Parses sourceContent as a JSON object and attaches the source account's info under
     * "pubsubInfo". It then picks content and type from MsgType. For "text" only the Content
     * string is kept, so the added info is dropped. An unknown MsgType leaves sourceContent as the
     * original string. A JSONException is logged, and the content and type stay as they were
     * before the call.
     */
    private void setPubsubValue(Chat sourceChat, int itemIndex) {
        JSONTokener jsonTokener = new JSONTokener(sourceContent);
        try {
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            W3SPubsubVO pubsubVO = getPubsubVoByChat(sourceChat);

            jsonObject.put("pubsubInfo", pubsubVO.getJson());
            PubSubUtil.setPubsubSrc(jsonObject, pubsubVO);

            String msgtype = jsonObject.getString(MSGTYPE);
            if (MSGTYPE_TEXT.equals(msgtype)) {
                sourceContent = jsonObject.getString(CONTENT);
                sourceContentType = ContentType.TEXT_TO;
            } else if (MSGTYPE_PICTURE_TEXT.equals(msgtype)) {
                sourceContentType = ContentType.PUB_NEWS_TO;
                // For a news item, itemIndex is passed on so the helper can reduce the article
                // list to the entry being shared.
                PubSubUtil.setNewArticlesForMoreNews(jsonObject, itemIndex);
                sourceContent = jsonObject.toString();
            } else if (MSGTYPE_FILE.equals(msgtype)) {
                sourceContentType = ContentType.PUBSUB_FILE_TO;
                if (jsonObject.has("Title")) {
                    // A file item's Title is moved to the docName key.
                    jsonObject.put("docName", jsonObject.get("Title"));
                    jsonObject.remove("Title");
                }
                // In org.json, putting a null value removes the key, so any loadState from the
                // original is dropped.
                jsonObject.put("loadState", null);
                sourceContent = jsonObject.toString();
            } else if (MSGTYPE_AUDIO.equals(msgtype)) {
                sourceContentType = ContentType.PUBSUB_AUDIO_TO;
                sourceContent = jsonObject.toString();
            } else if (MSGTYPE_VIDEO.equals(msgtype)) {
                sourceContentType = ContentType.PUBSUB_VIDEO_TO;
                sourceContent = jsonObject.toString();
            } else if (MSGTYPE_PUBSUB_IMAGE.equals(msgtype)) {
                sourceContentType = ContentType.PUBSUB_IMAGE_TO;
                sourceContent = jsonObject.toString();
            }
        } catch (JSONException e) {
            LogTools.e(e);
        }
    }

    /**
     * Reads the account info from local storage by the source chat's jid.
     */
    private W3SPubsubVO getPubsubVoByChat(Chat sourceChat) {
        W3SPubsubVO pubsubVO = W3SPubsubManager.getInstance(context).getW3sPubsubVoFromLocal(sourceChat.getJid());
        // 随消息发送的公众号信息中移除全部菜单
        PubSubUtil.removeMenuFromPubsubVo(pubsubVO);
        return pubsubVO;
    }

    /**
     * Synchronized on this helper, so a background batch and calls from the UI thread cannot
     * interleave their store-and-send steps.
     */
    private synchronized void reallySendMsg(Msg newMsg, Chat destChat) {

        // The message is stored before any change made for transport, so the local row keeps the
        // full content.
        Uri uri = mMsgsHelper.insert(newMsg);
        if (!TextUtils.isEmpty(String.valueOf(uri))) {
            newMsg.setHandlerMsgType(HandlerMsgType.SEND_MSG);
            // 通知本地消息观察者
            MsgObserveControll.getInstance().notifyChange(newMsg);

            ChatManager.getInstance().updateSendLastmsg(newMsg);

            // Matches every content type whose name contains IMAGE, for example IMAGE_TO and
            // PUBSUB_IMAGE_TO. Their downLoadState is blanked only in the copy that is serialized
            // and sent.
            if (newMsg.getContentType().name().contains("IMAGE")) {
                String msgStr = updateMsgContentByKey(newMsg.getContent(), "downLoadState", "");
                newMsg.setContent(msgStr);
            }
            // Sends the destination chat and the message, both serialized to JSON, through the
            // XMPP manager.
            XmppImManager.getInstance(context).realSendMessage(destChat.toJson(), newMsg.toJson(), true);
        } else {
            LogTools.e(TAG, "reallySendMsg failed, insert Msg to db failed!");
        }
    }

    /**
     * Sets key to value only when the key already exists. For example,
     * {"downLoadState":"2","url":"u"} becomes {"downLoadState":"","url":"u"}. The content is
     * reserialized even when the key is absent, null content is returned unchanged, and content
     * that is not valid JSON is logged and returned as is.
     */
    private String updateMsgContentByKey(String msgContent, String key, String value) {
        String newMsgContent = msgContent;
        if (msgContent != null) {
            try {
                JSONObject json = new JSONObject(msgContent);
                if (json.has(key)) {
                    json.remove(key);
                    json.put(key, value);
                }
                newMsgContent = json.toString();
            } catch (JSONException e) {
                LogTools.e(TAG, e);
            }
        }
        return newMsgContent;
    }

    /**
     * Background batch share of a caller-built JSON payload to each contact's single chat, with
     * the same 200 ms pause and the same single completion post as the message-id variant.
     */
    public void share(final String json, final String addtionalwrod, final List<ContactVO> vo, final ContentType destContentType) {
        new Thread() {
            public void run() {
                for (ContactVO v : vo) {
                    Long chatId = creatOrGetDestChatId(v, ChatType.SINGLE);
                    Msg msg = buildPubMsg(json, chatId, destContentType);
                    Chat destChat = mChatsHelper.query(chatId);
                    reallySendMsg(msg, destChat);
                    if (!TextUtils.isEmpty(addtionalwrod)) {
                        try {
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        shareWord(addtionalwrod, v);
                    }
                }
                mHandler.obtainMessage(SEND_FINISH).sendToTarget();
                super.run();
            }
        }.start();
    }

    /**
     * Synchronous share of a JSON payload to an existing chat, followed by the additional words
     * and then the completion toast.
     */
    public void share(String json, String addtionalwrod, Long chatId, ContentType destContentType) {
        Msg msg = buildPubMsg(json, chatId, destContentType);
        Chat destChat = mChatsHelper.query(chatId);
        reallySendMsg(msg, destChat);
        if (!TextUtils.isEmpty(addtionalwrod)) {
            shareWord(addtionalwrod, chatId);
        }
        Toast.makeText(context, R.string.share_complete, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as the chat-id overload, but the chat is first resolved from the group's jid as a MULTI
     * chat.
     */
    public void share(String json, String addtionalwrod, W3SChatGroupVO groupChat, ContentType destContentType) {
        long chatId = mChatsHelper.getChatId(groupChat.getJid(), ChatType.MULTI);
        Msg msg = buildPubMsg(json, chatId, destContentType);
        Chat destChat = mChatsHelper.query(chatId);
        reallySendMsg(msg, destChat);
        if (!TextUtils.isEmpty(addtionalwrod)) {
            shareWord(addtionalwrod, chatId);
        }
        Toast.makeText(context, R.string.share_complete, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the same message header as reBulidOldMsg, but content and type are taken verbatim
     * from the caller, with no type mapping and no pubsub rewriting.
     */
    private Msg buildPubMsg(String json, Long chatId, ContentType destContentType) {
        Msg newMsg = new Msg();
        Long destChatId = chatId;
        newMsg.setChatId(destChatId);
        Long id = UUID.randomUUID().getMostSignificantBits();
        newMsg.setId(id);

        newMsg.setSendState(SendState.SENDING);
        newMsg.setSender(App.getInstance().getXmppUser().getAccount());
        newMsg.setSendDate(System.currentTimeMillis());
        Chat chat = mChatsHelper.query(destChatId);
        final ChatType destChatType = chat.getChatType();
        final String destChatJid = chat.getJid();
        newMsg.setChatType(destChatType);
        if (chat.getChatType() == ChatType.MULTI) {
            newMsg.setReceiver(destChatJid);
        } else {
            newMsg.setReceiver(XmppUtil.format2Account(destChatJid));
        }

        sourceContentType = destContentType;
        sourceContent = json;

        newMsg.setContent(sourceContent);
        newMsg.setContentType(sourceContentType);
        return newMsg;
    }

    public static final String EMAIL_SHARE_MSGDATA = "email share msg data";

    public static final String EMAIL_SHARE_MSG_ID = "pub email message id";

    /**
     * Integer share kinds that getEmailTitle uses to choose the subject wording; any other value
     * yields an empty subject.
     */
    public static final int Email_share_type_pub_news = 998;

    public static final int Email_share_type_pub_vedio = 999;

    public static final int Email_share_type_pub_audio = 996;

    public static final int Email_share_type_enterprise_news = 997;

    /** pub消息的标题 */
    public static final String PUB_TITLE = "pub message title";

    /** pub消息的描述 */
    public static final String EMAIL_SHARE_MSG_DESCRIPTION = "pub email message description";

    /** pub消息的URL */
    public static final String PUB_URL = "pub message url";

    public static final String ISEMAIL_SHARE = "is share by email";

    public static final String EMAIL_TYPE = "email share type";

    public static final String EMAIL_SHARE_FROM = "email share msg from";

    /**
     * String share kinds passed as msgType in buildEmailPackage; only Email_share_type_enterp_news
     * keeps msgData as a raw string.
     */
    public static final String Email_share_type_image = "4";

    public static final String Email_share_type_text = "1";

    public static final String Email_share_type_video = "pub_video";

    public static final String Email_share_type_audio = "pub_audio";

    public static final String Email_share_type_news = "pub_news";

    public static final String Email_share_type_enterp_news = "2";

    public static final String Email_share_type_file = "7";

    public static final boolean shareEmailByServer = true;

    public static final String PUB_MSG = "pub message";

    public static final String STATISTIC = "statices data";

    /**
     * Looks up the contact by the last message's account; a missing contact is handled in the
     * overload below.
     */
    public void shareEmail(String url, String title, int type, LastMsgVO msgvo) {
        String account = msgvo.getW3account();
        ContactVO vo = W3SContactManager.getInstance(context).query(account);
        shareEmail(url, title, type, vo);
    }

    /**
     * Without a contact or an email address, a toast is shown and the composer still opens with an
     * empty recipient.
     */
    private void shareEmail(String url, String title, int type, ContactVO vo) {
        if (vo != null && !TextUtils.isEmpty(vo.getEmail())) {
            sendEmail(context, new String[] { vo.getEmail() }, getEmailTitle(type, title), getEmailContent(title, url));
        } else {
            Toast.makeText(context, context.getString(R.string.w3s_details_no_email), Toast.LENGTH_SHORT).show();
            sendEmail(context, new String[] { "" }, getEmailTitle(type, title), getEmailContent(title, url));
        }
    }

    /**
     * Collects one address per contact in order and toasts the nickname of each one that has none;
     * empty entries stay in the array. The list must not be empty, because sendEmail reads the
     * first element.
     */
    public void shareEmail(String url, String title, int type, List<ContactVO> vo) {
        String[] email = new String[vo.size()];
        int size = vo.size();
        for (int i = 0; i < size; i++) {
            email[i] = vo.get(i).getEmail();
            if (TextUtils.isEmpty(vo.get(i).getEmail())) {
                Toast.makeText(context, vo.get(i).getNickName().concat(context.getString(R.string.w3s_details_no_email)), Toast.LENGTH_SHORT).show();
            }
        }

        sendEmail(context, email, getEmailTitle(type, title), getEmailContent(title, url));
    }

    /**
     * Assembles an HTML body of title, URL and a styled footer, then Html.fromHtml(...).toString()
     * turns it into plain text. The line breaks survive as newlines and the span styling is lost.
     */
    String getEmailContent(String title, String url) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(title).append("<br>").append("<br>").append(url).append("<br>").append("<br>").append("<br>").append("-------------------------------------------------------------------").append("<br>").append("<span style=\"font-family:Verdana;color:red;font-size:20px\">").append("W3 Mobile").append("</span>").append("<br>").append("<br>").append("<br>").append("<span style=\"font-family:Verdana;color:red;font-size:20px\">").append("any where,any time,any device,do angthing").append("</span>").append("<br>").append("<br>").append("<br>").append("<span style=\"font-family:Verdana;color:red;font-size:20px\">").append("客户端下载地址").append("  ").append("http://w3m.example/m/uniportal/service/HTTPFreeServlet?service=w3Internal&w3admin/getImg_new?type=doc&&picName=/20141127150320735.jpg").append("</span>").append("<br>").append("<br>").append("<br>").append("<span style=\"font-family:Verdana;color:red;font-size:20px\">").append("点击链接下载W3 Mobile客户端 ,让你我沟通更亲近。").append("</span>");
        return Html.fromHtml(stringBuilder.toString()).toString();
    }

    /**
     * The first address goes into the mailto URI, trimmed, or empty if null. The rest go into
     * EXTRA_EMAIL with nulls replaced by "". For example, a first, second and null entry give
     * mailto with the first entry, and extras holding the second and "".
     */
    private void sendEmail(Context context, String[] email, String title, String content) {
        String em = email[0];
        String[] emailAddtional = null;
        if (email.length > 1) {
            emailAddtional = new String[email.length - 1];
            for (int i = 1; i < email.length; i++) {
                if (email[i] != null) {
                    emailAddtional[i - 1] = email[i];
                } else {
                    emailAddtional[i - 1] = "";
                }

            }
        }

        if (em != null) {
            em = em.trim();
        } else {
            em = "";
        }
        Uri uri = Uri.parse("mailto:" + em);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        if (emailAddtional != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, emailAddtional);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // A chooser with an empty title lets the user pick the mail app.
        context.startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * The subject is share_friend text, user name, a space, employee id, then a type-specific
     * phrase and the title. A null id falls back to the name, and a null name becomes "".
     */
    private String getEmailTitle(int type, String title) {
        String name = App.getInstance().getXmppUser().getName();
        String id = App.getInstance().getXmppUser().getEmployeeId();
        if (name == null) {
            name = "";
        }
        if (id == null) {
            id = name;
        }
        name = context.getString(R.string.share_friend).concat(name).concat(" ");
        String emailTitle = "";
        if (type == Email_share_type_enterprise_news) {
            emailTitle = name.concat(id).concat(context.getString(R.string.share_email_news)).concat(title);
        } else if (type == Email_share_type_pub_news) {
            // The news format string gets two empty arguments, so only its fixed text remains.
            emailTitle = name.concat(id).concat(String.format(context.getString(R.string.share_email_content_title), "", "")).concat(title);
        } else if (type == Email_share_type_pub_vedio) {
            emailTitle = name.concat(id).concat(context.getString(R.string.share_email_vedio)).concat(title);
        } else if (type == Email_share_type_pub_audio) {
            emailTitle = name.concat(id).concat(context.getString(R.string.share_email_audio)).concat(title);
        }
        return emailTitle;
    }

    /**
     * Expects a JSON object with eventId, lable and extendData. The event is recorded with count 1
     * and extendData serialized. A missing key or bad JSON prints the trace and records nothing.
     */
    public void beginStatics(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String event_id = json.getString("eventId");
            String label_id = json.getString("lable");
            JSONObject extendData = json.getJSONObject("extendData");
            StatService.onEvent(context, event_id, label_id, 1, extendData.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName(LastMsgVO vo) {
        String name = "";
        // The default case being listed first does not matter in Java; a MULTI chat still takes
        // its own case.
        switch (vo.getChatType()) {
            default:
                // For non-group chats the name falls back from contact name to contact account to
                // the last message's account.
                ContactVO cvo = W3SContactManager.getInstance(context).query(vo.getW3account());
                if (cvo != null) {
                    name = cvo.getName();
                    if(TextUtils.isEmpty(name)){
                        name = cvo.getAccount();
                    }
                }
                if(TextUtils.isEmpty(name)){
                    name = vo.getW3account();
                }
                break;
            case MULTI:
                // A group whose name is still the default room name shows the localized
                // unnamed-group text instead.
                if (XmppUtil.isDefaultRoomName(vo.getW3account(), vo.getNickName())) {
                    name = App.getAppContext().getResources().getString(R.string.chat_multi_unrename);
                } else {
                    name = vo.getNickName();
                }
                break;
        }
        return name;
    }

    /**
     * Joins each contact's name, or its account when the name is empty, with commas and removes
     * the trailing one. For example, "A" plus a contact with no name and account "b" gives "A,b";
     * an empty list gives "".
     */
    public String getName(List<ContactVO> vo) {
        String name = "";
        for (ContactVO v : vo) {
            String temp = v.getName();
            if (TextUtils.isEmpty(temp)) {
                temp = v.getAccount();
            }
            name = name + temp + ",";
        }
        if (name.endsWith(",")) {
            name = name.substring(0, name.lastIndexOf(","));
        }
        return name;
    }

    /**
     * Starts the request asynchronously; this sending toast shows at once, and the outcome toast
     * comes from parseRequestResult.
     */
    public void sendEmail(String map, IHttpErrorHandler httpErrorHandler) {

        SendEmailTask task = new SendEmailTask(context, httpErrorHandler);
        task.execute(map);
        Toast.makeText(context, R.string.pubsub_comment_sending, Toast.LENGTH_SHORT).show();
    }

    /**
     * Request task that posts the JSON package built by buildEmailPackage; the constructor sets a
     * JSON Content-Type header.
     */
    class SendEmailTask extends W3AsyncTask<String> {

        public SendEmailTask(Context context, IHttpErrorHandler httpErrorHandler) {
            super(context, null, httpErrorHandler, null, 0);
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("Content-Type", "application/json");
            setProperties(properties);
        }

        @Override
        public String getRequestUrl() {
            // The address is the proxy base from W3SUtility plus a fixed servlet path.
            return W3SUtility.getProxy(App.getAppContext()) + "/m/Service/MEAPRESTServlet?service=mcontact&servlet/MsgShareServlet";
        }

        @Override
        protected String parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
            // Only a "result" of "1" counts as success; any other value or a null response shows
            // the failure toast, and an empty string is always returned.
            if (jsonResult != null) {
                String json = jsonResult.optString("result");
                if ("1".equals(json)) {
                    Toast.makeText(ShareHelper.this.context, R.string.share_complete, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ShareHelper.this.context, R.string.pubsub_comment_fail, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ShareHelper.this.context, R.string.pubsub_comment_fail, Toast.LENGTH_SHORT).show();
            }
            return "";
        }

    }

    /**
     * Builds the body that sendEmail posts. msgData is embedded as a parsed object, except for the
     * enterprise news type, which keeps it as a string. If emailMsgData is not valid JSON, the
     * trace is printed and only the fields put before the failure are returned, here just msgType.
     */
    public String buildEmailPackage(String msgType, String emailMsgData, String receiveType, JSONObject jsonReceiver, String from) {
        JSONObject json = new JSONObject();
        String lang = W3SUtility.getLangage(context);
        try {
            json.put("msgType", msgType);

            if (Email_share_type_enterp_news.equals(msgType)) {
                json.put("msgData", emailMsgData);
            } else {
                json.put("msgData", new JSONObject(emailMsgData));
            }

            json.put("receiveType", receiveType);
            json.put("receiver", jsonReceiver);
            json.put("lang", lang);
            json.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

}
