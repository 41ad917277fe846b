/*
 * Shows a CheckBoxGroup of compound buttons, one per text, centred in a RelativeLayout, and
 * reports selection changes to JavaScript. The style's texts array rebuilds the group, after which
 * text_color and font_size are applied to the buttons present at that moment. The addSubItems
 * command appends more buttons without clearing. registerCallbacks turns each change into a call
 * carrying the selected indexes as JSON. getInitView must run first, since every other method uses
 * the checkBoxGroup field it sets.
 */
package huawei.w3.web.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.web.widget.checkbox.CheckBoxGroup;
import huawei.w3.web.widget.checkbox.CompoundButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KJPCheckBoxGroup extends KJPView{

	private CheckBoxGroup checkBoxGroup;
	public KJPCheckBoxGroup(Context newContext, JSONObject newStyle, JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
	}

	@Override
	protected View getInitView() {
		RelativeLayout layout = new RelativeLayout(context);
		checkBoxGroup = new CheckBoxGroup(context);
		//set the layout params
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		checkBoxGroup.setLayoutParams(layoutParams);
		
		layout.addView(checkBoxGroup);
		return layout;
	}

	@Override
	protected void setViewIndividualStyle(JSONObject style) {
		super.setViewIndividualStyle(style);
		
		//set texts
		JSONArray textsArray = (JSONArray) KJParser.getJsonValue(style, "texts");
		// Texts go first because setTextColor and setTextSize only restyle buttons already in the
		// group; a JSON error here is logged and the colour and size steps still run.
		try {
			this.setTexts(this.getStringValues(textsArray));
		} catch (JSONException e) {
			LogTools.e(e);
		}
		
		//set texts color
		String textColorStr = (String)KJParser.getJsonValue(style, "text_color");
		this.setTextColor(textColorStr);
		
		//set font size
		String font_size = (String)KJParser.getJsonValue(style, "font_size");
		this.setTextSize(font_size);
		
	}
	
	private void setTexts(String[] texts) {
		// A null array, as when the style has no texts key, leaves the existing buttons untouched;
		// a non-null one, even an empty one, removes them all first.
		if(texts != null){
			checkBoxGroup.removeAllViews();
			String[] iconNames = new String[]{"btn_check_off","btn_check_on"};
			addSubItems(iconNames, texts);
		}
	}

	private void setTextColor(String textColorStr) {
		if(textColorStr != null){
			if(textColorStr.contains("#"))
				textColorStr = textColorStr.split("#")[1];
			int textColor = super.parseColor(textColorStr);
				
			// Only buttons in the group now are recoloured, so ones added later through runCommand
			// are not touched by this call.
			ArrayList<CompoundButton> radioes = checkBoxGroup.getCompoundButtons();
			for (int i = 0; i < radioes.size(); i++) {
				CompoundButton radio = radioes.get(i);
				radio.getTextView().setTextColor(textColor);
			}
		}
	}

	private void setTextSize(String font_size) {
		if(font_size != null){
			if(font_size.contains("#"))
				font_size = font_size.split("#")[1];
			
			// As with the colour, "#14" becomes 14, and kjpTextSize2sp then converts it before it
			// is set on each button's label.
			float textSize = KJParser.kjpTextSize2sp(context,Float.valueOf(font_size));
			
			ArrayList<CompoundButton> radioes = checkBoxGroup.getCompoundButtons();
			for (int i = 0; i < radioes.size(); i++) {
				CompoundButton radio = radioes.get(i);
				radio.getTextView().setTextSize(textSize);
			}
		}
	}

	private void addSubItems(String[] iconNames, String[] texts){
		// Both icons are looked up once, and the same two Drawable objects are handed to every new
		// button.
		Drawable[] icons = new Drawable[2];
		icons[0] = this.getResDrawableByName(iconNames[0]);
		icons[1] = this.getResDrawableByName(iconNames[1]);
		
		for (int i = 0; i < texts.length; i++) {
			CompoundButton cpdButton = checkBoxGroup.getCompoundButtonInstance(icons, texts[i]);
			checkBoxGroup.addCompoundButton(cpdButton);
		}
	}

	@Override
	public Object runCommand(String cmd, JSONObject args) {
		// Only addSubItems is handled here, and it returns null; every other command goes to
		// KJPView. The texts are appended after the existing buttons, with no clearing.
		if(cmd.equals("addSubItems")){
			try {
				String[] iconNames = new String[]{"btn_check_off","btn_check_on"};
				//add arguments params
				JSONArray textsArray = (JSONArray) KJParser.getJsonValue(args, "texts");
				String[] texts;
				
				texts = this.getStringValues(textsArray);
				
				//add items of checkBoxes
				this.addSubItems(iconNames, texts);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else{
			return super.runCommand(cmd, args);
		}
		
		return null;
	}

	
	private String[] getStringValues(JSONArray jsonArray) throws JSONException{
		String[] values = null;
		// Returns null for a null array, otherwise one string per entry in array order.
		if(jsonArray == null)
			return null;
		int length = jsonArray.length();
		values = new String[length];
		for (int i = 0; i < length; i++) {
			values[i] = jsonArray.getString(i);
		}
		
		return values;
	}
	
	@Override
	protected void registerCallbacks() {
		super.registerCallbacks();
		if(callbacks.has("onValueChanged")){
			final String valueChangedCallback = (String) KJParser.getJsonValue(callbacks, "onValueChanged");
			checkBoxGroup.setOnValueChangedListener(new CheckBoxGroup.onValueChangedListener() {
				
				@Override
				public void onValueChanged(CompoundButton[] seletedButtons, CompoundButton changedButton, boolean seleted) {
					// With callback "sel", buttons 0 and 2 selected and args {"k":1}, the call is
					// sel({"args":[0,2]},{"k":1}).
					JSONObject callbackInfo = (JSONObject)KJParser.getJsonValue(callbacks, "onValueChangedArgs");
					if(callbackInfo != null)
						KJPCheckBoxGroup.this.callJS(valueChangedCallback + "(" + getSelectedIndexes(seletedButtons) + "," + callbackInfo.toString() +")");
					else
						KJPCheckBoxGroup.this.callJS(valueChangedCallback + "(" + getSelectedIndexes(seletedButtons) + ")");
				}
			});
		}
	}

	private String getSelectedIndexes(CompoundButton[] compoundButtons) {
		int count = compoundButtons.length;
		JSONArray indexArray = new JSONArray();
		for (int i = 0; i < count; i++) {
			// Indexes come from each button's getIndex, in the order of the passed array; an empty
			// selection gives {"args":[]}.
			indexArray.put(compoundButtons[i].getIndex());
		}
		JSONObject result = new JSONObject();
		
		try {
			result.put("args", indexArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}
}
