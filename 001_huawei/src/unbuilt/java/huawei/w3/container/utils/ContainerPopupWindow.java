/*
 * Shows a popup above a workspace grid cell with three actions: uninstall, create desktop shortcut
 * and open details. The constructor takes the cell's AppInfo model and writes the cell index into
 * it. It then inflates the views, tags each action view with the model, configures the window and
 * wires the listeners, in that order. showPopupWindow centres the window above the cell. Each
 * action hides the window, which sets mWindow to null, so an instance can show only once.
 */
package huawei.w3.container.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.PackageUtils;

import huawei.w3.container.widget.Grid;
import huawei.w3.container.widget.GridCell;
import huawei.w3.container.widget.WorkSpaceLayout;
import huawei.w3.meapstore.AppDetailActivity;
import huawei.w3.meapstore.biz.AppManager;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.utility.ToastFactory;

/**
 *  Display popup window when click or long click on mAppInfo icon.
 *  
 */
public class ContainerPopupWindow {
	
	private AppInfo mAppInfo;

    /** GridCell item on workspace */
	private GridCell mGridCell; 
	
	private Context mContext;
	
	private PopupWindow mWindow;
		
	private View contentView;

    private WorkSpaceLayout mWorkspace;

    private LinearLayout app_unload;
	
	private LinearLayout app_shortcut;
	
	private LinearLayout app_detail;
	

    /**
     * Default constructor
     * 
     * @param context   Context object
     *        
     * @param cellInfo  the coordinate info of mAppInfo 
     */
    public ContainerPopupWindow(Context context, Grid.CellInfo cellInfo, WorkSpaceLayout workspace) {
    	mContext = context;
		// cellInfo.cell must be a GridCell, otherwise the cast throws ClassCastException.
		mGridCell = (GridCell)cellInfo.cell;
        mAppInfo = mGridCell.getModel();
        // The index is written into the model because initPointView reads it to place the arrow.
        mAppInfo.setIndex(cellInfo.index);

		mWindow = new PopupWindow(context);
        mWorkspace = workspace;

		// initViews must run first: setParas installs contentView, and the listeners are attached
		// to the views it finds.
		initViews();		
		setParas();	
		setChildOnClickListener();
		
    }

