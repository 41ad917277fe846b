/*
 * Checks the upgrade server for a newer client, shows a prompt dialog when one exists and starts
 * the download when the user accepts. checkUpgrade sends an asynchronous request to the URL from
 * ServiceUrl. Its response handler reads an MPClientUpgradeInfo entity and either calls
 * promptDialog or reports needlessUpgrade, while failures go to an error handler or to onFailed.
 * The dialog buttons lead to cancelUpgrade or to downloadNewClient, which hands the context,
 * callback and upgrade info to MPUpgradeBPDownload. One instance is created when the class loads
 * and is shared through getInstance; it has no instance fields, so each call carries its own
 * context and callback.
 */
package com.huawei.w3.mobile.core.upgrade.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.exception.MPHttpExceptionHandler;
import com.huawei.w3.mobile.core.http.exception.show.DefaultShowErrorPolicy;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.login.multiform.model.MPClientUpgradeInfo;
import com.huawei.w3.mobile.core.ui.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.MPDialogFactory;
import com.huawei.w3.mobile.core.upgrade.http.MPUpgradeBPDownload;
import com.huawei.w3.mobile.core.upgrade.http.MPUpgradeRequest;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.ServiceUrl;

import java.io.File;
import java.util.HashMap;

/**
 * 客户端升级模块 MPUpgradeManager
 * 
 */
public class MPUpgradeManager {
    private static final String TAG = MPUpgradeManager.class.getSimpleName();

    /**
     * 无网络
     */
    public static final int CLIENT_UPGRADE_NO_NETWORK = 0X100000;

	/**
     * 客户端不需要升级
     */
    public static final int CLIENT_UPGRADE_NONE = 0X100001;

	/**
     * 有新客户端，需要升级
     */
    public static final int NEW_CLIENT_UPGRADE = 0X100002;

	/**
     * 升级成功
     */
    public static final int UPGRADE_SUCCESS = 0X100003;
    
    /**
     * 升级取消
     */
    public static final int UPGRADE_CANCEL = 0X100005;

    
    /**
     * 升级开始
     */
    public static final int UPGRADE_START = 0X100006;

    /**
     * 管理升级对象的实例
     */
    private static final MPUpgradeManager manager = new MPUpgradeManager();

    /**
     * 获取实例
     * 
     * @return 返回升级管理器的实例
     */
    public static MPUpgradeManager getInstance() {
        // The instance is built when the class is initialised, so every caller gets the same
        // object and no locking is needed here.
        return manager;
    }

    /**
     * 检查升级   
     * 
     * MPUpgradeManager.java
     * 
     * @param context
     */
    public void checkUpgrade(final Context context) {
    	// With a null callback, a no-upgrade answer and every failure pass silently; only an
    	// available upgrade has an effect, which is the prompt dialog.
    	checkUpgrade(context,null);
	}
    /**
     * 检查升级   
     * 
     * MPUpgradeManager.java
     *    @param context
     * @param callback
     */
    public void checkUpgrade(final Context context, final UpgradeCallback callback) {

        //获取升级服务器的地址
    	String requestUrl = ServiceUrl.getUpgradeUrl();
		MPUpgradeRequest request = new MPUpgradeRequest(requestUrl,new HashMap<String, String[]>());
		// The answer arrives later on this callback, so checkUpgrade returns before any dialog is
		// shown or any callback method runs.
		MPHttpManager.asyncRequest(request, new Callback() {

			@Override
			public void onResponse(MPHttpResult result) {
				MPClientUpgradeInfo upgradeInfo = null;
				if(result!=null){
					 // The entity is cast without a type check, so the request must yield an
					 // MPClientUpgradeInfo entity or a ClassCastException is thrown here.
					 upgradeInfo = (MPClientUpgradeInfo) result.getEntity();
				}
				
				// The prompt is shown only for a non-null entity with a non-zero upgrade type. Otherwise
				// a null entity or upgrade type 0 is reported as needlessUpgrade when there is a callback.
				if(upgradeInfo!=null&&upgradeInfo.getUpgradeType()!=0) {
					// 有新客户端要升级
					promptDialog(context, upgradeInfo, callback);
				} else if (callback != null) {
					callback.needlessUpgrade();
				}
                
			}

			@Override
			public void onFailure(Request<?> request, MPHttpException error) {
			    if(callback!=null){
			        // Error code 1003 with an Activity context goes to MPHttpExceptionHandler with
			        // the default show-error policy instead, and in that case the callback's
			        // onFailed is not called.
			        if(error!=null && error.getError_code() == 1003 && context instanceof Activity){
		                MPHttpExceptionHandler exceptionHandler = new MPHttpExceptionHandler(new DefaultShowErrorPolicy(context));
		                exceptionHandler.dealException(request, error);
		            }else{
		                // A null error or an empty message is reported as an empty string, never
		                // as null.
		                callback.onFailed((error!=null && !TextUtils.isEmpty(error.getMessage()))?error.getMessage():"");
		            }
			    }
			}
		});
    }

