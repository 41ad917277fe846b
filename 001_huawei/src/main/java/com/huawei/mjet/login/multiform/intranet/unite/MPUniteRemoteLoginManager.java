/*
 * Runs the unified login remotely in one of two ways. It can start a background task of type 104,
 * which TaskManager runs using the W3 login task class. It can also open the W3 login screen with
 * a Messenger that carries the reply. Both paths end in dealLoginResult, using the MPLoginResult
 * inside an MPTaskResult. taskID records the most recently started task so that cancelAllTasks can
 * cancel it.
 */
package com.huawei.mjet.login.multiform.intranet.unite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.huawei.mjet.activity.MPWelcomeActivity;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginParams;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.task.TaskManager;
import com.huawei.mjet.task.invoke.MPTaskParams;
import com.huawei.mjet.task.result.MPTaskResult;
import com.huawei.mjet.task.result.MPTaskResultHandler;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.apache.http.HttpResponse;

/**
 * 统一登录远程调用的相关操作类
 * 任务号104
 */
public class MPUniteRemoteLoginManager extends MPIntranetUniteLoginManager{

    /**
     * -1 means this instance has started no task; each start overwrites the value, so only the
     * latest task can be cancelled through cancelAllTasks.
     */
    private int taskID = -1;
    
    public MPUniteRemoteLoginManager(Context context, IDealLogin deaLogin) {
        super(context, deaLogin, null);
    }

    /**
     * 下发任务在后台自动登录w3
     */
    public void loginOnRemoteService(String userName, String password, MPLoginSetting loginSetting) {                
    	
    	// The handler casts the task result to MPLoginResult, so the task named by TASK_CLASS_NAME
    	// must return that type.
    	MPTaskResultHandler taskResultHandler = new MPTaskResultHandler() {
            @Override
            public void handleTaskResult(MPTaskResult result) {
                MPLoginResult loginResult = (MPLoginResult) result.getResult(); 
                dealLoginResult(loginResult);
            }
    	};  

        //创建任务上下文对象                
        Bundle params = new Bundle();                 
        // Name, password and setting travel together as one Serializable object under
        // REMOTE_LOGIN_PARAMS.
        MPLoginParams loginParams = new MPLoginParams(userName,password,loginSetting);
        params.putSerializable(MPRemoteLoginConstant.REMOTE_LOGIN_PARAMS,loginParams);
        MPTaskParams taskParams = TaskManager.createTaskParams(params, MPRemoteLoginConstant.TASK_CLASS_NAME, taskResultHandler);
        // This type must match the 104 passed to cancelTask in cancelAllTasks.
        taskParams.setTaskType(104);
        taskID = TaskManager.getInstance(getContext()).startTask(taskParams);
    }
    
    
    /**
     * 下发任务在后台自动登录
     */
    public void loginOnRemoteService() {
        // Same as the three-argument overload, but with an empty Bundle, so the task receives no
        // login parameters.
        MPTaskResultHandler taskResultHandler = new MPTaskResultHandler() {
            @Override
            public void handleTaskResult(MPTaskResult result) {
                MPLoginResult loginResult = (MPLoginResult) result.getResult();
                dealLoginResult(loginResult);
            }
        };

        //创建任务上下文对象
        Bundle params = new Bundle();
        MPTaskParams taskParams = TaskManager.createTaskParams(params,
                                                               MPRemoteLoginConstant.TASK_CLASS_NAME,
                                                               taskResultHandler);
        taskParams.setTaskType(104);
        taskID = TaskManager.getInstance(getContext()).startTask(taskParams);
    }
    
    
    /**
     * These are static, so they hide rather than override the parent overloads, and which one runs
     * depends on the class named at the call. After the base handling, the value read back by
     * getSSOCookie is written through the inherited String overload.
     */
    public static void saveSSOCookie(final Context context, final HttpURLConnection urlConnecttion) {
        MPLoginManager.saveSSOCookie(context, urlConnecttion);
        saveSSOCookie(context, getSSOCookie(context));
    }

    public static void saveSSOCookie(final Context context, final MPHttpMethod httpMethod) {
        MPLoginManager.saveSSOCookie(context, httpMethod);
        saveSSOCookie(context, getSSOCookie(context));
    }

    public static void saveSSOCookie(final Context context, final HttpResponse response) {
        MPLoginManager.saveSSOCookie(context, response);
        saveSSOCookie(context, getSSOCookie(context));
    }
    
    /**
     * These five static helpers only forward to MPIntranetUniteLoginManager, so saveAESKey does
     * nothing and getAESKey still clears the cookie when the key is empty.
     */
    public static String getSSOCookie(Context context) {
        return MPIntranetUniteLoginManager.getSSOCookie(context);
    }
    
    public static void clearSSOCookie(final Context context) {
        MPIntranetUniteLoginManager.clearSSOCookie(context);
    }
    
    public static void saveAESKey(final Context context, String aesKey) {
        MPIntranetUniteLoginManager.saveAESKey(context, aesKey);
    }
    
    public static String getAESKey(final Context context) {
        return MPIntranetUniteLoginManager.getAESKey(context);
    }
    
    public static void clearAESKey(final Context context) {
        MPIntranetUniteLoginManager.clearAESKey(context);
    }

    @SuppressLint("HandlerLeak")
	@Override
    public void openLoginActivity(HashMap<String, Object> options, boolean isSaveOption) {
        LogTools.p(LOG_TAG, "[Method:openLoginActivity]");
        if (Commons.isInstalledW3(getContext())) {
            // Unlike the parent, this sets no NEW_TASK flag, so the W3 screen is launched into the
            // caller's task.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(Commons.getAccessUriOfW3(getContext())));
            intent.putExtra("target", "loginw3");
            intent.putExtra("loginOptions", options);
            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a thread that has one; replies from W3 are then handled on that thread.
            Messenger messenger  = new Messenger( new Handler(){
            	public void handleMessage(Message msg){
                    Bundle b = msg.getData();
                    // Setting the class loader lets the Bundle unparcel MPTaskResult, a class of
                    // this app that its default loader may not resolve.
                    b.setClassLoader(MPTaskResult.class.getClassLoader());
                    // The reply is expected to hold an MPTaskResult under "result" whose result is
                    // an MPLoginResult.
                    MPTaskResult taskResult = (MPTaskResult) b.getParcelable("result");
                    dealLoginResult((MPLoginResult) taskResult.getResult());
                }
            });
            // The Messenger is sent as an extra so that W3 can post the login result back to this
            // process.
            intent.putExtra("messenger",messenger);
            if (getContext() instanceof MPWelcomeActivity) {
                intent.putExtra("url", AppConfiguration.getInstance().getAppAccessUri());
                LogTools.p(LOG_TAG, "[Method:openLoginActivity]-->MPWelcomeActivity");
            }
            getContext().startActivity(intent);
            saveLoginOptions(options, isSaveOption);
        } else {
            Commons.openW3NotInstalledDialog(getContext());
        }

    }

    @Override
	public void cancelAllTasks() {
    	LogTools.d(LOG_TAG, "[Method:cancelRemoteLogin]");
    	// Only the last started task is cancelled, and nothing happens if no task was started.
    	if (this.taskID != -1) {
		    TaskManager.getInstance(getContext()).cancelTask(this.taskID,104);
		}
    	
	}

}
