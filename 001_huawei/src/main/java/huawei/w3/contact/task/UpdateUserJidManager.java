/*
 * Looks up where a contact last logged in, derives the contact's JID from that, and saves it on
 * the stored contact while a progress dialog shows on the detail activity. execute records the
 * account, shows the dialog and starts a RequestUserJidTask whose reply arrives on mHandler as
 * GET_JID_OVER. The handler passes the reply text to UpdateUserMsg, which updates the contact on a
 * pool thread and then posts SAVE_IN_OVER to dismiss the dialog. The worker thread reads account,
 * so execute should not be called again before SAVE_IN_OVER arrives.
 */
package huawei.w3.contact.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.base.App;
import huawei.w3.contact.manager.W3sOtherManager;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserJidManager {

	private W3SVcardDetailsActivity mContext;

	private Handler mHandler;

	private final int GET_JID_OVER = 289;

	private final int SAVE_IN_OVER = 290;

	private IProgressDialog pdialog;

	public UpdateUserJidManager(W3SVcardDetailsActivity context) {
		// The handler uses the looper of the thread that builds this manager, so the dialog calls
		// run on that thread. Returning false lets the default message handling run as well.
		mHandler = new Handler(new Handler.Callback() {

			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case GET_JID_OVER:
					UpdateUserMsg((String) msg.obj);
					break;

				case SAVE_IN_OVER:
					dismissDialog();
					break;
				}
				return false;
			}

		});
		mContext = context;
	}

	private void UpdateUserMsg(final String msg) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			public void run() {
				try {
					W3sOtherManager otherManager = W3sOtherManager
							.getInstance(App.getAppContext());
					ContactVO contactVO = otherManager.query(account);
					JSONObject jsonResult;
					try {
						jsonResult = new JSONObject(msg);
						String domainName = jsonResult
								.optString("lastLoginSite");
						String jid = getJid(domainName, account);
						// An empty lastLoginSite makes getJid return "", which clears the JID. The
						// contact is flagged as an mchat user only when lastLoginDate is
						// non-empty.
						contactVO.setJid(jid);
						contactVO.setIsMchatUser(!TextUtils.isEmpty(jsonResult
								.optString("lastLoginDate")));
						otherManager.insert(contactVO);
					} catch (JSONException e) {
						LogTools.e("UpdateUserJidManager", e);
					}
				} finally {
					// Sending this in finally dismisses the dialog even if the query or insert
					// throws.
					mHandler.sendEmptyMessage(SAVE_IN_OVER);
				}
			}
		});
	}

	/**
	 * Returns "" when subfix is empty; otherwise it returns the simple JID from XmppUtil,
	 * lower-cased with the default locale.
	 */
	public static String getJid(String subfix, String account) {
		String result = "";
		if (!TextUtils.isEmpty(subfix)) {
			result = XmppUtil.format2SimpleJid(account, subfix).toLowerCase(Locale.getDefault());
		}
		return result;
	}

	private String account;

	public void execute(String curUserName) {
		this.account = curUserName;
		showDialog();
		RequestUserJidTask task = new RequestUserJidTask(
				RequestUserJidTask.getIsIMUrl(curUserName),
				mContext.getHttpErrorHandler(), mHandler);
		task.setMessageWhat(GET_JID_OVER);
		task.execute();

	}

	/**
	 * The dialog is created once on first use and reused on later calls.
	 */
	private void showDialog() {
		if (null == pdialog) {
			pdialog = mContext.getDialogFactory().createMJetProgressDialog(
					mContext, 12);
		}
		pdialog.show();
	}

	private void dismissDialog() {
		if (null != pdialog && pdialog.isShowing()) {
			pdialog.dismiss();
		}
	}

}
