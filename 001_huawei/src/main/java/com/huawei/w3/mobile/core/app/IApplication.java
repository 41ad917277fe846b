/*
 * Contract for the application-wide registry of open activities, modal dialog activities and modal
 * dialogs, with each modal entry keyed by a string id, plus exit and bulk-finish operations.
 */
package com.huawei.w3.mobile.core.app;

import android.app.Activity;

import com.huawei.w3.mobile.core.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.widget.dialog.MPDialog;

import java.util.Map;

public interface IApplication {
    //system class
    public void addActivityToStack(Activity activity);
    public void removeActivityFromStack(Activity activity);
    void finishAllActivity();
    /**
     * Reports whether the app as a whole is finishing, as judged by the implementation.
     */
    boolean isFinishing();
    
    //modal activity class
    void addModalActivity(String activityId, MPDialog activity);
    void removeAllModalActivity();
    void removeModalActivity(String activityId);
    Map<String, MPDialog> getModalActivities();
    
    //modal dialog class
    void addModalDialog(String dialogId, IDialog dialog);
    void removeAllModalDialog();
    void removeModalDialog(String dialogId);
    Map<String, IDialog> getModalDialogMap();
    
    void exit();
}
