/*
 * Keeps a lock's state in one of four enum values: lock moves it through LOCKING to LOCKED, and
 * unLock sets it to UNLOCKING. Subclasses override both methods and use the protected setter to
 * move the state from their own callbacks.
 */
package com.huawei.w3.mobile.core.task.dispatch;

import com.huawei.w3.mobile.core.utility.LogTools;

public class MPLock {
    protected final String   LOG_TAG = getClass ().getSimpleName ();
    
    /**
     * Starts UNLOCKED, and only lock, unLock and setState change it.
     */
    private MPLockState      state   = MPLockState.UNLOCKED;
    
    public MPLock () {
        
    }
    
    public void lock (final onLockListener onLockListener) {
        LogTools.p (LOG_TAG, "[Method:lock]");
        state = MPLockState.LOCKING;
        state = MPLockState.LOCKED;
    }
    
    public void unLock (final onUnLockListener onUnLockListener) {
        LogTools.p (LOG_TAG, "[Method:unLock]");
        state = MPLockState.UNLOCKING;
    }
    
    public MPLockState getState () {
        return state;
    }
    
    /**
     * Lets a subclass such as the login lock finish a transition from a callback that runs later.
     */
    protected void setState (MPLockState state) {
        this.state = state;
    }
    
    public interface onLockListener {
        
        void onLockSuccess ();
        
        void onLockFailed ();
        
    }
    
    public interface onUnLockListener {
        
        void onUnLockSuccess ();
        
        void onUnLockFailed ();
        
    }
    
    public enum MPLockState {
        LOCKED,
        
        LOCKING,
        
        UNLOCKED,
        
        UNLOCKING,
    }
}
