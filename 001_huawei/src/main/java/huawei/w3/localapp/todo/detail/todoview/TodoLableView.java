/*
 * Renders a label row from JSON in one of three forms: key and value stacked, key and value side
 * by side in an inflated layout, or a multi-line read-only value with a detail arrow when
 * "rowCounts" is set. judgeDisplay measures the key and value text against the flow or screen
 * width, and displayLabelLeftAndRight builds the side-by-side layout when that fits; otherwise the
 * constructor falls back to the stacked key/value setup. Text wrapped in vcard tags becomes
 * underlined links whose spans are swapped for NewSpan, which opens a contact card for the
 * extracted user id. onClick either forwards to a batch, table-row or add parent, or opens the
 * label detail page or the region detail page.
 */
package huawei.w3.localapp.todo.detail.todoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.vcard.ui.VcardActivity;

import huawei.w3.localapp.todo.detail.TodoDetailInfoActivity;
import huawei.w3.localapp.todo.detail.TodoDetailLabelActivity;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.localapp.todo.detail.todoview.widget.EllipsizeEditText;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * label text view
 * 
 */
public class TodoLableView extends TodoView {
    
    /**
     * True when the constructor chose the side-by-side layout.
     */
    private boolean leftAndRight = false;
    
    private View inflate;
    
    private String warningMsg;
    
    /**
     * Width threshold for judgeDisplay: key plus value must take less than this share of the
     * available width to go side by side.
     */
    private float textInverse;

    /**
     * Set by setClickText; onClick then ignores clicks that come from the EditText, so tapping a
     * link does not also navigate.
     */
    private boolean hasSpan = false;
    
    /**
     * Only ever set to "leftAndRight", by judgeDisplay.
     */
    private String diplayMode;
    
    /**
     * Line cap for detail-mode values, taken from "rowCounts" in setShowValueText.
     */
    private int maxRowCount = 7;
    
    private List<String> emps;
    
    private String userId;
    
    /**
     * Link span whose URL holds the user id that getUserId extracts from a vcard tag, not a web
     * address.
     */
    class NewSpan extends URLSpan {

        public NewSpan(Parcel src) {

            super(src);
        }

        public NewSpan(String url) {

            super(url);
        }

        @Override
        public void onClick(View widget) {

            Uri uri = Uri.parse(getURL());
            String href = uri.toString();

            Context context = widget.getContext();
            Intent intent = new Intent(context, VcardActivity.class);
            // The href text is passed through unchanged as the "userid" extra for the contact card
            // screen.
            intent.putExtra("userid", href);

            //打开vcard
            context.startActivity(intent);
            
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call the superclass, so the paint only gains an underline and keeps the
            // text's own colour instead of the link colour.
            ds.setUnderlineText(true);
        }

    }
    
    /**
     * 构造函数.
     * 
     * @param context
     *            上下文
     * @param parent
     *            view父容器
     * @param viewJSON
     *            view的json信息
     * @throws Exception
     *             异常
     */
    public TodoLableView(Context context, View parent, JSONObject viewJSON)
            throws Exception {
        
        super(context, parent, viewJSON);
        // 数据初始化
        this.dataInit(context, parent, viewJSON);
        this.hasSpan = false;
        // A non-empty "rowCounts" turns on detail mode. If the JSON has no value, the key text
        // stands in for it, so the detail page shows something.
        if (viewJSON.has("rowCounts") 
                && !"".equals(viewJSON.getString("rowCounts"))) {
            this.isHasDetail = true;
            this.value = viewJSON.has("value") 
                    ? viewJSON.getString("value") : currentEditKeyShow;
        }
        //不同view的文字显示宽度
        if (parent instanceof TodoRegion) {
            // Direct region children get more width than nested rows. For example, text measuring
            // 700px against a 1000px flow (0.70) goes side by side under a region but not when
            // nested.
            textInverse = 0.77f;
        } else {
            textInverse = 0.61f;
        }       
        //value直接第二行显示 或者分两行显示
        if ("1".equals(this.display) || (currentEditValueShow != null 
                && currentEditValueShow.contains("\n"))) {
            //分别显示key和value
            this.setShowKeyText(context, viewJSON);
            this.setShowValueText(context, viewJSON);
            //只有直接子项才添加imge按钮和显示分隔符号
            if (parent instanceof TodoRegion) {
                this.setImageBtn(context, viewJSON);
                this.setSeparateLine(context, viewJSON);
            }
        } 
        //左右显示
        else {
            // When the text fits, this builds and adds the whole side-by-side layout itself, so
            // the stacked setup below runs only when it returns false.
            leftAndRight = this.displayLabelLeftAndRight(context, viewJSON);
            if (!leftAndRight) {
                this.setShowKeyText(context, viewJSON);
                this.setShowValueText(context, viewJSON);
                //只有直接子项才添加imge按钮和显示分隔符号
                if (parent instanceof TodoRegion) {
                    this.setImageBtn(context, viewJSON);
                    this.setSeparateLine(context, viewJSON);
                }
            }
        }
        
        this.setOnClickListener(this);
        
        // The row is still built and keeps its value while hidden.
        if ("1".equals(this.hidden)) {
            this.setVisibility(View.GONE);
        }
        
        if (isDeptView) {
            this.curTodoDept = viewJSON.has("curDeptJson") 
                    ? new TodoDepartmentView.TodoDept(viewJSON.getJSONObject("curDeptJson")) : null;           
        }    
        this.warningMsg = viewJSON.has("warningMsg") 
                ? viewJSON.getString("warningMsg") : "";
                
        // A title-style background replaces the row look, and the divider is hidden so it does not
        // show under the title bar.
        if ("1".equals(viewJSON.opt("isBlackGround"))) {
            this.setBackgroundResource(CR.getDrawableId(context,"todo_title_bg"));
            if ((this.lineView != null) && this.lineView.getVisibility() == View.VISIBLE) {
                this.lineView.setVisibility(View.GONE);
            }
            
        }
        
    }
    
