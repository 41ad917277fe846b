/*
 * Shows a person's evaluation opinions as rows grouped under year headers. Arguments supply the
 * person id and language. loadingData first looks in the cache under a key built from that id and
 * renders at once on a hit. Otherwise it starts a service that reports progress through mCallback
 * and delivers the list to MyHandler. The handler caches a non-empty list and renders it with
 * updateUI, or shows a no-data message; that message view doubles as a retry button that is
 * disabled while a request runs.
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

import huawei.w3.R;
import huawei.w3.hr.common.HRBaseFragment;
import huawei.w3.hr.data.PersonalEvaluationOpinionService;
import huawei.w3.hr.entity.PersonalEvaluationOpinionModel;
import huawei.w3.hr.ui.StaffInfoMainActivity;
import huawei.w3.hr.utils.AyncTaskCallback;
import huawei.w3.hr.utils.ContentLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalEvaluationOpinionFragment extends HRBaseFragment {
	/**
	 * Receives the downloaded list on the UI thread; created in onCreateView, so it exists before
	 * any request can start.
	 */
	private Handler myHadler;
	/**
	 * Static, so it holds the inflater from whichever activity last created this fragment's views;
	 * set in setupViews and used by updateUI for every row.
	 */
	private static LayoutInflater mLayoutInflater;
	private PersonalEvaluationOpinionService service;
	private View view;
	private List<PersonalEvaluationOpinionModel> models;
	private ContentLayoutUtils utils;
	private StaffInfoMainActivity activity;
	private ViewGroup mContainer;
	private TextView tvDataException;
	/**
	 * Part of the cache key; stays empty when no arguments are given.
	 */
	private String personalId = "";
	private String languageType = "";
	private final static String evaluationOpinionKey = "PersonalEvaluationOpinionFragment_cache";
	/**
	 * Set in onPreExecute and cleared in onPostExecute; loadingData uses it to skip a reload while
	 * a request runs and rows are already present.
	 */
	private boolean isLoadingData;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal_evaluation_opinion_info, null);
		myHadler = new MyHandler();
		setupViews();
		return view;
	}
	
	private void setupViews() {
		activity = (StaffInfoMainActivity) getActivity();
		mLayoutInflater = LayoutInflater.from(getActivity());
		utils = new ContentLayoutUtils(getActivity());
		mContainer = (ViewGroup)view.findViewById(R.id.container);
		tvDataException = (TextView)view.findViewById(R.id.tv_no_data);
		tvDataException.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				loadingData();
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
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
		// Returns only when a request is in flight and data already exists; with nothing loaded
		// yet, a new load may still start.
		if (isLoadingData && null != models && !models.isEmpty()) {
			return;
		}
		// A cached list for this person skips the network entirely; only a null result, not an
		// empty list, triggers the request.
		models = (List<PersonalEvaluationOpinionModel>)MPCache.getCache(activity, evaluationOpinionKey + personalId);
		if (null == models) {
			service = new PersonalEvaluationOpinionService(getActivity(), getHRHttpErrorHandler(), myHadler, personalId, languageType, mCallback);
			service.execute();
		} else {
			updateUI();
		}
	}

	/**
	 * During a request, shows the in-progress text only when there is nothing to display yet.
	 * After a response without HTTP error, swaps the message for the content area. Failures leave
	 * the message visible and clickable for retry.
	 */
	private AyncTaskCallback mCallback = new AyncTaskCallback() {
		
		public void onPreExecute() {
			isLoadingData = true;
			tvDataException.setClickable(false);
			if (null == models || models.isEmpty()) {
				tvDataException.setVisibility(View.VISIBLE);
				mContainer.setVisibility(View.GONE);
				tvDataException.setText(R.string.in_progress);
			}		
		}
		
		public void onPostExecute(MPHttpResult httpResult) {
			isLoadingData = false;
			tvDataException.setClickable(true);
			if (httpResult != null && !MPHttpErrorHandler.hasHttpError(httpResult)) {
				tvDataException.setVisibility(View.GONE);
				mContainer.setVisibility(View.VISIBLE);
			}			
		}
	};
	/**
	 * Clears the container first, so repeated calls do not duplicate rows. Each eva_date is split
	 * at its first ".": "AA.BB.CC" gives year "AA" and month/day "BB.CC". An empty date leaves
	 * both empty, and empty text fields keep whatever the row layout holds.
	 */
	private void updateUI() {
		mContainer.removeAllViews();
		for (int i = 0; i < models.size(); i++) {
			View contentView = mLayoutInflater.inflate(
					R.layout.personal_evaluation_opinions_info_item, null);
			TextView tvHeader = (TextView) contentView.findViewById(R.id.tv_header);
			TextView tvMonth = (TextView) contentView.findViewById(R.id.tv_month_label);
			TextView tvType = (TextView) contentView
					.findViewById(R.id.tv_type_content);
			TextView tvPerson = (TextView) contentView
					.findViewById(R.id.evaluation_person_content);
			TextView tvPost = (TextView) contentView
					.findViewById(R.id.evaluation_post_content);
			TextView tvContent = (TextView) contentView
					.findViewById(R.id.evaluation_content);
			PersonalEvaluationOpinionModel model = models.get(i);
			if (null != model) {
				String year = "";
				String monthOrDay = "";
				if (!TextUtils.isEmpty(model.getEva_date())) {
					year = (model.getEva_date().substring(0,model.getEva_date().indexOf(".")));
					monthOrDay =  model.getEva_date().substring(model.getEva_date().indexOf(".") + 1);
				}
				// show the year header only when the year changes
				if (i != 0) {
					// The first row keeps the header visibility from its layout; later rows
					// compare with the previous row's year, so one header per year needs rows
					// grouped by year.
					PersonalEvaluationOpinionModel lastPrevious = models.get(i - 1);
					String lastYear = "";
					if (!TextUtils.isEmpty(lastPrevious.getEva_date())) {
						lastYear = (lastPrevious.getEva_date().substring(0,lastPrevious.getEva_date().indexOf(".")));
					}
					if (year.equals(lastYear)) {
						tvHeader.setVisibility(View.GONE);
					} else {
						tvHeader.setVisibility(View.VISIBLE);
					}
				}
				// Set even when the header is hidden.
				tvHeader.setText(String.format(getString(R.string.personal_evaluation_year), year));
				tvMonth.setText(monthOrDay);
				if (!TextUtils.isEmpty(model.getEva_type())) {
					tvType.setText(model.getEva_type());
				}
				if (!TextUtils.isEmpty(model.getAssese_name())) {
					tvPerson.setText(model.getAssese_name());
				}
				if (!TextUtils.isEmpty(model.getEva_operater())) {
					tvPost.setText(model.getEva_operater());
				}
				if (!TextUtils.isEmpty(model.getEva_content())) {
					tvContent.setText(model.getEva_content());
				}
				mContainer.addView(contentView);
				// Each row is followed by a separator view from the layout helper.
				utils.addSpanView(mContainer);
			} else {
				// A null entry ends the loop, so later rows are never shown.
				break;
			}
		}
		
	}


	/**
	 * Expects msg.obj to hold the evaluation list; messages arriving when the fragment has no
	 * activity are ignored.
	 */
	private class MyHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && !"".equals(msg) && null != getActivity()) {
				models = (ArrayList<PersonalEvaluationOpinionModel>) msg.obj;
				if (null != models && !models.isEmpty()) {
					// Only a non-empty list is cached, so an empty answer is fetched again next
					// time.
					MPCache.saveCache(activity, evaluationOpinionKey + personalId, models);
					updateUI();
				} else {
					setErrorResultView(1);
				}
			}
		}
	}
	@Override
	protected void setErrorResultView(int exception) {
	     // Codes 1, 2 and 3 select the no-data, request-failed and connection-error texts; any
	     // other code hides the message view. The content area's visibility is left as it is.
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
}
