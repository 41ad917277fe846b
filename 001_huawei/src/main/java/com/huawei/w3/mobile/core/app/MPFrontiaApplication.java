/*
 * Application base class that sets up logging and crash handling at start-up and keeps the
 * app-wide registries declared by IApplication. These are a list of running activities and two
 * id-keyed maps of modal dialogs and modal dialog activities. Callers register and unregister
 * entries through the add and remove methods. finishAllActivity and exit use these registries to
 * close everything, and isFinishing looks at the most recently added activity.
 */
package com.huawei.w3.mobile.core.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.huawei.w3.mobile.core.core.crash.CrashManager;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.widget.dialog.MPDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MPFrontiaApplication extends Application implements IApplication {
	/**
	 * Resolved at runtime, so subclasses log under their own class name.
	 */
	protected final String LOG_TAG = getClass().getSimpleName();

	private static MPFrontiaApplication instance;
	private List<Activity> activities = new LinkedList<Activity>();
	private Map<String, IDialog> modalDialogMap = new HashMap<String, IDialog>();
    private Map<String, MPDialog> modalActivities = new ConcurrentHashMap<String, MPDialog>();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Only the first instance to attach is kept; getInstance returns null until
		// attachBaseContext has run.
		if (instance == null) {
			instance = this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initConfiguration(this);
		initCrashManager();
	}

	public static MPFrontiaApplication getInstance() {
		return instance;
	}

	/**
	 * Failures in log setup are logged and swallowed, so start-up still goes on to the crash
	 * manager.
	 */
	private void initConfiguration(Context context) {
		try {
			initLogConfiguration(context);
		} catch (Exception e) {
			LogTools.e(LOG_TAG, "", e);
		}
	}

	protected void initLogConfiguration(Context context) {
		LogTools.setAppLogFileDir("MEAP" + File.separator + context.getPackageName());

		// change App's log according to debug mode
		switchLog();
	}
	
	/** switch log according to debug mode */
	private void switchLog(){
		// Debug mode 13 selects the PROCESS level and any other value selects VERBOSE; file and
		// console output are turned on in both branches.
		if(Commons.getDebugMode() == 13){
			LogTools.setDebugLevel(LogTools.DebugLevel.PROCESS);
			LogTools.printFileOn();
			LogTools.printConsoleOn();
		} else {
			LogTools.setDebugLevel(LogTools.DebugLevel.VERBOSE);
			LogTools.printFileOn();
			LogTools.printConsoleOn();
		}
	}

	protected void initCrashManager() {
		CrashManager.getInstance().init(getApplicationContext());
	}

	@Override
	public void addActivityToStack(Activity activity) {
		activities.add(activity);
	}

	@Override
	public void removeActivityFromStack(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void addModalActivity(String activityId, MPDialog activity) {
		modalActivities.put(activityId, activity);
	}

	@Override
	public void removeAllModalActivity() {
		modalActivities.clear();
	}

	@Override
	public void removeModalActivity(String activityId) {
		modalActivities.remove(activityId);
	}

	@Override
	public Map<String, MPDialog> getModalActivities() {
		return modalActivities;
	}

	@Override
	public void addModalDialog(String dialogId, IDialog dialog) {
		modalDialogMap.put(dialogId, dialog);
	}

	@Override
	public void removeAllModalDialog() {
		modalDialogMap.clear();
	}

	@Override
	public void removeModalDialog(String dialogId) {
		modalDialogMap.remove(dialogId);
	}

	@Override
	public Map<String, IDialog> getModalDialogMap() {
		return modalDialogMap;
	}

	public List<Activity> getRunningActivities() {
		return activities;
	}

	@Override
	public void exit() {
		// Activities are finished and logging is stopped before System.exit(0) ends the process.
		finishAllActivity();
		LogTools.stop();
		System.exit(0);
	}

	@Override
	public void finishAllActivity() {
		// Modal dialog activities are finished before the ordinary stack. Entries that are null or
		// already finishing are skipped, and both registries are emptied afterwards.
		Iterator<MPDialog> iter = modalActivities.values().iterator();
		while (iter.hasNext()) {
			MPDialog activity = iter.next();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		modalActivities.clear();
		for (int i = 0; i < activities.size(); i++) {
			Activity activity = activities.get(i);
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	@Override
	public boolean isFinishing() {
		// An empty stack or a null top entry counts as finishing; otherwise the last added
		// activity decides.
		if (activities.isEmpty()) {
			return true;
		}
		Activity activity = activities.get(activities.size() - 1);
		if (activity != null) {
			return activity.isFinishing();
		}
		return true;
	}
}
