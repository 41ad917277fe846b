/*
 * Looks up one user by account or employee ID, resolves that user's chat JID and stores the
 * resulting contact locally, with a progress dialog shown from start to end. execute starts a
 * BatchUserInfoTask, whose reply comes back to mHandler as REQUEST_MSG_OVER. parseJson then parses
 * it on a pool thread and either stores the contact at once (no account) or posts REQUEST_JID.
 * requestJid runs RequestUserJidTask, whose reply arrives as GET_JID_OVER, and saveInDB sets the
 * JID and chat flag, inserts the contact and posts DISMISS_DIALOG. contactVO and
 * accountOrEmployeeId are per-lookup state shared across these steps, so a second execute before
 * the first finishes overwrites them.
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
import huawei.w3.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserMsgAndJidManager {

	private W3SVcardDetailsActivity mContext;
	private IProgressDialog pdialog;
	/** 根据工号获取用户信息结束 */
	private final int REQUEST_MSG_OVER = 0x233;

	/** 关闭dialog */
	private final int DISMISS_DIALOG = 0x234;

	/** 根据站点id获取jid */
	private final int REQUEST_JID = 0x235;

	/** 获取jid结束 */
	private final int GET_JID_OVER = 0x236;

	/**
	 * First contact parsed by parseJson on a pool thread; requestJid and saveInDB then read and
	 * fill it, so it must be set before REQUEST_JID is posted.
	 */
	private ContactVO contactVO;
	/**
	 * Raw input of the current execute call, used as the account when the looked-up record has
	 * none.
	 */
	private String accountOrEmployeeId;

	public UpdateUserMsgAndJidManager(W3SVcardDetailsActivity context) {
		this.mContext = context;
	}

	/**
	 * Built with the looper of the thread that constructs this object, so requestJid and
	 * dismissDialog run there even when posted from pool threads.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_MSG_OVER:
				parseJson((String) msg.obj);
				break;

			case REQUEST_JID:
				requestJid();
				break;

			case GET_JID_OVER:
				saveInDB((String) msg.obj);
				break;

			case DISMISS_DIALOG:
				dismissDialog();
				break;

			default:
				break;
			}
			return false;
		}

	});

	/**
	 * Runs on the pool: the JID comes from the reply's lastLoginSite plus the account, and the
	 * user counts as a chat user only when lastLoginDate is non-empty (a missing key gives "" and
	 * so false). The finally block stores the contact and closes the dialog even when the JSON
	 * fails to parse, in which case the contact is saved without a JID.
	 */
	private void saveInDB(final String json) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonResult = new JSONObject(json);
					String lastLoginSite = jsonResult.optString("lastLoginSite");
					String jid = UpdateUserJidManager.getJid(lastLoginSite, contactVO.getAccount());
					contactVO.setJid(jid);

					contactVO.setIsMchatUser(!TextUtils.isEmpty(jsonResult
							.optString("lastLoginDate")));
				} catch (JSONException e) {
					LogTools.e("UpdateUserJidManager", e);
				} finally {
					W3sOtherManager.getInstance(mContext).insert(contactVO);

					mHandler.sendEmptyMessage(DISMISS_DIALOG);
				}
			}
		});
	}

	private void requestJid() {
		RequestUserJidTask requestJid = new RequestUserJidTask(RequestUserJidTask.getIsIMUrl(contactVO
				.getAccount()), mContext.getHttpErrorHandler(), mHandler);
		requestJid.setMessageWhat(GET_JID_OVER);
		requestJid.execute();
	}

	/**
	 * Any parse exception or an empty list only closes the dialog and stores nothing; otherwise
	 * only the first record is used.
	 */
	private void parseJson(final String json) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				List<ContactVO> list;
				try {
					list = BatchUserInfoTask.parseJson(json);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(DISMISS_DIALOG);
					return;
				}

				if (list.isEmpty()) {
					mHandler.sendEmptyMessage(DISMISS_DIALOG);
					return;
				}

				contactVO = list.get(0);

				String account = contactVO.getAccount();
				// Without an account the JID request cannot be formed, so the input is used as the
				// account and the contact is saved without a JID.
				if (TextUtils.isEmpty(account)) {
					contactVO.setAccount(accountOrEmployeeId);
					W3sOtherManager.getInstance(App.getAppContext()).insert(contactVO);
					mHandler.sendEmptyMessage(DISMISS_DIALOG);
					return;
				}

				mHandler.sendEmptyMessage(REQUEST_JID);
			}
		});

	}

	public void execute(String accountOrEmployeeId) {
		this.accountOrEmployeeId = accountOrEmployeeId;
		showDialog();

		String paramsString;
		BatchUserInfoTask batchUserInfoTask = new BatchUserInfoTask(mContext.getHttpErrorHandler(), mHandler);
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.add(accountOrEmployeeId);

		// The employee-ID query is chosen when Utils.isStartWithChar is false or the lowercased
		// input starts with "kf" or "wx"; for example "KF001" becomes "kf001" and takes the
		// employee-ID branch, while any other input for which isStartWithChar is true takes the
		// account branch.
		String temp = accountOrEmployeeId.toLowerCase();
		if (!Utils.isStartWithChar(temp) || temp.startsWith("kf") || temp.startsWith("wx")) {
			paramsString = BatchUserInfoTask.getRequestMsgParamsByEmployeeId(tempList);
		} else {
			paramsString = BatchUserInfoTask.getRequestMsgParams(tempList);
		}
		batchUserInfoTask.setMessageWhat(REQUEST_MSG_OVER);
		batchUserInfoTask.execute(paramsString);

	}

	/**
	 * The dialog is created once, on first use, and reused by later lookups.
	 */
	private void showDialog() {
		if (null == pdialog) {
			pdialog = mContext.getDialogFactory().createMJetProgressDialog(mContext, 12);
		}
		pdialog.show();
	}

	/**
	 * Guarded so that a dismiss arriving when no dialog exists or it is already hidden does
	 * nothing.
	 */
	private void dismissDialog() {
		if (null != pdialog && pdialog.isShowing()) {
			pdialog.dismiss();
		}
	}

}
