/*
 * Drives the screen for one week's time card, which shows a project and subproject, an approver,
 * and a column of activity cards that each hold hours per day. onCreate reads the intent, derives
 * a mode string in subProjectControllStatus, and either shows an empty card or asks
 * TimeCardController for data. Replies come back through requestCallbackHandler, which builds the
 * cards, then fills the labels, applies visibility and wires listeners, in that order.
 * mDayWorkingHours holds the seven daily totals shared by reference with every card and is kept in
 * step on edits, deletions and project changes. Confirm runs a chain of checks before saving, and
 * the project and activity pickers return through onActivityResult.
 */
package huawei.w3.times.timecard.ui;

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

import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.widget.MPImageButton;

import huawei.w3.times.R;
import huawei.w3.localapp.times.activity.model.SubActivityEntity;
import huawei.w3.times.activity.ui.ActivitiesActivity;
import huawei.w3.times.base.BaseActivity;
import huawei.w3.times.project.ui.ProjectSearchActivity;
import huawei.w3.times.timecard.adapter.GridViewAdapter;
import huawei.w3.times.timecard.listener.ConfirmDialogListener;
import huawei.w3.localapp.times.timecard.model.ProjectAppproverInfo;
import huawei.w3.times.timecard.model.TimeCardInfo;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;
import huawei.w3.times.timecard.service.TimeCardController;
import huawei.w3.times.timecard.widget.ActivityDiscriptionCard;
import huawei.w3.times.timecard.widget.WorkingHoursWheel;
import huawei.w3.times.timecard.widget.dialog.TimesListViewDialog;
import huawei.w3.times.timecard.widget.dialog.WorkingHoursWheelDialog;
import huawei.w3.localapp.times.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"SuspiciousMethodCalls", "unchecked", "rawtypes"})
public class TimeCardActivity extends BaseActivity
{
    // Holds the activity cards; code here casts every child to ActivityDiscriptionCard, so nothing
    // else may be added to it. Hidden cards still count as children.
    private LinearLayout activityContainer;

    private LinearLayout projectArea;

    private RelativeLayout approverArea;

    private TextView txtApproverName;

    private TextView txtApproverId;

    private TextView txtTimecardStarttime;

    private TextView txtTimecardEndtime;

    private TextView txtProjectName;

    private TextView txtSubProjectName;

    private TextView txtSubProjectId;

    private TextView txtComment;

    private TextView txtProjectTime;

    private LinearLayout areaComments;

    // Set on every exit path here: a successful save or delete, and leaving through the back
    // handling.
    public static final int RESULT_CODE = 101;

    private LinearLayout areaButton;

    private LinearLayout areaAddActivity;

    private TimesListViewDialog approverSelectDialog;

    private Button btnCancelDel;

    private Button btnConfirm;

    private List<ProjectAppproverInfo> approverList;

    // Index of the card whose body is open, or -1 for none. The header, add and delete handlers
    // keep at most one card open by collapsing the card at this index before recording a new one.
    private int expandedActivityDiscriptionCardId = -1;

    private TimeCardInfo timeCardInfo;

    private TimeCardController controller;

    // Set when a tap on the approver area has to fetch the list first, so the approver reply opens
    // the dialog instead of auto-filling.
    boolean isShowDialog = false;

    // Read from the intent; onActivityResult uses its keys to decide whether a newly picked
    // subproject needs a full reload or only an approver query.
    private Map<String, Integer> subProjectIdMap;

    /**
     * subProjectControllStatus:功能模式控制标识，0-列表为空,1-有数据，2-vacation tab页，3-vacation有数据
     */
    private String subProjectControllStatus;

    private String systemID;

    // Item state from the card; 1 and 2 are treated as read-only throughout, 0 shows a cancel
    // button and 3 a delete button.
    private int state;

    /*subProjectID 作为第二个接口（查询审批人）的subprojectID ,需要用到空值判断是否不同，进行第三个接口的查询*/
    private String subProjectID = "";

    private String startTime;

    private String endTime;

    private boolean isClaimAvailable;

    // Set only in mode "3" from the first WBS entry; addActivityCard pins this task first and
    // shows only its card.
    private String vacationTaskId = "";

    private String vacationTaskCode = "";

    private String vacationTaskName = "";

    private String requestFrom = "";

    // Seven daily totals, one per weekday index 0 to 6. The same array object is handed to every
    // card, and every edit path writes it back into all cards.
    private double[] mDayWorkingHours = { 0, 0, 0, 0, 0, 0, 0 };

    // Starts as the week total from the intent; initViewData subtracts this card's own total so it
    // holds the hours of the rest of the week.
    private BigDecimal weekTotalHours = new BigDecimal("0.0");

    // Card awaiting delete confirmation; the dialog callback reads it after the tap handler
    // returns.
    private View delView;

    private MPImageButton backButton;

    // Ends as 1 if any loaded WBS entry carries flag 1; it then blocks project changes and
    // deletion.
    private int isIcareFlag;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // Views must be looked up before any data handling, since every later step writes into
        // these fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.times_card);
        initTimeCardView();
        // Replaces the default all-zero array only when the caller passed one; the cards share
        // whichever array ends up here.
        if (getIntent().getSerializableExtra("dayTotalWorkHours") != null)
        {
            mDayWorkingHours = (double[]) getIntent().getSerializableExtra("dayTotalWorkHours");
        }

        // A zero or missing extra leaves weekTotalHours at 0.0.
        if (0.0 != getIntent().getDoubleExtra("weekTotalWorkHours", 0))
        {
            double hours = getIntent().getDoubleExtra("weekTotalWorkHours", 0);
            weekTotalHours = weekTotalHours.add(new BigDecimal(hours));
        }

