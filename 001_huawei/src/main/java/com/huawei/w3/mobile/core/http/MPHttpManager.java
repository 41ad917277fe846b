/*
 * Turns a Request into a task and runs it either blocking on the caller's thread or queued through
 * TaskManager with a callback. createHttpTask builds the task shared by both paths and writes its
 * id back into the request for cancel. syncRequest first checks the queue for the request's task
 * type. It returns an error result when that queue is paused or, for type 104, busy.
 */
package com.huawei.w3.mobile.core.http;

import com.huawei.w3.mobile.core.exception.MPExceptionCode;
import com.huawei.w3.mobile.core.http.async.MPHttpResultHandler;
import com.huawei.w3.mobile.core.http.async.task.MPDeleteTask;
import com.huawei.w3.mobile.core.http.async.task.MPGetTask;
import com.huawei.w3.mobile.core.http.async.task.MPHttpTask;
import com.huawei.w3.mobile.core.http.async.task.MPPostTask;
import com.huawei.w3.mobile.core.http.async.task.MPPutTask;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.task.TaskManager;
import com.huawei.w3.mobile.core.task.dispatch.MPDispatcher;
import com.huawei.w3.mobile.core.task.queue.AbsTaskQueue;
import com.huawei.w3.mobile.core.task.queue.MPTaskQueue;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * 请求管理<br/>
 * 请求加入Task队列，可通过设置权重weight调整优先级。
 */
public class MPHttpManager {

	/** 日志TAG **/
	private final static String TAG = MPHttpManager.class.getSimpleName();

	/**
	 * 同步请求，在当前线程中阻塞等待请求结果。
	 */
	public static MPHttpResult syncRequest(Request<?> request) {
		// A null request or an unknown request type both produce a null task, and syncRequest then
		// returns null rather than an error result.
		MPHttpTask task = createHttpTask(request, null, true);
		if (task == null) {
			return null;
		}

		int taskType = task.getType();
		MPTaskQueue taskQueue = MPDispatcher.getInstance().getTaskQueue(taskType);
		
		// 队列暂停
		if(taskQueue.getState() == AbsTaskQueue.MPQueueState.PAUSE){
			LogTools.e(TAG, "[Method:syncRequest] the queue has been paused!");
			MPHttpException exception = new  MPHttpException(MPExceptionCode.AUTO_LOGIN_ERROR_QUEUE_PAUSE,
					"the queue has been paused");
			return MPHttpResult.error(exception, null, null, request.getHeaders());
		}
		// 免登陆是否有同类请求存在
		if (!taskQueue.isEmpty() && 104 == taskType) {
			LogTools.e(TAG, "[Method:syncRequest] the queue not empty. exist login request.");
			MPHttpException exception = new  MPHttpException(MPExceptionCode.AUTO_LOGIN_ERROR_REQUEST_EXIST,
					"the queue not empty. exist login request.");
			return MPHttpResult.error(exception, null, null, request.getHeaders());
		}

		TaskManager taskManager = TaskManager.getInstance();
		// The task is registered with TaskManager and then executed directly on this thread, so
		// the call blocks until executeTask returns.
		taskManager.addTask(task);
		LogTools.p(TAG, "[Method:syncRequest] request start. taskid:" + task.getTaskID() 
				+ "; requestUrl: " + (request == null ? "" : request.getRequestUrl()));

		Object obj = task.executeTask();
		LogTools.p(TAG, "[Method:syncRequest] request end. taskid:" + task.getTaskID());
		if (obj == null) {
			LogTools.e(TAG, "[Method:syncRequest] request result is null. taskid: " + task.getTaskID());
			return null;
		}
		return (MPHttpResult) obj;
	}
	
	/**
	 * 异步请求入口
	 */
	public static void asyncRequest(Request<?> request, Callback callback) {
		if (request == null) {
			return;
		}
		
		// Unknown request types yield a null task and return silently, so the callback is never
		// called.
		MPHttpTask task = createHttpTask(request, callback, false);
		if (task == null) {
			return;
		}
		LogTools.p(TAG, "[Method:asyncRequest] request start. taskid:" + task.getTaskID() 
				+ "; requestUrl: " + (request == null ? "" : request.getRequestUrl()));
		// 执行
		TaskManager.getInstance().addTask(task);
	}
	
	/**
	 * 取消队列中先发送的请求,以传入请求taskid条件匹配队列中待处理task。
	 */
	public static void cancel(Request<?> request){
		// Uses 101, the same default task type a Request starts with; requests given another type
		// need the two-argument form.
		cancel(request, 101);
	}
	
	/**
	 * 取消队列中先发送的请求,以传入请求taskid条件匹配队列中待处理task。
	 */
	public static void cancel(Request<?> request, int taskType){
		if(request != null){
			TaskManager.getInstance().cancelTask(request.getTaskId(), taskType);
		}
	}

	private static MPHttpTask createHttpTask(Request<?> request, Callback callback, boolean isSync) {
		if (request == null) {
			return null;
		}
		// 根据不同请求类型创建请求task
		MPHttpTask httpTask = initHttpTask(request.getRequestType());
		if (httpTask == null) {
			return null;
		}

		String id = Commons.getTrackId();

		httpTask.setType(request.getTaskType());
		httpTask.setSync(isSync);
		// Without a callback no result handler is attached, as in syncRequest, which reads the
		// result from executeTask instead.
		MPHttpResultHandler handler = callback == null ? null : new MPHttpResultHandler(request, callback);

		// 设置Task
		TaskManager.initTask(httpTask, request, handler, request.getWeight());
		// The id is read after initTask and stored on the request, since cancel matches pending
		// tasks by request.getTaskId().
		request.setTaskId(httpTask.getTaskID());

		request.setTraceId(id);
		httpTask.setTaskObject(request);
		
		return httpTask;
	}
	
	/**
	 * 根据不同请求类型创建不同httpTask
	 */
	private static MPHttpTask initHttpTask(int type) {
		// Maps the Request constants to task classes, e.g. REQUEST_DELETE (2) gives an
		// MPDeleteTask; any other value leaves task null.
		MPHttpTask task = null;
		switch (type) {
		case Request.REQUEST_GET:
			task = new MPGetTask();
			break;
		case Request.REQUEST_POST:
			task = new MPPostTask();
			break;
		case Request.REQUEST_DELETE:
			task = new MPDeleteTask();
			break;
		case Request.REQUEST_PUT:
			task = new MPPutTask();
			break;
		default:
			break;
		}
		return task;
	}
}
