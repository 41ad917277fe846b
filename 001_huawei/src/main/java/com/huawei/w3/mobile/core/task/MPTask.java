/*
 * Base task that carries an id, type, weight, state and an optional payload, and runs either on
 * the caller's thread or on a thread pool. Both entry points set RUNNING and go through run, which
 * raises the start event, calls the overridable execute, and then clears the payload and the
 * Messenger. State moves from WAITING through RUNNING to FINISHED, ERROR, CANCEL, PAUSE or STOP.
 * pause, stop, cancel and setTaskState with those four states also raise an isStopTask flag that
 * execute implementations can read. Outcomes reach an ITaskListener through callbacks, and
 * sendTaskResult can also post a parcelled MPTaskResult through the Messenger.
 */
package com.huawei.w3.mobile.core.task;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.huawei.w3.mobile.core.task.result.MPTaskResult;
import com.huawei.w3.mobile.core.task.thread.MPThreadPool;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * 
 * m-proj任务类，业务任务由其子类继承实现
 * 本类主要是定义与任务相关的类型、状态、属性和方法，不具备任何的业务功能，所有的业务功能均由继承类实现
 */
public class MPTask implements Cloneable {
   
	/**
    * 任务最高权重
    */
   public static final int MAX_WEIGHT = 10000;
   
   
   /**
    * task add message code
    */
   public static final int TASK_ADD_CODE = 1;
   
   /**
    * task cancel message code
    */
   public static final int TASK_CANCEL_CODE = 2;
   
   /**
    * task pause message code
    */
   public static final int TASK_PAUSE_CODE = 3;
   
   /**
    * task stop message code
    */
   public static final int TASK_STOP_CODE = 4;
	         
   /**
    * Http任务类型
    */
   public static final int TASK_TYPE_HTTP = 101; 
   /**
    * 文件上传任务类型
    */
   public static final int TASK_TYPE_UPLOAD = 102; 
   /**
    * 文件下载任务类型
    */
   public static final int TASK_TYPE_DOWNLOAD = 103; 

   /**
    * 登陆任务类型
    */
   public static final int TASK_TYPE_LOGIN = 104; 

  
   /**
    * 日志标签
    */
   protected final String LOG_TAG = this.getClass().getSimpleName();
  
   /**
    * 任务监听器
    */
   protected ITaskListener taskListener;
   
   /**
    * 任务编号 
    * 由系统分配
    */
   private int taskID = -1;
   
   /**
    * 任务状态 
    * 执行过程中，任务状态将在以下状态中改变，状态初始值为任务等待
    * waiting→running→finished or error or cancel
    */
   private MPTaskState state = MPTaskState.WAITING;
   
   /**
    * 是否需要停止标志
    */
   private boolean isStopTask = false;
   
   
   /**
    * 任务执行时间
    * 任何任务均设定默认值 ms
    */
   private long executionTime = 100;
   
   
   /**
    * 任务权重
    * 任务将默认自动赋予100
    */
   private int weight = 100;
   
   /**
    * 任务模式
    * 任务将以添加、取消、暂停或停止的方式被处理
    */
   private int taskMode = TASK_ADD_CODE;
   
   /**
    * 任务错误代码
    */
   private int errorCode = MPTask.TaskError.UNKNOWN_ERROR_CODE;
   
   /**
    * 任务错误消息
    */
   private String errorMsg = "unknown error";
   
   /**
    * 监听通信Messenger
    */
   private Messenger messenger;
   
   /**
    * 任务类型
    */
   private int type;
   
   /**
    * 任务附带的对象，根据任务定义
    */
   private Object taskObject;
   
   /**
    * 任务是否为同步方式
    */
   private boolean isSync = false;
   
   
   
