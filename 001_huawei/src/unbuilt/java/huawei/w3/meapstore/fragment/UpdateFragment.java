/*
 * Shows the apps that have updates available, loaded by an UpdateListTask whose completion message
 * reaches this fragment's handler. The handler stores the task result in updateInfos, switches
 * between the update list and the no-update view, and updates the activity's top badge count. It
 * enables the update-all button unless every listed app already has a mode "3" task with flag "0".
 * A parent that registers a handler through SetHandler is sent message 4 on each completion,
 * except while updateTag is false after updateMessget. updateMessget and setUserVisibleHint
 * refresh the list in one of two ways: they request it again when AppInfoStore.isOneKey is set, or
 * they remove the named app locally and rebuild the items.
 */
package huawei.w3.meapstore.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;

import huawei.w3.common.BaseFragment;
import huawei.w3.meapstore.MeapStoreActivity;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.request.UpdateListTask;
import huawei.w3.meapstore.task.Task;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.meapstore.utils.TaskManager;
import huawei.w3.meapstore.view.UpdateButton;
import huawei.w3.meapstore.view.UpdateItem;
import huawei.w3.meapstore.view.UpdateLinearlayout;

import java.util.ArrayList;
import java.util.List;

/**更新列表页 */
public class UpdateFragment extends BaseFragment {
    protected static final String AppUpgradeUtils = null;
    /** 更新部分容器. */
    private UpdateLinearlayout updateLayout = null;
    /** 无更新时候显示的界面.**/
    private LinearLayout noUpdataImg = null;
    /** 获得更新列表的请求.**/
    private UpdateListTask updateListTask = null;
    /** 更新按钮 */
    private Button updateBtn;
    /** 更新列表 */
    private List<AppInfo> updateInfos;
    /**
     * Cleared by updateMessget and set back by the handler after the next response; while it is
     * false, the handler does not notify mainhandler.
     */
    private boolean updateTag = true;
    /**
     * Supplied through SetHandler and possibly null; every use checks it first.
     */
    private Handler mainhandler;
    /**
     * Name of the app reported as updated by updateMessget; setUserVisibleHint clears it to "" at
     * the end of each call.
     */
    private String appName;
    /**
     * Mirrors the last state applied by SetUpdateButtonClick.
     */
    private boolean enable;

    /** @return the updateInfos */
    public List<AppInfo> getUpdateInfos() {
        // Returns the live list, which is null before the first response, after a null result, and
        // after allUpdateFinished.
        return updateInfos;
    }

