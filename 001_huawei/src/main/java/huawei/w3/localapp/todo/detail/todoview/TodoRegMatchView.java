package huawei.w3.localapp.todo.detail.todoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.todo.detail.TodoRegMatchActivity;

import org.json.JSONObject;

/**
 * regMatchView
 */
public class TodoRegMatchView extends TodoEnterableView {
    
    private String selective;
    private String itemValidate;

    public TextView mtxt_regValue;
    private View view;

    public TodoRegMatchView(Context context, View parent, JSONObject jsonObject)
            throws Exception {
        super(context);

        this.dataInit(context, parent, jsonObject);
        
        // Missing keys default to "" and "1", so the activity always receives both extras.
        this.selective = jsonObject.has("selective") ? jsonObject.getString("selective") : "";
        this.itemValidate = jsonObject.has("itemValidate") ? jsonObject.getString("itemValidate") : "1";
        
        // Because this is given as root, the layout is attached to this view and the returned view
        // is this same container.
        view = LinearLayout.inflate(context, CR.getLayoutId(context, "todo_regmatch_layout"), this);

        mtxt_key = (TextView) view.findViewById(CR
                .getIdId(context, "todo_regMatch_key"));
        mtxt_regValue = (TextView) view.findViewById(CR.getIdId(context,
                "todo_regmatch_text"));

        //设置key
        mtxt_key.setText(currentEditKeyShow);
        if ("required".equals(validate)) {
            mtxt_key.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    CR.getDrawableId(context, "todo_red_star")), null, null, null);// 必输项
        }
        //设置value
        mtxt_regValue.setText(currentEditValueShow);
        mtxt_regValue.setTextColor(Color.parseColor("#0c4ea4"));
        mtxt_regValue.setTextSize(TODO_TEXTSIZE_16);
        mtxt_regValue.setOnClickListener(this);
        this.setOnClickListener(this);

        if ("1".equals(hidden)) {
            this.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler always receives this row, even when the tap came from the value text.
        super.onClick(this);

        int requestCode = 8;
        Intent intent = new Intent(context, TodoRegMatchActivity.class);
        intent.putExtra("selective", selective);
        intent.putExtra("itemValidate", itemValidate);
        intent.putExtra("title", currentEditKeyShow);
        ((Activity) context).startActivityForResult(intent, requestCode);

    }

}
