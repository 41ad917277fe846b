/*
 * Supplies a scroll container that stacks a header, magnet blocks and a footer in one vertical
 * LinearLayout, which is the ScrollView's only child. The header sits at index 0, and the footer
 * is appended at the end. addMagnetView inserts each block just before the last child, so the
 * footer must be added before any block for blocks to land above it. Removal can play an animation
 * first, and moveToTop puts a view right after the header and then scrolls up.
 */
package huawei.w3.container.magnet;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Magnet ScrollView.
 */
public class MagnetScrollView extends ScrollView {

    /**
     * Subclasses use it directly, for example as the inflate parent in MagnetView.
     */
    protected LinearLayout magnetMainView;

    /**
     * Kept so that a later addHeaderView can remove the previous header before adding the new one.
     */
    private View magnetHeaderView;

    private View magnetFooterView;

    public MagnetScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public MagnetScrollView(Context context) {
        super(context);
        createView(context);
    }

    private void createView(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams layoutParams;
        magnetMainView = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        magnetMainView.setOrientation(LinearLayout.VERTICAL);
        magnetMainView.setBackgroundColor(Color.parseColor("#f5f0ec"));
        addView(magnetMainView, layoutParams);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    public void addHeaderView(View headerView) {
        if (null != headerView) {
            // Replacing rather than stacking keeps at most one header at index 0.
            if (null != magnetHeaderView) {
                magnetMainView.removeView(magnetHeaderView);
            }
            // A null header is ignored; a view without layout params gets full width and
            // wrap-content height.
            ViewGroup.LayoutParams lp = headerView.getLayoutParams();
            if (null == lp) {
                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
            }
            magnetHeaderView = headerView;
            magnetMainView.addView(magnetHeaderView, 0, lp);
        }
    }

    public void addFooterView(View footView) {
        if (null != footView) {
            if (null != magnetFooterView) {
                magnetMainView.removeView(magnetFooterView);
            }
            ViewGroup.LayoutParams lp = footView.getLayoutParams();
            if (null == lp) {
                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
            }
            magnetFooterView = footView;
            // Added with no index, so it is last when added; blocks added afterwards go before it.
            magnetMainView.addView(magnetFooterView, lp);
        }
    }

    public void addMagnetView(View view) {
        // A view can have only one parent, and ViewGroup.addView throws if it already has one, so
        // the view is detached first.
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
        // The view's params must be LinearLayout.LayoutParams or null, or this cast fails.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (null == params) {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        // Adds 20 raw pixels, not dip, above each block.
        params.topMargin += 20;
        // Index childCount - 1 places the block before the current last child, the footer. With no
        // children the index is -1, which addView treats as append.
        magnetMainView.addView(view, magnetMainView.getChildCount() - 1, params);
    }

    public void removeMagnetView(final View view, boolean isNeedAnim) {
        // Without animation the view is removed at once.
        if (!isNeedAnim) {
            magnetMainView.removeView(view);
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.magnet_delete);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to the looper of the thread running the callback instead of
                // being done inside onAnimationEnd, so the view leaves its parent after the
                // animation callback returns.
                Handler handler = new Handler();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        magnetMainView.removeView(view);
                    }
                });
            }
        });
        view.startAnimation(anim);
    }

    public void moveToTop(View view) {
        magnetMainView.removeView(view);
        // Index 1 is just below the header at 0; this assumes a header is present, otherwise the
        // view goes after the first block.
        magnetMainView.addView(view, 1);
        Handler handler = new Handler();
        // Scrolling is posted to a later message rather than run at once.
        handler.post(new Runnable() {

            @Override
            public void run() {
                fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

}
