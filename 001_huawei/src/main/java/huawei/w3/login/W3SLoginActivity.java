/*
 * Login screen that plugs W3MLoginManager into the LoginActivity base class. onCreate builds the
 * manager, and the overridden login, offline-login, destroy and device-binding hooks forward to
 * it. The manager's Messenger comes from the "distribute" intent extra when that extra is present,
 * and is null otherwise.
 */
package huawei.w3.login;

import android.os.Bundle;
import android.os.Messenger;

import com.huawei.mjet.login.multiform.model.MPLoginSetting;

import huawei.w3.core.login.LoginActivity;
import huawei.w3.core.service.model.DistributeInfo;

public class W3SLoginActivity extends LoginActivity {

    private W3MLoginManager loginManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DistributeInfo distributeInfo = getIntent().getParcelableExtra("distribute");
        Messenger messenger = null;
        if (null != distributeInfo) {
            messenger = distributeInfo.mMessenger;
        }
        // loginManager is assigned only here, so every forwarding hook depends on onCreate having
        // run first.
        loginManager = new W3MLoginManager(context, getHttpErrorHandler(), messenger);
        // The extra defaults to true when the intent lacks it.
        loginManager.setGotoNextActivity(getIntent().getBooleanExtra("gotoNextActivity", true));
        // Prefills the form with the stored name, the plain password, and the RSA-encrypted
        // password together with its length.
        autoCompletePassword(loginManager.getSavedUserName(), loginManager.getSavedUserPassword(), 
                loginManager.getSavedUserPasswordRSAEncrypt(), loginManager.getSavedUserPasswordRSAEncryptLength());
    }

    @Override
    protected void login(String userName, String userPassword,MPLoginSetting loginSetting) {
        loginManager.login(userName, userPassword,loginSetting);
    }
    @Override
    protected void loginWithoutNetwork(String userName, String userPassword) {
        loginManager.loginWithoutNetwork(userName, userPassword);
    }

    @Override
    protected void onDestroy(boolean isDestryProgress) {
        loginManager.onDestroy(isDestryProgress);
        super.onDestroy(isDestryProgress);
    }
    
    @Override
    public void bindDevice() {
    	loginManager.bindDevice();
    }

    @Override
    public void binderExchange(){
    	loginManager.binderExchange();
    }
}
