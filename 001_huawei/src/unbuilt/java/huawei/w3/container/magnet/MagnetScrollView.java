/*
 * A vertical scroll container that stacks magnet views between a header area and a footer area
 * inside one LinearLayout. The header container stays at child index 0 and the footer container
 * stays last, with magnets inserted between them; the index arithmetic in addMagnetView and
 * moveToTop depends on this. Ordinary magnets are removed with an animation, and the removal is
 * deferred until that animation ends.
 */
package huawei.w3.container.magnet;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.huawei.mjet.utility.CR;

import huawei.w3.container.magnet.widget.MagnetTipView;

public class MagnetScrollView extends ScrollView {
    private LinearLayout magnetMainView,magnetHeaderView,magnetFooterView;
	public MagnetScrollView(Context context) {
        super(context);
        initView(context);
    }
    public MagnetScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    /**
     * ScrollView allows one direct child, so all content goes into magnetMainView.
     */
    private void initView(Context context){
    	magnetMainView = new LinearLayout(context);
    	LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    	magnetMainView.setOrientation(LinearLayout.VERTICAL);
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    	magnetHeaderView = new LinearLayout(context);
    	magnetFooterView = new LinearLayout(context);
    	magnetMainView.addView(magnetHeaderView, layoutParams);
    	magnetMainView.addView(magnetFooterView, layoutParams);
    	this.addView(magnetMainView, mainParams);
    	setVerticalScrollBarEnabled(false);
    	setHorizontalScrollBarEnabled(false);
    }
    
    public void addHeaderView(View view){
    	// The header holds at most one view: anything added earlier is removed first.
    	magnetHeaderView.removeAllViews();
    	magnetHeaderView.addView(view);
    }
    
    public void removeHeaderView(View view){
    	magnetHeaderView.removeView(view);
    }
    
    public void addFooterView(View view){
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    	// Footer views accumulate in order; nothing here removes them.
    	magnetFooterView.addView(view,layoutParams);
    }
    
    public void addMagnetView(final Magnet magnet){
    	ViewParent parent = magnet.getParent();
    	// A view can have only one parent, so the magnet is detached from any earlier container
    	// before being added.
    	if(parent instanceof ViewGroup){
    		((ViewGroup)parent).removeView(magnet);
    	}
    	// insert before the footer, which is always the last child
    	magnetMainView.addView(magnet, magnetMainView.getChildCount() - 1);
    }
    
    public void removeMagnetView(final Magnet magnet){
    	// Magnets of type "1" and the tip magnet are removed at once, without the delete
    	// animation.
    	if("1".equals(magnet.getModel().getType()) || MagnetTipView.MAGNET_ID.equals(magnet.getModel().getId())){
    		magnetMainView.removeView(magnet);
    	}else{
	    	Animation animation = AnimationUtils.loadAnimation(getContext(), CR.getAnimId(this.getContext(), "magnet_delete"));
	    	animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					Handler handler = new Handler();
					// Posting the removal lets the animation callback finish before the view
					// leaves the hierarchy.
					handler.post(new Runnable() {
						@Override
						public void run() {
							magnetMainView.removeView(magnet);
						}
					});
				}
			});
	    	magnet.startAnimation(animation);
    	}
    }
    
    public void moveToTop(Magnet magnet){
    	magnetMainView.removeView(magnet);
    	// index 0 is the header view
    	magnetMainView.addView(magnet, 1);
    	// The scroll to the top is posted to the thread's message queue, so it runs after this
    	// view change rather than during it.
    	Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				fullScroll(View.FOCUS_UP);
				
			}
		});
    }
}
