/*
 * Date form item that stores its value in the model as a yyyy-MM-dd string and fills in today's
 * date when that value is empty. A click opens a DateWheelDialog unless the model's changeless
 * flag is "1". The row intercepts all touches, so clicks go to this view rather than to the inner
 * field. The arrow icon follows the changeless flag, both when the row is built and on each
 * update. openDateChooseDialog parses the stored string to set the wheel's starting date and
 * writes the chosen date back to both the model and the text.
 */
package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.wheelview.DateWheel;

import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.todo.detail.todoview.widget.DateWheelDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <日期TodoView>
 */
public class DateView extends ItemView {

    public DateView(Context context, TodoViewModel model, TodoView parentView) {
        super(context, model, parentView);
    }

    /**
     * <初始化数据>
     * 
     * @see huawei.w3.localapp.apply.ui.view.item.ItemView#dataInit()
     */
    public void dataInit() {
        super.dataInit();
    }

    @Override
    protected String getHint() {
        return mContext.getString(CR.getStringsId(mContext, "todo_apply_item_view_date_hint"));
    }
    
    
    @Override
    protected void loadSingleItem() {

        super.loadSingleItem();
        // The date can only be chosen through the dialog, never typed.
        mValueView.setFocusable(false);

        if ("1".equals(mModel.getChangeless())) {
            this.mArrowView.setVisibility(View.GONE);
        } else {
            this.mArrowView.setVisibility(View.VISIBLE);
        }

        // An empty value is filled with today's date in both the text and the model, so the model
        // carries a value even if the dialog is never opened.
        if (TextUtils.isEmpty(mModel.getValue())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            mValueView.setText(sdf.format(date));
            mModel.setValue(sdf.format(date));
        }
    }

    /**
     * <拦截事件>
     * 
     * @param ev
     * @return
     * @see huawei.w3.localapp.apply.ui.view.item.ItemView#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepts, so child views, including the value field, never receive touch
        // events.
        return true;
    }

    /**
     * <更新数据>
     * 
     * @see huawei.w3.localapp.apply.ui.view.item.ItemView#dataUpdate()
     */
    @Override
    public void dataUpdate() {
        super.dataUpdate();
        if ("1".equals(mModel.getChangeless())) {
            this.mArrowView.setVisibility(View.GONE);
        } else {
            this.mArrowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!"1".equals(mModel.getChangeless())) {
            openDateChooseDialog();
        }
    }

    private void openDateChooseDialog() {
        int mYear = 0;
        int mMonth = 0;
        int mDay = 0;
        try {
            // day stays null for an empty value, and year, month and day stay 0 when the split
            // gives fewer than three parts.
            String[] day = null;
            String dateStr = mModel.getValue();
            if (dateStr != null && dateStr.length() > 0) {
                day = dateStr.split("-");
            } else if (TextUtils.isEmpty(dateStr)) {
                Calendar d = Calendar.getInstance();
                mYear = d.get(Calendar.YEAR);
                mMonth = d.get(Calendar.MONTH);
                mDay = d.get(Calendar.DAY_OF_MONTH);
            }
            if (day != null && day.length > 2) {
                mYear = Integer.parseInt(day[0]);
                // Stored months run from 1 to 12, while Calendar and this dialog's month argument
                // run from 0 to 11. So 1 is subtracted here and added back in onDateSet.
                mMonth = Integer.parseInt(day[1]) - 1;
                mDay = Integer.parseInt(day[2]);
            }
        } catch (Exception e) {
            // A non-numeric part throws NumberFormatException, and the wheel falls back to today.
            LogTools.e(e);
            Calendar d = Calendar.getInstance();
            mYear = d.get(Calendar.YEAR);
            mMonth = d.get(Calendar.MONTH);
            mDay = d.get(Calendar.DAY_OF_MONTH);
        }

        final DateWheelDialog dateWheel = new DateWheelDialog(mContext, new DateWheelDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DateWheel view, int year, int monthOfYear, int dayOfMonth) {
                String month = "";
                // Month and day are padded to two digits: monthOfYear 2 and dayOfMonth 5 give "03"
                // and "05".
                if (monthOfYear + 1 < 10) {
                    month = "0" + (monthOfYear + 1);
                } else {
                    month = "" + (monthOfYear + 1);
                }
                String date = year + "-" + month + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth);
                mModel.setValue(date);
                mValueView.setText(date);
            }
        }, mYear, mMonth, mDay);
        // The wheel offers ten years on either side of the starting year.
        dateWheel.setYearRange(mYear-10, mYear+10);
        dateWheel.setCancelable(true);
        dateWheel.show();
    }
}
