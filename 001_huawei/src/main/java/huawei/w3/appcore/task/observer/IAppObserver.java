/*
 * Callback contract carrying a notify type, state code and payload.
 */
package huawei.w3.appcore.task.observer;

public interface IAppObserver {

    void onState(int notifyType, int state, Object data);

}
