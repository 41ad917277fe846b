/*
 * Builds a group of radio buttons from the style's "texts" array, one button per string, and
 * applies a shared text color and size to them. The "addSubItems" command appends more buttons
 * without clearing the group. Selecting a button calls the script's "onValueChanged" callback with
 * that button's index, and deselection is not reported.
 */
package huawei.w3.web.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.web.widget.checkbox.CompoundButton;
import huawei.w3.web.widget.checkbox.CompoundButtonGroup;
import huawei.w3.web.widget.checkbox.RadioGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KJPRadioGroup extends KJPView {
	private RadioGroup radioGroup;

	public KJPRadioGroup(Context newContext, JSONObject newStyle,
			JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
	}

	@Override
	protected View getInitView() {
		RelativeLayout layout = new RelativeLayout(context);
		radioGroup = new RadioGroup(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		radioGroup.setLayoutParams(layoutParams);
		layout.addView(radioGroup);
		return layout;
	}

	@Override
	protected void setViewIndividualStyle(JSONObject style) {
		super.setViewIndividualStyle(style);

		// If "texts" is missing, getStringValues returns null and setTexts leaves the existing
		// buttons in place.
		JSONArray textsArray = (JSONArray) KJParser.getJsonValue(style, "texts");
		try {
			setTexts(getStringValues(textsArray));
		} catch (JSONException e) {
			LogTools.e(e);
		}

		String textColorStr = (String) KJParser.getJsonValue(style, "text_color");
		// Color and size are applied after the texts so that they reach the newly built buttons.
		// Buttons added later through the "addSubItems" command are not restyled.
		setTextColor(textColorStr);

		String fontSize = (String) KJParser.getJsonValue(style, "font_size");
		setTextSize(fontSize);

	}

	private void setTexts(String[] texts) {
		if (texts != null) {
			radioGroup.removeAllViews();// 清空所有,重新添加
			String[] iconNames = { "btn_radio_off", "btn_radio_on" };
			addSubItems(iconNames, texts);
		}
	}

	private void setTextColor(String textColorStr) {
		if (textColorStr != null) {
			String tmp = textColorStr;
			if (textColorStr.contains("#")) {
				tmp = textColorStr.split("#")[1];
			}
			// For example, "#00FF00" becomes "00FF00" here.
			int textColor = super.parseColor(tmp);// 获取色值
			ArrayList<CompoundButton> radioes = radioGroup
					.getCompoundButtons();
			for (int i = 0; i < radioes.size(); i++) {
				CompoundButton radio = radioes.get(i);
				radio.getTextView().setTextColor(textColor);
			}
		}
	}

	private void setTextSize(String font_size) {
		if (font_size != null) {
			String tmp = font_size;
			if (font_size.contains("#")) {
				tmp = font_size.split("#")[1];
			}
			// The size string must parse as a float, or Float.valueOf throws
			// NumberFormatException.
			float textSize = KJParser.kjpTextSize2sp(context,
					Float.valueOf(tmp));
			ArrayList<CompoundButton> radioes = radioGroup
					.getCompoundButtons();
			for (int i = 0; i < radioes.size(); i++) {
				CompoundButton radio = radioes.get(i);
				radio.getTextView().setTextSize(textSize);
			}
		}
	}

	private void addSubItems(final String[] iconNames, String[] texts) {
		// Every button in the group shares these two drawables, off first and on second.
		Drawable[] icons = new Drawable[] { getResDrawableByName(iconNames[0]),
				getResDrawableByName(iconNames[1]) };
		// Buttons are added in array order, so the first text becomes the first button.
		for (int i = 0; i < texts.length; i++) {
			CompoundButton cpdButton = radioGroup
					.getCompoundButtonInstance(icons, texts[i]);
			radioGroup.addCompoundButton(cpdButton);
		}
	}

	@Override
	public Object runCommand(String cmd, JSONObject args) {
		// "addSubItems" is handled here without calling the base class. Every other command goes
		// to super, and only those commands return a result.
		Object result = null;
		if (cmd.equals("addSubItems")) {
			try {
				String[] iconNames = { "btn_radio_off", "btn_radio_on" };
				String[] texts = getStringValues((JSONArray) KJParser
						.getJsonValue(args, "texts"));
				addSubItems(iconNames, texts);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			result = super.runCommand(cmd, args);
		}
		return result;
	}

	private String[] getStringValues(JSONArray jsonArray) throws JSONException {
		String[] values = null;
		// A null array gives null, and an empty array gives a zero-length array.
		if (jsonArray == null) {
			return values;
		}
		int count = jsonArray.length();
		values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = jsonArray.getString(i);
		}
		return values;
	}

	@Override
	protected void registerCallbacks() {
		super.registerCallbacks();
		if (callbacks.has("onValueChanged")) {
			final String valueChangedCallback = (String) KJParser.getJsonValue(callbacks,
					"onValueChanged");

			radioGroup
					.setOnCheckedChangedListener(new CompoundButtonGroup.onCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton button,
								boolean checked) {
							if (checked) {// 不选中的不回调
								JSONObject callbackInfo = (JSONObject) KJParser.getJsonValue(
										callbacks, "onValueChangedArgs");
								if (callbackInfo != null) {
									// The index is sent quoted as a string; for example, button 2
									// with no extra args gives f('2').
									callJS(valueChangedCallback + "('"
											+ button.getIndex() + "',"
											+ callbackInfo.toString() + ")");
								} else {
									callJS(valueChangedCallback + "('"
											+ button.getIndex() + "')");
								}
							}
						}
					});
		}

	}

}
