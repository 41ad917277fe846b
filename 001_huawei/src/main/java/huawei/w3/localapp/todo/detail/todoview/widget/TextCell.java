/*
 * A RelativeLayout holding one vertically centred, single-line TextView in white on a drawable
 * background. The chip's label goes through setText/getText. The group link set by setViewGroup is
 * what lets a tap take the chip out again.
 */
package huawei.w3.localapp.todo.detail.todoview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

/**
 * Name chip shown inside IDChooseViewGroup. Tapping it removes it from that group.
 */
public class TextCell extends RelativeLayout {

    private TextView personInfo;

    /**
     * Null until setViewGroup is called, and while it is null a tap on the chip does nothing.
     */
    private IDChooseViewGroup group;

    public TextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextCell(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        personInfo = new TextView(context);
        personInfo.setPadding(10, 0, 10, 0);
        personInfo.setSingleLine();
        personInfo.setTextColor(Color.WHITE);
        // The background drawable is found by name through CR at run time, so that name must exist
        // in the application's resources.
        personInfo.setBackgroundResource(CR.getDrawableId(context, "linkman_name_bg_new"));
        personInfo.setGravity(Gravity.CENTER);
        personInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group's count is the index of its last cell, so it drops with the cell.
                if (group != null) {
                    group.removeView(TextCell.this);
                    // Kept in step with the removal, since the group tracks its cells by this
                    // counter as well as by its children.
                    group.count--;
                    // Asks the group to redraw, so the chip disappears from the screen at once.
                    group.invalidate();
                }
            }
        });
        addView(personInfo, lp);
    }

    public void setViewGroup(IDChooseViewGroup group) {
        this.group = group;
    }

    public void setText(String text) {
        personInfo.setText(text);
    }

    /**
     * Returns the label as a plain String, which is "" until setText is called.
     */
    public String getText() {
        return personInfo.getText().toString();
    }
}
