/*
 * Builds four half-second horizontal slide animations measured against the parent, and two
 * end-of-animation listeners that choose which of three card layouts is visible. The context must
 * be set to an Activity before setAnim runs, because setAnim casts it to reach the window's
 * display. The showView and fromSecShow flags are shared state. The caller sets showView,
 * DisplayNextView sets fromSecShow, and DisplayPreView reads fromSecShow to decide where a
 * backward move lands.
 */
package com.huawei.mjet.widget.vcard.until;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AnimationHelper {
	
	/**
	 * All four animations stay null until setAnim runs, so their getters return null before that
	 * call.
	 */
	private TranslateAnimation left_in; 
	private TranslateAnimation left_out; 
	private TranslateAnimation right_in; 
	private TranslateAnimation right_out;
	private Context vcardContext;
	/**
	 * Starts false, so DisplayNextView shows the secondary layout until a caller sets this to
	 * true.
	 */
	private boolean showView = false;
	/**
	 * DisplayNextView sets this to true and nothing in this class clears it, so the caller must
	 * reset it through the setter.
	 */
	private boolean fromSecShow = false;
	private LinearLayout vLayout_main;
	private RelativeLayout vLayout_sec;
	private RelativeLayout vLayout_mobilelist;
		
	 /**
	  * Only the layouts are stored here; the context is set separately with setVcardContext before
	  * setAnim.
	  */
	 public AnimationHelper(LinearLayout card_main, RelativeLayout card_sec, RelativeLayout card_mobilelist) {
		 vLayout_main = card_main;
		 vLayout_sec = card_sec;
		 vLayout_mobilelist = card_mobilelist;
	 }	 
	 
	public void setAnim() {  
		   // A null context throws NullPointerException and a non-Activity context throws
		   // ClassCastException on the cast below.
		   DisplayMetrics dm = new DisplayMetrics();   
		   ((Activity) getVcardContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		   int cxScreen = dm.widthPixels / 2;   
		   int cyScreen = dm.heightPixels / 2;    
	       
		   // Parent-relative X moves from -1.0 to 0.0, so the view starts one full parent width to
		   // the left; with a 1080-pixel parent it starts at x = -1080. Y is 0 at both ends, so
		   // the motion is only horizontal.
		   left_in = new TranslateAnimation(  
				   Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 
				   0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
		           Animation.RELATIVE_TO_PARENT, 0.0f);   
		   left_in.setDuration(500);   
				
	        // Reverse of left_in: the view moves from its own place to one parent width to the
	        // left.
	        left_out = new TranslateAnimation(  
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
					-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
		            Animation.RELATIVE_TO_PARENT, 0.0f);   
		    left_out.setDuration(500);
				
	        // Mirror of left_in: the view enters from one parent width to the right.
	        right_in = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 
		            0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
		            Animation.RELATIVE_TO_PARENT, 0.0f);   
		    right_in.setDuration(500);
				
	        // The view moves from its own place to one parent width to the right.
	        right_out = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
					1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
		            Animation.RELATIVE_TO_PARENT, 0.0f);   
		    right_out.setDuration(500);	  
	    
	    } 
	    
		public boolean isShowView() {
			return showView;
		}

		public void setShowView(boolean showView) {
			this.showView = showView;
		}

		public boolean isFromSecShow() {
			return fromSecShow;
		}

		public void setFromSecShow(boolean fromSecShow) {
			this.fromSecShow = fromSecShow;
		}

		/**
		 * Only onAnimationEnd acts, so the visibility swap happens after the slide finishes, not
		 * during it.
		 */
		public Animation.AnimationListener DisplayNextView = new Animation.AnimationListener() {
	        public void onAnimationStart(Animation animation) {
	        	
	        }  
	        public void onAnimationRepeat(Animation animation) {  
	              
	        }  
	      
	        public void onAnimationEnd(Animation animation) {  	        		        		        	
        		// The else-if branch below tests the opposite of this condition, so exactly one
        		// branch runs on each end.
        		if(!isShowView()){
   
        			vLayout_sec.setVisibility(LinearLayout.VISIBLE);
                	vLayout_main.setVisibility(LinearLayout.INVISIBLE);
                	vLayout_mobilelist.setVisibility(LinearLayout.INVISIBLE);
                	
                	// Records that the secondary layout is up, so a later DisplayPreView brings
                	// back the secondary layout instead of the main one.
                	setFromSecShow(true);
        		} else if(isShowView()){

        			vLayout_sec.setVisibility(LinearLayout.INVISIBLE);
                	vLayout_main.setVisibility(LinearLayout.INVISIBLE);
                	vLayout_mobilelist.setVisibility(LinearLayout.VISIBLE);
        		}               
        			      	
	        } 	         
	    };
	    
	    public Animation.AnimationListener DisplayPreView = new Animation.AnimationListener() {
	        public void onAnimationStart(Animation animation) {
	        	
	        }  
	        public void onAnimationRepeat(Animation animation) {  
	              
	        }  
	      
	        public void onAnimationEnd(Animation animation) {  	        		        		        	

	        	// When fromSecShow is false the main layout returns. When it is true the secondary
	        	// layout stays shown, and the mobile list is hidden in both cases.
	        	if(!isFromSecShow()){  
            		
            		vLayout_main.setVisibility(LinearLayout.VISIBLE); 		
                	vLayout_sec.setVisibility(LinearLayout.INVISIBLE);
                	vLayout_mobilelist.setVisibility(LinearLayout.INVISIBLE);
                	
        		} else {          			
        			
        			vLayout_main.setVisibility(LinearLayout.INVISIBLE);
                	vLayout_sec.setVisibility(LinearLayout.VISIBLE);
                	vLayout_mobilelist.setVisibility(LinearLayout.INVISIBLE);
        		}    	             
        			      	
	        } 	         
	    }; 
		    
	    public Context getVcardContext() {
			return vcardContext;
		}

		public void setVcardContext(Context vcardContext) {
			this.vcardContext = vcardContext;
		}

		public TranslateAnimation getLeft_in() {
			return left_in;
		}

		public void setLeft_in(TranslateAnimation left_in) {
			this.left_in = left_in;
		}

		public TranslateAnimation getLeft_out() {
			return left_out;
		}

		public void setLeft_out(TranslateAnimation left_out) {
			this.left_out = left_out;
		}

		public TranslateAnimation getRight_in() {
			return right_in;
		}

		public void setRight_in(TranslateAnimation right_in) {
			this.right_in = right_in;
		}

		public TranslateAnimation getRight_out() {
			return right_out;
		}

		public void setRight_out(TranslateAnimation right_out) {
			this.right_out = right_out;
		}
}
