/*
 * Renders one row of an app-update list and drives that app's update download from it.
 * setUpdateInfo fills the name, notes, version, date, download count, size and icon from the app's
 * info, and picks the button text, progress bar and warning text from the download and update
 * status. If a mode "3" task already exists for the app, the row adopts that task's app info and
 * registers its button, progress bar, warning text and itself as observers. Otherwise an update
 * starts from a button click or update(), and each start passes those same four observers to
 * AppManager.updateApp. When the row is notified that the update has finished, it removes itself
 * from its parent and tells its delete listener.
 */
package huawei.w3.meapstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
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
import huawei.w3.utility.RLUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpdateItem extends LinearLayout implements Observer {

    private StoreProgressBar progressBar;

    private ImageView iconView;

    private TextView appName;

    private TextView appVersion;

    private TextView appSize;

    public ImageView foldIcon;

    public TextView txtIcon;

    public TextView updateInfotv;

    public LinearLayout updateInfoIocnBg;

    private TextView updateDate;

    public UpdateButton updateButton;

    private StoreTextView errorTextView;
    /**
     * Kept so that update() starts the download with the app info chosen in setUpdateInfo, which
     * may be the running task's copy and not the one first passed in.
     */
    private UpdateFragment.UpdateInfo mUpdateInfo;

    private UpdateLinearlayout.IUpdateButtonListener clickListener;

    /**
     * Set to true by both constructors, then recomputed by setUpdateInfo from whether the chosen
     * version notes are empty. The container reads it to decide whether the fold control may
     * expand the notes.
     */
    private boolean isShowNews;

    private AppInfo appInfo;

    /**
     * Stops update() from starting a second download for this row. It is set when the status is
     * "0" or an update is started, and cleared on cancel, on a status other than "0", or by the
     * button's status-change callback.
     */
    public boolean isUPdating = false;
    
    public UpdateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        isShowNews = true;
        init();
    }
    
    /**
     * The container uses this constructor. The listener is called only after notifyFinished has
     * removed this row from an attached parent.
     */
    public UpdateItem(Context context, OnDeleteListListener listener) {
    	super(context);
    	isShowNews = true;
    	deleteListListnenr = listener;
    	init();
    }
    
    public void setOnOneKeyButtonListener(UpdateButton.OnOneKeyButtonListener listener){
    	this.onOneKeyButtonListener = listener;
    }
    private UpdateButton.OnOneKeyButtonListener onOneKeyButtonListener;
    
    public void setOnChagenStuatsListener(UpdateButton.OnChagenStuatsListener chagenStuatsListener){
    	this.onChagenStuatsListener = chagenStuatsListener;
    }
    private UpdateButton.OnChagenStuatsListener onChagenStuatsListener;

    /**
     * Must run before setUpdateInfo, because every child view field stays null until here. The
     * layout and ids are looked up by resource name through CR.
     */
    private void init() {

        int layoutId = CR.getLayoutId(getContext(), "app_update_list_item");
        inflate(getContext(), layoutId, this);

        iconView = (ImageView) findViewById(CR.getIdId(getContext(), "app_icon"));
        appName = (TextView) findViewById(CR.getIdId(getContext(), "app_name"));
        appVersion = (TextView) findViewById(CR.getIdId(getContext(), "app_version"));
        appSize = (TextView) findViewById(CR.getIdId(getContext(), "app_size"));
        updateButton = (UpdateButton) findViewById(CR.getIdId(getContext(), "update_btn"));
        foldIcon = (ImageView) findViewById(CR.getIdId(getContext(), "app_update_fold_icon"));
        txtIcon = (TextView) findViewById(CR.getIdId(getContext(), "app_update_newstxt"));
        updateInfotv = (TextView) findViewById(CR.getIdId(getContext(), "update_content"));
        progressBar = (StoreProgressBar) findViewById(CR.getIdId(getContext(), "update_progress"));
        errorTextView = (StoreTextView) findViewById(CR.getIdId(getContext(), "exception_remind"));
        updateDate = (TextView) findViewById(CR.getIdId(getContext(), "app_update_date"));
        updateInfoIocnBg = (LinearLayout) findViewById(CR.getIdId(getContext(), "app_update_fold_icon_bg"));
    }

    /**
     * Call this after the one-key listener has been set, because that listener is handed to the
     * button here and not later.
     */
    public void setUpdateInfo(final UpdateFragment.UpdateInfo updateInfo) {
        mUpdateInfo = updateInfo;
        appInfo = updateInfo.getAppInfo();
        // An existing task means a download is already in flight. Its app info replaces the given
        // one in both this row and mUpdateInfo, so the row shows live state and receives that
        // task's notifications.
        Task task = TaskManager.getInstance().searchTaskByIdAndMode(appInfo.getAppId(),
                "3");
        if (task != null) {
            appInfo = task.getAppInfo();
            mUpdateInfo.setAppInfo(appInfo);
            task.addObserver(updateButton);
            task.addObserver(progressBar);
            task.addObserver(errorTextView);
            task.addObserver(this);
        }
        updateButton.setAppInfo(appInfo);
        updateButton.setOnOneKeyButtonListener(this.onOneKeyButtonListener);
        // Any status-change report from the button clears the flag, so update() can start this row
        // again.
        updateButton.setOnChagenStuatsListener(new UpdateButton.OnChagenStuatsListener() {
			@Override
			public void onChagenStuats() {
				isUPdating = false;
			}
		});
        progressBar.setAppInfo(appInfo);
        String languageId = RLUtility.getLanguage(getContext());
        String strAppVersionInfo;
        // Any language id other than "cn" or "zh" falls back to the English name and notes.
        if (!"cn".equals(languageId) && !"zh".equals(languageId)) {
            appName.setText(appInfo.getAppEnName());
            updateInfotv.setText(appInfo.getAppVersionInfoEN());
            strAppVersionInfo = appInfo.getAppVersionInfoEN();
        } else {
            appName.setText(appInfo.getAppCnName());
            updateInfotv.setText(appInfo.getAppVersionInfoZH());
            strAppVersionInfo = appInfo.getAppVersionInfoZH();
        }

        // With no notes, the fold icon and its label are hidden, and isShowNews=false makes the
        // container's fold handler ignore taps.
        if (strAppVersionInfo.equals("") || strAppVersionInfo.length() == 0) {
            isShowNews = false;
            foldIcon.setVisibility(View.GONE);
            txtIcon.setVisibility(View.GONE);
        } else {
            isShowNews = true;
            foldIcon.setVisibility(View.VISIBLE);
            txtIcon.setVisibility(View.VISIBLE);
        }
        appVersion.setText(appInfo.getNewestVersion());
        // The stored string is parsed with the Date(String) constructor. The pattern "y-M-d"
        // prints month and day without zero padding.
        if (appInfo.getPublishDate() != null && !appInfo.getPublishDate().equals("")) {
            Date date = new Date(appInfo.getPublishDate());
            SimpleDateFormat sdf = new SimpleDateFormat("y-M-d");
            updateDate.setText("" + sdf.format(date));
        } else {
            updateDate.setText("");
        }

        // The label is built as converted download count + count unit + space + count label + "/"
        // + converted package size.
        appSize.setText(StoreUtility.w3sConvertDownloadCount(getContext(),
                appInfo.getAppDownloadNum()) + getContext().getString(
                CR.getStringsId(getContext(), "store_item_downloadCount_unit")) + " "
                + getContext().getString(CR.getStringsId(getContext(),
                "store_item_downloadCount"))
                + "/" + StoreUtility.w3sConvertFileSize(appInfo.getPackageSize()));
        ImageLoader.getInstance().displayImage(appInfo.getAppBigIconUrl(), iconView,
                App.getDefaultDisplayImageOptionsInstance(this.getContext()));
        // 根据下载状态设置更新按钮和进度条
        if (appInfo.getDownloadStatus().equals("0")) {
        	progressBar.setVisibility(View.VISIBLE);
            // Within status "0", progress 0 shows the waiting text and leaves the tag unchanged.
            // Any other progress tags the button TAG_UPDATING, so the next click cancels.
            if (appInfo.getDownloadProgress() == 0) {
                updateButton.setText(CR.getStringsId(this.getContext(), "store_install_wait"));
            } else {
                updateButton.setTag(TAG_UPDATING);
                updateButton.setText(CR.getStringsId(this.getContext(), "appstore_cancel"));
            }
            progressBar.setProgress(appInfo.getDownloadProgress());
            isUPdating = true;
        } else {
        	progressBar.setVisibility(View.GONE);
        	// Any download status other than "0" resets the row to a plain update button with the
        	// bar hidden.
        	updateButton.setTag(TAG_UPDATE);
        	updateButton.setText(CR.getStringsId(getContext(), "store_update"));
        	isUPdating = false;
        }
        // Codes 100, 101 and 102 each select a warning. Any other code hides it with INVISIBLE,
        // which keeps its layout space.
        switch (updateInfo.getUpdateStatus()) {
            case 100:
                errorTextView.setText(getContext().getText(
                        CR.getStringsId(getContext(), "app_update_need_network")));
                errorTextView.setVisibility(View.VISIBLE);
                break;
            case 101:
                errorTextView.setText(getContext().getText(
                        CR.getStringsId(getContext(), "app_update_need_newclient")));
                errorTextView.setVisibility(View.VISIBLE);
                break;
            case 102:
                errorTextView.setText(getContext().getText(
                        CR.getStringsId(getContext(), "app_update_need_release_app")));
                errorTextView.setVisibility(View.VISIBLE);
                break;
            default:
                errorTextView.setVisibility(View.INVISIBLE);
                break;
        }
        // The click is dispatched on the button's tag. A null tag, or one that is neither
        // TAG_UPDATE nor TAG_UPDATING, does nothing.
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UpdateButton ub = (UpdateButton) v;
                if (v.getTag() != null) {
                    if (TAG_UPDATE.equals(v.getTag().toString())) {
                        // These are the same four observers that update() registers, so a manual
                        // start and a bulk start report progress the same way.
                        List<Observer> observers = new ArrayList<Observer>();
                        observers.add(progressBar);
                        observers.add(ub);
                        observers.add(errorTextView);
                        observers.add(UpdateItem.this);
                        AppManager.updateApp(getContext(), ub.getAppInfo(), observers);
                        isUPdating = true;
                        if (clickListener != null) {
                            clickListener.onClickListener();
                        }
                    } else if (TAG_UPDATING.equals(v.getTag().toString())) {
                        // Cancel marks the app as updatable again with install status "1" and
                        // download status "-1". It hands the app to App.setListItemObj under its
                        // app name, then pauses the task only if one is found for mode "3".
                        String appid = ub.getAppInfo().getAppId();
                        Task task = TaskManager.getInstance().searchTaskByIdAndMode(appid,
                                "3");
                        // 取消更新：恢复应用状态并暂停下载
                        appInfo.setUpdates(true);
                        appInfo.setInstallStatus("1");
                        appInfo.setDownloadStatus("-1");
                        App.setListItemObj(appInfo.getAppName(), appInfo);
                        if (task != null) {
                            DownloadManager downloadManager = DownloadManager
                                    .getInstance(getContext());
                            downloadManager.pauseDownload(task);
                        }
                        isUPdating = false;
                        if (clickListener != null) {
                            clickListener.onClickListener();
                        }
                    }
                }
            }
        });

    }

    /**
     * The listener is invoked after every start or cancel click, not for update() calls.
     */
    public void setClickListener(UpdateLinearlayout.IUpdateButtonListener isUpdateButtonListener) {
        this.clickListener = isUpdateButtonListener;
    }

    public boolean isShowNews() {
        return isShowNews;
    }

    public void setShowNews(boolean isShowNews) {
        this.isShowNews = isShowNews;
    }
    // 更新按钮的状态标记
    public static final String TAG_NONE = "-1";
    /**
     * These values are stored as the update button's tag and compared through toString() in the
     * click handler.
     */
    public static final String TAG_UPDATE = "0";
    public static final String TAG_UPDATING = "1";
    /**
     * Implemented by the container to drop a finished row from its item list.
     */
    public interface OnDeleteListListener{
    	void onClick(UpdateItem item);
    }
    private OnDeleteListListener deleteListListnenr = null;
    /**
     * Bulk start used by UpdateLinearlayout.updateAll. Rows already updating are skipped, and the
     * flag is set right after the start so that repeated calls do not start the download again.
     */
    public void update() {
    	if (isUPdating) {
    		return;
    	}
    	List<Observer> observers = new ArrayList<Observer>();
        observers.add(progressBar);
        observers.add(updateButton);
        observers.add(errorTextView);
        observers.add(this);
        AppManager.updateApp(getContext(),mUpdateInfo.getAppInfo(), observers);
        isUPdating = true;
    }
    /**
     * Start, progress, error and pause need nothing here, because the button, progress bar and
     * warning text are registered as observers of the same events.
     */
    @Override
    public void notifyStart() {

    }

    @Override
    public void notifyChanged(final int downloadPercentage) {

    }

    @Override
    public void notifyFinished() {
    	// 更新结束后从列表中移除该项
    	ViewGroup viewParent = (ViewGroup) this.getParent();
		// If the row has no parent, nothing is removed and the delete listener is not called. When
		// the parent is UpdateLinearlayout, removeView also fires its finished callbacks.
		if (viewParent != null) {
			viewParent.removeView(UpdateItem.this);
			if (deleteListListnenr != null) {
				deleteListListnenr.onClick(UpdateItem.this);
			}
		}
    }

    @Override
    public void notifyError(int errorCode, String message) {

    }

    @Override
    public void notifyPause() {

    }

}
