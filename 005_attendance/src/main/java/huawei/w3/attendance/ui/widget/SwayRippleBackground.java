/*
 * Builds a full-size inner layout with a card background and a centred image whose background is a
 * frame animation. It exposes that animation so callers can start and stop it, and this view never
 * starts it itself. The setters only replace the stored references and leave the views already
 * added untouched.
 */
package huawei.w3.attendance.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.R;

/**
 * Custom view showing a sway punching frame animation centered on a card background.
 */
public class SwayRippleBackground extends RelativeLayout {

  private RelativeLayout swayRL;
  private AnimationDrawable processingAnimation;
  
  public SwayRippleBackground(Context context) {
    super(context);
  }

  public SwayRippleBackground(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context,attrs);
  }

	public SwayRippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LogTools.p("Attendance_Log", "[SwayRippleBackground] init!");

		// In the layout editor nothing is built, so getProcessingAnimation and getSwayRL return
		// null there.
		if (isInEditMode()) {
		return;
		}
		if (null == attrs) {
			throw new IllegalArgumentException("Attributes should be provided to this view,");
		}

		swayRL = new RelativeLayout(getContext());
		swayRL.setBackgroundResource(R.mipmap.attendance_bg_sway_punching_card);
		ImageView swayRipple = new ImageView(getContext());
		// The resource must be an animation-list drawable, because getBackground is cast to
		// AnimationDrawable on the next line and any other drawable type throws
		// ClassCastException.
		swayRipple.setBackgroundResource(R.anim.attendance_anim_sway_punching);
		processingAnimation = (AnimationDrawable) swayRipple.getBackground();
		LayoutParams linearParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		swayRL.addView(swayRipple, linearParams1);

		// The inner layout fills this view, so the card background covers it and the frame
		// animation sits at its centre.
		LayoutParams linearParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(swayRL, linearParams2);

	}
	
	public AnimationDrawable getProcessingAnimation() {
		return processingAnimation;
	}

	public void setProcessingAnimation(AnimationDrawable processingAnimation) {
		this.processingAnimation = processingAnimation;
	}

	public RelativeLayout getSwayRL() {
		return swayRL;
	}

	public void setSwayRL(RelativeLayout swayRL) {
		this.swayRL = swayRL;
	}
  
  
}
