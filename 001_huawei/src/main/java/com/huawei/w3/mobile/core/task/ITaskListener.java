package com.huawei.w3.mobile.core.task;

/**
 * 
 * UI中需要实现的任务监听器
 *  Monitor the M-Business UI Task
 *  Handler the task event ,might include Task start、 stop、 cancel、 error and so on
 */
public interface ITaskListener {
	
	/**
	 * 任务启动
	 */
	public void onTaskStart();
	
	/**
	 * 任务变更通知
	 * @param percent 变更比例
	 */
	public void onTaskChanged(int percent);
	
	/**
	 * 任务完成
	 * @param taskID 任务编号
	 */
	public void onTaskFinished(int taskID);
	
	/**
	 * 任务出错
	 * @param taskID 任务编号
	 * @param errorCode 错误代码
	 * @param message 错误信息
	 */
	public void onTaskError(int taskID, int errorCode,Object message);
	
	/**
	 * 任务取消
	 * @param taskID 任务编号
	 */
	public void onTaskCancel(int taskID);
	
	/**
	 * 任务暂停
	 * @param taskID 任务编号
	 */
	public void onTaskPause(int taskID);
	
	/**
	 * 任务停止
	 * @param taskID 任务编号
	 */
	public void onTaskStop(int taskID);
	
}
