/*
 * Edits the start and end of the do-not-disturb period with two wheels: hours 0 to 23 and minutes
 * 00 to 59. Tapping the start or end row sets isStartTime, shows the picker and moves the wheels
 * to that stored time. After that, wheel changes are saved through AppPushUtils and written to the
 * matching label. The change and scroll listeners share mTimeScrolled, so step-by-step changes
 * during a scroll are ignored and one save happens when scrolling stops. onResume reloads both
 * labels from storage.
 */
package huawei.w3.discover.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.appmanager.push.AppPushUtils;
import com.huawei.w3.mobile.core.activity.MPFragmentActivity;
import com.huawei.w3.mobile.core.widget.MPImageButton;
import com.w3.ui.widget.W3sWheelView;
import com.w3.ui.widget.wheelview.OnWheelChangedListener;
import com.w3.ui.widget.wheelview.OnWheelScrollListener;
import com.w3.ui.widget.wheelview.WheelView;
import com.w3.ui.widget.wheelview.adapters.NumericWheelAdapter;

import huawei.w3.discover.R;

/**
 * Setting Do Not Disturb activty
 */
public class W3sNoDisturbActivity extends MPFragmentActivity implements View.OnClickListener {
    
    private static final int MAX_HOUR_VALUE = 23;
    
    private static final int MAX_MINUTE_VALUE = 59;
    
    private RelativeLayout mTitleBar;
    
    private MPImageButton mLeftButton;
    
    private TextView mTitleText;
    
    private LinearLayout startTimeLayout;
    
    private LinearLayout endTimeLayout;
    
    private TextView tvStartTime;
    
    private TextView tvEndTime;
    
    private W3sWheelView hourWheelView;
    
    private W3sWheelView minuteWheelView;
    
    private LinearLayout timePickerLayout;
    
    /**
     * True while a wheel is being scrolled. scrollListener sets and clears it, and wheelListener
     * reads it.
     */
    private boolean mTimeScrolled = false;
    
    /**
     * Picks which stored time the wheels edit. showTimePicker sets it and saveAndShowTime reads
     * it, so wheel values go to the start time only after the start row was tapped.
     */
    private boolean isStartTime;
    
    private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Skips saving during a scroll and leaves the single save to onScrollingFinished.
            // Changes made outside a scroll are saved here at once.
            if (!mTimeScrolled) {
                saveAndShowTime(hourWheelView.getCurrentItem(), minuteWheelView.getCurrentItem());
            }
        }
    };
    
    private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            mTimeScrolled = true;
        }
        
        @Override
        public void onScrollingFinished(WheelView wheel) {
            mTimeScrolled = false;
            // Reads both wheels rather than only the scrolled one, because each save stores the
            // hour and minute as a pair.
            saveAndShowTime(hourWheelView.getCurrentItem(), minuteWheelView.getCurrentItem());
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w3s_no_disturb_activity);
        
        // initViews must run before initData and registerListeners, since both use the wheel and
        // layout fields it assigns.
        initViews();
        initData();
        registerListeners();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The labels are refreshed here so they show the stored times each time the screen comes
        // back to the foreground.
        showStartAndEndTime();
    }
    
    private void initViews() {
        startTimeLayout = (LinearLayout) this.findViewById(R.id.no_disturb_start_time_layout);
        tvStartTime = (TextView) this.findViewById(R.id.no_disturb_start_time_textView);
        endTimeLayout = (LinearLayout) this.findViewById(R.id.no_disturb_end_time_layout);
        tvEndTime = (TextView) this.findViewById(R.id.no_disturb_end_time_textView);
        timePickerLayout = (LinearLayout) this.findViewById(R.id.time_picker_layout);
        hourWheelView = (W3sWheelView) this.findViewById(R.id.hour);
        minuteWheelView = (W3sWheelView) this.findViewById(R.id.minute);
    }
    
    private void initData() {
        initTitleBar();
        hourWheelView.setViewAdapter(new NumericWheelAdapter(this, 0, MAX_HOUR_VALUE));
        
        // "%02d" pads minutes to two digits, so 5 shows as 05. The hour adapter gets no format
        // here.
        minuteWheelView.setViewAdapter(new NumericWheelAdapter(this, 0, MAX_MINUTE_VALUE, "%02d"));
        // The minute wheel wraps from 59 back to 00. The hour wheel is not made cyclic in this
        // class.
        minuteWheelView.setCyclic(true);
        minuteWheelView.setWheelType(2);
    }
    
    private void initTitleBar() {
        mTitleBar = (RelativeLayout) this.findViewById(R.id.titleBar);
        mLeftButton = (MPImageButton) mTitleBar.findViewById(R.id.w3_left_button);
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                W3sNoDisturbActivity.this.onBackPressed();
            }
        });
        mTitleText = (TextView) mTitleBar.findViewById(R.id.w3_title);
        mTitleText.setText(getString(R.string.menu_set_nodisturb));
    }
    
    private void registerListeners() {
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        
        hourWheelView.addChangingListener(wheelListener);
        minuteWheelView.addChangingListener(wheelListener);
        
        hourWheelView.addScrollingListener(scrollListener);
        minuteWheelView.addScrollingListener(scrollListener);
    }
    
    private void showStartAndEndTime() {
        int[] startTime = AppPushUtils.getNoDisturbStartTime();
        int[] endTime = AppPushUtils.getNoDisturbEndTime();
        // Each stored time is an int array of hour then minute. For example, {7, 5} is shown as
        // 07:05.
        String start = String.format("%02d:%02d", startTime[0], startTime[1]);
        String end = String.format("%02d:%02d", endTime[0], endTime[1]);
        
        tvStartTime.setText(start);
        tvEndTime.setText(end);
    }
    
    private void saveAndShowTime(int hour, int minute) {
        // Uses the same format as showStartAndEndTime, so a saved time looks the same after
        // onResume reloads it.
        String time = String.format("%02d:%02d", hour, minute);
        if (isStartTime) {
            AppPushUtils.saveNoDisturbStartTime(hour, minute);
            tvStartTime.setText(time);
        } else {
            AppPushUtils.saveNoDisturbEndTime(hour, minute);
            tvEndTime.setText(time);
        }
        
    }
    
    private void showTimePicker(boolean startTime) {
        isStartTime = startTime;
        // The picker becomes visible here, and nothing in this class hides it again.
        timePickerLayout.setVisibility(View.VISIBLE);
        int[] time;
        if (startTime) {
            time = AppPushUtils.getNoDisturbStartTime();
        } else {
            time = AppPushUtils.getNoDisturbEndTime();
        }
        // Wheel item indexes equal the values, because both adapters start at 0.
        hourWheelView.setCurrentItem(time[0]);
        minuteWheelView.setCurrentItem(time[1]);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_disturb_start_time_layout:
                showTimePicker(true);
                break;
            
            case R.id.no_disturb_end_time_layout:
                showTimePicker(false);
                break;
            default:
                break;
        }
    }
}
