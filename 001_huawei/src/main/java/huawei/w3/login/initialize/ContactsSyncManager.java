/*
 * Keeps the local contact store in line with the XMPP roster. execute reads the last local update
 * time and queues a background job that fetches the roster. From there, work alternates between
 * pool threads and mHandler, whose message codes chain the steps: fetch details for accounts
 * missing locally, insert them, then refresh existing contacts in batches through
 * BatchUserInfoTask. Each task is given mHandler and a reply code. A zero update time marks a
 * first install, where every roster account is fetched. Otherwise only accounts from the version
 * cursor are refreshed, and only after a day has passed. The roster, the account-to-JID map and
 * the request lists are shared between those threads.
 */
package huawei.w3.login.initialize;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.LogTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.base.App;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.manager.dao.W3sContactAssistHelper;
import huawei.w3.contact.manager.dao.W3sContactViewHelper;
import huawei.w3.contact.manager.table.ContactsAssistDbInfo;
import huawei.w3.contact.task.BatchUserInfoTask;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.action.XmppContactAction;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.util.XmppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [Description]
 * 通讯录同步：将XMPP好友列表与本地联系人比对，并分批从网络更新联系人信息<br/>
 */
public class ContactsSyncManager {


    /**
     * Maximum number of accounts per BatchUserInfoTask request, used by both batching loops.
     */
    private int EVERY_COUNT = 50;
    
    private IHttpErrorHandler httpErrorHandler;
    /**
     * One-shot guard. notifyUpdateContacts posts UPDATE_CONTACTS only on its first call, so
     * several new-contact batches finishing do not each start a refresh.
     */
    private boolean isNeedUpdate = true;
    private List<XmppUser> contactUsers;
    /**
     * Roster account to JID, filled for accounts that will be fetched, so parsed ContactVOs can
     * get their JID back before they are inserted.
     */
    private HashMap<String, String> accountJidHashMap = new HashMap<String, String>();
    /**
     * Accounts with no local contact row. updateLocalContactAssist fills it and
     * requestNewContactsMsg splits it into batches.
     */
    private ArrayList<String> needRequestFromNet = new ArrayList<String>();
    /**
     * Accounts to refresh. updateContacts recreates it, and execuUpdate reads it either directly
     * or after prepareUpdateData fills it.
     */
    private ArrayList<String> updateList;
    // 新增
    private final int REQUEST_NEW_CONTACTS_MSG = 2313;
    // 更新
    private final int UPDATE_CONTACTS = 2321;
    private final int UPDATE_CONTACTS_OVER = 2322;
    private final int REQUEST_NEW_CONTACTS_MSG_OVER = 2323;
    private final int PREPARE_UPDATE_CONTACTS_DATE_OVER = 2324;
    
    /**
     * The callback runs on the Looper of the thread that constructs this object. Each case only
     * starts or queues work, so long jobs stay on the pool.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case REQUEST_NEW_CONTACTS_MSG:
                requestNewContactsMsg();
                break;
            case UPDATE_CONTACTS:
                updateContacts();
                break;
            case UPDATE_CONTACTS_OVER:
                updateLocalMsg((String)msg.obj);
                break;
            case REQUEST_NEW_CONTACTS_MSG_OVER:
                saveNewContacts((String)msg.obj);
                break;
            case PREPARE_UPDATE_CONTACTS_DATE_OVER:
                execuUpdate();
                break;
            default:
                break;
            }
            return false;
        }
    });

    public ContactsSyncManager(IHttpErrorHandler httpErrorHandler) {
        this.httpErrorHandler = httpErrorHandler;
        sp = SharedPreferencesUtils.getInstance(App.getAppContext());
    }



    private SharedPreferencesUtils sp;

    /**
     * Set in execute, and 0 means never updated. isFirstInstall and isNeedUpdateContacts unbox it,
     * so execute must run before any handler step.
     */
    private Long contactUpdateTime;


    /**
     * Snapshots the stored update time before the roster job starts, so every later step in this
     * sync sees the same value.
     */
    public void execute() {
        contactUpdateTime = sp.getContactUpdateTime();
        ThreadPoolManager.getInstance().addTask(requestXmppContact);
    }



