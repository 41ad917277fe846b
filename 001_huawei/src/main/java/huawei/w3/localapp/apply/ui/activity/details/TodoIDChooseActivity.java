package huawei.w3.localapp.apply.ui.activity.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;

import huawei.w3.localapp.apply.control.adpater.TodoDeptsAdapter;
import huawei.w3.localapp.apply.control.adpater.TodoIDApdter;
import huawei.w3.localapp.apply.control.task.TodoDeptListTask;
import huawei.w3.localapp.apply.control.task.TodoIDSearchTask;
import huawei.w3.localapp.apply.model.details.TodoStaffInfo;
import huawei.w3.localapp.apply.ui.activity.TodoApplyBaseActivity;
import huawei.w3.localapp.apply.ui.widget.SideMenuView;
import huawei.w3.localapp.apply.ui.widget.TodoSearchWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类描述：手机代办用户选择界面Class
 */
public class TodoIDChooseActivity extends TodoApplyBaseActivity{

    /**
     * 搜索模块，每次搜索（翻页）条数
     */
    private static final int PAGENUM = 20;
    
    /** 当前页码，默认为1 */
    private int currentPage = 1;
    /**
     * 搜索组件
     */
    private TodoSearchWidget searchView;

    /**
     * 输入框，包含在搜索组件searchView之内
     */
    private EditText inputET;
    /**
     * Trimmed copy of the input text, kept current by editTextChangedListener; the filter button
     * only requests departments when it is non-empty.
     */
    private String editTextValue = "";

    /**
     * 搜索按钮，包含在搜索组件searchView之内
     */
    private Button searchBtn;

    /**
     * AutoPullToRefreshListView组件
     */
    private MPPullToRefreshListView<HashMap<String, Object>> mPullRefreshListView;

    /**
     * AutoPullToRefreshListView的listview显示组件
     */
    private ListView userListview;

    /**
     * AutoPullToRefreshListView的适配器
     */
    private TodoIDApdter listAdapter;
    
    /**
     * 搜索关键字
     */
    private String searchKey;
    
    /**
     * 返回的人员对象信息
     */
    private TodoStaffInfo staffInfo;
    
    // 用户名字
    private String userName;
    /**
     * Created in setData and used to hide the soft keyboard after a search, when opening the
     * filter and before finishing.
     */
    private InputMethodManager imm;
    
    /**
     * 筛选按钮
     */
    private Button btnFilter;
    
    /**
     * Side menu listing departments. Any ACTION_DOWN on the activity or on the search widget
     * closes it, and a list tap while it is open only closes it.
     */
    private SideMenuView fliterSideMenuView;
    /**
     * Last department-filter request, rebuilt on each doFliterDept call.
     */
    private HashMap<String, String> parameters;

    /** 是否被选中 */
    public static HashMap<String, Boolean> isSelected;
    
    /**
     * Department names in the same order as the side menu rows, so a row position indexes it
     * directly; null until the first 101 message.
     */
    private List<String> fliterCacheMap;
    
    private int displayWidth;
    private int displayHeight;

    /**
     * 代办搜索任务类
     */
    private TodoIDSearchTask searchTask;
    
