package huawei.w3.localapp.apply.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MDMUtils;
import com.huawei.w3.osgi.HostAppUtils;

import huawei.w3.localapp.apply.R;
import huawei.w3.localapp.apply.common.utils.StringUtils;
import huawei.w3.localapp.apply.common.utils.TodoOpenThridAppUtils;
import huawei.w3.localapp.apply.common.utils.TodoUtility;
import huawei.w3.localapp.apply.control.adpater.TodoApplyAlwaysLevelListAdapter;
import huawei.w3.localapp.apply.control.listener.TodoApplyCallback;
import huawei.w3.localapp.apply.control.task.ApplyRequestManager;
import huawei.w3.localapp.apply.control.task.TodoApplyBaseTask;
import huawei.w3.localapp.apply.model.TodoApplyAlwaysModel;
import huawei.w3.localapp.apply.ui.activity.details.TodoDetailsActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级列表界面
 * 
 */
public class TodoApplyAlwaysLevelActivity extends TodoApplyBaseActivity{
	/**
	 * Category id sent as the listAppId request parameter; it is read once from the intent extras
	 * in onCreate.
	 */
	private String listAppId;
	private String appName;
	/**
	 * Set by resultHandler from whether the latest result is non-empty, and read only by
	 * onChangeView.
	 */
	private boolean isHasData = false;
	private ListView levelListView;
	private RelativeLayout rlNoDataLayout; 
	
