/*
 * Syncs the manager-team list. It requests the list with UpdateManagerTeamTask, parses the reply
 * on the thread pool into ContactVOs of type MANAGER_TEAM, bulk-inserts them through
 * W3sMTeamManager, and records the version and sync time. mHandler carries both steps back to the
 * thread that created the manager: REQUEST_OVER delivers the raw reply, and DISMISS_DIALOG, always
 * posted by the worker, closes the progress dialog if one is open.
 */
package huawei.w3.contact.task;

import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.App;
import huawei.w3.contact.manager.W3sMTeamManager;
import huawei.w3.contact.ui.ContactDepartmentActivity;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.contact.utils.W3SVoConvertor;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理团队同步
 * 
 */
public class ManagerTeamSyncManager {

    private IProgressDialog pdialog;
    private ContactDepartmentActivity mContext;

    /**
     * REQUEST_OVER is handed to the task with setMessageWhat, so its reply reaches mHandler under
     * this code.
     */
    private final int REQUEST_OVER = 18;
    private final int DISMISS_DIALOG = 19;

    /**
     * 构造函数
     */
    public ManagerTeamSyncManager(ContactDepartmentActivity context) {
        mContext = context;
    }

    /**
     * Takes the Looper of the constructing thread, so construct the manager on the UI thread; the
     * dialog calls made from here then run on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_OVER:
                    String result = (String) msg.obj;
                    updateLocalData(result);
                    break;
                case DISMISS_DIALOG:
                    dismissDialog();
                    break;
            }
            return false;
        }
    });

    /**
     * Parsing and inserting run on a pool thread. If the reply is not valid JSON, the error is
     * logged, nothing is stored and the version is left unchanged, yet the finally block still
     * asks for the dialog to close.
     */
    private void updateLocalData(final String result) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(result);
                    saveManagerTeamToLocal(obj);
                    updateVersionAndTime(obj);
                } catch (JSONException e) {
                    LogTools.e("DepartmentSyncManager", e);
                } finally {
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                }
            }
        });
    }

    /**
     * Reuses UpdateDepartmentTask.parseResult with VoType.MANAGER_TEAM to read the users, then
     * converts them with the same type before the insert.
     */
    private void saveManagerTeamToLocal(JSONObject obj) throws JSONException {
        List<XmppUser> xmppusers = UpdateDepartmentTask.parseResult(obj,
                VoType.MANAGER_TEAM);
        List<ContactVO> contactvos =W3SVoConvertor.getInstance(mContext)
                .convert2ContactVOList(xmppusers, VoType.MANAGER_TEAM);
        W3sMTeamManager.getInstance(mContext).bulkInsert(contactvos);
    }

    /**
     * Writes to the manage-team preference keys, kept apart from the department ones; a missing
     * version becomes an empty string.
     */
    private void updateVersionAndTime(JSONObject obj) {
        String version = obj.optString("version");
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(App
                .getAppContext());
        sp.setManageTeamVersion(version);
        sp.setManageTeamLastUpdateTime(System.currentTimeMillis());
    }

    /**
     * 抓取数据
     */
    public void execute(boolean needDialog) {
        // Skipping the dialog is allowed, because dismissDialog checks for null and for a dialog
        // that is not showing.
        if (needDialog) {
            showDialog();
        }
        UpdateManagerTeamTask task = new UpdateManagerTeamTask(
                mContext.getHttpErrorHandler(), mHandler);
        task.setMessageWhat(REQUEST_OVER);
        task.execute();
    }

    /** 弹出进度条 */
    private void showDialog() {
        if (pdialog == null) {
            pdialog = mContext.getDialogFactory().createMJetProgressDialog(
                    mContext, 12);
        }
        pdialog.show();
    }

    /** 消失进度条 */
    private void dismissDialog() {
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.dismiss();
        }
    }

}
