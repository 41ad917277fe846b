package huawei.w3.localapp.todo.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.PullToRefreshListViewPlus;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.library.PullToRefreshBase;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoTableRowListActivity extends TodoNewTaskActivity{

	private String title;
	
	private String oldPageUrl;
	private String newPageUrl;
	private String taskUUID;
	private String lang;
	/**
	 * Raw "tableRows" string of the rows now shown, kept to compare with the one in a new intent.
	 */
	private String srcJsonObj;  
	
	private int totalPageCount = 1 ; //总页数
	private int totalTableCount = 0;// 表格总条数
	private int pageSize = 5;//每页 显示条目数
	private int curPage = 1;//当前请求页数
	/**
	 * Highest page whose rows are in listJsonObj; page 1 counts as loaded from the intent.
	 */
	private int loadedPage = 1;

	private PullToRefreshListViewPlus<HashMap<String, Object>> pullToRefreshListView;
	private ListView todoListView;
	private JSONArray listTableRowsArray ;

	private TodoTableRowListTask pageTask;
	
	/**
	 * Shared with ListTableRowAdapter and grown in place by the task, so both work on the same
	 * rows.
	 */
	private List<JSONObject> listJsonObj;
	private int showCount ;
	private ListTableRowAdapter listTableRowAdapter ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CR.getLayoutId(this, "todo_tablerow_page_layout"));
		initView(null);
		setListener();
		initData();
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//获取新的传过来的数据刷新列表.
		String taskuuid = intent.getStringExtra("taskuuid");
        String newSrcJsonObj = intent.getStringExtra("tableRows");
        boolean isNeedRelaod = false;
        // Reloads only when both extras are present and the rows differ from those shown; the same
        // rows again leave the page untouched.
        if(!TextUtils.isEmpty(taskuuid) && !TextUtils.isEmpty(newSrcJsonObj)){
            if(!this.srcJsonObj.equals(newSrcJsonObj)){
                isNeedRelaod = true;
            }
            if(isNeedRelaod){
                this.reloadPage(intent);
            }
        }
	}
	
	/**
	 * Clears every paging and view field back to its starting value, then runs the same steps as
	 * onCreate, passing the new intent so its extras, not getIntent(), feed initView.
	 */
	private void reloadPage(Intent intent){
	    this.pullToRefreshListView = null;
        this.totalPageCount = 1 ; //总页数
        this.totalTableCount = 0;// 表格总条数
        this.pageSize = 5;//每页 显示条目数
        this.curPage = 1;//当前请求页数
        this.loadedPage = 1;
        showCount = 0;
        todoListView = null;
        listTableRowsArray = null;
        pageTask = null;
        oldPageUrl = null;
        title = null;
        taskUUID = null;
        lang = null;
        listTableRowAdapter = null;
        newPageUrl = null;
        listJsonObj = null;
        this.setContentView(CR.getLayoutId(this, "todo_tablerow_page_layout"));
        initView(intent);
        setListener();
        initData();
	}
	
	private void initData() {
		MPImageButton left = getLeftBarButton();
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				goBack();
			}
		});
	}

	/**
	 * Reads its extras from newIntent, or from getIntent() when it is null; pageSize and
	 * totalTableCount default to 10 when absent.
	 */
	public void initView(Intent newIntent) {
		pullToRefreshListView = (PullToRefreshListViewPlus<HashMap<String, Object>>) findViewById(CR.getIdId(this, "todo_tabelrow_page_pullview"));
		pullToRefreshListView.setPullToRefreshEnabled(true);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pullToRefreshListView.setLayoutParams(layoutParams);
		todoListView = pullToRefreshListView.getRefreshableView();
		todoListView.setAlwaysDrawnWithCacheEnabled(true);
		todoListView.setCacheColorHint(0);
		todoListView.setBackgroundColor(0);
		todoListView.setDivider(null);
		//显示表格数据.
		// 获得每页显示条数，以及请求url.
		if(newIntent == null){
		    newIntent = getIntent();
		}
		srcJsonObj = newIntent.getStringExtra("tableRows");
		pageSize = newIntent.getIntExtra("pageSize", 10);
		oldPageUrl= newIntent.getStringExtra("pageUrl");
		// 表格总条数.
		totalTableCount = newIntent.getIntExtra("totalTableCount", 10);
		// Rounds the page count up: 23 rows at 5 per page gives 4 full pages plus 1, so 5; 20 rows
		// gives exactly 4.
		if (totalTableCount % pageSize != 0) {
			totalPageCount = (totalTableCount / pageSize) + 1;
		} else {
			totalPageCount = totalTableCount / pageSize;
		}
		LogTools.d("TodoTableRowListActivity", "每页显示条数" + pageSize + ",总共数目:"+totalTableCount +",总页数:"+totalPageCount+",原始pageUrl:"+oldPageUrl);
		taskUUID = newIntent.getStringExtra("taskuuid");
		lang = newIntent.getStringExtra("lang");
		title = newIntent.getStringExtra("title");
		TextView titleView = (TextView) findViewById(CR.getIdId(this, "todo_label_detail_title"));
		titleView.setText(title);
		// 获得初始化数组数据.
		try {
			listTableRowsArray = new JSONArray(srcJsonObj);
			if (listTableRowsArray != null) {
				listJsonObj = new ArrayList<JSONObject>();
				showCount = 0;
				// Shows at most one page of the passed rows: 3 rows with pageSize 5 show 3, 8 rows
				// show 5.
				if (pageSize > listTableRowsArray.length()) {
					showCount = listTableRowsArray.length();
				} else {
					showCount = pageSize;
				}
				pullToRefreshListView.PAGENUM = totalPageCount;
				for (int i = 0; i < showCount; i++) {
					listJsonObj.add(listTableRowsArray.getJSONObject(i));
				}
			}
		} catch (Exception e) {
			// A missing or malformed "tableRows" string leaves listJsonObj null or partly filled;
			// the adapter counts a null list as empty.
			LogTools.e(e);
		}
		listTableRowAdapter = new ListTableRowAdapter(this, listJsonObj);
		todoListView.setAdapter(listTableRowAdapter);

	}

	private void setListener() {
		if (pullToRefreshListView != null) {
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
				@Override
				public void onPullDownToRefresh() {
					// Pull-down advances curPage, stopping at totalPageCount: with 3 pages it goes
					// 2, 3, 3. Once capped, the request repeats the last page and the task appends
					// nothing, because that page is already loaded.
					if (curPage < totalPageCount) {
						curPage++;
					}
					requestTodoListTableRow(1);
				}
				@Override
				public void onPullUpToRefresh() {
					// Pull-up requests curPage again without advancing it, so it adds rows only if
					// that page has not been loaded yet.
					requestTodoListTableRow(1);
				}
			});
		}
	}

	/**
	 * 请求服务器获取数据
	 * 
	 */
	protected void requestTodoListTableRow(int notifyListviewAppend) {
		// 请求服务器获得数据
		LogTools.d("TodoTableRowListAcitivity", getPageRequestUrl());
		// The task captures the current curPage as its requestPage when built, so later changes to
		// curPage do not affect this request.
		pageTask = new TodoTableRowListTask(this, getPageRequestUrl(), getHttpErrorHandler(), pullToRefreshListView.getRefreshHandler());
		pageTask.setListViewUpdateType(2);
		pageTask.showDefaultProgress(0);
		pageTask.execute();
	}

	/**
	 * Fills the %taskuuid%, %lang%, %pageSize% and %pageNo% placeholders of the passed page URL
	 * and appends the result to the servlet address from RLUtility.getProxy. With no page URL,
	 * newPageUrl keeps whatever an earlier call set.
	 */
	private String getPageRequestUrl() {
		String showRequestUrl = null;

		if (oldPageUrl != null && !"".equals(oldPageUrl)) {
			// String.replace throws NullPointerException for a null replacement, so taskuuid and
			// lang must be present whenever a page URL is.
			newPageUrl =oldPageUrl.replace("%taskuuid%", taskUUID).replace("%lang%", lang).replace("%pageSize%", pageSize + "").replace("%pageNo%", curPage + "");
			
		}
		
		showRequestUrl = RLUtility.getProxy(this) + "/m/Service/W3TaskToDoServlet?method=getTodoContentForPage&pageUrl=" + newPageUrl;
		return showRequestUrl;
	}
    @Override
    public void goBack() {
    	Intent homeIntent = new Intent(this, TodoNewTaskActivity.class);
    	homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	startActivity(homeIntent);
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
		}
		return true;
	}
