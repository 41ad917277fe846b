/*
 * Keeps one process-wide access point to the plugin framework and forwards service registration,
 * removal and calls to the SystemBundle it gets from FelixManager when it is first created.
 * Callers get it through either getInstance overload; the first call creates the instance and
 * fixes the Context it uses.
 */
package com.huawei.w3.osgi.framework;

import android.content.Context;

import com.huawei.w3.plugin.FelixManager;

import org.osgi.framework.Callback;
import org.osgi.framework.ServiceException;

public class BundleAccess {
	/**
	 * Created lazily by the first getInstance call and never replaced afterwards.
	 */
	private static BundleAccess instance = null;
	
	private FelixManager felixManager;
	private SystemBundle systemBundle;
	
	private BundleAccess(Context context) {
		LogUtils.i("BundleAccess", "new BundleAccess: context=" + context + " threadId=" + Thread.currentThread().getId());
		felixManager = FelixManager.getInstance(context);
		systemBundle = felixManager.getFelix();
	}
	
	public static BundleAccess getInstance(){
		if(instance == null){
			synchronized(BundleAccess.class){
				if(instance == null){
					instance = new BundleAccess(null);
				}
			}
		}
		return instance;
	}
		
	/**
	 * Double-checked creation under the class lock; once an instance exists, the Context passed
	 * here is ignored.
	 */
	public static BundleAccess getInstance(Context context){
		if(instance == null){
			synchronized(BundleAccess.class){
				if(instance == null){
					instance = new BundleAccess(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns false instead of propagating when the framework throws ServiceException.
	 */
	public boolean registerService(String serviceName, IBundleService serviceInterface) {		
		try {
			return systemBundle.registerService(serviceName, serviceInterface);
		} catch (ServiceException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void unRegisterService(String serviceName) {
		systemBundle.unRegisterService(serviceName);
	}

    public <T> void callService(String serviceName, String method, Callback<T> cb, Object... args) {
        systemBundle.callService(serviceName, method, cb, args);
    }

    public <T> T callServiceSync(String serviceName, String method, Object... args) {
        return systemBundle.callServiceSync(serviceName, method, args);
    }
}
