/*
 * Holds the settings and listeners for a progress dialog that is displayed as a separate activity.
 * show() gives the object a random id, registers it in the application's modal dialog map and
 * starts the horizontal or spinner screen for its style, passing the id so the screen can fetch
 * this object back. The screen reads the stored values during setup, and later updates reach it
 * only through the progress and title listeners it installs here. dismiss() finds the running
 * screen by the same id, unregisters it and finishes it, while cancel() only notifies the cancel
 * listener.
 */
package com.huawei.w3.mobile.core.widget.dialog.progress;

import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.w3.mobile.core.app.IApplication;
import com.huawei.w3.mobile.core.app.MPFrontiaApplication;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.widget.dialog.MPDialog;

import java.util.UUID;

/**
 * <PRE>
 * 加载进度展示页面
 *
 * </PRE>
 */

public class MPProgressDialog implements IProgressDialog {
    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * Completed/total size text that the horizontal screen shows beside the title.
     */
    private String titleCompleteSizeText;

    private IProgressChangeListener progressListener;

    private IDialogTitleChangeListener titleChangeListener;

    /**
     * Read by the horizontal screen at setup, which ignores values below 0.
     */
    private int progress;

    /**
     * The horizontal screen applies this as the bar maximum only when it is greater than 0.
     */
    private int maxProgress;

    /**
     * The spinner screen receives this value once, as an intent extra at show() time.
     */
    private String progressText;

    /**
     * Called by cancel() and by the back press handling of either screen.
     */
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Called by dismiss() only when the screen is found running.
     */
    private DialogInterface.OnDismissListener dismissListener;

    private DialogInterface.OnKeyListener keyListener;

    private DialogInterface.OnShowListener showListener;

    private DialogInterface.OnClickListener leftButtonClickListener;

    private DialogInterface.OnClickListener middleButtonClickListener;

    private DialogInterface.OnClickListener rightButtonClickListener;

    private boolean cancelable;

    private boolean canceledOnTouchOutside;

    private String leftButtonTxt;

    private String rightButtonTxt;

    private String middleButtonTxt;

    private int middleButtonTextColor;

    private int titleVisibility;

    private String titleText;

    private int titleTextColor;

    private int bodyVisibility;

    private String bodyText;

    private int bodyTextColor;

    private int bottomVisibility;

    private int bodyTextGravity;

    /**
     * Style constant from IRequestProgressDilaog that chooses which screen show() starts.
     */
    private int style;

    /**
     * Random UUID assigned by show() and null until then; it is both the registry key and the id
     * the screen carries.
     */
    private String dialogId;

    /**
     * Passed only to the spinner screen, which ignores back presses when this is false.
     */
    private boolean isBackPressedCancleable = true;

    public MPProgressDialog(int style) {
        this.style = style;
    }

