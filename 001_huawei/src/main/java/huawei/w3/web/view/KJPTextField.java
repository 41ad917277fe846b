/*
 * Presents an editable text field whose look and behaviour come from JSON style and callback maps,
 * and exposes commands to script code. setViewIndividualStyle reads colour, size, text, line
 * limit, gravity and hint in that order, because the line calculation reads the text size that was
 * just set. When an onTextChanged callback is declared, the instance registers itself as
 * TextWatcher and forwards each edit to script. runCommand adds getText and unfocus on top of the
 * base commands.
 */
package huawei.w3.web.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONObject;

public class KJPTextField extends KJPView  implements TextWatcher {

	public KJPTextField(Context newContext, JSONObject newStyle,
			JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);

	}

	private final String GRAVITY = "gravity";
	private final String GRAVITY_LEFT = "left";
	private final String GRAVITY_RIGHT = "right";
	private final String GRAVITY_CENTER_VERTICAL = "center_vertical";
	private final String GRAVITY_CENTER_HORIZONTAL = "center_horizontal";
	private final String MAX_LINES = "max_lines";
	private final String FONT_SIZE = "font_size";
	private final String TEXT_COLOR = "text_color";
	private final String TEXT = "text";
	private final String HINT="hint";
	@Override
	protected View getInitView() {
		EditText view = new EditText(context);
		return view;
	}

	@Override
	protected void setViewIndividualStyle(JSONObject style) {
		super.setViewIndividualStyle(style);
		  String text_color = (String)KJParser.getJsonValue(style, TEXT_COLOR);
	      	if(text_color != null) {
	      			// A value containing '#' keeps only the part between the first and second '#',
	      			// so "#FF0000" is passed to parseColor as "FF0000".
	      			if(text_color.contains("#")){
	      				text_color = text_color.split("#")[1];
	      			}
	      			((EditText) view).setTextColor(parseColor(text_color));
	        }
	  	
	  	String font_size = (String)KJParser.getJsonValue(style, FONT_SIZE);
	     	if(font_size != null) {
	     		// font_size gets the same '#' stripping and then goes to setTextSize unconverted,
	     		// which Android reads as scaled pixels. A non-numeric value throws
	     		// NumberFormatException.
	     		if(font_size.contains("#")){
      				font_size = font_size.split("#")[1];
      			}
	     		((EditText) view).setTextSize(Float.valueOf(font_size));
	    	}
	     	String text = (String)KJParser.getJsonValue(style, TEXT);
	     	
	     	String max_lines = (String)KJParser.getJsonValue(style,MAX_LINES);
	     	// getTextSize returns the size in pixels after font_size has been applied, and the
	     	// auto line count depends on that value.
	     	setText(text,((EditText) view).getTextSize(),max_lines);
	        String gravity = (String)KJParser.getJsonValue(style, GRAVITY);
	        setGravity(gravity);
	        
	        String hint=(String) KJParser.getJsonValue(style, HINT);
	        if(hint!=null){
	        	((EditText) view).setHint(hint);
	        }
	}

	/**
	 * 设置显示文字
	 *
	 * @param text 文字内容
	 * @param textSize 字体大小
	 * @param maxLines 显示最大行（可以显示几行），"auto"则根据text、textSize和控件的measuredHeight计算maxLines
	 */
	private void setText(String text, float textSize, String maxLines) {
		// Without text nothing happens here, and max_lines is ignored as well.
		if (text != null) {

			if (maxLines != null) {
				// "auto" fixes the line count from the measured height. Any other value must parse
				// as an integer, or Integer.parseInt throws.
				if (maxLines.equals("auto")) {
					setMaxLinesMatchHeight(text, textSize);
				} else {
					((EditText) view).setMaxLines(Integer.parseInt(maxLines));
				}
			}
			((EditText) view).setText(text);
		}
	}

    /**
	 * 根据text、textSize和控件的measuredHeight计算maxLines
	 *
	 * @param text
	 * @param textSize
	 */
    private void setMaxLinesMatchHeight(String text, float textSize) {
        // Before the view has been measured there is no height to divide, so the line count is
        // left unchanged.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        // step1:获取单个字的高度(包括行间距)
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		// getMeasuredHeight() / textHeight is integer division, so the result is already rounded
		// down before Math.ceil. For example, a 100px view with 30px lines gives 3 lines. setLines
		// then fixes the height at that many lines.
		int showLines = (int) Math.ceil((getMeasuredHeight() / textHeight));
        ((EditText) view).setLines(showLines);
	}


	private void setGravity(String gravity) {

		// A null gravity leaves the field's current gravity alone. Keys are matched as substrings
		// and ORed together, so "left|center_vertical" yields Gravity.LEFT |
		// Gravity.CENTER_VERTICAL, and unknown words add nothing.
		if (gravity != null) {
			int left = 0, right = 0, center_vertical = 0, center_horizontal = 0;
			if (gravity.contains(GRAVITY_LEFT)) {
				left = Gravity.LEFT;
			}
			if (gravity.contains(GRAVITY_RIGHT)) {
				right = Gravity.RIGHT;
			}
			if (gravity.contains(GRAVITY_CENTER_VERTICAL)) {
				center_vertical = Gravity.CENTER_VERTICAL;
			}
			if (gravity.contains(GRAVITY_CENTER_HORIZONTAL)) {
				center_horizontal = Gravity.CENTER_HORIZONTAL;
			}

			((EditText) view).setGravity(left | right | center_vertical | center_horizontal);
		}

    }
	/*
	 * to attach event
	 */
    @Override
    protected void registerCallbacks(){
    	String change=(String) KJParser.getJsonValue(callbacks, "onTextChanged");
    	// The watcher is registered only when onTextChanged is named. afterTextChanged reads the
    	// name again on each edit.
    	if(change!=null){
    		((EditText)view).addTextChangedListener(this);
    	}
    }
    /**
     * change type for textfield to muti line
     */
    public void enableInputMutiLine(){
        ((EditText) view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        ((EditText) view).setGravity(Gravity.TOP);
        ((EditText) view).setSingleLine(false);
    }

    public void setSingleLine(){
    	((EditText) view).setSingleLine(true);
        ((EditText) view).setGravity(Gravity.CENTER_VERTICAL);
    }

	@Override
	public void afterTextChanged(Editable editable) {
		String TextChangedCallBack = (String)KJParser.getJsonValue(callbacks, "onTextChanged");
		if(TextChangedCallBack!=null){
			JSONObject callbackInfo= (JSONObject) KJParser.getJsonValue(callbacks,"onTextChangedArgs");
			if(callbackInfo!=null){
    			// With onTextChanged "f", text ab and onTextChangedArgs {"id":1}, the call is
    			// f("ab",{"id":1}). The args value is cast to JSONObject, so it must be a JSON
    			// object.
    			callJS(TextChangedCallBack+"("+JSONObject.quote(editable.toString())+","+callbackInfo.toString()+")");
    		}else{
    			callJS(TextChangedCallBack+"("+JSONObject.quote(editable.toString())+")");
    		}
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}

	protected String getText(String callback){
		String text=((EditText) view).getText().toString();
		// With a callback, the text is delivered through a script call and null is returned.
		// Without one, the text is returned directly.
		if(callback!=null){
			callJS(callback+"("+JSONObject.quote(text)+")");
			return null;
		}
		return text;
	}
	
	protected void setFocus(boolean isFocus){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus and the soft keyboard change together. Requesting focus also shows the keyboard,
		// and clearing focus hides the keyboard for this view's window.
		if(isFocus){
			 ((EditText) view).requestFocus();
			 imm.showSoftInput(view, 0);
		}else{
			 ((EditText) view).clearFocus();
			 imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public Object runCommand(String cmd, JSONObject args) {
		// Base commands run first. getText then replaces the returned value, while unfocus keeps
		// the base result.
		Object value = super.runCommand(cmd, args);
		
		if (cmd.equals("getText")) {
			String callback = (String)KJParser.getJsonValue(args, "callback");
			value = getText(callback);
		}else if(cmd.equals("unfocus")){
			setFocus(false);
		}
		return value;
	}
}
