/*
 * Lays out a recipient picker: a leading label, removable name chips, a text field and a search
 * button, wrapping onto new rows as needed. Children are kept in that order with chips at indices
 * 1 through count, so count doubles as the index of the last chip; addTextCell, removeLastTextCell
 * and a chip's own click removal keep it in step. onMeasure sizes everything but the text field
 * first, then gives the field the space left on the last row or a row of its own. onLayout then
 * places children left to right and pins the button to the right.
 */
package huawei.w3.localapp.todo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import java.util.ArrayList;

public class MyViewGroup extends ViewGroup {

	private final int VIEW_MARGIN = 1;
	private Context context;
	private EditText inputET;
	private Button searchBtn;
	/**
	 * Number of chips; public so a TextCell can decrement it when it removes itself.
	 */
	public int count = 0;


	public MyViewGroup(Context context) {
		super(context);		
	    this.context=context;
		intView();
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		intView();
	}

	private void intView() {
		TextView firstTv = new TextView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				MyViewGroup.dip2px(context, 38));
		firstTv.setPadding(MyViewGroup.dip2px(context, 8), 0, 0, 0);
		firstTv.setText(context.getString(CR.getStringsId(context,"todo_task_ids_tranfer")));
		firstTv.setTextSize(18);
		firstTv.setGravity(Gravity.CENTER_VERTICAL);
		this.addView(firstTv, lp);

