package com.huawei.w3.appmanager.task.observe;

/**
 * 
 * Description 抽象被监控者，允许开发者决定何时向绑定到被监控者的所有观察者发出更新状态的通知<br><br>
 *
 */
public interface Observee {
	/**
	 * 向所有观察者发出更新进度状态的通知。
	 */
	public abstract void notifyChanged(int progress);
	
	/**
	 * 向所有观察者发出启动任务的通知。
	 */
	public abstract void notifyStart();
	
	/**
	 * 向所有观察者发出暂停任务的通知。
	 */
	public abstract void notifyPause();
	
	/**
	 * 向所有观察者发出错误的通知。
	 * @param error_code 错误码
	 * @param msg 错误信息
	 */
	public abstract void notifyError(int error_code, String msg);
	
	/**
	 * 向所有观察者发出完成任务的通知。
	 */
	public abstract void notifyFinished();
	
	/**
	 * 为Task绑定观察者
	 * @param observer 被绑定的观察者
	 */
	public abstract void addObserver(Observer observer);

	/**
	 * 为Task移除观察者
	 * @param observer 被移除的观察者
	 */
	public abstract void removeObserver(Observer observer);

}
