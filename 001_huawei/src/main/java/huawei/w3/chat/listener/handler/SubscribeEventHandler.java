/*
 * Fetches and stores a contact for a chat address that has no local assist entry. execute saves
 * the address, converts it to an account and starts a batch user-info request whose reply reaches
 * mHandler tagged 614. The callback hands the JSON to a pool thread, which parses it and inserts
 * the first contact under the saved address.
 */
package huawei.w3.chat.listener.handler;

import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.MainActivity;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.task.BatchUserInfoTask;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动订阅消息
 * 
 */

public class SubscribeEventHandler {

	/**
	 * Set by execute and read later on the pool thread, so the insert uses the address from the
	 * most recent execute call.
	 */
	private String jid;
	private MainActivity mContext;
	private W3SContactManager contactManager;

	public SubscribeEventHandler(MainActivity c) {
		mContext = c;
	}

	private final int REQUEST_MSG_OVER = 614;
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_MSG_OVER:
				// The reply is expected to carry the raw JSON string as its obj.
				String json = (String) msg.obj;
				parseAndSaveInDB(json);
				break;
			default:
				break;
			}
			return false;
		}
	});

	private void parseAndSaveInDB(final String json) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {

				try {
					List<ContactVO> list = BatchUserInfoTask.parseJson(json);
					// An empty parse result stores nothing, and only the first contact is kept if
					// several come back.
					if (!list.isEmpty()) {
						ContactVO svo = list.get(0);
						svo.setJid(jid);
						contactManager.insert(svo);
					}
				} catch (Exception e) {
					LogTools.e("SubscribeEventHandler", e);
				}
			}
		});
	}

	public void execute(String jid) {
		this.jid = jid;
		String account = XmppUtil.format2Account(jid);
		contactManager = W3SContactManager.getInstance(mContext);
		// No request is made when the account already has an assist entry.
		if (!contactManager.isAssistExist(account)) {
			BatchUserInfoTask task = new BatchUserInfoTask(mContext.getHttpErrorHandler(), mHandler);
			task.setMessageWhat(REQUEST_MSG_OVER);
			ArrayList<String> accounts = new ArrayList<String>();
			accounts.add(account);
			task.execute(BatchUserInfoTask.getRequestMsgParams(accounts));

		}
	}
}
