/*
 * Shows one to-do entry as a horizontal row: a grey name label followed by an orange bracketed
 * count. Both constructors save the context and call init(), which builds the two labels and their
 * layout once; setData then fills them, and the other setters pass line and truncation settings on
 * to the labels.
 */
package huawei.w3.container.magnet.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TodoTextView extends LinearLayout {

    /**
     * Stored before init() runs, because init() uses it to create the child TextViews.
     */
    private Context context = null;

    private TextView appNameTV;
    private TextView appCountTV;
    private String appName;
    private int appCount = 0;

    public TodoTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TodoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        appNameTV = new TextView(this.context);// 待办事项标题
        appNameTV.setTextSize(14);// 标题字体大小
        appNameTV.setTextColor(Color.parseColor("#888888"));// 标题字体颜色
        appNameTV.setPadding(20, 0, 22, 0);

        appCountTV = new TextView(this.context);// 待办条数
        appCountTV.setTextSize(13);// 条数字体大小
        appCountTV.setTextColor(Color.parseColor("#ff8100"));// 条数字体颜色

        // The name label wraps its text, while the count gets zero width with weight 1, so the
        // count takes all the row space left after the name.
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        param2.weight = 1;
        param2.setMargins(0, 0, 5, 0);

        param1.gravity = Gravity.CENTER_VERTICAL;
        param2.gravity = Gravity.CENTER_VERTICAL;

        appNameTV.setLayoutParams(param1);
        appCountTV.setLayoutParams(param2);
        // Added in this order so that the name sits at the left and the count follows it.
        addView(appNameTV);
        addView(appCountTV);
    }

    /**
     * 设置待办项的基础数据
     *
     * @param appName
     * @param appCount
     */
    public void setData(String appName, int appCount) {
        this.appName = appName;
        this.appCount = appCount;
        appNameTV.setText(appName);
        // The count is wrapped in brackets, so a count of 3 shows as "[3]".
        appCountTV.setText("[" + appCount + "]");
    }

    /**
     * 设置是否为文本追加单行显示
     *
     * @param singleLine
     */
    public void setSingleLine(boolean singleLine) {
        // Applies to both labels, so the name and the count switch between single-line and
        // multi-line mode together.
        appNameTV.setSingleLine(singleLine);
        appCountTV.setSingleLine(singleLine);
    }

    /**
     * 设置文本追加时的显示样式
     *
     * @param where
     */
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Only the name label gets the truncation mode; the count text is never cut by this call.
        appNameTV.setEllipsize(where);
    }

}
