/*
 * Starts the post-login data loads: contact sync, room-list sync and a pub-sub update task. Each
 * is asynchronous, so inititalize returns at once. When the room-list sync reports it is finished,
 * the syncFinish callback requests recent message history. After the pub-sub task reports a
 * result, fetching of offline public-account messages is queued on the thread pool.
 */
package huawei.w3.login.initialize;

import android.content.Context;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.task.TaskManager;
import com.huawei.mjet.task.invoke.MPTaskParams;
import com.huawei.mjet.task.result.MPTaskResult;
import com.huawei.mjet.task.result.MPTaskResultHandler;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.contact.task.UpdatePubSubByVersion;
import huawei.w3.pubsub.common.PublicNOUpdateOfflineMessage;
import huawei.w3.utility.RequestLatelyMsgUtils;
import huawei.w3.utility.ThreadPoolManager;

/**
 * 对用户数据进行初始化
 * 同步联系人、获取群列表、更新公众号订阅号
 */
public class UserDataInitializer {

    private IHttpErrorHandler httpErrorHandler;
    
    private ContactsSyncManager contactsSyncManager;

    private RoomListSyncManager roomListSyncManager;
    
    private Context context;
    
    protected final String LOG_TAG = getClass().getSimpleName();
    
    public UserDataInitializer(Context context,IHttpErrorHandler httpErrorHandler){
        this.context = context;
        this.httpErrorHandler = httpErrorHandler;
        contactsSyncManager = new ContactsSyncManager(httpErrorHandler);
        roomListSyncManager = new RoomListSyncManager(httpErrorHandler,syncFinish);
    }


    public void inititalize(){
        
        contactsSyncManager.execute();

        /**
         * 拉群
         */
        roomListSyncManager.execute();

        /**
         * 拉公众号订阅号
         */
        startUpdatePubsubTask();
        
    }

    /**
     * Field initializers run before the constructor body, so this callback is already set when it
     * is handed to RoomListSyncManager. History is therefore requested only after the room-list
     * attempt ends, whether it succeeded or failed.
     */
    private RoomListSyncManager.RoomListSyncFinish syncFinish=new RoomListSyncManager.RoomListSyncFinish(){

		@Override
		public void doAfterFinish() {
		            requestLoginTile();
		            requestLatelyHistoryMsg();

			
		}

    };

    private void requestLatelyHistoryMsg() {
        RequestLatelyMsgUtils.getInstance(context,httpErrorHandler).startRequestLatelyMsgHistory();
    }

    private void requestLoginTile() {

    }


    private Runnable offlineMsgRunnable = new Runnable() {
        @Override
        public void run() {
            PublicNOUpdateOfflineMessage pn = PublicNOUpdateOfflineMessage.getOfflineMsgInstance();
            pn.getOfflineMsg();
        }
    };


    private void startUpdatePubsubTask() {

        // Ignores the task result and queues offlineMsgRunnable whatever the outcome.
        MPTaskResultHandler updatePubSubHandler = new MPTaskResultHandler() {
            @Override
            public void handleTaskResult(MPTaskResult taskResult) {
                LogTools.p("UserDataInitializer", "UpdatePubSubVersionTask handler, handleMessage ...");
                ThreadPoolManager.getInstance().addTask(offlineMsgRunnable);
            }
        };

        MPTaskParams taskParams = TaskManager.createTaskParams("", UpdatePubSubByVersion.class.getName(),
                updatePubSubHandler);
        taskParams.setTaskType(101);
        TaskManager.getInstance(context).startTask(taskParams);

    }

	public IHttpErrorHandler getHttpErrorHandler() {
		return httpErrorHandler;
	}

	/**
	 * Only replaces this reference; the sync managers built in the constructor keep the handler
	 * they were given.
	 */
	public void setHttpErrorHandler(IHttpErrorHandler httpErrorHandler) {
		this.httpErrorHandler = httpErrorHandler;
	}
}
