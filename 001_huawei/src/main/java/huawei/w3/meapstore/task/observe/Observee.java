package huawei.w3.meapstore.task.observe;

/**
 * Events a task reports during install or uninstall. Each one has a matching callback on Observer.
 */
public interface Observee {

	/**
	 * 增加观察者
	 * 
	 * @param observer
	 */
	public void addObserver(Observer observer);

	/**
	 * 删除观察者
	 * 
	 * @param observer
	 */
	public void removeObserver(Observer observer);

	/**
	 * 通知观察者启动
	 */
	public void notifyStart();

	/**
	 * 通知观察者刷新
	 */
	public void notifyChanged(int progress);

	/**
	 * 通知观察者完成
	 */
	public void notifyFinished();

	/**
	 * 通知观察者错误
	 */
	public void notifyError(int errorCode, String errorMsg);
	
	/**
	 * 通知观察者暂停
	 */
	public void notifyPause();
}
