/*
 * Uses the lock as a login gate. Locking reports success to its listener at once. Unlocking starts
 * a background intranet auto-login, and each login outcome tells the unlock listener whether it
 * worked, then sets the state back to UNLOCKED.
 */
package com.huawei.w3.mobile.core.task.dispatch;

import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.login.multiform.MPLoginManager;
import com.huawei.w3.mobile.core.login.multiform.intranet.MPDealIntranetAutoLogin;
import com.huawei.w3.mobile.core.login.multiform.logininterface.IDealLogin;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.Constants;
import com.huawei.w3.mobile.core.utility.LogTools;

public class MPLoginLock extends MPLock {
    
    public MPLoginLock () {
        super ();
    }
    
    /**
     * The listener runs between LOCKING and LOCKED, so code inside onLockSuccess still sees
     * LOCKING from getState.
     */
    @Override
    public void lock (final onLockListener onLockListener) {
        setState (MPLockState.LOCKING);
        onLockListener.onLockSuccess ();
        setState (MPLockState.LOCKED);
        
    }
    
    @Override
    public void unLock (final onUnLockListener onUnLockListener) {
        // The state stays UNLOCKING until one of the login callbacks below runs, so getState shows
        // that a re-login is still underway.
        setState (MPLockState.UNLOCKING);
        // Clears the shared expired-cookie flag before the new login starts.
        Constants.isGetExpiredCookie = false;
        LogTools.p("MPLoginLock", "login in background start.");

        // re-login in the background; the lock is released whatever the outcome
        IDealLogin   dealLogin = new MPDealIntranetAutoLogin (Commons.getApplicationContext ()){

            @Override
            public void loginSuccess (MPLoginResult loginResult) {
                super.loginSuccess (loginResult);
                // The listener is called before the state flips, so it still sees UNLOCKING.
                onUnLockListener.onUnLockSuccess ();
                MPLoginLock.this.setState (MPLockState.UNLOCKED);
            }

            @Override
            public void loginFailed (Request<?> request, MPBaseException error) {
                onUnLockListener.onUnLockFailed ();
                MPLoginLock.this.setState (MPLockState.UNLOCKED);
            }

            // A second-factor result counts as a failed unlock, and the lock is still released.
            @Override
            public void onSecondFactor (MPLoginResult loginResult) {
                onUnLockListener.onUnLockFailed ();
                MPLoginLock.this.setState (MPLockState.UNLOCKED);
            }

            // Upgrade and expired-password results go through the overridden loginSuccess above,
            // so they report success and unlock the same way.
            @Override
            public void upgradeClient (MPLoginResult loginResult) {
                loginSuccess (loginResult);
            }

            @Override
            public void passwordExpired (MPLoginResult loginResult) {
                loginSuccess (loginResult);
            }
        };

        // The state leaves UNLOCKING only through the callbacks above.
        MPLoginManager loginManager = new MPLoginManager (dealLogin, null);
        loginManager.autoLoginOnSubThread ();
    }
}
