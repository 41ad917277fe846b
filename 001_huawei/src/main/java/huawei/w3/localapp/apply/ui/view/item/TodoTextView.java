/*
 * Configures an editable text field or text area once the base item is built. It caps input length
 * from the model's maxlength and shows a throttled toast when the cap is exceeded. The validate
 * type selects a numeric or phone keyboard. The field is sized as one line or a three-line area,
 * and the key label and field background are restyled.
 */
package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.localapp.apply.common.TodoViewType;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.utility.ToastFactory;

public class TodoTextView extends ItemView {

	public TodoTextView(Context context, TodoViewModel model, TodoView paretView) {
		super(context, model, paretView);
	}

	@Override
	public void dataInit() {
		super.dataInit();
	}

	@Override
	protected void loadSingleItem() {
		super.loadSingleItem();
		if (mValueView != null) {
			if (!TextUtils.isEmpty(mModel.getMaxlength())) {
				// An empty maxlength, or a value of 0 or less, leaves the field without a length
				// filter.
				int maxLength = Integer.parseInt(mModel.getMaxlength());
				if (maxLength > 0) {
					InputFilter[] filters = new InputFilter[1];
					filters[0] = new InputFilter.LengthFilter(maxLength) {
					
						// Initialised when the filter is created, so no toast appears in the first
						// 1800 ms after the field loads.
						private long preAlertTime = System.currentTimeMillis();
						
						@Override
						public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
								int dstart, int dend) {
							// With maxLength 10, 8 characters present and 3 typed, 3 + 8 = 11 > 10
							// triggers the toast, at most once per 1800 ms; super.filter still
							// trims the input to the cap.
							if ((maxLength > 0) && (source + dest.toString()).length() > maxLength){
								if((System.currentTimeMillis() - preAlertTime) > 1800L){
									preAlertTime = System.currentTimeMillis();
									ToastFactory.showToast(mContext, mContext.getString(CR.getStringsId(mContext, "todo_text_within_words1"))
											+ maxLength + mContext.getString(CR.getStringsId(mContext, "todo_text_within_words2")),
											Toast.LENGTH_SHORT);
								}
							}
							return super.filter(source, start, end, dest, dstart, dend);
						}
					};
					mValueView.setFilters(filters);
				}
			}
			// Input type 2 is TYPE_CLASS_NUMBER and 3 is TYPE_CLASS_PHONE; any other validate type
			// keeps the existing input type.
			if ("1".equals(mModel.getValidateType())) {
				mValueView.setInputType(2);
			} else if ("2".equals(mModel.getValidateType())) {
				mValueView.setInputType(3);
			}

			if (TodoViewType.TYPE_VIEW_TEXT_AREA == mModel.getTodoType()) {
				mValueView.setMinLines(3);
				mValueView.setHeight(DisplayUtils.dip2px(mContext, 96));
				// Gravity 48 (TOP) starts the text at the top of the 96 dp area.
				mValueView.setGravity(48);
			} else {
				mValueView.setSingleLine();
				mValueView.setHeight(DisplayUtils.dip2px(mContext, 38));
			}
			RelativeLayout.LayoutParams mKeyLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
			
			mKeyLayoutParams.setMargins(DisplayUtils.dip2px(mContext, 16), DisplayUtils.dip2px(mContext, 8), DisplayUtils.dip2px(mContext, 16), DisplayUtils.dip2px(mContext, 8));
			mKeyView.setPadding(0, 0, DisplayUtils.dip2px(mContext, 26), 0);
			mKeyView.setLayoutParams(mKeyLayoutParams);
			mKeyView.setTextSize(2, 14.0F);
			mValueView.setBackgroundResource(CR.getDrawableId(mContext, "todo_apply_itemview_todotext_bg"));
		}
	}

	/**
	 * Empty override, so a tap on this item runs none of ItemView's click handling.
	 */
	@Override
	public void onClick(View view) {
	
	}

	@Override
	protected String getHint() {
		return mContext.getString(CR.getStringsId(mContext, "todo_apply_item_view_text_input"));
	}
}
