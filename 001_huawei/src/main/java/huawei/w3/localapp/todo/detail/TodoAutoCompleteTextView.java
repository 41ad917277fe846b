/*
 * Builds an input row in code: a CustomerAutoCompleteTextView spanning the width, with a drop-down
 * arrow image pinned over its right edge. Each constructor stores the context and calls initViews,
 * which creates the nested layouts. The other public methods forward to the inner text view, so
 * callers attach the adapter, threshold and item listener here and read the typed text back
 * through getText. Tapping the arrow closes an open suggestion list, and otherwise clears the
 * text.
 */
package huawei.w3.localapp.todo.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.localapp.todo.detail.todoview.widget.CustomerAutoCompleteTextView;

public class TodoAutoCompleteTextView extends RelativeLayout {

	private Context context;
	/**
	 * This is the same object getAutoCompleteTextView returns. It exists only after a constructor
	 * has run initViews.
	 */
	public CustomerAutoCompleteTextView tv;

	public TodoAutoCompleteTextView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public TodoAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public TodoAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// The wrapper gets 10dp margins on the left, top and right, and no bottom margin.
		RelativeLayout lt = new RelativeLayout(getContext());
		LayoutParams ltParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int margin = DisplayUtils.dip2px(context, 10);
		ltParams.setMargins(margin, margin, margin, 0);
		lt.setLayoutParams(ltParams);

		LayoutParams lpTv = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lpTv.height = DisplayUtils.dip2px(context, 40);
		
		tv = new CustomerAutoCompleteTextView(context);
		tv.setTextSize(18);
		tv.setBackgroundResource(CR.getDrawableId(context,
				"todo_input_reg_match_bg"));
		tv.setHint(context.getText(CR.getStringsId(context,
				"todo_input_content")));
		tv.setLayoutParams(lpTv);
		tv.setDropDownBackgroundResource(CR.getDrawableId(context,
				"todo_input_single_advice_bg"));
		// The left padding is converted from 5dp, but the right padding of 40 is raw pixels, which
		// keeps typed text clear of the arrow drawn on top.
		tv.setPadding(DisplayUtils.dip2px(context, 5), 0, 40, 0);
		// The fixed id lets the arrow container's ALIGN_TOP and ALIGN_BOTTOM rules reference this
		// view, since both are children of the same RelativeLayout.
		tv.setId(TodoConstant.ID_TODOAUTOCOMPLETE_TEXTVIEW);
		lt.addView(tv);

		RelativeLayout lt2 = new RelativeLayout(getContext());
		android.widget.RelativeLayout.LayoutParams ltPrams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Aligning to the text view's top and bottom gives the arrow container the same 40dp
		// height, and its vertical gravity centres the image within it.
		ltPrams.addRule(RelativeLayout.ALIGN_TOP,
				TodoConstant.ID_TODOAUTOCOMPLETE_TEXTVIEW);
		ltPrams.addRule(RelativeLayout.ALIGN_BOTTOM,
				TodoConstant.ID_TODOAUTOCOMPLETE_TEXTVIEW);
		ltPrams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ltPrams.addRule(RelativeLayout.CENTER_VERTICAL);
		lt2.setGravity(Gravity.CENTER_VERTICAL);
		lt2.setLayoutParams(ltPrams);

		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setBackgroundResource(CR.getDrawableId(context, "icon_trigon_down"));
		lt2.addView(iv);
		lt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the suggestion popup open, a tap only closes it. With it closed, a tap
				// clears the input.
				if (tv != null && tv.isPopupShowing()) {
					tv.dismissDropDown();
				} else {
					tv.setText("");
				}
			}
		});
		lt.addView(lt2);
		
		addView(lt);
	}

	public void setAdapter(TodoAutoCompleteAdapter adapter) {
		tv.setAdapter(adapter);
	}

	public void setThreshold(int threshold) {
		tv.setThreshold(threshold);
	}
	
	public String getText() {
		return tv.getText().toString();
	}

	public CustomerAutoCompleteTextView getAutoCompleteTextView() {
		return tv;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		tv.setOnItemClickListener(listener);
	}
}
