package huawei.w3.web.widget.dropdown;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.huawei.mjet.utility.LogTools;

/**
 * 下拉框的抽象类，有子类 实现
 * 
 * 
 */
public abstract class DropDownView {

	// 上下文对象
	protected Context context;

	// 弹出窗口
	protected PopupWindow popupWindow;

	/**
	 * Subclasses must assign popupWindow in their constructor; showAsDropDown, dismiss and
	 * isShowing use it directly.
	 */
	public DropDownView(Context context) {
		this.context = context;
	}

	/**
	 * 显示作为下拉框
	 * 
	 * @param anchor
	 * @param xoff
	 * @param yoff
	 */
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		LogTools.d("CreateList", "showAsDropDown");
		popupWindow.showAsDropDown(anchor, xoff, yoff);
		// These flags are changed after the window is already showing, so the update() call below
		// is what applies them to it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * 抽象方法，设置触摸监听事件，由子类实现此方法
	 * 
	 * @param l
	 */
	public abstract void setOnTouchListener(View.OnTouchListener l);

	/**
	 * 抽象方法，设置列表项点击事件的监听，由子类实现
	 * 
	 * @param listener 监听列表项点击
	 */
	public abstract void setOnItemClickListener(AdapterView.OnItemClickListener listener);

	/**
	 * 抽象方法，设置选中的列表项，由子类实现
	 * 
	 * @param position
	 */
	public abstract void setSelection(int position);

	/**
	 * 抽象方法，设置背景，由子类实现
	 * 
	 * @param background
	 */
	public abstract void setBackgroundDrawable(Drawable background);

	/**
	 * 抽象方法，设置背景资源，由子类实现
	 * 
	 * @param resid
	 */
	public abstract void setBackgroundResource(int resid);

	/**
	 * 抽象方法，设置背景颜色，由子类实现
	 * 
	 * @param color
	 */
	public abstract void setBackgroundColor(int color);

	/**
	 * 抽象方法，获取顶部位置，由子类实现
	 * 
	 * @return
	 */
	public abstract int getTop();

	/**
	 * 抽象方法，获取底部位置，由子类实现
	 * 
	 * @return
	 */
	public abstract int getBottom();

	/**
	 * 抽象方法，获取左侧位置，由子类实现
	 * 
	 * @return
	 */
	public abstract int getLeft();

	/**
	 * 抽象方法，获取右侧位置，由子类实现
	 * 
	 * @return
	 */
	public abstract int getRight();

	/**
	 * 抽象方法，获取位置，由子类实现
	 */
	public abstract void getLocationOnScreen(int location[]);

	/**
	 * 抽象方法，获取可见矩形，由子类实现
	 */
	public abstract void getGlobalVisibleRect(Rect rect);

	/**
	 * 抽象方法，获取高度，由子类实现
	 */
	public abstract int getHeight();

	/**
	 * 抽象方法，获取宽度，由子类实现
	 */
	public abstract int getWidth();

	/**
	 * 设置适配器，由子类实现
	 * 
	 * @param adapter
	 */
	public abstract void setAdapter(ListAdapter adapter);

	/**
	 * 隐藏
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * 是否正在显示
	 * 
	 * @return
	 */
	public boolean isShowing() {
		// Reports the popup window's state, not whether the subclass content view is visible.
		return popupWindow.isShowing();
	}

}
