/*
 * Binds a search widget (OldSearchView) to style and callback JSON so that script code can drive
 * it and hear its events. Layout adds fixed padding and gravity to the query field and the submit
 * button. Style keys set the hint, colour, size and query text. registerCallbacks turns close,
 * submit, text change and input tap or focus into script calls through callJS or
 * executeJSCallback.
 */
package huawei.w3.web.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.web.widget.OldSearchView;

import org.json.JSONObject;

public class KJPSearchView extends KJPView{
	public KJPSearchView(Context newContext, JSONObject newStyle,
			JSONObject newCallbacks, boolean hasChild) {
		super(newContext, newStyle, newCallbacks, hasChild);
	}

	@Override
	protected View getInitView() {
		OldSearchView searView = new OldSearchView(context);
		return searView;
	}

	@Override
	protected void layoutViewWithStyle(JSONObject frameStyle) {
		// The base layout runs first. Afterwards the query field gets 32dp of left padding with
		// vertical centring, and the submit button gets 8dp on each side, converted to pixels for
		// the current screen density.
		super.layoutViewWithStyle(frameStyle);
		EditText input = ((OldSearchView)view).getQueryView();
		input.setPadding(DisplayUtils.dip2px(context, 32), 0, 0, 0);
		input.setGravity(Gravity.CENTER_VERTICAL);
		Button submitBtn = ((OldSearchView)view).getSubmitButton();
		submitBtn.setPadding(DisplayUtils.dip2px(context, 8), 0, DisplayUtils.dip2px(context, 8), 0);
		submitBtn.setGravity(Gravity.CENTER);
	}

	@Override
	protected void setViewIndividualStyle(JSONObject style) {
		super.setViewIndividualStyle(style);
		String hint = (String)KJParser.getJsonValue(style, "hint");
		if (hint != null) {
			((OldSearchView)view).setQueryHint(hint);
		}
		
		String textColor = (String) KJParser.getJsonValue(style, "text_color");
		if (textColor != null) {
			((OldSearchView)view).setQueryTextColor(parseColor(textColor));
		}
		//字体大小同时作用于输入框和搜索按钮
		Button submitBtn = ((OldSearchView)view).getSubmitButton();
		// font_size is parsed as a float, so a non-numeric value throws NumberFormatException. The
		// same converted size goes to both the field and the button.
		String fontsize = (String)KJParser.getJsonValue(style, "font_size");
		if (fontsize != null) {
			((OldSearchView)view).setQueryTextSize(KJParser.kjpTextSize2sp(context, Float.parseFloat(fontsize)));
			submitBtn.setTextSize(KJParser.kjpTextSize2sp(context, Float.parseFloat(fontsize)));
		}
		
		String defaultValue = (String) KJParser.getJsonValue(style, "default_text");
		if (defaultValue != null) {
			((OldSearchView)view).setQuery(defaultValue);
		}
		
		// text is applied after default_text, so when both keys are present the query ends up as
		// text.
		String text = (String)KJParser.getJsonValue(style, "text");
		if (text != null) {
			((OldSearchView)view).setQuery(text);
		}
	}

	@Override
	protected void registerCallbacks() {
		//监听从输入状态返回到主界面的操作，即监听关闭整个搜索的动作
		((OldSearchView)view).setOnCloseListener(new OldSearchView.OnCloseListener() {
			@Override
			public void onClose() {
				executeJSCallback("onCancel", "onCancel_Info");
			}
		});
		//监听搜索动作的回调；一个是搜索点击时响应函数里直接发送了搜索关键字；另一个是搜索字符改变，响应函数里发送了搜索关键字
		((OldSearchView)view).setOnQueryTextListener(new OldSearchView.OnQueryTextListener() {
			@Override
			public void onQueryTextSubmit(CharSequence query) {
				// The query is JSON-quoted so that it forms a valid string literal in the script
				// call; for example abc becomes onSubmit("abc").
				callJS("onSubmit(" + JSONObject.quote(String.valueOf(query)) + ")");				
			}
			
			@Override
			public void onQueryTextChange(CharSequence newText) {
				// Null or whitespace-only text is reported as an empty string, so "  " sends
				// onQueryTextChange(""). Other text is sent untrimmed.
				if (newText != null && !newText.toString().trim().equals("")) {
					callJS("onQueryTextChange(" + JSONObject.quote(newText.toString()) + ")");
				} else {
					callJS("onQueryTextChange(\"\")");
				}
			}
		});
		//监听是否点击输入框
		if (callbacks.has("onInputClick")) {
			final String callback = (String)KJParser.getJsonValue(callbacks, "onInputClick");
			((OldSearchView)view).getInputTextView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callbacks.has("onInputClickArgs")) {
						executeJSCallback("onInputClick", "onInputClickArgs");
					} else {
						callJS(callback + "()");
					}
				}
			});
			((OldSearchView)view).getInputTextView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					// Only gaining focus triggers the callback; losing focus is ignored.
					if (hasFocus) {
						if (callbacks.has("onInputClickArgs")) {
							executeJSCallback("onInputClick", "onInputClickArgs");
						} else {
							callJS(callback + "()");
						}
					}
				}
			});
		}
	}
}
