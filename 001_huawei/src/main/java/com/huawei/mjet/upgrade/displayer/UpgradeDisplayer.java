/*
 * Gives IProgressDisplayer no-op defaults so a subclass overrides only what it shows. It also
 * holds a Handler that subclasses read to report events, such as the dialog's cancel button.
 */
package com.huawei.mjet.upgrade.displayer;

import android.os.Handler;

import com.huawei.mjet.progress.strategy.IProgressCancelCallBack;
import com.huawei.mjet.progress.strategy.IProgressDisplayer;

public abstract class UpgradeDisplayer implements IProgressDisplayer {
    private Handler mUpgradeHandler;

    public Handler getmUpgradeHandler() {
        return mUpgradeHandler;
    }

    public void setmUpgradeHandler(final Handler mUpgradeHandler) {
        this.mUpgradeHandler = mUpgradeHandler;
    }
    
    @Override
    public void updateProgress(int progress) {
    }
    
    @Override
    public void display() {
    }
    
    @Override
    public void dismiss() {
        
    }
    
    @Override
    public void setTitleText(String text) {
        
    }
    
    @Override
    public void setProgressCancelCallBack(IProgressCancelCallBack progressCancelCallBack) {
        
    }

    /**
     * Returns null here; a subclass that stores a callback overrides this to hand it back.
     */
    public IProgressCancelCallBack getProgressCancelCallBack(){
        return null;
    }
}
