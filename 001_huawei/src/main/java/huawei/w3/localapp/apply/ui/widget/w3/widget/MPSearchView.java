/*
 * A search box widget built from one inflated layout: an EditText for the query, a clear icon, and
 * a separate tap area that submits the query. Each text edit decides whether the clear icon shows,
 * using the closeIconEnable flag, and is passed on to an OnQueryTextListener. The Search or Enter
 * key and a tap on the submit area hide the soft keyboard and hand the current text to the
 * listener's submit method. Listeners may be set at any time, because each callback checks for
 * null when it fires.
 */
package huawei.w3.localapp.apply.ui.widget.w3.widget;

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

import huawei.w3.localapp.apply.R;

public class MPSearchView extends LinearLayout {

    protected final String LOG_TAG = getClass().getSimpleName();

    private LinearLayout contentView;

    private LinearLayout searchview;

    private ImageView closeIcon;

    private EditText queryEditText;

    private OnQueryTextListener onQueryTextListener;

    private OnCloseListener onCloseListener;

    /**
     * When false, text changes always hide the clear icon, even when there is text.
     */
    private boolean closeIconEnable = true;

    public MPSearchView(Context context) {
        super(context);
        setupViews();
    }

    public MPSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    /**
     * Both constructors call this, so the view fields are set before any other method reads them.
     * Inflating with this view as the root attaches the layout's children directly to this
     * LinearLayout.
     */
    private void setupViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.w3_widget_searchview, this);

        contentView = (LinearLayout) findViewById(R.id.searchview_contentview);

        searchview = (LinearLayout) findViewById(R.id.searchview_start_query);

        closeIcon = (ImageView) findViewById(R.id.searchview_closeicon);

        // Calling setText with empty text fires the TextWatcher below first. That hides the icon
        // and sends onQueryTextChange with empty text before onClose runs.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                queryEditText.setText("");
                closeIcon.setVisibility(GONE);
                if (null != onCloseListener) {
                    onCloseListener.onClose();
                }

            }
        });
        queryEditText = (EditText) findViewById(R.id.searchview_query);

        queryEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Both key-down and key-up arrive here, and only the up event submits, so one
                // press submits once. Returning false passes other keys and the down event on to
                // the EditText. With no query listener the key is not consumed and the keyboard
                // stays open.
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP && null != onQueryTextListener) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(queryEditText.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        onQueryTextListener.onQueryTextSubmit(queryEditText.getText());
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        queryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "a" with the flag true shows the icon, and deleting back to
                // empty hides it.
                if (null != s && !s.toString().equals("") && closeIconEnable) {
                    closeIcon.setVisibility(VISIBLE);
                } else {
                    closeIcon.setVisibility(GONE);

                }

                // Every change is passed on, including text set by setQuery and by the clear icon.
                if (null != onQueryTextListener) {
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

        findViewById(R.id.searchview_start_query).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the key path, this hides the keyboard even when no query listener is set.
                // The current text is submitted even if it is empty.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (null != onQueryTextListener) {
                    onQueryTextListener.onQueryTextSubmit(queryEditText.getText());
                }

            }
        });

    }

    /**
     * After the normal measure pass, this copies this widget's measured height onto the inner
     * content row, so the row fills the widget's full height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LayoutParams params = getContentLayoutParams();
        params.height = getMeasuredHeight();
        setContentLayoutParams(params);
    }

    /**
     * Null is ignored. Non-null text goes through the TextWatcher, so it updates the clear icon
     * and calls onQueryTextChange.
     */
    public void setQuery(CharSequence query) {
        if (null != query && null != queryEditText) {
            queryEditText.setText(query);
        }
    }

    public EditText getInputTextView() {
        return queryEditText;
    }

    public void setSearchLayoutVisibility(boolean isvisbility) {
        if (isvisbility) {
            searchview.setVisibility(VISIBLE);
        } else {
            searchview.setVisibility(GONE);
        }
    }

    public void setQueryTextColor(int color) {
        if (null != queryEditText) {
            queryEditText.setTextColor(color);
        }
    }

    public void setQueryTextSize(float size) {
        if (null != queryEditText) {
            queryEditText.setTextSize(size);
        }
    }

    public void setQueryHint(CharSequence hint) {
        if (null != hint && null != queryEditText) {
            queryEditText.setHint(hint);
        }
    }

    public void setQueryHintColor(int color) {
        if (null != queryEditText) {
            queryEditText.setHintTextColor(color);
        }
    }

    /**
     * Enabling shows the icon even when the query is empty. The next text change checks it again
     * against the new flag.
     */
    public void setCloseEnabled(boolean bl) {
        if (null != closeIcon) {
            closeIconEnable = bl;
            if (closeIconEnable) {
                closeIcon.setVisibility(VISIBLE);
            } else {
                closeIcon.setVisibility(GONE);
            }
        }
    }

    public void setCloseIcon(Drawable d) {
        if (null != d && null != closeIcon) {
            closeIcon.setImageDrawable(d);
        }
    }

    public ImageView getCloseIconView() {
        return closeIcon;
    }

    public void setOnCloseListener(OnCloseListener l) {
        onCloseListener = l;
    }

    public void setOnQueryTextListener(OnQueryTextListener l) {
        onQueryTextListener = l;
    }

    /**
     * A null listener is ignored, so an existing focus listener cannot be removed through this
     * method.
     */
    public void setOnQueryTextFocusChangeListener(OnFocusChangeListener l) {
        if (null != queryEditText && null != l) {
            queryEditText.setOnFocusChangeListener(l);
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5
     * = 5.0, so 5.
     */
    protected int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * onQueryTextChange fires on every edit. onQueryTextSubmit fires when the Search or Enter key
     * is released or the submit area is tapped.
     */
    public interface OnQueryTextListener {
        void onQueryTextChange(CharSequence charSequence);

        void onQueryTextSubmit(CharSequence charSequence);
    }

    /**
     * The cast requires the content row's layout params to be LinearLayout.LayoutParams.
     */
    public LinearLayout.LayoutParams getContentLayoutParams() {
        return (LayoutParams) contentView.getLayoutParams();
    }

    public void setContentLayoutParams(LinearLayout.LayoutParams MPLinearLayoutParams) {
        contentView.setLayoutParams(MPLinearLayoutParams);
    }

    public String getQueryText() {
        return queryEditText.getText().toString();
    }

}
