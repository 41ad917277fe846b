/*
 * Base for a list menu shown in a PopupWindow. It holds the window and context and handles
 * showing, dismissing and the showing check. Subclasses must create popupWindow before any of
 * these is called, and must supply the list wiring, background styling and geometry queries, all
 * left abstract.
 */
package huawei.w3.localapp.apply.ui.widget.w3.widget.sidemenu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class SideMenuBaseView
        {
    protected PopupWindow popupWindow;
    protected Context context;
    public SideMenuBaseView(Context context)
    {
        this.context=context;
    }

    /**
     * Shows the window first, then makes it focusable and closable by an outside touch; update()
     * is needed because flags changed while showing otherwise apply only at the next show.
     */
    public void showAsSide(View parent, int gravity, int x, int y) {
        Log.d("CreateList","showAsDropDown" );
        popupWindow.showAtLocation(parent,gravity,x,y);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }
        /**
         * Same steps with gravity fixed to bottom and right, so xoff and yoff are counted from the
         * bottom-right corner.
         */
        public void showAsSide(View parent,int xoff, int yoff) {
            Log.d("CreateList","showAsDropDown" );
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT,xoff,yoff);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
        }

        public void dismiss(){
            popupWindow.dismiss();
        }
        public boolean isShowing(){
            return popupWindow.isShowing();
        }

    public abstract void setBackgroundDrawable(Drawable drawable);

    public  abstract void setBackgroundResource(int resid);

    public abstract void setBackgroundColor(int color);

    public abstract int getTop() ;

    public abstract int getBottom();

    public abstract int getLeft();

    public abstract int getRight();
    public abstract void setSelection(int position) ;
    public abstract  void setAdapter(ListAdapter adapter);
    public abstract void  setOnItemClickListener(AdapterView.OnItemClickListener listener);
    public abstract void setOnTouchListener(View.OnTouchListener touchListener);
    public abstract void getLocationOnScreen(int[] location);

    public abstract void getGlobalVisibleRect(Rect outRect);
    public abstract int getHeight();
    public abstract int getWidth();

}
