/*
 * A person picker screen that searches a remote directory, pages through the matches and returns
 * the chosen names to the screen that opened it. A search commits the typed text through
 * checkEditValue, and firstSearchUsers or searchUsers then runs a UserListTask. That task posts
 * the parameters to getRequestUrl, turns the JSON into row maps with parseResult, and merges each
 * page into userInfoItems before rebinding through resetListView. Pulling the list moves
 * currentPage, and the lastNext and isRepeat flags tell the merge step whether to append, prepend
 * or replace. The filter side menu can load departments through bluepageHandler, which narrows
 * later requests with a "dept" value. Tapped rows become cells in myViewGroup, and the right bar
 * button sends them back with result code 200.
 */
package huawei.w3.localapp.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.pulltorefresh.library.PullToRefreshBase;
import com.huawei.mjet.widget.pulltorefresh.library.PullToRefreshListView;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.todo.survey.SurveyContainerActivity;
import huawei.w3.utility.RLUtility;
import huawei.w3.widget.sidemenu.SideMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransmitActivity extends BaseFragmentActivity{


	/**
	 * Holds the chosen names as text cells and also supplies the search input and the search
	 * button (see findViews).
	 */
	private MyViewGroup   myViewGroup;
	private int 		  displayHeight;
	private int 		  displayWidth;
	/**
	 * Maps each department name shown in the filter menu to whether it is selected; it is handed
	 * to DeptApdter and recreated in setData.
	 */
	public static HashMap<String, Boolean> isSelected;
	private InputMethodManager imm;
	private Button  btn_filter,searchBtn;
	private EditText inputET;
	private ListView userName_listview;                                          

	private PullToRefreshListView  mPullRefreshListView;

	private TodoTransmitUserApdter    listAdapter ;
	/**
	 * The search term last committed by checkEditValue; paging, the "all" filter and department
	 * lookups all reuse it rather than the live text.
	 */
	private String editcheckValue = "";

	/**
	 * Single-selection mode, read from the launching intent; a new pick then replaces the earlier
	 * one instead of adding to it.
	 */
	private boolean isFromIdItem = false;

	private SideMenuView fliterSideMenuView = null;
	/**
	 * Page size sent as "size" and used by every page calculation, for example 45 rows make 3
	 * pages.
	 */
	private static final int PAGENUM = 20;
	/**
	 * Number of loaded pages after which onPostExecute drops a page from the opposite end before
	 * merging the new one.
	 */
	private static final int SHOWPAGE = 1000;


	/**
	 * When true, the next response replaces the whole list instead of being added to it.
	 */
	private boolean isRepeat = true;
	/**
	 * Direction of the last page request: true means forward (the new page is appended), false
	 * means backward (it is prepended).
	 */
	private boolean lastNext = true;

	private boolean isPull = false;
	/**
	 * Total match count from the server, taken from the first parsed row; totalPage and isLastPage
	 * depend on it.
	 */
	private int  totalNum = 0;
	/**
	 * One-based page index sent as "page".
	 */
	private int currentPage = 1;
	private String userName;
	private String editTextValue="";
	/**
	 * Set once the filter menu has been opened, so BUTTONFILTERSTATE keeps the filter button
	 * visible even with few rows.
	 */
	private boolean isShow_btn_filter=false;
	/**
	 * Department currently applied; searchUsers sends it as "dept", and a new search or the "all"
	 * header clears it.
	 */
	private String fliterDept = null;


	/**
	 * Rows currently shown. The object is swapped out by firstSearchUsers and by the backward
	 * merge in onPostExecute, so never keep a reference to it.
	 */
	private ArrayList<HashMap<String, Object>> userInfoItems  = null;
	private UserListTask	 userListTask;
	private HashMap<String, String> parameters;

	/**
	 * Department names in menu order, so a menu position indexes this list directly.
	 */
	private List<String>          fliterCacheMap;
	private boolean isShowPageIndex = true;
	/**
	 * Set when the committed term changes, so the next opening of the filter menu requests
	 * departments once for that term.
	 */
	private boolean isgetdepts=false;
	
    /**
     * Set by parseResult when parsing throws; onPostExecute shows an error dialog and clears it.
     * Because it is static, all instances share it.
     */
    private static boolean derror = false;

	private TextWatcher editTextChangedListener = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only records the trimmed text; nothing is searched until checkEditValue copies it
			// into editcheckValue.
			editTextValue=s.toString().trim();
			
		}
	};
	

	private View.OnClickListener searchBttnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Empty or whitespace-only input only shows a hint toast and sends no request.
			if (inputET.getText().toString().trim().equals("")) {
				Toast.makeText(
						TransmitActivity.this,
						getResources()
								.getString(
										CR.getStringsId(TransmitActivity.this,
												"todo_task_id_input_tips")),
						Toast.LENGTH_SHORT).show();
			} else {
				// checkEditValue has to run first so that editcheckValue is current and paging is
				// reset to page 1 before the request is built.
				checkEditValue();
				firstSearchUsers(editcheckValue);

				if(getCurrentFocus()!=null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				// A new search lets the row count alone decide again whether the filter button is
				// shown.
				isShow_btn_filter = false;
			}

		}
	};
	
	
	private View.OnClickListener filterListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
				
			if(getCurrentFocus()!=null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

			if (fliterSideMenuView != null) {
				// Shifts the menu left by a tenth of the screen width, for example -108 px on a
				// 1080 px wide screen.
				fliterSideMenuView.showAsSide(btn_filter, (int)(-0.1*displayWidth), 0);
			}

			// Departments are fetched only for a non-empty term that changed since the last fetch,
			// and the flag is cleared so that reopening reuses the list; bluepageHandler is passed
			// so its PARSED_DEPTDATA case can fill the menu.
			if(!editcheckValue.equals("") && isgetdepts){

 				HashMap<String, String> deptMapParameters = new HashMap<String, String>();
				deptMapParameters.put("method", "DEPT");
 				deptMapParameters.put("lang",RLUtility.getRequestLang(TransmitActivity.this));
 				deptMapParameters.put("value", editcheckValue);

 				String url =  RLUtility.getProxy(TransmitActivity.this) + "/m/Service/PersonServlet?";
 				DeptListTask deptListTask = new DeptListTask(TransmitActivity.this,
						getHttpErrorHandler(),bluepageHandler);
 				deptListTask.execute(deptMapParameters);
				isgetdepts=false;
			}
			
			// Redraws the menu rows so that they show the current isSelected flags.
			if(fliterSideMenuView.getListView().getAdapter()!=null)
				( (BaseAdapter)fliterSideMenuView.getListView().getAdapter()).notifyDataSetChanged();
			
			isShow_btn_filter = true;
		}	
	};
	
	
	private  AdapterView.OnItemClickListener  SideMenuViewitemClickListener= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			fliterSideMenuView.dismiss();
 			
			// Reads the department text from the tapped row's view; this text is the value sent as
			// "dept".
			String depttext=((TextView)view.findViewById(CR.getIdId(TransmitActivity.this,"bluepage_fliter_item_tv"))).getText().toString();
 
			// Makes the selection exclusive: tapping position 2 of 4 marks entry 2 true and
			// entries 0, 1 and 3 false.
			for (int m = 0; m < fliterCacheMap.size(); m++) {
				if(m==position){
					isSelected.put(fliterCacheMap.get(position), true);
				}
				else {
					isSelected.put(fliterCacheMap.get(m), false);
				}
			}
			doFliterDept(depttext);
		}
	};
	
	
	
	private View.OnClickListener barRightBtnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			imm.hideSoftInputFromWindow(inputET.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

			Intent intent = new Intent();

			// Single mode returns one name under "linkmanName". Multi mode joins the names with
			// ";" under "linkmanNames", so ["A","B","C"] becomes "A;B;C" and an empty list becomes
			// "".
			if(isFromIdItem){
				intent.putExtra("linkmanName", myViewGroup.getChildText());
			}else{
				ArrayList<String> linkmanNames = myViewGroup.getChildrenText();
				StringBuffer linkmanTip = new StringBuffer();
				
				if(linkmanNames != null && !linkmanNames.isEmpty()){
					for(int i =0;i<linkmanNames.size();i++){
						linkmanTip.append(linkmanNames.get(i));
						if(i!=linkmanNames.size()-1){
							linkmanTip.append(";");
						}
					}
				}
				intent.putExtra("linkmanNames", linkmanTip.toString());
			}
			// Sets result code 200 and forwards to the survey screen when launched from there,
			// both before the activity finishes.
			setResult(200, intent);

			responseForSurvey(intent);
			finish();
		}
	};

	private View.OnClickListener barLeftBtnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			imm.hideSoftInputFromWindow(inputET.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

			// Cancel path: no result is set, but a caller that came from the survey is still sent
			// back to it.
			responseForSurvey(null);
			
			finish();
		}
	};

	private View.OnClickListener fliterAllBtn=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The "all" header resets paging, drops the department filter and requests page 1 of
			// the committed term without "dept".
			isPull = false;
			currentPage = 1;
			lastNext = true;
			fliterDept = null;
			userInfoItems.clear();
			parameters = new HashMap<String, String>();
			parameters.put("method", "ISEARCH");
			parameters.put("lang", RLUtility.getRequestLang(TransmitActivity.this));
			parameters.put("value", editcheckValue);
			parameters.put("page", "1");
			parameters.put("size", String.valueOf(PAGENUM));
			userListTask = new UserListTask(TransmitActivity.this, getHttpErrorHandler());

			String url =  RLUtility.getProxy(TransmitActivity.this) + "/m/Service/PersonServlet?";

			userListTask.execute(parameters);
			fliterSideMenuView.dismiss();
			// Binds a new adapter to the emptied list so the old rows disappear before the
			// response arrives.
			listAdapter = new TodoTransmitUserApdter(TransmitActivity.this,userInfoItems);
			userName_listview.setAdapter(listAdapter);
			// Clears every department flag, since "all" means no department is selected.
			if(fliterCacheMap!=null){
				for(int m=0;m<fliterCacheMap.size();m++){
					isSelected.put(fliterCacheMap.get(m), false);
				}
			}

		}
	};

	private View.OnTouchListener fliterSideMenuTouchListenter = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch-down dismisses a menu that is showing; returning false lets the event
			// continue to the views.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (fliterSideMenuView != null && fliterSideMenuView.isShowing()) {
					fliterSideMenuView.dismiss();
				}
			}
			return false;
		}
	};

	private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// Position is offset by one to map refreshable-list positions onto adapter positions.
			userName= listAdapter.getItem(position-1).toString();

			// In single mode the earlier pick is removed before the new one is added.
			if(isFromIdItem){
				myViewGroup.removeAllTextCell();
			}

			myViewGroup.addTextCell(userName);

			// Clears the input so the next search starts empty once a name is picked.
			inputET.setHint("");
			inputET.setText("");

		}
	};
	private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {

			// Without network, the refresh spinner is stopped and no request is made.
			if (RLUtility.getAlertOfNetWork(TransmitActivity.this) == false){
				mPullRefreshListView.onRefreshComplete();
				return;
			} else {
				isPull = true;
				// Number of pages currently loaded, rounded up: 45 rows give 2 + 1 = 3.
				int showPage=userInfoItems.size()/PAGENUM + (userInfoItems.size()%PAGENUM == 0 ? 0 : 1);
				// After a forward load, currentPage is the last loaded page, so it steps back past
				// every loaded page (page 5 with 3 loaded gives 2). After a backward load it steps
				// back by one.
				if (lastNext) {
					currentPage = currentPage-showPage;
				} else {
					currentPage--;
				}
				if(currentPage==SHOWPAGE){
					isShowPageIndex =false;
				}
				// Going below page 1 clamps to 1 and marks the response to replace the list.
				if (currentPage < 1) {
					isRepeat = true;
					currentPage = 1;
				} else {
					isRepeat = false;
				}

				// Marks this as a backward request, so onPostExecute prepends the page.
				lastNext = false;
				searchUsers(editcheckValue);
			}

		}

		@Override
		public void onPullUpToRefresh() {

			if (RLUtility.getAlertOfNetWork(TransmitActivity.this) == false){
				mPullRefreshListView.onRefreshComplete();
				return;
			} else {
				isPull = true;
				
				// Total page count, rounded up: totalNum 45 gives 3.
				int total=(totalNum/PAGENUM) + (totalNum%PAGENUM == 0 ? 0 : 1);
				
				int ashowpage=(userInfoItems.size()/PAGENUM) + (userInfoItems.size()%PAGENUM == 0 ? 0 : 1);
				
				// After a backward load, currentPage is the first loaded page, so it jumps past
				// all loaded pages (page 2 with 3 loaded gives 5). Otherwise it advances by one.
				if (!lastNext) {
					currentPage = currentPage+ashowpage;
				} else {
					currentPage++;
				}
				// Going past the last page clamps to it and marks the response to replace the
				// list.
				if (currentPage > total) {
					currentPage = total;
					isRepeat = true;
				}else{
					isRepeat = false;
				}
				// Marks this as a forward request, so onPostExecute appends the page.
				lastNext = true;
				searchUsers(editcheckValue);
			}

		}
	};


	private View.OnKeyListener et_searchListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				checkEditValue();
				firstSearchUsers(editcheckValue);
			}
			return false;
		}
	};



	
	/**
	 * Message codes handled by bluepageHandler.
	 */
	private final int PARSED_DEPTDATA=101;
	private final int BUTTONFILTERSTATE=102;
	
	private Handler bluepageHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case PARSED_DEPTDATA:
				
				try {
					// The list is cleared in place, so the DeptApdter built below and the menu
					// click listener work on the same instance.
					if(fliterCacheMap==null)
						fliterCacheMap=new ArrayList<String>();
					fliterCacheMap.clear();
					
					// msg.obj is read as a Map with a JSONArray under "depts". Only the text
					// before the first comma of each entry is kept, so "Sales,12" becomes "Sales".
					if((((Map<String, Object>) msg.obj).containsKey("depts"))&&(((Map<String, Object>) msg.obj).get("depts")!=null)){
						JSONArray deptlists=(JSONArray) ((Map<String, Object>) msg.obj).get("depts");
						for(int m=0;m<deptlists.length();m++)
							fliterCacheMap.add(deptlists.getString(m).split(",")[0]);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Selection flags from an earlier department list are dropped before the new
				// adapter is bound.
				if(isSelected!=null)
					isSelected.clear();
				fliterSideMenuView.setAdapter(new DeptApdter(TransmitActivity.this,fliterCacheMap,isSelected));
				break;
				
			case BUTTONFILTERSTATE:
				// Hides the filter button when fewer than 10 rows are listed, unless the menu was
				// opened since the last search.
				if(userName_listview.getCount()<10 && !isShow_btn_filter ){
					btn_filter.setVisibility(View.GONE);
				}else {
					btn_filter.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews looks up its views.
		setContentView(CR.getLayoutId(this, "transmit_layout"));
		findViews();
		setData();

		if (RLUtility.getAlertOfNetWork(TransmitActivity.this) == false){
		}
	}


	protected void onDestroy() {
		super.onDestroy();
		
		// Cancels the user search request held in userListTask.
		Commons.cancelAsyncTask(userListTask); 
		
	}




	
	private void findViews(){
		myViewGroup    = (MyViewGroup) findViewById(CR.getIdId(this, "myViewGroup"));
		// The input and search button sit inside myViewGroup, next to the chosen name cells.
		inputET 	   = myViewGroup.getEditText();
		
		searchBtn      = myViewGroup.getButton();
	   	
		mPullRefreshListView   = (PullToRefreshListView)findViewById(CR.getIdId(this, "todo_addperson_listview"));
		// Adapters and item clicks go to the inner ListView, while pull events go to the wrapper.
		userName_listview      = mPullRefreshListView.getRefreshableView();
		
		btn_filter    =(Button) findViewById(CR.getIdId(this, "todo_addperson_btn_filter"));

	}


	private void setData(){
		setBarTitleText(getString(CR.getStringsId(this, "todo_task_ids_tranfer_employee")));
		showLeftBarButton(true);
		showRightBarButton(true);
        MPImageButton btn_barRight = getRightBarButton();
        getLeftBarButton().setOnClickListener(barLeftBtnClickListener);
		btn_barRight.setText(getString(CR.getStringsId(this, "todo_task_ids_complete")));
		btn_barRight.setTextSize(17.f);	
		btn_barRight.setTextColor(getResources().getColor(CR.getColorId(this, "store_black")));
		btn_barRight.setBackgroundDrawable(null);
		btn_barRight.setOnClickListener(barRightBtnClickListener);

		// A new map is created on each creation and replaces the static one.
		isSelected = new HashMap<String, Boolean>();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		
		// The menu is 85% of the screen width and 70% of its height, for example 918 x 1344 px on
		// a 1080 x 1920 screen.
		fliterSideMenuView= new SideMenuView(TransmitActivity.this,(int)(displayWidth*0.85) , (int)(displayHeight*0.7));
		
		mPullRefreshListView.setOnRefreshListener(onRefreshListener);
		// Both pull directions start disabled; resetListView enables pull-up only while more pages
		// remain.
		mPullRefreshListView.setPullDownEnable(false);
		userName_listview.setCacheColorHint(0) ;
		userName_listview.setAlwaysDrawnWithCacheEnabled(true);
		userName_listview.setOnItemClickListener(listViewListener);
		mPullRefreshListView.setPullUpEnable(false);
		
		imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		btn_filter.setVisibility(View.GONE);
		fliterSideMenuView.getBtnheader().setOnClickListener(fliterAllBtn);
		fliterSideMenuView.setHeaderShow(true);
		fliterSideMenuView.setAnimtions(CR.getStyleId(this, "SideMenuRight"));
		fliterSideMenuView.setOnTouchListener(fliterSideMenuTouchListenter);
		
		fliterSideMenuView.setOnItemClickListener(SideMenuViewitemClickListener);
		btn_filter.setOnClickListener(filterListener);
		searchBtn.setOnClickListener(searchBttnClickListener);
		
		
		// Prefills the names from the intent: single mode reads "linkname", and multi mode splits
		// "linknames" on ";", the same format the right bar button returns.
		isFromIdItem = getIntent().getBooleanExtra("isFromIdItem", false);
		if(isFromIdItem){
			String text = getIntent().getStringExtra("linkname");
			
			
			if(text!=null && !"".equals(text)){
				myViewGroup.addTextCell(getIntent().getStringExtra("linkname"));
				inputET.setHint("");
				inputET.setText("");
			}
		}else {
			String names = getIntent().getStringExtra("linknames");
			if(names!=null && !"".equals(names)){
				String[] linkmanNames = names.split(";");
				for(int i = 0 ;i<linkmanNames.length; i++){
					myViewGroup.addTextCell(linkmanNames[i]);
				}
				inputET.setHint("");
				inputET.setText("");
				
			}
		}
		// The watcher is added after the prefill, so the setText calls above do not reach it.
		inputET.addTextChangedListener(editTextChangedListener);


	}

	private void responseForSurvey (Intent intent) {
		// Acts only when the intent extra "from" is "from_survey". It then opens
		// SurveyContainerActivity with the given extras plus "from" = "from_transmit" and no
		// animation.
		if ("from_survey".equals(getIntent().getStringExtra("from"))) {
			if (intent == null) {
				intent = new Intent();
			}
			
			intent.setClass(this, SurveyContainerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("from", "from_transmit");
			
			startActivity(intent);
		}
	}

	/**
	 * Forwards to the survey screen like a back press, but does not finish this activity.
	 */
	public void goBack() {
		responseForSurvey(null);
	};
	
	@Override
	public void onBackPressed() {
		// The survey screen is started before the default handling finishes this activity.
		responseForSurvey(null);
		super.onBackPressed();
	}
	/**
	 * Requests currentPage for the given term, adding "dept" only while a department filter is
	 * set; the merge is decided by lastNext and isRepeat.
	 */
	private  synchronized void  searchUsers(String condition){
		
		parameters = new HashMap<String, String>();
		parameters.put("method", "ISEARCH");
		parameters.put("lang", RLUtility.getRequestLang(TransmitActivity.this));
		parameters.put("value", condition);
		parameters.put("page", String.valueOf(currentPage));
		parameters.put("size", String.valueOf(PAGENUM));
		if (fliterDept != null) {
			parameters.put("dept", fliterDept);
		}

		userListTask = new UserListTask(TransmitActivity.this, getHttpErrorHandler());

		userListTask.execute(parameters);
	}

	/**
	 * Resets paging and empties the list before filtering. It uses the raw input text, not
	 * editcheckValue. With empty input it only hides the filter button; otherwise it stores
	 * fliterDept so later pages keep the filter.
	 */
	private void doFliterDept(String deptString){
		isPull = false;
		currentPage = 1;
		lastNext = true;
		userInfoItems.clear();
		listAdapter = new TodoTransmitUserApdter(TransmitActivity.this,userInfoItems);
		userName_listview.setAdapter(listAdapter);
		parameters = new HashMap<String, String>();
		parameters.put("method", "ISEARCH");
		parameters.put("lang", RLUtility.getRequestLang(TransmitActivity.this));
		parameters.put("page", "1");
		parameters.put("size", String.valueOf(PAGENUM));
		parameters.put("dept", deptString);
		parameters.put("value", inputET.getText().toString());

		if("".equals(inputET.getText().toString())){
			btn_filter.setVisibility(View.GONE);
		}else{
			userListTask = new UserListTask(TransmitActivity.this, getHttpErrorHandler());

			fliterDept = deptString;
			userListTask.execute(parameters);
		}
	}

	/**
	 * totalNum is taken from the first row, the only one parseResult tags with "totalNum". Pull-up
	 * stays enabled while pages remain, and more than 9 rows show the filter button.
	 */
	public void resetListView(ArrayList<HashMap<String, Object>> listItems) {
		listAdapter = new TodoTransmitUserApdter(TransmitActivity.this,listItems);
		if(!listItems.isEmpty()){
			totalNum = (Integer) listItems.get(0).get("totalNum");
		}
		userName_listview.setAdapter(listAdapter);
		mPullRefreshListView.setPullUpEnable(!isLastPage());
		mPullRefreshListView.setPullDownEnable(false);
		if(listAdapter.getCount()>9)
			btn_filter.setVisibility(View.VISIBLE);
	}

	/**
	 * For example, totalNum 45 gives 3 pages, so page 3 is the last page.
	 */
	public boolean isLastPage() {
		return (totalPage() <= currentPage);
	}

	/**
	 * Ceiling division: 40 gives 2 and 41 gives 3.
	 */
	private int totalPage() {
		return (totalNum/PAGENUM) + (totalNum%PAGENUM == 0 ? 0 : 1);
	}
	
	/**
	 * Commits the typed text and requests a new department fetch only when it changed. It clears
	 * the filter and resets paging, so the next response replaces the list with page 1.
	 */
	private void checkEditValue() {
		if (!editcheckValue.equals(editTextValue)) {
			editcheckValue = editTextValue;
			isgetdepts=true;
		}
		fliterDept = null;
		
		currentPage = 1;
		isRepeat = true;
		lastNext = true;
		isPull = false;
		isShowPageIndex =true;
	}


	/**
	 * Starts a new row list and requests currentPage, which checkEditValue has set to 1. No "dept"
	 * is sent because checkEditValue cleared the filter.
	 */
	private synchronized void firstSearchUsers(String condition) {

		userInfoItems = new ArrayList<HashMap<String,Object>>();
		if(userInfoItems!=null && !userInfoItems.isEmpty()){
			userInfoItems.clear();
		}
		parameters = new HashMap<String, String>();
		parameters.put("method", "ISEARCH");
		parameters.put("lang", RLUtility.getRequestLang(TransmitActivity.this));
		parameters.put("value", condition);
		parameters.put("page", String.valueOf(currentPage));
		parameters.put("size", String.valueOf(PAGENUM));

		userListTask = new UserListTask(TransmitActivity.this, getHttpErrorHandler());
		
		String url =  RLUtility.getProxy(TransmitActivity.this) + "/m/Service/PersonServlet?";

		userListTask.execute(parameters);
	}

	/**
	 * Base URL used by every UserListTask.
	 */
	private String getRequestUrl() {
		return RLUtility.getProxy(TransmitActivity.this) + "/m/Service/PersonServlet?";
	}
	
	/**
	 * Turns each entry of "members" into a row map with name, id, department, search key, display
	 * name and optional phone fields. If any step throws, parsing stops, derror is set and the
	 * rows built so far are returned.
	 */
	private ArrayList<HashMap<String, Object>> parseResult(JSONObject jsonObject) {

		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		
		try {

			JSONArray userList = jsonObject.getJSONArray("members");

			for (int i = 0; i < userList.length(); i++) {

				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject object = userList.getJSONObject(i);

				String last_name = RLUtility.checkStr(object.getString("last_name"));
				String employee_number = RLUtility.checkStr(object.getString("employee_number"));
				String person_notes_cn = RLUtility.checkStr(object.getString("person_notes_cn"));
				
				map.put("personNotesCn", person_notes_cn);
				
				// With no last name, the name is cut from person_notes_cn before the employee
				// number. For example, "Ann 1234" with number "001234" misses, so the zeros are
				// stripped to give "1234". That is found at index 4, so the name becomes "Ann".
				// The stripped number is also what is stored as "id".
				if ("".equals(last_name)){
					if(-1 == person_notes_cn.indexOf(employee_number)){
						while(employee_number.startsWith("0")){
							employee_number = employee_number.substring(1,employee_number.length());
						}
					}
					int lastindex = person_notes_cn.indexOf(employee_number);
					
					if(lastindex > 1){
						last_name = person_notes_cn.substring(0,lastindex -1);
					}else{
						// Retries case-insensitively for numbers that contain letters. An index of
						// 0 or 1 leaves the name empty.
						lastindex = person_notes_cn.toUpperCase().indexOf(employee_number.toUpperCase());
						if(lastindex > 1){
							last_name = person_notes_cn.substring(0, lastindex-1);
						}
					}

				}
				map.put("dep", RLUtility.checkStr(object.getString("dept")));
				map.put("l1dep", RLUtility.checkStr(object.getString("l1Dept")));
				map.put("name",last_name);
				map.put("id",employee_number);
				map.put("pyname", getEmpPyAndEmpNo(object));

				// The display name needs both keys. For English it is the pinyin plus "(English
				// name)", otherwise the last name plus "(English name)"; if the base name is empty
				// it falls back to the employee number. Without both keys it is null.
				if(object.has("english_name") && object.has("pinyin_name") ){
					String ENname = RLUtility.checkStr(object.getString("english_name"));
					String pinyinName = RLUtility.checkStr(object.getString("pinyin_name"));
					StringBuffer userName = new StringBuffer();
					if("EN".equalsIgnoreCase(RLUtility.getLanguage(this))){
						if(!"".equals(pinyinName)){
							userName.append(pinyinName);
							if(!"".equals(ENname)){
								userName.append("(").append(ENname).append(")");
							}
						}else{
							userName.append(employee_number);
						}
					}else{
						if(!"".equals(last_name)){
							userName.append(last_name);
							if(!"".equals(ENname)){
								userName.append("(").append(ENname).append(")");
							}
						}else{
							userName.append(employee_number);
						}
					}
					
				    
					map.put("userName",userName.toString());
				}else{
					map.put("userName", (String)null);
				}

				// Phone fields are stored only when present and non-empty, so readers must allow
				// for missing keys.
				if(object.has("person_mobile_code_all")){
					if(!"".equals(RLUtility.checkStr(object.getString("person_mobile_code_all")))){
						map.put("mobileNum", RLUtility.checkStr(object.getString("person_mobile_code_all")));
					}
				}

				if(object.has("person_phone_code_all")){
					if(!"".equals(RLUtility.checkStr(object.getString("person_phone_code_all")))){
						map.put("phoneNum",  RLUtility.checkStr(object.getString("person_phone_code_all")));
					}
				}
				// Only the first row carries "totalNum" and "page"; resetListView reads totalNum
				// from it.
				if (i == 0) {
					
					totalNum = jsonObject.getInt("totalNum");
					map.put("totalNum", totalNum);
					map.put("page", currentPage);
				}

				items.add(map);
			}

		} catch (Exception e) {
			e.printStackTrace();
            derror = true;
		}
		return items;
	}

    /**
     * Builds a search key from the pinyin with spaces removed and lowercased, a space, then the
     * employee number: "Zhang San" and "123" give "zhangsan 123".
     */
    private String getEmpPyAndEmpNo(JSONObject object) throws JSONException{

            String pinyin = "";

            if(object.has("pinyin_name")){
                    pinyin = object.getString("pinyin_name");
            }

            String empno = "";

            if(object.has("employee_number")){
                    empno = object.getString("employee_number");
            }

            return pinyin.replaceAll(" ", "").toLowerCase() + " " + empno;
    }
	
	/**
	 * Request for one page of users: execute takes the parameter map, parseRequestResult converts
	 * the JSON, and onPostExecute merges the page into the list.
	 */
	class UserListTask extends W3AsyncTask<ArrayList<HashMap<String, Object>>> {
		Context context;
		public UserListTask(Context context, IHttpErrorHandler httpErrorHandler) {
			
			super(context, TransmitActivity.this.getRequestUrl(), httpErrorHandler, null,1 );
			
			setProgressStyle(12);

			this.context = context;
		}

		@Override
		protected ArrayList<HashMap<String, Object>> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {

			return parseResult(jsonResult);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			// The parsed rows that are merged come from getRequestResult, while result is used
			// only for the null and empty checks.
			ArrayList<HashMap<String, Object>> listResult = getRequestResult();
			// Nothing is updated once the activity is finishing.
			if(context == null || ((Activity) context).isFinishing())
			{
				return;
			}

			// The spinner is stopped and pull-up is recalculated even when the result is dropped
			// below.
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setPullUpEnable(!isLastPage());
			
			if (result == null || isCancelled()) {
				return;
			}
			
	        // After the parse-error dialog, the rows parsed before the error are still merged.
	        if (derror) {
	            AlertDialog.Builder mybuilder = new AlertDialog.Builder(TransmitActivity.this);
	            mybuilder.setMessage(getResources().getString(
	                    CR.getStringsId(TransmitActivity.this,
	                            "json_str_error")));
	            mybuilder
	                    .setTitle(getResources()
	                            .getString(
	                                    CR.getStringsId(
	                                            TransmitActivity.this,
	                                            "alert_dialog_title_warn_error")));
	            mybuilder
	                    .setPositiveButton(
	                            getResources()
	                                    .getString(
	                                            CR.getStringsId(
	                                                    TransmitActivity.this,
	                                                    "alert_dialog_ok")),
	                            new DialogInterface.OnClickListener() {
	                                @Override
	                                public void onClick(
	                                        DialogInterface dialog,
	                                        int which) {

	                                }
	                            });
	            mybuilder.create().show();
	            derror = false;
	        } 
	                   

			
			if (!result.isEmpty()) {

				if(userInfoItems == null){
					userInfoItems = new ArrayList<HashMap<String,Object>>();
				}
				int showCount = userInfoItems.size();
				// Forward merge: isRepeat empties the list; otherwise, once SHOWPAGE pages are
				// loaded, the oldest 20 rows are removed. Then the new page is appended.
				if (lastNext) {
					if (isRepeat) {
						int count = userInfoItems.size();
						for (int i = 0; i < count; i++) {
							userInfoItems.remove(0);
						}
					} else {
						int showPage=showCount/PAGENUM + ((showCount%PAGENUM == 0) ? 0 : 1);
						if(showPage>=SHOWPAGE){
							int i = 0;
							while((i++)<PAGENUM){
								userInfoItems.remove(0);
							}
						}
					}

					userInfoItems.addAll(userInfoItems.size(), listResult);

					resetListView(userInfoItems);
					// Scrolls to the first row of the last page: 45 rows give 41, and 40 rows give
					// (2 - 1) * 20 + 1 = 21.
					int total=userInfoItems.size();
					int selector=0;
					if(total%PAGENUM == 0){
						selector = (total/PAGENUM-1)*PAGENUM+1;
					}else{
						selector=(total/PAGENUM)*PAGENUM+1;
					}
					userName_listview.setSelection(selector);
				} else {
					// Backward merge: isRepeat empties the list; otherwise, at SHOWPAGE pages, the
					// last partial or full page is removed (45 rows lose 5, 40 lose 20). The new
					// page is then placed in front.
					if (isRepeat) {
						int count = userInfoItems.size();
						for (int i = 0; i < count; i++) {
							userInfoItems.remove(0);
						}
					} else {
						int showPage=showCount/PAGENUM + ((showCount%PAGENUM == 0) ? 0 : 1);
						if(showPage>=SHOWPAGE){
							int i = 0;
							int dvalue=showCount%PAGENUM;
							int value=dvalue==0 ? PAGENUM : dvalue;
							while((i++)<value){		
								userInfoItems.remove(userInfoItems.size()-1);
							}
						}
					}
					ArrayList<HashMap<String, Object>> cuserInfoItems = new ArrayList<HashMap<String, Object>>();
					cuserInfoItems.addAll(listResult);
					cuserInfoItems.addAll(cuserInfoItems.size(), userInfoItems);
					userInfoItems=cuserInfoItems;
					resetListView(userInfoItems);
				}

			} else {
				// An empty response clears the list view.
				userName_listview.setAdapter(null);
			}
			// The filter button's visibility is re-evaluated after each response that reaches this
			// point.
			bluepageHandler.sendEmptyMessage(BUTTONFILTERSTATE);
			


		}

		
		
	}

}
