package huawei.w3.localapp.apply.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.wheelview.OnWheelChangedListener;
import com.huawei.mjet.widget.wheelview.WheelView;
import com.huawei.mjet.widget.wheelview.adapters.NumericWheelAdapter;

import huawei.w3.localapp.apply.common.StringUtils;
import huawei.w3.localapp.apply.ui.view.TodoView;

public class RadioWheel extends FrameLayout {
    
    private Context mContext;
    
    private WheelView mRadioWheel;

    /** wheelview 最小值 */
    private int minValue;

    /** wheelview 最大值 */
    private int maxValue;
    
    /** wheelview 当前值 */
    private int mValue;
    
    /**
     * Its model supplies the min and max strings, so it must be set before initWheelView runs.
     */
    private TodoView todoView;

    private int defaultMinValue = 1;
    private int defaultMaxValue = 10;
    private int defaultTextSize = 14;

    private final int VISIBLE_ITEMS = 3;//可视条数
    private final int text_padding_value = 3;//文本上下内边距

    public RadioWheel(Context context, int xl, TodoView view) {
        super(context);
        // xl becomes the item text size passed to every adapter built in updaySpinners.
        defaultTextSize = xl;
        this.mContext = context;
        this.todoView = view;
        initWheelView();
    }

    public RadioWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initWheelView();
    }
    
    public RadioWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initWheelView() {
        // Both bounds must be present for the model range to be used; if either is missing, both
        // defaults apply. Integer.parseInt throws on non-numeric text.
        if (!StringUtils.isEmpty(todoView.getmModel().getMinValue()) && !StringUtils.isEmpty(todoView.getmModel().getMaxValue())) {
            minValue = Integer.parseInt(todoView.getmModel().getMinValue());
            maxValue = Integer.parseInt(todoView.getmModel().getMaxValue());
        } else {
            minValue = defaultMinValue;
            maxValue = defaultMaxValue;
        }
        //最小值大于最大值时交换两者
        if (minValue > maxValue) {
            // For example, min "8" and max "3" give a range of 3 to 8.
            int temp = minValue;
            minValue = maxValue;
            maxValue = temp;
        }

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        inflater.inflate(CR.getLayoutId(mContext,"todo_apply_itemview_dialog_radio_wheel_layout"), this, true);
        mRadioWheel = (WheelView)findViewById(CR.getIdId(mContext,"todo_apply_radio_wheelView"));
        mRadioWheel.setBackgroundDrawable(mContext.getResources().getDrawable(CR.getDrawableId(mContext,"todo_apply_itemview_radio_wheel_bg")));      
        mRadioWheel.setVisibleItems(VISIBLE_ITEMS);
        // Cyclic, so scrolling past maxValue wraps around to minValue.
        mRadioWheel.setCyclic(true);
        mRadioWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is an index; for example, with minValue 3, index 2 gives the value 5.
                mValue = minValue+newValue;
                updaySpinners(true);
            };
        });
        // mValue still holds its default 0 here; callers set the real starting value with a later
        // init call, as the dialog does.
        init(mValue);
    }
    
    public void updateValue(int value) {
        // Skips the redraw when the value is unchanged.
        if (mValue != value) {
            mValue = value;
            updaySpinners(false);
        }
    }

    public void init(int current) {
        mValue = current;
        updaySpinners(false);
    }
    
    private void updaySpinners(boolean isAnima) {
        // A new adapter per update carries the current value into item rendering.
        mRadioWheel.setViewAdapter(new RadioNumericAdapter(getContext(), minValue, maxValue, mValue));
        // For example, with range 3 to 8 and mValue 5, index 2 is selected.
        mRadioWheel.setCurrentItem(mValue-minValue, isAnima);
    }

    public int getValue() {
        return mValue;
    }
    
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state, not the inner WheelView's, so the wheel position is
        // rebuilt from mValue in onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, mValue);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        mValue = ss.getValue();
        updaySpinners(false);
    }
    
    private static class SavedState extends BaseSavedState {
        private final int mValue;

        private SavedState(Parcelable superState, int value) {
            super(superState);
            mValue = value;
        }

        private SavedState(Parcel in) {
            // The int is read after the superclass state, matching the order in which
            // writeToParcel writes it.
            super(in);
            mValue = in.readInt();
        }
        
        public int getValue() {
            return mValue;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mValue);
        }
    }

    private class RadioNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // 当前值
        int currentValue;

        public RadioNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(defaultTextSize);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
            }
            // Every item gets a sans-serif face and 3dp of padding above and below, converted to
            // pixels.
            view.setTypeface(Typeface.SANS_SERIF);
            view.setPadding(0, dip2px(mContext,text_padding_value), 0, dip2px(mContext,text_padding_value));
        }
        
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index before the superclass builds the item, so configureTextView can
            // see which index is being drawn.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    private int dip2px(Context context, float dipValue){
        
        float scale = context.getResources().getDisplayMetrics().density;
        
        // Rounds to the nearest pixel: at density 1.5, 3dp gives 3 * 1.5 + 0.5 = 5.0, which is
        // 5px.
        return (int)(dipValue * scale + 0.5f);

    }
}
