package huawei.w3.localapp.apply.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.activity.MPFragment;
import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.localapp.apply.common.StringUtils;
import huawei.w3.localapp.apply.common.TodoOpenThridAppUtils;
import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.control.adpater.TodoApplyAlwaysListAdapter;
import huawei.w3.localapp.apply.model.TodoApplyAlwaysModel;
import huawei.w3.localapp.apply.ui.activity.TodoApplyMainActivity;
import huawei.w3.localapp.apply.ui.activity.details.TodoDetailsActivity;
import huawei.w3.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoApplyAlwaysFragment extends MPFragment {

	private XListView mApplyAlwaysListView;
	private RelativeLayout mRlContain;
	private TextView mTvNoData;
	private TodoApplyAlwaysListAdapter mListAdapter;
	/**
	 * Backs the adapter; item clicks index into it by row id, and both parseRequestResult and
	 * resultHandler assign it.
	 */
	private List<TodoApplyAlwaysModel> mApplyAlwaysModels;
	private TodoApplyAlwaysListTask mAlwaysListTask;
	/**
	 * Set by resultHandler; decides whether onChangeView shows the list or the placeholder.
	 */
	private boolean isHasData;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setNavigationBarVisiable(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		View view = inflater.inflate(CR.getLayoutId(getActivity(),
				"todo_apply_always_fragment"), null);
		mRlContain = (RelativeLayout) view.findViewById(CR.getIdId(
				getActivity(), "rl_todo_apply_no_data_contain"));
		mTvNoData = (TextView) view.findViewById(CR.getIdId(getActivity(),
				"tv_todo_apply_no_data_refresh"));
		mApplyAlwaysListView = (XListView) view.findViewById(
				CR.getIdId(getActivity(), "lv_todo_apply_always_fragment_list"));
		mApplyAlwaysListView.setPullRefreshEnable(true);
		mApplyAlwaysListView.setPullLoadEnable(false);
		mApplyAlwaysListView.setCacheColorHint(0);
		mApplyAlwaysListView.setBackgroundColor(0);
		mApplyAlwaysListView.setHeaderDividersEnabled(false);
		if(mApplyAlwaysModels == null &&
				((TodoApplyMainActivity)getActivity()).getCurrentFragment() == 1) {
			getApplyAlwaysList();
		}
		setListener();
		return view;
	}
	

	/**
	 * With data, shows the list and hides the placeholder. Without data, does the reverse, shows a
	 * toast and sets the placeholder text. Visibility is changed only when it differs.
	 */
	private void onChangeView() {
		if(isHasData) {
			if(mApplyAlwaysListView.getVisibility() == View.GONE) {
				mApplyAlwaysListView.setVisibility(View.VISIBLE);
			}
			if(mRlContain.getVisibility() == View.VISIBLE) {
				mRlContain.setVisibility(View.GONE);
			}
		} else {
			if(mRlContain.getVisibility() == View.GONE) {
				mRlContain.setVisibility(View.VISIBLE);
			}
			if(mApplyAlwaysListView.getVisibility() == View.VISIBLE) {
				mApplyAlwaysListView.setVisibility(View.GONE);
			}
			Toast.makeText(
					getActivity(),
					CR.getStringsId(getActivity(),
							"todo_apply_no_data"),
					Toast.LENGTH_SHORT).show();
			mTvNoData.setText(getString(
					CR.getStringsId(getActivity(),
					"todo_apply_no_data_tv")));
		}
	}
	
	private void setListener() {
		mApplyAlwaysListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// The pull header closes at once and a new request starts; load-more is disabled
				// in onCreateContentView, so onLoadMore only closes its footer.
				mApplyAlwaysListView.stopRefresh();
				getApplyAlwaysList();				
			}
			
			@Override
			public void onLoadMore() {
				mApplyAlwaysListView.stopLoadMore();
			}
		});
		
		mApplyAlwaysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row id is used as an index into mApplyAlwaysModels, so ids must match list
				// positions; an empty workFlowType is treated as "1".
				String workFlowType = mApplyAlwaysModels.get((int)id).getWorkFlowType();
				if (StringUtils.isEmpty(workFlowType)) {
					workFlowType = "1";
				}
				if ("1".equalsIgnoreCase(workFlowType)) {
					Intent intent = new Intent(getActivity(), TodoDetailsActivity.class);
					// The adapter's item at this position is passed as appId, so it must be a
					// String or the cast fails.
					intent.putExtra("appId", (String)parent.getItemAtPosition(position));
					getActivity().startActivity(intent);
				} else if ("2".equalsIgnoreCase(workFlowType)) {
					// Opening another app needs both a package name and an app id; if either is
					// empty, the tap only logs.
					if (StringUtils.isEmpty(mApplyAlwaysModels.get((int)id).getAndroidPackageName())) {
						LogTools.e("Todo_log", "[TodoApplyAlwaysFragment] ThridAppPackageName is Null....");
					} else {
						if (StringUtils.isEmpty(mApplyAlwaysModels.get((int)id).getThridAppId())) {
							LogTools.e("Todo_log", "[TodoApplyAlwaysFragment] ThridAppId is Null....");
						} else {
							TodoOpenThridAppUtils.openThridApp(getActivity(), mApplyAlwaysModels.get((int)id).getAndroidPackageName(), mApplyAlwaysModels.get((int)id).getAppName(),
									mApplyAlwaysModels.get((int)id).getThridAppId());
						}
					}
				} else if ("3".equalsIgnoreCase(workFlowType)) {
					if (StringUtils.isEmpty(mApplyAlwaysModels.get((int)id).getForwardAndroidUrl())) {
						LogTools.e("Todo_log", "[TodoApplyAlwaysFragment] ForwardAndroidUrl is Null....");
					} else {
						Intent intent = new Intent(mApplyAlwaysModels.get((int)id).getForwardAndroidUrl());
						// The action is started only when at least one activity resolves it;
						// otherwise the tap logs and returns instead of starting an unresolvable
						// intent.
						List<ResolveInfo> resolveInfo = getActivity().getPackageManager()
		                        .queryIntentActivities(intent, 32);
		                if (resolveInfo.size() == 0) {
		                	LogTools.e("Todo_log", "[TodoApplyAlwaysFragment] Activity Not Found....");
		                    return;
		                } else {
		                	getActivity().startActivity(intent);
		                }
					}
				}
			}
		});
		
		// Tapping the placeholder retries the request.
		mRlContain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getApplyAlwaysList();
			}
		});
	}
	
	public void getApplyAlwaysList() {
		// Requests only while attached and when NetworkUtils reports a network. A running task has
		// its dialog dismissed and is cancelled first, so each new request replaces the previous
		// one.
		if((TodoApplyMainActivity)getActivity() != null && 
				NetworkUtils.getAlertOfNetWork((TodoApplyMainActivity)getActivity())) {
			if(mAlwaysListTask != null) {
				if(mAlwaysListTask.isShowProgressDilaog()) {
					mAlwaysListTask.getProgressDilaog().dismiss();
				}
				Commons.cancelAsyncTask(mAlwaysListTask);
			}
			mAlwaysListTask = new TodoApplyAlwaysListTask(getActivity(), getUrl(),
					((TodoApplyMainActivity)getActivity()).getHttpErrorHandler(),
					resultHandler, 1);
			HashMap<String, String> params = new HashMap<String, String>();
			// Sends the app language and appType "A" as request parameters.
			params.put("lang", Commons.getLanguage(getActivity()));
			params.put("appType", "A");
			mAlwaysListTask.setHttpRequestEncryptStatus(2);
			mAlwaysListTask.execute(params);
		}
	}
	
	private String getUrl() {
		return TodoUtility.getTodoProxy(getActivity())
				+ "services/meflowapplyService/meFlowApplyList/findAppTypeList?";
	}
	
	/**
	 * msg.obj must hold the task's parsed list. A non-empty list gets a new adapter; a null or
	 * empty one keeps the old adapter but hides the list behind the placeholder.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			mApplyAlwaysModels = (List<TodoApplyAlwaysModel>) msg.obj;
			if(mApplyAlwaysModels == null || mApplyAlwaysModels.size() == 0) {
				isHasData = false;
			} else {
				isHasData = true;
				mListAdapter = new TodoApplyAlwaysListAdapter(TodoApplyAlwaysFragment.this.getActivity(), 
						mApplyAlwaysModels);
				mApplyAlwaysListView.setAdapter(mListAdapter);
			}
			onChangeView();
		};
	};
	
	public class TodoApplyAlwaysListTask extends MPAsyncTask<List<TodoApplyAlwaysModel>> {

		public TodoApplyAlwaysListTask(Context context, String requestUrl,
				IHttpErrorHandler errorInterFace, Handler handler,
				int requestType) {
			super(context, requestUrl, errorInterFace, handler, 1);
			setProgressStyle(12);
		}

		@Override
		protected List<TodoApplyAlwaysModel> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
			LogTools.w("Todo_log", "[TodoApplyAlwaysFragment] TodoApplyAlwaysListTask parseRequestResult jsonResult = " + jsonResult);
			if(jsonResult != null && jsonResult.length() != 0 && !jsonResult.has("null")) {
				try {
					JSONArray jsonArray = jsonResult.getJSONArray("result");
					mApplyAlwaysModels = JsonUtils.parseJson2List(jsonArray.toString(), TodoApplyAlwaysModel.class);
				} catch (JSONException e) {
					LogTools.e(e);
				}
			} 

			return mApplyAlwaysModels == null ? new ArrayList<TodoApplyAlwaysModel>() : mApplyAlwaysModels;
		}
		
		/**
		 * Exposes the task's protected dialog state so getApplyAlwaysList can dismiss it before
		 * cancelling.
		 */
		public IProgressDialog getProgressDilaog() {
			return getProgressDialog();
		}
		
		public boolean isShowProgressDilaog() {
			return isShowProgressDialog();
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cancelling here keeps a pending result from arriving after the fragment has lost its
		// activity.
		Commons.cancelAsyncTask(mAlwaysListTask);
	}
}
