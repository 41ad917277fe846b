package huawei.w3.localapp.todo.detail.todoview.widget;

import android.content.Context;

import com.huawei.mjet.widget.dialog.MPDateWheelDialog;

/**
 * The framework's date wheel dialog under the name the to-do and application forms use.
 */
public class DateWheelDialog extends MPDateWheelDialog {

    /** Told of the date picked with OK. */
    public interface OnDateSetListener extends MPDateWheelDialog.OnDateSetListener {
    }

    public DateWheelDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
}
