/*
 * Shows a full-screen popup with a grid of module names, one label per PanelModel, where the label
 * at the selected index is coloured differently and tapping a label reports its position. Callers
 * supply the modules through updateDisplayModules, which refills the list handed to the adapter at
 * construction and asks the grid to redraw. A tap notifies the registered listener, moves the
 * highlight to that position and dismisses the popup. The close label also dismisses it.
 */
package huawei.w3.hr.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.mjet.widget.adpter.MPListAdapter;

import huawei.w3.R;
import huawei.w3.hr.ui.StaffInfoMainActivity;

import java.util.ArrayList;

public class StaffNavigationMenuPopupWindow extends PopupWindow implements View.OnClickListener{
    /**
     * 每行显示的个数，目前为4
     */
    private static final int ROW_NUMBER = 4;

    /**
     * Number of grid rows, that is the module count divided by ROW_NUMBER rounded up, recomputed
     * on every updateDisplayModules call.
     */
    private int rowCount = 0;
    private TextView navivationCloseTextView;
    private NavigationAdapter navigationAdapter;
    private ItemClickListener mItemClickListener;
    /**
     * Starts at 0, so the first module is highlighted until another index is set.
     */
    private int currentSelectedIndex;

    /**
     * 显示的Modules
     */
    private ArrayList<StaffInfoMainActivity.PanelModel> mDisplayModules = new ArrayList<StaffInfoMainActivity.PanelModel>();


    public interface ItemClickListener{
        public void onItemSelected(int position);
    }

    public StaffNavigationMenuPopupWindow(Context context) {
        super(context);
        View baseView = LayoutInflater.from(context).inflate(R.layout.popupwindow_staff_navigation_menu, null);
        navivationCloseTextView = (TextView) baseView.findViewById(R.id.iv_navigation_close);
        navivationCloseTextView.setOnClickListener(this);
        GridView menuGridView = (GridView)baseView.findViewById(R.id.menu_gridview);
        navigationAdapter = new NavigationAdapter(context);
        menuGridView.setAdapter(navigationAdapter);
        this.setContentView(baseView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A background drawable is set because older platform versions only let a PopupWindow
        // close on an outside touch or the back key when it has a background.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 重新加载显示的可用数据源
     */
    public void updateDisplayModules(ArrayList<StaffInfoMainActivity.PanelModel> displayModules){
        // The list is refilled in place rather than replaced, because the adapter was built with
        // this same list object; a null argument leaves it empty.
        mDisplayModules.clear();
        if (displayModules != null) {
            mDisplayModules.addAll(displayModules);
        }
        // Integer division truncates toward zero: 5 modules give (4/4)+1 = 2 rows, 4 give (3/4)+1
        // = 1, and an empty list gives (-1/4)+1 = 1.
        rowCount = ((mDisplayModules.size() - 1) / ROW_NUMBER) + 1;
        navigationAdapter.notifyDataSetChanged();
    }

    /**
     * 更新选中的模块
     * @param itemIndex
     */
    public void updateCurrentItem(int itemIndex){
        // Skips the redraw when the index has not changed.
        if (currentSelectedIndex != itemIndex) {
            currentSelectedIndex = itemIndex;
            navigationAdapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Only the close label is registered with this listener, so any click here closes the
        // popup.
        if(isShowing()){
            dismiss();
        }
    }

    private class NavigationAdapter extends MPListAdapter<StaffInfoMainActivity.PanelModel>{

        public NavigationAdapter(Context context){
            super(context,mDisplayModules);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHoder viewHolder;
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_staff_navigation_menu_item, null);
                viewHolder = new ViewHoder();
                viewHolder.itemtTextView = (TextView)convertView.findViewById(R.id.menu_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHoder)convertView.getTag();
            }
            // Rows with a null model keep whatever text and click handler the recycled view
            // already had.
            StaffInfoMainActivity.PanelModel model = (StaffInfoMainActivity.PanelModel) getItem(position);
            if(model != null) {
                viewHolder.itemtTextView.setText(model.getDisplayNameResId());
                // The selected position gets colour c10 and all other positions get c8.
                viewHolder.itemtTextView.setTextColor(getContext().getResources().getColor(
                        position == currentSelectedIndex ? R.color.c10 : R.color.c8
                ));

                // A new handler is attached on each bind, so a recycled view reports the position
                // it currently shows rather than the one it was created for.
                viewHolder.itemtTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemSelected(position);
                        }
                        // The listener is told first, then the highlight moves, then the popup
                        // closes; the highlight is already correct the next time the popup is
                        // shown.
                        updateCurrentItem(position);
                        dismiss();
                    }
                });
            }

            return convertView;
        }

        /**
         * Cached in the row's tag so that recycled rows skip findViewById.
         */
        private class ViewHoder{
            private TextView itemtTextView;
        }
    }
}
