/*
 * Spinner progress screen shown as its own dialog activity. Unlike the horizontal screen, it takes
 * its text and back-press setting from the starting intent's extras rather than from the
 * registered dialog object, and it shows an animated image. It looks up the registered dialog only
 * on a back press, to notify its cancel listener.
 */
package com.huawei.w3.mobile.core.widget.dialog.progress;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.app.IApplication;
import com.huawei.w3.mobile.core.app.MPFrontiaApplication;
import com.huawei.w3.mobile.core.widget.dialog.MPDialog;

/**
 * <PRE>
 * 加载进度展示页面
 *
 * </PRE>
 */
public class MPSpinnerProgressDialog extends MPDialog {


    private String progressText;

    private boolean isBackPressedCancleable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before the base onCreate runs, so the fields already hold them by
        // then.
        progressText = getIntent().getStringExtra("progressText");
        // Defaults to true when the extra is absent.
        isBackPressedCancleable = getIntent().getBooleanExtra("isBackPressedCancleable", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupDialog() {
        // Sets the whole layout at once instead of filling separate title and body slots as the
        // horizontal screen does.
        setContentView(R.layout.mjet_progress_dialog_activity);
        TextView text = (TextView) findViewById(R.id.w3_progress_loading_txt);
        // Without the extra, the layout's own text stays.
        if (progressText != null) {
            text.setText(progressText);
        }

        ImageView image = (ImageView) findViewById(R.id.w3_progress_loading_img);

        Animation animation =
            AnimationUtils.loadAnimation(image.getContext(), R.anim.mjet_dialog_activity_spiner_processing);

        // A linear interpolator keeps the animation at a constant speed with no easing.
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        image.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        // When the flag is false the back press is swallowed: the screen stays open and no cancel
        // listener runs.
        if (isBackPressedCancleable) {
            super.onBackPressed();
            IApplication application = MPFrontiaApplication.getInstance();
            IProgressDialog progressDialog =
                (IProgressDialog) application.getModalDialogMap().get(getDialogId());
            if (progressDialog != null && progressDialog.getOnCancelListener() != null) {
                progressDialog.getOnCancelListener().onCancel(progressDialog);
            }
        }
    }

}
