/*
 * Base class for vertical groups of CompoundButtons, keeping the buttons in the order added and a
 * listener that subclasses call on state changes. getCompoundButtonInstance only builds a button
 * with icons and text. The button joins the group once it is passed to the subclass's
 * addCompoundButton, which also sets its index.
 */
package huawei.w3.web.widget.checkbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public abstract class CompoundButtonGroup extends LinearLayout {
	
	protected ArrayList<CompoundButton> compoundButtons;
	
	protected onCheckedChangeListener onCheckedChangeListener;
	
	public CompoundButtonGroup(Context context) {
		super(context);
		super.setOrientation(LinearLayout.VERTICAL);
		compoundButtons = new ArrayList<CompoundButton>();
	}
	
    public CompoundButtonGroup(Context context, AttributeSet attrs){
        super(context, attrs);
        super.setOrientation(LinearLayout.VERTICAL);
        compoundButtons = new ArrayList<CompoundButton>();
    }
	
	public abstract void addCompoundButton(CompoundButton compoundButton);

	public CompoundButton getCompoundButtonInstance(Drawable[] drawables, String text) {
		CompoundButton comButton = new CompoundButton(getContext());
		comButton.setIcons(drawables);
		comButton.setText(text);
		return comButton;
	}
	
	/**
	 * Returns the live list, so changes made by the caller affect the group's index lookups.
	 */
	public ArrayList<CompoundButton> getCompoundButtons() {
		return this.compoundButtons;
	}
	
	public void setOnCheckedChangedListener(onCheckedChangeListener onCheckedChangedListener){
		this.onCheckedChangeListener = onCheckedChangedListener;
	}
	
	public interface onCheckedChangeListener {
		void onCheckedChanged(CompoundButton compoundButton, boolean isChecked);
	}

}
