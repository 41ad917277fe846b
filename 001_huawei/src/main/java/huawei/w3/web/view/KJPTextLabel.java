/*
 * Shows read-only text styled from JSON: font size, text colour, text with an optional line limit,
 * and gravity. The flow mirrors the text field, except that font_size is converted with
 * kjpTextSize2sp before use and gravity always includes vertical centring.
 */
package huawei.w3.web.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

public class KJPTextLabel extends KJPView{

	public KJPTextLabel(Context newContext, JSONObject newStyle,
			JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
	}

	
	private final String GRAVITY = "gravity";
	private final String GRAVITY_LEFT = "left";
	private final String GRAVITY_RIGHT = "right";
	private final String GRAVITY_CENTER_HORIZONTAL = "center_horizontal";
	private final String MAX_LINES = "max_lines";
	private final String FONT_SIZE = "font_size";
	private final String TEXT_COLOR = "text_color";
	private final String TEXT = "text";

	
	@Override
	protected View getInitView() {
		TextView label = new TextView(context);
		return label;
	}

	@Override
	protected void layoutViewWithStyle(JSONObject pstyle) {
		super.layoutViewWithStyle(pstyle);
	}

	@Override
	protected void setViewIndividualStyle(JSONObject style) {
		// Only the label keys below are read here; the base setViewIndividualStyle is not invoked.
		String font_size = (String) KJParser.getJsonValue(style, FONT_SIZE);
		if (font_size != null)
		{
			// The '#' stripping keeps the text between the first and second '#', so "#14" becomes
			// "14". The number is then converted through kjpTextSize2sp before setTextSize.
			if(font_size.contains("#")){
  				font_size = font_size.split("#")[1];
  			}
			
			float f = KJParser.kjpTextSize2sp(context, Float.valueOf(font_size));
			((TextView) view).setTextSize(f);
		}

		String color = (String) KJParser.getJsonValue(style, TEXT_COLOR);
		if (color != null)
		{
			if(color.contains("#")){
  				color = color.split("#")[1];
  			}
			((TextView) view).setTextColor(parseColor(color));
		}
		String text = (String)KJParser.getJsonValue(style, TEXT);
     	
     	String max_lines = (String)KJParser.getJsonValue(style,MAX_LINES);
     	
     	// The size passed on is the pixel size after font_size was applied, and the auto line
     	// count depends on it.
     	setText(text,((TextView) view).getTextSize(),max_lines);

        String gravity = (String) KJParser.getJsonValue(style, GRAVITY);

        setGravity(gravity);
	}

	/**
	 * 设置显示文字
	 *
	 * @param text 文字内容
	 * @param textSize 字体大小
	 * @param maxLines 显示最大行（可以显示几行），"auto"则根据text、textSize和控件的measuredHeight计算maxLines
	 */
	private void setText(String text, float textSize, String maxLines) {
		if (text != null) {

			// max_lines is ignored when text is null. "auto" derives a fixed line count; any other
			// value must parse as an integer.
			if (maxLines != null) {
				if (maxLines.equals("auto")) {
					setMaxLinesMatchHeight(text, textSize);
				} else {
					((TextView) view).setMaxLines(Integer.parseInt(maxLines));
				}
			}
			((TextView) view).setText(text);
		}
	}

	/**
	 * 根据text、textSize和控件的measuredHeight计算maxLines
	 *
	 * @param text
	 * @param textSize
	 */
	private void setMaxLinesMatchHeight(String text, float textSize) {
		if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
			return;
		}
		// step1:获取单个字的高度(包括行间距)
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		// Integer division rounds down before Math.ceil, so a 95px label with 30px lines shows 3
		// lines. Unmeasured views return early above.
		int showLines = (int) Math.ceil((getMeasuredHeight() / textHeight));
		((TextView) view).setLines(showLines);
	}
	

	private void setGravity(String gravity) {
		// Without a gravity key, the label is centred vertically only.
		if(gravity == null)
		{
			((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
			return;
		}
		// Vertical centring is always included, so "right" gives Gravity.RIGHT |
		// Gravity.CENTER_VERTICAL.
		int left = 0, right = 0, center_vertical = Gravity.CENTER_VERTICAL, center_horizontal = 0;
		if (gravity.contains(GRAVITY_LEFT)) {
			left = Gravity.LEFT;
		}
		if (gravity.contains(GRAVITY_RIGHT)) {
			right = Gravity.RIGHT;
		}
		
		if (gravity.contains(GRAVITY_CENTER_HORIZONTAL)) {
			center_horizontal = Gravity.CENTER_HORIZONTAL;
		}
		
		((TextView) view).setGravity(left | right | center_vertical | center_horizontal);
    }
}
