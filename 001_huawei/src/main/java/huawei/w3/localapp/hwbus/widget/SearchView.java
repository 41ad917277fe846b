/*
 * A compound search bar that inflates its own layout and wires an autocomplete text field, a clear
 * icon and left and right text buttons to three optional callback interfaces. Styled XML
 * attributes set the hint, right text, both buttons' visibility, the left background and the
 * cursor. The Enter key submits the trimmed text. Every edit reports the trimmed text and shows or
 * hides the clear icon. The constructor must run setupViews before reading attributes, because
 * every setter dereferences the views that setupViews looks up.
 */
package huawei.w3.localapp.hwbus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.utils.Utils;

public class SearchView extends RelativeLayout {
    /**
     * The text field found in setupViews. Every hint, content and cursor accessor goes through it.
     */
    private AutoCompleteTextView actContent;
    public interface OnQueryTextListener {
        /**
         * Called when the user presses the enter key in the search box.
         *
         * @param query the trimmed query text that is to be submitted
         */
        public void onQueryTextSubmit(String query);
        /**
         * Called when the query text has changed.
         *
         * @param newText the trimmed content of the query text field, or an empty string.
         */
        public void onTextChanged(String newText);
    }
    public interface OnLeftHandleListener {
        public void onLeftHandle(View view);
    }
    public interface OnRightHandleListener {
        public void onRightHandle(View view);
    }
    /**
     * All three listeners stay null until set. Each callback checks for null, so leaving any of
     * them unset is allowed.
     */
    private OnQueryTextListener mOnQueryTextListener;
    private OnLeftHandleListener mOnLeftHandleListener;
    private OnRightHandleListener mOnRightHandleListener;
    private TextView tvLeft, tvRight;

    public SearchView(Context context) {
        this(context, null);
    }
    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        // Inflation and setupViews must come before the attribute block, since tvLeft, tvRight and
        // actContent are null until findViewById has run.
        View.inflate(getContext(), R.layout.hwbus_search_view, this);
        setupViews();

        // Styleable indices as read here: 0 is the hint, 1 the left drawable, 2 the right text, 3
        // left visibility (default false), 4 right visibility (default true) and 5 cursor
        // visibility (default true).
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.hwbus_SearchView, defStyle, 0);
        setHint(arr.getText(0));
        setRightText(arr.getText(2));
        setRightVisible(arr.getBoolean(4, true));
        setLeftVisible(arr.getBoolean(3, false));
        // TypedArray.getDrawable returns null when the attribute is absent, and a null background
        // leaves the left button with no background drawable.
        setLeftBackgroundDrawable(arr.getDrawable(1));
        setCursorVisible(arr.getBoolean(5, true));
        // Recycling returns the TypedArray to the framework pool, so arr must not be read after
        // this line.
        arr.recycle();
    }

    /** 设置搜索框内容监听器 */
    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryTextListener = listener;
    }
    /** 设置左侧点击监听器 */
    public void setOnLeftHandleListener(OnLeftHandleListener listener) {
        mOnLeftHandleListener = listener;
    }
    /** 设置右侧点击监听器 */
    public void setOnRightHandleListener(OnRightHandleListener listener) {
        mOnRightHandleListener = listener;
    }
    /** 设置左侧按钮背景 */
    public void setLeftBackgroundResource(int resid) {
        setLeftBackgroundDrawable(getContext().getResources().getDrawable(resid));
    }
    /** 设置左侧按钮背景 */
    public void setLeftBackgroundDrawable(Drawable d) {
        tvLeft.setBackgroundDrawable(d);
    }
    /** 设置左侧按钮可见性 */
    public void setLeftVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        tvLeft.setVisibility(visible ? VISIBLE : GONE);
    }
    /** 设置右侧按钮可见性 */
    public void setRightVisible(boolean visible) {
        tvRight.setVisibility(visible ? VISIBLE : GONE);
    }
    /** 设置右侧按钮文字 */
    public void setRightText(int resid) {
        setRightText(getContext().getText(resid));
    }
    /** 设置右侧按钮文字 */
    public void setRightText(CharSequence text) {
        tvRight.setText(text);
    }
    /** 设置搜索框提示信息 */
    public void setHint(int resid) {
        setHint(getContext().getText(resid));
    }
    /** 设置搜索框提示信息 */
    public void setHint(CharSequence text) {
        actContent.setHint(text);
    }

    public void setCursorVisible(boolean visible){
    	actContent.setCursorVisible(visible);
    }
    
    /** 获取搜索框 */
    public AutoCompleteTextView getSearchBar() {
        return actContent;
    }
    /** 设置搜索框内容 */
    public void setContent(String keyword) {
        // setText fires the TextWatcher below, so the query listener gets onTextChanged and the
        // clear icon updates.
        actContent.setText(keyword);
        // The cursor moves to the end only for non-empty text. The guard also keeps length() from
        // being called on a null keyword.
        if(!TextUtils.isEmpty(keyword))
            actContent.setSelection(keyword.length());
        actContent.clearFocus();
    }

    public String getContent() {
        // Surrounding whitespace is dropped, e.g. "  bus  " is returned as "bus".
        return actContent.getText().toString().trim();
    }
    /** 初始化组件 */
    private void setupViews() {
        // Kept as a final local rather than a field because only the anonymous listeners below use
        // it.
        final ImageView ivClear = (ImageView)findViewById(R.id.ic_clear);
        tvLeft = (TextView)findViewById(R.id.tv_left);
        tvRight = (TextView)findViewById(R.id.tv_right);
        actContent = (AutoCompleteTextView)findViewById(R.id.actv_content);

        actContent.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is matched, so one press submits once even though the key also
                // sends an up event.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String keyword = actContent.getText().toString().trim();
                    // The keyboard is hidden only for non-blank text, but the listener is still
                    // called with an empty string.
                    if(!TextUtils.isEmpty(keyword)) {
                        Utils.hideSoftKeyBoard(v);
                    }
                    if(mOnQueryTextListener != null)
                        mOnQueryTextListener.onQueryTextSubmit(keyword);
                    // Consuming the Enter down event keeps the field from handling the key itself.
                    return true;
                }
                return false;
            }
        });

        actContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(mOnQueryTextListener != null)
                    mOnQueryTextListener.onTextChanged(TextUtils.isEmpty(s) ? "" : s.toString().trim());

                if(TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(GONE);
                } else {
                    ivClear.setVisibility(VISIBLE);
                }
            }
        });

        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing through setText routes through the watcher, which reports "" and hides
                // this icon.
                actContent.setText("");
            }
        });

        tvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnLeftHandleListener != null)
                    mOnLeftHandleListener.onLeftHandle(tvLeft);
            }
        });

        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnRightHandleListener != null)
                    mOnRightHandleListener.onRightHandle(tvRight);
            }
        });
    }
}
