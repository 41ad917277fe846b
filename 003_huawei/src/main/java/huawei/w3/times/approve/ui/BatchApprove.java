/*
 * Activity that lists time sheets awaiting approval, pages through them, filters them by week,
 * project and employee, and approves the checked rows in one batch. getApproveOptions builds a
 * fresh ApproveOptions from the on-screen filter state and pageIndex, and approveProjectList sends
 * it through BatchApproveRequest. Replies come back to the handler as three message kinds: a time
 * card fills the list, filter info opens a drop-down popup, and a confirm result triggers a
 * reload. MenuSingleton carries state across these steps and across the detail screen: cached
 * filter info, per-label click flags, and the submit and back flags that change how the next
 * reload behaves.
 */
package huawei.w3.times.approve.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import huawei.w3.times.R;
import huawei.w3.times.approve.adapter.ApproveOptionsDataAdapter;
import huawei.w3.times.approve.adapter.ApproveTimeSheetListAdapter;
import huawei.w3.times.approve.model.Applyfilterinfo;
import huawei.w3.localapp.times.approve.model.ApproveEmployee;
import huawei.w3.localapp.times.approve.model.ApproveOptions;
import huawei.w3.localapp.times.approve.model.ApproveProject;
import huawei.w3.times.approve.model.ApproveTimeCard;
import huawei.w3.localapp.times.approve.model.ApproveTimeSheet;
import huawei.w3.localapp.times.approve.model.ApproveWeek;
import huawei.w3.times.approve.model.MenuSingleton;
import huawei.w3.times.approve.service.BatchApproveRequest;
import huawei.w3.times.approve.widget.ApproveOptionsPopupWindow;
import huawei.w3.times.approve.widget.XListView;
import huawei.w3.times.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles taps on the three filter labels, the select-all text and the batch button, and
 * implements the list's pull-to-load-more callback.
 */
