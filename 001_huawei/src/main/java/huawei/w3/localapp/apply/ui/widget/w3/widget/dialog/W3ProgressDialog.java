/*
 * The style given to the constructor fixes the layout for good. A horizontal dialog keeps the base
 * dialog's theme and puts the bar and its text in the body. A spinner dialog uses the progress
 * theme and replaces the whole content with a turning icon and a text line. The progress setters
 * and getters act on whichever views that layout created. On a spinner dialog, the calls that need
 * a bar do nothing or return 0.
 */
package huawei.w3.localapp.apply.ui.widget.w3.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import huawei.w3.localapp.apply.R;

/**
 * The progress dialog the factory makes: a horizontal bar with its percentage in the dialog body
 * (PROGRESS_STYLE_HORIZONTAL, which keeps the dialog's title and buttons), or a turning wheel
 * with a line of text (PROGRESS_STYLE_SPINNER, any other style too).
 */
public class W3ProgressDialog extends W3Dialog implements IW3ProgressDialog {

    private int progressStyle;

    private ProgressBar progressBar;

    private TextView progressText;

    public W3ProgressDialog(Context context, int progressStyle) {
        // Java requires super first, so the theme is picked from the raw style argument inline.
        // This matches the mapping in setProgressStyle, where anything other than horizontal
        // counts as spinner.
        super(context, progressStyle == PROGRESS_STYLE_HORIZONTAL ? R.style.w3_widget_dialog_baseDialog
                : R.style.w3_widget_dialog_progressDialog);
        setProgressStyle(progressStyle);
    }

    /** Lays out the dialog for the style; done once, by the constructor. */
    @Override
    public void setProgressStyle(int style) {
        // progressText is set by the first layout, so every call after the constructor returns
        // here. Passing a new style later therefore does not switch layouts.
        if (progressText != null) {
            return;
        }
        // Unknown values fall to spinner. For example, a style of 5 gives PROGRESS_STYLE_SPINNER.
        progressStyle = (style == PROGRESS_STYLE_HORIZONTAL) ? PROGRESS_STYLE_HORIZONTAL : PROGRESS_STYLE_SPINNER;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (progressStyle == PROGRESS_STYLE_HORIZONTAL) {
            View view = inflater.inflate(R.layout.w3_widget_dialog_horizontal_progress_layout, null);
            // setBodyContentView fills only the dialog body, which is why the horizontal style
            // keeps W3Dialog's title and buttons.
            setBodyContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            progressBar = (ProgressBar) view.findViewById(R.id.dialog_progress_bar);
            progressText = (TextView) view.findViewById(R.id.dialog_progress_text);
        } else {
            View view = inflater.inflate(R.layout.w3_widget_dialog_progress_layout, null);
            progressText = (TextView) view.findViewById(R.id.progress_text);
            final ImageView loadIcon = (ImageView) view.findViewById(R.id.dialog_progress_loading_icon);
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.w3_widget_dialog_spiner_processing);
            animation.setInterpolator(new LinearInterpolator());
            // setContentView replaces the whole dialog layout, so the spinner dialog has no title
            // or buttons.
            setContentView(view);
            // The back key cancels the spinner dialog, but touches outside it are ignored.
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            // The animation starts only once the dialog is shown, when the icon is on screen. Each
            // later show starts it again.
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(android.content.DialogInterface dialog) {
                    loadIcon.startAnimation(animation);
                }
            });
        }
    }

    @Override
    public void setMax(int max) {
        // A spinner dialog has no bar, so setMax and setProgress do nothing there.
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    @Override
    public int getProgress() {
        // Returns 0 when there is no bar, so callers cannot tell a spinner from a bar at zero.
        return progressBar != null ? progressBar.getProgress() : 0;
    }

    @Override
    public void setProgress(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
    }

    @Override
    public void setProgressText(String text) {
        if (progressText != null) {
            progressText.setText(text);
        }
    }

    @Override
    public String getProgressText() {
        // An empty string stands for no text view, never null.
        return progressText != null ? progressText.getText().toString() : "";
    }
}
