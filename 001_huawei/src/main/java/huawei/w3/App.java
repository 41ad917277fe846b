package huawei.w3;

import android.content.Context;
import android.content.Intent;

import com.huawei.mjet.utility.Commons;

import huawei.w3.chat.service.ChatService;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.xmpp.android.service.XmppConnectionService;
import huawei.w3.xmpp.common.XmppContext;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Application of the W3S instant-messaging generation. The running application (W3App) extends
 * it, so getInstance is the one application of the process. It keeps the IM state the chat
 * screens share: the open chat, the unread counts behind the notifications, and the apply form
 * being edited.
 */
public class App extends huawei.w3.base.App {

    /**
     * Chat id meaning that no chat is open.
     */
    private static final long NO_CHAT = -1;

    /**
     * True while the chat list is on screen, so a push for it needs no notification.
     */
    public static boolean inTalkList = false;

    private static App instance;

    private long curChatId = NO_CHAT;

    /**
     * Unread counts of one-to-one chats, by chat id.
     */
    private Map<Long, Integer> msgCount = new HashMap<Long, Integer>();

    /**
     * Unread counts of group chats, by chat id and then by sender jid.
     */
    private Map<Long, Map<String, Integer>> groupMsgCount = new HashMap<Long, Map<String, Integer>>();

    /**
     * Unread counts of public accounts, by chat id.
     */
    private Map<Long, Integer> pubsubMsgCount = new HashMap<Long, Integer>();

    /**
     * Group chats whose offline history has been fetched, by chat id.
     */
    private Map<Long, Boolean> groupOfflineTags = new HashMap<Long, Boolean>();

    private TodoEFlowModel currentEFlow;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    public XmppUser getXmppUser() {
        return XmppContext.getInstance().getXmppUser();
    }

    public String getLanguage() {
        return Commons.getLanguage(this);
    }

    public boolean isChinese() {
        return "zh".equals(getLanguage());
    }

    public long getCurChatId() {
        return curChatId;
    }

    public void setCurChatId(long curChatId) {
        this.curChatId = curChatId;
    }

    public void resetCurChatId() {
        curChatId = NO_CHAT;
    }

    public Map<Long, Integer> getMsgCount() {
        return msgCount;
    }

    public Map<Long, Map<String, Integer>> getGroupMsgCount() {
        return groupMsgCount;
    }

    public Map<Long, Integer> getPubsubMsgCount() {
        return pubsubMsgCount;
    }

    public void addSingleGroupOfflineTag(long chatId, boolean fetched) {
        groupOfflineTags.put(chatId, fetched);
    }

    public TodoEFlowModel getCurrentEFlow() {
        return currentEFlow;
    }

    public void setCurrentEFlow(TodoEFlowModel currentEFlow) {
        this.currentEFlow = currentEFlow;
    }

    /**
     * Stops the chat and XMPP connection services (on logout and on a language change).
     */
    public void stopAllService() {
        stopService(new Intent(this, ChatService.class));
        stopService(new Intent(this, XmppConnectionService.class));
    }
}
