/*
 * Sends a menu-click command for a public account over XMPP in the background and reports the
 * reply to a callback. doInBackground fills xmppCommand with the code "#hx_clickMenu", the node ID
 * and the menu config's "param" value, then replaces it with the reply from sendCommand.
 * onPostExecute passes that reply to onSuccess, or a string resource to onFailed.
 */
package huawei.w3.pubsub.task;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.R;
import huawei.w3.common.W3SBaseAsyncTask;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.xmpp.action.XmppPubSubAction;
import huawei.w3.xmpp.entity.XmppCommand;

import org.json.JSONObject;

/**
 * 
 * 点击菜单获取推送消息
 */
public class ClickMenuGetPushMessageTask extends
W3SBaseAsyncTask<Void, Void, Boolean> {

	private final String TAG = ClickMenuGetPushMessageTask.class.getSimpleName();

	private XmppCommand xmppCommand;

	private JSONObject configContent;

	private IW3SRequestCallBack requestCallBack;

	private Context mContext;

	private String mNodeId;

	public ClickMenuGetPushMessageTask(Context mContext, JSONObject cfgContent, IW3SRequestCallBack cb, String nodeId) {
		super(mContext);
		this.mContext = mContext;
		this.configContent = cfgContent;
		this.requestCallBack = cb;
		this.mNodeId = nodeId;
		xmppCommand = new XmppCommand();
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		Boolean b = false;
		try {
			String param = configContent.getString("param");
			xmppCommand.setCode("#hx_clickMenu");
			xmppCommand.setNodeId(mNodeId);
			xmppCommand.setText(param);
			xmppCommand = XmppPubSubAction.getInstance().sendCommand(xmppCommand);
			// Success means only that sendCommand returned non-null; a missing "param" or any
			// exception leaves the result false.
			b = xmppCommand != null ? true : false;
		} catch (Exception e) {
			LogTools.e(TAG, e.getMessage(), e);
		}
		return b;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (requestCallBack != null) {
			// doInBackground returns a Boolean that is set to false or true, never null, so
			// unboxing it here does not throw.
			if (result) {
				requestCallBack.onSuccess(xmppCommand);
			} else {
				requestCallBack.onFailed(mContext.getResources().getString(R.string.pub_menu_server_unavisilable));
			}
		}
	}

}
