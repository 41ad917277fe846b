/*
 * Shows a tabbed list of pending-approval applications: one tab for mobile approvals, one for all
 * to-dos, plus a my-applications mode that the tab views themselves never select. Each tab fetches
 * its list with its own async task, keeps the raw JSON reply, and parses it into models that a
 * single adapter shows. Tapping a row either fires a custom intent action taken from the row's
 * JSON or opens a detail screen with the whole list packed into extras. The detail screen's result
 * is written back into the cached JSON so the list redraws without a new request, unless the list
 * has become nearly empty.
 */
package huawei.w3.localapp.todo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.todo.detail.TodoConstant;
import huawei.w3.localapp.todo.detail.model.TodoAppItemModel;
import huawei.w3.localapp.todo.survey.util.SurveyConstant;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoMainActivity<T extends Collection<?>> extends BaseFragmentActivity {
	protected static final String TAG = "TodoMainActivity";
	
	/**
	 * 移动审批
	 */
	public static final int MOBILE_APPROVAL_FLAG = 1;
	
	/**
	 * 我的代办
	 */
	public static final int MY_TODO_FLAG = 2;
	
	/**
	 * 我的申请
	 */
	public static final int MY_APPLICATION_FLAG = 3;
	
	/**
	 * Selects which tab is active; refresh, the item click, updateCache, parseResult and the
	 * adapter all branch on it.
	 */
	private int todoAppListFlag = MOBILE_APPROVAL_FLAG;
	
	/**
	 * Cleared the first time a my-to-do result is shown, so the tips bar animates in only once per
	 * activity instance.
	 */
	private boolean isFirstRequestMyTodo = true;
	private LinearLayout tipsTitleBar;
	/* TabBtn （移动审批|我的代办）*/
	private TextView mobileApprovalView, myTodoView;
	/* TodoList */
	private ListView listView;
	/**
	 * Created lazily by the first refreshListViewData call and reused afterwards through
	 * updateListData.
	 */
	private ListAdapter listAdapter;
	
	private Animation animIn, animOut;
	
	/* 请求数据时存储到本地的JSON对象 */
	private JSONObject mobileApprovalJsonData;
	/**
	 * Raw replies kept per tab: the item click reads each row's JSON from their "List" array, and
	 * updateCache replaces that array.
	 */
	private JSONObject myTodoJsonData;
	private JSONObject myApprovalJsonData;

	/* 异步任务 */
	private MobileTodoTask mobileTodoTask;
	private MyTodoTask myTodoTask;
	private MyApplicationTask myApplicationTask;
	/**
	 * Parsed list currently in the adapter, read by the item click to pass the row's "from" value
	 * on.
	 */
	private List<TodoAppItemModel> listResult;
	/**
	 * 无数据时提示的文字信息
	 */
	private String noDataTipMsg;
	
	/**
	 * Sum of appNum over the mobile-approval list, passed to the detail screen; parseResult
	 * rebuilds it only while the mobile tab is active.
	 */
	private int todoCount;
	
	/**
	 * 是否从消息推送过来的
	 */
	private boolean isFromPush = false;

	/**
	 * 是否从磁贴过来的
	 */
	private boolean isFromMagnet = false;
	private int currentItemIndex;

	/**
	 * Number of rows in the last parsed list; onActivityResult refetches only when this is below
	 * 2.
	 */
	private int appCount;
	
	/* Activity 的请求码 */
	protected static final int TODOREQUESTCODE = 0;
	
	private String requestUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews must run before setListeners, because the listeners are attached to views it
		// looks up.
		setContentView(CR.getLayoutId(this, "todomain"));
		setBarTitleText(getString(CR.getStringsId(this, "spdb_text")));
		findViews();
		setListeners();

		// 推送过来默认打开时是移动审批
		Intent intent = getIntent();
		isFromPush = intent.getBooleanExtra("isFromPush", false);
		isFromMagnet = intent.getBooleanExtra("isFromMagnet", false);
		// Every launch starts on the mobile-approval tab, whether it came from a push, the tile or
		// a normal start.
		this.todoAppListFlag = MOBILE_APPROVAL_FLAG;
		requestUrl = getRequestUrl();
		requestMobileTodoList();
	}

	/**
	 * Receives the delayed message posted by showTodoTips and slides the tips bar out, hiding it
	 * when the animation ends.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			animOut.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tipsTitleBar.setVisibility(View.INVISIBLE);
				}
			});
			tipsTitleBar.startAnimation(animOut);		
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}

	private void findViews() {
		noDataTipMsg = getString(CR.getStringsId(this, "move_message"));
		mobileApprovalView = (TextView) findViewById(CR.getIdId(this, "move_approval"));
		myTodoView = (TextView) findViewById(CR.getIdId(this, "all_approval"));
		listView = (ListView) findViewById(CR.getIdId(this, "ltTodoList"));
		
		listView.setCacheColorHint(0);
		listView.setAlwaysDrawnWithCacheEnabled(true);
		
		tipsTitleBar = (LinearLayout) findViewById(CR.getIdId(this, "tips_title_bar"));
		// Two animations are loaded here: animIn shows the tips bar and animOut hides it again.
		animOut = AnimationUtils.loadAnimation(this, CR.getAnimId(this, "todo_hind_bar"));
		
		animIn = AnimationUtils.loadAnimation(this, CR.getAnimId(this, "todo_show_bar"));
	}

	private void setListeners() {
		MPImageButton refreshBtn = getRightBarButton();
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TodoMainActivity.this.refresh();
			}
		});
		showRightBarButton(true);
		
		getLeftBarButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TodoMainActivity.this.goBack();
			}
		});

		mobileApprovalView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TodoMainActivity.this.todoAppListFlag = MOBILE_APPROVAL_FLAG;
				// Switching tabs resets the empty-list text and the path sent to the detail
				// screen, then cancels the other tab's task before fetching this one.
				TodoMainActivity.this.noDataTipMsg = TodoMainActivity.this.getString(CR.getStringsId(TodoMainActivity.this, "move_message"));
				thisPath = "/移动审批";
				Commons.cancelAsyncTask(myTodoTask);
				onSelected(MOBILE_APPROVAL_FLAG);
				refresh();
			}
		});
		myTodoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TodoMainActivity.this.todoAppListFlag = MY_TODO_FLAG;
				TodoMainActivity.this.noDataTipMsg = TodoMainActivity.this.getString(CR.getStringsId(TodoMainActivity.this, "all_message"));
				thisPath = "/我的代办";
				Commons.cancelAsyncTask(mobileTodoTask);
				onSelected(MY_TODO_FLAG);
				refresh();
			}
		});
		// The same listener object is also returned by getItemOnClickListener.
		listView.setOnItemClickListener(todoListOnItemClickListener);
	}
	
	
	/**
	 * Each request runs only when the network check returns true, and cancels any task of the same
	 * kind still running so that one of each is in flight.
	 */
	private void requestMobileTodoList() {// 请求移动审批数据集合
		if (NetworkUtils.getAlertOfNetWork(this)) {
			Commons.cancelAsyncTask(mobileTodoTask);
			// Reset before the request so that the count is zero until the new reply has been
			// parsed.
			todoCount=0;	
			mobileTodoTask = new MobileTodoTask(TodoMainActivity.this, getHttpErrorHandler());
			HashMap<String,String > params = new HashMap<String, String>();
			// The two to-do requests differ only in "flag"; the applications request uses method
			// "getMyApp" and sends neither "flag" nor "from".
			params.put("type", "2");
			params.put("method", "getToDoApp");
			params.put("flag", "mobileToDo");
			params.put("lang", RLUtility.getLanguage(this));
			params.put("from", "all");
			mobileTodoTask.execute(params);	
			
		}
	}
	
	private void requestMyTodoList() {// 请求我的待办数据集合
		if (NetworkUtils.getAlertOfNetWork(this)) {
			Commons.cancelAsyncTask(myTodoTask);
			myTodoTask = new MyTodoTask(TodoMainActivity.this, getHttpErrorHandler());
			HashMap<String,String > params = new HashMap<String, String>();
			params.put("type", "2");
			params.put("method", "getToDoApp");
			params.put("flag", "newToDo");
			params.put("lang", RLUtility.getLanguage(this));
			params.put("from", "all");
			myTodoTask.execute(params);	
			
		}
	}
	
	private void requestMyApplicationList() {// 请求我的申请数据集合
		if (NetworkUtils.getAlertOfNetWork(this)) {
			Commons.cancelAsyncTask(myApplicationTask);
			myApplicationTask = new MyApplicationTask(TodoMainActivity.this, getHttpErrorHandler());
			HashMap<String,String > params = new HashMap<String, String>();
			params.put("type", "2");
			params.put("method", "getMyApp");
			params.put("lang", RLUtility.getLanguage(this));
			myApplicationTask.execute(params);	
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All three tasks are cancelled here so that no reply arrives for a destroyed activity.
		Commons.cancelAsyncTask(mobileTodoTask);
		Commons.cancelAsyncTask(myTodoTask);
		Commons.cancelAsyncTask(myApplicationTask);
	}
	
	private class MyApplicationTask extends W3AsyncTask<List<TodoAppItemModel>>{
		public MyApplicationTask(Context context,
				IHttpErrorHandler httpErrorHandler) {
			// Each task asks getRequestUrl again rather than reading the requestUrl field.
			super(context, TodoMainActivity.this.getRequestUrl(), httpErrorHandler, null, 1);
			this.setProgressStyle(12);
			
		}

		@Override
		protected List<TodoAppItemModel> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
			// The raw reply is cached before parsing because the item click and updateCache read
			// the JSON, not the models.
			myApprovalJsonData = jsonResult;
			return parseResult(jsonResult);
		}
		
		@Override
		protected void onPostExecute(List<TodoAppItemModel> result) {
			super.onPostExecute(result);
			// The list is read back through getRequestResult instead of using the result parameter
			// directly.
			List<TodoAppItemModel> list = getRequestResult();
			// Unlike the two to-do tasks, this one refreshes the list without checking which tab
			// is active.
			refreshListViewData(list);
		}
	}
	
	private class MyTodoTask extends W3AsyncTask<List<TodoAppItemModel>>{
		public MyTodoTask(Context context,
				IHttpErrorHandler httpErrorHandler) {
			super(context, TodoMainActivity.this.getRequestUrl(), httpErrorHandler, null, 1);
			this.setProgressStyle(12);
		}

		@Override
		protected List<TodoAppItemModel> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
			myTodoJsonData = jsonResult;
			return parseResult(jsonResult);
		}
		
		@Override
		protected void onPostExecute(List<TodoAppItemModel> result) {
			super.onPostExecute(result);
			List<TodoAppItemModel> list = getRequestResult();
			if (todoAppListFlag == MY_TODO_FLAG)
				refreshListViewData(list);
		}

	}
	
	private class MobileTodoTask extends W3AsyncTask<List<TodoAppItemModel>>{
		public MobileTodoTask(Context context,
				IHttpErrorHandler httpErrorHandler) {
			super(context, TodoMainActivity.this.getRequestUrl(), httpErrorHandler, null, 1);
			this.setProgressStyle(12);
		}

		@Override
		protected List<TodoAppItemModel> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult)  {
			
			mobileApprovalJsonData = jsonResult;
			return parseResult(jsonResult);
		}
		
		@Override
		protected void onPostExecute(List<TodoAppItemModel> result) {
			super.onPostExecute(result);
			List<TodoAppItemModel> list = getRequestResult();
			if (todoAppListFlag == MOBILE_APPROVAL_FLAG)
				refreshListViewData(list);
			
		}
	}

	@Override
	public void loginSucceed() {
		super.loginSucceed();
		refresh();
	}

	/**
	 * Re-requests the active tab's list; an unknown flag does nothing.
	 */
	public void refresh() {
		switch (todoAppListFlag) {
			case MOBILE_APPROVAL_FLAG:
				this.requestMobileTodoList();
				break;

			case MY_TODO_FLAG:
				this.requestMyTodoList();
				break;
	
			case MY_APPLICATION_FLAG:
				requestMyApplicationList();
				break;
				
			default:
				break;
		}
	}

	/**
	 * 选中TAB
	 * @param key 1：移动审批，2：我的代办
	 */
	private void onSelected(int key) {
		// Both tabs get the same vertical padding of 10 dp, converted to pixels for the current
		// screen density.
		int pading = DisplayUtils.dip2px(this	, 10);
		mobileApprovalView.setPadding(0, pading, 0, pading);
		myTodoView.setPadding(0, pading, 0, pading);
		
		switch (key) {
		// The selected tab gets the highlight background and the red text, and the other tab is
		// reset to no background and grey text; in MY_APPLICATION_FLAG neither tab is highlighted.
		case MOBILE_APPROVAL_FLAG:
			mobileApprovalView.setBackgroundResource(CR.getDrawableId(this, "sub_title_select_bg"));
			myTodoView.setBackgroundResource(0);
			mobileApprovalView.setTextColor(Color.parseColor("#e64d4d"));
			myTodoView.setTextColor(Color.parseColor("#888888"));
			
			break;
		case MY_TODO_FLAG:
			mobileApprovalView.setBackgroundResource(0);
			myTodoView.setBackgroundResource(CR.getDrawableId(this, "sub_title_select_bg"));
			mobileApprovalView.setTextColor(Color.parseColor("#888888"));
			myTodoView.setTextColor(Color.parseColor("#e64d4d"));
			break;
		case MY_APPLICATION_FLAG:
			mobileApprovalView.setBackgroundResource(0);
			myTodoView.setBackgroundResource(0);
			mobileApprovalView.setTextColor(Color.parseColor("#888888"));
			myTodoView.setTextColor(Color.parseColor("#888888"));
			
			break;
		default:
			break;
		}
	}

	/** Opens the tapped application's tasks; shared with TodoFragment's list. */
	public AdapterView.OnItemClickListener getItemOnClickListener() {
		return todoListOnItemClickListener;
	}

	/**
	 * Chooses between an external handler and the detail screen for the tapped row, using the JSON
	 * cached for the active tab.
	 */
	private AdapterView.OnItemClickListener todoListOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			currentItemIndex = position;
			JSONObject currentJson = null;
			if(todoAppListFlag == MOBILE_APPROVAL_FLAG){
				currentJson = mobileApprovalJsonData;
			}else if(todoAppListFlag == MY_TODO_FLAG){
				currentJson = myTodoJsonData;
			}else{
				currentJson = myApprovalJsonData;
			}
			
			try {
				if(currentJson != null && currentJson.has("List")){
					
					JSONArray jsonArray =  currentJson.getJSONArray("List");
					// Uses the adapter position as an index into the cached array; this holds
					// because parseResult builds the adapter list from the same array in the same
					// order.
					JSONObject itemJsonObject = (JSONObject)jsonArray.get(position);
						
					// Only a string "type" of "1" passes equals; a numeric 1 does not. "isMobile"
					// must also be present and equal to 1.
					if(itemJsonObject!=null && itemJsonObject.has("type")
							&& itemJsonObject.get("type").equals("1")
							&& itemJsonObject.has("isMobile") && itemJsonObject.getInt("isMobile") == 1){
						
						
						String appURL = itemJsonObject.getString("appURL");
						System.out.println("appURL:" + appURL);
						// Only the text before the first semicolon is used: for
						// "com.example.APPROVE;id=5" the action is "com.example.APPROVE". An
						// appURL without a semicolon falls through to the detail screen.
						if(!TextUtils.isEmpty(appURL) && appURL.contains(";")){// 格式："action;param"
							String actionName = appURL.substring(0, appURL.indexOf(";"));
							System.out.println("actionNam:" + actionName);
							Intent approveIntent = new Intent(actionName);// 自定义Action
							startActivity(approveIntent);
							return;
						}
					}
				}
			} catch (JSONException e) {
				// A malformed row is logged, and the detail screen opens as if the row had no
				// action.
				e.printStackTrace();
			}
			
			TextView listItemView = (TextView) view.findViewById(CR.getIdId(TodoMainActivity.this, "listItemTv"));
			Intent _intent = new Intent(TodoMainActivity.this, TodoDetailsActivity.class);
			_intent.putExtra("todoAppListFlag", todoAppListFlag);
			// getItemAtPosition returns the adapter's "name#num" string, so the cast to String
			// depends on ListAdapter.getItem.
			_intent.putExtra("catalogIdAndCount", (String)adapterView.getItemAtPosition(position));
			StringBuffer sb = new StringBuffer();
			int count = adapterView.getCount();
			LogTools.d(TAG, "循环前："+System.currentTimeMillis());
			// Joins every row's "name#num" with commas, with no trailing comma: rows A with 3 and
			// B with 1 give "A#3,B#1".
			for (int i = 0; i < count; i++) {
				sb.append((String)adapterView.getItemAtPosition(i));
				if(i!=count-1){
					sb.append(",");
				}
				
			}
			LogTools.d(TAG, "循环后："+System.currentTimeMillis());
			_intent.putExtra("adapterItems", sb.toString());
			_intent.putExtra("currentAppIndex", position);
			_intent.putExtra("appCount", TodoMainActivity.this.appCount);
			_intent.putExtra("showTab", false);
			_intent.putExtra("todoCount", todoCount);
			// The whole cached reply for the tab travels as a string, so the detail screen can
			// return an edited "List" array.
			if(currentJson != null){
				_intent.putExtra("currentJson", currentJson.toString());
			}
			if (listResult!=null && listResult.get(position) != null)
			{
				if(listResult.get(position).getFrom()!=null)
				_intent.putExtra("from", listResult.get(position).getFrom());
			}			
			_intent.putExtra("todoMainPath",thisPath);
			TodoMainActivity.this.startActivityForResult(_intent, TODOREQUESTCODE);
			
		}
	};
	private String thisPath = "/移动审批";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(data != null){

			Bundle bundle = data.getBundleExtra("boudle");

			if(requestCode == TODOREQUESTCODE
					&& resultCode == Activity.RESULT_OK){
				try {
					updateCache(data);
					// Refetches only after a submit that leaves fewer than two rows. For example,
					// if the returned array has one entry, appCount becomes 1 and the list is
					// requested again from the server.
					if(bundle.getBoolean("submit") && appCount < 2){
						this.refresh();
					}
				} catch (JSONException e) {
					LogTools.e(e);
				}
			}
		}
	}

	/**
	 * Replaces the "List" array of the active tab's cached JSON with the "appDataArray" extra,
	 * then re-parses and redraws. When that tab has no cache yet, nothing changes. A string that
	 * is not a JSON array throws JSONException to the caller.
	 */
	public void updateCache(Intent data)  throws JSONException{
		if(todoAppListFlag == MOBILE_APPROVAL_FLAG){
			if(mobileApprovalJsonData != null){
				// 获取更新后的数据
				String dataArray = data.getStringExtra("appDataArray");
				JSONArray array = new JSONArray(dataArray);
				mobileApprovalJsonData.put("List", array);
				refreshListViewData(parseResult(mobileApprovalJsonData));
			}
		}else if(todoAppListFlag == MY_TODO_FLAG){
			if(myTodoJsonData != null){
				// 获取更新后的数据
				String dataArray = data.getStringExtra("appDataArray");
				JSONArray array = new JSONArray(dataArray);
				myTodoJsonData.put("List", array);
				refreshListViewData(parseResult(myTodoJsonData));
			}
		}else if(myApprovalJsonData != null){
			// 获取更新后的数据
			String dataArray = data.getStringExtra("appDataArray");
			JSONArray array = new JSONArray(dataArray);
			myApprovalJsonData.put("List", array);
			refreshListViewData(parseResult(myApprovalJsonData));
		}
	}
	
	
	/**
	 * Adapter over the parsed models; the item click depends on getItem returning a String.
	 */
	class ListAdapter extends BaseAdapter{

		private List<TodoAppItemModel> adapterList;
		
		public ListAdapter(List<TodoAppItemModel> datas){
			adapterList = datas;
		}
		
		@Override
		public int getCount() {
			return adapterList == null ? 0 : adapterList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns a "name#num" key rather than the model, for example "Leave#2"; the item
			// click reads these keys.
			return adapterList.get(position).getAppName() + "#" + adapterList.get(position).getAppNum();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is offered, and every field is set
			// again below so that a recycled row shows no stale data.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(TodoMainActivity.this);
				convertView = inflater.inflate(CR.getLayoutId(TodoMainActivity.this, "todo_item"), null);
			}
			ImageView iv= (ImageView) convertView.findViewById(CR.getIdId(TodoMainActivity.this, "hasImageView"));
			// The dot is always grey in the applications mode; on the to-do tabs it is blue only
			// for rows whose isMobile is 1.
			if(todoAppListFlag==MY_APPLICATION_FLAG){
				iv.setBackgroundResource(CR.getDrawableId(TodoMainActivity.this, "greydot"));
			}else{			
				if (adapterList.get(position).getIsMobile()==1) 
				{
					iv.setBackgroundResource(CR.getDrawableId(TodoMainActivity.this, "bluedot"));
				}
				else
				{   
					iv.setBackgroundResource(CR.getDrawableId(TodoMainActivity.this, "greydot"));
				}
			}
			
			TextView publishTime=(TextView)convertView.findViewById(CR.getIdId(TodoMainActivity.this, "publishTime"));
			String nearPublishTimeStr=adapterList.get(position).getTime();
			// An empty time or applicant hides its view with GONE, so the row takes no space for
			// it.
			if(!nearPublishTimeStr.equals(""))
			{
				publishTime.setText(nearPublishTimeStr);
				publishTime.setVisibility(View.VISIBLE);
			}
			else
			{
				publishTime.setVisibility(View.GONE);
			}
			
			TextView applicantTv=(TextView)convertView.findViewById(CR.getIdId(TodoMainActivity.this, "applicant"));
			String applicantStr=adapterList.get(position).getApplicant();
			if(!applicantStr.equals(""))
			{
				applicantTv.setText(applicantStr);
				applicantTv.setVisibility(View.VISIBLE);
			}
			else
			{
				applicantTv.setVisibility(View.GONE);
			}
			
			
			TextView tv = (TextView) convertView.findViewById(CR.getIdId(TodoMainActivity.this, "listItemTv"));
			// Rows are labelled "name(num)", for example "Leave(2)", unlike the "name#num" key
			// from getItem.
			String value =  adapterList.get(position).getAppName() + "(" + adapterList.get(position).getAppNum() + ")";
			tv.setText(value);
			
			return convertView;
		}
		
		/**
		 * Swaps in a new list and asks the ListView to redraw it.
		 */
		public void updateListData(List<TodoAppItemModel> dataList){
			adapterList = dataList;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Turns the reply's "List" array into models in array order. When the array is missing, an
	 * empty list is returned and appCount keeps its old value. A row that fails to parse stops the
	 * loop, but the rows before it are kept and counted.
	 */
	private List<TodoAppItemModel> parseResult(JSONObject jsonObjects) {
		List<TodoAppItemModel> todoAppItems = new ArrayList<TodoAppItemModel>();
		if(todoAppListFlag==MOBILE_APPROVAL_FLAG)
			todoCount=0;
		if(jsonObjects!=null){
			try {
					JSONArray jsonArray=jsonObjects.optJSONArray("List");
			if(jsonArray==null){
					return todoAppItems;
					}
				for(int i = 0;i < jsonArray.length(); i ++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					TodoAppItemModel todoAppItem = TodoConstant.getTodoAppItemByJson(jsonObject);
					
					if(todoAppListFlag==MOBILE_APPROVAL_FLAG)
						todoCount+=todoAppItem.getAppNum().intValue();
					
					todoAppItems.add(todoAppItem);
				}
			} catch (Exception e) {
				LogTools.e(e);
			}
			// Reached for any non-null reply that has a "List" array, even after a caught
			// exception.
			appCount = todoAppItems.size();
		}
		return todoAppItems;
	}
	
	private void refreshListViewData(List<TodoAppItemModel> result){
		listResult=result;
		
		// An empty or null result still reaches the adapter, so the old rows are cleared as well
		// as a toast being shown.
		if(listResult == null || listResult.size() == 0){
			ToastFactory.showToast(this, getString(CR.getStringsId(this, "todo_no_info")), Toast.LENGTH_SHORT);
		}
		if(listAdapter == null){
			// The ListView is bound only once; later calls go through updateListData.
			listAdapter = new ListAdapter(listResult);
			listView.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
		}else{
			listAdapter.updateListData(result);		
			listResult=result;
		}
		showTodoTips();
	}
	
	/**
	 * On the first my-to-do result, slides the tips bar in, makes it visible, and 3000 ms later
	 * posts the message that slides it out.
	 */
	private void showTodoTips() {
		if (TodoMainActivity.MY_TODO_FLAG == this.todoAppListFlag
				&& isFirstRequestMyTodo) {
			isFirstRequestMyTodo = false;
			animIn.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tipsTitleBar.setVisibility(View.VISIBLE);
					myHandler.sendEmptyMessageDelayed(0, 3000);
				}
			});
			tipsTitleBar.startAnimation(animIn);
		}
	}
	
	private String getRequestUrl() {
		return SurveyConstant.getSurveyRequestURL(this);
	}

	/**
	 * A push launch first opens the main screen. A tile launch broadcasts the mobile-approval list
	 * within this package, or "[]" when the reply had no list. The activity finishes in every
	 * case.
	 */
	public  void goBack() {

		if (isFromPush) {
			Intent intent = new Intent();
			intent.setClassName(this, "huawei.w3.MainActivity");
			startActivity(intent);
		}

		// The broadcast is sent only when a mobile-approval reply has been received, whichever tab
		// is active.
		if (isFromMagnet && mobileApprovalJsonData != null) {
			// 从磁贴过来
			Intent intent = new Intent();
			intent.setAction("magent_todo_refresh");
			intent.setPackage(getPackageName());
			if (mobileApprovalJsonData.optJSONArray("List") != null) {
				intent.putExtra("appDataArray",
						mobileApprovalJsonData.optJSONArray("List").toString());
			} else {
				intent.putExtra("appDataArray", "[]");
			}
			this.sendBroadcast(intent);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back runs goBack, which finishes the activity, and then still passes the key on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();		
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
