/*
 * Shows a single two-state checkable button, centered in a RelativeLayout, whose checked state,
 * label, text size and text color come from the JSON style. When the state changes, it calls the
 * script's "onValueChanged" callback with the new boolean, plus "onValueChangedArgs" when those
 * are given.
 */
package huawei.w3.web.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import huawei.w3.web.widget.checkbox.CompoundButton;

import org.json.JSONObject;

public class KJPRadio extends KJPView {
	private CompoundButton radioButton;

	public KJPRadio(Context newContext, JSONObject newStyle,
			JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
	}

	@Override
	protected View getInitView() {
		RelativeLayout layout = new RelativeLayout(context);
		radioButton = new CompoundButton(context);
		// The off drawable is at index 0 and the on drawable at index 1, the same order
		// KJPRadioGroup uses.
		Drawable[] drawables = new Drawable[] {
				getResDrawableByName("btn_radio_off"),
				getResDrawableByName("btn_radio_on") };
		radioButton.setIcons(drawables);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		radioButton.setLayoutParams(layoutParams);
		layout.addView(radioButton);
		return layout;
	}

	@Override
	protected void setViewIndividualStyle(JSONObject style) {
		super.setViewIndividualStyle(style);

		Boolean value = (Boolean) KJParser.getJsonValue(style, "value");
		if (value != null) {
			radioButton.setChecked(value);
		}

		String text = (String) KJParser.getJsonValue(style, "text");
		if (text != null) {
			radioButton.setText(text);
		}

		String font_size = (String) KJParser.getJsonValue(style, "font_size");
		if (font_size != null) {
			// Only the text after the first '#' is kept; for example, "#14" becomes "14". A value
			// without '#' is used as given.
			if (font_size.contains("#")) {
				font_size = font_size.split("#")[1];
			}
			// The size must parse as a float, or Float.valueOf throws NumberFormatException.
			float textSize = KJParser.kjpTextSize2sp(context,
					Float.valueOf(font_size));
			radioButton.getTextView().setTextSize(textSize);
		}

		String textColorStr = (String) KJParser.getJsonValue(style, "text_color");
		if (textColorStr != null) {
			// For example, "#FF0000" becomes "FF0000" before it is passed to parseColor.
			if (textColorStr.contains("#")) {
				textColorStr = textColorStr.split("#")[1];
			}
			int textColor = super.parseColor(textColorStr);
			radioButton.getTextView().setTextColor(textColor);
		}
	}

	@Override
	protected void registerCallbacks() {
		super.registerCallbacks();
		// The callbacks object must be non-null here, because has is called on it directly.
		if (callbacks.has("onValueChanged")) {
			final String valueChangedCallback = (String) KJParser.getJsonValue(callbacks,
					"onValueChanged");

			radioButton
					.setOnCheckedChangeListener(new CompoundButton.onCheckedChangeListener() {
						@Override
						public void onCheckChanged(CompoundButton button,
								boolean checked) {
							JSONObject callbackInfo = (JSONObject) KJParser.getJsonValue(
									callbacks, "onValueChangedArgs");
							if (callbackInfo != null) {
								// For example, callback "f", checked state true and args {"k":1}
								// give the script call f(true,{"k":1}).
								callJS(valueChangedCallback + "("
										+ button.isChecked() + ","
										+ callbackInfo.toString() + ")");
							} else {
								callJS(valueChangedCallback + "("
										+ button.isChecked() + ")");
							}
						}
					});
		}

	}

}
