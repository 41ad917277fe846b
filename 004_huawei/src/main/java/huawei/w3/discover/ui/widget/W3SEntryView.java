package huawei.w3.discover.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.discover.R;

/**
 * This class is a row in the list, made of a key text, a value text and an optional next arrow.
 *
 * <pre>
 * Support configure on entry row
 *
 * discover:cn_key_text      - Sets default value of entry name, value can be id or pure text
 *
 * discover:cn_value_text    - Sets default value of entry value, value can be id or pure text
 *
 * discover:value_gravity    - Sets default position of entry value, can be "center" "left" "right" default "right"
 *
 * discover:value_next       - if there has a next arrow
 *
 * discover:activity         - class name of the activity started by the click event
 * </pre>
 */
public class W3SEntryView extends RelativeLayout {

    /**
     * Entry value gravity center
     */
    public static final int VALUE_GRAVITY_CENTER = 2;
    /**
     * These values are compared against the ints read from the value_gravity and
     * value_content_gravity attributes.
     */
    private static final int VALUE_GRAVITY_LEFT = 0;
    private static final int VALUE_GRAVITY_RIGHT = 1;
    public static int STYLE_DEFAULT = 0;
    public static int STYLE_FULL_LINE_DIVIDE = 1;
    private TextView entryKeyView;
    private TextView entryValueView;
    private W3SContactDetailTextView entryValueViewDivide;
    private ImageView nextView;
    private Drawable mNextBackground;
    private int valueStyle = STYLE_DEFAULT;
    private Context context;
    private boolean hasNext = false;
    /**
     * Entry key text as prompt
     */
    private CharSequence keyString = "";
    /**
     * Entry value text as prompt
     */
    private CharSequence valueString = "";
    /**
     * Position of the entry value view
     */
    private int valueGravity = -1;
    /**
     * Entry value content gravity,
     * the default is left
     */
    private int contentGravity = VALUE_GRAVITY_LEFT;

    private ColorStateList keyTextColor = null;
    private ColorStateList valueTextColor = null;

    /**
     * this is for setting the entry key text size, default value 15
     */
    private int keyTextSize = 15;
    /**
     * this is for setting the entry value text size, default value 15
     */
    private int valueTextSize = 15;

    /**
     * the drawable for key text left
     */
    private Drawable mKeyDrawableLeft;
    /**
     * the drawable for key text right
     */
    private Drawable mKeyDrawableRight;
    /**
     * the drawable for key text top
     */
    private Drawable mKeyDrawableTop;
    /**
     * the drawable for key text bottom
     */
    private Drawable mKeyDrawableBottom;

    /**
     * <p>Constructor for W3SEntryView.</p>
     *
     * @param context a {@link android.content.Context} object.
     */
    public W3SEntryView(Context context) {
        super(context);
        this.context = context;
        // Only the constructors with attrs apply the XML attributes. A row built from code keeps
        // the inflated layout defaults, including the arrow as inflated.
        initW3SEntryView(context);
    }

