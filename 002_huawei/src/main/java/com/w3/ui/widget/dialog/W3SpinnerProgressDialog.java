/*
 * Shows a rotating loading icon and a text line as the dialog's entire content, and starts the
 * rotation shortly after each show. Setup replaces the whole layout set by the parent, so the
 * parent's title, body and bottom setters act on views that are no longer displayed. Of the
 * progress methods, only setProgressText has a visible effect.
 */
package com.w3.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.w3.widget.R;

public class W3SpinnerProgressDialog extends W3Dialog implements IW3ProgressDialog {
    private static final String TAG = "W3SpinnerProgressDialog";
    private TextView tv_progress;           // 文字提示

    public W3SpinnerProgressDialog(Context context) {
        // Without a theme argument, the library's progress dialog style is used instead of the
        // base dialog style.
        super(context, R.style.w3_widget_dialog_progressDialog);
        setupDialog();
    }

    public W3SpinnerProgressDialog(Context context, int theme) {
        super(context, theme);
        setupDialog();
    }

    public W3SpinnerProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupDialog();
    }

    private void setupDialog() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.w3_widget_dialog_progress_layout, null);

        tv_progress = (TextView) view.findViewById(R.id.progress_text);
        final ImageView load_icon = (ImageView) view.findViewById(R.id.dialog_progress_loading_icon);
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.w3_widget_dialog_spiner_processing);
        // The linear interpolator keeps the rotation at a constant speed.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);

        // 直接将整个View作为内容。
        super.setContentView(view);
        // The back key cancels the dialog, while touches outside it are ignored.
        super.setCancelable(true);
        super.setCanceledOnTouchOutside(false);

        // This is the dialog's only show listener; a caller's setOnShowListener replaces it, and
        // the icon then does not animate.
        super.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Each show starts a new thread so the 200 ms wait does not block the UI thread.
                // startAnimation is then posted back through the icon, because views must be
                // touched on the thread that owns them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 延迟200ms之后再开始动画。
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                            // An interrupted sleep is only logged; the animation is still posted.
                            Log.e(TAG, "onShow exception!", e);
                        }
                        load_icon.post(new Runnable() {
                            @Override
                            public void run() {
                                load_icon.startAnimation(animation);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * ProgressDialog 进度值为圆的进度时，不需要显示。
     * @param progress
     */
    public void setProgress(int progress) {
        // nothing to do
    }

    /**
     * ProgressDialog 进度值为圆的进度时， 不需要显示。
     * @return
     */
    public int getProgress() {
        // nothing to do
        return 0;
    }

    /**
     * ProgressDialog 进度值为圆的进度时，不需要显示。
     * @param max
     */
    public void setMax(int max) {
        // nothing to do
    }

    public void setProgressText(String text) {
        // Updates the visible text line; getProgressText does not read it back and returns an
        // empty string.
        tv_progress.setText(text);
    }

    public String getProgressText() {
        // nothing to do
        return "";
    }

    public void setProgressStyle(int progressStyle) {
        // nothing to do
    }
}
