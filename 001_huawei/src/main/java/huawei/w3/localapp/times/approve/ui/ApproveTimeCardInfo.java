/*
 * Shows the approval detail of one time card and sends the approver's confirm or reject for it.
 * The card's summary arrives as a serializable intent extra, and its id drives a detail request
 * whose replies come back through the handler. A detail reply builds one collapsible card per WBS
 * entry and then fills the header views, in that order, because the header total is computed while
 * the cards are built. Confirm and reject post the comment keyed by the time card id, and a reply
 * of "success" returns to the batch list.
 */
package huawei.w3.localapp.times.approve.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.R;
import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.localapp.times.approve.model.MenuSingleton;
import huawei.w3.localapp.times.approve.service.BatchApproveRequest;
import huawei.w3.localapp.times.approve.widget.ApproveActivityDiscriptionCard;
import huawei.w3.localapp.times.index.ui.TimesIndexActivity;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;
import huawei.w3.localapp.times.timecard.ui.TimeCardActivityHelper;
import huawei.w3.localapp.times.util.StringUtil;
import huawei.w3.times.approve.ui.BatchApprove;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApproveTimeCardInfo extends BaseFragmentActivity implements OnClickListener {
    private TextView txtTimecardStarttime, txtTimecardEndTiem, batchapproveProjectTotalHoursText, txtProjectName,
            txtSubprojectName, batchapproveProjectTotalHoursTextPer, txtSubprojectId, txtEmployeeName;
    private LinearLayout activityContainer;
    /**
     * Card id of the one activity card whose body is open, where -1 means none. Card ids start at
     * 1, so -1 never matches a real card.
     */
    private int expandedActivityDiscriptionCardId = -1;
    private huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo approveTimeCardInfo;
    private List<TimeCardWbs> approveTimeCardWbsList;
    private BatchApproveRequest batchApproveRequest;
    private String startTime;
    private String endTime;
    private Button btnConfirm;
    private Button btnReject;
    private EditText txtComments;
    private String totalHours;
    private String timeCardProId = "";
    private boolean isRejectResult = false;

    /* 提交项目的审批意见 */
    private String approveContent = "";
    private MPImageButton backButton;

    /**
     * Per-day sums over all WBS entries for the seven slots, handed to every card. It stays all
     * zeros until a detail reply arrives.
     */
    private double[] mDayWorkingHours = new double[] { 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Replies from BatchApproveRequest land here. Messages whose obj is null are ignored, whatever
     * their code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                switch (msg.what) {
                    // The detail model replaces the one read from the intent. Cards must be added
                    // before initViewData, since addActivityCard is what sets totalHours for the
                    // header.
                    case 20002:
                        approveTimeCardInfo = (huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo) msg.obj;
                        if (approveTimeCardInfo != null) {
                            approveTimeCardWbsList = approveTimeCardInfo.getApproveTimeCardWbsList();
                            if (approveTimeCardWbsList != null) {
                                addActivityCard(approveTimeCardWbsList);
                            }

                            // 初始化viewData数据
                            initViewData(approveTimeCardInfo);
                        }
                        break;
                    case 20006:
                        String confirmMsg = (String) msg.obj;
                        if (confirmMsg != null && !"".equals(confirmMsg)) {
                            // The flag is set before approveProjectResult runs, so that it can
                            // tell a confirm reply from a reject reply. Empty or null text is
                            // dropped and leaves the screen unchanged.
                            isRejectResult = false;
                            approveProjectResult(confirmMsg);
                        }
                        break;
                    case 20007:
                        String rejectMsg = (String) msg.obj;
                        if (rejectMsg != null && !"".equals(rejectMsg)) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.times_batch_approve_time_card);
        setBarTitleText(getResources().getString(R.string.times_batchapprove_timecard_title));

        // Views must be bound before any reply can reach the handler, because the handler writes
        // into them.
        init();
        // 获取parameter数据
        approveTimeCardInfo = getIntentData();
        // Without a valid intent extra, no request object is created and no detail is requested,
        // so the screen stays empty.
        if (approveTimeCardInfo != null) {
            batchApproveRequest = new BatchApproveRequest(this, getHttpErrorHandler(), handler);
            // 请求 项目详情人员审批数据
            reqeustApproveTimeCardData();
        }
    }

    @Override
    public void loginSucceed() {
        // After a login completes, this screen is replaced by the times index screen rather than
        // resumed.
        super.loginSucceed();

        Intent intent = new Intent(this, TimesIndexActivity.class);
        startActivity(intent);
        finish();
    }

    private void init() {
        activityContainer = (LinearLayout) findViewById(R.id.area_activity_description);

        txtTimecardStarttime = (TextView) findViewById(R.id.txt_timecard_starttime);
        txtTimecardEndTiem = (TextView) findViewById(R.id.txt_timecard_endtime);

        txtProjectName = (TextView) findViewById(R.id.txt_project_name);
        batchapproveProjectTotalHoursTextPer = (TextView) findViewById(R.id.batchapprove_project_total_hours_text_per);
        txtSubprojectName = (TextView) findViewById(R.id.txt_subproject_name);
        txtSubprojectId = (TextView) findViewById(R.id.txt_subproject_id);

        txtEmployeeName = (TextView) findViewById(R.id.txt_employee_name);
        batchapproveProjectTotalHoursText = (TextView) findViewById(R.id.batchapprove_project_total_hours_text);
        txtComments = (EditText) findViewById(R.id.lab_comments);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        btnReject = (Button) findViewById(R.id.btn_reject);
        btnReject.setOnClickListener(this);
    }

    /**
     * 获取参数
     * 
     * @return
     */
    private huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo getIntentData() {
        huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo approveTimeCardInfo = null;

        // Reads the extra under the key that BatchApproveHelper uses when it starts this activity.
        // Any other type or a missing extra yields null.
        Serializable obj = getIntent().getSerializableExtra(BatchApproveHelper.APPROVE_TIME_CARD_INFO_INTENT_NAME);
        if (obj != null && obj instanceof huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo) {
            approveTimeCardInfo = (huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo) obj;
            this.startTime = StringUtil.format(approveTimeCardInfo.getStartTime());
            this.endTime = StringUtil.format(approveTimeCardInfo.getEndTime());
            this.timeCardProId = approveTimeCardInfo.getTimeCardProID();
        }
        return approveTimeCardInfo;
    }

    private void reqeustApproveTimeCardData() {
        if (batchApproveRequest != null) {
            batchApproveRequest.requestData(timeCardProId);
        }
    }

    /**
     * 为详情布局添加 子项目卡片,并计算工作时长
     * 
     * @param approveTimeCardWbsList
     */
    private void addActivityCard(List<TimeCardWbs> approveTimeCardWbsList) {

        // Builds the per-day totals before the cards are created, because each card receives this
        // array.
        mDayWorkingHours = BatchApproveHelper.calculateWorkingHourOfDay(approveTimeCardWbsList);

        BigDecimal projectTotalHours = new BigDecimal("0.0");

        for (int i = 0; i < approveTimeCardWbsList.size(); i++) {
            // Takes the value each WBS stores under key 7 of its weekly map and sums those values.
            // Example: 8.25 and 7.5 sum to 15.75, and rounding half up to one decimal gives
            // "15.8h".
            double totalHours_ = approveTimeCardWbsList.get(i).getWorkingHourOfWeekMap().get(7).doubleValue();
            projectTotalHours = projectTotalHours.add(new BigDecimal(totalHours_));
            // Card ids are the position plus one, and only the first card starts with its body
            // open. This matches the id 1 that initViewData records as expanded.
            setActivityCardData(mDayWorkingHours, approveTimeCardWbsList.get(i), i + 1, i == 0, true, false, false, true);
        }

        this.totalHours = projectTotalHours.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "h";
    }

    /**
     * 接口返回结果 并跳转
     * 
     * @param returnMsg
     */
    protected void approveProjectResult(String returnMsg) {
        // The toast appears only for a successful confirm. Only the exact text "success" returns to
        // the batch list.
        if ("success".equals(returnMsg) && !isRejectResult) {
            Toast.makeText(this,
                    getResources().getString(R.string.times_batchapprove_common_txt_confirm_success),
                    Toast.LENGTH_SHORT).show();
        }
        // Both a confirm and a reject that return "success" go back to the list. Any other text
        // leaves this screen open.
        if ("success".equals(returnMsg)) {
            Intent intent = new Intent(this, BatchApprove.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * 初始化页面数据
     */
    protected void initViewData(huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo ApproveInfo) {
        txtTimecardStarttime.setText(startTime);
        txtTimecardEndTiem.setText(endTime);
        batchapproveProjectTotalHoursText.setText(this.totalHours);

        // Records card 1 as open, matching the first card that addActivityCard expanded.
        expandedActivityDiscriptionCardId = 1;

        // 项目名称加工时占比
        txtProjectName.setText(ApproveInfo.getProjectCode() + "/" + ApproveInfo.getProjectName());

        // An empty percentage from the server shows as "0%"; any other value gets "%" appended.
        batchapproveProjectTotalHoursTextPer
                .setText(!"".equals(ApproveInfo.getPercentInTotal()) ? ApproveInfo.getPercentInTotal() + "%" : "0%");
        // 子项目相关
        txtSubprojectName.setText(ApproveInfo.getSubProjectCode() + "/" + ApproveInfo.getSubProjectName());
        txtSubprojectId.setText(ApproveInfo.getSubProjectID());
        // 员工姓名
        txtEmployeeName.setText(ApproveInfo.getApplicantWorkNo() + "/" + ApproveInfo.getApplicantName());

        // The back listener is registered only once detail data arrives. Before that, the left bar
        // button does not reach this activity's onClick.
        backButton = this.getLeftBarButton();
        backButton.setOnClickListener(this);
    }

    /**
     * 添加drawer中布局
     * 
     * @param dayWorkingHours
     * @param info
     * @param id
     * @param isExpanded
     * @param isControllHeader
     */
    private void setActivityCardData(final double[] dayWorkingHours, TimeCardWbs info, final int id,
            boolean isExpanded,
            boolean isControllHeader, boolean isEditWorkingHour, boolean isShowDel, boolean isShowCard) {
        final ApproveActivityDiscriptionCard activityDiscriptionCard = new ApproveActivityDiscriptionCard(this,
                null, isControllHeader, isEditWorkingHour, isShowDel);

        // Each card parses the formatted start time back again, together with the shared per-day
        // array.
        activityDiscriptionCard.setActivityCardData(info, id, StringUtil.parse(startTime), dayWorkingHours);

        activityDiscriptionCard.setBodyVisibility(isExpanded);
        activityDiscriptionCard
                .setOnHeaderClickListener(new ApproveActivityDiscriptionCard.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(int id, boolean isExpanded) {
                        // Collapsing the tracked card clears the tracker. Expanding a different
                        // card first closes the one that was open, which it finds in the container
                        // by id. Together these keep at most one body open.
                        if (!isExpanded
                                && id == expandedActivityDiscriptionCardId) {
                            expandedActivityDiscriptionCardId = -1;
                        }
                        if (isExpanded && id != expandedActivityDiscriptionCardId) {
                            if (expandedActivityDiscriptionCardId >= 0) {

                                TimeCardActivityHelper.getExpandedApproveActivityDiscriptionCard(
                                        activityContainer, expandedActivityDiscriptionCardId).setBodyVisibility(false);

                            }
                            expandedActivityDiscriptionCardId = id;
                        }

                    }
                });

        activityDiscriptionCard.setVisibility(isShowCard ? View.VISIBLE : View.GONE);
        activityContainer.addView(activityDiscriptionCard);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // 确定批准项目
                confirmApproveProject();
                break;
            case R.id.btn_reject:
                rejectApproveProject();
                // 否决批准项目
                break;
            // -1 is View.NO_ID, the id of a view without one. This path marks the return as a back
            // navigation in MenuSingleton and then reopens the batch list.
            case -1:
                MenuSingleton.getInstance().setForBack(true);// 添加标记
                Intent intent = new Intent(this, BatchApprove.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 确认并处理提交数据
     */
    private void confirmApproveProject() {
        // The submit flag is set in MenuSingleton before validation, so it stays set even when
        // nothing is sent.
        setSubmitStatus(true);
        approveContent = txtComments.getText().toString();
        Map<String, String> params = handlerSubmitParams(approveContent);
        // The confirm request takes a list of parameter maps, so the single card is wrapped in a
        // one-element list. If the parameters are null, no request is sent.
        List<Map<String, String>> paramsList = new ArrayList<Map<String, String>>();
        if (params != null) {
            paramsList.add(params);
            batchApproveRequest.requestConfirmApproveProject(paramsList);
        }
    }

    /**
     * 拒绝并处理审批数据
     */
    private void rejectApproveProject() {
        setSubmitStatus(true);
        approveContent = txtComments.getText().toString();
        // 如果为null toast一下
        if (approveContent == null || "".equals(approveContent)) {
            Toast.makeText(this,
                    getResources().getString(R.string.times_batchapprove_timecard_comments_no_contents),
                    Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = handlerSubmitParams(approveContent);
            batchApproveRequest.requestRejectApproveProject(params);
        }
    }

    // 设置提交标志位
    private void setSubmitStatus(boolean flag) {
        MenuSingleton.getInstance().setSubmit(flag);
    }

    /**
     * 处理评论内容字数大小,并整合提交数据
     * 
     * @param approveContent
     */
    private Map<String, String> handlerSubmitParams(String approveContent) {
        Map<String, String> params = null;
        // An empty time card id yields null, so nothing is sent. A comment longer than 300
        // characters also yields null, after a toast.
        if (timeCardProId == null || !"".equals(timeCardProId)) {
            // 如果字数超过300字 提示
            if (approveContent.length() > 300) {
                Toast.makeText(this,
                        getResources().getString(R.string.times_batchapprove_timecard_comments_more_than),
                        Toast.LENGTH_SHORT).show();
            } else {
                // 字数不超过 组装服务器参数
                params = new HashMap<String, String>();
                // The server keys are "timeCardProID" and "comment".
                params.put("timeCardProID", timeCardProId);
                params.put("comment", approveContent);
            }
        }
        return params;
    }

}
