/*
 * Draws a settings-style row with a key label, a value and an optional right arrow, all inflated
 * from w3s_entry_view_layout into this RelativeLayout. The value is held in two views, a plain
 * TextView and a W3SContactDetailTextView, which the setters keep in step, and setValueStyle
 * decides which one is visible. The XML constructors apply styleable attributes in a fixed order
 * (key, value, arrow, click intent) and then recycle the TypedArray. The one-argument constructor
 * skips attributes, so colors, sizes, gravity and arrow visibility keep the inflated layout's
 * values until setters are called.
 */
package huawei.w3.widget;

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

import huawei.w3.R;
import huawei.w3.contact.widget.W3SContactDetailTextView;

public class W3SEntryView extends RelativeLayout
{

    // style
    public static int STYLE_DEFAULT = 0;

    /**
     * setValueStyle compares only against STYLE_DEFAULT, so this or any other non-zero value shows
     * the divided value view.
     */
    public static int STYLE_FULL_LINE_DIVIDE = 1;

    /**
     * Gravity codes are 0 left, 1 right, 2 center. Right is 1, not 2, and setValueGravity and
     * setValueContentGravity switch on these codes.
     */
    private static final int VALUE_GRAVITY_LEFT = 0;

    /**
     * These codes differ from W3sWheelView's, where center is 1 and right is 2.
     */
    public static final int VALUE_GRAVITY_CENTER = 2;

    private static final int VALUE_GRAVITY_RIGHT = 1;

    private Context context;

    private Drawable mKeyDrawableLeft;

    private Drawable mKeyDrawableTop;

    private Drawable mKeyDrawableRight;

    private Drawable mKeyDrawableBottom;

    private Drawable mNextBackground;

    private int valueStyle = STYLE_DEFAULT;

    private boolean hasNext = false;

    private TextView entryKeyView;

    private TextView entryValueView;

    private W3SContactDetailTextView entryValueViewDivide;

    private ImageView nextView;

    private CharSequence keyString = "";

    private CharSequence valueString = "";

    /**
     * -1 matches no gravity case; from XML it is replaced by the attribute value, default right.
     */
    private int valueGravity = -1;

    /**
     * Field default only: from XML a missing attribute defaults to right, and the one-argument
     * constructor never applies this value to the view.
     */
    private int contentGravity = VALUE_GRAVITY_LEFT;

    private ColorStateList keyTextColor = null;

    private ColorStateList valueTextColor = null;

    /**
     * The defaults and the public setters are in sp. A size read from an attribute is held in
     * pixels and applied as pixels.
     */
    private int keyTextSize = 15;

    /**
     * Same units rule as keyTextSize: sp by default and through setValueTextSize, pixels when read
     * from the valueSize attribute.
     */
    private int valueTextSize = 15;

    public W3SEntryView(Context context)
    {

        super(context);
        this.context = context;
        initW3SEntryView(context);
    }

    public W3SEntryView(Context context, AttributeSet attrs)
    {

        super(context, attrs);
        this.context = context;
        initW3SEntryView(context);
        initFromAttributes(context, attrs);
    }

    public W3SEntryView(Context context, AttributeSet attrs, int defStyle)
    {

        super(context, attrs, defStyle);
        this.context = context;
        initW3SEntryView(context);
        initFromAttributes(context, attrs);
    }

    private void initW3SEntryView(Context context)
    {

        // Passing this as root attaches the inflated children to this layout, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.w3s_entry_view_layout, this); // 获取子组件引用

        entryKeyView = (TextView)findViewById(R.id.entry_key);
        entryValueView = (TextView)findViewById(R.id.entry_value);
        entryValueViewDivide = (W3SContactDetailTextView)findViewById(R.id.entry_value_divide);
        nextView = (ImageView)findViewById(R.id.entry_next);
        // Default arrow image, replaced in initNextView when the nextBackground attribute is set.
        mNextBackground = getResources().getDrawable(R.drawable.w3s_right_arrow);
    }

    private void initFromAttributes(Context context, AttributeSet attrs)
    {

        // The init methods read from this TypedArray only while they run, since it is recycled
        // right after the last one returns.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.W3SEntryView);
        if(typedArray != null)
        {
            initKeyView(typedArray);
            initValueView(typedArray);
            initNextView(typedArray);
            initListeners(typedArray);
            // Recycling returns the array to the pool, so nothing may read it after this line.
            typedArray.recycle();
        }

    }

