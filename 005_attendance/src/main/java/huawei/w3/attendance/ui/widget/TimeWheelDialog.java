/*
 * Shows an hour-and-minute wheel in a dialog and reports the chosen time through OnTimeSetListener
 * when the right button is pressed. The constructor stores the context, callback and starting
 * time, builds the wheel body and both buttons, then calls updateTitleText. That call inflates the
 * default title layout when no custom title view has been set. The wheel's change listener keeps
 * the title in step while the user scrolls. The wheel's hour and minute are saved to the dialog's
 * instance-state Bundle, and restoring them re-initializes the wheel and the title.
 */
package huawei.w3.attendance.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w3.ui.widget.dialog.W3Dialog;

import huawei.w3.attendance.R;

/**
 * Time Slot Selection Dialog
 */
public class TimeWheelDialog extends W3Dialog {
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    private final String HOUR = "hour";
    
    private final String MINUTE = "minute";
    
    private TimeWheel mDateWheel;
    
    private LayoutInflater mInflater;

    private LinearLayout bodyRootLayout;
    
    private final OnTimeSetListener mCallBack;
    
    private int mInitialHour;
    
    private int mInitialMinute;
    
    private int mInitialSecond;

    private Context mContext;
    
    private TextView mDateTextView;
    
    private View custormTitleView;
    
    /**
     * Runs on each wheel change, so the title follows the wheel rather than the initial values.
     */
    private TimeWheel.OnTimeChangedListener timeChangeListener = new TimeWheel.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimeWheel view,int hour, int minute) {
            updateTitleText(hour, minute);
        }
    };

    public interface OnTimeSetListener {
        void onTimeSet(TimeWheel view, int hourOfDay, int minute);
    }

    /**
     * mContext and the initial time must be assigned before setupDialog, because building the
     * wheel reads them and the button labels come from mContext.
     */
    public TimeWheelDialog(Context context, int theme, OnTimeSetListener callBack, int hour, int minute) {
        
        super(context, theme);

        mContext = context;
        mCallBack = callBack;
        mInitialHour = hour;
        mInitialMinute = minute;

        // The body and buttons are built first; updateTitleText then creates the default title on
        // its first call.
        setupDialog();
        updateTitleText(hour, minute);
    }
    
    public TimeWheelDialog(Context context, OnTimeSetListener callBack, int hour, int minute) {
        this(context, R.style.baseDialog, callBack, hour, minute);
    }

    private void addBodyContentView() {
        mDateWheel = new TimeWheel(mContext, 20);
        mDateWheel.init(mInitialHour, mInitialMinute, timeChangeListener);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        bodyParams.gravity = Gravity.CENTER;
        // Pads the wheel by 12dp left and right and 13dp top and bottom, converted to pixels for
        // the current screen density.
        mDateWheel.setPadding(dip2px(mContext, 12), dip2px(mContext, 13),
            dip2px(mContext, 12), dip2px(mContext, 13));
        bodyRootLayout = new LinearLayout(mContext);
        bodyRootLayout.setBackgroundColor(Color.TRANSPARENT);
        bodyRootLayout.addView(mDateWheel, bodyParams);
        setBodyContentView(bodyRootLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT));
    }
    
    private void setupDialog() {
        addBodyContentView();
        setRightButton(mContext.getString(R.string.alert_dialog_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallBack != null) {
                    // Reads the wheel's hour and minute at click time, so the listener gets what
                    // the user scrolled to, not the constructor's values.
                    mCallBack.onTimeSet(mDateWheel, mDateWheel.getHours(), mDateWheel.getMinutes());
                    dialog.dismiss();
                }
            }
        });
        setLeftButton(mContext.getString(R.string.cancle_comment_btn), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }
    
    /**
     * Updates the stored starting values and pushes the new time into the existing wheel; the
     * wheel must already exist, which the constructor ensures.
     */
    public void updateDate(int hour, int minute, int second) {
        mInitialHour = hour;
        mInitialMinute = minute;
        mInitialSecond = second;
        mDateWheel.updateTime(hour, minute, second);
    }
    
    /**
     * A null view is ignored. Clearing mDateTextView routes later updateTitleText calls to the
     * custom view's first TextView.
     */
    public void setTitleView(View view) {
        if (view != null) {
            custormTitleView = view;
            mDateTextView = null;
            addTitleView(custormTitleView);
        }
    }
    
    private void createTitleView() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Inflated with no parent; addTitleView attaches it through setTitleContentView.
        LinearLayout title_layout = (LinearLayout) mInflater.inflate(R.layout.attendance_dialog_time_choose_title, null);
        mDateTextView = (TextView) title_layout.findViewById(R.id.tv_attendance_dialog_tittle);
        mDateTextView.setSingleLine();
        mDateTextView.setEllipsize(TextUtils.TruncateAt.END);
        
        addTitleView(title_layout);
    }

    private void addTitleView(View view) { 
        if (view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
            
            params.gravity = Gravity.CENTER;
            setTitleContentView(view, params);
            updateTitleText(mInitialHour, mInitialMinute);
        }
    }
    
    /**
     * If no title exists yet, createTitleView adds one, and addTitleView calls back into this
     * method. By then mDateTextView is set, so the nested call does not create a second title.
     */
    private void updateTitleText(int mHour, int mMinute) {
        if (custormTitleView == null && mDateTextView == null) {
            createTitleView();
        }
        // No zero padding: hour 9 and minute 5 give "9", the hour suffix, "5", then the minute
        // suffix.
        String dateStr = mHour + mContext.getString(R.string.attendance_time_wheel_hour) + mMinute + mContext.getString(R.string.attendance_time_wheel_minute);
        
        if (mDateTextView != null) {
            // The default title shows the fixed time resource text, not dateStr.
            mDateTextView.setText(mContext.getString(R.string.time));
        } else if (custormTitleView != null && custormTitleView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) custormTitleView;
            // Only direct children are scanned, and only the first TextView found gets the text.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    textView.setText(dateStr);
                    return;
                }
            }
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(HOUR, mDateWheel.getHours());
        state.putInt(MINUTE, mDateWheel.getMinutes());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so a Bundle without these keys restores 0:0.
        int hour = savedInstanceState.getInt(HOUR);
        int minute = savedInstanceState.getInt(MINUTE);
        mDateWheel.init(hour, minute, timeChangeListener);
        updateTitleText(hour, minute);
    }

    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 12dp at density 2.0 gives 24.5, which truncates
        // to 24.
        return (int) (dipValue * scale + 0.5f);
    }

}
