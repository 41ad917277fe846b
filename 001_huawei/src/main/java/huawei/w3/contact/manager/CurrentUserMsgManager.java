/*
 * Refreshes the signed-in user's profile. getMsgFromNet requests that single account through
 * BatchUserInfoTask, and the reply reaches the handler as REQUEST_MSG_OVER carrying a JSON string.
 * The JSON is parsed on the thread pool and the first contact is inserted through W3sOtherManager.
 * That insert is followed by UPDATE_CURRENTUSER_MSG, whose handling starts
 * ObtainCurrentMsgFromDBTask to reload from the database. queryMsgFromDBWithCheck runs that reload
 * only when the in-memory user looks incomplete.
 */
package huawei.w3.contact.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.mjet.request.error.IHttpErrorHandler;

import huawei.w3.App;
import huawei.w3.contact.task.BatchUserInfoTask;
import huawei.w3.contact.task.ObtainCurrentMsgFromDBTask;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.ArrayList;
import java.util.List;

public class CurrentUserMsgManager {
    private final int REQUEST_MSG_OVER = 290;
    private final int UPDATE_CURRENTUSER_MSG = 307;
    private Handler mHandler;

    public void getMsgFromNet(IHttpErrorHandler httpErrorHandler) {
        BatchUserInfoTask batchTask = new BatchUserInfoTask(httpErrorHandler, this.mHandler);
        batchTask.setMessageWhat(REQUEST_MSG_OVER);
        ArrayList<String> accounts = new ArrayList<>();
        accounts.add(W3SUtility.getCurrentAcount(App.getAppContext()));
        batchTask.execute(BatchUserInfoTask.getRequestMsgParams(accounts));
    }

    private void parseAndSaveInDB(String json) {
        final String str = json;
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                List<ContactVO> users;
                try {
                    users = BatchUserInfoTask.parseJson(str);
                } catch (Exception e) {
                    // A parse failure drops the reply silently: nothing is stored and no message
                    // is sent.
                    return;
                }
                if (!users.isEmpty()) {
                    // Only the first parsed contact is kept, since the request carried a single
                    // account.
                    W3sOtherManager.getInstance(App.getAppContext()).insert(users.get(0));
                    CurrentUserMsgManager.this.mHandler.sendEmptyMessage(UPDATE_CURRENTUSER_MSG);
                }
            }
        });
    }

    public static void queryMsgFromDB(Context context) {
        ThreadPoolManager.getInstance().addTask(new ObtainCurrentMsgFromDBTask(context));
    }

    public static void queryMsgFromDBWithCheck(Context context) {
        if (isNeedQueryFromDB(context)) {
            queryMsgFromDB(context);
        }
    }

    private static boolean isNeedQueryFromDB(Context context) {
        XmppUser xmppUser = App.getInstance().getXmppUser();
        String userAccount = W3SUtility.getCurrentAcount(context);
        String nickName = xmppUser.getName();
        String account = xmppUser.getAccount();
        String department = xmppUser.getDepartment();
        String jobNumber = xmppUser.getEmployeeId();
        // A reload is needed when the cached account, name, employee id or department is empty. It
        // is also needed when the cached account differs, ignoring case, from the stored current
        // account.
        if (TextUtils.isEmpty(account) || !account.equalsIgnoreCase(userAccount) || TextUtils.isEmpty(nickName) || TextUtils.isEmpty(jobNumber) || TextUtils.isEmpty(department)) {
            return true;
        }
        return false;
    }

    public CurrentUserMsgManager() {
        // A Handler built without a Looper argument binds to the constructing thread's Looper. The
        // manager must therefore be created on a thread that has one, and both the task reply and
        // the worker's message are handled on that thread.
        this.mHandler = new Handler(new Handler.Callback() {

            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case REQUEST_MSG_OVER:
                        CurrentUserMsgManager.this.parseAndSaveInDB((String) msg.obj);
                        return false;
                    case UPDATE_CURRENTUSER_MSG:
                        CurrentUserMsgManager.queryMsgFromDB(App.getAppContext());
                        return false;
                    default:
                        return false;
                }
            }
        });
    }
}
