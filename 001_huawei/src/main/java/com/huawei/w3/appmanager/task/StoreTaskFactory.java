/*
 * Maps an app type string to a new install, uninstall or upgrade task, served from one lazily
 * created shared factory. Types "5", "7" and "0" select the APK, bundle and web app variants, and
 * upgrades exist only for "5" and "7". Every call returns a fresh task. Any other type gives null,
 * and a null appType throws NullPointerException because equals is called on it.
 */
package com.huawei.w3.appmanager.task;

import com.huawei.w3.appmanager.task.install.InstallApkTask;
import com.huawei.w3.appmanager.task.install.InstallBundleTask;
import com.huawei.w3.appmanager.task.install.InstallWebAppTask;
import com.huawei.w3.appmanager.task.uninstall.UnInstallApkAppTask;
import com.huawei.w3.appmanager.task.uninstall.UnInstallBundleTask;
import com.huawei.w3.appmanager.task.uninstall.UnInstallWebAppTask;
import com.huawei.w3.appmanager.task.upgrate.UpgrateApkTask;
import com.huawei.w3.appmanager.task.upgrate.UpgrateBundleTask;

/**
 * <p>Description: 工厂类获取Task</p>
 */

public class StoreTaskFactory {

	private StoreTaskFactory(){}
	
	private static StoreTaskFactory factory;
	
	/**
	 * 单例创建工厂类
	 */
	public static StoreTaskFactory getInstance(){
		// The second check inside the lock stops two threads that both saw null from each creating
		// a factory.
		if(factory == null){
			synchronized (StoreTaskFactory.class) {
				if(factory == null){
					factory = new StoreTaskFactory();
				}
			}
		}
		return factory;
	}
	
	/**
	 * create安装的Task
	 * @param appType 应用类型
	 */
	public Task createInstallTask(String appType){
		Task task = null;
		if(appType.equals("5")){ // Apk应用安装
			task = new InstallApkTask();
		}else if(appType.equals("7")){ // 集成化应用安装
			task = new InstallBundleTask();
		}else if(appType.equals("0")){ // WebApp安装
			task = new InstallWebAppTask();
		}
		return task;
	}
	
	/**
	 * create卸载Task
	 * @param appType 应用类型
	 */
	public Task createUninstallTask(String appType){
		Task task = null;
		if(appType.equals("5")){ // Apk应用卸载
			task = new UnInstallApkAppTask();
		}else if(appType.equals("7")){ // 集成化应用卸载
			task = new UnInstallBundleTask();
		}else if(appType.equals("0")){ // WebApp卸载
			task = new UnInstallWebAppTask();
		}
		return task;
	}
	
	/**
	 * create更新Task
	 * @param appType 应用类型
	 */
	public Task createUpgradeTask(String appType){
		// There is no "0" branch here, so web apps get null for an upgrade.
		Task task = null;
		if(appType.equals("5")){ // Apk应用更新
			task = new UpgrateApkTask();
		}else if(appType.equals("7")){ // 集成化应用更新
			task = new UpgrateBundleTask();
		}
		return task;
	}
}
