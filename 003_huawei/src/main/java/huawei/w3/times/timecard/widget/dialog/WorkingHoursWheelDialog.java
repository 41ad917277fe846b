/*
 * Lets the user choose a working-hour value as whole hours plus a tenths digit on a wheel, and
 * shows the current value in the title. The constructor builds the title first, then the body and
 * buttons. The title starts from the initial values and is rewritten on each wheel change through
 * workingHoursChangeListener. OK reads the wheel's current hour and tenths, passes them to the
 * callback and dismisses the dialog. Cancel cancels the dialog.
 */
package huawei.w3.times.timecard.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.times.R;
import huawei.w3.times.timecard.widget.WorkingHoursWheel;
import com.huawei.mjet.widget.dialog.MPDialog;

/**
 * 分摊工时选择框
 *
 * 
 */

public class WorkingHoursWheelDialog extends MPDialog {
    /**
     * 分摊工时设置回调接口
     */
    public interface OnWorkingHoursSetListener {
        public void onWorkingHourSet(WorkingHoursWheel view, int hour, int decileHour);
    }

    /**
     * May be null; in that case OK does nothing.
     */
    private final OnWorkingHoursSetListener mCallBack;

    private WorkingHoursWheel mWorkingHoursWheel;

    /**
     * Together with mInitialDecileHour, this is used to initialize the wheel and to set the first
     * title text.
     */
    private int mInitialHour;

    private int mInitialDecileHour;

    private TextView mWorkingHourTextView;

    private Context mContext;

    private View custormTitleView;

    private LayoutInflater mInflater;

    private LinearLayout bodyRootLayout;

    /**
     * Keeps the title text in step with the wheel while the user scrolls, before OK is pressed.
     */
    private WorkingHoursWheel.OnWorkingHoursChangedListener workingHoursChangeListener = new WorkingHoursWheel.OnWorkingHoursChangedListener() {
        public void onWorkingHoursChanged(WorkingHoursWheel view, int hour, int decileHour) {
            updateTitleText(hour, decileHour);
        }
    };

    public WorkingHoursWheelDialog(Context context, OnWorkingHoursSetListener callBack, int hour, int decileHour) {
        this(context, R.style.mjet_baseDialog, callBack, hour, decileHour);
    }

    public WorkingHoursWheelDialog(Context context, int theme, OnWorkingHoursSetListener callBack, int hour,
        int decileHour) {
        super(context, theme);
        mContext = context;
        mCallBack = callBack;
        mInitialHour = hour;
        mInitialDecileHour = decileHour;
        // The title is built first, so its text view exists and shows the initial value before the
        // wheel is created.
        createTitleView();
        setupDialog();
    }

    /**
     * 添加工时选择控件
     *
     */
    // ////////////////////////////////////////////////////////////////////
    private void addBodyContentView() {
        mWorkingHoursWheel = new WorkingHoursWheel(mContext, 20);
        mWorkingHoursWheel.init(mInitialHour, mInitialDecileHour, workingHoursChangeListener);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);

        params.gravity = android.view.Gravity.CENTER;

        // Pads the wheel by 12 dp left and right and 13 dp top and bottom, converted to pixels for
        // the device.
        mWorkingHoursWheel.setPadding(DisplayUtils.dip2px(mContext, 12), DisplayUtils.dip2px(mContext, 13),
            DisplayUtils.dip2px(mContext, 12), DisplayUtils.dip2px(mContext, 13));

        bodyRootLayout = new LinearLayout(mContext);
        bodyRootLayout.setBackgroundColor(Color.TRANSPARENT);
        bodyRootLayout.addView(mWorkingHoursWheel, params);
        setBodyContentView(bodyRootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));

    }

    private void setupDialog() {
        addBodyContentView();
        setRightButton(mContext.getString(R.string.times_common_dialog_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // With no callback, the dialog stays open after OK because dismiss is inside this
                // check.
                if (mCallBack != null) {
                    mCallBack.onWorkingHourSet(mWorkingHoursWheel, mWorkingHoursWheel.getHour(),
                        mWorkingHoursWheel.getDecileHour());
                    dialog.dismiss();
                }
            }
        });
        setLeftButton(mContext.getString(R.string.times_common_dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface mDialog, int mView) {
                // cancel, unlike dismiss, also triggers any cancel listener on the dialog.
                mDialog.cancel();
            }
        });

    }

    private void createTitleView() {
        // The inflater is created lazily, so repeated title creation reuses it.
        if (mInflater == null) {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        LinearLayout title_layout = (LinearLayout) mInflater.inflate(R.layout.times_date_dialog_title, null);
        // This field is assigned before addTitleView calls updateTitleText. That lets the null
        // check there skip createTitleView instead of recursing.
        mWorkingHourTextView = (TextView) title_layout.findViewById(R.id.mjet_date_selected_textview);
        // Keeps the title to one line and cuts long text at the end with an ellipsis.
        mWorkingHourTextView.setSingleLine();
        mWorkingHourTextView.setEllipsize(TextUtils.TruncateAt.END);
        addTitleView(title_layout);
    }

    /**
     * 直接设置TitleView,对话框中的Title
     *
     * @param customTitle
     *            根据需要自定义title
     */
    private void addTitleView(View customTitle) {
        if (customTitle == null) {
            return;
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = android.view.Gravity.CENTER;
            setTitleContentView(customTitle, params);
            // Shows the starting value as soon as the title is attached.
            updateTitleText(mInitialHour, mInitialDecileHour);
        }
    }

    private void updateTitleText(int mHour, int mDecileHour) {
        // Builds the title on demand if no title view exists yet.
        if (custormTitleView == null && mWorkingHourTextView == null) {
            createTitleView();
        }

        // The int and double are added before the string is appended. For example, hour 7 with
        // tenths 5 gives 7.5, and tenths 0 gives "7.0" followed by the hours suffix.
        String workingHourStr = mHour + (mDecileHour / 10.0) + mContext.getResources().getString(R.string.timescard_activity_description_dialog_title_hours);
        if (mWorkingHourTextView != null) {
            mWorkingHourTextView.setText(workingHourStr);
        } else if (custormTitleView != null && custormTitleView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) custormTitleView;
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                View ctmView = viewGroup.getChildAt(index);
                if (ctmView instanceof TextView) {
                    ((TextView) ctmView).setText(workingHourStr);
                    break;
                }
            }
        }
    }
}
