/*
 * Shows an ImageView, stretched to fill its container, whose picture is either a drawable resource
 * named by src or a looping frame animation built from named resources. getInitContainer installs
 * a pre-draw listener that copies the container's measured size onto the view's layout params
 * once, then lets every draw go ahead. Style keys and commands both go through setSrc and
 * setAnimationImages, and the startAni and stopAni commands drive the animation built by the
 * latter.
 */
package huawei.w3.web.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class KJPImageView extends KJPView{
	protected AnimationDrawable animationDrawable;
	/**
	 * Reset in getInitContainer so the resize runs once per new container, on its first pre-draw.
	 */
	private boolean isMeasured = false;
	private int containerWidth = 0;
	private int containerHeight = 0;
	public KJPImageView(Context newContext, JSONObject newStyle, JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks,hasChild);
	}

	@Override
	protected View getInitView() {
		view = new ImageView(context); 
		((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
		return view;
	}
	
	@Override
	public AbsoluteLayout getInitContainer() {
		container =  super.getInitContainer();
		isMeasured = false;
		ViewTreeObserver observer = container.getViewTreeObserver();
		// stretch the image to the container size once it has been measured
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(!isMeasured){
					if(view != null){
						containerHeight = container.getMeasuredHeight();
						containerWidth = container.getMeasuredWidth();
						// The cast needs the view to sit in an AbsoluteLayout; after the first
						// pass the listener stays registered but only returns true.
						AbsoluteLayout.LayoutParams viewParams = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
						viewParams.height = containerHeight;
						viewParams.width = containerWidth;
						view.setLayoutParams(viewParams);
					}
					isMeasured = true;
				}
				return true;
			}
			
		});
		return (AbsoluteLayout) container;
	}

	@Override
	protected void setViewIndividualStyle(JSONObject style) {
		super.setViewIndividualStyle(style);
		
		// set the src
		String imageSrc = (String)KJParser.getJsonValue(style, "src");

		if(imageSrc != null)
			setSrc(imageSrc);
		
		//set images
		JSONArray images = (JSONArray)KJParser.getJsonValue(style, "images");
		if(images != null)
			setAnimationImages(images);
		
	}

	protected void setAnimationImages(JSONArray images) {
		if(images != null){
			// Each call builds a new drawable and replaces any earlier animation; a null drawable
			// or a failing entry is skipped, and each remaining frame shows for 1000 ms before the
			// loop repeats.
			animationDrawable = new AnimationDrawable();
			for (int i = 0; i < images.length(); i++) {
				try {
					Drawable drawable = getResDrawableByName(images.getString(i));
					if(drawable != null)
						animationDrawable.addFrame(drawable,1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			animationDrawable.setOneShot(false);
			((ImageView)view).setImageDrawable(animationDrawable);
		}
	    
	}

	protected void startAnimation(){
		if(animationDrawable!=null)
			animationDrawable.start();
	}
	
	protected void stopAnimation() {
		if(animationDrawable != null)
			animationDrawable.stop();
	}
	
	protected void setSrc(String iamgeName) {
		if(iamgeName == null)
			return;
		// Names starting with "http" set nothing, so the previous image stays.
		if(!iamgeName.startsWith("http"))
			((ImageView)view).setImageDrawable(getResDrawableByName(iamgeName));
	}

	@Override
	public Object runCommand(String cmd, JSONObject args) {
		// The base handling runs first, and its result is returned unchanged for every command.
		Object result = super.runCommand(cmd, args);
		
		if(cmd.equals("setSrc")){
			String imageSrc = (String)KJParser.getJsonValue(args, "src");
			setSrc(imageSrc);
		}
		else if(cmd.equals("setImages")){
			setAnimationImages((JSONArray)KJParser.getJsonValue(args, "images"));
		}
		else if(cmd.equals("startAni")){
			startAnimation();
		}
		else if(cmd.equals("stopAni")){
			stopAnimation();
		}
		
		return result;
	}

}
