/*
 * Shows one person's work and post history as labeled text blocks, read from MPCache when present
 * and otherwise fetched by PersonalStationChangeService. onActivityCreated reads the arguments and
 * calls loadingData, and fragmentOnScreen and a tap on the status text call it again. Outside
 * supervisor mode, loadingData first swaps the argument id for one derived from the current user.
 * mCallback toggles the status text and the container, and MyHandler caches and renders a
 * non-empty list or shows the no-data message. loadingData relies on fields set in onCreateView,
 * so it must run after it.
 */
package huawei.w3.hr.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.R;
import huawei.w3.hr.common.HRBaseFragment;
import huawei.w3.hr.data.PersonalStationChangeService;
import huawei.w3.hr.entity.PersonalStationChangeModel;
import huawei.w3.hr.ui.StaffInfoMainActivity;
import huawei.w3.hr.utils.AyncTaskCallback;
import huawei.w3.hr.utils.CommonUtils;
import huawei.w3.hr.utils.ContentLayoutUtils;
import huawei.w3.hr.utils.HRTextUtils;

import java.util.ArrayList;

/**
 * 工作与任职经历
 */
public class PersonalStationChangeInfoFragment extends HRBaseFragment {

	private View view;
	
	private ViewGroup mContainer;
	
	private boolean supervisorMode = false;
	
	private String personalId = "";
	
	private String languageType = "";
	
	private boolean isLoadingData;
	
	private ArrayList<PersonalStationChangeModel> models;
	
	private Handler handler;
	
	private PersonalStationChangeService stationChangeService;
	
	private ContentLayoutUtils utils;
	
	private StaffInfoMainActivity activity;
	
	/**数据异常提示*/
	private TextView tvDataException;
	
	/**
	 * Prefix of the cache key; the personalId in use is appended to it.
	 */
	private static final String stationChangeInfoKey = "PersonalStationChangeInfoFragment_cache";

	/**
	 * onPreExecute disables taps only when no list is held yet. While a list is shown, the status
	 * text stays clickable during the load.
	 */
	private AyncTaskCallback mCallback = new AyncTaskCallback() {

		@Override
		public void onPreExecute() {
			isLoadingData = true;
			if (models == null || models.isEmpty()) {
				tvDataException.setClickable(false);
				tvDataException.setVisibility(View.VISIBLE);
				mContainer.setVisibility(View.GONE);
				tvDataException.setText(R.string.in_progress);
			}
		}

		@Override
		public void onPostExecute(MPHttpResult result) {
			// Taps are re-enabled after every request. The container is shown only when the result
			// carries no HTTP error.
			isLoadingData = false;
			tvDataException.setClickable(true);
			if (result != null
					&& !MPHttpErrorHandler.hasHttpError(result)) {
				tvDataException.setVisibility(View.GONE);
				mContainer.setVisibility(View.VISIBLE);
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_personal_station_change_info,
				null);
		mContainer = (ViewGroup)view.findViewById(R.id.station_change_container);
		// The handler is created before the first loadingData, since the service is given it to
		// post the result list.
		handler = new MyHandler();
		setupViews();
		return view;
	}

	private void setupViews() {
		// The host must be a StaffInfoMainActivity, or this cast fails. The activity is the
		// MPCache context.
		activity = (StaffInfoMainActivity)getActivity();
		tvDataException = (TextView) view.findViewById(R.id.tv_no_data);
		tvDataException.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadingData();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			supervisorMode = bundle.getBoolean("browse_self", false);
			personalId = bundle.getString("personal_id");
			languageType = bundle.getString("language_type");
		}
		loadingData();
	}

	@Override
	public void fragmentOnScreen() {
		loadingData();
	}

