/*
 * Shows one person's training records as rows in a pull-to-refresh list, and builds the request
 * task that loads them. The constructor passes the context, list and error handler to the base
 * class and keeps the person id, page, supervisor flag and callback. initRequestTask hands those
 * four values to a new PersonalTrainMinutesService, together with the base class's context and
 * list refresh handler. getView binds each PersonalTrainModel to a recycled row and shows a
 * field's container only when that field has text.
 */
package huawei.w3.hr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.widget.pulltorefresh.library.adapter.MPPullToRefreshListAdapter;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.R;
import huawei.w3.hr.data.PersonalTrainMinutesService;
import huawei.w3.hr.entity.PersonalTrainModel;
import huawei.w3.hr.utils.AyncTaskCallback;
import huawei.w3.hr.utils.HRTextUtils;

import java.util.List;

public class PersonalCultivateMinutesInfoAdapter extends MPPullToRefreshListAdapter<PersonalTrainModel> {
	/**
	 * Person identifier passed unchanged to every service task this adapter builds.
	 */
	private String personalId;
	/**
	 * Page number given to the service; it is only assigned in the constructor, so every task
	 * built by this adapter uses the same page.
	 */
	private int currentPage;
	/**
	 * Forwarded to the service; this adapter does not read it anywhere else.
	 */
	private boolean supervisorMode;
	/**
	 * Forwarded to the service; this adapter never invokes it itself.
	 */
	private AyncTaskCallback mAyncTaskCallback;
	/**
	 * The context, list and error handler go to the base class; the other four arguments are kept
	 * only to build request tasks.
	 */
	public PersonalCultivateMinutesInfoAdapter(Context a_Context, List<PersonalTrainModel> a_ListItem,
			IHttpErrorHandler a_HttpErrorHandler,String personalId, int currentPage,boolean supervisorMode
			, AyncTaskCallback ayncTaskCallback) {
		super(a_Context, a_ListItem, a_HttpErrorHandler);
		this.personalId = personalId;
		this.currentPage = currentPage;
		this.supervisorMode = supervisorMode;
		this.mAyncTaskCallback = ayncTaskCallback;
	}

	@Override
	protected MPPullToRefreshTask<List<PersonalTrainModel>> initRequestTask(IHttpErrorHandler a_HttpErrorHandler) {
		return new PersonalTrainMinutesService(this.getContext(), a_HttpErrorHandler, this.getListviewRefreshHandler(), personalId,currentPage,supervisorMode,mAyncTaskCallback);
	}

