/*
 * Holds the settings of a modal dialog as plain fields and shows it by registering itself with the
 * application under a fresh random id, then starting the MPDialog activity with that id as an
 * extra. Closing runs the other way: dismiss looks the id up in the application's modal activity
 * map, removes the registration and finishes the activity if one is registered. Setters only store
 * values, so nothing here pushes a change made after show to a running screen. The id exists only
 * after show, so dismiss and cancel need show to have run first to find anything.
 */
package com.huawei.w3.mobile.core.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.w3.mobile.core.app.IApplication;
import com.huawei.w3.mobile.core.app.MPFrontiaApplication;
import com.huawei.w3.mobile.core.utility.Commons;

import java.util.UUID;

/**
 * 对话框
 */
public class MPAlertDialog implements IDialog {
    
    /**
     * The listeners below are only stored and returned by getters; no method in this class calls
     * any of them, including on cancel or dismiss.
     */
    private OnCancelListener cancelListener;
    
    private OnDismissListener dismissListener;
    
    private OnKeyListener keyListener;
    
    private OnClickListener leftButtonClickListener;
    
    private OnClickListener rightButtonClickListener;
    
    private OnClickListener middleButtonClickListener;
    
    private OnShowListener showListener;
    
    private String leftButtonTxt;
    
    private String rightButtonTxt;
    
    private String middleButtonTxt;
    
    /**
     * Int settings left unset stay 0 and string settings stay null, so whatever reads them gets
     * those defaults.
     */
    private int titleVisibility;
    
    private String titleText;
    
    private int titleTextColor;
    
    private int bodyVisibility;
    
    private int bodyTextColor;
    
    private String bodyText;
    
    private int bottomVisibility;
    
    /**
     * Null until the first show; each show replaces it with a new random UUID string, which is the
     * key used both for the registration and in the intent.
     */
    private String dialogId;
    
    /**
     * Defaults to false until set, as does canceledOnTouchOutside.
     */
    private boolean cancelable;
    
    private boolean canceledOnTouchOutside;
    
    private int bodyTextGravity;
    
    private int middleButtonTextColor;
    
    @Override
    public void cancel() {
        // Cancel takes exactly the dismiss path, so canceling and dismissing close the dialog the
        // same way.
        this.dismiss();
    }
    
    @Override
    public void dismiss() {
        IApplication application = MPFrontiaApplication.getInstance();
        // Before any show the id is null, so this lookup uses a null key.
        MPDialog dialog = application.getModalActivities().get(this.getDialogId());
        // No entry means the dialog was never shown, was already dismissed, or its screen has not
        // started yet. Then only this dialog is unregistered, so a screen still to start closes
        // itself, and calling this again is harmless.
        if (dialog != null) {
            // Removes by the id the found activity reports rather than this object's id, then
            // closes that screen.
            application.removeModalDialog(dialog.getDialogId());
            dialog.finish();
        } else {
            application.removeModalDialog(this.getDialogId());
        }
    }
    
    @Override
    public void setOnCancelListener(OnCancelListener l) {
        cancelListener = l;
    }
    
    @Override
    public OnCancelListener getOnCancelListener() {
        return cancelListener;
    }
    
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }
    
    @Override
    public OnDismissListener getOnDismissListener() {
        return dismissListener;
    }
    
    @Override
    public OnKeyListener getOnKeyListener() {
        return keyListener;
    }
    
    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        keyListener = onKeyListener;
    }
    
    @Override
    public OnShowListener getOnShowListener() {
        return showListener;
    }
    
    @Override
    public void setOnShowListener(OnShowListener l) {
        showListener = l;
        
    }
    
    @Override
    public void setLeftButton(String text, OnClickListener listener) {
        leftButtonTxt = text;
        leftButtonClickListener = listener;
        
    }
    
    @Override
    public String getLeftButtonText() {
        return leftButtonTxt;
    }
    
    @Override
    public OnClickListener getLeftOnClickListener() {
        return leftButtonClickListener;
    }
    
    @Override
    public void setMiddleButton(String text, OnClickListener listener) {
        middleButtonTxt = text;
        middleButtonClickListener = listener;
        
    }
    
    @Override
    public String getMiddleButtonText() {
        return middleButtonTxt;
    }
    
    @Override
    public OnClickListener getMiddleOnClickListener() {
        return middleButtonClickListener;
    }
    
    @Override
    public void setRightButton(String text, OnClickListener listener) {
        rightButtonTxt = text;
        rightButtonClickListener = listener;
        
    }
    
    @Override
    public String getRightButtonText() {
        return rightButtonTxt;
    }
    
    @Override
    public OnClickListener getRightOnClickListener() {
        return rightButtonClickListener;
    }
    
    @Override
    public void setTitleVisibility(int visibility) {
        titleVisibility = visibility;
        
    }
    
    @Override
    public int getTitleVisibility() {
        return titleVisibility;
    }
    
    @Override
    public void setTitleText(String titleText) {
        this.titleText = titleText;
        
    }
    
    @Override
    public String getTitleText() {
        return titleText;
    }
    
    @Override
    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        
    }
    
    @Override
    public int getTitleTextColor() {
        return titleTextColor;
    }
    
    @Override
    public void setBodyVisibility(int visibility) {
        bodyVisibility = visibility;
        
    }
    
    @Override
    public int getBodyVisibility() {
        return bodyVisibility;
    }
    
    @Override
    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }
    
    @Override
    public String getBodyText() {
        return bodyText;
    }
    
    @Override
    public void setBodyTextColor(int bodyTextColor) {
        this.bodyTextColor = bodyTextColor;
    }
    
    @Override
    public int getBodyTextColor() {
        return bodyTextColor;
    }
    
    @Override
    public void setBottomVisibility(int bottomVisibility) {
        this.bottomVisibility = bottomVisibility;
    }
    
    @Override
    public int getBottomVisibility() {
        return bottomVisibility;
    }
    
    @Override
    public void show() {
        // A new id on every call: after a second show the entry from the first stays registered,
        // and dismiss then handles only the latest id.
        String dialogId = UUID.randomUUID().toString();
        setDialogId(dialogId);
        IApplication application = MPFrontiaApplication.getInstance();
        // Registered before startActivity so the entry already exists when the screen is launched
        // with this id; the intent carries only the id, not the settings.
        application.addModalDialog(dialogId, this);
        Intent intent = new Intent();
        intent.setClass(Commons.getApplicationContext(), MPDialog.class);
        // Needed because the activity is started from the application context rather than from an
        // activity, which Android rejects without this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra key "dialogId" is what the receiving screen must read to find this
        // registration.
        intent.putExtra("dialogId", dialogId);
        Commons.getApplicationContext().startActivity(intent);
    }
    
    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        
    }
    
    @Override
    public boolean getCancelable() {
        return cancelable;
    }
    
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        
    }
    
    @Override
    public boolean getCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }
    
    @Override
    public int getBodyTextGravity() {
        return bodyTextGravity;
    }
    
    @Override
    public void setBodyTextGravity(int bodyTextGravity) {
        this.bodyTextGravity = bodyTextGravity;
    }
    
    public String getDialogId() {
        // Returns null until show has run.
        return dialogId;
    }
    
    public void setDialogId(String dialogId) {
        // Public, but show overwrites any value set here with its own new id.
        this.dialogId = dialogId;
    }
    
    @Override
    public int getMiddleButtonTextColor() {
        return middleButtonTextColor;
    }
    
    @Override
    public void setMiddleButtonTextColor(int middleButtonTextColor) {
        this.middleButtonTextColor = middleButtonTextColor;
    }
    
}
