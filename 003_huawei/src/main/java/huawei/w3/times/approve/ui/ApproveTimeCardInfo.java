/*
 * Shows one time card awaiting approval and lets the approver confirm or reject it. onCreate reads
 * the summary ApproveTimeCardInfo that BatchApproveHelper put in the Intent, then asks
 * BatchApproveRequest for the full record by its timeCardProID. The reply arrives on the handler,
 * which builds one collapsible card per TimeCardWbs and then fills the header views. Confirm and
 * Reject send the comment and the id through the same request object. Their replies come back to
 * the handler, which closes the screen with RESULT_CODE on "success". startTime and timeCardProId
 * must be read from the Intent before the reply arrives, because card building and submission both
 * use them.
 */
package huawei.w3.times.approve.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.w3.mobile.core.widget.MPImageButton;

import huawei.w3.times.R;
import huawei.w3.times.approve.model.MenuSingleton;
import huawei.w3.times.approve.service.BatchApproveRequest;
import huawei.w3.times.approve.widget.ApproveActivityDiscriptionCard;
import huawei.w3.times.base.BaseFragmentActivity;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;
import huawei.w3.times.timecard.ui.TimeCardActivityHelper;
import huawei.w3.localapp.times.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApproveTimeCardInfo extends BaseFragmentActivity
    implements View.OnClickListener
{

    /** 返回结果码 */
    public static final int RESULT_CODE = 102;
    
    /** start timecard */
    private TextView txtTimecardStarttime;
    /**
     * Formatted start of the card's period, set in getIntentData; it is shown in the header and is
     * parsed again as the first date of every activity card.
     */
    private String startTime;
    /** end timecard */
    private TextView txtTimecardEndTiem;
    private String endTime;
    private TextView txtProjectName;
    private TextView batchapproveProjectTotalHoursTextPer;
    private TextView txtSubprojectName;
    private TextView txtSubprojectId;
    private TextView txtEmployeeName;
    /** Total Hours */
    private TextView batchapproveProjectTotalHoursText;
    /**
     * Sum of the week totals of all activities, such as "15.8h"; addActivityCard sets it, and it
     * must be set before initViewData shows it.
     */
    private String totalHours;
    private LinearLayout activityContainer;
    /** 当前展开显示的活动卡片 */
    private int expandedActivityDiscriptionCardId = -1;
    private EditText txtComments;
    
    private Button btnConfirm;
    private Button btnReject;
    /** Activity acquisition data */
    private huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo approveTimeCardInfo;
    private List<TimeCardWbs> approveTimeCardWbsList;
    /**
     * Key of the time card, used as the id of the detail request and as timeCardProID in
     * submissions; an empty string makes handlerSubmitParams return null.
     */
    private String timeCardProId ="";
    /**
     * The handler sets this before calling approveProjectResult, so a successful reject closes the
     * screen without the confirm toast.
     */
    private boolean isRejectResult = false;
    
    /** Parameters for *approve */
    private String approveContent = "";
    
    /** 标题栏返回按钮 */
    private MPImageButton backButton;

    /** 数组记录每天的日总时长 */
    private double[] mDayWorkingHours = new double[] { 0, 0, 0, 0, 0, 0, 0 };
    
    /** 批量审批数据Service */
    private BatchApproveRequest batchApproveRequest;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.times_batch_approve_time_card);
        setBarTitleText(getResources().getString(R.string.times_batchapprove_timecard_title));

        // 初始化
        init();
        
        // 跳转活动取数据并解析
        approveTimeCardInfo = getIntentData();
        // If the Intent holds no valid record, no request is made and the screen stays empty.
        if(approveTimeCardInfo != null){
            // The request posts its replies to handler, which handles three message codes: detail,
            // confirm and reject.
            batchApproveRequest = new BatchApproveRequest(this, handler);
            reqeustApproveTimeCardData();
        }
        
    }
    
    /**
     * a main init to activity
     */
    private void init()
    {
        activityContainer = (LinearLayout)findViewById(R.id.area_activity_description);
        txtTimecardStarttime = (TextView)findViewById(R.id.txt_timecard_starttime);
        txtTimecardEndTiem = (TextView)findViewById(R.id.txt_timecard_endtime);
        txtProjectName = (TextView)findViewById(R.id.txt_project_name);
        batchapproveProjectTotalHoursTextPer = (TextView)findViewById(R.id.batchapprove_project_total_hours_text_per);
        txtSubprojectName = (TextView)findViewById(R.id.txt_subproject_name);
        txtSubprojectId = (TextView)findViewById(R.id.txt_subproject_id);
        txtEmployeeName = (TextView)findViewById(R.id.txt_employee_name);
        batchapproveProjectTotalHoursText = (TextView)findViewById(R.id.batchapprove_project_total_hours_text);
        txtComments = (EditText)findViewById(R.id.lab_comments);
        btnConfirm = (Button)findViewById(R.id.btn_confirm);
        // Both buttons go to onClick; the title bar back button is registered later, in
        // initViewData.
        btnConfirm.setOnClickListener(this);
        
        btnReject = (Button)findViewById(R.id.btn_reject);
        btnReject.setOnClickListener(this);
    }

    /**
     * 页面Activity主线数据取值并解析
     * @return ApproveTimeCardInfo
     */
    private huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo getIntentData()
    {
        huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo approveTimeCardInfo = null;
        Serializable obj =
            getIntent().getSerializableExtra(BatchApproveHelper.APPROVE_TIME_CARD_INFO_INTENT_NAME);
        // An extra of any other type is ignored and null is returned, which stops onCreate from
        // requesting data.
        if ((obj != null) && (obj instanceof huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo))
        {
            approveTimeCardInfo = (huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo)obj;

            startTime = StringUtil.format(approveTimeCardInfo.getStartTime());
            endTime = StringUtil.format(approveTimeCardInfo.getEndTime());
            timeCardProId = approveTimeCardInfo.getTimeCardProID();
        }
        return approveTimeCardInfo;
    }
    
    /**
     * 第一步 请求Activity数据
     */
    private void reqeustApproveTimeCardData() 
    {
        if (batchApproveRequest != null){
            batchApproveRequest.requestData(timeCardProId);
        }
    }
    
    /**
     * 添加活动卡片并统计项目总工时
     * @param data List<TimeCardWbs>
     */
    private void addActivityCard(List<TimeCardWbs> data)
    {
        // Per-day totals come from map keys 0 to 6 of every activity, and every card receives this
        // same array.
        mDayWorkingHours = BatchApproveHelper.calculateWorkingHourOfDay(data);
        BigDecimal projectTotalHours = new BigDecimal("0.0");
        for (int i = 0; i < data.size(); i++){
        	// Key 7 of each activity's map holds its week total. The totals are summed as
        	// BigDecimal and rounded half up to one place, e.g. 7.5 + 8 + 0.25 = 15.75 gives
        	// "15.8h".
        	projectTotalHours = 
        			projectTotalHours.add(new BigDecimal(data.get(i).getWorkingHourOfWeekMap().get(7)));
            // Cards are numbered from 1 and only the first is expanded; each has a clickable
            // header, no hour editing, no delete control, and is visible.
            setActivityCardData(mDayWorkingHours, data.get(i), i + 1, (i == 0), true, false, false, true);
        }
        totalHours = projectTotalHours.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "h";
        
    }

    /**
     * 批准报工结果
     * @param returnMsg
     */
    protected void approveProjectResult(String returnMsg)
    {
        // The toast appears only for a successful confirm, and the screen closes with RESULT_CODE
        // only on the exact string "success".
        if("success".equals(returnMsg) && !isRejectResult){
            Toast.makeText(ApproveTimeCardInfo.this,
                    getResources().getString(R.string.times_batchapprove_common_txt_confirm_success), Toast.LENGTH_SHORT).show();
        }
        if("success".equals(returnMsg)){
            setResult(RESULT_CODE);                   
            finish();
        }
        
    }

    /**
     * 初始化页面数据
     * @param approveTimeCardInfo ApproveTimeCardInfo
     */
    protected void initViewData(huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo approveTimeCardInfo)
    {
        // 数据填充
        txtTimecardStarttime.setText(startTime);
        txtTimecardEndTiem.setText(endTime);
        batchapproveProjectTotalHoursText.setText(totalHours);

        // This matches the first card, which addActivityCard created expanded.
        expandedActivityDiscriptionCardId = 1;
        txtProjectName.setText(approveTimeCardInfo.getProjectCode() + "/"
            + approveTimeCardInfo.getProjectName());
        // An empty percentage shows as "0%"; any other value gets a "%" suffix, e.g. "35" becomes
        // "35%".
        batchapproveProjectTotalHoursTextPer.setText("".equals(approveTimeCardInfo.getPercentInTotal()) ? "0%" : approveTimeCardInfo
            .getPercentInTotal() + "%");
        txtSubprojectName.setText(approveTimeCardInfo.getSubProjectCode() + "/"
            + approveTimeCardInfo.getSubProjectName());
        txtSubprojectId.setText(approveTimeCardInfo.getSubProjectID());

        txtEmployeeName.setText(approveTimeCardInfo.getApplicantWorkNo() + "/"
            + approveTimeCardInfo.getApplicantName());

        backButton = getLeftBarButton();
        // onClick treats a view with id -1 as the back action, and this button is the only view
        // registered besides the two submit buttons.
        backButton.setOnClickListener(this);

        if(txtComments!=null){
            // The keyboard is hidden at once and again 10 ms later by a Runnable posted to a new
            // Handler on the UI thread, so the comment box does not leave it open when the data
            // appears.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(txtComments.getWindowToken(), 0);
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
             public void run() {
               InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
              
               imm.hideSoftInputFromWindow(txtComments.getWindowToken(), 0);
              }
            }, 10);
            
        }

    }
     
    /**
     * 初始化随型活动卡片（add a new card to children)
     * @param dayWorkingHours double
     * @param info TimeCardWbs
     * @param positionId integer
     * @param isExpanded boolean
     * @param isControllHeader boolean
     * @param isEditWorkingHour boolean
     * @param isShowDel boolean
     * @param isShowCard boolean
     */
    private void setActivityCardData(double[] dayWorkingHours, TimeCardWbs info,
        int positionId, boolean isExpanded, boolean isControllHeader, boolean isEditWorkingHour,
        boolean isShowDel, boolean isShowCard)
    {
        ApproveActivityDiscriptionCard card =
            new ApproveActivityDiscriptionCard(this, null, isControllHeader, isEditWorkingHour,
                isShowDel);
        // StringUtil.parse turns the formatted start back into a date for the card, so startTime
        // must be set before any card is built.
        card.setActivityCardData(info, positionId,  StringUtil.parse(startTime), dayWorkingHours);
        card.setBodyVisibility(isExpanded);
        // The listener keeps at most one card open. Collapsing the tracked card resets the id to
        // -1, and expanding another card first collapses the tracked one, which is looked up in
        // activityContainer by its id. Example: card 1 is open and card 3 is tapped, so card 1
        // collapses and the id becomes 3.
        card.setOnHeaderClickListener(new ApproveActivityDiscriptionCard.OnHeaderClickListener()
        {
            /**
             * 点击事件的监听
             * @param cardId integer
             * @param isExpanded boolean
             */
            @Override
            public void onHeaderClick(int cardId, boolean isExpanded)
            {
                // 选中的卡片未被展开
                if (!isExpanded && (cardId == expandedActivityDiscriptionCardId))
                {
                    expandedActivityDiscriptionCardId = -1;
                }
                // 选中的卡片被展开，且不是当前已展开的卡片
                if (isExpanded && (cardId != expandedActivityDiscriptionCardId))
                {
                    if (expandedActivityDiscriptionCardId >= 0)
                    {
                        // 获取activityContainer下的cardId为expandedActivityDiscriptionCardId的元素
                        ApproveActivityDiscriptionCard expandedCard =
                            TimeCardActivityHelper.getExpandedApproveActivityDiscriptionCard(activityContainer,
                                expandedActivityDiscriptionCardId);
                        expandedCard.setBodyVisibility(false);
                    }
                    expandedActivityDiscriptionCardId = cardId;
                }
            }
        });
        card.setVisibility(isShowCard ? View.VISIBLE : View.GONE);
        activityContainer.addView(card);
    }
    
    /**
     *  Confirm按钮：批准报工；
     *  Reject按钮：拒绝报工；
     *  返回按钮：设置结果码后关闭页面。
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.btn_confirm)
        {
            confirmApproveProject();
        }
        else if (id == R.id.btn_reject)
        {
            rejectApproveProject();
        }
        else if (id == -1)
        {
            // A view with no id (-1) is the back button. MenuSingleton records the back navigation
            // before the screen closes with RESULT_CODE.
            MenuSingleton.getInstance().setForBack(true);
            setResult(RESULT_CODE);
            finish();
        }
    }

    /**
     * 批准报工Confirm
     */
    private void confirmApproveProject()
    {
        // The submit flag in MenuSingleton is raised first, whether or not parameters are built
        // afterwards.
        setSubmitStatus(true);
        approveContent = txtComments.getText().toString();
        Map<String, String> confirmParams = handlerSubmitParams(approveContent);
        // The confirm request takes a list of parameter maps, here with one entry; a null map
        // (empty id, or a comment over 300 characters) sends nothing.
        List<Map<String, String>> resultParams = new ArrayList<Map<String, String>>();
        if(confirmParams!=null){
            resultParams.add(confirmParams);
        
            batchApproveRequest.requestConfirmApproveProject(resultParams);
        }
        
    }
    
    /**
     * 批准报工Reject
     */
    private void rejectApproveProject()
    {
        setSubmitStatus(true);
        approveContent = txtComments.getText().toString();
        // Reject requires a non-empty comment; confirm does not.
        if(approveContent!=null && !"".equals(approveContent)){
            Map<String, String> rejectParams = handlerSubmitParams(approveContent);
            // Unlike confirm, reject passes the single map directly rather than a list.
            batchApproveRequest.requestRejectApproveProject(rejectParams);
        }else{
            Toast.makeText(ApproveTimeCardInfo.this,
            		getResources().getString(R.string.times_batchapprove_timecard_comments_description),
                Toast.LENGTH_SHORT).show();
        }
            
    }
    
     
    /**
     * 设置提交状态
     * @param status boolean
     */
    private void setSubmitStatus(boolean status)
    {
        MenuSingleton.getInstance().setSubmit(status);
    }
    /**
     * 接口调用参数
     * @param addContent String
     * @return Map<String, String>
     */
    private Map<String, String> handlerSubmitParams(String addContent)
    {
        Map<String, String> params =  null;
        // Only an id equal to the empty string returns null here, before the length check runs.
        if(timeCardProId!=null && "".equals(timeCardProId)) {
            return params;
        }
        
        // A comment of 301 or more characters shows a toast and yields null; one of up to 300
        // characters builds the two-entry map.
        if (addContent.length() > 300){
            Toast.makeText(this,getResources().getString(R.string.times_batchapprove_timecard_comments_more_than), Toast.LENGTH_SHORT).show();
        }else{
            params = new HashMap<String, String>();
            params.put("timeCardProID", timeCardProId);
            params.put("comment", addContent);
        }
        return params;
    }
    
    //消息处理类
    private Handler handler = new Handler()
    {

        // Replies whose obj is null are dropped, whatever their message code.
        @Override
        public void handleMessage(Message msg)
        {
            // 接口调用成功
            if(msg.obj != null){
              switch (msg.what)
              { 
                  
                  // 请求ApproveDetail接口成功，解析数据
                  case BatchApproveRequest.MESSAGE_APPROVE_TIME_CARD_INFO:
                      // The reply replaces the record taken from the Intent with the full one,
                      // which carries the activity list.
                      approveTimeCardInfo = (huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo)msg.obj;
                      if(approveTimeCardInfo!=null){
                          
                          approveTimeCardWbsList = approveTimeCardInfo.getApproveTimeCardWbsList();
                          if (approveTimeCardWbsList != null){
                              // Cards are built before initViewData because it shows totalHours,
                              // which addActivityCard sets.
                              addActivityCard(approveTimeCardWbsList);
                          }
                          
                          initViewData(approveTimeCardInfo);
                      }
                      break;
                  // 批准报工Confirm结果
                  case BatchApproveRequest.MESSAGE_APPROVE_PROJECT_CONFIRM:
                      String confirmMsg = (String)msg.obj;
                      // A null or empty result string is ignored, and the screen stays open.
                      if(confirmMsg!=null && !"".equals(confirmMsg)) {
                          isRejectResult = false;
                          approveProjectResult(confirmMsg);
                      }
                      break;
                      
                  // 批准报工Reject结果
                  case BatchApproveRequest.MESSAGE_APPROVE_PROJECT_REJECT:
                      String rejectMsg = (String)msg.obj;
                      if(rejectMsg!=null && !"".equals(rejectMsg)) {
                          isRejectResult = true;
                          approveProjectResult(rejectMsg);
                      }
                      break;
                  

                  default:
                      break;
              }

            }
        }
    };
    
}
