package huawei.w3.localapp.apply.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import java.util.ArrayList;

public class TodoSearchWidget extends ViewGroup {
    private EditText inputET;

    private Button searchBtn;

    private final int  VIEW_MARGIN = 1;

    /**
     * Count of text cells; every index-based insert and remove relies on it matching the children
     * between the label and the EditText.
     */
    public int count = 0;
    
    private Context context;
    
    public TodoSearchWidget(Context context) {
        super(context);
        this.context = context;
        intView();
    }
    
    public TodoSearchWidget(Context context,AttributeSet attrs) {
    	super(context,attrs);
    	this.context = context;
    	intView();
	}
    
    private void intView() {
    	// The label has a fixed height of 38dp and is added first, so it always stays at index 0.
    	TextView firstTv = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,dip2px(context, 38));
        firstTv.setPadding(dip2px(context, 8), 0, 0, 0);
        firstTv.setText(context.getString(CR.getStringsId(context, "todo_apply_itemview_id_add_to")));
        firstTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        firstTv.setGravity(Gravity.CENTER_VERTICAL);
        addView(firstTv,lp);
        
        inputET = new EditText(context);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        inputET.setHint(getResources().getString(CR.getStringsId(context, "todo_apply_itemview_id_add_plz_input")));
        inputET.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        inputET.setBackgroundResource(0);
        inputET.setSingleLine();
        inputET.setGravity(Gravity.CENTER_VERTICAL);
        inputET.setFocusable(true);
        inputET.setFocusableInTouchMode(true);
        inputET.setClickable(true);
        inputET.requestFocus();
        // Backspace pressed on an empty input deletes the newest cell; returning false still lets
        // the EditText handle the key.
        inputET.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(inputET.getText().length() == 0 && keyCode== KeyEvent.KEYCODE_DEL&&event.getAction()==KeyEvent.ACTION_DOWN){
                    removeLastTextCell();
                }
                return false;
            }
        });
        addView(inputET,lp1);
        
        searchBtn = new Button(context);
        LayoutParams lp2 = new LayoutParams(dip2px(context, 45),
                dip2px(context, 45));
        searchBtn.setBackgroundResource(CR.getDrawableId(context, "todo_apply_itemview_id_search_btn_selector"));
        searchBtn.setTextSize(18);
        searchBtn.setGravity(Gravity.CENTER_VERTICAL);
        addView(searchBtn, lp2);
	}
    
    /**
     * Incrementing first inserts the cell at index count; with no cells count becomes 1, so the
     * cell lands after the label and pushes the EditText to index 2.
     */
    public void addTextCell(String content) {
    	++count;
    	TodoTextCell tc = new TodoTextCell(context);
    	tc.setText(content);
    	tc.setViewGroup(TodoSearchWidget.this);
    	addView(tc,count);
	}
    
    /**
     * Removes one cell per call from the highest index down and then recurses, so the recursion
     * depth equals the number of cells.
     */
    public void removeAllTextCell(){
        if(count >0){
            this.removeViewAt(count);
            count --;
            removeAllTextCell();
        }
    }
    
    public void removeLastTextCell(){
    	if(count != 0){
			this.removeViewAt(count);
			--count;
		}
    }   
    
    /**
	 *  测量：先测量所有子控件，再按行累加非编辑框控件的高度，最后根据剩余空间测量编辑框。
	 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is replaced at the end by setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 行高、总高度
        int row_height = 0, height = 0;
        // 剩余空间，初始为最大宽度
        int space = MeasureSpec.getSize(widthMeasureSpec);
        // Minimum width in pixels the input needs to stay on the current row; below that it moves
        // to a new row.
        int minSpace = 200;
        int dwidth = 0;
        // An UNSPECIFIED width lets each child report its natural width for the packing passes
        // below.
        int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
        	View child = getChildAt(i);
            child.measure(widthSpec, heightMeasureSpec);
            int h = child.getMeasuredHeight();
            // Both the row height and the total height start at the height of the tallest child.
            if (row_height < h)
                row_height = h;
			if (height < h) {
				height = h;
			}
            // The button is the only Button child, so dwidth ends as its width and is reserved
            // when the input wraps.
            if (child instanceof Button) {
                dwidth = child.getMeasuredWidth();
            }
        }
        /**
         *  计算非编辑框控件占用的总高度和剩余空间，一行可显示多个控件
         */
        int singleHeight = 0;
        // Packs every child except the EditText into rows. A child that fits adds 3dp to height; a
        // child that does not fit starts a new row, adding the current row height. Because the
        // button comes last, singleHeight ends as the button's height.
        for (int i = 0; i < count; ++i) {
        	View child = getChildAt(i);
			if (child instanceof EditText) {
				continue;
			}
            int w = child.getMeasuredWidth();
            singleHeight = child.getMeasuredHeight();
			// 控件是否足够空间摆放
            if (space < w) {
                space = MeasureSpec.getSize(widthMeasureSpec);
                height += row_height;
                row_height = 0;
            } else {
                if (row_height < child.getMeasuredHeight())
                    row_height = child.getMeasuredHeight();
                height += dip2px(context, 3);
            }
            space -= w;
        }
        /**
         * 根据剩余空间测量编辑框，空间不足时编辑框换行
         */
        for (int i = 0; i < count; ++i) {
        	View child = getChildAt(i);
            // Example at density 3 with width 720: label 100, cell 300 and button 135 leave space
            // 185, which is under 200, so the input wraps with width 720-135=585 and height grows
            // by 135.
            if (child instanceof EditText && space >= minSpace) {
                child.measure(MeasureSpec.makeMeasureSpec(space, MeasureSpec.EXACTLY), heightMeasureSpec);
            }else if(child instanceof EditText){
                space = MeasureSpec.getSize(widthMeasureSpec)-dwidth;
                child.measure(MeasureSpec.makeMeasureSpec(space, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = height + singleHeight;
            } else if (child instanceof TextView) {
									child.measure(MeasureSpec.UNSPECIFIED,
									MeasureSpec.makeMeasureSpec(
									singleHeight, MeasureSpec.EXACTLY));
			} else {
                // Only text cells, which are RelativeLayouts, reach this branch.
                child.measure(MeasureSpec.UNSPECIFIED, heightMeasureSpec);
            }
        }
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
    
    /**
     * 按行摆放子控件，最后一个子控件（搜索按钮）靠右对齐
     */
    @Override
    protected void onLayout(boolean change, int l, int t, int r, int b) {
        // Places children left to right with a 5px gap. A child wider than the space left starts a
        // new row 1px below the tallest child of the previous row.
        int childs = getChildCount();
				/**
				 * 初始位置
				 */
				int x = 0, y = 0;
				int space = r - l;
        int row = 1;
        int row_height = 0;
        for (int i = 0; i < childs; ++i) {
        	View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
			if (space < w) {
                y = y + row_height + 1;
                row_height = 0;
                row++;
                x = 0;
				space = r - l;
            }
			// On the first row, cells are shifted 10dp down and the input 2dp down; on later rows
			// they sit at the row top.
			if (child instanceof TodoTextCell) {
                if(row == 1){
					/**
					 * 第一行向下偏移10dp
					 */
                    child.layout(x, y+dip2px(context,10), x + w, y+dip2px(context,10)  + h);
                }else{
                    child.layout(x, y, x + w, y  + h);
                }
            } else if (child instanceof EditText) {
                if(row == 1){
                    child.layout(x, y + dip2px(context, 2), x + w, y + dip2px(context, 2) + h);
                }else{
                    child.layout(x, y, x + w, y + h);
                }
			} else {
				child.layout(x, y, x + w, y + h);
            }
			if (row_height < h) {
				row_height = h;
			}
			// The last child, the button, is placed again at the right edge with a 6dp inset,
			// spanning 3dp inside the bottom of the child before it (the input). This needs at
			// least two children, which the constructor always adds.
			if (i == childs - 1) {
				child.layout((r - l) - w,getChildAt(i - 1).getBottom() - h
						+ dip2px(context, 3), (r - l) - dip2px(context, 6),
						getChildAt(i - 1).getBottom()
								- dip2px(context, 3));
            }
            x = x + w+5;
            space = space - w-5;
        }
    }
    
    /**
     *	获取子控件中的文本信息 return ArrayList<String>
     */
    public ArrayList<String> getChildrenText(){
        // The three fixed children (label, input, button) are subtracted, and cells are read from
        // indices 1 to n; with no cells the result is null, not an empty list.
        ArrayList<String> childsText = new ArrayList<String>();
        int childCount = getChildCount();
        childCount = childCount -3;
        if(childCount == 0 ){
            childsText = null;
        }else{
            for(int i=1;i<=childCount;i++){
                TodoTextCell child = (TodoTextCell)getChildAt(i);
                childsText.add(child.getText());
            }
        }
        return childsText;
    }
    
    /**
     *	获取最后一个子控件中的文本信息 return String
     */
    public String getChildText() {
        // The newest cell sits at index count; an empty string is returned when there are no
        // cells.
        if (count == 0) {
            return "";
        } else {
            TodoTextCell child = (TodoTextCell) getChildAt(count);
            return child.getText();
        }
    }
    
    /**
     * Adding 0.5 rounds to the nearest pixel: 45dp at density 3.0 gives 135.5, which becomes 135,
     * and 45dp at density 1.5 gives 67.5+0.5, which becomes 68.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
    
    public Button getButton(){
        return searchBtn;
    }
    
    public EditText getEditText(){
        return inputET;
    }
}
