/*
 * Reacts to its pubsub event by ensuring the node's record exists and fetching it if absent. Once
 * ready, it deletes the node's local record and inserts a notice message, whose completion fires
 * the callback.
 */
package huawei.w3.chat.listener.handler.pubsub;

import android.os.Handler;
import android.os.Message;

import huawei.w3.MainActivity;
import huawei.w3.chat.listener.W3sPubsubEventListener;
import huawei.w3.xmpp.entity.pubsub.PubsubEvent;

public class UnSubscribedEventHandler extends BasePubsubEventHandler {

	
	
	/**
	 * Private tag for the base class's "record ready" signal.
	 */
	private final int PUBSUBINFO_READY = 1801;

	public UnSubscribedEventHandler(PubsubEvent event, MainActivity mContext) {
		super(event, mContext);
		
	}

	@Override
	public void execute(W3sPubsubEventListener.EventExecuOver callback) {
		
		super.execute(callback);
		checkPubsubInfo(PUBSUBINFO_READY, mHandler);
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			case PUBSUBINFO_READY:
				// Deletion and notice insert run as separate pool tasks.
				deletePubsubAssist();
				insertNoticeMsg();
				break;
			}
			
			return false;
		}
	});
}
