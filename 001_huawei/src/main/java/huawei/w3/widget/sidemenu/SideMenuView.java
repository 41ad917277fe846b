/*
 * Builds a side menu from an inflated layout: a container that holds a list and a header button,
 * wrapped in a focusable PopupWindow of the requested size. The header button starts hidden, and
 * setHeaderShow toggles it. Most setters forward to the list or container only when their argument
 * is non-null, so passing null keeps the previous adapter, listener, selector or background
 * instead of clearing it. setDivider is the exception and passes null through. The geometry
 * getters read the container, so they report zero until it has been laid out.
 */
package huawei.w3.widget.sidemenu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.huawei.mjet.utility.CR;

public class SideMenuView extends SideMenuBaseView {

	private ListView listView;
	private Button btn_allfliter;
	private View mainView;

	public SideMenuView(Context context, int width, int height) {
		super(context);
		
		// All resource and view ids are looked up by name at run time. The inflated root is used
		// only to reach the container, and the container becomes the popup content.
		View _headerView = LayoutInflater.from(context).inflate(CR.getLayoutId(context, "bluepage_main_filter_list"), null);

		mainView = _headerView.findViewById(CR.getIdId(context, "bluepage_main_fliter_linlayout"));
		listView = (ListView) mainView.findViewById(CR.getIdId(context, "bluepage_main_filter_list"));
		btn_allfliter = (Button) mainView.findViewById(CR.getIdId(context, "bluepage_main_fliter_btn_all"));
		// The header button is hidden by default. GONE also removes its space from the layout.
		btn_allfliter.setVisibility(View.GONE);
		
		// The last argument makes the popup focusable. The content can only receive key events,
		// and so the back key, while it has focus.
		popupWindow = new PopupWindow(mainView, width, height, true);
		
		// Back key closes the popup
		mainView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isKey = false;
				// Only the back key is consumed. Every other key returns false and is passed on.
				// The listener runs for both the press and the release of the key.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					isKey = true;
				} 
				return isKey;
			}
		});
	}
	
	/**
	 * Takes an animation style resource. If the popup is already showing, the change takes effect
	 * only on the next show or update.
	 */
	public void setAnimtions(int animeid) {
		popupWindow.setAnimationStyle(animeid);
	}
	
	public void setBtnheaderBg(int reaidc) {
		// Changes only the background of the header button, not the background of the menu.
		btn_allfliter.setBackgroundResource(reaidc);
	}

	public Button getBtnheader() {
		return btn_allfliter;
	}
	

	public ListView getListView() {
		return listView;
	}

	/**
	 * Passing true shows the header button. Passing false hides it and removes its space.
	 */
	public void setHeaderShow(boolean isDis) {
		if (isDis) {

			btn_allfliter.setVisibility(View.VISIBLE);
		} else {

			btn_allfliter.setVisibility(View.GONE);
		}
	}
	
	/**
	 * getChildAt counts only attached rows, so the adapter position is taken relative to the
	 * first visible row. A null child skips all three calls.
	 */
	public void setChildBackgroud(int position, Drawable mDrawable) {
		// Valid positions are 0 to count-1. Any other position, or a null drawable, changes
		// nothing.
		if (position >= 0 && position < listView.getCount() && listView != null && mDrawable != null) {
			// For example, if the first visible row is 10 and the position is 12, the child at
			// index 2 is styled.
			View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
			if (child != null) {
				listView.setSelection(position);
				listView.setItemChecked(position, true);
				child.setBackgroundDrawable(mDrawable);
			}
		}
	}
	
	public void setSelector(Drawable vDrawable) {
		if (vDrawable != null && listView != null) {
			listView.setSelector(vDrawable);
		}
	}
	
	public void setDivider(Drawable vDrawable) {
		if (listView != null) {
			listView.setDivider(vDrawable);
		}
	}
	
	public void setDividerHeight(int vDivider) {
		if (listView != null) {
			listView.setDividerHeight(vDivider);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listView != null && listener != null) {
			listView.setOnItemClickListener(listener);
		}
	}
	
	public void setOnTouchListener(View.OnTouchListener touchListener) {
		if (mainView != null && touchListener != null) {
			mainView.setOnTouchListener(touchListener);
		}
	}

	public void setAdapter(ListAdapter mAdapter) {
		if (mAdapter != null && listView != null) {
			listView.setAdapter(mAdapter);
		}
	}

	public void setSelection(int index) {
		// An out-of-range index is ignored. For example, index 5 in a five-row list does nothing.
		if (listView != null && index >= 0 && index < listView.getCount()) {
			listView.setSelection(index);
		}
	}

	public void setBackgroundDrawable(Drawable background) {
		if (background != null && mainView != null) {
			mainView.setBackgroundDrawable(background);
		}
	}

	public void setBackgroundResource(int id) {
		if (mainView != null) {
			mainView.setBackgroundResource(id);
		}
	}

	public void setBackgroundColor(int color) {
		if (mainView != null) {
			mainView.setBackgroundColor(color);
		}
	}

	/**
	 * Returns the container's position in its parent's coordinates, not its position on screen.
	 */
	public int getTop() {
		return mainView.getTop();
	}

	public int getBottom() {
		return mainView.getBottom();
	}

	public int getRight() {
		return mainView.getRight();
	}

	public int getLeft() {
		return mainView.getLeft();
	}

	/**
	 * Fills location[0] and location[1] with the container's x and y on screen, so the array needs
	 * at least two slots.
	 */
	public void getLocationOnScreen(int[] location) {
		mainView.getLocationOnScreen(location);
	}

	public void getGlobalVisibleRect(Rect rect) {
		mainView.getGlobalVisibleRect(rect);
	}

	public int getHeight() {
		return mainView.getHeight();
	}

	public int getWidth() {
		return mainView.getWidth();
	}
}
