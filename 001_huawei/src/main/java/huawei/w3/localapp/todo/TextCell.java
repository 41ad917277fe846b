/*
 * Shows one name as a white, single-line chip inside a MyViewGroup and removes itself when tapped.
 * setViewGroup must be called for a tap to do anything. The click handler removes this chip,
 * decrements the group's chip count so later index-based removals still hit the last chip, and
 * asks for a redraw.
 */
package huawei.w3.localapp.todo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

public class TextCell extends RelativeLayout {

	private TextView personInfo;
	private MyViewGroup my;
	private Context context;
	
	public TextCell(Context context, AttributeSet attrs) {	
		super(context, attrs);
		this.context=context;
		intView();

	}

	public TextCell(Context context) {
		
		super(context);
		this.context=context;
		intView();
	}

	private void intView() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		personInfo = new TextView(context);
		personInfo.setPadding(10, 0, 10, 0);
		personInfo.setSingleLine();
		personInfo.setTextColor(Color.WHITE);
		
		personInfo.setBackgroundResource(CR.getDrawableId(context, "linkman_name_bg_new"));
		personInfo.setGravity(Gravity.CENTER);

		// 点击后从所属容器中移除
		personInfo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (my != null) {
					// Removing any chip shifts the later chips down by one, so chips remain at
					// indices 1 through count.
					my.removeView(TextCell.this);
					my.count--;
					my.invalidate();
				}

			}
		});

		this.addView(personInfo, lp);

	}

	public void setViewGroup(MyViewGroup my) {
		this.my = my;
	}

	public void setText(String text) {
		// The chip's text lives only in the inner TextView, and getText reads it back from there.
		personInfo.setText(text);
	}

	public String getText() {
		return personInfo.getText().toString();
	}

}
