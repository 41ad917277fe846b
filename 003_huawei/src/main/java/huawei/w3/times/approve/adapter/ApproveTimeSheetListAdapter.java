/*
 * Lists time-sheet entries for batch approval, one row per entry, with a checkbox bound to a
 * position-keyed selection map. Ticking a row writes to that map and asks BatchApproveHelper to
 * recount the total hours shown in the given text view and button. update merges a newly fetched
 * page into the current list by timeCardProID, adds a selected entry to the map for each new row,
 * recounts and refreshes the list. The list, the selection map and both views are shared with
 * BatchApproveHelper, so changes made through the getters and setters show in the next recount.
 */
package huawei.w3.times.approve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import huawei.w3.times.R;
import huawei.w3.localapp.times.approve.model.ApproveTimeSheet;
import huawei.w3.times.approve.model.MenuSingleton;
import huawei.w3.times.approve.ui.BatchApproveHelper;
import huawei.w3.localapp.times.claim.model.Project;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 批量审批工时卡列表适配器
 */
public class ApproveTimeSheetListAdapter extends BaseAdapter{
	
	private Context context;
	
	/**
	 * 工时卡列表
	 */
	private List<ApproveTimeSheet> approveTimeSheets;
	
	/**
	 * 勾选状态
	 */
	private Map<Integer, Boolean> isSelect = null;
	
	/**
	 * 视图加载器
	 */
	private LayoutInflater inflater;
	
	/**
	 * Passed to BatchApproveHelper together with the button whenever the selection or the list
	 * changes.
	 */
	private TextView allTimeTxt;
	
	/**
	 * 批量审批按钮
	 */
	private Button batchapproveButton;

	public ApproveTimeSheetListAdapter(Context context,List<ApproveTimeSheet> approveTimeSheets,TextView allTimeTxt,Button batchapproveButton){
		this.context = context;
		this.approveTimeSheets = approveTimeSheets;
		this.allTimeTxt = allTimeTxt;
		this.batchapproveButton = batchapproveButton;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows until data arrives.
		return approveTimeSheets != null ?approveTimeSheets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return approveTimeSheets != null && position < approveTimeSheets.size() ? approveTimeSheets.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ApproveTimeCardHolder holder = null;
		if (convertView == null) {
			holder = new ApproveTimeCardHolder();
			convertView = inflater.inflate(R.layout.times_batchapprove_time_sheet_list_item, null);
			
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.batch_approve_item_checkBox);
			holder.startTime = (TextView) convertView.findViewById(R.id.batchapprove_txt_timecard_starttime);
			holder.endTime = (TextView) convertView.findViewById(R.id.batchapprove_txt_timecard_endtime);
			holder.totalTime = (TextView) convertView.findViewById(R.id.batchapprove_total_hours_text_view);
			holder.employee = (TextView) convertView.findViewById(R.id.employee_text_view);
			holder.projectName = (TextView) convertView.findViewById(R.id.project_text_view);
			holder.subProjectName = (TextView) convertView.findViewById(R.id.sub_project_text_view);
			
			convertView.setTag(holder);
		} else {
			holder = (ApproveTimeCardHolder) convertView.getTag();
		}

