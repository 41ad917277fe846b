/*
 * Shows each phone number in the list as one centred 17sp text row, 52dp high. Views handed back
 * by the list are reused. Only the text is set again for each row, so the id, colour and size set
 * when a row is first built carry over.
 */
package huawei.w3.localapp.apply.control.adpater;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.w3.mobile.core.utility.DisplayUtils;

import java.util.List;

import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter;

/**
 * The approver's phone numbers offered for dialling; each row is one number.
 */
public class TodoApplyPhoneListAdapter extends BaseListAdapter<String> {

    public TodoApplyPhoneListAdapter(Context context, List<String> phones) {
        super(context, phones);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes every recycled view came from this adapter, so it is a TextView.
        TextView tvPhone = (TextView) convertView;
        if (tvPhone == null) {
            tvPhone = new TextView(context);
            // The dialog's click handler reads the number from this id.
            tvPhone.setId(CR.getIdId(context, "tv_todo_apply_status_details_user_phone_num"));
            tvPhone.setGravity(Gravity.CENTER);
            tvPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tvPhone.setTextColor(context.getResources().getColor(
                    CR.getColorId(context, "todo_apply_status_details_list_phone_font")));
            tvPhone.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(context, 52.0F)));
        }
        // items and context come from BaseListAdapter; position indexes the list of numbers given
        // to the constructor.
        tvPhone.setText(items.get(position));
        return tvPhone;
    }
}