public class BatchApprove extends BaseFragmentActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Replaced by a new instance on every getApproveOptions call, so it only holds the most
     * recently built request.
     */
    private ApproveOptions approveOptions;
    private ImageView weekTriangleImg;
    private ImageView projectTriangleImg;
    private ImageView employeeTriangleImg;
    private ImageView listBg;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * replies update views on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BatchApproveRequest.MESSAGE_ALL_APPROVE_PROJECT:

                    // Kept in a field because the item-click listener and
                    // loadMoreDataSetFooterView read this card later.
                    currentApproveTimeCard = (ApproveTimeCard) msg.obj;
                    loadCurrentWeekApproveTimeSheet(currentApproveTimeCard);
                    break;
                case BatchApproveRequest.MESSAGE_APPROVE_WEEKS:
                    applyfilterinfo = (Applyfilterinfo) msg.obj;
                    
                    // A null payload shows the empty-list toast and leaves the cached filter info
                    // unchanged.
                    if(applyfilterinfo == null){
                        mToast(getResources().getString(R.string.times_batchapprove_list_empty));
                        break;
                    }
                    
                    // Caching the filter info lets later label taps reuse its lists without a new
                    // request until clearData drops it.
                    MenuSingleton.getInstance().setApplyfilterinfo(applyfilterinfo);
                    loadApplyFilterInfo(applyfilterinfo);
                    break;
                case BatchApproveRequest.MESSAGE_APPROVE_PROJECT_CONFIRM:
                    String resultMsg = (String) msg.obj;
                  
                    // A null or empty reply string is ignored, so no toast is shown and no reload
                    // happens.
                    if (resultMsg != null && !"".equals(resultMsg)) {
                        approveProjectResult(resultMsg);
                    }
                    break;
               default:
            }
        }
    };
    /**
     * Null until the first time-card reply arrives; initView hides the select-all and operation
     * bars while it is null.
     */
    private ApproveTimeCard currentApproveTimeCard;
    private RelativeLayout allSelectedLayout;
    private LinearLayout batchapproveOperationLayout;
    private Button batchapproveButton;
    private TextView allTimeTxt;
    private TextView allSelectedText;
    private Applyfilterinfo applyfilterinfo;
    private PopupWindow selectWeekPopupWindow;
    private PopupWindow selectAllEmployeePopupWindow;
    private PopupWindow selectAllProjectPopupWindow;
    private TextView weekSelectedEndTime;
    private TextView weekSelectedStartTime;
    private LinearLayout projectSelectedLayout;
    private TextView projectButtonId;
    private TextView projectButtonName;
    private LinearLayout weekSelectedLayout;
    private LinearLayout projectBtnLayout;
    private LinearLayout weekBtnLayout;
    private TextView weekButtonTxt;
    private TextView allProjectTextView;
    private TextView allEmployeeTextView;
    /**
     * Holds a project ID, the localized all-projects label, or an empty string; getApproveOptions
     * turns the last two into an empty filter.
     */
    private String projectID;
    /**
     * Holds an employee number, the localized all-employees label, or an empty string;
     * getApproveOptions sends an empty filter for the last two.
     */
    private String applicantID;
    private ImageView weekSelectedTriangleImg;
    private ImageView projectButtonSelectedImg;
    private LinearLayout weekLayout;
    private LinearLayout allProjectLayout;
    private LinearLayout allEmployeeLayout;
    private XListView batchApproveListView;
    private ApproveTimeSheetListAdapter approveTimeSheetListAdapter;
    /**
     * Maps a list position to its checked state; it is replaced by the adapter's map in several
     * places, so keys are row positions starting at 0.
     */
    private Map<Integer, Boolean> isSelect;
    /**
     * Set to the tapped row position just before the detail screen is opened.
     */
    private int currrentSelectedIndex = -1;
    /**
     * onActivityResult reloads only when this request code comes back together with result code
     * 102.
     */
    private static final int REQUEST_CODE = 10002;
    /**
     * One-based page number; filter changes and a submit reset it to 1, and onLoadMore derives it
     * from the number of rows already loaded.
     */
    private int pageIndex = 1;
    private BatchApproveHelper helper;
    private BatchApproveRequest batchApproveRequest;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.times_batch_approve);
        init();
    }

    /**
     * batchApproveRequest must exist before approveProjectList runs, because that call sends the
     * first request with empty filters and page 1.
     */
    private void init() {
        setBarTitleText(getResources().getString(R.string.times_batchapprove_list_title));
        helper = new BatchApproveHelper(this, getWindowManager());
        batchApproveRequest = new BatchApproveRequest(this, handler);
        initView();
        approveProjectList(getApproveOptions());
        isSelect = new HashMap<Integer, Boolean>();
    }

    /**
     * Chooses between three paths. If the back flag is set, it clears the flag and restores the
     * sheets saved in the singleton into the current card, without a request. If the submit flag
     * is set, it clears the flag, resets paging, selection and rows, and then requests. Otherwise
     * it only requests. A null argument does nothing.
     */
    private void approveProjectList(ApproveOptions approveOptions) {
        if (approveOptions != null) {
            if (MenuSingleton.getInstance().isForBack()) {
                MenuSingleton.getInstance().setForBack(false);
                currentApproveTimeCard.setApproveTimeSheets(MenuSingleton.getInstance().getCurrentApproveTimeSheets());
            } else {
                if (MenuSingleton.getInstance().isSubmit()) {
                    MenuSingleton.getInstance().setSubmit(false);
                    // 初始化pageIndex
                    pageIndex = 1;
                    // The options were already built with the old page, so the reset must also be
                    // written into them. For example, a submit made on page 3 would otherwise
                    // reload page 3.
                    approveOptions.setPageIndex(pageIndex);
                    
                    initCheckbox();
                    initApproveTimeSheets();
                }
                batchApproveRequest.requestApproveProjectList(approveOptions);
            }
        }

    }

    /**
     * Looks up every view, wires click listeners and creates the list adapter. It runs once from
     * init before any data has arrived.
     */
    private void initView() {
        listBg = (ImageView) findViewById(R.id.list_bg);
        this.listBg.setVisibility(View.VISIBLE);

        weekLayout = (LinearLayout) this.findViewById(R.id.week_layout);
        weekLayout.setOnClickListener(this);
        
        this.weekButtonTxt = (TextView) this.findViewById(R.id.week_button_txt);
        weekTriangleImg = (ImageView) this.findViewById(R.id.week_triangle_close);
        weekBtnLayout = (LinearLayout) this.findViewById(R.id.week_btn_layout);
        weekSelectedLayout = (LinearLayout) this.findViewById(R.id.week_selected_layout);
        weekSelectedStartTime = (TextView) this.findViewById(R.id.week_button_txt_start_time);
        weekSelectedEndTime = (TextView) this.findViewById(R.id.week_button_txt_end_time);
        weekSelectedTriangleImg = (ImageView)this.findViewById(R.id.week_button_selected_img);
        
        allProjectLayout = (LinearLayout) this.findViewById(R.id.all_project_layout);
        allProjectLayout.setOnClickListener(this);
       
        allProjectTextView = (TextView) this.findViewById(R.id.all_project_button_txt);
        projectBtnLayout = (LinearLayout) this.findViewById(R.id.project_btn_layout);
        projectTriangleImg = (ImageView) this.findViewById(R.id.project_triangle_close);
        projectSelectedLayout = (LinearLayout) this.findViewById(R.id.project_selected_layout);
        projectButtonId = (TextView) this.findViewById(R.id.project_button_id);
        projectButtonName = (TextView) this.findViewById(R.id.project_button_name);
        projectButtonSelectedImg = (ImageView)this.findViewById(R.id.project_button_selected_img);
        
        allEmployeeLayout = (LinearLayout) this.findViewById(R.id.all_employee_layout);
        allEmployeeLayout.setOnClickListener(this);
        
        allEmployeeTextView = (TextView) this.findViewById(R.id.all_employee_button_txt);
        employeeTriangleImg = (ImageView) this.findViewById(R.id.employee_triangle_close);
        
        allSelectedLayout = (RelativeLayout) this.findViewById(R.id.all_selected_layout);
        allSelectedText = (TextView) this.findViewById(R.id.all_selected_txt);
        allSelectedText.setOnClickListener(this);
        
        allTimeTxt = (TextView) this.findViewById(R.id.all_time_txt);
        batchapproveButton = (Button) this.findViewById(R.id.batchapprove_button);
        batchapproveButton.setOnClickListener(this);
        // The adapter starts with an empty list and receives the total-hours text and the batch
        // button.
        approveTimeSheetListAdapter = new ApproveTimeSheetListAdapter(this, new ArrayList<ApproveTimeSheet>(), allTimeTxt, batchapproveButton);
        batchApproveListView = (XListView) this.findViewById(R.id.batchapprove_time_sheet_list_View);
        // Enables the pull-up gesture that calls onLoadMore.
        batchApproveListView.setPullLoadEnable(true);
        batchApproveListView.setAdapter(approveTimeSheetListAdapter);
        batchApproveListView.setXListViewListener(this);
        batchApproveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the current sheets in the singleton before the detail screen opens;
                // approveProjectList restores them from there when the back flag is set.
                MenuSingleton.getInstance().setCurrentApproveTimeSheets(currentApproveTimeCard.getApproveTimeSheets());
                currrentSelectedIndex = position;
                Intent intent = helper.startApproveTimeSheetDetailActivity(
                        approveTimeSheetListAdapter.getApproveTimeSheets(), position);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        batchapproveOperationLayout = (LinearLayout) this.findViewById(R.id.batchapprove_operation_layout);
        // The card is always null at this point during onCreate, so both bars start hidden until a
        // non-empty list arrives.
        if(currentApproveTimeCard == null){
            this.allSelectedLayout.setVisibility(View.GONE);
            this.batchapproveOperationLayout.setVisibility(View.GONE);
        }
    }

    private void mToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Runs after a successful batch confirm. approveAllProject set the submit flag earlier, so
     * this reload resets paging and selection. The text is set to cancel-all because the reloaded
     * rows start out all checked.
     */
    protected void approveProjectResult(String resultMsg) {
        Toast.makeText(this, getResources().getString(R.string.times_batchapprove_common_txt_confirm_success), Toast.LENGTH_SHORT).show();
        approveProjectList(getApproveOptions());
        allSelectedText.setText(getResources().getString(R.string.times_batchapprove_option_cancel_all));
    }

    /**
     * A null card shows the placeholder background; otherwise the card's sheets go to the list.
     */
    private void loadCurrentWeekApproveTimeSheet(ApproveTimeCard currentApproveTimeCard) {
        if (currentApproveTimeCard == null) {
            this.listBg.setVisibility(View.VISIBLE);
        } else {
            this.listBg.setVisibility(View.GONE);
            loadCurrentWeekApproveTimeSheetListView(currentApproveTimeCard.getApproveTimeSheets());
        }
    }

    private void loadCurrentWeekApproveTimeSheetListView(List<ApproveTimeSheet> approveTimeSheets) {
        // && binds tighter than ||, so the list branch runs when the new sheets are non-empty or
        // when the adapter already holds rows from earlier pages.
        if (approveTimeSheets != null && approveTimeSheets.size() != 0 || approveTimeSheetListAdapter.getApproveTimeSheets().size() > 0) {
            this.listBg.setVisibility(View.GONE);
            if (allSelectedLayout.getVisibility() == View.GONE) {
                allSelectedLayout.setVisibility(View.VISIBLE);
            }
            if (batchapproveOperationLayout.getVisibility() == View.GONE) {
                batchapproveOperationLayout.setVisibility(View.VISIBLE);
            }
            this.listBg.setVisibility(View.GONE);
            // When a selection already exists, the adapter's map is adopted so earlier choices
            // survive. Otherwise every new row defaults to checked, with keys 0 to size-1.
            if (isSelect.size() > 0) {
                this.isSelect = this.approveTimeSheetListAdapter.getIsSelect();
            } else {
                for (int i = 0; i < approveTimeSheets.size(); i++) {
                    isSelect.put(i, true);
                }
            }

            // Hands the sheets, the selection, the total-hours text and the batch button to the
            // helper, so the totals match the current checks.
            BatchApproveHelper.countTotalHours(approveTimeSheets, isSelect, allTimeTxt, batchapproveButton);
            approveTimeSheetListAdapter.update(isSelect, approveTimeSheets);
            // Ends the pending load-more state, then adds the footer back only if it is missing.
            batchApproveListView.stopLoadMore();
            loadMoreDataSetFooterView();
        } else {
        	// With no rows anywhere, the adapter is cleared with a null selection, the placeholder
        	// is shown, both bars are hidden, and the footer is removed so no further pulls start.
        	approveTimeSheetListAdapter.update(null, new ArrayList<ApproveTimeSheet>());
            this.listBg.setVisibility(View.VISIBLE);
            this.allSelectedLayout.setVisibility(View.GONE);
            this.batchapproveOperationLayout.setVisibility(View.GONE);
            batchApproveListView.removeFooter();
        }
    }

    private void loadMoreDataSetFooterView() {
        // Adds the footer only when a card with sheets exists and no footer is attached, so
        // repeated loads never stack footers.
        if (currentApproveTimeCard != null && currentApproveTimeCard.getApproveTimeSheets() != null && batchApproveListView.getFooterViewsCount() <= 0) {
            batchApproveListView.addFooter();
        }
    }

    public void onLoadMore() {
        if (approveTimeSheetListAdapter.getApproveTimeSheets() != null) {
            // Assumes 10 rows per page. For example, 25 loaded rows give 25/10+1 = 3, 20 rows also
            // give 3, and 0 rows give 1.
            pageIndex = (approveTimeSheetListAdapter.getApproveTimeSheets().size() / 10) + 1;
        }
        // Sets the singleton's rolling flag before requesting the next page with the current
        // filters.
        MenuSingleton.getInstance().setRolling(true);
        approveProjectList(getApproveOptions());
    }

    
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.week_layout: 
                approveWeeksRequest();
                break;
            case R.id.all_project_layout: 
                approveAllProjectRequest();
                break;
            case R.id.all_employee_layout: 
                approveAllEmployeeRequest();
                break;
            case R.id.all_selected_txt: 
                selectAllApproveProject();
                break;
            case R.id.batchapprove_button: 
                approveAllProject();
                break;
            default:
        }
    }

    /**
     * Sets the submit flag first, so the reload that follows the confirm reply resets paging and
     * selection. It builds one parameter map per checked row, holding timeCardProID and an empty
     * comment.
     */
    private void approveAllProject() {
        MenuSingleton.getInstance().setSubmit(true);
        List<ApproveTimeSheet> approveTimeSheets = approveTimeSheetListAdapter.getApproveTimeSheets();
        if (approveTimeSheets != null && approveTimeSheets.size() != 0) {
            List<Map<String, String>> paramsList = new ArrayList<Map<String, String>>(); 
            boolean flag = false;
            for (int i = 0; i < approveTimeSheets.size(); i++) {
                // Unboxes the stored flag for each position; this relies on isSelect having an
                // entry for every row index.
                if (isSelect.get(i).booleanValue()) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("timeCardProID", approveTimeSheets.get(i).getTimeCardProID());
                    params.put("comment", "");
                    paramsList.add(params);
                    flag = true;
                }
            }
            
            // clearData runs before the confirm request, so filters are reset and the reload after
            // success shows every pending sheet. With nothing checked, only a toast is shown.
            if(flag){
                clearData();
                batchApproveRequest.requestConfirmApproveProject(paramsList);
            }else{
                Toast.makeText(this, getResources().getString(R.string.times_batchapprove_common_txt_confirm_empty), Toast.LENGTH_SHORT).show();
            }
        }
    }

    
    /**
     * All three label handlers follow one pattern. Each sets its own click flag and reuses the
     * cached filter info when its list is non-empty; otherwise it requests the filter info. The
     * flag decides which popup loadApplyFilterInfo opens when the reply arrives.
     */
    private void approveWeeksRequest() {
        MenuSingleton.getInstance().setClickWeekLabel(true);
        
        applyfilterinfo = MenuSingleton.getInstance().getApplyfilterinfo();
        if (applyfilterinfo == null || applyfilterinfo.getApproveWeekList() == null || applyfilterinfo.getApproveWeekList().size() <= 0) {
            batchApproveRequest.requestApproveWeeksRequest(getApproveOptions());
        } else {
            loadApplyFilterInfo(applyfilterinfo);
        }
    }


    private void approveAllProjectRequest() {
        MenuSingleton.getInstance().setClickProjectLabel(true);
        
        applyfilterinfo = MenuSingleton.getInstance().getApplyfilterinfo();
        if (applyfilterinfo == null || applyfilterinfo.getApproveProjectList() == null || applyfilterinfo.getApproveProjectList().size() <= 0) {
            // The same filter-info request serves all three labels, because one Applyfilterinfo
            // reply carries the week, project and employee lists.
            batchApproveRequest.requestApproveWeeksRequest(getApproveOptions());
        } else {
            loadApplyFilterInfo(applyfilterinfo);
        }
    }

    private void approveAllEmployeeRequest() {
        MenuSingleton.getInstance().setClickEmployeeLabel(true);
       
        applyfilterinfo = MenuSingleton.getInstance().getApplyfilterinfo();
        if (applyfilterinfo == null || applyfilterinfo.getApproveEmployeeList() == null || applyfilterinfo.getApproveEmployeeList().size() <= 0) {
            batchApproveRequest.requestApproveWeeksRequest(getApproveOptions());
        } else {
            loadApplyFilterInfo(applyfilterinfo);
        }
    }
    
    /**
     * Opens only the popup whose click flag is set and whose list is non-empty, then clears that
     * flag so a later reply cannot reopen it. A flag whose list is empty stays set.
     */
    private void loadApplyFilterInfo(Applyfilterinfo info){
        if (info != null) {
            if(info.getApproveWeekList() != null && info.getApproveWeekList().size() > 0 && MenuSingleton.getInstance().isClickWeekLabel()){
                MenuSingleton.getInstance().setClickWeekLabel(false);
                loadApproveWeeks(info);
            }
            
            if(info.getApproveProjectList() != null && info.getApproveProjectList().size() > 0 && MenuSingleton.getInstance().isClickProjectLabel()){
                MenuSingleton.getInstance().setClickProjectLabel(false);
                loadApproveProjects(info);
            }
            
            if(info.getApproveEmployeeList() != null && info.getApproveEmployeeList().size() > 0 && MenuSingleton.getInstance().isClickEmployeeLabel()){
                MenuSingleton.getInstance().setClickEmployeeLabel(false);
                loadApproveEmployees(info);
            }
        }
    }
    
    /**
     * Dismisses the other two popups and highlights the week label. If the week popup is already
     * showing, a second tap closes it; otherwise the popup is rebuilt from the list.
     */
    private void loadApproveWeeks(Applyfilterinfo info) {
        if(info == null){
            Toast.makeText(this, getResources().getString(R.string.times_batchapprove_list_empty), Toast.LENGTH_SHORT).show();
            return;
        }else{
            if (selectAllProjectPopupWindow != null && selectAllProjectPopupWindow.isShowing()) {
                selectAllProjectPopupWindow.dismiss();
            }
            if (selectAllEmployeePopupWindow != null && selectAllEmployeePopupWindow.isShowing()) {
                selectAllEmployeePopupWindow.dismiss();
            }
            
            List<ApproveWeek> aws = info.getApproveWeekList();
            changeLabelStatus(true,weekButtonTxt,weekTriangleImg);
            if(selectWeekPopupWindow == null){
                parseApproveWeeks(aws);
            }else if (selectWeekPopupWindow != null && selectWeekPopupWindow.isShowing()) {
                selectWeekPopupWindow.dismiss();
            } else {
                parseApproveWeeks(aws);
            }
        }
    }

    private void parseApproveWeeks(List<ApproveWeek> aws) {
        // The array is one slot longer than the list: slot 0 holds the all-weeks label and week i
        // sits at slot i+1, so it lines up with the popup position.
        final String[] weeks = new String[aws.size() + 1];
        String data = "";
        List<String> list = new ArrayList<String>();

        // On the first pass data is empty, so the label is inserted and i is decremented, which
        // makes the next pass revisit index 0. With two weeks the passes run: i=0 label, i=0 week0
        // to slot 1, i=1 week1 to slot 2. An empty list adds no label, but loadApplyFilterInfo
        // only calls this with non-empty lists.
        for (int i = 0; i < aws.size(); i++) {
            if ("".equals(data)) {
                data = getResources().getString(R.string.times_batchapprove_option_week);
                list.add(data);
                weeks[i] = data;
                i = i - 1;
            } else {
                // Entries are formatted as start~end so the click handler can split them back into
                // the two dates.
                data = aws.get(i).getStartTime() + "~" + aws.get(i).getEndTime();
                list.add(data);
                weeks[i + 1] = data;
            }
        }
        // The popup's two-argument onItemClick receives the tapped position, which indexes weeks
        // directly.
        selectWeekPopupWindow = new ApproveOptionsPopupWindow(this, list, 
                new ApproveOptionsDataAdapter.MyItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

            public void onItemClick(View view, int position) {
                if (selectWeekPopupWindow != null && selectWeekPopupWindow.isShowing()) {
                    selectWeekPopupWindow.dismiss();
                }
                MenuSingleton.getInstance().setClick(true);
                
                // Picking the label empties both date texts, which getApproveOptions reads as no
                // week filter, and shows the plain week button again.
                if (getResources().getString(R.string.times_batchapprove_option_week).equals(weeks[position])) {
                    weekSelectedStartTime.setText("");
                    weekSelectedEndTime.setText("");
                    weekBtnLayout.setVisibility(View.VISIBLE);
                    weekSelectedLayout.setVisibility(View.GONE);
                } else {
                    // Splitting on ~ yields start at index 0 and end at index 1. These TextViews
                    // are the source getApproveOptions reads the week filter from.
                    String[] currentDate = weeks[position].split("~");
                    weekSelectedStartTime.setText(currentDate[0]);
                    weekSelectedEndTime.setText(currentDate[1]);
                    weekBtnLayout.setVisibility(View.GONE);
                    weekSelectedLayout.setVisibility(View.VISIBLE);
                }
        
                // Every filter change clears the rows, returns to page 1, clears the selection,
                // requests again, and restores the footer.
                approveTimeSheetListAdapter.setApproveTimeSheets(new ArrayList<ApproveTimeSheet>());
                pageIndex = 1;
                initCheckbox();
                approveProjectList(getApproveOptions());
                loadMoreDataSetFooterView();
            }

        });

        // Fires both after an item pick and after an outside tap or back press, so the label's
        // highlight is always undone.
        selectWeekPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                changeLabelStatus(false,weekButtonTxt,weekTriangleImg);
            }
        });

        // All three popups drop down from weekLayout, so they appear in the same place below the
        // filter bar.
        selectWeekPopupWindow.showAsDropDown(weekLayout, 0, 0);
    }

    
    /**
     * Back closes the first showing popup, checked in the order week, project, employee, and
     * consumes the event. With no popup showing, a first back press finishes the activity, and
     * every such key is also passed to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (selectWeekPopupWindow != null && selectWeekPopupWindow.isShowing() && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            selectWeekPopupWindow.dismiss();
        } else if (selectAllProjectPopupWindow != null && selectAllProjectPopupWindow.isShowing() && keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            selectAllProjectPopupWindow.dismiss();
        } else if (selectAllEmployeePopupWindow != null && selectAllEmployeePopupWindow.isShowing() && keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            selectAllEmployeePopupWindow.dismiss();
        } else{
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                finish();
            }
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Removes keys from size-1 down to 0, using the size taken before any removal. Since keys are
     * row positions, this empties a map whose keys run 0 to size-1.
     */
    private void initCheckbox() {
        if (this.isSelect != null && isSelect.size() > 0) {
            for (int i = isSelect.size() - 1; i >= 0; i--) {
                if (isSelect.get(i) != null) {
                    isSelect.remove(i);
                }
            }
        }
    }
    
    /**
     * Gives the adapter a new empty list so rows from the previous query are gone before the next
     * request.
     */
    private void initApproveTimeSheets(){
        approveTimeSheetListAdapter.setApproveTimeSheets(new ArrayList<ApproveTimeSheet>());
    }

    /**
     * Same toggle logic as loadApproveWeeks, but for the project label and popup.
     */
    private void loadApproveProjects(Applyfilterinfo info) {
        if (info != null) {
            if (selectWeekPopupWindow != null && selectWeekPopupWindow.isShowing()) {
                selectWeekPopupWindow.dismiss();
            }
            if (selectAllEmployeePopupWindow != null && selectAllEmployeePopupWindow.isShowing()) {
                selectAllEmployeePopupWindow.dismiss();
            }
            
            List<ApproveProject> aps = info.getApproveProjectList();
            changeLabelStatus(true,allProjectTextView,projectTriangleImg);
            if(selectAllProjectPopupWindow == null){
                parseApproveProjects(aps);
            }else if (selectAllProjectPopupWindow != null && selectAllProjectPopupWindow.isShowing()) {
                selectAllProjectPopupWindow.dismiss();
            } else {
               parseApproveProjects(aps);
            }
        }
    }

    private void parseApproveProjects(final List<ApproveProject> aps) {
        // Slot 0 holds the all-projects label and project i sits at slot i+1, built with the same
        // decrement trick as parseApproveWeeks.
        final String[] projects = new String[aps.size() + 1];

        String data = "";
        List<String> list = new ArrayList<String>();

        for (int i = 0; i < aps.size(); i++) {
            if ("".equals(data)) {
                data = getResources().getString(R.string.times_batchapprove_option_all_project);
                list.add(data);
                projects[i] = data;
                i = i - 1;
            } else {
                // Entries are formatted as code/trimmed-name; the click handler splits on / to
                // fill the two selected-project texts.
                data = aps.get(i).getProjectCode() + "/" + aps.get(i).getProjectName().trim();
                list.add(data);
                projects[i + 1] = data;
            }
        }

        selectAllProjectPopupWindow = new ApproveOptionsPopupWindow(this, list, 
                new ApproveOptionsDataAdapter.MyItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

            public void onItemClick(View view, int position) {
                if (selectAllProjectPopupWindow != null && selectAllProjectPopupWindow.isShowing()) {
                    selectAllProjectPopupWindow.dismiss();
                }
                MenuSingleton.getInstance().setClick(true);
                
                String allProject = getResources().getString(R.string.times_batchapprove_option_all_project);
                // Choosing all stores the label itself in projectID, which getApproveOptions
                // converts to an empty project filter.
                if (allProject.equals(projects[position])) {
                    projectID = allProject;
                    projectButtonId.setText("");
                    projectButtonName.setText("");
                    
                    projectBtnLayout.setVisibility(View.VISIBLE);
                    projectSelectedLayout.setVisibility(View.GONE);
                } else {
                    // Subtracts 1 from the position because slot 0 is the label. For example,
                    // position 2 maps to the second project.
                    projectID = aps.get(position - 1).getProjectID();
                    projectBtnLayout.setVisibility(View.GONE);
                    projectSelectedLayout.setVisibility(View.VISIBLE);
                    
                    // Index 0 of the split is the project code and index 1 is the name.
                    String[] projectData = projects[position].split("/");
                    projectButtonId.setText(projectData[0]);
                    projectButtonName.setText(projectData[1]);
                }
                selectAllProjectPopupWindow.dismiss();
                
                approveTimeSheetListAdapter.setApproveTimeSheets(new ArrayList<ApproveTimeSheet>());
                pageIndex = 1;
                initCheckbox();
                approveProjectList(getApproveOptions());
                loadMoreDataSetFooterView();
            }

        });

        selectAllProjectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                changeLabelStatus(false,allProjectTextView,projectTriangleImg);
            }
        });

        selectAllProjectPopupWindow.showAsDropDown(weekLayout, 0, 0);
    }

    /**
     * Same toggle logic as loadApproveWeeks, but for the employee label and popup.
     */
    private void loadApproveEmployees(Applyfilterinfo info) {

        if (info != null) {
            if (selectWeekPopupWindow != null && selectWeekPopupWindow.isShowing()) {
                selectWeekPopupWindow.dismiss();
            }
            if (selectAllProjectPopupWindow != null && selectAllProjectPopupWindow.isShowing()) {
                selectAllProjectPopupWindow.dismiss();
            }
            
            List<ApproveEmployee> aes = info.getApproveEmployeeList();
            changeLabelStatus(true,allEmployeeTextView, employeeTriangleImg);
            if(selectAllEmployeePopupWindow == null){
                parseApproveEmployees(aes);
            }else if (selectAllEmployeePopupWindow != null && selectAllEmployeePopupWindow.isShowing()) {
                selectAllEmployeePopupWindow.dismiss();
            } else {
                parseApproveEmployees(aes);
            }
        }

    }

    private void parseApproveEmployees(final List<ApproveEmployee> aes) {
      // Slot 0 holds the all-employees label and employee i sits at slot i+1; entries show only
      // the employee name.
      final String[] employees = new String[aes.size() + 1];

        List<String> list = new ArrayList<String>();

        String employee = "";
        for (int i = 0; i < aes.size(); i++) {
            if ("".equals(employee)) {
                employee = getResources().getString(R.string.times_batchapprove_option_all_employee);
                list.add(employee);
                employees[i] = employee;
                i = i - 1;
            } else {
                employee = aes.get(i).getEmployeeName();
                list.add(employee);
                employees[i + 1] = employee;
            }
        }

        selectAllEmployeePopupWindow = new ApproveOptionsPopupWindow(this, list, 
                new ApproveOptionsDataAdapter.MyItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

            public void onItemClick(View view, int position) {
                if (selectAllEmployeePopupWindow != null && selectAllEmployeePopupWindow.isShowing()) {
                    selectAllEmployeePopupWindow.dismiss();
                }
                MenuSingleton.getInstance().setClick(true);
        
                String allEmployee = getResources().getString(R.string.times_batchapprove_option_all_employee);
                // For all, the label is shown and stored in applicantID, and getApproveOptions
                // turns it into an empty filter. Otherwise the name is shown and the employee
                // number at position-1 becomes the filter.
                if (allEmployee.equals(employees[position])) {
                    applicantID = allEmployee;
                    allEmployeeTextView.setText(allEmployee);
                } else {
                    allEmployeeTextView.setText(employees[position]);
                    applicantID = aes.get(position - 1).getEmployeeNum();
                }
                selectAllEmployeePopupWindow.dismiss();

                approveTimeSheetListAdapter.setApproveTimeSheets(new ArrayList<ApproveTimeSheet>());
                pageIndex = 1;
                initCheckbox();
                approveProjectList(getApproveOptions());
            }

        });

        // Besides undoing the highlight, this dismiss also clears the employee click flag, unlike
        // the week and project popups.
        selectAllEmployeePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                changeLabelStatus(false,allEmployeeTextView, employeeTriangleImg);
                MenuSingleton.getInstance().setClickEmployeeLabel(false);
            }
        });

        selectAllEmployeePopupWindow.showAsDropDown(weekLayout, 0, 0);
    }

    /**
     * Toggles every row based on the current text. If it reads select-all, rows 0 to getCount()-1
     * are checked and the text becomes cancel-all; otherwise all are unchecked and the text
     * becomes select-all. Totals are then recomputed, and the adapter is updated with a null list
     * so only the selection changes.
     */
    private void selectAllApproveProject() {
        this.isSelect = this.approveTimeSheetListAdapter.getIsSelect();
        String currentTxt;
        if (isSelect != null) {
            String select = getResources().getString(R.string.times_batchapprove_option_select_all);
            String cancel = getResources().getString(R.string.times_batchapprove_option_cancel_all);
            if (this.allSelectedText.getText().toString().equals(select)) {
                for (int i = 0; i < approveTimeSheetListAdapter.getCount(); i++) {
                    isSelect.put(i, true);
                }
                currentTxt = cancel;
            } else {
                for (int i = 0; i < approveTimeSheetListAdapter.getCount(); i++) {
                    isSelect.put(i, false);
                }
                currentTxt = select;
            }

            this.allSelectedText.setText(currentTxt);
            BatchApproveHelper.countTotalHours(approveTimeSheetListAdapter.getApproveTimeSheets(), isSelect, allTimeTxt, batchapproveButton);
            approveTimeSheetListAdapter.update(isSelect, null);
        }
    }

    /**
     * Result code 102 from the detail screen reloads the list. If the singleton's back flag is
     * set, that reload restores the saved sheets instead of requesting. Since restored rows
     * default to checked, the select-all text is switched to cancel-all.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if ((requestCode == REQUEST_CODE) && (resultCode == 102)) {

            approveProjectList(getApproveOptions());
            
            if (allSelectedText.getText().toString().equals(getResources().getString(R.string.times_batchapprove_option_select_all))) {
                allSelectedText.setText(getResources().getString(R.string.times_batchapprove_option_cancel_all));
            }
        }
    }

    /**
     * A new intent to the running activity reloads with the current filters and applies the same
     * select-all text rule as onActivityResult.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        approveProjectList(getApproveOptions());
        if (allSelectedText.getText().toString().equals(getResources().getString(R.string.times_batchapprove_option_select_all))) {
            allSelectedText.setText(getResources().getString(R.string.times_batchapprove_option_cancel_all));
        }
    }

    /**
     * When flag is true, the passed label is highlighted with an open triangle, the other two
     * labels are reset, and only the matching selected-value display (week or project) is
     * highlighted; the employee case resets both displays. When flag is false, the passed label
     * and both selected-value displays are reset.
     */
    private void changeLabelStatus(boolean flag,TextView txt,ImageView img) {
        if(flag){
            if (txt.getId() == R.id.week_button_txt) {
                allProjectTextView.setTextColor(getResources().getColor(R.color.times_batchapprove_option_item_txt_color));
                projectTriangleImg.setImageResource(R.drawable.times_approve_selector_close);
                allEmployeeTextView.setTextColor(getResources().getColor(R.color.times_batchapprove_option_item_txt_color));
                employeeTriangleImg.setImageResource(R.drawable.times_approve_selector_close);
                
                selectedNewStyle(weekSelectedStartTime,weekSelectedEndTime,weekSelectedTriangleImg);
                selectedRollBackStyle(projectButtonId,projectButtonName,projectButtonSelectedImg);
            }else if(txt.getId() == R.id.all_project_button_txt) {
                weekButtonTxt.setTextColor(getResources().getColor(R.color.times_batchapprove_option_item_txt_color));
                weekTriangleImg.setImageResource(R.drawable.times_approve_selector_close);
                allEmployeeTextView.setTextColor(getResources().getColor(R.color.times_batchapprove_option_item_txt_color));
                employeeTriangleImg.setImageResource(R.drawable.times_approve_selector_close);
                
                selectedNewStyle(projectButtonId,projectButtonName,projectButtonSelectedImg);
                selectedRollBackStyle(weekSelectedStartTime,weekSelectedEndTime,weekSelectedTriangleImg);
            }else {
                weekButtonTxt.setTextColor(getResources().getColor(R.color.times_batchapprove_option_item_txt_color));
                weekTriangleImg.setImageResource(R.drawable.times_approve_selector_close);
                allProjectTextView.setTextColor(getResources().getColor(R.color.times_batchapprove_option_item_txt_color));
                projectTriangleImg.setImageResource(R.drawable.times_approve_selector_close);
                
                selectedRollBackStyle(weekSelectedStartTime,weekSelectedEndTime,weekSelectedTriangleImg);
                selectedRollBackStyle(projectButtonId,projectButtonName,projectButtonSelectedImg);
            }
            
            txt.setTextColor(getResources().getColor(R.color.times_claim_hours_text_color));
            img.setImageResource(R.drawable.times_approve_selector_open);
        }else{
            txt.setTextColor(getResources().getColor(R.color.times_batchapprove_option_item_txt_color));
            img.setImageResource(R.drawable.times_approve_selector_close);
            
            selectedRollBackStyle(weekSelectedStartTime,weekSelectedEndTime,weekSelectedTriangleImg);
            selectedRollBackStyle(projectButtonId,projectButtonName,projectButtonSelectedImg);
        }
    }
    
    /**
     * Restores the normal text color and the closed triangle on a selected-value display.
     */
    private void selectedRollBackStyle(TextView tv1,TextView tv2,ImageView iv){
        tv1.setTextColor(getResources().getColor(R.color.times_batchapprove_option_item_txt_color));
        tv2.setTextColor(getResources().getColor(R.color.times_batchapprove_option_item_txt_color));
        iv.setImageResource(R.drawable.times_approve_selector_close);
    }
    
    /**
     * Applies the highlight color and the open triangle to a selected-value display.
     */
    private void selectedNewStyle(TextView tv1,TextView tv2,ImageView iv){
        tv1.setTextColor(getResources().getColor(R.color.times_claim_hours_text_color));
        tv2.setTextColor(getResources().getColor(R.color.times_claim_hours_text_color));
        iv.setImageResource(R.drawable.times_approve_selector_open);
    }
    
    /**
     * Builds a new request from the screen state. The page comes from pageIndex, and the week
     * comes from the two date texts, with both set to an empty string when no start date is shown.
     * A project or employee that is null, empty or equal to its all label becomes an empty string.
     * For example, picking All projects sends projectNo "".
     */
    private ApproveOptions getApproveOptions(){
        approveOptions = new ApproveOptions();
        approveOptions.setPageIndex(pageIndex);
        
        if(weekSelectedStartTime != null && !"".equals(weekSelectedStartTime.getText().toString())){
            approveOptions.setStartTime(weekSelectedStartTime.getText().toString());
            approveOptions.setEndTime(weekSelectedEndTime.getText().toString());
        }else{
            approveOptions.setStartTime("");
            approveOptions.setEndTime("");
        }
        
        String projectNo = projectID;
        if(projectNo == null || "".equals(projectNo) || getResources().getString(R.string.times_batchapprove_option_all_project).equals(projectNo)){
            projectNo = "";
        }
        approveOptions.setProjectNo(projectNo);
        
        String employeeNum = this.applicantID;
        if(employeeNum == null || "".equals(employeeNum) || getResources().getString(R.string.times_batchapprove_option_all_employee).equals(employeeNum)){
            employeeNum = "";
        }
        approveOptions.setEmployeeNum(employeeNum);
        
        return approveOptions;
    }
    
    /**
     * Clears the cached filter info and all filter selections before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearData();
        finish();
    }

    /**
     * Empties the cached lists and drops the info from the singleton, so the next label tap
     * requests fresh filter data. It also resets week, project and employee so the next
     * getApproveOptions has no filters. approveAllProject calls it too, before the confirm
     * request.
     */
    private void clearData() {
        Applyfilterinfo info = MenuSingleton.getInstance().getApplyfilterinfo();
        if(info != null){
            info.setApproveWeekList(new ArrayList<ApproveWeek>());
            info.setApproveProjectList(new ArrayList<ApproveProject>());
            info.setApproveEmployeeList(new ArrayList<ApproveEmployee>());
            MenuSingleton.getInstance().setApplyfilterinfo(null);
        }
        weekSelectedStartTime.setText("");
        weekSelectedEndTime.setText("");
        weekBtnLayout.setVisibility(View.VISIBLE);
        weekSelectedLayout.setVisibility(View.GONE);
        
        projectID = "";
        projectButtonId.setText("");
        projectButtonName.setText("");
        projectBtnLayout.setVisibility(View.VISIBLE);
        projectSelectedLayout.setVisibility(View.GONE);
        
        applicantID = "";
        allEmployeeTextView.setText(getResources().getString(R.string.times_batchapprove_option_all_employee));
    }

}