    /**
     * 创建升级提示对话框  
     * 
     * MPUpgradeManager.java
     * 
     * @param context
     * @param upgradeInfo 升级信息
     * @param callback 升级回调接口
     */
    public void promptDialog(final Context context,final MPClientUpgradeInfo upgradeInfo, final UpgradeCallback callback) {
    	
    	// Being public, this lets a caller that already holds upgrade info show the prompt without
    	// a new server check.
    	IDialog dialog = createUpgradePromptDialog(context,upgradeInfo,callback);
    	if(dialog!=null){
    		dialog.show();
    	}

    }

    /**
     * 创建升级提示对话框 
     * 
     * MPUpgradeManager.java
     * 
     * @param context
     * @param upgradeInfo 升级信息
     * @param callback 升级回调接口
     * @return
     */
    private IDialog createUpgradePromptDialog(final Context context,final MPClientUpgradeInfo upgradeInfo,final UpgradeCallback callback){
	
    	// The title is read from the caller's context, while the fallback body text and both
    	// button labels come from the application context returned by getHostContext.
    	IDialog dialog = MPDialogFactory.getInstance().createAlertDialog(context);
		dialog.setTitleText(context.getString(R.string.mjet_version_alert_title));
		String updateInfoStr = upgradeInfo.getUpgradeInfo();
		// A null or empty upgrade description falls back to the default alert text.
		if(TextUtils.isEmpty(updateInfoStr)){
			updateInfoStr = getHostContext().getString(R.string.mjet_version_alert_dialog);
		}
		dialog.setBodyText(updateInfoStr);
		dialog.setBodyTextGravity(Gravity.LEFT);
		dialog.setBottomVisibility(View.VISIBLE);		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setLeftButton(getHostContext().getString(R.string.mjet_alert_update_cancel),new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//点击“取消”按钮  
				if (callback != null) {
					callback.cancelUpgrade();
				}
			}
		});
		dialog.setRightButton(getHostContext().getString(R.string.mjet_alert_update_ok),new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the download starts; the callback is passed on to
				// the download rather than notified here.
				dialog.dismiss();
				// 点击“现在升级”按钮  
				downloadNewClient(context,upgradeInfo,callback);
			}
		});
		
		// A system cancel is reported exactly like the Cancel button, so the caller sees
		// cancelUpgrade either way.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				 // 点击系统取消按钮  
                if (callback != null) {
                    callback.cancelUpgrade();
                }
			}
		});
		return dialog;
    }

	
	/**
	 * 下载新的客户端   
	 * 
	 * MPUpgradeManager.java
	 * 
	 * @param context
	 * @param upgradeInfo
	 * @param callback
	 */
	public void downloadNewClient(Context context ,MPClientUpgradeInfo upgradeInfo , UpgradeCallback callback){
		
        // A null context skips the download, and no callback method is called.
        if (context != null) {
            MPUpgradeBPDownload mDownload = new MPUpgradeBPDownload(context,callback,upgradeInfo);
            mDownload.start();
        }
	}

    /**
     * 获取context
     * 
     * @return context 
     */
    private Context getHostContext() {
        return Commons.getApplicationContext();
    }

    /**
     * 升级回调接口 
     * MPUpgradeManager.java
     */
    public interface UpgradeCallback {
        
        /**
         * 执行成功 
         * 
         * void
         * 
         * @param file 处理返回的结果
         */
        public void successUpgrade(File file);
        
        /**
         * 执行不必要的升级
         * 
         * void
         */
        public void needlessUpgrade();
        
        /**
         * 执行失败的回调
         * 
         * @param errorMsg 错误信息
         */
        public void onFailed(String errorMsg);

        /**
         * 执行取消
         * void
         */
        public void cancelUpgrade();

    }
}
