/*
 * Shows a custom CompoundButton centred inside a RelativeLayout and binds it to a JSON style and a
 * JavaScript value-changed callback. getInitView builds the layout and stores the button in
 * checkBox, which setViewIndividualStyle and registerCallbacks then use, so getInitView has to run
 * before either of them. Style keys set the checked state, label, font size and label colour, and
 * each toggle is reported through callJS.
 */
package huawei.w3.web.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import huawei.w3.web.widget.checkbox.CompoundButton;

import org.json.JSONObject;

public class KJPCheckBox extends KJPView{

	/**
	 * Set only by getInitView and null until then.
	 */
	private CompoundButton checkBox;
	
	public KJPCheckBox(Context newContext, JSONObject newStyle, JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
		
	}

	@Override
	protected View getInitView() {
		RelativeLayout layout = new RelativeLayout(context);
		checkBox = new CompoundButton(context);
		//set the icons
		Drawable[] drawables = new Drawable[2];
		// The icon looked up as btn_check_off goes in slot 0 and btn_check_on in slot 1, and
		// setIcons receives them in that order.
		drawables[0] = this.getResDrawableByName("btn_check_off");
		drawables[1] = this.getResDrawableByName("btn_check_on");
		checkBox.setIcons(drawables);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		checkBox.setLayoutParams(layoutParams);
		layout.addView(checkBox);
		
		return layout;
	}

	@Override
	protected void setViewIndividualStyle(JSONObject style) {
		super.setViewIndividualStyle(style);
		
		//set value of checkBox
		Boolean value = (Boolean)KJParser.getJsonValue(style, "value");
		if(value != null)
			checkBox.setChecked(value);
		
		//set text of the checkbox
		String text = (String) KJParser.getJsonValue(style, "text");
		if(text != null)
			checkBox.setText(text);
		
		//set the font size of text
		String font_size = (String) KJParser.getJsonValue(style, "font_size");
		if(font_size != null){
			if(font_size.contains("#"))
				font_size = font_size.split("#")[1];
			// The number after any "#" prefix is converted by kjpTextSize2sp before it reaches the
			// label's TextView, so "#14" becomes 14 and then its converted size.
			float textSize = KJParser.kjpTextSize2sp(context,Float.valueOf(font_size));
			checkBox.getTextView().setTextSize(textSize);
		}
		
		//set the color of text
		String textColorStr = (String)KJParser.getJsonValue(style, "text_color");
		if(textColorStr != null){
			if(textColorStr.contains("#"))
				textColorStr = textColorStr.split("#")[1];
			int textColor = super.parseColor(textColorStr);
			checkBox.getTextView().setTextColor(textColor);
		}
	}
	
	@Override
	public Object runCommand(String cmd, JSONObject args) {
		return super.runCommand(cmd, args);
	}
	
	@Override
	protected void registerCallbacks() {
		super.registerCallbacks();
		
		if(callbacks.has("onValueChanged")){
			// The function name is read once here, but onValueChangedArgs is read on each change,
			// so edits to it after registration still reach the call.
			final String valueChangedCallback = (String) KJParser.getJsonValue(callbacks, "onValueChanged");
			checkBox.setOnCheckedChangeListener(new CompoundButton.onCheckedChangeListener() {
				
				@Override
				public void onCheckChanged(CompoundButton button, boolean ischecked) {
					JSONObject callbackInfo = (JSONObject)KJParser.getJsonValue(callbacks, "onValueChangedArgs");
					// With callback "changed" and args {"k":1}, checking the box calls
					// changed(true,{"k":1}); without args it calls changed(true).
					if(callbackInfo != null)
						KJPCheckBox.this.callJS(valueChangedCallback + "(" + button.isChecked() + "," + callbackInfo.toString() +")");
					else
						KJPCheckBox.this.callJS(valueChangedCallback + "(" + button.isChecked() + ")");
				}
			});
		}
	}

}
