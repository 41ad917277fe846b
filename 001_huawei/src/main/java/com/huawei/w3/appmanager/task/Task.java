/*
 * Base class for the install, uninstall and upgrade units of work. It holds the app, id, URL,
 * download parameters, mode and a string state flag, and relays lifecycle events to registered
 * observers. Subclasses implement execute and call the notify methods. notifyStart registers the
 * task with TaskManager and marks it as running; finished, error and pause set the flag to done,
 * none and paused before observers hear of it.
 */
package com.huawei.w3.appmanager.task;

import android.content.Context;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.task.observe.Observee;
import com.huawei.w3.appmanager.task.observe.Observer;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.appmanager.utils.TaskManager;
import com.huawei.w3.mobile.core.download.DownloadParams;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.List;
import java.util.Vector;

/**
 * <p>Description: 任务流父类</p>
 */

public abstract class Task implements Observee {
	public static final String DOWNLOAD_TYPE = "meapStore";
	
	public static final String FLAG_TASK_STATE_NONE = "-1"; // 未开始
	public static final String FLAG_TASK_STATE_DOING = "0"; // 执行中
	public static final String FLAG_TASK_STATE_DONE = "1"; // 已完成
	public static final String FLAG_TASK_STATE_PAUSE = "2"; // 暂停
	
	public static final String MODE_TASK_INSTALL = "1";//安装
	public static final String MODE_TASK_WIFI = "2";
	public static final String MODE_TASK_UPDATE = "3";//更新
	public static final String MODE_TASK_UNINSTALL = "4";//卸载模式

	private Context context;
	private String id; //taskId
	private AppInfo appInfo;
	private DownloadParams downloadParams;
	
	/**
	 * A new task starts as not started and in install mode until the setters change it.
	 */
	private String taskStateFlag = FLAG_TASK_STATE_NONE;
	private String taskMode = MODE_TASK_INSTALL;
	
	private String url;
	
	private Vector<Observer> observers = new Vector<Observer>();
	
	/**
	 * init runs inside this constructor, before a subclass's own field initializers, so an
	 * override must not rely on those fields.
	 */
	public Task(){
		init();
	}
	
	public Task(String id){
		this.id = id;
		init();
	}
	
	protected void init(){}
	
	
	/**
	 * 增加观察者
	 */
	@Override
	public void addObserver(Observer o) {
		// A null observer is ignored, and one equal to an existing observer is not added again, so
		// each observer gets each event once.
		if(o!=null){
			for(Observer obs : observers){
				if(obs.equals(o)){
					return;
				}
			}
			observers.add(o);
		}
	}
	
	/**
	 * 移除观察者
	 */
	@Override
	public void removeObserver(Observer o) {
		observers.remove(o);
	}


	/**
	 * Returns the internal Vector itself, so changes made through it change who is notified.
	 */
	public List<Observer> getObservers() {
		return observers;
	}
	
	/**
	 * Always the host context from StoreUtility; the context field plays no part in it.
	 */
	public Context getContext() {
		return StoreUtility.getHostContext();
	}
	
	@Deprecated
	private void setContext(Context context) {
		this.context = context;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}


	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTaskFlag() {
		return taskStateFlag;
	}

	public void setTaskFlag(String taskFlag) {
		this.taskStateFlag = taskFlag;
	}
	
	public String getMode(){
		return taskMode ;
	}
	
	public void setMode(String taskMode){
		this.taskMode = taskMode;
	}


	public DownloadParams getDownloadParams() {
		return downloadParams;
	}

	protected void setDownloadParams(DownloadParams downloadParams) {
		this.downloadParams = downloadParams;
	}

	@Override
	public void notifyStart() {
		// The task is handed to TaskManager before the flag changes and before observers are told.
		TaskManager.getInstance().addTask(this);
		setTaskFlag(Task.FLAG_TASK_STATE_DOING);
		for(Observer o  : getObservers()){
			o.notifyStart();
		}
	}

	@Override
	public void notifyChanged(int progress) {
		for(Observer o : getObservers()){
			o.notifyChanged(progress);
		}
	}

	@Override
	public void notifyFinished() {
		setTaskFlag(Task.FLAG_TASK_STATE_DONE);
		for(Observer o : getObservers()){
			o.notifyFinished();
		}
	}

	@Override
	public void notifyError(int code, String msg) {
		// An error puts the task back to "not started" rather than a separate failed state.
		setTaskFlag(Task.FLAG_TASK_STATE_NONE);
		for(Observer o : getObservers()){
			o.notifyError(code, msg);
		}
		// getAppInfo() must be set before this call, or the log line throws after the observers
		// have already been notified.
		LogTools.p("Task", "[notifyError] errorMsg = " + msg + ", packageName = " + getAppInfo().getStartPackageName());
	}
	
	@Override
	public void notifyPause(){
		setTaskFlag(Task.FLAG_TASK_STATE_PAUSE);
		for(Observer o : getObservers()){
			o.notifyPause();
		}
	}

	public abstract void execute();
}