    /**
     * onCreat:创建手机代办用户选择界面.
     *
     * @see huawei.w3.localapp.apply.ui.activity.TodoApplyBaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CR.getLayoutId(this, "todo_apply_itemview_id_choose_layout"));
        // setData creates the side menu and the InputMethodManager that setListener attaches
        // listeners to, so these calls must stay in this order.
        findViews();
        setData();
        setListener();
    }
    
    private void findViews() {
    	searchView = (TodoSearchWidget) findViewById(CR.getIdId(this, "todoSearchView"));
    	inputET = searchView.getEditText();
    	searchBtn = searchView.getButton();
        mPullRefreshListView = (MPPullToRefreshListView<HashMap<String, Object>>) findViewById(CR.getIdId(this, "todo_addperson_listview"));
        userListview = mPullRefreshListView.getRefreshableView();
        btnFilter = (Button) findViewById(CR.getIdId(this, "todo_addperson_btn_filter"));
    }
    
    @SuppressWarnings("deprecation")
	private void setData() {
        setBarTitleText(getString(CR.getStringsId(this, "todo_apply_itemview_id_add")));
        //页面BarLeft显示的为返回按钮
        showLeftBarButton(true);
        //页面BarRight显示的为完成按钮
        showRightBarButton(true);
        
        // The right bar button becomes a borderless text button labelled as complete, and tapping
        // it returns the selection.
        MPImageButton btnBarRight = getRightBarButton();
        btnBarRight.setText(getString(CR.getStringsId(this, "todo_apply_itemview_id_add_complete")));
        btnBarRight.setTextSize(17);
        btnBarRight.setTextColor(getResources().getColor(CR.getColorId(this, "store_black")));
        btnBarRight.setBackgroundResource(0);
        btnBarRight.setOnClickListener(barRightBtnClickListener);

        isSelected = new HashMap<String, Boolean>();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        displayWidth = outMetrics.widthPixels;
        displayHeight = outMetrics.heightPixels;
        
        // Sized from the screen: on a 1080 x 1920 display the menu is 918 x 1344 pixels, since the
        // casts drop the fractions.
        fliterSideMenuView = new SideMenuView(this, (int)(displayWidth * 0.85), (int)(displayHeight * 0.7));
        userListview.setCacheColorHint(0);
        userListview.setAlwaysDrawnWithCacheEnabled(true);
        // Starts with no data; resultHandler is passed so the adapter posts to the same handler
        // the tasks use.
        listAdapter = new TodoIDApdter(this, null, getHttpErrorHandler() , resultHandler);
        mPullRefreshListView.setAdapter(listAdapter);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A non-blank value from the caller is shown as a preselected text cell, with hint and
        // text cleared so only the cell shows.
        String value = getIntent().getStringExtra("value");
        String text = value == null ? null : value.trim();
        if(null!=text&&!"".equals(text)){
        	searchView.addTextCell(text);
        	inputET.setHint("");
            inputET.setText("");
        }
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself close the filter menu, and the event still goes
		// on to the default handling.
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			fliterSideMenuView.closeSideMenu();
			break;
		}
		return super.onTouchEvent(event);
	}
    
    /**
     * 安装监听器
     */
    private void setListener() {
        fliterSideMenuView.getListView().setOnItemClickListener(SideMenuViewitemClickListener);
        fliterSideMenuView.getAllBtn().setOnClickListener(searchBttnClickListener);
        mPullRefreshListView.setOnItemClickListener(onPullItemClickListener);
        mPullRefreshListView.setOnRefreshListener(onRefreshListenerPlus);
        searchBtn.setOnClickListener(searchBttnClickListener);
        btnFilter.setOnClickListener(filterListener);
        // The same touch listener on the widget, its input and its button closes the menu on any
        // press there.
        searchView.setOnTouchListener(onTouchListener);
        inputET.setOnTouchListener(onTouchListener);
        searchBtn.setOnTouchListener(onTouchListener);
        inputET .addTextChangedListener(editTextChangedListener);
    }
    
    private void doFliterDept(String deptString) {
    	// Builds an ISEARCH request for page 1 with PAGENUM rows, narrowed to the tapped
    	// department and the current input. Unlike firstSearchUsers, this task gets no
    	// resultHandler and no refresh type, so results reach only the list's refresh handler.
    	parameters = new HashMap<String, String>();

        //设置方法名
        parameters.put("method", "ISEARCH");

        //设置语言
        parameters.put("lang", Commons.getLanguage(this));

        //设置参数
        parameters.put("page", "1");
        parameters.put("size", String.valueOf(PAGENUM));
        parameters.put("dept", deptString);
        parameters.put("value", inputET.getText().toString());
        // With no typed text nothing is searched and the filter button is hidden; the check uses
        // the untrimmed text, so spaces alone still run a search.
        if("".equals(inputET.getText().toString())){
      	  btnFilter.setVisibility(View.GONE);
        }else{
      	  searchTask = new TodoIDSearchTask(this, getHttpErrorHandler(), mPullRefreshListView.getRefreshHandler());
      	  searchTask.execute(parameters);
        }
        
      }
    
