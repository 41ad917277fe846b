/*
 * Builds a side popup menu from an inflated filter layout: a list, an "all" row with a checkbox, a
 * header button hidden at first, and a name label. The constructor creates the focusable
 * PopupWindow that the base class shows and dismisses. The overrides forward list, background,
 * touch and geometry calls to the inflated container or its list, and most of them quietly ignore
 * null arguments instead of failing.
 */
package huawei.w3.localapp.todo.detail.todoview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import huawei.w3.localapp.todo.R;

public class SideMenuView extends SideMenuBaseView {
    private View mainView;
    private Button btn_allfliter;
    private ListView listView;

    private TextView upperNameTv;

    private LinearLayout allLinearLayout;
    private CheckBox allFilterCb;

    public SideMenuView(Context context, int width, int height) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.todo_bluepage_main_filter_list, null);
        // Only this inner container goes into the popup, so every lookup below searches within it.
        mainView = view.findViewById(R.id.bluepage_main_filter_linLayout);
        listView = (ListView) mainView.findViewById(R.id.bluepage_main_filter_list);
        allLinearLayout = (LinearLayout) mainView.findViewById(R.id.bluepage_fliter_all_linlayout);
        allFilterCb = (CheckBox) mainView.findViewById(R.id.bluepage_fliter_all_cb);
        btn_allfliter = (Button) mainView.findViewById(R.id.bluepage_main_filter_btn_all);
        // 如果需要显示全部按钮，外部access显示即可
        btn_allfliter.setVisibility(View.GONE);
        upperNameTv = (TextView) mainView.findViewById(R.id.todo_userDetail_upper_name_tv);
        // The last argument makes the popup focusable so it can receive key events, such as the
        // back key handled below.
        popupWindow = new PopupWindow(mainView, width, height, true);

        mainView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the menu and is consumed; other keys pass through.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Takes effect the next time the popup is shown or updated.
     */
    public void setAnimtions(int anim) {
        popupWindow.setAnimationStyle(anim);
    }

    public void setBtnheaderBg(int res) {
        btn_allfliter.setBackgroundResource(res);
    }

    public Button getBtnheader() {
        return btn_allfliter;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Shows or hides the header button, which the constructor hides.
     */
    public void setHeaderShow(boolean show) {
        if (show) {
            btn_allfliter.setVisibility(View.VISIBLE);
        } else {
            btn_allfliter.setVisibility(View.GONE);
        }
    }

    /**
     * Marks a list position as selected and checked and gives its row the given background;
     * out-of-range positions and a null drawable are ignored. The row is found by visible index:
     * with the first visible position at 10, position 12 is child 2, and a row scrolled off screen
     * gives null, so nothing changes.
     */
    public void setChildBackgroud(int position, Drawable slector) {
        if (position < 0 || position >= listView.getCount() || listView == null || slector == null)
            return;
        View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (view == null)
            return;
        listView.setSelection(position);
        listView.setItemChecked(position, true);
        view.setBackgroundDrawable(slector);
    }

    public void setSelector(Drawable selector) {
        if (selector == null || listView == null)
            return;
        listView.setSelector(selector);
    }

    public void setDivider(Drawable divider) {
        if (listView == null)
            return;
        listView.setDivider(divider);
    }

    public void setDividerHeight(int divider) {
        if (listView == null)
            return;
        listView.setDividerHeight(divider);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        if (listView == null || l == null)
            return;
        listView.setOnItemClickListener(l);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listner) {
        if (mainView == null || listner == null)
            return;
        mainView.setOnTouchListener(listner);
    }

    @Override
    public void setAdapter(ListAdapter ada) {
        if (ada == null || listView == null)
            return;
        listView.setAdapter(ada);
    }

    @Override
    public void setSelection(int selection) {
        // Out-of-range positions are dropped rather than passed to the list.
        if (listView == null || selection < 0 || selection >= listView.getCount())
            return;
        listView.setSelection(selection);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        if (d == null || mainView == null)
            return;
        mainView.setBackgroundDrawable(d);
    }

    @Override
    public void setBackgroundResource(int resid) {
        if (mainView == null)
            return;
        mainView.setBackgroundResource(resid);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (mainView == null)
            return;
        mainView.setBackgroundColor(color);
    }

    /**
     * These geometry getters report the inflated container's position and size.
     */
    @Override
    public int getTop() {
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
    public void getLocationOnScreen(int location[]) {
        mainView.getLocationOnScreen(location);
    }

    @Override
    public void getGlobalVisibleRect(Rect gvrect) {
        mainView.getGlobalVisibleRect(gvrect);
    }

    @Override
    public int getHeight() {
        return mainView.getHeight();
    }

    @Override
    public int getWidth() {
        return mainView.getWidth();
    }

    public TextView getUpperNameTv() {
        return upperNameTv;
    }

    /**
     * These setters replace only the stored reference; the view shown inside the popup stays the
     * one found in the constructor.
     */
    public void setUpperNameTv(TextView upperNameTv) {
        this.upperNameTv = upperNameTv;
    }

    public LinearLayout getAllLinearLayout() {
        return allLinearLayout;
    }

    public void setAllLinearLayout(LinearLayout allLinearLayout) {
        this.allLinearLayout = allLinearLayout;
    }

    public CheckBox getAllFilterCb() {
        return allFilterCb;
    }

    public void setAllFilterCb(CheckBox allFilterCb) {
        this.allFilterCb = allFilterCb;
    }

}
