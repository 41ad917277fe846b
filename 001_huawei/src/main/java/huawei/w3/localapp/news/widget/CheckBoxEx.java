/*
 * Check box whose listener also gets a byUser flag. Every setChecked call, including the
 * platform's own, reports true, while setCheckedByUse lets code pass false for changes it makes
 * itself.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class CheckBoxEx extends CheckBox {

    private OnCheckedChangeListener mListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked,
                boolean isChangedByUser);
    }

    public CheckBoxEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckBoxEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxEx(Context context) {
        super(context);
    }

    /**
     * Overload taking this class's listener type; it is separate from the CompoundButton listener,
     * which stays available.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckedByUse(checked, true);
    }

    public void setCheckedByUse(boolean checked, boolean byUser) {
        super.setChecked(checked);
        // Fires on every call, even when the checked value does not change.
        if (mListener != null) {
            mListener.onCheckedChanged(CheckBoxEx.this, checked, byUser);
        }
    }
}
