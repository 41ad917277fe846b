/*
 * Shows a filter list, with an "all" button and a ListView, in a focusable PopupWindow of fixed
 * size. The views are inflated once in the constructor, but the popup itself is rebuilt on every
 * open because closeSideMenu drops it. isClose tracks whether the menu is shown and drives toggle;
 * the popup's dismiss listener also sets it, which covers outside touches. A touch-down that
 * reaches the container, or the back key, closes the menu.
 */
package huawei.w3.localapp.apply.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.huawei.mjet.utility.CR;

/**
 * app侧边列表框信息<br>
 * 
 */
public class SideMenuView {

    private PopupWindow popupWindow;

    /**
     * Width and height are kept from construction and reused for every popup created.
     */
    private int width;

    private int height;

    private Context context;

    private View mainView;

    private ListView listView;

    private Button allBtn;

    /**
     * Starts true, since nothing is shown before the first open.
     */
    private boolean isClose = true;

    /**
     * 侧边列表框信息<br>
     * 宽度、高度由参数指定
     */
    public SideMenuView(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        
        initView();
        initPopupWindow();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(
                CR.getLayoutId(context,"todo_apply_bluepage_main_filter_list"), null);
        // Only this container becomes the popup content; the button and list are looked up from
        // the same inflated tree.
        mainView = rootView.findViewById(CR.getIdId(context,"bluepage_main_filter_linLayout"));
        allBtn = (Button) rootView.findViewById(CR.getIdId(context,"bluepage_main_filter_btn_all"));
        listView = (ListView) rootView.findViewById(CR.getIdId(context,"bluepage_main_filter_list"));
        rootView.setFocusableInTouchMode(true);
    }

    
    private void initPopupWindow() {
        // Each call wraps the same mainView in a new window.
        popupWindow = new PopupWindow(mainView, width, height, true); //设置弹出窗体可获取焦点
        
        // Make Popup Window Dismiss when touch outside.
        popupWindow.setOutsideTouchable(true);
        
        popupWindow.setFocusable(true);

        // Covers dismissals that bypass closeSideMenu, such as a touch outside the popup; in that
        // case the popupWindow reference is kept but is no longer showing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isClose = true;
            }
        });
        
        // The listeners are set again on each creation, replacing the previous ones on mainView.
        setListener();
    }

    /**
     * 添加控件监听事件
     */
    private void setListener() {
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent msg) {
                switch (msg.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        closeSideMenu();
                    break;
                    default:
                    break;
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });
        mainView.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        closeSideMenu();
                    break;
                    default:
                    break;
                }
                // Every key is consumed while mainView has focus, but only back closes the menu.
                return true;
            }
        });
    }

    /**
     * 打开侧边menu
     * @param v "view所在位置"
     */
    public void openSideMenu(View v) {
        // Any showing popup is closed first, then a new one is built, since closeSideMenu leaves
        // popupWindow null.
        closeSideMenu();
        initPopupWindow();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int xAxis = location[0];
        int yAxis = location[1];
        // The offsets come from v's position on screen; for example, v at (0, 120) places the
        // popup with top gravity at x 0, y 120.
        popupWindow.showAtLocation(v, Gravity.TOP, xAxis, yAxis);
        isClose = false;
    }

    /**
     * 关闭侧边menu
     */
    public void closeSideMenu() {
        // Does nothing when the popup is not showing, including after an outside touch has already
        // dismissed it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            isClose = true;
        }
    }

    /**
     * 打开侧边menu时关闭，关闭侧边menu时打开
     * @param v "view所在位置"
     */
    public void toggle(View v) {
        if (isClose) {
            openSideMenu(v);
        } else {
            closeSideMenu();
        }
    }

    public boolean isClose() {
        return isClose;
    }

    /**
     * 获取menu中的listView
     * @return "listView"
     */
    public ListView getListView() {
        return listView != null ? listView : null;
    }

    /**
     * 给menu里面的ListView设置adapter
     * @param adapter "adapter信息"
     */
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is ignored, which leaves any previous adapter in place.
        if (listView != null && adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * 设置menu里面ListView的item的点击事件
     * @param itemClickListener "点击事件"
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        if (listView != null && itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * 设置menu里面ListView的selection属性
     * @param position "selection"
     */
    public void setSelection(int position) {
        // Positions outside 0 to count - 1 are ignored; for example, with five rows, position 5
        // does nothing.
        if (listView != null && position >= 0 && position < listView.getCount()) {
            listView.setSelection(position);
        }
    }

    public Button getAllBtn() {
        return allBtn;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Applies to the "all" button, not to the list.
        if (allBtn != null && onClickListener != null) {
            allBtn.setOnClickListener(onClickListener);
        }
    }

}
