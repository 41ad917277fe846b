package huawei.w3.localapp.apply.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

public class TodoTextCell extends RelativeLayout{
    private TextView personInfo;
    private TodoSearchWidget my;
    private Context context;

    public TodoTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        intView();
    }

    public TodoTextCell(Context context) {
        super(context);
        this.context= context;
        intView();
    }
    
    private void intView() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        personInfo = new TextView(context);
        personInfo.setPadding(10,0,10,0);
        personInfo.setSingleLine();
        personInfo.setTextColor(Color.WHITE);
        personInfo.setBackgroundResource(CR.getDrawableId(context, "todo_apply_itemview_id_search_cell_bg"));
        personInfo.setGravity(Gravity.CENTER);
        personInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing by reference works for a cell at any index, but the count has to be
                // lowered here by hand so the widget's index-based methods stay in step.
                if(my !=null){
                    my.removeView(TodoTextCell.this);
                    my.count = my.count-1;
                    my.invalidate();
                }
            }
        });
        this.addView(personInfo,lp);
    }

    public void setViewGroup(TodoSearchWidget myc){
        this.my= myc;
    }
    
    public void setText(String text){
        personInfo.setText(text);
    }
    
    public String getText(){
        return personInfo.getText().toString();
    }
}
