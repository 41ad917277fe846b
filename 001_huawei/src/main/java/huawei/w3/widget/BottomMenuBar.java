/*
 * Builds a horizontal bar of equal-width menu cells from a list of BottomMenuBarEntity items and
 * turns taps into JSON commands for a BottomMenuBarListener. The constructor inflates the bar
 * layout and calls setupViews, which sizes the cells and calls createMenuView once per entity. A
 * cell whose entity has sub-menus toggles a PopupWindow that createPopupWindow builds on the first
 * tap and caches in the cell's MenueViewTag; other cells parse their own command. mPopupWindow
 * holds the popup shown last, so opening a popup or tapping a plain cell closes the previous one.
 * The arrow beside the cell text shows down while its popup is open and up after it is dismissed.
 */
package huawei.w3.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.pubsub.vo.BottomMenuBarEntity;
import huawei.w3.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomMenuBar extends LinearLayout implements View.OnTouchListener {

    /**
     * Receives the JSON object parsed from a tapped cell's or sub-menu row's command string; it is
     * called from click handlers on the UI thread.
     */
    public interface BottomMenuBarListener {

        /**
         * 终端主动接收菜单栏点击指令
         */
        public void menuClickCommond(JSONObject bottomMenuBarJsonObj);

    }

    /**
     * Must be set through setChatBottomBarListener before any tap whose command is non-blank,
     * because the click handlers call it without a null check.
     */
    private BottomMenuBarListener bottomMenuBarListener;
    /**
     * Static, so it refers to the root inflated by the most recently constructed bar;
     * createMenuView adds every cell to it.
     */
    private static LinearLayout chat_bottom_menu_bar_root_view;

    private List<BottomMenuBarEntity> menuEntityList;

    /**
     * Screen rectangle of the clicked cell, rewritten each time createPopupWindow builds a popup.
     */
    public Rect anchorRect;

    /**
     * Popup shown most recently by any cell. A later popup tap or a plain-cell tap dismisses it
     * first, and sub-menu row clicks dismiss through this field.
     */
    private PopupWindow mPopupWindow;
    /**
     * Icons drawn left of a sub-menu cell's text: down while its popup shows, up once it is
     * dismissed.
     */
    private Drawable arrowUpDrawable;
    private Drawable arrowDownDrawable;

    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    public void setmPopupWindow(PopupWindow mPopupWindow) {
        this.mPopupWindow = mPopupWindow;
    }

    public void setChatBottomBarListener(BottomMenuBarListener bottomMenuBarListener) {
        this.bottomMenuBarListener = bottomMenuBarListener;
    }

    public BottomMenuBar(Context context) {
        this(context, null);
    }

    public BottomMenuBar(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    /**
     * menuEntityList may be null, which builds no cells; otherwise it must be non-empty, and
     * context must be an Activity. setupViews divides by the list size and casts context to read
     * the display.
     */
    public BottomMenuBar(Context context, AttributeSet attrs, List<BottomMenuBarEntity> menuEntityList) {
        super(context, attrs);

        this.context = context;
        // With a non-null parent, View.inflate attaches the layout to this bar and returns the bar
        // itself, so cells are added after the inflated content.
        chat_bottom_menu_bar_root_view =
                (LinearLayout) inflate(this.context, R.layout.chat_bottom_menu_bar, this);
        this.menuEntityList = menuEntityList;
        // Runs only after menuEntityList is assigned, because setupViews reads the list to build
        // cells.
        setupViews();
    }

    /**
     * Kept from the constructor; setupViews casts it to Activity whenever the list is non-null.
     */
    private Context context;
    private LayoutInflater mInflater;

    /**
     * 初始化界面
     */
    private void setupViews() {
        // The inflater must exist before createMenuView inflates each cell layout.
        this.mInflater = LayoutInflater.from(this.context);

        arrowUpDrawable =
                context.getResources().getDrawable(R.drawable.pub_sub_arrow_up);
        arrowDownDrawable =
                context.getResources().getDrawable(R.drawable.pub_sub_arrow_down);

        // The arrows are loaded before this early return; a null list leaves the bar with no
        // cells.
        if (menuEntityList == null) {
            return;
        }
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        // The display width, less 60 pixels, is split evenly: 720 pixels with 4 entities gives
        // (720 - 60) / 4 = 165 per cell. An empty list divides by zero and throws
        // ArithmeticException.
        int buttonWidth = (display.getWidth() - 60) / menuEntityList.size();
        for (int i = 0; i < menuEntityList.size(); i++) {
            createMenuView(buttonWidth, i);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes only an ACTION_DOWN on a view whose id is 0; every other event or view returns
        // false, so normal handling continues.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case 0:
                    return true;
            }
        }
        return false;
    }

    /**
     * Stored as a cell's view tag. It holds the tag prefix for the cell's popup rows and the popup
     * itself, which is created on the first tap and reused afterwards.
     */
    class MenueViewTag {
        private String menueViewTag;
        private PopupWindow popupWindow;

        public String getMenueViewTag() {
            return menueViewTag;
        }

        public void setMenueViewTag(String menueViewTag) {
            this.menueViewTag = menueViewTag;
        }

        public PopupWindow getPopupWindow() {
            return popupWindow;
        }

        public void setPopupWindow(PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }
    }

    /**
     * Returns a vertical list of TextViews, each width by height pixels and tagged tag + index so
     * createPopupWindow can find them, with a divider between neighbours. An empty items list
     * returns null. Example: tag "bottom_pop_menu_item_2" with 3 items gives tags
     * "bottom_pop_menu_item_20" to "bottom_pop_menu_item_22" and 2 dividers.
     */
    private View getBottomPopMenuView(Context context, String tag, int width, int height,
                                      List<String> items) {
        // 设置菜单里每个子菜单的背景
        LinearLayout rootView = new LinearLayout(context);
        rootView.setTag(tag);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        rootView.setPadding(0, 0, 0, 0);
        rootView.setOrientation(LinearLayout.VERTICAL);

        Drawable bottomPopMenuBgDrawable =
                context.getResources().getDrawable(R.drawable.pub_sub_chat_bottom_pop_menu_bg);

        rootView.setBackgroundDrawable(bottomPopMenuBgDrawable);

        int size = items.size();
        if (size > 0) {
            TextView tv;

            for (int i = 0; i < size; i++) {

                tv = new TextView(context);
                tv.setWidth(width);
                tv.setHeight(height);
                tv.setTag(tag + i);

                tv.setText(items.get(i));
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.pub_sub_chat_bottom_pop_menu_item_bg_selector));

                rootView.addView(tv);

                if (i < size - 1) {
                    ImageView iv = new ImageView(context);
                    iv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    iv.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.pub_sub_chat_bottom_pop_menu_divider));
                    rootView.addView(iv);

                }
            }
        } else {
            rootView = null;
        }

        return rootView;
    }

    /**
     * Sets the down arrow on the cell text, then shows the popup relative to the window's
     * bottom-left corner.
     */
    private void showPopupWindow(PopupWindow mPopupWindow, View menuView, int menueItemSize,
                                 TextView menuItemCellHasImage) {

        menuItemCellHasImage.setCompoundDrawablePadding(0);

        menuItemCellHasImage.setCompoundDrawablesWithIntrinsicBounds(arrowDownDrawable, null,
                null, null);

        int[] location = new int[2];
        menuView.getLocationOnScreen(location);
        Rect anchorRect2 =
                new Rect(location[0], location[1], location[0] + menuView.getWidth(), location[1]
                        + menuView.getHeight());

        // x is the cell's left screen edge, and y, measured up from the bottom, is the cell
        // height, which puts the popup just above the cell when the bar sits at the window bottom.
        mPopupWindow.showAtLocation(menuView, Gravity.BOTTOM | Gravity.LEFT,
                anchorRect2.left,
                menuView.getHeight());

    }

    /**
     * Builds cell number index at buttonWidth pixels with weight 1, fills it from the inflated
     * cell layout and adds it to the bar root. Whether the entity has sub-menus decides which text
     * view shows and which click handler is set.
     */
    private void createMenuView(final int buttonWidth, final int index) {

        LinearLayout menuItemView = new LinearLayout(context);

        LayoutParams layoutParams = new LayoutParams(buttonWidth,
                LayoutParams.WRAP_CONTENT, 1.0f);

        // A half-dip left margin, converted to pixels, separates neighbouring cells.
        layoutParams.setMargins(Utils.dip2px(App.getInstance(), 0.5f), 0, 0, 0);

        menuItemView.setLayoutParams(layoutParams);

        menuItemView.setWeightSum(1.0f);
        menuItemView.setGravity(Gravity.CENTER_HORIZONTAL);

        menuItemView.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.pub_sub_bottom_menu_bg_selector));

        MenueViewTag tagParam = (MenueViewTag) menuItemView.getTag();

        if (tagParam == null) {
            tagParam = new MenueViewTag();
            // This string is the prefix later passed to createPopupWindow and
            // getBottomPopMenuView, which keeps row tags distinct for each cell.
            tagParam.setMenueViewTag("bottom_pop_menu_item_" + index);
            menuItemView.setTag(tagParam);
        } else {
            tagParam.setMenueViewTag("bottom_pop_menu_item_" + index);
        }

        View convertView =
                mInflater.inflate(R.layout.pub_sub_menu_item_cell_layout,
                        null);

        FrameLayout itemCellLayout =
                (FrameLayout) convertView
                        .findViewById(R.id.bottom_menu_item_cell_root);

        final TextView menuItemCellHasImage =
                (TextView) convertView
                        .findViewById(R.id.bottom_menu_item_cell_textview_has_image);

        TextView menuItemCellHasNoImage =
                (TextView) convertView
                        .findViewById(R.id.bottom_menu_item_cell_textview_has_no_Image);

        // menuEntityList.get(index) is used without a null check here, so every element of the
        // list must be non-null.
        List<BottomMenuBarEntity.SubMenu> popList = menuEntityList.get(
                index).getSubMenuList();

        String menuName = menuEntityList.get(index).getName();

        // A non-empty sub-menu list selects the arrow-capable text view and the popup handler; a
        // null or empty list falls to the command handler.
        if (!(popList == null || popList.size() <= 0)) {

            menuItemCellHasImage.setText(menuName);

            menuItemCellHasImage.setVisibility(View.VISIBLE);
            menuItemCellHasNoImage.setVisibility(View.GONE);

            menuItemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d("bottom menu", "popupWindow,onClick");
                    PopupWindow popupWindow = null;
                    // The clicked view's tag is the MenueViewTag set above, so the popup is built
                    // once per cell and cached there.
                    MenueViewTag tagParam = (MenueViewTag) v.getTag();
                    if (tagParam != null) {
                        popupWindow = tagParam.getPopupWindow();
                        if (popupWindow == null) {
                            if (!(menuEntityList.get(index) == null)) {

                                List<BottomMenuBarEntity.SubMenu> subMenu =
                                        menuEntityList.get(index)
                                                .getSubMenuList();
                                if (subMenu != null && subMenu.size() > 0) {
                                    popupWindow =
                                            createPopupWindow(tagParam.getMenueViewTag(), v,
                                                    menuItemCellHasImage,
                                                    menuEntityList.get(index));
                                    tagParam.setPopupWindow(popupWindow);
                                    menuItemView.setTag(tagParam);
                                }
                            }
                        }

                        // A second tap on the same cell closes its popup. Otherwise any other open
                        // popup is closed before this one shows and takes its place in
                        // mPopupWindow.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else if ((popupWindow != null) && !popupWindow.isShowing()) {
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                            }
                            showPopupWindow(popupWindow, v,
                                    menuEntityList.get(index)
                                            .getSubMenuList().size(),
                                    menuItemCellHasImage);
                            // mPopupWindow must point at the popup now showing, because its row
                            // clicks dismiss through this field.
                            mPopupWindow = popupWindow;
                            setmPopupWindow(mPopupWindow);
                        }
                    }

                }
            });
        } else {

            menuItemCellHasNoImage.setText(menuName);

            menuItemCellHasImage.setVisibility(View.GONE);
            menuItemCellHasNoImage.setVisibility(View.VISIBLE);

            menuItemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A plain cell closes any open popup before running its own command.
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    String commond = null;

                    String tag = (String) menuItemCellHasImage.getTag();

                    commond = menuEntityList.get(index).getCommond();

                    // A null or blank command does nothing; text that is not valid JSON is logged
                    // and never reaches the listener.
                    if (commond != null && commond.trim().length() > 0) {

                        Log.i("common", "#cmd#:" + commond);

                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(commond);
                            bottomMenuBarListener.menuClickCommond(jsonObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }
            });

        }

        menuItemView.addView(itemCellLayout);

        chat_bottom_menu_bar_root_view.addView(menuItemView);

    }

    /**
     * Returns null when entity is null or has no sub-menus. Otherwise it returns a non-focusable
     * popup as wide as v, with one 35-dip row per sub-menu name; each row runs its sub-menu
     * command, and dismissal restores the up arrow on textView. v must already be laid out, since
     * its width and screen position are read.
     */
    public PopupWindow createPopupWindow(String tag, View v, final TextView textView,
                                         final BottomMenuBarEntity entity) {

        PopupWindow popupWindow = null;

        if (entity != null) {

            if (entity.getSubMenuList() != null && entity.getSubMenuList().size() > 0) {
                final List<BottomMenuBarEntity.SubMenu> subMenuList = entity
                        .getSubMenuList();

                List<String> subNameList = new ArrayList<String>();

                for (BottomMenuBarEntity.SubMenu subMenu : subMenuList) {
                    subNameList.add(subMenu.getName());

                }
                List<String> items = subNameList;

                View popView =
                        getBottomPopMenuView(context, tag, v.getWidth(),
                                Utils.dip2px(App.getInstance(), 35), items);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                anchorRect =
                        new Rect(location[0], location[1], location[0] + v.getWidth(), location[1]
                                + v.getHeight());
                // The false argument makes the popup non-focusable, and its width matches the
                // clicked cell.
                popupWindow = new PopupWindow(popView, v.getWidth(), LayoutParams.WRAP_CONTENT, false);

                popupWindow.setBackgroundDrawable(new BitmapDrawable());

                popupWindow.update();
                popupWindow.setAnimationStyle(R.style.pop_apper_style);

                TextView tv = null;

                String viewTag = null;

                // Rows are found with the same tag + i scheme that getBottomPopMenuView used to
                // tag them, so the two methods must stay in step.
                for (int i = 0; i < items.size(); i++) {
                    final int itemIndex = i;
                    viewTag = tag + i;

                    tv = (TextView) popView.findViewWithTag(viewTag);

                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Dismisses through mPopupWindow, which the cell's click handler set
                            // to this popup when it was shown.
                            mPopupWindow.dismiss();

                            String commond = subMenuList.get(itemIndex)
                                    .getCommond();

                            if (commond != null && commond.trim().length() > 0) {

                                Log.i("common", "#cmd#:" + commond);

                                JSONObject jsonObj;
                                try {
                                    jsonObj = new JSONObject(commond);
                                    bottomMenuBarListener.menuClickCommond(jsonObj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                }

                // 当popupWindow收起时 执行的动作
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Runs on every dismissal, whether from a second tap on the cell, a tap on
                        // another cell or a row click, so the cell always returns to the up arrow.
                        textView.setCompoundDrawablePadding(0);
                        textView.setCompoundDrawablesWithIntrinsicBounds(arrowUpDrawable,
                                null, null, null);
                    }
                });

            } else {
                String commond = entity.getCommond();

                String tag2 = null;

                tag2 = (String) textView.getTag();

                if (commond != null && commond.trim().length() > 0) {
                }

            }

        }

        return popupWindow;

    }

}
