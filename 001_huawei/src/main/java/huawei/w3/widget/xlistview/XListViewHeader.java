/*
 * Inflates the header layout into a container whose height the list sets directly. The height
 * starts at 0 and gravity is bottom, so content appears from its lower edge as the height grows.
 * setState switches between the arrow-and-hint display and the spinner, and plays a half-turn
 * arrow animation when moving into or out of ready. The current state is remembered, so repeated
 * calls with the same state, which a drag makes on every move, do nothing.
 */
package huawei.w3.widget.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import huawei.w3.R;

/**
 * Header of {@link XListView}: arrow and hint while pulling, spinner while refreshing. Its
 * visible height follows the pull.
 */
public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private static final int ROTATE_ANIM_DURATION = 180;

    private final LinearLayout mContainer;
    private final ImageView mArrowImageView;
    private final ProgressBar mProgressBar;
    private final TextView mHintTextView;
    private final Animation mRotateUpAnim;
    private final Animation mRotateDownAnim;
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(mContainer, lp);
        setGravity(Gravity.BOTTOM);

        mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // Both rotations turn about the arrow's centre and keep their end pose (fill after), so
        // the arrow stays flipped between state changes.
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }

    public void setState(int state) {
        if (state == mState) {
            return;
        }
        if (state == STATE_REFRESHING) {
            mArrowImageView.clearAnimation();
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mArrowImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case STATE_NORMAL:
                // Only leaving ready flips the arrow back down; leaving refreshing just clears any
                // animation so the arrow shows unrotated.
                if (mState == STATE_READY) {
                    mArrowImageView.startAnimation(mRotateDownAnim);
                }
                if (mState == STATE_REFRESHING) {
                    mArrowImageView.clearAnimation();
                }
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (mState != STATE_READY) {
                    mArrowImageView.clearAnimation();
                    // clearAnimation first stops a down-flip still running, so the up-flip starts
                    // from a known pose.
                    mArrowImageView.startAnimation(mRotateUpAnim);
                    mHintTextView.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                break;
        }
        mState = state;
    }

    public void setVisiableHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Negative heights are clamped to 0: a height of 30 with a -50 change gives 0.
        lp.height = Math.max(height, 0);
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Reads the pixel height last set; it is only ever written as 0 or a clamped non-negative
        // value, never a wrap-content constant.
        return mContainer.getLayoutParams().height;
    }
}
