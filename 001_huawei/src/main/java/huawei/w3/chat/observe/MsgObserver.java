/*
 * Base message listener whose callbacks only log their own names at debug level, so subclasses
 * override the ones they need. MsgObserveControll writes the chat id into longKey on registration
 * and reads it back to unregister.
 */
package huawei.w3.chat.observe;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.chat.vo.Msg;

/**
 * 消息监听
 * 
 * 
 */
public class MsgObserver {

	private static final String TAG = MsgObserver.class.getSimpleName();

	/**
	 * Stays 0 until registered, and a value of 0 makes unregistration fail.
	 */
	private long longKey;

	public long getLongKey() {
		return longKey;
	}

	public void setLongKey(long longKey) {
		this.longKey = longKey;

	}

	public void onReceiveMsg(Msg msg) {
		LogTools.d(TAG, "onReceiveMsg");
	}

	public void onSendMsg(Msg msg) {
		LogTools.d(TAG, "onSendMsg");
	}

	public void onUpdateMsg(Msg msg) {
		LogTools.d(TAG, "onUpdateMsg");
	}

	public void onResendMsg(Msg msg) {
		LogTools.d(TAG, "onResendMsg");
	}

	public void onDeletMsg(Msg msg) {
		LogTools.d(TAG, "onDeletMsg");
	}

	public void onUpdateImageMsg(Msg msg) {
		LogTools.d(TAG, "onUpdateImageMsg");
	}
}
