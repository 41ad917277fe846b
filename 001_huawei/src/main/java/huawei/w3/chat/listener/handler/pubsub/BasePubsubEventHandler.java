/*
 * Base for handlers of one pubsub event: execute stores the finish callback, and subclasses then
 * call checkPubsubInfo with their own message code and handler. On a pool thread it asks
 * isNeedFromNet whether the node's record is missing. If it is missing, the record is requested
 * from the server on the UI thread. The reply returns to mHandler tagged 801, is saved on a pool
 * thread, and then the subclass handler receives its code. Otherwise the code is sent at once.
 * insertNoticeMsg ends the flow by calling the callback on the UI thread.
 */
package huawei.w3.chat.listener.handler.pubsub;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import huawei.w3.MainActivity;
import huawei.w3.chat.listener.W3sPubsubEventListener;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.task.UpdatePubSubByVersion;
import huawei.w3.contact.task.UpdatePubSubOnLine;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.xmpp.entity.pubsub.PubsubEvent;

public abstract class BasePubsubEventHandler {

	private final int REQUEST_OVER = 801;
	protected MainActivity mContext;
	protected W3SPubsubManager pubsubManager;
	protected PubsubEvent event;
	protected W3sPubsubEventListener.EventExecuOver callBack;
	protected ThreadPoolManager threadPoolManager;
	/**
	 * Together with handler, this is saved by requestPubsubMsgFromServer so that savePubsubInfo
	 * can signal the subclass once the fetched record is stored.
	 */
	private int what;

	public BasePubsubEventHandler(PubsubEvent event, MainActivity mContext) {
		this.event = event;
		this.mContext = mContext;
		pubsubManager = W3SPubsubManager.getInstance(mContext);
		threadPoolManager = ThreadPoolManager.getInstance();
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			case REQUEST_OVER:
				// A reply whose obj is not a W3SPubsubVO is ignored, and in that case the subclass
				// handler is never signalled.
				if(msg.obj instanceof W3SPubsubVO)
				savePubsubInfo((W3SPubsubVO)msg.obj);
				break;
			}
			return false;
		}
	});
	private Handler handler;

	private void savePubsubInfo(final W3SPubsubVO svo) {
		
		threadPoolManager.addTask(new Runnable() {
			
			@Override
			public void run() {
				// Drops the worker to background priority so that database work does not compete
				// with the UI.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				savePubsubstrategy(svo);
				if (handler != null) {
					handler.sendEmptyMessage(what);
				}
			}
		});
	}

	/**
	 * The default stores the record with insertInfo, and subclasses may override this to store it
	 * differently.
	 */
	protected void savePubsubstrategy(W3SPubsubVO svo) {

		pubsubManager.insertInfo(svo);
	}

	/**
	 * 在后台插入公共号通知消息，完成后在前台回调
	 */
	protected void insertNoticeMsg() {
		
		threadPoolManager.addTask(new Runnable() {
			
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				W3sPubsubEventListener.insertNoticeMsg(event.toJson(), event.getNodeId());
				// The callback is posted back to the UI thread only after the notice insert
				// returns.
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						afterFinish();
					}
				});
			}
		});
	}

	/**
	 * 删除本地公共号相关信息
	 */
	protected void deletePubsubAssist() {
		
		threadPoolManager.addTask(new Runnable() {
			
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				pubsubManager.delete(event.getNodeId());

			}
		});
	}

	protected void checkPubsubInfo(final int what, final Handler handler) {

		threadPoolManager.addTask(new Runnable() {

			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				
				// The local lookup runs here, off the UI thread, and the network task is then
				// started back on the UI thread.
				if (isNeedFromNet()) {
					mContext.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							requestPubsubMsgFromServer(what, handler);
						}
					});
				} else {
					// When the handler is null, nothing is signalled and the subclass chain stops
					// here.
					if (handler != null) {
						handler.sendEmptyMessage(what);
					}
				}
			}
		});
	}

	protected boolean isNeedFromNet() {

		// The record is fetched only when there is no local record for the event's node id.
		return pubsubManager.query(event.getNodeId()) == null;
	}

	protected void requestPubsubMsgFromServer(final int what, Handler handler) {

		this.what = what;
		this.handler = handler;
		UpdatePubSubOnLine task = new UpdatePubSubOnLine(mContext.getHttpErrorHandler(), mHandler);
		task.setMessageWhat(REQUEST_OVER);
		task.setGetDataMode(true);
		task.execute(UpdatePubSubByVersion.getSingleRequestParams(event.getNodeId()));
	}

	protected void afterFinish() {

		// Does nothing when execute was given null.
		if (callBack != null) {
			callBack.doFinish(event);
		}
	}

	/**
	 * 保存回调，子类在此基础上执行处理
	 * 
	 * @param callback
	 */
	public void execute(W3sPubsubEventListener.EventExecuOver callback) {

		// Subclasses call this first so that callBack is set before any path can reach
		// afterFinish.
		this.callBack = callback;
	}

}
