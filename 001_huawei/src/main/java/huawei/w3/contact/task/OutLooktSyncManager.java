/*
 * Downloads Outlook contacts for the new-friends screen, saves them locally, then tells the caller
 * whether the screen should show its empty view. execute shows a progress dialog, stores the
 * callback and starts RequestOutLooktTask. Its reply reaches mHandler as REQUEST_OVER, and parsing
 * and saving run on the thread pool. SYNC_OVER then brings control back to close the dialog and
 * call SyncFinsh.
 */
package huawei.w3.contact.task;

import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.App;
import huawei.w3.contact.manager.W3sOutLookManager;
import huawei.w3.contact.ui.W3SNewFriendsActivity;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.contact.vo.ContactNewFriendVO;
import huawei.w3.utility.ThreadPoolManager;

import java.util.List;

/**
 * 抓取Outlook联系人数据并保存到本地
 */
public class OutLooktSyncManager {

    private IProgressDialog pdialog;
    private W3SNewFriendsActivity mContext;

    /** 是否需要显示空视图 */
    private boolean isNeedEmptyView = true;

    private final int REQUEST_OVER = 0x45;
    private final int SYNC_OVER = 0x46;

    /**
     * Replaced by each execute; it may be null, and then doOver only closes the dialog.
     */
    private SyncFinsh mFinsh;

    /**
     * 构造函数
     */
    public OutLooktSyncManager(W3SNewFriendsActivity context) {
        mContext = context;
    }

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_OVER:
                    updateLocalData((String) msg.obj);
                    break;
                case SYNC_OVER:
                    doOver();
                    break;
            }
            return false;
        }
    });

    /**
     * isNeedEmptyView starts true and turns false only once a sync saves a non-empty list; it is
     * written on a pool thread and read here on the handler thread. Example: a reply with three
     * contacts makes the callback get false, while an empty reply on a first sync leaves it true.
     */
    private void doOver(){
        dismissDialog();
        if (mFinsh != null) {
            mFinsh.doAfterSyncFinsh(isNeedEmptyView);
        }
    }

    /**
     * bulkInsert runs even for an empty list, and the update time is saved only when contacts came
     * back. There is no catch: if parsing or saving throws, finally still posts SYNC_OVER, so the
     * dialog closes and the callback runs with the flag unchanged, while the exception leaves run
     * on the pool thread.
     */
    private void updateLocalData(final String arrayStr) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ContactNewFriendVO> vos = RequestOutLooktTask.parseResult(arrayStr);
                    W3sOutLookManager.getInstance(App.getAppContext()).bulkInsert(vos);
                    if (!vos.isEmpty()) {
                        isNeedEmptyView = false;
                        SharedPreferencesUtils spUtils = SharedPreferencesUtils
                                .getInstance(App.getAppContext());
                        spUtils.setNewFriendsUpdateTime(System.currentTimeMillis());
                    }
                } finally {
                    mHandler.sendEmptyMessage(SYNC_OVER);
                }
            }
        });
    }

    /**
     * 抓取数据
     */
    public void execute(SyncFinsh finsh) {
        showDialog();
        mFinsh = finsh;
        RequestOutLooktTask task = new RequestOutLooktTask(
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

    /**
     * Called on the handler thread after each sync ends, whether or not it succeeded.
     */
    public interface SyncFinsh {
        public void doAfterSyncFinsh(boolean isNeedEmptyView);
    }
}
