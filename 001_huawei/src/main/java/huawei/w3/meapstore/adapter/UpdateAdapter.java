/*
 * Binds each pending app update to a list row. getView inflates a new row or recycles an old one,
 * and updateView fills the row's name, version, size, icon, progress bar, update button and error
 * text from the row's AppInfo. When TaskManager already holds a task for the app in mode "3", the
 * row shows that task's own AppInfo. In that case the button, progress bar, error text and the
 * shared moObserver are attached to the task as observers, and recycling a row first detaches them
 * from the task of the app it showed before. A click on the button either starts an update through
 * AppManager or cancels the running download, chosen by the String tag that updateView set. When
 * the button reports a finished update, the row's item is removed, and once the list is empty the
 * listener set by setAllUpdateListener is told.
 */
package huawei.w3.meapstore.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.adpter.MPListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.base.App;
import huawei.w3.meapstore.biz.AppManager;
import huawei.w3.meapstore.fragment.UpdateFragment;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.Task;
import huawei.w3.meapstore.task.observe.Observer;
import huawei.w3.meapstore.utils.DownloadManager;
import huawei.w3.meapstore.utils.StoreUtility;
import huawei.w3.meapstore.utils.TaskManager;
import huawei.w3.meapstore.view.StoreProgressBar;
import huawei.w3.meapstore.view.StoreTextView;
import huawei.w3.meapstore.view.UpdateButton;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * UpdateAdapter类功能
 * 应用升级的adapter
 */
@SuppressLint("NewApi")
public class UpdateAdapter extends MPListAdapter<UpdateFragment.UpdateInfo> {
    
    /**
     * Observer supplied by the caller; it is attached to each found task beside the row views, and
     * is passed to AppManager on a new update, so it hears the same task events as the row.
     */
    public Observer moObserver;
    /**
     * Button tag values: TAG_UPDATE arms a click to start an update, TAG_UPDATING arms it to
     * cancel the download, and TAG_NONE makes a click do nothing. TAG_UPDATE is also the download
     * status string compared in updateView.
     */
    public static final String TAG_UPDATE = "0";
    public static final String TAG_UPDATING = "1";
    public static final int TAG_DOWLOAD = 1;
    public static final String TAG_NONE = "-1";
    /**
     * Used for the id lookups and by DownloadManager when a download is cancelled.
     */
    public Activity mActivity;

    @SuppressLint("UseSparseArrays")
    public UpdateAdapter(Context context, List<UpdateFragment.UpdateInfo> listItems, Observer observer) {
        super(context, listItems);
        // The cast requires an Activity context; any other Context fails here with
        // ClassCastException.
        mActivity = (Activity)context;
        moObserver = observer;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // A new row is inflated and its child views are cached in a ViewHolder stored as the view
        // tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // 从xml转换成View
            convertView = layoutInflater.inflate(CR.getLayoutId(mActivity, "app_update_list_item"), null);
            viewHolder = new ViewHolder();
            // findViewById
            viewHolder.iconView = (ImageView)convertView.findViewById(CR.getIdId(mActivity, "app_icon"));
            viewHolder.appName = (TextView)convertView.findViewById(CR.getIdId(mActivity, "app_name"));
            viewHolder.appVersion = (TextView)convertView.findViewById(CR.getIdId(mActivity, "app_version"));
            viewHolder.appSize = (TextView)convertView.findViewById(CR.getIdId(mActivity, "app_size"));
            viewHolder.updateButton = (UpdateButton)convertView.findViewById(CR.getIdId(mActivity, "update_btn"));
            viewHolder.foldIcon = (ImageView)convertView.findViewById(CR.getIdId(mActivity, "app_update_fold_icon"));
            viewHolder.updateInfo = (TextView)convertView.findViewById(CR.getIdId(mActivity, "update_content"));
            viewHolder.progressBar = (StoreProgressBar)convertView.findViewById(CR.getIdId(mActivity, "update_progress"));
            viewHolder.errorTextView = (StoreTextView)convertView.findViewById(CR.getIdId(mActivity, "exception_remind"));

            convertView.setTag(viewHolder);
        } else {
            // Recycled row: its button still holds the AppInfo of the app it showed last, as set
            // by updateView.
            viewHolder = (ViewHolder)convertView.getTag();

            UpdateButton updateButton = viewHolder.updateButton;
            AppInfo appInfo = updateButton.getAppInfo();

            // 查找复用视图上一次绑定的应用的任务，并移除其观察者
            Task oITask = TaskManager.getInstance().searchTaskByIdAndMode(appInfo.getAppId(),
                    "3");

            // If that earlier app has a task, the row is reset and all four observers are
            // detached, so the old task stops driving a row that is about to show another app;
            // updateView re-attaches them for the new app.
            if (oITask != null) {
                viewHolder.progressBar.setProgress(0);
                viewHolder.updateButton.setText(CR.getStringsId(mActivity, "store_install_wait"));
                oITask.removeObserver(viewHolder.updateButton);
                oITask.removeObserver(viewHolder.progressBar);
                oITask.removeObserver(viewHolder.errorTextView);
                oITask.removeObserver(moObserver);
            }

        }

