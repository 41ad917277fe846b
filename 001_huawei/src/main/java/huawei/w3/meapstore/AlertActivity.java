/*
 * Shows a confirmation dialog for a pending task, then closes itself. The task is looked up by the
 * taskId extra with mode "1"; if none is found, the activity finishes without showing anything.
 * Confirming runs the task. The cancel button or dismissing the dialog clears the task's observers
 * and deletes it from TaskManager. Every path ends with finish.
 */
package huawei.w3.meapstore;

import android.content.DialogInterface;
import android.os.Bundle;

import com.huawei.mjet.widget.dialog.IDialog;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.meapstore.task.Task;
import huawei.w3.meapstore.utils.TaskManager;

public class AlertActivity extends BaseFragmentActivity {

    private String taskId;
    private Task task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setNavigationBarVisiable(false);
        this.setVisible(false);
        // The launching intent must carry extras; title, message, okBn and cancleBn supply the
        // dialog texts.
        Bundle bundle = this.getIntent().getExtras();
        this.taskId = bundle.getString("taskId");
        this.task = TaskManager.getInstance().searchTaskByIdAndMode(taskId, "1");

        if (this.task == null) {
            this.finish();
        } else {
            IDialog dialog = this.getDialogFactory().createMJetDialog(this);
            dialog.setTitleText(bundle.getString("title"));
            dialog.setBodyText(bundle.getString("message"));
            dialog.setLeftButton(bundle.getString("okBn"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // 执行任务
                            task.execute();
                            finish();
                        }
                    });
            // The cancel button and the cancel listener below do the same removal, so pressing
            // cancel and dismissing the dialog end identically.
            dialog.setRightButton(bundle.getString("cancleBn"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // 移除任务
                            task.getObservers().clear();
                            TaskManager.getInstance().deleteTask(task);
                            finish();
                        }
                    });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // 移除任务
                    task.getObservers().clear();
                    TaskManager.getInstance().deleteTask(task);
                    finish();
                }
            });

            dialog.show();
        }
    }

}
