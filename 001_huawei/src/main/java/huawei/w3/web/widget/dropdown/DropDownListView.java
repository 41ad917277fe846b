/*
 * Builds a drop-down list shown in a popup window: the constructor inflates a layout, keeps its
 * main container and the list inside it, and hands the container to a focusable PopupWindow of the
 * given size. Showing, hiding and visibility checks go through the base class's popupWindow field,
 * so the constructor must assign it before any of those calls. List settings such as adapter, item
 * clicks, selection, selector and divider go to the list. Background, touch and geometry calls go
 * to the container. Most setters skip null arguments.
 */
package huawei.w3.web.widget.dropdown;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.huawei.mjet.utility.CR;

/**
 * 下拉框的列表视图
 * 
 * 
 */
public class DropDownListView extends DropDownView {

	// 列表对象
	private ListView listView;
	// 主视图
	private View mainView;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public DropDownListView(Context context, int width, int height) {
		super(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Only the container found by id goes into the popup; the inflated root is used just to
		// look up views.
		View contentView = layoutInflater.inflate(CR.getLayoutId(context, "webview_dropdown_listview"), null);
		mainView = contentView.findViewById(CR.getIdId(context, "dropdown_listview_main"));
		listView = (ListView) mainView.findViewById(CR.getIdId(context, "dropdown_listview"));
		// Replaces the list's default highlight; setSelector can swap it later.
		Drawable selector = context.getResources().getDrawable(CR.getDrawableId(context, "webview_dropdown_list_selector"));
		listView.setSelector(selector);
		// Passing true makes the popup focusable, so it receives the key events the back-key
		// listener below depends on.
		popupWindow = new PopupWindow(mainView, width, height, true);
		mainView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
				boolean ret = false;
				// Back dismisses the popup and consumes the event; other keys return false and
				// pass on.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					ret = true;
				}
				return ret;
			}
		});
	}

	/**
	 * 重载方法，设置触摸事件监听
	 * 
	 * @param l
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		// A null listener is ignored, so this method cannot clear an existing listener; the same
		// holds for item clicks below.
		if (mainView != null && l != null) {
			mainView.setOnTouchListener(l);
		}
	}

	/**
	 * 重载方法，设置列表项点击事件的监听
	 * 
	 * @param listener
	 */
	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listView != null && listener != null) {
			listView.setOnItemClickListener(listener);
		}
	}

	/**
	 * 重载方法，设置选中的列表项
	 * 
	 * @param position
	 */
	@Override
	public void setSelection(int position) {
		if (listView != null) {
			// Positions outside the adapter's range are dropped silently; with count 5, position 5
			// is ignored, and with an empty list every position is.
			if (position < 0 || position >= listView.getCount()) {
				return;
			}
			listView.setSelection(position);
		}
	}

	/**
	 * 设置点击后的子视图的背景
	 * 
	 * @param position
	 * @param drawable
	 */
	public void setChildBackgroud(int position, Drawable drawable) {
		// Same range rule as setSelection; with count 3, position -1 or 3 returns at once.
		if (position < 0 || position >= listView.getCount()) {
			return;
		}
		if (listView != null && drawable != null) {
			// Only a row whose child view is currently visible is changed; otherwise nothing is
			// selected, checked or painted.
			View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
			if (view != null) {
				listView.setSelection(position);
				listView.setItemChecked(position, true);
				view.setBackgroundDrawable(drawable);
			}
		}
	}

	/**
	 * 设置背景
	 * 
	 * @param background
	 */
	@Override
	public void setBackgroundDrawable(Drawable background) {
		if (background != null && mainView != null) {
			mainView.setBackgroundDrawable(background);
		}
	}

	/**
	 * 设置背景资源
	 * 
	 * @param resid
	 */
	@Override
	public void setBackgroundResource(int resid) {
		if (mainView != null) {
			mainView.setBackgroundResource(resid);
		}
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param color
	 */
	@Override
	public void setBackgroundColor(int color) {
		if (mainView != null) {
			mainView.setBackgroundColor(color);
		}
	}

	/**
	 * 设置列表选择的背景
	 * 
	 * @param selector
	 */
	public void setSelector(Drawable selector) {
		if (selector != null && listView != null) {
			listView.setSelector(selector);
		}
	}

	/**
	 * 获取顶部位置
	 * 
	 * @return int
	 */
	@Override
	public int getTop() {
		// Edges come from the container and are relative to its parent; use getLocationOnScreen
		// for screen coordinates.
		int draw = mainView.getTop();
		return draw;
	}

	/**
	 * 获取底部位置
	 * 
	 * @return int
	 */
	@Override
	public int getBottom() {
		int draw = mainView.getBottom();
		return draw;
	}

	/**
	 * 获取左侧位置
	 * 
	 * @return int
	 */
	@Override
	public int getLeft() {
		int draw = mainView.getLeft();
		return draw;
	}

	/**
	 * 获取右侧位置
	 * 
	 * @return int
	 */
	@Override
	public int getRight() {
		int draw = mainView.getRight();
		return draw;
	}

	/**
	 * 获取位置
	 * 
	 */
	@Override
	public void getLocationOnScreen(int location[]) {
		// Android fills location[0] with x and location[1] with y, so the array needs at least two
		// elements.
		mainView.getLocationOnScreen(location);
	}

	/**
	 * 获取可见矩形
	 * 
	 */
	@Override
	public void getGlobalVisibleRect(Rect rect) {
		mainView.getGlobalVisibleRect(rect);
	}

	/**
	 * 获取高度
	 */
	@Override
	public int getHeight() {
		return mainView.getHeight();
	}

	/**
	 * 获取宽度
	 */
	@Override
	public int getWidth() {
		return mainView.getWidth();
	}

	/**
	 * 重载方法，设置列表的适配器
	 * 
	 * @param adapter
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter != null && listView != null) {
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 设置分隔线
	 * 
	 * @param divider
	 */
	public void setDivider(Drawable divider) {
		// Unlike most setters, null is passed through, which removes the divider.
		if (listView != null) {
			listView.setDivider(divider);
		}
	}

	/**
	 * 设置分隔线高度 
	 * @param height
	 */
	public void setDividerHeight(int height) {
		// Height is in pixels.
		if (listView != null) {
			listView.setDividerHeight(height);
		}
	}
}
