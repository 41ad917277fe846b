/*
 * Shows a modal dialog with a spinning loading icon and an optional line of text. Every
 * constructor passes its style or cancel settings to W3Dialog and then calls setupDialog.
 * setupDialog builds the view, keeps the text view for setProgressText and arranges for the
 * rotation to start shortly after each show. Only the text reaches the screen: the numeric
 * progress, maximum and style calls do nothing, getProgress answers 0, and getProgressText answers
 * an empty string whatever text was set.
 */
package huawei.w3.collections.widget.dialog;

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

import com.huawei.w3.mobile.core.R;

/**
 * <p> 菊花旋转的进度条 </p>
 */
public class W3SpinnerProgressDialog extends W3Dialog implements
        IW3ProgressDialog {

    private static final String TAG = "W3SpinnerProgressDialog";
    /**
     * Assigned in setupDialog during construction, so setProgressText can be called any time after
     * a constructor returns.
     */
    private TextView tv_progress;

    public W3SpinnerProgressDialog(Context context) {
        super(context, R.style.w3_widget_dialog_progressDialog);
        setupDialog();
    }

    public W3SpinnerProgressDialog(Context context, int defStyle) {
        super(context, defStyle);
        setupDialog();
    }

    public W3SpinnerProgressDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupDialog();
    }

    // 初始化菊花图片的动画
    private void setupDialog() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the layout is attached only through setContentView below.
        View view = inflater.inflate(R.layout.w3_widget_dialog_progress_layout,
                null);
        tv_progress = (TextView) view.findViewById(R.id.progress_text);

        final ImageView load_icon = (ImageView) view
                .findViewById(R.id.dialog_progress_loading_icon);
        final Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.w3_widget_dialog_spiner_processing);
        LinearInterpolator interpolator = new LinearInterpolator();// 线性均匀旋转
        animation.setInterpolator(interpolator);
        super.setContentView(view);
        // The back key cancels the dialog, while touches outside it are ignored.
        super.setCancelable(true);
        super.setCanceledOnTouchOutside(false);
        // Runs on every show, so a dialog shown several times starts a new waiting thread and
        // restarts the animation each time.
        super.setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // start the animation 200 milliseconds after the dialog is shown
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                            // If the sleep is interrupted, the error is only logged and the
                            // animation still starts, just sooner.
                            Log.e(TAG, "onShow exception!", e);
                        }

                        // The waiting happens off the UI thread; posting to the icon hands
                        // startAnimation back to the thread that owns the view.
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

    @Override
    public void setProgress(int value) {
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public void setMax(int value) {
    }

    @Override
    public void setProgressStyle(int style) {
    }

    @Override
    public void setProgressText(String text) {
        tv_progress.setText(text);
    }

    @Override
    public String getProgressText() {
        return "";
    }

}
