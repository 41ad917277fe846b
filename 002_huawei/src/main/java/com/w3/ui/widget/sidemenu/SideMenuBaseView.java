/*
 * Base for a side menu shown in a PopupWindow. It shows, dismisses and queries that window, while
 * subclasses supply the list, background and geometry through abstract methods. The base
 * constructor only stores the context, so a subclass must assign popupWindow before any show,
 * dismiss or isShowing call. Each showAsSide places the popup first, then sets it focusable and
 * outside-touchable, and calls update so those flags reach the window already on screen.
 */
package com.w3.ui.widget.sidemenu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class SideMenuBaseView {

	/**
	 * Null until a subclass assigns it. Every concrete method here dereferences it.
	 */
	protected PopupWindow popupWindow;
	protected Context context;

	public SideMenuBaseView(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * 相对于 anchor view 显示。
	 * 
	 * @param anchor
	 * @param gravity
	 * @param xoff
	 * @param yoff
	 */
	public void showAsSide(View anchor, int gravity, int xoff, int yoff) {
		Log.d("CreateList", "showAsDropDown");
		// The anchor only supplies the window to attach to. Gravity and offsets are measured
		// against that window, not against the anchor's own bounds.
		popupWindow.showAtLocation(anchor, gravity, xoff, yoff);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Without update, the focus and outside-touch flags set after showAtLocation would not
		// affect the popup already displayed.
		popupWindow.update();
	}

	public void showAsSide(View anchor, int xoff, int yoff) {
		Log.d("CreateList", "showAsDropDown");
		// Fixed gravity, so the offsets count in from the bottom-right corner of the anchor's
		// window.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, xoff, yoff);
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

	// ------通用方法 -------

	public abstract void setOnItemClickListener(AdapterView.OnItemClickListener listener);

	public abstract void setOnTouchListener(View.OnTouchListener touchListener);

	public abstract void setAdapter(ListAdapter adapter);

	public abstract void setSelection(int position);

	public abstract void setBackgroundDrawable(Drawable drawable);

	public abstract void setBackgroundResource(int resid);

	public abstract void setBackgroundColor(int color);

	public abstract int getTop();

	public abstract int getBottom();

	public abstract int getLeft();

	public abstract int getRight();

	public abstract void getLocationOnScreen(int[] location);

	public abstract void getGlobalVisibleRect(Rect rect);

	public abstract int getHeight();

	public abstract int getWidth();

	public abstract void setOnDissmissListener(PopupWindow.OnDismissListener dismissListener);

}
