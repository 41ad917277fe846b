/*
 * Binds one page of apps, given as a list of AppInfo, to GridCell views and sets each cell's click
 * handling. A click opens MeapStoreActivity for the two special ids. Any other click launches the
 * app by its start package, and a failed result is handed back together with the cell.
 */
package huawei.w3.show.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import huawei.w3.appcore.AppManager;
import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.AppTaskManager;
import huawei.w3.container.widget.GridCell;
import huawei.w3.meapstore.MeapStoreActivity;
import huawei.w3.meapstore.R;

import java.util.List;

public class ShowInMagnetAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;
    private List<AppInfo> mAppInfos;
    
    private Context mContext;
    
    public ShowInMagnetAdapter(Context context, List<AppInfo> pageInfos) {
        inflater = LayoutInflater.from(context);
        mAppInfos = pageInfos;
        mContext = context;
    }
    
    @Override
    public int getCount() {
        return mAppInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position within this page serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridCell gridcell;
        // Reuses a recycled cell when the grid supplies one; that cell may still carry a click
        // listener from an earlier position, which is replaced below.
        if (convertView == null) {
            gridcell = (GridCell) inflater.inflate(R.layout.gridviewcell, null); 
        } else {
            gridcell = (GridCell) convertView;
        }
        final AppInfo appInfo = mAppInfos.get(position);
        final AppTask appTask = AppTaskManager.getInstance().getTask(
                appInfo.getStartPackageName());
        // When AppTaskManager has a task for the app's start package, the cell is registered as an
        // observer of that task; otherwise no observer is added.
        if (appTask != null) {
            appTask.addObserver(gridcell);
        }
        gridcell.initDataAndView(appInfo);
        final GridCell cell = gridcell;
        gridcell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app is read from the clicked cell's model rather than captured by position,
                // so the click acts on whichever app the cell currently holds.
                AppInfo appInfo = ((GridCell) v).getModel();
                String appId = appInfo.getAppId();
                // Launch Icon Manager lonely
                if ("APP_ICON_MANAGER_ID".equals(appId)) {
                    Intent homeIntent = new Intent();
                    homeIntent.setClass(mContext, MeapStoreActivity.class);
                    mContext.startActivity(homeIntent);
                    return;
                }

                // the "add app" cell opens the store
                if ("TO_ADD_APP_ID".equals(appInfo.getAppId())) {
                    final Intent intent = new Intent(mContext,
                            MeapStoreActivity.class);
                    // The add-app cell opens the store with an empty search string, whereas the
                    // icon manager cell opens it with no extras.
                    intent.putExtra(
                            "searchContent", "");
                    mContext.startActivity(intent);
                    return;
                }

                final AppManagerResult result = AppManager.launch(appInfo.getStartPackageName());
                // Only a failed launch is passed to result.handle, together with the clicked cell.
                if (result.isOperateOk == false) {
                    // handle the error
                    result.handle(mContext, cell);
                }
            }
        });
        return gridcell;
    }

}