   /** 
    * 任务状态
    * 
    */
   public enum MPTaskState{
	   /**
	    * 任务等待
	    */
	   WAITING, 
	   /**
	    * 任务开始 
	    */
	   RUNNING, 
	   /**
	    * 任务完成
	    */
	   FINISHED, 
	   /**
	    * 任务暂停
	    */
	   PAUSE, 
	   /**
	    * 任务停止
	    */
	   STOP, 
	   /**
	    * 任务错误
	    */
	   ERROR, 
	   /**
	    * 任务取消
	    */
	   CANCEL
   }
   
   
   /**
    * 
    * 任务错误代码
    */
   public static class TaskError {
	   
	   /**
	    * SOCKET_TIMEOUT_CODE
	    */
	   public static final int SOCKET_TIMEOUT_CODE = 17;
	   
	   /**
	    * VERSION_DISABLED_CODE
	    */
	   public static final int VERSION_DISABLED_CODE = 18;
	   
	   /**
	    * LOCK_DISPATER_CODE
	    */
	   public static final int LOCK_DISPATER_CODE = 19;
	   
	   
	   /**
	    * MESSENGER_NULLPOINTER_ERROR_CODE
	    */
	   public static final int MESSENGER_NULLPOINTER_ERROR_CODE = 20;
	   
	   /**
	    * REMOTEEXCEPTION_CODE
	    */
	   public static final int REMOTEEXCEPTION_CODE = 21;
	   
	   /**
	    * MEAP_HTTP_ERROR_CODE
	    */
	   public static final int MEAP_HTTP_ERROR_CODE =  22; 
	   
	   /**
	    * UNKNOWN_ERROR_CODE
	    */
	   public static final int UNKNOWN_ERROR_CODE = 23;
	   
	   /**
	    * NETWORK_UNAVAILABLE_CODE
	    */
	   public static final int NETWORK_UNAVAILABLE_CODE = 24;
   }
   
   /**
	 * 异步执行任务
	 * 任务以后台优先级在线程池中运行
	 */
public void executeTask(MPThreadPool threadPool) {
	   LogTools.d(LOG_TAG,"[Method:executeTask async]");
	   // The state is set before the runnable is queued, so isRunning is already true while the
	   // task waits for a pool thread.
	   this.state = MPTaskState.RUNNING;
	   
	   Runnable taskRunnable  = new Runnable() {
		   @Override
		   public void run() {
		     // setThreadPriority applies to the calling thread, so it lowers the pool worker
		     // thread, and that priority remains if the pool reuses the thread.
		     android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		     MPTask.this.run();
		   }
	   };
	   
	   threadPool.execute(taskRunnable);
	 }
   
   /**
    * 
    * 同步方式调用任务
    * @return 任务执行结果
    */
   public Object executeTask(){
	   LogTools.d(LOG_TAG,"[Method:executeTask sync]");

	   // Runs entirely on the caller's thread and returns execute's result directly.
	   this.state = MPTaskState.RUNNING;
	   return run();
   }
   
   /**
	 * 运行任务
	 * 
	 * 执行完成后销毁成员变量并释放Messenger
	 */
   protected synchronized Object run(){
	   // run is synchronized on this task, so two concurrent runs of the same instance take turns
	   // rather than overlap.
	   onTaskStart();
	   // The flag passed is the isSync field from setSync. The chosen entry point does not change
	   // it, so the synchronous executeTask still passes false unless setSync(true) was called.
	   Object reponse = execute(isSync);
	   // Clean-up happens after execute returns: sendTaskResult must be called from within
	   // execute, because once the Messenger is cleared it does nothing.
	   destroyMembers();
	   destory();
	 
	   return reponse;
   }
   
