/*
 * Shows the approval history of one application in a list, starting from a serialized status-list
 * model passed in the launching intent. When isMobile is "0", a single row is built locally from
 * that model; otherwise a request carrying appId and taskid goes to the status-detail service.
 * Results travel through resultHandler in steps: 150 parses the reply and fills the adapter, 160
 * hands over the employee ids gathered on a pool thread, and 180 carries the batch user lookup
 * reply. Step 170 then delivers each saved contact so the matching entries are swapped in and the
 * list is redrawn.
 */
package huawei.w3.localapp.apply.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.contact.task.BatchUserInfoTask;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.localapp.apply.common.StringUtils;
import huawei.w3.localapp.apply.common.TodoApplyDBManager;
import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.control.adpater.TodoApplyDetailsAdapter;
import huawei.w3.localapp.apply.control.task.TodoApplyStatusDetailsListTask;
import huawei.w3.localapp.apply.model.TodoApplyDetailsListModel;
import huawei.w3.localapp.apply.model.TodoApplyDetailsModel;
import huawei.w3.localapp.apply.model.TodoApplyStatusListModel;
import huawei.w3.utility.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：待办审批状态详情Activity <br>
 */
@SuppressLint("HandlerLeak")
public class TodoApplyStatusDetailsActivity extends TodoApplyBaseActivity implements
        View.OnClickListener {
    /**
     * 带人员信息的详情列表数据
     */
    private ArrayList<TodoApplyDetailsListModel> mTodoApplyDetailsListModels;
    /**
     * taskId
     */
    private String taskid;

    /**
     * AppID
     */
    private String appId;

    /**
     * 详情数据集
     */
    private List<TodoApplyDetailsListModel> models;

    /**
     * 状态详情异步
     */
    private TodoApplyStatusDetailsListTask mDetailsListTask;

    /**
     * 详情List
     */
    private ListView mDetailsListView;
    /**
     * 异步请求回来的Json
     */
    private JSONObject mResultJsonData;

    /**
     * 从服务器返回的解析完成的Model
     */
    private TodoApplyDetailsModel mDetailsModel;
    /**
     * 详情Adapter
     */
    private TodoApplyDetailsAdapter mDetailsAdapter;
    /**
     * 获取状态成功/失败的标记
     */
    private boolean isHasData;

    /**
     * 便于首页跳转过来的标记
     */
    private String isMobile;
    /**
     * 刷新显示页面
     */
    private RelativeLayout mRlContain;
    /**
     * 无数据提示文字
     */
    private TextView mTvNoData;

    /**
     * Set once in getIntentData from the intent extra and read later by setDetailsData and
     * getOuterData, so it must be non-null before initView runs.
     */
    private TodoApplyStatusListModel listModel;

    /**
     * Handler返回数据
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created as a field while the activity is constructed on the main
            // thread, so messages posted from the pool threads in perseData and savePersonInfo are
            // handled on the main thread, where views may be touched.
            switch (msg.what) {
            // 待办状态详情点击刷新时
                case 150: {
                    mResultJsonData = (JSONObject) msg.obj;
                    setAdapter();
                    break;
                }
                // 详情数据解析完成
                case 160:{
                    // perseData sets obj to an ArrayList of the kept rows and puts the collected
                    // ids in the bundle under "employeeIds".
                    mTodoApplyDetailsListModels = (ArrayList<TodoApplyDetailsListModel>) msg.obj;
                    List<String> employeeIds = msg.getData().getStringArrayList("employeeIds");
                    getUserInfoById(employeeIds);

                    break;
                }
                // 人员信息请求返回
                case 180:{
                    savePersonInfo((String) msg.obj);
                    break;
                }
                
                // 人员信息已保存，刷新列表
                case 170:{
                    refreshView((ContactVO)msg.obj);
                    break;
                }
                
            }
        };
    };

    private void getUserInfoById(List<String> employeeIds){
        if(employeeIds == null || employeeIds.size()==0){
            return;
        }
        // Each non-empty id is checked in the local database. A cached contact is shown at once
        // through refreshView, while an uncached id is appended to employees and a request is sent
        // with the list so far. For ids A (cached), B and C (not cached), the calls are
        // refreshView(A), request [B], then request [B, C].
        List<String> employees = new ArrayList<String>();
        for (String id : employeeIds){
            if(!StringUtils.isEmpty(id)){
                ContactVO contactVO = TodoApplyDBManager.getInstance(TodoApplyStatusDetailsActivity.this).query(id);
                if(contactVO == null){
                    employees.add(id);
                    requestBatchUserInfo(employees);
                } else {
                    refreshView(contactVO);
                }
            }
        }
    }
    
    private void requestBatchUserInfo(List<String> employeeIds){
        // The reply comes back to resultHandler as message 180, where obj is cast to String and
        // handed to savePersonInfo.
        BatchUserInfoTask batchUserInfoTask = new BatchUserInfoTask(getHttpErrorHandler(), resultHandler);
        ArrayList<String> requestIds = new ArrayList<String>();
        requestIds.addAll(employeeIds);
        batchUserInfoTask.setMessageWhat(180);
        batchUserInfoTask.execute(BatchUserInfoTask.getRequestMsgParamsByEmployeeId(requestIds));
    }

    private void setAdapter(){
        // Success requires a "flag" key whose raw value equals the string "1"; a numeric 1 fails
        // equals and takes the else path. On success the list is shown first, and the contact
        // lookup then starts in the background on the same history list.
        if (mResultJsonData.has("flag") && mResultJsonData.opt("flag").equals("1")) {
            isHasData = true;
            // 将返回的Json进行解析
            mDetailsModel = JsonUtils.parseJson2Object(mResultJsonData.toString(),
                    TodoApplyDetailsModel.class);
            setListAdapter(mDetailsModel.getApprovalHistoryInfo());
            perseData(mDetailsModel.getApprovalHistoryInfo());
        } else {
            // The server's msg, when non-empty, is shown in a modal dialog; in both branches
            // onChangeView then switches between the list and the no-data area.
            isHasData = false;
            if (!StringUtils.isEmpty(mResultJsonData.optString("msg"))) {
                showDialog(mResultJsonData.optString("msg"));
            }
        }
        onChangeView();
    }
    
    private void setListAdapter(List<TodoApplyDetailsListModel> models){

        // A new adapter replaces any previous one on every call, so a retry discards the rows of
        // an earlier load.
        mDetailsAdapter = new TodoApplyDetailsAdapter(
                TodoApplyStatusDetailsActivity.this, models);
        mDetailsListView.setAdapter(mDetailsAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CR.getLayoutId(this, "todo_apply_status_details_layout"));
        getIntentData();
        initView();
    }

    /**
     * 获取上一层页面传过来的参数
     */
    private void getIntentData() {
        // The extra is required: its app name becomes the title, and isMobile decides in
        // setDetailsData and getStatusDetails whether the data comes from this model or from the
        // server.
        listModel = (TodoApplyStatusListModel) getIntent().getSerializableExtra(
                "TodoApplyStatusListModel");
        String appName = listModel.getAppName();
        isMobile = listModel.getIsMobile();
        setBarTitleText(appName);
    }
    
    private void refreshView(ContactVO vo){

        if(mTodoApplyDetailsListModels == null || mTodoApplyDetailsListModels.size() == 0){
            return;
        }
        
        // Each row's person list is scanned for the first contact with the same employee id as vo,
        // and that entry is replaced in place; rows with no person infos are skipped. The adapter
        // then receives the whole list, so one 170 message redraws every row.
        for(TodoApplyDetailsListModel model : mTodoApplyDetailsListModels){  
            int index = mTodoApplyDetailsListModels.indexOf(model);
            ArrayList<ContactVO> infos = (ArrayList<ContactVO>) model.getPersonInfos();
            if(infos == null || infos.size() == 0){
                continue;
            }
            for (ContactVO contactVO : infos){
                if(vo.getEmployeeId().equals(contactVO.getEmployeeId())){
                    int j = infos.indexOf(contactVO);
                    infos.set(j, vo);
                    break;
                }
            }

            model.setPersonInfos(infos);
            mTodoApplyDetailsListModels.set(index, model);
        }
        mDetailsAdapter.updateListData(mTodoApplyDetailsListModels);
    }

    private void perseData(final List<TodoApplyDetailsListModel> models){
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // This runs off the main thread. Ids are collected without duplicates or empty
                // values, and only rows that are non-null with at least one person info are kept.
                // The result is posted back as message 160.
                ArrayList<String> employeeIds = new ArrayList<String>();
                ArrayList<TodoApplyDetailsListModel> detailsListModels = new ArrayList<TodoApplyDetailsListModel>();
                for(TodoApplyDetailsListModel model : models){
                    if(model == null || model.getPersonInfos().size() == 0){
                        continue;
                    }
                    for(ContactVO c : model.getPersonInfos()){
                        String id = c.getEmployeeId();
                        if(StringUtils.isEmpty(id)){
                            continue;
                        }
                        if(!employeeIds.contains(id)){
                            employeeIds.add(id);
                        }
                    }
                        // A kept row is added even when all of its ids were empty, so
                        // detailsListModels can hold rows whose contacts are never looked up.
                        detailsListModels.add(model);
                    
                }
                // The ids go in the Bundle because obj already carries the row list.
                Message msg = resultHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("employeeIds", employeeIds);
                msg.setData(bundle);
                msg.what = 160;
                msg.obj = detailsListModels;
                resultHandler.sendMessage(msg);
            }
            
        });
    }
    
    /**
     * 点击刷新时，再次向服务器请求
     */
    private void getStatusDetails() {
        // 不是首页跳转
        if (!"0".equalsIgnoreCase(isMobile)) {
            // No request is sent when getAlertOfNetWork returns false. Entries with isMobile "0"
            // never reach this point, even on a no-data tap.
            if (NetworkUtils.getAlertOfNetWork(this)) {
                // 取消异步
                Commons.cancelAsyncTask(mDetailsListTask);
                // The previous task is passed to cancelAsyncTask before a new one replaces the
                // field, so the field always refers to the latest request, which onDestroy
                // cancels.
                mDetailsListTask = new TodoApplyStatusDetailsListTask(this,
                        getUrl(), getHttpErrorHandler(),
                        resultHandler, 1);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("lang", Commons.getLanguage(this));
                params.put("appId", appId);
                params.put("taskid", taskid);
                mDetailsListTask
                        .setMessageWhat(150);
                mDetailsListTask.setHttpRequestEncryptStatus(2);
                mDetailsListTask.execute(params);

            }
        }
    }
    /**
     * 初始化页面
     */
    private void initView() {
        mRlContain = (RelativeLayout) findViewById(CR.getIdId(this, "rl_todo_apply_no_data_contain"));
        mTvNoData = (TextView) findViewById(CR
                .getIdId(this, "tv_todo_apply_no_data_refresh"));
        mDetailsListView = (ListView) findViewById(CR.getIdId(this,
                "lv_todo_apply_status_details_list"));
        // A zero divider height, a fully transparent selector and a zero cache color hint remove
        // the dividers, the press highlight and the scroll background tint.
        mDetailsListView.setDividerHeight(0);
        mDetailsListView.setSelector(new ColorDrawable(0));
        mDetailsListView.setCacheColorHint(0);
        mRlContain.setOnClickListener(this);

        // Order matters here: setDetailsData must fill taskid and appId, or build the local row,
        // before getStatusDetails reads them. For an isMobile other than "0" or "1", neither
        // branch runs and both stay null when the request is built.
        setDetailsData();
        getStatusDetails();// 获取并展示数据

    }

    /**
     * 进行判断获取数据
     */
    private void setDetailsData() {
        // 首页跳转过来的，获取传过来的数据
        if ("0".equalsIgnoreCase(isMobile)) {
            getOuterData();
        } else if ("1".equalsIgnoreCase(isMobile)) {
            taskid = listModel.getApplyUid();
            appId = listModel.getAppID();
        }
    }

    /**
     * 获取并展示从首页跳转过来的数据
     */
    private void getOuterData() {
        // 获取背景列表item数据
        if (models == null) {
            models = new ArrayList<TodoApplyDetailsListModel>();
        }

        // Only the status code and the trimmed approver come from the list model; the row is
        // marked as not an approval group with "0".
        String statusCode = listModel.getStatusCode();
        String approver = listModel.getApprover().trim();

        TodoApplyDetailsListModel model = new TodoApplyDetailsListModel();
        model.setApprovers(approver);
        model.setStatusCode(statusCode);
        model.setIsApproveGroup("0");

        if ("3".equalsIgnoreCase(statusCode)) {
            model.setStatusDesc(getString(CR.getStringsId(this, "todo_apply_status_wait")));
        } else if ("2".equalsIgnoreCase(statusCode)) {
            model.setStatusDesc(getString(CR.getStringsId(this, "todo_apply_status_finish")));
        } else if ("1".equalsIgnoreCase(statusCode)) {
            model.setStatusDesc(getString(CR.getStringsId(this, "todo_apply_status_reject")));
        }
        models.add(model);
        setListAdapter(models);
        perseData(models);
        // isHasData is set directly because no server reply is involved on this path.
        isHasData = true;
        onChangeView();
    }

    /**
     *  判断是否有数据展示
     */
    private void onChangeView() {
        // Afterward exactly one of the list and the no-data area is visible; the no-data area is
        // clickable and retries through onClick.
        if (isHasData) {
            if (mDetailsListView.getVisibility() == View.GONE) {
                mDetailsListView.setVisibility(View.VISIBLE);
            }
            if (mRlContain.getVisibility() == View.VISIBLE) {
                mRlContain.setVisibility(View.GONE);
            }
        } else {
            if (mRlContain.getVisibility() == View.GONE) {
                mRlContain.setVisibility(View.VISIBLE);
            }
            if (mDetailsListView.getVisibility() == View.VISIBLE) {
                mDetailsListView.setVisibility(View.GONE);
            }
            mTvNoData.setText(getString(CR.getStringsId(this,
                    "todo_apply_no_data_tv")));
        }
    }

    /**
     * 使用的url
     * 
     * @return url
     */
    private String getUrl() {
        return TodoUtility.getTodoProxy(this)
                + "services/meflowapplyService/meFlowApplyList/findMyApplyStatusDetailInfo?";
    }

    @Override
    protected void onDestroy() {
        // 取消异步
        Commons.cancelAsyncTask(mDetailsListTask);
        super.onDestroy();
    }

    /**
     * 功能描述：页面中显示提示dialog<br>
     * 输入参数：String <br>
     * 返回类型：void <br>
     */
    public void showDialog(String msg) {
        // Null or empty messages show nothing. The dialog can only be closed with its single
        // button, because back-key cancel and outside-touch cancel are both turned off.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        MPDialog baseDialog = new MPDialog(this, CR.getStyleId(this, "baseDialog"));
        baseDialog.setCancelable(false);
        baseDialog.setCanceledOnTouchOutside(false);
        baseDialog.setBodyText(msg);
        baseDialog.setTitleText(getResources().getString(
                CR.getStringsId(this, "alert_dialog_title_warn_error")));
        baseDialog.setMiddleButton(getString(CR.getStringsId(this,
                "alert_dialog_ok")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        baseDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == CR.getIdId(this, "rl_todo_apply_no_data_contain")) {
            // Tapping the no-data area retries the server request; for entries with isMobile "0",
            // getStatusDetails does nothing.
            getStatusDetails();
        }
    }
    
    public void savePersonInfo(final String json) {

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                try {

                    // Parsing and the database writes run on a pool thread. Each contact is stored
                    // and then posted as message 170, so rows update one contact at a time. A null
                    // entry returns and stops the remaining contacts, and any exception is logged
                    // and dropped.
                    List<ContactVO> list = BatchUserInfoTask.parseJson(json);
                    for(ContactVO c: list){
                        if(c == null) {
                            return;
                        }
                        TodoApplyDBManager.getInstance(TodoApplyStatusDetailsActivity.this).insertInfo(c);
                        Message msg = resultHandler.obtainMessage();
                        msg.what = 170;
                        msg.obj = c;
                        resultHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    LogTools.e(e);
                }

            }

        });

    }
    
    
  public int getScreenHeight(){ 
      // The result is the display height in pixels minus the navigation bar's measured height and
      // the top of the visible window frame.
      FrameLayout fl = (FrameLayout)getWindow().findViewById(android.R.id.content);
      Rect frame = new Rect();    
      fl.getDrawingRect(frame);
      // getWindowVisibleDisplayFrame overwrites the rect just filled by getDrawingRect, so only
      // its result, and of that only top, is used.
      fl.getWindowVisibleDisplayFrame(frame);
      // measure(0,0) passes UNSPECIFIED specs, so the bar reports its natural height even before
      // it has been laid out.
      getNavigationBar().measure(0,0);    
      int titleHeight= getNavigationBar().getMeasuredHeight();
      DisplayMetrics dm = this.getResources().getDisplayMetrics();      
      return dm.heightPixels-titleHeight-frame.top;
}
}