		// The check state and click listener are only bound when isSelect has an entry for this
		// position; otherwise the row is shown unchecked with no listener.
		holder.mCheckBox.setOnClickListener(null);
		// Clears any state left on a recycled row before the entry for this position is bound.
		holder.mCheckBox.setChecked(false);
		if (isSelect != null && isSelect.size() > 0 && isSelect.get(position) !=null) {
			holder.mCheckBox.setChecked(isSelect.get(position));
			holder.mCheckBox.setOnClickListener(
					new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							// The map is updated first so the recount reads the row's new state.
							isSelect.put(position, ((CheckBox)v).isChecked());
							BatchApproveHelper.countTotalHours(approveTimeSheets,isSelect,allTimeTxt,batchapproveButton);
						}
					});
		}
		
		final ApproveTimeSheet approveTimeSheet = approveTimeSheets.get(position);
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		holder.startTime.setText(sd.format(approveTimeSheet.getStarttime()));
		holder.endTime.setText(sd.format(approveTimeSheet.getEndtime()));
		
		BigDecimal bBigDecimal = new BigDecimal(approveTimeSheet.getSubProjectTotalHours());
		// A value with no fractional part gets ".0h" appended and any other value gets "h"
		// appended.
		if(bBigDecimal.doubleValue()%1==0){
			holder.totalTime.setText(approveTimeSheet.getSubProjectTotalHours()+".0h");
		}else{
			holder.totalTime.setText(approveTimeSheet.getSubProjectTotalHours()+"h");
		}
		
		Project subProject = approveTimeSheet.getProject();
		holder.subProjectName.setText(subProject.getCode()+"/"+subProject.getName());
		// The row shows both the sub-project and its parent project, each as code/name.
		Project project = subProject.getParent();
		holder.projectName.setText(project.getCode()+"/"+project.getName());
		
		holder.employee.setText(approveTimeSheet.getEmployeeName());
		return convertView;
	}
	
	private class ApproveTimeCardHolder {
		
		public CheckBox mCheckBox;
		
		/** 开始时间*/
		public TextView startTime;
		
		/** 结束时间*/
		public TextView endTime;
		
		/**
		 * 总时间
		 */
		public TextView totalTime;
		
		/**
		 * 人员列表
		 */
		public TextView employee;
		
		/**
		 * 大类项目名
		 */
		public TextView projectName;
		
		/**
		 * 小类项目名
		 */
		public TextView subProjectName;
	}
	
	/**
	 * 合并新请求的工时卡列表并刷新勾选状态
	 */
	public void update(Map<Integer, Boolean> map, List<ApproveTimeSheet> approveTimesheets) {
		// After the merge loop this holds only the result for the last incoming entry, and the
		// toast check below reads it.
		boolean sameList = false;
		if (approveTimesheets != null) {
			List<ApproveTimeSheet> newList = new ArrayList<ApproveTimeSheet>();
			// When the current list is empty the incoming list replaces it; otherwise only entries
			// whose timeCardProID is not already present are appended.
			if(approveTimeSheets.size() > 0) {
				for (int i = 0; i < approveTimesheets.size(); i++) {
					sameList = false;
					String currentItem = approveTimesheets.get(i).getTimeCardProID();
					for (int j = 0; j < approveTimeSheets.size(); j++) {
						if (currentItem.equals(approveTimeSheets.get(j)
								.getTimeCardProID())) {
							sameList = true;
						}
					}
					if (!sameList) {
						newList.add(approveTimesheets.get(i));
					}
				}
				if (newList.size() > 0) {
					approveTimeSheets.addAll(newList);
				}
				// Runs only when the incoming page held exactly 10 entries and the merged size is
				// not a multiple of 10. For example, with 20 rows and 3 new ones the size is 23
				// and allNum is 20, so indices 22, 21 and 20 are removed from the end.
				if (approveTimeSheets.size() % 10 != 0
						&& approveTimesheets.size() == 10) {
					int allNum = approveTimeSheets.size()
							- approveTimeSheets.size() % 10;
					for (int i = approveTimeSheets.size() - 1; i >= allNum; i--) {
						approveTimeSheets.remove(i);
					}
				}
				// Adds true for each position from map.size() up to getCount() - 1, so new rows
				// start ticked; this relies on the map's keys being 0 to size - 1.
				if(getCount()>0&&map!=null){
					for(int i=map.size(); i<getCount(); i++){
						map.put(i, true);
					}
				}
			} else {
				// Both branches replace the empty list with the incoming one.
				if(MenuSingleton.getInstance().isClick() || MenuSingleton.getInstance().isSubmit()){
					approveTimeSheets = approveTimesheets;
				}else{
					// 第一次请求数据
					approveTimeSheets = approveTimesheets;
				}					
			}
		}
		// A toast is shown when the last incoming entry was already listed or when the incoming
		// list is empty.
		if ((sameList) || (approveTimesheets != null&&approveTimesheets.size()==0)) {
			Toast.makeText(context,
					context.getResources().getString(R.string.times_batchapprove_list_empty),
					Toast.LENGTH_SHORT).show();
		}
		
		// A null or empty map leaves the current selection in place.
		if(map!=null&&map.size()>0){
			isSelect = map;
		}
		
		BatchApproveHelper.countTotalHours(approveTimeSheets,isSelect,allTimeTxt,batchapproveButton);
		
		// Resets the menu click flag once the data from that click has been merged.
		if(MenuSingleton.getInstance().isClick()){
			MenuSingleton.getInstance().setClick(false);
		}
		
		notifyDataSetChanged();
	}

	public Map<Integer, Boolean> getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(Map<Integer, Boolean> isSelect) {
		this.isSelect = isSelect;
	}

	public List<ApproveTimeSheet> getApproveTimeSheets() {
		return approveTimeSheets;
	}

	public void setApproveTimeSheets(List<ApproveTimeSheet> approveTimeSheets) {
		this.approveTimeSheets = approveTimeSheets;
	}
	
	
}
