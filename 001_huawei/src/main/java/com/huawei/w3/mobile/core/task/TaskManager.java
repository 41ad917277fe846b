package com.huawei.w3.mobile.core.task;

import com.huawei.w3.mobile.core.task.invoke.MPTaskInvoker;
import com.huawei.w3.mobile.core.task.result.MPTaskResultHandler;
import com.huawei.w3.mobile.core.task.utils.MPTaskIDCreator;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * 
 * 组件间进行通信的Facade,负责以多种方式处理任务。
 * 所有待启动的M-Proj的Task通过此类的initTask方法获得TaskID,通过此类的addTask方法开始执行
 * 添加、取消、暂停及停止任务均通过invoker进行处理
 * 
 */
public class TaskManager {
	
	private static MPTaskInvoker invoker;
   
	private static TaskManager instance;
		
	private TaskManager(){
		
	}
	
	/**
	 * 日志标签
	 */
	protected static final String LOG_TAG = TaskManager.class.getSimpleName();
		
			
	/**
	 * 获取任务管理器单例
	 * @return TaskManager
	 */
	public static synchronized TaskManager getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new TaskManager();
		// The invoker is created only together with the singleton, so it stays null until
		// getInstance has been called once.
		invoker = new MPTaskInvoker();
		return instance;
	}
	

	/**
	 * add a new task into the queue, and schedule in the future
	 * 
	 * @param mpTask
	 *            M-Proj中任务，为空时返回-1
	 * @return 任务ID
	 */
	public int addTask(MPTask mpTask) {
		
		if (mpTask == null) {
			// -1 is the same value a task holds before it is given an ID.
			return -1;
		}

		LogTools.d(LOG_TAG,"[Method:addTask]");

		mpTask.setTaskMode(MPTask.TASK_ADD_CODE);
		return invoker.invoke(mpTask);
	}
	

	/**
	 * 根据任务ID取消某一任务
	 * @param taskID 任务ID
	 * @param taskType 任务类型
	 */
	public void cancelTask(int taskID,int taskType) {
		
		// Negative IDs, including the unassigned -1, are never sent to the invoker.
		if(taskID < 0){
			return;
		}
		
		LogTools.d(LOG_TAG,"[Method:cancelTask]"+ "  taskID-->" +taskID);
		
		// The request is a new task carrying only the ID, type and mode, not the original task
		// instance.
		MPTask mpTask = new MPTask();
		mpTask.setTaskID(taskID);
		mpTask.setType(taskType);
		mpTask.setTaskMode(MPTask.TASK_CANCEL_CODE);
		
		invoker.invoke(mpTask);
	}
	
	
	/**
	 * 根据任务ID停止某一任务
	 * @param taskID 任务ID
	 * @param taskType 任务类型
	 */
	public void stopTask(int taskID, int taskType) {
		
		if(taskID < 0){
			return;
		}
		
		LogTools.d(LOG_TAG,"[Method:stopTask]"+ "  taskID-->" +taskID);
		
		MPTask mpTask = new MPTask();
		mpTask.setTaskID(taskID);
		mpTask.setType(taskType);
		mpTask.setTaskMode(MPTask.TASK_STOP_CODE);
		
		invoker.invoke(mpTask);
	}
	
	
	/**
	 * 根据任务ID暂停某一任务
	 * @param taskID 任务ID
	 * @param taskType 任务类型
	 */
	public void pauseTask(int taskID, int taskType) {
		
		if(taskID < 0){
			return;
		}
		
		LogTools.d(LOG_TAG,"[Method:pauseTask]"+ "  taskID-->" +taskID);
		
		MPTask mpTask = new MPTask();
		mpTask.setTaskID(taskID);
		mpTask.setType(taskType);
		mpTask.setTaskMode(MPTask.TASK_PAUSE_CODE);
		
		invoker.invoke(mpTask);        
	}
	
	
	
	/**
	 * 初始化任务
	 * 
	 * @param mpTask
	 *            m-proj中的任务
	 * @param taskObj
	 *            任务对象
	 * @param mph
	 *            任务结果处理
	 */
	public static void initTask(MPTask mpTask, Object taskObj,MPTaskResultHandler mph) {
		// A weight of 0 keeps the task's current weight, 100 by default.
		initTask(mpTask, taskObj, mph, 0);
	}

	/**
	 * 
	 * 初始化任务
	 * @param mpTask 任务
	 * @param taskObj 作为参数的对象
	 * @param mph m-proj的任务结果处理器 
	 * @param weight 任务的权重
	 */
	public static void initTask(MPTask mpTask, Object taskObj,MPTaskResultHandler mph, int weight) {
		// Each call draws a new ID, so calling initTask twice on one task replaces its ID.
		initTask(mpTask, taskObj, mph, weight,MPTaskIDCreator.createNextTaskID());
	}
	
	
	/**
	 * 
	 * 初始化任务
	 * @param mpTask 任务
	 * @param taskObj 作为参数的对象
	 * @param mph m-proj的任务结果处理器
	 * @param weight 任务的权重
	 * @param taskid 任务ID
	 */
	public static void initTask(MPTask mpTask, Object taskObj,MPTaskResultHandler mph, int weight,int taskid) {
		 if(mpTask!=null){
			mpTask.setTaskObject(taskObj);
			mpTask.setTaskID(taskid);
			
			if (mph != null) {
				// With no result handler, any Messenger already set on the task is left as it is.
				mpTask.setMessenger(mph.getMessenger());
			}
			// Zero or negative weights are ignored; larger ones are capped by setWeight.
			if (weight > 0)
				mpTask.setWeight(weight);
		}
	}
	
}
