/*
 * On a subscribe event for a node that is not yet subscribed locally, the node's record is fetched
 * and stored with insert, and then a notice is inserted. When the node is already subscribed,
 * nothing runs and the callback is never invoked.
 */
package huawei.w3.chat.listener.handler.pubsub;

import android.os.Handler;
import android.os.Message;

import huawei.w3.MainActivity;
import huawei.w3.chat.listener.W3sPubsubEventListener;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.xmpp.entity.pubsub.PubsubEvent;

public class SubscribeEventHandler extends BasePubsubEventHandler {

	public SubscribeEventHandler(PubsubEvent event, MainActivity mContext) {
		super(event, mContext);
	}

	private final int PUBSUBINFO_READY = 295;

	@Override
	protected void savePubsubstrategy(W3SPubsubVO svo) {

		pubsubManager.insert(svo);
	}

	@Override
	protected boolean isNeedFromNet() {

		// Replaces the base test, so the record is fetched whenever the node is not subscribed,
		// even if a local record exists.
		return !pubsubManager.isSubscribed(event.getNodeId());
	}

	@Override
	public void execute(W3sPubsubEventListener.EventExecuOver callback) {
		super.execute(callback);
		// Checked here on the calling thread and again on the pool thread through isNeedFromNet.
		if (!pubsubManager.isSubscribed(event.getNodeId())) {
			checkPubsubInfo(PUBSUBINFO_READY, mHandler);
		}

	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case PUBSUBINFO_READY:
				insertNoticeMsg();
				break;
			}

			return false;
		}
	});

}
