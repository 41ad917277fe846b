/*
 * Turns a forwarded push message into a local chat notification. onReceive reads the PushMessage
 * from the message_object extra and handles two app ids: W3_IM messages become single or group
 * chat notices, and service messages become subscription notices. Both paths resolve a chat id,
 * then call isNeedNotify so nothing is shown for the chat the user already has open. When an IM
 * title passes Utils.isStartWithChar, the sender's name comes from the local contact store. If
 * there is no local contact, ObtainUserYellowPageInfoTask fills the shared pushMessage field and
 * notifies when its request returns.
 */
package huawei.w3.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.vo.Chat;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.W3SPushMessage;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.push.model.PushMessage;
import huawei.w3.utility.Notifier;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.Map;

import org.json.JSONObject;

public class PushInformationReceiver extends BroadcastReceiver {

	private final String TAG = this.getClass().getSimpleName();
	public static final String KEY_PUBSUB_ID = "pubsubId";
	public static final String KEY_JID = "sender.jid";
	public static final String KEY_NAME = "sourceName";

	/**
	 * Rebuilt at the start of every onReceive; ObtainUserYellowPageInfoTask.onPostExecute later
	 * writes the looked-up name into this same object before notifying.
	 */
	private W3SPushMessage pushMessage;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
		    return;
        }

        pushMessage = new W3SPushMessage();
		PushMessage message = intent.getParcelableExtra("message_object");
		LogTools.i(TAG, " push information come ");
		
		if (message != null && "W3_IM".equals(message.getAppId())) {
			// The sender.jid extra is cut by Utils.jidSplit, and the result decides both the chat
			// type and which chat row is looked up.
			String jid = Utils.jidSplit(message.getExtras().get(
					KEY_JID));
			pushMessage.setJid(jid);
			// Room jids map to MULTI chats, and every other jid maps to SINGLE.
			if (XmppUtil.isRoomJid(jid)) {
				pushMessage.setType(Chat.ChatType.MULTI);
			} else {
				pushMessage.setType(Chat.ChatType.SINGLE);
			}

			ChatsDataHelper chatsDataHelper = ChatsDataHelper.getInstance();
			long chatId = chatsDataHelper.getChatId(jid,pushMessage.getType());
			pushMessage.setChatid(chatId);
            // Stops before any name lookup when the user is already looking at this chat.
            if (!isNeedNotify(context, chatId)) {
                return;
            }

			String name = message.getTitle();
			pushMessage.setName(name);
			// When Utils.isStartWithChar accepts the title, the displayed name is replaced by the
			// contact's name, looked up by the account derived from the jid.
			if (Utils.isStartWithChar(name)) {
				String account = XmppUtil.format2Account(jid);
				ContactVO vo = W3SContactManager.getInstance(context).query(account);

				// With no local contact, notifying is left to the async request, and nothing is
				// shown if that request yields no contact.
				if (vo == null) {			
					ObtainUserYellowPageInfoTask task = new ObtainUserYellowPageInfoTask();
					task.execute(Utils.getYpRequestParams(XmppUtil
							.format2EmployeeId(account)));					
				} else {
					pushMessage.setName(vo.getName());
					Notifier.sendNotification(context, pushMessage);
				}
			} else {
				Notifier.sendNotification(context, pushMessage);
			}

		} else if (message != null && "service".equals(message.getAppId())) {
			LogTools.w("Push_Log", "公众号消息");
            Map<String, String> extras = message.getExtras();
            if (extras == null) {
                LogTools.e("Push_Log", "[PushInformationReceiver] extras is null!");
                return;
            }

            // Either key is enough; the message is dropped only when both are absent.
            if (!extras.containsKey(KEY_PUBSUB_ID) && !extras.containsKey(KEY_JID)) {
                LogTools.e("Push_Log", "[PushInformationReceiver] pubsubId or sender.jid is not exist!");
                return;
            }

            String jid = null;
            if (extras.containsKey(KEY_PUBSUB_ID)) {
                jid = Utils.jidSplit(extras.get(KEY_PUBSUB_ID));
            }

            // Checked after pubsubId, so when both keys are present sender.jid wins.
            if (extras.containsKey(KEY_JID)) {
                jid = Utils.jidSplit(extras.get(KEY_JID));
            }

            // Still null here only if jidSplit returned null for the value that was present.
            if (jid == null) {
                LogTools.e("Push_Log", "[PushInformationReceiver] pubsubId or sender.jid is not exist!");
                return;
            }

            pushMessage.setJid(jid);
            ChatsDataHelper chatsDataHelper = ChatsDataHelper.getInstance();
            // Subscription messages are always looked up as PUBSUB chats, whatever the jid looks
            // like.
            long chatId = chatsDataHelper.getChatId(jid, Chat.ChatType.PUBSUB);
            pushMessage.setChatid(chatId);
            if (!isNeedNotify(context, chatId)) {
                return;
            }

            pushMessage.setType(Chat.ChatType.PUBSUB);
            String name = message.getTitle();
            pushMessage.setName(name);

            // A sourceName extra overrides the title as the displayed name.
            if (extras.containsKey(KEY_NAME)) {
                pushMessage.setName(extras.get(KEY_NAME));
            }
            Notifier.sendNotification(context, pushMessage);
        }
	}

    /**
     * Returns true only when the app is not in front or the chat list is not showing, and the open
     * chat from getCurChatId is not this one; -1 means no chat is open. Example: curChatId 7 with
     * chatId 7 gives false, while curChatId -1 or 3 gives true.
     */
    private boolean isNeedNotify(Context context, long chatId) {
        boolean isNeedNotify = false;
        if (!Utils.isTopActivity(context) || !App.inTalkList) { //如果不在消息列表中需要通知
            long curChatId = App.getInstance().getCurChatId();
            if (curChatId == -1) {
                isNeedNotify = true;
            } else if (curChatId != -1 && curChatId != chatId) {
                isNeedNotify = true;
            }
        }
        return isNeedNotify;
    }

	/**
	 * @ClassName: ObtainUserYellowPageInfoTask.java
	 * @Description: 查询关联人员信息任务
	 *
	 */
	private class ObtainUserYellowPageInfoTask extends W3AsyncTask<ContactVO> {

		public ObtainUserYellowPageInfoTask() {
			super(App.getAppContext(), null, null, null, 0);
		}

		@Override
		public String getRequestUrl() {
			return W3SUtility.getProxy(getContext())
					+ "/m/Service/PersonServlet?";
		}

		@Override
		protected ContactVO parseRequestResult(MPHttpResult httpResult,
				JSONObject jsonResult) {
			LogTools.i(LOG_TAG, httpResult.getResult());
			// A null JSON result or a parse exception both yield null, which onPostExecute treats
			// as no contact, so no notification is sent.
			if (jsonResult != null) {
				try {
					ContactVO result = ContactVO.parseJSONObjectToVO(jsonResult, getContext());

					return result;

				} catch (Exception e) {
					LogTools.e(LOG_TAG, e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(ContactVO result) {
			if (result != null && pushMessage != null) {
				pushMessage.setName(result.getName());
				Notifier.sendNotification(App.getAppContext(), pushMessage);
			}
		}

	}
}