    public boolean isLeftAndRight() {
        
        // Also true when judgeDisplay picked side by side, even if the layout was not built.
        return (this.leftAndRight) || "leftAndRight".equals(this.diplayMode);
    }
    
    @Override
    public void setShowKeyText(Context context, JSONObject viewJSON) throws Exception {
        
        super.setShowKeyText(context, viewJSON);
    }

    @Override
    public void setShowValueText(Context context, JSONObject viewJSON) throws Exception {
        
        // Detail mode shows the value in a read-only, tappable ellipsizing box capped at rowCounts
        // lines, then returns without the normal value setup. parseInt throws on a non-numeric
        // count.
        if (isHasDetail) {
            med_value = new EllipsizeEditText(context);
            med_value.setTextSize(TODO_TEXTSIZE_16);
            med_value.setBackgroundDrawable(null);
            med_value.setTextColor(Color.parseColor("#0c4ea4"));
            med_value.setFocusable(false); // 禁用编辑
            med_value.setPadding(0, 0, 0, 0);
            med_value.setOnClickListener(this);
            med_value.setText(currentEditValueShow);
            this.maxRowCount = Integer.parseInt(viewJSON.getString("rowCounts"));
            med_value.setMaxLines(this.maxRowCount);
            LinearLayout.LayoutParams valueLayoutParams = 
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            valueLayoutParams.leftMargin = margin;
            valueLayoutParams.rightMargin = margin;
            valueLayoutParams.bottomMargin = margin - 8;
            med_value.setLayoutParams(valueLayoutParams);
            line_layout.addView(med_value);
            relative_layout.addView(line_layout);
            return;
        }
        
        // A row that only opens child content and has no value of its own gets no value view.
        if (viewJSON.has("children") && !viewJSON.has("value")) {
            return;
        }
         
        if (currentEditValueShow != null) {
            // Values containing vcard tags get a read-only EditText so setClickText can attach
            // clickable spans to it. All other values use the shared setup.
            if (currentEditValueShow.contains("<vcard>")) {
                med_value = new EditText(context);
                med_value.setTextSize(TODO_TEXTSIZE_16);
                med_value.setBackgroundDrawable(null);
                med_value.setTextColor(Color.parseColor("#0c4ea4"));
                med_value.setFocusable(false); // 禁用编辑
                med_value.setPadding(0, 0, 0, 0);
                med_value.setOnClickListener(this); 
                med_value.setText(currentEditValueShow);           
                LinearLayout.LayoutParams valueLayoutParams = 
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                valueLayoutParams.leftMargin = margin;
                valueLayoutParams.rightMargin = margin;
                valueLayoutParams.bottomMargin = margin - 8;     
                med_value.setLayoutParams(valueLayoutParams);
                setClickText(currentEditValueShow);
                line_layout.addView(med_value);
                relative_layout.addView(line_layout);           
                
            } else {
                super.setShowValueText(context, viewJSON);
            }
        }
    }
    
