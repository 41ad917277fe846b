/*
 * Callback pair for a confirmation dialog's confirm and cancel outcomes.
 */
package huawei.w3.localapp.times.timecard.listener;

public interface ConfirmDialogListener {
	public void onConfirm();
	public void onCancel();
}