    public void SetHandler(Handler v) {
        mainhandler = v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarVisiable(true);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the thread that created the fragment and handles each completion message from
        // the update list task.
        public void handleMessage(Message msg) {
            if (null != mainhandler && updateTag) {
                Message hmsg = mainhandler.obtainMessage();
                // The parent handler is sent message 4.
                hmsg.what = 4;
                mainhandler.sendMessage(hmsg);
            }

            if (null != updateListTask) {
                // A null result still overwrites updateInfos but leaves the views as they are.
                List<AppInfo> infos = (List<AppInfo>) updateListTask.getRequestResult();
                updateInfos = infos;
                if (null != infos) {

                    // An empty result disables the button, shows the no-update view and hides the
                    // top badge.
                    if (infos.size() == 0) {
                        SetUpdateButtonClick(false);
                        noUpdataImg.setVisibility(View.VISIBLE);
                        updateLayout.setVisibility(View.INVISIBLE);
                        ((MeapStoreActivity) getActivity()).hideUpgradeTopBadge();
                    } else {
                        // n counts the listed apps that have a mode "3" task with flag "0". For
                        // example, with 3 apps all in that state, n equals 3 and the button is
                        // disabled; with 2 of 3, it is enabled.
                        int n = 0;
                        for (AppInfo appInfo : infos) {
                            Task task = TaskManager.getInstance().searchTaskByIdAndMode(appInfo.getAppId(), "3");
                            if (task != null) {
                                if (task.getTaskFlag().equals("0")) {
                                    n++;
                                }
                            }
                        }
                        if(n == UpdateFragment.this.updateInfos.size()){
                            SetUpdateButtonClick(false);
                        }else{
                            SetUpdateButtonClick(true);
                        }
                        updateLayout.setVisibility(View.VISIBLE);
                        noUpdataImg.setVisibility(View.INVISIBLE);
                        // The items are rebuilt from new UpdateInfo wrappers, one for each
                        // returned app.
                        UpdateFragment.this.updateLayout.createUpdateItems(convertToUpdateInfos(infos));
                        ((MeapStoreActivity) getActivity()).showUpdateTopBadge(true, updateInfos.size());
                    }

                }
                // Both flags are reset after any response from an existing task, whether the
                // result was null, empty or filled.
                updateTag = true;
                AppInfoStore.isOneKey = false;
            }
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater localInflater) {
        View mainView = localInflater.inflate(CR.getLayoutId(getActivity(), "meapstore_update"), null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mainView.setLayoutParams(lp);
        // setListeners uses updateBtn and updateLayout, so it must follow setupViews; the list
        // request runs last.
        setupViews(mainView);
        setListeners();
        requestUpdateList();

        return mainView;
    }

    private void setupViews(View mainView) {
        this.setBarTitleText(this.getString(CR.getStringsId(getActivity(), "app_store")));
        updateLayout = (UpdateLinearlayout) mainView.findViewById(CR.getIdId(getActivity(), "update_linear"));
        updateLayout.setOnOneKeyButtonListener(new UpdateButton.OnOneKeyButtonListener() {

            @Override
            public void onComplete() {
                int n = 0;
                // The button is disabled only when every item is updating; an empty item list also
                // gives n == size (0 == 0) and disables it.
                for (int i = 0; i < updateLayout.getupdateItems().size(); i++) {
                    if (((UpdateItem) updateLayout.getupdateItems().get(i)).isUPdating) {
                        n++;
                    }
                }
                if (n == updateLayout.getupdateItems().size()) {
                    SetUpdateButtonClick(false);
                } else {
                    SetUpdateButtonClick(true);
                }

            }

            @Override
            public void onCancel() {
                // A cancelled one-key update makes the button available again.
                SetUpdateButtonClick(true);
            }
        });
        updateLayout.setUpdateButtonListener(new UpdateLinearlayout.IUpdateButtonListener() {

            @Override
            public void onClickListener() {
                int n = 0;
                for (int i = 0; i < updateLayout.getupdateItems().size(); i++) {
                    if (((UpdateItem) updateLayout.getupdateItems().get(i)).isUPdating) {
                        n++;
                    }
                }
                if (n == updateLayout.getupdateItems().size()) {
                    SetUpdateButtonClick(false);
                } else {
                    SetUpdateButtonClick(true);
                }

            }
        });
        noUpdataImg = (LinearLayout) mainView.findViewById(CR.getIdId(getActivity(), "no_update"));
        updateBtn = (Button) mainView.findViewById(CR.getIdId(getActivity(), "item_btn"));
        // The button starts disabled until the first list response decides its state.
        SetUpdateButtonClick(false);
    }

    public void SetUpdateButtonClick(boolean b) {
        // Resource lookups need the activity, so calls made while the fragment is detached change
        // nothing.
        if (getActivity() == null) {
            return;
        }
        if (b) {
            // Enabled uses the pressed-style background with white text, and disabled uses the
            // other background with the grey colour; both are looked up by name through CR.
            updateBtn.setEnabled(true);
            updateBtn.setBackgroundResource(CR.getDrawableId(getActivity(), "app_detail_comment_submit_pressed"));
            updateBtn.setTextColor(getResources().getColorStateList(CR.getColorId(getActivity(), "white")));
            enable = true;
        } else {
            updateBtn.setEnabled(false);
            updateBtn.setBackgroundResource(CR.getDrawableId(getActivity(), "not_button_downdload"));
            updateBtn.setTextColor(getResources().getColorStateList(CR.getColorId(getActivity(), "x888888")));
            enable = false;
        }
    }

    private void setListeners() {
        //No navigationbar.
        navigationBar.setVisibility(View.GONE);
        // allUpdateFinished clears updateInfos, which makes setUserVisibleHint skip its local
        // rebuild until a new list arrives.
        updateLayout.setAllUpdateListener(new UpdateLinearlayout.IUpdateFinishedListener() {

            @Override
            public void allUpdateFinished() {
                ((MeapStoreActivity) getActivity()).hideUpgradeTopBadge();
                noUpdataImg.setVisibility(View.VISIBLE);
                updateLayout.setVisibility(View.INVISIBLE);
                SetUpdateButtonClick(false);
                updateInfos = null;
            }

            @Override
            public void oneUpdateFinished() {
                // The badge shows the number of children left in the layout; nothing changes when
                // none remain.
                if (updateLayout.getChildCount() != 0) {
                    ((MeapStoreActivity) getActivity()).showUpdateTopBadge(true, updateLayout.getChildCount());
                    SetUpdateButtonClick(true);
                }
            }
        });
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the batch starts, so it can't be tapped again
                // until one of the listeners enables it.
                SetUpdateButtonClick(false);
                updateLayout.updateAll();
            }
        });
    }

    /**
     * Pairs an AppInfo with an update status that defaults to 103. It is an inner class, so each
     * instance holds a reference to the fragment.
     */
    public class UpdateInfo {
        private AppInfo appInfo;
        private int updateStatus = 103;

        /** @param appInfo the appInfo to set */
        public void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        /** @return the appInfo */
        public AppInfo getAppInfo() {
            return appInfo;
        }

        /** @param updateStatus the updateStatus to set */
        public void setUpdateStatus(int updateStatus) {
            this.updateStatus = updateStatus;
        }

        /** @return the updateStatus */
        public int getUpdateStatus() {
            return updateStatus;
        }
    }

    /**
     * Creates one wrapper per AppInfo in list order, leaving each status at its default; an empty
     * input gives an empty list.
     */
    private List<UpdateInfo> convertToUpdateInfos(List<AppInfo> appInfos) {
        List<UpdateInfo> updateInfos = new ArrayList<UpdateFragment.UpdateInfo>();
        for (int i = 0; i < appInfos.size(); i++) {
            UpdateInfo updateInfo = new UpdateInfo();
            updateInfo.setAppInfo(appInfos.get(i));
            updateInfos.add(updateInfo);
        }
        return updateInfos;
    }

    /**
     * 请求更新列表信息
     */
    private void requestUpdateList() {
        // Called from view creation and from setUserVisibleHint, which can happen while detached.
        if (getActivity() == null) {
            return;
        }
        // 加载更新列表
        Commons.cancelAsyncTask(updateListTask);
        updateListTask = new UpdateListTask(getActivity(), ((MPFragmentActivity) getActivity()).getHttpErrorHandler(),
                handler);
        updateListTask.setProgressStyle(12);
        updateListTask.execute(updateListTask.getAllAppUpdateParams(getActivity()));
        updateListTask.dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list request is cancelled after the superclass teardown.
        Commons.cancelAsyncTask(updateListTask);
    }

    @Override
    public void refreshFragment(Object object) {
        super.refreshFragment(object);

    }

    /** @param updateName 已更新的应用名 */
    public void updateMessget(String updateName) {
        /** 当全部更新或者更新成功后来刷新更新fragment,根据获取到的数据，刷新UI.**/
        updateTag = false;
        // Stores the updated app's name and then calls setUserVisibleHint(true), which performs
        // the refresh.
        appName = updateName;
        setUserVisibleHint(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The early return also skips the appName reset and the superclass call.
        if (getActivity() == null) {
            return;
        }
        //  onekeyupdate 的时候从新请求列表
        if (AppInfoStore.isOneKey) {
            // After a one-key update, the whole list is requested from the server again instead of
            // being edited locally.
            requestUpdateList();
        } else {
            // 获取列表中移除被更新的应用，来刷新界面
            if (updateLayout != null && updateInfos != null) {
                if (updateInfos.size() > 0) {
                    // 移除已更新部分
                    if (null != appName && !"".equals(appName)) {

                        // Only the first app with a matching name is removed. The break ends the
                        // for-each right after the removal, before the iterator can throw
                        // ConcurrentModificationException.
                        for (AppInfo appInfo : updateInfos) {
                            /*从更新列表中移除app*/
                            if (appName.equals(appInfo.getAppName())) {
                                updateInfos.remove(appInfo);
                                break;
                            }
                        }
                        // 判断是否还有应用更新

                        if (updateInfos != null) {
                            if (updateInfos.size() == 0) {
                                SetUpdateButtonClick(false);
                                noUpdataImg.setVisibility(View.VISIBLE);
                                updateLayout.setVisibility(View.INVISIBLE);
                                ((MeapStoreActivity) getActivity()).hideUpgradeTopBadge();
                            } else {
                                SetUpdateButtonClick(true);
                                updateLayout.setVisibility(View.VISIBLE);
                                noUpdataImg.setVisibility(View.INVISIBLE);
                                UpdateFragment.this.updateLayout.createUpdateItems(convertToUpdateInfos(updateInfos));
                                ((MeapStoreActivity) getActivity()).showUpdateTopBadge(true, updateInfos.size());
                            }
                        }
                    }
                    // The items are then cleared and rebuilt from the current updateInfos, whether
                    // or not a name matched.
                    updateLayout.emptyItemsAll();
                    updateLayout.createUpdateItems(convertToUpdateInfos(updateInfos));
                    // 统计正在更新的项
                    int n = 0;
                    // The button is recomputed from the rebuilt items: it is disabled only when
                    // every item reports isUPdating.
                    for (int i = 0; i < updateLayout.getupdateItems().size(); i++) {
                        if (((UpdateItem) updateLayout.getupdateItems().get(i)).isUPdating) {
                            n++;
                        }
                    }
                    if (n == updateLayout.getupdateItems().size()) {
                        SetUpdateButtonClick(false);
                    } else {
                        SetUpdateButtonClick(true);
                    }
                }

            }
        }
        // Clearing the name stops a later visibility change from removing another app.
        appName = "";
        // The superclass is called only after the refresh work is done.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
