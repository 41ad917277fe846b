/*
 * Shows an arrow image that flips 180 degrees about its centre while cross-fading between a black
 * and a gray drawable, both over 350 ms. rotateA turns black to gray and 0 to 180 degrees; rotateB
 * does the reverse. Fill-after keeps the final angle once each rotation ends. isAnima reports true
 * only while a rotateB rotation is running, because rotateA clears the flag and attaches no
 * listener.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;

import huawei.w3.R;

public class RotateButton extends ImageButton {
	
	private boolean isAnimation;
	/**
	 * Both drawables are loaded once in init and reused as layers of each new transition.
	 */
	private Drawable mGray;
	private Drawable mBlack;

	public RotateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RotateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RotateButton(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context ctx) {
		mBlack = getResources().getDrawable(R.drawable.news_arrowhead_black);
		mGray = getResources().getDrawable(R.drawable.news_arrowhead_gray);
		setImageDrawable(mBlack);
	}
	
	public void rotateA() {
		// The layer order sets the fade direction: the first layer fades out to the second.
		TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{mBlack, mGray});
		setImageDrawable(drawable);
		
		drawable.startTransition(350);
		
		// Pivots at 0.5 of the view's own size, which is its centre.
		RotateAnimation animation = new RotateAnimation(0, 180, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(350);
		// The view itself is not rotated, so fill-after is what keeps the arrow at 180 degrees
		// after the animation.
		animation.setFillAfter(true);
		this.startAnimation(animation);
		isAnimation = false;
	}
	
	public void rotateB() {
		TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{mGray, mBlack});
		setImageDrawable(drawable);
		drawable.startTransition(350);
		
		RotateAnimation animation = new RotateAnimation(180, 0, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(350);
		animation.setFillAfter(true);
		// Only this rotation updates isAnimation, through the listener below.
		animation.setAnimationListener(mListener);
		this.startAnimation(animation);
	}
	
	public boolean isAnima() {
		return isAnimation;
	}
	
	private Animation.AnimationListener mListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			isAnimation = true;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			isAnimation = false;
		}
	};
}
