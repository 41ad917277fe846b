/*
 * Process-wide registry that maps a chat id to the MsgObservable holding that chat's observers.
 * registerObserver stamps the observer with the chat id and creates the observable lazily.
 * unregisterObserver finds the entry through that stamp and removes the entry once it is empty.
 * notifyChange routes each message to the observable for its chat id, so observers must be
 * registered with the same id the messages carry.
 */
package huawei.w3.chat.observe;

import android.database.Observable;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.chat.vo.Msg;

import java.util.HashMap;
import java.util.Map;

/**
 * MsgObserver 监听器 控制类
 * 
 * 
 */
public class MsgObserveControll {

	public static final String TAG = MsgObserveControll.class.getSimpleName();

	private Map<Long, Observable<MsgObserver>> observerMap = null;

	/**
	 * Created eagerly; getInstance only builds a new one if this is null.
	 */
	private static MsgObserveControll instance = new MsgObserveControll();

	public MsgObserveControll() {
		if (observerMap == null) {
			observerMap = new HashMap<Long, Observable<MsgObserver>>();
		}
	}

	/**
	 * MsgObserveControll 单例获取
	 * 
	 * @return
	 */
	public static synchronized MsgObserveControll getInstance() {
		if (instance == null) {
			instance = new MsgObserveControll();
		}
		return instance;
	}

	/**
	 * 注册监听器
	 * 
	 * @param key
	 * @param observer
	 */
	public void registerObserver(long key, MsgObserver observer) {
		// Keys of zero or below are rejected, so a chat id of 0 can never receive notifications.
		if (key <= 0 || observer == null) {
			LogTools.e(TAG, "register observer fail, key or observer is empty.");
			return;
		}

		if (observerMap == null) {
			LogTools.e(TAG, "register observer fail, container map is null.");
			return;
		}
		// The stamp is what lets unregisterObserver find the right chat later, so it must be set
		// before the observer is stored.
		observer.setLongKey(key);
		// A missing key and a null value both get a fresh observable.
		if (!observerMap.containsKey(key) || observerMap.get(key) == null) {
			MsgObservable newObservable = new MsgObservable();
			observerMap.put(key, newObservable);
		}
		observerMap.get(key).registerObserver(observer);
	}

	/**
	 * 取消注册
	 * 
	 * @param observer
	 */
	public void unregisterObserver(MsgObserver observer) {
		// An observer that was never registered still has longKey 0, so it is rejected here with
		// an error log.
		long key = observer.getLongKey();
		if (key <= 0) {
			LogTools.e(TAG, "unregister observer fail, key is empty.");
			return;
		}
		if (observerMap == null) {
			LogTools.e(TAG, "unregister observer fail, container map is null.");
			return;
		}
		if (!observerMap.containsKey(key) || observerMap.get(key) == null) {
			return;
		}
		observerMap.get(key).unregisterObserver(observer);

		// The cast holds because registerObserver only stores MsgObservable values. Dropping the
		// empty entry means the next registration for this chat builds a fresh observable.
		if (((MsgObservable) observerMap.get(key)).getObserversSize() == 0) {
			observerMap.remove(key);
		}
	}

	/**
	 * 通知change
	 * 
	 * @param msg
	 */
	public void notifyChange(Msg msg) {
		long key = msg.getChatId();
		Observable<MsgObserver> observable = observerMap.get(key);
		// Messages for chats with no registered observers are dropped.
		if (observable != null) {
			((MsgObservable) observable).notifyChange(msg);
		}
	}
}
