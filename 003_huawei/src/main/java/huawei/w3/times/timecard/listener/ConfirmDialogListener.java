package huawei.w3.times.timecard.listener;

/**
 * 确定、取消按钮监听器
 */
public interface ConfirmDialogListener {

    /**
     * 确定
     */
    void onConfirm();

    /**
     * 取消
     */
    void onCancel();
}
