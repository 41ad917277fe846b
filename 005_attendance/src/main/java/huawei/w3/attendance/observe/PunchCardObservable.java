/*
 * Holds the observers of one page and sends each state change to them. The observer list and
 * register/unregister come from android.database.Observable. notifyChange picks one callback from
 * the record's attendance status and calls it on every registered observer, in the order they
 * registered.
 */
package huawei.w3.attendance.observe;

import android.database.Observable;

import huawei.w3.attendance.bean.PunchCardInfo;
import huawei.w3.attendance.common.AttendanceStatus;

/**
 * 订阅者模式中的被观察对象
 */
public class PunchCardObservable extends Observable<PunchCardObserver>{

    /**
     * 获取当前页面的观察者个数
     * @return 观察者个数
     */
    public int getObserverSize() {
        // The null check keeps this at 0 rather than throwing; PunchCardObserveControll uses a 0
        // here to drop an empty page from its map.
        return mObservers != null ? mObservers.size() : 0;
    }

    /**
     * 根据打卡状态通知所有观察者
     * @param punchCardInfo 打卡信息bean
     */
    public void notifyChange(PunchCardInfo punchCardInfo) {
        // A null record notifies no one.
        if(punchCardInfo != null){
            //根据具体的值来实现具体的操作
            AttendanceStatus attendanceStatus = punchCardInfo.getAttendanceStatus();
            // The status must not be null, because a switch on a null enum throws
            // NullPointerException. Callbacks must not register or unregister on this observable
            // while the loop runs, or the list iteration fails.
            switch (attendanceStatus) {
                case FREE:
                    for (PunchCardObserver observer : mObservers) {
                        observer.onFree(punchCardInfo);
                    }
                    break;
                case PUNCHING:
                    for (PunchCardObserver observer : mObservers) {
                        observer.onPunching(punchCardInfo);
                    }
                    break;
                case PUNCHED_SUCCESS:
                    for (PunchCardObserver observer : mObservers) {
                        observer.onPunchSuccess(punchCardInfo);
                    }
                    break;
                case PUNCHED_FAILED:
                    for (PunchCardObserver observer : mObservers) {
                        observer.onPunchFailed(punchCardInfo);
                    }
                    break;
                // Any status outside these four notifies no one.
                default:
                    break;
            }
        }
    }
}