    private String getShowText(String emp) {
        
        // Removes only the literal tags, so an opening tag with attributes stays in the text.
        String showText = emp.replaceAll("<vcard>","").replaceAll("</vcard>","");
        return showText;
    }
    
    /**
     * Takes the last space-separated token, so "Zhang San 12345" gives "12345". Without a space, a
     * string that parses as an int is used whole; anything else, including digit strings too large
     * for int, drops its first character, so "a12345" gives "12345".
     */
    private String getUserId(String emp) {
        
        String empNum = "";
        String showText = getShowText(emp);
        if (showText.length() > 0) {
            if (showText.contains(" ")) {
                empNum = showText.split(" ")[showText.split(" ").length - 1];
            } else {
                try {
                    Integer.parseInt(showText);
                    empNum = showText;
                } catch (Exception e) {
                    empNum = showText.substring(1, showText.length());
                }                
            }
            
        }          
        return empNum;
    }

    @Override
    public void setImageBtn(Context context, JSONObject viewJSON) {
        
        // A region row with children gets the shared icon button. A detail-mode row gets a right
        // arrow pinned to the bottom right.
        if (viewJSON.has("children") && parent instanceof TodoRegion) {
            super.setImageBtn(context, viewJSON);
        } else if (isHasDetail) {
            RelativeLayout.LayoutParams mLayout_detail = 
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            mLayout_detail.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayout_detail.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLayout_detail.rightMargin = margin;
            mimg_icon = new ImageView(context);
            mimg_icon.setImageResource(
                    CR.getDrawableId(context,"right_arrow_selector"));
            mimg_icon.setLayoutParams(mLayout_detail);
            // Fixed id so other children of relative_layout can be positioned relative to the
            // arrow.
            mimg_icon.setId(1003);
            relative_layout.addView(mimg_icon);
        }       
    }
    
    @Override
    public void setSeparateLine(Context context, JSONObject viewJSON)
    throws Exception {
        
        super.setSeparateLine(context, viewJSON);
    }
    
