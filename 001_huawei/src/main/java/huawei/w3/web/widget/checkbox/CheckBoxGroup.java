/*
 * Arranges CompoundButtons in a vertical group where any number can be checked. Each click on a
 * button's icon toggles that button and updates selectedButtons, which keeps click order. The
 * onValueChangedListener then gets a snapshot of the selection, the clicked button and its new
 * state.
 */
package huawei.w3.web.widget.checkbox;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class CheckBoxGroup extends CompoundButtonGroup {
	
	protected onValueChangedListener onValueChangedListener;
	
	protected ArrayList<CompoundButton> selectedButtons = new ArrayList<CompoundButton>();

	public CheckBoxGroup(Context context) {
		super(context);
	}

	@Override
	public void addCompoundButton(CompoundButton compoundButton) {
		// The index is the button's position in the list, 0 for the first. The new click listener
		// replaces the icon's own toggle from CompoundButton, so toggling goes through this group.
		compoundButton.setIndex(compoundButtons.size());
		super.addView(compoundButton);
		compoundButtons.add(compoundButton);
		compoundButton.getIconView().setOnClickListener(new CpdBtnClickListener(compoundButton));
	}
	
	public void setOnValueChangedListener(onValueChangedListener onValueChangedListener) {
		this.onValueChangedListener = onValueChangedListener;
	}
	
	/**
	 * Copies the list into a new array, so a listener keeps a snapshot that later clicks do not
	 * change.
	 */
	private CompoundButton[] getSelectedButtons() {
		int size = selectedButtons.size();
		
		CompoundButton[] arr_cpd = new CompoundButton[size];
		for(int i = 0; i < size; i++){
			arr_cpd[i] = selectedButtons.get(i);
		}
		
		return arr_cpd;
	}
	
	public interface onValueChangedListener {
		public void onValueChanged(CompoundButton[] compoundBtnArr, CompoundButton compoundBtn, boolean isChecked);
	}
	
	private class CpdBtnClickListener implements OnClickListener {
		
		private CompoundButton compoundButton;
		
		public CpdBtnClickListener(CompoundButton compoundButton) {
			this.compoundButton = compoundButton;
		}

		@Override
		public void onClick(View v) {
			// Example: clicking A, then B, then A again leaves [B] and reports false for A.
			if(compoundButton.isChecked()){
				compoundButton.setChecked(false);
				selectedButtons.remove(compoundButton);
			}else{
				compoundButton.setChecked(true);
				selectedButtons.add(compoundButton);
			}
			
			if(CheckBoxGroup.this.onValueChangedListener != null) {
				CheckBoxGroup.this.onValueChangedListener.onValueChanged(getSelectedButtons(), compoundButton, compoundButton.isChecked());
			}
		}
		
	}
}
