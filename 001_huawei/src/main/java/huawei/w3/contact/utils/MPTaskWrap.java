/*
 * Runs a task class, named by string, through the mjet `TaskManager`, optionally behind a progress
 * dialog. Both public `execuHttpTask` overloads decide on the dialog and funnel into the private
 * overload. That overload checks the network and the class name, shows the dialog, starts the task
 * with type 101 and records its id. The result handler clears the id, dismisses the dialog and
 * runs the optional `MPTaskFinsh`. Cancelling the dialog calls `cancleTask`, which acts only while
 * an id is recorded.
 */
package huawei.w3.contact.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.mjet.task.TaskManager;
import com.huawei.mjet.task.invoke.MPTaskParams;
import com.huawei.mjet.task.result.MPTaskResult;
import com.huawei.mjet.task.result.MPTaskResultHandler;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.R;
import huawei.w3.utility.Utils;

public class MPTaskWrap {
	private TaskManager taskManager;
	private Context context;
	/**
	 * Holds the id returned by `startTask`, or 0 after a result arrives; a second start overwrites
	 * the first id.
	 */
	private int taskId;

	public MPTaskWrap(Context context) {
		taskManager = TaskManager.getInstance(context);
		this.context = context;
	}

	public void execuHttpTask(String para, String clazzName,
			MPTaskFinsh finsh) {
		// The cast throws `ClassCastException` unless the context implements `IDialogContext`;
		// this overload always builds a dialog.
		IProgressDialog pdialog = ((IDialogContext) context)
				.getDialogFactory().createMJetProgressDialog(
						context,
						12);
		execuHttpTask(para, clazzName, pdialog, finsh);
	}
	
	public void execuHttpTask(String para, String clazzName,
			boolean isShowDialog) {
		IProgressDialog pdialog = null;
		if(isShowDialog){
			pdialog = ((IDialogContext) context)
					.getDialogFactory().createMJetProgressDialog(
							context,
							12);
		}
		execuHttpTask(para, clazzName, pdialog, null);
	}
	
	private void execuHttpTask(String para, String clazzName,
			final IProgressDialog pdialog, final MPTaskFinsh finsh) {

		// With no network, a toast is shown and nothing else happens: no dialog, no task, and
		// `finsh` is never called.
		if (!Utils.isMobileNetworkAvailable(context)) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.error_network_disconnected),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(clazzName)) {
			return;
		}
		
		// The dialog is shown before the task starts, so it is already visible if the result
		// arrives quickly.
		if ((pdialog != null)&&!pdialog.isShowing()) {
			pdialog.show();
		}
		if (TextUtils.isEmpty(para)) {
			para = "";
		}

		MPTaskResultHandler resultHandler = new MPTaskResultHandler() {

			@Override
			public void handleTaskResult(MPTaskResult result) {
				// A zero id makes a later `cancleTask` a no-op for a task that has already
				// finished.
				taskId = 0;
				if (pdialog != null && pdialog.isShowing()) {
					pdialog.dismiss();
				}
				if (finsh != null) {
					finsh.doSomethingAfterTaskFinsh();
				}

			}
		};
		MPTaskParams taskParams = TaskManager.createTaskParams(
				para,clazzName, resultHandler);
		taskParams.setTaskType(101);
		taskId = taskManager.startTask(taskParams);
		// 用户取消进度框时取消任务
		if (pdialog != null) {
			// The listener is attached after `startTask`, so `taskId` already holds this task's id
			// when the user cancels.
			pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancleTask();
				}
			});
		}

	}

	public void cancleTask() {
		// The type 101 matches the one set on the parameters above.
		if (taskId != 0)
			taskManager.cancelTask(taskId, 101);
	}

	public interface MPTaskFinsh {
		public void doSomethingAfterTaskFinsh();
	}
}
