package com.huawei.w3.appmanager.task.observe;

/**
 * 观察者接口，
 * 在业务实现的监听类中
 * 监听并处理任务状态
 * 
 *
 */
public interface Observer {
	/**
	 * 处理更新状态接口
	 * @param progress 下载进度
	 */
	public abstract void notifyChanged(int progress);

	/**
	 * 处理启动任务接口
	 */
	public abstract void notifyStart();
	
	/**
	 * 处理暂停任务接口
	 */
	public abstract void notifyPause();

	/**
	 * 处理错误接口
	 * @param errorCode 错误码
	 * @param msg 错误信息
	 */
	public abstract void notifyError(int errorCode, String msg);

	/**
	 * 处理完成任务接口
	 */
	public abstract void notifyFinished();

}