class ListTableRowAdapter extends BaseListAdapter<JSONObject> {
		private List<JSONObject> listJson;
		private AbsListView.LayoutParams absLayoutParams;
		
		public ListTableRowAdapter(Context context, List<JSONObject> listDictionraies) {
			super(context, listDictionraies);
			listJson = listDictionraies;
			absLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		@Override
		public int getCount() {
			return (listJson != null ? listJson.size() : 0);

		}

		@Override
		public Object getItem(int index) {
			return listJson.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			TodoView todoTableRowView = null;

			try {
			    if(context instanceof Activity){
			        Activity activity = (Activity)context;
			        activity.getIntent().putExtra("TABLE_ROW_INFO_COME_FROM_PAGE_LIST", 1);
			    }
				todoTableRowView = TodoView.TodoViewFactory(context, parent, listJson.get(position));
			} catch (Exception e) {
				LogTools.e(e);
			}
			// When the factory throws or returns null, an empty placeholder view keeps the
			// position filled.
			if (todoTableRowView == null) {
				return new View(context);
			}
			
			view = todoTableRowView;
			ViewGroup.LayoutParams layoutParams = todoTableRowView.getLayoutParams();
			// A ListView child needs AbsListView.LayoutParams, so LinearLayout params from the
			// factory are swapped for full-size ones.
			if (layoutParams instanceof LinearLayout.LayoutParams) {
				todoTableRowView.setLayoutParams(absLayoutParams);
			}
			ViewHolder holder = new ViewHolder();
			holder.todoTableRowView = todoTableRowView;
			view.setTag(holder);
			return view;
		}
	}
	class ViewHolder {
		TodoView todoTableRowView;
	}
	class TodoTableRowListTask extends MPAsyncTask<List<TodoView>> {
		private int ListViewUpdateType = 2;
		/**
		 * Fixed when the task is built, so it names the page this request asks for.
		 */
		private int requestPage = curPage;

