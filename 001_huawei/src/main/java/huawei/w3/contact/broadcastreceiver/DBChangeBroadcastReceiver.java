/*
 * Reacts to a broadcast by telling each contact and chat data helper to notify its observers of a
 * change, then reloads the current user's messages from the local database and requests them again
 * from the network. Some helpers are shared instances, and others are built for each broadcast
 * from the receiving context.
 */
package huawei.w3.contact.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.LastMsgsDataHelper;
import huawei.w3.chat.dao.LastMsgsViewHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.dao.TimeSheetErrorHelper;
import huawei.w3.contact.manager.CurrentUserMsgManager;
import huawei.w3.contact.manager.dao.W3sContactHelper;
import huawei.w3.contact.manager.dao.W3sContactViewHelper;

public class DBChangeBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		W3sContactHelper.getInstance().notifyChange();
		W3sContactViewHelper.getInstance().notifyChange();
		
		ChatsDataHelper.getInstance().notifyChange();
		LastMsgsDataHelper.getIntance().notifyChange();
		new LastMsgsViewHelper(context).notifyChange();
		new MsgsDataHelper(context).notifyChange();
		new TimeSheetErrorHelper(context).notifyChange();
		// The database read comes before the network request, and the request is made with a null
		// argument.
		CurrentUserMsgManager.queryMsgFromDB(context);
		new CurrentUserMsgManager().getMsgFromNet(null);
	}

}