    @Override
    public void onClick(View v) {

        super.onClick(v);

        // Link taps already open the contact card through NewSpan, so the row's own navigation is
        // skipped for them.
        if (v instanceof EditText && hasSpan) {
            return;
        }
        // batchview点击事件  -- 子view点击事件
        if (parent instanceof TodoBatchView) {

            TodoBatchView batchView = (TodoBatchView) parent;
            batchView.onClick(v);
        }     
        // TableRow点击事件
        else if (parent instanceof TodoTableRowView) {
            TodoTableRowView tableRowView = (TodoTableRowView) parent;
            tableRowView.onClick(v);
        }
        // Add点击事件
        else if (parent instanceof TodoAddView) {
            TodoAddView addView = (TodoAddView) parent;
            addView.onClick(v);
        }
        else if (isHasDetail) {
            Intent todoDetailLabelIntent = new Intent(context,
                    TodoDetailLabelActivity.class);
            if (this.parentRegion != null
                    && this.parentRegion.title != null) {
                todoDetailLabelIntent.putExtra("pageTitle",
                        this.parentRegion.title);
            }
            todoDetailLabelIntent.putExtra("value", this.value);
            todoDetailLabelIntent.putExtra("title", this.currentEditKeyShow);
            try {
                if (this.viewJson.has("warningMsg") 
                        && !"".equals(this.viewJson.getString("warningMsg"))) {
                    todoDetailLabelIntent.putExtra("tips", this.viewJson.getString("warningMsg"));
                }
            } catch (JSONException e) {
                LogTools.e(e);
            }
            //进入子页面
            context.startActivity(todoDetailLabelIntent);
        }
        else {
            // Rows with a non-empty "children" array open the region detail page, but only when
            // the row's region belongs to a flow; otherwise the click does nothing.
            try {
                if (this.viewJson.has("children")
                        && this.viewJson.getJSONArray("children").length() > 0) {
                    if (null != this.parentRegion
                            && null != this.parentRegion.parentFlow) {
                        TodoSubmitView tsv = this.parentRegion.parentFlow.tsv;
                        if (null != tsv) {
                            // Clears focus from the remark box before leaving, presumably so it
                            // does not keep focus, or the keyboard, when this screen is resumed.
                            tsv.txt_remark.clearFocus();
                        }
                        Intent detailInfoIntent = new Intent();
                        // The region's index in the flow is sent as "group" so the detail page
                        // knows which region it came from.
                        int localIndex = this.parentRegion.parentFlow.listRegion
                                .indexOf(this.parentRegion);
                        detailInfoIntent.putExtra("group", localIndex);
                        detailInfoIntent.setClass(context,
                                TodoDetailInfoActivity.class);
                        detailInfoIntent
                                .putExtra("taskUUID", ((Activity) this.context)
                                        .getIntent().getStringExtra("taskUUID"));
                        if (null != this.viewJson) {
                            detailInfoIntent.putExtra("detailJson",
                                    this.viewJson.toString());
                            // Request code 6 goes to whichever of the two host activities this row
                            // lives in; any other context type makes this cast fail.
                            if (this.context instanceof TodoNewTaskActivity) {
                                ((TodoNewTaskActivity) this.context)
                                        .startActivityForResult(
                                                detailInfoIntent,
                                                6);
                            } else {
                                ((TodoDetailInfoActivity) this.context)
                                        .startActivityForResult(
                                                detailInfoIntent,
                                                6);
                            }
                        } else {
                            ToastFactory.makeText(context, "viewJson为空!");
                        }
                    }
                }
            } catch (JSONException e) {

                LogTools.e(e);
            }

        }
   }
    //绑定点击事件，传递userId
    public void setClickText(String text) {
        
        hasSpan = true;
        // The non-greedy match takes each vcard element separately, so two contacts on one line
        // stay two links.
        String regex = "<vcard.*?</vcard>";  
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        emps = new ArrayList<String>();
        while(matcher.find())
        {
          emps.add(matcher.group());             
        }
        for (String emp : emps) {
            // Each vcard element becomes an anchor whose href is the user id and whose text is the
            // tag-stripped name.
            text = text.replace(emp, "<a href='" + getUserId(emp) 
                    + "'><u>" + getShowText(emp) +"</u></a>");          
        }
        // Html.fromHtml does not keep raw newlines, so they are turned into br tags to keep line
        // breaks.
        text = text.contains("\n") ? text.replaceAll("\n", "<br>") : text;
        med_value.setText(Html.fromHtml(text));
        med_value.setMovementMethod(LinkMovementMethod.getInstance());
        
        // Relies on setText with fromHtml output plus LinkMovementMethod making getText return a
        // Spannable.
        Spannable sp = (Spannable) med_value.getText();  
        URLSpan[] spans = sp.getSpans(0, sp.length(), URLSpan.class);  
        
        for(URLSpan span:spans){  
            
            int end = sp.getSpanEnd(span);  
            int start = sp.getSpanStart(span);  

            sp.removeSpan(span);  
            
            // Each default URLSpan is replaced by a NewSpan over the same range, so a tap opens
            // the contact card instead of the default URL handling.
            span = new NewSpan(span.getURL());  
            
            sp.setSpan(span, start, end, 0);  
            
        }  
        
        med_value.setText(sp);
    }
    
    
    /**
     * Builds throwaway key and value views only to measure text width and set diplayMode; they are
     * replaced later if the side-by-side layout is built.
     */
    public void judgeDisplay(Context context, JSONObject viewJSON)
            throws Exception {
        mtxt_key = new TextView(context);
        med_value = new EditText(context);
        mtxt_key.setText(viewJSON.has("show") ? viewJSON
                .getString("show") +":" : "");
        //如果value字段为空
        if (viewJSON.has("value") && "".equals(viewJSON.getString("value"))) {
            String txtKey = viewJSON.has("show")
                    && !"".equals(viewJSON.getString("show")) 
                    ? viewJSON.getString("show") : "";
            mtxt_key.setText(txtKey);

        }
        // The ":" added here is counted in the measured value width, so the fit test is slightly
        // stricter.
        med_value.setText(viewJSON.has("value") ? viewJSON
                .getString("value") +":" : "");

        // 用paint测量字的长度
        Paint p = new Paint();
        // Both strings are measured with the key's text size.
        p.setTextSize(mtxt_key.getTextSize());
        float key_size = p.measureText(mtxt_key.getText().toString());
        float value_size = p.measureText(getShowText(med_value.getText().toString()));
        float other_size = 0;
        float allWidth = other_size + key_size + value_size;

        int flowWidth = 0;
        if (parentRegion != null && parentRegion.parentFlow != null) {
            // Side by side when key plus value take less than textInverse of the flow width and
            // the value has no line break. For example, 300+200px against 1000px gives 0.5, which
            // fits either threshold.
            if (allWidth / (float) parentRegion.parentFlow.flowWidth < this.textInverse
                    && !med_value.getText().toString().contains("\n")) {
                this.diplayMode = "leftAndRight";
            } else if (value_size == 0) {
                if (this.viewJson.has("children") 
                        && this.viewJson.optJSONArray("children").length() > 0) {
                    this.diplayMode = "leftAndRight";
                }
            }           
        } else {
            // With no flow to measure against, the full screen width from the host Activity is
            // used; the context must be an Activity here.
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            flowWidth = dm.widthPixels;
            if (allWidth / (float) flowWidth < this.textInverse
                    && !med_value.getText().toString().contains("\n")) {
                this.diplayMode = "leftAndRight";
            } else if (value_size == 0) {
                if (this.viewJson.has("children") 
                        && this.viewJson.optJSONArray("children").length() > 0) {
                    this.diplayMode = "leftAndRight";
                }
            }
        }
    }
    