	private TodoApplyAlwaysLevelListAdapter levelListAdapter;
	/**
	 * Shared by the parsing task, which assigns it, and the click listener, which indexes into it
	 * by the clicked row id.
	 */
	private List<TodoApplyAlwaysModel> levelModels;
	private Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created along with the activity, so this runs on the main thread,
			// where views may be touched. msg.obj is cast unchecked, and a null value is handled
			// like an empty list.
			levelModels = (List<TodoApplyAlwaysModel>) msg.obj;
			if (levelModels != null && levelModels.size() > 0) {
				isHasData = true;
				levelListAdapter = new TodoApplyAlwaysLevelListAdapter(TodoApplyAlwaysLevelActivity.this, levelModels);
				levelListView.setAdapter(levelListAdapter);
			} else {
				isHasData = false;
			}
			onChangeView();
		}
	};
	
	private ApplyAlwaysLevelListTask levelListTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		// getExtras() must return non-null here, so the starting intent has to carry these extras.
		listAppId = getIntent().getExtras().getString("listAppId");
		appName = getIntent().getExtras().getString("appName");
		loadView();
		setListener();
	}

	private void loadView() {
		setContentView(R.layout.todo_apply_always_level_layout);
		setBarTitleText(appName);
		// The marquee scrolls a long app name in the title bar instead of cutting it off with an
		// ellipsis.
		getMiddleTextView().setEllipsize(TextUtils.TruncateAt.MARQUEE);
		levelListView = (ListView) this.findViewById(R.id.lv_todo_apply_always_level_list);
		rlNoDataLayout = (RelativeLayout) this.findViewById(R.id.rl_todo_apply_no_data_contain);
		getLevelAlwaysList();
	}

	private void setListener() {	
		// The empty view doubles as a retry button.
		rlNoDataLayout.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				getLevelAlwaysList();
			}
		});
		levelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// openType picks the route. C opens H5Url in a web view (target 0) or an external
				// browser (target 1), and any other target does nothing. D hands the URL to
				// MDMUtils with the host proxy container context. A dispatches on workFlowType.
				// Any other value shows an error toast.
				String openType = levelModels.get((int)id).getOpenType();
				String H5Url = levelModels.get((int)id).getH5Url();
				if ("C".equalsIgnoreCase(openType)) {
					String target = levelModels.get((int)id).getTarget();
					if ("0".equalsIgnoreCase(target)) {
						TodoUtility.openWebView(TodoApplyAlwaysLevelActivity.this, H5Url, levelModels.get((int)id).getAppName());
					} else if ("1".equalsIgnoreCase(target)) {
						TodoUtility.openBrowser(TodoApplyAlwaysLevelActivity.this, H5Url);
					}
				} else if ("D".equalsIgnoreCase(openType)) {
					MDMUtils.openUrl(HostAppUtils.getProxyActivityContainerContext(TodoApplyAlwaysLevelActivity.this), H5Url);
				} else if ("A".equalsIgnoreCase(openType)) {
					String workFlowType = levelModels.get((int)id).getWorkFlowType();
					// A missing workFlowType falls back to 1, which opens the in-app details
					// screen.
					if (StringUtils.isEmpty(workFlowType)) {
						workFlowType = "1";
					}
					
					if ("2".equalsIgnoreCase(workFlowType)) {
						// 等于2
						if (StringUtils.isEmpty(levelModels.get((int)id).getAndroidPackageName())) {
							LogTools.e("Todo_log", "[TodoApplyAlwaysLevelActivity] ThridAppPackageName is Null....");
							Toast.makeText(TodoApplyAlwaysLevelActivity.this, "ThridAppPackageName is Null", Toast.LENGTH_SHORT).show();
						} else if (StringUtils.isEmpty(levelModels.get((int)id).getThridAppId())) {
							LogTools.e("Todo_log", "[TodoApplyAlwaysLevelActivity] ThridAppId is Null....");
							Toast.makeText(TodoApplyAlwaysLevelActivity.this, "ThridAppId is Null", Toast.LENGTH_SHORT).show();
						} else {
							TodoOpenThridAppUtils.openThridApp(TodoApplyAlwaysLevelActivity.this, 
									levelModels.get((int)id).getAndroidPackageName(), 
									levelModels.get((int)id).getAppName(), 
									levelModels.get((int)id).getThridAppId());
						}
					}else if ("3".equalsIgnoreCase(workFlowType)) {
						// 等于3
						if (StringUtils.isEmpty(levelModels.get((int)id).getForwardAndroidUrl())) {
							LogTools.e("Todo_log", "[TodoApplyAlwaysLevelActivity] ForwardAndroidUrl is Null....");
							Toast.makeText(TodoApplyAlwaysLevelActivity.this, "ForwardAndroidUrl is Null", Toast.LENGTH_SHORT).show();
						} else {
							System.out.println("url:"+levelModels.get((int)id).getForwardAndroidUrl());
							// Only this exact forward value leads anywhere: it maps to a fixed
							// activity URI opened through BundleManager. Any other non-empty value
							// is only printed.
							if ("huawei.w3.localapp.times.claim.ui.claim.activity".equals(levelModels.get((int)id).getForwardAndroidUrl())) {
								try {
									URI uri = new URI("activity://huawei.w3.times/ClaimActivity");
									BundleManager.openResource(TodoApplyAlwaysLevelActivity.this, uri);
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
							}
							
						}
					} else if ("1".equalsIgnoreCase(workFlowType)) {
						// 等于1
						Intent intent = new Intent(TodoApplyAlwaysLevelActivity.this,TodoDetailsActivity.class);
						intent.putExtra("appId", levelModels.get((int)id).getAppId());
						startActivity(intent);
					}
				} else {
					Toast.makeText(TodoApplyAlwaysLevelActivity.this, "服务参数配置错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void getLevelAlwaysList() {
		// A retry tap can arrive while an earlier request is still pending, so that task is
		// cancelled before the new one is sent.
		if (levelListTask != null) {
			ApplyRequestManager.getManager(this).cancel(levelListTask);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("listAppId", listAppId);
		params.put("lang", Commons.getLanguage());
		// levelListTask always holds the most recent task, which is the one onDestroy cancels.
		levelListTask = new ApplyAlwaysLevelListTask(getUrl(), params);
		TodoApplyCallback callback = new TodoApplyCallback(this, resultHandler);
		ApplyRequestManager.getManager(this).asyncRequest(levelListTask, callback);
	}

	private  String getUrl() {
		return TodoUtility.getTodoProxy(this) + "services/meflowapplyService/meFlowApplyList/findAppList?";
	}
	
	/**
	 * A non-static inner class, so parseRequestResult can write the activity's levelModels field
	 * directly.
	 */
	class ApplyAlwaysLevelListTask extends TodoApplyBaseTask<List<TodoApplyAlwaysModel>>{

		public ApplyAlwaysLevelListTask(String url, Object params) {
			super(1, url, params);
		}

		@Override
		protected List<TodoApplyAlwaysModel> parseRequestResult(JSONObject jsonResult) {
			LogTools.w("Todo_log","[TodoApplyAlwaysLevelActivity] ApplyAlwaysLevelListTask parseRequestResult jsonResult = " + jsonResult);
			// Parsing is skipped for a null or empty object, or for one with a key named "null". A
			// missing or non-array "result" makes getJSONArray throw JSONException, which is
			// logged and leaves levelModels unchanged.
			if(jsonResult != null && jsonResult.length() !=0 && !jsonResult.has("null")){
				try{
					JSONArray jsonArray = jsonResult.getJSONArray("result");
					levelModels = JsonUtils.parseJson2List(jsonArray.toString(), TodoApplyAlwaysModel.class);
				}catch(JSONException e){
					LogTools.e(e);
				}
			}
			// Never returns null. If nothing new was parsed, it returns whatever levelModels
			// already held, or a new empty list when that is null. For example, a first load with
			// an empty response yields an empty list, and the handler shows the no-data view.
			return levelModels == null ? new ArrayList<TodoApplyAlwaysModel>() : levelModels;
		}
	}
	
	private void onChangeView() {
		// Visibility changes only when it differs. The no-data toast appears on every empty
		// result, retries included.
		if (isHasData) {
			if (levelListView.getVisibility() == View.GONE) {
				levelListView.setVisibility(View.VISIBLE);
			}
			if (rlNoDataLayout.getVisibility() == View.VISIBLE) {
				rlNoDataLayout.setVisibility(View.GONE);
			}
		} else {
			if (rlNoDataLayout.getVisibility() == View.GONE) {
				rlNoDataLayout.setVisibility(View.VISIBLE);
			}
			if (levelListView.getVisibility() == View.VISIBLE) {
				levelListView.setVisibility(View.GONE);
			}
			Toast.makeText(TodoApplyAlwaysLevelActivity.this, R.string.todo_apply_no_data, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The most recent task is cancelled on destroy because its callback holds this activity
		// and resultHandler.
		ApplyRequestManager.getManager(this).cancel(levelListTask);
	}
}
