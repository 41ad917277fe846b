/*
 * Shows an icon on the left with a text label to its right, acting as a two-state button. The icon
 * background is icons[0] when unchecked and icons[1] when checked. setChecked swaps the icon and
 * notifies the listener only when the state really changes. Groups use getIconView to attach their
 * own click handling.
 */
package huawei.w3.web.widget.checkbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.DisplayUtils;

public class CompoundButton extends RelativeLayout {
	
	/**
	 * Position in the owning group, set by addCompoundButton; RadioGroup uses it to find the
	 * previous selection.
	 */
	private int index = 0;

	private ImageView iconView;
	
	private onCheckedChangeListener onCheckedChangeListener;
	
	private Drawable[] icons;
	
	private TextView textView;
	
	/**
	 * The id that the label's RIGHT_OF rule refers to, so the icon must carry it.
	 */
	private final int ICONView_ID = 0xfff;
	
	private boolean isChecked = false;
	
	public CompoundButton(Context context) {
		super(context);
		initIconView();
		initTextView();
	}
	
	private void initIconView() {
		iconView = new ImageView(getContext());
		iconView.setId(ICONView_ID);
		LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// 8dp left and right and 4dp top and bottom, converted to pixels.
		iconParams.leftMargin = iconParams.rightMargin = DisplayUtils.dip2px(getContext(), 8f);
		iconParams.topMargin = iconParams.bottomMargin = DisplayUtils.dip2px(getContext(), 4f);
		iconView.setLayoutParams(iconParams);
		addView(iconView);

		// Default toggle; a group's addCompoundButton replaces this listener.
		iconView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setChecked(!isChecked);
			}
		});
		
	}
	
	private void initTextView() {
		textView = new TextView(getContext());
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.RIGHT_OF, ICONView_ID);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textParams.leftMargin = textParams.rightMargin = DisplayUtils.dip2px(getContext(), 8f);
		textParams.topMargin = textParams.bottomMargin = DisplayUtils.dip2px(getContext(), 8f);
		textView.setLayoutParams(textParams);
		addView(textView);
	}
	
	/**
	 * Needs one drawable now and two before the first real setChecked, which reads icons[1]. The
	 * icon starts with the unchecked look.
	 */
	public void setIcons(Drawable[] icons) {
		this.icons = icons;
		iconView.setBackgroundDrawable(icons[0]);
	}
	
	public void setOnCheckedChangeListener(onCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}
	
	public ImageView getIconView() {
		return iconView;
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}
	
	public TextView getTextView(){
		return this.textView;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		// Setting the current state again does nothing, so the listener fires only on a real
		// change.
		if(this.isChecked != isChecked){
			if(isChecked) {
				iconView.setBackgroundDrawable(icons[1]);
			}else{
				iconView.setBackgroundDrawable(icons[0]);
			}
			this.isChecked = isChecked;
			if(onCheckedChangeListener != null) {
				onCheckedChangeListener.onCheckChanged(CompoundButton.this, this.isChecked);
			}
		}
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}
	
	public interface onCheckedChangeListener {
		void onCheckChanged(CompoundButton compoundButton, boolean isChecked);
	}
}