    public boolean displayLabelLeftAndRight(Context context, JSONObject viewJSON)
            throws Exception {
        boolean isLeftAndRight = false;
        // 判断key和value的显示模式
        judgeDisplay(context, viewJSON);
        if ("leftAndRight".equals(this.diplayMode)) {
            if (viewJSON.has("children")) {
                // Rows with children use the layout with an image, and that image is hidden unless
                // the row is a direct region child.
                inflate = LayoutInflater.from(context).inflate(
                        CR.getLayoutId(context,"todo_task_label_h_2"), null);
                ImageView imageView = (ImageView) inflate.findViewById(CR
                        .getIdId(context,"ImageView01"));
                if (!(parent instanceof TodoRegion) && imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                this.setBackgroundResource(
                        CR.getDrawableId(context,"todo_bg_selector"));
            } else {
                inflate = LayoutInflater.from(context).inflate(
                        CR.getLayoutId(context,"todo_task_label_h"), null);
            }
            mtxt_key = (TextView) inflate.findViewById(CR
                    .getIdId(context,"todo_label_key"));
            //设置key值显示
            mtxt_key.setText(viewJSON.has("show") ? viewJSON.getString("show") +":" : "");
            //如果value字段为空
            if (viewJSON.has("value") && "".equals(viewJSON.getString("value"))) {
                String txtKey = viewJSON.has("show")
                        && !"".equals(viewJSON.getString("show")) ? viewJSON
                        .getString("show") : "";
                mtxt_key.setText(txtKey);

            }
            // 显示必填的小红星
            if ("required".equals(validate)) {
               
                // Required fields get a red star drawn to the left of the key.
                Drawable drawable=getResources().getDrawable(CR.getDrawableId(context,"todo_red_star"));
                mtxt_key.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                        null, null);
            }

            med_value = (EditText) inflate.findViewById(CR
                    .getIdId(context,"todo_label_value"));
            med_value
                    .setText(viewJSON.has("value") ? viewJSON.getString("value")
                            : "");
            med_value.setBackgroundDrawable(null);
            med_value.setFocusable(false); // 禁用编辑
            med_value.setPadding(0, 0, 0, 0);
            med_value.setOnClickListener(this);
            // Keeps side-by-side rows at least 45dp tall.
            inflate.setMinimumHeight(DisplayUtils.dip2px(context,45.0F));

            // When the row has only a key and opens children, the key is kept to one line and cut
            // off with an ellipsis.
            if (med_value.getText().toString().length() == 0
                    && this.viewJson.has("children")
                    && this.viewJson.optJSONArray("children").length() > 0) {
                this.mtxt_key.setSingleLine(true);
                this.mtxt_key.setEllipsize(TextUtils.TruncateAt.END);
            }
            
            if (currentEditValueShow != null 
                    && currentEditValueShow.contains("<vcard>")) {
                this.setClickText(currentEditValueShow);
            }
            
            this.addView(inflate);
            if (parent instanceof TodoRegion) {
                // 下分割线
                lineView = new View(context);
                lineView.setBackgroundColor(Color.parseColor("#d4d4d4"));
                LinearLayout.LayoutParams LLparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                LLparams.height = 1;
                LLparams.gravity = Gravity.BOTTOM;
                lineView.setLayoutParams(LLparams);
                // Switches to vertical orientation so the 1px divider sits under the inflated row
                // instead of beside it.
                this.setOrientation(LinearLayout.VERTICAL);
                this.addView(lineView);
            }
            // Signals the constructor to skip the stacked key/value setup.
            isLeftAndRight = true;
        }     
        return isLeftAndRight;
    }
    
}
