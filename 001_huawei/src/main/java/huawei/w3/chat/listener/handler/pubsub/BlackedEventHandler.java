/*
 * Reacts to its pubsub event by making sure the node's record is present, fetching it if needed.
 * It then deletes the local record for that node and inserts a notice message, which ends in the
 * callback.
 */
package huawei.w3.chat.listener.handler.pubsub;

import android.os.Handler;
import android.os.Message;

import huawei.w3.MainActivity;
import huawei.w3.chat.listener.W3sPubsubEventListener;
import huawei.w3.xmpp.entity.pubsub.PubsubEvent;

public class BlackedEventHandler extends BasePubsubEventHandler {

	/**
	 * Private tag that marks the base class's "record ready" signal for this handler.
	 */
	private final int PUBSUBINFO_READY = 1808;

	public BlackedEventHandler(PubsubEvent event, MainActivity mContext) {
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
				// The delete and the notice insert are queued as two separate pool tasks.
				deletePubsubAssist();
				insertNoticeMsg();
				break;
			}

			return false;
		}
	});
}
