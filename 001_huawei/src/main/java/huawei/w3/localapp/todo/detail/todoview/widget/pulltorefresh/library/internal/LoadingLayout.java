/*
 * Header view for the pull-to-refresh list: it shows an arrow, a main text line and a second text
 * line below it, and switches them between pull, release and refreshing states. The caller drives
 * it through pullToRefresh, releaseToRefresh, refreshing and reset. The arrow flips with two
 * matching 150 ms rotations. The refreshing state hides the arrow and shows the progress bar, and
 * reset reverses that. The labels are kept in fields, so the setters can change them before the
 * next state call.
 */
package huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

/**
 * Title: LoadingLayout
 * <p/>
 * Description: 重定义了LoadingLayout样式
 * <p/>
 */
public class LoadingLayout extends OriginalLoadingLayout {

    /**
     * Duration in milliseconds for both the flip rotation and the reset rotation of the arrow.
     */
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
    /**
     * Second-line text that refreshing() applies; it stays null until setDownTextLabel is called,
     * so refreshing() before that sets null text on the lower line.
     */
    String refreshingText = null;

    public LoadingLayout(Context context, final int mode, final String
            releaseLabel, final String pullLabel, final String refreshingLabel,
                         TypedArray attrs){
        super(context);
        // Passing this as root attaches the inflated header to this layout and returns this
        // layout, so the lookups below search the whole header.
        ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate
                (CR.getLayoutId(context, "pull_to_refresh_header"), this);
        mHeaderText = (TextView) header.findViewById(CR.getIdId(context, "pull_to_refresh_text"));
        mHeaderTextDown = (TextView) header.findViewById(CR.getIdId(context, "pull_to_refresh_text_down"));
        mHeaderImage = ((ImageView) header.findViewById(CR.getIdId(context, "pull_to_refresh_image")));
        mHeaderProgress = ((ProgressBar) header.findViewById(CR.getIdId(context, "pull_to_refresh_progress")));

        final Interpolator interpolator = new LinearInterpolator();
        // Rotates about the arrow's own centre; fillAfter keeps the arrow pointing the other way
        // once the animation ends instead of snapping back.
        mRotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(interpolator);
        mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setFillAfter(true);

        // The exact reverse of the flip, from -180 back to 0 degrees, sharing the same linear
        // interpolator and duration.
        mResetRotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(interpolator);
        mResetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);

        mReleaseLabel = releaseLabel;
        mPullLabel = pullLabel;
        mRefreshingLabel = refreshingLabel;

        // mode 2: pulling up shows the up arrow
        switch (mode) {
            case 2:
                mHeaderImage.setImageResource(CR.getDrawableId(context, "pulltorefresh_up_arrow"));
                break;
            // Every mode other than 2 falls back to the down arrow.
            default:
                mHeaderImage.setImageResource(CR.getDrawableId(context, "pulltorefresh_down_arrow"));
                break;
        }

        if (attrs.hasValue(CR.getStyleableId(context, "PullToRefresh_ptrHeaderTextColor"))) {
            attrs.getColor(CR.getStyleableId(context, "PullToRefresh_ptrHeaderTextColor"), Color.BLACK);
        }
    }

    @Override
    public void reset() {
        // Restores the idle look after refreshing: arrow shown again and progress hidden, while
        // the second text line is left as it was.
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
    }

    @Override
    public void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        // Clearing first drops any running reset rotation so the flip always starts from the
        // arrow's base state.
        mHeaderImage.clearAnimation();
        mHeaderImage.startAnimation(mRotateAnimation);
    }

    @Override
    public void setPullLabel(String pullLabel) {
        mPullLabel = pullLabel;
        mHeaderText.setText(mPullLabel);
    }

    @Override
    public void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        mHeaderTextDown.setText(refreshingText);
        mHeaderImage.clearAnimation();
        // INVISIBLE rather than GONE keeps the arrow's space, so the text does not shift while the
        // progress bar is shown.
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRefreshingLabel(String refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(String releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.clearAnimation();
        // Turns a flipped arrow back to 0 degrees when the pull drops below the release point
        // again.
        mHeaderImage.startAnimation(mResetRotateAnimation);
    }

    public void setTextColor(int color) {
        mHeaderText.setTextColor(color);
        mHeaderTextDown.setTextColor(color);
    }

	@Override
	public void setDownTextLabel(String downTextLabel) {
		mHeaderTextDown.setText(downTextLabel);
		refreshingText = downTextLabel;
		mHeaderTextDown.setVisibility(View.VISIBLE);
	}
}
