/*
 * Keeps at most one button checked. Clicking an unchecked icon unchecks the current selection,
 * checks the clicked button and reports both to the listener.
 */
package huawei.w3.web.widget.checkbox;

import android.content.Context;
import android.view.View;

public class RadioGroup extends CompoundButtonGroup {
	
	/**
	 * -1 means nothing is selected yet.
	 */
	private int selectedIndex = -1;

	public RadioGroup(Context context) {
		super(context);
	}

	@Override
	public void addCompoundButton(CompoundButton compoundButton) {
		compoundButton.setIndex(compoundButtons.size());
		super.addView(compoundButton);
		compoundButtons.add(compoundButton);
		compoundButton.getIconView().setOnClickListener(new CpdBtnClickListener(compoundButton));
	}
	
	private class CpdBtnClickListener implements OnClickListener {
		
		private CompoundButton compoundButton;
		
		public CpdBtnClickListener(CompoundButton compoundButton) {
			this.compoundButton = compoundButton;
		}

		@Override
		public void onClick(View v) {
			// Clicking the checked button does nothing, so a click never clears the selection.
			// Example: with button 2 selected, clicking 0 reports (2, false), then (0, true), and
			// sets selectedIndex to 0.
			if(!compoundButton.isChecked()){
				if(selectedIndex != -1) {
					CompoundButton lastSelectedBtn = compoundButtons.get(selectedIndex);
					lastSelectedBtn.setChecked(false);
					if(onCheckedChangeListener!= null){
						onCheckedChangeListener.onCheckedChanged(lastSelectedBtn, false);
					}
				}
				compoundButton.setChecked(true);
				if(onCheckedChangeListener != null) {
					onCheckedChangeListener.onCheckedChanged(compoundButton, true);
				}
				selectedIndex = compoundButton.getIndex();
			}
		}
	}
}
