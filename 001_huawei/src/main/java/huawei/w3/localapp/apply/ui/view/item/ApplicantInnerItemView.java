/*
 * Renders one read-only applicant detail as a gray key label and a gray value field, stacked or
 * side by side depending on the display mode. The key gets a red asterisk when the model requires
 * validation. The value shows the model's display string, or a red hint when empty. A text watcher
 * copies later text changes back into text-type models.
 */
package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.localapp.apply.common.TodoViewType;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;

/**
 * 申请人区域中的单项信息view，由key label和不可编辑的value组成
 */
public class ApplicantInnerItemView extends LabelView {

	public ApplicantInnerItemView(Context context, TodoViewModel todoViewModel,TodoView parentView) {
		super(context, todoViewModel, parentView);
	}
	
	@Override
	protected void loadSingleItem() {
		
		//创建key label
		mKeyView = new TextView(mContext);
		mKeyView.setTextColor(Color.parseColor("#888888"));
		mKeyView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		mKeyView.setPadding(DisplayUtils.dip2px(mContext, 5), 0, 0, 0);
		
		//创建value label
		mValueView = new EditText(mContext);
		mValueView.setTextColor(Color.parseColor("#888888"));
		mValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		// Dropping the background makes the EditText look like a plain label.
		mValueView.setBackgroundResource(0);
		mValueView.setHintTextColor(Color.RED);
		mValueView.setPadding(DisplayUtils.dip2px(mContext, 5), 0, DisplayUtils.dip2px(mContext, 20), 0);
		
		LinearLayout.LayoutParams itemWidgetLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Display mode 1 puts the value under the key; any other mode keeps them on one line.
		if (getDisplayMode() == 1) {
			//换行显示
			this.setOrientation(VERTICAL);
		} else {
			//非换行显示
			this.setOrientation(HORIZONTAL);
		}
		
		addView(mKeyView, itemWidgetLayout);
		addView(mValueView, itemWidgetLayout);
		// 设置key view值
		if(mModel.getKey() != null &&mKeyView != null){
			if("1".equals(mModel.getValidate())){
				// With key "Name" and validate "1" the label reads Name, a red star, then a colon.
				mKeyView.setText(Html.fromHtml(mModel.getKey() + "<font color = 'red'>*</font>" + ":"));
			}else{
				mKeyView.setText(mModel.getKey() + ":");
			}
		}
		// 设置item内容
		if (!TextUtils.isEmpty(getmModel().getValue())&&mValueView!=null) {
			// The non-empty value gates display, but what is shown is the separate show string.
			mValueView.setText(getmModel().getShowString());
		}
		
		// Not focusable, so the keyboard never opens. Clickable with no listener, so taps stop
		// here and do nothing.
		mValueView.setFocusable(false);
		mValueView.setClickable(true);
		mValueView.setOnClickListener(null);
		
		if(!TextUtils.isEmpty(mModel.getHint())&&mValueView!=null){
			mValueView.setHint(mModel.getHint());
		}
		
		// Attached after the initial setText, so filling the field above does not write back to
		// the model.
		mValueView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only text and text-area models take the edited text, which becomes both their
				// value and their show string.
				if(mModel.getTodoType()==TodoViewType.TYPE_VIEW_TEXT
						||mModel.getTodoType()==TodoViewType.TYPE_VIEW_TEXT_AREA){
					mModel.setValue(mValueView.getText().toString());
					mModel.setShowString(mModel.getValue());
				}
			}});
	}

    
}
