/*
 * Shares a person or public-account card into an existing chat. shareCard loads the target chat
 * and picks the card kind from the info JSON. It then builds a message whose content is a JSON
 * card, stores it through MsgsDataHelper, notifies message observers and passes the chat and
 * message JSON to XmppImManager for sending. The builder methods read srcChat, which only
 * shareCard sets, so they rely on shareCard having run first.
 */
package huawei.w3.contact.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.observe.MsgObserveControll;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.XmppImManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
    private Context mContext;
    private long srcChatId;
    private XmppImManager xmppImManager;
    private ChatsDataHelper chatsHelper;
    private MsgsDataHelper mMsgsHelper;
    private Chat srcChat;

    public ShareManager(Context context, long srcChatId) {
        this.srcChatId = srcChatId;
        mContext = context;
        mMsgsHelper = new MsgsDataHelper(context);
        chatsHelper = ChatsDataHelper.getInstance();
        xmppImManager = XmppImManager.getInstance(context);
    }

    public void shareCard(String info) {
        // Reloaded on every call so the builders below use the chat's current type and jid.
        srcChat = chatsHelper.query(srcChatId);
        Msg msg;
        // Plain substring test on the raw JSON: any of these three keys marks a public-account
        // card, otherwise the info is parsed as a person.
        if (info.contains("menuText") || info.contains("welcomeMessage") || info.contains("isTop")) {
            msg = getPubsubCardMsg(info);
        } else {
            msg = getPersonCardMsg(ContactVO.fromJson(info));
        }
        Uri result = mMsgsHelper.insert(msg);
        if (!TextUtils.isEmpty(String.valueOf(result))) {
            // The message is marked as being sent before observers see it, then handed over
            // together with the chat's JSON.
            msg.setHandlerMsgType(Msg.HandlerMsgType.SEND_MSG);
            MsgObserveControll.getInstance().notifyChange(msg);
            xmppImManager.realSendMessage(srcChat.toJson(), msg.toJson(), true);
        }
    }

    public Msg getPersonCardMsg(ContactVO vo) {
        Msg msg = getCommonMsg();
        msg.setContent(getSingleContent(vo));
        msg.setContentType(Msg.ContentType.VCARD_TO);
        return msg;
    }

    public Msg getCommonMsg() {
        Msg msg = new Msg();
        msg.setChatId(srcChatId);
        msg.setSendState(Msg.SendState.SENDING);
        msg.setChatType(srcChat.getChatType());
        msg.setSendDate(System.currentTimeMillis());
        // The id is the high 64 bits of a random UUID.
        msg.setId(UUID.randomUUID().getMostSignificantBits());
        // Single chats address the account derived from the jid through XmppUtil.format2Account;
        // group chats use the jid unchanged.
        if (srcChat.getChatType() == Chat.ChatType.SINGLE) {
            msg.setReceiver(XmppUtil.format2Account(srcChat.getJid()));
        } else {
            msg.setReceiver(srcChat.getJid());
        }
        msg.setSender(App.getInstance().getXmppUser().getAccount());
        return msg;
    }

    public Msg getPubsubCardMsg(String info) {
        Msg msg = getCommonMsg();
        msg.setContent(getPubsubContent(W3SPubsubVO.fromJson(info)));
        msg.setContentType(Msg.ContentType.PUB_CARD_TO);
        return msg;
    }

    private String getPubsubContent(W3SPubsubVO pubsub) {
        JSONObject json = new JSONObject();
        try {
            json.put("nodeId", pubsub.getId());
            json.put("nodeName", pubsub.getName());
            json.put("nodeParent", pubsub.getId());
            json.put("nodePicUrl", pubsub.getIconUrl());
            json.put("description", pubsub.getDescription());
            json.put("qrcodeBigUrl", pubsub.getQrcodeBigUrl());
        } catch (JSONException e) {
            LogTools.e(e);
        }
        return json.toString().trim();
    }

    private String getSingleContent(ContactVO vo) {
        JSONObject json = new JSONObject();
        try {
            json.put("account", vo.getAccount());
            // Gender is 1 when the sex is "M" in any case and 2 otherwise. Telephone and mobile
            // each take the first number of their list, or an empty string.
            json.put("gender", vo.getSex().equalsIgnoreCase("M") ? 1 : 2);
            List<String> strings = vo.getTelephones();
            json.put("telephone", strings.isEmpty() ? "" : strings.get(0));
            strings = vo.getMobilePhones();
            json.put("mobile", strings.isEmpty() ? "" : strings.get(0));
            json.put("email", vo.getEmail());
            json.put("photoUrl", vo.getIconUrl());
            String language = Commons.getLanguage(this.mContext);
            // 按当前语言填写本地化的名片信息
            JSONObject localeInfo = new JSONObject();
            // Example: with language "zh" the card gets the key "cn", and any other language gets
            // "en". The value is the locale object serialized to a string, not a nested object,
            // and city and description are always empty.
            if ("zh".equalsIgnoreCase(language)) {
                localeInfo.put("name", vo.getName());
                localeInfo.put("address", vo.getAddress());
                localeInfo.put("company", vo.getCompany());
                localeInfo.put("department", vo.getDepartment());
                localeInfo.put("city", "");
                localeInfo.put("description", "");
                json.put("cn", localeInfo.toString());
            } else {
                localeInfo.put("name", vo.getName());
                localeInfo.put("address", vo.getAddress());
                localeInfo.put("company", vo.getCompany());
                localeInfo.put("city", "");
                localeInfo.put("description", "");
                localeInfo.put("department", vo.getDepartment());
                json.put("en", localeInfo.toString());
            }
        } catch (JSONException e) {
            // On a JSON error, the fields put so far are still returned.
            LogTools.e(e);
        }
        return json.toString();
    }
}
