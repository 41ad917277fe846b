/*
 * Lists timesheet entries awaiting batch approval, one row per entry, each with a checkbox, dates,
 * total hours, employee, project and sub-project. Selection state is a map from row position to
 * checked flag. The adapter shares this map with BatchApproveHelper.countTotalHours, which
 * refreshes the total-hours text and the approve button whenever a box is clicked or the data
 * changes. update merges each newly fetched page into the list and skips entries whose
 * timeCardProID is already present. It then trims any partial trailing page, marks new rows as
 * selected and redraws the list.
 */
package huawei.w3.localapp.times.approve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import huawei.w3.R;
import huawei.w3.localapp.times.approve.model.ApproveTimeSheet;
import huawei.w3.localapp.times.approve.model.MenuSingleton;
import huawei.w3.localapp.times.approve.ui.BatchApproveHelper;
import huawei.w3.localapp.times.claim.model.Project;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 工时审批列表adapter
 */
public class ApproveTimeSheetListAdapter extends BaseAdapter {

    private List<ApproveTimeSheet> approveTimeSheets;
    /**
     * Row position to checked flag; it stays null until update gets a non-empty map or setIsSelect
     * is called, and rows with no entry get no click listener.
     */
    private Map<Integer, Boolean> isSelect = null;
    private LayoutInflater inflater;
    private Context context;
    /**
     * 工时总数审批显示
     */
    private TextView allTimeTxt;
    /**
     * Passed with allTimeTxt to countTotalHours so it can update the button along with the total.
     */
    private Button batchapproveButton;

