/*
 * Builds a wrapping input row: a fixed label, a run of removable text cells, a single-line text
 * field and a square search button, placed left to right and wrapped onto a new row when a view no
 * longer fits. The constructors and addTextCell fix the child order: index 0 is the label, indices
 * 1 to count hold cells in the order added, then the text field, and the button comes last. The
 * count field tracks how many cells exist and serves as the child index of the newest one, so
 * every add and remove changes it together with the child list. onMeasure estimates rows and
 * height from measured widths, and onLayout places children by the same flow rule, then pins the
 * button to the right edge.
 */
package huawei.w3.localapp.todo.detail.todoview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import huawei.w3.localapp.todo.R;

import java.util.ArrayList;

public class IDChooseViewGroup extends ViewGroup {

    private Context context;

    private EditText inputET;

    private Button searchBtn;

    /**
     * Vertical gap in pixels that onLayout adds between wrapped rows.
     */
    private final int VIEW_MARGIN = 1;

    /**
     * Must equal the number of cells present, because add and remove use it as the child index of
     * the newest cell.
     */
    public int count = 0;

    public IDChooseViewGroup(Context context) {
        super(context);
        this.context = context;
        intView();
    }

    public IDChooseViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        intView();
    }

    /**
     * Adds the three fixed children in the order the rest of the class relies on: label first,
     * text field second, button last, so cells inserted later land between the label and the
     * field.
     */
    private void intView() {
        TextView firstTv = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                dip2px(context, 38));
        firstTv.setPadding(dip2px(context, 8), 0, 0, 0);
        firstTv.setText(context.getString(R.string.todo_task_ids_tranfer));
        firstTv.setTextSize(18.0F);
        firstTv.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(firstTv, lp);

        inputET = new EditText(context);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        inputET.setHint(this.getResources().getString(
                R.string.alertDialog_str_name));
        inputET.setTextSize(18.0F);
        inputET.setBackgroundDrawable(null);
        inputET.setSingleLine();
        inputET.setGravity(Gravity.CENTER_VERTICAL);
        inputET.setFocusable(true);
        inputET.setFocusableInTouchMode(true);
        inputET.setClickable(true);
        inputET.requestFocus();
        inputET.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace in an empty field deletes the newest cell instead; returning false
                // still lets the field handle the key itself.
                if (inputET.getText().length() == 0) {
                    if (keyCode == KeyEvent.KEYCODE_DEL
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        removeLastTextCell();
                    }
                }
                return false;
            }
        });
        this.addView(inputET, lp1);

        searchBtn = new Button(context);
        LayoutParams lp2 = new LayoutParams(dip2px(context, 45),
                dip2px(context, 45));
        searchBtn.setBackgroundResource(R.drawable.todo_search_button_selector);
        searchBtn.setTextSize(18.0F);
        searchBtn.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(searchBtn, lp2);
    }

    public void addTextCell(String text) {
        // Incrementing first makes count the insertion index: with no cells, count becomes 1 and
        // the cell goes to index 1, which pushes the field to 2 and the button to 3.
        count++;
        TextCell tc = new TextCell(context);
        tc.setText(text);
        tc.setViewGroup(this);
        this.addView(tc, count);
    }

    /**
     * Removes cells newest first, one recursive call per cell, until count reaches 0; the label,
     * field and button stay.
     */
    public void removeAllTextCell() {
        if (count > 0) {
            removeViewAt(count);
            count--;
            removeAllTextCell();
        }
    }

    public void removeLastTextCell() {

        // Index count is the newest cell; with no cells nothing is removed.
        if (count != 0) {
            removeViewAt(count);
            count--;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        int temp = 0;
        int row = 1;
        int freeSpace = MeasureSpec.getSize(widthMeasureSpec);
        int minSpace = 200;
        int editTextHeight = 0;
        int buttonWidth = 0;

        // First pass: each child is measured at its natural width (UNSPECIFIED passes the parent
        // width only as a hint) to find the button width and the tallest child.
        int myMeasureSpecWidth = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(myMeasureSpecWidth, heightMeasureSpec);
            int tempHeight = child.getMeasuredHeight();
            if (temp < tempHeight)
                temp = tempHeight;
            if (height < tempHeight)
                height = tempHeight;
            if (child instanceof Button) {
                buttonWidth = child.getMeasuredWidth();
            }
        }

        // Second pass simulates wrapping for every child except the text field, starting a new row
        // when the width left is smaller than the child; afterwards freeSpace is what remains on
        // the last row, and editTextHeight holds the height of the last child checked, which is
        // the button.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!(child instanceof EditText)) {
                int tempWidth = child.getMeasuredWidth();
                editTextHeight = child.getMeasuredHeight();
                if (freeSpace < tempWidth) {
                    freeSpace = MeasureSpec.getSize(widthMeasureSpec);
                    row++;
                    height += temp;
                    temp = 0;
                } else {
                    if (temp < child.getMeasuredHeight()) {
                        temp = child.getMeasuredHeight();
                    }
                    height += dip2px(context, 3);
                }
                freeSpace -= tempWidth;
            }
        }

        // Third pass: the text field fills the rest of the last row if at least 200 pixels remain,
        // otherwise it gets a new row as wide as the parent minus the button; the label, the
        // button and any other TextView child are forced to height editTextHeight.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof EditText && freeSpace >= minSpace) {
                child.measure(MeasureSpec.makeMeasureSpec(freeSpace,
                        MeasureSpec.EXACTLY), heightMeasureSpec);
            } else if (child instanceof EditText) {
                freeSpace = MeasureSpec.getSize(widthMeasureSpec) - buttonWidth;
                child.measure(MeasureSpec.makeMeasureSpec(freeSpace,
                        MeasureSpec.EXACTLY), heightMeasureSpec);
                row++;
            } else if (child instanceof TextView) {
                child.measure(0, MeasureSpec.makeMeasureSpec(editTextHeight,
                        MeasureSpec.EXACTLY));
            } else {
                child.measure(0, heightMeasureSpec);
            }
        }

        // Height is rows times the row height, less 3 dip per row once there are more than two
        // rows: at density 2 with a 90-pixel button, three rows give 270 minus 18, so 252.
        height = row * editTextHeight;
        if (row > 2) {
            height -= dip2px(context, 3) * row;
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean change, int left, int top, int right,
                            int bottom) {
        int count = getChildCount();
        int row = 1;
        // Switches to local coordinates: right becomes the usable width and placement starts at
        // 0,0.
        right -= left;
        left = 0;
        top = 0;
        int X = left;
        int Y = top;
        int freeSpace = right;
        int temp = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            // Wraps when the child does not fit the rest of the row; the next row starts below the
            // tallest child of the previous row plus VIEW_MARGIN.
            if (freeSpace < width) {
                Y = Y + temp + VIEW_MARGIN;
                temp = 0;
                row++;
                X = left;
                freeSpace = right;
            }

            // On the first row, cells are moved down 10 dip and the text field 2 dip.
            if (child instanceof TextCell) {
                if (row == 1)
                    child.layout(X, Y + dip2px(context, 10), X + width, Y
                            + dip2px(context, 10) + height);
                else
                    child.layout(X, Y, X + width, Y + height);
            } else if (child instanceof EditText) {
                if (row == 1)
                    child.layout(X, Y + dip2px(context, 2), X + width, Y
                            + dip2px(context, 2) + height);
                else
                    child.layout(X, Y, X + width, Y + height);
            } else {
                child.layout(X, Y, X + width, Y + height);
            }

            if (temp < height)
                temp = height;

            // The last child, the button, is placed again against the right edge and aligned to
            // the bottom of the child before it, the text field, inset 3 dip at top and bottom and
            // ending 6 dip short of the edge; this needs at least two children, which the
            // constructors always add.
            if (i == count - 1) {
                View lastChild = getChildAt(count - 2);
                child.layout(
                        right - width,
                        lastChild.getBottom() - height + dip2px(context, 3),
                        right - dip2px(context, 6), lastChild.getBottom()
                                - dip2px(context, 3));
            }

            // Each placed child uses its width plus a 5-pixel gap.
            X = X + width + 5;
            freeSpace = freeSpace - width - 5;

        }

    }

    /**
     * Returns the cell texts in the order added, or null rather than an empty list when there are
     * no cells; the number of cells is the child count minus the three fixed children.
     */
    public ArrayList<String> getChildrenText() {
        ArrayList<String> childsText = new ArrayList<String>();
        int childCount = getChildCount() - 3;
        if (childCount == 0)
            childsText = null;
        else {
            for (int i = 1; i <= childCount; i++) {
                TextCell child = (TextCell) getChildAt(i);
                String text = child.getText();
                childsText.add(text);
            }
        }
        return childsText;
    }

    /**
     * Returns the newest cell's text, or an empty string when count is 0.
     */
    public String getChildText() {
        if (count == 0)
            return "";
        TextCell child = (TextCell) getChildAt(count);
        return child.getText();
    }

    /**
     * Converts dip to pixels by screen density and rounds to the nearest pixel by adding 0.5
     * before truncating: 45 dip at density 1.5 gives 67.5 + 0.5, so 68.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public Button getButton() {
        return searchBtn;
    }

    public EditText getEditText() {
        return inputET;
    }
}
