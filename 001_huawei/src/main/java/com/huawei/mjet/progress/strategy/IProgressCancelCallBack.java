package com.huawei.mjet.progress.strategy;

/**
 * IProgressDisplayer取消事件回调
 *
 *
 */
public interface IProgressCancelCallBack {
	
	/**
	 * 取消正在执行的任务
	 */
	public void doCancelTask();
	
	/**
	 * 暂停正在执行的任务
	 */
	public void doPauseTask();
	
	/**
	 * 清理IProgressDisplayer
	 */
	public void clearProgressDisplayer();

}
