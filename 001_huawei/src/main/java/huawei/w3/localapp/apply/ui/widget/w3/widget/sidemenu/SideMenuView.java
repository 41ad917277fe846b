/*
 * A concrete side menu. A layout is inflated, and its inner container becomes the content of a
 * focusable PopupWindow of the given size; the list and the header button inside it are kept. The
 * header starts hidden, and the back key dismisses the window. List setters forward to the
 * ListView, while background setters and geometry getters act on the container; most setters skip
 * null arguments.
 */
package huawei.w3.localapp.apply.ui.widget.w3.widget.sidemenu;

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

import huawei.w3.localapp.apply.R;

public class SideMenuView extends SideMenuBaseView{
    private ListView listView;
    private View mainView;

    private Button btn_allfliter;

    public SideMenuView(final Context context, int width, int height)
    {
        super( context);
        // Inflated with no parent, then narrowed to the inner container, which alone becomes the
        // window content.
        mainView = LayoutInflater.from(context).inflate(R.layout.w3_widget_bluepage_main_filter_list, null).findViewById(R.id.bluepage_main_fliter_linlayout);
        listView=(ListView)mainView.findViewById(R.id.bluepage_main_filter_list);
        btn_allfliter=(Button) mainView.findViewById(R.id.bluepage_main_fliter_btn_all);
        btn_allfliter.setVisibility(View.GONE);
        // The final true makes the window focusable, so it takes key input such as the back key.
        popupWindow = new PopupWindow(mainView,width,height,true);

        // Back dismisses and returns true to consume the key; any other key returns false and is
        // passed on.
        mainView.setOnKeyListener(new View.OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag=false;
                switch(keyCode){
                    case KeyEvent.KEYCODE_BACK:
                        dismiss();
                        flag=true;
                        break;
                    default:
                        break;

                }
                return flag;
            }});
    }
    /**
     * Takes an animation style resource id used when the window shows and hides.
     */
    public  void  setAnimtions(int animations1){
        popupWindow.setAnimationStyle(animations1);
    }
    public  void setBtnheaderBg(int drawright){
        btn_allfliter.setBackgroundResource(drawright);
    }
    public Button getBtnheader(){
        return btn_allfliter;
    }
    public ListView getListView(){
        return listView;
    }
    /**
     * GONE, not INVISIBLE, so a hidden header takes no space above the list.
     */
    public void setHeaderShow(boolean flag){
        if(flag){
            btn_allfliter.setVisibility(View.VISIBLE);
        }else {
            btn_allfliter.setVisibility(View.GONE);
        }
    }

    public void setChildBackgroud(int position, Drawable drawable){
        // Positions outside 0..count-1 are ignored. getChildAt counts only attached rows, so the
        // position is offset by the first visible one; an off-screen row has no view. With no
        // view, nothing changes.
        if(position>=0&&position<listView.getCount()){

            if(listView!=null&&drawable!=null){
                // E.g. with row 5 first on screen, position 7 maps to child index 2.
                View view=listView.getChildAt(position-listView.getFirstVisiblePosition());
                if(view!=null){
                    // setItemChecked has a visible effect only if the list has a choice mode set.
                    listView.setSelection(position);
                    listView.setItemChecked(position,true);
                    view.setBackground(drawable);
                }
            }
        }
    }
    public void setSelector(Drawable drawable){
        if(drawable!=null&&listView!=null){
            listView.setSelector(drawable);
        }
    }
    /**
     * A null divider is passed through and removes the divider.
     */
    public void setDivider(Drawable divider){
        if(listView!=null){
            listView.setDivider(divider);
        }
    }
    public void setDividerHeight(int dividerHeight){
        if(listView!=null){
            listView.setDividerHeight(dividerHeight);
        }
    }



    /**
     * A null listener is ignored, so this method cannot clear one already set.
     */
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        if(listView!=null&&listener!=null){
            listView.setOnItemClickListener(listener);
        }
    }


    /**
     * Attached to the container rather than to the list.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener){
        if(mainView!=null&&touchListener!=null){
            mainView.setOnTouchListener(touchListener);
        }
    }


    /**
     * A null adapter is ignored and the list keeps its current one.
     */
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if(adapter!=null&&listView!=null){
            listView.setAdapter(adapter);

        }
    }

    /**
     * Out-of-range positions are ignored: with 3 items, 3 or -1 does nothing.
     */
    @Override
    public void setSelection(int position) {
        if(listView!=null&&position>=0&&position<listView.getCount()){
            listView.setSelection(position);

        }

    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if(drawable!=null&&mainView!=null){
            mainView.setBackground(drawable);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        if(mainView!=null){
            mainView.setBackgroundResource(resid);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if(mainView!=null){
            mainView.setBackgroundColor(color);
        }
    }

    /**
     * Geometry getters read the container, in pixels relative to its parent; before the first
     * layout they return 0.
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

    /**
     * Writes the container's screen x and y into location[0] and location[1].
     */
    @Override
    public void getLocationOnScreen(int[] location) {
        mainView.getLocationOnScreen(location);
    }

    /**
     * The boolean telling whether any part is visible is dropped; only outRect is filled.
     */
    @Override
    public void getGlobalVisibleRect(Rect outRect) {
       mainView.getGlobalVisibleRect(outRect);
    }

    @Override
    public int getHeight() {
        return mainView.getHeight();
    }

    @Override
    public int getWidth() {
        return mainView.getWidth();
    }
}