    public ApproveTimeSheetListAdapter(Context context, List<ApproveTimeSheet> approveTimecards, TextView allTimeTxt, Button batchapproveButton) {
        super();
        this.context = context;
        this.approveTimeSheets = approveTimecards;
        this.allTimeTxt = allTimeTxt;
        this.batchapproveButton = batchapproveButton;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return this.approveTimeSheets != null ? this.approveTimeSheets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (this.approveTimeSheets != null && position < this.approveTimeSheets.size()) ? this.approveTimeSheets.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View activityView, ViewGroup parent) {
        ApproveTimeCardHolder hodler;
        if (activityView == null) {
            hodler = new ApproveTimeCardHolder();
            activityView = this.inflater.inflate(R.layout.times_batchapprove_time_sheet_list_item, null);
            hodler.mCheckBox = (CheckBox) activityView.findViewById(R.id.batch_approve_item_checkBox);
            hodler.startTime = (TextView) activityView.findViewById(R.id.batchapprove_txt_timecard_starttime);
            hodler.endTime = (TextView) activityView.findViewById(R.id.batchapprove_txt_timecard_endtime);
            hodler.totalTime = (TextView) activityView.findViewById(R.id.batchapprove_total_hours_text_view);
            hodler.employee = (TextView) activityView.findViewById(R.id.employee_text_view);
            hodler.projectName = (TextView) activityView.findViewById(R.id.project_text_view);
            hodler.subProjectName = (TextView) activityView.findViewById(R.id.sub_project_text_view);
            activityView.setTag(hodler);
        } else {
            hodler = (ApproveTimeCardHolder) activityView.getTag();
        }

        final int index = position;
        // The checked state and listener are bound only when this position has a selection entry.
        // Otherwise the row is shown unchecked with no listener.
        hodler.mCheckBox.setOnClickListener(null);
        // A recycled row keeps the check state and listener of the row it last showed, so both are
        // cleared before rebinding.
        hodler.mCheckBox.setChecked(false);
        if (isSelect != null && isSelect.size() > 0) {
            if (isSelect.get(position) != null) {
                hodler.mCheckBox.setChecked(isSelect.get(position));
                hodler.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the new state under this row's position, then recounts the totals
                        // for all checked rows.
                        isSelect.put(index, ((CheckBox) v).isChecked());
                        BatchApproveHelper.countTotalHours(approveTimeSheets, isSelect, allTimeTxt, batchapproveButton);
                    }
                });
            }
        }

        // Read directly by position, so the list is expected to hold at least getCount entries.
        ApproveTimeSheet timeSheet = this.approveTimeSheets.get(position);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        hodler.startTime.setText(simpleDateFormat.format(timeSheet.getStarttime()));
        hodler.endTime.setText(simpleDateFormat.format(timeSheet.getEndtime()));

        BigDecimal hourNum = new BigDecimal(timeSheet.getSubProjectTotalHours());
        // Whole-number totals get the suffix ".0h" and fractional ones "h", so a total of 7.5
        // shows as "7.5h".
        if (hourNum.doubleValue() % 1 == 0) {
            hodler.totalTime.setText(timeSheet.getSubProjectTotalHours() + ".0h");
        } else {
            hodler.totalTime.setText(timeSheet.getSubProjectTotalHours() + "h");
        }

        // The sub-project's parent is the main project, and both are shown as code/name.
        Project subProject = timeSheet.getProject();
        hodler.subProjectName.setText(subProject.getCode() + "/" + subProject.getName());
        Project project = subProject.getParent();
        hodler.projectName.setText(project.getCode() + "/" + project.getName());

        hodler.employee.setText(timeSheet.getEmployeeName());


        return activityView;
    }

    /**
     * When the current list is non-empty, incoming entries are merged in; otherwise the incoming
     * list replaces the current one.
     */
    public void update(Map<Integer, Boolean> map, List<ApproveTimeSheet> approveTimeSheetList) {

        // After the loop this holds the duplicate result for the last incoming entry only, and
        // that result decides the toast below.
        boolean isHasSameData = false;
        if (approveTimeSheetList != null) {
            List<ApproveTimeSheet> temp = new ArrayList<ApproveTimeSheet>();
            if (approveTimeSheets.size() > 0) {
                for (int i = 0; i < approveTimeSheetList.size(); i++) {
                    isHasSameData = false;
                    String timeCardProID = approveTimeSheetList.get(i).getTimeCardProID();
                    for (int j = 0; j < approveTimeSheets.size(); j++) {
                        // An entry counts as a duplicate if its timeCardProID equals that of any
                        // current entry; the incoming ID is expected to be non-null.
                        if (timeCardProID.equals(approveTimeSheets.get(j).getTimeCardProID())) {
                            isHasSameData = true;
                        }
                    }

                    if (!isHasSameData) {
                        temp.add(approveTimeSheetList.get(i));
                    }
                }
                if (temp.size() > 0) {
                    approveTimeSheets.addAll(temp);
                }

                // 如果当前集合的大小不是10的整倍数，并且返回的集合大小为10，
                // 则删除末尾不足10条的数据
                if (approveTimeSheets.size() % 10 != 0 && approveTimeSheetList.size() == 10) {
                    // For example, with 23 entries and a 10-entry page, allNum is 20 and indices
                    // 22, 21 and 20 are removed, which leaves 20.
                    int allNum = approveTimeSheets.size() - approveTimeSheets.size() % 10;
                    for (int i = approveTimeSheets.size() - 1; i >= allNum; i--) {
                        approveTimeSheets.remove(i);
                    }
                }

                if (getCount() > 0) {
                    if (map != null) {
                        // Rows past the existing map size are marked selected: with a map of 10
                        // and 20 rows, keys 10 to 19 become true. This expects the keys to run
                        // from 0 to size-1.
                        for (int i = map.size(); i < getCount(); i++) {
                            map.put(i, true);
                        }
                    }
                }
            } else {
                if (MenuSingleton.getInstance().isClick() || MenuSingleton.getInstance().isSubmit()) {
                    // The incoming list object becomes the adapter's list, so later addAll calls
                    // change that same list.
                    approveTimeSheets = approveTimeSheetList;
                } else {
                    approveTimeSheets = approveTimeSheetList;
                }

            }
        }

        // Shows the empty-list message when the last incoming entry was already present or when
        // the page came back empty.
        if (isHasSameData || (approveTimeSheetList != null && approveTimeSheetList.size() == 0)) {
            Toast.makeText(context, context.getResources().getString(R.string.times_batchapprove_list_empty), Toast.LENGTH_SHORT).show();
        }

        // An empty or null map leaves the previous selection in place.
        if (map != null && map.size() > 0) {
            isSelect = map;
        }

        // Totals are recounted only after the list and the selection have both been settled.
        BatchApproveHelper.countTotalHours(approveTimeSheets, isSelect, allTimeTxt, batchapproveButton);

        // The click flag is cleared once this update has consumed it.
        if (MenuSingleton.getInstance().isClick()) {
            MenuSingleton.getInstance().setClick(false);
        }
        notifyDataSetChanged();

    }


    /**
     * Returns the live selection map that the row listeners write into.
     */
    public Map<Integer, Boolean> getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(Map<Integer, Boolean> isSelect) {
        this.isSelect = isSelect;
    }

    public List<ApproveTimeSheet> getApproveTimeSheets() {
        return approveTimeSheets;
    }

    public void setApproveTimeSheets(List<ApproveTimeSheet> approveTimeCards) {
        this.approveTimeSheets = approveTimeCards;
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ApproveTimeCardHolder {

        public CheckBox mCheckBox;
        public TextView employee;
        public TextView startTime;
        public TextView endTime;
        public TextView totalTime;
        public TextView projectName;
        public TextView subProjectName;

    }

}
