package huawei.w3.times.claim.ui;

/**
 * 确认对话框监听
 */
public interface ConfirmDialogListener {

	/**
	 * 确认操作监听
	 */
	void onConfirm();
}
