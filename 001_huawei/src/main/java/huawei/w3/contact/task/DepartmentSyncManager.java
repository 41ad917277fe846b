/*
 * Fetches department data from the server and stores it locally, optionally behind a progress
 * dialog. execute starts an UpdateDepartmentTask that reports back to mHandler with REQUEST_OVER.
 * The handler moves parsing and the bulk insert onto the thread pool. The worker always posts
 * DISMISS_DIALOG back, so the dialog closes on the handler thread. The saved version and time are
 * written only after the insert succeeds.
 */
package huawei.w3.contact.task;

import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.App;
import huawei.w3.contact.manager.W3sDepartmentManager;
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

public class DepartmentSyncManager {

    private IProgressDialog pdialog;
    private ContactDepartmentActivity mContext;

    /**
     * Message codes shared between the request task and mHandler; REQUEST_OVER is set on the task,
     * so its result arrives as msg.obj.
     */
    private final int REQUEST_OVER = 18;
    private final int DISMISS_DIALOG = 19;

    /**
     * 构造函数
     */
    public DepartmentSyncManager(ContactDepartmentActivity context) {
        mContext = context;
    }

    /**
     * Built when the manager is constructed and bound to that thread's Looper, so the manager must
     * be created on a thread that has one, such as the activity's UI thread. Returning false also
     * lets Handler's default handleMessage run, which does nothing.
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
     * Runs off the handler thread because parsing and the database insert could block the UI. The
     * finally block posts DISMISS_DIALOG even after a JSON error, so the dialog does not stay
     * open; after an error the version is not updated.
     */
    private void updateLocalData(final String result) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(result);
                    saveDepartmentToLocal(obj);
                    updateVersionAndTime(obj);
                } catch (JSONException e) {
                    LogTools.e("DepartmentSyncManager", e);
                } finally {
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                }
            }
        });
    }

    private void saveDepartmentToLocal(JSONObject obj) throws JSONException {
        List<XmppUser> xmppusers = UpdateDepartmentTask.parseResult(obj,
                VoType.DEPARTMENT);
        List<ContactVO> contactvos = W3SVoConvertor.getInstance(mContext)
                .convert2ContactVOList(xmppusers, VoType.DEPARTMENT);
        W3sDepartmentManager.getInstance(mContext).bulkInsert(contactvos);
    }

    /**
     * Uses optString, so a reply without a version stores an empty string. The time stored is the
     * device clock at save time, not a server time.
     */
    private void updateVersionAndTime(JSONObject obj) {
        String version = obj.optString("version");
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(App
                .getAppContext());
        sp.setDepartmentVersion(version);
        sp.setDepartmentLastUpdateTime(System.currentTimeMillis());
    }

    /**
     * 抓取数据
     */
    public void execute(boolean needDialog) {
        // With needDialog false nothing is shown, and dismissDialog later does nothing because
        // pdialog is null or not showing.
        if (needDialog) {
            showDialog();
        }
        UpdateDepartmentTask task = new UpdateDepartmentTask(
                mContext.getHttpErrorHandler(), mHandler);
        task.setMessageWhat(REQUEST_OVER);
        task.execute();
    }

    /** 弹出进度条 */
    private void showDialog() {
        // Created once and reused by later executes.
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
