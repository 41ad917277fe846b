/*
 * Wraps an Android Button as a KJPView whose look comes from a JSON style and whose clicks are
 * reported to JavaScript through callJS. setViewIndividualStyle reads the text, text_color,
 * font_size and image keys, changeStyle reapplies only the text after the base update, and
 * registerCallbacks makes this object the click listener.
 */
package huawei.w3.web.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import org.json.JSONObject;

public class KJPButton extends KJPView implements View.OnClickListener{

	public KJPButton(Context newContext, JSONObject newStyle, JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
	}

	@Override
	protected View getInitView() {
		Button button = new Button(context);
		button.setGravity(Gravity.CENTER);
		return button;
	}

	@Override
	protected void setViewIndividualStyle(JSONObject style) {
		super.setViewIndividualStyle(style);
		
		//set text
		String text = (String)KJParser.getJsonValue(style, "text");
		if(text != null)
			((Button)view).setText(text);
		
		//set text color
		String text_color = (String)KJParser.getJsonValue(style, "text_color");
		if(text_color != null){
			// A leading "#" is dropped by taking the part after it, so "#FF0000" splits into ""
			// and "FF0000" and parseColor gets "FF0000".
			if(text_color.contains("#"))
				text_color = text_color.split("#")[1];
			((Button)view).setTextColor(parseColor(text_color));
		}
			
		
		//set font size
		String font_size = (String)KJParser.getJsonValue(style, "font_size");
		// After any "#" prefix is removed, the number goes to setTextSize as-is, with no
		// kjpTextSize2sp conversion.
		if(font_size != null){
			if(font_size.contains("#"))
				font_size = font_size.split("#")[1];
			((Button)view).setTextSize(Float.valueOf(font_size));
		}
		
		//set background image
		String imageName = (String)KJParser.getJsonValue(style, "image");
		if(imageName != null)
			((Button)view).setBackgroundDrawable(getResDrawableByName(imageName));
	}

	@Override
	public void onClick(View button) {
		String jsClick = (String)KJParser.getJsonValue(callbacks, "onClick");
		// The onClick value is a JavaScript function name; with onClick "tap" and onClick_Info
		// {"id":3} the call is tap({"id":3}), otherwise tap().
		if(jsClick != null){
			JSONObject onClickCallback = (JSONObject) KJParser.getJsonValue(callbacks, "onClick_Info");
			if(onClickCallback != null)
				callJS(jsClick + "(" + onClickCallback.toString() + ")");
			else
				callJS(jsClick + "()");
		}
		
	}
	
	@Override
	protected void changeStyle(JSONObject newStyle) {
		super.changeStyle(newStyle);
		String text = (String)KJParser.getJsonValue(newStyle, "text");
		if(text != null)
			((Button)view).setText(text);
		
	}

	@Override
	protected void registerCallbacks() {
		// The listener is attached if either key exists, but onClick acts only on the onClick key,
		// so a button with just onDoubleClick makes no call.
		if(KJParser.getJsonValue(callbacks, "onClick") != null || KJParser.getJsonValue(callbacks, "onDoubleClick") != null)
			((Button)view).setOnClickListener(this);
	}

}