        // Also sets the dates, ids, state and mode fields that the branch below depends on.
        timeCardInfo = getIntentData();
        // With no TimeCardInfo in the intent, no controller is created and no views are filled or
        // wired, so every later controller call is skipped by its null check.
        if (timeCardInfo != null) {
            controller = new TimeCardController(this, requestCallbackHandler);
            // Mode "2" loads vacation data and mode "0" renders at once with no request. Modes "1"
            // and "3" fetch the full card; each reply finishes setup in the handler.
            if ("2".equals(subProjectControllStatus))
            {
                controller.QueryVacationData(timeCardInfo);
            }
            else if ("0".equals(subProjectControllStatus))
            {
                initViewData(timeCardInfo);
                setViewStatus();
                addListener();

            }
            else
            {
                requestTimeCardData();
            }
        }
    }

    // Derives the mode from the request source and whether a subproject ID exists. A request from
    // "vacation" gives "2" without one and "3" with one; any other source gives "0" or "1" in the
    // same way. subProjectID keeps its "" default when no card came in.
    private TimeCardInfo getIntentData()
    {
        subProjectIdMap = (Map<String, Integer>) getIntent().getSerializableExtra("selectedProjects");
        // 获取工时卡信息，若为新建，则为空
        TimeCardInfo info = null;
        Serializable obj = getIntent().getSerializableExtra("timeCardInfo");
        if (obj != null && obj instanceof TimeCardInfo)
        {
            info = (TimeCardInfo) obj;
            startTime = StringUtil.format(info.getStartDate());
            endTime = StringUtil.format(info.getEndDate());
            systemID = info.getClaimSystemId();
            subProjectID = info.getSubProjectID();
            state = info.getTimeCardItemState();
            isClaimAvailable = info.isClaimAvailable();
        }

        requestFrom = getIntent().getStringExtra("requestFrom");
        if ("vacation".equals(requestFrom))
        {
            // vacation
            if (StringUtil.isNull(subProjectID))
            {
                subProjectControllStatus = "2";
            }
            else
            {
                subProjectControllStatus = "3";
                // Only the first WBS entry is read, and only when the list is non-empty and that
                // entry is not null; otherwise the vacation task fields stay "".
                if (info != null && info.getTimeCardWbsList() != null && !info.getTimeCardWbsList().isEmpty()
                        && info.getTimeCardWbsList().get(0) != null)
                {
                    vacationTaskId = info.getTimeCardWbsList().get(0).getTaskID();
                    vacationTaskCode = info.getTimeCardWbsList().get(0).getTaskCode();
                    vacationTaskName = info.getTimeCardWbsList().get(0).getTaskName();
                }
            }

        }
        else
        {
            if (StringUtil.isNull(subProjectID))
            {
                subProjectControllStatus = "0";
            }
            else
            {
                subProjectControllStatus = "1";
            }

        }

        return info;
    }

    // Exits at once for read-only states or when confirm is disabled, which changeOperBtnState
    // does when no cards remain. Otherwise the user can save as draft or leave without saving.
    private void backButtonClick()
    {
        if (1 == state || 2 == state
                || !btnConfirm.isClickable())
        {
            setResult(RESULT_CODE);
            finish();
        }
        else
        {
            TimeCardActivityHelper.showConfirmDialog(this, R.string.timescard_save_as_draft_prompt, new ConfirmDialogListener()
            {

                @Override
                public void onConfirm()
                {
                    // Goes through the confirm button's own click handling rather than saving
                    // directly, so it does not bypass what a real tap would do.
                    btnConfirm.performClick();
                }

                @Override
                public void onCancel()
                {
                    setResult(RESULT_CODE);
                    finish();
                }
            });
        }
    }

    private void initTimeCardView()
    {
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
        // The bar's left button is wired as back in addListener.
        backButton = getLeftBarButton();
    }

    // Must run after the cards are added, because both the project time label and the
    // weekTotalHours adjustment read the container's current total.
    private void initViewData(TimeCardInfo timeCardInfo)
    {

        setBarTitleText(getString(R.string.timescard_title));
        txtTimecardStarttime.setText(startTime);
        txtTimecardEndtime.setText(endTime);
        // Mode "0" has no project yet, so the project labels keep their layout defaults and card
        // index 1 is marked open, matching the first card that addActivityCard opens.
        if (!"0".equals(subProjectControllStatus))
        {
            // 第一个接口返回非空，展示时间信息区域
            expandedActivityDiscriptionCardId = 1;
            txtProjectName.setText(timeCardInfo.getProjectCode() + "/" + timeCardInfo.getProjectName());
            txtSubProjectName.setText(timeCardInfo.getSubProjectCode() + "/" + timeCardInfo.getSubProjectName());
            txtSubProjectId.setText(timeCardInfo.getSubProjectID());
            txtComment.setText(timeCardInfo.getComment());
            if (!StringUtil.isNull(timeCardInfo.getApproverID()))
            {
                txtApproverId.setText(timeCardInfo.getApproverID());
            }

            txtApproverName.setText(timeCardInfo.getApproverName());

        }
        txtProjectTime.setText(TimeCardActivityHelper.getTotalTime(activityContainer));
        // Removes this card's loaded hours so getAllTotalHours can add back the live total. For
        // example, an intent total of 40 and a loaded card total of 8 leave 32 here.
        weekTotalHours = weekTotalHours.subtract(new BigDecimal(TimeCardActivityHelper.getTotalTime(activityContainer)));

    }

    private void setViewStatus()
    {
        // The checks run in sequence, so later ones can override earlier ones. For example, state
        // 2 hides the comments, and the next check shows them again.
        if (!isClaimAvailable || 1 == state || 2 == state)
        {
            areaButton.setVisibility(View.GONE);
            areaAddActivity.setVisibility(View.GONE);
            areaComments.setVisibility(View.GONE);
        }
        if (2 == state)
        {
            areaComments.setVisibility(View.VISIBLE);
        }
        // The left button's label matters beyond looks: delCancelEvent compares it with the delete
        // string to decide between deleting and going back.
        if (state == 0) {
            btnCancelDel.setText(getResources().getString(R.string.times_common_txt_cancel));
            btnCancelDel.setTextAppearance(this, R.style.timecard_cancel_button_style);
            btnCancelDel.setBackgroundResource(R.drawable.times_common_btn_white_selector);
            areaComments.setVisibility(View.GONE);
        }

        if (3 == state) {
            btnCancelDel.setText(getResources().getString(R.string.times_common_txt_del));
            btnCancelDel.setTextAppearance(this, R.style.timecard_del_button_style);
            btnCancelDel.setBackgroundResource(R.drawable.times_common_btn_red_selector);
            areaComments.setVisibility(View.VISIBLE);
        }

        // Modes "2" and "3" cannot add activities and do not show the running project total.
        if ("2".equals(subProjectControllStatus) || "3".equals(subProjectControllStatus))
        {
            // vacation tab
            areaAddActivity.setVisibility(View.GONE);
            txtProjectTime.setVisibility(View.GONE);
        }
        else
        {
            txtProjectTime.setVisibility(View.VISIBLE);
        }

        // Mode "0" has no cards, so both bottom buttons start disabled; mode "2" keeps the
        // layout's default clickability.
        if ("0".equals(subProjectControllStatus))
        {
            btnCancelDel.setClickable(false);
            btnConfirm.setClickable(false);
            btnCancelDel.setTextAppearance(this, R.style.timecard_bottom_button_disable_style);
            btnConfirm.setTextAppearance(this, R.style.timecard_bottom_button_disable_style);
            btnConfirm.setBackgroundResource(R.drawable.times_common_btn_white);
        }

        if ("1".equals(subProjectControllStatus)
                || "3".equals(subProjectControllStatus))
        {
            btnCancelDel.setClickable(true);
            btnConfirm.setClickable(true);
            btnConfirm.setTextAppearance(this, R.style.timecard_confirm_button_style);
            btnConfirm.setBackgroundResource(R.drawable.times_common_btn_blue_selector);
        }

    }

    private void addListener()
    {
        // Read-only states and both vacation modes leave the approver and project areas inert. The
        // back button is still wired below in every case.
        if (!isClaimAvailable
                || 1 == state
                || 2 == state
                || "2".equals(subProjectControllStatus)
                || "3".equals(subProjectControllStatus))
        {
            approverArea.setClickable(false);
            projectArea.setClickable(false);
        }
        else
        {
            approverArea.setClickable(true);
            approverArea.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (StringUtil.isNull(subProjectID))
                    {
                        Toast.makeText(TimeCardActivity.this, R.string.times_activity_search_hint,
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // A cached list is reused; an empty or missing one triggers a query whose
                        // reply opens the dialog because isShowDialog is set.
                        if (approverList == null || approverList.size() == 0)
                        {
                            isShowDialog = true;
                            queryApproverListInfo();
                        }
                        else
                        {
                            showApproverSelectDialog();
                        }
                    }
                }
            });

            // Changing the project is allowed only for non-delete states and when no loaded entry
            // carries flag 1.
            if (3 != state && isIcareFlag == 0) {
                projectArea.setClickable(true);
                projectArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent projectIntent = new Intent(TimeCardActivity.this, ProjectSearchActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("systemID", systemID);
                        bundle.putString("startTime", startTime);
                        bundle.putString("endTime", endTime);
                        // Passes the selected-projects map on to the project search screen; its
                        // result comes back in onActivityResult under
                        // ProjectSearchActivity.REQUEST_CODE.
                        bundle.putSerializable("selectedProjects", (Serializable) subProjectIdMap);
                        projectIntent.putExtras(bundle);
                        startActivityForResult(projectIntent, ProjectSearchActivity.REQUEST_CODE);
                    }
                });
            } else {
                projectArea.setClickable(false);
            }

        }

        // Set on every call, so the back button works in read-only modes too.
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                backButtonClick();
            }
        });
    }

    /**
     * 初始化并显示审批人选择Dialog
     */
    @SuppressWarnings("deprecation")
    private void showApproverSelectDialog()
    {
        // A new dialog is built on each call from the current approverList. The shown approver ID
        // is passed in, and a pick writes the ID and name straight back into the labels.
        approverSelectDialog = new TimesListViewDialog(this,
                new TimesListViewDialog.OnSelectClickListener()
                {
                    @Override
                    public void onSelectClick(String approverId, String approverName)
                    {
                        txtApproverId.setText(approverId);
                        txtApproverName.setText(approverName);
                        approverSelectDialog.dismiss();
                    }
                }, approverList, txtApproverId.getText().toString());
        approverSelectDialog.setTitleText(getResources().getString(R.string.timescard_approver_title));
        TextView titleContentView = (TextView) approverSelectDialog.getTitleContentView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sets side margins of 16 dp and top and bottom margins of 5 dp on the title, converted to
        // pixels for this screen's density.
        params.setMargins(DisplayUtils.dip2px(this, 16.0F),
                DisplayUtils.dip2px(this, 5.0F), DisplayUtils.dip2px(this,
                        16.0F), DisplayUtils.dip2px(this, 5.0F));
        titleContentView.setLayoutParams(params);

        approverSelectDialog.show();
    }

    /**
     * Function of widget's response event.
     *
     * @param v Widget object.
     */
    public void confirmEvent(View v) {
        // The checks run in a fixed order and each one returns after its own message: project,
        // approver, at least one activity, activity IDs, zero-hour activities, then hours per day
        // and per week. Only when all of them pass does saveTimeCard run.
        if (TimeCardActivityHelper.checkProject(txtSubProjectId.getText().toString(), txtSubProjectName.getText()
                .toString())) {
            Toast.makeText(this, getResources().getString(R.string.timescard_project_is_empty), Toast.LENGTH_SHORT)
                    .show();
        } else if (TimeCardActivityHelper.checkApprover(txtApproverId.getText().toString(), txtApproverName.getText()
                .toString())) {
            Toast.makeText(this, getResources().getString(R.string.timescard_approver_is_empty), Toast.LENGTH_SHORT)
                    .show();
        } else if (TimeCardActivityHelper.checkActivity(activityContainer)) {
            Toast.makeText(this, getResources().getString(R.string.timescard_submit_no_activity_warning_text),
                    Toast.LENGTH_SHORT).show();
        } else if (TimeCardActivityHelper.checkActivityId(activityContainer)) {
            Toast.makeText(this, getResources().getString(R.string.timescard_working_check_error_activity_id_fail_text),
                    Toast.LENGTH_SHORT).show();
        } else if (TimeCardActivityHelper.checkZeroActivity(activityContainer)) {
            /**
             * Prompt user to delete the activities which have no working hours, when submiting time card.
             */
            if ("2".equals(subProjectControllStatus)
                    || "3".equals(subProjectControllStatus)) {
                Toast.makeText(this, getResources().getString(R.string.timescard_working_check_error_zero_working_hour),
                        Toast.LENGTH_SHORT).show();
            } else {
                // 删除所有为0的活动
                TimeCardActivityHelper.showConfirmDialog(
                        this,
                        R.string.timescard_check_error_submit_record_with_zero_work_hour_delete_confirm_text,
                        new ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                // The helper returns true when the open card was among those
                                // removed, so the open index is dropped too.
                                if (TimeCardActivityHelper.removeAllZeroActivity(activityContainer,
                                        expandedActivityDiscriptionCardId)) {
                                    // 如果删除了全部活动带开的活动卡片，展开卡片置空
                                    expandedActivityDiscriptionCardId = -1;
                                }
                                // No save follows the removal; the user must confirm again, and
                                // the buttons are disabled if no card is left.
                                changeOperBtnState();
                            }

                            @Override
                            public void onCancel() {
                                // Nothing to do
                            }
                        });

            }

        } else {
            /**
             * Check the working hours each day what a user fill in cannot more than 24 hours. If not, a warning
             * dialog naming the day is shown.
             */
            String weekDay = TimeCardActivityHelper.checkWorkingHourOfDay(mDayWorkingHours);
            // An empty result means no day went over the limit. Otherwise the returned key picks a
            // string resource named "times_common_" plus that key, which fills the warning text.
            if (!"".equals(weekDay)) {
                weekDay = getResources().getString(
                        getResources().getIdentifier("times_common_" + weekDay, "string", getPackageName()));
                int resourceId = R.string.timescard_working_check_error_no_more_than_24_one_day;
                TimeCardActivityHelper.showWarningDialog(this, String.format(getResources().getString(resourceId),
                        weekDay));
            } else if (TimeCardActivityHelper.checkWeekHoursActivity(getAllTotalHours())) {
                // Uses the week total from getAllTotalHours, which is the rest of the week plus
                // this card's live total.
                Toast.makeText(this, "本周项目工时已超过168小时，请修改工时", Toast.LENGTH_SHORT).show();
            } else {
                // The result arrives asynchronously as TIME_CARD_SAVE_HANDLER.
                saveTimeCard();
            }
        }
    }

    // Adds this card's current total to the rest of the week. For example, 32 other hours plus a
    // card raised to 10 gives 42.
    private double getAllTotalHours()
    {
        BigDecimal allTotalHours = weekTotalHours.add(new BigDecimal(TimeCardActivityHelper.getTotalTime(activityContainer)));
        double hours = allTotalHours.doubleValue();
        return hours;
    }

    private void saveTimeCard()
    {
        // Builds the payload from the loaded card, the on-screen cards, the mode, and the
        // subproject and approver IDs as currently shown.
        TimeCardInfo info = TimeCardActivityHelper.getEditTimeCardInfo(timeCardInfo, activityContainer,
                subProjectControllStatus, txtSubProjectId, txtApproverId);
        if (controller != null)
        {
            controller.SaveTimeCard(info);
        }
    }

    // The button's label, set by setViewStatus, decides the action: the delete label deletes the
    // card and any other label goes back through backButtonClick.
    public void delCancelEvent(View v)
    {
        if (((Button) v).getText().toString().equals(getResources().getString(R.string.times_common_txt_del)))
        {
            if (this.isIcareFlag == 0) {
                TimeCardActivityHelper.showConfirmDialog(this, R.string.timescard_del_prompt, new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // IDs come from the card's loaded WBS list, not from the cards now on
                        // screen, so the server deletes what was saved.
                        List<TimeCardWbs> oldTimeCardWbsList = timeCardInfo.getTimeCardWbsList();
                        List<String> timeCardWBSIDList = new ArrayList<String>();
                        for (TimeCardWbs info : oldTimeCardWbsList) {
                            timeCardWBSIDList.add(info.getTimeCardWbsID());
                        }
                        if (controller != null) {
                            // The result arrives as TIME_CARD_DEL_HANDLER, which closes the screen
                            // only on success.
                            controller.delTimeCard(startTime, endTime, systemID, timeCardWBSIDList);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Nothing to do
                    }
                });
            } else {
                // Deletion is refused when any loaded entry carries flag 1.
                Toast.makeText(this, R.string.times_claim_isicare_text, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            backButtonClick();
        }
    }

    public void addActivityDescriptionEvent(View v)
    {
        if (StringUtil.isNull(subProjectID))
        {
            Toast.makeText(TimeCardActivity.this, R.string.times_activity_search_hint, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Passes the activities now on screen so the picker can show them as selected; the
            // result comes back in onActivityResult under code 300.
            ArrayList<SubActivityEntity> curActivityList = TimeCardActivityHelper
                    .getCurActivityList(activityContainer);
            Intent projectIntent = new Intent(this, ActivitiesActivity.class);
            projectIntent.putExtra("systemID", systemID);
            projectIntent.putExtra("subProjectID", subProjectID);
            projectIntent.putExtra("activitiesList", curActivityList);
            startActivityForResult(projectIntent, 300);
        }
    }

    /**
     * 调用审批人查询接口
     */
    private void queryApproverListInfo()
    {
        // Sends a single-element list holding only the current subproject; the reply goes to
        // TIME_CARD_QUERY_APPROVER_HANDLER.
        if (!StringUtil.isNull(subProjectID))
        {
            List<String> projectIdList = new ArrayList<String>();
            projectIdList.add(subProjectID);
            if (controller != null)
            {
                controller.queryApprover(projectIdList);

            }
        }

    }

    // Creates a zero-hour card for a picked activity and gives it the next index after the last
    // card. Only the first card added in a batch is opened.
    public void addActivityDescription(SubActivityEntity activity, boolean isFirstAdd)
    {
        TimeCardWbs addActivity = new TimeCardWbs();
        addActivity.setTaskID(activity.getTaskID());
        // An empty WBS ID marks an entry that has not been saved yet.
        addActivity.setTimeCardWbsID("");
        addActivity.setTaskName(activity.getTaskDesc());
        addActivity.setTaskCode(activity.getTaskCode());
        Map<Integer, Double> addTimesInfo = new HashMap<Integer, Double>();

        // Fills keys 0 through 7 inclusive, which makes eight entries, each 0.0.
        for (int i = 0; i <= 7; i++)
        {
            addTimesInfo.put(i, 0.0);
        }

        addActivity.setWorkingHourOfWeekMap(addTimesInfo);
        int lastCardId = 0;
        if (activityContainer.getChildCount() > 0)
        {
            // Reads the index text from the last card's header, three child levels down. It must
            // parse as an integer. For example, a last card showing "3" gives the new card index
            // 4. Indexes are never renumbered after a deletion.
            lastCardId = Integer.valueOf(((TextView) ((LinearLayout) ((LinearLayout) ((ActivityDiscriptionCard) activityContainer
                    .getChildAt(activityContainer.getChildCount() - 1)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getText()
                    .toString());
        }
        if (isFirstAdd)
        {
            // 收起原展开的活动卡片，展开新添加的活动卡片
            if (expandedActivityDiscriptionCardId >= 0)
            {
                ActivityDiscriptionCard oldExpandedCard = TimeCardActivityHelper.getExpandedActivityDiscriptionCard(
                        activityContainer, expandedActivityDiscriptionCardId);
                if (oldExpandedCard != null)
                {
                    oldExpandedCard.setBodyVisibility(false);
                }
            }
            // The collapse must happen before this assignment, while the index still points at the
            // old card.
            expandedActivityDiscriptionCardId = lastCardId + 1;
        }

        // Same flags as addActivityCard but without the per-entry flag-1 check, since new entries
        // carry none. In mode "3" the card is visible only if it is the vacation task.
        setActivityCardData(mDayWorkingHours, addActivity, lastCardId + 1, isFirstAdd,
                !("2".equals(subProjectControllStatus)
                        || "3".equals(subProjectControllStatus)),
                isClaimAvailable && 1 != state
                        && 2 != state,
                1 != state
                        && 2 != state
                        && isClaimAvailable
                        && !("2".equals(subProjectControllStatus) || "3"
                                .equals(subProjectControllStatus)), !"3"
                        .equals(subProjectControllStatus)
                        || vacationTaskId.equals(activity.getTaskID()));

    }

    // Builds one card, hooks its header, delete, hour-picker and hour-change callbacks into this
    // activity's shared state, and appends it to the container. The card gets the same
    // mDayWorkingHours array every other card holds.
    private void setActivityCardData(double[] dayWorkingHours, TimeCardWbs info, int index, boolean isExpanded,
            boolean isControllHeader, boolean isEditWorkingHour, boolean isShowDel, boolean isShowCard)
    {
        final ActivityDiscriptionCard
                card = new ActivityDiscriptionCard(this, null, isControllHeader, isEditWorkingHour, isShowDel);
        card.setActivityCardData(info, index, timeCardInfo.getStartDate(), dayWorkingHours);
        card.setBodyVisibility(isExpanded);
        card.setOnHeaderClickListener(new ActivityDiscriptionCard.OnHeaderClickListener()
        {
            @Override
            public void onHeaderClick(int index, boolean isExpanded)
            {
                // Collapsing the open card clears the index. Opening a different card first
                // collapses the previous one, so at most one body stays open.
                if (!isExpanded && index == expandedActivityDiscriptionCardId)
                {
                    expandedActivityDiscriptionCardId = -1;
                }
                if (isExpanded && index != expandedActivityDiscriptionCardId)
                {
                    if (expandedActivityDiscriptionCardId >= 0)
                    {
                        ActivityDiscriptionCard prevExpandedCard = TimeCardActivityHelper
                                .getExpandedActivityDiscriptionCard(activityContainer,
                                        expandedActivityDiscriptionCardId);
                        if (prevExpandedCard != null)
                        {
                            prevExpandedCard.setBodyVisibility(false);
                        }
                    }
                    expandedActivityDiscriptionCardId = index;
                }
            }
        });
        card.setOnDelClickListener(new ActivityDiscriptionCard.OnDelClickListener()
        {

            @Override
            public void onDelClick(View v)
            {
                // Stored in a field because the confirm callback runs later, after this handler
                // has returned.
                delView = v;
                TimeCardActivityHelper.showConfirmDialog(TimeCardActivity.this, R.string.timescard_activity_description_del_prompt,
                        new ConfirmDialogListener()
                        {
                            @Override
                            public void onConfirm()
                            {
                                ActivityDiscriptionCard deletedCard = (ActivityDiscriptionCard) delView;
                                Map<Integer, Double> deletedCardWokrHourMap = deletedCard.getGridViewAdapter()
                                        .getDataMap();
                                BigDecimal oldWorkhour;
                                BigDecimal deletedWorkhour;

                                // Removes the card's hours from each day's shared total. Each
                                // value goes through Double.toString, so the arithmetic is exact
                                // in decimal: 8.0 minus 7.5 gives exactly 0.5. The card's map must
                                // hold a value for indexes 0 to 6, or unboxing a missing entry
                                // throws.
                                for (int index = 0; index < mDayWorkingHours.length; index++)
                                {

                                    oldWorkhour = new BigDecimal(Double.toString(mDayWorkingHours[index]));
                                    deletedWorkhour = new BigDecimal(Double.toString(deletedCardWokrHourMap.get(index)));
                                    mDayWorkingHours[index] = oldWorkhour.subtract(deletedWorkhour).doubleValue();
                                }

                                // Every remaining card gets the updated totals and redraws its
                                // grid.
                                int childCount = activityContainer.getChildCount();
                                for (int i = 0; i < childCount; i++)
                                {
                                    ActivityDiscriptionCard activityCard = (ActivityDiscriptionCard) activityContainer
                                            .getChildAt(i);
                                    activityCard.setmDayWorkingHours(mDayWorkingHours);
                                    activityCard.getGridViewAdapter().notifyDataSetChanged();
                                }
                                // The expanded card is forgotten only when it is the one
                                // removed.
                                if (TimeCardActivityHelper.getExpandedActivityDiscriptionCard(activityContainer,
                                        expandedActivityDiscriptionCardId) == delView)
                                {
                                    expandedActivityDiscriptionCardId = -1;
                                }
                                // The open-card check above must run first, while the card can
                                // still be found in the container.
                                activityContainer.removeView(delView);

                                // The removed view object can still be read after removeView. Its
                                // weekly-hours label sits in the second child of the header's
                                // second child.
                                LinearLayout hearder = (LinearLayout) ((LinearLayout) ((ActivityDiscriptionCard) delView)
                                        .getChildAt(0)).getChildAt(0);
                                String activityWorkingHourOfWeek = ((TextView) ((RelativeLayout) hearder.getChildAt(1))
                                        .getChildAt(1)).getText().toString();
                                // Drops the label's last character before parsing. For example, a
                                // label of "7.5" plus one suffix character yields 7.5, and a
                                // project time of 15.0 then becomes 7.5.
                                activityWorkingHourOfWeek = activityWorkingHourOfWeek.substring(0,
                                        activityWorkingHourOfWeek.length() - 1);
                                BigDecimal projectWorkHour = new BigDecimal(txtProjectTime.getText().toString());
                                projectWorkHour = projectWorkHour.subtract(new BigDecimal(activityWorkingHourOfWeek));
                                txtProjectTime.setText(String.valueOf(projectWorkHour.doubleValue()));
                                // Disables both bottom buttons if this was the last card.
                                changeOperBtnState();
                            }

                            @Override
                            public void onCancel()
                            {
                                // Nothing to do
                            }
                        });
            }
        });
        card.setOnWorkingHourItemClickListener(new ActivityDiscriptionCard.OnWorkingHourItemClickListener()
        {

            @Override
            public void onWorkingHourItemClick(View v, View itemView, GridViewAdapter adapter, double oldTimeHours)
            {
                int mHour;
                int mDecileHour;
                // Splits the current value into whole hours and tenths for the wheel. For example,
                // 7.5 gives 7 and (int)75 % 10 = 5. Zero or negative values open the wheel at 8.0.
                if (oldTimeHours > 0)
                {
                    mHour = (int) oldTimeHours;
                    mDecileHour = ((int) (10 * oldTimeHours)) % 10;
                }
                else
                {
                    mHour = 8;
                    mDecileHour = 0;
                }
                WorkingHoursWheelDialog dateWheel = new WorkingHoursWheelDialog(TimeCardActivity.this,
                        new WorkingHoursWheelDialog.OnWorkingHoursSetListener()
                        {
                            @Override
                            public void onWorkingHourSet(WorkingHoursWheel view, int hour, int decileHour)
                            {

                                // Captured from the enclosing method, so the value goes to the
                                // card that raised the click, not to the card recorded as open.
                                ActivityDiscriptionCard curExpandedCard = card;
                                // The picked value goes to the card whose item was clicked, e.g. 7
                                // and 5 give 7.5.
                                curExpandedCard.setWorkingHour(BigDecimal.valueOf(hour)
                                        .add(BigDecimal.valueOf(decileHour / 10.0)).doubleValue());

                            }
                        }, mHour, mDecileHour);
                dateWheel.setCancelable(true);
                dateWheel.show();

            }
        });
        card.setOnWorkingHoursChangeListener(new ActivityDiscriptionCard.OnWorkingHoursChangeListener()
        {
            @Override
            public void onWorkingHoursChange(double changeHour)
            {
                // Adds the card's reported change to the project total. The label must hold a
                // plain number; for example, 8.0 plus 0.5 shows "8.5".
                double oldPorjectTime = Double.parseDouble(txtProjectTime.getText().toString());
                txtProjectTime.setText(String.valueOf(BigDecimal.valueOf(oldPorjectTime)
                        .add(BigDecimal.valueOf(changeHour))));
            }

            @Override
            public void onDayWorkingHoursChange(int index, double changeHour)
            {
                // Applies the change to one day's shared total, using the same decimal conversion
                // as the delete path, then pushes the array to every card so they all redraw
                // against it.
                BigDecimal oldWorkhour = new BigDecimal(Double.toString(mDayWorkingHours[index]));
                BigDecimal changedWorkhour = new BigDecimal(Double.toString(changeHour));
                mDayWorkingHours[index] = oldWorkhour.add(changedWorkhour).doubleValue();
                int childCount = activityContainer.getChildCount();
                for (int i = 0; i < childCount; i++)
                {
                    ActivityDiscriptionCard activityCard = (ActivityDiscriptionCard) activityContainer.getChildAt(i);
                    activityCard.setmDayWorkingHours(mDayWorkingHours);
                    activityCard.getGridViewAdapter().notifyDataSetChanged();
                }

            }
        });

        // Hidden cards are still added, so they count toward child counts, totals and the submit
        // checks.
        card.setVisibility(isShowCard ? View.VISIBLE : View.GONE);
        activityContainer.addView(card);
    }

    /**
     * 加载时间段及周各活动工时
     * 
     * @param data 活动列表
     */
    private void addActivityCard(List<TimeCardWbs> data)
    {
        // vacation有数据时，指定的休假活动放在第一个，不存在则补上
        if ("3".equals(subProjectControllStatus))
        {
            // In mode "3", when the vacation task is already present it is moved to the front.
            // Otherwise a new entry is built from the stored ID, code and name and inserted at
            // index 0.
            boolean isExistVacationActivity = false;
            for (int i = 0; i < data.size(); i++)
            {
                TimeCardWbs wbs = data.get(i);
                if (vacationTaskId.equals(wbs.getTaskID()))
                {
                    isExistVacationActivity = true;
                    // 活动指定任务在第一个
                    data.remove(wbs);
                    // The loop breaks right after the move, so the shifted indexes are never
                    // revisited.
                    data.add(0, wbs);
                    break;
                }
            }
            if (!isExistVacationActivity)
            {
                // 补上指定类型的活动
                TimeCardWbs timeCardWbs = TimeCardActivityHelper.createWbsInfo(vacationTaskId,vacationTaskCode,vacationTaskName);
                data.add(0, timeCardWbs);
            }
        }
        for (int i = 0; i < data.size(); i++)
        {
            // Indexes start at 1 and only the first card opens. An entry carrying flag 1 can be
            // neither edited nor deleted, and in mode "3" only the vacation task's card is
            // visible.
            setActivityCardData(mDayWorkingHours, data.get(i), i + 1, i == 0,
                    !("2".equals(subProjectControllStatus)
                            || "3".equals(subProjectControllStatus)),
                    isClaimAvailable && 1 != state
                            && 2 != state
                            && data.get(i).getIsIcareFlag() != 1,
                    1 != state
                            && 2 != state
                            && isClaimAvailable
                            && !("2".equals(subProjectControllStatus) || "3"
                                    .equals(subProjectControllStatus))
                            && data.get(i).getIsIcareFlag() != 1, !"3"
                            .equals(subProjectControllStatus) || vacationTaskId.equals(data.get(i).getTaskID()));

        }
    }

    // Receives every controller reply. Messages with a null obj are dropped whole, and each data
    // reply runs setup in this order: cards, then labels, then visibility, then listeners.
    Handler requestCallbackHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.obj != null)
            {
                switch (msg.what)
                {
                    // 工时卡数据返回
                    case TimeCardController.TIME_CARD_QUERY_HANDLER:
                    {
                        // Replaces the stored card with the server copy; later saves and deletes
                        // read this instance.
                        timeCardInfo = (TimeCardInfo) msg.obj;
                        if (timeCardInfo != null)
                        {
                            subProjectID = String.valueOf(timeCardInfo.getSubProjectID());
                            state = timeCardInfo.getTimeCardItemState();
                            // Any mode except "3" becomes "1" once card data has arrived, which
                            // enables the buttons in setViewStatus.
                            if (!"3".equals(subProjectControllStatus))
                            {
                                subProjectControllStatus = "1";
                            }
                            List<TimeCardWbs> data = timeCardInfo.getTimeCardWbsList();
                            if (data != null)
                            {
                                // Stops at the first entry with flag 1, so the result is 1 if any
                                // entry has it and otherwise the last entry's flag.
                                for (TimeCardWbs timeCardWbs : data) {
                                    isIcareFlag = timeCardWbs.getIsIcareFlag();
                                    if (isIcareFlag == 1) {
                                        break;
                                    }
                                }
                                // The cards must exist before initViewData, which reads their
                                // total from the container.
                                addActivityCard(data);

                            }
                            initViewData(timeCardInfo);
                            setViewStatus();
                            addListener();
                            break;
                        }
                        // Reached only when the cast result is null; it skips the call to super
                        // below.
                        return;
                    }
                    // 保存结果返回
                    case TimeCardController.TIME_CARD_SAVE_HANDLER:
                    {
                        // A failed save keeps the screen open with a toast; a successful one
                        // closes it with RESULT_CODE.
                        boolean saveRes = (Boolean) msg.obj;
                        if (saveRes)
                        {
                            setResult(RESULT_CODE);
                            finish();
                        }
                        else
                        {
                            Toast.makeText(
                                    TimeCardActivity.this,
                                    TimeCardActivity.this.getResources().getString(
                                            R.string.timescard_save_as_draft_fail), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    // 删除结果返回
                    case TimeCardController.TIME_CARD_DEL_HANDLER:
                    {
                        // A failed delete is ignored with no message and the screen stays open.
                        boolean delRes = (Boolean) msg.obj;
                        if (delRes)
                        {
                            setResult(RESULT_CODE);
                            finish();
                        }
                        break;
                    }
                    // 审批人列表返回
                    case TimeCardController.TIME_CARD_QUERY_APPROVER_HANDLER:
                    {
                        List list = (List) msg.obj;
                        // Replaces the cached list used by later approver taps.
                        approverList = TimeCardActivityHelper.getProjectApproverList(list);

                        // A user tap opens the picker. Otherwise the reply is used to fill in the
                        // approver without asking.
                        if (isShowDialog)
                        {
                            showApproverSelectDialog();
                            isShowDialog = false;
                        }
                        else
                        {
                            // With an ID already shown, the name is refreshed from the matching
                            // entry, and nothing changes if none matches. With no ID shown, the
                            // first entry marked "Y" wins, or the first entry when the list has
                            // exactly one, even if that entry is not marked "Y".
                            for (int i = 0; i < approverList.size(); i++)
                            {
                                if (!StringUtil.isNull(txtApproverId.getText().toString()))
                                {
                                    if (txtApproverId.getText().toString().equals(approverList.get(i).getApproverId()))
                                    {
                                        txtApproverName.setText(approverList.get(i).getApproverName());
                                        txtApproverId.setText(approverList.get(i).getApproverId());
                                        break;
                                    }
                                }
                                else
                                {
                                    if ("Y".equals(approverList.get(i).getIsDefault())
                                            || approverList.size() == 1)
                                    {
                                        txtApproverName.setText(approverList.get(i).getApproverName());
                                        txtApproverId.setText(approverList.get(i).getApproverId());
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // vacation数据返回
                    case TimeCardController.TIME_CARD_VACATION_QUERY_HANDLER:
                    {
                        // Unlike the card query, this branch leaves state, mode and isIcareFlag as
                        // they were and only loads the entries.
                        timeCardInfo = (TimeCardInfo) msg.obj;
                        if (timeCardInfo != null)
                        {
                            subProjectID = String.valueOf(timeCardInfo.getSubProjectID());
                            List<TimeCardWbs> data = timeCardInfo.getTimeCardWbsList();
                            if (data != null)
                            {
                                addActivityCard(data);
                            }
                            initViewData(timeCardInfo);
                            setViewStatus();
                            addListener();
                            break;
                        }
                        return;
                    }

                    default:
                    {
                        break;
                    }
                }

                // Runs only after a branch breaks, and is skipped after either return above.
                super.handleMessage(msg);
            }
        }
    };

    /**
     * queryTimesCardData.
     */
    private void requestTimeCardData()
    {
        // Mode "0" never reaches this with a controller call at startup; it is also reused after
        // picking a subproject that already has a card this week.
        if (controller != null)
        {
            controller.requestData(timeCardInfo);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {

        // Only the activity picker's result code 301 with data is handled here.
        if (requestCode == 300
                && resultCode == 301 && intent != null)
        {
            List<SubActivityEntity> activityList = (List<SubActivityEntity>) intent.getSerializableExtra("activityList");
            // An empty or missing selection returns early and changes nothing, so no cards are
            // deleted.
            if (activityList == null || activityList.size() <= 0)
            {
                return;
            }
            // Works out the difference between the picked activities and the shown ones. Picked
            // activities not shown are added, and shown activities that stay picked are struck
            // from this list, which leaves the ones to delete. For example, shown {A, B} and
            // picked {B, C} add C and delete A.
            ArrayList<String> curActivityIdList = TimeCardActivityHelper.getCurActivityIdList(activityContainer);
            List<SubActivityEntity> addActivityEntityList = new ArrayList<SubActivityEntity>();
            ArrayList<String> delActivityIdList = new ArrayList<String>();
            int i = 0;
            for (i = 0; i < activityList.size(); i++)
            {
                SubActivityEntity activity = activityList.get(i);
                if (activity != null)
                {
                    if (!curActivityIdList.contains(activity.getTaskID()))
                    {
                        addActivityEntityList.add(activity);
                    }
                    else
                    {
                        curActivityIdList.remove(activity.getTaskID());
                    }
                }
            }
            delActivityIdList.addAll(curActivityIdList);
            for (i = 0; i < delActivityIdList.size(); i++)
            {
                // Deletions run before additions, so the new cards' indexes follow whatever card
                // is left last.
                TimeCardActivityHelper.delActivityDescription(activityContainer, delActivityIdList.get(i));
            }

            for (i = 0; i < addActivityEntityList.size(); i++)
            {
                SubActivityEntity addActivity = addActivityEntityList.get(i);
                if (addActivity != null)
                {
                    // Only the first new card is opened and takes over the open index.
                    addActivityDescription(addActivity, i == 0);
                }
            }
            // Refreshes the buttons for the new card count.
            changeOperBtnState();
        }
        // Handles the project search result; picking the subproject already in use changes
        // nothing.
        if (requestCode == ProjectSearchActivity.REQUEST_CODE
                && resultCode == ProjectSearchActivity.RESULT_CODE
                && intent != null)
        {
            Bundle bundle = intent.getExtras();
            String selSubProjectID = bundle.getString("subProjectId");
            if (!StringUtil.isNull(selSubProjectID) && !selSubProjectID.equals(subProjectID))
            {
                // 清空选择的所有活动，并从共享的每日合计里减掉它们的工时
                for (int i = 0; i < activityContainer.getChildCount(); i++)
                {
                    // Each card's daily hours are taken out of the shared totals before the cards
                    // are dropped.
                    Map<Integer, Double> cardHourMap = ((ActivityDiscriptionCard) activityContainer.getChildAt(i))
                            .getGridViewAdapter().getDataMap();
                    for (int day = 0; day < mDayWorkingHours.length; day++)
                    {
                        mDayWorkingHours[day] = new BigDecimal(Double.toString(mDayWorkingHours[day]))
                                .subtract(new BigDecimal(Double.toString(cardHourMap.get(day)))).doubleValue();
                    }
                }
                activityContainer.removeAllViews();

                // The old approver belonged to the previous subproject, so it is cleared and the
                // project total resets to "0.0".
                txtApproverName.setText("");
                txtApproverId.setText("");
                txtProjectName.setText(bundle.getString("projectCode") + "/"
                        + bundle.getString("projectName"));
                txtSubProjectName.setText(bundle.getString("subProjectCode") + "/"
                        + bundle.getString("subProjectName"));
                txtProjectTime.setText("0.0");
                subProjectID = selSubProjectID;
                txtSubProjectId.setText(subProjectID);

                //非时间卡已有subprojectId请求审批人信息，否则请求时间卡数据
                if (!subProjectIdMap.containsKey(selSubProjectID))
                {
                    // With no cards left, the buttons become disabled. The approver query runs
                    // with isShowDialog unset, so its reply fills in the default approver.
                    changeOperBtnState();
                    queryApproverListInfo();
                }
                else
                {
                    // Points the stored card at the new subproject so requestTimeCardData loads
                    // that card, and the query handler rebuilds the screen.
                    timeCardInfo.setSubProjectID(selSubProjectID);
                    requestTimeCardData();
                }

            }
        }
    }

    /**
     * 改变删除/确认按钮状态
     */
    private void changeOperBtnState()
    {
        // Enablement depends only on whether any card exists, hidden cards included.
        // backButtonClick also reads confirm's clickable state from here.
        if (activityContainer.getChildCount() > 0)
        {
            btnCancelDel.setClickable(true);
            btnConfirm.setClickable(true);
            // State 3 keeps the left button in its red delete style, and other states use the
            // white cancel style. The label itself is not changed here.
            if (3 == state)
            {
                btnCancelDel.setBackgroundResource(R.drawable.times_common_btn_red);
                btnCancelDel.setTextAppearance(this, R.style.timecard_del_button_style);
            }
            else
            {
                btnCancelDel.setBackgroundResource(R.drawable.times_common_btn_white);
                btnCancelDel.setTextAppearance(this, R.style.timecard_cancel_button_style);
            }
            btnConfirm.setTextAppearance(this, R.style.timecard_confirm_button_style);
            btnConfirm.setBackgroundResource(R.drawable.times_common_btn_blue_selector);
        }
        else
        {
            btnCancelDel.setClickable(false);
            btnConfirm.setClickable(false);
            btnCancelDel.setTextAppearance(this, R.style.timecard_bottom_button_disable_style);
            btnConfirm.setTextAppearance(this, R.style.timecard_bottom_button_disable_style);
            btnCancelDel.setBackgroundResource(R.drawable.times_common_btn_white);
            btnConfirm.setBackgroundResource(R.drawable.times_common_btn_white);
        }
    }
}
