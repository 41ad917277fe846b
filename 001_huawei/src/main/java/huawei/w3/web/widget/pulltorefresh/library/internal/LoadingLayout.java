package huawei.w3.web.widget.pulltorefresh.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

/**
 * Header or footer of a pull-to-refresh view: an arrow, a label that follows the pull state, a
 * second line shown while refreshing, and a spinner.
 */
public class LoadingLayout extends FrameLayout {

    static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

    private final TextView mHeaderText;
    private final TextView mHeaderTextDown;
    private final ImageView mHeaderImage;
    private final ProgressBar mHeaderProgress;

    private final Animation mRotateAnimation;
    private final Animation mResetRotateAnimation;

    private String mPullLabel;
    private String mRefreshingLabel;
    private String mReleaseLabel;
    private String mDownTextLabel;

    /**
     * @param mode {@code PullToRefreshBase.MODE_PULL_UP_TO_REFRESH} shows the up arrow, any other
     *            mode the down arrow
     */
    public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
        super(context);
        ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(
                CR.getLayoutId(context, "pull_to_refresh_header"), this);
        mHeaderText = (TextView) header.findViewById(CR.getIdId(context, "pull_to_refresh_text"));
        mHeaderTextDown = (TextView) header.findViewById(CR.getIdId(context, "pull_to_refresh_text_down"));
        mHeaderImage = (ImageView) header.findViewById(CR.getIdId(context, "pull_to_refresh_image"));
        mHeaderProgress = (ProgressBar) header.findViewById(CR.getIdId(context, "pull_to_refresh_progress"));

        mRotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setFillAfter(true);

        mResetRotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(new LinearInterpolator());
        mResetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);

        mReleaseLabel = releaseLabel;
        mPullLabel = pullLabel;
        mRefreshingLabel = refreshingLabel;

        if (mode == 2) {
            mHeaderImage.setImageResource(CR.getDrawableId(context, "pulltorefresh_up_arrow"));
        } else {
            mHeaderImage.setImageResource(CR.getDrawableId(context, "pulltorefresh_down_arrow"));
        }
        reset();
    }

    /** Idle look: pull label, arrow, no spinner. */
    public void reset() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
    }

    /** Pulled far enough: release label, arrow flipped. */
    public void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        mHeaderImage.clearAnimation();
        mHeaderImage.startAnimation(mRotateAnimation);
    }

    /** Back under the threshold: pull label, arrow flipped back. */
    public void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.clearAnimation();
        mHeaderImage.startAnimation(mResetRotateAnimation);
    }

    /** Refreshing: refreshing label, second line, spinner instead of the arrow. */
    public void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        if (mDownTextLabel != null) {
            mHeaderTextDown.setText(mDownTextLabel);
        }
        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    /** Stores the label and shows it at once. */
    public void setPullLabel(String pullLabel) {
        mPullLabel = pullLabel;
        mHeaderText.setText(pullLabel);
    }

    public void setRefreshingLabel(String refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(String releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    /** Second line under the label, kept for later refreshes. */
    public void setDownTextLabel(String downTextLabel) {
        mDownTextLabel = downTextLabel;
        mHeaderTextDown.setText(downTextLabel);
        mHeaderTextDown.setVisibility(View.VISIBLE);
    }
}
