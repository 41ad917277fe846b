/*
 * Draws concentric filled circles in four shades of green that grow out from the layout's centre.
 * init adds four equal circle views centred in the layout and builds one AnimatorSet that scales
 * all of them together, each with a staggered start. startRippleAnimation makes the circles
 * visible and plays the set; stopRippleAnimation ends it, resets the scales and hides the circles.
 * animationRunning guards both methods, so a repeated start or stop does nothing.
 */
package huawei.w3.attendance.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.R;

import java.util.ArrayList;

/**
 * Custom view showing expanding and fading circles as an animated background.
 */
public class RippleBackground extends RelativeLayout {

  private static final float DEFAULT_SCALE = 3.0f;
  private static final int DEFAULT_DURATION_TIME = 500;
  private static final int DEFAULT_RIPPLE_COUNT = 4;

  private AnimatorSet animatorSet;
  /**
   * Stays 0 in the shown code, so each circle fills its whole view; it is added to the view size
   * and subtracted from the drawn radius.
   */
  private float rippleStrokeWidth = 0;
  private boolean animationRunning = false;
  /**
   * Keyed by ripple index, 0 to 3, in the order the circles were added.
   */
  private SparseArray<RippleView> rippleViewList = new SparseArray<RippleView>();

  public RippleBackground(Context context) {
    super(context);
  }

  public RippleBackground(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
	LogTools.p("Attendance_Log", "[RippleBackground] init!");
    // In the layout editor no ripples or animator are built, so animatorSet stays null there.
    if (isInEditMode()) {
      return;
    }
    if (null == attrs) {
      throw new IllegalArgumentException("Attributes should be provided to this view,");
    }

    float rippleRadius = getContext().getResources().getDimension(R.dimen.atttendance_punch_card_ripple_radius);
    int rippleAmount = DEFAULT_RIPPLE_COUNT;
    int rippleDurationTime = DEFAULT_DURATION_TIME;
    float rippleScale= DEFAULT_SCALE;
    // Stagger step: 500 / 4 = 125 ms. Ripple i starts after i*125 ms and runs for 500 - i*125 ms,
    // so every ripple ends at 500 ms; for example, ripple 2 starts at 250 ms and runs for 250 ms.
    int s =rippleDurationTime/rippleAmount;
    int colors[] = {Color.parseColor("#72d025"), Color.parseColor("#8cd84f"), Color.parseColor("#a9e27b"), Color.parseColor("#c0ea9f")};

    // All circles share these params: a square twice the radius from the dimension resource,
    // centred in this layout.
    final LayoutParams rippleParams =
        new LayoutParams((int) (2 * (rippleStrokeWidth + rippleRadius)), (int) (2 * (rippleStrokeWidth + rippleRadius)));
    rippleParams.addRule(CENTER_IN_PARENT, TRUE);

    animatorSet = new AnimatorSet();
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

    ArrayList<Animator> animatorList = new ArrayList<Animator>();
    for (int i = 0; i < rippleAmount; i++) {
      final RippleView rippleView = new RippleView(getContext());
      addView(rippleView, rippleParams);
      float acc = 0;
      // Target scale per ripple: 3.0, 2.7, 2.2, and for i = 3, 3.0 - 3 + 1 = 1.0, so the last
      // circle keeps its initial size. rippleAmount must stay at most four, the length of colors
      // and the number of cases here.
      switch (i) {
      case 0:
    	  acc = rippleScale;
    	  break;
      case 1:
    	  acc=rippleScale-0.3f;
    	  break;
      case 2:
    	  acc = rippleScale-0.8f;
    	  break;
      case 3:
    	  acc = rippleScale-i +1;
    	  break;
      }
      rippleView.setColor(colors[i]);
      // The property names resolve to the view's setScaleX and setScaleY. No pivot is set, so each
      // circle scales about its own centre, which is the layout's centre.
      final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, acc);
      scaleXAnimator.setStartDelay(i * s);
      scaleXAnimator.setDuration(rippleDurationTime-i*s);
      animatorList.add(scaleXAnimator);
      final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, acc);
      scaleYAnimator.setStartDelay(i * s);
      scaleYAnimator.setDuration(rippleDurationTime-i*s);
      animatorList.add(scaleYAnimator);
      rippleViewList.put(i, rippleView);
    }

    animatorSet.playTogether(animatorList);
  }

  /**
   * Method for starting the animation of the {@link RippleBackground}.
   */
  public void startRippleAnimation() {
    // A GONE layout is shown first; otherwise the ripples would animate without being seen.
    if (GONE == getVisibility()) {
      setVisibility(VISIBLE);
    }
    // Circles begin INVISIBLE, as RippleView sets them, or GONE after a stop, so they are made
    // visible before the set plays.
    if (!isRippleAnimationRunning()) {
		if (null != rippleViewList && rippleViewList.size() > 0) {
			for (int i = 0; i < rippleViewList.size(); i++) {
				rippleViewList.valueAt(i).setVisibility(View.VISIBLE);
			}
		}
      animatorSet.start();
      animationRunning = true;
    }
  }

  /**
   * Method for stopping the animation of the {@link RippleBackground}.
   */
  public void stopRippleAnimation() {
    if (isRippleAnimationRunning()) {
      // end() jumps to the final scales. The scales are then put back to 1.0 and setupStartValues
      // reads them, so the next start grows from the initial size.
      animatorSet.end();
      for (int i = 0; i < rippleViewList.size(); i++) {
        rippleViewList.valueAt(i).setScaleX(1.0f);
        rippleViewList.valueAt(i).setScaleY(1.0f);
      }
      animatorSet.setupStartValues();
      animationRunning = false;
		if (null != rippleViewList && rippleViewList.size() > 0) {
			for (int i = 0; i < rippleViewList.size(); i++) {
				rippleViewList.valueAt(i).setVisibility(View.GONE);
				rippleViewList.valueAt(i).invalidate();
			}
		}

    }
  }

	public boolean isRippleAnimationRunning() {
		return animationRunning;
	}

  /**
   * Returns the animator used for the ripple animation.
   * 
   * @return the ripple animator set
   */
  public AnimatorSet getAnimatorSet() {
    return animatorSet;
  }

  /**
   * One filled circle in its assigned colour; it starts INVISIBLE until startRippleAnimation shows
   * it.
   */
  private class RippleView extends View {

    private Paint paint;
    private int color;
    
    public RippleView(final Context context) {
      super(context);
      setVisibility(View.INVISIBLE);
      init();
    }

    private void init() {
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.FILL);
    }

    
    public void setColor(int color) {
		this.color = color;
	}

	@Override
    protected void onDraw(final Canvas canvas) {
    // The circle is centred at (radius, radius), which is the view's centre only for a square
    // view, and rippleParams makes every view square.
    int radius = Math.min(getWidth(), getHeight()) / 2;
    paint.setColor(color);
      canvas.drawCircle(radius, radius, radius - rippleStrokeWidth, paint);
    }
  }
}
