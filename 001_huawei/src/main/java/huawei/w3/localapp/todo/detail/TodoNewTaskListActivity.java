package huawei.w3.localapp.todo.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.todo.TodoDetailActivity;
import huawei.w3.localapp.todo.TodoMainActivity;
import huawei.w3.localapp.todo.detail.common.StringUtils;
import huawei.w3.localapp.todo.detail.model.TodoTaskItemModel;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.PullToRefreshListViewPlus;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.library.PullToRefreshBase;
import huawei.w3.localapp.todo.survey.SurveyBeginActivity;
import huawei.w3.localapp.todo.survey.model.SurveyListItemModel;
import huawei.w3.localapp.todo.survey.util.DataUtil;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoNewTaskListActivity extends BaseFragmentActivity {
	private static final String TAG = "TodoDetailsActivity";
	
	/**
	 * Matches the request code 0 passed to startActivityForResult for the survey and registration
	 * screens, so results from both reach the refresh branch in onActivityResult.
	 */
	private static final int  FROMREQUESTCODE = 0;
	
	private final int MOBILE_APPROVAL_FLAG = 1;
	private final int MY_TODO_FLAG = 2;
	private final int MY_APPLICATION_FLAG = 3;
	
	/**
	 * Once true it stays true in onActivityResult, and goBack then reports a submit to the caller.
	 */
	public boolean updateFlag = false; // 标记是否发生提交动作

	/**
	 * Sent as "num" and given to the list view; a reply holding exactly this many rows counts as a
	 * hint that another page exists.
	 */
	private static final int PAGENUM = 30;
	
	private PullToRefreshListViewPlus<HashMap<String, Object>> pullToRefreshListView;
	/** 标记是由何处进入待办tab */
	private int todo_type = MOBILE_APPROVAL_FLAG;
	
	private String appName; // 当前点击的应用名称
	private String[] itemsArray;
	
	/**
	 * Is -1 when the extra is missing; it is only decremented while positive, so -1 never triggers
	 * the finished notification.
	 */
	private int todoCount; // 点击待办列表传过来的待办数量
	/**
	 * Set when the web detail screen is opened with startActivity, which returns no result, so
	 * onStart reloads the list on the way back instead.
	 */
	private boolean isWebBack = false;
	
	private LinearLayout layout;

	/**
	 * Holds the single list request in flight; it is cancelled before a replacement is created.
	 */
	private TodoDetailListTask detailListTask = null;// 获取列表
	private int currentIndex;
	private long timeTag; // 计时
	/**
	 * When true, the request adds From=Survey, parsing expects a "List" object with "from" and
	 * "surveyList", and rows use the survey layout.
	 */
	private boolean isSurvey = false;
	private TodoTaskItemModel currentTodoTaskItem; //当前点击的taskItem
	/**
	 * Only status 1 is shown as a draft; every other status shows the not-begun text.
	 */
	private static final int SURVEY_STATUS_DRAFT = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogTools.e("ToDo",updateFlag+"Todo");
		appName = getIntent().getStringExtra("appName");
		currentIndex = getIntent().getIntExtra("currentItemIndex", -1);
		todoCount = getIntent().getIntExtra("todoCount", -1);
		todo_type = getIntent().getIntExtra("todoAppListFlag",1);
		Log.d("当前appName", appName);
		// The order matters: findViews creates pullToRefreshListView, and setListener quietly
		// skips the refresh listener if it is still null.
		findViews();
		setListener();// 所有的Listener都在
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The flag is cleared before reloading, so a later onStart without a web visit does not
		// fetch again.
		if(isWebBack){
			isWebBack = false;
			loginSucceed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Public entry point that reloads the same way a login does.
	 */
	public void refresh(){
		loginSucceed();
	}
	/** 登陆成功之后获取 任务列表 */
	@Override
	public void loginSucceed() {
		super.loginSucceed();
		// Update type 2 replaces the page total outright; the pull listeners use type 1 instead.
		requestTodoDetailList(2);
		
	}
	/** 向服务器端拉取列表数据
	 */
	private void requestTodoDetailList(int listViewUpdateType) {
		// When the network check fails, nothing is requested and the current list stays as it is.
		if(!RLUtility.getAlertOfNetWork(this)){
			return;
		}
		
		// Drops any earlier list task so that only the newest request is left running.
		Commons.cancelAsyncTask(detailListTask);
		
		if (pullToRefreshListView != null) {
			detailListTask = new TodoDetailListTask(this, getRequestUrl(),
					getHttpErrorHandler(), pullToRefreshListView.getRefreshHandler());
			detailListTask.setListViewUpdateType(listViewUpdateType);			
			
			HashMap<String, String> params = new HashMap<String, String>();
			// Mobile approval sends flag=mobileToDo with getToDoTaskList, my-to-do sends
			// getToDoTaskList alone, and my-application sends getMyAppTaskList.
			if (todo_type == MOBILE_APPROVAL_FLAG) {
				params.put("flag", "mobileToDo");
				params.put("method", "getToDoTaskList");
			} else if (todo_type == MY_APPLICATION_FLAG) {
				params.put("method", "getMyAppTaskList");
			} else if (todo_type == MY_TODO_FLAG) {
				params.put("method", "getToDoTaskList");
			}
			params.put("type", "2");
			params.put("appname", appName);
			// The page number is read from the list view when the request is made; the right bar
			// button sets it to 1 first.
			params.put("curpage", pullToRefreshListView.getCurrentPage() + "");
			params.put("num",PAGENUM +"");
			params.put("lang", RLUtility.getLanguage(this));
			if (isSurvey){
				params.put("From", "Survey");
			}
			detailListTask.execute(params);
		}
	}

	private String getRequestUrl() {
		return RLUtility.getProxy(this) + "/m/Service/W3TaskToDoServlet";
	}

	private void findViews() {
		// The outer layout is set first, and the inflated list is then added into its container.
		setContentView(CR.getLayoutId(this, "todo_task_list_layout"));
		RelativeLayout container = (RelativeLayout) findViewById(CR.getIdId(this, "todo_task_list_container"));
		container.addView(initChildrenView());
		
		final SharedPreferences share = getSharedPreferences("version_info", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = share.edit();
		// The guide image appears only if some other code has stored true, since the default is
		// false; tapping it hides the image and stores false, so it is shown once.
		if (share.getBoolean("showTodoDetailGuide",false)) {
			final LinearLayout view = (LinearLayout) findViewById(CR.getIdId(this, "new_character"));
			// Language "en" in any letter case picks the English image; any other language gets
			// the Chinese one.
			if(RLUtility.getLanguage(this).equalsIgnoreCase("en")){
				view.setBackgroundResource(CR.getDrawableId(this, "todo_new_fresh_android_en"));
			}else{
				view.setBackgroundResource(CR.getDrawableId(this, "todo_new_fresh_android_cn"));
			}
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					view.setVisibility(View.INVISIBLE);
					editor.putBoolean("showTodoDetailGuide", false);
					editor.commit();
				}
			});
		}
		
		showRightBarButton(true);
		// A manual reload restarts at page 1 with update type 2, so the page total is recomputed
		// from scratch.
		getRightBarButton().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try {
					if (pullToRefreshListView != null) {
						pullToRefreshListView.setCurrentPage(1);
						requestTodoDetailList(2);
				}
				} catch (Exception e) {
					LogTools.e(e);
				}
			}
		});
		// Runs last, after the list view and bar buttons have been set up.
		updateData();

	}

	/** 刷新数据 */
	private void updateData() {
		setBarTitleText(appName);
		try {
			if (pullToRefreshListView != null) {
				// A fetch happens only when the adapter has no rows; on first creation the adapter
				// holds an empty list, so this always loads.
				boolean isEmpty = pullToRefreshListView.getRefreshableView()
						.getAdapter().isEmpty();
				if (isEmpty) {
					requestTodoDetailList(2);
				}

			}
		} catch (Exception e) {
			LogTools.e(e);
		}
	}

	private void setListener() {
		// The left bar button and the back key both go to the main to-do screen.
		getLeftBarButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToDoMain();
			}
		});

		if (pullToRefreshListView != null) {
			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

						@Override
						public void onPullDownToRefresh() {
							// Both pull directions send type 1, which keeps the larger of the old
							// and new page totals in sendMessage.
							requestTodoDetailList(1);

						}

						@Override
						public void onPullUpToRefresh() {
							requestTodoDetailList(1);

						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no Intent, for example from pressing back in the child screen, changes
		// nothing.
		if (data != null) {
			Bundle b = data.getExtras();
			// Sticky: a later result without "submit" cannot clear a true value.
			if(!updateFlag)
				updateFlag = b.getBoolean("submit");
			if (requestCode == FROMREQUESTCODE) {
				if (resultCode == Activity.RESULT_OK) {
					// 如果是从列表进入,返回之后也要刷新
					boolean submit = b.getBoolean("submit");
					if (submit) {					
						loginSucceed();
						if (todoCount > 0) {
							todoCount--;
							if (todoCount == 0) {
								getContentResolver().notifyChange(Uri.parse("content://huawei.w3.todoFinishedMessageContent"), null);
							}
						}
					}

				}
			}

		}

	}

	/**
	 * Only sets a result when a submit happened; otherwise the result is left as it was.
	 */
	public void goBack() {
		if (updateFlag) {
			Intent data = new Intent();
			data.putExtra("submit", true);
			this.setResult(Activity.RESULT_OK, data);
		}
	}

	/** 初始化待办列表视图 */
	private View initChildrenView() {
		View child;
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent, so match-parent layout params are set on the list explicitly
		// below.
		child = inflater.inflate(CR.getLayoutId(this, "todo"), null);
		pullToRefreshListView = (PullToRefreshListViewPlus<HashMap<String, Object>>) child
				.findViewById(CR.getIdId(this, "ltTodo"));
		// Pulling starts out switched off on the list view.
		pullToRefreshListView.setPullToRefreshEnabled(false);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		pullToRefreshListView.setLayoutParams(layoutParams);
		// Shares the same page size with the list view that the request uses.
		pullToRefreshListView.PAGENUM = PAGENUM;

		ListView todoListView = pullToRefreshListView.getRefreshableView();
		todoListView.setAlwaysDrawnWithCacheEnabled(true);
		todoListView.setCacheColorHint(Color.TRANSPARENT);
		todoListView.setBackgroundColor(Color.TRANSPARENT);
		todoListView.setDivider(null);
		// Field initializers run before onCreate, so this listener already exists here.
		todoListView.setOnItemClickListener(todoOnItemClickListener);
		// Starts with an empty list, which makes updateData's emptiness check fire the first
		// fetch.
		todoListView.setAdapter(new ListTodoAdapter(this,
				new ArrayList<TodoTaskItemModel>()));

		return child;
	}

	private AdapterView.OnItemClickListener todoOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//我的申请中不允许点击进入详情页
			if (todo_type == MY_APPLICATION_FLAG) {
				return;
			}
			 currentTodoTaskItem = (TodoTaskItemModel) parent.getItemAtPosition(position);
			if (currentTodoTaskItem != null) {
				// Only rows with isMobile equal to 1 open; any other value shows a not-supported
				// toast, in line with the grey dot drawn for such rows.
				if (currentTodoTaskItem.getIsMobile() != 1) {
					ToastFactory.makeText(TodoNewTaskListActivity.this,getString(CR.getStringsId(TodoNewTaskListActivity.this, "device_not_support")), Toast.LENGTH_SHORT).show();
				} else {
					//问卷调查  start 下一个页面
					if (currentTodoTaskItem instanceof SurveyListItemModel  && "survey".equalsIgnoreCase(((SurveyListItemModel) currentTodoTaskItem).getFrom())){
						SurveyListItemModel item = (SurveyListItemModel) parent.getItemAtPosition(position);
						if (item != null){
							Intent todoIntent = new Intent(TodoNewTaskListActivity.this, SurveyBeginActivity.class);
							todoIntent.putExtra("item", item);
							// Request code 0 routes the result to the refresh branch of
							// onActivityResult.
							startActivityForResult(todoIntent, 0);
						}
					}
					//跳入登记页面
					else if("1".equals(currentTodoTaskItem.getServiceUrl())){
						Intent todoTaskIntent = new Intent(TodoNewTaskListActivity.this,TodoNewTaskActivity.class);
						// The app ID is turned into a string by concatenation before it is passed
						// on.
						todoTaskIntent.putExtra("appID", ""+currentTodoTaskItem.getAppID());
						todoTaskIntent.putExtra("taskUUID", currentTodoTaskItem.getTaskUUID());
						todoTaskIntent.putExtra("appName", currentTodoTaskItem.getAppName());
						startActivityForResult(todoTaskIntent, 0);
					}
					else {
						Intent todoIntent = new Intent(TodoNewTaskListActivity.this,TodoDetailActivity.class);
						// This screen returns no result, so the isWebBack flag makes onStart
						// reload the list instead.
						isWebBack = true;
						todoIntent.putExtra("taskURL",currentTodoTaskItem.getTaskURL());
						todoIntent.putExtra("appName",currentTodoTaskItem.getAppName());
						startActivity(todoIntent);
					}
				}
			}
		}
	};

	/** 布局中只有listView */
	private class ViewHolder {
		public PullToRefreshListViewPlus<HashMap<String, Object>> pullToRefreshListView;
	}

	/**
	 * Runs one list request; its update type must be set before execute, because sendMessage reads
	 * it.
	 */
	class TodoDetailListTask extends
			W3AsyncTask<List<TodoTaskItemModel>> {
		
		/**
		 * Defaults to 2, the full-reload behaviour.
		 */
		private int ListViewUpdateType = 2;

		public TodoDetailListTask(Context context, String requestUrl,
				IHttpErrorHandler errorInterFace, Handler handler) {
			super(context, requestUrl, errorInterFace, handler, 1);
			setProgressStyle(12);
		}

		@Override
		protected List<TodoTaskItemModel> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
			
			// Any parse failure is logged and the rows parsed so far are kept; if the third
			// element fails, two rows come back.
			List<TodoTaskItemModel> todoItems = new ArrayList<TodoTaskItemModel>();
			try {
				if (isSurvey){
					JSONObject jsonObj = jsonResult.getJSONObject("List");
					String form = jsonObj.getString("from");
					JSONArray jsonArray = jsonObj.getJSONArray("surveyList");
					for (int i = 0; i < jsonArray.length(); i++) {
						SurveyListItemModel todoItem = DataUtil.getSurveyListItemByJson(jsonArray.getJSONObject(i));
						// The container's "from" value is copied onto each row so the click
						// handler can recognise survey rows.
						todoItem.setFrom(form);
						todoItems.add(todoItem);
					}
					
				}else {
					JSONArray jsonArray = jsonResult.getJSONArray("List");
					for (int i = 0; i < jsonArray.length(); i++) {
						TodoTaskItemModel todoItem = TodoConstant
								.getTodoTaskItemByJson(jsonArray.getJSONObject(i));

						todoItems.add(todoItem);
					}
					
				}

			} catch (Exception e) {
				LogTools.e(e);
			}
			return todoItems;
		}

		@Override
		protected void sendMessage(List<TodoTaskItemModel> result) {
			// The handler message code carries the update type, 1 for a pull and 2 for a full
			// reload.
			setMessageWhat(ListViewUpdateType);
			
			if (pullToRefreshListView != null) {
				// The response gives no total: a full page means another may follow, and a pull
				// keeps the pages already known.
				int totalPage = pullToRefreshListView.getCurrentPage() + (result != null && result.size() == PAGENUM ? 1 : 0);
				// Example: current page 2 and 30 rows give a total of 3, while 12 rows give 2; for
				// a pull with a stored total of 5, the total stays 5.
				pullToRefreshListView.setTotalPage(ListViewUpdateType == 1 ? Math.max(totalPage, pullToRefreshListView.getTotalPage()) : totalPage);
		     }
		    
			super.sendMessage(result);
		}

		/**
		 * Must be called before execute; the field is only read once the response arrives.
		 */
		public void setListViewUpdateType(int listViewRefreshType){
			ListViewUpdateType = listViewRefreshType;
		}
		
		public int getListViewRefreshType(){
			return ListViewUpdateType;
		}

	}
	
	
	class ListTodoAdapter extends BaseListAdapter<TodoTaskItemModel> {

		public ListTodoAdapter(Context context, List<TodoTaskItemModel> list) {
			super(context, list);
			
		}
		
		@Override
		public View getView(int position, View rowView, ViewGroup group) {

			// Survey rows cache their views in a SurveyViewHolder stored in the row tag; other
			// rows look up their views on every call.
			if (isSurvey && items.get(position) instanceof SurveyListItemModel){
				SurveyViewHolder viewHolder;
				SurveyListItemModel currenItem = (SurveyListItemModel) items.get(position);
				
				if (rowView == null) {
					rowView = LayoutInflater.from(TodoNewTaskListActivity.this).inflate(CR.getLayoutId(TodoNewTaskListActivity.this, "todo_quest_list_item"), null);
					viewHolder = new SurveyViewHolder();
					ImageView firstView = (ImageView) rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "todoListItemIv"));
					ImageView lastView = (ImageView) rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "todoListItemIv2"));
					TextView tvTaskDesc = (TextView) rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "todoListItemTv"));
					TextView tvTime = (TextView) rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "tvSurveyListExpireTime"));
					TextView tvApplicant = (TextView) rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "todoListItemTv2"));
					TextView tvStatus = (TextView) rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "tvSurveyListStatus"));

					viewHolder.firstView = firstView;
					viewHolder.lastView = lastView;
					viewHolder.tvTaskDesc = tvTaskDesc;
					viewHolder.tvTime = tvTime;
					viewHolder.tvApplicant = tvApplicant;
					viewHolder.tvStatus = tvStatus;
					rowView.setTag(viewHolder);
				}else {
					viewHolder = (SurveyViewHolder) rowView.getTag();
				}
				
				// In my-application mode the row gets a grey dot and no second icon; otherwise it
				// gets a blue dot and the icon.
				if (todo_type == MY_APPLICATION_FLAG) {
					viewHolder.firstView.setBackgroundResource(CR.getDrawableId(TodoNewTaskListActivity.this, "greydot"));
					viewHolder.lastView.setVisibility(View.GONE);
				}else {
					viewHolder.firstView.setBackgroundResource(CR.getDrawableId(TodoNewTaskListActivity.this, "bluedot"));
					viewHolder.lastView.setVisibility(View.VISIBLE);
				}
				// 问卷主题信息
				String titleStr = currenItem.getTaskDesc();
				// TextUtils.isEmpty treats both null and "" as empty, so the view is hidden in
				// either case.
				if (TextUtils.isEmpty(titleStr)) {
					viewHolder.tvTaskDesc.setVisibility(View.GONE);
				}else {
					viewHolder.tvTaskDesc.setVisibility(View.VISIBLE);
					viewHolder.tvTaskDesc.setText(titleStr);
				}
				
				
				// 问卷创建人信息
				String applicantStr = items.get(position).getApplicant();
				if (TextUtils.isEmpty(applicantStr)) {
					viewHolder.tvApplicant.setVisibility(View.GONE);
				}else {
					viewHolder.tvApplicant.setVisibility(View.VISIBLE);
					viewHolder.tvApplicant.setText(applicantStr);
				}
				
				// 问卷过期时间信息
				String timeStr = currenItem.getExpireTime();
				if (TextUtils.isEmpty(timeStr)) {
					viewHolder.tvTime.setVisibility(View.GONE);
				}else {
					viewHolder.tvTime.setVisibility(View.VISIBLE);
					viewHolder.tvTime.setText(timeStr);
				}
				
				// 问卷 当前状态需要根据状态做区别
				int status = currenItem.getStatus();
				if (SURVEY_STATUS_DRAFT == status) {  // 草稿状态
					viewHolder.tvStatus.setText(getString(CR.getStringsId(TodoNewTaskListActivity.this, "survey_list_item_status_draft")));
				}else {
					viewHolder.tvStatus.setText(getString(CR.getStringsId(TodoNewTaskListActivity.this, "survey_list_item_status_un_begin")));
				}
				
			}else {
				if (rowView == null) {
					LayoutInflater inflater = LayoutInflater.from(TodoNewTaskListActivity.this);
					// The layout is chosen only when a new row is inflated; a recycled row keeps
					// the layout it was built with.
					if (todo_type == MY_APPLICATION_FLAG) {
						rowView = inflater.inflate(CR.getLayoutId(TodoNewTaskListActivity.this, "todo_list_item_applicant"), null);
					} else {
						rowView = inflater.inflate(CR.getLayoutId(TodoNewTaskListActivity.this, "todo_list_item"), null);
					}
				}
				
				ImageView fristView = (ImageView)rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "todoListItemIv"));
				ImageView lastView = (ImageView)rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "todoListItemIv2"));
				
				TextView tvTaskDesc = (TextView)rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "todoListItemTv"));
				String taskDescStr = items.get(position).getTaskDesc();
				// Only an exactly empty string hides the description here; any other value is
				// shown.
				if ("".equals(taskDescStr)) {
					tvTaskDesc.setVisibility(View.GONE);
				}else{
					tvTaskDesc.setVisibility(View.VISIBLE);
					tvTaskDesc.setText(taskDescStr);
				}
				
				if (todo_type == MY_APPLICATION_FLAG) {
					fristView.setBackgroundResource(CR.getDrawableId(TodoNewTaskListActivity.this, "greydot"));
					lastView.setVisibility(View.GONE);
					
					String examine = items.get(position).getHandler();
					TextView examineTV = (TextView) rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "todoListItemTv2"));
					// The approver line is the localized label followed by the name, and it is set
					// through StringUtils.setClickText rather than setText.
					if ((null != examine) && !"".equals(examine)) {
						String examinStr = getString(CR.getStringsId(TodoNewTaskListActivity.this, "todo_list_approver"))
								+ examine;
						
						StringUtils utils = new StringUtils();
						utils.setClickText(examineTV,examinStr);
						examineTV.setVisibility(View.VISIBLE);
					} else {
						examineTV.setVisibility(View.GONE);
					}
					
					String applicantion = items.get(position).getApplicant();
					TextView applicantTV = (TextView) rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "todoListItemTv3"));
					if ((null != applicantion) && !"".equals(applicantion)) {								
						String applicantStr = getString(CR.getStringsId(TodoNewTaskListActivity.this, "todo_list_applicantion"))
								+ applicantion;
						applicantTV.setVisibility(View.VISIBLE);
						applicantTV.setText(applicantStr);															
					} else {
						applicantTV.setVisibility(View.GONE);
					}
					
					TextView applyTimeTV = (TextView) rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "todoListItemTv4"));
					String time = items.get(position).getTime();
					if ((null != time) && !"".equals(time)) {
						applyTimeTV.setText(getResources().getString(
										CR.getStringsId(TodoNewTaskListActivity.this, "todo_list_apply_time"))+ time);
						applyTimeTV.setVisibility(View.VISIBLE);
					} else {
						applyTimeTV.setVisibility(View.GONE);
					}
					
				} else {
					// isMobile equal to 1 gets the blue dot and second icon, the same test the
					// click handler uses to allow opening.
					if(items.get(position).getIsMobile()==1){
						fristView.setBackgroundResource(CR.getDrawableId(TodoNewTaskListActivity.this, "bluedot"));
						lastView.setVisibility(View.VISIBLE);
					}else{
						fristView.setBackgroundResource(CR.getDrawableId(TodoNewTaskListActivity.this, "greydot"));
						lastView.setVisibility(View.GONE);
					}	
					
					TextView tvApplicant = (TextView) rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "todoListItemTv2"));
					String applicantStr = items.get(position).getApplicant();
					if ("".equals(applicantStr)) {
						tvApplicant.setVisibility(View.GONE);
					} else {
						tvApplicant.setVisibility(View.VISIBLE);
						tvApplicant.setText(applicantStr);
					}
					
					TextView tvTime = (TextView)rowView.findViewById(CR.getIdId(TodoNewTaskListActivity.this, "todoListItemTv3"));				
					// The view can be missing from the inflated layout, so it is checked for null
					// before use.
					if(null != tvTime){
						String timeStr = items.get(position).getTime();
						if ("".equals(timeStr)) {
							tvTime.setVisibility(View.GONE);
						} else {
							tvTime.setVisibility(View.VISIBLE);
							tvTime.setText(timeStr);
						}
					 }					
				 }
			}

			return rowView;
		}
		
		/**
		 * Holds the survey row's views so a recycled row skips the findViewById lookups.
		 */
		private class SurveyViewHolder{
			ImageView firstView;
			ImageView lastView;
			TextView tvTaskDesc;
			TextView tvTime;
			TextView tvApplicant;
			TextView tvStatus;
		}
	}

	/**
	 * Starts the main to-do screen and then finishes this one, so this screen is not left behind.
	 */
	public void goToDoMain() {
		Intent intent = new Intent(this,
				TodoMainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key event still goes on to the superclass after the main screen has been
			// started.
			goToDoMain();
		}

		return super.onKeyDown(keyCode, event);
	}
}
