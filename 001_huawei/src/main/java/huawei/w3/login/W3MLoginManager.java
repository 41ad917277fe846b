/*
 * Wraps two login back ends built from the same context and error handler: most calls go to an
 * SSOLoginManager, while loginXMPP goes to an XMPPBackLoginManager. login, autoLogin and loginXMPP
 * first report the user name through StatService before delegating. logout starts an XMPP logout
 * on its own thread and runs a W3sLogoutTask on a single-thread executor. onDestroy tears down
 * both managers and that executor.
 */
package huawei.w3.login;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;
import android.util.Log;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.request.error.IHttpErrorHandler;

import huawei.w3.core.login.SSOLoginManager;
import huawei.w3.core.service.model.DistributeInfo;
import huawei.w3.self.task.W3sLogoutTask;
import huawei.w3.xmpp.action.XmppAuthenticationAction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class W3MLoginManager {
    private Context context;
    private XMPPBackLoginManager xmppBackLoginManager;
    private SSOLoginManager ssoLoginManager;
    
    /**
     * Null until logout creates it. onDestroy shuts it down and sets it back to null.
     */
    private ExecutorService logoutThread;
    
    /**
     * autoLoginMessenger reaches only the SSO manager. Callers may pass null, as
     * W3sAutoLoginActivity does.
     */
    public W3MLoginManager(Context context, IHttpErrorHandler httpErrorHandler, final Messenger autoLoginMessenger){
        this.context = context;
        xmppBackLoginManager = new XMPPBackLoginManager(context, httpErrorHandler);
        ssoLoginManager = new SSOLoginManager(context, httpErrorHandler, autoLoginMessenger);
    }

    /**
     * Reports the typed name before delegating. Calling loginSSO directly skips that report.
     */
    public void login(final String userName, final String userPassword,MPLoginSetting loginSetting) {
    	StatService.sendUserId(context, userName);
    	Log.i("hwa_sdk_stat", "login");
        loginSSO(userName, userPassword,loginSetting);
    }
    
    public void autoLogin() {
    	// The stored name is read from the SSO manager before auto login starts, so the statistic
    	// carries the saved account.
    	StatService.sendUserId(context, getSavedUserName());
        ssoLoginManager.autoLoginSSO();
    }
    
    public void loginSSO(final String userName, final String userPassword,MPLoginSetting loginSetting) {
        ssoLoginManager.loginSSO(userName, userPassword,loginSetting);
    }
    
    public void loginXMPP(final String userName, final String userPassword) {
    	StatService.sendUserId(context, userName);
        xmppBackLoginManager.loginXMPP(userName, userPassword);
    }
    
    public void loginWithoutNetwork(final String userName, final String userPassword) {
        ssoLoginManager.loginWithoutNetwork(userName, userPassword);
    }
    
    public String getSavedUserName() {
        return ssoLoginManager.getSavedUserName();
    }
    
    public String getSavedUserPassword() {
        return ssoLoginManager.getSavedUserPassword();
    }
    
    public String getSavedUserPasswordRSAEncrypt() {
        return ssoLoginManager.getSavedUserPasswordRSAEncrypt();
    }
    
    public int getSavedUserPasswordRSAEncryptLength() {
        return ssoLoginManager.getSavedUserPasswordRSALength();
    }
    
    public void bindDevice() {
    	ssoLoginManager.bindDevice();
    }
    
    public void binderExchange() {
    	ssoLoginManager.binderExchange();
    }
    
    /**
     * Safe to call before any logout, because a null executor is skipped. Clearing the field lets
     * a later logout create a fresh executor.
     */
    public void onDestroy(boolean isDestryProgress){
        ssoLoginManager.onDestroy(isDestryProgress);
        xmppBackLoginManager.onDestroy();
        if(logoutThread != null){
            logoutThread.shutdown();
            logoutThread = null;
        }
    }
    
    public void logout(){
        // The XMPP logout and W3sLogoutTask run on separate threads with no order between them,
        // and logout itself returns at once.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                XmppAuthenticationAction.getInstance().logout();
            }
        }).start();
        
        // shutdown in onDestroy lets this already queued task finish while refusing new ones.
        logoutThread = Executors.newSingleThreadExecutor();
        logoutThread.execute(new W3sLogoutTask(context));
    }

    public void setGotoNextActivity(boolean gotoNextActivity) {
        ssoLoginManager.setGotoNextActivity(gotoNextActivity);
    }
    
    /**
     * Requires the context given to the constructor to be an Activity, because of the cast. It
     * returns true only when the "distribute" extra exists and its purpose is
     * DISTRIBUTE_PURPOSE_THREEAPK.
     */
    private boolean isThreeApp() {
        Activity activity = (Activity)context;
        DistributeInfo distributeInfo = activity.getIntent()
                .getParcelableExtra("distribute");
        if (null == distributeInfo) {
            return false;
        }
        switch (distributeInfo.distributePurpose) {
            case DISTRIBUTE_PURPOSE_THREEAPK:
                return true;
            default:
                return false;
        }
    }
}
