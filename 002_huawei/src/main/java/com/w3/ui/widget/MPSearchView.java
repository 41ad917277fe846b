/*
 * Builds a search box by inflating a layout into this LinearLayout and wiring its input field,
 * clear icon and start-query control. Typing refreshes the clear icon's visibility and forwards
 * each change to the query listener. Releasing Enter or Search, or tapping the start-query
 * control, hides the soft keyboard and submits the current text. Tapping the clear icon empties
 * the field, hides the icon and notifies the close listener. Each measure pass copies this view's
 * measured height onto the inner content layout.
 */
package com.w3.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.w3.widget.R;

/**
 * 搜索框。
 */
public class MPSearchView extends LinearLayout {

	protected final String LOG_TAG = getClass().getSimpleName();
	private LinearLayout contentView;
	private EditText queryEditText;
	private ImageView closeIcon;
	private OnCloseListener onCloseListener;
	private OnQueryTextListener onQueryTextListener;
	/**
	 * Gates the clear icon: while false, every text change keeps it hidden.
	 */
	private boolean closeIconEnable = true;
	private LinearLayout searchview;
	
    public interface OnCloseListener {
        void onClose();
    }
    
    public interface OnQueryTextListener {
    	public void onQueryTextSubmit(CharSequence query);
    	public void onQueryTextChange(CharSequence newText);
    }
    
	public MPSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	public MPSearchView(Context context) {
		super(context);
		setupViews();
	}
	
	private void setupViews() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children here, so the
		// findViewById lookups below can find them.
		inflater.inflate(R.layout.w3_widget_searchview, this);
		contentView = (LinearLayout)findViewById(R.id.searchview_contentview);
		searchview = (LinearLayout)findViewById(R.id.searchview_start_query);
		closeIcon = (ImageView)findViewById(R.id.searchview_closeicon);
		// Clearing the text also fires the text watcher with empty text, so the query listener
		// gets an empty change before onClose runs.
		closeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				queryEditText.setText("");//内容清空
				closeIcon.setVisibility(View.GONE);
				
				if (onCloseListener != null) {
					onCloseListener.onClose();
				}
			}
		});
		
		// The clear listener above reads this field only when clicked, which happens after
		// setupViews has assigned it.
		queryEditText = (EditText)findViewById(R.id.searchview_query);
		queryEditText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Only the key release counts, so one press submits once instead of on both down
				// and up; other keys pass through unhandled.
				if (((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)) && (event.getAction() == KeyEvent.ACTION_UP)) {
					// With no query listener the key stays unconsumed and the keyboard is left
					// open.
					if (onQueryTextListener != null) {
						result = true;
						//隐藏键盘
						InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);// 得到InputMethodManager的实例
						imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
						
						onQueryTextListener.onQueryTextSubmit(queryEditText.getText());
					}
				}
				return result;
			}
		});
		queryEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: typing "a" with the icon enabled shows it, and deleting back to an
				// empty field hides it again.
				if(s != null &&!s.toString().equals("") && closeIconEnable){//输入框不为空，快速删除打开
					closeIcon.setVisibility(View.VISIBLE);
				}else{
					closeIcon.setVisibility(View.GONE);
				}
				
				if (onQueryTextListener != null) {
					onQueryTextListener.onQueryTextChange(s);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// This is the same view held in searchview. Unlike the key path, the keyboard is hidden
		// here even when no listener is set.
		findViewById(R.id.searchview_start_query).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);// 得到InputMethodManager的实例
				imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				
				if (onQueryTextListener != null) {
					onQueryTextListener.onQueryTextSubmit(queryEditText.getText());
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure must run first so that getMeasuredHeight holds this pass's result.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		LayoutParams params = getContentLayoutParams();
		params.height = this.getMeasuredHeight();
		setContentLayoutParams(params);
	}

	public void setQuery(CharSequence query){
		// Setting text fires the text watcher, so the icon updates and the query listener sees a
		// change.
		if (query != null && queryEditText != null) {
			queryEditText.setText(query);
		}
	}
	
	/**
	 * 返回输入框
	 * <p>以便修改样式
	 * @return
	 */
	public EditText getInputTextView(){
		return queryEditText;
	}
	/**
	 * 基于布局xml中的开始搜索不可见时，可以根据设置searchview显示实现。
	 * @param isvisbility 是否显示
	 */
	public void setSearchLayoutVisibility(boolean isvisbility){
		// Uses GONE rather than INVISIBLE, so a hidden control takes no space in the layout.
		if(isvisbility)
			searchview.setVisibility(View.VISIBLE);
		else
			searchview.setVisibility(View.GONE);
	}
	/**
	 * 设置输入框的字体颜色
	 * @param color
	 */
	public void setQueryTextColor(int color){
		if (queryEditText != null) {
			queryEditText.setTextColor(color);
		}
	}
	/**
	 * 设置输入框字体大小
	 * @param size 单位sp
	 */
	public void setQueryTextSize(float size){
		if (queryEditText != null) {
			queryEditText.setTextSize(size);
		}
	}
	
	/**
	 * 设置提示内容。
	 * <p>同EditText.setHint
	 * @param hint 提示字符
	 */
	public void setQueryHint(CharSequence hint){
		if (hint != null && queryEditText != null) {
			queryEditText.setHint(hint);
		}
	}
	
	/**
	 * 设置提示字符的颜色
	 * <p>同EditText.setHintTextColor
	 * @param color
	 */
	public void setQueryHintColor(int color){
		if (queryEditText != null) {
			queryEditText.setHintTextColor(color);
		}
	}
	
	/**
	 * 设置关叉是否可用，缺省可用
	 * @param enable
	 */
	public void setCloseEnabled(boolean enable){
		// Enabling shows the icon at once even over an empty field; the next text change then sets
		// it by content.
		if (closeIcon != null) {
			closeIconEnable = enable;
			
			if (closeIconEnable) {
				closeIcon.setVisibility(View.VISIBLE);
			} else {
				closeIcon.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 设置关叉图标，十分建议给图标左右添加适当的边距
	 * @param icon
	 */
	public void setCloseIcon(Drawable icon){
		if (icon != null && closeIcon != null) {
			closeIcon.setImageDrawable(icon);
		}
	}
	
	/**
	 * 返回关闭ImageView对象。
	 * <p>以便更方便的定义样式与设置处理
	 * @return
	 */
	public ImageView getCloseIconView() {
		return closeIcon;
	}
	
	/**
	 * 关叉点击监听器
	 * @param listener
	 */
	public void setOnCloseListener(OnCloseListener listener) {
		onCloseListener = listener;
	}
	
	/**
	 * 输入文字监听器
	 * @param listener
	 */
	public void setOnQueryTextListener(OnQueryTextListener listener) {
		onQueryTextListener = listener;
	}
	
	public void setOnQueryTextFocusChangeListener(OnFocusChangeListener listener) {
		// A null listener is ignored, so this method cannot clear a focus listener already set.
		if (queryEditText == null || listener == null) {
			return;
		}
		
		queryEditText.setOnFocusChangeListener(listener);
	}

	protected int dip2px(float dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 =
		// 5.0, so 5 instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public LayoutParams getContentLayoutParams() {
		// Casts to the LinearLayout.LayoutParams type this class inherits; onMeasure reads and
		// writes the content height through this pair.
		return (LayoutParams)contentView.getLayoutParams();
	}

	public void setContentLayoutParams(LayoutParams params) {
		contentView.setLayoutParams(params);
	}
	
	public String getQueryText(){
		// Returns a String snapshot of the field, whereas the submit callbacks receive the live
		// Editable.
		return queryEditText.getText().toString();
	}
}
