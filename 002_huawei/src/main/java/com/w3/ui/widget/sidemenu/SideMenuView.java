/*
 * Inflates a filter-list layout, keeps its container, list and header button, and wraps the
 * container in a focusable PopupWindow of the requested size. The base-class list and background
 * operations are forwarded to the inner ListView or the container, and most of them ignore null
 * arguments. The geometry getters read the container's layout values, which stay zero until it has
 * been laid out. The header button starts hidden and is toggled by setHeaderShow. The back key on
 * the container closes the popup.
 */
package com.w3.ui.widget.sidemenu;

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

import com.w3.widget.R;

public class SideMenuView extends SideMenuBaseView {
	private View mainView; //showMenuView
	private ListView listView; //showListView
	private Button btn_allfliter;

	public SideMenuView(Context context, int width, int height) {
		super(context);
		final View layoutview = LayoutInflater.from(context).inflate(
				R.layout.w3_widget_bluepage_main_filter_list, null);

		// The popup content is this inner container, not the inflated root, so backgrounds and
		// touch listeners apply to the container.
		this.mainView = layoutview.findViewById(R.id.bluepage_main_fliter_linlayout);
		this.listView = (ListView) mainView
				.findViewById(R.id.bluepage_main_filter_list);
		this.btn_allfliter = (Button) mainView
				.findViewById(R.id.bluepage_main_fliter_btn_all);
		btn_allfliter.setVisibility(View.GONE);
		// The last argument makes the popup focusable, so the container can receive the back key
		// handled below.
		this.popupWindow = new PopupWindow(mainView, width, height, true);
		
		// Back dismisses the popup and returns true to consume the event. Every other key is left
		// to default handling.
		mainView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					return true;
				}
				return false;
			}
		});

	}

	public void setAnimtions(int resid) {
		popupWindow.setAnimationStyle(resid);
	}

	public void setBtnheaderBg(int resid) {
		btn_allfliter.setBackgroundResource(resid);
	}

	public Button getBtnheader() {
		return btn_allfliter;
	}

	public ListView getListView() {
		return this.listView;
	}

	public void setHeaderShow(boolean agrv_show) {
		if (agrv_show) {
			btn_allfliter.setVisibility(View.VISIBLE);
		} else {
			btn_allfliter.setVisibility(View.GONE);
		}
	}

	public void setChildBackgroud(int agrv_position, Drawable agrv_drawable) {
		// Returns early for a position outside the adapter's item count or for a null drawable.
		if (agrv_position < 0 || agrv_position >= listView.getCount()
				|| listView == null || agrv_drawable == null) {
			return;
		}

		// getChildAt indexes only the rows on screen, so the list position is shifted by the first
		// visible position. For example, position 7 with first visible 5 gives child 2. An
		// off-screen row yields null, and then nothing is changed.
		final View childView = listView.getChildAt(agrv_position - listView.getFirstVisiblePosition());
		if (childView != null) {
			// Selection and checked state are set only when the row is visible, together with its
			// background.
			listView.setSelection(agrv_position);
			listView.setItemChecked(agrv_position, true);
			childView.setBackgroundDrawable(agrv_drawable);
		}
	}

	public void setSelector(Drawable agrv_drawable) {
		if (agrv_drawable == null || listView == null) {
			return;
		}

		listView.setSelector(agrv_drawable);
	}

	public void setDivider(Drawable agrv_drawable) {
		if (listView == null) {
			return;
		}
		// Unlike setSelector, a null drawable is passed through to the list.
		listView.setDivider(agrv_drawable);
	}

	public void setDividerHeight(int agrv_height) {
		if (listView == null) {
			return;
		}
		listView.setDividerHeight(agrv_height);
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listView == null || listener == null) {
			return;
		}
		listView.setOnItemClickListener(listener);
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener touchListener) {
		if (mainView != null && touchListener != null) {
			mainView.setOnTouchListener(touchListener);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter != null && listView != null) {
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void setSelection(int position) {
		// A position outside 0..count-1 is ignored rather than forwarded.
		if (listView != null && position >= 0 && position < listView.getCount()) {
			listView.setSelection(position);
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable drawable) {
		if (drawable != null && mainView != null) {
			mainView.setBackgroundDrawable(drawable);
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
		if (mainView != null) {
			mainView.setBackgroundResource(resid);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		if (mainView != null) {
			mainView.setBackgroundColor(color);
		}
	}

	@Override
	public int getTop(){
		// These values are relative to the container's parent.
		return mainView.getTop();
	}
	@Override
	public int getBottom() {
		return mainView.getBottom();
	}

	@Override
	public int getLeft() {
		return mainView.getLeft();
	}

	@Override
	public int getRight() {
		return mainView.getRight();
	}

	@Override
	public void getLocationOnScreen(int[] location) {
		// The array must hold at least two ints, which receive x then y in screen coordinates.
		mainView.getLocationOnScreen(location);
	}

	@Override
	public void getGlobalVisibleRect(Rect rect) {
		mainView.getGlobalVisibleRect(rect);
	}

	@Override
	public int getHeight() {
		return mainView.getHeight();
	}

	@Override
	public int getWidth() {
		return mainView.getWidth();
	}

	@Override
	public void setOnDissmissListener(PopupWindow.OnDismissListener dismissListener) {
		// A null listener is passed through unchanged.
		popupWindow.setOnDismissListener(dismissListener);
	}
}
