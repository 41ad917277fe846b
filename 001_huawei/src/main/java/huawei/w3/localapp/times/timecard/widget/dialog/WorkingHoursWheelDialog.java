/*
 * Builds a dialog for picking a working-hours value as whole hours plus a decile part on a wheel,
 * showing the current value in the title. The constructor creates the title first, filled with the
 * initial value, then builds the wheel body and the OK and Cancel buttons. Each wheel change goes
 * through a listener that only rewrites the title text. OK hands the wheel and its current values
 * to the caller's listener and closes the dialog, while Cancel just cancels it.
 */
package huawei.w3.localapp.times.timecard.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.R;
import huawei.w3.times.timecard.widget.WorkingHoursWheel;

public class WorkingHoursWheelDialog extends MPDialog {

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * May be null; in that case pressing OK neither reports a value nor dismisses the dialog.
     */
    private final OnWorkingHoursSetListener mCallBack;

    private WorkingHoursWheel mWorkingHoursWheel;

    /**
     * The initial values are used both to position the wheel and to fill the title before any
     * wheel change.
     */
    private int mInitialHour;

    private int mInitialDecileHour;

    /** 自定义标题栏 */
    private View custormTitleView;

    /** workinghour文本 */
    private TextView mWorkingHourTextView;

    private LinearLayout bodyRootLayout;

    /**
     * 工作小时选择对话框
     */
    public WorkingHoursWheelDialog(Context context,
            OnWorkingHoursSetListener callBack, int hour, int decileHour) {
        this(context, CR.getStyleId(context, "mjet_baseDialog"), callBack, hour, decileHour);
    }

    /**
     * 工作小时选择对话框
     */
    public WorkingHoursWheelDialog(Context context, int theme,
            OnWorkingHoursSetListener callBack, int hour, int decileHour) {
        super(context, theme);
        this.mContext = context;
        this.mCallBack = callBack;
        this.mInitialHour = hour;
        this.mInitialDecileHour = decileHour;
        // The title must exist first because it shows the initial value and the wheel only updates
        // it on later changes. The workingHoursChangeListener field initializer has already run by
        // this point, so addBodyContentView passes a non-null listener.
        createTitleView();
        setupDialog();
    }

    /**
     * 初始化对话框
     */
    private void setupDialog() {
        addBodyContentView();
        setRightButton(mContext.getString(R.string.times_common_dialog_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Values are read from the wheel when OK is pressed, not taken from the
                        // last change event.
                        if (null != mCallBack) {
                            mCallBack.onWorkingHourSet(
                                    mWorkingHoursWheel,
                                    mWorkingHoursWheel.getHour(),
                                    mWorkingHoursWheel.getDecileHour());
                            dialog.dismiss();
                        }
                    }
                });

        setLeftButton(mContext.getString(R.string.times_common_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
    }

    /**
     * 将时间选择控件加入布局
     */
    private void addBodyContentView() {
        mWorkingHoursWheel = new WorkingHoursWheel(mContext, 20);
        // Passing the change listener here keeps the title in step while the wheel scrolls.
        mWorkingHoursWheel.init(mInitialHour, mInitialDecileHour, workingHoursChangeListener);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mWorkingHoursWheel.setPadding(DisplayUtils.dip2px(mContext, 12),
                DisplayUtils.dip2px(mContext, 13), DisplayUtils.dip2px(mContext, 12),
                DisplayUtils.dip2px(mContext, 13));
        // A transparent wrapper holds the wheel centred and filling the body, padded 12 dp at the
        // sides and 13 dp at top and bottom.
        bodyRootLayout = new LinearLayout(mContext);
        bodyRootLayout.setBackgroundColor(Color.TRANSPARENT);
        bodyRootLayout.addView(mWorkingHoursWheel, layoutParams);

        super.setBodyContentView(bodyRootLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /** 标题栏组件 */
    private void createTitleView() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        LinearLayout title_layout = (LinearLayout) mInflater.inflate(
                R.layout.mjet_date_dialog_title, null);
        // Assigned before addTitleView runs, so the updateTitleText call made from there finds
        // this text view and does not re-enter createTitleView.
        mWorkingHourTextView = (TextView) title_layout.findViewById(R.id.mjet_date_selected_textview);
        // A single line with an end ellipsis keeps a long localised suffix from wrapping the
        // title.
        mWorkingHourTextView.setSingleLine();
        mWorkingHourTextView.setEllipsize(TextUtils.TruncateAt.END);
        addTitleView(title_layout);
    }

    /** 在标题栏上添加自定义控件 */
    private void addTitleView(View view) {
        if (view != null) {
            LinearLayout.LayoutParams lyp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lyp.gravity = Gravity.CENTER;
            super.setTitleContentView(view, lyp);
            updateTitleText(mInitialHour, mInitialDecileHour);
        }
    }

    /** 更新标题栏的工作小时文字 */
    private void updateTitleText(int mHour, int mDecileHour) {
        // 当自定义标题栏控件不存在的时候,重新创建一个标题栏.
        if (null == custormTitleView && null == mWorkingHourTextView) {
            createTitleView();
        }
        // An int plus a double yields a double, so hour 7 with decile 5 gives "7.5" and decile 0
        // gives "7.0", followed by the localised hours suffix.
        String str = mHour + (mDecileHour / 10.0)
                + mContext.getResources().getString(
                R.string.timescard_activity_description_dialog_title_hours);
        if (null != mWorkingHourTextView) {
            mWorkingHourTextView.setText(str);
        } else if (custormTitleView != null && custormTitleView instanceof ViewGroup) {
            // This branch writes only to the first direct TextView child; nested views are not
            // searched.
            ViewGroup viewGroup = (ViewGroup) custormTitleView;
            // 将文字设置到自定义标题view里的第一个TextView
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View v = viewGroup.getChildAt(i);
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setText(str);
                    return;
                }
            }
        }
    }

    /**
     * 监听工作小时小数点的改变
     */
    private WorkingHoursWheel.OnWorkingHoursChangedListener workingHoursChangeListener = new WorkingHoursWheel.OnWorkingHoursChangedListener() {
        // Fired on each wheel change; only the title changes, the caller's callback is not
        // invoked.
        @Override
        public void onWorkingHoursChanged(WorkingHoursWheel view, int hour, int decileHour) {
            updateTitleText(hour, decileHour);
        }
    };

    /**
     * 设置工作小时的回调接口
     */
    public interface OnWorkingHoursSetListener {
        /**
         * Gets the wheel itself plus the hour and decile values read when OK was pressed.
         */
        public void onWorkingHourSet(WorkingHoursWheel view, int hour, int decileHour);
    }
}
