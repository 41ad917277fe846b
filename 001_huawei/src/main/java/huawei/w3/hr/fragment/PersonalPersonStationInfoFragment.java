/*
 * Shows one person's PersonalPersonStationInfoModel records as labeled text blocks, read from
 * MPCache when present and otherwise fetched by PersonalPersonStationInfoService.
 * onActivityCreated reads the arguments and calls loadingData, and fragmentOnScreen and a tap on
 * the status text call it again. mCallback swaps the status text and the container around the
 * request. MyHandler caches and renders a non-empty list, or shows the no-data message. The views,
 * handler and activity come from onCreateView, so loadingData must not run before it.
 */
package huawei.w3.hr.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;

import huawei.w3.R;
import huawei.w3.hr.common.HRBaseFragment;
import huawei.w3.hr.data.PersonalPersonStationInfoService;
import huawei.w3.hr.entity.PersonalPersonStationInfoModel;
import huawei.w3.hr.ui.StaffInfoMainActivity;
import huawei.w3.hr.utils.AyncTaskCallback;
import huawei.w3.hr.utils.CommonUtils;
import huawei.w3.hr.utils.ContentLayoutUtils;
import huawei.w3.hr.utils.HRTextUtils;

import java.util.ArrayList;

/**
 * 人员述职信息
 */
public class PersonalPersonStationInfoFragment extends HRBaseFragment {

	private View view;
	
	private ViewGroup mContainer;
	
	private boolean supervisorMode = false;
	
	private String personalId = "";
	
	private String languageType = "";
	
	private boolean isLoadingData;
	
	private ArrayList<PersonalPersonStationInfoModel> models;
	
	private Handler handler;
	
	private PersonalPersonStationInfoService personStationInfoService;
	
	private ContentLayoutUtils contentLayoutUtils;
	
	private StaffInfoMainActivity activity;
	
	/**数据异常提示*/
	private TextView tvDataException;
	
	/**
	 * Key prefix for all instances. The cached list is stored per personalId.
	 */
	private static final String personStationInfoKey = "PersonalPersonStationInfoFragment_cache";

	/**
	 * onPreExecute covers the container with the in-progress text only when no list is held yet.
	 * It always disables taps until onPostExecute runs.
	 */
	private AyncTaskCallback mCallback = new AyncTaskCallback() {

		@Override
		public void onPreExecute() {
			isLoadingData = true;
			tvDataException.setClickable(false);
			if (models == null || models.isEmpty()) {
				tvDataException.setVisibility(View.VISIBLE);
				mContainer.setVisibility(View.GONE);
				tvDataException.setText(R.string.in_progress);
			}
		}

		@Override
		public void onPostExecute(MPHttpResult result) {
			isLoadingData = false;
			tvDataException.setClickable(true);
			// The container is revealed only for a result without an HTTP error. Taps are
			// re-enabled in every case so the user can retry.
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
		view = inflater.inflate(R.layout.fragment_personal_person_station_info,
				null);
		mContainer = (ViewGroup)view.findViewById(R.id.personal_station_container);
		// The handler must exist before loadingData, because the service receives it to post the
		// fetched list.
		handler = new MyHandler();
		setupViews();
		return view;
	}

	private void setupViews() {
		// The cast throws ClassCastException unless the host is a StaffInfoMainActivity. The
		// activity is the context used for MPCache.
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
			// The boolean read from browse_self defaults to false and is passed unchanged to the
			// service.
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
		// Nothing happens only while a load runs and a non-empty list is held. Otherwise a cached
		// list is rendered at once, and a request is sent only on a cache miss.
		if (!isLoadingData || models == null || models.isEmpty()) {
			// The key is the prefix with personalId appended, with no separator and no language.
			// For example, id 123 gives PersonalPersonStationInfoFragment_cache123, so a list
			// cached in one language is reused after the language changes.
			models = (ArrayList<PersonalPersonStationInfoModel>) MPCache.getCache(activity, personStationInfoKey + personalId);
			if (models == null) {
				personStationInfoService = new PersonalPersonStationInfoService(getActivity(), getHRHttpErrorHandler(), handler, personalId, languageType, supervisorMode, mCallback);
				personStationInfoService.execute();
			} else {
				updateUI();
			}
		}
	}

	private void updateUI() {
		contentLayoutUtils = new ContentLayoutUtils(getActivity());
		mContainer.removeAllViews();
		addPersonStationInfo();
	}

	@Override
	protected void setErrorResultView(int exception) {
		// Each error case hides the container while showing its message, and the default case
		// restores it. The two views are therefore switched together in every branch.
		switch (exception) {
		case 1:
			tvDataException.setText(R.string.exception_request_no_data);
			mContainer.setVisibility(View.GONE);
			tvDataException.setVisibility(View.VISIBLE);
			break;
		case 2:
			tvDataException.setText(R.string.exception_request_fail);
			mContainer.setVisibility(View.GONE);
			tvDataException.setVisibility(View.VISIBLE);
			break;
		case 3:
			tvDataException.setText(R.string.exception_connection_error);
			mContainer.setVisibility(View.GONE);
			tvDataException.setVisibility(View.VISIBLE);
			break;
		default:
			mContainer.setVisibility(View.VISIBLE);
			tvDataException.setVisibility(View.GONE);
			break;
		}
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null && !"".equals(msg) && getActivity() != null) {
				// msg.obj is taken as the model list. An empty list is not cached and gives the
				// no-data message, so a later loadingData fetches again.
				models = (ArrayList<PersonalPersonStationInfoModel>) msg.obj;
				if (models.isEmpty()) {
					setErrorResultView(1);
				} else {
					MPCache.saveCache(activity, personStationInfoKey + personalId, models);
					updateUI();
				}
			}
		}

	}
	
	private void addPersonStationInfo() {
		for (int i=0; i<models.size(); i++) {
			String contentStr = "";
			PersonalPersonStationInfoModel model = models.get(i);
			//生效时间
			contentStr += CommonUtils.joinString(getString(R.string.personal_person_station_effective_date), model.getEffectiveTime(), true);
			//述职考核结果等级
			String level = HRTextUtils.getTextIsNull(model.getResult());
			// The grade is inserted into the result_unit format string. A null grade first becomes
			// whatever HRTextUtils.getTextIsNull returns for it.
			contentStr += CommonUtils.joinString(getString(R.string.personal_person_station_result), String.format(getString(R.string.personal_person_station_result_unit), level), true);
			//认定部门
			contentStr += CommonUtils.joinString(getString(R.string.personal_person_station_effective_dept), model.getEffrctiveDepartment(), "zh".equals(languageType));
			//近三年考核成绩
			contentStr += CommonUtils.joinString(getString(R.string.personal_person_station_three_performance), model.getThreePerformance(), "zh".equals(languageType));
			String[] content = HRTextUtils.getTextWithArray(contentStr);
			contentLayoutUtils.addContentView(mContainer, content, false, 0);
			// Stopping at the last record leaves spans only between records. Three records give
			// three content views and two spans.
			if (i == models.size() - 1) {
				break;
			}
			contentLayoutUtils.addSpanView(mContainer);
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancels the service last created by loadingData. When the list came from the cache, none
		// may have been created.
		Commons.cancelAsyncTask(personStationInfoService);
		super.onDestroy();
	}

}
