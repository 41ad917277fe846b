/*
 * Drives a screen for editing one week's time card for a sub-project. The incoming intent supplies
 * a TimeCardInfo and the per-day and weekly hour totals. getIntentData derives a mode string from
 * whether the request came from the vacation path and whether a sub-project is set, and onCreate
 * uses that mode either to render at once or to ask TimeCardController for data. Controller
 * replies arrive on requestCallbackHandler, which builds one ActivityDiscriptionCard per
 * TimeCardWbs row in activityContainer and then runs initViewData, setViewStatus and addListener
 * in that order. Card callbacks keep mDayWorkingHours and txtProjectTime in step as hours change
 * or cards come and go, and the save and delete success paths open ClaimActivity and finish.
 */
package huawei.w3.localapp.times.timecard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.R;
import huawei.w3.common.BaseActivity;
import huawei.w3.localapp.times.activity.model.SubActivityEntity;
import huawei.w3.localapp.times.activity.ui.ActivitiesActivity;
import huawei.w3.localapp.times.claim.ui.ClaimActivity;
import huawei.w3.localapp.times.project.ui.ProjectSelectActivity;
import huawei.w3.localapp.times.timecard.adapter.GridViewAdapter;
import huawei.w3.localapp.times.timecard.listener.ConfirmDialogListener;
import huawei.w3.localapp.times.timecard.model.ProjectAppproverInfo;
import huawei.w3.localapp.times.timecard.model.TimeCardInfo;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;
import huawei.w3.localapp.times.timecard.service.TimeCardController;
import huawei.w3.localapp.times.timecard.widget.ActivityDiscriptionCard;
import huawei.w3.times.timecard.widget.WorkingHoursWheel;
import huawei.w3.localapp.times.timecard.widget.dialog.TimesListViewDialog;
import huawei.w3.localapp.times.timecard.widget.dialog.WorkingHoursWheelDialog;
import huawei.w3.localapp.times.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeCardActivity extends BaseActivity{
    /**
     * Read from the "selectedProjects" extra and passed unchanged to ProjectSelectActivity; after
     * a sub-project change, its containsKey result decides between reloading data and only
     * querying approvers.
     */
    private Map<String, Integer> subProjectIdMap;

    private LinearLayout projectArea, areaAddActivity, areaComments, areaButton;
    private RelativeLayout approverArea;
    
    private TextView txtApproverName, txtApproverId, txtTimecardStarttime, txtTimecardEndtime, 
                     txtProjectName, txtSubProjectName, txtSubProjectId, txtProjectTime, txtComment;

    private LinearLayout activityContainer;
    
    private Button btnCancelDel, btnConfirm;
    
    private MPImageButton backButton;
    
    /**
     * Replaced by every 257 or 261 reply, so after a reload it is the controller's object rather
     * than the intent's; saving, deleting and requestTimeCardData all read whichever object is
     * current.
     */
    private TimeCardInfo timeCardInfo;
    
    private TimeCardController controller;
    
    private List<ProjectAppproverInfo> approverList;
    
    /**
     * Start and end dates are formatted once in getIntentData, shown in the header, and sent along
     * with deletes and project selection.
     */
    private String startTime, endTime, systemID;
    
    private TimesListViewDialog approverSelectDialog;
    
    /**
     * Index of the one card whose body is open, or -1 when none is; indexes start at 1, matching
     * the numbers given to setActivityCardData.
     */
    private int expandedActivityDiscriptionCardId = -1;
    
    /**
     * Mode set in getIntentData: "0" is a non-vacation request without a sub-project, "1" a
     * non-vacation request with one, "2" a vacation request without one, "3" a vacation request
     * with one. It decides what onCreate loads and what setViewStatus and the card flags allow.
     */
    private String subProjectControllStatus;

    //sub project ID and vacation task info
    private String subProjectID = "";
    /**
     * Filled from the first WBS row only in mode "3". It moves or creates the vacation activity at
     * the top and hides every other card. The non-null start value keeps the equals calls against
     * it from throwing.
     */
    private String vacationTaskId = "";
    private String vacationTaskCode = "";
    private String vacationTaskName = "";

    /**
     * The card whose delete button was tapped; the confirm callback runs later and reads it from
     * here.
     */
    private View delView;
    
    private String requestFrom = "";
    
    /**
     * Item state copied from TimeCardInfo. 1 and 2 make the card read-only, 0 gives the left
     * button the cancel label and 3 the delete label; no other values are tested.
     */
    private int state;
    
    /**
     * Set from the WBS rows in the 257 reply; a value of 1 blocks project selection and makes the
     * delete button show a toast instead of deleting.
     */
    private int isIcareFlag;
    
    /**
     * Per-day hour totals for indexes 0 to 6, handed to every card. Each update goes through
     * BigDecimal built from Double.toString, so 0.3 minus 0.1 yields 0.2 rather than the
     * 0.19999999999999998 plain double subtraction gives.
     */
    private double[] mDayWorkingHours = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

    /**
     * Starts at the weekly total from the intent. initViewData then subtracts the hours of the
     * cards present at that moment, leaving the hours outside this card; getAllTotalHours adds the
     * live card hours back for the weekly check.
     */
    private BigDecimal weekTotalHours = new BigDecimal("0.0");

    /**
     * When false, setViewStatus hides the buttons and the add-activity and comment areas, and
     * addListener leaves the project and approver rows unclickable.
     */
    private boolean isClaimAvailable;
    
    /**
     * Set only when the approver row is tapped before any list is loaded, so the 260 reply opens
     * the dialog instead of auto-filling an approver; it is cleared once the dialog is shown.
     */
    boolean isShowDialog = false;

    /**
     * 初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.times_card);
        // Views must be bound before any branch below calls initViewData or setViewStatus.
        initTimeCardView();
        // Per-day totals replace the zero defaults only when the caller sent them; the cast
        // expects a double[] extra.
        if(getIntent().getSerializableExtra("dayTotalWorkHours")!=null){
            mDayWorkingHours =(double[]) getIntent().getSerializableExtra("dayTotalWorkHours");
        }
        // A missing or zero weekly total leaves weekTotalHours at 0.0.
        if(0.0 != getIntent().getDoubleExtra("weekTotalWorkHours",0.0)){
            double hours = getIntent().getDoubleExtra("weekTotalWorkHours",0.0);
            weekTotalHours = weekTotalHours.add(new BigDecimal(hours));
        }
        // getIntentData also sets the mode, dates, state and sub-project fields that the branches
        // below read.
        timeCardInfo = getIntentData();
        // Without a usable TimeCardInfo extra nothing is loaded or wired, including the back
        // button.
        if (timeCardInfo != null) {
            // Controller replies come back on requestCallbackHandler, whose message codes drive
            // the rest of the setup.
            controller = new TimeCardController(this, this.getHttpErrorHandler(), this.requestCallbackHandler);
            // Mode "2" asks for vacation data (answered by 261). Mode "0" has no sub-project, so
            // the empty form is set up at once. Modes "1" and "3" load the existing card (answered
            // by 257).
            if ("2".equals(subProjectControllStatus)) {
                controller.QueryVacationData(timeCardInfo);
            }
            else if ("0".equals(subProjectControllStatus)) {
                initViewData(timeCardInfo);
                setViewStatus();
                addListener();
            }
            else {
                requestTimeCardData();
            }
        }
    }
    /**
     * Copies the intent's TimeCardInfo fields into the activity and derives
     * subProjectControllStatus. It returns null when the extra is absent or of another type; the
     * sub-project field then keeps its initial value.
     */
    private TimeCardInfo getIntentData(){
        
        subProjectIdMap = (Map) getIntent().getSerializableExtra("selectedProjects");
        TimeCardInfo info = null;
        Object obj = getIntent().getSerializableExtra("timeCardInfo");
        if (obj != null && obj instanceof TimeCardInfo) {
            info = (TimeCardInfo) obj;
            startTime = StringUtil.format(info.getStartDate());
            endTime = StringUtil.format(info.getEndDate());
            systemID = info.getClaimSystemId();
            subProjectID = info.getSubProjectID();
            state = info.getTimeCardItemState();
            isClaimAvailable = info.isClaimAvailable();
        }
        // The request source is read even when no TimeCardInfo came in; only the exact value
        // "vacation" leads to modes "2" or "3".
        requestFrom = getIntent().getStringExtra("requestFrom");
        if ("vacation".equals(requestFrom)) {
            if (StringUtil.isNull(subProjectID)) {
                subProjectControllStatus = "2";
            }
            else {
                subProjectControllStatus = "3";
                // The vacation task comes from the first WBS row, guarded against a null info, a
                // null or empty list and a null first element; otherwise the three vacation fields
                // stay empty.
                if (info!=null&&info.getTimeCardWbsList()!=null&&!info.getTimeCardWbsList().isEmpty()&&info.getTimeCardWbsList().get(0)!=null) {
                    vacationTaskId = info.getTimeCardWbsList().get(0).getTaskID();
                    vacationTaskCode = info.getTimeCardWbsList().get(0).getTaskCode();
                    vacationTaskName = info.getTimeCardWbsList().get(0).getTaskName();
                }
            }
        }
        else {
            if (StringUtil.isNull(subProjectID)) {
                subProjectControllStatus = "0";
            }
            else {
                subProjectControllStatus = "1";
            }
        }
        return info;
    }
    /**
     * 初始化控件
     */
    private void initTimeCardView() {
        activityContainer = (LinearLayout) findViewById(R.id.area_activity_description);
        
        projectArea = (LinearLayout) findViewById(R.id.area_project);
        approverArea = (RelativeLayout) findViewById(R.id.area_approver);
        
        txtApproverName = (TextView) findViewById(R.id.txt_approver_name);
        txtApproverId = (TextView) findViewById(R.id.txt_approver_id);
        txtTimecardStarttime = (TextView) findViewById(R.id.txt_timecard_starttime);
        txtTimecardEndtime = (TextView) findViewById(R.id.txt_timecard_endtime);
        txtProjectName = (TextView) findViewById(R.id.txt_project_name);
        txtSubProjectName = (TextView) findViewById(R.id.txt_subproject_name);
        txtSubProjectId = (TextView) findViewById(R.id.txt_subproject_id);
        txtProjectTime = (TextView) findViewById(R.id.txt_project_time);
        areaComments = (LinearLayout) findViewById(R.id.area_comments);
        txtComment = (TextView) findViewById(R.id.txt_comments);

        areaAddActivity = (LinearLayout) findViewById(R.id.area_add_activity);
        
        btnCancelDel = (Button) findViewById(R.id.btn_cancel_del);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        
        areaButton = (LinearLayout) findViewById(R.id.area_button);

        // The bar's left button is wired to backButtonClick in addListener.
        backButton = getLeftBarButton();
    }

    /**
     * 初始化界面数据
     */
    private void initViewData(TimeCardInfo timeCardInfo) {
        setBarTitleText(getString(R.string.timescard_title));
        txtTimecardStarttime.setText(startTime);
        txtTimecardEndtime.setText(endTime);
        // Mode "0" has no sub-project yet, so the project, approver and comment texts stay as laid
        // out. Every other mode fills them from the TimeCardInfo and marks card 1 as expanded.
        if (!"0".equals(subProjectControllStatus)) {
            expandedActivityDiscriptionCardId = 1;
             txtProjectName.setText(timeCardInfo.getProjectCode() + "/"
             + timeCardInfo.getProjectName());
             txtSubProjectName.setText(timeCardInfo.getSubProjectCode() + "/"
             + timeCardInfo.getSubProjectName());
             txtSubProjectId.setText(timeCardInfo.getSubProjectID());
             txtComment.setText(timeCardInfo.getComment());
             // An empty approver ID leaves the ID TextView unchanged, although the name is always
             // overwritten.
             if(!StringUtil.isNull(timeCardInfo.getApproverID())){
                 txtApproverId.setText(timeCardInfo.getApproverID());
             }
             txtApproverName.setText(timeCardInfo.getApproverName());
        }
        // The project total is summed from cards already in activityContainer, so the handler
        // paths must add cards first; in mode "0" the container is still empty here.
        txtProjectTime.setText(TimeCardActivityHelper.getTotalTime(activityContainer));
        // Taking this card's hours out of the week total keeps getAllTotalHours from counting them
        // twice. With 40 weekly hours and 8 on this card, 32 remains, and raising the card to 10
        // gives 42.
        weekTotalHours = weekTotalHours.subtract(new BigDecimal(TimeCardActivityHelper.getTotalTime(activityContainer)));
    }

    /**
     * Applies visibility, labels and clickability from isClaimAvailable, state and the mode. Later
     * checks override earlier ones: state 2 first hides the comments area and then shows it again.
     */
    private void setViewStatus() {

        if (!isClaimAvailable||1 == state || 2 == state) {
            areaButton.setVisibility(View.GONE);
            areaAddActivity.setVisibility(View.GONE);
            areaComments.setVisibility(View.GONE);
        }
        if (2 == state) {
            areaComments.setVisibility(View.VISIBLE);
        }
        if (state == 0) {
            btnCancelDel.setText(getResources().getString(R.string.times_common_txt_cancel));
            btnCancelDel.setTextAppearance(this,R.style.timescard_cancel_button_style);
            btnCancelDel.setBackgroundResource(R.drawable.times_common_btn_white_selector);
            areaComments.setVisibility(View.GONE);
        }
        if (3 == state) {
            btnCancelDel.setText(getResources().getString(R.string.times_common_txt_del));
            btnCancelDel.setTextAppearance(this,R.style.timescard_del_button_style);
            btnCancelDel.setBackgroundResource(R.drawable.times_common_btn_red_selector);
            areaComments.setVisibility(View.VISIBLE);
        }
        
        // Vacation modes hide adding activities and the project total.
        if ("2".equals(subProjectControllStatus) || "3".equals(subProjectControllStatus)) {
            areaAddActivity.setVisibility(View.GONE);
            txtProjectTime.setVisibility(View.GONE);
        }
        else {
            txtProjectTime.setVisibility(View.VISIBLE);
        }

        // With no sub-project chosen, both bottom buttons stay disabled until changeOperBtnState
        // finds at least one card.
        if ("0".equals(subProjectControllStatus)) {
            btnCancelDel.setClickable(false);
            btnConfirm.setClickable(false);
            btnCancelDel.setTextAppearance(this,R.style.timescard_bottom_button_disable_style);
            btnConfirm.setTextAppearance(this,R.style.timescard_bottom_button_disable_style);
            btnConfirm.setBackgroundResource(R.drawable.times_common_btn_white);
        }
        if ("1".equals(subProjectControllStatus) || "3".equals(subProjectControllStatus)) {
            btnCancelDel.setClickable(true);
            btnConfirm.setClickable(true);
            btnConfirm.setTextAppearance(this,R.style.timescard_confirm_button_style);
            btnConfirm.setBackgroundResource(R.drawable.times_common_btn_blue_selector);
        }
    }

    /**
     * Wires the row listeners only when the card is editable: claimable, state neither 1 nor 2,
     * and a non-vacation mode. The back button is wired in every case. It runs again after each
     * reload, and setOnClickListener replaces the previous listener rather than adding one.
     */
    private void addListener() {
        //监听approve area
        if (isClaimAvailable && 1 != state && 2 != state && !"2".equals(subProjectControllStatus) && !"3".equals(subProjectControllStatus)) {
            approverArea.setClickable(true);
            approverArea.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (StringUtil.isNull(subProjectID)) {
                        Toast.makeText(TimeCardActivity.this, "请选择项目名称", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // With no cached list the approvers are fetched first; the 260 reply then
                        // opens the dialog because isShowDialog is set.
                        if (approverList == null || approverList.size() == 0) {
                            isShowDialog = true;
                            queryApproverListInfo();
                        }
                        else {
                            showApproverSelectDialog();
                        }
                    }
                }
            });
            // Project selection is also blocked for state 3 and when any WBS row carried the flag
            // value 1.
            if (3 != state && isIcareFlag == 0) {
                projectArea.setClickable(true);
                projectArea.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent projectIntent = new Intent(TimeCardActivity.this, ProjectSelectActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("systemID", systemID);
                        bundle.putString("startTime", startTime);
                        bundle.putString("endTime", endTime);
                        bundle.putSerializable("selectedProjects", (Serializable) subProjectIdMap);
                        projectIntent.putExtras(bundle);
                        // request code for the sub-project selection
                        startActivityForResult(projectIntent, ProjectSelectActivity.REQUEST_CODE);
                    }
                });
            }
            else {
                projectArea.setClickable(false);
            }
        }
        else {
            approverArea.setClickable(false);
            projectArea.setClickable(false);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backButtonClick();
            }
        });
    }

    /**
     * 点击确定
     * 
     * @param v
     */
    public void confirmEvent(View v) {
        if (TimeCardActivityHelper.checkProject(txtSubProjectId.getText().toString(), txtSubProjectName.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.timescard_project_is_empty), Toast.LENGTH_SHORT).show();
        }
        else if (TimeCardActivityHelper.checkApprover(txtApproverId.getText().toString(), txtApproverName.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.timescard_approver_is_empty), Toast.LENGTH_SHORT).show();
        }
        else if (TimeCardActivityHelper.checkActivity(activityContainer)) {
            Toast.makeText(this, getResources().getString(R.string.timescard_submit_no_activity_warning_text), Toast.LENGTH_SHORT).show();
        }
        else if (TimeCardActivityHelper.checkActivityId(activityContainer)) {
            Toast.makeText(this, getResources().getString(R.string.timescard_working_check_error_activity_id_fail_text), Toast.LENGTH_SHORT).show();
        }
        else if (TimeCardActivityHelper.checkZeroActivity(activityContainer)) {
            // Outside vacation modes the user may drop the zero-hour cards. The confirm callback
            // only removes them and updates the buttons, so confirm must be pressed again to save.
            if (!"2".equals(subProjectControllStatus) && !"3".equals(subProjectControllStatus)) {
                TimeCardActivityHelper.showConfirmDialog(this, R.string.timescard_check_error_submit_record_with_zero_work_hour_delete_confirm_text, new ConfirmDialogListener() {

                    @Override
                    public void onConfirm() {
                        // A true result from removeAllZeroActivity is taken to mean the expanded
                        // card was among those removed, so the remembered index is cleared.
                        if (TimeCardActivityHelper.removeAllZeroActivity(activityContainer, expandedActivityDiscriptionCardId)) {
                            expandedActivityDiscriptionCardId = -1;
                        }
                        changeOperBtnState();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
            else {
                Toast.makeText(this, getResources().getString(R.string.timescard_working_check_error_zero_working_hour), Toast.LENGTH_SHORT).show();
            }

        }
        else {
            // An empty result means no day failed. Otherwise the returned key is looked up as a
            // string resource named "times_common_" plus that key, and the day name it gives goes
            // into the warning text.
            String weekDay = TimeCardActivityHelper.checkWorkingHourOfDay(mDayWorkingHours);
            if (!"".equals(weekDay)) {
                weekDay = getResources().getString(getResources().getIdentifier("times_common_" + weekDay, "string", getPackageName()));
                int resourceId = R.string.timescard_working_check_error_no_more_than_24_one_day;
                TimeCardActivityHelper.showWarningDialog(this, String.format(getResources().getString(resourceId), weekDay));
            }
            else if (TimeCardActivityHelper.checkWeekHoursActivity(getAllTotalHours())) {
                Toast.makeText(this, "本周项目工时已超过168小时，请修改工时", Toast.LENGTH_SHORT).show();
            }
            else {
                saveTimeCard();
            }
        }
    }

    private double getAllTotalHours() {
        BigDecimal allTotalHours = weekTotalHours.add(new BigDecimal(TimeCardActivityHelper.getTotalTime(activityContainer)));
        double hours = allTotalHours.doubleValue();
        return hours;
    }

    /**
     * Builds the outgoing TimeCardInfo from the stored one, the cards, the mode and the
     * sub-project and approver TextViews; the 259 reply decides whether the screen closes.
     */
    private void saveTimeCard() {
        TimeCardInfo info = TimeCardActivityHelper.getEditTimeCardInfo(timeCardInfo, activityContainer, subProjectControllStatus, txtSubProjectId,
                txtApproverId);
        if (controller != null) {
            controller.SaveTimeCard(info);
        }
    }

    /**
     * 点击删除/取消
     * 
     * @param v
     */
    public void delCancelEvent(View v) {
        // The button's current label, set by setViewStatus, picks the action. The delete label
        // asks for confirmation and then deletes; any other label goes through backButtonClick.
        if (((Button) v).getText().toString().equals(getResources().getString(R.string.times_common_txt_del))) {
            if (isIcareFlag == 0) {
                TimeCardActivityHelper.showConfirmDialog(this, R.string.timescard_del_prompt, new ConfirmDialogListener() {
                    public void onConfirm() {
                        // WBS IDs come from the loaded timeCardInfo rather than the cards on
                        // screen, so cards added since loading do not change which rows are
                        // deleted.
                        List<TimeCardWbs> oldTimeCardWbsList = timeCardInfo.getTimeCardWbsList();
                        List<String> cardWBSIDList = new ArrayList<String>();
                        for (TimeCardWbs timeCardWbs : oldTimeCardWbsList) {
                            cardWBSIDList.add(timeCardWbs.getTimeCardWbsID());
                        }
                        if (controller != null) {
                            controller.delTimeCard(startTime, endTime, systemID, cardWBSIDList);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
            else {
                Toast.makeText(TimeCardActivity.this, R.string.times_claim_isicare_text, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            backButtonClick();
        }
    }

    private void backButtonClick() {
        // An editable card with an enabled confirm button prompts first. Confirming triggers
        // btnConfirm's click handler, so the full validation runs; cancelling discards the edits
        // and opens ClaimActivity.
        if (1 != state && 2 != state && btnConfirm.isClickable()) {
            TimeCardActivityHelper.showConfirmDialog(this, R.string.timescard_save_as_draft_prompt, new ConfirmDialogListener() {
                public void onConfirm() {
                    btnConfirm.performClick();
                }

                @Override
                public void onCancel() {
                    Intent saveActive = new Intent(TimeCardActivity.this, ClaimActivity.class);
                    startActivity(saveActive);
                    finish();
                }
            });
        }
        else {
            Intent saveActive = new Intent(this, ClaimActivity.class);
            startActivity(saveActive);
            finish();

        }
    }

    /**
     * 进入活动页面
     * 
     * @param v
     */
    public void addActivityDescriptionEvent(View v) {
        // The current cards' activities go to the picker, and its result returns to
        // onActivityResult under request code 0.
        if (StringUtil.isNull(subProjectID)) {
            Toast.makeText(this, "请选择项目名称", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<SubActivityEntity> curActivityList = TimeCardActivityHelper.getCurActivityList(activityContainer);
        Intent projectIntent = new Intent(this, ActivitiesActivity.class);
        projectIntent.putExtra("systemID", systemID);
        projectIntent.putExtra("subProjectID", subProjectID);
        projectIntent.putExtra("activitiesList", curActivityList);
        startActivityForResult(projectIntent, 0);
    }

    /**
     * 获取当前subProjectID下的approver列表信息
     */
    private void queryApproverListInfo() {
        // Asks for the approvers of the current sub-project only; the reply is handled by the 260
        // case.
        if (StringUtil.isNull(subProjectID)) {
            return;
        }
        List<String> projectIdList = new ArrayList<String>();
        projectIdList.add(subProjectID);
        if (controller != null) {
            controller.queryApprover(projectIdList);
        }
    }

    /**
     * A new dialog is built each time with the current approver ID, which lets it mark the current
     * choice; picking an entry writes both approver TextViews and closes the dialog.
     */
    private void showApproverSelectDialog() {
        approverSelectDialog = new TimesListViewDialog(this, new TimesListViewDialog.OnSelectClickListener() {
            public void onSelectClick(String textId, String textName) {
                txtApproverId.setText(textId);
                txtApproverName.setText(textName);
                approverSelectDialog.dismiss();
            }
        }, approverList, txtApproverId.getText().toString());
        approverSelectDialog.setTitleText(getResources().getString(R.string.timescard_approver_title));
        TextView titleContentView = (TextView) approverSelectDialog.getTitleContentView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Title margins of 16 dp left and right and 5 dp top and bottom are converted to pixels
        // for the screen density.
        params.setMargins(DisplayUtils.dip2px(TimeCardActivity.this, 16), DisplayUtils.dip2px(TimeCardActivity.this, 5), DisplayUtils.dip2px(TimeCardActivity.this, 16),
                DisplayUtils.dip2px(TimeCardActivity.this, 5));
        titleContentView.setLayoutParams(params);
        approverSelectDialog.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles the activity picker, with request and result code 0. The sub-project result
        // below is checked separately.
        if (requestCode == 0 && resultCode == 0 && intent != null) {
            List<SubActivityEntity> activityList = (List<SubActivityEntity>) intent.getSerializableExtra("activityList");
            // A missing or empty list returns early, so this path never clears every card.
            if (activityList == null || activityList.size() <= 0) {
                return;
            }
            // The returned list is treated as the whole wanted set: unseen IDs become new cards,
            // shown IDs in the list are kept, and shown IDs missing from it are deleted. Shown {A,
            // B} and returned {B, C} adds C and deletes A.
            ArrayList<String> curActivityIdList = TimeCardActivityHelper.getCurActivityIdList(activityContainer);
            List<SubActivityEntity> addActivityEntityList = new ArrayList<SubActivityEntity>();
            ArrayList<String> delActivityIdList = new ArrayList<String>();
            for (int i = 0; i < activityList.size(); i++) {
                SubActivityEntity activity = activityList.get(i);
                if (activity != null) {
                    if (!curActivityIdList.contains(activity.getTaskID())) {
                        addActivityEntityList.add(activity);
                    }
                    else {
                        curActivityIdList.remove(activity.getTaskID());
                    }
                }
            }
            delActivityIdList.addAll(curActivityIdList);
            for (int i = 0; i < delActivityIdList.size(); i++) {
                TimeCardActivityHelper.delActivityDescription(activityContainer, delActivityIdList.get(i));
            }

            // Only the first new card opens expanded.
            for (int i = 0; i < addActivityEntityList.size(); i++) {
                SubActivityEntity addActivity = addActivityEntityList.get(i);
                if (addActivity != null) {
                    addActivityDescription(addActivity, i == 0);
                }
            }
            // Button state follows whether any card remains.
            changeOperBtnState();
        }
        // sub-project selection result
        if (requestCode == ProjectSelectActivity.REQUEST_CODE && resultCode == ProjectSelectActivity.RESULT_CODE && intent != null) {
            Bundle bundle = intent.getExtras();
            // Getting no sub-project back, or the one already set, leaves the screen unchanged.
            String selSubProjectID = bundle.getString("subProjectId");
            if (StringUtil.isNull(selSubProjectID) || selSubProjectID.equals(subProjectID)) {
                return;
            }
            // Before the cards are dropped, their hours are taken off the per-day totals so the
            // old sub-project's hours do not count against the new one.
            for (int i = 0; i < activityContainer.getChildCount(); i++) {
                @SuppressWarnings("unchecked")
                Map<Integer, Double> cardHourMap = ((ActivityDiscriptionCard) activityContainer.getChildAt(i)).getGridViewAdapter().getDataMap();
                for (int day = 0; day < mDayWorkingHours.length; day++) {
                    mDayWorkingHours[day] = new BigDecimal(Double.toString(mDayWorkingHours[day])).subtract(new BigDecimal(Double.toString(cardHourMap.get(day)))).doubleValue();
                }
            }
            activityContainer.removeAllViews();
            txtApproverName.setText("");
            txtApproverId.setText("");
            txtProjectName.setText(bundle.getString("projectCode") + "/" + bundle.getString("projectName"));
            txtSubProjectName.setText(bundle.getString("subProjectCode") + "/" + bundle.getString("subProjectName"));
            txtProjectTime.setText("0.0");
            subProjectID = selSubProjectID;
            txtSubProjectId.setText(subProjectID);
            // A sub-project missing from the passed map starts empty and only needs approvers. One
            // present in it is reloaded under the new ID, and the 257 reply rebuilds the cards.
            if (!subProjectIdMap.containsKey(selSubProjectID)) {
                changeOperBtnState();
                queryApproverListInfo();
                
            }else{
                timeCardInfo.setSubProjectID(selSubProjectID);
                requestTimeCardData();
            }
        }
    }

    /**
     * Creates a fresh row with an empty WBS ID and zero hours, and appends it as a card numbered
     * one past the last card.
     */
    public void addActivityDescription(SubActivityEntity activity, boolean isFirstAdd) {
        TimeCardWbs addActivity = new TimeCardWbs();
        addActivity.setTaskID(activity.getTaskID());
        addActivity.setTimeCardWbsID("");
        addActivity.setTaskName(activity.getTaskDesc());
        addActivity.setTaskCode(activity.getTaskCode());
        Map<Integer, Double> addTimesInfo = new HashMap<Integer, Double>();
        for (int i = 0; i <= 7; i++) {
            addTimesInfo.put(i, 0.0);
        }
        addActivity.setWorkingHourOfWeekMap(addTimesInfo);
        int lastCardId = 0;
        // The last card's number is read from the text of the first TextView inside its header
        // layouts, so this depends on that view nesting and on the text being an integer. With no
        // cards the new card gets 1.
        if (activityContainer.getChildCount() > 0) {
            lastCardId = Integer.valueOf(((TextView) ((LinearLayout) ((LinearLayout) ((ActivityDiscriptionCard) activityContainer
                    .getChildAt(activityContainer.getChildCount() - 1)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString());
        }
        // For the first card of a batch, the open card is collapsed and the new card becomes the
        // expanded one.
        if (isFirstAdd) {
            if (expandedActivityDiscriptionCardId >= 0) {
                ActivityDiscriptionCard oldExpandedCard = TimeCardActivityHelper.getExpandedActivityDiscriptionCard(activityContainer, expandedActivityDiscriptionCardId);
                if (oldExpandedCard != null) {
                    oldExpandedCard.setBodyVisibility(false);
                }

            }
            expandedActivityDiscriptionCardId = lastCardId + 1;
        }
        // The flags, in order: header controllable outside vacation modes; hours editable when
        // claimable and state not 1 or 2; delete shown when editable and not in a vacation mode;
        // visible unless mode "3", where only the vacation task's card shows.
        setActivityCardData(mDayWorkingHours, addActivity, lastCardId + 1, isFirstAdd,
                !"2".equals(subProjectControllStatus) && !"3".equals(subProjectControllStatus), isClaimAvailable&&1 != state && 2 != state ,1 != state && 2 != state && isClaimAvailable && !"2".equals(subProjectControllStatus)
                        && !"3".equals(subProjectControllStatus),!"3".equals(subProjectControllStatus) || vacationTaskId.equals(activity.getTaskID()));
    }

    /**
     * Builds one card, hooks its four callbacks to the activity's shared totals, and appends it to
     * the container.
     */
    private void setActivityCardData(double[] dayWorkingHours, TimeCardWbs info, int index, boolean isExpanded, boolean isControllHeader, boolean isEditWorkingHour, boolean isShowDel,boolean isShowCard) {
        final ActivityDiscriptionCard card = new ActivityDiscriptionCard(TimeCardActivity.this, null, isControllHeader, isEditWorkingHour,
                isShowDel);
        card.setActivityCardData(info, index, timeCardInfo.getStartDate(), dayWorkingHours);
        card.setBodyVisibility(isExpanded);
        // Keeps at most one card open: collapsing the open card clears the index, and expanding
        // another card collapses the previous one.
        card.setOnHeaderClickListener(new huawei.w3.localapp.times.timecard.widget.ActivityDiscriptionCard.OnHeaderClickListener() {

            @Override
            public void onHeaderClick(int index, boolean isExpanded) {
                if (!isExpanded && index == expandedActivityDiscriptionCardId) {
                    expandedActivityDiscriptionCardId = -1;
                }
                if (isExpanded && index != expandedActivityDiscriptionCardId) {
                    ActivityDiscriptionCard prevExpandedCard = TimeCardActivityHelper.getExpandedActivityDiscriptionCard(activityContainer, expandedActivityDiscriptionCardId);
                    if (prevExpandedCard != null) {
                        prevExpandedCard.setBodyVisibility(false);
                    }
                    expandedActivityDiscriptionCardId = index;
                }
            }
        });
        card.setOnDelClickListener(new huawei.w3.localapp.times.timecard.widget.ActivityDiscriptionCard.OnDelClickListener() {

            @Override
            public void onDelClick(View v) {
                // The tapped view is kept in delView because the confirm callback runs only after
                // the dialog is answered.
                delView = v;
                TimeCardActivityHelper.showConfirmDialog(TimeCardActivity.this, R.string.timescard_activity_description_del_prompt, new ConfirmDialogListener() {
                    public void onConfirm() {
                        ActivityDiscriptionCard deletedCard = (ActivityDiscriptionCard) delView;
                        @SuppressWarnings("unchecked")
                        Map<Integer,Double> deletedCardWokrHourMap = deletedCard.getGridViewAdapter().getDataMap();
                        // The deleted card's hours come off each day total, and every card gets
                        // the updated array and a refresh so its day totals match.
                        for (int index = 0; index < mDayWorkingHours.length; index++) {
                            BigDecimal oldWorkhour = new BigDecimal(Double.toString(mDayWorkingHours[index]));
                            BigDecimal deletedWorkhour = new BigDecimal(Double.toString(deletedCardWokrHourMap.get(index)));
                            mDayWorkingHours[index] = oldWorkhour.subtract(deletedWorkhour).doubleValue();
                        }
                        for (int i = 0; i < activityContainer.getChildCount(); i++) {
                            ActivityDiscriptionCard activityCard = (ActivityDiscriptionCard) activityContainer.getChildAt(i);
                            activityCard.setmDayWorkingHours(mDayWorkingHours);
                            activityCard.getGridViewAdapter().notifyDataSetChanged();
                        }
                        // The check runs before removal because the lookup searches the container.
                        if (TimeCardActivityHelper.getExpandedActivityDiscriptionCard(activityContainer, expandedActivityDiscriptionCardId) == delView) {
                            expandedActivityDiscriptionCardId = -1;
                        }
                        activityContainer.removeView(delView);

                        // The card's weekly hours are read from its header text with the last
                        // character dropped, then subtracted from the project total; a header
                        // value of 6.5 and a total of 12.0 leave 5.5.
                        LinearLayout hearder = (LinearLayout) ((LinearLayout) ((ActivityDiscriptionCard) delView).getChildAt(0)).getChildAt(0);
                        TextView activityTextView = (TextView) ((RelativeLayout) hearder.getChildAt(1)).getChildAt(1);
                        String activityWorkingHourOfWeek = activityTextView.getText().toString();
                        activityWorkingHourOfWeek = activityWorkingHourOfWeek.substring(0, activityWorkingHourOfWeek.length() - 1);
                        BigDecimal projectWorkHour = new BigDecimal(txtProjectTime.getText().toString());
                        projectWorkHour = projectWorkHour.subtract(new BigDecimal(activityWorkingHourOfWeek));
                        txtProjectTime.setText(String.valueOf(projectWorkHour.doubleValue()));
                        changeOperBtnState();
                    }

                    @Override
                    public void onCancel() {
                    }

                });

            }
        });
        card.setOnWorkingHourItemClickListener(new ActivityDiscriptionCard.OnWorkingHourItemClickListener() {

            @Override
            public void onWorkingHourItemClick(View v, View itemView, GridViewAdapter adapter, double oldTimeHours) {
                // The wheel opens at the current value split into whole hours and tenths, so 7.5
                // gives 7 and 5; an empty cell starts at 8 and 0.
                int mHour;
                int mDecileHour;
                if(oldTimeHours>0){
                    mHour = (int)oldTimeHours;
                    mDecileHour = (int)(oldTimeHours*10)%10;
                }else{
                    mHour = 8;
                    mDecileHour = 0;
                }
                WorkingHoursWheelDialog dateWheel = new WorkingHoursWheelDialog(TimeCardActivity.this, new WorkingHoursWheelDialog.OnWorkingHoursSetListener() {
                    
                    @Override
                    public void onWorkingHourSet(WorkingHoursWheel view, int hour, int decileHour) {
                        // The result goes into the card that owns the tapped item.
                        ActivityDiscriptionCard curExpandedCard = card;
                        // The wheel values are recombined through BigDecimal, so 7 and 5 give 7.5,
                        // and written into the card that owns the tapped cell.
                        curExpandedCard.setWorkingHour(BigDecimal.valueOf(hour).add(BigDecimal.valueOf(decileHour/10.0)).doubleValue());
                    }
                },mHour,mDecileHour);
                dateWheel.setCancelable(true);
                dateWheel.show();
            }
        });
        card.setOnWorkingHoursChangeListener(new ActivityDiscriptionCard.OnWorkingHoursChangeListener() {
            public void onWorkingHoursChange(double changeHour) {
                // The project total is parsed from its TextView and moved by the amount of change
                // the card reports.
                double oldPorjectTime = Double.parseDouble(txtProjectTime.getText().toString());
                txtProjectTime.setText(String.valueOf(BigDecimal.valueOf(oldPorjectTime).add(BigDecimal.valueOf(changeHour))));
            }

            @Override
            public void onDayWorkingHoursChange(int index, double changeHour) {
                // This uses the same BigDecimal update as deletion, after which every card is
                // refreshed with the new array.
                BigDecimal oldWorkhour = new BigDecimal(Double.toString(mDayWorkingHours[index]));
                BigDecimal changedWorkhour = new BigDecimal(Double.toString(changeHour));
                mDayWorkingHours[index] = oldWorkhour.add(changedWorkhour).doubleValue();
                for (int i = 0; i < activityContainer.getChildCount(); i++) {
                    ActivityDiscriptionCard activityCard = (ActivityDiscriptionCard) activityContainer.getChildAt(i);
                    activityCard.setmDayWorkingHours(mDayWorkingHours);
                    activityCard.getGridViewAdapter().notifyDataSetChanged();
                }

            }
        });
        // Hidden cards are still added, so they count toward getChildCount and therefore toward
        // the button state.
        card.setVisibility(isShowCard ?View.VISIBLE:View.GONE);
        activityContainer.addView(card);
    }

    /**
     * In mode "3" the vacation task row is moved to the front, or created if absent, so it becomes
     * card 1 and opens expanded. Every row then becomes a card numbered from 1.
     */
    private void addActivityCard(List<TimeCardWbs> data) {
        if ("3".equals(subProjectControllStatus)) {
            boolean isExistVacationActivity = false;
            for (int i = 0; i < data.size(); i++) {
                TimeCardWbs wbs = data.get(i);
                if (vacationTaskId.equals(wbs.getTaskID())) {
                    isExistVacationActivity = true;

                    // The break right after the move stops the loop from continuing over the
                    // reordered list.
                    data.remove(wbs);
                    data.add(0, wbs);
                    break;
                }
            }
            if (!isExistVacationActivity) {
                TimeCardWbs timeCardWbs = TimeCardActivityHelper.createWbsInfo(vacationTaskId, vacationTaskCode, vacationTaskName);
                data.add(0, timeCardWbs);
            }
        }
        for (int i = 0; i < data.size(); i++) {
            // Rows with the flag value 1 also get locked hours and no delete button, on top of the
            // mode and state rules.
            setActivityCardData(mDayWorkingHours, data.get(i), i + 1, i == 0, !"2".equals(subProjectControllStatus) && !"3".equals(subProjectControllStatus), isClaimAvailable&&1 != state && 2 != state && data.get(i).getIsIcareFlag() != 1,
                    1 != state && 2 != state && isClaimAvailable && !"2".equals(subProjectControllStatus) && !"3".equals(subProjectControllStatus) && data.get(i).getIsIcareFlag() != 1,!"3".equals(subProjectControllStatus) || vacationTaskId.equals(data.get(i).getTaskID()));
        }
    }

    /**
     * Created along with the activity, so it handles messages on the main thread. A message with a
     * null obj is ignored entirely, whatever its code.
     */
    Handler requestCallbackHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                switch (msg.what) {
                case 259: { // save result
                    // The obj must be a Boolean for this code; a false result keeps the screen
                    // open with a toast.
                    boolean saveRes = (Boolean)msg.obj;
                    if (saveRes) {
                        Intent saveActive = new Intent(TimeCardActivity.this, ClaimActivity.class);
                        startActivity(saveActive);
                        finish();
                    }else{
                        Toast.makeText(TimeCardActivity.this, getResources().getString(R.string.timescard_save_as_draft_fail), Toast.LENGTH_SHORT).show();
                    }
                }
                    break;
                case 257: { // time card data
                    // The reply replaces the stored card, and its sub-project and state are copied
                    // before any card is built.
                    timeCardInfo = (TimeCardInfo) msg.obj;
                    if (timeCardInfo != null) {
                        subProjectID = String.valueOf(timeCardInfo.getSubProjectID());

                        state = timeCardInfo.getTimeCardItemState();
                        List<TimeCardWbs> data = timeCardInfo.getTimeCardWbsList();
                        if (data != null) {
                            // isIcareFlag ends as 1 if any row has 1, otherwise as the last row's
                            // value; an empty list leaves it unchanged.
                            for (TimeCardWbs timeCardWbs : data) {
                                isIcareFlag = timeCardWbs.getIsIcareFlag();
                                if (isIcareFlag == 1) {
                                    break;
                                }
                            }
                            addActivityCard(data);
                        }
                        initViewData(timeCardInfo);
                        setViewStatus();
                        addListener();
                    }else{
                        return;
                    }
                }
                    break;
                case 260: { // approver list
                    List<?> tempList = (List<?>) msg.obj;
                    // The converted list is cached, so later taps on the approver row open the
                    // dialog without a request.
                    approverList = TimeCardActivityHelper.getProjectApproverList(tempList);
                    if (isShowDialog) {
                        showApproverSelectDialog();
                        isShowDialog = false;
                    }else{
                        // With no dialog pending, the approver is auto-filled. If none is shown,
                        // the first entry marked "Y" is used, or the only entry; if one is shown,
                        // its name is refreshed from the matching entry.
                        for(int i =0;i<approverList.size();i++){
                            if(StringUtil.isNull(txtApproverId.getText().toString())){
                                if("Y".equals(approverList.get(i).getIsDefault())||approverList.size()==1){
                                    txtApproverName.setText(approverList.get(i).getApproverName());
                                    txtApproverId.setText(approverList.get(i).getApproverId());
                                    break;
                                }
                            }else{
                                if(txtApproverId.getText().toString().equals(approverList.get(i).getApproverId())){
                                    txtApproverName.setText(approverList.get(i).getApproverName());
                                    txtApproverId.setText(approverList.get(i).getApproverId());
                                    break;
                                }
                            }
                        }
                    }
                }
                    break;
                case 258:{ // delete result
                    // A failed delete stays on the screen with no message.
                    boolean delRes = (Boolean)msg.obj;
                    if (delRes) {
                        Intent active = new Intent(TimeCardActivity.this, ClaimActivity.class);
                        startActivity(active);
                        finish();
                    }
                }
                    break;
                case 261:{ // vacation time card data
                    // Unlike 257, this reply does not update state or isIcareFlag.
                    timeCardInfo = (TimeCardInfo) msg.obj;
                    if (timeCardInfo != null) {
                        subProjectID = String.valueOf(timeCardInfo.getSubProjectID());
                        if (timeCardInfo.getTimeCardWbsList() != null) {
                            addActivityCard(timeCardInfo.getTimeCardWbsList());
                        }
                        initViewData(timeCardInfo);
                        setViewStatus();
                        addListener();
                    }else{
                        return;
                    }
                }
                break;
                default:
                    break;
                }
                super.handleMessage(msg);
            }
            
        }
    };
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Reloads the card after each successful login; if no controller was created, the request is
     * skipped.
     */
    public void loginSucceed() {
        requestTimeCardData();
        super.loginSucceed();
    }
    
    /**
     * Sends the current timeCardInfo to the controller; the 257 case handles the reply.
     */
    private void requestTimeCardData(){
        if(controller!=null){
            controller.requestData(timeCardInfo);
        }
    }
    
    /**
     * Enables both buttons once any card exists, styling the left one red for state 3, and
     * disables them when the container is empty. Unlike setViewStatus, it never changes the left
     * button's label.
     */
    private void changeOperBtnState(){
        if (activityContainer.getChildCount() > 0) {
            btnCancelDel.setClickable(true);
            btnConfirm.setClickable(true);
            if (3 == state) {
                btnCancelDel.setBackgroundResource(R.drawable.times_common_btn_red);
                btnCancelDel.setTextAppearance(this, R.style.timescard_del_button_style);
            }
            else {
                btnCancelDel.setBackgroundResource(R.drawable.times_common_btn_white);
                btnCancelDel.setTextAppearance(this, R.style.timescard_cancel_button_style);
            }
            btnConfirm.setTextAppearance(this, R.style.timescard_confirm_button_style);
            btnConfirm.setBackgroundResource(R.drawable.times_common_btn_blue_selector);
        }
        else {
            btnCancelDel.setClickable(false);
            btnConfirm.setClickable(false);
            btnCancelDel.setTextAppearance(this, R.style.timescard_bottom_button_disable_style);
            btnConfirm.setTextAppearance(this, R.style.timescard_bottom_button_disable_style);
            btnCancelDel.setBackgroundResource(R.drawable.times_common_btn_white);
            btnConfirm.setBackgroundResource(R.drawable.times_common_btn_white);
        }
    }
}
