/*
 * Builds a search box from an inflated layout holding a text field, a clear icon and a submit
 * icon, with all listeners wired in setupViews during construction. Each text edit updates the
 * clear icon's visibility and forwards the text to the query listener. An Enter key-up or a tap on
 * the submit icon hides the soft keyboard and sends the current text as a submission. The clear
 * icon empties the field, hides itself and notifies the close listener. The closeIconEnable flag
 * is shared between setCloseEnabled and the text watcher, and onMeasure stretches the inner
 * container to this view's measured height.
 */
package com.huawei.mjet.widget;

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
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.CR;

/**
 * 提供友好的检索界面组件
 * <p>
 */

public class MPSearchView extends RelativeLayout
{
    protected final String LOG_TAG = getClass().getSimpleName();
    
    
    private LinearLayout contentView;
    private EditText queryEditText;
    private ImageView closeIcon;
    private ImageView searchIcon;
    
    /**
     * The text watcher reads this on every change; when it is false the clear icon stays hidden
     * even while the field has text.
     */
    private boolean closeIconEnable = true;
    
    private OnCloseListener onCloseListener;
    private OnQueryTextListener onQueryTextListener;
    
    
    public MPSearchView(Context context) {
        super(context);
        setupViews();
    }
    
    /**
     * Both constructors inflate and wire the children right away, so the getters and setters below
     * can reach the child views as soon as the object exists.
     */
    public MPSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }
    
    /**
     * 初始化视图
     */
    private void setupViews() {
        LayoutInflater inflater = 
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as the root attaches the inflated children to it, which the
        // findViewById calls below depend on.
        inflater.inflate(CR.getLayoutId(getContext(), "mjet_searchview"), this);
        
        //主容器
        contentView = (LinearLayout)findViewById(CR.getIdId(getContext(), "mjet_searchview_contentview"));
        
        //“x”(叉叉)按钮
        closeIcon = (ImageView)findViewById(CR.getIdId(getContext(), "mjet_searchview_closeicon"));
        // The listener reads queryEditText, which is assigned further down; this works because
        // clicks only arrive after setupViews has finished.
        closeIcon.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
              
                // Setting empty text fires the text watcher at once, which hides the icon and
                // reports an empty query change before onClose runs.
                queryEditText.setText("");
                closeIcon.setVisibility(View.GONE); 
                
                if(onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
        
        //搜索字段编辑框
        queryEditText = (EditText)findViewById(CR.getIdId(getContext(), "mjet_searchview_query"));
        //手动查询
        queryEditText.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true only when a submission was delivered, so the key event is consumed
                // then and otherwise left to the EditText's normal handling.
                boolean result = false;
             // 按下填充键（回车键），判断键值
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if(onQueryTextListener != null) {
                     // 关闭软件键盘
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        
                        onQueryTextListener.onQueryTextSubmit(queryEditText.getText());
                        result = true;
                    }
                }
                return result;
            }
        });
        
        //监听编辑内容变化
        queryEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing "a" with the clear icon enabled shows it; deleting back to
                // empty, or disabling it through setCloseEnabled, hides it.
                if(s != null && !s.toString().equals("") && closeIconEnable) {
                    closeIcon.setVisibility(View.VISIBLE);
                } else {
                    closeIcon.setVisibility(View.GONE);
                }
                
                // Runs for every change, including programmatic ones from setQuery and from the
                // clear icon.
                if(onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextChange(s);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        //搜索提交按钮点击事件
        searchIcon = (ImageView)findViewById(CR.getIdId(getContext(), "mjet_searchview_submitbutton"));
        searchIcon.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v) {
             // 关闭软件键盘
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Unlike the Enter path, the keyboard is hidden here even when no query listener
                // is set.
                imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                
                if(onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextSubmit(queryEditText.getText());
                }
            }
        });
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the normal measure pass, the container's own params object gets this view's
        // measured height and is set back, so the container fills the search box's full height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LayoutParams params = getContentLayoutParams();
        params.height = this.getMeasuredHeight();
        setContentLayoutParams(params);
    }
    
    /**
     * 设置输入框显示文本
     * 
     * @param query 显示内容
     */
    public void setQuery(CharSequence query) {
        // A null query is ignored rather than clearing the field; an empty string clears it and
        // also triggers the text watcher.
        if(query != null && queryEditText != null) {
            queryEditText.setText(query);
        }
    }
    
    /**
     * 获取内置输入框组件对象
     * 
     * @return
     */
    public EditText getInputTextView() {
      return queryEditText;
    }
    
    /**
     * 设置输入文本颜色
     * 
     * @param color 要显示成的颜色
     */
    public void setQueryTextColor(int color) {
        if(queryEditText != null) {
            queryEditText.setTextColor(color);
        }
    }
    
    /**
     * 设置输入框中字体大小
     * 
     * @param size
     */
    public void setQueryTextSize(float size) {
        if(queryEditText != null) {
            queryEditText.setTextSize(size);
        }
    }
    
    /**
     * 设置输入框中提示性文字信息
     * 
     * @param hint 要显示的文本
     */
    public void setQueryHint(CharSequence hint) {
        if(hint != null && queryEditText != null) {
            queryEditText.setHint(hint);
        }
    }
    
    /**
     * 设置输入框中提示文本字体的颜色
     * 
     * @param color 要显示的字体颜色 
     */
    
    public void setQueryHintColor(int color) {
        if(queryEditText != null) {
            queryEditText.setHintTextColor(color);
        }
    }
    
    /**
     * 设置关闭按钮是否可用
     * 
     * @param enabled
     */
    public void setCloseEnabled(boolean enabled) {
        // Besides storing the flag, this shows the icon at once even if the field is empty; the
        // next text change then applies the empty-text rule again.
        if(closeIcon != null) {
            closeIconEnable = enabled;
            if(closeIconEnable) {
                closeIcon.setVisibility(View.VISIBLE);
            } else {
                closeIcon.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 设置关闭按钮图标
     * 
     * @param drawable
     */
    public void setCloseIcon(Drawable drawable) {
        if(drawable != null && closeIcon != null) {
            closeIcon.setImageDrawable(drawable);
        }
    }
    
    /**
     * 获取关闭按钮对象
     * 
     * @return
     */
    public ImageView getCloseIconView() {
        return closeIcon;
    }

    /**
     * 监听关闭事件
     * 
     * @param l
     */
    public void setOnCloseListener(OnCloseListener l) {
        this.onCloseListener = l;
    }
    
    /**
     * 监听查询事件
     * 
     * @param l
     */
    public void setOnQueryTextListener(OnQueryTextListener l) {
        this.onQueryTextListener = l;
    }
    
    /**
     * 设置监听输入框焦点事件
     * 
     * @param l
     */
    public void setOnQueryTextFocusChangeListener(OnFocusChangeListener l) {
      // A null listener is ignored, so an existing focus listener cannot be removed through this
      // method.
      if(queryEditText != null && l != null) {
        queryEditText.setOnFocusChangeListener(l);
      }
    }
    
    /**
     * 将dp值按屏幕密度转换为像素值
     * 
     * @param dpValue
     * @return
     */
    protected int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }
    
    public LayoutParams getContentLayoutParams() {
        // LayoutParams here is the nested type inherited from RelativeLayout; onMeasure reads and
        // writes the container's height through this getter and the setter below.
        return (LayoutParams)contentView.getLayoutParams();
    }
    
    public void setContentLayoutParams(LayoutParams params) {
        contentView.setLayoutParams(params);
    }
    
    /**
     * 获取内置输入框中的文本
     * 
     * @return
     */
    public String getQueryText() {
    	// Returns a String snapshot of the current text, so later edits to the field do not change
    	// it.
    	return queryEditText.getText().toString();
    }
    
    //设置搜索按钮的可见性
    public void setSearchIconVisible(int visible){
    	// Takes a View visibility constant such as View.GONE and passes it straight to the submit
    	// icon.
    	searchIcon.setVisibility(visible);
    }
    
    /**
     * 关闭显示监听事件
     */
    public interface OnCloseListener
    {
        void onClose();
    }
    
    /**
     * 查询信息监听事件
     */
    public interface OnQueryTextListener
    {
        /**
         * onQueryTextChange gets every text change; onQueryTextSubmit gets the field's Editable on
         * an Enter key-up or a tap on the submit icon.
         */
        public void onQueryTextChange(CharSequence query);
        public void onQueryTextSubmit(CharSequence query);
    }
}