		inputET = new EditText(context);
		// Height -1 is MATCH_PARENT; the field's width is decided later in onMeasure.
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, -1);
		inputET.setHint(getResources().getString(CR.getStringsId(context,"alertDialog_str_name")));

		inputET.setTextSize(18);
		inputET.setBackgroundDrawable(null);
		inputET.setSingleLine();

		inputET.setGravity(Gravity.CENTER_VERTICAL);
		inputET.setFocusable(true);
		inputET.setFocusableInTouchMode(true);
		inputET.setClickable(true);
		inputET.requestFocus();
		inputET.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// 输入框为空时按删除键，移除最后一个人员
				if (inputET.getText().length() == 0 && keyCode == 67
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					removeLastTextCell();
				}

				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});
		this.addView(inputET, lp1);

		searchBtn = new Button(context);
		LayoutParams lp2 = new LayoutParams(MyViewGroup.dip2px(context, 45),
				MyViewGroup.dip2px(context, 45));

		searchBtn.setBackgroundResource(CR.getDrawableId(context, "search_button_selector"));
		searchBtn.setTextSize(18);
		searchBtn.setGravity(Gravity.CENTER_VERTICAL);

		this.addView(searchBtn, lp2);

	}

	public void addTextCell(String text) {		
		count++;
		TextCell tc = new TextCell(context);
		tc.setText(text);
		tc.setViewGroup(this);
		// count is incremented first, so the new chip lands at index count, just before the text
		// field; with no chips it goes to index 1 right after the label.
		this.addView(tc, count);
	}
	public void removeAllTextCell(){
		if(count>0){
			removeViewAt(count);
			count--;
			// Removes one chip per call from the end, recursing until count reaches 0.
			removeAllTextCell();
		}
	}

	public void removeLastTextCell() {
		if(count!=0){
		   // Index count is the last chip because chips occupy indices 1 through count.
		   removeViewAt(count);
		   count--;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int row = 1;
		int line_height = 0; // 行高
		int height = 0; // 总高度
		int right_space = View.MeasureSpec.getSize(widthMeasureSpec);// 当前行剩余宽度
		int last_right_space=200;// 输入框所需最小宽度

		int last_btn_with = 0;

		int myMeasureSpecWidth = View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.getSize(widthMeasureSpec),
				View.MeasureSpec.UNSPECIFIED);
		// This local shadows the chip counter and holds the total number of children.
		int count = getChildCount();
		// 初始测量一次，获取ET和Btn尺寸
		for (int i = 0; i < count; i++) {
			View view = this.getChildAt(i);
			// Width is passed as UNSPECIFIED so each child reports its natural width; this pass
			// also seeds line_height and height with the tallest child.
			view.measure(myMeasureSpecWidth, heightMeasureSpec);
			int h = view.getMeasuredHeight();
			if (line_height < h) {
				line_height = h;
			}
			if (height < h) {
				height = h;
			}
			if (view instanceof Button) {
				last_btn_with = view.getMeasuredWidth();
			}
		}

		int firstEt = 0; // ET高度

		for (int i = 0; i < count; i++) {

			View view = this.getChildAt(i);

			// The label, chips and button are placed on rows here while the text field is skipped.
			// firstEt ends as the height of the last such child, the button.
			if (!(view instanceof EditText)) {
				int w = view.getMeasuredWidth();
				firstEt = view.getMeasuredHeight(); // ET高度
				// A child wider than the space left starts a new row and height grows by the row
				// height; otherwise height grows by 3 dp per child.
				if (right_space < w) {
					right_space = View.MeasureSpec.getSize(widthMeasureSpec);
					row++;
					height += line_height;
					line_height = 0;
				} else {
					if (line_height < view.getMeasuredHeight()) {
						line_height = view.getMeasuredHeight();
					}
					height += MyViewGroup.dip2px(context, 3);
				}

				//计算输入框所在行剩余宽度
				right_space -= w;//如果最后一个字符串占用了一行，剩余应当为0
			}
		}
		// 重新计算ET和Btn尺寸
		for (int i = 0; i < count; i++) {
			View view = this.getChildAt(i);
			// Example at width 720: label 100, two chips of 150 and a 90 button leave 230, at
			// least the 200 minimum, so the field gets exactly 230. If only 150 were left, the
			// field gets 720 - 90 = 630 and height grows by firstEt for its own row.
			if (view instanceof EditText && right_space >= last_right_space) {

				view.measure(View.MeasureSpec.makeMeasureSpec(
						right_space,View.MeasureSpec.EXACTLY),
						heightMeasureSpec);

			} else if (view instanceof EditText) {
				right_space =
						View.MeasureSpec.getSize(widthMeasureSpec) - last_btn_with;
				view.measure(View.MeasureSpec.makeMeasureSpec(
						right_space, View.MeasureSpec.EXACTLY),
						heightMeasureSpec);
				height += firstEt;

			} else if (view instanceof TextView) {
				// Button extends TextView, so both the label and the button land here with exactly
				// firstEt as height; chips are RelativeLayouts and take the last branch.
				view.measure(0, View.MeasureSpec.makeMeasureSpec(firstEt,
						View.MeasureSpec.EXACTLY));
			} else {
				view.measure(0, heightMeasureSpec);
			}
		}
		
		this.setMeasuredDimension(
				View.MeasureSpec.getSize(widthMeasureSpec),
				height);

	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = this.getChildCount();
		int row = 1;
		int l1 = 0;
		int t1 = 0;
		// right tracks the width left on the current row; each child consumes its width plus a 5
		// px gap.
		int right = r - l;
		int line_height = 0;
		for (int i = 0; i < count; i++) {
			View view = this.getChildAt(i);

			int w = view.getMeasuredWidth();
			int h = view.getMeasuredHeight();
			if (right < w) {
				l1 = 0; // 换行回到左边界
				t1 += line_height + 1;
				line_height = 0;
				row++;
				right = r - l;
			}
			if (view instanceof TextCell) {
				// On the first row, chips are shifted down 10 dp and the text field 2 dp.
				if (row == 1) {
					view.layout(l1, t1 + MyViewGroup.dip2px(context, 10), l1
							+ w, t1 + MyViewGroup.dip2px(context, 10) + h); // 实际摆放位置
				} else {
					view.layout(l1, t1, l1 + w, t1 + h);

				}

			} else if (view instanceof EditText) {
				if (row == 1) {
					view.layout(l1, t1 + MyViewGroup.dip2px(context, 2), l1
							+ w, t1 + MyViewGroup.dip2px(context, 2) + h); // 实际摆放位置
				} else {
					view.layout(l1, t1, l1 + w, t1 + h);

				}
			}

			else {
				view.layout(l1, t1, l1 + w, t1 + h);
			}
			// 保存下行高
			if (line_height < h) {
				line_height = h;
			}
			// 最后一个控件（按钮）靠右，与前一个控件底部对齐
			if (i == count - 1) {
				// Uses the previous child's bottom, already set earlier in this same pass; a
				// previous child always exists here because intView adds three children.
				view.layout(
						r - l - w,
						this.getChildAt(i - 1).getBottom() - h
								+ MyViewGroup.dip2px(context, 3),
						r - l - MyViewGroup.dip2px(context, 6), this.getChildAt(
								i - 1).getBottom()
								- MyViewGroup.dip2px(context, 3));
			}

			l1 += w + 5; // 更新下一个左边界位置
			right -= w + 5;
		}
	}

	public ArrayList<String> getChildrenText() {

		ArrayList<String> childsText = new ArrayList<String>();

		// Subtracting the label, text field and button leaves the chip count; with no chips this
		// returns null rather than an empty list.
		int childCount = this.getChildCount() - 3;
		if (childCount == 0) {

			childsText = null;
		} else {
			for (int i = 1; i <= childCount; i++) {
				TextCell childText = (TextCell) this.getChildAt(i);
				childsText.add(childText.getText());

			}
		}
		return childsText;
	}

	public String getChildText() {

		String childText;

		// Returns the last chip's text, or "" when there are no chips.
		if (count == 0) {
			childText = "";
		} else {
			childText = ((TextCell) this.getChildAt(count)).getText();
		}
		return childText;

	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 45 dip at density 1.5 gives 67.5 + 0.5, truncated to 68 px.
		return (int) (dipValue * scale + 0.5f);

	}
	
	public Button getButton(){
		return this.searchBtn;	
	}
	public EditText getEditText(){
		return this.inputET;
		
	}
}