	@Override
	public View getView(int a_Position, View a_ConvertView, ViewGroup a_Parent) {
		ViewHolder holder = null;
		if (a_ConvertView == null) {
			holder = new ViewHolder();
			a_ConvertView = LayoutInflater.from(getContext()).inflate(R.layout.personal_cultivate_minutes_info_item, null);
			
			holder.tvPersonalCultivateMinutesDate = (TextView)a_ConvertView.findViewById(R.id.tv_personal_cultivate_minutes_date);
			holder.tvPersonalCultivateMinutesCourseName = (TextView)a_ConvertView.findViewById(R.id.tv_personal_cultivate_minutes_course_name);
			holder.tvPersonalCultivateMinutesCourseTime = (TextView)a_ConvertView.findViewById(R.id.tv_personal_cultivate_minutes_course_time);
			holder.tvPersonalCultivateMinutesCheckResult = (TextView)a_ConvertView.findViewById(R.id.tv_personal_cultivate_minutes_check_result);
			holder.tvPersonalCultivateMinutesItem = (TextView)a_ConvertView.findViewById(R.id.tv_personal_cultivate_minutes_item);
			
			holder.lvPersonalCultivateMinutesDate = (LinearLayout)a_ConvertView.findViewById(R.id.lv_cultivate_minutes_date);
			holder.lvPersonalCultivateMinutesCourseName = (LinearLayout)a_ConvertView.findViewById(R.id.lv_cultivate_minutes_course_name);
			holder.lvPersonalCultivateMinutesCourseTime = (LinearLayout)a_ConvertView.findViewById(R.id.lv_cultivate_minutes_course_time);
			holder.lvPersonalCultivateMinutesCheckResult = (LinearLayout)a_ConvertView.findViewById(R.id.lv_cultivate_minutes_check_result);
			holder.lvPersonalCultivateMinutesItem = (LinearLayout)a_ConvertView.findViewById(R.id.lv_cultivate_minutes_item);
			// The tag lets later calls that pass this recycled view skip every findViewById
			// lookup.
			a_ConvertView.setTag(holder);
		}else{
			holder = (ViewHolder) a_ConvertView.getTag();
		}
		
		// If the model is null, the row is returned unchanged and keeps whatever text and
		// visibility it had from its last binding.
		PersonalTrainModel trainModel = getListItems().get(a_Position);
		if (trainModel != null) {
			// Example: start "A" and end "B" give "A ~ B"; only start gives "A"; only end gives "
			// ~ B", with the separator still in front.
			String timeInfo = "";
			if (!TextUtils.isEmpty(trainModel.getStartTime())) {
				timeInfo = timeInfo + HRTextUtils.getTextIsNull(trainModel.getStartTime());
			}
			if (!TextUtils.isEmpty(trainModel.getEndTime())) {
				timeInfo = timeInfo + " ~ " +HRTextUtils.getTextIsNull(trainModel.getEndTime());
			}
			// Shown only when a start or end time exists; like the fields below, the date
			// container is hidden otherwise.
			if (!TextUtils.isEmpty(timeInfo)) {
				holder.tvPersonalCultivateMinutesDate.setText(timeInfo);
				holder.lvPersonalCultivateMinutesDate.setVisibility(View.VISIBLE);
			}else{
				holder.lvPersonalCultivateMinutesDate.setVisibility(View.GONE);
			}
			// Each branch sets visibility both ways, because a recycled row may have been hidden
			// or shown for a different record.
			if (!TextUtils.isEmpty(trainModel.getCourseName())) {
				holder.tvPersonalCultivateMinutesCourseName.setText(HRTextUtils.getTextIsNull(trainModel.getCourseName().toString()));
				holder.lvPersonalCultivateMinutesCourseName.setVisibility(View.VISIBLE);
			}else{
				holder.lvPersonalCultivateMinutesCourseName.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(trainModel.getCourseTime())) {
				holder.tvPersonalCultivateMinutesCourseTime.setText(HRTextUtils.getTextIsNull(trainModel.getCourseTime().toString()));
				holder.lvPersonalCultivateMinutesCourseTime.setVisibility(View.VISIBLE);
			}else{
				holder.lvPersonalCultivateMinutesCourseTime.setVisibility(View.GONE);
			}
			// The check result row displays the model's check score.
			if (!TextUtils.isEmpty(trainModel.getCheckScore())) {
				holder.tvPersonalCultivateMinutesCheckResult.setText(HRTextUtils.getTextIsNull(trainModel.getCheckScore().toString()));
				holder.lvPersonalCultivateMinutesCheckResult.setVisibility(View.VISIBLE);
			}else{
				holder.lvPersonalCultivateMinutesCheckResult.setVisibility(View.GONE);
			}
			// The item row displays the project name.
			if (!TextUtils.isEmpty(trainModel.getProjectName())) {
				holder.tvPersonalCultivateMinutesItem.setText(HRTextUtils.getTextIsNull(trainModel.getProjectName().toString()));
				holder.lvPersonalCultivateMinutesItem.setVisibility(View.VISIBLE);
			}else{
				holder.lvPersonalCultivateMinutesItem.setVisibility(View.GONE);
			}
		}
		return a_ConvertView;
	}

	/**
	 * Per-row cache of the five label TextViews and the five LinearLayout containers that are
	 * hidden for empty fields; because it is non-static, each instance holds a reference to the
	 * adapter.
	 */
	class ViewHolder{
		private LinearLayout lvPersonalCultivateMinutesDate;
		private LinearLayout lvPersonalCultivateMinutesCourseName;
		private LinearLayout lvPersonalCultivateMinutesCourseTime;
		private LinearLayout lvPersonalCultivateMinutesCheckResult;
		private LinearLayout lvPersonalCultivateMinutesItem;
		
		private TextView tvPersonalCultivateMinutesDate;
		private TextView tvPersonalCultivateMinutesCourseName;
		private TextView tvPersonalCultivateMinutesCourseTime;
		private TextView tvPersonalCultivateMinutesCheckResult;
		private TextView tvPersonalCultivateMinutesItem;
	}
}
