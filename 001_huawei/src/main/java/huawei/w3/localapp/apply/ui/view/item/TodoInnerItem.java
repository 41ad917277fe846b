/*
 * Renders a read-only key/value row for a nested item, building its own layout instead of the base
 * one. It inflates one of two layouts by display mode, then fills the key, value and hint from the
 * model. A required item's key gets a red asterisk. The row uses smaller text and hides its
 * divider line.
 */
package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;

public class TodoInnerItem extends LabelView {

	public TodoInnerItem(Context context, TodoViewModel model, TodoView paretView) {
		super(context, model, paretView);
	}

	@Override
	public void dataInit() {
		super.dataInit();
	}

	@Override
	protected void loadSingleItem() {
		if (mModel == null) {
			LogTools.w("Todo_log", "[TodoInnerItem] [loadSingleItem] model is null!");
		}
		// Display mode 1 picks the layout whose name ends in "_v"; every other mode uses the "_h"
		// one.
		if (getDisplayMode() == 1) {
			mContentRL = ((RelativeLayout) View.inflate(mContext, CR.getLayoutId(mContext, "todo_apply_itemview_inner_v"), null));
		} else {
			mContentRL = ((RelativeLayout) View.inflate(mContext, CR.getLayoutId(mContext, "todo_apply_itemview_inner_h"), null));
		}
		mKeyView = ((TextView) mContentRL.findViewById(CR.getIdId(mContext, "tv_todo_applicate_itemview_key")));
		mValueView = ((EditText) mContentRL.findViewById(CR.getIdId(mContext, "et_todo_applicate_itemview_value")));
		if ((mModel.getKey() != null) && (mKeyView != null)) {
			// A validate flag of "1" marks the item as required: key "Name" renders as "Name*:"
			// with the asterisk coloured red by Html.fromHtml.
			if ("1".equals(mModel.getValidate())) {
				mKeyView.setText(Html.fromHtml(mModel.getKey() + "<font color = 'red'>*</font>:"));
			} else {
				mKeyView.setText(mModel.getKey() + ":");
			}
		}
		if ((!TextUtils.isEmpty(getmModel().getValue())) && (mValueView != null)) {
			String text = getmModel().getValue();
			mValueView.setText(text);
		}
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		// The value can't take focus, and its click listener is cleared, so tapping the field
		// opens no input.
		mValueView.setFocusable(false);
		mValueView.setClickable(true);
		mValueView.setOnClickListener(null);
		mContentRL.setClickable(true);
		addView(mContentRL, contentLayoutParams);
		if ((!TextUtils.isEmpty(mModel.getHint())) && (mValueView != null)) {
			mValueView.setHint(mModel.getHint());
		}
		// Visibility 8 (GONE) hides the divider line; unit 2 in setTextSize means scaled pixels
		// (sp).
		mContentRL.findViewById(CR.getIdId(mContext, "v_todo_applicate_itemview_line")).setVisibility(8);
		mKeyView.setTextSize(2, 13.0F);
		mValueView.setTextSize(2, 14.0F);
	}
}
