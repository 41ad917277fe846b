/*
 * Declares two callbacks, one for showing and one for dismissing a dialog.
 */
package huawei.w3.localapp.clock.ui.listener;

/**
 * 监听Dialog是否消失 Dialog的显示
 *
 */
public interface ClockDialogControllerListener {
	public void showDiaLog();

	public void dismissDiaLog();
}
