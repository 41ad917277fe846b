/*
 * Holds the MsgObserver list for one chat and fans each message out to them. notifyChange reads
 * the message's handler type and calls the matching callback on every registered observer in list
 * order. observerMap records the last observer registered under the current key value.
 */
package huawei.w3.chat.observe;

import android.database.Observable;

import huawei.w3.chat.vo.Msg;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息观擦者
 * 
 */
public class MsgObservable extends Observable<MsgObserver> {

	public static final String TAG = MsgObservable.class.getSimpleName();

	/**
	 * Maps the current key to the last observer registered under it.
	 */
	private Map<Long, MsgObserver> observerMap = null;

	/**
	 * Must be set with setKey before registration, because registerObserver files the observer
	 * under this value.
	 */
	private long key;

	public MsgObservable() {
		if (observerMap == null) {
			observerMap = new HashMap<Long, MsgObserver>();
		}
	}

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
	}

	@Override
	public void registerObserver(MsgObserver observer) {
		// Registers when the current key has no entry yet or the observer is not already in the
		// list, and otherwise does nothing.
		if (!observerMap.containsKey(getKey()) || !mObservers.contains(observer)) {
			observerMap.put(key, observer);
			super.registerObserver(observer);
		}
	}

	/**
	 * 监听回调
	 * 
	 * @param msg
	 */
	public void notifyChange(Msg msg) {

		Msg.HandlerMsgType state = msg.getHandlerMsgType();
		switch (state) {
		case RECEIVE_MSG:
			for (MsgObserver observer : mObservers) {
				observer.onReceiveMsg(msg);
			}
			break;
		case SEND_MSG:
			for (MsgObserver observer : mObservers) {
				observer.onSendMsg(msg);
			}
			break;
		case UPDATE_MSG:
			for (MsgObserver observer : mObservers) {
				observer.onUpdateMsg(msg);
			}
			break;
		case RESEND_MSG:
			for (MsgObserver observer : mObservers) {
				observer.onResendMsg(msg);
			}
			break;
		case DELETE_MSG:
			for (MsgObserver observer : mObservers) {
				observer.onDeletMsg(msg);
			}
			break;
		case UPDATE_IAMGE_MSG:
			for (MsgObserver observer : mObservers) {
				observer.onUpdateImageMsg(msg);
			}
			break;
		// Message types not listed here reach no observer.
		default:
			break;
		}
	}
	
	/**
	 * 获得当前聊天的观擦者容器大小
	 * 
	 * @return
	 */
	public int getObserversSize() {
		// Returns 0 when there is no observer list, which lets callers treat that case as empty.
		if (mObservers != null) {
			return mObservers.size();
		}
		return 0;
	}

}