    private void initListeners(TypedArray typedArray)
    {

        // Holds a fully qualified Activity class name; with no attribute the row gets no click
        // listener.
        final CharSequence intentClass = typedArray.getText(R.styleable.W3SEntryView_intentClass);
        if(!TextUtils.isEmpty(intentClass))
        {
            setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    try
                    {
                        // The class is loaded by name through the context's class loader on each
                        // click; only ClassNotFoundException is caught, and it is just printed, so
                        // the click does nothing.
                        Class<?> loadClass = context.getClassLoader().loadClass(intentClass.toString());
                        Intent intent = new Intent(context, loadClass);
                        context.startActivity(intent);
                    }
                    catch(ClassNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void initValueView(TypedArray typedArray)
    {

        CharSequence valueStr = typedArray.getText(R.styleable.W3SEntryView_valueString);
        // An empty or missing attribute leaves valueString as "", so both value views get empty
        // text.
        if(!TextUtils.isEmpty(valueStr))
        {
            valueString = valueStr;
        }

        boolean singleLine = typedArray.getBoolean(R.styleable.W3SEntryView_valueSingleLine, false);
        entryValueView.setSingleLine(singleLine);
        entryValueViewDivide.setSingleLine(singleLine);

        valueTextColor = typedArray.getColorStateList(R.styleable.W3SEntryView_valueTextColor);
        // A missing color attribute falls back to black for both value views.
        entryValueView.setTextColor(valueTextColor == null ? ColorStateList.valueOf(Color.BLACK) : valueTextColor);
        entryValueViewDivide.setTextColor(valueTextColor == null ? ColorStateList.valueOf(Color.BLACK)
            : valueTextColor);

        if(typedArray.hasValue(R.styleable.W3SEntryView_valueSize))
        {
            // The attribute value is converted to whole pixels; the plain view takes it as pixels.
            valueTextSize = typedArray.getDimensionPixelSize(R.styleable.W3SEntryView_valueSize, valueTextSize);
            entryValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
            // setTextSize(float) takes sp, so the pixel size is divided by scaledDensity to match:
            // 30px at a scaledDensity of 2.0 becomes 15sp, which renders at 30px like the plain
            // view.
            entryValueViewDivide.setTextSize(valueTextSize / getResources().getDisplayMetrics().scaledDensity);
        }
        else
        {
            // With no attribute the default 15 is applied as sp to both views.
            entryValueView.setTextSize(valueTextSize);
            entryValueViewDivide.setTextSize(valueTextSize);
        }

        entryValueView.setText(valueString);
        entryValueViewDivide.setText(valueString.toString());

        // A missing attribute gives code 1, which is right alignment in this class.
        valueGravity = typedArray.getInt(R.styleable.W3SEntryView_valueGravity, VALUE_GRAVITY_RIGHT);
        setValueGravity(valueGravity);

        contentGravity = typedArray.getInt(R.styleable.W3SEntryView_valueContentGravity, VALUE_GRAVITY_RIGHT);
        // Like the layout gravity above, a missing attribute gives right text alignment inside the
        // value view.
        setValueContentGravity(contentGravity);

        valueStyle = typedArray.getInt(R.styleable.W3SEntryView_valueStyle, STYLE_DEFAULT);
        setValueStyle(valueStyle);

    }

    /**
     * <设置value的gravity：left、center、right>
     * @param gravity
     */
    private void setValueContentGravity(int gravity)
    {

        // Sets text alignment inside entryValueView only; the divided view keeps its own gravity,
        // and an unknown code is stored but changes nothing.
        contentGravity = gravity;
        switch(contentGravity)
        {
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
     * 设置the value position, left, center, right
     */
    public void setValueGravity(int gravity)
    {

        // Positions entryValueView inside this row through RelativeLayout rules; an unknown code
        // is stored and the params are set back unchanged.
        this.valueGravity = gravity;
        // Each known code clears the other two alignment rules before adding its own.
        LayoutParams pm = (LayoutParams)entryValueView.getLayoutParams();
        switch(valueGravity)
        {
        case VALUE_GRAVITY_LEFT:
            // addRule with 0 as the anchor removes that rule from the params.
            pm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            pm.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            pm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            break;
        case VALUE_GRAVITY_RIGHT:
            pm.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            pm.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            pm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            break;
        case VALUE_GRAVITY_CENTER:
            pm.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            pm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            pm.addRule(RelativeLayout.CENTER_IN_PARENT);
            break;
        default:
            break;
        }
        // Setting the params again makes the layout apply the changed rules.
        entryValueView.setLayoutParams(pm);
    }

    private void initKeyView(TypedArray typedArray)
    {
        // key text color
        keyTextColor = typedArray.getColorStateList(R.styleable.W3SEntryView_keyTextColor);
        // A missing color attribute falls back to black.
        entryKeyView.setTextColor(keyTextColor == null ? ColorStateList.valueOf(Color.BLACK) : keyTextColor);

        // key text size
        if(typedArray.hasValue(R.styleable.W3SEntryView_keyTextSize))
        {
            keyTextSize = typedArray.getDimensionPixelSize(R.styleable.W3SEntryView_keyTextSize, keyTextSize);
            // A size from the attribute is applied as pixels; otherwise the default 15 is applied
            // as sp.
            entryKeyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
        }
        else
        {
            entryKeyView.setTextSize(keyTextSize);
        }

        // key drawables
        mKeyDrawableLeft = typedArray.getDrawable(R.styleable.W3SEntryView_keyDrawableLeft);
        mKeyDrawableRight = typedArray.getDrawable(R.styleable.W3SEntryView_keyDrawableRight);
        mKeyDrawableTop = typedArray.getDrawable(R.styleable.W3SEntryView_keyDrawableTop);
        mKeyDrawableBottom = typedArray.getDrawable(R.styleable.W3SEntryView_keyDrawableBottom);
        // Any null drawable leaves that side empty; bounds come from each drawable's intrinsic
        // size.
        entryKeyView.setCompoundDrawablesWithIntrinsicBounds(mKeyDrawableLeft,
            mKeyDrawableTop,
            mKeyDrawableRight,
            mKeyDrawableBottom);

        // key string
        CharSequence keyStr = typedArray.getText(R.styleable.W3SEntryView_keyString);
        if(!TextUtils.isEmpty(keyStr))
        {
            keyString = keyStr;
        }
        // A missing or empty keyString attribute leaves the label as "".
        entryKeyView.setText(keyString);
    }

    private void initNextView(TypedArray typedArray)
    {

        Drawable drawable = typedArray.getDrawable(R.styleable.W3SEntryView_nextBackground);
        if(drawable != null)
        {
            mNextBackground = drawable;
        }
        // After this, nextView.getBackground() is mNextBackground, which is what the margin step
        // below measures.
        nextView.setBackgroundDrawable(mNextBackground);

        hasNext = typedArray.getBoolean(R.styleable.W3SEntryView_hasNext, false);
        if(hasNext)
        {
            nextView.setVisibility(View.VISIBLE);
        }else
        {
            nextView.setVisibility(View.GONE);
            LayoutParams lp = (LayoutParams)entryValueView.getLayoutParams();
            // 隐藏箭头时，用其宽度补足value的右边距
            int rightMargin = lp.rightMargin;
            // Widens the value's right margin by the arrow's width so the value lines up with rows
            // that show the arrow: a 10px margin and a 24px arrow give 34px. This happens only
            // here, so later setNextViewVisibility calls do not adjust the margin.
            rightMargin += nextView.getBackground().getIntrinsicWidth();
            lp.rightMargin = rightMargin;
            entryValueView.setLayoutParams(lp);
        }
    }

    public TextView getEntryKeyView()
    {

        return entryKeyView;
    }

    private TextView getEntryValueView()
    {

        return entryValueView;
    }

    public ImageView getEntryNextView()
    {

        return nextView;
    }

    public void setKeyText(String text)
    {

        if(getEntryKeyView() != null)
        {
            // Keeps keyString in step with the label so the field matches what is displayed.
            keyString = text;
            getEntryKeyView().setText(text);
        }
    }

    public void setValueText(String text)
    {

        if(getEntryValueView() != null)
        {
            valueString = text;
            getEntryValueView().setText(text);
            // Both value views are updated so switching the value style later still shows the same
            // text.
            entryValueViewDivide.setText(text);
        }
    }

    public String getValueText()
    {

        if(getEntryValueView() != null)
        {
            // Reads the plain value view, which holds the same text as the divided view.
            return entryValueView.getText().toString();
        }
        return "";
    }

    public void setNextViewVisibility(int visibility)
    {

        if(getEntryNextView() != null)
        {
            getEntryNextView().setVisibility(visibility);
        }
    }

    public void setKeyTextSize(int size)
    {

        // Here the size is applied in sp, unlike the attribute path, which applies pixels.
        keyTextSize = size;
        if(entryKeyView != null)
            entryKeyView.setTextSize(keyTextSize);
    }

    public void setValueTextSize(int size)
    {

        valueTextSize = size;
        if(entryValueView != null)
        {
            // Both views take the same sp size, so they stay the same size whichever style is
            // shown.
            entryValueView.setTextSize(valueTextSize);
            entryValueViewDivide.setTextSize(valueTextSize);
        }
    }

    public void setValueStyle(int style)
    {

        valueStyle = style;
        // Exactly one of the two value views is visible at a time.
        if(valueStyle == STYLE_DEFAULT)
        {
            entryValueView.setVisibility(View.VISIBLE);
            entryValueViewDivide.setVisibility(View.GONE);
        }else
        {
            entryValueView.setVisibility(View.GONE);
            entryValueViewDivide.setVisibility(View.VISIBLE);
        }
    }

}
