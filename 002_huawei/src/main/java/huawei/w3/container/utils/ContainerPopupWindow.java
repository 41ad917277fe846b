/*
 * Shows a small popup above a tapped grid cell that offers three actions for that cell's app:
 * uninstall, desktop shortcut and details. The constructor reads the cell's AppInfo and stores the
 * cell index on it. It then builds the views, the window parameters and the click listeners in
 * that order, because each step uses what the step before it set. Each action row carries the
 * AppInfo as its view tag, and its listener reads the tag back, performs the action and dismisses
 * the popup. Once dismissed, the window reference is dropped, so showing the popup again needs a
 * new instance.
 */
package huawei.w3.container.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.appcore.AppManager;
import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.utility.AppDialogFactory;
import huawei.w3.container.widget.Grid;
import huawei.w3.container.widget.GridCell;
import huawei.w3.container.widget.WorkSpaceLayout;
import huawei.w3.meapstore.AppDetailActivity;
import huawei.w3.meapstore.R;

public class ContainerPopupWindow {
    private Context mContext;
    private PopupWindow mWindow;
    private View contentView;

    private LinearLayout app_unload;
    private LinearLayout app_shortcut;
    private LinearLayout app_detail;
    private WorkSpaceLayout mWorkspace;
    private GridCell mGridCell;
    private AppInfo mAppInfo;

    public ContainerPopupWindow(Context mContext, Grid.CellInfo mCellInfo, WorkSpaceLayout mWorkspace) {
        this.mContext = mContext;
        // The cell inside the CellInfo is cast to GridCell, and its model supplies the AppInfo
        // that every action uses.
        this.mGridCell = (GridCell) mCellInfo.cell;
        this.mAppInfo = this.mGridCell.getModel();
        // Writes the cell's grid position onto the shared AppInfo model, where initPointView reads
        // it back to place the arrow.
        this.mAppInfo.setIndex(mCellInfo.index);
        this.mWindow = new PopupWindow(mContext);
        this.mWorkspace = mWorkspace;
        // initViews must run first, because it needs mAppInfo for the tags and setParas needs the
        // contentView it inflates.
        initViews();
        setParas();
        setChildOnClickListener();
    }

