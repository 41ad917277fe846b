package huawei.w3.web.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of popups anchored to a view: holds the PopupWindow, its root view and the window manager,
 * and closes the popup on a touch outside it.
 */
public class CustomPopupWindow {

    protected final View anchor;
    protected final PopupWindow popupWindow;
    protected final WindowManager windowManager;
    private View root;

    public CustomPopupWindow(View anchor) {
        this.anchor = anchor;
        this.popupWindow = new PopupWindow(anchor.getContext());
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Prepares the window before it is shown; the content view must have been set.
     */
    @SuppressWarnings("deprecation")
    protected void preShow() {
        if (root == null) {
            throw new IllegalStateException("setContentView must be called before show");
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(root);
    }

    public void setContentView(View root) {
        this.root = root;
        popupWindow.setContentView(root);
    }

    /**
     * Shows the popup offset by (x, y) from the anchor's top left corner.
     */
    public void showLikeQuickAction(int x, int y) {
        preShow();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        popupWindow.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, location[0] + x, location[1] + y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