    /**
     * [Summary] 网络更新完成后写入本地联系人，并刷新更新时间与界面
     */
    private void updateLocalMsg(final String json) {
        // Runs on the pool. A reply that fails to parse is dropped without touching the store, the
        // update times or the UI.
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<ContactVO> list;
                try {
                    list = BatchUserInfoTask.parseJson(json);
                } catch (Exception e) {
                    return;
                }
                List<ContactVO> contactList = list;
                W3SContactManager contactManager;

                // On first install the rows are new, so each one takes its JID from
                // accountJidHashMap before bulkInsert. Later runs use bulkInsertInfoWithJid and
                // evict the disk- and memory-cached images keyed by each icon URL, so changed
                // avatars reload.
                if (isFirstInstall()) {
                    for(ContactVO contactVO : contactList){
                        contactVO.setJid(accountJidHashMap.get(contactVO.getAccount()));
                    }

                    contactManager = W3SContactManager.getInstance(App
                            .getAppContext());
                    // 更新通讯录数据
                    contactManager.bulkInsert(contactList);
                } else {
                    // 更新通讯录数据
                    contactManager = W3SContactManager.getInstance(App
                            .getAppContext());
                    contactManager.bulkInsertInfoWithJid(contactList);
                    // 清除旧头像缓存
                    for(ContactVO contactVO : contactList){
                        ImageLoader.getInstance().getDiskCache().remove(contactVO.getIconUrl());
                        ImageLoader.getInstance().getMemoryCache().remove(contactVO.getIconUrl());
                    }
                }
                // 刷新服务器数据更新时间
                updateLocalServerUpdateDate(json);
                // 刷新本地数据更新时间
                updateLocalContactsUpdateDate();
                //刷新界面
                notifyUIChanged();
            }
        });
    }

    private void updateLocalContactsUpdateDate() {
        sp.setContactUpdateTime(System.currentTimeMillis());

    }
    
    private void saveNewContacts(final String json) {
        // Handles each new-contact batch reply on the pool: parse, restore JIDs, insert, then
        // request the refresh step. An unparsable reply is dropped and does not trigger the
        // refresh.
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<ContactVO> list;
                try {
                    list = BatchUserInfoTask.parseJson(json);
                } catch (Exception e) {
                    return;
                }
                for(ContactVO contactVO : list){
                    contactVO.setJid(accountJidHashMap.get(contactVO.getAccount()));
                }

                W3SContactManager.getInstance(App
                        .getAppContext()).bulkInsert(list);
                notifyUpdateContacts();
            }
        });

    }

    /**
     * synchronized because several batch replies can finish on pool threads at once. The flag is
     * cleared on every call, so only the first call posts UPDATE_CONTACTS.
     */
    private synchronized void notifyUpdateContacts() {
       if(isNeedUpdate){
        mHandler.sendEmptyMessage(UPDATE_CONTACTS);
       }
        isNeedUpdate = false;
    }

    private void notifyUIChanged() {
        App.getAppContext().getContentResolver().notifyChange(W3sProvider.LASTMSGS_VIEW_CONTENT_URI, null);
        App.getAppContext().getContentResolver().notifyChange(W3sProvider.CONTACT_VIEW_CONTENT_URI, null);
    }

    /**
     * Stores the server's lastUpdateDate only when compareDate reports it as newer than the stored
     * one. Malformed JSON is logged and nothing is stored.
     */
    private synchronized void updateLocalServerUpdateDate(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
            String serverUpdateDate = object.optString("lastUpdateDate");
            String localUpdateDate = sp.getServerContactsUpdateTime();
            if (compareDate(serverUpdateDate, localUpdateDate)) {
                sp.setServerContactsUpdateTime(serverUpdateDate);
            }
        } catch (JSONException e) {
            LogTools.e(ContactsSyncManager.class.getSimpleName(), e);
        }
    }
    
    /**
     * Returns true when local is "0" or the server time is strictly later. For example, server one
     * second after local gives true, and equal times give false. Any parse failure leaves result
     * true.
     */
    private boolean compareDate(String server,String local){
        boolean result = true;
        try {
            if("0".equals(local)){
                return true;
            }
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date serverDate = spf.parse(server);
            Date localDate = spf.parse(local);
            result = serverDate.after(localDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Runs on the handler thread and does nothing when less than a day has passed. On first
     * install every roster account is queued with its JID recorded and batches start immediately;
     * an empty roster then does nothing. Otherwise prepareUpdateData fills the list on the pool
     * and posts PREPARE_UPDATE_CONTACTS_DATE_OVER, which calls execuUpdate back here.
     */
    private void updateContacts() {
        if (isNeedUpdateContacts()) {
            updateList = new ArrayList<String>();
            if (isFirstInstall()) {
                if (!contactUsers.isEmpty()) {
                    for (XmppUser xmppUser : contactUsers) {
                        accountJidHashMap.put(xmppUser.getAccount(), xmppUser.getJid());
                        updateList.add(xmppUser.getAccount());
                    }
                    execuUpdate();
                }
            } else {
                prepareUpdateData(updateList);
            }
        }
    }
    
    private void prepareUpdateData(final ArrayList<String> updateList){
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // Each row's w3account is appended to the same list object that execuUpdate later
                // reads through the updateList field.
                Cursor cursor = W3SContactManager.getInstance(App.getAppContext()).getContactVersionUpdateCursor();
                while(cursor.moveToNext()){
                    String account = cursor.getString(cursor.getColumnIndex("w3account"));
                    updateList.add(account);
                }
                cursor.close();
                mHandler.sendEmptyMessage(PREPARE_UPDATE_CONTACTS_DATE_OVER);
            }
        });
    }


    /**
     * Splits updateList into ceil(size / EVERY_COUNT) slices with one request each. For example,
     * 120 accounts give leng 2 + 1 = 3 and slices [0,50), [50,100) and [100,120). The last slice
     * always ends at size, and size 0 gives no request.
     */
    private void execuUpdate(){
        int size = updateList.size();
        int leng = size / EVERY_COUNT + (size % EVERY_COUNT == 0 ? 0 : 1);
        for (int i = 0; i < leng; i++) {
            if (i == leng - 1) {
                execubatchesUpdate(updateList.subList(EVERY_COUNT * i, size));
            } else {
                execubatchesUpdate(updateList.subList(EVERY_COUNT * i,
                        (i + 1) * EVERY_COUNT));
            }
        }
    }
    
    /**
     * [Summary] 获取所需更新的其他同事信息
     * 
     */
    private void execubatchesUpdate(List<String> needUpdateList) {
        // Every batch gets its own task. The UPDATE_CONTACTS_OVER code routes its reply to
        // updateLocalMsg.
        BatchUserInfoTask batchUserInfoTask = new BatchUserInfoTask(
                httpErrorHandler, mHandler);
        batchUserInfoTask.setMessageWhat(UPDATE_CONTACTS_OVER);
        batchUserInfoTask.execute(BatchUserInfoTask
                .getRequestUpdateParams(needUpdateList));

    }

    /**
     * Same ceil-division batching as execuUpdate, applied to needRequestFromNet. Replies arrive as
     * REQUEST_NEW_CONTACTS_MSG_OVER and go to saveNewContacts.
     */
    private void requestNewContactsMsg() {

        int size = needRequestFromNet.size();
        int leng = size / EVERY_COUNT + (size % EVERY_COUNT == 0 ? 0 : 1);
        for (int i = 0; i < leng; i++) {
            if (i == leng - 1) {
                requestBatchesNewContactsMsg(needRequestFromNet.subList(
                        EVERY_COUNT * i, size));
            } else {
                requestBatchesNewContactsMsg(needRequestFromNet.subList(
                        EVERY_COUNT * i, (i + 1) * EVERY_COUNT));
            }
        }
    }

    private void requestBatchesNewContactsMsg(List<String> list) {
        BatchUserInfoTask batchUserInfoTask = new BatchUserInfoTask(
                httpErrorHandler, mHandler);
        batchUserInfoTask.setMessageWhat(REQUEST_NEW_CONTACTS_MSG_OVER);
        batchUserInfoTask.execute(BatchUserInfoTask
                .getRequestMsgParams(list));
    }

    /**
     * 检测通讯录更新<br/>
     */
    private Runnable requestXmppContact = new Runnable() {

        // Runs on the pool. A null roster ends the sync. An empty roster or a first install goes
        // straight to the refresh step; otherwise the roster is compared with the local store
        // first.
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // 同步好友列表
            contactUsers = XmppContactAction.getInstance().getContactUsers();
            if (null != contactUsers) {
                if (contactUsers.isEmpty()) {
                    LogTools.e("ContactsSyncManager","   contactUsers.isEmpty()   so delete all  ");
                    mHandler.sendEmptyMessage(UPDATE_CONTACTS);
                } else {
                    if (isFirstInstall()) {
                        mHandler.sendEmptyMessage(UPDATE_CONTACTS);
                    } else {
                        syncLocalContacts();
                    }
                }
            }
        }
    };

    /**
     * Needs a non-empty contactUsers, which requestXmppContact ensures. When accounts are missing,
     * they are fetched first and saveNewContacts triggers the refresh later. Otherwise the refresh
     * is posted at once and the contact view is notified.
     */
    private void syncLocalContacts() {
        updateLocalContactAssist();
        if (!needRequestFromNet.isEmpty()) {
            mHandler.sendEmptyMessage(REQUEST_NEW_CONTACTS_MSG);
        } else {
            mHandler.sendEmptyMessage(UPDATE_CONTACTS);
            App.getAppContext().getContentResolver().notifyChange(W3sProvider.CONTACT_VIEW_CONTENT_URI, null);
        }
    }

    /**
     * Each roster account is either queued for fetching or has its JID reconciled, while one
     * placeholder per account builds a NOT IN clause. For example, accounts a and b give
     * "w3account not in (? ,? )" with args {a, b}. Cutting the trailing comma from both builders
     * needs at least one account.
     */
    private void updateLocalContactAssist() {
        W3sContactViewHelper contactViewHelper = W3sContactViewHelper
                .getInstance();
        // 删除本地c_Assist中不在好友列表里的联系人数据
        StringBuffer selectionBuffer = new StringBuffer();
        selectionBuffer.append(ContactsAssistDbInfo.getContactType()
                + " = '" + VoType.CONTACT.name() + "' and w3account not in (");
        StringBuilder selectionArgsBuilder = new StringBuilder();
        // 收集本地不存在、需从网络获取的联系人
        for (XmppUser user : contactUsers) {
            String account = user.getAccount();
            if (!contactViewHelper.isExist(account, VoType.CONTACT)) {
                accountJidHashMap.put(account, user.getJid());
                needRequestFromNet.add(account);
            } else {
                updateJid(user.getJid());
            }
            selectionBuffer.append("? ,");
            selectionArgsBuilder.append(account + ",");

        }
        selectionBuffer.deleteCharAt(selectionBuffer.length() - 1).append(")");
        String selection = selectionBuffer.toString();
        selectionArgsBuilder.deleteCharAt(selectionArgsBuilder.length() - 1);
        String[] selectionArgs = selectionArgsBuilder.toString().split(",");
        // Deletes local contact-type assist rows whose account is no longer in the roster.
        W3sContactAssistHelper.getInstance().delete(selection, selectionArgs);

    }

    /**
     * [Summary] 数据库JID与xmpp返回的JID不一致进行数据修改
     * 
     */
    private void updateJid(String newJid) {
        // Looks the contact up by the account derived from the JID. Only a case-insensitive
        // mismatch rewrites the contact and moves chat records from the old JID to the new one.
        W3SContactManager contactManager = W3SContactManager.getInstance(App
                .getAppContext());
        String account = XmppUtil.format2Account(newJid);
        ContactVO contactVO = contactManager.query(account);
        // 已存在的同事即修正
        String oldJid = contactVO.getJid();
        if (!newJid.equalsIgnoreCase(oldJid)) {
            contactVO.setJid(newJid);
            contactManager.insert(contactVO);
            ChatsDataHelper.getInstance().updateJid(oldJid, newJid);
        }
    }


    /**
     * [Summary] 是否是第一次安装
     */
    private boolean isFirstInstall() {
        // Treats 0 as never updated, which makes every roster account a fetch target.
        return contactUpdateTime == 0;
    }

    /**
     * [Summary] 距上次更新超过一天时需要更新
     */
    private boolean isNeedUpdateContacts() {
        // True on first install. Otherwise it is true only when Utils.intervalDayWithNow reports
        // at least one day since the last local update.
        boolean result = true;
        if (contactUpdateTime != 0) {
            int days = Utils.intervalDayWithNow(new Date(contactUpdateTime));
            if (days <= 0) {
                result = false;
            }
        }
        return result;
    }

}