    /**
     * <p>Constructor for W3SEntryView.</p>
     *
     * @param context a {@link android.content.Context} object.
     * @param attrs   a {@link android.util.AttributeSet} object.
     */
    public W3SEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initW3SEntryView(context);
        initFromAttributes(context, attrs);
    }

    /**
     * <p>Constructor for W3SEntryView.</p>
     *
     * @param context  a {@link android.content.Context} object.
     * @param attrs    a {@link android.util.AttributeSet} object.
     * @param defStyle a int.
     */
    public W3SEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initW3SEntryView(context);
        initFromAttributes(context, attrs);
    }

    private void initW3SEntryView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.w3s_entry_view_layout, this);

        entryKeyView = (TextView) findViewById(R.id.entry_key);
        entryValueView = (TextView) findViewById(R.id.entry_value);
        entryValueViewDivide = (W3SContactDetailTextView) findViewById(R.id.entry_value_divide);
        nextView = (ImageView) findViewById(R.id.entry_next);
        mNextBackground = getResources().getDrawable(R.drawable.discover_arrow);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.W3SEntryView);
        if (null != typedArray) {
            // Order matters: initNextView adds the arrow width to the value view's right margin
            // after initValueView has set its layout params.
            initKeyView(typedArray);
            initValueView(typedArray);
            initNextView(typedArray);
            initListeners(typedArray);
            typedArray.recycle();
        }
    }

    private void initListeners(TypedArray typedArray) {
        final CharSequence intentClass = typedArray.getText(R.styleable.W3SEntryView_activity);
        if (!TextUtils.isEmpty(intentClass)) {
            // The target class is looked up by name only at click time, through the context class
            // loader. A missing class is only logged, and the click then does nothing.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        //Get the class path to loadClass.
                        Class<?> loadClass = context.getClassLoader().loadClass(
                                intentClass.toString());
                        Intent intent = new Intent(context, loadClass);
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void initValueView(TypedArray typedArray) {
        CharSequence valueStr = typedArray.getText(R.styleable.W3SEntryView_cn_value_text);
        if (!TextUtils.isEmpty(valueStr)) {
            valueString = valueStr;
        }

        boolean singleLine = typedArray.getBoolean(R.styleable.W3SEntryView_single_line, false);
        // Both value views get the same settings, so switching value_style shows the same text,
        // color and size.
        entryValueView.setSingleLine(singleLine);
        entryValueViewDivide.setSingleLine(singleLine);

        valueTextColor = typedArray.getColorStateList(R.styleable.W3SEntryView_value_text_color);
        // Falls back to black when no value_text_color is given.
        entryValueView.setTextColor(valueTextColor != null ? valueTextColor : ColorStateList.valueOf(Color.BLACK));
        entryValueViewDivide.setTextColor(valueTextColor != null ? valueTextColor : ColorStateList.valueOf(Color.BLACK));

        // The pixel size from XML is applied in pixels; when the attribute is absent, 15 is
        // applied in sp.
        valueTextSize = typedArray.getDimensionPixelSize(R.styleable.W3SEntryView_value_text_size, this.valueTextSize);
        int valueUnit = typedArray.hasValue(R.styleable.W3SEntryView_value_text_size)
                ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP;
        entryValueView.setTextSize(valueUnit, valueTextSize);
        entryValueViewDivide.setTextSize(entryValueView.getTextSize() / getResources().getDisplayMetrics().scaledDensity);

        entryValueView.setText(valueString);
        // The divided view builds its lines once it has a width.
        entryValueViewDivide.setText(valueString.toString());

        // The value is right aligned when value_gravity is absent.
        valueGravity = typedArray.getInt(R.styleable.W3SEntryView_value_gravity, VALUE_GRAVITY_RIGHT);
        setValueGravity(valueGravity);

        // Content gravity affects only entryValueView, not the divided view.
        contentGravity = typedArray.getInt(R.styleable.W3SEntryView_value_content_gravity, VALUE_GRAVITY_LEFT);
        setValueContentGravity(contentGravity);

        valueStyle = typedArray.getInt(R.styleable.W3SEntryView_value_style, STYLE_DEFAULT);
        setValueStyle(valueStyle);
    }

    private void setValueContentGravity(int gravity) {
        contentGravity = gravity;
        // Unknown values leave the current gravity unchanged.
        switch (contentGravity) {
            case VALUE_GRAVITY_LEFT:
                entryValueView.setGravity(Gravity.LEFT);
                break;
            case VALUE_GRAVITY_RIGHT:
                entryValueView.setGravity(Gravity.RIGHT);
                break;
            case VALUE_GRAVITY_CENTER:
                entryValueView.setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }
    }

    /**
     * <p>setValueGravity.</p>
     *
     * @param valueGravity a int.
     */
    public void setValueGravity(int valueGravity) {
        this.valueGravity = valueGravity;
        LayoutParams layoutParams = (LayoutParams)
                entryValueView.getLayoutParams();

        // An alignment rule from an earlier call is cleared before the new one is added.
        switch (valueGravity) {
            case VALUE_GRAVITY_LEFT:
                clearValueGravityRules(layoutParams);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case VALUE_GRAVITY_RIGHT:
                clearValueGravityRules(layoutParams);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case VALUE_GRAVITY_CENTER:
                clearValueGravityRules(layoutParams);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            default:
                break;
        }
        entryValueView.setLayoutParams(layoutParams);
    }

    private void clearValueGravityRules(LayoutParams layoutParams) {
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
    }

    private void initKeyView(TypedArray typedArray) {
        keyTextColor = typedArray.getColorStateList(R.styleable.W3SEntryView_key_text_color);
        entryKeyView.setTextColor(keyTextColor != null ? keyTextColor : ColorStateList.valueOf(Color.BLACK));

        keyTextSize = typedArray.getDimensionPixelSize(R.styleable.W3SEntryView_key_text_size, this.keyTextSize);
        entryKeyView.setTextSize(typedArray.hasValue(R.styleable.W3SEntryView_key_text_size)
                ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, keyTextSize);

        mKeyDrawableLeft = typedArray.getDrawable(R.styleable.W3SEntryView_cn_key_drawableLeft);
        mKeyDrawableRight = typedArray.getDrawable(R.styleable.W3SEntryView_cn_key_drawableRight);
        mKeyDrawableTop = typedArray.getDrawable(R.styleable.W3SEntryView_cn_key_drawableTop);
        mKeyDrawableBottom = typedArray.getDrawable(R.styleable.W3SEntryView_cn_key_drawableBottom);
        entryKeyView.setCompoundDrawablesWithIntrinsicBounds(mKeyDrawableLeft, mKeyDrawableTop, mKeyDrawableRight, mKeyDrawableBottom);


        CharSequence keyStr = typedArray.getText(R.styleable.W3SEntryView_cn_key_text);
        if (!TextUtils.isEmpty(keyStr)) {
            keyString = keyStr;
        }
        entryKeyView.setText(keyString);

        int keyViewWidth = typedArray.getDimensionPixelSize(R.styleable.W3SEntryView_cn_key_text_width, 0);
        // A width of 0 keeps the width from the layout file. The params are changed in place
        // before the first layout.
        if (keyViewWidth != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) entryKeyView.getLayoutParams();
            layoutParams.width = keyViewWidth;
        }
    }

    private void initNextView(TypedArray typedArray) {
        Drawable drawable = typedArray.getDrawable(R.styleable.W3SEntryView_value_next_src);
        if (drawable != null) {
            mNextBackground = drawable;
        }
        // A value_next_src drawable replaces the default arrow, and its width is the one used for
        // the margin below.
        nextView.setBackgroundDrawable(mNextBackground);

        hasNext = typedArray.getBoolean(R.styleable.W3SEntryView_value_next, false);
        // Without the arrow, the value view's right margin grows by the arrow's intrinsic width,
        // so values line up with rows that show the arrow.
        if (!hasNext) {
            nextView.setVisibility(View.GONE);
            LayoutParams layoutParams = (LayoutParams) entryValueView.getLayoutParams();
            int rightMarin = layoutParams.rightMargin;
            rightMarin = rightMarin + nextView.getBackground().getIntrinsicWidth();
            layoutParams.rightMargin = rightMarin;
            entryValueView.setLayoutParams(layoutParams);
        } else {
            nextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * <p>Getter for the field <code>entryKeyView</code>.</p>
     *
     * @return a {@link android.widget.TextView} object.
     */
    public TextView getEntryKeyView() {
        return entryKeyView;
    }

    /**
     * <p>Getter for the field <code>entryValueView</code>.</p>
     *
     * @return a {@link android.widget.TextView} object.
     */
    public TextView getEntryValueView() {
        return entryValueView;
    }

    /**
     * <p>Getter for the field <code>nextView</code>.</p>
     *
     * @return a {@link android.widget.ImageView} object.
     */
    public ImageView getEntryNextView() {
        return nextView;
    }

    /**
     * <p>Sets the key text.</p>
     *
     * @param text a {@link java.lang.String} object.
     */
    public void setKeyText(String text) {
        if (getEntryKeyView() != null) {
            keyString = text;
            getEntryKeyView().setText(text);
        }
    }

    /**
     * <p>Sets the value text.</p>
     *
     * @param text a {@link java.lang.String} object.
     */
    public void setValueText(String text) {
        if (getEntryValueView() != null) {
            // valueString keeps the text as passed, before the semicolon handling below.
            valueString = text;
            if (!TextUtils.isEmpty(text)) {
                // A full-width semicolon is treated as ';'. Only the first two parts are shown,
                // with a line break after the first semicolon, so "a；b；c" becomes "a;\nb". With a
                // single part the text is shown exactly as given.
                String content = text.replace("\uff1b", ";");
                if (content.contains(";")) {
                    String[] contents = content.split(";");
                    if (contents.length > 1) {
                        text = contents[0] + ";" + "\n" + contents[1];
                    }
                }
            }
            getEntryValueView().setText(text);
            entryValueViewDivide.setText(text);
        }
    }

    /**
     * <p>getValueText.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getValueText() {
        if (getEntryValueView() != null) {
            // Returns the displayed text, which may include the line break added by setValueText.
            return entryValueView.getText().toString();
        }
        return "";
    }

    /**
     * <p>setNextViewVisibility.</p>
     *
     * @param visibility a int.
     */
    public void setNextViewVisibility(int visibility) {
        if (getEntryNextView() != null) {
            getEntryNextView().setVisibility(visibility);
        }
    }

    /**
     * <p>Setter for the field <code>keyTextSize</code>.</p>
     *
     * @param keyTextSize a int.
     */
    public void setKeyTextSize(int keyTextSize) {
        this.keyTextSize = keyTextSize;
        if (entryKeyView != null) {
            entryKeyView.setTextSize(this.keyTextSize);
        }
    }

    /**
     * <p>Setter for the field <code>valueTextSize</code>.</p>
     *
     * @param valueTextSize a int.
     */
    public void setValueTextSize(int valueTextSize) {
        this.valueTextSize = valueTextSize;
        if (entryValueView != null) {
            entryValueView.setTextSize(this.valueTextSize);
            entryValueViewDivide.setTextSize(this.valueTextSize);
        }
    }

    /**
     * <p>setValueStyle.</p>
     *
     * @param valueStyle a int.
     */
    public void setValueStyle(int valueStyle) {
        this.valueStyle = valueStyle;
        // Any style other than STYLE_DEFAULT shows the divided multi-line view instead of the
        // single TextView.
        if (this.valueStyle == STYLE_DEFAULT) {
            entryValueView.setVisibility(View.VISIBLE);
            entryValueViewDivide.setVisibility(View.GONE);
        } else {
            entryValueView.setVisibility(View.GONE);
            entryValueViewDivide.setVisibility(View.VISIBLE);
        }
    }
}
