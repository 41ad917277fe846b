/*
 * Declares a single no-argument callback method that implementers supply.
 */
package huawei.w3.localapp.clock.ui.listener;

public interface AysncTaskCallBack {
	void checkToClock();
}
