/*
 * Callbacks an observer receives when a task starts, reports progress, finishes, fails with a
 * code, or pauses.
 */
package huawei.w3.meapstore.task.observe;

public interface Observer {
	/**
	 * 初始化模板
	 */
	public void notifyStart();

	/**
	 * 刷新模板
	 */
	public void notifyChanged(int progress);

	/**
	 * 完成模板
	 */
	public void notifyFinished();

	/**
	 * 出错模板
	 */
	public void notifyError(int errorCode, String errorMsg);
	
	/**
	 * 暂停模板
	 */
	public void notifyPause();
}
