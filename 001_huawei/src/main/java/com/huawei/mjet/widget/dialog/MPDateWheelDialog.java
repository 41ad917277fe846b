/*
 * Puts a date wheel, preset to the given date, in the body of an MJet dialog. It adds a left
 * cancel button that only dismisses and a right OK button that hands the wheel's current year,
 * month and day to the callback and then dismisses. Both buttons call dismiss themselves because
 * MPDialog buttons leave the dialog open.
 */
package com.huawei.mjet.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.wheelview.DateWheel;

/**
 * 日期滚轮对话框：正文为年月日滚轮，确定时回调选中的日期（月份从 0 开始）
 */
public class MPDateWheelDialog extends MPDialog {

    /**
     * 选定日期的回调
     */
    public interface OnDateSetListener {
        void onDateSet(DateWheel view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DateWheel dateWheel;

    private final OnDateSetListener callBack;

    public MPDateWheelDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
            int dayOfMonth) {
        super(context);
        this.callBack = callBack;
        dateWheel = new DateWheel(context);
        // The start date is applied before the wheel is placed in the body, so the dialog opens on
        // it.
        dateWheel.updateDate(year, monthOfYear, dayOfMonth);
        setBodyContentView(dateWheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Button labels are resolved by resource name through CR.
        setLeftButton(context.getString(CR.getStringsId(context, "mjet_alert_dialog_cancel")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        setRightButton(context.getString(CR.getStringsId(context, "mjet_alert_dialog_ok")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback, OK still closes the dialog.
                        if (MPDateWheelDialog.this.callBack != null) {
                            // The values are read when OK is pressed, not when the dialog is
                            // built, so any scrolling in between is reported.
                            MPDateWheelDialog.this.callBack.onDateSet(dateWheel, dateWheel.getYear(),
                                    dateWheel.getMonth(), dateWheel.getDayOfMonth());
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 年的可选范围
     */
    public void setYearRange(int startYear, int endYear) {
        dateWheel.setYearRange(startYear, endYear);
    }

    public DateWheel getDateWheel() {
        return dateWheel;
    }
}
