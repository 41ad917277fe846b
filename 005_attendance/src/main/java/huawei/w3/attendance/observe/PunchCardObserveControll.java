/*
 * Keeps one process-wide registry that maps a page key to that page's PunchCardObservable.
 * registerObserver stamps the key on the observer and creates the observable on first use.
 * unregisterObserver finds the observable again through that stamped key and removes the map entry
 * once it is empty. notifyChange sends a record only to the observers under the given key, so the
 * other pages are left alone.
 */
package huawei.w3.attendance.observe;

import android.database.Observable;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.bean.PunchCardInfo;
import huawei.w3.attendance.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 订阅者模式的观察者管理中心，响应各个页面的注册、注销以及打卡时的通知
 */
public class PunchCardObserveControll {

    /**
     * Created lazily on the first getInstance call, with no locking, so the first call is expected
     * to come from one thread.
     */
    private static PunchCardObserveControll ourInstance = null;

    /**
     * Every value put here is a PunchCardObservable, which is what makes the casts in
     * unregisterObserver and notifyChange hold.
     */
    private Map<String,Observable<PunchCardObserver>> observableMap;

    public static PunchCardObserveControll getInstance() {
        if (ourInstance == null) {
            ourInstance = new PunchCardObserveControll();
        }
        return ourInstance;
    }

    private PunchCardObserveControll() {
        if (observableMap == null) {
            observableMap = new HashMap<String,Observable<PunchCardObserver>>();
        }
    }

    /**
     * 进行页面的观察者注册操作
     * @param key 观察者标示
     * @param observer 具体观察者
     */
    public void registerObserver(String key, PunchCardObserver observer) {
        if(!StringUtils.isEmpty(key) && observer != null){
            if(observableMap != null){
                // The key is stored on the observer so that unregistration needs only the
                // observer. Registering the same observer under a second key replaces the stored
                // key, so a later unregister removes it only from the second key's observable.
                observer.setKey(key);
                if(!observableMap.containsKey(key) || observableMap.get(key) == null){
                    PunchCardObservable observable = new PunchCardObservable();
                    observableMap.put(key,observable);
                }
                // android.database.Observable throws IllegalStateException if this observer is
                // already registered under this key.
                observableMap.get(key).registerObserver(observer);
            } else {
                LogTools.e("Attendance_Log","[PunchCardObserveControll] register observer failed, container map is null.");
            }
        } else {
            LogTools.e("Attendance_Log","[PunchCardObserveControll] register observer failed, key or observer is empty.");
        }
    }

    /**
     * 进行页面的观察者注销操作
     * @param observer 具体观察者
     */
    public void unregisterObserver(PunchCardObserver observer) {
        if(observer != null){
            String key = observer.getKey();
            if(!StringUtils.isEmpty(key)){
                if(observableMap != null){
                    if(observableMap.containsKey(key) && observableMap.get(key) != null){
                        observableMap.get(key).unregisterObserver(observer);
                        // Removing an empty observable means a later notifyChange for this key
                        // finds nothing and does nothing. A later register creates a fresh one.
                        if(((PunchCardObservable) observableMap.get(key)).getObserverSize() == 0){
                            observableMap.remove(key);
                        }
                    }
                }
                else{
                    LogTools.e("Attendance_Log","[PunchCardObserveControll] unregister observer failed, container map is null.");
                }
            } else {
                LogTools.e("Attendance_Log","[PunchCardObserveControll] unregister observer failed, key or observer is empty.");
            }
        }
    }

    /**
     * 通知观察者，去进行状态切换
     * @param key 观察者标示
     * @param punchCardInfo 打卡数据bean
     */
    public void notifyChange(String key, PunchCardInfo punchCardInfo) {
        if (punchCardInfo != null && !StringUtils.isEmpty(key)) {
            // A key with no registered page gives null here, and the notification is dropped.
            Observable<PunchCardObserver> observable = observableMap.get(key);
            if(observable != null){
                ((PunchCardObservable) observable).notifyChange(punchCardInfo);
            }
        }
    }
}
