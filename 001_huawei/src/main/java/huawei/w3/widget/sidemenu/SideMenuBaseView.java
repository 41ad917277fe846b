/*
 * Abstract popup side menu. A subclass builds the list view and creates the PopupWindow, and this
 * class shows, dismisses and queries that window. Every method here uses popupWindow directly, so
 * the subclass constructor must assign it before any of them is called.
 */
package huawei.w3.widget.sidemenu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.huawei.mjet.utility.LogTools;

public abstract class SideMenuBaseView {

	/**
	 * Assigned by the subclass constructor and shared by all show, dismiss and state calls.
	 */
	protected PopupWindow popupWindow;
	protected Context context;
	
	public SideMenuBaseView(Context context) {
		this.context = context;
	}
	
	/**
	 * Places the popup in the parent's window at the given gravity, offset by x and y, and then
	 * makes it focusable and closable by an outside touch.
	 */
	public void showAsSide(View parent, int gravity, int x, int y) {
		LogTools.d("CreateList", "showAsDropDown");
		popupWindow.showAtLocation(parent, gravity, x, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The focus and outside-touch flags are set after the popup is already showing, so they
		// apply only through this update call.
		popupWindow.update();
	}
	
	/**
	 * Fixes the gravity to BOTTOM|RIGHT, so x and y are offsets inward from the bottom-right
	 * corner of the parent's window.
	 */
	public void showAsSide(View parent, int x, int y) {
		LogTools.d("CreateList", "showAsDropDown");
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, x, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public abstract void setAdapter(ListAdapter mAdapter);

	public abstract void setOnItemClickListener(AdapterView.OnItemClickListener listener);

	public abstract void setSelection(int index);

	public abstract void setBackgroundDrawable(Drawable background);

	public abstract void setBackgroundResource(int id);

	public abstract void setBackgroundColor(int color);

	public abstract int getTop();

	public abstract int getBottom();

	public abstract int getRight();

	public abstract int getLeft();
	
	public abstract void getLocationOnScreen(int[] location);
	
	public abstract void getGlobalVisibleRect(Rect rect);
	
	public abstract int getHeight();
	
	public abstract int getWidth();
	
	public abstract void setOnTouchListener(View.OnTouchListener touchListener);

}