	public void setChildOnClickListener() {
		
		app_unload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                AppInfo appInfo = (AppInfo)v.getTag();
				// Two listeners are built. The one holding the app performs the removal, and the
				// one built with null only dismisses the dialog.
				AppManager.openUnInstallDialog(mContext, appInfo, new RemoveApppDialogListener(appInfo), 
                        new RemoveApppDialogListener(null));
				hiddenPopupWindow();
			}
		});
		 
		app_shortcut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null tag marks an app of mobile type "5". For such apps a toast is shown
				// instead of creating a shortcut.
				if (null != v.getTag()) {
					AppInfo appInfo = (AppInfo) v.getTag();
					ContainerUtil.createDeskShortCut(mContext, appInfo, mWorkspace);
				} else {
					ToastFactory.showToast(
							mContext,
							mContext.getString(CR
									.getStringsId(
											mContext,
											"popupwindow_apptype_thirdparty")),
							Toast.LENGTH_LONG);

				}
				hiddenPopupWindow();
			}
		});
		
		app_detail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppInfo appInfo = (AppInfo) v.getTag();				
				Intent detailIntent = new Intent(mContext, AppDetailActivity.class);
				// The detail screen receives the app ID under the extra key "appID".
				detailIntent.putExtra("appID", appInfo.getAppId());				
				mContext.startActivity(detailIntent);
				hiddenPopupWindow();
			}
		});
		
	}
	
	/**
     * Initial child view in popup window
     */
	private void initViews(){

		contentView = LayoutInflater.from(mContext).inflate(CR.getLayoutId(mContext, "pop_window"), null);
		
		app_unload = (LinearLayout)contentView.findViewById(CR.getIdId(mContext, "app_unload"));
		app_unload.setTag(mAppInfo);
		
		app_shortcut = (LinearLayout)contentView.findViewById(CR.getIdId(mContext, "app_shortcut"));
		// Apps of mobile type "5" get a null shortcut tag, which the shortcut click handler
		// checks.
		if ("5".equals(mAppInfo.getAppMobileType())) {
			app_shortcut.setTag(null);
		} else {
			app_shortcut.setTag(mAppInfo);
		}
		
		app_detail = (LinearLayout)contentView.findViewById(CR.getIdId(mContext, "app_detail"));
		app_detail.setTag(mAppInfo);
		
		initPointView();
	}
	
	/**
	 * Pop Up window arrow view is located corresbond to item 
	 * mAppInfo by column.(triangle on bottom)
	 */
	private void initPointView() {
        LinearLayout pop_window_root = (LinearLayout) contentView.findViewById(CR.getIdId(mContext, "pop_window_root"));
		ImageView point = new ImageView(mContext);
        // The arrow size of 22 by 11 is in raw pixels, not converted from dip.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(22, 11);
        int left = 0;
        int offsetWorkspace = DisplayUtils.dip2px(mContext, 75);
        // The grid is treated as four columns. Index % 4 == 0 is the left column, so the arrow
        // shifts 75dp left; 3 is the right column, so it shifts right. For example, index 5 gives
        // column 1 and a centred arrow, while index 7 gives column 3 and a right shift.
        if (mAppInfo.index % 4 == 0) {
            left = -1 * offsetWorkspace;

        } else if (mAppInfo.index % 4 == 3) {
            left = offsetWorkspace;
        }
        // The -3 top margin pulls the arrow up to overlap the popup content above it.
        ll.setMargins(left, -3, 0, 0);        
        ll.gravity = Gravity.CENTER;
		point.setBackgroundResource(CR.getDrawableId(mContext, "nine_view_pop_arr"));
		pop_window_root.addView(point, ll);
	}
	
	/**
	 *  Set popup window with, height, bk, touch...
	 */
	private void setParas(){
		// A background is set, here color 0, which is fully transparent, because PopupWindow
		// relies on one for outside touches to dismiss it.
		ColorDrawable cd = new ColorDrawable(0);
		mWindow.setBackgroundDrawable(cd);
		mWindow.setWidth(DisplayUtils.dip2px(mContext, 250));
		mWindow.setHeight(DisplayUtils.dip2px(mContext, 65));
		mWindow.setContentView(contentView);
		mWindow.setFocusable(true);
        mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);

	}
	
    /**
    * Show popup when click or long click on mAppInfo icon.
    * 
    */
    public void showPopupWindow() {
        if (null != mWindow) {
            int[] location = new int[2];
            mGridCell.getLocationOnScreen(location);
            // The window is centred horizontally over the cell. For example, a cell at x=300 that
            // is 100px wide, with a 500px window, gives 300 - 250 + 50 = 100.
            int offsetX = location[0] - mWindow.getWidth() / 2 + mGridCell.getMeasuredWidth() / 2;
            // Subtracting the window height puts the popup's bottom edge at the cell's top edge.
            int offsetY = location[1] - mWindow.getHeight();
            mWindow.showAtLocation(mGridCell, Gravity.NO_GRAVITY, offsetX, offsetY);
        }

	}
	
	/**
	 *  Hidden popup window.
	 */
	public void hiddenPopupWindow(){
		if(null != mWindow && mWindow.isShowing()){
			mWindow.dismiss();
			// After dismissal mWindow is null, so later calls to showPopupWindow do nothing and
			// isShowing returns false.
			mWindow = null;
		}
	}

    public boolean isShowing() {
        return null != mWindow && mWindow.isShowing();
    }

	private class RemoveApppDialogListener implements DialogInterface.OnClickListener{

        AppInfo appInfo;
        public RemoveApppDialogListener(AppInfo appInfo) {
            this.appInfo = appInfo;
        }
		@Override
		public void onClick(DialogInterface dialog, int which) {
            // A null app marks the listener that only closes the dialog.
            if (null == appInfo) {
                dialog.dismiss();
            } else {
                // Workspace changes happen only when AppManager reports that the uninstall
                // succeeded.
                if(AppManager.unInstallApp(mContext, appInfo, null)){
                    // For type "5" apps, the cell is removed only once the package is gone from
                    // the device. Other apps lose their cell and also have their desktop shortcut
                    // removed.
                    if(appInfo.getAppMobileType().equals("5")){
                      ApplicationInfo thirdAPKInfo = PackageUtils.getApplicationInfoByName(mContext, appInfo.getStartPackageName());
                      if (null == thirdAPKInfo) {
                          mWorkspace.removeGridCellById(appInfo.getAppId());
                      }
                    } else {
                          mWorkspace.removeGridCellById(appInfo.getAppId());
                          ContainerUtil.removeDeskShortcut(mContext, appInfo);

                    }
                    // This runs after every successful uninstall, whichever branch was taken
                    // above.
                    mWorkspace.clearCartonIcon();
                }               
                dialog.dismiss();
            }
		}		
	}
	
}