    /**
     * Only stores the value. An open horizontal screen reads it just during setup, so live updates
     * have to go through the progress listener.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        this.maxProgress = max;
    }

    @Override
    public int getMaxProgress() {
        return maxProgress;
    }

    public void setProgressText(String text) {
        this.progressText = text;
    }

    @Override
    public String getProgressText() {
        return progressText;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        cancelListener = onCancelListener;
    }

    @Override
    public DialogInterface.OnCancelListener getOnCancelListener() {
        return cancelListener;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

    @Override
    public DialogInterface.OnDismissListener getOnDismissListener() {
        return dismissListener;
    }

    @Override
    public DialogInterface.OnKeyListener getOnKeyListener() {

        return keyListener;
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        keyListener = onKeyListener;
    }

    @Override
    public DialogInterface.OnShowListener getOnShowListener() {
        return showListener;
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        showListener = onShowListener;
    }

    @Override
    public void setLeftButton(String text, DialogInterface.OnClickListener listener) {
        leftButtonTxt = text;
        leftButtonClickListener = listener;

    }

    @Override
    public String getLeftButtonText() {
        return leftButtonTxt;
    }

    @Override
    public DialogInterface.OnClickListener getLeftOnClickListener() {
        return leftButtonClickListener;
    }

    @Override
    public void setMiddleButton(String text, DialogInterface.OnClickListener listener) {
        middleButtonTxt = text;
        middleButtonClickListener = listener;

    }

    @Override
    public String getMiddleButtonText() {
        return middleButtonTxt;
    }

    @Override
    public DialogInterface.OnClickListener getMiddleOnClickListener() {
        return middleButtonClickListener;
    }

    @Override
    public void setRightButton(String text, DialogInterface.OnClickListener listener) {
        rightButtonTxt = text;
        rightButtonClickListener = listener;

    }

    @Override
    public String getRightButtonText() {
        return rightButtonTxt;
    }

    @Override
    public DialogInterface.OnClickListener getRightOnClickListener() {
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

    public String getTitleCompleteSizeText() {
        return titleCompleteSizeText;
    }

    public void setTitleCompleteSizeText(String titleCompleteSizeText) {
        this.titleCompleteSizeText = titleCompleteSizeText;
    }

    @Override
    public void setBodyVisibility(int visibility) {
        this.bodyVisibility = visibility;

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
    public void setBottomVisibility(int visibility) {
        bottomVisibility = visibility;
    }

    @Override
    public int getBottomVisibility() {
        return bottomVisibility;
    }

    @Override
    public void show() {
        // Each call makes a new id and overwrites the previous one, so a later dismiss() acts on
        // the screen from the latest call.
        dialogId = UUID.randomUUID().toString();
        setDialogId(dialogId);
        IApplication application = MPFrontiaApplication.getInstance();
        // The dialog is registered before the activity starts so the screen finds this object when
        // it looks up its id during setup.
        application.addModalDialog(dialogId, this);
        Intent intent = new Intent();
        // A style other than the two constants starts no screen, though the dialog stays
        // registered.
        switch (style) {
            case IRequestProgressDilaog.PROGRESSDIALOG_STYLE_HORIZONAL:
                intent.setClass(Commons.getApplicationContext(), MPHorizontalProgressDialog.class);
                // The application context is not an activity, so Android requires the new task
                // flag to start an activity from it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dialogId", dialogId);
                Commons.getApplicationContext().startActivity(intent);
                break;
            case IRequestProgressDilaog.PROGRESSDIALOG_STYLE_SPINNER:
                intent.setClass(Commons.getApplicationContext(), MPSpinnerProgressDialog.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dialogId", dialogId);
                // The spinner gets its text and back-press flag as extras copied now, so changes
                // made after show() do not reach it.
                intent.putExtra("progressText", getProgressText());
                intent.putExtra("isBackPressedCancleable", isBackPressedCancleable);
                Commons.getApplicationContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {

        this.cancelable = cancelable;
    }

    @Override
    public boolean getCancelable() {

        return this.cancelable;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancelable) {
        this.canceledOnTouchOutside = cancelable;
    }

    @Override
    public boolean getCanceledOnTouchOutside() {
        return this.canceledOnTouchOutside;
    }

    /**
     * Only notifies the cancel listener; the screen stays open and registered.
     */
    @Override
    public void cancel() {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(this);
        }
    }

    /**
     * Looks up the running screen by this dialog's id. If no activity is registered under it yet,
     * only this dialog is unregistered, so its screen closes itself when it starts; the dismiss
     * listener is not called.
     */
    @Override
    public void dismiss() {
        dialogId = getDialogId();
        IApplication application = MPFrontiaApplication.getInstance();
        MPDialog activity = application.getModalActivities().get(dialogId);
        if (activity != null) {
            // The dismiss listener is told before the screen finishes.
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
            // All three branches remove the screen's id from the dialog map and finish it, so the
            // style does not change how dismissal works.
            switch (style) {
                case IRequestProgressDilaog.PROGRESSDIALOG_STYLE_HORIZONAL:
                    if (activity != null) {
                        application.removeModalDialog(activity.getDialogId());
                        activity.finish();
                    }
                    break;
                case IRequestProgressDilaog.PROGRESSDIALOG_STYLE_SPINNER:
                    if (activity != null) {
                        application.removeModalDialog(activity.getDialogId());
                        activity.finish();
                    }
                    break;
                default:
                    if (activity != null) {
                        application.removeModalDialog(activity.getDialogId());
                        activity.finish();
                    }
                    break;
            }
        } else {
            application.removeModalDialog(dialogId);
        }

    }

    @Override
    public void setProgressStyle(int style) {

    }

    @Override
    public int getBodyTextGravity() {
        return bodyTextGravity;
    }

    @Override
    public void setBodyTextGravity(int bodyTextGravity) {
        this.bodyTextGravity = bodyTextGravity;
    }

    /**
     * Null until show() is called.
     */
    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * Installed by the horizontal screen during setup so that holders of this object can push
     * progress to it.
     */
    @Override
    public void setProgressListener(IProgressChangeListener listener) {
        this.progressListener = listener;
    }

    @Override
    public IProgressChangeListener getProgressListener() {
        return this.progressListener;
    }

    @Override
    public void setTitleChangeListener(IDialogTitleChangeListener _titleChangeListener) {
        titleChangeListener = _titleChangeListener;
    }

    @Override
    public IDialogTitleChangeListener getTitleChangeListener() {
        return titleChangeListener;
    }

    @Override
    public int getMiddleButtonTextColor() {
        return middleButtonTextColor;
    }

    @Override
    public void setMiddleButtonTextColor(int middleButtonTxtColor) {
        middleButtonTextColor = middleButtonTxtColor;
    }

    public boolean isBackPressedCancleable() {
        return isBackPressedCancleable;
    }

    public void setBackPressedCancleable(boolean isBackPressedCancleable) {
        this.isBackPressedCancleable = isBackPressedCancleable;
    }

}
