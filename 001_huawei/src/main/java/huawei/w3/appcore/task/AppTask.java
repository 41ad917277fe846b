/*
 * Base of the app tasks, identified by package name. Subclasses report changes through notify,
 * which sets state and progress, calls every observer in order, then adds or removes the task in
 * AppTaskManager. Observers are kept in a Vector without duplicates.
 */
package huawei.w3.appcore.task;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.appcore.task.observer.IAppObserver;

import java.util.Iterator;
import java.util.Vector;

/**
 * AppTask任务描述一个任务的各种状态的信息。</br>
 * 1.可以用TaskId唯一确定某一种操作的某一个AppTask</br>
 * 二级类中约定：packageName即为TaskId
 * 
 */
public abstract class AppTask {
	public static final int STATE_UN_KNOW = -1;
	
	public static final int STATE_INSTALL_START = 0;

	public static final int STATE_INSTALL_SUCCESS = 6;

	public static final int STATE_INSTALL_FAILED = 7;

	public static final int STATE_INSTALL_PAUSE = 4;

	public static final int STATE_UNINSTALL_START = 1;

	public static final int STATE_UNINSTALL_SUCCESS = 8;

	public static final int STATE_UNINSTALL_FAILED = 9;
	
	public static final int STATE_INSTALL_RESTART = 10;
	
	public static final int STATE_DOWNLOAD_FAILED = 3;
	
	public static final int STATE_DOWNLOAD_SUCCESS = 5;

	public static final int STATE_DOWNLOAD_PROGRESS = 2;

	private String taskId;
	private int state = STATE_UN_KNOW;
	private int progress = 0;
	
	private Vector<IAppObserver> observers = new Vector<IAppObserver>();

	public AppTask(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}

	protected String getPackageName() {
		return taskId;
	}

	protected Context getContext() {
		return Commons.getApplicationContext();
	}

	/**
	 * 添加观察者到任务，增加时会检测是否已经在存在，去除重复的观察者
	 * @param observer 订阅观察者
	 */
	public final void addObserver(IAppObserver observer) {
		if (null != observer) {
			Iterator<IAppObserver> iter = observers.iterator();
			while (iter.hasNext()) {
				IAppObserver o = iter.next();
				// Duplicates are detected with equals, not identity.
				if (o.equals(observer)) {
					return;
				}
			}
			observers.add(observer);
		}
	}

	/**
	 * 移除观察者
	 * @param observer 取消订阅的观察者
	 */
	public final void removeObserver(IAppObserver observer) {
		observers.remove(observer);
	}

	public int getState() {
		return state;
	}
	
	public int getProgress() {
		return progress;
	}

	public abstract void execute();

	public void notify(int state) {
		notify(state, null);
	}

	/**
	 * 通知所有订阅了状态的观察者，状态发生变化。</br>
	 * 1.管理task，任务结束时，删除task</br>
	 * 2.根据state，和data（如果是修改进度或者下载路径时的data）计算当前的progress
	 * @param state 订阅状态
	 * @param data 传给观察者的数据
	 */
	public void notify(int state, Object data) {
		// State and progress are stored before the observers run, so getState and getProgress
		// inside a callback already show the new values. The manager is updated only after all
		// callbacks.
		this.state = state;
		this.progress = calcProgress(state, data);
		for (IAppObserver o : observers) {
			o.onState(this.state, this.progress, data);
		}
		managerTask(state);
	}

	private int calcProgress(int state, Object data) {
		// Starts from the last progress, so unlisted states keep it. Example: start gives 1,
		// progress 2 is ignored and stays 1, progress 50 gives 50, download success gives 99,
		// install success gives 100.
		int progress = this.progress;
		switch (state) {
		case STATE_INSTALL_START:
			progress = 1;
			break;
		case STATE_DOWNLOAD_PROGRESS:
			if(data != null){
				// Unboxes data, so a value that is not an Integer throws ClassCastException.
				int downladProgress = (int) data;
				if(downladProgress>3&&downladProgress<100) //只接受这个范围内的下载进度
					progress  = downladProgress;
			}
			break;
		case STATE_DOWNLOAD_SUCCESS:
			progress = 99;
			break;
		case STATE_INSTALL_SUCCESS:
			progress = 100;
			break;
		}
		return progress;
	}
	
	private void managerTask(int state) {
		switch (state) {
		// Terminal states remove the task. Download success, pause, restart and progress leave it
		// registered, so paused or downloaded tasks can still be found by package name.
		case STATE_INSTALL_START:
		case STATE_UNINSTALL_START:
			AppTaskManager.getInstance().addTask(getPackageName(), this);
			break;
		case STATE_INSTALL_SUCCESS:
		case STATE_INSTALL_FAILED:
		case STATE_UNINSTALL_SUCCESS:
		case STATE_UNINSTALL_FAILED:
		case AppTask.STATE_DOWNLOAD_FAILED:
			AppTaskManager.getInstance().removeTask(getPackageName());
			break;
		}
	}
}