   /**
    * 根据任务状态触发相应事件的回调
    */
   protected void onTaskCallback(){
	   
		// A null state can only come from setTaskState(null).
		if(getTaskState() == null){
			throw new RuntimeException("The Task state can not be null");
		}
		
   		// WAITING and RUNNING reach the default branch and raise no callback.
   		switch(getTaskState()){
   		case FINISHED:
   			onTaskFinished();
   			break;
   		case CANCEL:
   			onTaskCancel();
   			break;
   		case ERROR:
   			// Reports whatever setTaskError stored; without it the listener gets
   			// UNKNOWN_ERROR_CODE and "unknown error".
   			onTaskError(errorCode , errorMsg);
   			break;
   		case PAUSE:
   			onTaskPause();
   			break;	
   		case STOP:
   			onTaskStop();
   			break;		
   			default:
   		}
	 }
	   
   /**
	 * 
	 * 执行任务，需在具体子类中实现该方法体
	 * @param isSyn
	 *            标识是否为同步任务
	 */
	 protected Object execute(boolean isSyn) {
		 
		  // The base version does no work. It marks FINISHED, and onTaskCallback then routes to
		  // onTaskFinished and the listener's onTaskFinished with this task's id.
		  setTaskState(MPTaskState.FINISHED);
		  onTaskCallback();
		  
		  return null;
	 } 
	 
    /**
 	 * 通过Messenger发送任务结果
 	 * @param result 传送结果
 	 */
	 public void sendTaskResult(Object result) {
		
		// Without a Messenger the result is not sent anywhere.
		if(this.messenger != null){
			Message msg = Message.obtain();
			final Bundle bundle = new Bundle();
			MPTaskResult taskResult = new MPTaskResult();
			
			taskResult.setTaskID(getTaskID());
			taskResult.setResult(result);
			// Receivers read the result from the bundle under the key "result"; MPTaskResult is
			// put as a Parcelable so it can cross the Messenger.
			bundle.putParcelable("result", taskResult);
			msg.setData(bundle);
           
			try {
				// A RemoteException, for example when the receiving side is gone, is only logged,
				// and the task carries on.
				this.messenger.send(msg);
               
			} catch (RemoteException e) {
				LogTools.e(e);
			}
		}
	  }
	  
	  /**
	   * 暂停当前任务
	   */
	  public void pause() {
		  
		  // State, flag and listener callback all happen on the caller's thread, which may not be
		  // the thread running execute.
		  this.state = MPTaskState.PAUSE;
		  this.isStopTask = true;
		  
		  this.onTaskPause(); 
	  }
	  
	  
	  
	   /**
	    * 停止当前任务
	    */
	  public void stop() {
		  
		  this.state = MPTaskState.STOP;
		  this.isStopTask = true;
		  
		  this.onTaskStop();
		
	  }
	  
	   /**
	    * 终止当前任务
	    */
	  public void cancel() {
		 
		  this.state = MPTaskState.CANCEL;
		  this.isStopTask = true;
		  
		  this.onTaskCancel();
		
	  }

   
   /**
    * 
    * 任务开始事件的回调
    * 
    * Ui也需要监听启动状态
    */
protected void onTaskStart(){
	   LogTools.d(LOG_TAG , "[Method:onTaskStart]");
	   
	   // Only WAITING is promoted; a task already moved to another state, such as CANCEL, keeps
	   // that state here.
	   if(state == MPTaskState.WAITING) {
	       state = MPTaskState.RUNNING;
	   }
 	   if( taskListener != null){
		   taskListener.onTaskStart();
	   }
 
   }
   

   /**
    * 处理任务执行过程中的任务变更事件
    * @param percent 任务完成百分比
    */
   protected void onTaskChanged(int percent) {
	   LogTools.d(LOG_TAG , "[Method:onTaskChanged]");
	   
	   // Progress reaches the listener only while RUNNING; after a pause, stop, cancel or finish,
	   // updates are dropped.
	   if (this.isRunning() && taskListener != null) { //run into this method only when The Task State is running
		   taskListener.onTaskChanged(percent);
	   }
   }
   
