/*
 * Shows one person's performance check records as a stack of labeled text blocks, read from
 * MPCache when present and otherwise fetched by PersonalPerformanceInfoService. onActivityCreated
 * reads the arguments and calls loadingData. fragmentOnScreen and a tap on the status text also
 * call loadingData. The service reports progress through mCallback, which swaps the status text
 * and the container, and posts the list to MyHandler. MyHandler caches and renders a non-empty
 * list, or shows the no-data message for an empty one. loadingData relies on the views, handler
 * and activity set in onCreateView, so it must run after it.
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
import huawei.w3.hr.data.PersonalPerformanceInfoService;
import huawei.w3.hr.entity.PersonalPerformanceInfoModel;
import huawei.w3.hr.ui.StaffInfoMainActivity;
import huawei.w3.hr.utils.AyncTaskCallback;
import huawei.w3.hr.utils.CommonUtils;
import huawei.w3.hr.utils.ContentLayoutUtils;
import huawei.w3.hr.utils.HRTextUtils;

import java.util.ArrayList;

/**
 * 个人考核信息
 */
public class PersonalPerformanceInfoFragment extends HRBaseFragment {

	private View view;

	private ViewGroup mContainer;

	private boolean supervisorMode = false;

	private String personalId = "";

	private String languageType = "";

	private boolean isLoadingData;

	private PersonalPerformanceInfoService performanceInfoService;

	private ArrayList<PersonalPerformanceInfoModel> models;

	private Handler handler;

	private ContentLayoutUtils utils;

	private StaffInfoMainActivity activity;

	/**
	 * 数据异常提示
	 */
	private TextView tvDataException;

	/**
	 * Key prefix for this fragment. The personalId and languageType are appended to it, so each
	 * person and language keeps its own cached list.
	 */
	private static final String performanceInfoKey = "PersonalPerformanceInfoFragment_cache";

	/**
	 * Given to the service. onPreExecute marks a load as running. Only when nothing is rendered
	 * yet does it hide the container behind the in-progress text. The text is made unclickable so
	 * a tap cannot start another load meanwhile.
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
			// Tap-to-retry is re-enabled whatever the outcome. The container is shown only for a
			// result without an HTTP error, so after a failure the status text stays as the error
			// handling set it.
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
		view = inflater.inflate(R.layout.fragment_personal_performance_info,
				null);
		mContainer = (ViewGroup) view.findViewById(R.id.performance_container);
		// The handler is created before onActivityCreated calls loadingData, because the service
		// is handed this handler to post its result.
		handler = new MyHandler();
		setupViews();
		return view;
	}

	private void setupViews() {
		// The host must be a StaffInfoMainActivity, or this cast throws ClassCastException. The
		// field is the context for every MPCache read and write here.
		activity = (StaffInfoMainActivity) getActivity();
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
			// Bundle.getString returns null for an absent key, and a null id or language then
			// appears as the text null inside the cache key.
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
		// The load is skipped only while one is running and a non-empty list is already held.
		// Otherwise the cache is checked first, so a cached list is rendered without any request.
		if (!isLoadingData || models == null || models.isEmpty()) {
			models = (ArrayList<PersonalPerformanceInfoModel>) MPCache.getCache(
					activity, performanceInfoKey + "_" + personalId + "_" + languageType);
			if (models == null) {
				performanceInfoService = new PersonalPerformanceInfoService(
						getActivity(), getHRHttpErrorHandler(), handler,
						personalId, languageType, supervisorMode, mCallback);
				performanceInfoService.execute();
			} else {
				updateUI();
			}
		}
	}

	private void updateUI() {
		utils = new ContentLayoutUtils(getActivity());
		// Old rows are cleared first, so rendering again, as each cached load does, does not stack
		// duplicate entries.
		mContainer.removeAllViews();
		addPerformanceInfo();
	}

	@Override
	protected void setErrorResultView(int exception) {
		switch (exception) {
		// MyHandler sends code 1 for an empty list. The container's visibility is left untouched
		// here, so it stays as the callbacks last set it.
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
				// msg.obj is cast to the model list. An empty list shows the no-data message and
				// is not cached, so the next loadingData sends a new request.
				models = (ArrayList<PersonalPerformanceInfoModel>) msg.obj;
				if (models.isEmpty()) {
					setErrorResultView(1);
				} else {
					MPCache.saveCache(activity, performanceInfoKey + "_" + personalId + "_"
							+ languageType, models);
					updateUI();
				}
			}
		}

	}

	private void addPerformanceInfo() {
		String checkType = "";
		// The Chinese check type is used only when the language is zh and HRTextUtils does not
		// treat the zh text as null. Every other case uses the English value.
		boolean isChineseType = "zh".equals(languageType);
		for (int i = 0; i < models.size(); i++) {
			String contentStr = "";
			PersonalPerformanceInfoModel model = models.get(i);
			String checkDate = "";
			checkDate += HRTextUtils.getTextIsNull(model.getCheckTime());
			checkType = isChineseType ? HRTextUtils.isTextNull(model
					.getCheckType_zh()) ? model.getCheckType_en() : model
					.getCheckType_zh() : model.getCheckType_en();
			// Time and type share one value line, separated by three tabs. For example, time T and
			// type A give T, three tabs, then A.
			checkDate += "\t\t\t" + HRTextUtils.getTextIsNull(checkType);
			contentStr += CommonUtils.joinString(
					getString(R.string.personal_performance_check_date),
					checkDate, true);
			contentStr += CommonUtils.joinString(
					getString(R.string.personal_performance_check_result),
					model.getCheckResult(), true);
			contentStr += CommonUtils.joinString(
					getString(R.string.personal_performance_work_manner),
					model.getWorkManner(), true);
			contentStr += CommonUtils.joinString(
					getString(R.string.personal_performance_check_dept),
					model.getCheckDepartment(), true);
			contentStr += CommonUtils.joinString(
					getString(R.string.personal_performance_check_executive),
					model.getCheckExecutive(), true);
			// HRTextUtils turns the accumulated label and value text into the string array that
			// addContentView lays out.
			String[] content = HRTextUtils.getTextWithArray(contentStr);
			utils.addContentView(mContainer, content, false, 0);
			// A span view follows every record, the last one included. Three records therefore
			// give three content views and three spans.
			utils.addSpanView(mContainer);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the service last created by loadingData. If the list came from the cache, this
		// instance may never have created one.
		Commons.cancelAsyncTask(performanceInfoService);
		super.onDestroy();
	}
}
