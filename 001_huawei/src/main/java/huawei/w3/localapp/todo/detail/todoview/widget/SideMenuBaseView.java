/*
 * Wraps a PopupWindow that each subclass creates and fills, and gives them shared show, dismiss
 * and visibility calls, leaving list setup, backgrounds, touch handling and geometry to the
 * subclass.
 */
package huawei.w3.localapp.todo.detail.todoview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.huawei.w3.mobile.core.utility.LogTools;

public abstract class SideMenuBaseView {
    protected Context context;
    /**
     * The subclass must assign this before any show, dismiss or isShowing call, since those use it
     * directly.
     */
    protected PopupWindow popupWindow;

    public SideMenuBaseView(Context context) {
        this.context = context;
    }

    public abstract void setSelection(int position);

    public abstract void setAdapter(ListAdapter adapter);

    public abstract void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    public abstract void setBackgroundDrawable(Drawable drawable);

    public abstract void setBackgroundResource(int resid);

    public abstract void setBackgroundColor(int color);

    public abstract void setOnTouchListener(View.OnTouchListener listener);

    public abstract int getTop();

    public abstract int getBottom();

    public abstract int getLeft();

    public abstract int getRight();

    public abstract void getLocationOnScreen(int location[]);

    public abstract void getGlobalVisibleRect(Rect gvrect);

    public abstract int getHeight();

    public abstract int getWidth();

    /**
     * Shows the popup at the given gravity and offset, then makes it focusable and closable by an
     * outside touch; update applies those flag changes to the window that is already showing.
     */
    public void showAsSide(View parent, int gravity, int x, int y) {
        LogTools.d("CreateList", "showAsDropDown");
        popupWindow.showAtLocation(parent, gravity, x, y);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Same as the four-argument form, anchored to the bottom right corner.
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
}