 /**
  * Synchronized on the activity, so calls from the refresh listener and the search button build
  * and start tasks one at a time. The type is 1 from pull-to-refresh and 2 from the search button.
  * The local task shadows the searchTask field.
  */
 private synchronized void firstSearchUsers(String searchKey, int currentPage, int type) {
        // new 一个人员搜索任务
        TodoIDSearchTask searchTask = new TodoIDSearchTask(this, getHttpErrorHandler(), mPullRefreshListView.getRefreshHandler(),resultHandler);
        searchTask.setListViewRefreshType(type);
        HashMap<String, String> map = TodoIDSearchTask.getSearchParams(this, searchKey, currentPage);
        
        searchTask.execute(map);
    }
 
		/**
	     * 类描述：AutoPullToRefreshListView刷新监听器
	     */
		private AutoPullToRefreshListView.OnRefreshListenerPlus onRefreshListenerPlus = new AutoPullToRefreshListView.OnRefreshListenerPlus() {
	        // Both directions repeat the last searchKey with the page number supplied by the list,
	        // so before the first button search the key is null.
	        public void onPullUpToRefresh(int currentPage) {
	            // 上拉刷新
	            firstSearchUsers(searchKey, currentPage, 1);
	        }
	
	        public void onPullDownToRefresh(int currentPage) {
	            // 下拉刷新
	        	firstSearchUsers(searchKey, currentPage, 1);
	        }
	    };
	    