		public TodoTableRowListTask(Context context, String url, IHttpErrorHandler errorHandler,
				Handler responseHandler) {
			super(context, url, errorHandler, responseHandler, 1);
			setProgressStyle(12);
		}

		@Override
		protected List<TodoView> parseRequestResult(MPHttpResult result, JSONObject entityData) {
			List<TodoView> listView = null;
			// 将数据设置给显示控件
			try {
				// Rows are appended only for a page beyond loadedPage: with loadedPage 2,
				// requestPage 3 appends and moves loadedPage to 3, and a second request for page 3
				// adds nothing. A missing "list" key is logged and appends nothing.
				if (requestPage > loadedPage) {
					JSONArray tableRowsArray = entityData.getJSONArray("list");
					for(int i=0;i<tableRowsArray.length();i++){
						JSONObject  object = tableRowsArray.getJSONObject(i);
						listJsonObj.add(object);
					}
					loadedPage = requestPage;
				}
			} catch (Exception e) {
				LogTools.e(e);
			}
			// Returns null; new rows are added to listJsonObj rather than returned.
			return listView;
		}

		@Override
		protected void sendMessage(List<TodoView> entity) {
			// Gives the list the total page count before the base class passes the response on.
			pullToRefreshListView.setTotalPage(totalPageCount);
			super.sendMessage(entity);
		}

		public void setListViewUpdateType(int listViewRefreshType) {
			this.ListViewUpdateType = listViewRefreshType;
		}

		public int getListViewRefreshType() {
			return ListViewUpdateType;
		}

	}
}
