package huawei.w3.localapp.times.claim.ui;

/**
 * Implemented by callers that act once the user accepts a confirmation.
 */
public interface ConfirmDialogListener {

	void onConfirm();
	
}
