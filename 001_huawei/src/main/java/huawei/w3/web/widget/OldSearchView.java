package huawei.w3.web.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.CR;

/**
 * SearchView的老版本（兼容老版本）
 * 
 */
public class OldSearchView extends RelativeLayout {
    
    // widgets
    private LinearLayout contentView;
    private ImageView searchIcon;
    private EditText queryEditText;
    private ImageView closeIcon;
    private Button submitButton;
    
    // flags
    private boolean searchIconEnable = true;
    /**
     * Read by the text watcher. When false, the close icon stays hidden whatever the text.
     */
    private boolean closeIconEnable = true;
    private boolean submitButtonEnable = true;
    
    // listeners
    private OnCloseListener onCloseListener;
    /**
     * Both listeners may stay null; each call site checks before use.
     */
    private OnQueryTextListener onQueryTextListener;
    
    /**
     * setupViews must run before setDefaltAttrs, which uses the views it finds.
     */
    public OldSearchView(Context context) {
        super(context);
        setupViews();
        setDefaltAttrs();
    }
    
    /**
     * initialize items
     */
    private void setupViews() {
        // Inflates "searchview_old" into this view and looks up its children by resource name
        // through CR. Each name must exist in that layout.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // OldSearchView contentView
        inflater.inflate(CR.getLayoutId(getContext(), "searchview_old"), this);
        // Only get/setContentLayoutParams use this.
        contentView = (LinearLayout) findViewById(CR.getIdId(getContext(), "searchview_contentview"));
        // OldSearchView item: closeIcon
        closeIcon = (ImageView) findViewById(CR.getIdId(getContext(), "searchview_closeicon"));
        closeIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Clearing the text first fires onTextChanged, so the query listener sees empty
                // text before onClose runs.
                queryEditText.setText("");
                closeIcon.setVisibility(View.GONE);
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
        // OldSearchView item: searchIcon
        searchIcon = (ImageView) findViewById(CR.getIdId(getContext(), "searchview_searchicon"));
        // OldSearchView item: queryEditText
        queryEditText = (EditText) findViewById(CR.getIdId(getContext(), "searchview_query"));
        queryEditText.setOnKeyListener(new View.OnKeyListener() {
            
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // key enter
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    if (onQueryTextListener != null) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(queryEditText.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        // The live Editable is passed, so its content follows later edits to the
                        // field.
                        onQueryTextListener.onQueryTextSubmit(queryEditText.getText());
                        return true;
                    }
                }
                return false;
            }
        });
        queryEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The close icon shows only for non-empty text while closeIconEnable is true.
                if ((s == null) || (s.toString().equals(""))|| (!closeIconEnable)) {
                    closeIcon.setVisibility(View.GONE);
                } else {
                    closeIcon.setVisibility(View.VISIBLE);
                }
                if (onQueryTextListener != null) {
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
        // OldSearchView item: submitButton
        submitButton = (Button) findViewById(CR.getIdId(getContext(), "searchview_submitbutton"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // hide Keyboard
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden even when no query listener is set.
                imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // notify query text submit
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextSubmit(queryEditText.getText());
                }
            }
        });
    }
    
    /**
     * initialize the attributes
     */
    private void setDefaltAttrs() {
        // set EditText text size
        queryEditText.setTextSize(18);
        // set EditText text color
        queryEditText.setTextColor(getResources().getColor(CR.getColorId(getContext(), "black")));
        // set EditText hint color
        queryEditText.setHintTextColor(getResources().getColor(CR.getColorId(getContext(), "gray")));
        // set EditText padding
        queryEditText.setPadding(dip2px(32), dip2px(8), dip2px(32), dip2px(8));
        // set searchIcon
        searchIcon.setImageResource(CR.getDrawableId(getContext(), "search_magnifier"));
        searchIcon.setVisibility(View.VISIBLE);
        // set closeIcon
        closeIcon.setImageResource(CR.getDrawableId(getContext(), "search_close_selector"));
        // Starts hidden because the text is empty; the text watcher shows it once text is entered.
        closeIcon.setVisibility(View.GONE);
        // set submitText
        submitButton.setText(CR.getStringsId(getContext(), "search"));
        // set submitButton text color
        submitButton.setTextColor(getResources().getColor(CR.getColorId(getContext(), "black")));
        // set submitButton text size
        submitButton.setTextSize(18);
        
        submitButton.setVisibility(View.VISIBLE);
        // set submitButton background
        submitButton.setBackgroundResource(CR.getDrawableId(getContext(), "search_button_selector_old"));
        // set submitButton padding
        submitButton.setPadding(dip2px(12), 0, dip2px(12), 0);
    }
    
    /**
     * Sets the query string in the text field.
     * 
     * @param query
     *            New query string
     */
    public void setQuery(CharSequence query) {
        // Null arguments are ignored here and in the other setters, so a value cannot be cleared
        // by passing null.
        if (query != null && queryEditText != null) {
            queryEditText.setText(query);
        }
    }
    
    /**
     * Gets the text field of the EditText.
     * 
     * @return the EditText
     */
    public EditText getInputTextView() {
        // Returns the same EditText as getQueryView.
        return queryEditText;
    }
    
    /**
     * Sets the query text color.
     * 
     * @param color
     *            Part of ARGB value
     */
    public void setQueryTextColor(int color) {
        if (queryEditText != null) {
            queryEditText.setTextColor(color);
        }
    }
    
    /**
     * Sets the query text size.
     * 
     * @param size
     *            Query text size
     */
    public void setQueryTextSize(float size) {
        if (queryEditText != null) {
            queryEditText.setTextSize(size);
        }
    }
    
    /**
     * Sets the default or hint text.
     * 
     * @param hint
     *            New query hint string
     */
    public void setQueryHint(CharSequence hint) {
        if (hint != null && queryEditText != null) {
            queryEditText.setHint(hint);
        }
    }
    
    /**
     * Sets the default or hint text color.
     * 
     * @param color
     *            Part of ARGB value
     */
    public void setQueryHintColor(int color) {
        if (queryEditText != null) {
            queryEditText.setHintTextColor(color);
        }
    }
    
    /**
     * Gets the query text field.
     * 
     * @return the text field that is embedded in this widget
     */
    public EditText getQueryView() {
        return queryEditText;
    }
    
    /**
     * Sets the search icon drawable.
     */
    public void setSearchIcon(Drawable icon) {
        if (icon != null && searchIcon != null) {
            searchIcon.setImageDrawable(icon);
        }
    }
    
    /**
     * Sets the search icon visible or gone.
     */
    public void setSearchIconEnable(boolean enable) {
        if (searchIcon != null) {
            searchIconEnable = enable;
            if (searchIconEnable) {
                searchIcon.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Gets the search icon view.
     * 
     * @return the search icon view that is embedded in this widget
     */
    public ImageView getSearchIconView() {
        return searchIcon;
    }
    
    /**
     * Sets the close icon visible or gone.
     */
    public void setCloseEnabled(boolean enable) {
        // Enabling shows the icon even when the text is empty. The next text change applies the
        // usual rule again.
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
     * Sets the close icon drawable.
     */
    public void setCloseIcon(Drawable icon) {
        if (icon != null && closeIcon != null) {
            closeIcon.setImageDrawable(icon);
        }
    }

    public ImageView getCloseIconView() {
        return closeIcon;
    }
    
    /**
     * Sets the entire submit button visible or gone.
     * 
     * @param enable
     *            A boolean value (true:Visible, false:Gone)
     */
    public void setSubmitButtonEnabled(boolean enable) {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        if (submitButton != null) {
            submitButtonEnable = enable;
            if (submitButtonEnable) {
                submitButton.setVisibility(View.VISIBLE);
            } else {
                submitButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Sets the submit button background drawable.
     * 
     * @param drawable
     *            background drawable
     */
    public void setSubmitButtonBackgoundDrawable(Drawable drawable) {
        if (drawable != null && submitButton != null) {
            submitButton.setBackgroundDrawable(drawable);
        }
    }
    
    /**
     * Sets the submit button background color.
     * 
     * @param colot
     *            background color
     */
    @SuppressWarnings("deprecation")
    public void setSubmitButtonBackgroudColor(int colot) {
        if (submitButton != null) {
            submitButton.setBackgroundColor(colot);
        }
    }
    
    /**
     * Sets the submit button label text
     * 
     * @param text
     *            Label text
     */
    public void setSubmitButtonText(CharSequence text) {
        if (text != null && submitButton != null) {
            submitButton.setText(text);
        }
    }
    
    /**
     * Set size of submit button label text
     * 
     * @param size
     *            Text size value
     */
    public void setSubmitButtonTextSize(float size) {
        if (submitButton != null) {
            submitButton.setTextSize(size);
        }
    }
    
    /**
     * Sets the submit button text color
     * 
     * @param color
     *            Part of ARGB value
     */
    public void setSubmitButtonTextColor(int color) {
        if (submitButton != null) {
            submitButton.setTextColor(color);
        }
    }
    
    /**
     * Gets the submit button view.
     * 
     * @return the submit button view that is embedded in this widget
     */
    public Button getSubmitButton() {
        return submitButton;
    }
    
    /**
     * Sets a listener for the close button.
     * 
     * @param listener
     *            Listener for clicking the close button
     * @see OnCloseListener#onClose()
     */
    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }
    
    /**
     * Sets the listener for this view.
     * 
     * @param listener
     *            Listener to set
     * @see OnQueryTextListener
     */
    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryTextListener = listener;
    }
    
    /**
     * Sets the special focus-changed listener for the text field.
     * 
     * @param listener
     *            Listener to set
     */
    public void setOnQueryTextFocusChangeListener(View.OnFocusChangeListener listener) {
        // A null listener is ignored, so an existing focus listener stays in place.
        if (queryEditText != null && listener != null) {
            queryEditText.setOnFocusChangeListener(listener);
        }
    }
    
    /**
     * listener interface
     * 
     * 
     */
    public interface OnCloseListener {
        
        /**
         * Do operation when the close icon is clicked.
         */
        void onClose();
        
    }
    
    /**
     * listener interface
     * 
     * 
     */
    public interface OnQueryTextListener {
        
        /**
         * query text change
         * 
         * @param e
         */
        void onQueryTextChange(CharSequence e);
        
        /**
         * clicking search button
         * 
         * @param e
         */
        void onQueryTextSubmit(CharSequence e);
        
    }
    
    /**
     * Converts dp to pixels. Adding 0.5 rounds to nearest: 8 dp at density 1.33 is 10.64, which
     * gives 11.
     */
    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public LayoutParams getContentLayoutParams(){
        // The cast holds only while contentView is a direct child of this RelativeLayout.
        return (LayoutParams) contentView.getLayoutParams();
    }

    public void setContentLayoutParams(LayoutParams lp){
        contentView.setLayoutParams(lp);
    }

}