   /**
    * 任务完成事件回调
    */
   protected void onTaskFinished(){
       // Sets FINISHED itself, so calling it directly without setTaskState still leaves the state
       // consistent.
       state = MPTaskState.FINISHED;   
       LogTools.d(LOG_TAG, "[Method:onTaskFinished]");
       
       if(taskListener != null){
    	   taskListener.onTaskFinished(taskID);
       }
   }
   
   /**
    * 任务错误回调
    * @param errorCode 错误代码
    * @param message 错误消息
    */
   protected void onTaskError(int errorCode,Object message){
       state = MPTaskState.ERROR;
       // Raises the stop flag just as setTaskState(ERROR) would.
       this.isStopTask = true;
       LogTools.d(LOG_TAG, "[Method:onTaskError]-->errorCode-->" + errorCode);
       if(taskListener != null){
    	   taskListener.onTaskError(taskID,errorCode,message);
       }
   }
   
   /**
    * 处理取消事件
    */
   protected void onTaskCancel() {
	   // Unlike onTaskFinished and onTaskError, the cancel, pause and stop callbacks do not change
	   // state; the caller sets it first.
	   if (taskListener != null) {
		   taskListener.onTaskCancel(getTaskID());
	   }
   }
   
   /**
    * 任务暂停回调
    */
   protected void onTaskPause(){
       if(taskListener != null){
    	   taskListener.onTaskPause(getTaskID());
       }
   }
   
   /**
    * 任务停止回调
    */
   protected void onTaskStop(){
	   if(taskListener != null){
		   taskListener.onTaskStop(getTaskID());
       }
   }
   
   /**
    * 释放监听通信Messenger
    */
   public void destory(){
       this.messenger = null;
   }
   

   /**
	 *  任务执行完成后，系统会自动调用此方法进行事务内部变量的销毁和回收
	 */
   protected void destroyMembers(){
	   
       this.taskObject = null;
   }
   
   
   /**
    *  克隆本任务
    */
   @Override
   public Object clone() throws CloneNotSupportedException {
       MPTask mpTask;
       // A task whose payload is null yields null instead of a copy. A task that has finished run
       // therefore clones to null, because destroyMembers cleared its payload.
       if (taskObject == null) {
           mpTask = null;
       } else {
    	   try {
    		   // Needs an accessible no-argument constructor on the runtime subclass; any failure
    		   // is rethrown as CloneNotSupportedException. The copy shares the same payload,
    		   // Messenger and listener objects, and starts with default state, mode and error
    		   // values.
    		   mpTask = (MPTask) getClass().newInstance(); 
    		   mpTask.setTaskID(this.taskID);
    		   mpTask.setType(this.type);
    		   mpTask.setExecutionTime(this.executionTime);
    		   mpTask.setWeight(this.weight);
    		   mpTask.setTaskObject(this.taskObject);
    		   mpTask.setMessenger(messenger);
    		   mpTask.setTaskListener(taskListener);
    		   mpTask.setSync(isSync);
    		   
    	   } catch (Exception e) {
    		   LogTools.e(LOG_TAG,e.getMessage(),e);
    		   throw new CloneNotSupportedException(e.getMessage());
    	   }
       }
       return mpTask;
   }
   
	/**
	 * 任务自检，是否正在运行 将任务状态与 RUNNING进行比较，若一致，则返回true 否则，返回 false
	 * 
	 * @return boolean
	 */
   public boolean isRunning() {
	   return state == MPTaskState.RUNNING;
   }
   
   /**
    * 获取任务状态
    * @return {@link MPTask.MPTaskState}
    */
   public MPTaskState getTaskState() {
	   return state;
   }
   
	   
   /**
    * 修改任务状态
    * 如果状态为取消、错误、暂停或停止，将设置停止标志
    * @param state 任务状态
    */
   public void setTaskState(MPTaskState state) {
	   this.state = state;
	   // FINISHED, RUNNING and WAITING leave the flag untouched, and no method here ever resets it
	   // to false once it is set.
	   if(this.state == MPTaskState.CANCEL 
			   || this.state == MPTaskState.ERROR 
			   || this.state == MPTaskState.PAUSE 
			   || this.state == MPTaskState.STOP ){
		   this.isStopTask = true;
	   }
   }
   
