package huawei.w3.localapp.todo.detail.todoview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.todo.detail.region.TodoRegion;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转办类型构造类
 * 
 */
public class TodoTransferView extends TodoView {

    /**
     * Header row holding the label and the toggle icon; it is created in setShowKeyText and must
     * exist before setImageBtn adds the icon to it.
     */
    private RelativeLayout mtxtKeyLayout;
    private TodoView sendToEmployeeView;
    private TodoView copyToEmployeeView;
    /**
     * Set to "1" only when the copy row is built; the constructor declares a local cc of its own
     * that it compares first.
     */
    private String cc;
    /**
     * Submit view of the parent flow, looked up again on every header or icon click rather than at
     * construction.
     */
    private TodoSubmitView tsv;
    /**
     * Tracks the icon tag: true while the tag is "1" (expanded), false while it is "0".
     */
    public boolean isTransferChecked; //判断转办是否被选中

    public TodoTransferView(Context context, View parent, JSONObject jo)
            throws Exception {
        super(context);
        dataInit(context, parent, jo);
        setShowKeyText(context, jo);
        setShowValueText(context, jo);
        setImageBtn(context, jo);
        if (parent instanceof TodoRegion) {
            try {
                listViews = new ArrayList<TodoView>();

                String sendto = "";
                //               json格式下获得显示内容
                if (!jo.has("tfShow") || "".equals(jo.getString("tfShow"))) {
                    sendto = context.getString(CR.getStringsId(context,
                            "todo_task_ids_transmit"));
                } else {
                    sendto = jo.getString("tfShow");
                }

                JSONObject jsonSend = null;
                // tf "1" makes the recipient field a multi-person "ids" field; anything else makes
                // it a single "id" field. Both are required, and both are named after this row,
                // e.g. name "approve" gives "approve_transfer", while a null name gives
                // "_transfer".
                if (jo.has("tf") && "1".equals(jo.getString("tf"))) {
                    jsonSend = new JSONObject(
                            "{\"type\": \"ids\",\"name\":\""
                                    + (name == null ? "_transfer" : name
                                            + "_transfer") + "\",\"show\": \""
                                    + sendto
                                    + "\",\"value\": \"\",\"validate\":\""
                                    + "required" + "\"" + "}");
                } else {
                    jsonSend = new JSONObject(
                            "{\"type\": \"id\",\"name\":\""
                                    + (name == null ? "_transfer" : name
                                            + "_transfer") + "\",\"show\": \""
                                    + sendto
                                    + "\",\"value\": \"\",\"validate\":\""
                                    + "required" + "\"" + "}");
                }
                sendToEmployeeView = TodoView.TodoViewFactory(context, this,
                        jsonSend);
                // Stays hidden until the header is toggled on.
                this.sendToEmployeeView.setVisibility(View.GONE);
                this.listViews.add(sendToEmployeeView);
                this.line_layout.addView(sendToEmployeeView);

                // The copy row is built only when cc is exactly "1"; a missing cc becomes "" and
                // skips it.
                String cc = jo.has("cc") ? jo.getString("cc") : "";
                if ("1".equals(cc)) {
                    String copyto = "";
                    //json格式下获得显示内容
                    if (!jo.has("ccShow") || "".equals(jo.getString("ccShow"))) {

                        copyto = context.getString(CR.getStringsId(context,
                                "todo_task_ids_copyto"));
                    } else {
                        copyto = jo.getString("ccShow");
                    }
                    // Unlike the recipient field, the copy field carries no validate key, so it is
                    // not required; its name ends in "_cc".
                    JSONObject jsonCopy = new JSONObject(
                            "{\"type\": \"ids\",\"name\":\""
                                    + (name == null ? "_cc" : name + "_cc")
                                    + "\",\"show\": \"" + copyto
                                    + "\",\"value\": \"\"" + "}");
                    copyToEmployeeView = TodoView.TodoViewFactory(context, this,
                            jsonCopy
                            );
                    this.cc = cc;
                    this.listViews.add(copyToEmployeeView);
                }
                // copyToEmployeeView is non-null only if the cc branch above built it.
                if (null != copyToEmployeeView) {
                    this.copyToEmployeeView.setVisibility(View.GONE);
                    this.line_layout.addView(copyToEmployeeView);
                }
                // 将子视图加入到本对象中
                addView(line_layout);
                // 设置分割线
                setSeparateLine(context, jo);

            } catch (JSONException e) {
                // A JSON failure is only logged, leaving whatever children were built before it.
                LogTools.e(e);
            }
        }
        isTransferChecked = false;
        // hidden comes from dataInit; "1" hides the whole row, header included.
        if ("1".equals(hidden)) {
            this.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the base layout with a vertical line_layout whose first child is a clickable
     * header. The header text comes from "show" or a localized fallback.
     */
    @Override
    public void setShowKeyText(Context context, JSONObject jo) throws Exception {

        line_layout = new LinearLayout(context);
        line_layout.setOrientation(LinearLayout.VERTICAL);
        line_layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mtxtKeyLayout = new RelativeLayout(context);
        mtxtKeyLayout.setMinimumHeight(DisplayUtils.dip2px(getContext(), 45));
        mtxt_key = new TextView(context);

        String text = jo.has("show") ? jo.getString("show") : context
                .getResources().getString(
                        CR.getStringsId(context,
                                "todo_task_ids_tranfer_handle"));
        mtxt_key.setText(text);
        mtxt_key.setTextColor(Color.BLACK);
        mtxt_key.setTextSize(TODO_TEXTSIZE_18);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.leftMargin = margin;
        lp.bottomMargin = margin;
        lp.topMargin = margin;
        // Id 1002 is the icon id assigned in setImageBtn, so the label stops short of the icon
        // instead of overlapping it.
        lp.addRule(RelativeLayout.LEFT_OF, 1002);
        mtxt_key.setLayoutParams(lp);
        mtxtKeyLayout.addView(mtxt_key);
        mtxtKeyLayout.setBackgroundResource(CR.getDrawableId(context,
                "todo_bg_selector"));
        // Header taps go to onClick, which treats them the same as icon taps.
        mtxtKeyLayout.setOnClickListener(this);
        line_layout.addView(mtxtKeyLayout);
    }

    /**
     * No value field; this row's content is its child recipient and copy rows.
     */
    @Override
    public void setShowValueText(Context context, JSONObject jo)
            throws Exception {

    }

    /**
     * Puts the toggle icon at the right edge of the header, starting in the off image with tag
     * "0", which onClick reads as the collapsed state.
     */
    @Override
    public void setImageBtn(Context context, JSONObject jo) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = margin;
        mimg_icon = new ImageView(context);
        mimg_icon.setId(1002);
        mimg_icon.setImageResource(CR.getDrawableId(context,
                "todo_transfer_off"));
        mimg_icon.setTag("0");
        mimg_icon.setLayoutParams(lp);
        mimg_icon.setOnClickListener(this);
        mtxtKeyLayout.addView(mimg_icon);
    }

    @Override
    public void setSeparateLine(Context context, JSONObject jo)
            throws Exception {
        // Delegates to the base, which appends the divider after line_layout.
        super.setSeparateLine(context, jo);
    }

    @Override
    public void onClick(View v) {
        // The base call records the current view and region and clears focus from the remark
        // field.
        super.onClick(v);
        if (v == mimg_icon || v == mtxtKeyLayout) {

            tsv = this.parentRegion.parentFlow.tsv;
            // Tag "0" means collapsed, so this branch expands the row and shows the transfer
            // buttons; tag "1" collapses it and hides them.
            if ("0".equals(mimg_icon.getTag())) {
                this.sendToEmployeeView.setVisibility(View.VISIBLE);
                if (null != this.copyToEmployeeView) {
                    this.copyToEmployeeView.setVisibility(View.VISIBLE);
                }
                mimg_icon.setImageResource(CR.getDrawableId(context,
                        "todo_transfer_on"));
                mimg_icon.setTag("1");
                isTransferChecked = true;
                // The submit view may not exist yet, so the button bar is only touched when tsv is
                // non-null.
                if (null != tsv) {
                    tsv.transferBtnLayout.setVisibility(View.VISIBLE);
                }
            } else {
                this.sendToEmployeeView.setVisibility(View.GONE);
                if (null != this.copyToEmployeeView) {
                    this.copyToEmployeeView.setVisibility(View.GONE);
                }
                mimg_icon.setImageResource(CR.getDrawableId(context,
                        "todo_transfer_off"));
                mimg_icon.setTag("0");
                isTransferChecked = false;
                if (null != tsv) {
                    tsv.transferBtnLayout.setVisibility(View.GONE);
                }
            }
        }
    }

}
