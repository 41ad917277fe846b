/*
 * Shows a navigation bar for pages hosted in a WebView, set up from JSON option objects.
 * setMiddleText styles the title from keys such as textsize, textcolor and marquee. Each
 * show*Button(s) method clears one side of the bar and builds each button through
 * initNaviBarButton, which sets text, colour, size, visibility and the click callback. The left
 * buttons and the single right button then get a background from setButtonBackground and
 * getResDrawableByName. A click posts to a lazily created Handler, which runs the named JavaScript
 * function in the WebView.
 */
package huawei.w3.web.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.utility.RLUtility;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebNavigationBar extends MPNavigationBar{

	public static final float MIDDLE_TEXT_SIZE = 18;
	public static final float BUTTON_TEXT_SIZE = 14;
	
	public WebNavigationBar(Context context) {
		super(context);
	}
	
	public WebNavigationBar(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		setBackgroundResource(CR.getDrawableId(getContext(), "w3s_header_background"));
		// 15dp is converted to pixels for the left and right padding only; top and bottom stay
		// zero, so MATCH_PARENT buttons fill the bar's height.
		int padding = DisplayUtils.dip2px(getContext(), 15);
		setPadding(padding, 0, padding, 0);
	}
	
	@Override
	public boolean setMiddleText(String text) {
		super.setMiddleText(text);
		
		// The parent call sets the text, then the colour is forced to the store_black colour
		// resource, and true is returned whatever the parent reported.
		getMiddleTextView().setTextColor(getContext().getResources().getColor(CR.getColorId(getContext(), "store_black")));
		return true;
	}
	
	@Override
	public boolean setMiddleText(String text, JSONObject options) {
		// Returns false only when there is no middle text view. Otherwise the text and colour are
		// set first and each option then overrides them, e.g.
		// {"textsize":16,"textcolor":-16777216} gives 16sp, opaque black text.
		TextView middleTextView = getMiddleTextView();
		if(middleTextView != null){
			middleTextView.setText(convertI18n(text));
			middleTextView.setTextColor(getContext().getResources().getColor(CR.getColorId(getContext(), "store_black")));
			
			if(options != null){
				// A missing or wrongly typed value is logged and skips the keys after it, but the
				// text is set again below, so the title is still shown.
				try{
					if(options.has("textsize")){
						middleTextView.setTextSize(options.getInt("textsize"));	
					}
					
					if(options.has("textwidth")){
						ViewGroup.LayoutParams middleTextParams = middleTextView.getLayoutParams();
						// textwidth is taken in pixels and replaces only the width of the existing
						// layout params.
						middleTextParams.width = options.getInt("textwidth");
						middleTextView.setLayoutParams(middleTextParams);
					}
					
					if(options.has("textcolor")){
						middleTextView.setTextColor(options.getInt("textcolor"));
					}
					
					// Ellipsize changes only when options are given; without a marquee key the
					// title ends in an ellipsis.
					if(options.has("marquee")){
						setMarqueeTextOptions(middleTextView, options);
					}else{
						middleTextView.setEllipsize(TextUtils.TruncateAt.END);
					}
				}catch(Exception e){
					LogTools.e(LOG_TAG, e);
				}
			}
			middleTextView.setText(convertI18n(text));
			return true;
		}
		return false;
	}

	/**
	 * "marquee" must be a JSON boolean, or a JSONException goes to the caller. With true,
	 * marqueerepeat "forever" maps to -1, which TextView treats as repeating without end, while
	 * "3" sets three repeats. A non-numeric value is logged and leaves the limit unchanged.
	 */
	private void setMarqueeTextOptions(TextView middleTextView, JSONObject options) throws JSONException {
		if(options.getBoolean("marquee")){
			middleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			
			if(options.has("marqueerepeat")){
				String mreStr = options.getString("marqueerepeat");
				
				if(mreStr.equals("forever")){
					middleTextView.setMarqueeRepeatLimit(-1);
				}else{
					try {
						int marquReat = Integer.parseInt(mreStr);
						middleTextView.setMarqueeRepeatLimit(marquReat);
					} catch (NumberFormatException e) {
						LogTools.e(LOG_TAG, e);
					}
				}
			}
		}else{
			middleTextView.setEllipsize(TextUtils.TruncateAt.END);
		}
	}
	
	/**
	 * Replaces whatever is on the left with one button. When setButtonBackground reports false,
	 * the w3s_nav_back_button_selector drawable is used, so a button with only a callback still
	 * gets a background.
	 */
	public void showLeftButton(final WebView webView,final JSONObject jsonOptions) {
		getLeftNaviLayout().removeAllViews();
		try {
			MPImageButton leftBtn = initNaviBarButton(webView, jsonOptions);
			
			if(!setButtonBackground(leftBtn, jsonOptions)){
				leftBtn.setBackgroundResource(CR.getDrawableId(getContext(), "w3s_nav_back_button_selector"));
			}
			LinearLayout.LayoutParams leftBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			leftBtn.setLayoutParams(leftBtnParams);
			super.setLeftNaviButton(leftBtn);
		} catch (JSONException e) {
			LogTools.e(LOG_TAG,e);
		}
	}
	
	/**
	 * Starts with 14sp store_black text and then applies the options. Null options leave the
	 * button visible, with no text and no click handler. Otherwise the button is GONE unless
	 * "show" reads as true under Boolean.parseBoolean: "true" or "TRUE" show it, while a missing
	 * key, "" or "yes" hide it.
	 */
	private MPImageButton initNaviBarButton(final WebView webView,final JSONObject jsonOptions) throws JSONException {
		final MPImageButton navBtn = new MPImageButton(getContext());
		navBtn.setTextSize(BUTTON_TEXT_SIZE);
		navBtn.setTextColor(getContext().getResources().getColor(CR.getColorId(getContext(), "store_black")));//默认色
		
		if(jsonOptions != null){
			if(jsonOptions.has("textColor")){
				int color = Color.parseColor(jsonOptions.getString("textColor"));
				navBtn.setTextColor(color);
			}
			
			if(jsonOptions.has("textSize")){
				navBtn.setTextSize(jsonOptions.getInt("textSize"));	
			}

			if(jsonOptions.has("text")){
				navBtn.setText(""+jsonOptions.getString("text"));
			}
			
			boolean isShow = false;
			if(jsonOptions.has("show")){
				String s = jsonOptions.getString("show");
				if (s == null || "".equals(s)) {
					isShow = false;
				} else {
					isShow = Boolean.parseBoolean(s);
				}	
			}
			
			if(isShow) {
				navBtn.setVisibility(View.VISIBLE);
			}else {
				navBtn.setVisibility(View.GONE);
			}
			
			// The listener is attached only when options exist, so the callback can read
			// jsonOptions without a null check.
			setButtonCallback(webView, navBtn, jsonOptions);
		}
		return navBtn;
	}
	
	/**
	 * 设置按钮背景
	 * @param leftBtn
	 * @param jsonOptions
	 * @throws JSONException
	 */
	private boolean setButtonBackground(final MPImageButton leftBtn,final JSONObject jsonOptions) throws JSONException {
		
		boolean isSetSuccess = true;

		if(jsonOptions == null){
			return false;
		}

		setButtonText(leftBtn, jsonOptions);

		if(jsonOptions.has("image") && !jsonOptions.has("hImage")){
			String imgUrl = jsonOptions.getString("image");
			if(!"".equals(imgUrl) && !imgUrl.contains("http://")){
				Drawable drawable = getResDrawableByName(imgUrl);
				leftBtn.setBackgroundDrawable(drawable);
			}
		}else if(jsonOptions.has("image") && jsonOptions.has("hImage")){
			String imgUrl = jsonOptions.getString("image");
			String hImgUrl = jsonOptions.getString("hImage");
			// An empty normal or pressed name leaves the background unchanged.
			if(("").equals(imgUrl) || ("").equals(hImgUrl)){
				;
			}else{	
				Drawable drawable = getResDrawableByName(imgUrl);
				Drawable hdrawable = getResDrawableByName(hImgUrl);
				// StateListDrawable uses the first state that matches, so the pressed entry must
				// be added before the empty state set, which matches everything.
				StateListDrawable imgdra = new StateListDrawable();  
			 		imgdra.addState(new int[] { android.R.attr.state_pressed }, hdrawable);  //第一帧为按下时
					imgdra.addState(new int[] {}, drawable);  //第二帧为平时
					leftBtn.setBackgroundDrawable(imgdra);
			}
		}else if(jsonOptions.has("resId")){
			int imgId = jsonOptions.getInt("resId");
			leftBtn.setBackgroundResource(imgId);			
		}else if (jsonOptions.has("system_indicator")) {
			// The text is cleared so only the animation shows. getBackground must return an
			// AnimationDrawable for the cast to hold, and start() is needed to make it play.
			leftBtn.setText("");
			leftBtn.setBackgroundResource(CR.getAnimId(getContext(), "load_move"));
			AnimationDrawable loadingAnimation = (AnimationDrawable) leftBtn.getBackground();
			loadingAnimation.start();
		}else{
			// Any animated background on this button is stopped. The result becomes true only if
			// text was given.
			Drawable drawable = leftBtn.getBackground();
			if(drawable != null && drawable instanceof AnimationDrawable) {
				((AnimationDrawable)drawable).stop();
			}
			isSetSuccess = false;
			
			if(jsonOptions.has("text")){
				isSetSuccess = true;
			}
		}
		
		return isSetSuccess;
	}
	
	private void setButtonText(final MPImageButton leftBtn,final JSONObject jsonOptions) throws JSONException {
		// Empty text is skipped, so the text set earlier in initNaviBarButton is kept.
		if(jsonOptions.has("text") && !"".equals(jsonOptions.getString("text"))){
			leftBtn.setText(jsonOptions.getString("text"));
		}
	}
	
	private void setButtonCallback(final WebView webView, final MPImageButton leftBtn,
			final JSONObject jsonOptions) {
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click is posted rather than run inline, so loadUrl runs on a later turn of
				// the Handler's looper. Unless the Handler was created earlier, it is made here in
				// the click listener, on the UI thread.
				getWebHandler().post(new Runnable() {
					@Override
					public void run() {
						String functionStr = null;

						try {
							if (jsonOptions.has("callback")) {
								functionStr = jsonOptions.getString("callback");
							}

							if (!TextUtils.isEmpty(functionStr)
									&& webView != null) {
								// The function name is wrapped in try/catch, so a missing or
								// throwing function is swallowed: "goBack" becomes
								// javascript:try{goBack();}catch(e){}.
								webView.loadUrl("javascript:try{" + functionStr + "();}catch(e){}");
							}
						} catch (Exception e) {
							LogTools.e(LOG_TAG, e);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Clears the left side and appends one button per array element, each with the same fallback
	 * background as showLeftButton. A JSONException stops the loop but keeps the buttons already
	 * added.
	 */
	public void showLeftButtons(final WebView webView, final JSONArray jsonOptions) {
		getLeftNaviLayout().removeAllViews();
		try {
			for(int i = 0; i < jsonOptions.length(); i++) {
				final MPImageButton leftBtn = initNaviBarButton(webView,(JSONObject)jsonOptions.get(i));
				
				if(!setButtonBackground(leftBtn, (JSONObject)jsonOptions.get(i))){
					leftBtn.setBackgroundResource(CR.getDrawableId(getContext(), "w3s_nav_back_button_selector"));
				}
				
				LinearLayout.LayoutParams leftBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				getLeftNaviLayout().addView(leftBtn, leftBtnParams);
			}
			
		} catch (JSONException e) {
			LogTools.e(LOG_TAG,e);
		}
	}
	
	/**
	 * The result of setButtonBackground is ignored here, so a right button with no image keeps its
	 * default background.
	 */
	public void showRightButton(final WebView webView, final JSONObject jsonOptions) {
		getRightNaviLayout().removeAllViews();
		try {
			MPImageButton rightBtn = initNaviBarButton(webView, jsonOptions);
			setButtonBackground(rightBtn, jsonOptions);
			RelativeLayout.LayoutParams leftBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rightBtn.setLayoutParams(leftBtnParams);
			super.setRightNaviButton(rightBtn);
		} catch (JSONException e) {
			LogTools.e(LOG_TAG,e);
		}
	}

	/**
	 * These buttons get only what initNaviBarButton sets, with no background options read. An
	 * error stops the loop and keeps earlier buttons.
	 */
	public void showRightButtons(final WebView webView,final JSONArray jsonOptions) {
		getRightNaviLayout().removeAllViews();
		try {
			for(int i = 0; i < jsonOptions.length(); i++) {
				MPImageButton rightBtn = initNaviBarButton(webView,(JSONObject)jsonOptions.get(i));
				LinearLayout.LayoutParams rightBtnParasm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				getRightNaviLayout().addView(rightBtn, rightBtnParasm);
			}
		} catch (JSONException e) {
			LogTools.e(LOG_TAG,e);
		}
	}
	
    protected Drawable getResDrawableByName(final String imgUrl ) {

		Drawable drawable = null;

		if (imgUrl.contains("file://")) {

			String leftImageUrl = imgUrl.substring(7);
			File imageDir = new File(RLUtility.getAppBasePath(getContext()) + "/image/");
			File file = new File(RLUtility.getAppBasePath(getContext()) + "/image/" + leftImageUrl);
			if (isInsideFolder(imageDir, file) && file.exists()) {
				drawable = new BitmapDrawable(file.getAbsolutePath());
			}

		} else {
			Resources res = getContext().getResources();
			int resId = res.getIdentifier(imgUrl, "drawable", getContext().getPackageName());
			if (resId != 0) {
				drawable = res.getDrawable(resId);
			}
		}
		return drawable;
	}

	/**
	 * Compares canonical paths, which resolve "..", so "../x.png" lands outside the folder and
	 * gives false. The trailing separator stops a sibling such as /base/image2 from matching the
	 * prefix /base/image. An IOException also gives false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			if (!folderPath.endsWith(File.separator)) {
				folderPath = folderPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			LogTools.e(LOG_TAG, e);
			return false;
		}
	}
    
	/**
	 * Creates the Handler on first use; new Handler() binds to the looper of the calling thread.
	 */
	protected Handler getWebHandler() {
		if (webHandler == null) {
			webHandler = new Handler();
		}
		return webHandler;
	}
   
	private Handler webHandler = null;
}