	    private AdapterView.OnItemClickListener onPullItemClickListener = new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            // When the side menu is open, the first tap only closes it; otherwise the tapped
	            // row replaces whatever is in the search widget.
	            if((listAdapter != null)) {
	            	if(!fliterSideMenuView.isClose()){
	            		fliterSideMenuView.closeSideMenu();
	                }else{
	                	Object obj = listAdapter.getItem(position - 1);
	                    searchView.removeAllTextCell();
		                if (obj instanceof TodoStaffInfo) {
		                	staffInfo = (TodoStaffInfo) obj;
		                	searchView.addTextCell(staffInfo.personNotesCn);
		                }else{
		                	userName = listAdapter.getItem(position - 1).toString();
		                	searchView.addTextCell(userName);
		                }
		                inputET.setHint("");
		                inputET.setText("");
	                }
                }
	        }
	    };
	    
	    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					fliterSideMenuView.closeSideMenu();
					break;
				}
				// Returning false leaves the event unconsumed, so the view still gets its own
				// touch handling such as focus, typing and clicks.
				return false;
			}
		};
	    
	    private Handler resultHandler = new Handler(){
	    	
	    	@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
	    	public void handleMessage(Message msg) {
	    		switch(msg.what){
	    		case 101:
	    			try {
	    				if(msg.obj!=null){
	    					// Message 101 carries a map whose "depts" JSONArray holds
	    					// comma-separated strings, and only the part before the first comma is
	    					// kept, so "A,B" becomes "A". If obj is null, the previous list or
	    					// null stays. A JSONException ends the loop and keeps the names read
	    					// so far.
	    					if(fliterCacheMap == null){
	    						fliterCacheMap = new ArrayList<String>();
	    					}
	    					fliterCacheMap.clear();
	    					if(((Map)msg.obj).containsKey("depts") && ((Map)msg.obj).get("depts")!=null){
	    						JSONArray deptList = (JSONArray) ((Map)msg.obj).get("depts");
	    						for(int i=0;i<deptList.length();i++){
	    							String str = deptList.getString(i).split(",")[0];
	    							fliterCacheMap.add(str);
	    						}
	    					}
	    				}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    			// Old selections are dropped because the rows are replaced by a new adapter
	    			// over the same list and map.
	    			if(isSelected!=null){
	    				isSelected.clear();
	    			}
	    			fliterSideMenuView.getListView().setAdapter(new TodoDeptsAdapter(TodoIDChooseActivity.this, fliterCacheMap,isSelected));
	    			break;
	    		case 102:
	    			List<HashMap<String, Object>> resultList = (List<HashMap<String, Object>>) msg.obj;
	                // Message 102 shows the filter button only when at least 9 results arrived: 12
	                // results show it, while 8 results or a null list hide it.
	                if(resultList!=null && resultList.size() >= 9){
	                	btnFilter.setVisibility(View.VISIBLE);
	                }else{
	                	btnFilter.setVisibility(View.GONE);
	                }
	    			break;
	    		}
	    	}
	    };
	    
	    private TextWatcher editTextChangedListener = new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// Stored trimmed, so an input of only spaces counts as empty for the department
				// request.
				editTextValue = s.toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
	    	
	    };
	    
	    /**
	     * 类描述：搜索按钮监听器,处理搜索按钮的点击事件
	     */
		private View.OnClickListener searchBttnClickListener = new View.OnClickListener() {
	
	        @Override
	        public void onClick(View v) {
	            // A blank or all-space input only shows a tip; otherwise the untrimmed text
	            // becomes searchKey and a type 2 search runs with currentPage, which no shown code
	            // changes from 1.
	            String input = inputET.getText().toString().trim();
	            //如果输入信息为空，给出提示信息
	            if (input.equals("")) {
	                Toast.makeText(TodoIDChooseActivity.this, getResources().getString(CR.getStringsId(TodoIDChooseActivity.this, "todo_apply_itemview_id_add_tips")), Toast.LENGTH_SHORT).show();
	            } else {
	            	//搜索按钮事件
	                searchKey = inputET.getText().toString();
	                firstSearchUsers(searchKey, currentPage, 2);
	                if (getCurrentFocus() != null) {
	                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	                }
	                // This listener also serves the side menu's all button, and only that caller
	                // toggles the menu after the search starts.
	                if(fliterSideMenuView.getAllBtn() == v){
	                	fliterSideMenuView.toggle(v);
	                }
	            }
	        }
	    };
	    
	    private View.OnClickListener filterListener = new View.OnClickListener() {
			
			@SuppressWarnings("rawtypes")
			@Override
			public void onClick(View v) {
				if (getCurrentFocus() != null) {
	                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	            }
				// The menu toggles on every tap, but departments are requested only when the
				// trimmed input is non-empty, and their names arrive later as message 101. The
				// current adapter, if any, is refreshed at once so its rows redraw.
				fliterSideMenuView.toggle(v);
					if(!editTextValue.equals("")){
						HashMap<String, String> deptMapParameters = new HashMap<String, String>();
						deptMapParameters.put("method", "DEPT");
						deptMapParameters.put("lang", Commons.getLanguage(TodoIDChooseActivity.this));
						deptMapParameters.put("value", editTextValue);
						TodoDeptListTask deptListTask = new TodoDeptListTask(TodoIDChooseActivity.this, getHttpErrorHandler(), resultHandler);
						deptListTask.execute(deptMapParameters);
				    }
				if(fliterSideMenuView.getListView().getAdapter()!=null){
					((BaseAdapter)fliterSideMenuView.getListView().getAdapter()).notifyDataSetChanged();
				}
			}
		};
	    
	    private AdapterView.OnItemClickListener SideMenuViewitemClickListener = new AdapterView.OnItemClickListener() {
	    	
	    	
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position,
	                long id) {
	        	// Marks only the tapped row as selected, keyed by department name: with rows A, B,
	        	// C and position 1, B maps to true and A and C to false. If a name appears twice,
	        	// the later row's value wins, so tapping the first of two equal names leaves it
	        	// false.
	        	fliterSideMenuView.toggle(view);
	        	String depttext = ((TextView)view.findViewById(CR.getIdId(TodoIDChooseActivity.this, "bluepage_fliter_item_tv"))).getText().toString();
	        	for(int m=0;m<fliterCacheMap.size();m++){
	        		if(m == position){
	        			isSelected.put(fliterCacheMap.get(position), true);
	        		}else{
	        			isSelected.put(fliterCacheMap.get(m), false);
	        		}
	        	}
	        	// The filter search uses the row's displayed text, not the fliterCacheMap entry.
	        	doFliterDept(depttext);
	        }
	    };
	    
	    private View.OnClickListener barRightBtnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(inputET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        Intent intent = new Intent();
		        if(staffInfo != null){
		        	intent.putExtra("resultValue", staffInfo);
		        }else{
		        	intent.putExtra("resultValue", searchView.getChildText());
		        }
		        setResult(200, intent);
		        finish();
			}
		};
}