    public void setChildOnClickListener() {
        app_unload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppInfo info = (AppInfo) v.getTag();
                // Two listeners are passed: the one holding the app starts the uninstall task, and
                // the one holding null only closes the dialog. The popup is hidden at once,
                // without waiting for the dialog's answer.
                AppDialogFactory.openUnInstallDialog(mContext, info.getStartPackageName(),
                        new RemoveApppDialogListener(info), new RemoveApppDialogListener(null));
                hiddenPopupWindow();
            }
        });

        app_shortcut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null tag means initViews marked this app as one that gets no desktop shortcut,
                // so a toast explains this instead.
                if (null != v.getTag()) {
                    AppInfo appInfo = (AppInfo) v.getTag();
                    ContainerUtil.createDeskShortCut(mContext, appInfo, mWorkspace);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.popupwindow_apptype_thirdparty),
                            Toast.LENGTH_LONG).show();
                }
                hiddenPopupWindow();
            }
        });

        app_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppInfo appInfo = (AppInfo) v.getTag();
                // 详情页面
                Intent detailIntent = new Intent(mContext, AppDetailActivity.class);
                // The details screen learns which app to show only through the "appID" extra.
                detailIntent.putExtra("appID", appInfo.getAppId());
                mContext.startActivity(detailIntent);
                hiddenPopupWindow();
            }
        });
    }

    /**
     * get View from layout
     */
    private void initViews() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_window, null);
        contentView.setContentDescription("PopupWindow");
        app_unload = (LinearLayout) contentView.findViewById(R.id.app_unload);
        app_unload.setTag(mAppInfo);
        app_shortcut = (LinearLayout) contentView.findViewById(R.id.app_shortcut);
        // Apps whose mobile type is "5" get no tag on the shortcut row, which sends its click
        // handler to the toast branch.
        if ("5".equals(mAppInfo.getAppMobileType()))
            app_shortcut.setTag(null);
        else
            app_shortcut.setTag(mAppInfo);
        app_detail = (LinearLayout) contentView.findViewById(R.id.app_detail);
        app_detail.setTag(mAppInfo);
        initPointView();
    }

    /**
     * add the arrow under the popup, shifted towards the cell's column
     */
    private void initPointView() {
        LinearLayout pop_window_root =
                (LinearLayout) contentView.findViewById(R.id.pop_window_root);
        ImageView point = new ImageView(mContext);

        // 根据尺寸进行偏移的尝试处理
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(22, 11);
        // The arrow is 22 by 11 raw pixels, not dp. The column is the index modulo 4, so the grid
        // is treated as four columns wide.
        int left = 0;
        int offsetWorkspace = DisplayUtils.dip2px(mContext, 75);

        // Cells in the first column shift the arrow 75dp left and cells in the last column 75dp
        // right, while middle columns keep it centred. For example, index 7 gives 7 % 4 = 3, so
        // the left margin is +75dp.
        if (mAppInfo.index % 4 == 0) {
            // 第一栏
            left = offsetWorkspace * -1;
        } else if ((mAppInfo.index % 4) == 3) {
            left = offsetWorkspace;
        } else {
            left = 0;
        }

        // The -3 top margin pulls the arrow up so that it overlaps the popup body by three pixels.
        ll.setMargins(left, -3, 0, 0);
        ll.gravity = Gravity.CENTER;
        point.setBackgroundResource(R.drawable.nine_view_pop_arr);
        pop_window_root.addView(point, ll);
    }

    /**
     * set PopupWindow Parameters
     */
    private void setParas() {
        ColorDrawable cd = new ColorDrawable(0000000000);
        // PopupWindow needs a background drawable so that outside touches can dismiss it on older
        // platform versions; this one is a plain ColorDrawable.
        mWindow.setBackgroundDrawable(cd);

        // The fixed size of 250 by 65 dp is converted to pixels, and showPopupWindow uses these
        // values to position the window.
        mWindow.setWidth(DisplayUtils.dip2px(mContext, 250));
        mWindow.setHeight(DisplayUtils.dip2px(mContext, 65));
        mWindow.setContentView(contentView);
        // Focusable together with outside touchable means a tap outside the popup dismisses it.
        mWindow.setFocusable(true);
        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);
    }

    /**
     * show PopupWindow
     */
    public void showPopupWindow() {
        if (null != mWindow) {
            int[] location = new int[2];
            mGridCell.getLocationOnScreen(location);
            // Centres the popup horizontally on the cell: the cell's left edge, minus half the
            // window width, plus half the cell width. With the cell at x=300 and 180 px wide, and
            // a 500 px window, offsetX = 300 - 250 + 90 = 140.
            int offsetX =
                    location[0] - mWindow.getWidth() / 2 + mGridCell.getMeasuredWidth() / 2;
            // The window's bottom edge lands on the cell's top edge, so the popup sits directly
            // above the cell.
            int offsetY = location[1] - mWindow.getHeight();
            // Gravity 0 means no gravity, so the offsets are taken as coordinates from the
            // screen's top-left corner.
            mWindow.showAtLocation(mGridCell, 0, offsetX, offsetY);
        }
    }

    /**
     * hidden popwindow
     */
    public void hiddenPopupWindow() {
        if ((null != mWindow) && mWindow.isShowing()) {
            mWindow.dismiss();
            // After the reference is dropped, showPopupWindow does nothing and isShowing returns
            // false, so each instance is used once.
            mWindow = null;
        }
    }

    public boolean isShowing() {
        return mWindow != null && mWindow.isShowing();
    }

    /**
     * Dialog button listener for uninstall, where a null app marks the side that only closes the
     * dialog.
     */
    private class RemoveApppDialogListener implements DialogInterface.OnClickListener {
        AppInfo appInfo;

        public RemoveApppDialogListener(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (appInfo == null) {
                dialog.dismiss();
            } else {
                // Only on success does returnEntry hold an AppTask to run; otherwise the result
                // reports its own failure through handle. The dialog is closed in both cases.
                AppManagerResult result = AppManager.createUninstallTask(appInfo.getStartPackageName());

                if (result.isOperateOk) {
                    AppTask appTask = (AppTask) result.returnEntry;
                    appTask.execute();
                } else {
                    result.handle(mContext);
                }

                dialog.dismiss();
            }
        }
    }

}