        updateView(viewHolder, position);

        return convertView;
    }
    
    @Override
    public void updateListData(List<UpdateFragment.UpdateInfo> listItems) {
        super.updateListData(listItems);
    }

    /**
     * 
     * updateView
     * 更新每项内容
     */
    public void updateView(final ViewHolder viewHolder, final int position) {

        // 取到listitem
        UpdateFragment.UpdateInfo oUpdateInfo = getListItems().get(position);

        // 获取应用对象
        AppInfo updateApp = oUpdateInfo.getAppInfo();
        // Mode "3" is the same value used in getView and in the click handler to find this app's
        // task, so the three lookups agree.
        Task oITask = TaskManager.getInstance().searchTaskByIdAndMode(updateApp.getAppId(), "3");
        if (oITask != null) { // 如果任务存在
            // The task's AppInfo carries the live status and progress, so it replaces the list
            // item's copy for the rest of this method and is what the button and progress bar
            // keep.
            updateApp = oITask.getAppInfo(); // 使用task中的AppInfo对象

            oITask.addObserver(viewHolder.updateButton); // 更新按钮
            oITask.addObserver(viewHolder.progressBar); // 更新进度条
            oITask.addObserver(viewHolder.errorTextView);// 更新异常信息
            oITask.addObserver(moObserver);
        }
        // 给按钮设置应用对象
        viewHolder.updateButton.setAppInfo(updateApp);
        // 给进度条设置应用对象
        viewHolder.progressBar.setAppInfo(updateApp);
        // The position is stored on the button so the finished callback can remove the matching
        // list item.
        viewHolder.updateButton.setPosition(position);

        // 根据语言刷新界面
        String language = RLUtility.getLanguage(getContext());
        // Both "cn" and "zh" pick the Chinese name and change notes; any other language falls back
        // to the English ones.
        if ("cn".equals(language) || "zh".equals(language)) {
            viewHolder.appName.setText(updateApp.getAppCnName());
            viewHolder.updateInfo.setText(updateApp.getAppVersionInfoZH());

        } else {
            viewHolder.appName.setText(updateApp.getAppEnName());
            viewHolder.updateInfo.setText(updateApp.getAppVersionInfoEN());
        }

        viewHolder.appVersion.setText(updateApp.getNewestVersion());
        viewHolder.appSize.setText(StoreUtility.w3sConvertFileSize(updateApp.getPackageSize()));

        ImageLoader.getInstance().displayImage(updateApp.getAppBigIconUrl(), viewHolder.iconView,
                App.getDefaultDisplayImageOptionsInstance(getContext()));
        // 根据应用更新状态记录更新状态
        if (updateApp.getDownloadStatus().equals(TAG_UPDATE)) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            if (updateApp.getDownloadProgress() == 0) {
                viewHolder.updateButton.setTag(TAG_NONE);
                viewHolder.updateButton.setText(CR.getStringsId(getContext(), "store_install_wait"));
            } else {
                viewHolder.updateButton.setTag(TAG_UPDATING);
                viewHolder.updateButton.setText(CR.getStringsId(mActivity, "appstore_cancel"));
            }
            viewHolder.progressBar.setProgress(updateApp.getDownloadProgress());
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.updateButton.setTag(TAG_UPDATE);
            viewHolder.updateButton.setText(CR.getStringsId(mActivity, "store_update"));
        }

        // Update status codes 100, 101 and 102 each show their own message; any other value hides
        // the error text with INVISIBLE, which keeps its space in the row.
        switch (oUpdateInfo.getUpdateStatus()) {
        case 100: {
            viewHolder.errorTextView.setText(getContext().getText(CR.getStringsId(mActivity, "app_update_need_network")));
            viewHolder.errorTextView.setVisibility(View.VISIBLE);
            break;
        }
        case 101: {
            viewHolder.errorTextView.setText(getContext().getText(CR.getStringsId(mActivity, "app_update_need_newclient")));
            viewHolder.errorTextView.setVisibility(View.VISIBLE);
            break;
        }
        case 102: {
            viewHolder.errorTextView.setText(getContext().getText(CR.getStringsId(mActivity, "app_update_need_release_app")));
            viewHolder.errorTextView.setVisibility(View.VISIBLE);
            break;
        }
        default: {
            viewHolder.errorTextView.setVisibility(View.INVISIBLE);
            break;
        }
        }

        // 添加点击update按钮事件响应监听器
        viewHolder.updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UpdateButton updateButton = (UpdateButton)v;

                // tag 为0 时开始升级，为1 时取消下载
                if (TAG_UPDATE.equals(v.getTag().toString())) {
                    // The same four observers that updateView attaches are handed to AppManager,
                    // so the new task drives this row from the start.
                    List<Observer> lList = new ArrayList<Observer>();
                    lList.add(viewHolder.progressBar);
                    lList.add(updateButton);
                    lList.add(viewHolder.errorTextView);
                    lList.add(moObserver);
                    // 调用离线更新任务方法
                    AppManager.updateApp(getContext(), updateButton.getAppInfo(), lList);
                    // 执行该方法UI会进入getView方法中
                    notifyDataSetChanged();
                } else if (TAG_UPDATING.equals(v.getTag().toString())) {
                    // A cancel runs only while a task for the app still exists; otherwise the
                    // click does nothing.
                    Task task = TaskManager.getInstance().searchTaskByIdAndMode(updateButton.getAppInfo().getAppId(),
                            "3");
                    if (task != null) {
                        DownloadManager.getInstance(mActivity).cancleDownload(task);
                    }
                }
            }
        });
        viewHolder.updateButton.setUpdateFinishedListener(new UpdateButton.IUpdateFinishedListener() {
            @Override
            public void updateFinished(int postion) {
                // An empty list only notifies the listener. Otherwise the item at the stored
                // position is removed, the list redrawn, and the listener told if the removal
                // emptied it. For example, with two items one finish leaves one and no call; the
                // next leaves zero and calls allUpdateFinished.
                if(getListItems().size() == 0){
                    if(null != finishedListener){
                        finishedListener.allUpdateFinished();
                    }
                   
                }else{
                    getListItems().remove(postion);
                    notifyDataSetChanged();
                    if(getListItems().size() == 0){
                        if(null != finishedListener){
                            finishedListener.allUpdateFinished();
                        }
                    }
                    
                }
               
            }
        });
    }
    /**
     * Optional; while null, completion is not reported.
     */
    private IAllUpdateFinishedListener finishedListener;
    /**
     * Child views of one row, cached through setTag; the button, progress bar and error text are
     * also the Observers attached to a task.
     */
    public class ViewHolder {
        public ImageView iconView;
        public TextView appName;
        public TextView appVersion;
        public TextView appSize;
        public UpdateButton updateButton;
        public ImageView foldIcon;
        public TextView updateInfo;
        public StoreProgressBar progressBar;
        public StoreTextView errorTextView;

    }
        /**
         * The listener is read when the callback fires, so it must be set before the last update
         * finishes.
         */
        public void setAllUpdateListener(IAllUpdateFinishedListener listener){
            this.finishedListener = listener;
        }
        public interface  IAllUpdateFinishedListener{
            public void allUpdateFinished();
        }
}
