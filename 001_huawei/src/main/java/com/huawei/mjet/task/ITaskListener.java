/*
 * Callback contract through which a task reports its start, its progress percent, and each
 * terminal or interrupted state, mostly tagged with its task ID.
 */
package com.huawei.mjet.task;

public interface ITaskListener {
	/** 任务开始 */
	void onTaskStart();

	/** 任务进度变更 */
	void onTaskChanged(int percent);

	/** 任务取消 */
	void onTaskCancel(int taskID);

	/** 任务完成 */
	void onTaskFinished(int taskID);

	/** 任务停止 */
	void onTaskStop(int taskID);

	/** 任务异常 */
	void onTaskError(int taskID ,int errorCode,Object msg);

	/** 任务暂停 */
	void onTaskPause(int taskID);
}