	public void loadingData() {
		// The load is skipped only while one is running and a non-empty list is held.
		if (!isLoadingData || models == null || models.isEmpty()) {
			// When browse_self is false, the argument id is replaced by the current user name
			// minus its first character. For example, a name of x12345 gives 12345. A null or
			// empty name keeps the argument value.
			if (!supervisorMode) {
				String username = MPUtils.getCurrentUser(getActivity());
				if (!TextUtils.isEmpty(username)) {
					personalId = username.substring(1);
				}
			}
			// The key is the prefix plus the resolved id, with no language. The cache is therefore
			// shared across languages for the same id.
			models = (ArrayList<PersonalStationChangeModel>) MPCache.getCache(activity, stationChangeInfoKey + personalId);
			if (models == null) {
				// Unlike the other requests, this service is not given supervisorMode. It only
				// gets the already-resolved id.
				stationChangeService = new PersonalStationChangeService(getActivity(), getHRHttpErrorHandler(), handler, personalId, languageType, mCallback);
				stationChangeService.execute();
			} else {
				updateUI();
			}
		}
	}

	private void updateUI() {
		utils = new ContentLayoutUtils(getActivity());
		mContainer.removeAllViews();
		addStationChangeInfo();
	}

	@Override
	protected void setErrorResultView(int exception) {
		// Only the status text changes here. The container stays as the callbacks last set it.
		switch (exception) {
		case 1:
			tvDataException.setText(R.string.exception_request_no_data);
			tvDataException.setVisibility(View.VISIBLE);
			break;
		case 2:
			tvDataException.setText(R.string.exception_request_fail);
			tvDataException.setVisibility(View.VISIBLE);
			break;
		case 3:
			tvDataException.setText(R.string.exception_connection_error);
			tvDataException.setVisibility(View.VISIBLE);
			break;
		default:
			tvDataException.setVisibility(View.GONE);
			break;
		}
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null && !"".equals(msg) && getActivity() != null) {
				// msg.obj is cast to the model list. An empty list is not cached, so the next
				// loadingData requests again.
				models = (ArrayList<PersonalStationChangeModel>) msg.obj;
				if (models.isEmpty()) {
					setErrorResultView(1);
				} else {
					MPCache.saveCache(activity, stationChangeInfoKey + personalId, models);
					updateUI();
				}
			}
		}

	}
	
	private void addStationChangeInfo() {
		for (int i=0; i<models.size(); i++) {
			String contentStr = "";
			PersonalStationChangeModel model = models.get(i);
			//起止日期
			String date = "";
			date += HRTextUtils.getTextIsNull(model.getChangStartDate());
			// A finish date is appended only when HRTextUtils does not treat it as null. One fixed
			// literal value is shown as the hitherto string instead of the date. For example,
			// start S and finish F give S ~ F.
			if (!HRTextUtils.isTextNull(model.getChangeFinishDate())) {
				if ("4712-12-31".equals(model.getChangeFinishDate())) {
					date += " ~ " + getString(R.string.personal_station_change_hitherto);
				} else {
					date += " ~ " + model.getChangeFinishDate();
				}
			}
			contentStr += CommonUtils.joinString(getString(R.string.personal_station_change_date), date, true);
			//部门
			contentStr += CommonUtils.joinString(getString(R.string.personal_station_change_dept), model.getDepartment(), true);
			//岗位
			contentStr += CommonUtils.joinString(getString(R.string.personal_station_change_station), model.getStation(), true);
			//主管
			contentStr += CommonUtils.joinString(getString(R.string.personal_station_change_executive), model.getManagerName(), true);
			
			// HRTextUtils splits the joined label and value text into the array that
			// addContentView lays out.
			String[] content = HRTextUtils.getTextWithArray(contentStr);

			utils.addContentView(mContainer, content, false, 0);
			// The break skips the span after the last record, so N records give N content views
			// and N-1 spans.
			if (i == models.size() - 1) {
				break;
			}
			utils.addSpanView(mContainer);
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancels the service last created by loadingData. It may never have been created when the
		// list came from the cache.
		Commons.cancelAsyncTask(stationChangeService);
		super.onDestroy();
	}

}