   public boolean isStopTask() {
       return isStopTask;
   }
   
   /**
    * 设置任务ID
    * @param taskID 任务ID
    */
   public void setTaskID(int taskID) {
	   this.taskID = taskID;
   }
   
   /**
    * 获取任务ID
    * @return 任务ID
    */
   public Integer getTaskID() {
	   // The int is autoboxed; it is -1 until setTaskID is called.
	   return this.taskID;
   }
   
   /**
    * 获取m-proj使用的监听通信器
    * @return {@link android.os.Messenger}
    */
   public Messenger getMessenger(){
	   return this.messenger;
   }
   
   /**
    * 设置m-proj使用的监听通信器
    * @param messenger {@link android.os.Messenger}
    */
   public void setMessenger(Messenger messenger){
	   this.messenger = messenger;
   }
   
   /**
    * 获取任务中的Object
    * @return 任务中的Object
    */
   public Object getTaskObject(){
	   return this.taskObject;
   }
   
   /**
    * 设置任务中的Object
    * @param obj 任务中的Object
    */
   public void setTaskObject(Object obj){
	   this.taskObject = obj;
   }
   
   /**
    * 获取任务类型
    * @return 任务类型
    */
   public int getType() {
	   return this.type;
   }
   
   /**
    * 设置任务类型
    * @param type 任务类型
    */
   public void setType(int type){
	   this.type = type;
   }
   
   
   /**
    * 获取任务模式
    * @return 任务模式
    */
   public int getTaskMode() {
	   return this.taskMode;
   }
   
   /**
    * 设置任务模式
    * @param taskMode 任务模式的编号
    */
   public void setTaskMode(int taskMode) {
	   this.taskMode = taskMode;
   }
   
   
   /**
    * 判断任务是否是同步操作
    * @return 是否同步操作 true为同步操作,false为异步操作
    */
   public boolean isSync() {
	   return isSync;
   }
   
   /**
    * 设置任务是否为同步操作
    * @param isSync 同步或异步操作的boolean值，true为同步操作,false为异步操作
    */
   public void setSync(boolean isSync) {
	   this.isSync = isSync;
   }
   
   
   
   /**
    * 获取任务执行时间
    * @return 任务执行时间 long类型
    */
   public long getExecutionTime() {
	   return executionTime;
   }
        
   /**
    * 设置任务的执行时间
    * @param executionTime long 任务的执行时间设置
    */
   public void setExecutionTime(long executionTime){
	   this.executionTime = executionTime;
   }
   
   /**
    * 获取任务监听器
    * @return {@link ITaskListener}
    */
   public ITaskListener getTaskListener() {
	   return taskListener;
   }
   
   /**
    * 设置任务监听器
    * @param taskListener {@link ITaskListener}任务监听器
    */
   public void setTaskListener(ITaskListener taskListener) {
	   this.taskListener = taskListener;
   }
   
   
   /**
    * 设置任务的权重
    * @param weight  任务权重
    */
   public void setWeight(int weight) {
	   // Only an upper cap applies: setWeight(20000) stores 10000, while setWeight(-5) stores -5
	   // unchanged.
	   if(MAX_WEIGHT < weight){
		   this.weight = MAX_WEIGHT;
	   }else{
		   this.weight = weight;
	   }
   }
   
   /**
    * 获取任务权重
    * @return 任务权重
    */
   public int getWeight(){
	   return this.weight;
   }   
   
   /**
    * Only stores the values; they reach the listener when the state is ERROR and onTaskCallback
    * runs.
    */
   public void setTaskError(int errorCode,String errorMsg){
	   this.errorCode = errorCode;
	   this.errorMsg = errorMsg;
   }
   
   
}
