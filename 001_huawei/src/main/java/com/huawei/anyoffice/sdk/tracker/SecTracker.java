/*
 * Security tracker: a lazily created singleton Tracker with type 1 that includes user info and is
 * enabled by the SDK policy's security-tracker switch.
 */
package com.huawei.anyoffice.sdk.tracker;

import com.huawei.anyoffice.sdk.SDKPolicy;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;

public class SecTracker extends Tracker{

    private static SecTracker mTracker;

    public static SecTracker getTracker() {
        if (mTracker == null) {
            mTracker = new SecTracker();
        }
        return mTracker;
    }
    
    /**
     * The super constructor calls reFreshInfo, which dispatches to the override below, so the
     * security policy is read while the object is being constructed.
     */
    private SecTracker(){
        //security tracker type
        super(1, true);
    }

    @Override
    protected void reFreshPolicy() {
        try {
            // If the user is not authenticated, trackerEnable keeps its previous value, false on
            // first construction.
            trackerEnable = SDKPolicy.getInstance().secTrackerEnable();
        } catch (UserNotAuthenticatedException e) {
            e.printStackTrace();
        }
    }
    
    
    
}
